// Stand-in for Umeng share (com.umeng.umsdk:share-core), which the registry does not serve: the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
