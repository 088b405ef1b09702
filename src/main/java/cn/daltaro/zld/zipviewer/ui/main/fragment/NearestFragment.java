/*
 * Shows a three-column grid of recent files below a header with storage usage, the user's account
 * state and category shortcuts. Selected files can be copied, moved, deleted, shared, zipped,
 * unzipped, renamed or inspected. NearestPresenter does the loading and file work and reports back
 * through the FileListView callbacks. This fragment owns the dialogs and popups that collect a
 * choice or confirmation before each presenter call. A long press enters edit mode; cancel, and
 * most finished operations, leave it. selectedPaths is the shared selection that the bottom op
 * bar, the more popup and the transfer, overwrite and delete dialogs all read.
 */
package cn.daltaro.zld.zipviewer.ui.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.ImagePreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.PDFPreviewActivity;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.filemanager.activity.FileListActivity;
import cn.daltaro.zld.zipviewer.ui.filemanager.activity.FileManagerActivity;
import cn.daltaro.zld.zipviewer.ui.filemanager.activity.FileTabListActivity;
import cn.daltaro.zld.zipviewer.ui.filemanager.activity.ImageOrVideoFileActivity;
import cn.daltaro.zld.zipviewer.ui.filemanager.adapter.NearestAdapter;
import cn.daltaro.zld.zipviewer.ui.login.LoginActivity;
import cn.daltaro.zld.zipviewer.ui.main.activity.MainActivity;
import cn.daltaro.zld.zipviewer.ui.main.activity.MyPageActivity;
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zipviewer.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;

import com.xw.repo.XEditText;

import lib.zip.common.core.app.constant.FileSuffixes;
import lib.zip.common.core.app.mvp.contract.file.FileListContract;
import lib.zip.common.core.app.mvp.presenter.file.NearestPresenter;
import lib.zip.common.core.app.mvp.ui.common.dialog.FileInfoDialog;
import lib.zip.common.core.app.mvp.ui.common.dialog.InputDialog;
import lib.zip.common.core.app.util.FileExistUtils;
import lib.zip.common.core.app.util.FileIntentUtils;
import lib.zip.common.core.app.util.FileTypeUtils;
import lib.zip.common.core.app.util.FileUtils;
import lib.zip.common.core.app.util.ListUtils;
import lib.zip.common.core.app.util.ToastUtils;
import lib.zip.common.core.app.util.prefs.PreferenceUtils;
import lib.zip.common.core.app.util.user.UserInfoUtils;
import lib.zip.common.widget.helper.FileIconResolver;
import lib.zip.common.widget.helper.FooterViewFactory;

import f.b.a.d.c0;
import f.b.a.d.z;
import f.d.a.b_2;

import g.a.a.c_2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The presenter is a NearestPresenter, and inject creates it. The list callbacks below are the
 * view side of FileListContract.
 */
