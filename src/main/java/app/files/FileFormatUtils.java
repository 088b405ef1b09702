/*
 * Splits paths into file name and extension, maps extensions to the type strings used on FileBean,
 * checks and repairs names against a fixed set of forbidden characters, and sets up a TextView to
 * show a long name. The name helpers build on getFileName, so each also accepts a full path; type
 * lookups lower-case the extension before matching it against the FileExtensions lists.
 */
package app.files;

import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import app.storage.FileExtensions;

/**
 * 文件名、后缀与类型的工具方法。
 */
public class FileFormatUtils {

    /** 路径的最后一节（文件名，含后缀）。 */
    public static String getFileName(String path) {
        if (path == null) return "";
        // Trailing separators are stripped but a lone separator is kept, so "/sdcard/Download/"
        // gives "Download" while "/" gives an empty name.
        String p = path;
        while (p.length() > 1 && p.endsWith(File.separator)) p = p.substring(0, p.length() - 1);
        int i = p.lastIndexOf(File.separatorChar);
        return i >= 0 ? p.substring(i + 1) : p;
    }

    public static String getNameFromPath(String path) {
        return getFileName(path);
    }

    public static String getDisplayName(String path) {
        return getNameWithoutExtension(getFileName(path));
    }

    /** 后缀（不含点，原样大小写）；没有后缀返回 ""。 */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // The dot must be neither first nor last: "photo.JPG" gives "JPG", while ".nomedia" and
        // "a." give "".
        return dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    public static String getSuffix(String path) {
        return getExtension(path);
    }

    /** 小写后缀。 */
    public static String extensionOf(String path) {
        return getExtension(path).toLowerCase(Locale.ROOT);
    }

    public static String getFormat(String path) {
        return extensionOf(path);
    }

    public static String getFileFormat(String path) {
        return extensionOf(path);
    }

    /** 去掉后缀的文件名。 */
    public static String getNameWithoutExtension(String name) {
        String n = getFileName(name);
        int dot = n.lastIndexOf('.');
        // Only the last dot counts and a leading dot is kept, so "a.tar.gz" gives "a.tar" and
        // ".nomedia" stays whole.
        return dot > 0 ? n.substring(0, dot) : n;
    }

    public static String removeExtension(String name) {
        return getNameWithoutExtension(name);
    }

    public static String getBaseName(String name) {
        return getNameWithoutExtension(name);
    }

    public static String getFileNameNoExtension(String name) {
        return getNameWithoutExtension(name);
    }

    public static String getNameWithoutSuffix(String name) {
        return getNameWithoutExtension(name);
    }

    private static boolean in(String ext, String[] list) {
        for (String s : list) {
            // Exact, case-sensitive match, so callers pass an already lower-cased extension.
            if (s.equals(ext)) return true;
        }
        return false;
    }

    public static boolean isArchiveExtension(String ext) {
        return ext != null && in(ext.toLowerCase(Locale.ROOT), FileExtensions.ARCHIVE_EXTENSIONS);
    }

    /** FileBean 的类型字符串："directory" "archive" "image" "video" "audio" "other"。 */
    public static String getFileType(String path) {
        // Folders are recognised first and the lists are tried in this order, so an extension in
        // two lists gets the earlier type; a null path skips the folder check.
        if (path != null && new File(path).isDirectory()) return "directory";
        String ext = extensionOf(path);
        if (in(ext, FileExtensions.ARCHIVE_EXTENSIONS)) return "archive";
        if (in(ext, FileExtensions.IMAGE_EXTENSIONS)) return "image";
        if (in(ext, FileExtensions.VIDEO_EXTENSIONS)) return "video";
        if (in(ext, FileExtensions.AUDIO_EXTENSIONS)) return "audio";
        return "other";
    }

    /** 文件名不能含的字符。 */
    public static boolean isIllegalName(String name) {
        // Null or empty names report no illegal character.
        if (TextUtils.isEmpty(name)) return false;
        for (char c : name.toCharArray()) {
            if ("\\/:*?\"<>|".indexOf(c) >= 0) return true;
        }
        return false;
    }

    public static boolean isInvalidFileName(String name) {
        return isIllegalName(name);
    }

    /** 换掉文件名里不能用的字符。 */
    public static String toSafeFileName(String name) {
        if (name == null) return "";
        // Replaces each of the characters isIllegalName looks for with an underscore: "a:b?.txt"
        // becomes "a_b_.txt".
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /** 名字太长时中间省略。 */
    public static void setFileName(String name, TextView view) {
        // Middle ellipsis keeps both the start of the name and its extension visible on a single
        // line.
        view.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        view.setSingleLine(true);
        view.setText(name);
    }

    public static void setFileNameText(String name, TextView view) {
        setFileName(name, view);
    }

    public static void setScaledFileName(String name, TextView view, float scale) {
        setFileName(name, view);
    }

    public static void ellipsize(String name, TextView view, float scale) {
        setFileName(name, view);
    }

    /** The currency sign put before prices. */
    public static String getPriceUnit() {
        return "¥";
    }
}
