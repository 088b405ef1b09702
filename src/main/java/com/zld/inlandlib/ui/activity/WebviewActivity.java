package com.zld.inlandlib.ui.activity;

import android.os.Bundle;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

/**
 * A web page of the purchase page (pay protocol): the common web screen.
 */
public class WebviewActivity extends CommonWebviewActivity {

    public static Bundle createBundle(String url, String title) {
        return CommonWebviewActivity.createArguments(url, title);
    }
}
