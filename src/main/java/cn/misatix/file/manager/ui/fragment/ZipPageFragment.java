/*
 * Shows the app's compressed-files directory (StoragePaths.COMPRESS_DIR) as a browsable list with
 * a breadcrumb bar, a selection mode, and file actions that are handed to FileManagePresenter.
 * initView binds the views and adapters, and initEventAndData lists the root folder. Every listing
 * goes through loadPath, which asks the presenter to list files; the presenter answers through the
 * FileContract.FileView callbacks such as showFiles, showDelFile and showMoveFiles. currentPath,
 * the crumb list and selectedPaths are shared state that the navigation, edit-mode and dialog
 * methods read and rewrite. The zip button passes through a chain of permission checks before
 * performZipOrUnzip opens the file-selection screen.
 */
package cn.misatix.file.manager.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.InputPasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileManagerPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetCategoryPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import bean.FilePathItem;
import bus.RxBus;
import app.storage.AppConfig;
import app.storage.StoragePaths;
import contract.FileContract;
import app.dialog.InputDialog;
import app.dialog.ShareFolderDialog;
import file.picker.FileOpController;
import app.main.FileManagePresenter;
import res.R;
import app.config.MediaPreviewUtils;
import app.files.AlertHelper;
import app.files.DocumentFiles;
import app.files.FileExistence;
import app.files.FileFormatUtils;
import app.files.FileIcons;
import app.files.FileOpenUtils;
import app.files.ListUtils;
import app.files.ToastUtils;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements FileContract.FileView, so the presenter's result callbacks arrive in this class. It
 * also acts as the category listener for TargetCategoryPopup, passing itself in
 * showTargetCategoryPopup.
 */
