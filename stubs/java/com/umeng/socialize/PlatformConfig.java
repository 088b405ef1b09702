// Stand-in for Umeng share (com.umeng.umsdk:share-core): the keys of each platform, as the app set them.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, Platform> CONFIGS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        // In this stub only WEIXIN gets these keys; the library's setWeixin also fills
        // WEIXIN_CIRCLE, which here reads empty keys.
        CONFIGS.put(SHARE_MEDIA.WEIXIN, new Platform(appId, appSecret));
    }

    public static void setQQZone(String appId, String appKey) {
        CONFIGS.put(SHARE_MEDIA.QQ, new Platform(appId, appKey));
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        Platform platform = CONFIGS.get(media);
        return platform != null ? platform : new Platform("", "");
    }

    public static class Platform {
        private final String appId;
        private final String appKey;

        Platform(String appId, String appKey) {
            this.appId = appId;
            this.appKey = appKey;
        }

        public String getAppid() {
            return appId;
        }

        public String getAppSecret() {
            return appKey;
        }
    }
}
