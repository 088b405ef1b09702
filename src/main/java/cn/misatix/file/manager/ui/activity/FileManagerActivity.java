/*
 * Lets the user browse device folders as a list, with a tappable breadcrumb trail, a search
 * filter, a multi-select mode, and per-file actions such as open, zip, unzip, delete, rename and
 * new folder. Intent extras are read first and switch the screen between normal browsing,
 * path-scan mode and add-to-zip mode. Folder contents come from the presenter's scanFile, which
 * answers through showFileList. After copy, move, delete or rename, the current folder is
 * rescanned. The fields path, mList, paths and pathList are shared by all handlers. paths and
 * pathList are changed in place because the operation controller and the path adapter hold those
 * same list objects.
 */
package cn.misatix.file.manager.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.InputPasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.xw.repo.XEditText;

import app.dialog.AudioPreviewDialog;
import app.dialog.InputDialog;
import app.dialog.ShareFolderDialog;

import app.files.ActivityHelper;
import app.files.AlertHelper;
import app.files.DocumentFiles;
import app.files.EventTracker;
import app.files.FileFormatUtils;
import app.files.FileIcons;
import app.files.FileOpenUtils;
import app.files.ListUtils;
import app.files.ToastHelper;
import app.files.ToastUtils;

import app.files3.FileManagerPresenter;

import app.config.MediaPreviewUtils;

import file.picker.AudioPlayUtils;
import file.picker.FileOpController;

import bean.FilePathItem;

import filemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contract.FileManagerContract;

/**
 * Screen controller for the file browser; acts as the contract's View for FileManagerPresenter and
 * as the click handler for the navigation and edit bars.
 */
public class FileManagerActivity extends BaseActivity<FileManagerPresenter> implements FileManagerContract.View, View.OnClickListener {

    /**
     * Extra key for the folder to open on start; when it is absent or empty, setupViews falls back
     * to the external storage root.
     */
    public static final String key_current_folderpath = "key_current_folderpath";

    public RelativeLayout rl_nav, rl_nav_edit, rl_main;
    public Button btn_zip;
    public LinearLayout ll_path;
    public TextView tv_navigation_bar_title, tv_navigation_bar_title_sub, tv_nav_cansel, tv_nav_selec, tv_nav_allselec;
    public RecyclerView recycler_view_path, recycler_view_file;
    public FileManagerPathAdapter mPathAdapter;
    /**
     * Rows of the folder being shown; showFileList replaces this reference, and filterData and
     * clearSelect read it.
     */
    public List<FileBean> mList = new ArrayList<>();

    /**
     * Folder currently shown; initData, breadcrumb taps, back presses and folder taps all rewrite
     * it, and rescans after copy, move or delete use it.
     */
    public String path;

    /**
     * Set from extras in getBundleData: isAddZip keeps the screen in selection mode with a zip
     * button, isPathScan hides the more menus and routes taps to zip or unzip, and isSearch opens
     * the search box after each load.
     */
    public boolean isAddZip = false;
    public boolean isPathScan = false;
    public boolean isSearch = false;

    public XEditText et_search;
    public LinearLayout ll_search_root, ll_empty, ll_loading;

    public static final int REQUEST_PERMISSION = 1001;

    public InputPasswordDialog passwordDialog;

    /**
     * Starts true and becomes false on the first showFileList, so the search and more buttons do
     * nothing until a list has arrived.
     */
    public boolean isLoading = true;
    public boolean isCompresspdf = true;//是否压缩pdf
    public boolean isShowSpaceSize = false;//是否显示存储大小

    public static final String key_is_add_zip = "key_is_add_zip";
    public static final String key_is_compresspdf = "key_is_compresspdf";
    public static final String key_is_path_scan = "key_is_path_scan";
    public static final String key_is_show_search = "key_is_show_search";
    public static final String key_is_show_space_size = "key_is_show_space_size";

    /**
     * Paths of the selected rows; the same list object is handed to FileOpController in initViews,
     * so it is cleared and refilled rather than replaced.
     */
    public List<String> paths = new ArrayList<>();
    /**
     * Backing list of the breadcrumb adapter; updatePathPath rebuilds it in place before notifying
     * the adapter.
     */
    public List<FilePathItem> pathList = new ArrayList<>();
    public List<FileBean> searchList = new ArrayList<>();
    public FileManagerAdapter mAdapter;
    public BaseHitDialog hitDialog;
    public InputDialog inputDialog;
    public NavSortPopup navSortPopup;
    public NavMorePopup navMorePopup;
    public OpMorePopup opMorePopup;
    public FileDetailPopup detailPopup;
    public AudioPreviewDialog fileInfoDialog;
    public ShareFolderDialog permissionDialog;
    public FileManagerOpView fileManagerOpView;
    /**
     * View from the folder tap that triggered a permission request; once set, onActivityResult
     * continues into the folder after a grant.
     */
    public View pendingView;

