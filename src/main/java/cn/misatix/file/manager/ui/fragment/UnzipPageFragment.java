/*
 * Shows the unzip output folder as a browsable list with a breadcrumb bar, and runs file
 * operations on it through ZipListPresenter. Taps on breadcrumbs and rows call loadFolder, which
 * asks the presenter for a folder's files; the presenter answers through FileListView callbacks
 * such as showFileList, showMoveFiles and showDelFile, which refresh the list or leave edit mode.
 * Edit mode swaps the nav bar for a selection bar and collects checked paths in selectedPaths,
 * which the operation bar, popups and dialogs all read. The unzip button starts a permission chain
 * that ends in the archive picker. Navigation code updates curFolderPath and the breadcrumb list
 * together.
 */
package cn.misatix.file.manager.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import bean.FilePathItem;
import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.main.ZipListPresenter;

import app.config.MediaPreviewUtils;

import file.picker.AudioPlayUtils;
import file.picker.FileOpController;

import contract.ZipListContract;

import res.R;

import app.storage.StoragePaths;

import app.files.AlertHelper;
import app.files.DocumentFiles;
import app.files.FileExistence;
import app.files.FileFormatUtils;
import app.files.FileIcons;
import app.files.FileOpenUtils;
import app.files.ListUtils;
import app.files.ToastUtils;

public class UnzipPageFragment extends BaseFragment<ZipListPresenter> implements ZipListContract.FileListView, View.OnClickListener {
    public RelativeLayout navLayout;
    public RelativeLayout navEditLayout;
    public TextView selectText;
    public TextView allSelectText;
    public LinearLayout pathLayout;
    public RecyclerView pathRecyclerView;
    public RecyclerView fileRecyclerView;
    public FileManagerOpView opView;
    public LinearLayout emptyLayout;
    public Button unzipButton;
    public TextView zipOrUnzipText;
    /**
     * Replaced wholesale by showFileList with the presenter's result; the rename and new-folder
     * duplicate check scans this list, so it reflects the last loaded folder.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public FileManagerPathAdapter pathAdapter;
    /**
     * Backing list handed to pathAdapter; buildPathStack and onVisibilityChanged clear and refill
     * it directly.
     */
    public List<FilePathItem> pathList = new ArrayList<>();
    public FileManagerAdapter fileAdapter;
    public FileManagerPop fileManagerPopup;
    public NavSortPopup navSortPopup;
    public NavMorePopup navMorePopup;
    public OpMorePopup opMorePopup;
    public InputDialog editDialog;
    public TargetFolderPopup targetFolderPopup;
    /**
     * Set only when onCompressClick finds no folder access; onActivityResult reopens the archive
     * picker after the grant only if it is non-null.
     */
    public View pendingView;
    /**
     * Absolute paths of the checked rows, in the order they were checked; singleSelec adds and
     * removes single entries, select-all rebuilds it from the adapter, and both reset methods
     * empty it.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public BaseHitDialog deleteDialog;
    public BaseHitDialog copyMoveDialog;
    public BaseHitDialog convertDialog;
    public ShareFolderDialog storagePermissionDialog;
    /**
     * Folder whose contents are listed; it starts as StoragePaths.UNZIP_DIR and is always the path
     * of the last breadcrumb after navigation.
     */
    public String curFolderPath;
    public AudioPreviewDialog shareHelper;
    public FileDetailPopup detailPopup;
    /**
     * Mirrors whether the selection bar is shown; clickEditBtn sets it, and canselResetView and
     * resetToNormalMode clear it.
     */
    public boolean editMode;
    /**
     * Same value that checkStoragePermission passes to DocumentFiles.requestFolderAccess, so the
     * folder-grant result is matched in onActivityResult.
     */
    public static final int REQUEST_CODE_PICK_DIR = 1001;

    public static UnzipPageFragment newInstance() {
        return new UnzipPageFragment();
    }

