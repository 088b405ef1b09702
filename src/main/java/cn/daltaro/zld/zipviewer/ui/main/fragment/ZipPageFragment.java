/*
 * Shows a file browser that starts in the app's archive directory and lets the user select entries
 * and then compress, extract, share, copy, move, rename or delete them. Listings come from the
 * presenter: loadDirectory asks it to load a folder, and the rows arrive back through
 * showFileList. selectedPaths is the shared selection that the bottom operation bar, the popups
 * and the dialogs all read when they are clicked. File operations go through the presenter, whose
 * callbacks (onFilesTransferred, onFilesChanged, onOperationFinished) leave selection mode and
 * reload currentPath. The breadcrumb bar and currentPath are kept in step by folder taps,
 * navigateToParent and resetToZipRoot.
 */
package cn.daltaro.zld.zipviewer.ui.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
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
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetCategoryPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.filemanager.activity.FileManagerActivity;
import cn.daltaro.zld.zipviewer.ui.filemanager.activity.FileTabListActivity;
import cn.daltaro.zld.zipviewer.ui.filemanager.activity.ImageOrVideoFileActivity;
import cn.daltaro.zld.zipviewer.ui.filemanager.adapter.FileManagerAdapter;
import cn.daltaro.zld.zipviewer.ui.filemanager.adapter.FileManagerPathAdapter;
import cn.daltaro.zld.zipviewer.ui.main.activity.MainActivity;
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zipviewer.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;

import com.xw.repo.XEditText;

import shared.zip.common.app.config.AppPaths;
import shared.zip.common.app.widget.FileIconResolver;
import shared.zip.common.app.widget.FooterViewFactory;
import shared.zip.common.lib.core.bean.path.PathCrumb;
import shared.zip.common.lib.core.mvp.contract.zip.ZipContract;
import shared.zip.common.lib.core.mvp.presenter.zip.ZipPresenter;
import shared.zip.common.lib.core.mvp.ui.dialog.input.InputDialog;
import shared.zip.common.lib.core.util.FileExistUtils;
import shared.zip.common.lib.core.util.FileIntentUtils;
import shared.zip.common.lib.core.util.FileNameUtils;
import shared.zip.common.lib.core.util.FileTypeUtils;
import shared.zip.common.lib.core.util.ListUtils;
import shared.zip.common.lib.core.util.ToastUtils;

import support.tools.io.file.FileOperationUtils;
import support.tools.io.file.PathListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 压缩主页面Fragment
 */
public class ZipPageFragment extends BaseFragment<ZipPresenter> implements ZipContract.View, TargetCategoryPopup.Listener {
    @BindView(R.id.tv_nav_allselec)
    public TextView tvNavAllselec;
    @BindView(R.id.tv_nav_selec_text)
    public TextView tvNavSelecText;
    @BindView(R.id.recycler_view_path)
    public RecyclerView recyclerViewPath;
    @BindView(R.id.recycler_view_file)
    public RecyclerView recyclerViewFile;
    @BindView(R.id.ll_empty)
    public LinearLayout llEmpty;
    @BindView(R.id.btn_zip)
    public Button btnZip;
    /**
     * Header for browse mode; enterEditMode hides it and shows rlNavEdit, and both exitEditMode
     * and resetSelectionUi switch them back.
     */
    @BindView(R.id.rl_nav)
    public RelativeLayout rlNav;
    @BindView(R.id.fileManagerOpView)
    public FileManagerOpView fileManagerOpView;
    @BindView(R.id.ll_path)
    public LinearLayout llPath;
    @BindView(R.id.rl_nav_edit)
    public RelativeLayout rlNavEdit;

    /**
     * Each popup is built on its first show and then reused; its listener is set again on every
     * show, so the handlers always capture the current arguments.
     */
    public NavMorePopup navMorePopup;
    public NavSortPopup navSortPopup;
    public OpMorePopup opMorePopup;
    public TargetFolderPopup targetFolderPopup;
    public FileDetailPopup fileDetailPopup;
    public TargetCategoryPopup targetCategoryPopup;

