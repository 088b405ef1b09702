package cn.daltaro.zld.zipviewer.wxapi;

/**
 * The WeChat SDK finds this class by its package and name.
 */
public class WXEntryActivity extends WXCallbackActivity {
}
