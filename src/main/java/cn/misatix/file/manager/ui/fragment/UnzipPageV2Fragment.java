/*
 * Runs the unzip tab: a horizontal breadcrumb bar over a file list rooted at
 * StoragePaths.UNZIP_DIR, with each listing requested from ZipListPresenter. Navigation methods
 * update curFolderPath and the crumbs, then call navigateToFolder; the presenter answers through
 * the view callbacks showFileList, showDelFile, showCopyFiles, showMoveFiles and showTmpUnZipSuc.
 * Edit mode is entered by clickEditBtn and left by canselResetView or resetToNormalMode. It swaps
 * the nav bars, shows the operation bar, hides the bottom tab through RxBus events, and fills
 * selectedPaths, which FileOpController and the popups read. The unzip buttons start a permission
 * check, and its success path can detour through a document-tree grant via pendingView and
 * onActivityResult before the file picker opens.
 */
package cn.misatix.file.manager.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileManagerPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import app.dialog.AudioPreviewDialog;
import app.dialog.InputDialog;
import app.dialog.ShareFolderDialog;
import app.storage.StoragePaths;
import app.config.AppConfig;
import app.config.MediaPreviewUtils;
import app.config2.ConfigManager;
import app.files.AlertHelper;
import app.files.AppUtils;
import app.files.DocumentFiles;
import app.files.EventTracker;
import app.files.FileExistence;
import app.files.FileFormatUtils;
import app.files.FileIcons;
import app.files.FileOpenUtils;
import app.files.ListUtils;
import app.files.PermissionHelper;
import app.files.ToastHelper;
import app.files.ToastUtils;
import app.main.ZipListPresenter;
import file.picker.AudioPlayUtils;
import file.picker.FileOpController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import bean.FilePathItem;
import bus.RxBus;
import contract.ZipListContract;
import res.R;

/**
 * 解压tab 页面
 */
public class UnzipPageV2Fragment extends BaseFragment<ZipListPresenter> implements ZipListContract.FileListView, View.OnClickListener {

    /**
     * Request code handed to DocumentFiles.requestUriPermission and matched again in
     * onActivityResult. It must not collide with other request codes delivered to this fragment.
     */
    public static final int REQUEST_URI_PERMISSION = 1001;
    //解压版路径导航条
    public RelativeLayout navLayout, navEditLayout;
    public TextView navSelectText;
    public TextView allSelectText;

    public LinearLayout pathLayout;

    public RecyclerView pathRecyclerView;
    public RecyclerView fileRecyclerView;
    public FileManagerAdapter fileAdapter;
    public FileManagerPathAdapter pathAdapter;
    /**
     * Paths of the rows currently selected in edit mode. This exact list instance is given to
     * FileOpController.bind, so it is only cleared and refilled in place, never reassigned; a new
     * list would leave the controller reading a stale selection.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public FileManagerOpView opView;
    public View emptyView;

    /**
     * Folder whose contents are listed. Reloads, new-folder creation and the rename dialog all
     * resolve against it, so every navigation step must set it before or alongside
     * navigateToFolder.
     */
    public String curFolderPath;
    public TextView unzipButton;
    public TextView zipOrUnzipButton;
    public ImageView vipImage;
    public OpMorePopup opMorePopup;
    public NavMorePopup navMorePopup;
    public FileManagerPop fileManagerPop;
    public TargetFolderPopup targetFolderPopup;
    public FileDetailPopup fileDetailPopup;
    public NavSortPopup navSortPopup;
    public BaseHitDialog deleteDialog, convertDialog, copyMoveDialog;
    public InputDialog editDialog;
    public AudioPreviewDialog fileInfoDialog;
    public LinearLayout longClickHitLayout;
    public FrameLayout couponFloatLayout;


    public ShareFolderDialog storagePermissionDialog;
    /**
     * View stored when a storage grant has to be requested first. showPermissionDialog and
     * onActivityResult use it later to open the picker once the grant step finishes or is skipped.
     */
    public View pendingView;

