/*
 * Shows one category of files in a three-column grid with a sticky date header, and lets the user
 * select rows by tapping or by dragging across them. After the arguments are read and the grid is
 * built, the presenter is asked to load files for the stored source and type. It pushes rows back
 * through addFile and ends with showFileList, which hides the loading view and clears the
 * initializing flag. Selection lives in the adapter's FileBean rows. Every change is reported to
 * the host activity when that activity is a SelectFileUnzipActivity. The sticky header mirrors the
 * row at currentPosition, and its clicks are forwarded to that row's own views.
 */
package cn.misatix.file.manager.ui.fragment;

import cn.daltaro.zld.zipviewer.R;

import sticky.StickyChangeListener;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.DragMultiSelectHelper;
import cn.misatix.file.manager.ui.adapter.ImgOrVideoAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import presenter.BasePresenter;

import contract.FileListContract;

import app.files.AlertHelper;
import app.files.ListUtils;


import app.files3.FileListPresenter;

/**
 * Acts as the FileListView for a FileListPresenter: the presenter calls addFile, showFileList and
 * removeFile, and the fragment drives the load through loadFilesAsync.
 */
public class ImageOrVideoV2Fragment extends BaseFragment<FileListPresenter>
        implements FileListContract.FileListView, View.OnClickListener {

    // 类型
    public static final String KEY_TYPE = "key_type";
    // 跳转来源
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
    // recyclerView
    public RecyclerView recyclerView;
    // 底部编辑栏
    public FileManagerOpView opView;
    // 无数据
    public ImageView emptyIcon;
    public TextView emptyHint;
    public LinearLayout emptyLayout;
    // 加载
    public ImageView loadingIcon;
    public TextView loadingHint;
    public LinearLayout loadingLayout;
    public RelativeLayout mainLayout;
    // stickyheader
    // 日期相关
    public ImageView showIcon;
    public TextView dateText;
    public TextView allSelectText;
    public ImageView fileSelectIcon;
    public LinearLayout dateContainer;
    public StickyHeadContainer stickyHeadContainer;
    // data
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Rebuilt by showFileList from the rows whose item type is 2; it is cleared each time a list
     * arrives, so it never holds rows from an earlier load.
     */
    public List<FileBean> directoryList = new ArrayList<>();
    public DragMultiSelectHelper dragHelper;
    public DragMultiSelectHelper.AdvanceCallback advanceCallback;
    // adapter
    public ImgOrVideoAdapter adapter;
    // 父类来源的tag
    public int sourceOfJump;
    // 文件类型
    public int type;
    // 是否初始化中
    public boolean initializing;
    // 是否在编辑状态
    public boolean editing;
    /**
     * Adapter position of the row the sticky header is currently showing. It is set by
     * updateItemView and read by the three header click handlers to find which row to act on.
     */
    public int currentPosition = 0;

    /**
     * Arguments set here are the only source of type and sourceOfJump, because readArguments reads
     * them back in initEventAndData.
     */
    public static ImageOrVideoV2Fragment newInstance(int sourceOfJump, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putInt(KEY_SOURCE_OF_JUMP, sourceOfJump);
        ImageOrVideoV2Fragment fragment = new ImageOrVideoV2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * These static accessors let the anonymous Runnable in initData reach the presenter, source
     * and type of the enclosing fragment.
     */
    public static BasePresenter getPresenter(ImageOrVideoV2Fragment fragment) {
        return fragment.mPresenter;
    }

    public static int getType(ImageOrVideoV2Fragment fragment) {
        return fragment.type;
    }

    public static int getSourceOfJump(ImageOrVideoV2Fragment fragment) {
        return fragment.sourceOfJump;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_imageorvideo_v2;
    }

    /**
     * The load is posted 200 ms later on the RecyclerView, so it starts after the list has been
     * laid out, while the initializing flag is already true. onLoadStateChanged is an empty hook
     * here and runs again from showFileList once loading ends.
     */
    public void initData() {
        initializing = true;
        recyclerView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ((FileListPresenter) getPresenter(ImageOrVideoV2Fragment.this))
                                .loadFilesAsync(
                                        getSourceOfJump(ImageOrVideoV2Fragment.this),
                                        getType(ImageOrVideoV2Fragment.this));
                    }
                },
                200L);
        onLoadStateChanged();
    }

    public void onLoadStateChanged() {

    }

    /**
     * Called through the sticky container's data callback with the position to show. Type-3 rows
     * only update the all-select caption; other rows update the check icon and rotate the expand
     * arrow to 90 degrees when isShow is true. An out-of-range position throws from the list get.
     */
    private void updateItemView(TextView dateTextView, int position) {
        currentPosition = position;
        FileBean fileBean = adapter.getData().get(position);
        String dateStr = fileBean.getName();
        int itemType = fileBean.getItemType();
        dateTextView.setText(dateStr);
        if (itemType == 3) {
            if (fileBean.isSelect()) {
                allSelectText.setText(getString(R.string.all_select_cancel));
            } else {
                allSelectText.setText(getString(R.string.all_select));
            }
        } else {
            if (fileBean.isSelect()) {
                fileSelectIcon.setImageResource(R.drawable.check_s);
            } else {
                fileSelectIcon.setImageResource(R.drawable.check_un);
            }
            if (fileBean.isShow()) {
                showIcon.setRotation(90);
            } else {
                showIcon.setRotation(0);
            }
        }
    }

    /**
     * Order matters: type and sourceOfJump must be read before initData passes them to the
     * presenter, and the adapter must exist before any addFile call arrives. The views come from
     * initView.
     */
    @Override
    public void initEventAndData() {
        readArguments();
        initRecycleView();
        initData();
    }

    // 列数
    private final int SPAN_CONT = 3;

    /**
     * The header's date text is looked up inside stickyHeadContainer, so the header can be redrawn
     * for any position without touching the list rows.
     */
    public final void initRecycleView() {
        TextView headerDate = stickyHeadContainer.findViewById(R.id.tv_date);
        stickyHeadContainer.setDataCallback(it -> updateItemView(headerDate, it));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_CONT));
        // The decoration is given the span count so it can treat rows in a three-wide grid when it
        // decides which header sticks.
        StickyItemDecoration itemDecoration =
                new StickyItemDecoration(stickyHeadContainer, SPAN_CONT);
        itemDecoration.setOnStickyChangeListener(
                new StickyChangeListener() {
                    @Override
                    public void onStickyHidden() {
                        // Hiding resets the container's scroll offset, so the next onStickyScroll
                        // starts from zero.
                        stickyHeadContainer.reset();
                        stickyHeadContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onStickyScroll(int offset) {
                        stickyHeadContainer.scrollChild(offset);
                        stickyHeadContainer.setVisibility(View.VISIBLE);
                    }
                });
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ImgOrVideoAdapter(fileList);
        // The footer is added before the adapter is attached, so it is present from the first
        // layout.
        adapter.addFooterView(AlertHelper.createFooterView(getActivity()));
        recyclerView.setAdapter(adapter);
        // Three paths: the adapter's own listener hands over a FileBean whose state it has already
        // changed, a plain tap flips selection here, and a long press starts drag selection only
        // in edit mode.
        adapter.setListener(this::handleItemClick);
        adapter.setOnItemClickListener(this::toggleItemSelect);
        adapter.setOnItemLongClickListener(this::handleItemLongClick);
        // 拖拽
        advanceCallback =
                new DragMultiSelectHelper.AdvanceCallback<String>() {
                    @Override
                    public void onSelectEnd(int position) {
                        super.onSelectEnd(position);
                    }

                    @Override
                    public void onSelectStart(int position) {
                        super.onSelectStart(position);
                    }

                    @Override
                    public Set<String> currentSelectedIds() {
                        return adapter.getSelectedPositions();
                    }

                    @Override
                    public String getItemId(int index) {
                        return adapter.positionToString(index);
                    }

                    @Override
                    public boolean updateSelectState(int position, boolean isSelected) {
                        return adapter.toggleItem(position, isSelected);
                    }
                };

        // The chained setters set a scroll speed of 2, edge offsets of 0 and 64 dp converted to
        // pixels, vibration, and long-press selection.
        dragHelper =
                new DragMultiSelectHelper(advanceCallback)
                        .setScrollSpeed(2f)
                        .setEdgeOffsets(0, ConvertUtils.dp2px(64))
                        .setVibrateEnabled(true)
                        .setLongPressSelectEnabled(true);

        dragHelper.attachToRecyclerView(recyclerView);
        adapter.setRecyclerView(recyclerView);
        // 关闭局部刷新动画，避免图片闪烁
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        if (dragHelper != null) {
            dragHelper.enableDrag();
            dragHelper.setVibrateEnabled(true);
        }
        // ToggleAndUndo is the starting drag behaviour; applyDragBehavior can switch it later
        // because advanceCallback is now set.
        applyDragBehavior(DragMultiSelectHelper.AdvanceCallback.Behavior.ToggleAndUndo);
    }

    /**
     * Each header view is both stored in a field and, for the all-select text, the check icon and
     * the whole container, given this fragment as its click listener.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        mainLayout = view.findViewById(R.id.rl_main);
        recyclerView = view.findViewById(R.id.recycler_view_file);
        opView = view.findViewById(R.id.fileManagerOpView);
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyIcon = view.findViewById(R.id.iv_empty_icon);
        emptyHint = view.findViewById(R.id.tv_empty_hit);
        loadingLayout = view.findViewById(R.id.ll_loading);
        loadingIcon = view.findViewById(R.id.iv_loading_icon);
        loadingHint = view.findViewById(R.id.tv_loading_hit);
        stickyHeadContainer = view.findViewById(R.id.stickyHeadContainer);
        dateContainer = view.findViewById(R.id.ll_container_date);
        showIcon = view.findViewById(R.id.iv_show);
        dateText = view.findViewById(R.id.tv_date);
        allSelectText = view.findViewById(R.id.tv_allselec);
        fileSelectIcon = view.findViewById(R.id.iv_file_selec);
        view.findViewById(R.id.tv_allselec).setOnClickListener(this);
        view.findViewById(R.id.iv_file_selec).setOnClickListener(this);
        view.findViewById(R.id.stickyHeadContainer).setOnClickListener(this);
    }

    /**
     * Only creates a presenter when none is set, so an already injected one is kept.
     */
    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new FileListPresenter();
        }
    }

    /**
     * All three header clicks go through the same delay before the matching handler runs.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // 延迟处理，等待列表中对应的条目先响应点击
        if (id == R.id.tv_allselec) {
            view.postDelayed(() -> onSelectAllClicked(), 200L);
        } else if (id == R.id.iv_file_selec) {
            view.postDelayed(() -> onFileSelectClicked(), 200L);
        } else if (id == R.id.stickyHeadContainer) {
            view.postDelayed(() -> onDateHeaderClicked(), 200L);
        }
    }

    @Override
    public void addFile(FileBean fileBean) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.addData(fileBean);
    }

    /**
     * Called when a load finishes. Leaving the initializing flag true for another 1000 ms keeps
     * the hook reporting a loading state briefly after the list arrives.
     */
    @Override
    public void showFileList(List<FileBean> fileBeanList) {
        // This replaces the fileList reference but does not pass the new list to the adapter. Rows
        // reach the adapter through addFile.
        this.fileList = fileBeanList;
        loadingLayout.setVisibility(View.GONE);
        directoryList.clear();
        for (FileBean fileBean : this.fileList) {
            if (fileBean.getItemType() == 2) {
                directoryList.add(fileBean);
            }
        }
        // 没数据
        if (ListUtils.isNullOrEmpty(this.fileList)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        recyclerView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        initializing = false;
                        onLoadStateChanged();
                    }
                },
                1000);
    }

    /**
     * The header copies no state of its own. It clicks the matching view in the real row, then
     * reads that row's isSelect back. If the row is scrolled out, getViewByPosition gives null,
     * nothing is clicked, and the header just shows the current state.
     */
    private void onSelectAllClicked() {
        // 找到 第一个标头item的数据
        View view = adapter.getViewByPosition(currentPosition, R.id.tv_allselec);
        if (view != null) {
            view.performClick();
        }
        FileBean fileBean = adapter.getData().get(currentPosition);
        if (fileBean.isSelect()) {
            allSelectText.setText(getString(R.string.all_select_cancel));
            fileSelectIcon.setImageResource(R.drawable.check_s);
        } else {
            allSelectText.setText(getString(R.string.all_select));
            fileSelectIcon.setImageResource(R.drawable.check_un);
        }
        // A header toggle can change many rows at once, so every non-header row's state is sent
        // again rather than one path.
        notifyAllSelectChanged();
    }

    /**
     * Same forwarding as onSelectAllClicked, but for the single check icon, so the caption is left
     * unchanged.
     */
    private void onFileSelectClicked() {
        // 找到 第一个标头item的数据
        View view = adapter.getViewByPosition(currentPosition, R.id.iv_file_selec);
        if (view != null) {
            view.performClick();
        }
        FileBean fileBean = adapter.getData().get(currentPosition);
        if (fileBean.isSelect()) {
            fileSelectIcon.setImageResource(R.drawable.check_s);
        } else {
            fileSelectIcon.setImageResource(R.drawable.check_un);
        }
        notifyAllSelectChanged();
    }

    /**
     * When type is 101, clicking the header container changes selection and is reported. For any
     * other type it only expands or collapses, so only the arrow rotation is mirrored and nothing
     * is reported.
     */
    private void onDateHeaderClicked() {
        // 找到 第一个标头item的数据
        View view = adapter.getViewByPosition(currentPosition, R.id.ll_container_date);
        if (view != null) {
            view.performClick();
        }
        if (type == 101) {
            FileBean fileBean = adapter.getData().get(currentPosition);
            if (fileBean.isSelect()) {
                allSelectText.setText(getString(R.string.all_select_cancel));
                fileSelectIcon.setImageResource(R.drawable.check_s);
            } else {
                allSelectText.setText(getString(R.string.all_select));
                fileSelectIcon.setImageResource(R.drawable.check_un);
            }
            notifyAllSelectChanged();
        } else {
            FileBean fileBean = adapter.getData().get(currentPosition);
            if (fileBean.isShow()) {
                showIcon.setRotation(90);
            } else {
                showIcon.setRotation(0);
            }
        }
    }

    public List<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * The flip is on the shared FileBean, so notifyItemChanged is needed to redraw the row; change
     * animations are off, so it redraws without a fade.
     */
    private void toggleItemSelect(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        adapter.getItemViewType(position);
        fileBean.setSelect(!fileBean.isSelect());
        this.adapter.notifyItemChanged(position);
        notifySelectChanged(fileBean);
    }

    /**
     * Requires the arguments bundle from newInstance; a missing key reads as 0 through
     * Bundle.getInt.
     */
    public final void readArguments() {
        Bundle bundle = getArguments();
        sourceOfJump = bundle.getInt(KEY_SOURCE_OF_JUMP);
        type = bundle.getInt(KEY_TYPE);
    }

    /**
     * Returning false outside edit mode leaves the long press unconsumed; in edit mode the drag
     * starts at the pressed row and the event is consumed.
     */
    private boolean handleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (this.adapter.isEditMode()) {
            dragHelper.startDragSelect(position);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The adapter has already changed the bean's state before this listener runs, so only the
     * report to the activity is left to do.
     */
    private void handleItemClick(FileBean fileBean) {
        notifySelectChanged(fileBean);
    }

    /**
     * Does nothing unless the host is a SelectFileUnzipActivity. Type-3 rows are never reported,
     * since they carry no file path to select.
     */
    public final void notifySelectChanged(FileBean fileBean) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity selectFileUnzipActivity = (SelectFileUnzipActivity) activity;
            if (fileBean.getItemType() != 3) {
                selectFileUnzipActivity.onFileSelectChanged(fileBean.getPath(), fileBean.isSelect());
            }
        }
    }

    /**
     * Reports each non-type-3 row in the adapter, changed or not, so the activity's view matches
     * the grid after a group toggle.
     */
    public final void notifyAllSelectChanged() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectFileUnzipActivity) {
            SelectFileUnzipActivity selectFileUnzipActivity = (SelectFileUnzipActivity) activity;
            for (FileBean fileBean : adapter.getData()) {
                if (fileBean.getItemType() != 3) {
                    selectFileUnzipActivity.onFileSelectChanged(
                            fileBean.getPath(), fileBean.isSelect());
                }
            }
        }
    }

    /**
     * Exits the adapter's edit mode without resetting the editing flag or the check icon.
     */
    public void hideSelectAll() {
        allSelectText.setVisibility(View.GONE);
        adapter.exitEditMode();
    }

    /**
     * 设置或取消 全局编辑状态
     */
    public void setEditMode(boolean editMode) {
        // Despite the name, this does not switch the adapter's edit mode; it records the flag and
        // selects or clears every row, with no report to the activity.
        editing = editMode;
        if (editMode) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
    }

    /**
     * 切换列表编辑状态
     */
    public void setSelectMode(boolean selectMode) {
        // When turned on, the header starts in the "all selected" look; type 101 shows the
        // all-select caption, other types show the check icon. Turning it off resets both to the
        // unselected look and hides them.
        adapter.setEditMode(selectMode);
        if (selectMode) {
            if (type == 101) {
                allSelectText.setVisibility(View.VISIBLE);
            } else {
                fileSelectIcon.setVisibility(View.VISIBLE);
            }
            allSelectText.setText(getString(R.string.all_select_cancel));
            fileSelectIcon.setImageResource(R.drawable.check_s);
        } else {
            allSelectText.setText(getString(R.string.all_select));
            fileSelectIcon.setImageResource(R.drawable.check_un);
            allSelectText.setVisibility(View.GONE);
            fileSelectIcon.setVisibility(View.GONE);
        }
    }

    /** A file deleted elsewhere (PathDelEvent through the presenter) leaves the grid. */
    @Override
    public void removeFile(String path) {
        // Wraps the single path in a one-element list so one removal loop handles both entry
        // points.
        removeFiles(java.util.Collections.singletonList(path));
    }

    /**
     * For each path the whole adapter list is scanned, so every row with that path goes, including
     * duplicates. Stepping i back after a removal keeps the scan on the row that shifted into the
     * slot: with [a, b, c] and a removed at 0, i becomes -1, then 0 again, which is now b.
     */
    public void removeFiles(List<String> filePaths) {
        if (adapter != null) {
            for (String filePath : filePaths) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    FileBean item = adapter.getData().get(i);
                    if (item != null) {
                        if (item.getPath() != null) {
                            if (filePath.equals(item.getPath())) {
                                adapter.remove(item);
                                fileList.remove(item);
                                i--;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only adapter rows are removed here, with the same index step-back as removeFiles; any
     * selected row counts, headers included, and nothing is reported to the activity.
     */
    public void removeSelectedItems() {
        for (int i = 0; i < adapter.getData().size(); i++) {
            FileBean item = adapter.getData().get(i);
            if (item != null) {
                if (item.isSelect()) {
                    adapter.remove(item);
                    i--;
                }
            }
        }
    }

    public void reloadData() {
        // This loads again with no delay and does not clear the adapter first. New rows are
        // appended through addFile.
        mPresenter.loadFilesAsync(sourceOfJump, type);
    }


    /**
     * 动态切换 不同的选择行为
     */
    public final void applyDragBehavior(DragMultiSelectHelper.AdvanceCallback.Behavior behavior) {
        // A null callback means initRecycleView has not run yet, so the call is ignored; refresh
        // lets the helper pick up the new behaviour.
        if (advanceCallback != null) {
            advanceCallback.setBehavior(behavior);
            dragHelper.refresh();
        }
    }

}