public class ZipPageFragment extends BaseFragment<FileManagePresenter>
        implements FileContract.FileView, TargetCategoryPopup.CategoryListener, View.OnClickListener {

    public RelativeLayout navLayout, navEditLayout;
    public TextView navSelectText, selectAllText, zipOrUnzipText;
    public LinearLayout pathLayout, emptyLayout;
    public RecyclerView pathRecyclerView, fileRecyclerView;
    public FileManagerOpView opView;
    public Button zipButton;

    /**
     * showFiles replaces this list with each new listing, so it always holds the latest folder
     * contents. The rename dialog's duplicate-name check scans it.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public FileManagerAdapter fileAdapter;
    /**
     * This is the breadcrumb adapter's backing list, handed over in initRecycleView.
     * refreshZipList and updatePathCrumbs clear it directly. The last crumb is the folder on
     * screen.
     */
    public List<FilePathItem> pathList = new ArrayList<>();
    public FileManagerPathAdapter pathAdapter;
    /**
     * Every navigation assigns this field before calling loadPath. Later reloads after a rename,
     * delete or move therefore list the same folder.
     */
    public String currentPath;
    /**
     * FileOpController receives this same list instance in initView, so it is only cleared and
     * refilled in place and never reassigned. singleSelec toggles single entries, and the
     * select-all branch rebuilds it from the adapter.
     */
    public List<String> selectedPaths = new ArrayList<>();

    public NavMorePopup navMorePopup;
    public NavSortPopup navSortPopup;
    public OpMorePopup opMorePopup;
    public TargetCategoryPopup targetCategoryPopup;
    public TargetFolderPopup targetFolderPopup;
    /**
     * The fragment's own edit flag, which isEditMode reports. clickEditBtn sets it and both reset
     * methods clear it. Item-click handling reads the adapter's separate edit state instead.
     */
    public boolean editMode;
    public InputDialog newFolderDialog;
    public BaseHitDialog deleteDialog, copyMoveDialog, convertDialog;
    public InputPasswordDialog passwordDialog;
    /**
     * Passed to DocumentFiles.requestPermission and matched in onActivityResult, so both places
     * must use the same value.
     */
    public static final int REQUEST_CODE_STORAGE_PERMISSION = 1001;
    /**
     * Holds the view that started the zip flow while permission is pending. performZipOrUnzip can
     * then resume for that view after the user grants or declines access.
     */
    public View pendingView;
    public ShareFolderDialog permissionTipDialog;
    public FileManagerPop fileManagerPop;
    public FileDetailPopup detailPopup;

    public static ZipPageFragment newInstance() {
        return new ZipPageFragment();
    }

    /**
     * initRecycleView must run here before any listing arrives, because showFiles and
     * FileOpController both rely on the adapters and views bound in this method.
     */
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        navLayout = rootView.findViewById(R.id.rl_nav);
        navEditLayout = rootView.findViewById(R.id.rl_nav_edit);
        navSelectText = rootView.findViewById(R.id.tv_nav_selec_text);
        selectAllText = rootView.findViewById(R.id.tv_nav_allselec);
        pathLayout = rootView.findViewById(R.id.ll_path);
        pathRecyclerView = rootView.findViewById(R.id.recycler_view_path);
        fileRecyclerView = rootView.findViewById(R.id.recycler_view_file);
        opView = rootView.findViewById(R.id.fileManagerOpView);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        zipButton = rootView.findViewById(R.id.btn_zip);
        zipOrUnzipText = rootView.findViewById(R.id.tv_zip_or_unzip);
        rootView.findViewById(R.id.iv_nav_more).setOnClickListener(this);
        rootView.findViewById(R.id.iv_nav_search).setOnClickListener(this);
        rootView.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        rootView.findViewById(R.id.btn_zip).setOnClickListener(this);
        rootView.findViewById(R.id.tv_zip_or_unzip).setOnClickListener(this);
        // The go-zip text is visible only in browse mode. clickEditBtn hides it and both reset
        // methods show it again.
        zipOrUnzipText.setVisibility(View.VISIBLE);
        zipOrUnzipText.setText(R.string.go_zip);
        initRecycleView();
        // The controller drives the bottom operation bar over the shared selectedPaths list and
        // forwards move, copy and delete to the presenter. After each operation it relists the
        // current folder and leaves edit mode.
        FileOpController.create().setup(
                (BaseActivity) getActivity(),
                opView,
                selectedPaths,
                new FileOpController.OpCallback() {
                    @Override
                    public void onMove(List<String> paths, String target) {
                        mPresenter.moveFiles(paths, target);
                    }

                    @Override
                    public void onCopy(List<String> paths, String target) {
                        mPresenter.copyFiles(paths, target);
                    }

                    @Override
                    public void onDelete(List<String> paths) {
                        mPresenter.deleteFiles(paths);
                    }

                    @Override
                    public void onOperationDone(String target) {
                        loadPath(currentPath);
                        resetSelectionUi();
                    }
                },
                "压缩列表"
        );
    }

    /**
     * Opens on the compressed-files root with a single crumb labelled R.string.zip_file, which
     * becomes crumb 0 for all later navigation.
     */
    @Override
    public void initEventAndData() {
        currentPath = StoragePaths.COMPRESS_DIR;
        loadPath(currentPath);
        addPathCrumb(getString(R.string.zip_file), currentPath);
    }

    /**
     * The breadcrumb bar scrolls horizontally and the file list vertically. Item clicks on each
     * list are routed to the private handlers below.
     */
    public final void initRecycleView() {
        pathRecyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));

        fileAdapter = new FileManagerAdapter(fileList);
        // A footer view from AlertHelper is added once here, so it stays below every later listing
        // that showFiles swaps in.
        fileAdapter.addFooterView(AlertHelper.createFooterView(getActivity()));
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onFileItemLongClick(adapter, view, position));
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onFileChildClick(adapter, view, position));
    }

    /**
     * Creates the presenter only if none has been set yet, so an existing instance is kept.
     */
    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new FileManagePresenter();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip;
    }

    /**
     * Gives callers outside the fragment one entry point. Enabling runs the same steps as the
     * menu's edit action, and disabling runs the cancel reset.
     */
    public void toggleEditMode(boolean enabled) {
        if (enabled) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Jumps back to the compressed-files root. The crumbs are rebuilt from scratch with only the
     * root entry, and any selection is dropped.
     */
    @Override
    public void refreshZipList() {
        currentPath = StoragePaths.COMPRESS_DIR;
        loadPath(currentPath);
        pathList.clear();
        addPathCrumb(getString(R.string.zip_file), currentPath);
        canselResetView();
    }

    public void reloadCurrentPath() {
        loadPath(currentPath);
    }

    @Override
    public void openImageFiles() {
        // The argument values are interpreted by ImageOrVideoFileActivity.buildArguments; this
        // method only forwards them.
        startActivity(ImageOrVideoFileActivity.class,
                ImageOrVideoFileActivity.buildArguments(5, true));
    }

    @Override
    public void openVideoFiles() {
        startActivity(ImageOrVideoFileActivity.class,
                ImageOrVideoFileActivity.buildArguments(6, true));
    }

    @Override
    public void onPrepare() {
    }

    public void onRefresh() {
    }

    public void onPathSelected(String path) {
    }

    /**
     * Presenter callback carrying a folder listing. fileList is pointed at the presenter's list
     * and that list is given to the adapter. The empty layout is shown for a null or empty list
     * and hidden otherwise.
     */
    @Override
    public void showFiles(List<FileBean> files) {
        dismissLoadingDialog();
        fileList = files;
        fileAdapter.setList(files);
        fileAdapter.notifyDataSetChanged();
        if (ListUtils.isNullOrEmpty(fileList)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // The loading dialog is dismissed once right away and again by a runnable posted on
        // emptyLayout 2000 ms later.
        emptyLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs, so a double tap cannot open two
        // popups or start two permission requests.
        if (isFastRepeatClick()) {
            return;
        }
        if (v.getId() == R.id.iv_nav_more) {
            showNavMorePopup();
        } else if (v.getId() == R.id.iv_nav_search) {
            // search has no action on this page
        } else if (v.getId() == R.id.tv_nav_cansel) {
            canselResetView();
        } else if (v.getId() == R.id.tv_nav_allselec) {
            // The adapter's own selection decides the toggle. Afterwards selectedPaths is rebuilt
            // from the adapter rather than patched. For example, with 3 files all selected, a tap
            // deselects all three and the counter shows 0.
            if (fileAdapter.isAllSelected()) {
                fileAdapter.deselectAll();
                selectAllText.setText(getString(R.string.all_select));
            } else {
                fileAdapter.selectAll();
                selectAllText.setText(getString(R.string.all_not_select));
            }
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
            navSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
        } else if (v.getId() == R.id.btn_zip || v.getId() == R.id.tv_zip_or_unzip) {
            MobclickAgent.onEvent(getActivity(), "main_btn_zip");
            mPresenter.requestStoragePermission(v);
        }
    }

    /**
     * When DocumentFiles already reports access, the action runs at once. Otherwise the view is
     * saved in pendingView so the permission flow can resume it later.
     */
    public final void checkPermissionAndPerform(View view) {
        if (DocumentFiles.isPermissionGranted(getActivity())) {
            performZipOrUnzip(view);
        } else {
            pendingView = view;
            requestStoragePermission();
        }
    }

    /**
     * Has three outcomes. With all-files access it proceeds at once. When a permission guide is
     * needed, it shows the tip dialog. In every other case it proceeds anyway. The tip dialog is
     * built once and reused, and its callbacks read pendingView at click time, not at build time.
     */
    public final void requestStoragePermission() {
        if (FileOpenUtils.hasAllFilesAccess()) {
            performZipOrUnzip(pendingView);
            return;
        }
        if (FileOpenUtils.needsPermissionGuide()) {
            if (permissionTipDialog == null) {
                permissionTipDialog = new ShareFolderDialog(getActivity(),
                        new ShareFolderDialog.OnActionListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming launches the system permission request. The result
                                // comes back through onActivityResult with
                                // REQUEST_CODE_STORAGE_PERMISSION.
                                DocumentFiles.requestPermission(getActivity(),
                                        REQUEST_CODE_STORAGE_PERMISSION);
                            }

                            @Override
                            public void onCancel() {
                                // Declining the guide still continues with the pending action
                                // instead of cancelling it.
                                permissionTipDialog.dismiss2();
                                performZipOrUnzip(pendingView);
                            }
                        });
            }
            permissionTipDialog.show();
        } else {
            performZipOrUnzip(pendingView);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent means the user picked nothing, so no permission is stored and the pending
        // action does not run.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            Uri uri = data.getData();
            if (uri != null) {
                // The returned flags are masked to their read and write bits, and that grant is
                // persisted so it outlives this process. Only then does the saved action run.
                getActivity().getContentResolver().takePersistableUriPermission(
                        uri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                if (pendingView != null) {
                    performZipOrUnzip(pendingView);
                }
            }
        }
    }

    /**
     * Tapping the last crumb does nothing, because that folder is already shown.
     */
    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position == adapter.getItemCount() - 1) {
            return;
        }
        resetSelectionUi();
        FilePathItem item = pathAdapter.getItem(position);
        currentPath = item.getPath();
        loadPath(item.getPath());
        // The count is taken once, before any removal. For example, with 4 crumbs and position 1
        // tapped, removeCount = 4 - 1 - 1 = 2, so crumbs 2 and 3 are removed and crumbs 0 and 1
        // remain.
        int removeCount = adapter.getItemCount() - position - 1;
        for (int i = 0; i < removeCount; i++) {
            pathAdapter.removeLast();
        }
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        // Only rows whose view type is 2 respond, so the footer and any other row types ignore
        // taps.
        if (adapter.getItemViewType(position) == 2) {
            if (fileBean.getFileType() == "directory") {
                // In edit mode, any tap toggles selection. Outside it, a directory tap enters the
                // folder and pushes its crumb.
                if (fileAdapter.isEditMode()) {
                    singleSelec(fileBean, position);
                } else {
                    currentPath = fileBean.getPath();
                    loadPath(currentPath);
                    addPathCrumb(fileBean.getName(), fileBean.getPath());
                }
            } else {
                if (fileAdapter.isEditMode()) {
                    singleSelec(fileBean, position);
                } else {
                    // Archives go to the presenter's preview together with the confirm-unzip
                    // activity's class name. Every other file opens through FileOpenUtils.
                    if (fileBean.getFileType() == "archive") {
                        mPresenter.openZipPreview(fileBean.getPath(), ComfirUnzipActivity.class.getName());
                    } else {
                        FileOpenUtils.openFile(getActivity(), new File(fileBean.getPath()));
                    }
                }
            }
        }
    }

    /**
     * The first long press switches to edit mode. The method returns false, so the long press is
     * reported as not consumed.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
        }
        return false;
    }

    /**
     * The select icon toggles a single row. The more icon opens the row's action popup and
     * highlights the row; the popup's onDismiss sets the highlight back to -1.
     */
    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(item, position);
        } else if (view.getId() == R.id.iv_item_more) {
            showFileMenu(fileAdapter.getItem(position), view);
            fileAdapter.setSelectedPosition(position);
        }
    }

    /**
     * The edit-mode flag is cleared along with the views, the adapter's edit state and the
     * selection.
     */
    public final void resetSelectionUi() {
        editMode = false;
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        zipOrUnzipText.setVisibility(View.VISIBLE);
        navSelectText.setText("");
        selectAllText.setText(getString(R.string.all_select));
        // Ends edit mode through the adapter's exitEditMode, whereas canselResetView calls
        // setEditMode(false) plus clearSelection.
        fileAdapter.exitEditMode();
        // Tells the host over RxBus to show its bottom tabs again; clickEditBtn posts false to
        // hide them.
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(true));
        // Cleared in place because FileOpController holds the same list.
        selectedPaths.clear();
    }

    /**
     * Like resetSelectionUi, this clears editMode, so isEditMode() reports false afterwards.
     */
    public final void canselResetView() {
        editMode = false;
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        zipOrUnzipText.setVisibility(View.VISIBLE);
        navSelectText.setText("");
        fileAdapter.setEditMode(false);
        selectAllText.setText(getString(R.string.all_select));
        fileAdapter.clearSelection();
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    /**
     * Appends one crumb and scrolls the bar toward its end so the newest crumb comes into view.
     */
    public final void addPathCrumb(String name, String path) {
        FilePathItem pathItem = new FilePathItem();
        pathItem.setName(name);
        pathItem.setPath(path);
        pathAdapter.addPath(pathItem);
        pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    /**
     * Rebuilds the crumbs from a full path. It walks up through parents that exist and inserts
     * each level at the front, so /storage/emulated/0/A/B yields [storage, emulated, 0, A, B]. It
     * then removes every entry up to and including the index returned by indexOf for the home
     * item, and puts the home item first.
     */
    public final void updatePathCrumbs(String targetPath) {
        pathList.clear();
        File currentFile = new File(targetPath);
        while (currentFile.getParentFile() != null && currentFile.getParentFile().exists()) {
            FilePathItem pathItem = new FilePathItem();
            pathItem.setName(currentFile.getName());
            pathItem.setPath(currentFile.getPath());
            currentFile.getName();
            pathList.add(0, pathItem);
            currentFile = currentFile.getParentFile();
        }
        String homePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilePathItem homeItem = new FilePathItem();
        homeItem.setName(getString(R.string.home_sd));
        homeItem.setPath(homePath);
        // Matching depends on FilePathItem's equality. With a match at index 2 in the example,
        // indices 0 to 2 are removed, giving [home, A, B]. With -1, nothing is removed and home is
        // simply prepended.
        int homeIndex = pathList.indexOf(homeItem);
        new StringBuilder().append("index:").append(homeIndex);
        for (int i = 0; i <= homeIndex; i++) {
            pathList.remove(0);
        }
        pathList.add(0, homeItem);
        pathAdapter.notifyDataSetChanged();
    }

    /**
     * Switches to edit mode. It swaps the two nav bars, shows the operation bar, puts the adapter
     * into edit mode so taps select rows, and hides the host's bottom tabs.
     */
    public final void clickEditBtn() {
        editMode = true;
        navLayout.setVisibility(View.GONE);
        navEditLayout.setVisibility(View.VISIBLE);
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        navSelectText.setText(getString(R.string.please_select_file));
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(false));
        zipOrUnzipText.setVisibility(View.GONE);
    }

    /**
     * The popup is created once, but its listener is attached again on every show. Sort opens the
     * sort popup, edit enters edit mode, and new folder opens the input dialog in create mode.
     */
    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setPopupFadeEnable(false);
            navMorePopup.setOptionVisible(false);
        }
        navMorePopup.setListener(new NavMorePopup.NavMoreListener() {
            @Override
            public void onSort() {
                showSortPopup();
            }

            @Override
            public void onEdit() {
                clickEditBtn();
            }

            @Override
            public void onNewFolder() {
                showNewFolderOrRenameDialog(true, null);
            }
        });
        navMorePopup.showAsDropDown(navLayout);
    }

    public final void showSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(getActivity());
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setPopupFadeEnable(false);
        }
        // Each sort choice passes its own index to the popup's updateSortIndicator.
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void onSortBySize() {
                navSortPopup.updateSortIndicator(2);
            }

            @Override
            public void onSortByTime() {
                navSortPopup.updateSortIndicator(1);
            }

            @Override
            public void onSortByType() {
                navSortPopup.updateSortIndicator(3);
            }

            @Override
            public void onSortByName() {
                navSortPopup.updateSortIndicator(4);
            }
        });
        navSortPopup.showPopupWindow(navLayout);
    }

    /**
     * Rebuilt on every show, the edit items are enabled only when exactly one path is selected.
     * Copy and move require a non-empty selection. Rename and detail require exactly one path and
     * show a toast otherwise.
     */
    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setPopupFadeEnable(false);
            opMorePopup.setEditItemsEnabled(false);
        }
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setEditItemsEnabled(true);
        } else {
            opMorePopup.setEditItemsEnabled(false);
        }
        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onCopy() {
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                } else {
                    // false asks the folder picker for a copy target; onMove passes true.
                    showTargetFolderPopup(false);
                }
            }

            @Override
            public void onMove() {
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                } else {
                    showTargetFolderPopup(true);
                }
            }

            @Override
            public void onShare() {
            }

            @Override
            public void onRename() {
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                } else if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                } else {
                    showNewFolderOrRenameDialog(false, selectedPaths.get(0));
                }
            }

            @Override
            public void onCompress() {
            }

            @Override
            public void onDetail() {
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                } else if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                } else {
                    showFileDetail(selectedPaths.get(0));
                }
            }

            public void onCollect() {
            }
        });
        opMorePopup.showPopupWindow(opView);
    }

    /**
     * The popup is built once with this fragment as its listener.
     */
    public final void showTargetCategoryPopup() {
        if (targetCategoryPopup == null) {
            targetCategoryPopup = new TargetCategoryPopup(getActivity());
            targetCategoryPopup.setListener(this);
        }
        targetCategoryPopup.show();
    }

    /**
     * The picker is reset on each show, so it never opens at an earlier choice. Its submit text
     * follows isMove, and the chosen folder goes to the confirmation dialog together with isMove.
     */
    public final void showTargetFolderPopup(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        targetFolderPopup.resetPath();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setPathSelectListener(targetPath -> onFolderPicked(isMove, targetPath));
        targetFolderPopup.showPopupWindow();
    }

    private void onFolderPicked(boolean isMove, String targetPath) {
        showCopyMoveDialog(isMove, targetPath);
    }

    /**
     * One InputDialog handles both modes: creating a folder inside currentPath, where path is
     * unused, and renaming path. For a rename, the field is pre-filled with the name minus its
     * extension, and the extension is added back on confirm.
     */
    public final void showNewFolderOrRenameDialog(final boolean isCreate, final String path) {
        if (newFolderDialog == null) {
            newFolderDialog = new InputDialog(getActivity(), getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText inputField = newFolderDialog.getInput();
        if (isCreate) {
            newFolderDialog.setTitle(getString(R.string.dialog_title_newfolder));
            inputField.setText("");
            inputField.setHint(getString(R.string.edit_hit_def));
        } else {
            newFolderDialog.setTitle(getString(R.string.dialog_title_rename));
            inputField.setText(FileFormatUtils.getNameWithoutExtension(new File(path).getName()));
        }
        inputField.setFilters(AlertHelper.getInputFilters());
        newFolderDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                // The input is trimmed first, so a name of only spaces counts as empty and is
                // rejected.
                String inputName = inputField.getText().toString().trim();
                if (TextUtils.isEmpty(inputName)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                // Builds the candidate name the way the rename itself will build it. Renaming
                // /x/a.zip with input b checks b.zip, while a directory or an extensionless file
                // checks b. An entry whose path equals path is skipped, so a file can keep its own
                // name.
                for (int i = 0; i < fileList.size(); i++) {
                    // a new folder has no source path, so it is compared by its plain name
                    String targetName = isCreate ? inputName
                            : inputName + (new File(path).isDirectory() || TextUtils.isEmpty(FileFormatUtils.getExtension(path))
                            ? "" : "." + FileFormatUtils.getExtension(path));
                    if (fileList.get(i).getName().equals(targetName)
                            && (isCreate || !path.equals(fileList.get(i).getPath()))) {
                        if (isCreate) {
                            ToastUtils.showToast(getString(R.string.toast_foldername_repetition));
                        } else {
                            ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                        }
                        return;
                    }
                }
                newFolderDialog.dismiss();
                if (isCreate) {
                    // Creates currentPath/inputName, or leaves an existing directory of that name
                    // as it is.
                    FileUtils.createOrExistsDir(currentPath + File.separator + inputName);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    // A directory takes the raw input. A file gets its original extension back, so
                    // a.zip renamed with input b becomes b.zip.
                    if (new File(path).isDirectory()) {
                        FileUtils.rename(path, inputName);
                    } else {
                        FileUtils.rename(path, inputName + (TextUtils.isEmpty(FileFormatUtils.getExtension(path))
                                ? "" : "." + FileFormatUtils.getExtension(path)));
                    }
                    showToast(getString(R.string.toast_rename_suc));
                }
                newFolderDialog.dismiss();
                // Relists the folder so the new or renamed entry shows, then leaves edit mode and
                // clears the selection.
                loadPath(currentPath);
                resetSelectionUi();
            }

            @Override
            public void onCancel() {
                newFolderDialog.dismiss();
            }
        });
        newFolderDialog.show();
    }

    public final void showFileDetail(String path) {
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(getActivity());
            detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The popup gets the path together with a folder icon and the icon FileIcons picks for the
        // path.
        detailPopup.bindFile(path, R.mipmap.common_folder, FileIcons.getFileIconRes(path));
        detailPopup.showPopupWindow();
    }

    /**
     * The row action popup is built once and reused. Its moves, copies and deletes go to the
     * presenter. When one finishes, the folder is relisted after a 200 ms delay posted on
     * zipOrUnzipText.
     */
    public final void showFileMenu(FileBean data, View view) {
        if (fileManagerPop == null) {
            fileManagerPop = new FileManagerPop((BaseActivity) getActivity());
        }
        fileManagerPop.showSingleFileActions(data, "压缩列表");
        fileManagerPop.setListener(new FileManagerPop.FileOperationListener() {
            @Override
            public void onMove(List<String> paths, String target) {
                mPresenter.moveFiles(paths, target);
            }

            @Override
            public void onCopy(List<String> paths, String target) {
                mPresenter.copyFiles(paths, target);
            }

            @Override
            public void onDelete(List<String> paths) {
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onOperationDone(String target) {
                zipOrUnzipText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPath(currentPath);
                    }
                }, 200L);
            }

            @Override
            public void onDismiss() {
                fileAdapter.setSelectedPosition(-1);
            }
        });
        fileManagerPop.setPopupGravity(Gravity.BOTTOM);
        fileManagerPop.adjustPopupOffset(view);
        fileManagerPop.showPopupWindow(view);
    }

    public final void performZipOrUnzip(View view) {
        // An empty adapter triggers a relisting of the current folder first. Only the zip button
        // and the zip text then open SelectFileUnzipActivity; any other view just gets that
        // relisting.
        if (fileAdapter.getData().size() == 0) {
            loadPath(currentPath);
        }
        if (view.getId() == R.id.tv_zip_or_unzip || view.getId() == R.id.btn_zip) {
            startActivity(SelectFileUnzipActivity.class);
        }
    }

    /**
     * Every listing goes through here. The second argument is true only when path equals
     * StoragePaths.COMPRESS_DIR exactly, so COMPRESS_DIR plus /sub passes false.
     */
    public void loadPath(String path) {
        mPresenter.listFiles(new File(path + File.separator), path.equals(StoragePaths.COMPRESS_DIR));
    }

    /**
     * Removes the last crumb and lists the folder named by the new last one. For example, [root,
     * A, B] becomes [root, A] and A is listed. When only the root crumb is left, nothing happens.
     */
    public void navigateBack() {
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLast();
            FilePathItem lastPath = pathAdapter.getItem(pathAdapter.getData().size() - 1);
            currentPath = lastPath.getPath();
            loadPath(lastPath.getPath());
        }
    }

    /**
     * Works from the old state. An item that was selected is cleared and its path removed;
     * otherwise it is marked and its path added. replaceItem redraws that row, and the counter
     * shows the new size.
     */
    public final void singleSelec(FileBean data, int position) {
        boolean isSelected = data.isSelect();
        data.setSelect(!isSelected);
        fileAdapter.replaceItem(position, data);
        if (isSelected) {
            selectedPaths.remove(data.getPath());
        } else {
            selectedPaths.add(data.getPath());
        }
        navSelectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
    }

    public final void showDeleteDialog(final List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        // The message is rebuilt on every show with the number of paths. Confirming hands the same
        // list to the presenter, whose result arrives in showDelFile.
        deleteDialog.setContent(getString(R.string.toast_del_file_length, "" + paths.size()));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    public final void showCopyMoveDialog(final boolean isMove, final String targetPath) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(
                    getActivity(),
                    getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)),
                    null,
                    null);
            copyMoveDialog.setDialogType(1);
        }
        // The body text is recomputed on every show, so it names move or copy according to the
        // current call.
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                copyMoveDialog.dismiss();
                // The picker always exists at this point, because this dialog is opened only from
                // its selection callback.
                targetFolderPopup.dismiss();
                // Before anything is moved or copied, each selected name is looked up in the
                // target folder. The first clash switches to the overwrite dialog and returns. For
                // example, selecting /a/x.zip with target /b while /b/x.zip exists leads to that
                // dialog.
                for (String path : selectedPaths) {
                    if (FileExistence.exists(targetPath + File.separator + FileFormatUtils.getFileName(path))) {
                        showConvertDialog(isMove, targetPath);
                        return;
                    }
                }
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                }
            }

            @Override
            public void onCancel() {
                copyMoveDialog.dismiss();
            }
        });
        copyMoveDialog.show();
    }

    /**
     * Asks for confirmation before overwriting. Confirming runs the same presenter call as the
     * plain path. A copy also switches currentPath to the target and rebuilds the crumbs from that
     * full path.
     */
    public final void showConvertDialog(final boolean isMove, final String targetPath) {
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(
                    getActivity(),
                    getString(R.string.toast_covert),
                    getString(R.string.cancel),
                    getString(R.string.sure));
        }
        convertDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                convertDialog.dismiss();
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                    currentPath = targetPath;
                    updatePathCrumbs(targetPath);
                }
            }

            @Override
            public void onCancel() {
                convertDialog.dismiss();
            }
        });
        convertDialog.show();
    }

    /**
     * Unlike loadPath, it always passes true as the second argument, whichever folder currentPath
     * names.
     */
    private void reloadAfterMove() {
        File currentDir = new File(currentPath + File.separator);
        mPresenter.listFiles(currentDir, true);
    }

    @Override
    public void showFileManager() {
        // Opens the file manager with the bundle from getAddZipBundle(true).
        startActivity(FileManagerActivity.class, FileManagerActivity.getAddZipBundle(true));
    }

    @Override
    public void openBaiduFiles() {
        // Each scan page gets its directory list from AppConfig and a fixed title string.
        MediaPreviewUtils.openScanPage((BaseActivity) getActivity(), Arrays.asList(AppConfig.BAIDU_SCAN_DIRS), "百度网盘");
    }

    @Override
    public void openWeChatFiles() {
        MediaPreviewUtils.openScanPage((BaseActivity) getActivity(), Arrays.asList(AppConfig.WECHAT_SCAN_DIRS), "微信文件");
    }

    @Override
    public void openQqFiles() {
        MediaPreviewUtils.openScanPage((BaseActivity) getActivity(), Arrays.asList(AppConfig.QQ_SCAN_DIRS), "QQ/TIM文件");
    }

    @Override
    public void openAudioSearch() {
        // The audio and document searches start with an empty directory list and pass their
        // remaining options straight to MediaPreviewUtils.
        MediaPreviewUtils.openAudioScanPage((BaseActivity) getActivity(), new ArrayList<>(), "音频深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void openDocumentSearch() {
        MediaPreviewUtils.openDocumentScanPage((BaseActivity) getActivity(), new ArrayList<>(), "文档深度查找", 1, false, true, 0, 1);
    }

    /**
     * Once files are deleted, the fragment leaves edit mode and then relists the current folder.
     */
    @Override
    public void showDelFile() {
        resetSelectionUi();
        loadPath(currentPath);
    }

    @Override
    public void showMoveFiles(List<String> paths) {
        // Each moved path is announced to the media scanner through a broadcast so media indexes
        // see the new location. The fragment then leaves edit mode and relists after 100 ms.
        for (String path : paths) {
            getActivity().sendBroadcast(
                    new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
        }
        canselResetView();
        navLayout.postDelayed(() -> {
            reloadAfterMove();
        }, 100);
    }

    @Override
    public void showCopyFiles(List<String> paths) {
        // Sends the same scanner broadcasts, then opens the file manager on the parent of the
        // first path, so paths must not be empty.
        for (String path : paths) {
            getActivity().sendBroadcast(
                    new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
        }
        canselResetView();
        startActivity(FileManagerActivity.class,
                FileManagerActivity.getFolderBundle(new File(paths.get(0)).getParent()));
    }

    @Override
    public void showNeedPsd(String path) {
        // Called when an archive needs a password; the password dialog then retries the preview.
        showPsdDialog(path);
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {
    }

    /**
     * Called with the clicked view once the presenter reports read/write permission. All-files
     * access proceeds at once. When a document permission is needed, the request goes through
     * checkPermissionAndPerform; otherwise the action proceeds.
     */
    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        if (FileOpenUtils.hasAllFilesAccess()) {
            performZipOrUnzip(view);
            return;
        }
        if (FileOpenUtils.needsDocumentPermission()) {
            checkPermissionAndPerform(view);
        } else {
            performZipOrUnzip(view);
        }
    }

    @Override
    public void showTmpUnZipSuc(String zipFilePath, String tmpUnZipPath, boolean needVerify) {
        // Passes the archive path, its temporary extraction folder and whether a password is
        // required to the preview screen under these three keys.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipFilePath);
        bundle.putString("key_tmp_unzip_path", tmpUnZipPath);
        bundle.putBoolean("key_is_need_psd", needVerify);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    /**
     * The dialog is built once. On each show its field is cleared, so an earlier password is not
     * shown, and it is set to web-password input with the show toggle on.
     */
    public final void showPsdDialog(final String zipPath) {
        if (passwordDialog == null) {
            passwordDialog = new InputPasswordDialog(getActivity());
        }
        final MyXeditText input = passwordDialog.getPasswordInput();
        input.setText("");
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        input.setShowPwd(true);
        passwordDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onCancel() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {
                // Reads the field directly and trims it. An empty value shows a toast and keeps
                // the dialog open; otherwise the dialog closes and the presenter previews the
                // archive with that password.
                String inputPassword = input.getText().toString().trim();
                if (TextUtils.isEmpty(inputPassword)) {
                    showToast(getString(R.string.toast_password_empty));
                } else {
                    passwordDialog.dismissDialog();
                    mPresenter.previewZipWithClassname(zipPath, inputPassword);
                }
            }
        });
        passwordDialog.show();
    }
}
