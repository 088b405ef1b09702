package constant;

/**
 * The five suffix groups that the recovery scan looks for (lower case, without the dot).
 */
public class FileTypes {
    public static final String[] FILE_ARCHIVE_CON = {"zip", "rar", "7z", "tar", "gz", "bz2", "xz", "jar", "iso"};
    public static final String[] FILE_IMAGE_CON = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};
    public static final String[] FILE_VIDEO_CON = {"mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "m4v"};
    public static final String[] FILE_AUDIO_CON = {"mp3", "wav", "aac", "amr", "flac", "ogg", "m4a", "wma", "silk"};
    public static final String[] FILE_DOCUMENT_CON = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "rtf", "csv"};
}
