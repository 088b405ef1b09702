/*
 * Shows the contents of the compression output folder as a file list with a breadcrumb path bar.
 * From it the user can browse subfolders, preview archives, open other files, and select entries
 * to delete, move, copy or rename them. Navigation always goes through loadDirectory, which asks
 * the presenter for a listing; the presenter answers through the FileContract view callbacks such
 * as showFiles, showDelFile and showMoveFiles. Edit mode is state spread across the editMode flag,
 * the adapter's edit flag, selectedPaths, the operation bar, the bottom tabs and the parent
 * ZipPageV2Fragment, so it is entered through clickEditBtn and left through canselResetView or
 * resetEditState. The zip controls first request storage permission, may then ask for a
 * document-tree grant, and only after that open the file picker for compression.
 */
package cn.misatix.file.manager.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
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
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import bus.RxBus;

import app.config2.ConfigManager;

import contract.FileContract;

import app.dialog.InputDialog;
import app.dialog.ShareFolderDialog;

import app.files.AlertHelper;
import app.files.AppUtils;
import app.files.DocumentFiles;
import app.files.EventTracker;
import app.files.FileExistence;
import app.files.FileFormatUtils;
import app.files.FileIcons;
import app.files.FileOpenUtils;
import app.files.ListUtils;
import app.files.ToastUtils;

import bean.FilePathItem;
import file.picker.FileOpController;
import app.main.FileManagePresenter;
import app.config.MediaPreviewUtils;

import app.storage.AppConfig;
import app.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 压缩文件列表
 */
public class ZipListFragment extends BaseFragment<FileManagePresenter> implements FileContract.FileView, TargetCategoryPopup.CategoryListener, View.OnClickListener {

    /**
     * Request code passed to DocumentFiles.requestTreeAccess and matched in onActivityResult to
     * recognise the folder-grant result.
     */
    public static final int REQUEST_OPEN_DOCUMENT_TREE = 1001;
    /**
     * Fragment-level edit flag returned by isEditMode. clickEditBtn sets it and canselResetView
     * clears it, while resetEditState leaves it untouched.
     */
    public boolean editMode;
    public TextView zipButton, zipOrUnzipText;
    /**
     * Paths currently ticked in edit mode. This same list instance is handed to FileOpController
     * in initView, so it is only ever cleared and refilled in place, never reassigned.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Latest listing from the presenter, which showFiles reassigns. The new-folder and rename
     * dialog reads it to check for duplicate names.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public FileManagerAdapter fileAdapter;
    public FileManagerOpView opView;
    public LinearLayout longClickHintLayout;
    public RecyclerView pathRecyclerView, fileRecyclerView;
    public LinearLayout pathLayout;
    public View emptyView;
    public FileManagerPathAdapter pathAdapter;
    /**
     * Backing list of the breadcrumb adapter; resetToRoot and buildPathList clear it in place so
     * the adapter keeps the same list object.
     */
    public List<FilePathItem> pathList = new ArrayList<>();
    /**
     * Folder being displayed. It starts at StoragePaths.COMPRESS_DIR and is updated before each
     * navigation, so refreshes and new folders target the right place.
     */
    public String currentPath;
    /**
     * The popups and dialogs below are created on first use and then reused; their listeners are
     * set again on each show so the callbacks capture the current arguments.
     */
    public TargetFolderPopup targetFolderPopup;
    public TargetCategoryPopup categoryPopup;
    public FileDetailPopup detailPopup;
    public FileManagerPop fileManagerPop;
    public NavMorePopup navMorePopup;
    public NavSortPopup navSortPopup;
    public OpMorePopup opMorePopup;
    public InputDialog newFolderDialog;
    public BaseHitDialog deleteDialog;
    public BaseHitDialog copyMoveDialog;
    public BaseHitDialog covertDialog;
    public ShareFolderDialog permissionDialog;
    public InputPasswordDialog passwordDialog;
    /**
     * View that started the zip flow while a document-tree grant is pending; onActivityResult and
     * the permission dialog replay it once the grant is settled.
     */
    public View pendingView;

    public static ZipListFragment newInstance() {
        return new ZipListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip_list;
    }

    @Override
    public void initEventAndData() {
        currentPath = StoragePaths.COMPRESS_DIR;
        loadDirectory(currentPath);
        addPathItem(getString(R.string.zip_file), currentPath);
    }