    /**
     * Dialogs are built lazily in the same way and reused, with content and click listeners
     * replaced each time they are shown.
     */
    public BaseHitDialog deleteDialog;
    public InputDialog passwordDialog;
    public InputDialog nameDialog;
    public BaseHitDialog transferDialog;
    public BaseHitDialog overwriteDialog;

    /**
     * Replaced by the list passed to showFileList; the name dialog searches it for duplicate
     * names.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public FileManagerAdapter fileAdapter;
    public FileManagerPathAdapter pathAdapter;
    /**
     * Passed to pathAdapter as its data; loadPathCrumbs rebuilds it in place and then notifies the
     * adapter, and resetToZipRoot clears it before adding the root crumb.
     */
    public List<PathCrumb> pathCrumbs = new ArrayList<>();
    /**
     * Folder being shown; set at start-up, by folder taps, navigateToParent, resetToZipRoot and by
     * a confirmed copy, and reloaded after every operation.
     */
    public String currentPath;
    /**
     * The fragment's own flag; the item click handlers check fileAdapter.isSelectMode() instead.
     */
    public boolean selectMode;
    /**
     * Absolute paths in the order they were selected; toggleSelect adds and removes, select-all
     * replaces the whole list with the adapter's, and both exit paths clear it.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public MainActivity mainActivity;
    /**
     * Kept so the next show of the dialog can remove the previous watcher before it adds a new
     * one, which stops watchers from piling up on the shared edit text.
     */
    private TextWatcher nameWatcher;
    private TextWatcher passwordWatcher;

