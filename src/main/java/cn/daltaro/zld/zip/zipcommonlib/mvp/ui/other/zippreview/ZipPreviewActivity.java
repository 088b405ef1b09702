/*
 * Shows the entries of an archive without extracting it, and offers buttons to start extraction
 * and to leave a rating. The archive path comes either from a shared or opened file URI or from
 * intent extras, through parseIntent. The screen then builds a one-entry path bar, attaches the
 * list adapter and asks ZipPreviewPresenter to read the archive. The presenter answers through
 * showFileList, onPasswordRequired or closeView, and the password prompt feeds the typed password
 * back into the same loadFileList call. A praise banner appears only when remote config and stored
 * flags allow it, and its two buttons lead either to feedback or to one of two rating dialogs.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.InputPasswordDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileManagerPop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FeedBackActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.rarlab.rar.ListItem;

import dialog.InducePraiseDialog;
import app.dialog.PraiseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import bean.FilePathItem;

import app.files.AlertHelper;
import app.files.AppUtils;
import app.files.EventTracker;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.FileFormatUtils;
import app.files.ListUtils;
import app.files.ActivityHelper;

import app.config.AppConfig;

import app.config2.ConfigManager;

import cn.daltaro.zld.zipviewer.R;

public class ZipPreviewActivity extends BaseActivity<ZipPreviewPresenter> implements ZipPreviewContract.View2, View.OnClickListener {

    /**
     * Absolute path of the archive being previewed, set by parseIntent or readIntentExtras; it
     * stays null when the intent carries no usable stream or data URI.
     */
    public String unzipPath;
    public String unzipClassName;
    public TextView titleView;
    public RecyclerView pathRecycler;
    public RecyclerView fileRecycler;
    public LinearLayout emptyLayout;
    public LinearLayout praiseLayout;
    public TextView cancelView, goCommentView;

    public FileManagerPathAdapter pathAdapter;
    public ZipPreviewAdapter fileAdapter;
    public List<ListItem> items = new ArrayList<>();
    public String zipName;

    /**
     * Entries of the horizontal path bar; setupViews seeds it with one root entry for the archive,
     * and pathAdapter renders this same list.
     */
    public List<FilePathItem> pathList = new ArrayList<>();

    /**
     * Extra keys read by readIntentExtras, which only runs when the intent action is neither
     * ACTION_SEND nor ACTION_VIEW.
     */
    public static final String KEY_UNZIP_PATH = "key_unzip_path";
    public static final String KEY_UNZIP_CLASS_NAME = "key_unzip_classname";
    public static final String KEY_FROM = "key_for_from";
    public static final String KEY_SHOW_TOAST = "key_is_showtoast";

    /**
     * When false, tapping an entry gives no hint; it defaults to true and only the KEY_SHOW_TOAST
     * extra can change it.
     */
    public Boolean showToast = true;
    public String fromSource = "";
    public InputPasswordDialog passwordDialog;
    // 引导好评弹层
    public InducePraiseDialog inducePraiseHelper;
    // 真实好评弹层
    public PraiseDialog truePraiseHelper;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_zip_preview;
    }

    /**
     * 弹出密码对话框，用于预览有密码的压缩包。
     */
    private void showPasswordDialogForUnzip() {
        showPasswordDialog(unzipPath);
    }

    @Override
    public void inject() {
        // Creates the presenter only once, so a repeated inject keeps the existing presenter and
        // the subscriptions it holds.
        if (presenter == null) {
            presenter = new ZipPreviewPresenter();
        }
    }

    @Override
    public void setupViews(){
        // Relies on findViews and parseIntent having run, since it reads unzipPath and the
        // recycler views they fill in; the root crumb is named after the archive file name without
        // its extension and points at the full path.
        String extractZipName = FileFormatUtils.getFileName(unzipPath);
        zipName = FileFormatUtils.getNameWithoutExtension(extractZipName);
        FilePathItem item = new FilePathItem();
        item.setName(zipName);
        item.setPath(unzipPath);
        pathList.add(item);
        // Builds the adapters and starts loading, so it has to come after pathList already holds
        // the root entry.
        initRecyclerViews();
        //判断是否需要好评入口
        checkPraiseEntry();
    }

    @Override
    public void setupData() {
        ActivityHelper.setupStatusBar(this,getWindow());
        findViews();
        titleView.setText("文件预览");
        // Resolves unzipPath from the intent; an early return there leaves it unchanged.
        parseIntent();
    }

    @Override
    public void showFileList(List<ListItem> list) {
        // A null or empty list hides both the path bar and the entry list and shows the
        // empty-state hint; otherwise the adapter's data is replaced as a whole.
        if (ListUtils.isNullOrEmpty(list)) {
            emptyLayout.setVisibility(View.VISIBLE);
            fileRecycler.setVisibility(View.GONE);
            pathRecycler.setVisibility(View.GONE);
        } else {
            fileAdapter.setList(list);
            emptyLayout.setVisibility(View.GONE);
            fileRecycler.setVisibility(View.VISIBLE);
            pathRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (isFastRepeatClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_nav_back) {
            finish();
        } else if (id == R.id.btn_unzip) {// 去解压
            EventTracker.trackEvent(this, "Zhtj_Unzip_EntryClick");
            // Hands the archive to the shared file action popup as a single file, tagged with the
            // preview-screen source, and then starts its extraction flow directly.
            FileManagerPop popWindow = new FileManagerPop(this);
            popWindow.showSingleFileActions(FileBeanUtils.toFileBean(new File(unzipPath)), "预览界面");
            popWindow.startUnzipFromPreview();

        } else if (id == R.id.tv_cancel) {
            // Both banner buttons store the current time under app_praise_close_time before hiding
            // the banner; this one also opens the feedback screen with a TRUE argument.
            ConfigManager.put("app_praise_close_time", System.currentTimeMillis());
            startActivityWithBundle(FeedBackActivity.class, FeedBackActivity.buildAddArgs(Boolean.TRUE));
            praiseLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_go_comment) {
            praiseLayout.setVisibility(View.GONE);
            ConfigManager.put("app_praise_close_time", System.currentTimeMillis());
            // Picks the dialog by the seconds since start_app_time: a non-VIP user strictly inside
            // the open window (min, max) gets the induce dialog, and everyone else gets the direct
            // rating dialog. Example: with min 60 and max 600, a non-VIP at 120 s sees the induce
            // dialog, while at 700 s, or as a VIP, the user sees the direct one.
            PraiseCloseConfigBean praiseCloseBean = AppConfig.getPraiseCloseConfig();
            int retentionUserTime = praiseCloseBean.getRetention_user_time();
            int retentionUserTimeMax = praiseCloseBean.getRetention_user_time_max();
            long startTime = (Long) ConfigManager.get("start_app_time", 0L);
            if (!AppConfig.isVip() && System.currentTimeMillis() - startTime > retentionUserTime * 1000 && (System.currentTimeMillis() - startTime) < retentionUserTimeMax * 1000) {
                showInducePraise();
            } else {
                showTruePraise();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public final void readIntentExtras() {
        // Reads all four extras from the bundle; fromSource is also sent as the value of the
        // preview-trigger event.
        Bundle bundle = getIntent().getExtras();
        unzipPath = bundle.getString(KEY_UNZIP_PATH);
        unzipClassName = bundle.getString(KEY_UNZIP_CLASS_NAME);
        fromSource = bundle.getString(KEY_FROM);
        showToast = bundle.getBoolean(KEY_SHOW_TOAST, true);
        EventTracker.trackEventWithValue(this, "Um_Event_Unzip_PreviewTrigger", "Um_Key_Frequency", fromSource);
    }

    //判断是否需要好评入口
    public final void checkPraiseEntry() {
        //好评控制总开关
        PraiseCloseConfigBean praiseCloseConfig = AppConfig.getPraiseCloseConfig();
        // The banner appears only when every check passes: config present, no earlier praise, not
        // in review mode, not disabled, not shown today, remote switch equal to 1 and interval
        // passed. Otherwise it keeps the GONE state set in findViews.
        if (praiseCloseConfig != null
                && !AppConfig.isPraiseDone()
                && !AppConfig.isReviewMode()
                && !AppConfig.isPraiseDisabled()
                && !AppConfig.isPraiseShownToday()
                && praiseCloseConfig.getApp_praise_close() == 1
                && AppConfig.isPraiseIntervalPassed()) {
            praiseLayout.setVisibility(View.VISIBLE);
        }
    }

    //初始化recyclerViews
    public final void initRecyclerViews() {
        // Horizontal path bar bound directly to pathList, so that list is exactly what the bar
        // shows.
        pathRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
        pathRecycler.setAdapter(pathAdapter);

        fileAdapter = new ZipPreviewAdapter();
        //加上边距保证最后一个能显示全
        View view = AlertHelper.createFooterView(this, AppUtils.dp2px(200));
        fileAdapter.addFooterView(view);
        fileRecycler.setLayoutManager(new LinearLayoutManager(hostActivity));
        fileRecycler.setAdapter(fileAdapter);
        // Loading starts only once fileAdapter exists, because the result goes to showFileList,
        // which writes into it; the empty password opens the archive without one.
        presenter.loadFileList(unzipPath,"");
        // Entries are not opened from the preview; a tap only shows the unzip-first hint, and only
        // when showToast allows it.
        fileAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (showToast) {
                    showToast("请先解压后,预览详情");
                }
            }
        });
    }

    public final void findViews() {
        titleView = findViewById(R.id.tv_navigation_bar_title);
        pathRecycler = findViewById(R.id.recycler_view_path);
        fileRecycler = findViewById(R.id.recycler_view_file);
        emptyLayout = findViewById(R.id.ll_empty);
        praiseLayout = findViewById(R.id.ll_go_comment);
        cancelView = findViewById(R.id.tv_cancel);
        goCommentView = findViewById(R.id.tv_go_comment);
        // The banner starts hidden, and checkPraiseEntry may reveal it later.
        praiseLayout.setVisibility(View.GONE);

        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.btn_unzip).setOnClickListener(this);
        cancelView.setOnClickListener(this);
        goCommentView.setOnClickListener(this);
        TextView emptyHit = findViewById(R.id.tv_empty_hit);
        emptyHit.setText("请先解压后，预览详情");
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        // The archive path has three sources: ACTION_SEND with a MIME type reads EXTRA_STREAM,
        // ACTION_VIEW reads the data URI, and anything else falls back to the extras. In the first
        // two cases readIntentExtras is never called, so showToast stays true and fromSource stays
        // empty.
        String action = intent.getAction();
        String type = intent.getType();
        String scheme = intent.getScheme();
        String path = null;
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // 处理发送过来的文件
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // With no stream URI the method returns and unzipPath is left unchanged.
            if (uri == null) {
                return;
            }
            // content URIs under the media authority go through the media lookup, and any other
            // URI goes through the generic URI-to-path helper.
            if ("content".equals(uri.getScheme()) && "media".equals(uri.getAuthority())) {
                //获取真实的文件路径
                path = AlertHelper.getMediaPath(hostActivity, uri);
            } else {
                path = FileExistence.getPathFromUri(hostActivity, uri);
            }
            unzipPath = path;
        } else if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            String fileURIString = intent.getDataString();
            if (fileURIString != null && fileURIString.indexOf("content://media/external/file/") != -1) {
                //获取真实的文件路径
                path = AlertHelper.getMediaPath(this, data);
            } else {
                if (data == null) {
                    return;
                }
                path = FileExistence.getPathFromUri(hostActivity, data);
            }
            unzipPath = path;
        } else {
            readIntentExtras();
        }
    }

    /**
     * 弹框输入密码
     */
    public final void showPasswordDialog(String path) {
        // One dialog instance is reused: each call refreshes its title, clears the last input and
        // replaces the listener so that it captures this call's path.
        if (passwordDialog == null) {
            passwordDialog = new InputPasswordDialog(hostActivity);
        }
        passwordDialog.setZipName(FileFormatUtils.getFileName(path));
        passwordDialog.setSkipText("取消");
        MyXeditText passwordInput = passwordDialog.getPasswordInput();
        passwordInput.setText("");
        passwordDialog.setListener(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onSkip() {
                passwordDialog.dismissDialog();
            }

            @Override
            public void onConfirm(String password) {
                // The password is read from the input field and trimmed; blank input keeps the
                // dialog open with a toast, so the archive is only reopened with a non-empty
                // password.
                String passwordStr = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(passwordStr)) {
                    showToast(getString(R.string.toast_password_empty));
                    return;
                }
                passwordDialog.dismissDialog();
                // Reopens the same archive with the password; a wrong one comes back here through
                // onPasswordRequired.
                presenter.loadFileList(path,passwordStr);

            }
        });
        passwordDialog.show();
    }

    // 关闭引导好评弹框
    @Override
    public void dismissInducePraise() {
        // The induce dialog is closed only for a VIP user; the presenter calls this after login
        // and user-info events.
        if (AppConfig.isVip()) {
            if (inducePraiseHelper != null) {
                inducePraiseHelper.dismiss();
            }
        }
    }

    //显示引导好评对话框
    public final void showInducePraise() {
        // The dialog is created once and rebound to the current induce config each time it is
        // shown.
        if (inducePraiseHelper == null) {
            inducePraiseHelper = new InducePraiseDialog(this);
        }
        inducePraiseHelper.bindConfig(AppConfig.getPraiseCloseConfig().getInduce_praise_config());
        inducePraiseHelper.setListener(new InducePraiseDialog.Listener() {
            @Override
            public void onPraise() {
                setPraisePending(true);
            }

            @Override
            public void onDismiss() {
            }
        });
        inducePraiseHelper.show();
    }

    //显示真实好评对话框
    public final void showTruePraise() {
        if (truePraiseHelper == null) {
            truePraiseHelper = new PraiseDialog(this);
        }
        truePraiseHelper.bindConfig(AppConfig.getPraiseCloseConfig().getTrue_praise_config());
        truePraiseHelper.show();
    }

    @Override
    public void onPasswordRequired() {
        // Called from the presenter's archive reading, so the loading spinner is cleared and the
        // dialog is posted to the UI thread.
        dismissLoadingDialog();
        runOnUiThread(this::showPasswordDialogForUnzip);
    }

    @Override
    public void closeView() {
        // The presenter calls this when listing fails or an archive has no entries.
        finish();
    }

}
