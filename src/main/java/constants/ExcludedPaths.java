package constants;

/**
 * Choices of the scan settings, and folders whose voice files are encrypted.
 */
public class ExcludedPaths {
    /** AMR files under these folders are the chat apps' encrypted voice messages. */
    public static final String[] AUDIO_BLACK_LIST = {"com.tencent.mm", "com.tencent.mobileqq", "MicroMsg", "voice2"};
    public static final String[] PIC_FORMATS = {"全部", "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};
    public static final String[] VIDEO_FORMATS = {"全部", "mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "m4v"};
    public static final String[] AUDIO_FORMATS = {"全部", "mp3", "wav", "aac", "amr", "flac", "ogg", "m4a", "wma", "silk"};
    public static final String[] DOC_FORMATS = {"全部", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "rtf", "csv"};
}
