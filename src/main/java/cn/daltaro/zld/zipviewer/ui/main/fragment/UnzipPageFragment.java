/*
 * Shows a file browser rooted at RootPaths.ROOT_DIR, with a breadcrumb bar, a file list, and an
 * edit mode that drives copy, move, delete, share, zip, unzip and rename on the selected entries.
 * Listing and file operations go through UnzipPresenter, which calls back into the
 * UnzipContract.View methods at the end of the class; those callbacks reload the list, rebuild or
 * reset the breadcrumbs, and leave edit mode. Four pieces of state tie the flows together:
 * currentPath (the listed directory), pathItems (the breadcrumb list the path adapter shows),
 * fileList (the last loaded listing) and selectedPaths (the checked entries). setupAdapters must
 * run before any breadcrumb is added, because addPathCrumb goes through pathAdapter.
 */
package cn.daltaro.zld.zipviewer.ui.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.ImagePreviewActivity;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.filemanager.activity.FileTabListActivity;
import cn.daltaro.zld.zipviewer.ui.filemanager.adapter.FileManagerAdapter;
import cn.daltaro.zld.zipviewer.ui.filemanager.adapter.FileManagerPathAdapter;
import cn.daltaro.zld.zipviewer.ui.main.activity.MainActivity;
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zipviewer.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;

import com.xw.repo.XEditText;

import app.zip.common.core.lib.data.bean.PathCrumb;
import app.zip.common.core.lib.mvp.contract.unzip.UnzipContract;
import app.zip.common.core.lib.mvp.presenter.unzip.UnzipPresenter;
import app.zip.common.core.lib.mvp.ui.common.dialog.FileInfoDialog;
import app.zip.common.core.lib.mvp.ui.common.dialog.InputDialog;
import app.zip.common.core.lib.util.FileExistUtils;
import app.zip.common.core.lib.util.FileIntentUtils;
import app.zip.common.core.lib.util.FileTypeUtils;
import app.zip.common.core.lib.util.FileUtils;
import app.zip.common.core.lib.util.ListUtils;
import app.zip.common.core.lib.util.ToastUtils;
import app.zip.common.support.constant.RootPaths;
import app.zip.common.support.helper.FileIconResolver;
import app.zip.common.support.helper.FooterViewFactory;

import tool.box.core.util.FileOperationUtils;
import tool.box.core.util.PathListUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view half of the unzip contract: UnzipPresenter is created in inject and reports
 * results through the overridden callbacks below.
 */
public class UnzipPageFragment extends BaseFragment<UnzipPresenter> implements UnzipContract.View {
    @BindView(R.id.rl_nav)
    public RelativeLayout rlNav;
    @BindView(R.id.recycler_view_path)
    public RecyclerView recyclerViewPath;
    @BindView(R.id.rl_nav_edit)
    public RelativeLayout rlNavEdit;
    @BindView(R.id.tv_nav_allselec)
    public TextView tvNavAllselec;
    @BindView(R.id.tv_nav_selec_text)
    public TextView tvNavSelecText;
    @BindView(R.id.recycler_view_file)
    public RecyclerView recyclerViewFile;
    @BindView(R.id.fileManagerOpView)
    public FileManagerOpView fileManagerOpView;

    @BindView(R.id.btn_unzip)
    public Button btnUnzip;
    @BindView(R.id.ll_path)
    public LinearLayout llPath;
    @BindView(R.id.ll_empty)
    public LinearLayout llEmpty;
    /**
     * The directory being listed. Reloads, new folders and breadcrumb rebuilding all use it, so it
     * is set before each loadDirectory call that navigates.
     */
    public String currentPath;

    /**
     * Set by enterEditMode and cleared by exitEditMode and resetNavState; isEditMode exposes it to
     * the host.
     */
    public boolean editMode;
    public MainActivity mainActivity;
    public FileManagerPathAdapter pathAdapter;
    public FileManagerAdapter fileAdapter;


    public FileInfoDialog fileInfoDialog;
    public InputDialog inputDialog;
    private TextWatcher nameWatcher;
    public FileDetailPopup fileDetailPopup;
    public NavMorePopup navMorePopup;
    public NavSortPopup navSortPopup;
    public OpMorePopup opMorePopup;
    public TargetFolderPopup targetFolderPopup;

