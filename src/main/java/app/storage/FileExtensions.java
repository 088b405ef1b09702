package app.storage;

/**
 * File-name extensions (lower case, without the dot) that the file lists, the archive screens and
 * the recovery scans sort files by.
 */
public class FileExtensions {

    /** Every archive kind the 7-Zip engine opens (its zip handler also reads zipx/jar/xpi/odt/ods/epub). */
    public static final String[] ARCHIVE_EXTENSIONS = {"zip", "rar", "7z", "tar", "wim", "swm", "zipx", "jar", "xpi", "odt", "ods", "epub"};

    /**
     * The formats the compress screen offers, index 0 being the default. All of them are written by
     * 7-Zip: 7z by its 7z handler, tar by its tar handler, the others are zip archives.
     */
    public static final String[] COMPRESSED_EXTENSIONS = {"zip", "7z", "tar", "zipx", "jar", "xpi"};

    public static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "heic", "heif", "webp", "bmp"};

    public static final String[] VIDEO_EXTENSIONS = {"mp4", "avi", "3gp", "mpeg", "wmv", "rm", "rmvb", "mov", "mkv", "f4v", "vob", "flv"};

    public static final String[] AUDIO_EXTENSIONS = {"mp3", "wav", "m4a", "aac", "amr", "flac", "opus", "wma", "ogg"};

    public static final String[] DOCUMENT_EXTENSIONS = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};

    /** The groups the recovery scan pages list. */
    public static final String[] zip = ARCHIVE_EXTENSIONS;
    public static final String[] pic = IMAGE_EXTENSIONS;
    public static final String[] video = VIDEO_EXTENSIONS;
    public static final String[] audio = AUDIO_EXTENSIONS;
    public static final String[] doc = DOCUMENT_EXTENSIONS;
}
