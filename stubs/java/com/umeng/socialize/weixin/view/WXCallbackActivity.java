// Stand-in for Umeng share's WeChat callback screen (com.umeng.umsdk:share-wx): WeChat starts it with the
// result of a sign-in or share; with no WeChat on this phone it only closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
