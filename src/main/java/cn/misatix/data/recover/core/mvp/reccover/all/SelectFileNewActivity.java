/*
 * Shows the archive files found on the device as a list. The list can be narrowed by source tab,
 * by sort order and by a time, size and format filter, and it offers actions on one file or on
 * several selected files. Loading goes through the presenter. showGetFiles fills fileList, keeps a
 * Gson-copied snapshot and then calls loadFilteredFiles. That method hands the filter fields to
 * presenter.applyFilter, and showFileList displays whatever list it receives. Tabs, the sort
 * picker and the filter pop each change those fields and run loadFilteredFiles again. A long press
 * enters edit mode, which swaps the title and edit bars and counts selections from fileList.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import app.recover.search.FileSearchController2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ComfirUnzipDialog;
import app.dialog.ShareFolderDialog;
import app.files.ActivityHelper;
import app.files.DocumentFiles;
import app.files.EventTracker;
import app.files.FileOpenUtils;
import app.files.HintAnimator;
import app.files.ListUtils;
import app.config.AppConfig;
import app.config2.ConfigManager;
import app.files2.FileManagePresenter;
import res.R;
import bus.RxBus;
import contract.FileRecoverContract;
import filter.FilterItem;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileManagerPop;
import cn.daltaro.zld.zip.zipcommonlib.widget.picker.FilteSortSelectDatepicker;
import cn.misatix.data.recover.core.mvp.ui.common.popup.SelectFileFilterPop;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.ImportActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Serves both as the click listener for the views wired in bindViews and as the presenter's view
 * contract, so presenter results come in through the show callbacks below.
 */
public class SelectFileNewActivity extends BaseActivity<FileManagePresenter> implements View.OnClickListener, FileRecoverContract.FileRecoverContractView {

    /**
     * Request code used when asking for access to the Android data folder; onActivityResult acts
     * only on results that carry it.
     */
    public static final int REQUEST_CODE_STORAGE = 1001;


    public RelativeLayout titleLayout;
    public RelativeLayout editTopLayout;
    public LinearLayout editBottomLayout;

