package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview;

import android.os.Bundle;

/**
 * A web page of fixed content (tutorials, survey): the same screen as CommonWebviewActivity.
 */
public class CommonStaticLoadWebviewActivity extends CommonWebviewActivity {

    public static Bundle createArguments(String url, String title) {
        return CommonWebviewActivity.createArguments(url, title);
    }

    public static Bundle buildArgs(String url, String title) {
        return CommonWebviewActivity.createArguments(url, title);
    }

    /** The help page, with the customer-service ids that it hands on. */
    public static Bundle createArguments(String url, String title, String wxAppId, String wxCorpId) {
        Bundle bundle = createArguments(url, title);
        bundle.putAll(cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity.buildArguments(wxAppId, wxCorpId));
        return bundle;
    }
}
