/*
 * Shows the files of one category, picked by the launching screen's source code, and lets the user
 * open, search, select and act on them. At startup the extras are read, the title and op-bar
 * scheme are set, a loading overlay is shown and FilePresenter is asked to load. The presenter's
 * FileListContract.View callbacks then fill the adapter or report finished operations, after which
 * the list is reloaded. Selection is kept in two places: the isSelect flags on the FileBean
 * objects and the selectedPaths list that the bulk actions read. Popups and dialogs are built on
 * first use and reused, and their listeners are replaced on each show so they capture that call's
 * arguments.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zipviewer.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;

import com.xw.repo.XEditText;

import app.module.zip.common.lib.mvp.contract.file.FileListContract;
import app.module.zip.common.lib.mvp.presenter.file.FilePresenter;
import app.module.zip.common.lib.mvp.ui.common.dialog.FileInfoDialog;
import app.module.zip.common.lib.mvp.ui.common.dialog.InputDialog;
import app.module.zip.common.lib.util.FileExistUtils;
import app.module.zip.common.lib.util.FileIntentUtils;
import app.module.zip.common.lib.util.FileTypeUtils;
import app.module.zip.common.lib.util.FileUtils;
import app.module.zip.common.lib.util.ListUtils;
import app.module.zip.common.lib.util.ToastUtils;
import app.module.zip.viewer.widget.FileIconResolver;
import app.module.zip.viewer.widget.FooterViewFactory;

import f.b.a.d.c0;
import f.b.a.d.z;
import f.d.a.b_2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileListActivity extends BaseActivity<FilePresenter> implements FileListContract.View {

    /**
     * Extra keys written by createBundle and read back by readJumpExtras; a caller that builds its
     * own intent must use the same keys.
     */
    public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
    public static final String KEY_IS_ADD_ZIP = "key_is_add_zip";

    @BindView(R.id.iv_nav_back)
    public ImageView ivNavBack;
    @BindView(R.id.tv_navigation_bar_title)
    public TextView tvNavigationBarTitle;
    @BindView(R.id.tv_nav_selec_text)
    public TextView tvNavSelecText;
    @BindView(R.id.tv_nav_allselec)
    public TextView tvNavAllselec;
    @BindView(R.id.tv_nav_cansel)
    public TextView tvNavCansel;
    @BindView(R.id.rl_nav)
    public RelativeLayout rlNav;
    @BindView(R.id.rl_nav_edit)
    public RelativeLayout rlNavEdit;
    @BindView(R.id.et_search)
    public XEditText etSearch;
    @BindView(R.id.tv_dismiss)
    public TextView tvDismiss;
    //空布局
    @BindView(R.id.ll_empty)
    public LinearLayout llEmpty;
    @BindView(R.id.iv_empty_icon)
    public ImageView ivEmptyIcon;
    @BindView(R.id.tv_empty_hit)
    public TextView tvEmptyHit;
    //加载布局
    @BindView(R.id.ll_loading)
    public LinearLayout llLoading;
    @BindView(R.id.iv_loading_icon)
    public ImageView ivLoadingIcon;
    @BindView(R.id.tv_loading_hit)
    public TextView tvLoadingHit;
    @BindView(R.id.ll_search)
    public LinearLayout llSearch;
    @BindView(R.id.recycler_view_file)
    public RecyclerView recyclerViewFile;
    @BindView(R.id.fileManagerOpView)
    public FileManagerOpView fileManagerOpView;
    @BindView(R.id.btn_zip)
    public Button btnZip;
    @BindView(R.id.rl_main)
    public RelativeLayout rlMain;

    /**
     * 是否正在加载文件列表
     */
    public boolean isLoading = true;
    /**
     * 从哪个界面跳转过来的标识
     */
    public int sourceOfJump;

    /**
     * Created in setupAdapter over fileList. It displays either fileList or searchResults, and it
     * holds the select-mode flag that the click listeners query.
     */
    public FileManagerAdapter adapter;
    /**
     * 是否是添加文件至压缩包
     */
    public boolean isAddZip = false;
    /**
     * 文件数据列表
     */
    public List<FileBean> fileList = new ArrayList<>();

    /**
     * 选中的文件路径
     */
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * 搜索结果列表
     */
    public List<FileBean> searchResults = new ArrayList<>();
    /**
     * 导航栏更多功能弹窗
     */
    public NavMorePopup navMorePopup;
    /**
     * 导航栏排序功能弹窗
     */
    public NavSortPopup navSortPopup;
    /**
     * These confirmation dialogs are built on first use and then reused; each show replaces the
     * listener so its callbacks use that call's paths and target.
     */
    public BaseHitDialog deleteDialog;
    public BaseHitDialog confirmDialog;
    public BaseHitDialog overwriteDialog;
    /**
     * 用来统计防止多次点击的变量，值为上次点击的时间
     */
    public long lastClickTime = 0;
    /**
     * 选择结果弹窗
     */
    public TargetFolderPopup targetFolderPopup;
    /**
     * 选择操作更多功能弹窗
     */
    public OpMorePopup opMorePopup;
    /**
     * 重命名-新建目录输入弹窗
     */
    public InputDialog nameInputDialog;
    /**
     * Kept so the previous watcher can be removed before a new one is added to the reused dialog
     * EditText; otherwise each show would stack one more watcher.
     */
    private TextWatcher nameTextWatcher;
    private TextWatcher passwordTextWatcher;

    /**
     * 详情弹窗
     */
    public FileDetailPopup fileDetailPopup;
    /**
     * 文件操作弹窗操作帮助类
     */
    public FileInfoDialog fileActionHelper;
    /**
     * 密码输入弹窗
     */
    public InputDialog passwordDialog;
    /**
     * 取消弹窗
     */
    public BaseHitDialog cancelDialog;

    /**
     * 生成跳转到本界面所需的参数
     */
    public static Bundle createBundle(int sourceOfJump, boolean isAddZip) {
        // Example: createBundle(4, true) makes initView set the title to 下载, and makes
        // setupListeners enter select mode with the compress button in place of the op bar.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SOURCE_OF_JUMP, sourceOfJump);
        bundle.putBoolean(KEY_IS_ADD_ZIP, isAddZip);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_list;
    }

    @Override
    public void initPresenter() {
        // Must exist before initEventAndData, because reportJumpSource and every callback below go
        // through mPresenter.
        this.mPresenter = new FilePresenter();
    }

    @Override
    public void initEventAndData() {
        // setupListeners builds the adapter first, so it must run before anything touches adapter.
        // It also reads isAddZip, which is only set once readJumpExtras in initView has run.
        setupListeners();
        // The overlay stays up until showFileList hides it. For a source other than 4, 11 or 6 no
        // load is requested, so the overlay stays visible and isLoading stays true.
        llLoading.setVisibility(View.VISIBLE);
        b_2.a(mActivity).a("file:///android_asset/loading.gif").a(ivLoadingIcon);
        // Requests the first load for the current source.
        reportJumpSource();
    }

    @Override
    public void initView() {
        // Must come before the source checks below, since it fills sourceOfJump and isAddZip from
        // the intent extras.
        readJumpExtras();
        // Each known source sets its own title and the same op-bar scheme 3; any other source
        // leaves both unchanged.
        if (sourceOfJump == 4) {
            tvNavigationBarTitle.setText("下载");
            fileManagerOpView.setScheme(3);
        } else if (sourceOfJump == 11) {
            //喜马拉雅
            tvNavigationBarTitle.setText("喜马拉雅");
            fileManagerOpView.setScheme(3);
        } else if (sourceOfJump == 6) {
            //视频文件管理
            tvNavigationBarTitle.setText("视频");
            fileManagerOpView.setScheme(3);
        }
    }

    @Override
    public void showFileList(List<FileBean> fileList) {
        // Clearing isLoading re-enables the search and more buttons in onViewClicked.
        this.isLoading = false;
        // The field now points at the presenter's list, so later search, select-all, the rename
        // duplicate check and the image preview all work on this new list.
        this.fileList = fileList;
        llLoading.setVisibility(View.GONE);
        adapter.setList(fileList);
        // An empty list shows the empty layout; the adapter has still been given the list above.
        if (ListUtils.isEmpty(fileList))
            llEmpty.setVisibility(View.VISIBLE);
        else
            llEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showPasswordInput(String zipPath) {
        // Callback for an archive that needs a password; the entered password goes back through
        // openArchiveWithPassword with this same path.
        showPasswordDialog(zipPath);
    }

    @Override
    public void onFilesUpdated(List<String> path) {
        // Each changed path is announced with ACTION_MEDIA_SCANNER_SCAN_FILE so the media store
        // rescans it.
        for (String p : path) {
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(p))));//通知图库更新
        }
        // In add-to-archive mode with a selection, exitSelectMode shows the cancel dialog instead
        // of resetting the screen.
        exitSelectMode();
        // The reload is posted on rlNav's queue to run 100 ms later rather than at once.
        rlNav.postDelayed(() -> reportJumpSource(), 100);
    }

    @Override
    public void openZipPreview(String zipPath, String tmpUnzipPath) {
        // The preview screen receives the archive path and the temporary extraction path under
        // these two keys.
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", zipPath);
        bundle.putString("key_tmp_unzip_path", tmpUnzipPath);
        startActivity(ZipFilePreviewAcivity.class, bundle);
    }

    @Override
    public void onFilesChanged(List<String> path) {
        for (String p : path) {
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(p))));//通知图库更新
        }
        exitSelectMode();
        rlNav.postDelayed(() -> reportJumpSource(), 100);
    }

    @Override
    public void refreshFileList() {
        // Leaves select mode before reloading, so old selection flags and paths do not carry over
        // to the new list.
        exitSelectMode();
        reportJumpSource();
    }

    private void setupAdapter() {
        // The adapter starts with the same fileList object; showFileList later replaces its
        // contents through setList.
        adapter = new FileManagerAdapter(fileList);
        // The footer adds a row of a different view type, which the click listener skips through
        // its type-2 check.
        adapter.addFooterView(FooterViewFactory.createFooterView((Context) mActivity));
        recyclerViewFile.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerViewFile.setAdapter(adapter);

        // The lambda's adapter parameter shadows the field, so the select-mode flag is read from
        // this.adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            FileBean fileBean = (FileBean) adapter.getItem(position);
            // 只处理类型为2的item
            int itemType = adapter.getItemViewType(position);
            // Only type-2 rows react; rows of any other type, such as the footer, fall through
            // with no action.
            if (itemType == 2) {
                // A folder click only matters in select mode; otherwise nothing happens, because
                // this screen has no folder navigation.
                if ("directory".equals(fileBean.getFileType())) {
                    // 文件夹：在选择模式下，点击选择文件夹；否则无操作
                    if (this.adapter.isSelectMode()) {
                        toggleSelect(fileBean, position);
                    }
                } else {
                    // 文件
                    if (this.adapter.isSelectMode()) {
                        toggleSelect(fileBean, position);
                    } else {
                        // Outside select mode the file type picks the action: archives go to the
                        // presenter, images to the preview, and audio to the action dialog.
                        if ("archive".equals(fileBean.getFileType())) {
                            mPresenter.openArchive(fileBean.getPath());
                        } else if ("image".equals(fileBean.getFileType())) {
                            showImagePreview(fileBean);
                        } else if ("audio".equals(fileBean.getFileType())) {
                            showFileAction(fileBean);
                        } else {
                            // For other types, source 11 always uses the action dialog. Otherwise
                            // a pdf extension opens PDFPreviewActivity, and anything else is
                            // handed to FileIntentUtils.openFile.
                            if (sourceOfJump == 11) {
                                showFileAction(fileBean);
                            } else {
                                if (!FileTypeUtils.hasExtension(fileBean.getName(), "pdf")) {
                                    FileIntentUtils.openFile(this,new File(fileBean.getPath()));
                                } else {
                                    startActivity(PDFPreviewActivity.class, PDFPreviewActivity.createBundle(fileBean.getPath()));
                                }
                            }
                        }
                    }
                }
            }
        });

        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            // A long press only switches into select mode; it does not select the pressed row.
            if (!this.adapter.isSelectMode()) {
                enterSelectMode();
            }
            return false;
        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            FileBean fileBean = this.adapter.getItem(position);
            // Tapping a row's select icon toggles that row whether or not the adapter is in select
            // mode.
            if (view.getId() == R.id.iv_file_selec) {
                toggleSelect(fileBean, position);
            }
        });
    }

    private void setupListeners() {
        setupAdapter();

        // Each bar action checks selectedPaths first and shows a toast when nothing is selected.
        fileManagerOpView.setFileManagerBottomOpViewClickListener(new FileManagerOpView.OpViewClickListener() {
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
            public void onDelete() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_hit_del));
                } else {
                    showDeleteDialog(selectedPaths);
                }
            }

            @Override
            public void onShare() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要分享的文件");
                    return;
                }
                // One directory in the selection stops the whole share. With three paths where the
                // second is a folder, the toast shows and nothing is shared.
                ArrayList<File> shareFiles = new ArrayList<>();
                for (int i = 0; i < selectedPaths.size(); i++) {
                    if (new File(selectedPaths.get(i)).isDirectory()) {
                        showToast(getString(R.string.toast_no_is_file));
                        return;
                    }
                    shareFiles.add(new File(selectedPaths.get(i)));
                }
                FileIntentUtils.shareFiles(mActivity, shareFiles);
            }

            @Override
            public void onExtract() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要解压的文件");
                    return;
                }
                // Exactly one path may be extracted; the loop then only checks that its extension
                // is an archive type.
                if (selectedPaths.size() > 1) {
                    showToast("仅支持单个压缩包解压");
                    return;
                }
                for (int i = 0; i < selectedPaths.size(); i++) {
                    if (!FileTypeUtils.isArchive(FileUtils.getFileExtension(selectedPaths.get(i)))) {
                        showToast(getString(R.string.toast_no_is_zip));
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                // The selection is passed on to ComfirUnzipActivity under key_unzip_path.
                bundle.putString("key_unzip_path", c0.a(selectedPaths));
                startActivity(ComfirUnzipActivity.class, bundle);
            }

            @Override
            public void onCompress() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要压缩的文件");
                    return;
                }
                Bundle bundle = new Bundle();
                // Same launch as the btn_zip branch of onViewClicked.
                bundle.putString("key_zip_path", c0.a(selectedPaths));
                startActivity(ComfirZipActivity.class, bundle);
            }
        });

        // Add-to-archive mode opens directly in select mode, so the compress button is visible
        // from the start.
        if (isAddZip) {
            enterSelectMode();
        }

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // 3 is EditorInfo.IME_ACTION_SEARCH. The trimmed text is filtered, the overlay stops
            // catching taps and the keyboard is hidden.
            if (actionId == 3) {
                filterBySearch(etSearch.getTextTrimmed());
                llSearch.setClickable(false);
                hideSoftInput(etSearch);
            }

            // Returning false leaves the editor's default handling of the action in place.
            return false;
        });
        etSearch.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering also runs on every text change, untrimmed, so the list follows the
                // typing as it happens.
                filterBySearch(charSequence.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @OnClick({R.id.iv_nav_back, R.id.tv_nav_cansel, R.id.tv_nav_allselec, R.id.tv_dismiss, R.id.iv_nav_search, R.id.ll_search, R.id.iv_nav_more, R.id.btn_zip})
    public void onViewClicked(View view) {
        //以下代码用来防止多次点击
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.iv_nav_back:
                finish();
                break;
            case R.id.tv_nav_cansel:
                exitSelectMode();
                break;
            case R.id.tv_nav_allselec:
                // Works as a toggle on the adapter's all-selected state, and the label is set to
                // the opposite action.
                boolean isSelected = adapter.isAllSelected();
                if (isSelected) {//已是全选状态然后点击
                    adapter.deselectAll();
                    selectedPaths.clear();
                    tvNavAllselec.setText("全选");
                } else {
                    adapter.selectAll();
                    // selectedPaths is rebuilt from the isSelect flags on fileList, so it holds
                    // only the entries whose FileBean reads as selected after selectAll.
                    selectedPaths.clear();
                    for (FileBean fileBean : fileList) {
                        if (fileBean.isSelect()) {
                            selectedPaths.add(fileBean.getPath());
                        }
                    }
                    tvNavAllselec.setText("全不选");
                }
                break;
            // Both the dismiss text and a tap on the dimmed overlay close the search and restore
            // the full list.
            case R.id.tv_dismiss:
            case R.id.ll_search:
                llSearch.setVisibility(View.GONE);
                etSearch.setText("");
                filterBySearch("");
                hideSoftInput(etSearch);
                break;
            case R.id.iv_nav_search:
                // Search and the more popup stay blocked until the first list has arrived.
                if (isLoading) {
                    return;
                }
                // The overlay starts dimmed and catches taps; filterBySearch makes it transparent
                // once text is entered.
                llSearch.setBackgroundResource(R.color.color_88000000);
                llSearch.setVisibility(View.VISIBLE);
                llSearch.setClickable(true);
                etSearch.setFocusable(true);
                etSearch.requestFocus();
                // The keyboard is shown 100 ms after focus is requested, not in the same pass.
                etSearch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftInput(etSearch);
                    }
                }, 100);
                break;
            case R.id.iv_nav_more:
                if (isLoading) {
                    return;
                }
                showNavMorePopup();
                break;
            case R.id.btn_zip:
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要压缩的文件");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("key_zip_path", c0.a(selectedPaths));
                startActivity(ComfirZipActivity.class, bundle);
                break;
        }
    }

    /**
     * 显示导航栏更多功能弹窗
     */
    private void showNavMorePopup() {
        // Built once. p, e and setOptionVisible are applied only at creation, while the listener
        // is set again on every show.
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(mActivity);
            navMorePopup.p(Gravity.BOTTOM | Gravity.RIGHT);
            navMorePopup.e(0);
            navMorePopup.setOptionVisible(false);
        }
        navMorePopup.setOnNavMoreClickListener(new NavMorePopup.OnNavMoreClickListener() {
            @Override
            public void onOptionClick() {

            }

            @Override
            public void onSortClick() {
                showNavSortPopup();
            }

            @Override
            public void onSelectClick() {
                enterSelectMode();
            }
        });
        navMorePopup.d(rlNav);
    }

    /**
     * 显示导航栏排序功能弹窗
     */
    private void showNavSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(mActivity);
            navSortPopup.p(Gravity.BOTTOM | Gravity.RIGHT);
            navSortPopup.e(0);
        }
        // Each option passes its own sort code to the popup: type 1, date 2, name 3, size 4.
        navSortPopup.setOnNavSortClickListener(new NavSortPopup.OnNavSortClickListener() {
            @Override
            public void onSortByName() {
                navSortPopup.setSortType(3);
            }

            @Override
            public void onSortByDate() {
                navSortPopup.setSortType(2);
            }

            @Override
            public void onSortBySize() {
                navSortPopup.setSortType(4);
            }

            @Override
            public void onSortByType() {
                navSortPopup.setSortType(1);
            }
        });
        navSortPopup.d(rlNav);
    }

    /**
     * 根据搜索文本过滤文件列表
     *
     * @param text 搜索关键词
     */
    private void filterBySearch(String text) {
        // Results are cleared first so repeated calls, one per keystroke, do not pile up matches.
        searchResults.clear();
        // Empty text restores fileList and the dimmed, tappable overlay.
        if (!TextUtils.isEmpty(text)) {
            llSearch.setBackgroundResource(R.color.transparent);
            llSearch.setClickable(false);
            for (FileBean fileBean : fileList) {
                // Matching is a case-insensitive substring test on the name, limited to item types
                // 2 and 5; for example, "Doc" matches "mydocs.zip".
                if ((fileBean.getItemType() == 2 || fileBean.getItemType() == 5) && fileBean.getName().toLowerCase().contains(text.toLowerCase())) {
                    searchResults.add(fileBean);
                }
            }
            adapter.setList(searchResults);
        } else {
            llSearch.setBackgroundResource(R.color.color_88000000);
            llSearch.setClickable(true);
            adapter.setList(fileList);
        }


    }

    /**
     * 读取从其他界面跳转携带的参数
     */
    private void readJumpExtras() {
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with a bundle such as the one createBundle builds.
        Bundle bundle = getIntent().getExtras();
        sourceOfJump = bundle.getInt(KEY_SOURCE_OF_JUMP);
        // A missing flag defaults to false, and a missing source reads as 0, which matches none of
        // the known sources.
        isAddZip = bundle.getBoolean(KEY_IS_ADD_ZIP, false);
    }

    /**
     * 按跳转来源加载文件列表
     */
    private void reportJumpSource() {
        // Maps the screen source to the presenter's load type: 4 to 7, 11 to 8, 6 to 9. Any other
        // source requests nothing.
        if (sourceOfJump == 4) {
            mPresenter.loadFiles(7);//下载
        } else if (sourceOfJump == 11) {
            mPresenter.loadFiles(8);//喜马拉雅
        } else if (sourceOfJump == 6) {
            mPresenter.loadFiles(9);//视频
        }
    }

    /**
     * 进入选择模式
     */
    private void enterSelectMode() {
        // Swaps the normal bar for the edit bar; the adapter flag is what item clicks check in
        // order to toggle instead of open.
        rlNav.setVisibility(View.GONE);
        rlNavEdit.setVisibility(View.VISIBLE);
        adapter.setSelectMode(true);
        // Add-to-archive mode shows only the compress button; otherwise the operation bar is
        // shown.
        if (isAddZip) {
            fileManagerOpView.setVisibility(View.GONE);
            btnZip.setVisibility(View.VISIBLE);
        } else {
            fileManagerOpView.setVisibility(View.VISIBLE);
            btnZip.setVisibility(View.GONE);
        }
        tvNavSelecText.setText("选择项目");
        //编辑情况下禁止搜索
        llSearch.setVisibility(View.GONE);
        hideSoftInput(etSearch);
    }

    /**
     * 退出选择模式
     */
    private void exitSelectMode() {
        // In add-to-archive mode a non-empty selection is not dropped silently. The cancel dialog
        // appears instead, and confirming it finishes the screen rather than just leaving select
        // mode.
        if (isAddZip && !ListUtils.isEmpty(selectedPaths)) {
            showCancelDialog();
            return;
        }
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        adapter.setSelectMode(false);
        tvNavAllselec.setText("全选");
        // clearSelection at the end also resets the flags on fileList and hands that list back to
        // the adapter, which replaces any search results on screen.
        adapter.resetAllSelectState();
        selectedPaths.clear();
        btnZip.setVisibility(View.GONE);
        etSearch.setText("");
        llSearch.setVisibility(View.GONE);
        hideSoftInput(etSearch);
        clearSelection();
    }

    /**
     * 清除所有文件的选中状态并刷新列表
     */
    private void clearSelection() {
        // Flags are reset on fileList itself because select-all rebuilds selectedPaths from these
        // same flags.
        for (FileBean fileBean : fileList) {
            fileBean.setSelect(false);
        }
        adapter.setList(fileList);
    }


    /**
     * 重置选择模式（退出选择）
     */
    private void resetSelectMode() {
        rlNav.setVisibility(View.VISIBLE);
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        tvNavAllselec.setText("全选");
        adapter.resetSelectState();
        selectedPaths.clear();
        btnZip.setVisibility(View.GONE);
    }

    /**
     * 切换选中状态
     */
    private void toggleSelect(FileBean fileBean, int position) {
        // The flag and the path list change together: the old flag decides whether the path is
        // removed or added, then the header shows the count, such as 已选2项 for two selected.
        boolean isSelected = fileBean.isSelect();
        fileBean.setSelect(!isSelected);
        adapter.updateItem(position, fileBean);
        if (isSelected) {
            // remove(Object) takes out the first matching path string.
            selectedPaths.remove(fileBean.getPath());
        } else {
            selectedPaths.add(fileBean.getPath());
        }
        tvNavSelecText.setText("已选" + selectedPaths.size() + "项");
    }


    /**
     * 显示目标文件夹选择弹窗
     *
     * @param isMove 是否为移动操作
     */
    private void showTargetFolderPopup(boolean isMove) {
        // Built once. N and the move flag are applied on every show, and the listener captures
        // this call's isMove.
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(mActivity);
            targetFolderPopup.p(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        targetFolderPopup.N();
        targetFolderPopup.setMove(isMove);
        targetFolderPopup.setOnSelectFolderListener(path -> showCopyMoveConfirm(isMove, path));
        targetFolderPopup.K();
    }


    /**
     * 显示复制/移动确认弹窗
     *
     * @param isMove     是否为移动操作
     * @param targetPath 目标路径
     */
    private void showCopyMoveConfirm(boolean isMove, String targetPath) {
        // Built once with the first call's wording; setContent below refreshes the copy or move
        // text on every call.
        if (confirmDialog == null) {
            confirmDialog = new BaseHitDialog(mActivity, "你确定" + (isMove ? "移动" : "复制") + "到此处吗？", null, null);
            confirmDialog.setDialogType(1);
        }
        confirmDialog.setContent("你确定" + (isMove ? "移动" : "复制") + "到此处吗？");
        // The listener is replaced on each show so that onConfirm uses this call's isMove and
        // targetPath.
        confirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                //先进行一个目录重名验证
                for (String path : selectedPaths
                ) {
                    // A clash means targetPath, plus the separator, plus a selected file's name
                    // already exists. One clash is enough to ask about overwriting instead of
                    // starting the operation.
                    if (FileExistUtils.isFileExists(targetPath + File.separator + FileUtils.getFileName(path))) {
                        showOverwriteDialog(isMove, targetPath);
                        return;
                    }
                }
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * 显示文件夹重复覆盖弹窗
     *
     * @param isMove     是否为移动操作
     * @param targetPath 目标路径
     */
    private void showOverwriteDialog(boolean isMove, String targetPath) {
        if (overwriteDialog == null) {
            // The wording is fixed at creation; only the listener changes on each call.
            overwriteDialog = new BaseHitDialog(this, "目标文件夹已存在该文件,是否覆盖", "取消", "确认");
        }
        overwriteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                overwriteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                overwriteDialog.dismiss();
                // Confirming runs the same presenter call the confirm dialog would have made, with
                // the same selectedPaths and target.
                if (isMove) {
                    mPresenter.moveFiles(selectedPaths, targetPath);
                } else {
                    mPresenter.copyFiles(selectedPaths, targetPath);
                }
            }
        });
        overwriteDialog.show();
    }

    /**
     * 显示删除确认弹窗
     *
     * @param paths 要删除的文件路径列表
     */
    private void showDeleteDialog(List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(mActivity, "确定删除文件吗？", null, null);
            deleteDialog.setDialogType(1);
        }
        // The count comes from the paths argument; three selected files give 确定删除3项文件吗？.
        deleteDialog.setContent("确定删除" + paths.size() + "项文件吗？");
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                // paths is the selectedPaths list itself, passed in from onDelete, so it reflects
                // the selection at the moment of confirming.
                mPresenter.deleteFiles(paths);
            }
        });
        deleteDialog.show();
    }

    /**
     * 显示操作更多功能弹窗
     */
    private void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(mActivity);
            opMorePopup.p(Gravity.TOP | Gravity.RIGHT);
            opMorePopup.e(0);
        }
        // Single-selected is true only for exactly one path. With two or more, the popup is told
        // so, and rename and detail still read only the first path.
        if (selectedPaths == null || selectedPaths.size() != 1) {
            opMorePopup.setSingleSelected(false);
        } else {
            opMorePopup.setSingleSelected(true);
        }
        // The popup mirrors the op bar's scheme, which initView sets to 3 for each known source.
        opMorePopup.setScheme(fileManagerOpView.getScheme());
        opMorePopup.setOnOpMoreClickListener(new OpMorePopup.OnOpMoreClickListener() {
            @Override
            public void onCopyClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                } else {
                    showTargetFolderPopup(false);
                }
            }

            @Override
            public void onMoveClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                } else {
                    showTargetFolderPopup(true);
                }
            }

            @Override
            public void onRenameClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要重命名的文件");
                } else {
                    showNameInputDialog(false, selectedPaths.get(0));

                }
            }

            @Override
            public void onDetailClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要查看的详情文件");
                } else {
                    showDetailPopup(selectedPaths.get(0));
                }
            }
        });
        opMorePopup.d(fileManagerOpView);
    }

    /**
     * 显示新建目录/重命名对话框
     */
    private void showNameInputDialog(boolean isFold, String filePath) {
        // Built once with the new-folder title; the title and text are set again for each use
        // below.
        if (nameInputDialog == null) {
            nameInputDialog = new InputDialog(mActivity, getString(R.string.dialog_title_newfolder), null, null);
        }
        XEditText etInput = nameInputDialog.getEditText();
        // For a rename, the field is prefilled with the name minus its extension; the extension is
        // added back on confirm.
        if (isFold) {
            nameInputDialog.setTitleText(getString(R.string.dialog_title_newfolder));
            etInput.setHint(getString(R.string.edit_hit_def));
        } else {
            nameInputDialog.setTitleText(getString(R.string.dialog_title_rename));
            //取出文件名称
            etInput.setText(FileUtils.getFileNameNoExtension(new File(filePath).getName()));
        }

        // The old watcher is removed before the new one is added, so only one watcher ever strips
        // commas from the shared EditText.
        if (nameTextWatcher != null) {
            etInput.removeTextChangedListener(nameTextWatcher);
        }
        nameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Commas are removed as they are typed and the caret is placed where the first one
                // was: "a,b" becomes "ab" with the caret at 1. The nested call from setText finds
                // no comma and stops.
                if (s.toString().contains(",")) {
                    int index = s.toString().indexOf(",");
                    etInput.setText(s.toString().replace(",", ""));
                    etInput.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        etInput.addTextChangedListener(nameTextWatcher);
        nameInputDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel() {
                nameInputDialog.dismissDialog();
            }

            @Override
            public void onConfirm() {
                String name = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.toast_edit_empty));
                } else {
                    // The original extension is kept: renaming "report.pdf" to "final" gives
                    // "final.pdf", and a file without an extension just takes the typed name.
                    String ext = FileUtils.getFileExtension(filePath);
                    String newName = TextUtils.isEmpty(ext) ? name : name + "." + ext;
                    //判断有无重复值-
                    for (int i = 0; i < fileList.size(); i++) {
                        FileBean fileBean = fileList.get(i);
                        if (fileBean.getName().equals(newName)) {
                            ToastUtils.showShort(getString(R.string.toast_filename_repetition));
                            return;
                        }
                    }
                    nameInputDialog.dismissDialog();
                    z.c(filePath, newName);
                    showToast(getString(R.string.toast_rename_suc));
                    // Leaves select mode first, then reloads so the list shows the new name.
                    exitSelectMode();
                    reportJumpSource();
                }
            }
        });
        nameInputDialog.showDialog();
    }

    /**
     * 显示密码输入对话框
     */
    private void showPasswordDialog(String zipPath) {
        if (passwordDialog == null) {
            passwordDialog = new InputDialog(this, getString(R.string.dialog_title_password), null, null);
        }
        passwordDialog.setTitleText(getString(R.string.dialog_title_password));
        XEditText etInput = passwordDialog.getEditText();
        // The field is cleared on each show so a previous password is never prefilled.
        etInput.setText("");
        etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (passwordTextWatcher != null) {
            etInput.removeTextChangedListener(passwordTextWatcher);
        }
        passwordTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same comma stripping as in the name dialog, applied to the password field.
                if (s.toString().contains(",")) {
                    int index = s.toString().indexOf(",");
                    etInput.setText(s.toString().replace(",", ""));
                    etInput.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etInput.addTextChangedListener(passwordTextWatcher);
        passwordDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm() {
                String password = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.toast_password_empty));
                } else {
                    passwordDialog.dismissDialog();
                    // Sends the trimmed password back to the presenter for the archive path this
                    // dialog was opened with.
                    mPresenter.openArchiveWithPassword(zipPath, password);
                }
            }
        });
        passwordDialog.showDialog();
    }

    /**
     * 显示取消确认弹窗
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new BaseHitDialog(this, "确认取消吗？", "取消", "确认");
        }
        cancelDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                cancelDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // Confirming closes the whole screen and discards the add-to-archive selection.
                cancelDialog.dismiss();
                finish();
            }
        });
        cancelDialog.show();
    }

    /**
     * 显示文件详情弹窗
     *
     * @param selectedItemPath 文件路径
     */
    private void showDetailPopup(String selectedItemPath) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(mActivity);
            fileDetailPopup.p(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Passes the path along with a folder icon and the icon resolved for that path.
        fileDetailPopup.setData(selectedItemPath, R.mipmap.common_folder, FileIconResolver.getFileIcon(selectedItemPath));
        fileDetailPopup.K();
    }

    /**
     * 显示图片预览Activity
     *
     * @param fileBean 当前点击的文件对象
     */
    private void showImagePreview(FileBean fileBean) {
        //显示预览图片
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // The whole current fileList and the clicked file's index in it are handed over; indexOf
        // locates the file by equality.
        bundle.putSerializable("key_data", (Serializable) fileList);
        bundle.putInt("key_current_postion", fileList.indexOf(fileBean));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 显示文件操作弹窗
     */
    public void showFileAction(FileBean fileBean) {
        if (fileActionHelper == null) {
            // Built once with this activity; each call shows it for the given file's name and
            // path.
            fileActionHelper = new FileInfoDialog(this);
        }
        fileActionHelper.showDialog(fileBean.getName(), fileBean.getPath(), "");
    }

}
