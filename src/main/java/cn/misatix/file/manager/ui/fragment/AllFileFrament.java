/*
 * Shows one category of files, picked by an integer type from the fragment arguments, and lets the
 * user open, select, filter and sort them. Six types (41, 42, 51, 52, 61, 62) get a four-column
 * grid with a floating date header backed by ImgOrVideoAdapter; every other type gets a linear
 * list backed by FileManagerAdapter, and only one of the two adapters is ever created. Most public
 * methods pick the active adapter by checking whether fileAdapter is null. The presenter loads the
 * files and answers through onFileListLoaded, and archive opening may come back through
 * showNeedPsd to ask for a password. Selected paths gather in deleteList, and each change is
 * reported to the host FileTabListActivity so it can update its selection count.
 */
package cn.misatix.file.manager.ui.fragment;

import sticky.StickyChangeListener;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.MediaPreviewUtils;
import app.dialog.AudioPreviewDialog;
import app.files.AlertHelper;
import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.ListUtils;
import app.files3.FileListPresenter2;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.InputPasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.misatix.file.manager.ui.activity.FileTabListActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.ImgOrVideoAdapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import file.picker.AudioPlayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import contract.FileListContract;

import res.R;

/**
 * <pre>
 *      desc   : 所有的文件
 * </pre>
 */
public class AllFileFrament extends BaseFragment<FileListPresenter2> implements FileListContract.FileListView, View.OnClickListener {
    /**
     * Created only by initRecycleView, so it is null in grid mode; that null is how the other
     * methods tell the two modes apart.
     */
    public FileManagerAdapter fileAdapter;
    /**
     * Created only by initGridView; stays null in list mode.
     */
    public ImgOrVideoAdapter imgAdapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public LinearLayout loadingLayout;
    public ImageView loadingIcon;
    public StickyHeadContainer stickyHeadContainer;
    public TextView allselec;
    public ImageView ivShow;
    public ImageView ivFileSelec;
    /**
     * Starts as the list handed to the adapter constructor, then is replaced by reference with
     * each list the presenter delivers.
     */
    public List<FileBean> dataList = new ArrayList<>();
    /**
     * Reused across searches: filterByName clears and refills this same list on every call.
     */
    public List<FileBean> filteredList = new ArrayList<>();  // 过滤后的数据列表
    /**
     * Paths of the selected entries, added on select and removed on deselect; handed to the active
     * adapter on each load and exposed to the host through getSelectedPaths.
     */
    public List<String> deleteList = new ArrayList<>();
    /**
     * True after initGridView, false after initRecycleView.
     */
    public boolean gridType;
    /**
     * Decides which way the next toggleSelectAll goes and is then reset from the adapter's own
     * isAllSelected answer.
     */
    public boolean isAllSelect;

    /**
     * Cast from the host in initView; a host of any other class throws ClassCastException there.
     */
    public FileTabListActivity activity;
    /**
     * Created on first use in showFileDetail and reused; its player is stopped in onDestroy.
     */
    public AudioPreviewDialog fileOpener;
    public InputPasswordDialog inputPasswordDialog;
    /**
     * Read from the arguments in initEventAndData; it picks the layout and is passed to every
     * loadFiles call.
     */
    public int type = 0;
    public static final String KEY_TYPE = "key_type";
    /**
     * Rebuilt on each load with only the entries whose item type is 2.
     */
    public List<FileBean> onlyFile = new ArrayList<>();

