/*
 * Previews a PDF inside a WebView through the pdf.js viewer page bundled in the app's assets, and
 * lets the user add a watermark, restore the original, share or export it. setupData reads the
 * intent extras, binds views and shows a loading dialog. setupViews depends on that having
 * happened, since it loads sourcePath into views bound there; the loading dialog closes once the
 * page finishes. Click handlers check the member switch and login state, then hand work to
 * PDFPreviewPresenter, which reports back through onWatermarkReady, onLogoReady and
 * onSaveComplete. currentPath names the file on screen and is the file that share, export and
 * watermarking act on.
 */
package cn.misatix.data.pictool.mvp.common.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import com.blankj.utilcode.util.FileUtils;

import config.SavePaths;

import contract.PDFPreviewContract;

import dialog.ExportDialog;
import dialog.ExportHintDialog;
import dialog.ShareDialog;

import app.dialog.InputDialog;

import java.io.File;

import app.config.AppConfig;
import app.config.MemberHintDialog;
import member.MemberSwitch;

import presenter.BasePresenter;

import presenter.PDFPreviewPresenter;

import res.R;

import time.TimeFormat;

import app.files.ActivityHelper;
import app.files.FileOpenUtils;

public class PDFPreviewActivity extends BaseActivity<PDFPreviewPresenter> implements PDFPreviewContract.PreviewView, View.OnClickListener {