    public BaseHitDialog deleteDialog;
    public BaseHitDialog copyMoveDialog;
    public BaseHitDialog overwriteDialog;
    /**
     * Replaced by the presenter's list in onFilesLoaded. The rename duplicate check and the image
     * preview read this field, so they always see the most recent listing.
     */
    public List<FileBean> fileList = new ArrayList<>();
    /**
     * Backing list of pathAdapter. buildPathCrumbs rewrites it in place and then notifies the
     * adapter, so the adapter keeps the same list instance.
     */
    public List<PathCrumb> pathItems = new ArrayList<>();
    /**
     * Kept in step with item flags by toggleSelection, replaced wholesale by the select-all
     * button, and cleared whenever edit mode ends.
     */
    public List<String> selectedPaths = new ArrayList<>();

    @Override
    public void initEventAndData() {
        // Starts at the fixed root and gives it a single crumb, so the breadcrumb bar always has
        // one entry that navigateUp will not remove.
        currentPath = RootPaths.ROOT_DIR;
        loadDirectory(currentPath);
        addPathCrumb("解压文件", currentPath);
    }

    public static UnzipPageFragment getInstance() {
        UnzipPageFragment sf = new UnzipPageFragment();
        return sf;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unzip;
    }

    @Override
    public void initView() {
        super.initView();
        // The host must be a MainActivity, because edit mode hides and shows its bottom navigation
        // through this reference.
        mainActivity = (MainActivity) getActivity();
        setupAdapters();
        fileManagerOpView.setFileManagerBottomOpViewClickListener(new FileManagerOpView.OpViewClickListener() {
            @Override
            public void onCopy() {
                // Copying needs at least one selected path. false tells the target picker and the
                // later dialog that this is a copy, not a move.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showTargetFolderPopup(false);
            }

            @Override
            public void onMore() {
                showOpMorePopup();
            }

            @Override
            public void onDelete() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_hit_del));
                    return;
                }
                showDeleteConfirm(selectedPaths);
            }

            @Override
            public void onBlank() {

            }

            @Override
            public void onShare() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要分享的文件");
                    return;
                }
                // One directory anywhere in the selection aborts the whole share with a toast,
                // before any file is handed to the share intent.
                ArrayList<File> files = new ArrayList<>();
                for (int i = 0; i < selectedPaths.size(); i++) {

                    if (new File(selectedPaths.get(i)).isDirectory()) {
                        showToast(getString(R.string.toast_no_is_file));
                        return;
                    }
                    File file = new File(selectedPaths.get(i));
                    files.add(file);
                }
                FileIntentUtils.shareFiles(getActivity(), files);
            }

            @Override
            public void onUnzip() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要解压的文件");
                    return;
                }
                // Only a single archive is accepted, so the loop below checks exactly one path, by
                // its extension.
                if (selectedPaths.size() > 1) {
                    showToast("仅支持单个压缩包解压");
                    return;
                }
                for (int i = 0; i < selectedPaths.size(); i++) {
                    if (!FileTypeUtils.isArchive(FileUtils.getExtension(selectedPaths.get(i)))) {
                        showToast(getString(R.string.toast_no_is_zip));
                        return;
                    }
                }

                Bundle bundle = new Bundle();
                // The single path is joined the same way as the zip flow. The extra flag tells the
                // confirm screen that this fragment started it.
                bundle.putString("key_unzip_path", PathListUtils.join(selectedPaths));
                bundle.putBoolean("key_from_unzipfragment", true);
                startActivity(ComfirUnzipActivity.class, bundle);
                // Edit mode is left right after launching, so the normal navigation is showing
                // when the user comes back.
                exitEditMode();

            }

            @Override
            public void onZip() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要压缩的文件");
                    return;
                }

                Bundle bundle = new Bundle();
                String pathList = PathListUtils.join(selectedPaths);
                bundle.putString("key_zip_path", pathList);
                startActivity(ComfirZipActivity.class, bundle);
                exitEditMode();
            }
        });

    }


    /**
     * Wires the horizontal breadcrumb list and the file list to their adapters and attaches every
     * tap, long-press and checkbox handler.
     */
    private void setupAdapters() {
        // 路径导航适配器初始化
        recyclerViewPath.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathItems);
        recyclerViewPath.setAdapter(pathAdapter);
        // 路径导航点击事件
        pathAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the last crumb, which is the directory already shown, does nothing.
            if (position == adapter.getItemCount() - 1) return;
            // Navigating away drops any selection, because the selected paths belong to the
            // directory being left.
            resetNavState();

            PathCrumb item = pathAdapter.getItem(position);
            currentPath = item.getPath();
            loadDirectory(item.getPath());

            // 移除后续路径项
            int removeCount = adapter.getItemCount() - position - 1;
            // Trims the crumbs after the tapped one: with 4 crumbs and position 1 tapped,
            // removeCount is 4 - 1 - 1 = 2, which leaves positions 0 and 1.
            for (int i = 0; i < removeCount; i++) {
                pathAdapter.removeLastPathItem();
            }
        });

        // 文件列表适配器初始化
        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.addFooterView(FooterViewFactory.createFooterView(getActivity()));
        recyclerViewFile.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewFile.setAdapter(fileAdapter);

        // 文件项点击处理
        fileAdapter.setOnItemClickListener((adapter, view, position) -> {
            FileBean item = (FileBean) adapter.getItem(position);
            // Only rows whose view type is 2 react to taps; taps on other rows are ignored.
            if (adapter.getItemViewType(position) == 2) {
                // The branch order matters. Directories toggle in select mode and open otherwise;
                // images and audio open their viewers even in select mode; any other file toggles
                // in select mode; outside select mode, archives go to the presenter and everything
                // else goes to a system open intent.
                if (item.getFileType() == "directory") {
                    if (fileAdapter.isSelectMode()) {
                        toggleSelection(item, position);
                    } else {
                        currentPath = item.getPath();
                        loadDirectory(currentPath);
                        addPathCrumb(item.getName(), item.getPath());
                    }
                } else if (item.getFileType() == "image") {
                    openImagePreview(item);
                } else if (item.getFileType() == "audio") {
                    showFileInfo(item);
                } else if (fileAdapter.isSelectMode()) {
                    toggleSelection(item, position);
                } else if (item.getFileType() == "archive") {
                    mPresenter.openArchive(item.getPath());
                } else {
                    FileIntentUtils.openFile(getActivity(), new File(item.getPath()));
                }
            }
        });

        // 长按进入选择模式
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // A long press enters edit mode only once; later long presses leave the current
            // selection alone.
            if (!fileAdapter.isSelectMode()) {
                enterEditMode();
            }
            return false;
        });

        // 选择按钮点击处理
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            FileBean item = fileAdapter.getItem(position);
            // Only the row's selection icon toggles selection as a child click; other child views
            // are ignored here.
            if (view.getId() == R.id.iv_file_selec) {
                toggleSelection(item, position);
            }
        });
    }

    @OnClick({2131231046, 2131231049, R.id.tv_nav_cansel, R.id.tv_nav_allselec, R.id.btn_unzip})
    public void onViewClicked(View view) {
        // Rapid repeated taps are dropped before any branch runs.
        if (isFastRepeatClick()) return;

        switch (view.getId()) {
            case R.id.iv_nav_more:
                showNavMorePopup();
                break;
            case R.id.btn_unzip:
                Bundle bundle = new Bundle();
                bundle.putInt("key_source_of_jump", 6);
                // Opens the file tab list with a source code in the bundle instead of using the
                // current selection.
                startActivity(FileTabListActivity.class, bundle);
                break;
            case R.id.tv_nav_allselec:
                // Works as a toggle: if everything is already selected the button clears the
                // selection, otherwise it selects all, and the label flips to match.
                if (fileAdapter.isAllSelected()) {
                    fileAdapter.deselectAll();
                    tvNavAllselec.setText("全选");
                } else {
                    fileAdapter.selectAll();
                    tvNavAllselec.setText("全不选");
                }
                // Adopts the adapter's selection list instead of adjusting the local one, so the
                // count shown next is exactly what the adapter holds.
                selectedPaths = fileAdapter.getSelectedPaths();
                tvNavSelecText.setText("已选" + selectedPaths.size() + "项");
                break;

            case R.id.tv_nav_cansel:
                exitEditMode();
                break;
        }
    }

    /**
     * Goes back one level through the breadcrumbs, not the file system: crumbs [root, A, B] become
     * [root, A] and A is loaded. With one crumb or none it returns.
     */
    public void navigateUp() {
        if (pathAdapter == null || pathAdapter.getData().size() <= 1) return;

        pathAdapter.removeLastPathItem();
        PathCrumb item = pathAdapter.getItem(pathAdapter.getData().size() - 1);
        currentPath = item.getPath();
        loadDirectory(item.getPath());
    }

    /**
     * 是否处于编辑模式
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 进入或退出编辑模式
     */
    public void setEditMode(boolean edit) {
        // Lets the host switch modes without reaching the private enter and exit methods.
        if (edit) {
            enterEditMode();
        } else {
            exitEditMode();
        }
    }

    @Override
    public void inject() {
        mPresenter = new UnzipPresenter();
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        // Swaps the normal nav bar for the selection bar, shows the operation bar, and hides both
        // the host's bottom navigation and the unzip button so they don't overlap it.
        editMode = true;
        rlNav.setVisibility(View.GONE);
        rlNavEdit.setVisibility(View.VISIBLE);
        fileAdapter.setSelectMode(true);
        fileManagerOpView.setVisibility(View.VISIBLE);
        tvNavSelecText.setText("选择项目");
        mainActivity.setBottomNavVisible(false);
        btnUnzip.setVisibility(View.GONE);
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // Undoes everything enterEditMode changed, resets the select-all label, and clears
        // selectedPaths so the next selection starts empty.
        editMode = false;
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        btnUnzip.setVisibility(View.VISIBLE);
        tvNavSelecText.setText("");
        fileAdapter.setSelectMode(false);
        tvNavAllselec.setText("全选");
        fileAdapter.deselectAllWithoutNotify();
        mainActivity.setBottomNavVisible(true);
        selectedPaths.clear();
    }

    /**
     * 重置导航状态
     */
    private void resetNavState() {
        // Same screen reset as exitEditMode, but the adapter leaves select mode through
        // exitSelectMode instead of the two separate calls.
        editMode = false;
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        btnUnzip.setVisibility(View.VISIBLE);
        tvNavSelecText.setText("");
        tvNavAllselec.setText("全选");
        fileAdapter.exitSelectMode();
        mainActivity.setBottomNavVisible(true);
        selectedPaths.clear();
    }

    /**
     * 显示导航更多弹窗
     */
    private void showNavMorePopup() {
        // Built once and then reused. The listener is attached again on every show, so the
        // callbacks act on the fragment's current state.
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            navMorePopup.setOptionEnabled(false);
        }

        navMorePopup.setOnMenuClickListener(new NavMorePopup.OnMoreClickListener() {
            @Override
            public void onNewFolder() {
                showRenameDialog(true, null);
            }

            @Override
            public void onSortClick() {
                showNavSortPopup();
            }

            @Override
            public void onSelectClick() {
                enterEditMode();
            }
        });
        navMorePopup.showBelow(rlNav);
    }

    /**
     * 显示操作更多弹窗
     */
    private void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
            opMorePopup.setOptionEnabled(false);
        }

        // Options that work on one entry, such as rename and detail (both read get(0)), are
        // enabled only when exactly one path is selected.
        if (selectedPaths == null || selectedPaths.size() != 1) {
            opMorePopup.setOptionEnabled(false);
        } else {
            opMorePopup.setOptionEnabled(true);
        }

        opMorePopup.setOnMenuClickListener(new OpMorePopup.OnOpClickListener() {
            @Override
            public void onCopy() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                } else {
                    showTargetFolderPopup(false);
                }
            }

            @Override
            public void onMove() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                } else {
                    showTargetFolderPopup(true);
                }
            }

            @Override
            public void onRename() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要重命名的文件");
                } else {
                    showRenameDialog(false, selectedPaths.get(0));
                }
            }

            @Override
            public void onDetail() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要查看的详情文件");
                } else {
                    showFileDetailPopup(selectedPaths.get(0));
                }
            }
        });
        // Anchored to the bottom operation bar; the top gravity set at creation places it above
        // that bar.
        opMorePopup.showBelow(fileManagerOpView);
    }

    /**
     * 显示导航排序弹窗
     */
    private void showNavSortPopup() {
        // Each sort option only records a sort type on the popup itself; this method does not
        // reload the list.
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(getActivity());
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackgroundColor(0);
        }

        navSortPopup.setOnMenuClickListener(new NavSortPopup.OnSortClickListener() {
            @Override
            public void onSortOption1() {
                navSortPopup.setSortType(3);
            }

            @Override
            public void onSortOption2() {
                navSortPopup.setSortType(2);
            }

            @Override
            public void onSortOption3() {
                navSortPopup.setSortType(4);
            }

            @Override
            public void onSortOption4() {
                navSortPopup.setSortType(1);
            }
        });
        navSortPopup.showBelow(rlNav);
    }


    private void showDeleteConfirm(List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(getActivity(), "确定删除文件吗？", null, null);
            deleteDialog.setDialogType(1);
        }
        // The text is rebuilt on each call so it shows the count for the list passed in. For
        // example, 3 paths give a question about deleting 3 items.
        deleteDialog.setContent("确定删除" + paths.size() + "项文件吗？");
        // The listener is replaced on each call so onConfirm deletes the paths from this call, not
        // from an earlier one.
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                mPresenter.deleteFiles(paths);
            }
        });
        deleteDialog.show();
    }

    private void showCopyMoveDialog(boolean isMove, String targetPath) {
        if (copyMoveDialog == null) {
            // The constructor title uses isMove from the first call only. The content line below
            // is refreshed on every call so it names the right action.
            copyMoveDialog = new BaseHitDialog(getActivity(),
                    "你确定" + (isMove ? "移动" : "复制") + "到此处吗？", null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent("你确定" + (isMove ? "移动" : "复制") + "到此处吗？");

        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                copyMoveDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                copyMoveDialog.dismiss();
                // Checks each selected name against the target folder. At the first name that
                // already exists there, the whole batch goes to the overwrite prompt: copying
                // /a/x.txt into /b when /b/x.txt exists shows that prompt instead of copying.
                for (String path : selectedPaths) {
                    String targetFile = targetPath + File.separator + FileUtils.getFileName(path);
                    if (FileExistUtils.isFileExists(targetFile)) {
                        showOverwriteDialog(isMove, targetPath);
                        return;
                    }
                }

                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                    // After a copy the fragment follows the target folder, so the reload in the
                    // presenter callback lists /b. A move leaves currentPath unchanged.
                    currentPath = targetPath;
                }
            }
        });
        copyMoveDialog.show();
    }

    private void showTargetFolderPopup(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The folder list is refreshed and the mode is set on every show, because the popup
        // instance is reused between copy and move.
        targetFolderPopup.refresh();
        targetFolderPopup.setMoveMode(isMove);
        targetFolderPopup.setOnFolderSelectedListener(targetPath -> showCopyMoveDialog(isMove, targetPath));
        targetFolderPopup.showPopup();
    }

    /**
     * 目标文件夹已有相同文件存在，需覆盖提示弹窗
     */
    private void showOverwriteDialog(boolean isMove, String targetPath) {
        if (overwriteDialog == null) {
            overwriteDialog = new BaseHitDialog(getActivity(), "目标文件夹已存在该文件,是否覆盖", "取消", "确认");
        }

        // Confirming sends the same selectedPaths and target to the presenter as the no-conflict
        // path in showCopyMoveDialog, so copy and move behave the same once overwrite is accepted.
        overwriteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                overwriteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                overwriteDialog.dismiss();
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                    currentPath = targetPath;
                }
            }
        });
        overwriteDialog.show();
    }

    /**
     * 显示重命名弹窗
     */
    private void showRenameDialog(boolean isFolder, String oldPath) {
        // One reused dialog serves two purposes: a new folder when isFolder is true (oldPath is
        // then null), or a rename of oldPath.
        if (inputDialog == null) {
            inputDialog = new InputDialog(getActivity(), getString(R.string.dialog_title_newfolder), null, null);
        }

        XEditText editText = inputDialog.getEditText();
        if (isFolder) {
            inputDialog.setDialogTitle(getString(R.string.dialog_title_newfolder));
            editText.setText("");
            editText.setHint(getString(R.string.edit_hit_def));
        } else {
            inputDialog.setDialogTitle(getString(R.string.dialog_title_rename));
            // Rename pre-fills the name without its extension; the extension is added back on
            // confirm.
            editText.setText(FileUtils.getNameWithoutExtension(new File(oldPath).getName()));
        }

        // The old watcher is removed first, so repeated openings don't stack several comma filters
        // on the same field.
        if (nameWatcher != null) {
            editText.removeTextChangedListener(nameWatcher);
        }
        nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whenever the text contains a comma, the commas are removed and the cursor stays
                // after the edited part.
                if (s.toString().contains(",")) {
                    // Worked case: typing a comma into "ab" at index 2 gives s = "ab,", start 2
                    // and count 1, so subSequence(0, 3) minus commas has length 2 and the cursor
                    // lands at 2 in "ab". The setText call fires this watcher again, but the text
                    // no longer contains a comma, so it stops there.
                    int cursor = s.subSequence(0, start + count).toString().replace(",", "").length();
                    editText.setText(s.toString().replace(",", ""));
                    editText.setSelection(cursor);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        editText.addTextChangedListener(nameWatcher);

        inputDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel() {
                inputDialog.closeDialog();
            }

            @Override
            public void onConfirm() {
                // Surrounding spaces are trimmed, so an input made only of spaces counts as empty
                // and is rejected.
                String input = editText.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }

                // For a rename of /x/a.txt with input "b", newName is "b.txt". Folders, and files
                // with no extension, use the input as typed.
                String newName = isFolder || TextUtils.isEmpty(FileUtils.getExtension(oldPath))
                        ? input : input + "." + FileUtils.getExtension(oldPath);
                // Compares against the names in the current listing with case-sensitive equals.
                // Any match stops the flow with a toast and leaves the dialog open for another
                // try.
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).getName().equals(newName)) {
                        if (isFolder) {
                            ToastUtils.show(getString(R.string.toast_foldername_repetition));
                        } else {
                            ToastUtils.show(getString(R.string.toast_filename_repetition));
                        }
                        return;
                    }
                }

                inputDialog.closeDialog();
                if (isFolder) {
                    // The folder is created under currentPath; for folders, input and newName are
                    // the same.
                    FileOperationUtils.createDir(currentPath + File.separator + input);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    FileOperationUtils.rename(oldPath, newName);
                    showToast(getString(R.string.toast_rename_suc));
                }

                // The directory is reloaded directly here rather than through a presenter
                // callback, and any selection that started the rename is cleared.
                loadDirectory(currentPath);
                resetNavState();

            }
        });
        inputDialog.showDialog();
    }

    /**
     * 构建路径导航项
     */
    private void buildPathCrumbs(String currentPath) {
        // Rebuilds the crumbs from the path itself. While each parent exists, the loop puts the
        // current directory's crumb at the front, so /storage/emulated/0/Download gives [storage,
        // emulated, 0, Download].
        pathItems.clear();
        File currentDirectory = new File(currentPath);

        while (currentDirectory.getParentFile() != null && currentDirectory.getParentFile().exists()) {
            PathCrumb pathCrumb = new PathCrumb();
            pathCrumb.setName(currentDirectory.getName());
            pathCrumb.setPath(currentDirectory.getPath());
            String pathName = currentDirectory.getName();
            pathItems.add(0, pathCrumb);
            currentDirectory = currentDirectory.getParentFile();
        }

        // 处理手机储存根目录
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        PathCrumb rootPathCrumb = new PathCrumb();
        rootPathCrumb.setName("手机储存");
        rootPathCrumb.setPath(rootPath);

        // When indexOf finds the storage-root crumb at index k, the first k + 1 entries are
        // dropped. In the example above, k = 2 leaves [Download]. When the result is -1 nothing is
        // dropped. In both cases the labelled root crumb is then put first.
        int index = pathItems.indexOf(rootPathCrumb);
        String indexLog = "index:" + index;
        for (int i = 0; i <= index; i++) {
            pathItems.remove(0);
        }
        pathItems.add(0, rootPathCrumb);
        pathAdapter.notifyDataSetChanged();
    }

    /**
     * 显示文件详情
     */
    private void showFileDetailPopup(String path) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(getActivity());
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The folder icon and the icon resolved from the path are both passed; the popup decides
        // which one to show.
        fileDetailPopup.setFileInfo(path, R.mipmap.common_folder, FileIconResolver.resolve(path));
        fileDetailPopup.showPopup();
    }

    /**
     * Used for audio taps. It shows name and path, with an empty third field, instead of playing
     * the file.
     */
    public void showFileInfo(FileBean file) {
        if (fileInfoDialog == null) {
            fileInfoDialog = new FileInfoDialog(getActivity());
        }
        fileInfoDialog.showFile(file.getName(), file.getPath(), "");
    }

    public void loadDirectory(String folderPath) {
        // Only asks the presenter to load. The list on screen changes when onFilesLoaded is called
        // back, not when this returns.
        mPresenter.loadFiles(new File(folderPath + File.separator));
    }

    @Override
    public void onFilesLoaded(List<FileBean> list) {
        // Keeps the field pointing at the list the adapter now shows, and the empty view appears
        // when that list is empty.
        this.fileList = list;
        fileAdapter.setList(list);
        if (ListUtils.isEmpty(fileList)) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void openZipPreview(String zipPath, String unzipPath) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipPath);
        bundle.putString("key_tmp_unzip_path", unzipPath);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void onOperationFinished() {
        // Clears selection state before reloading currentPath, so stale selected paths can't
        // survive into the new listing.
        resetNavState();
        String s = "curFolderPath:" + currentPath;
        loadDirectory(currentPath);
    }

    @Override
    public void onFilesChanged(List<String> paths) {
        // Asks the media scanner to index each changed path, one broadcast per path.
        for (String path : paths) {
            getActivity().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))
            ));
        }
        exitEditMode();
        // Crumbs are rebuilt from currentPath because a copy may have moved it to a target folder
        // that the current crumbs don't lead to.
        buildPathCrumbs(currentPath);

        // The reload is posted 100 ms later rather than run at once; it is the only refresh this
        // callback does.
        rlNav.postDelayed(() ->
                mPresenter.loadFiles(new File(currentPath + File.separator)), 100
        );
    }

    @Override
    public void onPathReset(boolean isEmpty) {
        // When isEmpty is false, navigation returns to the root with a fresh single crumb. When it
        // is true, currentPath and the crumbs stay as they are. Either way the directory is
        // reloaded and edit mode ends.
        if (!isEmpty) {
            currentPath = RootPaths.ROOT_DIR;
            pathItems.clear();
            addPathCrumb("解压文件", currentPath);
        }
        loadDirectory(currentPath);
        exitEditMode();
    }

    @Override
    public void onFilesTransferred(List<String> targetPaths) {
        // Same scanning, exit and delayed reload as onFilesChanged, but the breadcrumbs are not
        // rebuilt.
        for (String path : targetPaths) {
            getActivity().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))
            ));
        }
        exitEditMode();
        rlNav.postDelayed(() ->
                mPresenter.loadFiles(new File(currentPath + File.separator)), 100
        );
    }

    /**
     * 切换文件选择状态
     */
    private void toggleSelection(FileBean item, int position) {
        // Flips the item's flag and keeps selectedPaths in step. Selecting x then y and
        // unselecting x leaves [y] and the label shows a count of 1.
        boolean isSelected = item.isSelect();
        item.setSelect(!isSelected);
        fileAdapter.replaceItem(position, item);
        if (isSelected) {
            selectedPaths.remove(item.getPath());
        } else {
            selectedPaths.add(item.getPath());
        }
        tvNavSelecText.setText("已选" + selectedPaths.size() + "项");

    }

    /**
     * 添加路径面包屑
     */
    private void addPathCrumb(String name, String path) {
        PathCrumb crumb = new PathCrumb();
        crumb.setName(name);
        crumb.setPath(path);
        pathAdapter.addPathItem(crumb);
        // Scrolls toward the end so the newly added crumb is visible.
        recyclerViewPath.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    private void openImagePreview(FileBean fileBean) {
        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // Passes the whole current listing plus the tapped item's index within it. The cast relies
        // on the list object implementing Serializable, and indexOf gives -1 if the item is not in
        // fileList.
        bundle.putSerializable("key_data", (Serializable) fileList);
        bundle.putInt("key_current_postion", fileList.indexOf(fileBean));
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