    /**
     * Extras for path-scan mode; the other flags keep their defaults in getBundleData.
     */
    public static Bundle getCommonBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key_is_path_scan, true);
        return bundle;
    }

    public static Bundle getFolderBundle(String path) {
        Bundle bundle = new Bundle();
        bundle.putString(key_current_folderpath, path);
        return bundle;
    }

    public static Bundle getAddZipBundle(boolean isAddZip) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key_is_add_zip, isAddZip);
        return bundle;
    }

    public static Bundle getAddZipSearchBundle(boolean isAddZip, boolean isShowSearch) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key_is_add_zip, isAddZip);
        bundle.putBoolean(key_is_show_search, isShowSearch);
        return bundle;
    }

    public static Bundle getCompressPdfBundle(boolean isAddZip) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key_is_compresspdf, isAddZip);
        return bundle;
    }

    /*是否展示存储大小*/
    public static Bundle getShowSpaceSizeBundle(boolean isShowSpaceSize) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key_is_show_space_size, isShowSpaceSize);
        return bundle;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_filemanager;
    }

    /** The presenter and this screen under the names the screen uses. */
    public FileManagerPresenter mPresenter;
    public FileManagerActivity mActivity = this;

    /**
     * Reuses an existing presenter if one is already set, and always copies it into the base class
     * field so both names point at the same object.
     */
    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new FileManagerPresenter();
        }
        presenter = mPresenter;
    }

    /**
     * Extras must be read before initViews, because view setup checks isPathScan, isAddZip and
     * isCompresspdf.
     */
    @Override
    public void setupData() {
        ActivityHelper.applyWindowStyle(this, getWindow());
        getBundleData();
        initViews();
        tv_navigation_bar_title.setText(getString(R.string.home_sd));
    }

    /**
     * Reads every flag from the launch extras; each missing boolean becomes false, and with no
     * extras at all the field defaults stay as they are, so isCompresspdf remains true.
     */
    public final void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isAddZip = bundle.getBoolean(key_is_add_zip, false);
            isSearch = bundle.getBoolean(key_is_show_search, false);
            isCompresspdf = bundle.getBoolean(key_is_compresspdf, false);
            path = bundle.getString(key_current_folderpath);
            isShowSpaceSize = bundle.getBoolean(key_is_show_space_size, false);
            isPathScan = bundle.getBoolean(key_is_path_scan, false);
        }
    }

    /**
     * Wires both lists: a horizontal breadcrumb list and the vertical file list, plus click,
     * long-click and child-click handlers that drive navigation and selection.
     */
    public final void initRecyclerView() {

        recycler_view_path.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false));
        mPathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        recycler_view_path.setAdapter(mPathAdapter);
        // A crumb tap jumps to that folder and trims the trail after it; tapping the last crumb,
        // the folder already shown, does nothing.
        mPathAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == adapter.getItemCount() - 1) {
                return;
            }
            hideCommonOp();
            FilePathItem filePathItem = mPathAdapter.getItem(position);
            path = filePathItem.getPath();
            initData(path);
            // Removes size minus position minus one trailing crumbs; for example, with 5 crumbs
            // and a tap on position 1, three are removed and two remain.
            int size = adapter.getItemCount();
            for (int i = 0; i < size - position - 1; i++) {
                mPathAdapter.removeLast();
            }
        });

        mAdapter = new FileManagerAdapter(mList);
        // In path-scan mode rows have no more button, matching the child-click handler, which
        // ignores that button there.
        if (isPathScan) mAdapter.setShowMoreButton(false);
        mAdapter.addFooterView(AlertHelper.createFooterView(mActivity));
        recycler_view_file.setLayoutManager(new LinearLayoutManager(mActivity));
        recycler_view_file.setAdapter(mAdapter);

        // Type 2 rows are handled as folders or files; type 5 rows go straight to video preview.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            FileBean mFileBean = (FileBean) adapter.getItem(position);
            int itemType = adapter.getItemViewType(position);
            if (itemType == 2) {
                if (mFileBean.getFileType() == "directory") {
                    if (mAdapter.isEditMode()) {
                        toggleSelect(mFileBean, position);
                    } else if (AlertHelper.isPathAccessible(path = mFileBean.getPath())) {
                        // When the accessibility check passes, opening goes through the permission
                        // flow, which may defer the scan until access is granted.
                        checkPermissionAndOpen(view);
                    } else {
                        initData(path);
                        updatePathList(mFileBean.getName(), mFileBean.getPath());
                        // Entering a folder drops any earlier selection.
                        paths.clear();
                    }
                } else {
                    /**编辑模式点击选中或取消选中*/
                    if (mAdapter.isEditMode()) {
                        toggleSelect(mFileBean, position);
                        return;
                    }
                    // Logs a preview event tagged with the file's extension before the file is
                    // opened.
                    EventTracker.logEvent(FileManagerActivity.this, "Um_Event_FilePreview",
                            "Um_Key_FileInfo",
                            FileUtils.getFileExtension(mFileBean.getPath()));
                    /**主界面点击，普通文件点击浏览*/
                    String fileType = mFileBean.getFileType();
                    // In normal mode the file type picks the opener: archives go to the unzip
                    // confirm screen, while audio, image and video have their own previews and
                    // anything else uses the generic file opener.
                    if (!isPathScan) {
                        if (fileType.equals("archive")) {
                            mPresenter.openWithActivity(mFileBean.getPath(), ComfirUnzipActivity.class.getName());
                        } else if (fileType.equals("audio")) {
                            AudioPlayUtils.playAudio(FileManagerActivity.this, mFileBean);
                        } else if (fileType.equals("image")) {
                            FileOpenUtils.openImage(FileManagerActivity.this, mFileBean, 111);
                        } else if (fileType.equals("video")) {
                            MediaPreviewUtils.previewVideo(FileManagerActivity.this, mFileBean.getPath(), 1);
                        } else
                            FileOpenUtils.openFile(FileManagerActivity.this, new File(mFileBean.getPath()));
                    } else {
                        /**路径扫描模式：压缩包去解压，其他文件去压缩*/
                        if (fileType.equals("archive")) {
                            mPresenter.openWithActivity(mFileBean.getPath(), ComfirUnzipActivity.class.getName());
                        } else {
                            // A local list that hides the field on purpose, so a single file can
                            // be sent to the zip confirm screen as a one-item JSON array without
                            // touching the current selection.
                            List<String> paths = new ArrayList<>();
                            paths.add(mFileBean.getPath());
                            Bundle bundle = new Bundle();
                            bundle.putString("key_zip_path", GsonUtils.toJson(paths));
                            startActivityWithBundle(ComfirZipActivity.class, bundle);
                        }
                    }
                }
            } else if (itemType == 5) {
                // 视频文件 点击直接播放
                MediaPreviewUtils.previewVideo(FileManagerActivity.this, mFileBean.getPath(), 1);
            }
        });

        // A long press only switches into selection mode; returning false lets the normal click
        // still be delivered.
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (isPathScan) return false;
            /**非编辑模式长按进入编辑模式，否则不做任何处理*/
            if (!mAdapter.isEditMode()) {
                setOpMode();
            }
            return false;
        });

        // The select icon toggles a row; the more icon enters selection mode and makes that row
        // the only selected path.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            FileBean mFileBean = mAdapter.getItem(position);
            if (view.getId() == R.id.iv_file_selec) {
                toggleSelect(mFileBean, position);
            } else if (view.getId() == R.id.iv_item_more) {
                if (isPathScan) return;
                if (!mAdapter.isEditMode()) {
                    setOpMode();
                }
                // The single-item selection is marked on the adapter and copied into paths, so the
                // operation bar acts on just this file.
                mAdapter.setSelectedPosition(position);
                paths.clear();
                paths.add(mFileBean.getPath());
                fileManagerOpView.updatePdfButton(paths);

            }
        });
    }

    /**
     * Appends one crumb and scrolls the trail toward its end so the newest folder is visible.
     */
    public final void updatePathList(String name, String path) {
        FilePathItem filePathItem = new FilePathItem();
        filePathItem.setName(name);
        filePathItem.setPath(path);
        mPathAdapter.addPath(filePathItem);
        recycler_view_path.smoothScrollToPosition(mPathAdapter.getItemCount());
    }

    /**
     * Opens the folder in path right away when tree permission is held; otherwise it saves the
     * tapped view and starts the permission flow.
     */
    public final void checkPermissionAndOpen(View view) {
        if (DocumentFiles.hasTreePermission(this)) {
            initData(path);
            updatePathList(FileFormatUtils.getFileName(path), path);
            paths.clear();
        } else {
            pendingView = view;
            requestStoragePermission();
        }
    }

    /**
     * Handles the document-tree picker result; a null data intent, for example from a cancel,
     * returns early and leaves pendingView set.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_PERMISSION) {
            Uri treeUri = data.getData();
            if (treeUri != null) {
                // 持久化授权
                getContentResolver().takePersistableUriPermission(treeUri,
                        data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                // 继续原操作
                if (pendingView != null) {
                    // path still holds the folder chosen before the request, so opening resumes
                    // there.
                    initData(path);
                    updatePathList(FileFormatUtils.getFileName(path), path);
                    paths.clear();
                }
            }
        }
    }

    /**
     * Opens the folder directly when storage reports ready, or when there is no storage access;
     * the explain dialog is shown only when neither case holds.
     */
    public final void requestStoragePermission() {
        if (FileOpenUtils.isStorageReady()) {
            initData(path);
            updatePathList(FileFormatUtils.getFileName(path), path);
            paths.clear();
            return;
        }
        if (!FileOpenUtils.hasStorageAccess()) {
            initData(path);
            updatePathList(FileFormatUtils.getFileName(path), path);
            paths.clear();
            return;
        }

        // The dialog is built once; confirming launches the tree picker with REQUEST_PERMISSION,
        // and its answer arrives in onActivityResult.
        if (permissionDialog == null) {
            permissionDialog = new ShareFolderDialog(this, new ShareFolderDialog.OnActionListener() {
                @Override
                public void onConfirm() {
                    DocumentFiles.requestTreePermission(FileManagerActivity.this, REQUEST_PERMISSION);
                }

                @Override
                public void onCancel() {
                    permissionDialog.dismiss2();
                }
            });
        }
        permissionDialog.show();
    }

    public final void emptyHook() {
    }

    /**
     * Back first leaves selection mode (except in add-zip mode, where it stays), then climbs one
     * crumb, and finishes only when a single crumb is left.
     */
    @Override
    public void onBackPressed() {
        if (mAdapter != null && mAdapter.isEditMode() && !isAddZip) {
            hideOp();
            return;
        }
        if (mPathAdapter != null && mPathAdapter.getData().size() > 1) {
            mPathAdapter.removeLast();
            // After removing the last crumb, the new last crumb is the parent folder to rescan.
            FilePathItem filePathItem = mPathAdapter.getItem(mPathAdapter.getData().size() - 1);
            path = filePathItem.getPath();
            initData(filePathItem.getPath());
        } else {
            finish();
        }
    }

    /**
     * Optionally shows free and total storage in the subtitle; any failure there is shown as a
     * toast and does not stop the folder load.
     */
    @Override
    public void setupViews() {
        if (isShowSpaceSize) {
            try {
                long total = FileOpenUtils.getTotalSize();
                long free = FileOpenUtils.getAvailableSize();
                tv_navigation_bar_title_sub.setText(
                        "  (可用" + FileOpenUtils.formatSize(free, 2) + " / 共" + FileOpenUtils.formatSize(total, 0) + ")");
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showToast(getViewContext(), e.getMessage());
            }
        }
        // With no start folder, the storage root is loaded under the home label as the only crumb;
        // otherwise the trail is rebuilt from the given path and that folder is scanned.
        if (TextUtils.isEmpty(path)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            initData(path);
            updatePathList(getString(R.string.home_sd), path);
        } else {
            updatePathPath(path);
            // 扫描文件夹
            File folder = new File(path + File.separator);
            mPresenter.scanFile(folder);
        }
    }

    /**
     * Rebuilds the breadcrumb list from an absolute path by walking up through parents that exist,
     * then puts the storage root entry in front.
     */
    public final void updatePathPath(String path) {
        pathList.clear();
        File file = new File(path);
        // Each folder is inserted at index 0, so the list ends up ordered from the top level down
        // to the given folder; the top-most directory, which has no parent, is not added.
        while (file.getParentFile() != null && file.getParentFile().exists()) {
            FilePathItem filePathItem = new FilePathItem();
            filePathItem.setName(file.getName());
            filePathItem.setPath(file.getPath());
            String name = file.getName();
            pathList.add(0, filePathItem);
            file = file.getParentFile();
        }
        String _path = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilePathItem _filePathItem = new FilePathItem();
        _filePathItem.setName(getString(R.string.home_sd));
        _filePathItem.setPath(_path);
        // indexOf depends on FilePathItem's equality; when it finds the root entry, that entry and
        // everything above it are dropped. When it returns -1, nothing is removed.
        int index = pathList.indexOf(_filePathItem);
        for (int i = 0; i <= index; i++) {
            pathList.remove(0);
        }
        // For example, /storage/emulated/0/Download/a becomes root, Download, a when the root
        // entry matches, and the root entry is always placed first.
        pathList.add(0, _filePathItem);
        mPathAdapter.notifyDataSetChanged();
    }

    /**
     * Binds views and click listeners, sets up the lists and the operation controller, and enters
     * selection mode at once in add-zip mode.
     */
    public final void initViews() {
        rl_nav = findViewById(R.id.rl_nav);

        tv_navigation_bar_title = findViewById(R.id.tv_navigation_bar_title);
        tv_navigation_bar_title_sub = findViewById(R.id.tv_navigation_bar_title_sub);

        rl_nav_edit = findViewById(R.id.rl_nav_edit);
        tv_nav_cansel = findViewById(R.id.tv_nav_cansel);
        tv_nav_selec = findViewById(R.id.tv_nav_selec_text);
        tv_nav_allselec = findViewById(R.id.tv_nav_allselec);

        rl_main = findViewById(R.id.rl_main);
        ll_path = findViewById(R.id.ll_path);
        recycler_view_path = findViewById(R.id.recycler_view_path);
        recycler_view_file = findViewById(R.id.recycler_view_file);

        fileManagerOpView = findViewById(R.id.fileManagerOpView);
        ll_empty = findViewById(R.id.ll_empty);
        ll_loading = findViewById(R.id.ll_loading);

        btn_zip = findViewById(R.id.btn_zip);
        et_search = findViewById(R.id.et_search);
        ll_search_root = findViewById(R.id.ll_search);
        if (isPathScan) findViewById(R.id.iv_nav_more).setVisibility(View.GONE);

        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.iv_nav_search).setOnClickListener(this);
        findViewById(R.id.iv_nav_more).setOnClickListener(this);

        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        findViewById(R.id.btn_zip).setOnClickListener(this);

        findViewById(R.id.tv_dismiss).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        initRecyclerView();

        FileOpController opController = FileOpController.create();
        opController.setPdfMode(isCompresspdf);
        // The controller gets the shared paths list and calls back here to zip, unzip or delete
        // through the presenter, or to refresh the current folder and leave selection mode.
        opController.setup(this, fileManagerOpView, paths, new FileOpController.OpCallback() {
            @Override
            public void onZip(List<String> paths, String pwd) {
                mPresenter.zipFiles(paths, pwd);
            }

            @Override
            public void onUnzip(List<String> paths, String pwd) {
                mPresenter.unzipFiles(paths, pwd);
            }

            @Override
            public void onDelete(List<String> paths) {
                mPresenter.deleteFiles(paths);
            }

            @Override
            public void onRefresh(String path) {
                // Reloads the activity's own current folder rather than the path passed in the
                // callback.
                initData(FileManagerActivity.this.path);
                hideOp();
            }
        }, "手机存储");

        if (isAddZip) {
            setOpMode();
        }

        // The keyboard search action filters only on non-empty trimmed text, but it consumes the
        // action either way.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(et_search.getTextTrimmed())) {
                    filterData(et_search.getTextTrimmed());
                    hideSoftInput(et_search);
                }
                return true;
            }
            return false;
        });

        // Each text change filters immediately, so clearing the field restores the full list.
        et_search.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                filterData(text.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * Filters the current rows by a case-insensitive substring of the name, looking only at item
     * types 2 and 5; empty text restores every row.
     */
    public final void filterData(String text) {
        searchList.clear();
        if (!TextUtils.isEmpty(text)) {
            // While results are shown, the overlay turns transparent and stops catching taps so
            // the list can be used; with empty text it is dimmed and a tap closes search through
            // onClick.
            ll_search_root.setBackgroundResource(R.color.transparent);
            ll_search_root.setClickable(false);
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getItemType() == 2 || mList.get(i).getItemType() == 5) {
                    if (mList.get(i).getName().toLowerCase().contains(text.toLowerCase()))
                        searchList.add(mList.get(i));
                }
            }
            mAdapter.setList(searchList);
            if (ListUtils.isNullOrEmpty(searchList)) {
                ll_empty.setVisibility(View.VISIBLE);
            } else {
                ll_empty.setVisibility(View.GONE);
            }
        } else {
            ll_search_root.setBackgroundResource(R.color.color_88000000);
            ll_search_root.setClickable(true);
            mAdapter.setList(mList);
            if (ListUtils.isNullOrEmpty(mList)) {
                ll_empty.setVisibility(View.VISIBLE);
            } else {
                ll_empty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Leaves selection mode and resets all selection state, search text and the keyboard; in
     * add-zip mode with items selected, it asks for confirmation instead, and confirming closes
     * the screen.
     */
    public final void hideOp() {
        if (isAddZip && !ListUtils.isNullOrEmpty(paths)) {
            showExitDialog();
            return;
        }
        rl_nav.setVisibility(View.VISIBLE);
        rl_nav_edit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        tv_nav_selec.setText("");
        mAdapter.setEditMode(false);
        tv_nav_allselec.setText(getString(R.string.all_select));
        mAdapter.clearSelection();
        paths.clear();
        btn_zip.setVisibility(View.GONE);
        mAdapter.setList(mList);
        recycler_view_path.setVisibility(View.VISIBLE);
        et_search.setText("");
        clearSelect();
        hideSoftInput(et_search);
    }

    /**
     * Clears the select flag on every row and resubmits the list so the check marks redraw.
     */
    public final void clearSelect() {
        for (FileBean bean : mList) {
            bean.setSelect(false);
        }
        mAdapter.setList(mList);
    }

    /**
     * Like hideOp but without the confirm step and without resetting the list; in add-zip mode the
     * edit bar stays visible.
     */
    public final void hideCommonOp() {
        if (!isAddZip) {
            rl_nav.setVisibility(View.VISIBLE);
            rl_nav_edit.setVisibility(View.GONE);
        }
        fileManagerOpView.setVisibility(View.GONE);
        tv_nav_selec.setText("");
        tv_nav_allselec.setText(getString(R.string.all_select));
        mAdapter.exitEditMode();
        paths.clear();
        btn_zip.setVisibility(View.GONE);
        hideSoftInput(et_search);
    }

    /**
     * Shows the edit bar and selection UI; add-zip mode shows the zip button instead of the
     * operation bar, and the search box is hidden.
     */
    public final void setOpMode() {
        rl_nav.setVisibility(View.GONE);
        rl_nav_edit.setVisibility(View.VISIBLE);
        mAdapter.setEditMode(true);
        tv_nav_selec.setText(getString(R.string.please_select_file));
        fileManagerOpView.updatePdfButton(paths);
        if (isAddZip) {
            btn_zip.setVisibility(View.VISIBLE);
        } else {
            fileManagerOpView.setVisibility(View.VISIBLE);
        }
        ll_search_root.setVisibility(View.GONE);
        hideSoftInput(et_search);
    }

    /**
     * Time of the last accepted click in onClick; taps within 300 ms of it are ignored.
     */
    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Top back finishes the screen directly, unlike the system back, which climbs the
        // breadcrumb trail.
        if (v.getId() == R.id.iv_nav_back) {
            finish();
        } else if (v.getId() == R.id.iv_nav_search) {
            if (isLoading) return;
            recycler_view_path.setVisibility(View.GONE);
            ll_search_root.setBackgroundResource(R.color.color_88000000);
            ll_search_root.setVisibility(View.VISIBLE);
            et_search.setFocusable(true);
            et_search.requestFocus();
            // The keyboard opens and the overlay becomes clickable after 100 ms, once focus has
            // been requested.
            et_search.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(et_search);
                    ll_search_root.setClickable(true);
                }
            }, 100);
        } else if (v.getId() == R.id.iv_nav_more) {
            if (isLoading) return;
            showNavPopup();
        } else if (v.getId() == R.id.tv_nav_cansel) {
            hideOp();
        } else if (v.getId() == R.id.tv_nav_allselec) {
            // Select-all toggles on the adapter's own state, then paths is refilled from the
            // adapter so both agree.
            if (mAdapter.isAllSelected()) {
                mAdapter.deselectAll();
                tv_nav_allselec.setText(getString(R.string.all_select));
            } else {
                mAdapter.selectAll();
                tv_nav_allselec.setText(getString(R.string.all_not_select));
            }
            paths.clear();
            paths.addAll(mAdapter.getSelectedPaths());
            tv_nav_selec.setText(getString(R.string.select_length, paths.size() + ""));
            fileManagerOpView.updatePdfButton(paths);
        } else if (v.getId() == R.id.btn_zip) {
            // Zip needs at least one selection; the chosen paths are passed as a JSON array under
            // key_zip_path.
            if (ListUtils.isNullOrEmpty(paths)) {
                showToast(getString(R.string.toast_select_file_zip));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_zip_path", GsonUtils.toJson(paths));
            startActivityWithBundle(ComfirZipActivity.class, bundle);
        } else if (v.getId() == R.id.tv_dismiss || v.getId() == R.id.ll_search) {
            // When the screen was opened for search, closing search closes the screen.
            if (isSearch) {
                // 以搜索方式打开的页面，关闭搜索即关闭页面
                finish();
                return;
            }
            ll_search_root.setVisibility(View.GONE);
            recycler_view_path.setVisibility(View.VISIBLE);
            et_search.setText("");
            filterData("");
            hideSoftInput(et_search);
        }
    }

    /**
     * Presenter callback with the scanned or sorted rows; it ends loading, swaps in the new list
     * and toggles the empty view.
     */
    @Override
    public void showFileList(List<FileBean> list) {
        isLoading = false;
        ll_loading.setVisibility(View.GONE);
        mList = list;
        mAdapter.setList(mList);
        if (ListUtils.isNullOrEmpty(mList)) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }
        // In search-launched mode this reopens the search box after every list load, including
        // sorts.
        if (isSearch) {
            findViewById(R.id.iv_nav_search).performClick();
        }
    }

    /**
     * The dialog is built once, but its listener is set again on each call.
     */
    public final void showExitDialog() {
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(this, getString(R.string.dialog_hit_cancel), getString(R.string.cancel), getString(R.string.sure));
        }
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                hitDialog.dismiss();
                FileManagerActivity.this.finish();
            }

            @Override
            public void onCancel() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }

    /**
     * The more menu offers sort, select mode and new folder; its listener is set again on each
     * show.
     */
    public final void showNavPopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(mActivity);
            navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.setOffsetY(0);
        }
        navMorePopup.setListener(new NavMorePopup.OnMoreActionListener() {
            @Override
            public void onSort() {
                showSortPop();
            }

            @Override
            public void onSelect() {
                setOpMode();
            }

            @Override
            public void onNewFolder() {
                showDialog(true, null);
            }
        });
        navMorePopup.showAsDropDown(rl_nav);
    }

    public final void showSortPop() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(mActivity);
            navSortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.setOffsetY(0);
        }
        // Each choice updates the popup indicator and asks the presenter to sort mList with a
        // code, then shows the result through showFileList.
        navSortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void sortByName() {
                navSortPopup.updateSortIndicator(2);
                showFileList(mPresenter.sortFileList(mList, 4));
            }

            @Override
            public void sortByType() {
                navSortPopup.updateSortIndicator(1);
                showFileList(mPresenter.sortFileList(mList, 6));
            }

            @Override
            public void sortBySize() {
                navSortPopup.updateSortIndicator(3);
                showFileList(mPresenter.sortFileList(mList, 0));
            }

            @Override
            public void sortByTime() {
                navSortPopup.updateSortIndicator(4);
                showFileList(mPresenter.sortFileList(mList, 2));
            }
        });
        navSortPopup.showPopupWindow(rl_nav);
    }

    /**
     * Shared dialog for creating a folder (isCreate true, oldPath unused) or renaming oldPath; the
     * name is checked against the current rows before anything is written.
     */
    public final void showDialog(boolean isCreate, String oldPath) {
        if (inputDialog == null) {
            inputDialog = new InputDialog(this.mActivity, getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText input = inputDialog.getInput();
        if (isCreate) {
            inputDialog.setTitle(getString(R.string.dialog_title_newfolder));
            input.setHint(getString(R.string.edit_hit_def));
        } else {
            inputDialog.setTitle(getString(R.string.dialog_title_rename));
            File file = new File(oldPath);
            input.setText(FileFormatUtils.getNameWithoutExtension(file.getName()));
        }
        // Name filters from AlertHelper are applied to the field on each open.
        InputFilter[] filters = AlertHelper.getNameInputFilters();
        input.setFilters(filters);
        inputDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String edit = input.getText().toString().trim();
                if (TextUtils.isEmpty(edit)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                // For create, an exact name match blocks it. For rename, the old file's extension
                // is added first and the file itself is skipped; for example, renaming
                // /x/report.pdf to notes checks for notes.pdf.
                for (int i = 0; i < mList.size(); i++) {
                    if (isCreate) {
                        if (mList.get(i).getName().equals(edit)) {
                            if (isCreate)
                                ToastUtils.showToast(getString(R.string.toast_foldername_repetition));
                            return;
                        }
                    } else {
                        // Folders and extension-less files get no suffix, so their names are
                        // compared as typed.
                        String suffixPath = new File(oldPath).isDirectory() || TextUtils.isEmpty(FileFormatUtils.getExtension(oldPath)) ? "" : "." + FileFormatUtils.getExtension(oldPath);
                        if (mList.get(i).getName().equals(edit + suffixPath) && !oldPath.equals(mList.get(i).getPath())) {
                            ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                            return;
                        }
                    }
                }
                if (isCreate) {
                    FileUtils.createOrExistsDir(path + File.separator + edit);
                    showToast(getString(R.string.toast_new_folder));
                } else {
                    // Renaming a file keeps its original extension, so the user edits only the
                    // base name; folders are renamed as typed.
                    if (new File(oldPath).isDirectory()) {
                        FileUtils.rename(oldPath, edit);
                    } else
                        FileUtils.rename(oldPath, TextUtils.isEmpty(FileFormatUtils.getExtension(oldPath)) ? edit : edit + "." + FileFormatUtils.getExtension(oldPath));
                    showToast(getString(R.string.toast_rename_suc));
                }
                // After a successful create or rename, the folder is rescanned and selection mode
                // is left.
                inputDialog.dismiss();
                initData(path);
                hideOp();
            }

            @Override
            public void onCancel() {
                inputDialog.dismiss();
            }
        });
        inputDialog.show();
    }

    /**
     * Plays the file in a reused preview dialog, built on first use.
     */
    public void showFileInfo(FileBean bean) {
        if (fileInfoDialog == null) fileInfoDialog = new AudioPreviewDialog(this);
        fileInfoDialog.play(bean.getName(), bean.getPath(), "");
    }

    /**
     * Shows a bottom popup with the file's details, using the folder icon or the icon chosen for
     * this path.
     */
    public final void showFileDetail(String path) {
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(mActivity);
            detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        detailPopup.bindFile(path, R.mipmap.common_folder, FileIcons.getFileIconRes(path));
        detailPopup.showPopupWindow();
    }

    /**
     * Asks for an archive password; the field is cleared and set to a visible password type on
     * each open, and an empty trimmed entry keeps the dialog open.
     */
    public final void showPasswordDialog(String filePath) {
        if (passwordDialog == null) {
            passwordDialog = new InputPasswordDialog(this);
        }
        MyXeditText mEditText = passwordDialog.getPasswordInput();
        mEditText.setText("");
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        mEditText.setShowPwd(true);
        passwordDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String pwd) {
                // The password is read from the field, and then the presenter gets it together
                // with the archive path.
                String password = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismissDialog();
                mPresenter.submitPassword(filePath, password);
            }
        });
        passwordDialog.show();
    }

    /**
     * Flips a row's select flag, redraws that row, and adds or removes its path so paths, the
     * counter text and the PDF button stay in step.
     */
    public final void toggleSelect(FileBean bean, int position) {
        boolean isSelect = bean.isSelect();
        bean.setSelect(!isSelect);
        mAdapter.replaceItem(position, bean);
        if (isSelect) {
            paths.remove(bean.getPath());
        } else {
            paths.add(bean.getPath());
        }
        tv_nav_selec.setText(getString(R.string.select_length, "" + paths.size()));
        fileManagerOpView.updatePdfButton(paths);
    }

    /**
     * After a copy, asks the media scanner to index each output file, leaves selection mode,
     * rebuilds the trail for the current folder and rescans it after a 100 ms delay.
     */
    @Override
    public void showCopyFiles(List<String> outPaths) {
        for (String path : outPaths) {
            /**请求扫描该文件*/
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        hideOp();
        // The loop variable hides the field only inside the loop; here path is the current folder
        // again.
        updatePathPath(path);
        // 复制完成后延迟刷新文件列表
        rl_nav.postDelayed(this::reloadAfterCopy, 100);
    }

    /**
     * Same as after a copy, except that the breadcrumb trail is left as it is.
     */
    @Override
    public void showMoveFiles(List<String> outPaths) {
        for (String path : outPaths) {
            /**请求扫描该文件*/
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }
        hideOp();
        rl_nav.postDelayed(this::reloadAfterMove, 100);
    }

    private void reloadAfterMove() {
        File folder = new File(path + File.separator);
        mPresenter.scanFile(folder);
    }

    private void reloadAfterCopy() {
        File folder = new File(path + File.separator);
        mPresenter.scanFile(folder);
    }

    /**
     * After a delete, the current folder is rescanned at once with no delay.
     */
    @Override
    public void showDelFile() {
        hideOp();
        File folder = new File(path + File.separator);
        mPresenter.scanFile(folder);
    }

    @Override
    public void showNeedPsd(String filePath) {
        showPasswordDialog(filePath);
    }

    /**
     * Passes the unzip targets and the password flag as extras to the archive preview screen.
     */
    @Override
    public void showTmpUnZipSuc(String unZipPath, String tmpUnZipPath, boolean isNeedPsd) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", unZipPath);
        bundle.putString("key_tmp_unzip_path", tmpUnZipPath);
        bundle.putBoolean("key_is_need_psd", isNeedPsd);
        FileOpenUtils.openArchivePreview(this, bundle);
    }

    /**
     * Sets the current folder and asks the presenter to scan it; the result comes back through
     * showFileList.
     */
    public void initData(String path) {
        this.path = path;
        mPresenter.scanFile(new File(path + File.separator));
    }

    /**
     * Same extras as getAddZipBundle.
     */
    public static Bundle createAddZipBundle(boolean isAddZip) {
        return getAddZipBundle(isAddZip);
    }
}
