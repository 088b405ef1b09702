/*
 * Browses device storage as a file list with a breadcrumb bar above it. The user can search the
 * listing, select entries and act on them: delete, copy, move, share, zip, unzip, rename, create
 * folders, view details, or open a file by its type. Listings arrive asynchronously: loadDirectory
 * records currentPath and asks FileManagerPresenter to load, and the presenter answers through
 * FileManagerView.FileView callbacks such as onFileListLoaded, refreshList, onFilesCopied and
 * onFilesMoved. The listing in fileList, the selected paths in selectedPaths and the crumbs in
 * pathCrumbs are shared by the click handlers, dialogs and callbacks, so each operation reads the
 * selection as it stands when confirmed. In add-to-zip mode, set from the launch extras, select
 * mode is switched back on after each load and a zip button replaces the operation bar.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.ImagePreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.PDFPreviewActivity;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.filemanager.adapter.FileManagerAdapter;
import cn.daltaro.zld.zipviewer.ui.filemanager.adapter.FileManagerPathAdapter;
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zipviewer.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;

import com.xw.repo.XEditText;

import shared.lib.zip.common.app.data.bean.PathCrumb;
import shared.lib.zip.common.app.mvp.contract.filemanager.FileManagerView;
import shared.lib.zip.common.app.mvp.presenter.filemanager.FileManagerPresenter;
import shared.lib.zip.common.app.mvp.ui.common.dialog.FileInfoDialog;
import shared.lib.zip.common.app.mvp.ui.common.dialog.InputDialog;
import shared.lib.zip.common.app.util.FileIntentUtils;
import shared.lib.zip.common.app.util.FileUtils;
import shared.lib.zip.common.app.util.FileTypeUtils;
import shared.lib.zip.common.app.util.FileExistUtils;
import shared.lib.zip.common.app.util.ListUtils;
import shared.lib.zip.common.app.util.StatusBarUtils;
import shared.lib.zip.common.app.util.ToastUtils;
import shared.lib.zip.base.helper.FooterViewFactory;
import shared.lib.zip.base.helper.FileIconResolver;

import tools.lib.core.util.FileOperationUtils;
import tools.lib.core.util.PathListUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileManagerActivity extends BaseActivity<FileManagerPresenter> implements FileManagerView.FileView {
    @BindView(R.id.tv_nav_cansel)
    public TextView tvNavCansel;
    @BindView(R.id.tv_nav_selec_text)
    public TextView tvNavSelecText;
    @BindView(R.id.tv_nav_allselec)
    public TextView tvNavAllselec;
    @BindView(R.id.rl_nav_edit)
    public RelativeLayout rlNavEdit;
    @BindView(R.id.recycler_view_file)
    public RecyclerView recyclerViewFile;
    @BindView(R.id.tv_navigation_bar_title)
    public TextView tvNavigationBarTitle;
    @BindView(R.id.recycler_view_path)
    public RecyclerView recyclerViewPath;
    @BindView(R.id.ll_path)
    public LinearLayout llPath;
    @BindView(R.id.et_search)
    public XEditText etSearch;
    @BindView(R.id.tv_dismiss)
    public TextView tvDismiss;
    @BindView(R.id.ll_search)
    public LinearLayout llSearch;
    @BindView(R.id.ll_loading)
    public LinearLayout llLoading;
    @BindView(R.id.rl_nav)
    public RelativeLayout rlNav;
    @BindView(R.id.fileManagerOpView)
    public FileManagerOpView fileManagerOpView;
    @BindView(R.id.ll_empty)
    public LinearLayout llEmpty;
    @BindView(R.id.btn_zip)
    public Button btnZip;
    @BindView(R.id.rl_main)
    public RelativeLayout rlMain;
    /**
     * Shows either fileList or searchResults; its select mode decides whether a row tap opens the
     * entry or toggles its selection.
     */
    public FileManagerAdapter fileAdapter;
    public FileManagerPathAdapter pathAdapter;
    /**
     * Replaced by the presenter's list on every onFileListLoaded, so it holds the most recently
     * loaded listing; the search filter, deselectAll and the image preview all read from it.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public BaseHitDialog cancelDialog;
    public NavMorePopup navMorePopup;
    public NavSortPopup navSortPopup;
    public OpMorePopup opMorePopup;
    public InputDialog newFolderDialog;
    public InputDialog passwordDialog;
    /**
     * Read from KEY_ADD_ZIP; keeps selection mode on after loads and swaps the operation bar for
     * the zip button.
     */
    public boolean addZipMode = false;
    public FileDetailPopup fileDetailPopup;
    public TargetFolderPopup targetFolderPopup;
    public BaseHitDialog overwriteDialog;

    public BaseHitDialog transferDialog;
    public FileInfoDialog fileOpenHelper;
    /**
     * Folder whose listing is shown or being loaded; set by loadDirectory and by directory taps,
     * and pointed at the target folder by a confirmed copy.
     */
    public String currentPath;
    /**
     * When set, every finished load opens the search bar by clicking the search icon.
     */
    public boolean showSearch = false;
    /**
     * True until the first listing arrives; while true, the more and search icons ignore clicks.
     */
    public boolean loading = true;
    /**
     * Paths of the selected entries in the order they were picked; toggleSelect keeps it in step
     * with the beans' select flags, and select-all replaces it with the adapter's own list.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Backing list of pathAdapter, so buildPathCrumbs edits it in place and then notifies the
     * adapter.
     */
    public List<PathCrumb> pathCrumbs = new ArrayList<>();
    /**
     * Reused buffer for the current search matches; cleared at the start of each filter pass.
     */
    public List<FileBean> searchResults = new ArrayList<>();
    public BaseHitDialog deleteDialog;
    /**
     * Time in milliseconds of the last click accepted by onViewClicked, used for its 300 ms
     * debounce.
     */
    public long lastClickTime = 0;


    private void noOp() {

    }

    /**
     * Leaves selection and search and shows the whole listing again under the normal title bar. In
     * add-to-zip mode with something selected, it instead asks through showCancelDialog, whose
     * confirm closes the screen, so the selection is not dropped here.
     */
    private void restoreNavigationBar() {

        if (addZipMode && !ListUtils.isEmpty(selectedPaths)) {
            showCancelDialog();
            return;
        }
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        fileAdapter.setSelectMode(false);
        tvNavAllselec.setText("全选");
        // The adapter's selection, selectedPaths and, through deselectAll below, every bean's flag
        // are all cleared, so the three agree before the full list is shown.
        fileAdapter.deselectAllWithoutNotify();
        selectedPaths.clear();
        btnZip.setVisibility(View.GONE);
        fileAdapter.setList(fileList);
        recyclerViewPath.setVisibility(View.VISIBLE);
        etSearch.setText("");
        deselectAll();
        hideSoftInput(etSearch);
    }

    /**
     * Clears the flag on each bean of the full listing, including beans hidden by a search filter,
     * and reloads the adapter from fileList.
     */
    private void deselectAll() {
        for (FileBean file : fileList) {
            file.setSelect(false);
        }

        fileAdapter.setList(fileList);
    }

    /**
     * Switches the title bar to the selection header and closes the search bar; the bottom control
     * is the zip button in add-to-zip mode and the operation bar otherwise.
     */
    private void enterSelectionMode() {
        rlNav.setVisibility(View.GONE);
        rlNavEdit.setVisibility(View.VISIBLE);
        fileAdapter.setSelectMode(true);
        tvNavSelecText.setText("选择项目");
        if (addZipMode) {
            btnZip.setVisibility(View.VISIBLE);
        } else {
            fileManagerOpView.setVisibility(View.VISIBLE);
        }
        llSearch.setVisibility(View.GONE);
        hideSoftInput(etSearch);
    }

    /**
     * Reads the two flags written by createLaunchArgs or createZipArgs; a missing flag reads as
     * false. setupListeners and onFileListLoaded test these flags, so the flags only take effect
     * in those places after this has run.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        addZipMode = bundle.getBoolean(KEY_ADD_ZIP, false);
        showSearch = bundle.getBoolean(KEY_SHOW_SEARCH, false);
    }

    /**
     * Wires the horizontal crumb bar and the file list. Crumb taps jump back up the path; file
     * taps navigate, open or toggle depending on type and select mode; long presses enter
     * selection mode; the check icon toggles selection.
     */
    private void setupRecyclerViews() {
        recyclerViewPath.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathCrumbs);
        recyclerViewPath.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            // Tapping the last crumb, which is the folder already shown, does nothing.
            if (i == baseQuickAdapter.getItemCount() - 1) {
                return;
            }
            // The selection belongs to the folder being left, so it is cleared before the tapped
            // crumb's path is loaded.
            resetSelectionUi();
            loadDirectory(pathAdapter.getItem(i).getPath());
            // Drop every crumb after the one that was tapped
            int size = baseQuickAdapter.getItemCount() - i - 1;
            // Example: with four crumbs and index 1 tapped, size is 4 - 1 - 1 = 2, so the last two
            // crumbs are removed and the tapped crumb becomes last.
            for (int j = 0; j < size; j++) {
                pathAdapter.removeLastPathItem();
            }
        });

        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.addFooterView(FooterViewFactory.createFooterView((Context) activity));
        recyclerViewFile.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewFile.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            FileBean item = (FileBean) baseQuickAdapter.getItem(i);
            // Only rows of view type 2 react to taps; rows of any other view type are ignored.
            if (baseQuickAdapter.getItemViewType(i) == 2) {
                // In select mode a directory toggles its selection. Otherwise the screen opens the
                // directory, appends a crumb for it and drops the old folder's selection.
                if (item.getFileType() == "directory") {
                    if (fileAdapter.isSelectMode()) {
                        toggleSelect(item, i);
                    } else {
                        currentPath = item.getPath();
                        loadDirectory(currentPath);
                        addPathCrumb(item.getName(), item.getPath());
                        selectedPaths.clear();
                    }
                } else if (fileAdapter.isSelectMode()) {
                    toggleSelect(item, i);
                } else if (item.getFileType() == "archive") {
                    presenter.openArchive(item.getPath());
                } else if (item.getFileType() == "audio") {
                    openFileWithOptions(item);
                } else if (item.getFileType() == "image") {
                    openImagePreview(item);
                } else if (FileTypeUtils.hasExtension(item.getName(), "pdf")) {
                    launchActivity(PDFPreviewActivity.class, PDFPreviewActivity.createArgs(item.getPath()));
                } else {
                    FileIntentUtils.openFile(this, new File(item.getPath()));
                }
            }
        });
        // A long press on any row enters selection mode but does not select the pressed row.
        fileAdapter.setOnItemLongClickListener((baseQuickAdapter, view, i) -> {
            if (!fileAdapter.isSelectMode()) {
                enterSelectionMode();
            }
            return false;
        });
        // Only the selection icon inside a row responds to child clicks.
        fileAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            FileBean item = fileAdapter.getItem(i);
            if (view.getId() == R.id.iv_file_selec) {
                toggleSelect(item, i);
            }
        });
    }

    /**
     * Installs all listeners: the recycler views first, then the bottom operation bar, then the
     * search field. Each operation bar action that needs a selection shows a toast instead of
     * acting when selectedPaths is empty.
     */
    private void setupListeners() {

        setupRecyclerViews();
        fileManagerOpView.setFileManagerBottomOpViewClickListener(new FileManagerOpView.OpClickListener() {
            @Override
            public void onDelete() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_hit_del));
                } else {
                    showDeleteConfirmDialog(selectedPaths);
                }
            }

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
            public void onMore() {
                showOpMorePopup();
            }

            @Override
            public void onShare() {
                // Sharing stops with a toast at the first directory in the selection and shares
                // nothing, so only selections made up entirely of files reach shareFiles.
                if (!ListUtils.isEmpty(selectedPaths)) {
                    ArrayList<File> files = new ArrayList<>();
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        File file = new File(selectedPaths.get(i));
                        if (file.isDirectory()) {
                            showToast(getString(R.string.toast_no_is_file));
                            return;
                        } else {
                            files.add(new File(selectedPaths.get(i)));
                        }
                    }
                    FileIntentUtils.shareFiles(activity, files);
                } else {
                    showToast("请先选择需要分享的文件");
                }
            }

            @Override
            public void onUnzip() {
                // Unzip needs exactly one selected path whose extension FileTypeUtils.isZip
                // accepts; the loop therefore runs once.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要解压的文件");
                } else if (selectedPaths.size() > 1) {
                    showToast("仅支持单个压缩包解压");
                } else {
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        if (!FileTypeUtils.isZip(FileUtils.getExtension(selectedPaths.get(i)))) {
                            showToast(getString(R.string.toast_no_is_zip));
                            return;
                        }
                    }
                    Bundle bundle = new Bundle();
                    // The path list is encoded with PathListUtils.toPathString, the same way as
                    // for the zip action and the zip button.
                    bundle.putString("key_unzip_path", PathListUtils.toPathString(selectedPaths));
                    launchActivity(ComfirUnzipActivity.class, bundle);
                }
            }

            @Override
            public void onZip() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要压缩的文件");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_zip_path", PathListUtils.toPathString(selectedPaths));
                    launchActivity(ComfirZipActivity.class, bundle);
                }
            }
        });
        // In add-to-zip mode the screen opens straight into selection mode.
        if (addZipMode) {
            enterSelectionMode();
        }
        // The keyboard's search action filters on the trimmed text and hides the keyboard;
        // returning false leaves the event unconsumed.
        etSearch.setOnEditorActionListener((TextView textView, int i, KeyEvent keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                filterFileList(etSearch.getTextTrimmed());
                llSearch.setClickable(false);
                hideSoftInput(etSearch);
            }
            return false;
        });
        etSearch.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change of the text also re-filters, using the untrimmed text, so the list
                // follows the field as the user types.
                filterFileList(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Lighter reset used when jumping back by crumb. It exits select mode and clears the selection
     * but, unlike restoreNavigationBar, leaves the list contents and search text alone and never
     * asks for confirmation. In add-to-zip mode the selection header stays up.
     */
    private void resetSelectionUi() {
        if (!addZipMode) {
            rlNav.setVisibility(View.VISIBLE);
            rlNavEdit.setVisibility(View.GONE);
        }
        fileManagerOpView.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        tvNavAllselec.setText("全选");
        fileAdapter.exitSelectMode();
        selectedPaths.clear();
        btnZip.setVisibility(View.GONE);
        hideSoftInput(etSearch);
    }

    /**
     * Asks before leaving add-to-zip mode while paths are selected; confirming closes the
     * activity. The dialog is built once, and its listener is set again on each show.
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new BaseHitDialog(this, "确认取消吗？", "取消", "确认");
        }
        cancelDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                cancelDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                cancelDialog.dismiss();
                finish();
            }
        });
        cancelDialog.show();
    }

    /**
     * Title-bar menu for creating a folder, sorting, or entering selection mode; the popup is
     * built once and its listener is re-attached before each show.
     */
    private void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(activity);
            navMorePopup.setPopupGravity(85);
            navMorePopup.setBackgroundColor(0);
        }
        navMorePopup.setActionListener(new NavMorePopup.ActionListener() {
            @Override
            public void onNewFolder() {
                showNameDialog(true, null);
            }

            @Override
            public void onSort() {
                showNavSortPopup();
            }

            @Override
            public void onSelect() {
                enterSelectionMode();
            }
        });
        navMorePopup.showPopupWindow(rlNav);
    }

    private void showNavSortPopup() {

        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(activity);
            navSortPopup.setPopupGravity(85);
            navSortPopup.setBackgroundColor(0);
        }
        // The four options map to sort types 3, 2, 4 and 1 in that order, stored on the popup
        // through setSortType.
        navSortPopup.setSortListener(new NavSortPopup.SortListener() {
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
        navSortPopup.showPopupWindow(rlNav);
    }

    /**
     * Overflow menu of the operation bar. It is told whether the selection counts as single, which
     * covers zero or one path, and it takes its scheme from the operation bar.
     */
    private void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(activity);
            opMorePopup.setPopupGravity(53);
            opMorePopup.setBackgroundColor(0);
        }
        if (selectedPaths.size() == 1 || ListUtils.isEmpty(selectedPaths)) {
            opMorePopup.setSingleSelect(true);
        } else {
            opMorePopup.setSingleSelect(false);
        }
        opMorePopup.setScheme(fileManagerOpView.getScheme());
        opMorePopup.setActionListener(new OpMorePopup.ActionListener() {
            // Rename and details act on exactly one path; when more than one is selected they do
            // nothing.
            @Override
            public void onRename() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要重命名的文件");
                } else if (selectedPaths.size() > 1) {
                } else {
                    showNameDialog(false, selectedPaths.get(0));
                }
            }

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
            public void onDetail() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要查看的详情文件");
                } else if (selectedPaths.size() > 1) {
                } else {
                    showFileDetailPopup(selectedPaths.get(0));
                }
            }
        });
        opMorePopup.showPopupWindow(fileManagerOpView);
    }

    /**
     * Shows details for one path, passing the folder icon together with the icon FileIconResolver
     * picks for that path.
     */
    private void showFileDetailPopup(String path) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(activity);
            fileDetailPopup.setPopupGravity(81);
        }
        fileDetailPopup.setData(path, R.mipmap.common_folder, FileIconResolver.getIconRes(path));
        fileDetailPopup.showPopupWindow();
    }

    /**
     * Opens the folder picker for copy (z false) or move (z true). The picker is reset each time,
     * and choosing a folder leads to showTransferConfirmDialog with the same flag.
     */
    private void showTargetFolderPopup(boolean z) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(activity);
            targetFolderPopup.setPopupGravity(81);
        }
        targetFolderPopup.reset();
        targetFolderPopup.setMove(z);
        targetFolderPopup.setOnFolderSelectListener(path -> showTransferConfirmDialog(z, path));
        targetFolderPopup.showPopupWindow();
    }

    /**
     * Asks for the password of the archive at str and hands it to presenter.unlockZip. The dialog
     * is reused, so the field is cleared on each call, and the comma filter is attached only when
     * the dialog is first created so that watchers do not stack up.
     */
    private void showPasswordDialog(String str) {
        boolean created = passwordDialog == null;
        if (passwordDialog == null) {
            passwordDialog = new InputDialog(this, getString(R.string.dialog_title_password), null, null);
        }
        passwordDialog.setTitle(getString(R.string.dialog_title_password));

        XEditText editText = passwordDialog.getEditText();
        editText.setText("");
        editText.setInputType(128);
        if (created) editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Commas are not allowed; drop the last typed character
                if (charSequence.toString().contains(",")) {
                    editText.setText(charSequence.toString().substring(0, charSequence.length() - 1));
                    editText.setSelection(charSequence.length() - 1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The listener is replaced on every call so that confirm unlocks the archive passed in
        // this call, not an earlier one.
        passwordDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // Surrounding spaces are trimmed, and a blank password keeps the dialog open with
                // a toast.
                String trim = editText.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismiss();
                presenter.unlockZip(str, trim);
            }
        });
        passwordDialog.show();
    }

    /**
     * One reused input dialog serves two cases: creating a folder in currentPath (z true, str
     * null) and renaming the entry at str (z false). For a rename the field starts with
     * FileUtils.getBaseName of the path, and on confirm the old extension is appended again.
     */
    private void showNameDialog(boolean z, String str) {
        boolean created = newFolderDialog == null;
        if (newFolderDialog == null) {
            newFolderDialog = new InputDialog(activity, getString(R.string.dialog_title_newfolder), null, null);
        }
        XEditText editText = newFolderDialog.getEditText();
        if (z) {
            newFolderDialog.setTitle(getString(R.string.dialog_title_newfolder));
            editText.setHint(getString(R.string.edit_hit_def));
        } else {
            newFolderDialog.setTitle(getString(R.string.dialog_title_rename));
            editText.setText(FileUtils.getBaseName(new File(str).getPath()));
        }
        if (created) editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Commas are not allowed; drop the last typed character
                if (charSequence.toString().contains(",")) {
                    editText.setText(charSequence.toString().substring(0, charSequence.length() - 1));
                    editText.setSelection(charSequence.length() - 1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        newFolderDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel() {
                newFolderDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                String trim = editText.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                // Duplicates are checked against the names in the current listing, case-sensitive.
                // A rename is checked with the old extension added, and the file being renamed is
                // skipped, so keeping the same name passes.
                String name = z || TextUtils.isEmpty(FileUtils.getExtension(str)) ? trim : trim + "." + FileUtils.getExtension(str);
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).getName().equals(name) && !fileList.get(i).getPath().equals(str)) {
                        if (z) {
                            ToastUtils.show(getString(R.string.toast_foldername_repetition));
                            return;
                        } else {
                            ToastUtils.show(getString(R.string.toast_filename_repetition));
                            return;
                        }
                    }
                }
                // A new folder is created at currentPath joined with the typed name; a rename
                // passes the new name plus the old extension to FileOperationUtils.rename.
                if (z) {
                    FileOperationUtils.createDirectory(currentPath + File.separator + trim);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    String ext = FileUtils.getExtension(str);
                    FileOperationUtils.rename(str, TextUtils.isEmpty(ext) ? trim : trim + "." + ext);
                    showToast(getString(R.string.toast_rename_suc));
                }
                // After either change the folder is reloaded and selection mode is left.
                newFolderDialog.dismiss();
                loadDirectory(currentPath);
                restoreNavigationBar();
            }
        });
        newFolderDialog.show();
    }

    /**
     * Reached when a copy or move target already holds an entry of the same name. Confirming makes
     * the same presenter call the transfer dialog would, over the whole current selection.
     */
    private void showOverwriteDialog(boolean z, String str) {
        if (overwriteDialog == null) {
            overwriteDialog = new BaseHitDialog(this, "目标文件夹已存在该文件,是否覆盖", "取消", "确认");
        }
        overwriteDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                overwriteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                overwriteDialog.dismiss();
                if (z) {
                    presenter.moveFiles(selectedPaths, str);
                } else {
                    presenter.copyFiles(selectedPaths, str);
                    // Pointing currentPath at the target lets onFilesCopied, which reads
                    // currentPath, rebuild the crumbs for the target folder and reload it.
                    currentPath = str;
                }
            }
        });
        overwriteDialog.show();
    }

    /**
     * Confirms deleting the given paths. The message with the item count is refreshed on every
     * call, while the dialog itself is built once.
     */
    private void showDeleteConfirmDialog(List<String> list) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(activity, "确定删除文件吗？", null, null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent("确定删除" + list.size() + "项文件吗？");
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                presenter.deleteFiles(list);
            }
        });
        deleteDialog.show();
    }

    private void showTransferConfirmDialog(boolean z, String str) {
        if (transferDialog == null) {
            // The text given here reflects only the first call's move or copy flag; the content
            // set below is refreshed on every call.
            transferDialog = new BaseHitDialog(activity, "你确定" + (z ? "移动" : "复制") + "到此处吗？", null, null);
            transferDialog.setDialogType(1);
        }
        transferDialog.setContent("你确定" + (z ? "移动" : "复制") + "到此处吗？");
        transferDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                transferDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                transferDialog.dismiss();

                // Ask before overwriting when any target already exists
                for (String str2 : selectedPaths) {
                    // Each selected entry's file name is joined to the target folder; a single
                    // existing match is enough to switch to showOverwriteDialog.
                    if (FileExistUtils.exists(str + File.separator + FileUtils.getFileName(str2))) {
                        showOverwriteDialog(z, str);
                        return;
                    }
                }
                if (z) {
                    presenter.moveFiles(selectedPaths, str);
                } else {
                    presenter.copyFiles(selectedPaths, str);
                    currentPath = str;
                }
            }
        });
        transferDialog.show();
    }

    /**
     * Filters the full listing by case-insensitive substring on the name, keeping only items of
     * type 2 or 5, and shows the empty view when nothing matches; for example, the query DOC
     * matches mydoc.pdf. An empty query restores fileList and makes the dimmed search overlay
     * clickable again, so tapping it closes search through onViewClicked.
     */
    private void filterFileList(String str) {
        searchResults.clear();
        if (!TextUtils.isEmpty(str)) {
            llSearch.setBackgroundResource(R.color.transparent);
            llSearch.setClickable(false);
            for (FileBean bean : fileList) {
                if (bean.getItemType() == 2 || bean.getItemType() == 5) {
                    if (bean.getName().toLowerCase().contains(str.toLowerCase())) {
                        searchResults.add(bean);
                    }
                }
            }
            fileAdapter.setList(searchResults);
            if (ListUtils.isEmpty(searchResults)) {
                llEmpty.setVisibility(View.VISIBLE);
            } else {
                llEmpty.setVisibility(View.GONE);
            }
        } else {
            llSearch.setBackgroundResource(R.color.color_88000000);
            llSearch.setClickable(true);
            fileAdapter.setList(fileList);
            if (ListUtils.isEmpty(fileList)) {
                llEmpty.setVisibility(View.VISIBLE);
            } else {
                llEmpty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips one bean's selection, redraws its row, and adds or removes its path in selectedPaths
     * so the header count stays correct.
     */
    private void toggleSelect(FileBean bean, int position) {
        boolean wasSelected = bean.isSelect();
        bean.setSelect(!wasSelected);
        fileAdapter.replaceItem(position, bean);
        if (wasSelected) {
            selectedPaths.remove(bean.getPath());
        } else {
            selectedPaths.add(bean.getPath());
        }
        tvNavSelecText.setText("已选" + selectedPaths.size() + "项");
    }

    /**
     * Appends a crumb for a folder just entered and scrolls the crumb bar to its end.
     */
    private void addPathCrumb(String str, String str2) {
        PathCrumb pathCrumb = new PathCrumb();
        pathCrumb.setName(str);
        pathCrumb.setPath(str2);
        pathAdapter.addPathItem(pathCrumb);
        recyclerViewPath.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    /**
     * Rebuilds the crumbs for str from scratch. It walks up the parent chain while each parent
     * exists and inserts every level at the front, so the list runs from the top down to str. The
     * top-most directory, whose parent is null, is never added.
     */
    private void buildPathCrumbs(String str) {
        pathCrumbs.clear();
        for (File file = new File(str); file.getParentFile() != null && file.getParentFile().exists(); file = file.getParentFile()) {
            PathCrumb pathCrumb = new PathCrumb();
            pathCrumb.setName(file.getName());
            pathCrumb.setPath(file.getPath());
            file.getName();
            pathCrumbs.add(0, pathCrumb);
        }
        // Replace everything up to the storage root with a single root crumb
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        PathCrumb pathCrumb2 = new PathCrumb();
        pathCrumb2.setName("手机储存");
        pathCrumb2.setPath(absolutePath);
        // indexOf relies on PathCrumb's equality. If the root matches index 1 of [/a, /a/b,
        // /a/b/c], the loop removes indices 0 and 1, leaving [root, /a/b/c]; on -1 nothing is
        // removed and the root crumb is only prepended.
        int indexOf = pathCrumbs.indexOf(pathCrumb2);
        String str2 = "index:" + indexOf;
        for (int i = 0; i <= indexOf; i++) {
            pathCrumbs.remove(0);
        }
        pathCrumbs.add(0, pathCrumb2);
        pathAdapter.notifyDataSetChanged();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_filemanager;
    }

    @Override
    public void createPresenter() {
        presenter = new FileManagerPresenter();
    }

    /**
     * Starts at the external storage root: listeners first, then the first load, then the single
     * root crumb, so the crumb bar holds one entry until the user opens a folder.
     */
    @Override
    public void initViews() {
        setupListeners();
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        loadDirectory(currentPath);
        addPathCrumb("手机存储", currentPath);
    }

    /**
     * Sets the fixed title and reads the launch flags.
     */
    @Override
    public void initData() {
        StatusBarUtils.setup(this, getWindow());
        tvNavigationBarTitle.setText("手机存储");
        readIntentExtras();
    }

    /**
     * Back first leaves selection mode, except in add-to-zip mode where selection stays on. Then
     * each press climbs one crumb, and the screen closes once only the root crumb is left.
     * Example: with crumbs [root, Download, Pics], back removes Pics and loads Download.
     */
    @Override
    public void onBackPressed() {
        if (fileAdapter != null && fileAdapter.isSelectMode() && !addZipMode) {
            restoreNavigationBar();
        } else if (pathAdapter == null || pathAdapter.getData().size() <= 1) {
            finish();
        } else {
            pathAdapter.removeLastPathItem();
            loadDirectory(pathAdapter.getItem(pathAdapter.getData().size() - 1).getPath());
        }
    }


    /**
     * Records str as currentPath before the asynchronous load, so later callbacks reload the right
     * folder; a separator is appended to the path handed to the presenter.
     */
    public void loadDirectory(String str) {
        currentPath = str;
        presenter.loadFiles(new File(str + File.separator));
    }

    /**
     * Presenter callback with a folder's entries. The list becomes fileList, the loading flag that
     * gates the title-bar icons is cleared, and the empty view is shown or hidden. Add-to-zip mode
     * turns select mode back on after every load, and showSearch reopens the search bar after
     * every load by clicking the icon, which passes through onViewClicked and its debounce.
     */
    @Override
    public void onFileListLoaded(List<FileBean> list) {
        loading = false;
        llLoading.setVisibility(View.GONE);
        fileList = list;
        fileAdapter.setList(list);
        if (ListUtils.isEmpty(list)) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        if (addZipMode) {
            fileAdapter.setSelectMode(true);
        }
        if (showSearch) {
            findViewById(R.id.iv_nav_search).performClick();
        }
    }

    /**
     * Leaves selection mode and reloads currentPath. In add-to-zip mode with a selection,
     * restoreNavigationBar only raises the cancel dialog, but the reload still happens.
     */
    @Override
    public void refreshList() {
        restoreNavigationBar();
        presenter.loadFiles(new File(currentPath + File.separator));
    }

    /**
     * The presenter asks for the password of archive str.
     */
    @Override
    public void onPasswordRequired(String str) {
        showPasswordDialog(str);
    }

    /**
     * Opens the archive preview with the archive path and a second path stored under
     * key_tmp_unzip_path.
     */
    @Override
    public void openZipPreview(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", str);
        bundle.putString("key_tmp_unzip_path", str2);
        launchActivity(ZipFilePreviewAcivity.class, bundle);
    }

    /**
     * Hands the whole listing and the bean's index in it to the preview, so the index counts every
     * entry, not just images; the cast requires fileList to be Serializable. Beans shown by a
     * search come from fileList, so they are found there too.
     */
    private void openImagePreview(FileBean bean) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_data", (Serializable) fileList);
        bundle.putInt("key_current_postion", fileList.indexOf(bean));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Asks the media scanner to scan each copied path, leaves selection mode, rebuilds the crumbs
     * for currentPath (the copy target) and reloads it 100 ms later through a post on rlNav.
     */
    @Override
    public void onFilesCopied(List<String> list) {
        for (String str : list) {
            activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(str))));
        }
        restoreNavigationBar();
        buildPathCrumbs(currentPath);
        rlNav.postDelayed(() -> presenter.loadFiles(new File(currentPath + File.separator)), 100L);
    }

    /**
     * Works as after a copy, except that currentPath still names the folder being shown, so the
     * crumbs are left as they are and that folder is reloaded.
     */
    @Override
    public void onFilesMoved(List<String> list) {
        for (String str : list) {
            activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(str))));
        }
        restoreNavigationBar();
        rlNav.postDelayed(() -> presenter.loadFiles(new File(currentPath + File.separator)), 100L);
    }

    /**
     * Handles every title-bar, search-overlay and zip-button click bound by ButterKnife, behind a
     * 300 ms debounce measured from the last accepted click.
     */
    @OnClick({R.id.iv_nav_back, R.id.iv_nav_search, R.id.iv_nav_more, R.id.tv_nav_cansel, R.id.tv_nav_allselec, R.id.btn_zip, R.id.tv_dismiss, R.id.ll_search})
    public void onViewClicked(View v) {
        // Ignore clicks within 300 ms of the previous one
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.iv_nav_back:
                // The back icon closes the screen at once instead of stepping up a crumb as
                // onBackPressed does.
                finish();
                break;
            case R.id.iv_nav_more:
                // More and search do nothing until the first listing has loaded.
                if (loading) {
                } else {
                    showNavMorePopup();
                }
                break;
            case R.id.iv_nav_search:
                if (loading) {
                } else {
                    // Search hides the crumb bar and shows the dimmed overlay; the keyboard is
                    // opened 100 ms after focus is requested.
                    recyclerViewPath.setVisibility(View.GONE);
                    llSearch.setBackgroundResource(R.color.color_88000000);
                    llSearch.setVisibility(View.VISIBLE);
                    llSearch.setClickable(true);
                    etSearch.setFocusable(true);
                    etSearch.requestFocus();
                    etSearch.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSoftInput(etSearch);
                        }
                    }, 100L);
                }
                break;
            case R.id.ll_search:
            // Tapping the overlay or the dismiss label closes search and shows the full listing
            // again.
            case R.id.tv_dismiss:
                llSearch.setVisibility(View.GONE);
                recyclerViewPath.setVisibility(View.VISIBLE);
                etSearch.setText("");
                filterFileList("");
                hideSoftInput(etSearch);
                break;
            case R.id.tv_nav_allselec:
                // Select-all switches between all and none, then takes the adapter's list of
                // selected paths as the new selectedPaths.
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
            case R.id.tv_nav_cansel:
                restoreNavigationBar();
                break;
            case R.id.btn_zip:
                // The add-to-zip button sends the selection to the zip screen, just as the
                // operation bar's zip action does.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要压缩的文件");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_zip_path", PathListUtils.toPathString(selectedPaths));
                    launchActivity(ComfirZipActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * Used for audio entries in the file list: shows the entry's name and path in a reused
     * FileInfoDialog, with an empty string as the third argument.
     */
    public void openFileWithOptions(FileBean bean) {
        if (fileOpenHelper == null) {
            fileOpenHelper = new FileInfoDialog(this);
        }
        fileOpenHelper.show(bean.getName(), bean.getPath(), "");
    }

    /**
     * Launch extra keys read by readIntentExtras.
     */
    public static final String KEY_ADD_ZIP = "key_is_add_zip";
    public static final String KEY_SHOW_SEARCH = "key_is_show_search";

    /**
     * Builds launch extras that carry both flags.
     */
    public static Bundle createLaunchArgs(boolean addZip, boolean showSearch) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_ADD_ZIP, addZip);
        bundle.putBoolean(KEY_SHOW_SEARCH, showSearch);
        return bundle;
    }

    /**
     * Sets only the add-to-zip flag, so showSearch reads as false in readIntentExtras.
     */
    public static Bundle createZipArgs(boolean addZip) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_ADD_ZIP, addZip);
        return bundle;
    }
}