    /**
     * Jumps back to a tapped breadcrumb and trims the crumbs after it. Tapping the last crumb does
     * nothing, since it is already the current folder. Example: with 4 crumbs and a tap on
     * position 1, r = 4 - 1 - 1 = 2, so two removeLast calls leave 2 crumbs with the tapped one
     * last.
     */
    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position != adapter.getItemCount() - 1) {
            // Leaves edit mode first so a selection made in one folder is not carried into
            // another.
            resetToNormalMode();
            FilePathItem item = pathAdapter.getItem(position);
            curFolderPath = item.getPath();
            loadFolder(item.getPath());
            int r = adapter.getItemCount() - position - 1;
            for (int i = 0; i < r; i++) {
                pathAdapter.removeLast();
            }
        }
    }

    /**
     * In edit mode a row tap only toggles its selection. Otherwise view type 2 rows are dispatched
     * by file type: folders are entered and pushed onto the breadcrumb, images, video and audio go
     * to their viewers, archives go to the presenter with the unzip confirmation screen as target,
     * and anything else goes to the generic opener. View type 5 rows always use the generic
     * opener.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean bean = (FileBean) adapter.getItem(position);
        int itemViewType = adapter.getItemViewType(position);
        if (fileAdapter.isEditMode()) {
            singleSelec(bean, position);
            return;
        }
        if (itemViewType == 2) {
            if (bean.getFileType() == "directory") {
                // The assignment inside the call updates curFolderPath before the crumb is added,
                // keeping both in step.
                loadFolder(curFolderPath = bean.getPath());
                addPathItem(bean.getName(), bean.getPath());
            } else if (bean.getFileType() == "image") {
                FileOpenUtils.openImage(getActivity(), bean, 0x6f);
            } else if (bean.getFileType() == "video") {
                FileOpenUtils.openFile(getActivity(), new File(bean.getPath()));
            } else if (bean.getFileType() == "audio") {
                AudioPlayUtils.play(getActivity(), bean);
            } else if (bean.getFileType() == "archive") {
                mPresenter.openArchive(bean.getPath(), ComfirUnzipActivity.class.getName());
            } else {
                FileOpenUtils.openFile(getActivity(), new File(bean.getPath()));
            }
        } else if (itemViewType == 5) {
            FileOpenUtils.openFile(getActivity(), new File(bean.getPath()));
        }
    }

    /**
     * A long press enters edit mode once; when already in edit mode it does nothing.
     */
    private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (!fileAdapter.isEditMode()) {
            clickEditBtn();
        }
        return false;
    }

    /**
     * Child clicks come from two icons in a row: the check icon toggles selection like a row tap
     * in edit mode, and the more icon opens the single-file menu anchored to that icon and
     * highlights the row until the menu is dismissed.
     */
    private void onFileItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean item = fileAdapter.getItem(position);
        if (view.getId() == R.id.iv_file_selec) {
            singleSelec(item, position);
        } else if (view.getId() == R.id.iv_item_more) {
            showFileMenu(fileAdapter.getItem(position), view);
            fileAdapter.setSelectedPosition(position);
        }
    }

    /**
     * Same request as loadFolder(curFolderPath); the trailing separator makes the File point at
     * the folder path as a directory path.
     */
    private void reloadCurrentFolder() {
        mPresenter.loadFiles(new File(curFolderPath + File.separator));
    }

    /**
     * Called by the target folder popup with the chosen destination; the copy/move confirmation
     * dismisses that popup when confirmed.
     */
    private void onTargetFolderSelected(boolean isMove, String path) {
        showCopyMoveDialog(isMove, path);
    }

    /**
     * 返回到上一层目录
     */
    public void backToParentFolder() {
        // The first crumb is the root of this page and is never removed, so going back stops
        // there.
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLast();
            // After dropping the last crumb, the new last crumb holds the parent folder path.
            curFolderPath = pathAdapter.getItem(pathAdapter.getData().size() - 1).getPath();
            loadFolder(curFolderPath);
        }
    }

    /**
     * 加载指定目录
     */
    public void loadFolder(String path) {
        mPresenter.loadFiles(new File(path + File.separator));
    }

    /**
     * 是否处于编辑模式
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Routes to the same methods the UI uses, so the bars, bottom tabs and adapter state change
     * together with the flag.
     */
    public void setEditMode(boolean edit) {
        if (edit) {
            clickEditBtn();
        } else {
            canselResetView();
        }
    }

    /**
     * 取消编辑模式
     */
    public final void canselResetView() {
        // Also switches the adapter out of edit mode and clears its selection, then posts an event
        // so the host screen shows its bottom tabs again; edit mode and the bottom tabs are never
        // shown together.
        editMode = false;
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        zipOrUnzipText.setVisibility(View.VISIBLE);
        selectText.setText("");
        fileAdapter.setEditMode(false);
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.clearSelection();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    /**
     * 开始编辑模式
     */
    public final void clickEditBtn() {
        // Leaves selectedPaths as it is; callers that need an empty selection rely on the reset
        // methods having cleared it. The posted event hides the host's bottom tabs while the
        // operation bar is visible.
        editMode = true;
        navLayout.setVisibility(View.GONE);
        navEditLayout.setVisibility(View.VISIBLE);
        fileAdapter.setEditMode(true);
        opView.setVisibility(View.VISIBLE);
        selectText.setText(getString(R.string.please_select_file));
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(false));
        zipOrUnzipText.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unzip;
    }

    @Override
    public void startRequest() {

    }

    @Override
    public void showFileList(List<FileBean> list) {
        // The empty placeholder follows the new list: shown for an empty or null list, hidden
        // otherwise.
        fileList = list;
        fileAdapter.setList(fileList);
        if (ListUtils.isEmpty(fileList)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // The loading dialog is dismissed two seconds after every result, whether or not the list
        // is empty.
        emptyLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
               dismissLoadingDialog();
            }
        },2000);
    }

    /**
     * Unlike canselResetView, this leaves the adapter's edit mode untouched. It clears the
     * editMode field, restores the bars and texts, resets the adapter selection, shows the
     * bottom tabs again and empties selectedPaths.
     */
    public final void resetToNormalMode() {
        editMode = false;
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        zipOrUnzipText.setVisibility(View.VISIBLE);
        selectText.setText("");
        allSelectText.setText(getString(R.string.all_select));
        fileAdapter.exitEditMode();
        RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
        selectedPaths.clear();
    }

    @Override
    public void initEventAndData() {
        // Starts at the unzip output folder with one root crumb; addPathItem needs pathAdapter,
        // which initRecycleView creates during initView.
        curFolderPath = StoragePaths.UNZIP_DIR;
        loadFolder(curFolderPath);
        addPathItem(getString(R.string.unzip_file), curFolderPath);
    }

    /**
     * Builds the horizontal breadcrumb list and the vertical file list and routes their clicks to
     * the handlers above; the file adapter gets a footer view from AlertHelper.
     */
    public final void initRecycleView() {
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecyclerView.setAdapter(pathAdapter);

        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));
        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.addFooterView(AlertHelper.createFooterView(getActivity()));

        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onFileItemLongClick(adapter, view, position));

        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onFileItemChildClick(adapter, view, position));
    }

    /**
     * Appends one crumb and scrolls the breadcrumb bar toward its end so the newest crumb is
     * visible.
     */
    public final void addPathItem(String name, String path) {
        FilePathItem item = new FilePathItem();
        item.setName(name);
        item.setPath(path);
        pathAdapter.addPath(item);
        pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    /**
     * 创建目录栈 home --> sd 卡 --》 xx
     */
    public final void buildPathStack(String path) {
        pathList.clear();
        File file = new File(path);
        while ((file.getParentFile() != null) && file.getParentFile().exists()) {
            FilePathItem item = new FilePathItem();
            item.setName(file.getName());
            item.setPath(file.getPath());

            pathList.add(0, item);
            file = file.getParentFile();
        }

        String homePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilePathItem homeItem = new FilePathItem();
        homeItem.setName(getString(R.string.home_sd));
        homeItem.setPath(homePath);
        int index = pathList.indexOf(homeItem);
        for (int i = 0; i <= index; i++) {
            pathList.remove(0);
        }
        pathList.add(0, homeItem);
        // pathList was changed directly rather than through the adapter, so a full refresh is
        // needed for the bar to show it.
        pathAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView(View view) {
        // Binds the layout's views and click targets; initRecycleView has to run before the
        // operation controller is bound, since the list handlers and adapters it sets up are used
        // from then on.
        super.initView(view);
        navLayout = view.findViewById(R.id.rl_nav);
        navEditLayout = view.findViewById(R.id.rl_nav_edit);
        selectText = view.findViewById(R.id.tv_nav_selec_text);
        allSelectText = view.findViewById(R.id.tv_nav_allselec);
        pathLayout = view.findViewById(R.id.ll_path);
        pathRecyclerView = view.findViewById(R.id.recycler_view_path);
        fileRecyclerView = view.findViewById(R.id.recycler_view_file);
        opView = view.findViewById(R.id.fileManagerOpView);
        emptyLayout = view.findViewById(R.id.ll_empty);
        unzipButton = view.findViewById(R.id.btn_unzip);
        zipOrUnzipText = view.findViewById(R.id.tv_zip_or_unzip);

        view.findViewById(R.id.iv_nav_more).setOnClickListener(this);
        view.findViewById(R.id.iv_nav_search).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        view.findViewById(R.id.btn_unzip).setOnClickListener(this);
        view.findViewById(R.id.tv_zip_or_unzip).setOnClickListener(this);

        zipOrUnzipText.setVisibility(View.VISIBLE);
        zipOrUnzipText.setText(R.string.go_unzip);

        initRecycleView();

        // The controller is handed the same selectedPaths list object that singleSelec and
        // select-all change, and forwards its move, copy and delete actions to the presenter;
        // after an operation it reloads the current folder and leaves edit mode.
        FileOpController.create().bind((BaseActivity) getActivity(), opView, selectedPaths, new FileOpController.OpCallback() {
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
            public void onRefresh(String sourcePath) {
                loadFolder(curFolderPath);
                resetToNormalMode();
            }
        }, "解压列表");
    }

    @Override
    public void inject() {
        // Creates the presenter only once, so a later call keeps the existing instance and its
        // attached view.
        if (mPresenter == null) {
            mPresenter = new ZipListPresenter();
        }
    }

    /**
     * 已有目录授权时直接选择压缩包，否则先检查存储权限
     */
    public final void onCompressClick(View view) {
        // With folder access already granted the archive picker opens at once; otherwise the view
        // is remembered so the picker can open after the grant arrives in onActivityResult.
        if (DocumentFiles.hasFolderAccess(getActivity())) {
            MediaPreviewUtils.openFilePicker((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
        } else {
            pendingView = view;
            checkStoragePermission();
        }
    }

    /**
     * 检查存储权限后选择压缩包
     */
    public final void checkStoragePermission() {
        // Three outcomes: full storage access opens the picker, a device that needs a folder grant
        // shows the explanation dialog, and any other case opens the picker directly.
        if (FileOpenUtils.hasFullStorageAccess()) {
            MediaPreviewUtils.openFilePicker((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
        } else if (FileOpenUtils.needsFolderGrant()) {
            // The dialog is created once and reused; confirming starts the folder-grant request
            // with code 1001, cancelling dismisses it and still opens the picker.
            if (storagePermissionDialog == null) {
                storagePermissionDialog = new ShareFolderDialog(getActivity(), new ShareFolderDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                        DocumentFiles.requestFolderAccess(getActivity(), 1001);
                    }

                    @Override
                    public void onCancel() {
                        storagePermissionDialog.dismiss2();
                        MediaPreviewUtils.openFilePicker((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
                    }
                });
            }
            storagePermissionDialog.show();
        } else {
            MediaPreviewUtils.openFilePicker((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
        }
    }

    /**
     * The dialog is reused across calls, but the content and listener are set on every call so the
     * count and the captured paths match this request. Example: three paths give a content string
     * formatted with "3".
     */
    public final void showDeleteDialog(List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent(getString(R.string.toast_del_file_length, "" + paths.size()));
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

    /**
     * 复制 移动提示
     */
    public final void showCopyMoveDialog(boolean isMove, String path) {
        if (copyMoveDialog == null) {
            // The title uses the same move or copy wording as the content, but the title is fixed
            // when the dialog is first built, while the content is refreshed on each call.
            copyMoveDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)), null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                targetFolderPopup.dismiss();
                copyMoveDialog.dismiss();
                for (String str : selectedPaths) {
                    if (FileExistence.exists(path + File.separator + FileFormatUtils.getFileName(str))) {
                        showConvertDialog(isMove, path);
                        return;
                    }
                }
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, path);
                } else {
                    mPresenter.copyFiles(selectedPaths, path);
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
     * Asks whether to go ahead when names already exist in the target. Confirming a copy also
     * switches this page to the target folder and rebuilds the breadcrumb for it; confirming a
     * move stays in the current folder.
     */
    public final void showConvertDialog(boolean isMove, String path) {
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert), getString(R.string.cancel), getString(R.string.sure));
        }

        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                convertDialog.dismiss();
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, path);
                } else {
                    mPresenter.copyFiles(selectedPaths, path);
                    curFolderPath = path;
                    buildPathStack(path);
                }
            }

            @Override
            public void onCancel() {
                convertDialog.dismiss();
            }
        });
        convertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A null intent, such as after the user backs out of the system picker, ends handling
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_PICK_DIR) {
            Uri uri = data.getData();
            if (uri != null) {
                // 持久化所选目录的读写授权
                getActivity().getContentResolver().takePersistableUriPermission(uri,
                        data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                // The picker is reopened only when the grant was started from onCompressClick,
                // which set pendingView.
                if (pendingView != null) {
                    MediaPreviewUtils.openFilePicker((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
                }
            }
        }
    }

    /**
     * Toggles one row and keeps selectedPaths in step, using the state from before the toggle to
     * decide whether to remove or add. Example: a checked row (isSelec true) becomes unchecked and
     * its path is removed; the counter then shows the new size.
     */
    public final void singleSelec(FileBean bean, int position) {
        boolean isSelec = bean.isSelect();
        bean.setSelect(!isSelec);
        fileAdapter.replaceItem(position, bean);
        if (isSelec) {
            selectedPaths.remove(bean.getPath());
        } else {
            selectedPaths.add(bean.getPath());
        }
        selectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
    }

    /**
     * 目录操作弹窗
     */
    public final void showTargetFolderPopup(boolean isMove) {
        // The popup is built once; each call resets its path, sets the submit label for move or
        // copy, and replaces the listener so the captured isMove matches this request.
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        targetFolderPopup.resetPath();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setPathSelectListener(path -> onTargetFolderSelected(isMove, path));
        targetFolderPopup.showPopupWindow();
    }

    /**
     * 列表更多操作弹窗
     */
    public final void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
            opMorePopup.setEditItemsEnabled(false);
        }
        // Items that act on a single file are enabled only when exactly one path is selected; zero
        // or several selected disables them.
        if (selectedPaths == null || selectedPaths.size() != 1) {
            opMorePopup.setEditItemsEnabled(false);
        } else {
            opMorePopup.setEditItemsEnabled(true);
        }
        opMorePopup.setListener(new OpMorePopup.MoreListener() {
            @Override
            public void onCopy() {
                // Copy and move need at least one selection, and rename and detail below need
                // exactly one; the checks toast and stop instead of opening the next popup.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showTargetFolderPopup(false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showTargetFolderPopup(true);

            }

            @Override
            public void onCompress() {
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
                // The only selected path is passed so the dialog can prefill its current name
                // without extension.
                showNewFolderOrRenameDialog(false, selectedPaths.get(0));
            }

            @Override
            public void onShare() {

            }

            @Override
            public void onDetail() {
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
            public void onUnzip() {
            }
        });
        opMorePopup.showPopupWindow(opView);
    }

    /**
     * 详情
     */
    public final void showDetailPopup(String path) {
        // Built once and rebound on each call; the popup gets both a folder icon and the type icon
        // FileIcons picks for the path.
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(getActivity());
            detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        detailPopup.bindFile(path, R.mipmap.common_folder, FileIcons.getIconRes(path));
        detailPopup.showPopupWindow();
    }

    /**
     * 查看-排序-更多点击弹窗
     */
    public final void showNavMorePopup() {
        // Built once with the extra items hidden; the listener is replaced on each call and routes
        // sort, edit and new-folder to this fragment.
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.RIGHT | Gravity.BOTTOM);
            navMorePopup.setBackgroundColor(0);

            navMorePopup.setExtraVisible(false);
        }
        navMorePopup.setNavMoreListener(new NavMorePopup.NavMoreListener() {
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
        navMorePopup.showPopupWindow(navLayout);

    }

    /**
     * 查看-排序 弹窗
     */
    public final void showSortPopup() {
        // Each sort choice passes a fixed index to the popup's indicator: 1 for name, 2 for time,
        // 3 for size and 4 for type.
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(getActivity());
            navSortPopup.setPopupGravity(Gravity.RIGHT | Gravity.BOTTOM);
            navSortPopup.setBackgroundColor(0);

        }
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void onSortByTime() {
                navSortPopup.updateSortIndicator(2);
            }

            @Override
            public void onSortByName() {
                navSortPopup.updateSortIndicator(1);
            }

            @Override
            public void onSortBySize() {
                navSortPopup.updateSortIndicator(3);
            }

            @Override
            public void onSortByType() {
                navSortPopup.updateSortIndicator(4);
            }
        });
        navSortPopup.showPopupWindow(navLayout);
    }

    /**
     * 打开文件
     */
    public void openFileWith(FileBean bean) {
        // Created lazily and reused; the bean's name and path are handed to the dialog's play call
        // with an empty third argument.
        if (shareHelper == null) {
            shareHelper = new AudioPreviewDialog(getActivity());
        }
        shareHelper.play(bean.getName(), bean.getPath(), "");
    }

    /**
     * 单个文件操作弹窗
     */
    public final void showFileMenu(FileBean bean, View view) {
        // The popup is created once; each call shows the actions for the given bean with the same
        // label string the operation controller uses, then replaces the listener.
        if (fileManagerPopup == null) {
            fileManagerPopup = new FileManagerPop((BaseActivity) getActivity());
        }
        fileManagerPopup.showSingleFileActions(bean, "解压列表");


        fileManagerPopup.setListener(new FileManagerPop.FileOperationListener() {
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
            public void onOperationDone(String sourcePath) {
                // The reload is posted 200 ms later rather than run at once after a finished
                // single-file operation.
                zipOrUnzipText.postDelayed(() -> loadFolder(curFolderPath), 200);
            }

            @Override
            public void onDismiss() {
                // Clears the row highlight that onFileItemChildClick set when the menu was opened.
                fileAdapter.setSelectedPosition(-1);
            }
        });
        fileManagerPopup.setPopupGravity(Gravity.BOTTOM);
        fileManagerPopup.adjustPopupOffset(view);
        fileManagerPopup.showPopupWindow(view);
    }

    /**
     * 新建文件夹或重命名
     */
    public final void showNewFolderOrRenameDialog(boolean isNewFolder, String path) {
        if (editDialog == null) {
            editDialog = new InputDialog(getActivity(), getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText nameEdit = editDialog.getInput();

        if (isNewFolder) {
            editDialog.setTitle(getString(R.string.dialog_title_newfolder));
            nameEdit.setText("");
            nameEdit.setHint(getString(R.string.edit_hit_def));
        } else {
            editDialog.setTitle(getString(R.string.dialog_title_rename));
            nameEdit.setText(FileFormatUtils.getNameWithoutExtension(new File(path).getName()));
        }
        // Input filters come from AlertHelper and are reapplied on every show.
        nameEdit.setFilters(AlertHelper.getNameFilters());
        editDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                for (int i = 0; i < fileList.size(); i++) {
                    //重名为，当前文件名中的第一个与目标文件名相同，但不是当前被重命名文件
                    if (fileList.get(i).getName().equals(name + (isNewFolder || new File(path).isDirectory() || TextUtils.isEmpty(FileFormatUtils.getExtension(path)) ? "" : "." + FileFormatUtils.getExtension(path))) && (isNewFolder || !path.equals(fileList.get(i).getPath()))) {
                        if (isNewFolder) {
                            ToastUtils.showShort(getString(R.string.toast_foldername_repetition));
                        } else {
                            ToastUtils.showShort(getString(R.string.toast_filename_repetition));
                        }
                        return;
                    }
                }
                editDialog.dismiss();
                if (isNewFolder) {
                    // The folder is created inside curFolderPath; an existing folder of that name
                    // counts as success for this call.
                    FileUtils.createOrExistsDir(curFolderPath + File.separator + name);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    if (new File(path).isDirectory()) {
                        FileUtils.rename(path, name);
                    } else {
                        // Files keep their original extension, so the user only edits the base
                        // name; files without an extension get the bare name.
                        FileUtils.rename(path, TextUtils.isEmpty(FileFormatUtils.getExtension(path)) ? name : name + "." + FileFormatUtils.getExtension(path));
                    }
                    showToast(getString(R.string.toast_rename_suc));
                }
                // The list is reloaded and edit mode left whether the dialog was opened from the
                // nav menu or from the operation popup.
                loadFolder(curFolderPath);
                resetToNormalMode();
            }

            @Override
            public void onCancel() {
                editDialog.dismiss();
            }
        });
        editDialog.show();

    }

    @Override
    public void showMoveFiles(List<String> list) {
        // A media scan is requested for each path in the result, then edit mode is left and the
        // folder reloads 100 ms later.
        for (String path : list) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        navLayout.postDelayed(() -> reloadCurrentFolder(), 100);
    }

    @Override
    public void showCopyFiles(List<String> list) {
        for (String path : list) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        canselResetView();
        // After a copy the user is taken to the full file manager at the folder holding the first
        // copied path.
        startActivity(FileManagerActivity.class, FileManagerActivity.getFolderBundle(new File(list.get(0)).getParent()));
    }

    /**
     * 更新删除列表
     */
    @Override
    public void showDelFile() {
        // Selection is cleared before the reload so no deleted path stays in selectedPaths.
        resetToNormalMode();
        loadFolder(curFolderPath);
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        // Loads the folder if the list is still empty, for the case where it was never filled
        // before the permission was granted.
        if (ListUtils.isEmpty(fileAdapter.getData())) {
            loadFolder(curFolderPath);
        }
        // Full storage access and devices without scoped storage go straight to the picker; with
        // scoped storage the folder-grant path in onCompressClick decides.
        if (FileOpenUtils.hasFullStorageAccess()) {
            MediaPreviewUtils.openFilePicker((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
        } else if (FileOpenUtils.isScopedStorage()) {
            onCompressClick(view);
        } else
            MediaPreviewUtils.openFilePicker((BaseActivity) getActivity(), new ArrayList<>(), "压缩包", 1, false, true, 4, 1, true);
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are ignored so popups and dialogs are not opened twice.
        if (isFastRepeatClick()) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.iv_nav_more) {
            showNavMorePopup();
        } else if (viewId == R.id.iv_nav_search) {
        } else if (viewId == R.id.tv_nav_cansel) {
            canselResetView();
        } else if (viewId == R.id.tv_nav_allselec) {//全选
            // Toggles between selecting and clearing every row, then rebuilds selectedPaths from
            // the adapter so it matches the rows exactly and the counter shows the new size.
            if (fileAdapter.isAllSelected()) {
                fileAdapter.deselectAll();
                allSelectText.setText(getString(R.string.all_select));
            } else {
                fileAdapter.selectAll();
                allSelectText.setText(getString(R.string.all_not_select));
            }
            selectedPaths.clear();
            selectedPaths.addAll(fileAdapter.getSelectedPaths());
            selectText.setText(getString(R.string.select_length, "" + selectedPaths.size()));
        } else if (viewId == R.id.btn_unzip || viewId == R.id.tv_zip_or_unzip) {//点击解压
            // Starts the unzip flow with a permission check whose success lands in
            // showRegisteReadWritePermissionSucc with the same view, and records an analytics
            // event for the tap.
            mPresenter.checkReadWritePermission(view);
            MobclickAgent.onEvent(getActivity(), "main_btn_unzip");
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        // When the page is hidden, it is reset to the unzip output folder with a single root
        // crumb, so the next time it is shown it starts from there.
        if (!isVisibleToUser) {
            curFolderPath = StoragePaths.UNZIP_DIR;
            pathList.clear();
            addPathItem(getString(R.string.unzip_file), curFolderPath);
        }
        // Runs on both hide and show: the current folder is reloaded and edit mode is always left.
        loadFolder(curFolderPath);
        canselResetView();
    }

    /** MainActivity switches its tabs by hide/show. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }

    @Override
    public void showTmpUnZipSuc(String unZipName,String uuidName,boolean needPsd) {
        // These three keys carry the unzip path, the temporary unzip path and whether a password
        // is needed to the preview screen.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", unZipName);
        bundle.putString("key_tmp_unzip_path", uuidName);
        bundle.putBoolean("key_is_need_psd", needPsd);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    /**
     * 刷新当前文件列表
     */
    public void refreshCurrentFolder() {
        // Public entry point for callers to reload the list without changing folder or breadcrumb.
        loadFolder(curFolderPath);
    }
}
