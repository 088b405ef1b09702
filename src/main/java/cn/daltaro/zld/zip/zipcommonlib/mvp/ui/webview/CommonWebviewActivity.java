/*
 * A general web screen. setupData reads the link and title from the extras and configures the
 * WebView, and setupViews then loads the link. Back first walks the page's history and leaves the
 * screen only when there is none, and the WebView is destroyed with the activity. The four static
 * builders all produce the same Bundle.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zipviewer.R;
import listener.ClickListener;

/**
 * A web page in the app (agreements, privacy policy, help centre, customer service): the link and the
 * title come in the extras key_link and key_title.
 */
public class CommonWebviewActivity extends BaseActivity {
    public static final String KEY_LINK = "key_link";
    public static final String KEY_TITLE = "key_title";

    public WebView webView;
    public TextView titleView;
    public String link;
    public String title;

    /**
     * Puts the link and title under the keys that setupData reads. A null title leaves the bar
     * blank, and a null link skips loading.
     */
    public static Bundle createArguments(String url, String title) {
        Bundle args = new Bundle();
        args.putString(KEY_LINK, url);
        args.putString(KEY_TITLE, title);
        return args;
    }

    public static Bundle createBundle(String url, String title) {
        return createArguments(url, title);
    }

    public static Bundle buildArgs(String url, String title) {
        return createArguments(url, title);
    }

    public static Bundle buildArguments(String url, String title) {
        return createArguments(url, title);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_common_webview;
    }

    @Override
    public void inject() {
    }

    @Override
    public void setupData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            link = extras.getString(KEY_LINK);
            title = extras.getString(KEY_TITLE);
        }
        titleView = findViewById(R.id.tv_navigation_bar_center);
        webView = findViewById(R.id.web_view);
        // The bar's back icon goes through onBackPressed, so it too steps back through the page
        // history first.
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                onBackPressed();
            }
        });
        titleView.setText(title);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage is enabled along with JavaScript, for pages that keep data in web storage.
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps navigation inside this WebView instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void setupViews() {
        // An empty or missing link leaves a blank page showing only the title.
        if (!TextUtils.isEmpty(link)) {
            webView.loadUrl(link);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