public class NearestFragment extends BaseFragment<NearestPresenter> implements
        FileListContract.FileListView {
    @BindView(R.id.rl_nav_edit)
    public RelativeLayout rlNavEdit;
    @BindView(R.id.tv_nav_cansel)
    public TextView tvNavCansel;
    @BindView(R.id.tv_nav_allselec)
    public TextView tvNavAllselec;
    @BindView(R.id.tv_nav_selec_text)
    public TextView tvNavSelecText;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv_near)
    public RecyclerView rvNear;
    @BindView(R.id.fileManagerOpView)
    public FileManagerOpView fileManagerOpView;

    public NearestAdapter adapter;
    /**
     * Current selection as file paths. toggleSelect edits it in place, while
     * onItemSelectionChanged and select-all replace the reference with the adapter's list.
     * exitEditMode clears it.
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Set only by enterEditMode and exitEditMode. The click and long-click listeners check
     * adapter.isEditMode() rather than this flag.
     */
    public boolean editMode;
    public MainActivity hostActivity;
    /**
     * Cast from getActivity() in initView. It is the context for the delete, rename, transfer and
     * detail popups and hides or shows the tab bar, so those paths need initView to have run.
     */
    public MainActivity mainActivity;
    /**
     * Created on the first audio tap and reused afterwards, so each show call only swaps in the
     * name and path.
     */
    public FileInfoDialog fileOpenDialog;
    /**
     * Holds only type-2 items whose file type is image, rebuilt on every load.
     * previewImage sends this list and looks up the tapped bean's index in it, not in the
     * adapter's list.
     */
    public List<FileBean> fileBeans = new ArrayList<>();
    /**
     * Taken from getParentFragment() with a cast, so this fragment must be hosted inside a
     * MainPageFragment or initRecyclerView throws.
     */
    public MainPageFragment mainPageFragment;
    /**
     * Header widgets live in the inflated header layout, not the fragment layout, so
     * initHeaderViews looks them up by hand instead of using BindView.
     */
    public ImageView ivHeader;
    public TextView tvLogin;
    public TextView tvUsername;
    public TextView tvUid;
    public LinearLayout userInfoLayout;
    public ImageView ivVip;

    /**
     * Returns a fresh instance with no arguments, because all state is built in initView and the
     * load callback.
     */
    public static NearestFragment getInstance() {
        return new NearestFragment();
    }

    @Override
    public void inject() {
        // Creates the presenter only when none exists, so a repeated inject keeps the current
        // presenter and its state.
        if (mPresenter == null) {
            mPresenter = new NearestPresenter();
        }
        
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nearest;
    }

    @Override
    public void initEventAndData() {
        // Starts the first load; the grid stays empty until onFileListLoaded delivers the list.
        loadData();
    }

    @Override
    public void initView() {
        super.initView();
        initRecyclerView();
        // A pull-down asks the presenter for the list again, and onFileListLoaded turns the
        // spinner off.
        swipeRefreshLayout.setOnRefreshListener(() -> {mPresenter.loadNearestFiles();});
        // The host activity must be a MainActivity, or this cast fails.
        mainActivity = (MainActivity) getActivity();
        initOpViewListener();
    }


    /**
     * Wires the bottom op bar. Each handler first checks for an empty selection, shows a hint
     * toast and returns, so the later steps can assume at least one path.
     */
    private void initOpViewListener() {
        fileManagerOpView.setFileManagerBottomOpViewClickListener(new FileManagerOpView.OpViewListener() {
            @Override
            public void onCopy() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                // false means copy. The target folder popup then hands the chosen folder to
                // showTransferDialog with the same flag.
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
            public void onMore() {
                showMorePopup();
            }

            @Override
            public void onDelete() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_hit_del));
                    return;
                }
                showDeleteDialog(selectedPaths);
            }

            @Override
            public void onShare() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要分享的文件");
                    return;
                }
                // If any selected path is a directory, the whole share is cancelled with a toast,
                // so a mix of files and one folder shares nothing.
                List<File> list = new ArrayList<>();
                for (int i = 0; i < selectedPaths.size(); i++) {
                    File file = new File(selectedPaths.get(i));
                    if (file.isDirectory()) {
                        showToast(getString(R.string.toast_no_is_file));
                        return;
                    }
                    list.add(new File(selectedPaths.get(i)));
                }
                // Edit mode is exited only after a share starts; the early returns above leave the
                // selection as it was.
                FileIntentUtils.shareFiles(mainActivity, list);
                exitEditMode();

            }

            @Override
            public void onUnzip() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要解压的文件");
                    return;
                }
                // Unzip takes exactly one path, so the loop below checks a single entry, judging
                // archives by file suffix only.
                if (selectedPaths.size() > 1) {
                    showToast("仅支持单个压缩包解压");
                    return;
                }
                for (int i = 0; i < selectedPaths.size(); i++) {
                    if (!FileTypeUtils.isArchive(FileUtils.getSuffix(selectedPaths.get(i)))) {
                        showToast(getString(R.string.toast_no_is_zip));
                        return;
                    }
                }
                Bundle bundleComfirUnzip = new Bundle();
                // The selected paths are passed as one string under key_unzip_path, built by c0.a
                // from the whole list.
                bundleComfirUnzip.putString("key_unzip_path", c0.a(selectedPaths));
                startActivity(ComfirUnzipActivity.class, bundleComfirUnzip);
                exitEditMode();
            }


            @Override
            public void onZip() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要压缩的文件");
                    return;
                }
                Bundle bundleComfirZip = new Bundle();
                // Unlike unzip, zip does no type or count check, so any number of files or folders
                // goes on to the confirm screen.
                bundleComfirZip.putString("key_zip_path", c0.a(selectedPaths));
                startActivity(ComfirZipActivity.class, bundleComfirZip);
                // Leaving edit mode here clears selectedPaths after the bundle is already built,
                // so the confirm screen still gets the paths.
                exitEditMode();
            }
        });
    }

    private void initRecyclerView() {
        // The home header is inflated with a null parent and added as an adapter header, so it
        // scrolls with the grid.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null, false);
        initHeaderViews(headerView);
        mainPageFragment = (MainPageFragment) getParentFragment();
        adapter = new NearestAdapter();
        adapter.addHeaderView(headerView);
        // Three columns; the header and footer are added through the adapter rather than as grid
        // items.
        rvNear.setLayoutManager(new GridLayoutManager(getActivity(),3));
        rvNear.setAdapter(adapter);
        adapter.setRecyclerView(rvNear);
        adapter.addFooterView(FooterViewFactory.createFooterView(getActivity()));
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            FileBean fileBean = (FileBean) baseQuickAdapter.getItem(position);
            // Only view type 2 reacts to taps; items of any other view type do nothing here.
            if ((int) (baseQuickAdapter.getItemViewType(position)) == 2) {
                // In edit mode a tap toggles selection instead of opening the file.
                if (adapter.isEditMode()) {
                    toggleSelect(fileBean, position);
                } else {
                    // The checks run in order: archive, audio, image, then a pdf name suffix, and
                    // anything left goes to the system through FileIntentUtils.openFile.
                    if (fileBean.getFileType() == "archive") {
                        mPresenter.openArchive(fileBean.getPath());
                    } else if (fileBean.getFileType() == "audio") {
                        // Audio opens the file info dialog rather than a player.
                        openFile(fileBean);
                    } else if (fileBean.getFileType() == "image") {
                        // Images go to the in-app previewer together with every image in the list,
                        // not just the one tapped.
                        previewImage(fileBean);
                    } else if (FileTypeUtils.hasSuffix(fileBean.getName(), "pdf")) {
                        startActivity(PDFPreviewActivity.class, PDFPreviewActivity.buildBundle(fileBean.getPath()));
                    } else {
                        FileIntentUtils.openFile(getActivity(), new File(fileBean.getPath()));
                    }
                }

            }
        });
        adapter.setOnItemLongClickListener((baseQuickAdapter, view, position) -> {
            // The first long press enters edit mode, and later long presses change nothing. The
            // listener returns false whether or not it switched modes.
            if (!adapter.isEditMode()) {
                adapter.setEditMode(true);
                enterEditMode();
            }
            return false;
        });
        // Selection changes made inside the adapter are copied into selectedPaths and the count
        // label through onItemSelectionChanged.
        adapter.setOnSelectionChangedListener(this::onItemSelectionChanged);
    }

    /**
     * All header tiles, the login views and the two edit-bar buttons share one listener, and
     * onHeaderViewClick tells them apart by view id.
     */
    private void initHeaderViews(View view) {
        View.OnClickListener clickListener = v -> {
            // Rapid repeat taps are dropped before any permission check or navigation.
            if (isFastRepeatClick()) return;
            // Without read storage permission, every one of these taps, including cancel and
            // select-all, asks for permission instead of acting. The tapped view is passed along
            // so it can be handled later.
            if (!mPresenter.permissionHelper.isGranted(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                mPresenter.requestReadWritePermission(v);
            } else {
                onHeaderViewClick(v);
            }

        };
        view.findViewById(R.id.ll_container_zoom).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_container_zip).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_container_pic).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_container_video).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_container_aduio).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_container_document).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_container_download).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_container_wechat).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_container_qq).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_container_baidu).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_container_xmly).setOnClickListener(clickListener);
        tvNavCansel.setOnClickListener(clickListener);
        tvNavAllselec.setOnClickListener(clickListener);

        // Both sizes are read once, when the header is built, so the storage bar is not refreshed
        // by later loads.
        long total = FileIntentUtils.getTotalSize();
        long available = FileIntentUtils.getAvailableSize();
        TextView tvSdkZoom = view.findViewById(R.id.tv_sdk_zoom);
        ProgressBar progressZoom = view.findViewById(R.id.progress_zoom);
        tvSdkZoom.setText("可用" + formatSize(available) + " / 共" + formatSize(total));
        // Progress is the used share as a percent. Example: total 64,000,000,000 and available
        // 16,000,000,000 give 48/64 = 0.75, so 75, and the label shows available 16.00GB of
        // 64.00GB.
        progressZoom.setProgress((int) (((float) (total - available) / (float) total) * 100));

        ivHeader = view.findViewById(R.id.iv_header);
        tvLogin = view.findViewById(R.id.tv_login);
        userInfoLayout = view.findViewById(R.id.userinfo);
        tvUid = view.findViewById(R.id.tv_uid);
        tvUsername = view.findViewById(R.id.tv_username);
        ivVip = view.findViewById(R.id.iv_vip);
        // Must run after the header views above are assigned, because updataUserInfoView writes to
        // all of them.
        updataUserInfoView();
        tvLogin.setOnClickListener(clickListener);
        ivHeader.setOnClickListener(clickListener);

    }

    @Override
    public void updataUserInfoView() {
        // The avatar source is the iocn_url preference, loaded into ivHeader with the avatar
        // options from FooterViewFactory.
        b_2.a(getActivity()).c(PreferenceUtils.getString("iocn_url", "")).d()
                .a(FooterViewFactory.createAvatarOptions()).a(ivHeader);
        if (UserInfoUtils.isLoggedIn()) {
            // Pull-to-refresh is enabled only while logged in. A logged-out user sees the login
            // prompt and cannot refresh by swiping.
            swipeRefreshLayout.setEnabled(true);
            tvLogin.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);

            tvUid.setText("uid：" + UserInfoUtils.getUid());
            tvUsername.setText(UserInfoUtils.getUserName());
            // The VIP badge is shown only for VIP users and hidden otherwise, so a reused header
            // never keeps a stale badge.
            if (UserInfoUtils.isVip()) {
                ivVip.setVisibility(View.VISIBLE);
            } else {
                ivVip.setVisibility(View.GONE);
            }
        } else {
            swipeRefreshLayout.setEnabled(false);
            tvLogin.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
    }

    @Override
    public void showRegisteReadWritePermissionErro(View view) {
        showPermissionDialog(view);
    }

    /**
     * Single entry point for a refresh; the delete, move, rename and reset paths all come back
     * through here.
     */
    public void loadData() {
        mPresenter.loadNearestFiles();
    }

    @Override
    public void onFileListLoaded(List<FileBean> fileBeans) {
        // Stops the refresh spinner, replaces the adapter contents, then rebuilds the image-only
        // list from scratch.
        swipeRefreshLayout.setRefreshing(false);
        adapter.setList(fileBeans);
        // Cleared first, so repeated loads do not pile up duplicate images in the preview list.
        this.fileBeans.clear();
        for (
                FileBean fileBean : fileBeans) {
            // Only type-2 items count, the same view type that reacts to taps.
            if (fileBean.getItemType() == 2) {
                if ("image".equals(fileBean.getFileType())) {
                    this.fileBeans.add(fileBean);
                }
            }
        }
    }

    /**
     * The previewer gets the image list and the tapped bean's index in it. Example: with images
     * [a, b, c], tapping b sends index 1; a bean missing from the list gives -1.
     */
    private void previewImage(FileBean fileBean) {
        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // The cast works because the field is always an ArrayList, which is Serializable.
        bundle.putSerializable("key_data", (Serializable) fileBeans);
        bundle.putInt("key_current_postion", fileBeans.indexOf(fileBean));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onPasswordRequired(String zipPath) {
        showPasswordDialog(zipPath);
    }

    /**
     * Created once and reused. The watcher is kept in a field so the previous one can be removed
     * before a new one is added.
     */
    public InputDialog passwordDialog;
    private TextWatcher passwordWatcher;

    private void showPasswordDialog(String zipPath) {
        if (passwordDialog == null) {
            passwordDialog = new InputDialog(getActivity(), getString(R.string.dialog_title_password), null, null);
        }
        passwordDialog.setTitle(getString(R.string.dialog_title_password));
        XEditText etPassword = passwordDialog.getEditText();
        // The field is cleared on every show, so a password typed for one archive never carries
        // over to the next.
        etPassword.setText("");
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Without this removal, each call would stack another comma watcher on the same reused
        // field.
        etPassword.removeTextChangedListener(passwordWatcher);
        passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Commas are kept out of the field. Whenever the text contains one, the commas
                // are removed.
                if (s.toString().contains(",")) {
                    etPassword.setText(s.toString().replace(",", ""));
                    // setText puts the cursor back at the start, so it is moved to the end. The
                    // nested setText fires this method once more, but the new text has no comma,
                    // so it stops there.
                    etPassword.setSelection(etPassword.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etPassword.addTextChangedListener(passwordWatcher);
        // The listener is replaced on every call so that onConfirm uses this call's zipPath.
        passwordDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // The text is trimmed before use, so whitespace-only input counts as empty, and
                // spaces at either end are never sent to the presenter.
                String editPassword = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(editPassword)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismiss();
                mPresenter.openArchiveWithPassword(zipPath, editPassword);
            }
        });
        passwordDialog.show();
    }

    public BaseHitDialog permissionDialog;

    /**
     * The view passed in is handed back to requestReadWritePermission when the user agrees, so the
     * retry is tied to the same tapped view.
     */
    public void showPermissionDialog(View fileListHeader) {
        if (permissionDialog == null) {
            permissionDialog = new BaseHitDialog(getActivity(),
                    getString(R.string.permission_write_and_read),
                    "取消", "好的");
        }
        // Outside touches cannot dismiss the dialog, so the user must pick one of the two buttons.
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                permissionDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                permissionDialog.dismiss();
                mPresenter.requestReadWritePermission(fileListHeader);
            }
        });
        permissionDialog.show();
    }

    public void openFile(FileBean fileBean) {
        if (fileOpenDialog == null) {
            fileOpenDialog = new FileInfoDialog(getActivity());
        }
        // Only the name and path change between calls; the dialog object is shared.
        fileOpenDialog.show(fileBean.getName(), fileBean.getPath(), "");
    }

    //普通文件长按选中时操作
    private void enterEditMode() {
        // Besides switching the adapter, this shows the top edit bar and the bottom op bar and
        // hides the main tab bar. The title reads "select items" until the count label replaces
        // it.
        editMode = true;
        rlNavEdit.setVisibility(View.VISIBLE);
        adapter.setEditMode(true);
        fileManagerOpView.setVisibility(View.VISIBLE);
        tvNavSelecText.setText("选择项目");
        mainActivity.setTabBarVisible(false);
    }

    private void onItemSelectionChanged() {
        // The reference is replaced with the adapter's list, so a list captured earlier, like the
        // one held by an open delete dialog, is no longer this field.
        selectedPaths = adapter.getSelectedPaths();
        tvNavSelecText.setText("已选" + selectedPaths.size() + "项");
    }

    @Override
    public void openZipPreview(String unzipPath, String tmpUnzipPath) {
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", unzipPath);
        bundle.putString("key_tmp_unzip_path", tmpUnzipPath);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void onItemsChanged(List<c_2> changedItems) {
    }

    @Override
    public void onFilesDeleted(List<String> paths) {
        for (String path : paths) {
            mainActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE"
                    , Uri.fromFile(new File(path))));
        }
        exitEditMode();
        // The reload runs 100 ms later, posted through rlNavEdit on the UI thread, not in the same
        // call.
        rlNavEdit.postDelayed(this::loadData, 100L);
    }

    @Override
    public void resetAndReload() {
        // Clears the selection before loading, so no selection state points at items the new list
        // may lack.
        exitEditMode();
        loadData();
    }

    @Override
    public void onFilesMoved(List<String> paths) {
        // Same steps as onFilesDeleted: scan each reported path, leave edit mode, then reload
        // after 100 ms.
        for (String path : paths) {
            mainActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE"
                    , Uri.fromFile(new File(path))));
        }
        exitEditMode();
        rlNavEdit.postDelayed(this::loadData, 100L);
    }

    /**
     * The list passed in is captured by the confirm listener, so the delete acts on these paths
     * even if selectedPaths is later replaced.
     */
    private void showDeleteDialog(List<String> list) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(mainActivity, "确定删除文件吗？", null, null);
            // Dialog type 1 is set only when the dialog is first created; later calls change just
            // the content text and the listener.
            deleteDialog.setDialogType(1);
        }
        // The prompt includes the count; three selected paths read "delete 3 files?".
        deleteDialog.setContent("确定删除" + list.size() + "项文件吗？");
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                mPresenter.deleteFiles(list);
            }
        });
        deleteDialog.show();
    }

    public BaseHitDialog deleteDialog;

    public OpMorePopup opMorePopup;

    private void showMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(mainActivity);
            opMorePopup.setGravity(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.setBackgroundColor(0);
        }
        // The popup is told whether exactly one path is selected, and it also takes the op bar's
        // scheme, so its items match the current state.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setSingleSelected(true);
        } else {
            opMorePopup.setSingleSelected(false);
        }
        opMorePopup.setScheme(fileManagerOpView.getScheme());
        opMorePopup.setOpMoreListener(new OpMorePopup.OpMoreListener() {
            @Override
            public void onCopy() {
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
            public void onRename() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要重命名的文件");
                    return;
                }
                // Rename and detail act only on the first selected path, even when several are
                // selected.
                showRenameDialog(false, selectedPaths.get(0));
            }

            @Override
            public void onDetail() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要查看的详情文件");
                    return;
                }
                showFileDetail(selectedPaths.get(0));
            }
        });
        opMorePopup.showPopup(fileManagerOpView);
    }

    public InputDialog renameDialog;
    private TextWatcher renameWatcher;

    /**
     * The rename dialog is created with the new-folder title, but the title is set to rename on
     * every call before it is shown.
     */
    private void showRenameDialog(boolean isFileOperation, String file) {
        if (renameDialog == null) {
            renameDialog = new InputDialog(mainActivity, getString(R.string.dialog_title_newfolder), null, null);
        }
        XEditText editText = renameDialog.getEditText();
        renameDialog.setTitle(getString(R.string.dialog_title_rename));
        // The field is prefilled with the name without its suffix, and the old suffix is added
        // back on confirm. Example: /sdcard/a/report.pdf shows "report", and typing "final"
        // targets final.pdf.
        editText.setText(FileUtils.getNameWithoutSuffix(new File(file).getName()));
        editText.removeTextChangedListener(renameWatcher);
        renameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(",")) {
                    editText.setText(s.toString().replace(",", ""));
                    editText.setSelection(editText.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editText.addTextChangedListener(renameWatcher);
        //编辑文件名成功后，通过回调接口将获取的内容返回，更新下当前界面
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                String editFileName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(editFileName)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                // Any sibling in the same folder whose name equals the typed text plus the old
                // suffix blocks the rename.
                File parent = new File(file).getParentFile();
                // Every entry in the parent folder is compared by exact name with the new name
                // plus the old suffix.
                List<File> sourceFiles = Arrays.asList(parent.listFiles());
                for (int i = 0; i < sourceFiles.size(); i++) {
                    if (sourceFiles.get(i).getName().equals(editFileName + "." + FileUtils.getSuffix(file))) {
                        ToastUtils.show(getString(R.string.toast_filename_repetition));
                        return;
                    }
                }
                renameDialog.dismiss();
                // z.c gets the old path and the new name with its suffix. Only a true result leads
                // to the scan, the toast, leaving edit mode and the delayed reload; otherwise a
                // failure toast is shown.
                if (z.c(file, editFileName + "." + FileUtils.getSuffix(file))) {
                    // The new path is built from the parent folder so the media scanner is told
                    // about the renamed file.
                    String pathC = parent.getAbsolutePath() + File.separator + editFileName + "." + FileUtils.getSuffix(file);
                    mainActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            Uri.fromFile(new File(pathC))));
                    showToast(getString(R.string.toast_rename_suc));
                    exitEditMode();
                    rlNavEdit.postDelayed(() -> loadData(), 100L);

                } else {
                    showToast(getString(R.string.toast_rename_fail));
                }
            }
        });
        renameDialog.show();
    }

    public BaseHitDialog transferDialog;

    private void showTransferDialog(boolean isMove, String targetPath) {
        if (transferDialog == null) {
            // The text given at creation reflects only the first call's mode. setContent below
            // rewrites it each time, because copy and move share this one dialog.
            transferDialog = new BaseHitDialog(mainActivity, "你确定" + (isMove ? "移动" : "复制") + "到此处吗？", null, null);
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
                // If any one selected name already exists in the target, the whole operation goes
                // to the overwrite dialog. Example: copying a.txt and b.txt into a folder that
                // holds b.txt asks about overwriting.
                for (String file : selectedPaths) {
                    if (FileExistUtils.isFileExists(targetPath + File.separator + FileUtils.getFileName(file))) {
                        showOverwriteDialog(isMove, targetPath);
                        return;
                    }
                }
                // The folder popup is dismissed only on the no-conflict path; after the overwrite
                // route it stays open.
                targetFolderPopup.dismiss();
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                }
            }
        });
        transferDialog.show();
    }

    public TargetFolderPopup targetFolderPopup;

    private void showTargetFolderPopup(boolean isMoveFile) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(mainActivity);
            targetFolderPopup.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Reset on every show, so the previous browse position and mode do not carry over; the new
        // listener captures this call's copy or move flag.
        targetFolderPopup.reset();
        targetFolderPopup.setMoveMode(isMoveFile);
        targetFolderPopup.setOnFolderSelectedListener(targetPath -> showTransferDialog(isMoveFile, targetPath));
        targetFolderPopup.showPopup();
    }

    public BaseHitDialog overwriteDialog;

    private void showOverwriteDialog(boolean isMoveFile, String targetPath) {
        if (overwriteDialog == null) {
            overwriteDialog = new BaseHitDialog(getActivity(), "目标文件夹已存在该文件,是否覆盖", "取消", "确认");
        }
        // The confirm handler reads selectedPaths when it runs, not when the dialog opened, and
        // calls the same move or copy as the no-conflict path.
        overwriteDialog.setOnDialogClickListener(new BaseHitDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                overwriteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                overwriteDialog.dismiss();
                if (isMoveFile) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                }
            }
        });
        overwriteDialog.show();
    }

    public FileDetailPopup fileDetailPopup;

    private void showFileDetail(String file) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(mainActivity);
            fileDetailPopup.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Shows the path with the common folder icon and the icon FileIconResolver picks for this
        // path.
        fileDetailPopup.setFileInfo(file, R.mipmap.common_folder, FileIconResolver.getIconRes(file));
        fileDetailPopup.showPopup();
    }

    /**
     * Undoes everything enterEditMode set, resets the select-all label and clears the adapter's
     * selection, then empties selectedPaths last.
     */
    private void exitEditMode() {
        editMode = false;
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        adapter.setEditMode(false);
        tvNavAllselec.setText("全选");
        adapter.clearSelection();
        mainActivity.setTabBarVisible(true);
        selectedPaths.clear();
    }

    private void toggleSelect(FileBean fileBean, int position) {
        // The old state decides whether the path is removed or added, so a tap always inverts both
        // the bean and the path list together.
        boolean isSelected = fileBean.isSelect();
        fileBean.setSelect(!isSelected);
        // The adapter redraws only this position rather than the whole grid.
        adapter.updateItem(position, fileBean);
        if (isSelected) {
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }
        // The count label is set directly here, because this path edits selectedPaths itself
        // instead of going through onItemSelectionChanged.
        tvNavSelecText.setText("已选" + selectedPaths.size() + "项");
    }

    private void onHeaderViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nav_cansel:
                exitEditMode();
                break;
            case R.id.tv_nav_allselec:
                // Select-all works as a toggle based on the adapter's current state. The label
                // flips between "select all" and "select none", and selectedPaths is then read
                // back from the adapter.
                if (adapter.isAllSelected()) {
                    adapter.unselectAll();
                    tvNavAllselec.setText("全选");
                } else {
                    adapter.selectAll();
                    tvNavAllselec.setText("全不选");
                }
                selectedPaths = adapter.getSelectedPaths();
                tvNavSelecText.setText("已选" + selectedPaths.size() + "项");
                break;
            case R.id.iv_header:
                // The avatar leads to login when logged out and to the user's page when logged in,
                // while the login text always leads to login.
                if (!UserInfoUtils.isLoggedIn()) {
                    startActivity(LoginActivity.class);
                } else {
                    startActivity(MyPageActivity.class);
                }
                break;
            case R.id.tv_login:
                startActivity(LoginActivity.class);
                break;
            case R.id.ll_container_pic:
                // Each category tile opens a list screen with a fixed category number and false as
                // the second argument. Pictures and videos use ImageOrVideoFileActivity, download
                // and the last tile use FileListActivity, and storage uses FileManagerActivity.
                startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildBundle(5, false));
                break;
            case R.id.ll_container_zip:
                startActivity(FileTabListActivity.class, FileTabListActivity.buildBundle(1, false));
                break;
            case R.id.ll_container_zoom:
                startActivity(FileManagerActivity.class,FileManagerActivity.buildBundle(false));
                break;
            case R.id.ll_container_aduio:
                startActivity(FileTabListActivity.class, FileTabListActivity.buildBundle(2, false));
                break;
            case R.id.ll_container_video:
                startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildBundle(6, false));
                break;
            case R.id.ll_container_document:
                startActivity(FileTabListActivity.class, FileTabListActivity.buildBundle(3, false));
                break;
            case R.id.ll_container_download:
                startActivity(FileListActivity.class, FileListActivity.buildBundle(4, false));
                break;
            case R.id.ll_container_wechat:
                startActivity(FileTabListActivity.class, FileTabListActivity.buildBundle(8, false));
                break;
            case R.id.ll_container_qq:
                startActivity(FileTabListActivity.class, FileTabListActivity.buildBundle(9, false));
                break;
            case R.id.ll_container_baidu:
                startActivity(FileTabListActivity.class, FileTabListActivity.buildBundle(10, false));
                break;
            case R.id.ll_container_xmly:
                startActivity(FileListActivity.class, FileListActivity.buildBundle(11, false));
                break;
        }
    }

    /**
     * Divides by 10^9, so sizes are decimal gigabytes with two places. Example: 1,500,000,000
     * gives "1.50GB". String.format uses the default locale, so the decimal mark can be a comma.
     */
    private String formatSize(long size) {
        return String.format("%.2fGB", size / 1000000000.0);
    }
}