    @Override
    public void inject() {
        // Builds a presenter only when none has been supplied, so an existing one is kept.
        if (mPresenter == null) {
            mPresenter = new FileManagePresenter();
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        pathLayout = view.findViewById(R.id.ll_path);
        pathRecyclerView = view.findViewById(R.id.recycler_view_path);
        fileRecyclerView = view.findViewById(R.id.recycler_view_file);
        opView = view.findViewById(R.id.fileManagerOpView);
        emptyView = view.findViewById(R.id.ll_empty);
        zipButton = view.findViewById(R.id.btn_zip);
        longClickHintLayout = view.findViewById(R.id.ll_hit_longclick);
        zipOrUnzipText = view.findViewById(R.id.tv_zip_or_unzip);
        // Both zip controls send their clicks to onClick; which of the two is visible is decided
        // by updateZipButtonVisibility.
        view.findViewById(R.id.btn_zip).setOnClickListener(this);
        view.findViewById(R.id.tv_zip_or_unzip).setOnClickListener(this);
        zipButton.setVisibility(View.VISIBLE);
        zipOrUnzipText.setText(R.string.go_zip);
        initRecycleView();
        // FileOpController drives the bottom operation bar over the shared selectedPaths. Delete,
        // move and copy are passed to the presenter, whose results come back through showDelFile,
        // showMoveFiles and showCopyFiles. A rename only reloads the folder and leaves edit mode
        // here.
        FileOpController.create().setup((BaseActivity) getActivity(), opView, selectedPaths, new FileOpController.OpCallback() {
            @Override
            public void onDelete(List<String> paths) {
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onMove(List<String> paths, String targetPath) {
                mPresenter.moveFiles(paths, targetPath);
            }

            @Override
            public void onCopy(List<String> paths, String targetPath) {
                mPresenter.copyFiles(paths, targetPath);
            }

            @Override
            public void onRename(String newName) {
                loadDirectory(currentPath);
                resetEditState();
            }
        }, "压缩列表");
        // Runs after the lines above force the button visible, so the package check has the final
        // say on which zip control shows.
        updateZipButtonVisibility();
    }

    @Override
    public void showFiles(List<FileBean> list) {
        this.fileList = list;
        canselResetView();
        fileAdapter.setSelectedPosition(-1);
        opView.setVisibility(View.GONE);
        updateZipButtonVisibility();
        fileAdapter.setList(list);
        fileRecyclerView.scrollToPosition(0);
        if (ListUtils.isNullOrEmpty(fileList)) {
            // 没有文件的时候，显示空视图
            emptyView.setVisibility(View.VISIBLE);
            longClickHintLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            updateLongClickHit();
        }
    }

    /**
     * Sets up the breadcrumb bar as a horizontal list and the files as a vertical list; the file
     * adapter is built on the initial empty fileList.
     */
    public final void initRecycleView() {
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));

        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.setShowNewestTag(true);
        // Adds a 120 dp footer view after the last file row.
        fileAdapter.addFooterView(AlertHelper.createFooterView(getActivity(), AppUtils.dp2px(getActivity(), 120f)));
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onFileItemLongClick(adapter, view, position));
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onFileChildClick(adapter, view, position));
    }

    /**
     * Breadcrumb tap: jumps back to an ancestor folder and trims every crumb after it. Example:
     * with crumbs [root, a, b, c] (4 items), tapping position 1 loads a, and removeCount = 4 - 1 -
     * 1 = 2 removes c and then b.
     */
    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 如果是最后一项，直接返回
        if (position == adapter.getItemCount() - 1) {
            return;
        }
        resetEditState();
        // 获取当前点击项
        FilePathItem pathItem = pathAdapter.getItem(position);
        currentPath = pathItem.getPath();
        loadDirectory(pathItem.getPath());

        // 计算需要移除的项数
        int removeCount = adapter.getItemCount() - position - 1;
        for (int i = 0; i < removeCount; i++) {
            pathAdapter.removeLast();
        }
    }

    /**
     * Only rows of view type 2 react to taps. In edit mode every such row toggles its selection.
     * Otherwise a directory-typed row descends by updating currentPath, requesting its listing and
     * appending a crumb, and any other row is logged and then opened.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileItem = (FileBean) adapter.getItem(position);
        int itemViewType = adapter.getItemViewType(position);
        if (itemViewType == 2) {
            // 判断什么类型
            if (fileItem.getFileType() == "directory") {
                // 是文件夹，就向下走
                if (fileAdapter.isEditMode()) {
                    singleSelec(fileItem, position);
                } else {
                    currentPath = fileItem.getPath();
                    loadDirectory(currentPath);

                    addPathItem(fileItem.getName(), fileItem.getPath());
                }
            } else {
                if (fileAdapter.isEditMode()) {
                    singleSelec(fileItem, position);
                } else {
                    EventTracker.onEventWithKey(getActivity(), "Um_Event_FilePreview", "Um_Key_FileInfo", FileUtils.getFileExtension(fileItem.getPath()));
                    // 是文件
                    if (fileItem.getFileType() == "archive") {
                        // Archives go to the presenter for preview, together with the
                        // confirm-unzip activity's class name; a password-protected archive comes
                        // back through showNeedPsd.
                        mPresenter.openZipPreview(fileItem.getPath(), ComfirUnzipActivity.class.getName());
                    } else {
                        // Files that are not archives are handed to FileOpenUtils with a File
                        // built from the row's path.
                        FileOpenUtils.openFile(getActivity(), new File(fileItem.getPath()));
                    }
                }
            }
        }
    }

    /**
     * A long press enters edit mode both here and in the parent fragment, then returns false to
     * the adapter's long-click listener.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
            ((ZipPageV2Fragment) getParentFragment()).setEditState(true);
        }
        return false;
    }

    /**
     * Child-view taps: the selection icon toggles the row, and the more icon opens the single-file
     * menu and highlights the row until that menu's onDismiss clears it.
     */
    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileItem = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(fileItem, position);
        } else if (view.getId() == R.id.iv_item_more) {
            showFileMenu(fileAdapter.getItem(position), view);
            fileAdapter.setSelectedPosition(position);
        }
    }


    @Override
    public void showCopyFiles(List<String> targetPaths) {
        // 刷新文件
        for (String path : targetPaths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        // 取消编辑模式
        canselResetView();
        startActivity(FileManagerActivity.class, FileManagerActivity.getFolderBundle(new File(targetPaths.get(0)).getParent()));
    }

    @Override
    public void showMoveFiles(List<String> targetPaths) {
        // 刷新文件
        for (String path : targetPaths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        // 取消编辑模式
        canselResetView();
        // 刷新当前目录
        fileRecyclerView.postDelayed(() -> reloadCurrentDirectory(), 100L);
    }

    @Override
    public void showDelFile() {
        resetEditState();
        // 刷新当前目录
        loadDirectory(currentPath);
        // 取消编辑模式
        canselResetView();
    }

    @Override
    public void showNeedPsd(String zipFilePath) {
        showPsdDialog(zipFilePath);
    }


    @Override
    public void showTmpUnZipSuc(String defaultPath, String tmpUnzipPath, boolean isNeedPsd) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", defaultPath);
        bundle.putString("key_tmp_unzip_path", tmpUnzipPath);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        if (FileOpenUtils.hasAllFileAccess()) {
            onZipButtonClicked(view);
        } else {
            RxBus.getDefault().post(new ZipListUpdataEvent());
            RxBus.getDefault().post(new UnzipListUpdataEvent(false));
            if (FileOpenUtils.needTreeAccess()) {
                checkStoragePermission(view);
            } else {
                onZipButtonClicked(view);
            }
        }
    }

    public void onRefreshDone() {
    }

    /**
     * Continues to the picker if a tree URI has already been granted; otherwise stores the view so
     * the flow can resume after the grant dialog.
     */
    public final void checkStoragePermission(View view) {
        if (DocumentFiles.isTreeUriGranted(getActivity())) {
            onZipButtonClicked(view);
        } else {
            pendingView = view;
            showPermissionDialog();
        }
    }

    /**
     * Refreshes the current folder, always passing true as the second listing argument, whatever
     * the path is.
     */
    private void reloadCurrentDirectory() {
        File directory = new File(currentPath + File.separator);
        mPresenter.listFiles(directory, true);
    }

    /**
     * Appends a separator to the path and asks for its listing. The second argument is true only
     * when the path equals StoragePaths.COMPRESS_DIR exactly, so any of its subfolders gets false.
     */
    public void loadDirectory(String path) {
        File directory = new File(path + File.separator);
        mPresenter.listFiles(directory, path.equals(StoragePaths.COMPRESS_DIR));
    }

    /**
     * 全选或取消全选
     *
     * @param isAllSelec
     */
    public void resetSelectionAndReload(boolean isAllSelec) {
        if (isAllSelec) {
            fileAdapter.selectAll();
        } else {
            fileAdapter.deselectAll();
        }
        // 更新选中的文件列表
        selectedPaths.clear();
        selectedPaths.addAll(fileAdapter.getSelectedPaths());
    }

    /**
     * Goes up one folder by dropping the last crumb and loading the new last one. It does nothing
     * when only the root crumb remains or before the adapter exists.
     */
    public void refreshPathCrumbs() {
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLast();
            currentPath = pathAdapter.getItem(pathAdapter.getData().size() - 1).getPath();
            loadDirectory(currentPath);
        }
    }

    /**
     * 取消编辑模式
     */
    public final void canselResetView() {
        editMode = false;
        if (opView != null) {
            opView.setVisibility(View.GONE);
        }
        updateZipButtonVisibility();
        fileAdapter.setEditMode(false);
        fileAdapter.clearSelection();
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(true));
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ZipPageV2Fragment) {
            ((ZipPageV2Fragment) parentFragment).cancelEditState();
        }
        // 清空选中的文件路径列表
        selectedPaths.clear();
        updateLongClickHit();
    }

    /**
     * Enters edit mode: drops any row highlight, turns on selection in the adapter, shows the
     * operation bar, hides the bottom tabs, both zip controls and the long-click hint.
     */
    public final void clickEditBtn() {
        editMode = true;
        fileAdapter.setSelectedPosition(-1);
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(false));
        zipButton.setVisibility(View.GONE);
        zipOrUnzipText.setVisibility(View.GONE);
        longClickHintLayout.setVisibility(View.GONE);
    }

    /**
     * Reloads the listing when the adapter holds no rows, then opens the picker only when the
     * given view is one of the two zip controls.
     */
    public final void onZipButtonClicked(View view) {
        if (fileAdapter.getData().size() == 0) {
            loadDirectory(currentPath);
        }
        if (view.getId() == R.id.tv_zip_or_unzip || view.getId() == R.id.btn_zip) {
            startActivity(SelectFileUnzipActivity.class);
        }
    }

    /**
     * Overflow menu with its extra option hidden. Sort opens the sort popup, edit enters edit
     * mode, and new folder opens the shared name dialog in create mode.
     */
    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            navMorePopup.setExtraOptionVisible(false);
        }
        navMorePopup.setNavListener(new NavMorePopup.Listener() {
            @Override
            public void onSortClick() {
                showSortPopup();
            }

            @Override
            public void onEditClick() {
                clickEditBtn();
            }

            @Override
            public void onNewFolderClick() {
                showNewFolderOrRenameDialog(true, null);
            }
        });
        navMorePopup.showPopupWindow();
    }

    /**
     * Each sort choice passes its own indicator value to the popup: name 2, type 1, size 3, time
     * 4.
     */
    public final void showSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(getActivity());
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackgroundColor(0);
        }
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void sortByName() {
                navSortPopup.updateSortIndicator(2);
            }

            @Override
            public void sortByType() {
                navSortPopup.updateSortIndicator(1);
            }

            @Override
            public void sortBySize() {
                navSortPopup.updateSortIndicator(3);
            }

            @Override
            public void sortByTime() {
                navSortPopup.updateSortIndicator(4);
            }
        });
        navSortPopup.showPopupWindow();
    }

    /**
     * More-actions menu for the operation bar. The edit items are enabled only when exactly one
     * path is selected. Copy and move need at least one selection, while rename and details check
     * the count again and show a toast when it is wrong.
     */
    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
            opMorePopup.setEditItemsEnabled(false);
        }

        // 根据选中文件数量设置重命名按钮状态
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setEditItemsEnabled(true);
        } else {
            opMorePopup.setEditItemsEnabled(false);
        }

        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onCopy() {
                // 复制
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showTargetFolderPopup(false);
            }

            @Override
            public void onMove() {
                // 移动到
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showTargetFolderPopup(true);
            }

            public void onZipClick() {
            }

            @Override
            public void onRename() {
                // 重命名
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                    return;
                }
                showNewFolderOrRenameDialog(false, selectedPaths.get(0));
            }

            public void onPrivateClick() {
            }

            @Override
            public void onDetail() {
                // 文件详情
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                    return;
                }
                showFileDetailPopup(selectedPaths.get(0));
            }

            public void onAddCategoryClick() {
            }
        });
        opMorePopup.showPopupWindow(opView);
    }

    /**
     * The category popup calls back into this fragment's open methods, which are registered as its
     * listener once, at creation.
     */
    public final void showCategoryPopup() {
        if (categoryPopup == null) {
            categoryPopup = new TargetCategoryPopup(getActivity());
            categoryPopup.setListener(this);
        }
        categoryPopup.showPopupWindow();
    }

    /**
     * The target path is reset on every show so browsing starts fresh. The submit text reflects
     * move versus copy, and the chosen folder goes to the copy/move confirmation.
     */
    public final void showTargetFolderPopup(boolean isMoveOper) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        targetFolderPopup.resetPath();
        targetFolderPopup.setSubmitText(isMoveOper);
        targetFolderPopup.setPathSelectListener(targetPath -> onTargetFolderChosen(isMoveOper, targetPath));
        targetFolderPopup.showPopupWindow();
    }

    /**
     * Passes both a folder icon and an icon resolved from the file path, and the popup binds them
     * to the given path.
     */
    public final void showFileDetailPopup(String filePath) {
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(getActivity());
            detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        detailPopup.bindFile(filePath, R.mipmap.common_folder, FileIcons.getFileIconRes(filePath));
        detailPopup.showPopupWindow();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are ignored. Either zip control asks the presenter for
        // storage permission and logs two analytics events; the outcome returns through the
        // permission callbacks.
        if (isFastRepeatClick()) {
            return;
        }
        if (v.getId() == R.id.btn_zip || v.getId() == R.id.tv_zip_or_unzip) {
            mPresenter.requestStoragePermission(v);
            MobclickAgent.onEvent(getActivity(), "main_btn_zip");
            EventTracker.onEvent(getActivity(), "Um_Event_ZipPage_Zip");
        }
    }

    @Override
    public void openImageFiles() {
        // Category callbacks open the matching media page or scan page, and the scan pages use
        // preset folder lists from AppConfig plus a page title.
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildArguments(5, true));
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
    public void openBaiduFiles() {
        MediaPreviewUtils.openScanPage((BaseActivity) getActivity(), Arrays.asList(AppConfig.BAIDU_SCAN_DIRS), "百度网盘");
    }

    public void openOtherCategory() {

    }

    @Override
    public void openVideoFiles() {
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildArguments(6, true));
    }

    @Override
    public void openAudioSearch() {
        // The audio and document searches start from an empty folder list.
        MediaPreviewUtils.openAudioScanPage((BaseActivity) getActivity(), new ArrayList<>(), "音频深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void openDocumentSearch() {
        MediaPreviewUtils.openDocumentScanPage((BaseActivity) getActivity(), new ArrayList<>(), "文档深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void showFileManager() {
        // Opens the file manager with the add-to-zip bundle.
        startActivity(FileManagerActivity.class, FileManagerActivity.getAddZipBundle(true));
    }

    public void resetToRoot() {
        // Returns to the compression folder: reloads it, replaces the crumbs with a single root
        // crumb and fully leaves edit mode.
        currentPath = StoragePaths.COMPRESS_DIR;
        loadDirectory(currentPath);
        pathList.clear();
        addPathItem(getString(R.string.zip_file), currentPath);
        canselResetView();
    }

    public void onFolderOpened(String name) {
    }

    @Override
    public void onPrepare() {
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditModeState(boolean skipEdit) {
        // True enters edit mode through clickEditBtn; false runs the full exit in canselResetView.
        if (skipEdit) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    public final void updateZipButtonVisibility() {
        // Picks the zip control by the host package name: one specific package shows the text
        // control, and any other shows the button. When the fragment is detached it logs and
        // leaves visibility unchanged.
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.e("getActivity error");
            return;
        }
        String packageName = activity.getPackageName();
        switch (packageName) {
            case "com.example.archiver":
                zipButton.setVisibility(View.GONE);
                zipOrUnzipText.setVisibility(View.VISIBLE);
                break;
            default:
                zipButton.setVisibility(View.VISIBLE);
                zipOrUnzipText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Lighter exit than canselResetView. It hides the operation bar, exits the adapter's edit
     * mode, shows the tabs and clears the selection, but leaves the editMode flag, the parent
     * fragment and the hint untouched.
     */
    public final void resetEditState() {
        // 隐藏操作视图
        opView.setVisibility(View.GONE);
        updateZipButtonVisibility();

        // 退出编辑模式
        fileAdapter.exitEditMode();

        // 恢复底部导航栏
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(true));

        // 清空选中的路径列表
        selectedPaths.clear();
    }

    public final void addPathItem(String name, String path) {
        // Appends a crumb and scrolls the bar to the count of items, so the new last crumb is
        // brought into view.
        FilePathItem item = new FilePathItem();
        item.setName(name);
        item.setPath(path);
        pathAdapter.addPath(item);
        pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
    }


    /**
     * Password prompt reused across archives. Each call clears the old text, sets a password input
     * type with a show toggle, and re-binds the listener so it captures this zipFilePath. Confirm
     * trims the text, rejects an empty value, and then asks the presenter for the preview with
     * that password.
     */
    public final void showPsdDialog(String zipFilePath) {
        if (passwordDialog == null) {
            passwordDialog = new InputPasswordDialog(getActivity());
        }
        MyXeditText passwordEditText = passwordDialog.getPasswordInput();
        passwordEditText.setText("");
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        passwordEditText.setShowPwd(true);
        passwordDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {
                // The password is read from the field itself rather than from the callback
                // argument.
                String passwordContent = passwordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(passwordContent)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismissDialog();
                mPresenter.previewZipWithClassname(zipFilePath, passwordContent);
            }
        });
        passwordDialog.show();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_OPEN_DOCUMENT_TREE) {
            Uri uri = data.getData();
            if (uri != null) {
                getActivity().getContentResolver().takePersistableUriPermission(
                        uri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                if (pendingView != null) {
                    onZipButtonClicked(pendingView);
                }
            }
        }
    }

    /**
     * Rebuilds the crumbs for a folder by walking up its parents while each parent exists,
     * inserting each step at the front. Example: /storage/emulated/0/Download yields [storage,
     * emulated, 0, Download]. Entries up to and including the storage-root item found by indexOf
     * are then dropped, none when indexOf returns -1, and a labelled root crumb is put first.
     */
    public final void buildPathList(String currentDir) {
        // 清除所有子目录path
        pathList.clear();

        File rootFile = new File(currentDir);
        // 从当前子目录往上遍历
        while (rootFile.getParentFile() != null && rootFile.getParentFile().exists()) {
            FilePathItem pathItem = new FilePathItem();
            pathItem.setName(rootFile.getName());
            pathItem.setPath(rootFile.getPath());
            pathList.add(0, pathItem);
            rootFile = rootFile.getParentFile();
        }
        // 找到根目录
        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilePathItem rootItem = new FilePathItem();
        rootItem.setName(getString(R.string.home_sd));
        rootItem.setPath(rootDir);
        int index = pathList.indexOf(rootItem);
        for (int i = 0; i <= index; i++) {
            pathList.remove(0);
        }
        pathList.add(0, rootItem);
        pathAdapter.notifyDataSetChanged();
    }

    public void updateLongClickHit() {
        // The stored flag is 0 until the user dismisses the hint. The hint shows only while the
        // flag is 0 and the list has rows. Tapping it hides it, stores 1 and asks the parent to
        // update its own hint.
        int isLongHit = (Integer) ConfigManager.getPref("long_click_hit_zip", 0);
        TextView tvHitLongclick = longClickHintLayout.findViewById(R.id.tv_hit_longclick);
        tvHitLongclick.setText("长按可开启多选批量操作模式");
        if (isLongHit == 0 && !ListUtils.isNullOrEmpty(fileAdapter.getData())) {
            longClickHintLayout.setVisibility(View.VISIBLE);
        } else {
            longClickHintLayout.setVisibility(View.GONE);
        }
        longClickHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longClickHintLayout.setVisibility(View.GONE);
                ConfigManager.put("long_click_hit_zip", 1);
                Fragment parentFragment = getParentFragment();
                if (parentFragment != null) {
                    if (parentFragment instanceof ZipPageV2Fragment) {
                        ((ZipPageV2Fragment) parentFragment).updateLongClickHit();
                    }
                }
            }
        });
    }


    /**
     * Toggles one row's selection and redraws it. selectedPaths is kept in step: the path is
     * removed if the row was selected and added if it was not.
     */
    public final void singleSelec(FileBean fileItem, int position) {
        boolean originalState = fileItem.isSelect();
        fileItem.setSelect(!originalState);
        fileAdapter.replaceItem(position, fileItem);

        if (originalState) {
            selectedPaths.remove(fileItem.getPath());
        } else {
            selectedPaths.add(fileItem.getPath());
        }
    }

    private void onTargetFolderChosen(boolean isMoveOper, String targetPath) {
        // Every chosen target folder goes through the copy/move confirmation before any work
        // starts.
        showCopyMoveDialog(isMoveOper, targetPath);
    }

    public final void showPermissionDialog() {
        // Goes straight to the picker when all-files access exists or no hint should be shown.
        // Otherwise the dialog's confirm launches the tree picker, whose result arrives in
        // onActivityResult, and its cancel continues without a grant. The listener is bound once
        // but reads the pendingView field, so it always uses the latest view.
        if (FileOpenUtils.hasAllFileAccess()) {
            onZipButtonClicked(pendingView);
            return;
        }
        if (!FileOpenUtils.shouldShowPermissionHint()) {
            onZipButtonClicked(pendingView);
            return;
        }
        if (permissionDialog == null) {
            permissionDialog = new ShareFolderDialog(getActivity(), new ShareFolderDialog.OnActionListener() {
                @Override
                public void onConfirm() {
                    DocumentFiles.requestTreeAccess(getActivity(), REQUEST_OPEN_DOCUMENT_TREE);
                }

                @Override
                public void onCancel() {
                    permissionDialog.dismiss2();
                    onZipButtonClicked(pendingView);
                }
            });
        }
        permissionDialog.show();
    }

    /**
     * Overwrite warning: on confirm it moves or copies the current selectedPaths into targetPath;
     * on cancel it only closes.
     */
    public final void showCovertDialog(final boolean isMoveOper, final String targetPath) {
        if (covertDialog == null) {
            covertDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert),
                    getString(R.string.cancel),
                    getString(R.string.sure));
        }
        covertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                covertDialog.dismiss();
                if (isMoveOper) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                }
            }

            @Override
            public void onCancel() {
                covertDialog.dismiss();

            }
        });
        covertDialog.show();
    }

    /**
     * Copy/move confirmation. On confirm it closes the folder popup and checks whether any
     * selected file's name already exists in the target, and if so goes through the overwrite
     * warning. Example: selecting /a/x.zip with target /b checks /b/x.zip. The content is set on
     * every call because the dialog keeps the first message it was created with.
     */
    public final void showCopyMoveDialog(boolean isMoveOper, final String targetPath) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_copy_or_move, getString(isMoveOper ? R.string.move : R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMoveOper ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                copyMoveDialog.dismiss();
                targetFolderPopup.dismiss();
                boolean hasCovert = false;
                for (String filePath : selectedPaths) {
                    if (FileExistence.exists(targetPath + File.separator + FileFormatUtils.getFileName(filePath))) {
                        hasCovert = true;
                        break;
                    }
                }
                if (hasCovert) {
                    showCovertDialog(isMoveOper, targetPath);
                } else {
                    if (isMoveOper) {
                        mPresenter.moveFiles(selectedPaths, targetPath);
                    } else {
                        mPresenter.copyFiles(selectedPaths, targetPath);
                    }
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
     * Delete confirmation showing the selection count. The parameter shadows the field, and
     * confirm deletes exactly the list that was passed in.
     */
    public final void showDeleteDialog(List<String> selectedPaths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_del_file),
                    null,
                    null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent(getString(R.string.toast_del_file_length, "" + selectedPaths.size()));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                mPresenter.deleteFiles(selectedPaths);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * One dialog serves both new folder and rename. Rename pre-fills the base name without its
     * extension. The duplicate check compares against fileList, adding back the original extension
     * for files. Example: renaming /z/a.zip to "b" compares against "b.zip". A match on the same
     * path does not count, so keeping the old name passes the check.
     */
    public final void showNewFolderOrRenameDialog(boolean isNewFolder, String path) {
        if (newFolderDialog == null) {
            newFolderDialog = new InputDialog(getActivity(), getString(R.string.dialog_title_newfolder),
                    null, null);
        }

        final MyXeditText input = newFolderDialog.getInput();
        if (isNewFolder) {
            newFolderDialog.setTitle(getString(R.string.dialog_title_newfolder));
            input.setHint(getString(R.string.edit_hit_def));
        } else {
            newFolderDialog.setTitle(getString(R.string.dialog_title_rename));
            input.setText(FileFormatUtils.getBaseName(new File(path).getName()));
        }
        input.setFilters(AlertHelper.createNameFilters());
        newFolderDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String newName = input.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                for (int i = 0; i < fileList.size(); i++) {
                    // 新建文件夹时没有原路径，只比较名称
                    String targetName = isNewFolder ? newName
                            : newName + (new File(path).isDirectory() || TextUtils.isEmpty(FileFormatUtils.getExtension(path)) ? "" : ("." + FileFormatUtils.getExtension(path)));
                    if (fileList.get(i).getName().equals(targetName)) {
                        if (isNewFolder || !path.equals(fileList.get(i).getPath())) {
                            if (isNewFolder) {
                                ToastUtils.showToast(getString(R.string.toast_foldername_repetition));
                            } else {
                                ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                            }
                            return;
                        }
                    }
                }
                newFolderDialog.dismiss();
                if (isNewFolder) {
                    // The new folder is created inside the folder currently shown.
                    FileUtils.createOrExistsDir(currentPath + File.separator + newName);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    boolean renamed;
                    if (new File(path).isDirectory()) {
                        // Folders are renamed with the name as typed, while files keep their
                        // original extension when they have one.
                        renamed = FileUtils.rename(path, newName);
                    } else {
                        renamed = FileUtils.rename(path, TextUtils.isEmpty(FileFormatUtils.getExtension(path)) ? newName : newName + "." + FileFormatUtils.getExtension(path));
                    }
                    if (renamed) {
                        showToast(getString(R.string.toast_rename_suc));
                    } else {
                        showToast(getString(R.string.toast_rename_fail));
                    }
                }

                newFolderDialog.dismiss();
                // After creating or renaming, the current folder is reloaded and edit mode is
                // left.
                loadDirectory(currentPath);
                resetEditState();
            }

            @Override
            public void onCancel() {
                newFolderDialog.dismiss();
            }
        });
        newFolderDialog.show();

    }

    /**
     * Per-row menu opened from the more icon. Delete, move and copy go to the presenter, a rename
     * reloads the folder after 200 ms, and dismissing the menu clears the row highlight. The popup
     * is positioned against the tapped icon.
     */
    public final void showFileMenu(FileBean file, View anchor) {
        if (fileManagerPop == null) {
            fileManagerPop = new FileManagerPop((BaseActivity) getActivity());
        }
        fileManagerPop.showSingleFileActions(file, "压缩列表");
        fileManagerPop.setListener(new FileManagerPop.FileOperationListener() {
            @Override
            public void onDelete(List<String> paths) {
                mPresenter.deleteFiles(paths);
            }


            @Override
            public void onMove(List<String> paths, String targetPath) {
                mPresenter.moveFiles(paths, targetPath);
            }

            @Override
            public void onCopy(List<String> paths, String targetPath) {
                mPresenter.copyFiles(paths, targetPath);
            }

            @Override
            public void onRename(String newName) {
                zipOrUnzipText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadDirectory(currentPath);
                    }
                }, 200L);
            }

            @Override
            public void onDismiss() {
                fileAdapter.setSelectedPosition(-1);
            }
        });
        fileManagerPop.setPopupGravity(Gravity.BOTTOM);
        fileManagerPop.adjustPopupOffset(anchor);
        fileManagerPop.showPopupWindow(anchor);
    }


}