    /**
     * Keys for the extras this screen reads. pathKey gives the source PDF path, documentIdKey a
     * long that defaults to -1 when absent, and actyKey an int. The starting intent must carry
     * extras, because getExtras is used without a null check.
     */
    public static String pathKey = "key_path", actyKey = "key_acty", documentIdKey = "key_document_id";
    public ImageView leftNavIcon;
    public TextView centerTitle;
    public TextView rightButton;
    public WebView webView;
    public LinearLayout logoContainer;
    /**
     * sourcePath is the file that was passed in. convertedPath is set by onWatermarkReady and
     * watermarkedPath by onLogoReady; both stay null until those callbacks run. currentPath points
     * at whichever of these is currently loaded.
     */
    public String sourcePath, currentPath, convertedPath, watermarkedPath;
    public int actyType = -1;
    /**
     * Stays -1 when no id was passed, and that case makes share and export prefill a generated
     * file name.
     */
    public long documentId = -1;
    public InputDialog watermarkDialog;
    /**
     * Time in milliseconds of the last click onClick accepted. Starting at 0 means the first click
     * always passes the 300 ms check.
     */
    public long lastClickTime3 = 0;
    /**
     * The three dialogs are created on first use and then reused; their listeners are set again on
     * every show.
     */
    public ExportDialog exportDialog;
    public ExportHintDialog progressDialog;
    public ShareDialog shareDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pdf_preview;
    }
    @Override
    public void inject() {
        // The presenter is created only when absent, so repeated calls keep the same instance.
        if (null == presenter) {
            presenter = new PDFPreviewPresenter();
        }
    }

    @Override
    public void setupData() {
        // Extras are read before loading, since setupViews loads sourcePath.
        loadIntentExtras();
        // Has to run before the next lines, which use centerTitle and rightButton.
        bindViews();
        centerTitle.setText("PDF预览");
        rightButton.setText("还原");
        // The restore button stays hidden until onLogoReady reveals it.
        rightButton.setVisibility(View.GONE);
        ActivityHelper.setBarColors(this, getWindow(), R.color.bg_app,
                R.color.bg_app);
        // Dismissed by the WebViewClient's onPageFinished, which is set up in configureWebView.
        showLoadingDialog();
    }

    private void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // getString returns null if the path extra is missing, and that null would then be passed
        // to loadPdf.
        sourcePath = extras.getString(pathKey);
        new StringBuilder().append("sourcePdfPath:").append(sourcePath);
        documentId = extras.getLong(documentIdKey, -1);
        // getInt yields 0 when actyKey is absent, so actyType only stays -1 if this line never
        // runs.
        actyType = extras.getInt(actyKey);
    }

    private void bindViews() {
        leftNavIcon = findViewById(R.id.iv_navigation_bar_left);
        centerTitle = findViewById(R.id.tv_navigation_bar_center);
        rightButton = findViewById(R.id.tv_navigation_bar_right);
        webView = findViewById(R.id.webView);
        logoContainer = findViewById(R.id.ll_container_remove_logo);

        // Every listed view shares this activity as its click listener, and onClick tells them
        // apart by view id.
        leftNavIcon.setOnClickListener(this);
        findViewById(R.id.tv_navigation_bar_right).setOnClickListener(this);
        findViewById(R.id.ll_container_addMark).setOnClickListener(this);
        findViewById(R.id.ll_container_remove_logo).setOnClickListener(this);
        findViewById(R.id.ll_container_share).setOnClickListener(this);
        findViewById(R.id.ll_container_save).setOnClickListener(this);
    }

    @Override
    public void setupViews() {
        configureWebView();
        // The screen starts on the untouched source file; later callbacks and clicks move
        // currentPath between versions.
        currentPath = sourcePath;
        logoContainer.setVisibility(View.GONE);
        loadPdf(currentPath);
    }

    @Override
    public void onSaveComplete(String targetPath) {
        // targetPath is not used here; the only visible effect of a finished export is the export
        // hint dialog.
        showExportProgress();
    }

    @Override
    public void refreshAfterLogin() {
        // Only VIP users are switched back to the source file. For other users nothing changes
        // after login.
        if (AppConfig.isVip()) {
            currentPath = sourcePath;
            rightButton.setVisibility(View.GONE);
            loadPdf(currentPath);
            logoContainer.setVisibility(View.GONE);
        }
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed to run the viewer page. File access lets that asset page read the
        // local PDF, while universal access from file URLs stays off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void openFile(String _file) {
        FileOpenUtils.openFile(hostActivity, new File(_file));
    }

    @Override
    public void onWatermarkReady(String coverPath) {
        // Unlike onLogoReady, this leaves the restore button's visibility unchanged.
        convertedPath = coverPath;
        currentPath = convertedPath;
        loadPdf(convertedPath);
    }

    @Override
    public void onLogoReady(String noLogoPath) {
        rightButton.setVisibility(View.VISIBLE);
        watermarkedPath = noLogoPath;
        currentPath = watermarkedPath;
        loadPdf(watermarkedPath);
    }

    private void showWatermarkDialog() {
        if (null == watermarkDialog) {
            watermarkDialog = new InputDialog(hostActivity, "输入防盗水印标识", null, null);
            // Only configured on first creation; later shows reuse the same instance and its
            // input.
            watermarkDialog.getInput().setMaxLines(15);
        }
        watermarkDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                // Reads currentPath at confirm time, not when the dialog opened. An empty trimmed
                // input shows a toast and leaves the dialog open.
                String input = getWatermarkDialog(PDFPreviewActivity.this).getInput().getTrimmedString();
                if (TextUtils.isEmpty(input)) {
                    showToast("输入不能为空");
                    return;
                }
                getWatermarkDialog(PDFPreviewActivity.this).dismiss();
                ((PDFPreviewPresenter) getWatermarkPresenter(PDFPreviewActivity.this))
                        .addWatermark(getCurrentPath(PDFPreviewActivity.this), input);
            }

            @Override
            public void onCancel() {
                getWatermarkDialog(PDFPreviewActivity.this).dismiss();
            }
        });
        watermarkDialog.show();
    }

    @Override
    public void onClick(View view) {
        // ignore repeated clicks within 300 ms
        if (System.currentTimeMillis() - lastClickTime3 < 300) {
            // Ignored clicks do not update the timestamp. For example, a click accepted at 1000 ms
            // and another at 1200 ms (200 < 300) means the second is dropped, while one at 1350 ms
            // passes (350).
            return;
        }
        lastClickTime3 = System.currentTimeMillis();
        int id = view.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.tv_navigation_bar_right) {
            // Restore picks the version to show. With the member switch off, or for a VIP, it is
            // the source. Otherwise it is convertedPath if a watermark result exists, else the
            // source.
            if (MemberSwitch.isEnabled()) {
                if (AppConfig.isVip()) {
                    currentPath = sourcePath;
                } else {
                    currentPath = convertedPath != null ? convertedPath : sourcePath;
                }
            } else {
                currentPath = sourcePath;
            }
            rightButton.setVisibility(View.GONE);
            loadPdf(currentPath);
        } else if (id == R.id.ll_container_addMark) {
            if (MemberSwitch.isEnabled() && !AppConfig.isLoggedIn()) {
                showToast(getString(R.string.toast_login));
                MemberHintDialog.showLogin(this);
                return;
            }
            // This picks the base for the next watermark. A non-VIP user with the switch on builds
            // on the earlier watermark result when there is one; everyone else starts from the
            // source.
            if (MemberSwitch.isEnabled() && !AppConfig.isVip()) {
                currentPath = convertedPath != null ? convertedPath : sourcePath;
            } else {
                currentPath = sourcePath;
            }
            showWatermarkDialog();
        } else if (id == R.id.ll_container_remove_logo) {
            if (MemberSwitch.isEnabled() && !AppConfig.isLoggedIn()) {
                showToast(getString(R.string.toast_login));
                MemberHintDialog.showLogin(this);
                return;
            }
            // Removing the logo needs both login and VIP while the switch is on. Once past these
            // checks it simply shows the source file.
            if (MemberSwitch.isEnabled() && !AppConfig.isVip()) {
                MemberHintDialog.showVip(this);
                return;
            }
            currentPath = sourcePath;
            rightButton.setVisibility(View.GONE);
            loadPdf(currentPath);
        } else if (id == R.id.ll_container_share) {
            if (MemberSwitch.isEnabled() && !AppConfig.isLoggedIn()) {
                showToast(getString(R.string.toast_login));
                MemberHintDialog.showLogin(this);
                return;
            }
            // Sharing and saving need only login, and they act on whatever is currently shown.
            showShareDialog(currentPath);
        } else if (id == R.id.ll_container_save) {
            if (MemberSwitch.isEnabled() && !AppConfig.isLoggedIn()) {
                showToast(getString(R.string.toast_login));
                MemberHintDialog.showLogin(this);
                return;
            }
            showExportDialog(currentPath);
        }
    }

    private void showExportDialog(String targetPath) {
        String defaultFileName = "";
        // The name is prefilled only when no document id was passed: the app name, a space and the
        // formatted current time. Otherwise the field is cleared to an empty string.
        if (documentId == -1) {
            defaultFileName = getString(R.string.app_name) + " " + TimeFormat.formatForExport(System.currentTimeMillis());
        }

        if (null == exportDialog) {
            exportDialog = new ExportDialog(hostActivity, hostActivity.getResources().getString(R.string.dialog_title_export),
                    hostActivity.getResources().getString(R.string.dialog_content_export), null, "确定");
        }

        exportDialog.getNameInput().setText(defaultFileName);

        exportDialog.setOnDialogClickListener(new ExportDialog.ExportDialogListener() {
            @Override
            public void onConfirm() {
                // An empty trimmed name keeps the dialog open. Otherwise ".pdf" is appended and
                // the file is written to SavePaths.pdfDir.
                String docName = getExportDialog(PDFPreviewActivity.this).getNameInput().getTrimmedString();
                if (TextUtils.isEmpty(docName)) {
                    showToast("文件名不能为空");
                    return;
                }
                getExportDialog(PDFPreviewActivity.this).dismiss();
                String savePath = SavePaths.pdfDir;
                docName = docName + ".pdf";
                ((PDFPreviewPresenter) getExportPresenter(PDFPreviewActivity.this)).exportPdf(savePath, docName, targetPath);
            }

            @Override
            public void onCancel() {
                getExportDialog(PDFPreviewActivity.this).dismiss();
            }
        });
        exportDialog.show();
    }

    private void showShareDialog(String targetPath) {
        String defaultFileName = "";
        // Uses the same prefill rule as export, but with the share time format.
        if (documentId == -1) {
            defaultFileName = getString(R.string.app_name) + " " + TimeFormat.formatForShare(System.currentTimeMillis());
        }

        if (null == shareDialog) {
            shareDialog = new ShareDialog(hostActivity, "确定分享PDF吗？", "分享文件名：", "取消", "确定");
        }

        shareDialog.getNameInput().setText(defaultFileName);

        shareDialog.setOnDialogClickListener(new ShareDialog.ShareDialogListener() {
            @Override
            public void onConfirm() {
                String docName = getShareDialog(PDFPreviewActivity.this).getNameInput().getTrimmedString();
                if (TextUtils.isEmpty(docName)) {
                    showToast("文件名不能为空");
                    return;
                }
                getShareDialog(PDFPreviewActivity.this).dismiss();
                ((PDFPreviewPresenter) getSharePresenter(PDFPreviewActivity.this)).sharePdf(targetPath, docName);
            }

            @Override
            public void onCancel() {
                getShareDialog(PDFPreviewActivity.this).dismiss();
            }
        });
        shareDialog.show();
    }

    private void showExportProgress() {
        // Built once and shown again on later exports.
        if (null == progressDialog) {
            progressDialog = new ExportHintDialog(hostActivity, hostActivity.getResources().getString(R.string.dialog_content_export));
        }
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        // Runs before the base teardown. watermarkedPath and convertedPath are null unless a
        // presenter callback set them. The source is the user's own file and stays.
        FileUtils.delete(watermarkedPath);
        FileUtils.delete(convertedPath);
        super.onDestroy();
    }

    private void loadPdf(String pdfPath) {
        new StringBuilder().append("showPdf: ").append(pdfPath);
        // Uri.encode escapes slashes, spaces and query characters so the path survives as one
        // query value. For example, "/sdcard/a b.pdf" becomes "%2Fsdcard%2Fa%20b.pdf".
        webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(pdfPath));
    }

    /**
     * These static getters let the anonymous dialog listeners read the activity's fields.
     */
    public static InputDialog getWatermarkDialog(PDFPreviewActivity acty) {
        return acty.watermarkDialog;
    }

    public static String getCurrentPath(PDFPreviewActivity acty) {
        return acty.currentPath;
    }

    /**
     * The watermark, export and share presenter getters all return the same presenter field.
     */
    public static BasePresenter getWatermarkPresenter(PDFPreviewActivity acty) {
        return acty.presenter;
    }

    public static ExportDialog getExportDialog(PDFPreviewActivity acty) {
        return acty.exportDialog;
    }

    public static BasePresenter getExportPresenter(PDFPreviewActivity acty) {
        return acty.presenter;
    }

    public static ShareDialog getShareDialog(PDFPreviewActivity acty) {
        return acty.shareDialog;
    }

    public static BasePresenter getSharePresenter(PDFPreviewActivity acty) {
        return acty.presenter;
    }
}
