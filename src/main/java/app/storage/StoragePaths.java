package app.storage;

import android.os.Environment;

import java.io.File;

/**
 * The public folders of the app on shared storage (each ends with a separator): archives made
 * (COMPRESS_DIR), archives extracted (UNZIP_DIR), the photo and video compression lists, and the
 * album folder that "save to album" copies into (CAMERA_DIR, under DCIM/Camera).
 */
public class StoragePaths {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "解压缩" + File.separator;
    public static final String COMPRESS_DIR = ROOT_DIR + "压缩" + File.separator;
    public static final String UNZIP_DIR = ROOT_DIR + "解压" + File.separator;
    public static final String INTERNAL_IMAGE_COMPRESS_DIR = ROOT_DIR + "图片压缩" + File.separator;
    public static final String INTERNAL_VIDEO_COMPRESS_DIR = ROOT_DIR + "视频压缩" + File.separator;
    public static final String CAMERA_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .getAbsolutePath() + File.separator + "Camera" + File.separator;
}
