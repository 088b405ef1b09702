/*
 * Lists the video-compression output folder with a breadcrumb path bar, and lets the user open,
 * select, copy, move, rename, delete and inspect entries, or pick a new video to compress. Loading
 * goes through the presenter: openPath and reloadCurrentDir ask it for a directory, and it answers
 * through FileView callbacks such as showFiles, showMoveFiles and showDelFile. Edit mode is state
 * spread across editMode, the adapter's edit flag, opView visibility and selectedPaths.
 * clickEditBtn enters it and canselResetView leaves it, also resetting the parent fragment and
 * host activity. initEventAndData needs the presenter from inject and the path adapter built in
 * initView before it runs.
 */
package cn.misatix.file.manager.ui.fragment;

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

import app.config.MediaPreviewUtils;
import app.config2.ConfigManager;
import app.dialog.InputDialog;
import app.files.AlertHelper;
import app.files.AppUtils;
import app.files.EventTracker;
import app.files.FileExistence;
import app.files.FileFormatUtils;
import app.files.FileIcons;
import app.files.FileOpenUtils;
import app.files.ListUtils;
import app.files.ToastUtils;
import app.storage.AppConfig;
import app.storage.StoragePaths;
import app.main.FileManagePresenter;
import file.picker.FileOpController;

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
import cn.misatix.file.manager.ui.activity.VideoCompressListActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerPicOpView;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;

import picker.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bean.FilePathItem;

import media.MediaTypes;

import contract.FileContract;

import bus.RxBus;

import res.R;

/**
 * Implements FileView so the presenter can push results back, CategoryListener so
 * showCategoryPopup can register this fragment, and OnClickListener for the two compress buttons
 * bound in initView.
 */
public class VideoCompressFragment extends BaseFragment<FileManagePresenter> implements FileContract.FileView, TargetCategoryPopup.CategoryListener, View.OnClickListener {

    /**
     * Passed to the picker in showRegisteReadWritePermissionSucc; onActivityResult acts only on
     * results that carry this code.
     */
    public static final int REQUEST_CODE_PICK_VIDEO = 9527;
    public LinearLayout longClickHitLayout;
    public RelativeLayout compressLayout;
    /**
     * Current directory listing. showFiles replaces the reference with the presenter's list and
     * hands it to the adapter, and the rename dialog checks new names against it for duplicates.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Breadcrumb entries, root first, given to pathAdapter. The last entry is the directory on
     * screen, and buildPathStack and onCategoryDefault clear it and rebuild it.
     */
    public List<FilePathItem> pathList = new ArrayList<>();
    /**
     * Paths of checked entries. The same list object is handed to FileOpController, so its actions
     * work on whatever singleSelec, selectAll and the reset methods leave here.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Directory last requested by openPath or set by a copy; reloads and new-folder creation
     * resolve against it.
     */
    public String currentPath;
    /**
     * Set by clickEditBtn and cleared by canselResetView, and reported by isEditMode. Item clicks
     * read the adapter's own edit flag instead.
     */
    public boolean editMode;
    public LinearLayout pathLayout;
    public RecyclerView pathRecyclerView;
    public RecyclerView fileRecyclerView;

    public TextView emptyHitText;

    public View emptyView;
    public FileManagerPathAdapter pathAdapter;
    public FileManagerAdapter fileAdapter;
    public FileDetailPopup detailPopup;
    public FileManagerPicOpView opView;
    public View zipButton;
    public FileManagerPop fileManagerPop;
    public InputPasswordDialog passwordDialog;
    /**
     * Chooses what happens once storage permission is granted: true opens the video list screen,
     * false opens a single-video picker. Nothing in this class sets it to true.
     */
    public boolean isHomeEntry = false;

    public static VideoCompressFragment newInstance() {
        VideoCompressFragment fragment = new VideoCompressFragment();
        return fragment;
    }

