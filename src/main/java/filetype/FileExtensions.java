package filetype;

import constant.FileTypes;

/**
 * The scan's suffix groups under the short names that the compress picker uses.
 */
public class FileExtensions {
    public static final String[] zip = FileTypes.FILE_ARCHIVE_CON;
    public static final String[] pic = FileTypes.FILE_IMAGE_CON;
    public static final String[] video = FileTypes.FILE_VIDEO_CON;
    public static final String[] audio = FileTypes.FILE_AUDIO_CON;
    public static final String[] doc = FileTypes.FILE_DOCUMENT_CON;
}
