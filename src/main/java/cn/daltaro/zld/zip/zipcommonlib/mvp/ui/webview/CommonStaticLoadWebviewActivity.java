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
}