    /**
     * Reports the fragment's flag, which is set by enterEditMode and cleared by exitEditMode and
     * resetSelectionUi.
     */
    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip;
    }

    public static ZipPageFragment getInstance() {
        return new ZipPageFragment();
    }

    /**
     * addPathCrumb needs pathAdapter, which setupRecyclerViews creates in initView, so the listing
     * and the single root crumb labelled "压缩文件" can only be set up after that.
     */
    @Override
    public void initEventAndData() {
        currentPath = AppPaths.zipDirPath;
        loadDirectory(currentPath);
        addPathCrumb("压缩文件", currentPath);
    }

    @Override
    public void initView() {
        super.initView();
        // The host activity must be a MainActivity; the edit-mode methods use it to hide and show
        // its bottom bar.
        mainActivity = (MainActivity) getActivity();
        setupRecyclerViews();
        // Each action on the bottom operation bar first rejects an empty selection with a toast,
        // then works on selectedPaths as it stands at click time.
        fileManagerOpView.setFileManagerBottomOpViewClickListener(new FileManagerOpView.Listener() {
            @Override
            public void onCopyClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showTargetFolderPopup(false);
            }

            @Override
            public void onOtherClick() {

            }

            @Override
            public void onMoreClick() {
                showOpMorePopup();
            }

            @Override
            public void onDeleteClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_hit_del));
                    return;
                }
                showDeleteDialog(selectedPaths);
            }

            @Override
            public void onShareClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要分享的文件");
                    return;
                }
                // Every selected entry must be a plain file; the first directory aborts the whole
                // share with a toast, so nothing is shared.
                ArrayList<File> shareFiles = new ArrayList<>();
                for (int i = 0; i < selectedPaths.size(); i++) {
                    if (new File(selectedPaths.get(i)).isDirectory()) {
                        showToast(getString(R.string.toast_no_is_file));
                        return;
                    }
                    shareFiles.add(new File(selectedPaths.get(i)));
                }
                FileIntentUtils.shareFiles(getActivity(), shareFiles);
            }

            @Override
            public void onUnzipClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要解压的文件");
                    return;
                }
                // Only one archive can be extracted at a time, and it is accepted only when
                // FileTypeUtils recognises its extension as an archive type.
                if (selectedPaths.size() > 1) {
                    showToast("仅支持单个压缩包解压");
                    return;
                }
                for (int i = 0; i < selectedPaths.size(); i++) {
                    if (!FileTypeUtils.isArchive(FileNameUtils.getExtension(selectedPaths.get(i)))) {
                        showToast(getString(R.string.toast_no_is_zip));
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                // The one-element list is serialized into a string before exitEditMode clears
                // selectedPaths, so clearing the selection afterwards does not change what the
                // next screen receives.
                bundle.putString("key_unzip_path", PathListUtils.serialize(selectedPaths));
                startActivity(ComfirUnzipActivity.class, bundle);
                exitEditMode();
            }

            @Override
            public void onZipClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要压缩的文件");
                    return;
                }
                Bundle bundle = new Bundle();
                // Compression accepts any number of entries, directories included; the selection
                // is serialized under key_zip_path and edit mode is left once the activity is
                // started.
                bundle.putString("key_zip_path", PathListUtils.serialize(selectedPaths));
                startActivity(ComfirZipActivity.class, bundle);
                exitEditMode();
            }
        });
    }

    private void setupRecyclerViews() {
        recyclerViewPath.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathCrumbs);
        recyclerViewPath.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> {
        });

        fileAdapter = new FileManagerAdapter(fileList);
        // A footer view is appended below the file rows.
        fileAdapter.addFooterView(FooterViewFactory.create(getActivity()));
        recyclerViewFile.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewFile.setAdapter(fileAdapter);

        // Only rows whose view type is 2 react to taps; rows of any other type are ignored.
        fileAdapter.setOnItemClickListener((adapter, view, position) -> {
            FileBean bean = (FileBean) adapter.getItem(position);
            if (adapter.getItemViewType(position) == 2) {
                // In selection mode a tapped folder is toggled like a file; otherwise it becomes
                // currentPath, its listing is requested and a crumb is appended for it.
                if (bean.getFileType() == "directory") {
                    if (fileAdapter.isSelectMode()) {
                        toggleSelect(bean, position);
                    } else {
                        currentPath = bean.getPath();
                        loadDirectory(currentPath);
                        addPathCrumb(bean.getName(), bean.getPath());
                    }
                } else {
                    if (fileAdapter.isSelectMode()) {
                        toggleSelect(bean, position);
                    } else {
                        // In browse mode archives go to the presenter, and every other file is
                        // handed to an external app through FileIntentUtils.
                        if (bean.getFileType() == "archive") {
                            mPresenter.openArchive(bean.getPath());
                        } else {
                            FileIntentUtils.openFile(getActivity(), new File(bean.getPath()));
                        }
                    }
                }
            }
        });
        // A long press only switches into selection mode and does not select the pressed row; it
        // returns false.
        fileAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (!fileAdapter.isSelectMode()) {
                enterEditMode();
            }
            return false;
        });
        // The selection icon toggles its row even when the adapter is not in selection mode.
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            FileBean bean = (FileBean) fileAdapter.getItem(position);
            if (view.getId() == R.id.iv_file_selec) {
                toggleSelect(bean, position);
            }
        });
    }

    /**
     * Reads the old state before flipping it, so both the bean and selectedPaths change in
     * opposite directions. Example: an unselected row at position 3 becomes selected, its path is
     * appended, and the header reads "已选1项".
     */
    private void toggleSelect(FileBean bean, int position) {
        boolean isSelect = bean.isSelect();
        bean.setSelect(!isSelect);
        fileAdapter.replaceItem(position, bean);
        if (isSelect) {
            selectedPaths.remove(bean.getPath());
        } else {
            selectedPaths.add(bean.getPath());
        }
        tvNavSelecText.setText("已选" + selectedPaths.size() + "项");
    }

    /**
     * Returns the page to browse layout after rename or a finished operation; it ends selection
     * through exitSelectMode and clears the selectMode field.
     */
    private void resetSelectionUi() {
        selectMode = false;
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        btnZip.setVisibility(View.VISIBLE);
        tvNavSelecText.setText("");
        tvNavAllselec.setText("全选");
        fileAdapter.exitSelectMode();
        mainActivity.setBottomBarVisible(true);
        selectedPaths.clear();
    }

    /**
     * Leaves selectedPaths untouched and shows the prompt "选择项目" until the first toggle replaces
     * it with a count.
     */
    private void enterEditMode() {
        selectMode = true;
        rlNav.setVisibility(View.GONE);
        rlNavEdit.setVisibility(View.VISIBLE);
        fileAdapter.setSelectMode(true);
        fileManagerOpView.setVisibility(View.VISIBLE);
        tvNavSelecText.setText("选择项目");
        mainActivity.setBottomBarVisible(false);
        btnZip.setVisibility(View.GONE);
    }

    /**
     * Unlike resetSelectionUi, this also switches the adapter's select mode off and clears each
     * row's flag through deselectAllWithoutNotify before it empties selectedPaths.
     */
    private void exitEditMode() {
        selectMode = false;
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        btnZip.setVisibility(View.VISIBLE);
        tvNavSelecText.setText("");
        fileAdapter.setSelectMode(false);
        tvNavAllselec.setText("全选");
        fileAdapter.deselectAllWithoutNotify();
        mainActivity.setBottomBarVisible(true);
        selectedPaths.clear();
    }

    /**
     * The menu offers new folder (name dialog in create mode), sorting and entering selection
     * mode.
     */
    private void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(getActivity());
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setBackgroundColor(0);
            navMorePopup.setSingleItemMode(false);
        }
        navMorePopup.setListener(new NavMorePopup.Listener() {
            @Override
            public void onNewFolderClick() {
                showNameDialog(true, null);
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
        navMorePopup.showAt(rlNav);
    }

    private void showNavSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(getActivity());
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setBackgroundColor(0);
        }
        // Each handler only stores a numeric code on the popup: name ascending 1, name descending
        // 2, time descending 3, time ascending 4; no listing is reloaded here.
        navSortPopup.setListener(new NavSortPopup.Listener() {
            @Override
            public void onTimeDescClick() {
                navSortPopup.setSortType(3);
            }

            @Override
            public void onNameDescClick() {
                navSortPopup.setSortType(2);
            }

            @Override
            public void onTimeAscClick() {
                navSortPopup.setSortType(4);
            }

            @Override
            public void onNameAscClick() {
                navSortPopup.setSortType(1);
            }
        });
        navSortPopup.showAt(rlNav);
    }

    private void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(getActivity());
            opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
            opMorePopup.setSingleItemMode(false);
        }
        // Single-item mode is on only when exactly one path is selected; rename and detail both
        // act on the first selected path.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setSingleItemMode(true);
        } else {
            opMorePopup.setSingleItemMode(false);
        }
        opMorePopup.setListener(new OpMorePopup.Listener() {
            @Override
            public void onCopyClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要复制文件");
                    return;
                }
                showTargetFolderPopup(false);
            }

            @Override
            public void onMoveClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要移动的文件");
                    return;
                }
                showTargetFolderPopup(true);
            }

            @Override
            public void onRenameClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要重命名的文件");
                    return;
                }
                showNameDialog(false, selectedPaths.get(0));
            }

            @Override
            public void onDetailClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要查看的详情文件");
                    return;
                }
                showFileDetailPopup(selectedPaths.get(0));
            }
        });
        opMorePopup.showAt(fileManagerOpView);
    }

    /**
     * The fragment itself is the category listener, so a choice arrives at one of the on…Selected
     * callbacks below.
     */
    private void showTargetCategoryPopup() {
        if (targetCategoryPopup == null) {
            targetCategoryPopup = new TargetCategoryPopup(getActivity());
            targetCategoryPopup.setListener(this);
        }
        targetCategoryPopup.showPopup();
    }

    private void showFileDetailPopup(String path) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(getActivity());
            fileDetailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The detail popup gets the path, a folder icon and the icon FileIconResolver picks for
        // that path.
        fileDetailPopup.setFileInfo(path, R.mipmap.common_folder, FileIconResolver.resolve(path));
        fileDetailPopup.showPopup();
    }

    private void showTargetFolderPopup(boolean isMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(getActivity());
            targetFolderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The folder list is refreshed on every show, and the selection callback captures isMove
        // so that it opens the matching confirmation.
        targetFolderPopup.refreshFolderList();
        targetFolderPopup.setMoveMode(isMove);
        targetFolderPopup.setOnFolderSelectedListener(path -> showTransferDialog(isMove, path));
        targetFolderPopup.showPopup();
    }

    /**
     * With isNewFile true, a folder is created in currentPath and path is not used; otherwise path
     * is renamed and keeps its extension, e.g. "report.zip" is shown as "report" and typing
     * "final" renames it to "final.zip".
     */
    private void showNameDialog(boolean isNewFile, String path) {
        if (nameDialog == null) {
            nameDialog = new InputDialog(getActivity(), getString(R.string.dialog_title_newfolder), null, null);
        }
        XEditText editText = nameDialog.getEditText();
        if (isNewFile) {
            nameDialog.setDialogTitle(getString(R.string.dialog_title_newfolder));
            editText.setText("");
            editText.setHint(getString(R.string.edit_hit_def));
        } else {
            nameDialog.setDialogTitle(getString(R.string.dialog_title_rename));
            editText.setText(FileNameUtils.getNameWithoutExtension(new File(path).getName()));
        }
        // The previous watcher is replaced on every show; it removes any comma from the text,
        // e.g. "a,b" becomes "ab".
        editText.removeTextChangedListener(nameWatcher);
        nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // 不允许输入逗号
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(",")) {
                    String text = s.toString().replace(",", "");
                    editText.setText(text);
                    editText.setSelection(text.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        editText.addTextChangedListener(nameWatcher);
        nameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel() {
                nameDialog.dismissDialog();
            }

            @Override
            public void onConfirm() {
                // Spaces at either end are trimmed, and a name left empty after trimming is
                // rejected with a toast.
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                // A new folder and a file without an extension both use the typed name unchanged;
                // otherwise the original extension is appended after a dot.
                String ext = isNewFile ? "" : FileNameUtils.getExtension(path);
                String targetName = TextUtils.isEmpty(ext) ? name : name + "." + ext;
                // The resulting name must not equal the full name of any entry in the current
                // listing; the match is exact and case-sensitive.
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).getName().equals(targetName)) {
                        if (isNewFile) {
                            ToastUtils.show(getString(R.string.toast_foldername_repetition));
                        } else {
                            ToastUtils.show(getString(R.string.toast_filename_repetition));
                        }
                        return;
                    }
                }
                // The folder is created under currentPath with the typed name. After either action
                // the dialog closes, the folder is reloaded and selection mode is left.
                if (isNewFile) {
                    FileOperationUtils.createDir(currentPath + File.separator + name);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    FileOperationUtils.rename(path, targetName);
                    showToast(getString(R.string.toast_rename_suc));
                }
                nameDialog.dismissDialog();
                loadDirectory(currentPath);
                resetSelectionUi();
            }
        });
        nameDialog.showDialog();
    }

    /**
     * Shown when an archive needs a password; the archive path is captured by the confirm handler
     * and passed on to the presenter with the entered text.
     */
    private void showPasswordDialog(String path) {
        if (passwordDialog == null) {
            passwordDialog = new InputDialog(getActivity(), getString(R.string.dialog_title_password), null, null);
        }
        passwordDialog.setDialogTitle(getString(R.string.dialog_title_password));
        XEditText editText = passwordDialog.getEditText();
        // The field is cleared and switched to masked text input on every show, because the same
        // InputDialog instance is reused for each archive.
        editText.setText("");
        // The variation flag is set together with the text class bit.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.removeTextChangedListener(passwordWatcher);
        passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // 不允许输入逗号
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(",")) {
                    String text = s.toString().replace(",", "");
                    editText.setText(text);
                    editText.setSelection(text.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        editText.addTextChangedListener(passwordWatcher);
        passwordDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm() {
                // The password is trimmed, so spaces at either end are never passed on, and an
                // empty result is rejected with a toast.
                String password = editText.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismissDialog();
                mPresenter.openArchiveWithPassword(path, password);
            }
        });
        passwordDialog.showDialog();
    }

    /**
     * Asks for confirmation before copying or moving the selection into targetPath; the message
     * wording follows isMove.
     */
    private void showTransferDialog(boolean isMove, String targetPath) {
        if (transferDialog == null) {
            transferDialog = new BaseHitDialog(getActivity(), "你确定" + (isMove ? "移动" : "复制") + "到此处吗？", null, null);
            transferDialog.setDialogType(1);
        }
        transferDialog.setContent("你确定" + (isMove ? "移动" : "复制") + "到此处吗？");
        transferDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                transferDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                transferDialog.dismiss();
                // 目标目录已有同名文件时先询问是否覆盖
                for (String path : selectedPaths) {
                    // Each selected name is checked against targetPath, and the first collision
                    // hands over to the overwrite dialog and stops. Example: selecting /a/x.zip
                    // with target /b where /b/x.zip exists opens that dialog.
                    if (FileExistUtils.exists(targetPath + File.separator + FileNameUtils.getFileName(path))) {
                        showOverwriteDialog(isMove, targetPath);
                        return;
                    }
                }
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                    // After a copy, currentPath moves to the target so that the reload in the
                    // presenter's callback shows the copied files; after a move the current folder
                    // stays in place.
                    currentPath = targetPath;
                }
            }
        });
        transferDialog.show();
    }

    /**
     * Confirming here runs the same move or copy with no further checks on existing names.
     */
    private void showOverwriteDialog(boolean isMove, String targetPath) {
        if (overwriteDialog == null) {
            overwriteDialog = new BaseHitDialog(getActivity(), "目标文件夹已存在该文件,是否覆盖", "取消", "确认");
        }
        overwriteDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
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
     * The list is captured by the confirm handler; the caller passes selectedPaths itself, and its
     * size goes into the message, e.g. three entries give "确定删除3项文件吗？".
     */
    private void showDeleteDialog(List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(getActivity(), "确定删除文件吗？", null, null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent("确定删除" + paths.size() + "项文件吗？");
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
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

    /**
     * A separator is appended to the path before the File is built; the rows arrive later through
     * showFileList.
     */
    public void loadDirectory(String path) {
        mPresenter.loadFiles(new File(path + File.separator));
    }

    // 从当前目录向上构建路径导航，存储根目录显示为“手机储存”
    private void loadPathCrumbs(String path) {
        pathCrumbs.clear();
        File file = new File(path);
        while (file.getParentFile() != null && file.getParentFile().exists()) {
            PathCrumb crumb = new PathCrumb();
            crumb.setName(file.getName());
            crumb.setPath(file.getPath());
            String text = file.getName();
            pathCrumbs.add(0, crumb);
            file = file.getParentFile();
        }
        final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        PathCrumb root = new PathCrumb();
        root.setName("手机储存");
        root.setPath(rootPath);
        int index = pathCrumbs.indexOf(root);
        String msg = "index:" + index;
        for (int i = 0; i <= index; i++) {
            pathCrumbs.remove(0);
        }
        pathCrumbs.add(0, root);
        pathAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the crumb through the adapter and scrolls the bar toward its end.
     */
    private void addPathCrumb(String name, String path) {
        PathCrumb crumb = new PathCrumb();
        crumb.setName(name);
        crumb.setPath(path);
        pathAdapter.addPathItem(crumb);
        recyclerViewPath.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    /**
     * Removes the last crumb and loads the path of the crumb that is now last, so going up follows
     * the crumb trail and not File.getParent; with one crumb or fewer it does nothing.
     */
    public void navigateToParent() {
        if (pathAdapter != null && pathAdapter.getData().size() > 1) {
            pathAdapter.removeLastPathItem();
            String parentPath = pathAdapter.getItem(pathAdapter.getData().size() - 1).getPath();
            currentPath = parentPath;
            loadDirectory(parentPath);
        }
    }

    /**
     * Repeated fast clicks are ignored before the switch on the view id.
     */
    @OnClick({2131231046, 2131231049, 2131231484, 2131231483, 2131230846})
    public void onViewClicked(View view) {
        if (isFastRepeatClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_zip:
                showTargetCategoryPopup();
                break;
            case R.id.iv_nav_more:
                showNavMorePopup();
                break;
            case R.id.tv_nav_cansel:
                exitEditMode();
                break;
            case R.id.tv_nav_allselec:
                // Switches between selecting every row and none, then replaces selectedPaths with
                // the adapter's list of selected paths so that the count and later actions match
                // the rows.
                if (fileAdapter.isAllSelected()) {
                    fileAdapter.deselectAll();
                    tvNavAllselec.setText("全选");
                } else {
                    fileAdapter.selectAll();
                    tvNavAllselec.setText("全不选");
                }
                selectedPaths = fileAdapter.getSelectedPaths();
                tvNavSelecText.setText("已选" + selectedPaths.size() + "项");
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(String message) {
    }

    /**
     * Requests a media scan for each path it is given, leaves selection mode and rebuilds the
     * crumbs for currentPath, which after a copy is the target folder. The reload is posted 100 ms
     * later on rlNav.
     */
    @Override
    public void onFilesTransferred(List<String> oldZipPaths) {
        for (String path : oldZipPaths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        exitEditMode();
        loadPathCrumbs(currentPath);
        rlNav.postDelayed(() -> mPresenter.loadFiles(new File(currentPath + File.separator)), 100);
    }

    /**
     * Opens the preview with the archive path and the folder the presenter chose for its temporary
     * extraction.
     */
    @Override
    public void openZipPreview(String zipFilePath, String destFolder) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipFilePath);
        bundle.putString("key_tmp_unzip_path", destFolder);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void showPasswordInput(String path) {
        showPasswordDialog(path);
    }

    /**
     * Handled like a transfer, with a media scan and a delayed reload, but the breadcrumbs are
     * left as they are.
     */
    @Override
    public void onFilesChanged(List<String> targetPaths) {
        for (String path : targetPaths) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        exitEditMode();
        rlNav.postDelayed(() -> mPresenter.loadFiles(new File(currentPath + File.separator)), 100);
    }

    /**
     * Takes the incoming list as fileList, hands it to the adapter and shows the empty view when
     * ListUtils reports it empty.
     */
    @Override
    public void showFileList(List<FileBean> fileBeans) {
        fileList = fileBeans;
        fileAdapter.setList(fileBeans);
        if (ListUtils.isEmpty(fileList)) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void inject() {
        // Creates the presenter that every load and file operation in this fragment goes through.
        mPresenter = new ZipPresenter();
    }

    /**
     * Each category callback starts a picker activity with a fixed category code and the flag
     * true.
     */
    @Override
    public void onFolderSelected() {
        startActivity(FileManagerActivity.class, FileManagerActivity.createZipArgs(true));
    }

    @Override
    public void onImageSelected() {
        startActivity(ImageOrVideoFileActivity.class,
                ImageOrVideoFileActivity.newArguments(5, true));
    }

    @Override
    public void onVideoSelected() {
        startActivity(ImageOrVideoFileActivity.class,
                ImageOrVideoFileActivity.newArguments(6, true));
    }

    /**
     * Goes back to the archive directory, replaces the whole crumb trail with the single root
     * crumb and leaves selection mode.
     */
    @Override
    public void resetToZipRoot() {
        currentPath = AppPaths.zipDirPath;
        loadDirectory(currentPath);
        pathCrumbs.clear();
        addPathCrumb("压缩文件", currentPath);
        exitEditMode();
    }

    @Override
    public void onAudioSelected() {
        startActivity(FileTabListActivity.class, FileTabListActivity.createArguments(8, true));
    }

    @Override
    public void onDocumentSelected() {
        startActivity(FileTabListActivity.class, FileTabListActivity.createArguments(2, true));
    }

    @Override
    public void onApkSelected() {
        startActivity(FileTabListActivity.class, FileTabListActivity.createArguments(3, true));
    }

    @Override
    public void onOtherSelected() {
        startActivity(FileTabListActivity.class, FileTabListActivity.createArguments(9, true));
    }

    @Override
    public void onArchiveSelected() {
        startActivity(FileTabListActivity.class, FileTabListActivity.createArguments(10, true));
    }

    /**
     * Lets other code switch selection mode through the same methods the fragment uses itself.
     */
    public void setEditMode(boolean isEdit) {
        if (isEdit) {
            enterEditMode();
        } else {
            exitEditMode();
        }
    }

    @Override
    public void onOperationFinished() {
        // The selection UI is reset first, and then currentPath is reloaded to show the result of
        // the operation.
        resetSelectionUi();
        loadDirectory(currentPath);
    }
}
