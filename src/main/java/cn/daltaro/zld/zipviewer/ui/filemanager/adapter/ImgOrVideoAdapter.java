/*
 * Adapter for a gallery that groups image rows (type 2) and video rows (type 5) under date headers
 * of type 3 or type 4; type 1 rows bind nothing. A header owns the rows that follow it, up to the
 * next header. Tapping a header sets the select flag of that run of rows, and tapping the
 * container of a type-4 header also collapses or expands the run through each row's show flag.
 * Selection is stored in FileBean flags. A pending selectedPaths list overrides row flags on bind,
 * and applySelectedPaths folds it into the flags and drops it before each tap or bulk change.
 * After a tap changes flags, the optional SelectionListener is called.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zipviewer.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import e.b.a.a.a.i.DurationFormatter;
import e.b.a.a.a.i.ListUtils;

import e.b.a.a.a.j.e.StickyHeaderHelper;

import f.d.a.b_2;
import f.d.a.h_2;

import java.util.ArrayList;
import java.util.List;

import p.c.a.d_2;
import p.c.a.e_2;

public class ImgOrVideoAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
    public boolean selectMode = false;
    public boolean allSelected = false;
    /**
     * Pending selection from outside. While it is non-empty, convert forces the flag of bound
     * type-2 and type-5 rows to match it; applySelectedPaths sets it to null.
     */
    public List<String> selectedPaths;
    public List<FileBean> cachedItems = new ArrayList<>();
    /**
     * Optional; every call site checks for null first.
     */
    public SelectionListener selectionListener;

    public ImgOrVideoAdapter(@e_2 List<FileBean> data) {
        // Types 3 and 4 share the date layout and types 2 and 5 share the media layout. Type 5
        // also shows the video mark and a duration.
        super(data);
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.item_images_video_list);
        addItemType(3, R.layout.item_date);
        addItemType(4, R.layout.item_date);
        addItemType(5, R.layout.item_images_video_list);
        addChildClickViewIds(R.id.iv_file_selec);
    }
    /**
     * The result reads the flags as they stand, and only media rows of type 2 or 5 count, so
     * header flags are ignored. A pending selectedPaths list shows here only for rows that convert
     * has already bound.
     */
    public List<String> getSelectedPaths() {
        List<String> selectedPaths = new ArrayList<>();

        for (FileBean item : getData()) {
            if (item.isSelect() && (item.getItemType() == 2||item.getItemType() == 5)) {
                selectedPaths.add(item.getPath());
            }
        }
        return selectedPaths;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    // 退出选择模式
    public void exitSelectMode() {
        // Unlike exitSelectMode in the other adapters, this one redraws the list so the check
        // images hide. The select flags themselves are kept.
        this.selectMode = false;
        this.allSelected = false;
         notifyDataSetChanged();
    }



    @Override
    public void onAttachedToRecyclerView(@d_2 RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The helper is attached once per header type, 3 and 4, with this adapter and the same
        // RecyclerView.
        StickyHeaderHelper.attach(recyclerView, this, 3);
        StickyHeaderHelper.attach(recyclerView, this, 4);

    }
    public void setSelectedPaths(List<String> selectedPaths) {
        // The list is held until the first tap or bulk change calls applySelectedPaths, which
        // drops it.
        this.selectedPaths = selectedPaths;
    }

    // 设置选择监听器
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }
    // 监听选择状态的变化
    public interface SelectionListener {
        void onSelectionChanged();
    }
    @Override
    public void convert(@d_2 BaseViewHolder helper, FileBean item) {
        switch (item.getItemType()) {

            case 1:
                break;
            case 2:
                // 标记已选中的项
                if (!ListUtils.isEmpty(selectedPaths) && selectedPaths.contains(item.getPath())) {
                    item.setSelect(true);
                } else if (!ListUtils.isEmpty(selectedPaths)) {
                    item.setSelect(false);
                }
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
                if (!TextUtils.isEmpty(item.getThumbPath())) {
                    path = item.getThumbPath();
                } else {
                    path = item.getPath();
                }


                // Collapsed rows skip the image load. When a type-4 header expands its run it
                // notifies those rows, so the load happens on that rebind.
                if (item.isShow()) {

                    ((h_2) b_2.e(getContext()).a(path).b(R.mipmap.pic_def))
                            .a((ImageView) helper.getView(R.id.iv_pic));
                }
                View ivSelect = helper.getView(R.id.iv_file_selec);

                // The listener is replaced on each bind and captures this item and holder.
                // applySelectedPaths runs first because a pending list would otherwise reset the
                // toggled flag the next time the row is bound.
                ivSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applySelectedPaths();
                        item.setSelect(!item.isSelect());

                        if (item.isSelect()) {
                            helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
                        } else {
                            helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
                        }

                        // 触发选择状态变化的监听器回调
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged();
                        }
                    }
                });
                // The picture frame takes full width and wrap height when shown, or GONE and 0×0
                // when collapsed, which hides the row's content.
                setLayoutVisible(helper.getView(R.id.fl_pic), item.isShow());

                break;
            case 3:
                helper.setText(R.id.tv_date, item.getName());
                // The header's own flag picks the label: 取消全选 when its run is selected, 全选
                // otherwise.
                if (item.isSelect()) {
                    helper.setText(R.id.tv_allselec, "取消全选");
                } else {
                    helper.setText(R.id.tv_allselec, "全选");
                }
                helper.setVisible(R.id.tv_allselec, selectMode);

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The label is only visible in select mode, and this guard also makes
                        // container taps do nothing outside it.
                        if (!selectMode) {
                            return;
                        }
                        applySelectedPaths();

                        item.setSelect(!item.isSelect());
                        if (item.isSelect()) {
                            helper.setText(R.id.tv_allselec, "取消全选");
                        } else {
                            helper.setText(R.id.tv_allselec, "全选");
                        }
                        // For example, with headers at 0 and 4 and media rows at 1 to 3, tapping
                        // header 0 sets rows 1 to 3 and stops at 4. Type-1 rows are skipped
                        // without ending the run.
                        int position = helper.getAdapterPosition();
                        for (int i = position + 1; i < getData().size(); i++) {
                            int itemType = getItemViewType(i);
                            if (itemType == 2 || itemType == 5) {
                                getData().get(i).setSelect(item.isSelect());
                                // getViewByPosition gives null for rows that are not on screen.
                                // Those rows only get their flag set here, and their check image
                                // follows it when they are next bound.
                                ImageView view1 = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
                                if (view1 != null) {

                                    if (getData().get(i).isSelect()) {
                                        view1.setImageResource(R.mipmap.check_s);
                                    } else {
                                        view1.setImageResource(R.mipmap.check_un);
                                    }

                                }

                            } else if (itemType == 3 || itemType == 4) {
                                break;
                            }
                        }

                        // 触发选择状态变化的监听器回调
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged();
                        }
                    }
                };

                helper.getView(R.id.ll_container_date).setOnClickListener(listener);
                helper.getView(R.id.tv_allselec).setOnClickListener(listener);
                break;

            case 4:
                // A type-4 header selects its run with a check image rather than a text label. Its
                // collapse arrow is always visible, while the check image shows only in select
                // mode.
                helper.setText(R.id.tv_date, item.getName());
                if (item.isSelect()) {
                    helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
                } else {
                    helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
                }
                helper.setVisible(R.id.iv_show, true);
                helper.setVisible(R.id.iv_file_selec, selectMode);
                View select = helper.getView(R.id.iv_file_selec);
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // There is no selectMode guard here, because the check image can only be
                        // tapped while it is visible, which is in select mode only.
                        applySelectedPaths();
                        item.setSelect(!item.isSelect());
                        if (item.isSelect()) {
                            helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
                        } else {
                            helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
                        }
                        // This is the same run walk as for type-3 headers: it starts at the row
                        // after this header and stops at the next header of type 3 or 4.
                        int position = helper.getAdapterPosition();
                        for (int i = position + 1; i < getData().size(); i++) {
                            int itemType = getItemViewType(i);
                            if (itemType == 2 || itemType == 5) {
                                getData().get(i).setSelect(item.isSelect());
                                ImageView viewByPosition = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
                                if (viewByPosition != null) {
                                    if (getData().get(i).isSelect()) {
                                        viewByPosition.setImageResource(R.mipmap.check_s);
                                    } else {
                                        viewByPosition.setImageResource(R.mipmap.check_un);
                                    }
                                }

                            } else if (itemType == 3 || itemType == 4) {
                                break;
                            }
                        }

                        // 触发选择状态变化的监听器回调
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged();
                        }

                    }
                });


                View container1 = helper.getView(R.id.ll_container_date);
                ImageView ivShow1 = helper.getView(R.id.iv_show);
                if (item.isShow()) {
                    // A rotation of 90 marks an expanded group and 0 marks a collapsed one; the
                    // tap handler below keeps the same mapping.
                    ivShow1.setRotation(90);
                } else {
                    ivShow1.setRotation(0);
                }
                container1.setOnClickListener(v -> {
                    // The header's own show flag is the source of truth: each row of the run
                    // copies it, and the arrow follows it.
                    item.setShow(!item.isShow());

                    if (item.isShow()) {
                        ivShow1.setRotation(90);
                    } else {
                        ivShow1.setRotation(0);
                    }
                    // Gives the show flag to the group's rows. Rows with a bound view are resized
                    // in place, and rebound when shown. The rest get notifyItemChanged, so convert
                    // applies the flag and loads the image if now shown.
                    int position = helper.getAdapterPosition();
                    for (int i = position + 1; i < getData().size(); i++) {
                        int itemType = getItemViewType(i);
                        if (itemType == 2 || itemType == 5) {
                            getData().get(i).setShow(item.isShow());
                            FileBean obj = getData().get(i);
                            FrameLayout view1 = (FrameLayout) getViewByPosition(i, R.id.fl_pic);
                            if (view1 != null) {

                                ImageView viewById = view1.findViewById(R.id.iv_pic);
                            }
                            if (view1 != null) {
                                ViewGroup.LayoutParams layoutParams = view1.getLayoutParams();
                                if (getData().get(i).isShow()) {
                                    //可见
                                    view1.setVisibility(View.VISIBLE);
                                    notifyItemChanged(i);
                                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                } else {
                                    //不可见
                                    view1.setVisibility(View.GONE);
                                    layoutParams.height = 0;
                                    layoutParams.width = 0;
                                }
                                view1.setLayoutParams(layoutParams);
                            }else {
                                notifyItemChanged(i);
                            }

                        } else if (itemType == 3 || itemType == 4) {
                            break;
                        }
                    } // 触发选择状态变化的监听器回调
                    // The listener also runs after a collapse or expand, even though no select
                    // flag changes.
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged();
                    }


                });
                break;
            case 5:
                // Video rows apply the same selectedPaths override as image rows.
                if (!ListUtils.isEmpty(selectedPaths) && selectedPaths.contains(item.getPath())) {
                    item.setSelect(true);
                } else if (!ListUtils.isEmpty(selectedPaths)) {
                    item.setSelect(false);
                }
                helper.setVisible(R.id.iv_video, true);
                helper.setVisible(R.id.tv_duration, true);
                // The duration text comes from DurationFormatter.format, applied to the bean's
                // duration.
                helper.setText(R.id.tv_duration, DurationFormatter.format(item.getDuration()));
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
                ((h_2) b_2.e(getContext()).a(item.getThumbPath()).b(R.mipmap.pic_def))
                        .a((ImageView) helper.getView(R.id.iv_pic));
                helper.getView(R.id.iv_file_selec).setOnClickListener(v -> {
                    // Applying the pending list first keeps the next bind from undoing this
                    // toggle.
                    applySelectedPaths();
                    item.setSelect(!item.isSelect());

                    if (item.isSelect()) {
                        helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
                    } else {
                        helper.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
                    }

                    // 触发选择状态变化的监听器回调
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged();
                    }

                });
                FrameLayout frameLayout = helper.getView(R.id.fl_pic);
                // Collapsing uses the same frame sizing as image rows, so a collapsed video row
                // takes no space either.
                setLayoutVisible(frameLayout, item.isShow());

                break;


        }
    }
    /**
     * A null frame is ignored. Setting a size of 0×0 as well as GONE keeps a collapsed row from
     * taking space; showing it restores match-parent width and wrap height.
     */
    private void setLayoutVisible(FrameLayout frameLayout, boolean show) {
        if (frameLayout == null) return;
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        if (show) {
            frameLayout.setVisibility(View.VISIBLE);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            frameLayout.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        frameLayout.setLayoutParams(layoutParams);
    }

    /**
     * This does nothing while the list is null or empty. Otherwise, with selectedPaths ["/a"],
     * media rows "/a" and "/b" become selected and unselected, and header flags are kept. Setting
     * the list to null stops convert from overriding flags again.
     */
    private void applySelectedPaths() {
        if (ListUtils.isEmpty(selectedPaths)) return;
        for (FileBean bean : getData()) {
            if (bean.getItemType() == 2 || bean.getItemType() == 5) {
                bean.setSelect(selectedPaths.contains(bean.getPath()));
            }
        }
        selectedPaths = null;
    }

    // 取消所有选中项，但不通知UI
    public void deselectAllWithoutNotify() {
        // The pending list is folded in first so it cannot reselect rows on the next bind. Then
        // every row is cleared, headers included, without redrawing.
        applySelectedPaths();
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
        }
        allSelected = false;
    }
    // 取消所有选中项
    public void deselectAll() {
        // Headers are cleared as well, so after the refresh type-3 labels read 全选 and type-4 check
        // images show unchecked.
        applySelectedPaths();
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
        }
        allSelected = false;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // The refresh is needed because every media row and header changes whether its check image
        // or label shows.
        notifyDataSetChanged();
    }

    public void replaceItem(int position, FileBean fileBean) {
        // This replaces the entry at position in the data list; position must be a valid index.
        setData(position, fileBean);
    }

    public void selectAll() {
        applySelectedPaths();
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                // Headers get the flag as well, so after the refresh type-3 labels read 取消全选 and
                // type-4 check images show checked.
                data.get(i).setSelect(true);
            }
        }
        allSelected = true;
         notifyDataSetChanged();
    }
}