    public static UnzipPageV2Fragment newInstance() {
        UnzipPageV2Fragment fragmentItem = new UnzipPageV2Fragment();
        // Sets the inherited coupon-location field on the new instance before it is returned to
        // the caller.
        fragmentItem.mLocation_coupon_xf = 3;
        return fragmentItem;
    }

    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The last crumb is the folder already shown, so tapping it is ignored.
        if (position == adapter.getItemCount() - 1) {
            return;
        }
        FilePathItem item = pathAdapter.getItem(position);
        curFolderPath = item.getPath();
        navigateToFolder(item.getPath());
        fileAdapter.setShowNewestTag(false);
        // Number of crumbs after the tapped one. With 4 crumbs and position 1 tapped, count = 4 -
        // 1 - 1 = 2, so two removeLast calls leave crumbs 0 and 1, with the tapped folder last.
        int count = adapter.getItemCount() - position - 1;
        for (int i = 0; i < count; i++) {
            pathAdapter.removeLast();
        }
        refreshCurrentFolder();
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = (FileBean) adapter.getItem(position);
        int viewType = adapter.getItemViewType(position);
        // In edit mode a tap only toggles selection, whatever the row type.
        if (fileAdapter.isEditMode()) {
            singleSelec(item, position);
        } else if (viewType == 2) {
            EventTracker.logEventWithParam(getActivity(), "Um_Event_FilePreview", "Um_Key_FileInfo", FileUtils.getFileExtension(item.getPath()));
            if (item.getFileType() == "directory") {
                curFolderPath = item.getPath();
                // Opening a folder both requests its listing and pushes a crumb. navigateUp and
                // onPathItemClick rely on the crumb stack matching this navigation.
                navigateToFolder(curFolderPath);
                addPathEntry(item.getName(), item.getPath());
            } else if (item.getFileType() == "image") {
                FileOpenUtils.openImage(getActivity(), item, 111);
            } else if (item.getFileType() == "video") {
                FileOpenUtils.openFile(getActivity(), new File(item.getPath()));
            } else if (item.getFileType() == "audio") {
                AudioPlayUtils.play(getActivity(), item);
            } else if (item.getFileType() == "archive") {
                // Archives go to the presenter together with the class name of the confirm-unzip
                // screen; the preview result comes back via showTmpUnZipSuc.
                mPresenter.openArchive(item.getPath(), ComfirUnzipActivity.class.getName());
            } else {
                FileOpenUtils.openFile(getActivity(), new File(item.getPath()));
            }
        } else if (viewType == 5) {
            MediaPreviewUtils.preview((BaseActivity) getActivity(), item.getPath(), 1);
        }
    }

    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // A long press only switches on edit mode. It returns false, leaving the press unconsumed,
        // so the framework can still deliver the ordinary click on release; that click then runs
        // onFileItemClick in edit mode and toggles the pressed row.
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
        }
        return false;
    }

    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = fileAdapter.getItem(position);
        // The checkbox icon toggles selection directly. The more icon opens the single-file popup
        // and highlights the row; the popup's onDismiss clears that highlight with -1.
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(item, position);
        } else if (view.getId() == R.id.iv_item_more) {
            showFileMorePopup(fileAdapter.getItem(position), view);
            fileAdapter.setSelectedPosition(position);
        }
    }

    private void refreshCurrentFolder() {
        // Reloads curFolderPath with a trailing separator, the same form navigateToFolder uses.
        mPresenter.loadFiles(new File(curFolderPath + File.separator));
    }

    private void onTargetFolderSelected(boolean isMove, String targetPath) {
        // Bridges the target-folder popup to the confirmation dialog, which performs the actual
        // copy or move.
        showCopyOrMoveDialog(isMove, targetPath);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unzip_v2;
    }

    @Override
    public void initEventAndData() {
        // Starts at the unzip output folder with a single root crumb. addPathEntry needs
        // pathAdapter, which initRecycleView creates, so initView must already have run.
        curFolderPath = StoragePaths.UNZIP_DIR;
        navigateToFolder(curFolderPath);
        addPathEntry(getString(R.string.unzip_file), curFolderPath);
    }

    /**
     * Replaced by the presenter's list in showFileList. The rename dialog scans it for name
     * clashes, so it must reflect the folder currently shown.
     */
    public List<FileBean> fileList = new ArrayList<>();

    /**
     * Crumb entries given to pathAdapter at construction. rebuildPathList and refreshUnzipList
     * rewrite it directly.
     */
    public List<FilePathItem> pathList = new ArrayList<>();

    @Override
    public void initView(View v) {
        super.initView(v);
        couponFloatLayout = v.findViewById(R.id.fv_coupon_xf);
        navLayout = v.findViewById(R.id.rl_nav);
        navEditLayout = v.findViewById(R.id.rl_nav_edit);
        navSelectText = v.findViewById(R.id.tv_nav_selec_text);
        allSelectText = v.findViewById(R.id.tv_nav_allselec);
        pathLayout = v.findViewById(R.id.ll_path);
        pathRecyclerView = v.findViewById(R.id.recycler_view_path);
        fileRecyclerView = v.findViewById(R.id.recycler_view_file);
        opView = v.findViewById(R.id.fileManagerOpView);
        emptyView = v.findViewById(R.id.ll_empty);
        longClickHitLayout = v.findViewById(R.id.ll_hit_longclick);
        unzipButton = v.findViewById(R.id.btn_unzip);
        zipOrUnzipButton = v.findViewById(R.id.tv_zip_or_unzip);

        v.findViewById(R.id.iv_nav_more).setOnClickListener(this);

        // The click listener is attached only when the button exists in the inflated layout.
        if (zipOrUnzipButton != null) {
            zipOrUnzipButton.setOnClickListener(this);
        }

        v.findViewById(R.id.iv_nav_search).setOnClickListener(this);
        v.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        allSelectText.setOnClickListener(this);
        unzipButton.setOnClickListener(this);

        v.findViewById(R.id.tv_help).setOnClickListener(this);
        zipOrUnzipButton.setVisibility(View.VISIBLE);
        zipOrUnzipButton.setText(R.string.go_unzip);
        // Must run before updatePathButtons and the first addPathEntry, because both read
        // pathAdapter, which is created here.
        initRecycleView();
        // Binds the bottom operation bar to the shared selectedPaths list. Move, copy and delete
        // are forwarded to the presenter, while a rename done by the controller just reloads the
        // folder and drops out of edit mode.
        FileOpController.create().bind((BaseActivity) getActivity(), opView,
                selectedPaths, new FileOpController.OpCallback() {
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
                    public void onRename(String newName) {
                        navigateToFolder(curFolderPath);
                        resetToNormalMode();
                    }
                }, "解压列表");
        // Sets the initial visibility of the unzip buttons from the crumb count.
        updatePathButtons();
        vipImage = v.findViewById(R.id.iv_vip);
        // The VIP badge is visible only to non-VIP users; refreshVipState re-applies the same rule
        // later.
        vipImage.setVisibility(AppConfig.isVip() ? View.GONE : View.VISIBLE);
        vipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).startVIPActivity(cn.daltaro.zld.zipviewer.ui.my.activity.ComboActivity.class, null, "解压Tab_右上角VIP标识");
            }
        });
    }

    /**
     * True while multi-select is active. clickEditBtn sets it; canselResetView and
     * resetToNormalMode clear it; isAllowShowCouponFloatView reads it.
     */
    public boolean editMode;

    @Override
    public boolean isAllowShowCouponFloatView() {
        // The coupon float is suppressed during edit mode. Every edit-mode toggle calls
        // refreshCouponFloatView after changing editMode so this answer is re-read.
        if (editMode) {
            return false;
        }
        return super.isAllowShowCouponFloatView();
    }

    /**
     * Leaves edit mode after a rename. Unlike canselResetView, it calls fileAdapter.exitEditMode
     * instead of setEditMode(false) plus clearSelection, and it does not refresh the long-click
     * hint.
     */
    public final void resetToNormalMode() {
        //Reset to normal mode
        editMode = false;
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        updatePathButtons();
        navSelectText.setText("");
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.exitEditMode();
        // Shows the bottom tab again, undoing the hide event posted by clickEditBtn.
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
        refreshCouponFloatView();
    }

    public final void addPathEntry(String name, String path) {
        FilePathItem pathItem = new FilePathItem();
        pathItem.setName(name);
        pathItem.setPath(path);
        pathAdapter.addPath(pathItem);
        // Scrolls the crumb bar to its end so the newly added crumb is visible.
        pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
        // Button visibility depends on the crumb count, so it is recomputed after every push.
        updatePathButtons();
    }

    public final void rebuildPathList(String path) {
        pathList.clear();
        File file = new File(path);
        // Walks from the target up through parents that exist, inserting each at the front, so the
        // list ends ordered from outermost to innermost. For /storage/emulated/0/A/B this yields
        // storage, emulated, 0, A, B; the walk stops at / because its parent is null.
        while (file.getParentFile() != null && file.getParentFile().exists()) {
            FilePathItem item = new FilePathItem();
            item.setName(file.getName());
            item.setPath(file.getPath());
            String splitCode = file.getName();
            pathList.add(0, item);
            file = file.getParentFile();
        }
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilePathItem rootItem = new FilePathItem();
        rootItem.setName(getString(R.string.home_sd));
        rootItem.setPath(rootPath);
        // indexOf depends on FilePathItem equality. When the storage root matches at index i, the
        // loop removes i + 1 leading entries, i.e. everything up to and including the root's own
        // entry. With root at index 2 above, A and B remain; with -1 nothing is removed.
        int index = pathList.indexOf(rootItem);
        new StringBuilder().append("index:").append(index);
        for (int i = 0; i <= index; i++) {
            pathList.remove(0);
        }
        // The named storage-root crumb is then placed first, e.g. giving [root, A, B].
        pathList.add(0, rootItem);
        pathAdapter.notifyDataSetChanged();
    }

    /**
     * 判断是否有存储权限
     */
    public final void checkStoragePermissionAndOpen(View v) {
        new StringBuilder().append("FileUriUtils.isGrant(getActivity()):").append(DocumentFiles.hasUriGrant(getActivity()));
        // With an existing document-tree grant the picker opens at once. Otherwise the view is
        // parked in pendingView so the grant flow can reopen the picker afterwards.
        if (DocumentFiles.hasUriGrant(getActivity())) {
            openFilePicker(v);
        } else {
            pendingView = v;
            showPermissionDialog();
        }
    }

    public final void openFilePicker(View v) {
        // The picker arguments are fixed; showRegisteReadWritePermissionSucc makes the same call.
        MediaPreviewUtils.openFilePicker((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true
                , 4, 1, true);
    }

    /**
     * ---------------- 事件处理逻辑 ----------------
     */

    /**
     * 单点
     */
    public final void singleSelec(FileBean item, int position) {
        // The item's previous flag decides whether its path is removed or added. This keeps
        // selectedPaths in step with row flags, provided every toggle goes through here or through
        // the select-all branch of onClick.
        boolean isSelect = item.isSelect();
        item.setSelect(!isSelect);
        fileAdapter.replaceItem(position, item);
        if (isSelect) {
            selectedPaths.remove(item.getPath());
        } else {
            selectedPaths.add(item.getPath());
        }
        // The counter shows the size of selectedPaths, not a count taken from the adapter.
        navSelectText.setText(getString(R.string.select_length, selectedPaths.size() + ""));
    }

    public final void showRenameDialog(boolean isNewFolder, String optionPath) {
        // The dialog is created once and reused; title, text and listener are reset on every call,
        // so no state leaks from the previous use.
        if (editDialog == null) {
            editDialog = new InputDialog(
                    getActivity(),
                    getString(R.string.dialog_title_newfolder),
                    null,
                    null
            );
        }

        final MyXeditText input = editDialog.getInput();
        // For a new folder optionPath is null. Every later use of optionPath is reached only when
        // isNewFolder is false, or is short-circuited by it.
        if (isNewFolder) {
            editDialog.setTitle(getString(R.string.dialog_title_newfolder));
            input.setText("");
            input.setHint(getString(R.string.edit_hit_def));
        } else {
            editDialog.setTitle(getString(R.string.dialog_title_rename));
            // For a rename, the input is prefilled with the current name minus its extension, so
            // the user edits only the base name.
            input.setText(FileFormatUtils.getNameWithoutExtension(new File(optionPath).getName()));
        }

        // Restricts typed characters to those the filename filters allow.
        input.setFilters(AlertHelper.createFilenameFilters());

        editDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String newName = input.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }

                for (int i = 0; i < fileList.size(); i++) {

                    //判断一下文件名是否重复
                    String newPath = newName + (isNewFolder || new File(optionPath).isDirectory() || TextUtils.isEmpty(FileFormatUtils.getExtension(optionPath)) ? "" : "." + FileFormatUtils.getExtension(optionPath));
                    // Builds the final name as it will be on disk and compares it with each listed
                    // name. Files keep their old extension: renaming /x/a.zip with input b checks
                    // for b.zip. For renames the entry at optionPath itself is skipped, so keeping
                    // the same name is not reported; for new folders any same name blocks.
                    if ((fileList.get(i)).getName().equals(newPath) && (isNewFolder || !optionPath.equals(fileList.get(i).getPath()))) {
                        if (isNewFolder) {
                            ToastUtils.showToast(getString(R.string.toast_foldername_repetition));
                        } else {
                            ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                        }
                        return;
                    }
                }

                // Dismissed only after validation passes, so an empty or clashing name leaves the
                // dialog open for correction.
                editDialog.dismiss();
                if (isNewFolder) {
                    // The new folder is created inside curFolderPath, not inside any selected
                    // item.
                    FileUtils.createOrExistsDir(curFolderPath + File.separator + newName);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    //重命名
                    if (new File(optionPath).isDirectory()) {
                        // Directories get the raw name. Files get the name plus their original
                        // extension, or the raw name if they had none, mirroring the clash check
                        // above.
                        FileUtils.rename(optionPath, newName);
                    } else {
                        FileUtils.rename(optionPath, TextUtils.isEmpty(FileFormatUtils.getExtension(optionPath)) ? newName : newName + "." + FileFormatUtils.getExtension(optionPath));
                    }
                    showToast(getString(R.string.toast_rename_suc));
                }
                // Reloads the folder so the change is listed, then leaves edit mode and clears the
                // selection.
                navigateToFolder(curFolderPath);
                resetToNormalMode();
            }

            @Override
            public void onCancel() {
                editDialog.dismiss();
            }
        });

        editDialog.show();
    }

    public final void showFileDetail(String path) {
        // The popup is created lazily once; each call rebinds it to the given path before showing
        // it.
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(getActivity());
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        fileDetailPopup.bindFile(path, R.mipmap.common_folder, FileIcons.getFileIconRes(path));
        fileDetailPopup.showPopupWindow();
    }

    public void navigateUp() {
        // Acts only when more than one crumb exists, so the root crumb is never removed. The new
        // last crumb becomes the current folder.
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLast();
            FilePathItem last = pathAdapter.getItem(pathAdapter.getData().size() - 1);
            curFolderPath = last.getPath();
            navigateToFolder(last.getPath());
        }
    }

    public final void showFileMorePopup(FileBean item, View anchor) {
        if (fileManagerPop == null) {
            fileManagerPop = new FileManagerPop((BaseActivity) getActivity());
        }
        // The popup and its listener are rebuilt on every call, so callbacks always refer to this
        // invocation's item.
        fileManagerPop.showSingleFileActions(item, "解压列表");
        fileManagerPop.setListener(new FileManagerPop.FileOperationListener() {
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
                // The reload after a rename is posted 200 ms later on a view rather than run
                // immediately.
                zipOrUnzipButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigateToFolder(curFolderPath);
                    }
                }, 200L);
            }

            @Override
            public void onDismiss() {
                // Clears the row highlight set in onFileChildClick when the popup closes.
                fileAdapter.setSelectedPosition(-1);
            }
        });
        fileManagerPop.setPopupGravity(Gravity.BOTTOM);
        fileManagerPop.adjustPopupOffset(anchor);
        fileManagerPop.showPopupWindow(anchor);
    }

    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
            opMorePopup.setEditItemsEnabled(false);
        }

        // Single-item actions are enabled only when exactly one path is selected. The rename and
        // detail handlers below repeat the count check because the listener can still be reached
        // with other counts.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setEditItemsEnabled(true);
        } else {
            opMorePopup.setEditItemsEnabled(false);
        }

        opMorePopup.setListener(new OpMorePopup.MoreListener() {

            @Override
            public void onCopy() {
                // Copy and move both require a non-empty selection before the target-folder popup
                // opens; the boolean tells the popup which mode it serves.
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
            public void onSaveGallery() {

            }

            @Override
            public void onExport() {

            }

            @Override
            public void onRenameSuffix() {
                // Both rename entries open the same dialog and accept exactly one selected path;
                // zero and several each get their own toast.
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                    return;
                } else {
                    if (selectedPaths.size() > 1) {
                        showToast(getString(R.string.rename_only_one_file));
                        return;
                    }
                    showRenameDialog(false, selectedPaths.get(0));
                }
            }

            @Override
            public void onRename() {
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                    return;
                } else {
                    if (selectedPaths.size() > 1) {
                        showToast(getString(R.string.rename_only_one_file));
                        return;
                    }
                    showRenameDialog(false, selectedPaths.get(0));
                }
            }

            @Override
            public void onPathView() {
                if (ListUtils.isNullOrEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                    return;
                } else {
                    if (selectedPaths.size() > 1) {
                        showToast(getString(R.string.detail_only_one_file));
                        return;
                    }
                    showFileDetail(selectedPaths.get(0));
                }
            }
        });
        opMorePopup.showPopupWindow(opView);
    }

    public void showFileInfoDialog(FileBean file) {
        if (fileInfoDialog == null) {
            fileInfoDialog = new AudioPreviewDialog(getActivity());
        }

        // Opens the audio preview for the file, passing an empty string as the third argument.
        fileInfoDialog.play(file.getName(), file.getPath(), "");
    }

    public final void showTargetFolderPopup(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The popup path is reset on every show. The listener is replaced as well, so the captured
        // isMove matches the action that opened it.
        targetFolderPopup.resetPath();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setPathSelectListener(targetPath -> onTargetFolderSelected(isMove, targetPath));
        targetFolderPopup.showPopupWindow();
    }

    public final void initRecycleView() {
        // The crumb list scrolls horizontally and shares pathList with pathAdapter.
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener(this::onPathItemClick);

        // 初始化文件列表适配器
        fileAdapter = new FileManagerAdapter(fileList);
        // The newest-item tag starts on; showFileList later limits it to the top-level folder.
        fileAdapter.setShowNewestTag(true);
        // Adds a 120 dp footer view below the file rows.
        fileAdapter.addFooterView(AlertHelper.createFooter(getActivity(), AppUtils.dp2px(getActivity(), 120.0f)));
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.setAdapter(fileAdapter);

        fileAdapter.setOnItemClickListener(this::onFileItemClick);
        fileAdapter.setOnItemLongClickListener(this::onFileItemLongClick);
        fileAdapter.setOnItemChildClickListener(this::onFileChildClick);

    }

    public void navigateToFolder(String path) {
        // Only requests a listing. It changes neither curFolderPath nor the crumbs, so callers
        // must update those themselves.
        mPresenter.loadFiles(new File(path + File.separator));
    }

    @Override
    public void inject() {
        // Creates the presenter only when none exists, so repeated injection keeps the existing
        // instance.
        if (mPresenter == null) {
            mPresenter = new ZipListPresenter();
        }
    }

    public void refreshUnzipList(boolean isCurrent) {
        // With isCurrent false the tab jumps back to the unzip root: crumbs are cleared and the
        // single root crumb re-added. Either way the folder is reloaded and edit mode is
        // cancelled.
        if (!isCurrent) {
            curFolderPath = StoragePaths.UNZIP_DIR;
            pathList.clear();
            addPathEntry(getString(R.string.unzip_file), curFolderPath);
        }
        navigateToFolder(curFolderPath);
        canselResetView();

    }

    @Override
    public void showFileList(List<FileBean> fileBeans) {
        // The presenter's list becomes the source for both the adapter and the rename clash check.
        fileList = fileBeans;
        // The newest tag is shown only at the top level, i.e. with at most one crumb.
        fileAdapter.setShowNewestTag(pathList.size() <= 1);
        fileAdapter.setSelectedPosition(-1);
        opView.setVisibility(View.GONE);
        updatePathButtons();
        fileAdapter.setList(fileList);
        fileRecyclerView.scrollToPosition(0);
        ToastHelper.show(getActivity(), "解压列表文件数：" + fileList.size());
        // An empty listing shows the empty view and hides the long-click hint; otherwise the hint
        // follows its stored preference.
        if (ListUtils.isNullOrEmpty(fileList)) {
            emptyView.setVisibility(View.VISIBLE);
            longClickHitLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            updateLongClickHit();
        }
    }

    public final void showConvertDialog(boolean isMove, String targetPath) {
        // Reached when the target folder already holds a same-named entry; confirming proceeds
        // with the move or copy anyway.
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(
                    getActivity(),
                    getString(R.string.toast_covert),
                    getString(R.string.cancel),
                    getString(R.string.sure));
        }

        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                convertDialog.dismiss();
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {

                    mPresenter.copyFiles(selectedPaths, targetPath);
                    // After a copy, curFolderPath and the crumbs are switched to the target
                    // folder, built by walking up from targetPath.
                    curFolderPath = targetPath;
                    rebuildPathList(targetPath);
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
     * The parameter hides the selectedPaths field, so only the list passed in is counted and
     * deleted.
     */
    public final void showDeleteDialog(List<String> selectedPaths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(
                    getActivity(),
                    getString(R.string.toast_del_file),
                    null, null
            );
            deleteDialog.setDialogType(1);
        }

        // The body text carries the number of items about to be deleted and is refreshed on every
        // call.
        deleteDialog.setContent(getString(R.string.toast_del_file_length, selectedPaths.size() + ""));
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

    @Override
    public void showDelFile() {
        try {
            new StringBuilder().append("curFolderPath:").append(curFolderPath);
            // Reloads the current folder after a delete; any exception is only printed.
            navigateToFolder(curFolderPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCopyFiles(List<String> copyPath) {
        for (String path : copyPath) {
            // Asks the media scanner to index each copied path.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        canselResetView();
        // Opens the file manager at the parent of the first copied path, so copyPath must hold at
        // least one entry or get(0) throws.
        startActivity(FileManagerActivity.class, FileManagerActivity.getFolderBundle(new File(copyPath.get(0)).getParent()));


    }

    @Override
    public void showMoveFiles(List<String> movePath) {
        for (String path : movePath) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        canselResetView();

        // 重新加载当前文件夹
        navLayout.postDelayed(() -> {
            refreshCurrentFolder();
        }, 100L);

    }

    public final void showOpView() {
        opView.setVisibility(View.VISIBLE);
    }


    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            // Hides an option in the nav menu once, at creation; sort, edit and new-folder stay
            // wired through the listener.
            navMorePopup.setOptionVisible(false);
        }

        navMorePopup.setListener(new NavMorePopup.NavMoreListener() {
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
                // New folder reuses the rename dialog with isNewFolder true and no source path.
                showRenameDialog(true, null);
            }
        });

        navMorePopup.showPopupWindow(navLayout);
    }

    public final void showNavSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(getActivity());
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackgroundColor(0);
        }
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void sortByName() {
                // Each choice passes its own indicator index to the popup: type 1, name 2, size 3,
                // time 4.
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

        navSortPopup.showPopupWindow(navLayout);
    }


    /**
     * Full exit from edit mode. It clears adapter selection flags and selectedPaths, re-evaluates
     * the long-click hint and lets updatePathButtons restore the unzip buttons that clickEditBtn
     * hid.
     */
    public final void canselResetView() {
        editMode = false;
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        navSelectText.setText("");
        fileAdapter.setEditMode(false);
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.clearSelection();
        updateLongClickHit();
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
        updatePathButtons();
        refreshCouponFloatView();
    }

    public final void clickEditBtn() {
        editMode = true;
        navLayout.setVisibility(View.GONE);
        navEditLayout.setVisibility(View.VISIBLE);
        // Clears any row highlight so it is not mistaken for a selection.
        fileAdapter.setSelectedPosition(-1);
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        navSelectText.setText(getString(R.string.please_select_file));
        // Hides the bottom tab while selecting; canselResetView and resetToNormalMode post the
        // opposite event.
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(false));
        // Both unzip buttons and the hint are hidden in edit mode; updatePathButtons brings the
        // buttons back afterwards.
        zipOrUnzipButton.setVisibility(View.GONE);
        unzipButton.setVisibility(View.GONE);
        longClickHitLayout.setVisibility(View.GONE);
        refreshCouponFloatView();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean isEditMode) {
        // Entry point for outside callers, routing to the same full enter and exit paths.
        if (isEditMode) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    public void refreshVipState() {
        vipImage.setVisibility(AppConfig.isVip() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores immersive mode each time the tab becomes visible again.
        if (!hidden) {
            ((BaseActivity) getActivity()).setImmersiveMode(true);
        }
    }

    public final void updatePathButtons() {
        // Unzip buttons appear only at the root folder, i.e. exactly one crumb. One package name
        // shows zipOrUnzipButton there and never unzipButton; every other package does the
        // reverse.
        switch (getActivity().getPackageName()) {
            case "com.example.unzip.rar":
                unzipButton.setVisibility(View.GONE);
                zipOrUnzipButton.setVisibility(pathAdapter.getData().size() == 1 ? View.VISIBLE : View.GONE);
                break;
            default:
                new StringBuilder().append("pathAdapter.getData().size():").append(pathAdapter.getData().size());
                unzipButton.setVisibility(pathAdapter.getData().size() == 1 ? View.VISIBLE : View.GONE);
                zipOrUnzipButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // Reloads only if the list is still empty, e.g. when an earlier listing came back empty
        // before access was granted.
        if (ListUtils.isNullOrEmpty(fileAdapter.getData())) {
            navigateToFolder(curFolderPath);
        }
        // Notifies both the zip and unzip lists that they may now load.
        RxBus.getDefault().post(new ZipListUpdataEvent());
        RxBus.getDefault().post(new UnzipListUpdataEvent(false));
        // With full storage access the picker opens at once. Otherwise a SAF-capable device goes
        // through the grant check, and anything else opens the picker directly.
        if (FileOpenUtils.hasFullStorageAccess()) {
            MediaPreviewUtils.openFilePicker((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true
                    , 4, 1, true);
            return;
        }
        if (FileOpenUtils.hasSafPermission()) {
            checkStoragePermissionAndOpen(view);
        } else {
            MediaPreviewUtils.openFilePicker((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true
                    , 4, 1, true);
        }
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {

    }

    public final void showPermissionDialog() {

        // No grant dialog is needed when full access exists or SAF is not required; the picker
        // opens with the parked view.
        if (FileOpenUtils.hasFullStorageAccess()) {
            openFilePicker(pendingView);
            return;
        }

        if (!FileOpenUtils.needsSafPermission()) {
            openFilePicker(pendingView);
            return;
        }

        if (storagePermissionDialog == null) {
            // The dialog and its listener are created once. Confirm starts the document-tree
            // request; cancel closes the dialog and still opens the picker.
            storagePermissionDialog = new ShareFolderDialog(getActivity(), new ShareFolderDialog.OnActionListener() {
                @Override
                public void onConfirm() {
                    DocumentFiles.requestUriPermission(getActivity(), REQUEST_URI_PERMISSION);
                }

                @Override
                public void onCancel() {
                    storagePermissionDialog.dismiss2();
                    openFilePicker(pendingView);
                }
            });
        }
        storagePermissionDialog.show();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled request returns no intent and is ignored, leaving pendingView set.
        if (data == null) return;

        if (requestCode == REQUEST_URI_PERMISSION) {
            // 获取永久 URI 权限
            Uri uri = data.getData();
            if (uri != null) {
                // Keeps only the read and write grant bits from the returned intent before
                // persisting them. This computed value is why the wrong-constant lint check is
                // suppressed on this method.
                int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Persisting the grant lets later checks through DocumentFiles.hasUriGrant succeed
                // without asking again.
                getActivity().getContentResolver().takePersistableUriPermission(uri, flags);

                // 成功后再打开文件选择器
                if (pendingView != null) {
                    // Opens the picker only if a request was parked by
                    // checkStoragePermissionAndOpen.
                    openFilePicker(pendingView);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any branch runs.
        if (isFastRepeatClick()) return;
        int id = v.getId();
        if (id == R.id.iv_nav_more) {
            clickEditBtn();
        } else if (id == R.id.tv_nav_cansel) {
            canselResetView();
        } else if (id == R.id.tv_nav_allselec) {
            // Toggles between select-all and deselect-all. selectedPaths is then rebuilt wholesale
            // from the adapter, not adjusted one path at a time.
            if (fileAdapter.isAllSelected()) {
                fileAdapter.deselectAll();
                allSelectText.setText(getString(R.string.all_select));
            } else {
                fileAdapter.selectAll();
                allSelectText.setText(getString(R.string.all_not_select));
            }
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
            navSelectText.setText(getString(R.string.select_length, selectedPaths.size() + ""));
        } else if (id == R.id.btn_unzip || id == R.id.tv_zip_or_unzip) {
            // Both unzip buttons only start the presenter's permission check; success arrives in
            // showRegisteReadWritePermissionSucc with the same view.
            mPresenter.checkReadWritePermission(v);
            MobclickAgent.onEvent(getActivity(), "main_btn_unzip");
            EventTracker.logEvent(getActivity(), "Um_Event_UnzipPage_Unzip");
        } else if (id == R.id.tv_help) {
            // Every package branch shows the same help with the same location tag.
            switch (getActivity().getPackageName()) {
                case "com.example.zipfile.compress":
                case "com.example.zip.allround":
                case "com.example.unzip.rar":
                    PermissionHelper.showHelp((BaseActivity) getActivity(), "解压列表-顶部");
                    break;
                default:
                    PermissionHelper.showHelp((BaseActivity) getActivity(), "解压列表-顶部");
                    break;
            }
            EventTracker.logEvent(getActivity(), "Um_Event_UnzipPage_Help");
        }
    }


    public final void showCopyOrMoveDialog(boolean isMove, String targetPath) {
        if (copyMoveDialog == null) {
            // Title and body both name the action, move or copy. The body is refreshed on each
            // call because the dialog is created only once.
            copyMoveDialog = new BaseHitDialog(
                    getActivity(),
                    getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)),
                    null, null
            );
            copyMoveDialog.setDialogType(1);
        }

        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // Closes the target-folder popup too; it must have been shown, since this dialog
                // is opened from its selection.
                targetFolderPopup.dismiss();
                copyMoveDialog.dismiss();
                // Checks each selected name against the target folder. The first clash hands off
                // to the overwrite dialog and stops here; with no clash the move or copy runs
                // directly.
                for (String moveCopyPath : selectedPaths) {
                    if (FileExistence.exists(targetPath + File.separator + FileFormatUtils.getFileName(moveCopyPath))) {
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


    @Override
    public void showTmpUnZipSuc(String filePath, String mInData, boolean isNeedPassWord) {
        // Passes the archive path, the temporary extraction path and the password flag to the
        // preview screen under fixed keys.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", filePath);
        bundle.putString("key_tmp_unzip_path", mInData);
        bundle.putBoolean("key_is_need_psd", isNeedPassWord);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    public final void updateLongClickHit() {
        // A stored value of 0 means the hint has not been dismissed; it then shows only when the
        // list has rows.
        int longClickHit = (int) ConfigManager.getPref("long_click_hit_unzip", 0);
        ((TextView) longClickHitLayout.findViewById(R.id.tv_hit_longclick)).setText("长按可开启多选批量操作模式");
        if (longClickHit == 0 && !ListUtils.isNullOrEmpty(fileAdapter.getData())) {
            longClickHitLayout.setVisibility(View.VISIBLE);
        } else {
            longClickHitLayout.setVisibility(View.GONE);
        }
        longClickHitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the hint hides it and stores 1, so later checks keep it hidden.
                longClickHitLayout.setVisibility(View.GONE);
                ConfigManager.put("long_click_hit_unzip", 1);
            }
        });
    }

    @Override
    public void updateCouponFloatViewShowState(boolean isShow) {
        super.updateCouponFloatViewShowState(isShow);
        // The layout may be unbound before initView runs, so it is null-checked; otherwise it
        // mirrors the inherited showing flag that the super call updated.
        if (couponFloatLayout != null) {
            if (mIsShowing_coupon_xf) {
                couponFloatLayout.setVisibility(View.VISIBLE);
            } else {
                couponFloatLayout.setVisibility(View.GONE);
            }
        }
    }


}