    public List<FileBean> fileList = new ArrayList<>();
    public FileManagerAdapter fileAdapter;
    public ImageView backButton;
    public TextView titleText;
    public TextView numText;
    public TextView sortText;
    public ImageView filterButton;
    public ImageView searchButton;
    public LinearLayout hitBanner;
    public LinearLayout tabAll;
    public LinearLayout tabWechat;
    public LinearLayout tabQq;
    public LinearLayout tabDingding;
    public LinearLayout tabBaidu;
    public LinearLayout tabOther;
    public LinearLayout scanLoadingLayout;
    public HorizontalScrollView typeTabScroll;
    public RecyclerView fileRecycler;
    public LinearLayout empowerLayout;
    public LinearLayout importOrScanLayout;
    public ShareFolderDialog permissionPop;
    /**
     * Source type passed to applyFilter unchanged; nothing in this class changes it from 4.
     */
    public int fileSourceType = 4;
    public FileManagerPop filePop;
    public SelectFileFilterPop filterPop;
    public FilteSortSelectDatepicker sortDatePicker;
    /**
     * Built in setupViews with the fileSnapshot list object that exists at that moment.
     */
    public FileSearchController2 fileSearchHelper;
    public long filterTimeMin = 0;
    /**
     * Until a filter from the pop is applied, this is moved to the current time before each
     * filtering; after that it keeps the value from the pop.
     */
    public long filterTimeMax = System.currentTimeMillis();
    /**
     * Becomes true the first time the filter pop reports values; nothing in this class sets it
     * back to false.
     */
    private boolean timeMaxFromFilter = false;
    public long filterSizeMin = 0;
    /**
     * The defaults are: time from 0 to the current time, size from 0 with upper bound -1, and format
     * "全部". They are passed unchanged to applyFilter.
     */
    public long filterSizeMax = -1;
    /**
     * Category code set by the source tabs in onClick: 0 for the all tab, and 7, 6, 9, 10 or 2 for
     * the others.
     */
    public int fileCategory = 0;
    public boolean sortAscending = true;
    /**
     * Sort code set by the sort picker: -1 for smart order, 0 and 1 for size large-to-small and
     * small-to-large, 2 and 3 for newest and oldest first.
     */
    public int sortType = -1;
    public String filterFormat = "全部";
    /**
     * Independent copy of the last loaded list; showGetFiles replaces it with a new list object on
     * each load.
     */
    public List<FileBean> fileSnapshot = new ArrayList<>();
    public LinearLayout emptyLayout;
    public boolean editMode = false;
    public TextView selectAllText;
    public TextView selectedCountText;
    public TextView selectedCountBadge;
    public int sortOptionIndex = 0;
    /**
     * Filled only once, on the first call to showSortPop.
     */
    public List<FilterItem> sortOptions = new ArrayList<>();
    /**
     * Written only by showSelectedCount; updateSelectedCount refreshes the labels without touching
     * this field.
     */
    public int selectedCount = 0;
    public TextView unzipButton;
    @Override
    public void setupViews() {
        // Views are bound, and the adapter is created inside bindViews, before the reload, because
        // the presenter callbacks write to those views and to the adapter.
        bindViews();
        reloadFileList();
        // The hint banner stays visible until a tap on it stores 1 under this key.
        if ((int) ConfigManager.get("is_show_scan_hit", 0) == 0) {
            hitBanner.setVisibility(View.VISIBLE);
        } else {
            hitBanner.setVisibility(View.GONE);
        }
        new StringBuilder().append("SystemUtils.isApplyAndroidData():").append(FileOpenUtils.isApplyAndroidData());
        // The access prompt is hidden when access is already granted or when FileOpenUtils reports
        // that it is not needed.
        if (DocumentFiles.hasAndroidDataPermission(this) || !FileOpenUtils.isApplyAndroidData()) {
            empowerLayout.setVisibility(View.GONE);
        } else {
            empowerLayout.setVisibility(View.VISIBLE);
        }
        fileSearchHelper = new FileSearchController2(3, 1, this, presenter, fileSnapshot);
        if (!AppConfig.isVip()) {
            EventTracker.onEvent(this, "Zhtj_Unzip_FileListView");
        }
    }

    /**
     * The label shows what the next tap on select-all will do: cancel when every row is selected,
     * select all otherwise.
     */
    public final void updateSelectAllText() {
        if (fileAdapter.isAllSelected()) {
            selectAllText.setText("取消全选");
        } else {
            selectAllText.setText("全选");
        }
    }

    @Override
    public void setupData() {
        ActivityHelper.initStatusBar(this);
        setImmersiveMode(true);
    }

    @Override
    public void showLoadingDialog4() {
        showLoadingCustomMsgDialog("正在加载");

    }


    /**
     * Single switch point for edit mode. The adapter gets the flag, and the normal bars and the
     * edit bars are shown as opposites. Callers set editMode before calling this.
     */
    public final void updateEditModeViews() {
        fileAdapter.setEditMode(editMode);
        titleLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        importOrScanLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        editTopLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        editBottomLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs the presenter filter over the whole fileList with every current filter and sort field,
     * tagged with "zip". Until the filter pop has been used, the upper time bound is moved to the
     * current time, so the default range ends at the moment of the call and not when the activity
     * was created.
     */
    public final void loadFilteredFiles() {
        if (!timeMaxFromFilter) {
            filterTimeMax = System.currentTimeMillis();
        }
        presenter.applyFilter(fileList, sortType, filterTimeMin, filterTimeMax, filterSizeMin, filterSizeMax,
                filterFormat, sortAscending, fileSourceType, fileCategory, "zip");

    }

    @Override
    public void showSelectedCount(Integer count) {
        selectedCount = count;
        selectedCountText.setText("已选择" + count + "项");
        selectedCountBadge.setText(count + "");
    }

    /**
     * Asks the presenter to reload with argument 1. Unlike reloadOrRequestPermission, it does not
     * clear fileList first.
     */
    public final void reloadFileList() {{
            presenter.reloadFiles(1);

        }

    }

    /**
     * Collects paths only for selected items of item type 2 or 5; selected items of any other type
     * are skipped. It reads the flags on the fileList objects.
     */
    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (FileBean item : fileList) {
            if (!item.isSelect()) continue;
            if (item.getItemType() == 2 ||
                    item.getItemType() == 5) {
                paths.add(item.getPath());
            }
        }
        return paths;
    }

