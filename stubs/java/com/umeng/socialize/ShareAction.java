// Stand-in for Umeng share's ShareAction (com.umeng.umsdk:share-core), which the registry does not serve.
// Sharing goes through the chosen platform's app; this phone has neither WeChat nor QQ, so share() hands
// nothing on (callers ask UMShareAPI.isInstall first, which says no).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public void share() {
    }
}
