/*
 * Subclasses the Umeng WXCallbackActivity unchanged, so it inherits all WeChat callback handling.
 */
package cn.daltaro.zld.zipviewer.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
