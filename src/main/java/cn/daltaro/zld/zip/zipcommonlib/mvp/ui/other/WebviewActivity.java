package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

/**
 * A web page opened with the extras key_title and key_link (help centre): the common web screen.
 */
public class WebviewActivity extends CommonWebviewActivity {
}