    /**
     * Storing the type in the arguments Bundle keeps it across fragment recreation;
     * initEventAndData reads it back, and getArguments would return null for an instance built
     * without this factory.
     */
    public static AllFileFrament newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        AllFileFrament fragment = new AllFileFrament();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_recycleview;
    }

    /**
     * Only starts the load; the result arrives later in onFileListLoaded.
     */
    public void initData() {
        mPresenter.loadFiles(type);
    }

    @Override
    public void initEventAndData() {
        type = getArguments().getInt(KEY_TYPE);
        // The loading layout stays visible until onFileListLoaded hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        Glide.with(getActivity()).load("file:///android_asset/loading.gif").into(loadingIcon);
        // For example type 51 takes the grid branch, while type 0 or 101 takes the list branch.
        if (type != 41 && type != 42 && type != 51 && type != 52 && type != 61 && type != 62) {
            initRecycleView();
        } else {
            initGridView();
        }
        // Runs after the adapter is built so the loaded list has somewhere to go.
        initData();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // initEventAndData uses loadingLayout, loadingIcon and recyclerView, so these lookups must
        // already have run when it is called.
        activity = (FileTabListActivity) getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        loadingIcon = (ImageView) view.findViewById(R.id.iv_loading_icon);
        stickyHeadContainer = (StickyHeadContainer) view.findViewById(R.id.stickyHeadContainer);
        ivShow = (ImageView) view.findViewById(R.id.iv_show);
        allselec = (TextView) view.findViewById(R.id.tv_allselec);
        ivFileSelec = (ImageView) view.findViewById(R.id.iv_file_selec);
        // The three floating-header controls all route to onClick, which forwards them to the grid
        // item under the header.
        view.findViewById(R.id.tv_allselec).setOnClickListener(this);
        view.findViewById(R.id.iv_file_selec).setOnClickListener(this);
        view.findViewById(R.id.stickyHeadContainer).setOnClickListener(this);
    }

    @Override
    public void inject() {
        // Keeps a presenter that is already set instead of replacing it.
        if (mPresenter == null) {
            this.mPresenter = new FileListPresenter2();
        }
    }

    /**
     * Adapter index of the item shown in the floating header, set by bindStickyHeader and read by
     * the three header click handlers.
     */
    public int currentPosition;  // 当前悬浮头部的位置
    /**
     * Ascending, case-sensitive String.compareTo, so "B" sorts before "a" because 'B' is 66 and
     * 'a' is 97.
     */
    public static int compareByName(FileBean bean1, FileBean bean2) {
        return bean1.getName().compareTo(bean2.getName());
    }

    /**
     * Descending: sizes 10 and 5 return -1, so the larger file comes first.
     */
    public static int compareBySize(FileBean bean1, FileBean bean2) {
        if (bean1.getSize() > bean2.getSize()) {
            return -1;
        }
        if (bean1.getSize() < bean2.getSize()) {
            return 1;
        }
        return 0;
    }

    /**
     * Descending by update time, so the most recently updated file comes first.
     */
    public static int compareByTime(FileBean bean1, FileBean bean2) {
        if (bean1.getUpdataTime() > bean2.getUpdataTime()) {
            return -1;
        }
        if (bean1.getUpdataTime() < bean2.getUpdataTime()) {
            return 1;
        }
        return 0;
    }

    /**
     * Ascending by the name FileFormatUtils derives from each path, rather than by getName.
     */
    public static int compareByPath(FileBean bean1, FileBean bean2) {
        return FileFormatUtils.getNameFromPath(bean1.getPath()).compareTo(FileFormatUtils.getNameFromPath(bean2.getPath()));
    }

    @Override
    public void onClick(View v) {
        // Each handler runs 200 ms after the click and reads currentPosition at that moment, not
        // at click time.
        if (v.getId() == R.id.tv_allselec) {
            v.postDelayed(() -> onSelectAllClicked(), 200L);
        } else if (v.getId() == R.id.iv_file_selec) {
            v.postDelayed(() -> onSelectIconClicked(), 200L);
        } else if (v.getId() == R.id.stickyHeadContainer) {
            v.postDelayed(() -> onStickyHeadClicked(), 200L);
        }
    }

    /**
     * Replays the click on the select-all text of the item under the header, then copies that
     * item's new selection state onto the header text and checkbox.
     */
    private void onSelectAllClicked() {
        View selectAllView = imgAdapter.getViewByPosition(currentPosition, R.id.tv_allselec);  // 点击全选文本（模拟视图点击）
        // getViewByPosition gives null when that row has no bound view, and then no click is
        // replayed, though the header is still refreshed from the data.
        if (selectAllView != null) {
            selectAllView.performClick();
        }
        // Read after the replayed click so the header shows the item's updated state.
        FileBean fileBean = imgAdapter.getData().get(currentPosition);
        if (fileBean.isSelect()) {
            allselec.setText(getString(R.string.all_select_cancel));
            ivFileSelec.setImageResource(R.drawable.check_s);
        } else {
            allselec.setText(getString(R.string.all_select));
            ivFileSelec.setImageResource(R.drawable.check_un);
        }
        notifySelectionChanged();
    }

    /**
     * Same replay pattern as onSelectAllClicked, but only the checkbox icon is updated.
     */
    private void onSelectIconClicked() {
        View selectIconView = imgAdapter.getViewByPosition(currentPosition, R.id.iv_file_selec);  // 选择图标视图激活
        if (selectIconView != null) {
            selectIconView.performClick();
        }
        FileBean fileBean = imgAdapter.getData().get(currentPosition);
        if (fileBean.isSelect()) {
            ivFileSelec.setImageResource(R.drawable.check_s);
        } else {
            ivFileSelec.setImageResource(R.drawable.check_un);
        }
        notifySelectionChanged();
    }

    /**
     * Replays a click on the item's date container; type 101 treats it as a selection change, any
     * other type as expand or collapse shown by the arrow.
     */
    private void onStickyHeadClicked() {
        View ll_container_date = imgAdapter.getViewByPosition(currentPosition, R.id.ll_container_date);  // 点击容器布局（模拟视图点击）
        if (ll_container_date != null) {
            ll_container_date.performClick();
        }
        if (type == 101) {
            FileBean fileBean = imgAdapter.getData().get(currentPosition);
            if (fileBean.isSelect()) {
                allselec.setText(getString(R.string.all_select_cancel));
                ivFileSelec.setImageResource(R.drawable.check_s);
            } else {
                allselec.setText(getString(R.string.all_select));
                ivFileSelec.setImageResource(R.drawable.check_un);
            }
            notifySelectionChanged();
        } else {
            FileBean fileBean = imgAdapter.getData().get(currentPosition);
            if (fileBean.isShow()) {
                // 90 degrees marks an expanded group (isShow true), 0 a collapsed one.
                ivShow.setRotation(90f);
            } else {
                ivShow.setRotation(0f);
            }
        }
    }

    /**
     * Single-column list mode; clicks, long clicks and checkbox taps go to the three handlers
     * below.
     */
    public final void initRecycleView() {
        gridType = false;
        fileAdapter = new FileManagerAdapter(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.addFooterView(AlertHelper.createFooterView(getActivity()));
        fileAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onListItemClick(baseQuickAdapter, view, position));
        fileAdapter.setOnItemLongClickListener((baseQuickAdapter, view, position) -> onListItemLongClick(baseQuickAdapter, view, position));
        fileAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> onListChildClick(baseQuickAdapter, view, position));
    }

    /**
     * Only taps on the row checkbox change selection; other child views are ignored here.
     */
    private void onListChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        FileBean fileBean = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(fileBean, position);
        }
    }

    /**
     * The first long press switches both this adapter and the host into edit mode; later long
     * presses change nothing.
     */
    private boolean onListItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (!fileAdapter.isEditMode()) {
            setSelectMode(true);
            activity.enterEditMode();
        }
        return false;
    }

    /**
     * Only rows of view type 2 react. In edit mode a tap toggles selection; otherwise the file
     * type string picks the opener, and anything not archive, audio, image or video goes to
     * FileOpenUtils.
     */
    private void onListItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        FileBean fileBean = (FileBean) baseQuickAdapter.getItem(position);
        int itemType = baseQuickAdapter.getItemViewType(position);
        if (itemType == 2) {
            if (fileAdapter.isEditMode()) {
                singleSelec(fileBean, position);
            } else {
                if ("archive".equals(fileBean.getFileType())) {
                    // Starts with an empty password; if the presenter reports a password is
                    // needed, showNeedPsd opens the dialog, which retries with
                    // openArchiveWithPassword.
                    mPresenter.openArchive(fileBean.getPath(), "");
                } else if ("audio".equals(fileBean.getFileType())) {
                    AudioPlayUtils.play(getActivity(), fileBean);
                } else if ("image".equals(fileBean.getFileType())) {
                    MediaPreviewUtils.previewImage((BaseActivity) getActivity(), fileBean.getPath(), 1);
                } else if ("video".equals(fileBean.getFileType())) {
                    MediaPreviewUtils.previewVideo((BaseActivity) getActivity(), fileBean.getPath(), 1);
                } else {
                    FileOpenUtils.openFile(getActivity(), new File(fileBean.getPath()));
                }
            }
        }
    }

    /**
     * Flips the flag, writes the item back at position i, then updates deleteList from the old
     * state: an unselected item at /a becomes selected and /a is added.
     */
    public final void singleSelec(FileBean fileBean, int i) {
        boolean isSelect = fileBean.isSelect();
        fileBean.setSelect(!isSelect);
        fileAdapter.replaceItem(i, fileBean);
        if (isSelect) {
            deleteList.remove(fileBean.getPath());
        } else {
            deleteList.add(fileBean.getPath());
        }
        activity.onItemSelectChanged(fileBean);
        activity.updateSelectionCount();
    }

    /**
     * Unlike the list version this only notifies the host and does not call setSelectMode itself.
     */
    private boolean onGridItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (!imgAdapter.isEditMode()) {
            activity.enterEditMode();
        }
        return false;
    }

    /**
     * In edit mode any item type toggles its flag and notifies the host without touching
     * deleteList; outside edit mode only type 2 image or video items open a preview.
     */
    private void onGridItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        FileBean fileBean = (FileBean) baseQuickAdapter.getItem(position);
        int itemType = baseQuickAdapter.getItemViewType(position);
        if (imgAdapter.isEditMode()) {
            fileBean.setSelect(!fileBean.isSelect());  // 切换选中状态
            imgAdapter.setItem(position, fileBean);
            notifySelectionChanged();
        } else {
            if (itemType == 2) {
                if ("image".equals(fileBean.getFileType())) {
                    MediaPreviewUtils.previewImage((BaseActivity) getActivity(), fileBean.getPath(), 1);
                } else if ("video".equals(fileBean.getFileType())) {
                    MediaPreviewUtils.previewVideo((BaseActivity) getActivity(), fileBean.getPath(), 1);
                }
            }
        }
    }

    /**
     * Grid mode: four columns with a floating header that tracks the group heading at the top of
     * the list.
     */
    public final void initGridView() {
        gridType = true;
        stickyHeadContainer.setVisibility(View.VISIBLE);
        TextView tv = stickyHeadContainer.findViewById(R.id.tv_date);
        // The container asks for the adapter position to show and bindStickyHeader fills the date
        // text and controls from that item.
        stickyHeadContainer.setDataCallback(i -> bindStickyHeader(tv, i));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        StickyItemDecoration decoration = new StickyItemDecoration(stickyHeadContainer, 3);
        // When no header should float the container is hidden and its offset cleared; otherwise it
        // is moved by the given offset and shown.
        decoration.setOnStickyChangeListener(new StickyChangeListener() {
            @Override
            public void onStickyHidden() {
                stickyHeadContainer.clearOffset();
                stickyHeadContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickyOffset(int position) {
                stickyHeadContainer.setOffset(position);
                stickyHeadContainer.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.addItemDecoration(decoration);
        imgAdapter = new ImgOrVideoAdapter(dataList);
        imgAdapter.addFooterView(AlertHelper.createFooterView(getActivity()));
        recyclerView.setAdapter(imgAdapter);
        // The adapter reports each selection change here, which keeps deleteList in step with grid
        // selections.
        imgAdapter.setListener(fileBean -> updateSelectedPath(fileBean));
        imgAdapter.setOnItemLongClickListener((baseQuickAdapter, view, position) -> onGridItemLongClick(baseQuickAdapter, view, position));
        imgAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onGridItemClick(baseQuickAdapter, view, position));

    }

    /**
     * Records the position first so header clicks act on this item. Item type 3 updates only the
     * select-all text; any other type updates the checkbox icon and the expand arrow.
     */
    private void bindStickyHeader(TextView tv, int i) {
        currentPosition = i;  // 记录当前位置
        FileBean bean = imgAdapter.getData().get(i);
        tv.setText(bean.getName());
        if (bean.getItemType() == 3) {  //更改全选名称
            if (bean.isSelect()) {
                allselec.setText(getString(R.string.all_select_cancel));
            } else {
                allselec.setText(getString(R.string.all_select));
            }
        } else {
            if (bean.isSelect()) {  //更改全选
                ivFileSelec.setImageResource(R.drawable.check_s);
            } else {
                ivFileSelec.setImageResource(R.drawable.check_un);
            }
            if (bean.isShow()) {
                ivShow.setRotation(90f);
            } else {
                ivShow.setRotation(0f);
            }
        }
    }

    /**
     * Adds the path when the item is now selected and removes it otherwise, then refreshes the
     * host's count.
     */
    private void updateSelectedPath(FileBean fileBean) {
        if (fileBean.isSelect()) {
            deleteList.add(fileBean.getPath());
        } else {
            deleteList.remove(fileBean.getPath());
        }
        notifySelectionChanged();
    }

    /**
     * 清空选择状态（用于重置）
     */
    public void clearSelectionState() {
        // In grid mode the select-all text is also hidden; both modes then finish with
        // resetSelection, which clears every flag and deleteList.
        if (fileAdapter == null) {
            if (imgAdapter != null) {
                imgAdapter.clearSelection();
            }
            allselec.setVisibility(View.GONE);
        } else {
            fileAdapter.clearSelection();
        }
        resetSelection();
    }

    /**
     * 按名称过滤列表
     */
    public void filterByName(String keyword) {
        // 清空过滤列表
        filteredList.clear();
        // TextUtils.isEmpty treats null and "" alike, so either restores the full list.
        if (!TextUtils.isEmpty(keyword)) {
            // 过滤文件列表（不区分大小写）
            for (FileBean bean : dataList) {
                // Keeps item types 2 and 5 whose name contains the keyword ignoring case: "Doc"
                // matches "mydoc.txt". Other item types never appear in results.
                if ((bean.getItemType() == 2 || bean.getItemType() == 5) &&
                        bean.getName().toLowerCase().contains(keyword.toLowerCase())) {
                    filteredList.add(bean);
                }
            }
            if (fileAdapter == null) {
                if (imgAdapter != null) {
                    imgAdapter.setList(filteredList);
                }
            } else {
                fileAdapter.setList(filteredList);
            }
            // The empty view follows the filtered result, so a search with no match shows it.
            showEmptyView(filteredList);
        } else {
            // 无过滤关键词，显示所有文件
            if (fileAdapter == null) {
                if (imgAdapter != null) {
                    imgAdapter.setList(dataList);
                }
            } else {
                fileAdapter.setList(dataList);
            }
            showEmptyView(dataList);
        }
    }

    /**
     * 切换全选/取消全选
     */
    public void toggleSelectAll() {
        // When isAllSelect is true everything is deselected, otherwise everything is selected;
        // deleteList is not changed here.
        if (fileAdapter == null) {
            if (imgAdapter != null) {
                if (isAllSelect) {
                    imgAdapter.setAllSelected(isAllSelect);
                    imgAdapter.deselectAll();
                } else {
                    imgAdapter.selectAll();
                }
                isAllSelect = imgAdapter.isAllSelected();
            }
        } else {
            if (isAllSelect) {
                fileAdapter.deselectAll();
            } else {
                fileAdapter.selectAll();
            }
            isAllSelect = fileAdapter.isAllSelected();
        }
        activity.updateSelectionCount();
    }

    /**
     * 设置选择模式
     */
    public void setSelectMode(boolean isEnable) {
        // In grid mode the select-all text is shown only while editing; list mode just switches
        // the adapter.
        if (fileAdapter == null) {
            if (imgAdapter != null) {
                imgAdapter.setEditMode(isEnable);
            }
            if (allselec != null) {
                allselec.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            }
        } else {
            fileAdapter.setEditMode(isEnable);
        }
    }

    /**
     * Clears only the stored paths; the items' selection flags are left as they are.
     */
    public void canselResetView() {
        deleteList.clear();
    }

    public final void notifySelectionChanged() {
        activity.updateSelectionCount();
    }

    /**
     * Returns the live list, so changes made by the caller change this fragment's selection too.
     */
    public List<String> getSelectedPaths() {
        return deleteList;
    }

    /**
     * Replaces the list by reference; the next onFileListLoaded hands this list to the adapter.
     */
    public void setSelectedPaths(List<String> paths) {
        this.deleteList = paths;
    }

    /**
     * Reuses one dialog and plays the entry by name and path.
     */
    public void showFileDetail(FileBean bean) {
        if (fileOpener == null) {
            fileOpener = new AudioPreviewDialog(getActivity());
        }
        fileOpener.play(bean.getName(), bean.getPath(), "");
    }

    /**
     * 根据排序类型排序文件列表
     */
    public void sortFiles(int sortType) {
        // Sorting applies only in list mode; in grid mode the call returns without changes.
        if (fileAdapter == null) {
            return;
        }
        // 1 sorts by name taken from the path, 2 by name, 3 by size descending, 4 by time
        // descending; any other value keeps the order but still resets the list.
        switch (sortType) {
            case 4:
                Collections.sort(dataList, (bean1, bean2) -> compareByTime(bean1, bean2));
                break;
            case 2:
                Collections.sort(dataList, (bean1, bean2) -> compareByName(bean1, bean2));
                break;
            case 3:
                Collections.sort(dataList, (bean1, bean2) -> compareBySize(bean1, bean2));
                break;
            case 1:
                Collections.sort(dataList, (bean1, bean2) -> compareByPath(bean1, bean2));
                break;
        }
        // 更新列表显示
        fileAdapter.setList(dataList);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Same request as initData; the list is replaced when onFileListLoaded runs.
        mPresenter.loadFiles(type);
    }

    /**
     * 清空所有选择
     */
    public final void resetSelection() {
        // 遍历文件列表，重置选中状态
        for (FileBean bean : dataList) {
            // Clears the flags on dataList, which after a load is the presenter's list, then
            // pushes it back into the active adapter.
            bean.setSelect(false);
        }
        if (fileAdapter == null) {
            if (imgAdapter != null) {
                imgAdapter.setList(dataList);
            }
        } else {
            fileAdapter.setList(dataList);
        }
        // Cleared last, so the stored paths end empty even when neither adapter exists.
        deleteList.clear();
    }

    public void refreshAdapter() {
        // Redraws rows from their current beans without changing the list.
        if (fileAdapter == null) {
            if (imgAdapter != null) {
                imgAdapter.notifyDataSetChanged();
            }
        } else {
            fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReload() {
        // Reloads the same type as initData.
        mPresenter.loadFiles(type);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public List<String> getAdapterPaths() {
        // Returns the adapter's own record of selection, not deleteList, and a new empty list when
        // neither adapter exists.
        if (fileAdapter != null) {
            return fileAdapter.getSelectedPaths();
        } else if (imgAdapter != null) {
            return imgAdapter.getSelectedPaths();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 设置空视图可见性
     */
    public final void showEmptyView(List<FileBean> items) {
        if (emptyLayout == null) {
            return;
        }
        // Null and empty lists both show the empty layout.
        if (ListUtils.isNullOrEmpty(items)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the player and closes the password dialog before the fragment is torn down.
        if (fileOpener != null) {
            fileOpener.stopPlayer();
        }
        if (inputPasswordDialog != null) {
            inputPasswordDialog.dismissDialog();
        }
        super.onDestroy();
    }

    @Override
    public void onFileListLoaded(List<FileBean> fileBeanList) {
        // Lets the host activity navigate again once a list has arrived.
        activity.isNavLocked = false;
        // dataList now refers to the presenter's list, so later sorting and resetSelection work on
        // it directly.
        dataList = fileBeanList;
        loadingLayout.setVisibility(View.GONE);
        if (fileAdapter != null) {
            // The current selected paths go to the adapter along with the new rows.
            fileAdapter.setPathList(deleteList);
            fileAdapter.setList(fileBeanList);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            if (imgAdapter != null) {
                imgAdapter.setFilterPaths(deleteList);
                imgAdapter.setList(fileBeanList);
            }
        }
        // Cleared before refilling so repeated loads do not stack entries.
        onlyFile.clear();
        for (FileBean fileBean : fileBeanList) {
            if (fileBean.getItemType() == 2) {
                onlyFile.add(fileBean);
            }
        }
        // Based on the full list, not on any active filter.
        showEmptyView(fileBeanList);
    }

    @Override
    public void onPathsUpdated(List<String> paths){

    }
    @Override
    public void onFileChanged(FileBean bean){

    }

    @Override
    public void showTmpUnZipSuc(String zipPath, String tmpUnzipFilePath, boolean isNeedPsd) {
        // Packs the archive path, temporary extract path and password flag under the keys the
        // preview screen receives.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipPath);
        bundle.putString("key_tmp_unzip_path", tmpUnzipFilePath);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        FileOpenUtils.openArchivePreview(getActivity(), bundle);
    }

    @Override
    public void showNeedPsd(String zipPath) {
        // Asked for when the archive needs a password.
        showPsdDialog(zipPath);
    }

    @Override
    public void onPsdCheckResult(String path, boolean isSuc) {

    }

    /**
     * The dialog is created once and reused; each call clears the field and installs a new
     * listener, so the callback always uses the latest path.
     */
    public final void showPsdDialog(String path) {
        if (inputPasswordDialog == null) {
            inputPasswordDialog = new InputPasswordDialog(getActivity());
        }
        MyXeditText psdInput = inputPasswordDialog.getPasswordInput();
        psdInput.setText("");
        psdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        psdInput.setShowPwd(true);
        inputPasswordDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onSkip() {
                inputPasswordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String psd) {
                // Uses the trimmed field text rather than the callback argument; input of only
                // spaces trims to "", shows a toast and leaves the dialog open.
                String inputText = psdInput.getText().toString().trim();
                if (TextUtils.isEmpty(inputText)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                inputPasswordDialog.dismissDialog();
                mPresenter.openArchiveWithPassword(path, inputText);
            }
        });
        inputPasswordDialog.show();
    }


}
