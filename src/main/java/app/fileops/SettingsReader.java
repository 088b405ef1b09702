package app.fileops;

import app.config2.ConfigManager;

/**
 * Reads the scan settings that RecoverSettingActivity stores through SettingsWriter.
 */
public class SettingsReader {
    public static final String ALL = "全部";

    /** 1 when the system gallery's pictures are scanned too, 0 when not. */
    public static int getPicGallery() {
        return (int) ConfigManager.getPref("scanner_pic_gallery", 1);
    }

    /** Smallest picture size in KB. */
    public static long getPicMinSize() {
        return (long) ConfigManager.getPref("scanner_pic_min_size", 0L);
    }

    public static int getVideoGallery() {
        return (int) ConfigManager.getPref("scanner_video_gallery", 1);
    }

    public static String getPicFormat() {
        return (String) ConfigManager.getPref("scanner_pic_format", ALL);
    }

    public static String getVideoFormat() {
        return (String) ConfigManager.getPref("scanner_video_format", ALL);
    }

    public static String getAudioFormat() {
        return (String) ConfigManager.getPref("scanner_audio_format", ALL);
    }

    public static String getDocFormat() {
        return (String) ConfigManager.getPref("scanner_doc_format", ALL);
    }
}
