/*
 * Binds a grouped media grid. Types 3 and 4 are date headers that share one layout. Types 2 and 5
 * are media cells, where 2 shows a size with an icon and 5 shows a duration with a Glide
 * thumbnail. Type 1 is a divider. A header owns the cells that follow it, up to the next header.
 * Its select control copies its select flag onto those cells, and a type-4 header click toggles
 * their show flag to expand or collapse previews. These group actions change on-screen views
 * directly, notify off-screen rows or leave them to their next bind, and report each changed cell
 * to the listener. Both header types are passed to RecyclerViewHelper.bindSpanSizeLookup when the
 * adapter attaches.
 */
package cn.misatix.file.manager.ui.adapter;

import cn.daltaro.zld.zipviewer.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.files.FileIcons;
import app.files.FileFormatUtils;
import app.files.ListUtils;
import app.files.TimeFormatter;

import helper.RecyclerViewHelper;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
* 图片视频预览的适配器
 */
public class ImgOrVideoAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {

    /**
     * Receives single cell toggles, each cell in a group or bulk selection, and the header item
     * after an expand or collapse click.
     */
    public OnImgSelectListener listener;

    public void setListener(OnImgSelectListener listener) {
        this.listener = listener;
    }

    /**
     * When this is non-empty, each bind of a type-5 cell overwrites its select flag from
     * membership in the list. For example, with ["/a.mp4"], the cell for "/a.mp4" binds as
     * selected and every other type-5 cell as unselected, even after a manual toggle. Null or
     * empty leaves the flags alone.
     */
    public List<String> filterPaths;
    /**
     * Taken from the bound view on every convert, and used for the header's select and cancel
     * strings.
     */
    public Context context;

    public interface OnImgSelectListener {
        void onSelected(FileBean item);
    }

    /**
     * 是否是编辑状态
     */
    public boolean editMode = false;
    /**
     * 全选
     */
    public boolean allSelected = false;

