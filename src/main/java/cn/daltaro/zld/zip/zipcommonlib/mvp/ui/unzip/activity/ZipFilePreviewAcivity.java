/*
 * Previews an archive by extracting it to a temporary folder, then browsing that folder through a
 * breadcrumb bar and a file list; it also offers unzip, feedback and rating prompts. handleIntent
 * first fills unzipPath and tmpUnzipPath from a share, a view intent or plain extras. setupViews
 * then relies on those paths and on the views from findViews to seed the breadcrumb and load the
 * first listing. Each navigation sets selectedPath before asking the presenter to load. This order
 * matters because onFileListLoaded filters whatever list comes back against selectedPath.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import presenter.ZipFilePreviewPresenter;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileManagerPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FeedBackActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import res.R;

import app.dialog.PraiseDialog;
import dialog.InducePraiseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.AlertHelper;
import app.files.ActivityHelper;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.FileFormatUtils;
import app.files.ZipUnzipUtils;

import contract.ZipFilePreviewContract;

import app.config2.ConfigManager;

import app.config.AppConfig;

import bean.FilePathItem;

public class ZipFilePreviewAcivity extends BaseActivity<ZipFilePreviewPresenter> implements ZipFilePreviewContract.PreviewView, View.OnClickListener {
    /**
     * Extra keys read by getIntentData when the intent is neither a send nor a view action.
     */
    public static final String tmpUnzipPathKey = "key_tmp_unzip_path";
    public static final String unzipPathKey = "key_unzip_path";
    public static final String isNeedPsdKey = "key_is_need_psd";

    public TextView titleView;
    public RecyclerView pathRecyclerView;
    public RecyclerView fileRecyclerView;
    public LinearLayout emptyLayout;
    public LinearLayout goCommentLayout;
    public TextView cancelView, goCommentView;
    public InducePraiseDialog praisePop;
    public PraiseDialog truePraisePop;

    public FileManagerPathAdapter pathAdapter;
    public FileManagerAdapter fileAdapter;
    public String currentPath = null;
    /**
     * Folder whose direct children are listed; onFileListLoaded filters against it, so it must be
     * updated before every loadFiles call.
     */
    public String selectedPath = null;
    /**
     * Holds the last unfiltered list from the presenter, while the adapter receives only the
     * filtered subset.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public List<FilePathItem> pathList = new ArrayList<>();
    /**
     * The archive, and the temporary folder it is extracted into for browsing. The send and view
     * branches of handleIntent get the archive and extract it themselves.
     */
    public String tmpUnzipPath, unzipPath;
    public boolean needUnzip = true;
    public boolean needPsd = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_zipfile_preview;
    }

    @Override
    public void inject() {
        presenter = new ZipFilePreviewPresenter();
    }

    @Override
    public void setupViews() {
        // The root breadcrumb is labelled with the temporary folder's file name passed through
        // removeExtension, but its path keeps the full folder.
        currentPath = FileFormatUtils.removeExtension(FileFormatUtils.getFileName(tmpUnzipPath));
        FilePathItem filePathItem = new FilePathItem();
        filePathItem.setTitle(currentPath);
        filePathItem.setPath(tmpUnzipPath);
        pathList.add(filePathItem);
        // The adapters must exist before loadFiles, since the filtered result is handed straight
        // to fileAdapter.
        initRecyclerViews();
        // The first listing shows the folder's own children.
        selectedPath = tmpUnzipPath;
        loadFiles(tmpUnzipPath);
    }

    @Override
    public void setupData() {
        ActivityHelper.setupStatusBar(this, getWindow());
        findViews();
        titleView.setText(R.string.file_preview);
        handleIntent();
    }

    public final void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        unzipPath = bundle.getString(unzipPathKey);
        tmpUnzipPath = bundle.getString(tmpUnzipPathKey);
        needPsd = bundle.getBoolean(isNeedPsdKey);
        // A temporary path in the extras marks the archive as already extracted, so needUnzip is
        // cleared; an empty or missing one leaves it true.
        if (!TextUtils.isEmpty(tmpUnzipPath)) {
            needUnzip = false;
        }
    }

    public void loadFiles(String path) {
        // Delegates to the presenter; results reach this view through the contract callbacks, not
        // as a return value.
        presenter.loadFiles(path);
    }

    /**
     * Shows only the direct children of the given path.
     */
    public final void filterFiles(List<FileBean> list, String path) {
        String name;
        List<FileBean> filesList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FileBean fileBean = list.get(i);
            String fileBeanPath = fileBean.getPath();
            // Keeps entries under path other than path itself, then cuts off that prefix. With
            // path "/t/a/", the file "/t/a/b.txt" gives "b.txt" and is kept, while "/t/a/c/d.txt"
            // gives "c/d.txt" and is dropped for its slash. Matching uses contains, so path may
            // appear anywhere in the entry's path.
            if (fileBeanPath.contains(path) && !fileBeanPath.equals(path)) {
                if (!fileBean.getFileType().equals("directory")) {
                    name = fileBeanPath.substring(path.length(), fileBeanPath.length());
                } else {
                    name = fileBeanPath.substring(path.length(), fileBeanPath.length());
                    // The last character of a directory name is trimmed, so "/t/a/c/" under
                    // "/t/a/" gives "c" and counts as a direct child; without the trim, a folder
                    // whose path ends in a separator would be dropped.
                    name = name.substring(0, name.length() - 1);
                }
                if (!name.contains("/")) {
                    filesList.add(fileBean);
                }
            }
        }
        // Replaces the adapter's rows with the filtered list; fileList keeps the full one.
        fileAdapter.setList(filesList);
    }

    public final void showGoCommentLayout() {
        PraiseCloseConfigBean configBean = AppConfig.getPraiseCloseConfig();
        if (null != configBean) {
            // The bar appears only when every check passes: the config exists, the user is neither
            // VIP nor has commented, review mode is off, praise is not hidden, app_praise_close
            // equals 1 and canShowGoComment is true. Otherwise it stays hidden, as findViews left
            // it.
            if (!AppConfig.isVip() && !AppConfig.hasCommented() && !AppConfig.isReviewMode()
                    && !AppConfig.isPraiseHidden()) {
                if (configBean.getApp_praise_close() == 1) {
                    if (AppConfig.canShowGoComment()) {
                        goCommentLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public final void initRecyclerViews() {
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Backed by pathList, which setupViews fills with the root item just before this runs, so
        // the bar starts with one entry.
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));

        fileAdapter = new FileManagerAdapter(fileList);
        fileAdapter.setFooterView(AlertHelper.createFooterView(this));
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        fileRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
    }

    public final void findViews() {
        titleView = findViewById(R.id.tv_navigation_bar_title);
        pathRecyclerView = findViewById(R.id.recycler_view_path);
        fileRecyclerView = findViewById(R.id.recycler_view_file);
        emptyLayout = findViewById(R.id.ll_empty);
        goCommentLayout = findViewById(R.id.ll_go_comment);
        cancelView = findViewById(R.id.tv_cancel);
        goCommentView = findViewById(R.id.tv_go_comment);
        // Hidden first so that showGoCommentLayout, called right after, decides visibility from a
        // known state.
        goCommentLayout.setVisibility(View.GONE);
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.btn_unzip).setOnClickListener(this);
        cancelView.setOnClickListener(this);
        goCommentView.setOnClickListener(this);
        showGoCommentLayout();
    }

    public final void handleIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String schemeData = intent.getScheme();
        new StringBuilder().append("type: ").append(type).append("  scheme：").append(schemeData);
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // 分享压缩文件的Uri
            String fileSharePath = null;
            Uri shareUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // A shared content URI with the "media" authority goes through the media lookup; any
            // other scheme or authority uses the generic resolver.
            if (shareUri.getScheme().equals("content") && shareUri.getAuthority().equals("media")) {
                fileSharePath = AlertHelper.getPathFromMediaUri(hostActivity, shareUri);
            } else {
                fileSharePath = FileExistence.getPathFromUri(hostActivity, shareUri);
            }
            new StringBuilder().append("系统分享，真实路径: ").append(fileSharePath);
            unzipPath = fileSharePath;
            // Extracts the shared archive into a temporary folder for browsing, so no further
            // extraction is flagged as needed.
            tmpUnzipPath = ZipUnzipUtils.unzipPreview(this, fileSharePath);
            needUnzip = false;
        } else if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            String scheme = intent.getDataString();
            new StringBuilder().append("ACTION_VIEW: ").append(scheme);
            String realPath = null;
            // Only data strings containing the external media file prefix use the media lookup.
            if (scheme != null && scheme.indexOf("content://media/external/file/") != -1) {
                realPath = AlertHelper.getPathFromMediaUri(this, uri);
            } else {
                if (uri == null) {
                    // With no data URI the method returns before any path is set, leaving
                    // unzipPath and tmpUnzipPath as they were for setupViews.
                    return;
                }
                realPath = FileExistence.getPathFromUri(hostActivity, uri);
            }
            unzipPath = realPath;
            tmpUnzipPath = ZipUnzipUtils.unzipPreview(this, realPath);
            needUnzip = false;
        } else {
            // Any other action, including a null one, takes both paths and the password flag from
            // the extras.
            getIntentData();
        }
    }

    @Override
    public void checkPraiseDialog() {
        // Once AppConfig reports a praise, the inducing dialog is dismissed; the direct praise
        // dialog is left as is.
        if (AppConfig.hasPraised()) {
            if (null != praisePop) {
                praisePop.dismiss();
            }
        }
    }

    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        FilePathItem pathItem = (FilePathItem) adapter.getItem(position);
        // Clicking the last breadcrumb, the folder already shown, does nothing.
        if (position == adapter.getItemCount() - 1) {
            return;
        }
        selectedPath = pathItem.getPath();
        loadFiles(pathItem.getPath());
        addPathItem(com.blankj.utilcode.util.FileUtils.getFileName(pathItem.getPath()), pathItem.getPath());
        // Drop every path item after the clicked one
        int size = adapter.getItemCount() - position - 1;
        for (int i = 0; i < size; i++) {
            pathAdapter.removeLastPath();
        }
    }

    public final void addPathItem(String title, String path) {
        FilePathItem pathItem = new FilePathItem();
        pathItem.setTitle(title);
        pathItem.setPath(path);
        pathAdapter.addPath(pathItem);
        // Scrolls toward the end so the newly added breadcrumb comes into view.
        pathRecyclerView.smoothScrollToPosition(pathAdapter.getItemCount());
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileBean fileBean = (FileBean) adapter.getItem(position);
        int type = adapter.getItemViewType(position);
        // Only rows of view type 2 whose file type is "directory" navigate; all other rows are
        // ignored here.
        if (type == 2) {
            if ("directory".equals(fileBean.getFileType())) {
                selectedPath = fileBean.getPath();
                loadFiles(fileBean.getPath());
                addPathItem(com.blankj.utilcode.util.FileUtils.getFileName(fileBean.getPath()), fileBean.getPath());
            }
        }
    }

    @Override
    public void showFileList(List<FileBean> list) {
        // Shows the list as given, unlike onFileListLoaded, which filters it first.
        fileAdapter.setList(list);
    }

    @Override
    public void onFileListLoaded(List<FileBean> list) {
        // Keeps the full list and displays only the direct children of selectedPath.
        fileList = list;
        filterFiles(list, selectedPath);
    }

    public final void showInducePraise() {
        // The dialog is created once and reused, but its config is rebound on every show.
        if (null == praisePop) {
            praisePop = new InducePraiseDialog(this);
        }
        praisePop.bindConfig(AppConfig.getPraiseCloseConfig().getInduce_praise_config());
        praisePop.setOnPraiseListener(new InducePraiseDialog.OnPraiseListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onPraise() {
                // Accepting the prompt marks a praise as pending; cancelling does nothing.
                setPraisePending(true);
            }
        });
        praisePop.show();
    }

    public final void showTruePraise() {
        if (null == truePraisePop) {
            truePraisePop = new PraiseDialog(this);
        }
        truePraisePop.bindConfig(AppConfig.getPraiseCloseConfig().getTrue_praise_config());
        truePraisePop.show();
    }

    @Override
    public void onClick(View view) {
        // Clicks flagged by isFastRepeatClick are dropped, so a double tap cannot start two unzips
        // or open two dialogs.
        if (isFastRepeatClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_nav_back) {
            // Back deletes the temporary extraction folder before finishing.
            com.blankj.utilcode.util.FileUtils.delete(tmpUnzipPath);
            finish();
        } else if (id == R.id.btn_unzip) {
            FileManagerPop fileManagerPop = new FileManagerPop(this);
            // Unzipping acts on the original archive in unzipPath, not on the temporary folder.
            File file = new File(unzipPath);
            fileManagerPop.showSingleFileActions(FileBeanUtils.fromFile(file), "预览界面");
            fileManagerPop.startUnzipFromPreview();
        } else if (id == R.id.tv_cancel) {
            goCommentLayout.setVisibility(View.GONE);
            // Both choices hide the bar and record the close time under app_praise_close_time.
            ConfigManager.put("app_praise_close_time", System.currentTimeMillis());
            startActivityWithBundle(FeedBackActivity.class, FeedBackActivity.buildAddArgs(true));
        } else if (id == R.id.tv_go_comment) {
            goCommentLayout.setVisibility(View.GONE);
            ConfigManager.put("app_praise_close_time", System.currentTimeMillis());
            PraiseCloseConfigBean configBean = AppConfig.getPraiseCloseConfig();
            int reservedTime = configBean.getRetention_user_time();
            int reservedTimeMax = configBean.getRetention_user_time_max();
            long startTime = (long) ConfigManager.get("start_app_time", 0L);
            // The time since start_app_time must lie strictly between the two limits, given in
            // seconds, and the user must not have praised. With limits 60 and 600, 120 seconds
            // elapsed opens the inducing dialog; 30 or 700 seconds, or an earlier praise, opens
            // the direct one.
            if (!AppConfig.hasPraised() && System.currentTimeMillis() - startTime > reservedTime * 1000 && System.currentTimeMillis() - startTime < reservedTimeMax * 1000) {
                showInducePraise();
            } else {
                showTruePraise();
            }
        }
    }
}
