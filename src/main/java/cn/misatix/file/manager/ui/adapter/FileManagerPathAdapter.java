/*
 * Shows a row of path segments in which the last segment is drawn in a highlight color and all
 * earlier ones in the main text color. pathList keeps the list passed to the constructor. addPath,
 * removePath and removeLast change that list and then tell the adapter to redraw. removeLast
 * returns early only when that list is null.
 */
package cn.misatix.file.manager.ui.adapter;

import cn.daltaro.zld.zipviewer.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import bean.FilePathItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;


public class FileManagerPathAdapter extends BaseQuickAdapter<FilePathItem, BaseViewHolder> {

    public List<FilePathItem> pathList;

    public FileManagerPathAdapter(int layoutResId, @Nullable List<FilePathItem> data) {
        super(layoutResId, data);
        this.pathList = data;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, FilePathItem filePathItem) {
        baseViewHolder.setText(R.id.title_Name, filePathItem.getName());
        // The color depends on whether this row is the last item, so the deepest segment stands
        // out. For example, with 3 items, only position 2 gets yellow_ff8a00.
        if (getItemPosition(filePathItem) == getData().size() - 1) {
            baseViewHolder.setTextColorRes(R.id.title_Name, R.color.yellow_ff8a00);
        } else {
            baseViewHolder.setTextColorRes(R.id.title_Name, R.color.text_main);
        }
    }

    public void addPath(FilePathItem path) {
        this.pathList.add(path);
        // A full redraw is needed here, because the row that was last before the add must lose its
        // highlight color.
        notifyDataSetChanged();
    }

    public void removePath(int position) {
        pathList.remove(position);
        notifyItemRemoved(position);
    }

    public void removeLast() {
        if (pathList == null) return;
        // At least one item is needed. pos is getItemCount() - 1, so 3 items gives index 2. A full
        // redraw follows so that the new last row gets the highlight.
        int pos = getItemCount() - 1;
        pathList.remove(pos);
        notifyDataSetChanged();
    }

    /** removeLast under the name the archive preview calls. */
    public void removeLastPath() {
        removeLast();
    }
}
