/*
 * Shows a breadcrumb-navigated file list that starts at the internal image-compression folder.
 * Users can open, select, copy, move, delete and rename its entries, and can start a new
 * compression by picking up to 30 gallery images and handing their paths to
 * AiMultiCompressActivity. Navigation runs through loadFolder, which records currentPath and asks
 * FileManagePresenter for a listing; the presenter answers through the FileContract.FileView
 * callbacks such as showFiles, showCopyFiles and showDelFile. The adapters share pathList and
 * fileList with this fragment, and selectedPaths is also handed to FileOpController. Edit mode is
 * entered by clickEditBtn and left by canselResetView, and both mirror the change to the parent
 * ZipPageV2Fragment and to PicCompressActivity. initView must run before initEventAndData, because
 * the initial breadcrumb is added through pathAdapter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import cn.misatix.file.manager.ui.activity.PicCompressActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerPicOpView;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;

import app.dialog.InputDialog;
import app.dialog.ShareFolderDialog;

import picker.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.MediaTypes;


import contract.FileContract;

import app.files.FileIcons;
import app.files.FileFormatUtils;
import app.files.FileOpenUtils;
import app.files.DocumentFiles;
import app.files.FileExistence;
import app.files.ToastUtils;
import app.files.ListUtils;
import app.files.EventTracker;
import app.files.AlertHelper;
import app.files.AppUtils;

import app.main.FileManagePresenter;

import file.picker.FileOpController;

import app.config.MediaPreviewUtils;

import app.config2.ConfigManager;

import app.storage.StoragePaths;
import app.storage.AppConfig;


import bus.RxBus;

import bean.FilePathItem;

import res.R;

public class PicCompressFragment extends BaseFragment<FileManagePresenter> implements FileContract.FileView, TargetCategoryPopup.CategoryListener, View.OnClickListener {
    /**
     * Request code for the gallery picker started in startPicCompress; onActivityResult only turns
     * results with this code into a compression batch.
     */
    public static final int REQUEST_CODE_PICK_MEDIA = 9527;
    /**
     * Request code for the folder-tree grant started from the permission dialog; its result stores
     * the URI permission and retries startPicCompress.
     */
    public static final int REQUEST_CODE_PICK_TREE_URI = 1001;

    /**
     * Created on first use in showDetailPopup and reused afterwards.
     */
    public FileDetailPopup detailPopup;
    /**
     * When true, startPicCompress opens ImageOrVideoFileActivity instead of the gallery picker. It
     * starts false and nothing in this class sets it.
     */
    public boolean fromHomeMenu = false;
    /**
     * Written only by clickEditBtn (true) and canselResetView (false); isEditMode reports it to
     * callers.
     */
    public boolean editMode;

    public LinearLayout pathLayout;
    public RecyclerView pathRecyclerView;
    public FileManagerPathAdapter pathAdapter;
    public RecyclerView fileRecyclerView;
    public FileManagerAdapter fileAdapter;
    public FileManagerPicOpView opView;
    public View emptyView;
    public View zipButton;
    public RelativeLayout compressLayout;
    public TextView emptyHintText;
    public LinearLayout longClickHintLayout;

    public NavMorePopup navMorePopup;
    public NavSortPopup navSortPopup;
    public OpMorePopup opMorePopup;
    public FileManagerPop managerPop;
    public TargetCategoryPopup categoryPopup;
    public TargetFolderPopup folderPopup;

    /**
     * Folder whose contents are shown. loadFolder sets it; refreshCurrentFolder, the new-folder
     * dialog and the rename callbacks read it back.
     */
    public String currentPath;
    /**
     * Last listing delivered to showFiles, replaced by reference there. The rename dialog checks
     * it for duplicate names, and initRecycleView hands the initial empty list to the file
     * adapter.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Backing list of pathAdapter (passed in initRecycleView), so clearing or refilling it changes
     * the breadcrumb bar directly.
     */
    public List<FilePathItem> pathList = new ArrayList<>();
    /**
     * Paths of the checked rows. The same list object is handed to FileOpController.bind, so it is
     * only changed in place with add, remove, clear and addAll, never reassigned.
     */
    public List<String> selectedPaths = new ArrayList<>();

    public BaseHitDialog deleteDialog;
    public InputDialog folderEditDialog;
    public InputPasswordDialog passwordDialog;

    /**
     * View that asked for compression while storage access was still missing; it is replayed into
     * startPicCompress once access is granted or declined.
     */
    public View pendingView;
    public BaseHitDialog covertDialog;
    public BaseHitDialog copyMoveDialog;
    public ShareFolderDialog permissionDialog;

    public static PicCompressFragment newInstance() {
        return new PicCompressFragment();
    }

    /**
     * handle path navigation click
     */
    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The last breadcrumb is the folder already shown, so tapping it does nothing.
        if (position == adapter.getItemCount() - 1) {
            return;
        }
        exitEditMode();
        loadFolder(pathAdapter.getItem(position).getPath());
        fileAdapter.setShowNewestTag(true);
        // Trims the breadcrumbs after the tapped one. For example, with 4 items and a tap on
        // position 1, 4 - 1 - 1 = 2 removals leave items 0 and 1.
        int removeNum = adapter.getItemCount() - position - 1;
        for (int k = 0; k < removeNum; k++) {
            pathAdapter.removeLast();
        }
        // The compress banner shows only while the breadcrumb holds just its root entry; any
        // deeper folder hides it.
        compressLayout.setVisibility(pathAdapter.getData().size() >= 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * handle file item click
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = (FileBean) adapter.getItem(position);
        // Only rows whose view type is 2 react to taps; items of any other view type are ignored.
        if (adapter.getItemViewType(position) == 2) {
            if (item.getFileType() == "directory") {
                // In edit mode a folder tap toggles selection; otherwise it descends into the
                // folder and pushes a breadcrumb for it.
                if (fileAdapter.isEditMode()) {
                    singleSelec(item, position);
                } else {
                    currentPath = item.getPath();
                    loadFolder(currentPath);
                    addPathItem(item.getName(), item.getPath());
                    fileAdapter.setShowNewestTag(false);
                    compressLayout.setVisibility(pathAdapter.getData().size() >= 2 ? View.GONE : View.VISIBLE);
                }
            } else {
                // Files dispatch by their type string: archives go to the presenter's zip preview,
                // images to the image viewer, videos to the player, and anything else to the
                // system opener.
                if (fileAdapter.isEditMode()) {
                    singleSelec(item, position);
                } else if (item.getFileType() == "archive") {
                    mPresenter.openZipPreview(item.getPath(), ComfirUnzipActivity.class.getName());
                } else if (item.getFileType() == "image") {
                    FileOpenUtils.openImage(getActivity(), item, 111);
                } else if (item.getFileType() == "video") {
                    MediaPreviewUtils.playVideo((BaseActivity) getActivity(), item.getPath(), 1);
                } else {
                    FileOpenUtils.openFile(getActivity(), new File(item.getPath()));
                }
            }
        }
    }

    /**
     * handle file item long click
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // A long press enters edit mode only once; afterwards it changes nothing. The parent
        // fragment and the host activity are switched too, so their toolbars match.
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
            ZipPageV2Fragment fragment = (ZipPageV2Fragment) getParentFragment();
            if (fragment != null) {
                fragment.setEditMode(true);
            }
            FragmentActivity activity = getActivity();
            if (activity instanceof PicCompressActivity) {
                ((PicCompressActivity) activity).setEditMode(true);
            }
        }
        return false;
    }

    /**
     * handle file child item click
     */
    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = fileAdapter.getItem(position);
        // The check icon toggles selection. The more icon opens the per-file popup and highlights
        // the row; the popup's onDismiss clears the highlight with -1.
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(fileBean, position);
        } else if (view.getId() == R.id.iv_item_more) {
            showFileMorePopup(fileAdapter.getItem(position), view);
            fileAdapter.setSelectedPosition(position);
        }
    }

    /**
     * refresh dir
     */
    private void refreshCurrentFolder() {
        // Unlike loadFolder, this asks the presenter for loadFiles on the current path and leaves
        // currentPath unchanged.
        mPresenter.loadFiles(new File(currentPath));
    }

    /** A compression finished (PicCompressUpdateEvent): its picture joins the list. */
    @Override
    public void refreshPicCompressList() {
        refreshCurrentFolder();
    }

    /**
     * Partial exit: it hides the operation bar, ends adapter edit mode, shows the main bottom tab
     * again over RxBus and drops the selection. It leaves editMode, zipButton and the parent
     * untouched; canselResetView does the full reset.
     */
    public final void exitEditMode() {
        opView.setVisibility(View.GONE);
        fileAdapter.exitEditMode();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    /**
     * Appends a breadcrumb and scrolls the horizontal path bar toward its end so the new entry is
     * visible.
     */
    public final void addPathItem(String name, String path) {
        FilePathItem filePathItem = new FilePathItem();
        filePathItem.setName(name);
        filePathItem.setPath(path);
        pathAdapter.addPath(filePathItem);
        pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    public void onCompressFolderClick() {
        // Returns to the compression folder and rebuilds the breadcrumb as a single root entry.
        // pathList is the adapter's own data, so clearing it empties the bar before the root is
        // re-added.
        currentPath = StoragePaths.INTERNAL_IMAGE_COMPRESS_DIR;
        loadFolder(currentPath);
        pathList.clear();
        addPathItem("图片压缩", StoragePaths.INTERNAL_IMAGE_COMPRESS_DIR);
    }

    @Override
    public void openImageFiles() {
        // Opens the image browser with the first argument 5 and the flag true; startPicCompress
        // passes the same 5 with false.
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(5, true));
    }

    @Override
    public void openWeChatFiles() {
        MediaPreviewUtils.openScanPage((BaseActivity) getActivity(), Arrays.asList(AppConfig.WECHAT_SCAN_DIRS), "微信文件");
    }

    @Override
    public void openBaiduFiles() {
        MediaPreviewUtils.openScanPage((BaseActivity) getActivity(), Arrays.asList(AppConfig.BAIDU_SCAN_DIRS), "百度网盘");
    }

    public void showZipResult(String zipPath) {

    }

    /**
     * The popup is built once, but its listener is replaced on every call so the callbacks reach
     * this fragment's presenter and currentPath.
     */
    public final void showFileMorePopup(FileBean fileBean, View view) {
        if (managerPop == null) {
            managerPop = new FileManagerPop((BaseActivity) getActivity());
        }
        managerPop.showSingleFileActions(fileBean, "压缩图片列表");
        managerPop.setListener(new FileManagerPop.FileOperationListener() {
            @Override
            public void onMove(List<String> paths, String targetFolder) {
                mPresenter.moveFiles(paths, targetFolder);
            }

            @Override
            public void onCopy(List<String> paths, String targetFolder) {
                mPresenter.copyFiles(paths, targetFolder);
            }

            @Override
            public void onDelete(List<String> paths) {
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onRename(String newPath) {
                // The reload after a rename is posted through emptyHintText's message queue and
                // runs 200 ms later on the UI thread.
                emptyHintText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFolder(currentPath);
                    }
                }, 200);
            }

            @Override
            public void onDismiss() {
                fileAdapter.setSelectedPosition(-1);
            }
        });
        managerPop.setPopupGravity(Gravity.BOTTOM);
        managerPop.adjustPopupOffset(view);
        managerPop.showPopupWindow(view);
    }

    public void onOtherCategoryClick() {

    }

    /**
     * Full reset of edit mode. It is also called from showFiles, so every folder load ends edit
     * mode and clears the selection. The compress banner comes back only at the root breadcrumb
     * (size under 2).
     */
    public final void canselResetView() {
        editMode = false;
        opView.setVisibility(View.GONE);
        zipButton.setVisibility(View.VISIBLE);
        if (compressLayout != null) {
            compressLayout.setVisibility(pathAdapter.getData().size() < 2 ? View.VISIBLE : View.GONE);
        }
        fileAdapter.setEditMode(false);
        fileAdapter.clearSelection();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
        updateLongClickHit();
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ZipPageV2Fragment) {
            ((ZipPageV2Fragment) parentFragment).exitEditMode();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof PicCompressActivity) {
            ((PicCompressActivity) activity).setEditMode(false);
        }
    }

    /**
     * The dialog is created once, but its text is set again on each call because isMove may differ
     * between calls.
     */
    public final void showCopyOrMoveDialog(final boolean isMove, final String targetPath) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                copyMoveDialog.dismiss();
                // folderPopup is non-null here, because this dialog is reached only through the
                // target-folder popup's selection callback.
                folderPopup.dismiss();
                // 依次检查目标目录中是否有重名文件，有重名先确认是否覆盖
                for (String s : selectedPaths) {
                    String fileName = FileFormatUtils.getFileName(s);
                    if (FileExistence.exists(targetPath + File.separator + fileName)) {
                        showCovertConfirmDialog(isMove, targetPath);
                        return;
                    }
                }
                // A copy also switches currentPath and the breadcrumb stack to the target folder;
                // a move leaves the view where it is.
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                    currentPath = targetPath;
                    buildPathStack(targetPath);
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
     * Confirming here runs the same move or copy as the first dialog, without any further name
     * check, so existing files in the target may be overwritten.
     */
    public final void showCovertConfirmDialog(final boolean isMove, final String targetPath) {
        if (covertDialog == null) {
            covertDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert), getString(R.string.cancel), getString(R.string.sure));
        }
        covertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                covertDialog.dismiss();
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                    currentPath = targetPath;
                    buildPathStack(targetPath);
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
     * Created once; the listener is re-set on every show, so sort, edit and new-folder all act on
     * this fragment.
     */
    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            navMorePopup.setExtraVisible(false);
        }
        navMorePopup.setNavMoreListener(new NavMorePopup.NavMoreListener() {
            @Override
            public void onSort() {
                showNavSortPopup();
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
        navMorePopup.showPopupWindow();
    }

    public final void showNavSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(getActivity());
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackgroundColor(0);
        }
        // Each option only moves the popup's indicator (type 1, name 2, size 3, time 4); this
        // listener does not touch fileList.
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

    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
            opMorePopup.setEditItemsEnabled(false);
        }
        // Single-item actions are enabled only when exactly one path is selected.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setEditItemsEnabled(true);
        } else {
            opMorePopup.setEditItemsEnabled(false);
        }
        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onCopy() {
                // Copy and move need at least one selection; rename and details below need exactly
                // one.
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showTargetFolderPopup(false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showTargetFolderPopup(true);
            }

            @Override
            public void onRename() {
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

            @Override
            public void onPathView() {
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                    return;
                }
                showDetailPopup(selectedPaths.get(0));
            }

            @Override
            public void onRenameSuffix() {

            }

            @Override
            public void onExport() {

            }

            @Override
            public void onSaveGallery() {

            }
        });
        opMorePopup.showPopupWindow(opView);
    }

    public final void showDetailPopup(String filePath) {
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(getActivity());
            detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Every entry, file or folder, gets the common folder icon, plus the detail text from
        // FileIcons.getDetail.
        detailPopup.bindFile(filePath, R.mipmap.common_folder, FileIcons.getDetail(filePath));
        detailPopup.showPopupWindow();
    }

    public final void showCategoryPopup() {
        if (categoryPopup == null) {
            categoryPopup = new TargetCategoryPopup(getActivity());
            // This fragment registers itself as the TargetCategoryPopup.CategoryListener.
            categoryPopup.setListener(this);
        }
        categoryPopup.showPopupWindow();
    }

    /**
     * operType true means move and false means copy; it is passed on as isMove.
     */
    public final void showTargetFolderPopup(boolean operType) {
        if (folderPopup == null) {
            folderPopup = new TargetFolderPopup(getActivity());
            folderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // resetPath runs on every show, and the listener is re-created so it captures this call's
        // operType.
        folderPopup.resetPath();
        folderPopup.setSubmitText(operType);
        folderPopup.setPathSelectListener(new TargetFolderPopup.PathSelectListener() {
            @Override
            public void onPathSelected(String targetPath) {
                onTargetFolderSelected(operType, targetPath);
            }
        });
        folderPopup.showPopupWindow();
    }

    private void onTargetFolderSelected(boolean operType, String targetPath) {
        showCopyOrMoveDialog(operType, targetPath);
    }

    @Override
    public void openVideoFiles() {
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(6, true));
    }

    /**
     * Enters edit mode. It hides the main bottom tab over RxBus, the zip button, the compress
     * banner and the long-click hint, and shows the operation bar.
     */
    public final void clickEditBtn() {
        editMode = true;
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(false));
        zipButton.setVisibility(View.GONE);
        if (compressLayout != null) {
            compressLayout.setVisibility(View.GONE);
        }
        longClickHintLayout.setVisibility(View.GONE);
    }

    @Override
    public void openAudioSearch() {
        MediaPreviewUtils.openAudioScanPage((BaseActivity) getActivity(), new ArrayList<>(), "音频深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void openDocumentSearch() {
        MediaPreviewUtils.openDocumentScanPage((BaseActivity) getActivity(), new ArrayList<>(), "文档深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void showFileManager() {
        startActivity(FileManagerActivity.class, FileManagerActivity.getAddZipBundle(true));
    }

    @Override
    public void openQqFiles() {
        MediaPreviewUtils.openScanPage((BaseActivity) getActivity(), Arrays.asList(AppConfig.QQ_SCAN_DIRS), "QQ/TIM文件");
    }

    @Override
    public void onPrepare() {

    }

    /**
     * 返回上一级目录
     */
    public void navigateUpPath() {
        // Only works when there is more than the root breadcrumb. Example: [root, A, B] becomes
        // [root, A], and then A is loaded.
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLast();
            FilePathItem lastItem = pathAdapter.getItem(pathAdapter.getData().size() - 1);
            loadFolder(lastItem.getPath());
            fileAdapter.setShowNewestTag(true);
        }
    }

    /**
     * The adapter decides which rows count as selected. selectedPaths is then refilled in place
     * from the adapter, so FileOpController keeps seeing the same list.
     */
    public void syncSelectionWithAdapter(boolean isAllSelec) {
        if (isAllSelec) {
            fileAdapter.selectAll();
        } else {
            fileAdapter.deselectAll();
        }
        selectedPaths.clear();
        selectedPaths.addAll(fileAdapter.getSelectedPaths());
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Routes through the same two methods as the UI, so external callers also get the side effects
     * on the parent and the activity.
     */
    public void setEditMode(boolean editMode) {
        if (editMode) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    public final void startPicCompress(final View view) {
        // From the home menu it opens the image browser and logs two analytics events. Otherwise
        // it opens the gallery for at most 30 images, and the result arrives in onActivityResult
        // under REQUEST_CODE_PICK_MEDIA.
        if (fromHomeMenu) {
            startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(5, false));
            MobclickAgent.onEvent(getActivity(), "home_menu_pic");
            EventTracker.onEvent(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName","图片压缩");
        } else {
            PhotoPicker.create(getActivity()).openGallery(MediaTypes.image()).maxSelect(30).forResult(REQUEST_CODE_PICK_MEDIA);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without an Intent end here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_PICK_TREE_URI) {
            Uri uri = data.getData();
            if (uri == null) return;
            if (pendingView == null) return;
            // Persists only the read and write bits actually present in the returned flags,
            // because takePersistableUriPermission accepts only grant flags that came with the
            // Intent.
            getActivity().getContentResolver().takePersistableUriPermission(uri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            if (pendingView != null) {
                startPicCompress(pendingView);
            }
            return;
        }
        // For any other request code selectList stays null, and the method returns at the empty
        // check.
        List<LocalMedia> selectList = null;
        if (requestCode == REQUEST_CODE_PICK_MEDIA) {
            selectList = PhotoPicker.obtainSelectedMedia(data);
        }
        if (selectList == null || selectList.isEmpty()) {
            return;
        }
        ArrayList<String> mlist = new ArrayList<>();
        for (LocalMedia item : selectList) {
            mlist.add(item.getPath());
        }
        Bundle bundle = new Bundle();
        if (requestCode == REQUEST_CODE_PICK_MEDIA) {
            // The picked file paths reach AiMultiCompressActivity under the bundle key
            // "BITCH_PHOTO_INFO".
            bundle.putStringArrayList("BITCH_PHOTO_INFO", mlist);
            startActivity(AiMultiCompressActivity.class, bundle);
        }
    }

    public final void buildPathStack(String targetPath) {
        pathList.clear();
        File targetFile = new File(targetPath);

        // Walks up the tree while the parent exists, inserting each step at the front. For
        // /storage/emulated/0/Pictures this yields /storage, /storage/emulated,
        // /storage/emulated/0 and .../Pictures; the filesystem root itself is not added.
        while (targetFile.getParentFile() != null && targetFile.getParentFile().exists()) {
            FilePathItem pathItem = new FilePathItem();
            pathItem.setName(targetFile.getName());
            pathItem.setPath(targetFile.getPath());
            pathList.add(0, pathItem);
            targetFile = targetFile.getParentFile();
        }
        String homePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilePathItem homePathItem = new FilePathItem();
        homePathItem.setName(getString(R.string.home_sd));
        homePathItem.setPath(homePath);
        // indexOf relies on FilePathItem equality. If the home entry matches at index 2, entries 0
        // to 2 are removed; if nothing matches, index is -1 and no entry is removed.
        int index = pathList.indexOf(homePathItem);
        for (int i = 0; i <= index; i++) {
            pathList.remove(0);
        }
        // The home entry always becomes the first breadcrumb, labelled with the home_sd string.
        pathList.add(0, homePathItem);

        pathAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDelFile() {
        // Selection ends at once; the reload and full reset run 100 ms later, posted through the
        // file list's message queue.
        exitEditMode();
        fileRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFolder(currentPath);
                canselResetView();
            }
        }, 100);
    }

    public final void showDeleteConfirmDialog(final List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        // The dialog is created once; its content shows the number of paths about to be deleted.
        deleteDialog.setContent(getString(R.string.toast_del_file_length, paths.size() + ""));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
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

    public final void showNewFolderOrRenameDialog(final boolean isNewFolder, final String path) {
        if (folderEditDialog == null) {
            folderEditDialog = new InputDialog(getActivity(), getString(R.string.dialog_title_newfolder), null, null);
        }
        final MyXeditText input = folderEditDialog.getInput();
        if (isNewFolder) {
            folderEditDialog.setTitle(getString(R.string.dialog_title_newfolder));
            input.setHint(getString(R.string.edit_hit_def));
        } else {
            folderEditDialog.setTitle(getString(R.string.dialog_title_rename));
            // For a rename the field is prefilled with the current name without its extension, and
            // the extension is added back on confirm.
            input.setText(FileFormatUtils.getNameWithoutExtension(new File(path).getName()));
        }
        input.setFilters(AlertHelper.getFileNameFilters());
        folderEditDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String filename = input.getText().toString().trim();
                if (TextUtils.isEmpty(filename)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                for (int i = 0; i < fileList.size(); i++) {
                    // A name clashes when it matches an entry in fileList. Files are compared with
                    // their original extension, e.g. "b" against "b.jpg" when renaming /d/a.jpg;
                    // folders and new folders use the bare name. With isNewFolder true, the null
                    // path is never used, because || stops evaluating first.
                    if (fileList.get(i).getName().equals(filename + (isNewFolder || new File(path).isDirectory() ? "" : ("." + FileFormatUtils.getExtension(path))))) {
                        // During a rename, matching the entry's own path is allowed, so keeping
                        // the same name is not reported as a duplicate.
                        if (isNewFolder || !path.equals(fileList.get(i).getPath())) {
                            if (isNewFolder) {
                                ToastUtils.show(getString(R.string.toast_foldername_repetition));
                            } else {
                                ToastUtils.show(getString(R.string.toast_filename_repetition));
                            }
                            return;
                        }
                    }
                }
                folderEditDialog.dismiss();
                if (isNewFolder) {
                    // The new folder is created inside currentPath; an existing folder of that
                    // name is accepted as it is.
                    FileUtils.createOrExistsDir(currentPath + File.separator + filename);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    if (new File(path).isDirectory()) {
                        FileUtils.rename(path, filename);
                    } else {
                        FileUtils.rename(path, filename + "." + FileFormatUtils.getExtension(path));
                    }
                    showToast(getString(R.string.toast_rename_suc));
                }
                folderEditDialog.dismiss();
                // After either action the current folder is listed again and the selection is
                // dropped.
                loadFolder(currentPath);
                exitEditMode();
            }

            @Override
            public void onCancel() {
                folderEditDialog.dismiss();
            }
        });
        folderEditDialog.show();
    }

    /**
     * Records the folder first, so later refreshes and dialogs use it, then asks the presenter for
     * a filtered listing with the flag true; the result comes back through showFiles.
     */
    public void loadFolder(String folderPath) {
        currentPath = folderPath;
        mPresenter.loadFilteredFiles(new File(folderPath), true);
    }

    @Override
    public void showFiles(List<FileBean> fileList) {
        // The adapter receives this same list object, so later reads of fileList match what is on
        // screen.
        this.fileList = fileList;
        canselResetView();
        fileAdapter.setNewInstance(fileList);
        fileRecyclerView.scrollToPosition(0);
        // An empty listing shows the empty view and hides the long-press hint; otherwise the hint
        // follows updateLongClickHit.
        if (ListUtils.isNullOrEmpty(this.fileList)) {
            emptyView.setVisibility(View.VISIBLE);
            longClickHintLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            updateLongClickHit();
        }
    }

    @Override
    public void showCopyFiles(List<String> destPaths) {
        // Each destination file is announced to the media scanner, then the file manager opens at
        // the parent folder of the first destination.
        for (String value : destPaths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(value))));
        }
        canselResetView();
        startActivity(FileManagerActivity.class, FileManagerActivity.getFolderBundle(new File(destPaths.get(0)).getParent()));
    }

    @Override
    public void showMoveFiles(List<String> destPaths) {
        // After the scanner broadcasts and the reset, the current folder is reloaded 100 ms later
        // through the zip button's message queue.
        for (String value : destPaths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(value))));
        }
        canselResetView();
        zipButton.postDelayed(() -> refreshCurrentFolder(), 100);
    }

    @Override
    public void initEventAndData() {
        // Starts at the compression folder with a single root breadcrumb; addPathItem needs
        // pathAdapter, which initView creates.
        currentPath = StoragePaths.INTERNAL_IMAGE_COMPRESS_DIR;
        loadFolder(currentPath);
        addPathItem("图片压缩", currentPath);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        pathLayout = rootView.findViewById(R.id.ll_path);
        pathRecyclerView = rootView.findViewById(R.id.recycler_view_path);
        fileRecyclerView = rootView.findViewById(R.id.recycler_view_file);
        opView = rootView.findViewById(R.id.fileManagerOpView);
        emptyView = rootView.findViewById(R.id.ll_empty);
        zipButton = rootView.findViewById(R.id.btn_zip);
        longClickHintLayout = rootView.findViewById(R.id.ll_hit_longclick);
        emptyHintText = rootView.findViewById(R.id.tv_empty_hit);
        compressLayout = rootView.findViewById(R.id.rl_compress);

        // The zip button and the zip-or-unzip text share one handler in onClick.
        rootView.findViewById(R.id.btn_zip).setOnClickListener(this);
        rootView.findViewById(R.id.tv_zip_or_unzip).setOnClickListener(this);
        zipButton.setVisibility(View.VISIBLE);
        initRecycleView();
        opView.setScheme(3);
        // The operation bar gets the same selectedPaths list. Its move, copy and delete go to the
        // presenter, and a rename reloads the folder and ends edit mode.
        FileOpController.getInstance().bind((BaseActivity) getActivity(), opView, selectedPaths, new FileOpController.OpCallback() {
            @Override
            public void onMove(List<String> paths, String targetPath) {
                mPresenter.moveFiles(paths, targetPath);
            }

            @Override
            public void onCopy(List<String> paths, String targetPath) {
                mPresenter.copyFiles(paths, targetPath);
            }

            @Override
            public void onDelete(List<String> paths) {
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onRename(String newPath) {
                loadFolder(currentPath);
                exitEditMode();
            }
        }, true);

        emptyHintText.setText("暂无数据~\n\n本功能主要针对单张图片的\n分辨率、尺寸/KB大小、品质压缩等处理");
    }

    @Override
    public void inject() {
        // The presenter is created only if none was set before.
        if (mPresenter == null) {
            mPresenter = new FileManagePresenter();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pic_compress;
    }

    @Override
    public void showNeedPsd(String path) {
        showPsdDialog(path);
    }

    public final void showPsdDialog(final String path) {
        if (passwordDialog == null) {
            passwordDialog = new InputPasswordDialog(getActivity());
        }
        // The input is cleared on every show. The password is read from the field rather than from
        // the callback argument, and a blank value is refused with a toast.
        final MyXeditText passwordInput = passwordDialog.getPasswordInput();
        passwordInput.setText("");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        passwordInput.setShowPwd(true);
        passwordDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {
                String psd = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(psd)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismissDialog();
                mPresenter.previewZipWithClassname(path, psd);
            }
        });
        passwordDialog.show();
    }

    @Override
    public void showTmpUnZipSuc(String unzipFile, String filePath, boolean needPsd) {
        // The preview activity receives the temporary unzip location, the source path and whether
        // a password was needed, under the three keys below.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", unzipFile);
        bundle.putString("key_tmp_unzip_path", filePath);
        bundle.putBoolean("key_is_need_psd", needPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void showRegisteReadWritePermissionErro(View clickView) {

    }

    @Override
    public void showRegisteReadWritePermissionSucc(View clickView) {
        // onClick sends the clicked view to presenter.handleStoragePermission; this success
        // callback then starts compression with that view.
        startPicCompress(clickView);
    }

    public final void initRecycleView() {
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The breadcrumb adapter shares pathList, so buildPathStack only has to notify it after
        // rebuilding the list.
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> {
            onPathItemClick(adapter, view, position);
        });

        fileAdapter = new FileManagerAdapter(fileList);
        // A 120 dp footer is appended below the file rows.
        fileAdapter.addFooterView(AlertHelper.createFooterView(getActivity(), AppUtils.dpToPx(120f)));
        fileAdapter.setShowNewestTag(true);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> {
            onFileItemClick(adapter, view, position);
        });
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            return onFileItemLongClick(adapter, view, position);
        });
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onFileChildClick(adapter, view, position);
        });
    }

    /**
     * The selection flag is flipped, the row is redrawn through replaceItem, and selectedPaths is
     * updated from the old state. Example: an unselected row becomes selected and its path is
     * added.
     */
    public final void singleSelec(FileBean fileBean, int position) {
        boolean isSelec = fileBean.isSelect();
        fileBean.setSelect(!isSelec);
        fileAdapter.replaceItem(position, fileBean);

        if (isSelec) {
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }
    }

    public final void requestPermissionThenCompress(final View v) {
        // With folder access already present, compression starts at once; otherwise the view is
        // kept in pendingView for the permission flow.
        if (DocumentFiles.hasFolderAccess(getActivity())) {
            startPicCompress(v);
        } else {
            pendingView = v;
            requestStoragePermission();
        }
    }

    public final void requestStoragePermission() {
        // Three outcomes: with full storage access compression starts at once; when a folder grant
        // is needed a dialog asks for it; otherwise compression starts anyway.
        if (FileOpenUtils.hasFullStorageAccess()) {
            startPicCompress(pendingView);
        } else {
            if (FileOpenUtils.needsFolderGrant()) {
                if (permissionDialog == null) {
                    // Confirm opens the tree picker, whose result returns under
                    // REQUEST_CODE_PICK_TREE_URI; cancel dismisses the dialog and starts
                    // compression without the grant.
                    permissionDialog = new ShareFolderDialog(getActivity(), new ShareFolderDialog.OnActionListener() {
                        @Override
                        public void onConfirm() {
                            DocumentFiles.requestFolderAccess(getActivity(), REQUEST_CODE_PICK_TREE_URI);
                        }

                        @Override
                        public void onCancel() {
                            permissionDialog.dismiss2();
                            startPicCompress(pendingView);
                        }
                    });
                }
                permissionDialog.show();
            } else {
                startPicCompress(pendingView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Quick repeat taps are dropped before any permission check or analytics event.
        if (isFastRepeatClick()) {
            return;
        }
        if (v.getId() == R.id.btn_zip || v.getId() == R.id.tv_zip_or_unzip) {
            mPresenter.handleStoragePermission(v);
            EventTracker.onEvent(getActivity(), "Um_Event_PhotoZipClick", "Um_Key_ClickPosition","压缩-"+"图片压缩");
        }
    }

    /**
     * 长按提示层处理
     */
    public void updateLongClickHit() {
        if (longClickHintLayout == null) {
            return;
        }
        // The stored flag "long_click_hit_zip" defaults to 0; the hint shows only while it is 0
        // and the adapter holds rows.
        int showHit = (Integer) ConfigManager.get("long_click_hit_zip", 0);
        ((TextView) longClickHintLayout.findViewById(R.id.tv_hit_longclick)).setText("长按可开启多选批量操作模式");
        if (showHit == 0 && !ListUtils.isNullOrEmpty(fileAdapter.getData())) {
            longClickHintLayout.setVisibility(View.VISIBLE);
        } else {
            longClickHintLayout.setVisibility(View.GONE);
        }
        longClickHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the hint hides it, stores 1 so it stays hidden in later sessions, and
                // asks a ZipPageV2Fragment parent to refresh its own hint.
                longClickHintLayout.setVisibility(View.GONE);
                ConfigManager.put("long_click_hit_zip", 1);
                Fragment parentFragment = getParentFragment();
                if (parentFragment == null || !(parentFragment instanceof ZipPageV2Fragment)) {
                    return;
                }
                ((ZipPageV2Fragment) parentFragment).updateLongClickHit();
            }
        });
    }

}
