/*
 * Adapter for image and video thumbnails with two row types: type 1 uses a line layout and binds
 * nothing, while type 2 shows a picture with a check image. Selection is stored only in each
 * FileBean's select flag, which selectAll and the deselect methods set in bulk. selectMode
 * controls whether the check image is visible. allSelected only records which bulk call ran last.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zipviewer.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import e.b.a.a.a.i.ListUtils;

import f.d.a.b_2;

import java.util.List;

import p.c.a.d_2;
import p.c.a.e_2;

public class FileManagerImgOrVideoAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
    public boolean selectMode = false;
    public boolean allSelected = false;

    public FileManagerImgOrVideoAdapter(@e_2 List<FileBean> data) {
        super(data);
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.item_images_video_list);
        // Registering the check image id lets the base adapter's child click listener receive taps
        // on it, because this adapter sets no click handler of its own.
        addChildClickViewIds(R.id.iv_file_selec);
    }

    @Override
    public void convert(@d_2 BaseViewHolder helper, FileBean item) {
        switch (item.getItemType()) {
            case 1:
                break;
            case 2:
                // The check image reflects the row's flag only in select mode; outside it the
                // image is hidden whatever the flag is.
                if (selectMode) {
                    helper.setVisible(R.id.iv_file_selec, true);
                    if (item.isSelect()) {
                        helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
                    } else {
                        helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
                    }
                } else {
                    helper.setVisible(R.id.iv_file_selec, false);
                }
                String path;
                // The thumbnail path is preferred. A null or empty thumbPath falls back to the
                // file path, and that value is passed to the b_2 load chain for iv_pic.
                if (!TextUtils.isEmpty(item.getThumbPath())) {
                    path = item.getThumbPath();
                } else {
                    path = item.getPath();
                }

                b_2.e(getContext()).a(path)
                        .a((ImageView) helper.getView(R.id.iv_pic));
                break;
        }
    }


    // 取消所有选中项
    public void deselectAll() {
        // Every row's flag is cleared, type 1 included, and then the whole list is redrawn so the
        // check images match.
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
        }
        allSelected = false;
        notifyDataSetChanged();
    }

    // 取消所有选中项，但不通知UI
    public void deselectAllWithoutNotify() {
        // Only the flags change, so rows already on screen keep their old check image until
        // something rebinds them.
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
        }
        allSelected = false;
    }

    /**
     * The full refresh is needed because every type-2 row changes whether its check image shows.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * This replaces the entry at position in the data list; position must be a valid index.
     */
    public void replaceItem(int position, FileBean fileBean) {
        setData(position, fileBean);
    }

    public void selectAll() {
        // Type-1 rows get the flag too; it has no visible effect because type 1 binds nothing.
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(true);
            }
        }
        allSelected = true;
        notifyDataSetChanged();
    }



    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    // 退出选择模式（不刷新列表）
    public void exitSelectMode() {
        // Neither the flags nor the list are touched, so the caller must refresh for the check
        // images to hide.
        this.selectMode = false;
        this.allSelected = false;
    }

    @Override
    public void onAttachedToRecyclerView(@d_2 RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public void onViewAttachedToWindow(@d_2 BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }
}