    public ImgOrVideoAdapter(@Nullable List<FileBean> data) {
        super(data);
        // 添加item支持的viewtype
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.item_images_video_list);
        addItemType(3, R.layout.item_date);
        addItemType(4, R.layout.item_date);
        addItemType(5, R.layout.item_images_video_list);
        addChildClickViewIds(R.id.iv_file_selec);
        // Types 2 and 5 also set a click listener directly on this view inside convert. A View
        // keeps one OnClickListener, so the last one set handles plain taps.
        addChildLongClickViewIds(R.id.iv_file_selec);
    }

    public void setFilterPaths(List<String> filterPaths) {
        this.filterPaths = filterPaths;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, FileBean item) {
        context = holder.itemView.getContext();
        switch (item.getItemType()) {
            case 1:

                break;
            case 2:
                // Type 2 cells reuse the duration label to show the file size with 2 decimals.
                holder.setVisible(R.id.tv_duration, true);
                holder.setText(R.id.tv_duration, ConvertUtils.byte2FitMemorySize(item.getSize(), 2));

                if (item.isSelect()) {
                    holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                } else {
                    holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                }
                if (editMode) {
                    holder.setVisible(R.id.iv_file_selec, true);
                } else {
                    holder.setVisible(R.id.iv_file_selec, false);
                }

                // The icon is loaded only while the cell is expanded. onDateExpandClick loads it
                // when a visible type-2 cell is expanded later.
                if (item.isShow()) {
                    ImageView mImg = holder.getView(R.id.iv_pic);
                    FileIcons.setFileIcon(mImg, item.getPath());
                }
                // Set again on every bind, so the listener always captures the item currently held
                // by this recycled holder. Its logic is the same as onItemCheckClick.
                holder.getView(R.id.iv_file_selec).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setSelect(!item.isSelect());
                        if (item.isSelect()) {
                            holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                        } else {
                            holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                        }
                        if (listener != null) {
                            listener.onSelected(item);
                        }
                    }
                });
                // Collapsed cells are set to GONE and zero size, so they take no room in the grid.
                setPreviewVisible(holder.getView(R.id.fl_pic), item.isShow());

                break;
            case 5:
                // Runs before the check icon is drawn, so the icon reflects the flag as overridden
                // by filterPaths.
                if (!ListUtils.isNullOrEmpty(filterPaths)) {
                    if (filterPaths.contains(item.getPath())) {
                        item.setSelect(true);
                    } else {
                        item.setSelect(false);
                    }
                }
                holder.setVisible(R.id.iv_video, true);
                holder.setVisible(R.id.tv_duration, true);
                holder.setText(R.id.tv_duration, TimeFormatter.formatDuration(item.getDuration()));
                // A zero duration replaces the formatted time with the file's extension. A cell
                // with no known length therefore still shows a label.
                if (item.getDuration() == 0) {
                    holder.setText(R.id.tv_duration, FileFormatUtils.getFileExtension(item.getPath()));
                }

                if (item.isSelect()) {
                    holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                } else {
                    holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                }
                if (editMode) {
                    holder.setVisible(R.id.iv_file_selec, true);
                } else {
                    holder.setVisible(R.id.iv_file_selec, false);
                }

                // Uses thumbPath when it is non-empty, and the file path otherwise. pic_def is
                // shown while loading. This load runs even when the cell is collapsed, unlike the
                // type-2 icon.
                com.bumptech.glide.Glide.with(getContext()).load(TextUtils.isEmpty(item.getThumbPath())?item.getPath():item.getThumbPath()).placeholder(R.drawable.pic_def).into((ImageView) holder.getView(R.id.iv_pic));

                holder.getView(R.id.iv_file_selec).setOnClickListener(v->onItemCheckClick(item,holder,v));

                setPreviewVisible(holder.getView(R.id.fl_pic), item.isShow());

                break;
            // A type-3 header offers a text toggle instead of a check icon. The text reads as
            // cancel when the header's flag is set, and as select-all otherwise.
            case 3:
                holder.setText(R.id.tv_date, item.getName());
                if (item.isSelect()) {
                    holder.setText(R.id.tv_allselec, context.getString(R.string.all_select_cancel));
                } else {
                    holder.setText(R.id.tv_allselec, context.getString(R.string.all_select));
                }
                holder.setVisible(R.id.tv_allselec, true);
                // This call decides visibility: the text toggle shows only in edit mode.
                holder.setVisible(R.id.tv_allselec, editMode);
                holder.setGone(R.id.iv_file_selec, true);

                // The same listener is attached to both the container and the text.
                // onSelectAllClick ignores clicks outside edit mode.
                View.OnClickListener listener = v -> {
                    onSelectAllClick(item, holder, v);
                };
                holder.getView(R.id.ll_container_date).setOnClickListener(listener);
                holder.getView(R.id.tv_allselec).setOnClickListener(listener);

                break;
            // A type-4 header has both a check icon, shown in edit mode, and an arrow. The arrow
            // is turned 90 degrees while its cells are expanded and 0 degrees while they are
            // collapsed.
            case 4:
                holder.setText(R.id.tv_date, item.getName());
                if (item.isSelect()) {
                    holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                } else {
                    holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                }
                holder.setVisible(R.id.iv_show, true);
                holder.setVisible(R.id.iv_file_selec, editMode);
                holder.getView(R.id.iv_file_selec).setOnClickListener(v -> {
                    onDateCheckClick(item, holder, v);
                });


                ImageView arrow = holder.getView(R.id.iv_show);
                if (item.isShow()) {
                    arrow.setRotation(90f);
                } else {
                    arrow.setRotation(0f);
                }
                holder.getView(R.id.ll_container_date).setOnClickListener(v -> {
                    onDateExpandClick(item, arrow, holder, v);
                });

                break;

        }
    }

    /**
     * 切换单个文件的选择状态并通知监听器
     */
    private void onItemCheckClick(FileBean item, BaseViewHolder holder, View view) {
        // The icon is updated on the holder directly, with no notify call. The listener is told
        // about the new state.
        item.setSelect(!item.isSelect());
        if (item.isSelect()) {
            holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
        } else {
            holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
        }
        if (listener != null) {
            listener.onSelected(item);
        }
    }

    /**
     * 切换日期项的选择状态，并同步到该日期下的所有文件
     */
    private void onDateCheckClick(FileBean item, BaseViewHolder holder, View view) {

        // The header's flag is the source of truth: each owned cell is set to match it, not
        // toggled on its own.
        item.setSelect(!item.isSelect());
        if (item.isSelect()) {
            holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
        } else {
            holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
        }
        // Walks forward from the header and stops at the next header of type 3 or 4. Type-1 rows
        // are passed over. For example, with a header at 4, cells at 5–7 and a header at 8, cells
        // 5–7 are set and the loop ends at 8. Cells that are off screen have no view here, and
        // they pick up the new flag at their next bind. If the holder has no position (-1), the
        // walk starts at index 0.
        for (int i = holder.getAdapterPosition() + 1; i < getData().size(); i++) {
            if (getItemViewType(i) == 2 || getItemViewType(i) == 5) {
                getData().get(i).setSelect(item.isSelect());
                if (listener != null) {
                    listener.onSelected(getData().get(i));
                }
                ImageView selectImg = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
                if (selectImg != null) {
                    if (getData().get(i).isSelect()) {
                        selectImg.setImageResource(R.drawable.check_s);
                    } else {
                        selectImg.setImageResource(R.drawable.check_un);
                    }
                }
            } else if (getItemViewType(i) == 3 || getItemViewType(i) == 4) {
                break;
            }
        }
    }

    /**
     * 展开或收起该日期下的所有文件预览
     */
    private void onDateExpandClick(FileBean item, ImageView arrow, BaseViewHolder holder, View view) {

        // Toggles the header's own show flag first. The owned cells then copy it.
        item.setShow(!item.isShow());
        if (item.isShow()) {
            arrow.setRotation(90f);
        } else {
            arrow.setRotation(0f);
        }
        // Uses the same walk as onDateCheckClick. Cells on screen are resized in place. Cells
        // without a view get notifyItemChanged, so that convert applies their show flag when they
        // are bound again.
        for (int i = holder.getAdapterPosition() + 1; i < getData().size(); i++) {
            if (getItemViewType(i) == 2 || getItemViewType(i) == 5) {
                getData().get(i).setShow(item.isShow());
                FileBean p = getData().get(i);
                FrameLayout container = (FrameLayout) getViewByPosition(i, R.id.fl_pic);
                ImageView imgView = null;
                if (container != null) {
                    imgView = container.findViewById(R.id.iv_pic);
                }
                if (container == null) {
                    notifyItemChanged(i);
                } else {
                    ViewGroup.LayoutParams params = container.getLayoutParams();

                    if (getData().get(i).isShow()) {
                        // Only type 2 needs its icon loaded here, because convert skipped loading
                        // it while the cell was collapsed. Type 5 was already loaded by Glide.
                        if (getItemViewType(i) == 2 && imgView != null) {
                            FileIcons.setFileIcon(imgView, p.getPath());
                        }
                        container.setVisibility(View.VISIBLE);
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Collapsing uses 0 by 0
                        // together with GONE.
                        params.width = -1;
                        params.height = -2;
                    } else {
                        container.setVisibility(View.GONE);
                        params.height = 0;
                        params.width = 0;
                    }
                    container.setLayoutParams(params);
                }

            } else if (getItemViewType(i) == 3 || getItemViewType(i) == 4) {
                break;
            }
        }
        // The listener also hears about the header, even though only its show flag changed.
        if (listener != null) {
            listener.onSelected(item);
        }
    }

    /**
     * 显示或隐藏预览区域
     */
    public final void setPreviewVisible(FrameLayout p, boolean isShow) {
        // Returns quietly when there is no preview container.
        if(p==null){
            return;
        }
        ViewGroup.LayoutParams params = p.getLayoutParams();
        if (isShow) {
            p.setVisibility(View.VISIBLE);
            params.width = -1;
            params.height = -2;
        } else {
            p.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        p.setLayoutParams(params);
    }

    public List<FileBean> cachedItems = new ArrayList<>();

    /**
     * 日期标题的全选点击：切换该日期下所有文件的选择状态（仅编辑状态下有效）
     */
    private void onSelectAllClick(FileBean item, BaseViewHolder holder, View v) {
        // Clicks on the header text do nothing outside edit mode.
        if (!editMode) return;
        item.setSelect(!item.isSelect());
        if (item.isSelect()) {
            holder.setText(R.id.tv_allselec, context.getString(R.string.all_select_cancel));
        } else {
            holder.setText(R.id.tv_allselec, context.getString(R.string.all_select));
        }
        // Uses the same forward walk as onDateCheckClick. It ends at the next type 3 or 4 header,
        // and only cells that are on screen get their icon updated directly.
        for (int i = holder.getAdapterPosition() + 1; i < getData().size(); i++) {
            if (getItemViewType(i) == 2 || getItemViewType(i) == 5) {
                getData().get(i).setSelect(item.isSelect());
                if (listener != null) {
                    listener.onSelected(getData().get(i));
                }
                ImageView selectImg = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
                if (selectImg != null) {
                    if (getData().get(i).isSelect()) {
                        selectImg.setImageResource(R.drawable.check_s);
                    } else {
                        selectImg.setImageResource(R.drawable.check_un);
                    }
                }
            } else if (getItemViewType(i) == 3 || getItemViewType(i) == 4) {
                break;
            }
        }
    }


    /**
     * 切换选择状态 位置是否在list
     *
     * @param position
     * @return 始终返回true
     */
    public boolean toggleItem(int position, boolean keepEditMode) {
        // An out-of-range position, such as -1 or size(), changes nothing, but the method still
        // returns true. Otherwise the flag is flipped, the listener is told, and just that row is
        // rebound.
        if (position >= 0 && position < getData().size()) {
            FileBean item = getData().get(position);
            item.setSelect(!item.isSelect());
            if (listener != null) {
                listener.onSelected(item);
            }
            notifyItemChanged(position);
        }
        return true;
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Every item is set, including headers and dividers. After the refresh, type-3 headers
        // read as cancel and type-4 headers show a checked icon. Icons on screen are updated right
        // away, and notifyDataSetChanged then rebinds all rows.
        List<FileBean> data = getData();
        if (!ListUtils.isNullOrEmpty(data)) {
            // 全选
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(true);
                ImageView selectImg = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
                if (selectImg != null) {
                    selectImg.setImageResource(R.drawable.check_s);
                }
                if (listener != null) {
                    listener.onSelected(data.get(i));
                }
            }
        }
        allSelected = true;
        notifyDataSetChanged();
    }

    /**
     * 全取消
     */
    public void deselectAll() {
        // Clears every item and updates on-screen icons, but does not notify. Header text and
        // off-screen rows show the change only at their next bind.
        List<FileBean> data = getData();
        if (!ListUtils.isNullOrEmpty(data)) {
            // 取消全选
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
                ImageView selectImg = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
                if (selectImg != null) {
                    selectImg.setImageResource(R.drawable.check_un);
                }
                if (listener != null) {
                    listener.onSelected(data.get(i));
                }
            }
        }
        allSelected = false;
    }

    /**
     * 取消选择
     */
    public void clearSelection() {
        // Clears the flags only. The listener is not called and the list is not redrawn.
        List<FileBean> data = getData();
        if (!ListUtils.isNullOrEmpty(data)) {
            // 取消选择
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
        }
        allSelected = false;
    }

    /**
     * Turns a position into its decimal string, which is the key format used in
     * getSelectedPositions.
     */
    public String positionToString(int position) {
        return String.valueOf(position);
    }

    /**
     * 获取选择指定的路径
     */
    public List<String> getSelectedPaths() {
        // Only selected cells of types 2 and 5 give paths. Headers and dividers are skipped even
        // when they are flagged.
        List<String> list = new ArrayList();
        for (FileBean item : getData()) {
            if (item.isSelect() && (item.getItemType() == 2 || item.getItemType() == 5)) {
                list.add(item.getPath());
            }
        }
        new StringBuilder().append("list.size():").append(list.size());
        return list;
    }

    public Set<String> getSelectedPositions() {
        // Positions are stored as strings in a HashSet, so their order is not kept. For example,
        // selected cells at 2 and 5 give {"2", "5"}.
        Set<String> list = new HashSet();
        for (int i = 0; i < getData().size(); i++) {

            FileBean item = getData().get(i);
            if (item.isSelect() && (item.getItemType() == 2 || item.getItemType() == 5)) {
                list.add(positionToString(i));

            }
        }
        return list;
    }

    /**
     * 获取全选状态
     */
    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * 重新计算全选状态
     */
    public boolean refreshAllSelected(boolean reLoad) {
        // Every item counts here, including headers and dividers. An unselected header or divider
        // therefore makes the result false. An empty or null list gives false.
        if (reLoad) {
            // 重新加载
            List<FileBean> data = getData();
            if (ListUtils.isNullOrEmpty(data)) {
                allSelected = false;
                return allSelected;
            }
            boolean isAllSelected = true;
            for (FileBean item : data) {
                if (!item.isSelect()) {
                    isAllSelected = false;
                    break;
                }
            }
            allSelected = isAllSelected;
        }
        return allSelected;
    }

    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerViewHelper.bindSpanSizeLookup(recyclerView, this, 3);
        RecyclerViewHelper.bindSpanSizeLookup(recyclerView, this, 4);
    }


    /**
     * 是否是编辑状态
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 修改列表的某一项数据
     *
     * @param position
     * @param fileBean
     */
    public void setItem(int position, FileBean fileBean) {
        // Passes to the base adapter's setData(int, item), which puts fileBean at that position.
        setData(position, fileBean);
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        // Unlike clearSelection, this also redraws, so all check icons and header toggles are
        // hidden at once. The items' select flags are kept.
        this.editMode = false;
        this.allSelected = false;
        notifyDataSetChanged();
    }

    /**
     * 设置全部选择状态，不刷新列表
     */
    public void setAllSelected(boolean isSelected) {
        // Does not redraw, unlike selectAll and deselectAll. The caller must refresh the rows.
        this.applySelection(isSelected, false);
    }

    /**
     * 设置全部选择状态，isNotify 控制是否 notifyDataSetChanged
     */
    public void applySelection(boolean isSelected, boolean isNotify) {

        // Every item is set and reported, including headers and dividers. allSelected is set even
        // when the list is empty.
        List<FileBean> data = getData();
        if (!ListUtils.isNullOrEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(isSelected);
                if (listener != null) {
                    listener.onSelected(data.get(i));
                }
            }
        }
        this.allSelected = isSelected;
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * 设置是否编辑
     */
    public void setEditMode(boolean editMode) {
        // A full redraw is needed because convert reads editMode for every check icon and header
        // toggle.
        this.editMode = editMode;
        notifyDataSetChanged();
    }

}