    /**
     * Starts at the fixed compression folder and seeds the breadcrumb with one root entry. The
     * listing itself arrives later through showFiles.
     */
    @Override
    public void initEventAndData() {
        openPath(currentPath = StoragePaths.INTERNAL_VIDEO_COMPRESS_DIR);
        addPathItem("视频压缩", currentPath);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        pathLayout = (LinearLayout) rootView.findViewById(R.id.ll_path);
        pathRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_path);
        // The breadcrumb row stays hidden, but its adapter is still kept current because
        // navigation and the compress bar's visibility depend on its size.
        pathRecyclerView.setVisibility(View.GONE);
        fileRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_file);
        opView = (FileManagerPicOpView) rootView.findViewById(R.id.fileManagerOpView);
        emptyView = rootView.findViewById(R.id.ll_empty);
        zipButton = rootView.findViewById(R.id.btn_zip);
        longClickHitLayout = (LinearLayout) rootView.findViewById(R.id.ll_hit_longclick);
        emptyHitText = (TextView) rootView.findViewById(R.id.tv_empty_hit);
        compressLayout = (RelativeLayout) rootView.findViewById(R.id.rl_compress);
        // Both buttons lead to onClick, which asks the presenter for storage permission before a
        // video can be picked.
        rootView.findViewById(R.id.btn_zip).setOnClickListener(this);
        rootView.findViewById(R.id.tv_zip_or_unzip).setOnClickListener(this);
        zipButton.setVisibility(View.VISIBLE);
        initRecycleView();
        opView.setScheme(3);
        // The controller gets selectedPaths itself, so selections made here drive its copy, move
        // and delete, which go to the presenter. A rename reloads the current folder directly and
        // leaves selection.
        FileOpController.newInstance().init((BaseActivity) getActivity(), opView, selectedPaths, new FileOpController.OpCallback() {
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
                openPath(currentPath);
                clearSelectionView();
            }
        }, false);
        emptyHitText.setText("暂无数据~\n\n本功能主要针对单个视频的\n分辨率、尺寸/KB大小、品质压缩等处理");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_compress;
    }

    @Override
    public void inject() {
        // Creates the presenter only once, so repeated injection keeps the same instance and its
        // view binding.
        if (mPresenter == null) {
            mPresenter = new FileManagePresenter();
        }
    }

    public final void initRecycleView() {
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecyclerView.setAdapter(pathAdapter);
        // Breadcrumb taps go to onPathItemClick. Item taps, long presses and child-view taps go to
        // the three handlers below.
        pathAdapter.setOnItemClickListener(this::onPathItemClick);

        fileAdapter = new FileManagerAdapter(fileList);
        // The footer adds 120 dp of empty space below the last item.
        fileAdapter.addFooterView(AlertHelper.createFooterView(getActivity(), AppUtils.dp2px(120.0F)));
        fileAdapter.setShowNewestTag(true);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(this::onFileItemClick);
        fileAdapter.setOnItemLongClickListener(this::onFileItemLongClick);
        fileAdapter.setOnItemChildClickListener(this::onFileItemChildClick);
    }

    public void openPath(String path) {
        // Records the directory before loading, so later reloads, new folders and renames resolve
        // against it. The true flag goes to the presenter unchanged.
        currentPath = path;
        mPresenter.loadFilesWithFlag(new File(path), true);
    }

    /**
     * Jumps back to the tapped breadcrumb level and drops every later entry. Tapping the last
     * entry does nothing because it is already shown. Example: with 4 entries and position 1, size
     * is 4 - 1 - 1 = 2, so two removeLast calls leave entries 0 and 1.
     */
    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position == adapter.getItemCount() - 1) return;
        clearSelectionView();
        openPath(pathAdapter.getItem(position).getPath());
        int size = adapter.getItemCount() - position - 1;
        for (int i = 0; i < size; i++) {
            pathAdapter.removeLast();
        }
    }

    /**
     * Opens or selects the tapped entry. Only view type 5 reacts; items of any other view type are
     * ignored.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        int itemType = adapter.getItemViewType(position);
        new StringBuilder().append("itemType:").append(itemType);
        if (itemType == 5) {
            // A folder is selected in edit mode; otherwise it is entered and pushed onto the
            // breadcrumb.
            if (fileBean.getFileType() == "directory") {
                if (fileAdapter.isEditMode()) {
                    singleSelec(fileBean, position);
                } else {
                    String absolutePath = fileBean.getPath();
                    currentPath = absolutePath;
                    openPath(absolutePath);
                    addPathItem(fileBean.getName(), absolutePath);
                    // The compress bar shows only at the root level, when the breadcrumb has fewer
                    // than two entries. Example: after entering one subfolder the size is 2, so
                    // the bar hides.
                    compressLayout.setVisibility(pathAdapter.getData().size() < 2 ? View.VISIBLE : View.GONE);
                }
            } else {
                fileBean.getFileType();
                // In edit mode any file tap toggles selection. Otherwise the file is dispatched by
                // type: archives to the presenter's preview with the unzip screen's class name,
                // images and videos to their viewers, and anything else to the generic opener.
                if (fileAdapter.isEditMode()) {
                    singleSelec(fileBean, position);
                } else if (fileBean.getFileType() == "archive") {
                    mPresenter.openZipPreview(fileBean.getPath(), ComfirUnzipActivity.class
                            .getName());
                } else if (fileBean.getFileType() == "image") {
                    FileOpenUtils.openImage(getActivity(), fileBean, 111);
                } else if (fileBean.getFileType() == "video") {
                    MediaPreviewUtils.previewVideo((BaseActivity) getActivity(), fileBean.getPath(), 1);
                } else {
                    FileOpenUtils.openFile(getActivity(), new File(fileBean.getPath()));
                }
            }
        }
    }

    /**
     * A long press outside edit mode enters it and tells the parent fragment and a hosting
     * VideoCompressListActivity to switch their own edit controls. In edit mode it does nothing.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
            ZipPageV2Fragment fragment = (ZipPageV2Fragment) getParentFragment();
            if (fragment != null) {
                fragment.setEditState(true);
            }
            FragmentActivity activity = getActivity();
            if (activity instanceof VideoCompressListActivity) {
                VideoCompressListActivity act = (VideoCompressListActivity) activity;
                act.updateEditMode(true);
            }
        }
        return false;
    }

    /**
     * The check icon toggles selection. The more icon opens the per-item popup and highlights the
     * row; the popup's onDismiss clears that highlight with -1.
     */
    private void onFileItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(fileBean, position);
        } else if (view.getId() == R.id.iv_item_more) {
            showItemMorePopup(fileAdapter.getItem(position), view);
            fileAdapter.setSelectedPosition(position);
        }
    }

    /**
     * Pops one breadcrumb level and opens the new last entry. With one entry left (the root) it
     * does nothing.
     */
    public void navigateUp() {
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLast();
            openPath(pathAdapter.getItem(pathAdapter.getData().size() - 1).getPath());
        }
    }

    /**
     * Appends a breadcrumb entry and scrolls the row to its new end.
     */
    public final void addPathItem(String name, String path) {
        FilePathItem item = new FilePathItem();
        item.setName(name);
        item.setPath(path);
        pathAdapter.addPath(item);
        pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    /**
     * Rebuilds the breadcrumb for any path. It walks up the parents, inserting each level at the
     * front so the list reads root to leaf, then replaces everything up to and including the
     * storage root with a single home entry. Example: for /storage/emulated/0/A/B the walk gives
     * [storage, emulated, 0, A, B]. If the storage root matches at index 2, three entries go and
     * the result is [home, A, B].
     */
    public final void buildPathStack(String path) {
        pathList.clear();
        File file = new File(path);
        // Stops at the filesystem root, or at the first entry whose parent doesn't exist; that
        // entry and everything above it are left out.
        while (file.getParentFile() != null) {
            if (file.getParentFile().exists()) {
                final FilePathItem item = new FilePathItem();
                item.setName(file.getName());
                item.setPath(file.getPath());
                file.getName();
                pathList.add(0, item);
                file = file.getParentFile();
            } else {
                break;
            }
        }
        String homePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilePathItem homeItem = new FilePathItem();
        homeItem.setName(getString(R.string.home_sd));
        homeItem.setPath(homePath);
        // The storage root is found through FilePathItem's equality. If it is not found the index
        // is -1.
        int index = pathList.indexOf(homeItem);
        new StringBuilder().append("index:").append(index);
        // index + 1 removals drop the storage root and every level before it. With -1 nothing is
        // removed and home is simply prepended.
        for (int i = 0; i <= index; i++) {
            pathList.remove(0);
        }
        pathList.add(0, homeItem);
        pathAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the recorded directory without changing currentPath or passing openPath's flag.
     */
    private void reloadCurrentDir() {
        mPresenter.loadFiles(new File(currentPath));
    }

    /** A compression finished (VideoCompressUpdateEvent): its video joins the list. */
    @Override
    public void refreshVideoCompressList() {
        reloadCurrentDir();
    }

    /**
     * Presenter callback with a fresh listing. It first leaves edit mode, so any reload clears the
     * selection, then swaps in the list and scrolls to the top. An empty list shows the empty view
     * and hides the long-press hint; otherwise updateLongClickHit decides whether the hint shows.
     */
    @Override
    public void showFiles(List<FileBean> fileBeans) {
        canselResetView();
        fileList = fileBeans;
        fileAdapter.setList(fileList);
        fileAdapter.notifyDataSetChanged();
        fileRecyclerView.scrollToPosition(0);
        if (ListUtils.isEmpty(fileList)) {
            emptyView.setVisibility(View.VISIBLE);
            longClickHitLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            updateLongClickHit();
        }
    }


    /**
     * Sends a media-scan broadcast for each new copy, leaves edit mode, then opens the file
     * manager at the folder holding the first copy. get(0) needs at least one path in the list.
     */
    @Override
    public void showCopyFiles(List<String> newPaths) {
        for (String path : newPaths) {
            getActivity().sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(path))));
        }
        canselResetView();
        startActivity(FileManagerActivity.class, FileManagerActivity.getFolderBundle(new File(newPaths.get(0)).getParent()));
    }


    /**
     * Sends a media-scan broadcast for each moved file, then stays here and reloads the current
     * directory 100 ms later, posted through zipButton.
     */
    @Override
    public void showMoveFiles(List<String> newPaths) {
        for (String path : newPaths) {
            getActivity().sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(path))));
        }
        canselResetView();
        zipButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadCurrentDir();
            }
        }, 100);
    }

    /**
     * After a delete: clears selection, reloads the current directory, then fully resets edit
     * mode, including the parent and host.
     */
    @Override
    public void showDelFile() {
        clearSelectionView();
        openPath(currentPath);
        canselResetView();
    }

    /**
     * Created once and reused. Each call rebinds it to the given path with the folder icon and the
     * icon chosen for that file, then shows it.
     */
    public final void showDetailPopup(String filePath) {
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(getActivity());
            detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        detailPopup.bindFile(filePath, R.drawable.common_folder, FileIcons.getFileIconRes(filePath));
        detailPopup.showPopupWindow();
    }

    /**
     * Lets the parent or host switch edit mode. Leaving goes through canselResetView, which in
     * turn calls back into the parent and host to reset them.
     */
    public void setEditMode(boolean editMode) {
        if (editMode) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    /**
     * After the adapter selects or clears every item, selectedPaths is refilled from the adapter's
     * own list so the two agree.
     */
    public void selectAll(boolean select) {
        if (select) {
            fileAdapter.selectAll();
        } else {
            fileAdapter.deselectAll();
        }
        selectedPaths.clear();
        selectedPaths.addAll(fileAdapter.getSelectedPaths());
    }

    /**
     * A lighter reset than canselResetView. It hides the op bar, exits adapter edit mode, shows
     * the bottom tab and empties the selection, but leaves editMode, zipButton, the compress bar,
     * the hint and the parent and host states as they are.
     */
    public final void clearSelectionView() {
        opView.setVisibility(View.GONE);
        fileAdapter.exitEditMode();
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    /**
     * Full exit from edit mode, the counterpart of clickEditBtn. It restores the compress button,
     * shows the compress bar only at the root level, clears the adapter's selection and
     * selectedPaths, and re-evaluates the hint. Last, it resets a ZipPageV2Fragment parent and a
     * VideoCompressListActivity host.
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
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
        updateLongClickHit();

        Fragment fragment = getParentFragment();
        if (fragment instanceof ZipPageV2Fragment) {
            ZipPageV2Fragment navMorePopup = (ZipPageV2Fragment) fragment;
            navMorePopup.resetEditState();
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof VideoCompressListActivity) {
            VideoCompressListActivity act = (VideoCompressListActivity) activity;
            act.updateEditMode(false);
        }
    }

    /**
     * Enters edit mode. It hides the bottom tab through RxBus, along with the compress button,
     * compress bar and hint, and shows the op bar. It does not notify the parent or host; callers
     * such as onFileItemLongClick do that themselves.
     */
    public final void clickEditBtn() {
        editMode = true;
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(false));
        zipButton.setVisibility(View.GONE);
        if (compressLayout != null) {
            compressLayout.setVisibility(View.GONE);
        }
        longClickHitLayout.setVisibility(View.GONE);
    }

    /**
     * Flips the item's flag, redraws that row, and adds or removes its path so selectedPaths
     * mirrors the adapter. Example: tapping an unselected item at position 3 marks it, replaces
     * row 3 and appends its path; a second tap removes the path.
     */
    public final void singleSelec(FileBean fileBean, int pos) {
        boolean isSelect = fileBean.isSelect();
        fileBean.setSelect(!isSelect);
        fileAdapter.replaceItem(pos, fileBean);
        if (!isSelect) {
            selectedPaths.add(fileBean.getPath());
        } else {
            selectedPaths.remove(fileBean.getPath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        List<LocalMedia> result = null;
        switch (requestCode) {
            case REQUEST_CODE_PICK_VIDEO:
                result = PhotoPicker.obtainSelectedMedia(data);
                break;
        }
        // result stays null for any request code other than the pick code, so this check also
        // filters those out.
        if (result == null || result.isEmpty()) {
            return;
        }
        // The picker was opened with maxSelect(1), so only the first item's path is used to start
        // the compression screen.
        String path = result.get(0).getPath();
        Bundle args = new Bundle();
        switch (requestCode) {
            case REQUEST_CODE_PICK_VIDEO:
                startActivity(VideoCompressActivity.class, VideoCompressActivity.buildArguments(
                        path));
                break;
        }
    }

    // 文件重名操作处理
    public BaseHitDialog convertDialog;

    /**
     * Shown when the target already holds a same-named file. The listener is replaced on each
     * call, so confirm uses this call's isMove and targetPath. It then runs the same move or copy
     * as showCopyMoveDialog; after a copy, currentPath and the breadcrumb point at the target
     * folder.
     */
    public final void showConvertDialog(final boolean isMove, final String targetPath) {
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert),
                    getString(R.string.cancel),
                    getString(R.string.sure)
            );
        }
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                convertDialog.dismiss();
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
                convertDialog.dismiss();
            }
        });
        convertDialog.show();
    }

    public BaseHitDialog delDialog;

    /**
     * Shows the item count in the message. The listener is replaced on each call, so confirm
     * deletes the list passed to this call, and the result returns through showDelFile.
     */
    public final void showDeleteDialog(final List<String> paths) {
        if (delDialog == null) {
            delDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_del_file), null, null);
            delDialog.setDialogType(1);
        }
        delDialog.setContent(getString(R.string.toast_del_file_length, "" + paths.size()));
        delDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                delDialog.dismiss();
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onCancel() {
                delDialog.dismiss();
            }
        });
        delDialog.show();
    }

    /**
     * Serves both new folder (isFolder true, path null) and rename. A new folder starts with a
     * hint and a file rename with its current base name. The trimmed name is checked against
     * fileList; a blank name or a clash shows a toast and keeps the dialog open.
     */
    public final void showRenameDialog(final boolean isFolder, final String path) {
        if (newFolderDialog == null) {
            newFolderDialog = new InputDialog(getActivity(), getString(R.string.dialog_title_newfolder), null, null);
        }
        final MyXeditText editText = newFolderDialog.getInput();
        if (isFolder) {
            newFolderDialog.setTitle(getString(R.string.dialog_title_newfolder));
            editText.setHint(getString(R.string.edit_hit_def));
        } else {
            newFolderDialog.setTitle(getString(R.string.dialog_title_rename));
            editText.setText(FileFormatUtils.getFileNameNoExtension(new File(path).getName()));
        }
        editText.setFilters(AlertHelper.getFileNameFilters());
        newFolderDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                boolean isRepetition = false;
                for (int i = 0; i < fileList.size(); i++) {
                    // A folder, or a path that is a directory, is compared without an extension. A
                    // file gets its original extension back. Example: renaming /d/a.mp4 to b
                    // compares "b.mp4" with each listed name.
                    String itemNmae = name + ((isFolder || new File(path).isDirectory()) ? "" : ("." + FileFormatUtils.getFileExtension(path)));
                    // For a rename, a match on the item's own path is skipped, so keeping the
                    // current name is not reported as a duplicate.
                    if (fileList.get(i).getName().equals(itemNmae) && (isFolder || !path.equals(fileList.get(i).getPath()))) {
                        isRepetition = true;
                        break;
                    }
                }
                if (isRepetition) {
                    if (isFolder) {
                        ToastUtils.showShort(getString(R.string.toast_foldername_repetition));
                    } else {
                        ToastUtils.showShort(getString(R.string.toast_filename_repetition));
                    }
                } else {
                    newFolderDialog.dismiss();
                    if (isFolder) {
                        // New folders are created under currentPath; the helper also accepts a
                        // folder that already exists.
                        FileUtils.createOrExistsDir(currentPath + File.separator + name);
                        showToast(getString(R.string.toast_new_folder));
                    } else {
                        // Directories are renamed to the bare name, while files keep their
                        // original extension.
                        if (new File(path).isDirectory()) {
                            FileUtils.rename(path, name);
                        } else {
                            FileUtils.rename(path, name + "." + FileFormatUtils.getFileExtension(path));
                        }
                        showToast(getString(R.string.toast_rename_suc));
                    }
                    newFolderDialog.dismiss();
                    // Reloads the folder to show the change and leaves selection mode.
                    openPath(currentPath);
                    clearSelectionView();
                }
            }

            @Override
            public void onCancel() {
                newFolderDialog.dismiss();
            }
        });
        newFolderDialog.show();
    }

    public TargetFolderPopup folderPopup;

    /**
     * Resets the popup's path and replaces its listener on each call, so the chosen folder reaches
     * showCopyMoveDialog with this call's isMove.
     */
    public final void showFolderPopup(boolean isMove) {
        if (folderPopup == null) {
            folderPopup = new TargetFolderPopup(getActivity());
            folderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        folderPopup.resetPath();
        folderPopup.setSubmitText(isMove);
        folderPopup.setPathSelectListener(path -> onFolderChosen(isMove, path));
        folderPopup.showPopupWindow();
    }

    private void onFolderChosen(boolean isMove, String folderPath) {
        VideoCompressFragment.this.showCopyMoveDialog(isMove, folderPath);
    }

    public TargetCategoryPopup categoryPopup;

    /**
     * Created once with this fragment as its listener, then shown.
     */
    public final void showCategoryPopup() {
        if (categoryPopup == null) {
            categoryPopup = new TargetCategoryPopup(getActivity());
            categoryPopup.setListener(this);
        }
        categoryPopup.showPopupWindow();
    }

    public NavMorePopup navMorePopup;

    /**
     * The edit entry is disabled when the popup is created. The listener wires sort to the sort
     * popup, edit to clickEditBtn, and new folder to the rename dialog with isFolder true.
     */
    public final void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            navMorePopup.setEditEnabled(false);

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
                showRenameDialog(true, null);
            }
        });
        navMorePopup.showPopupWindow();
    }

    /**
     * Shows the long-press hint only while the stored flag is still 0 and the adapter has items.
     * Tapping the hint stores 1, so later calls keep it hidden, and asks a ZipPageV2Fragment
     * parent to refresh its own hint.
     */
    public void updateLongClickHit() {
        // Returns early while the hint layout isn't bound yet.
        if (longClickHitLayout == null) {
            return;
        }
        int hitFlag = (Integer) ConfigManager.getPref("long_click_hit_zip", 0);
        TextView tvHit = (TextView) longClickHitLayout.findViewById(R.id.tv_hit_longclick);
        tvHit.setText("长按可开启多选批量操作模式");
        if (hitFlag == 0 && !ListUtils.isEmpty(fileAdapter.getData())) {
            longClickHitLayout.setVisibility(View.VISIBLE);
        } else {
            longClickHitLayout.setVisibility(View.GONE);
        }
        longClickHitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longClickHitLayout.setVisibility(View.GONE);
                ConfigManager.put("long_click_hit_zip", 1);

                Fragment topFragment = getParentFragment();
                if (topFragment != null && topFragment instanceof ZipPageV2Fragment) {
                    ZipPageV2Fragment zipPageV2Fragment = (ZipPageV2Fragment) topFragment;
                    zipPageV2Fragment.updateLongClickHit();
                }
            }
        });
    }

    public NavSortPopup navSortPopup;

    /**
     * Created once and reused. Each choice only updates the popup's indicator with its code: name
     * 2, type 1, size 3, time 4.
     */
    public final void showNavSortPopup() {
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
    public BaseHitDialog copyMoveDialog;
    /**
     * On confirm, each selected path is checked for a same-named file in the target. The first
     * clash hands off to showConvertDialog and stops; otherwise the presenter moves or copies.
     * Example: copying /a/v.mp4 to /b checks /b/v.mp4.
     */
    public final void showCopyMoveDialog(final boolean isMove, final String targetPath) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(getActivity(),
                    getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy))
                    , null, null);
            copyMoveDialog.setDialogType(1);
        }
        // The text given at creation reflects only the first call's isMove, so the content is set
        // again here to match this call.
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                copyMoveDialog.dismiss();
                // Also closes the folder chooser that led here, so this dialog can only follow
                // showFolderPopup.
                folderPopup.dismiss();
                for (String path : selectedPaths) {
                    boolean isExistsFile = FileExistence.isFileExists(targetPath + File.separator + FileFormatUtils.getFileName(path));
                    if (isExistsFile) {
                        showConvertDialog(isMove, targetPath);
                        return;
                    }
                }

                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                    // After a copy, currentPath and the breadcrumb are rebuilt for the target
                    // folder; the result itself arrives in showCopyFiles.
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
    public OpMorePopup opMorePopup;

    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
            opMorePopup.setEditItemsEnabled(false);
        }

        // Edit items are enabled only when exactly one path is selected. Each action still checks
        // the selection and shows a toast when it is empty or, for rename and details, holds more
        // than one.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setEditItemsEnabled(true);
        } else {
            opMorePopup.setEditItemsEnabled(false);
        }

        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onCopy() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showFolderPopup(false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showFolderPopup(true);
            }

            @Override
            public void onRenameSuffix() {

            }

            @Override
            public void onRename() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                    return;
                }
                showRenameDialog(false, selectedPaths.get(0));
            }

            @Override
            public void onExport() {

            }

            @Override
            public void onPathView() {
                if (ListUtils.isEmpty(selectedPaths)) {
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
            public void onSaveGallery() {

            }
        });
        opMorePopup.showPopupWindow(opView);
    }
    public InputDialog newFolderDialog;
    /**
     * Actions for a single item. Move, copy and delete go straight to the presenter; a rename
     * reloads the current folder 200 ms later. onDismiss clears the row highlight set in
     * onFileItemChildClick.
     */
    public final void showItemMorePopup(FileBean bean, View view) {
        if (fileManagerPop == null) {
            fileManagerPop = new FileManagerPop((BaseActivity) getActivity());
        }
        fileManagerPop.showSingleFileActions(bean, "视频压缩列表");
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
                emptyHitText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openPath(currentPath);
                    }
                }, 200);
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

    /**
     * Clears the field each time and shows the password as typed. Confirm reads the field itself,
     * not the callback argument; an empty or whitespace-only entry gets a toast and keeps the
     * dialog open. Otherwise the archive preview is retried with the password.
     */
    public final void showPsdDialog(final String path) {
        if (passwordDialog == null) {
            passwordDialog = new InputPasswordDialog(getActivity());
        }
        final MyXeditText editText = passwordDialog.getPasswordInput();
        editText.setText("");
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        editText.setShowPwd(true);
        passwordDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String psd) {
                String password = editText.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.toast_password_empty));
                } else {
                    passwordDialog.dismissDialog();
                    mPresenter.previewZipWithClassname(path, password);
                }
            }
        });
        passwordDialog.show();
    }

    @Override
    public void showNeedPsd(final String zipPth) {
        showPsdDialog(zipPth);
    }

    @Override
    public void showTmpUnZipSuc(String path, String unzipPath, boolean isNeedPsd) {
        Bundle mBundle = new Bundle();
        mBundle.putString("key_unzip_path", path);
        mBundle.putString("key_tmp_unzip_path", unzipPath);
        mBundle.putBoolean("key_is_need_psd", isNeedPsd);
        startActivity(ZipFilePreviewAcivity.class, mBundle);
    }

    @Override
    public void showRegisteReadWritePermissionSucc(final View view) {
        if (isHomeEntry) {
            startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(6, false));
            MobclickAgent.onEvent(getActivity(), "home_menu_video");
            EventTracker.onEvent(getActivity(), "Um_Event_FileFunction", "Um_Key_FunctionName", "视频压缩");
        } else {
            PhotoPicker.create(getActivity()).openGallery(MediaTypes.video()).maxSelect(1).forResult(REQUEST_CODE_PICK_VIDEO);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops fast repeated taps. Both compress buttons go through the presenter's
        // storage-permission check, which receives the tapped view.
        if (isFastRepeatClick()) {
            return;
        }
        if (v.getId() == R.id.btn_zip
                || v.getId() == R.id.tv_zip_or_unzip) {

            mPresenter.handleStoragePermission(v);
            EventTracker.onEvent(getActivity(), "Um_Event_VideoZipClick", "Um_Key_ClickPosition", "压缩-视频压缩");
        }
    }

    @Override
    public void openQqFiles() {
        MediaPreviewUtils.openScanPage((BaseActivity) getActivity(), Arrays.asList(AppConfig.QQ_SCAN_DIRS), "QQ/TIM文件");
    }

    @Override
    public void openBaiduFiles() {
        MediaPreviewUtils.openScanPage((BaseActivity) getActivity(), Arrays.asList(AppConfig.BAIDU_SCAN_DIRS), "百度网盘");
    }


    @Override
    public void showFileManager() {
        startActivity(FileManagerActivity.class, FileManagerActivity.createAddZipBundle(true));
    }

    @Override
    public void openWeChatFiles() {
        MediaPreviewUtils.openScanPage((BaseActivity) getActivity(), Arrays.asList(AppConfig.WECHAT_SCAN_DIRS), "微信文件");
    }

    public void showUnzipPath(String path) {
    }

    @Override
    public void openVideoFiles() {
        // Opens the same screen as the home entry with arguments 6 and true; openImageFiles below
        // passes 5 instead.
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(6, true));
    }

    public void showUnzipSuccess() {

    }

    public void showZipSuccess() {

    }

    @Override
    public void openImageFiles() {
        startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.createArguments(5, true));
    }

    @Override
    public void openAudioSearch() {
        // Opens a deep-search page with an empty directory list; the remaining arguments are
        // passed through unchanged, as in openDocumentSearch.
        MediaPreviewUtils.openAudioScanPage((BaseActivity) getActivity(), new ArrayList<>(), "音频深度查找", 1, false, true, 0, 1);
    }

    @Override
    public void openDocumentSearch() {
        MediaPreviewUtils.openDocumentScanPage((BaseActivity) getActivity(), new ArrayList<>(), "文档深度查找", 1, false, true, 0, 1);
    }

    /**
     * Returns to the compression folder: loads it, clears the breadcrumb, re-adds the single root
     * entry and leaves edit mode.
     */
    public void onCategoryDefault() {
        openPath(currentPath = StoragePaths.INTERNAL_VIDEO_COMPRESS_DIR);
        pathList.clear();
        addPathItem("视频压缩", currentPath);
        canselResetView();
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {

    }

    @Override
    public void onPrepare() {
    }
}
