package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.AppContext;

/**
 * Fixed names: the app's own folders and the folders of other apps that the scans look into.
 */
public class AppConfig {

    /** Folder names under the app's external files dir (StoragePaths). */
    public static final String ALBUM_THUMB_DIR = "AlbumThumb";
    public static final String IMG_TMP_DIR = "ImgTmp";
    public static final String UNZIP_TMP_DIR = "UnzipTmp";
    public static final String ZIP_TMP_DIR = "ZipTmp";

    /** The HTTP cache of NetworkManager, an absolute path. */
    public static final String NET_CACHE_DIR = cacheDir() + File.separator + "NetCache";

    /** Now, in seconds like the server's vip_end_time, taken when the app starts. */
    public static long lastUpdateTime = System.currentTimeMillis() / 1000;

    private static final String SD = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String[] WECHAT_SCAN_DIRS = {
            SD + "/Android/data/com.tencent.mm/MicroMsg/Download",
            SD + "/tencent/MicroMsg/Download",
            SD + "/Download/WeiXin"};

    public static final String[] QQ_SCAN_DIRS = {
            SD + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
            SD + "/tencent/QQfile_recv",
            SD + "/Android/data/com.tencent.tim/Tencent/TIMfile_recv",
            SD + "/tencent/TIMfile_recv"};

    public static final String[] BAIDU_SCAN_DIRS = {
            SD + "/BaiduNetdisk",
            SD + "/Android/data/com.baidu.netdisk/files"};

    public static final String[] XIMALAYA_SCAN_DIRS = {
            SD + "/Android/data/com.ximalaya.ting.android/files/download",
            SD + "/ting/download"};

    public static final String[] DEFAULT_DOWNLOAD_DIRS = {
            SD + "/Download"};

    public static final String[] DOWNLOAD_DIRS = {
            SD + "/Download",
            SD + "/Android/data/com.android.browser/files/Download",
            SD + "/UCDownloads",
            SD + "/QQBrowser"};

    private static String cacheDir() {
        Context context = AppContext.getContext();
        return context != null ? context.getCacheDir().getAbsolutePath() : System.getProperty("java.io.tmpdir");
    }
}