    /**
     * Uses the same selection rule as getSelectedPaths but returns the beans. The edit-more and
     * unzip buttons treat an empty result as "nothing selected".
     */
    public List<FileBean> getSelectedFiles() {
        List<FileBean> selectedFiles = new ArrayList<>();
        for (FileBean item : fileList) {
            if (!item.isSelect()) continue;
            if (item.getItemType() == 2 ||
                    item.getItemType() == 5) {
                selectedFiles.add(item);
            }
        }
        return selectedFiles;
    }

    @Override
    public void showFileList(List<FileBean> infos) {
        // Replaces the adapter's data with infos; fileList is left unchanged.
        fileAdapter.setNewInstance(infos);

        if (infos.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            fileRecycler.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            fileRecycler.setVisibility(View.VISIBLE);
        }
        // The title counts the displayed items, for example 12 items give "压缩包(12)".
        titleText.setText("压缩包(" + infos.size() + ")");
        updateSelectAllText();
    }

    @Override
    public void inject() {
        // Creates the presenter only when none has been set yet.
        if (presenter == null) {
            presenter = new FileManagePresenter();
        }
    }

    public final void initAdapter() {
        // The adapter is built on the fileList object itself, so showGetFiles can refill that list
        // in place and just call notifyDataSetChanged.
        fileRecycler.setLayoutManager(new LinearLayoutManager(this));
        fileAdapter = new FileManagerAdapter(fileList);
        fileRecycler.setAdapter(fileAdapter);
        fileAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                FileBean itemData = fileAdapter.getItem(position);
                // The more icon opens the single-file menu and marks the row; the menu's onDismiss
                // clears the mark again.
                if (view.getId() == R.id.iv_item_more) {
                    showMoreMenu(fileAdapter.getItem(position), view);
                    fileAdapter.setSelectedPosition(position);
                } else if (view.getId() == R.id.iv_file_selec) {
                    toggleItemSelect(itemData, position);
                }
            }
        });
        fileAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                FileBean itemData = fileAdapter.getItem(position);
                // In edit mode a row tap toggles selection; otherwise it opens the unzip
                // confirmation for that file.
                if (fileAdapter.isEditMode()) {
                    toggleItemSelect(itemData, position);
                } else {
                    openFile(itemData);
                }
            }
        });
        fileAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A long press on any row enters edit mode; it does not select the pressed row.
                editMode = true;
                updateEditModeViews();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        fileAdapter.setDeselectListener(new FileManagerAdapter.ItemDeselectListener() {
            @Override
            public void onItemDeselected(FileBean fileBean) {
                // Deselection inside the adapter refreshes the count labels from fileList.
                updateSelectedCount();
            }
        });

    }

    /**
     * Every lookup has to succeed; a missing id leaves a null field, and the setOnClickListener
     * calls below would then throw NullPointerException.
     */
    public final void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        numText = (TextView) findViewById(R.id.tv_num);
        sortText = (TextView) findViewById(R.id.tv_sort);
        filterButton = (ImageView) findViewById(R.id.iv_filter);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        hitBanner = (LinearLayout) findViewById(R.id.ll_hit);
        tabAll = (LinearLayout) findViewById(R.id.ll_all);
        tabWechat = (LinearLayout) findViewById(R.id.ll_wx);
        tabQq = (LinearLayout) findViewById(R.id.ll_qq);
        tabDingding = (LinearLayout) findViewById(R.id.ll_dd);
        tabBaidu = (LinearLayout) findViewById(R.id.ll_baidu);
        tabOther = (LinearLayout) findViewById(R.id.ll_other);
        scanLoadingLayout = (LinearLayout) findViewById(R.id.ll_scan_loading);
        typeTabScroll = (HorizontalScrollView) findViewById(R.id.hs_types);
        fileRecycler = (RecyclerView) findViewById(R.id.rv_file);
        empowerLayout = (LinearLayout) findViewById(R.id.li_empower);
        importOrScanLayout = (LinearLayout) findViewById(R.id.ll_import_or_scan);
        titleLayout = (RelativeLayout) findViewById(R.id.ll_title);
        editTopLayout = (RelativeLayout) findViewById(R.id.ll_edit_top);
        editBottomLayout = (LinearLayout) findViewById(R.id.ll_edit_bottom);
        selectAllText = (TextView) findViewById(R.id.tv_allselec);
        selectedCountText = (TextView) findViewById(R.id.tv_selec_num);
        selectedCountBadge = (TextView) findViewById(R.id.tv_selec_num2);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        unzipButton = (TextView) findViewById(R.id.tv_unzip);
        backButton.setOnClickListener(this);
        sortText.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        hitBanner.setOnClickListener(this);
        tabAll.setOnClickListener(this);
        tabWechat.setOnClickListener(this);
        tabQq.setOnClickListener(this);
        tabDingding.setOnClickListener(this);
        tabBaidu.setOnClickListener(this);
        tabOther.setOnClickListener(this);
        empowerLayout.setOnClickListener(this);
        findViewById(R.id.tv_import).setOnClickListener(this);
        findViewById(R.id.tv_cancel_edit).setOnClickListener(this);
        findViewById(R.id.tv_edit_more).setOnClickListener(this);
        findViewById(R.id.tv_unzip).setOnClickListener(this);
        findViewById(R.id.tv_path_scan).setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        // initAdapter runs last because it needs fileRecycler to be bound already.
        initAdapter();
    }

    /**
     * Checks the adapter's current data, not fileList. On an empty list it returns true, because
     * no unselected item is found.
     */
    public boolean isAllSelected() {
        for (FileBean item : fileAdapter.getData()) {
            if (!item.isSelect()) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("onActivityResult").append(data);
        // Without an Intent there is no URI to persist, so nothing else happens.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_STORAGE) {
            Uri uri = data.getData();
            if (uri != null) {
                // Keeps only the read and write grant bits that the result actually carries; for
                // example, flags with only read set persist read access only. It then reloads, or
                // shows the dialog again if access is still missing.
                getContentResolver().takePersistableUriPermission(uri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                reloadOrRequestPermission();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode through the cancel button's handler, which also
        // clears the selection, instead of closing the screen.
        if (editMode) {
            editMode = false;
            findViewById(R.id.tv_cancel_edit).performClick();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_path_scan) {
            presenter.onStoragePermissionClick(view);
        } else if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_search) {
            // Search needs loaded data; when fileList is null or empty, only a toast is shown.
            if (ListUtils.isNullOrEmpty(fileList)) {
                showToast("暂无数据");
                return;
            }
            if (fileSearchHelper != null) {
                fileSearchHelper.showSearchLayout();
                fileSearchHelper.loadSearchData(this, fileList);
            }
        } else if (view.getId() == R.id.tv_sort) {
            showSortPop();
        } else if (view.getId() == R.id.li_empower) {
            reloadOrRequestPermission();
        } else if (view.getId() == R.id.iv_filter) {
            showFilterPop();
        } else if (view.getId() == R.id.ll_hit) {
            // The dismissal is stored, so setupViews hides the banner on later launches.
            hitBanner.setVisibility(View.GONE);
            ConfigManager.put("is_show_scan_hit", 1);
        } else if (view.getId() == R.id.ll_all) {
            // Each source tab stores its category code, restyles the tab row and filters again;
            // for example, the ll_qq tab sets 6.
            fileCategory = 0;
            selectTab((LinearLayout) view);
            loadFilteredFiles();
        } else if (view.getId() == R.id.ll_wx) {
            fileCategory = 7;
            selectTab((LinearLayout) view);
            loadFilteredFiles();
        } else if (view.getId() == R.id.ll_qq) {
            fileCategory = 6;
            selectTab((LinearLayout) view);
            loadFilteredFiles();
        } else if (view.getId() == R.id.ll_dd) {
            fileCategory = 9;
            selectTab((LinearLayout) view);
            loadFilteredFiles();
        } else if (view.getId() == R.id.ll_baidu) {
            fileCategory = 10;
            selectTab((LinearLayout) view);
            loadFilteredFiles();
        } else if (view.getId() == R.id.ll_other) {
            fileCategory = 2;
            selectTab((LinearLayout) view);
            loadFilteredFiles();
        } else if (view.getId() == R.id.tv_import) {
            startActivityByClass(ImportActivity.class);
        } else if (view.getId() == R.id.tv_cancel_edit) {
            // Clears every selection and resets the labels before hiding the edit bars.
            editMode = false;
            fileAdapter.deselectAll();
            updateSelectedCount();
            selectAllText.setText("全选");
            updateEditModeViews();
        } else if (view.getId() == R.id.tv_allselec) {
            // Toggles against the adapter's current state: if every row is selected they are all
            // cleared, otherwise all are selected. The label then shows the next action.
            fileAdapter.setAllSelected(!fileAdapter.isAllSelected());
            if (fileAdapter.isAllSelected()) {
                selectAllText.setText("取消全选");
            } else {
                selectAllText.setText("全选");
            }
            updateSelectedCount();
        } else if (view.getId() == R.id.tv_edit_more) {

            // getSelectedFiles runs once for the check and once for the menu; both calls read the
            // same flags.
            if (ListUtils.isNullOrEmpty(getSelectedFiles())) {
                showToast("请先选择文件");
                return;
            }
            showMultiMoreMenu(getSelectedFiles(), view);
        } else if (view.getId() == R.id.tv_unzip) {
            // The check uses paths, but unzip receives beans. Both follow the type 2 or 5 rule, so
            // they agree on what is selected.
            if (ListUtils.isNullOrEmpty(getSelectedPaths())) {
                showToast("请先选择文件");
                return;
            }
            // Created lazily and shared with the single-file and multi-file menus.
            if (filePop == null) {
                filePop = new FileManagerPop(this);

            }
            filePop.unzipSelectedFiles(getSelectedFiles());
        }
    }

    @Override
    public void dismissLoadingDialog2() {
        dismissLoadingCustomDialog();
    }

    @Override
    public void onFilesLoaded(List<FileBean> infos) {

    }


    /**
     * Counts through getSelectedFiles, so selected items of other types are not counted.
     */
    public final void updateSelectedCount() {
        int count = getSelectedFiles().size();
        selectedCountText.setText("已选择" + count + "项");
        selectedCountBadge.setText(count + "");
    }

    public final void reloadOrRequestPermission() {//重新加载
        // With access granted, fileList is emptied before the reload and the prompt is hidden.
        // Without access, the access dialog opens instead.
        if (DocumentFiles.hasAndroidDataPermission(this)) {
            fileList.clear();
            presenter.reloadFiles(1);
            empowerLayout.setVisibility(View.GONE);
        } else {
            showPermissionPop();
        }
    }

    public final void resetTabStyle(LinearLayout tab) {
        // Assumes child 0 is the label TextView and child 1 the indicator ImageView. A tab laid
        // out differently throws, and the exception is caught and printed, so that tab is not
        // restyled.
        try {
            TextView label = (TextView) tab.getChildAt(0);
            ImageView indicator = (ImageView) tab.getChildAt(1);
            label.setTextColor(Color.parseColor("#777777"));
            indicator.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls the tab into view, resets all six tabs, and then highlights the given one, so only
     * that tab looks active.
     */
    public final void selectTab(LinearLayout tab) {
        HintAnimator.scrollToView(typeTabScroll, tab);
        resetTabStyle(tabAll);
        resetTabStyle(tabWechat);
        resetTabStyle(tabQq);
        resetTabStyle(tabDingding);
        resetTabStyle(tabBaidu);
        resetTabStyle(tabOther);
        try {
            TextView label = (TextView) tab.getChildAt(0);
            ImageView indicator = (ImageView) tab.getChildAt(1);
            label.setTextColor(Color.parseColor("#262626"));
            indicator.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCopyFiles(List<String> copypath) {
        reloadFileList();
    }

    @Override
    public void showDelFile() {
        // After a delete, the list reloads and a ZipListUpdataEvent is posted on RxBus for its
        // subscribers.
        reloadFileList();
        RxBus.getInstance().post(new ZipListUpdataEvent());
    }

    @Override
    public void showGetFiles(List<FileBean> fileBeans) {
        // Clear plus addAll keeps the same list object that the adapter was built on.
        fileList.clear();
        fileList.addAll(fileBeans);
        // The Gson round trip creates new FileBean objects, so later changes to selection flags on
        // fileList items do not reach the snapshot.
        fileSnapshot = new Gson().fromJson(new Gson().toJson(fileList), new TypeToken<List<FileBean>>() {
        }.getType());
        fileAdapter.notifyDataSetChanged();
        titleText.setText("压缩包(" + fileList.size() + ")");
        if (fileList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            fileRecycler.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            fileRecycler.setVisibility(View.VISIBLE);
        }
        updateSelectedCount();

        // Any open file menu is closed once new data arrives, for example after a move, copy or
        // delete.
        if (filePop != null) {
            filePop.dismiss();
        }
        // Filters the fresh list with the current settings as the last step, after the title,
        // visibility and counts are updated.
        loadFilteredFiles();

    }

    @Override
    public void showMoveFiles(List<String> movepath) {
        reloadFileList();
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {

    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // Once the presenter reports the read/write permission as granted, the file manager screen
        // opens with its common bundle.
        startActivityWithBundle(FileManagerActivity.class, FileManagerActivity.getCommonBundle());
    }

    public final void showPermissionPop() {
        // Built once. Confirm starts the access request with REQUEST_CODE_STORAGE, whose answer
        // comes back in onActivityResult; cancel only hides the dialog.
        if (permissionPop == null) {
            permissionPop = new ShareFolderDialog(this, new ShareFolderDialog.OnActionListener() {
                @Override
                public void onConfirm() {
                    DocumentFiles.requestAndroidDataPermission(SelectFileNewActivity.this, REQUEST_CODE_STORAGE);
                }

                @Override
                public void onCancel() {
                    permissionPop.dismiss2();
                }
            });

        }
        permissionPop.show();
    }

    public final void openFile(FileBean item) {
        // A normal tap shows an unzip confirmation dialog for the file's path.
        ComfirUnzipDialog dialog = new ComfirUnzipDialog(this);
        dialog.showDialog(item.getPath(), "压缩包列表");
        dialog.show();
    }

    public final void showMoreMenu(FileBean item, View anchor) {
        // filePop is shared, so the listener is replaced on every call, and only the callbacks of
        // the menu opened last run.
        if (filePop == null) {
            filePop = new FileManagerPop(this);
        }
        filePop.showSingleFileActions(item, "压缩包列表");
        filePop.setListener(new FileManagerPop.FileOperationListener() {
            @Override
            public void onMove(List<String> tmpSelecList, String storage1) {
                // Move, copy and delete go to the presenter; its show callbacks then reload the
                // list.
                presenter.moveFiles(tmpSelecList, storage1);
            }

            @Override
            public void onCopy(List<String> tmpSelecList, String storage1) {
                presenter.copyFiles(tmpSelecList, storage1);
            }

            @Override
            public void onDelete(List<String> tmpSelecList) {
                presenter.deleteFiles(tmpSelecList);
            }

            @Override
            public void onRename(String s) {
                // The reload after a rename is posted to run 200 ms later on the view's message
                // queue, not at once.
                selectedCountText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadFileList();
                    }
                }, 200L);
            }

            @Override
            public void onDismiss() {
                // -1 clears the row mark that was set when the menu opened.
                fileAdapter.setSelectedPosition(-1);
            }
        });
        filePop.setPopupGravity(Gravity.BOTTOM);
        filePop.showPopupWindow(anchor);
    }

    public final void showMultiMoreMenu(List<FileBean> selectedFiles, View anchor) {
        if (filePop == null) {
            filePop = new FileManagerPop(this);
        }
        // Loads the action set for all selected beans into the same shared pop, replacing any
        // listener set by showMoreMenu.
        filePop.updateMultiFileActions(selectedFiles, "压缩包列表");
        filePop.setListener(new FileManagerPop.FileOperationListener() {
            @Override
            public void onMove(List<String> tmpSelecList, String storage1) {
                presenter.moveFiles(tmpSelecList, storage1);
            }

            @Override
            public void onCopy(List<String> tmpSelecList, String storage1) {
                presenter.copyFiles(tmpSelecList, storage1);
            }

            @Override
            public void onDelete(List<String> tmpSelecList) {
                presenter.deleteFiles(tmpSelecList);
            }

            @Override
            public void onRename(String s) {
                selectedCountText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadFileList();
                    }
                }, 200L);
            }

            @Override
            public void onDismiss() {
                fileAdapter.setSelectedPosition(-1);
            }
        });
        // Uses TOP gravity, while the single-file menu uses BOTTOM.
        filePop.setPopupGravity(Gravity.TOP);
        filePop.showPopupWindow(anchor);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_file_new;
    }


    public final void showFilterPop() {
        if (filterPop == null) {
            filterPop = new SelectFileFilterPop(this);
        }
        // The pop is reused, but its listener is set on every call. Applying stores all five
        // values and marks the upper time bound as user-set, so loadFilteredFiles stops moving it
        // to the current time.
        filterPop.setFilterListener(new SelectFileFilterPop.FilterListener() {
            @Override
            public void onFilter(long startTime, long endTime, long lowerSize, long upperSize, String selectedType) {
                filterTimeMin = startTime;
                filterTimeMax = endTime;
                timeMaxFromFilter = true;
                filterSizeMin = lowerSize;
                filterSizeMax = upperSize;
                filterFormat = selectedType;
                loadFilteredFiles();
            }
        });
        filterPop.showPopupWindow();
    }


    public final void showSortPop() {
        // The options and the picker are built only on the first call, so options are never added
        // twice. Later calls reuse them.
        if (sortDatePicker == null) {
            sortOptions.add(new FilterItem("智能排序", true, 2023001));
            sortOptions.add(new FilterItem("从大到小", false, 2023002));
            sortOptions.add(new FilterItem("从小到大", false, 2023003));
            sortOptions.add(new FilterItem("从新到旧", false, 2023004));
            sortOptions.add(new FilterItem("从旧到新", false, 2023005));
            sortDatePicker = new FilteSortSelectDatepicker(this, sortOptions, new FilteSortSelectDatepicker.SortSelectListener() {
                @Override
                public void onSortSelected(FilterItem item, int position) {

                    // Maps option ids to sort codes; for example, id 2023004 sets sortType 2 and
                    // its label. Unknown ids keep the old sort, but the list is still filtered
                    // again.
                    switch (item.getId()) {
                        case 2023001:
                            sortType = -1;
                            sortText.setText("智能排序");
                            break;
                        case 2023002:
                            sortType = 0;
                            sortText.setText("从大到小");
                            break;
                        case 2023003:
                            sortType = 1;
                            sortText.setText("从小到大");
                            break;
                        case 2023004:
                            sortType = 2;
                            sortText.setText("从新到旧");
                            break;
                        case 2023005:
                            sortText.setText("从旧到新");
                            sortType = 3;
                            break;
                        default:
                            break;
                    }
                    loadFilteredFiles();
                }

                @Override
                public void dismiss() {

                }
            });
            sortDatePicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });


        }
        sortDatePicker.setPopupGravity(Gravity.BOTTOM);
        // A tap on the sort label while the picker is open closes it instead of showing it again.
        if (sortDatePicker.isShowing()) {
            sortDatePicker.dismiss();
        } else {
            sortDatePicker.setAlignBackground(true);
            sortDatePicker.setOutSideDismiss(true);
            // Color 0 is fully transparent in ARGB, so nothing is drawn behind the picker.
            sortDatePicker.setBackgroundColor(0);
            sortDatePicker.showPopupWindow(sortText);
        }
    }

    public final void toggleItemSelect(FileBean item, int position) {
        // Flips the flag on the bean, redraws that row, and then recounts from fileList.
        item.setSelect(!item.isSelect());
        fileAdapter.replaceItem(position, item);
        updateSelectedCount();
    }


}
