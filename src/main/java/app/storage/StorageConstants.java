/*
 * Path fragments that mark which source app a file came from, one array per source. A file belongs
 * to a source when its path contains one of that array's fragments.
 */
package app.storage;

/**
 * 各来源应用在存储里的目录片段（按路径包含来筛选文件的来源）。
 */
public class StorageConstants {

    /**
     * The first entry has no slashes, so it matches that package name anywhere in a path.
     */
    public static final String[] WECHAT_PACKAGE_NAMES = {"com.tencent.mm", "/tencent/MicroMsg/", "/WeiXin/"};

    public static final String[] WECHAT_MEDIA_DIRS = {"/Android/data/com.tencent.mm/MicroMsg/", "/tencent/MicroMsg/", "/Pictures/WeiXin/", "/Download/WeiXin/"};

    public static final String[] WEWORK_DIRS = {"/Android/data/com.tencent.wework/", "/WXWork/"};

    /**
     * The union of the first two entries of WECHAT_MEDIA_DIRS and both entries of WEWORK_DIRS.
     */
    public static final String[] WECHAT_WEWORK_DIRS = {"/Android/data/com.tencent.mm/MicroMsg/", "/tencent/MicroMsg/", "/Android/data/com.tencent.wework/", "/WXWork/"};

    public static final String[] QQ_APP_DIRS = {"/Android/data/com.tencent.mobileqq/", "/tencent/QQfile_recv/", "/Pictures/QQ/", "/Android/data/com.tencent.tim/", "/tencent/TIMfile_recv/"};

    public static final String[] DINGTALK_DIRS = {"/Android/data/com.alibaba.android.rimet/", "/DingTalk/"};

    public static final String[] BAIDU_NETDISK_DIRS = {"/BaiduNetdisk/", "/Android/data/com.baidu.netdisk/"};

    /**
     * "/DCIM/Camera/douyin" has no trailing slash, so it also matches file names under Camera that
     * begin with "douyin".
     */
    public static final String[] DOUYIN_KUAISHOU_APP_DIRS = {"/Android/data/com.ss.android.ugc.aweme/", "/DCIM/Camera/douyin", "/Android/data/com.smile.gifmaker/", "/DCIM/Kwai/"};

    public static final String[] XIMALAYA_DOWNLOAD_DIRS = {"/Android/data/com.ximalaya.ting.android/files/download/", "/ting/download/"};

    public static final String[] RECORDING_DIRS = {"/Recordings/", "/Sounds/", "/MIUI/sound_recorder/", "/Record/", "/Recorder/"};
}
