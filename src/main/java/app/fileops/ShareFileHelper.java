/*
 * Builds unique-looking names for temporary share files and the directory path they go in. Each
 * name wraps the current time in milliseconds between two random numbers.
 */
package app.fileops;

import app.AppContext;

import java.io.File;

/**
 * 分享临时文件工具。
 */
public class ShareFileHelper {
    // 分享临时文件目录名
    public static final String TEMP_SHARE_DIR_NAME = "temp_share";

    /**
     * 生成 jpg 文件名。
     */
    public static String createJpgFileName() {
        return "img_" + randomSuffix() + System.currentTimeMillis() + randomSuffix() + ".jpg";
    }

    /**
     * 生成不带后缀的基础文件名。
     */
    public static String createBaseFileName() {
        return "img_" + randomSuffix() + System.currentTimeMillis() + randomSuffix();
    }

    /**
     * 生成压缩包文件名。
     */
    public static String createZipFileName() {
        return "img_" + randomSuffix() + System.currentTimeMillis() + randomSuffix() + ".zip";
    }

    /**
     * 获取临时分享目录。
     */
    public static String getTempShareDir() {
        // A separator is appended so callers can concatenate a file name directly onto the path.
        return AppContext.getContext().getExternalFilesDir(TEMP_SHARE_DIR_NAME).getAbsolutePath() + File.separator;
    }

    // 生成 1~100000 之间的随机数，拼入文件名。
    public static int randomSuffix() {
        // Math.random() is in [0,1), so the product lies in [0,100000); adding 1 and truncating
        // gives 1 to 100000.
        return (int) (Math.random() * 100000 + 1);
    }

}
