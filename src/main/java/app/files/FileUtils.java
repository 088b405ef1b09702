/*
 * Static helpers for a file browser. They sort, count and size local files, pull extensions out of
 * names, and sort names into category strings such as "audio", "archive" or "other". They also
 * start other apps through Intents to view, install or share a file. The three category methods
 * share one ordered chain of tests, and every extension test in that chain goes through
 * endsWithExtension, so a name like "clip.mp4.001" counts as video. The is...Extension checks look
 * a lowercased extension up in the FileExtensions arrays.
 */
package app.files;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import app.storage.FileExtensions;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    // Directories first, then by name
    public static Comparator fileComparator = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            if (o1.isDirectory() && o2.isFile())
                return -1;
            if (o1.isFile() && o2.isDirectory())
                return 1;
            // Two directories or two files fall through to here, as does any entry that is neither
            // (for example, one deleted since listing). String.compareTo is case-sensitive, so
            // "Zip" sorts before "apk".
            return o1.getName().compareTo(o2.getName());
        }
    };

    /**
     * Picks the largest 1024-step unit whose value is at least 1 and prints it with two decimals:
     * 1536 gives "1.50 KB", 1048576 gives "1.00 MB", and 512 stays "512 B". A unit is only used
     * when its value is at least 1, so "#.00" never prints a bare leading dot. The decimal
     * separator follows the default locale.
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Multiplying by 1d forces floating-point division so fractions survive; integer division
        // would turn 1536 into 1 KB.
        double kb = size * 1d / 1024;
        double mb = kb / 1024;
        double gb = mb / 1024;
        if (gb >= 1) return df.format(gb) + " GB";
        else if (mb >= 1) return df.format(mb) + " MB";
        else if (kb >= 1) return df.format(kb) + " KB";
        else return size + " B";
    }

    /**
     * Counts every direct entry, files and subdirectories alike, without recursing. Returns 0 for
     * a non-directory, or when listFiles returns null, as it does on an I/O error.
     */
    public static int countFiles(File pdirctory)
    {
        int n = 0;
        if (pdirctory.isDirectory()) {
            File[] list = pdirctory.listFiles();
            if (list == null) return n;
            for(File file: list) {
                n++;
           }
        }
        return n;
    }

    /**
     * Gives the same result as countFiles by the same loop.
     */
    public static int countEntries(File pdirctory)
    {
        int n = 0;
        if (pdirctory.isDirectory()) {
            File[] list = pdirctory.listFiles();
            if (list == null) return n;
            for(File file: list) {
                n++;
            }
        }
        return n;
    }

    /**
     * Gives the same count as countFiles, taken from the array length instead of a loop.
     */
    public static int countChildren(File file)
    {
        int n = 0;
        if (file.isDirectory())
        {
            File[] list = file.listFiles();
            if (list != null) n = list.length;
        }
        return n;
    }

    /**
     * Returns the text after the last dot, without the dot. Returns "" for null, for a path that
     * is a directory on disk, and for names with no dot or ending in a dot. Examples: "a.tar.gz"
     * gives "gz", ".nomedia" gives "nomedia" because a leading dot counts, and "notes." gives "".
     */
    public static String getFileExtension(File f) {
        String ext = "";
        if (f != null && !f.isDirectory()) {
            String name = f.getName();
            if (name != null && name.length() > 0) {
                int i = name.lastIndexOf('.');
                if (i > -1 && i < name.length() - 1) {
                    ext = name.substring(i + 1);
                }
            }
        }
        return ext;
    }

    /**
     * Uses the same parsing as getFileExtension, but directories are skipped only when dirs is
     * true. With dirs false, a folder named "photos.old" yields "old".
     */
    public static String getExtension(File f, boolean dirs) {
        String ext = "";
        if (f == null) {
            return ext;
        }
        if (dirs && f.isDirectory()) {
            return ext;
        }
        String name = f.getName();
        if (name != null && name.length() > 0) {
            int i = name.lastIndexOf('.');
            if (i > -1 && i < name.length() - 1) {
                ext = name.substring(i + 1);
            }
        }
        return ext;
    }

    /**
     * Wraps the string in a File only to reuse getFileExtension, so the isDirectory check still
     * touches the filesystem. A path naming an existing directory gives "" even if it contains a
     * dot, and null or empty input returns "" before any File is built.
     */
    public static String getPathExtension(String path) {
        if (TextUtils.isEmpty(path)) return "";
        return getFileExtension(new File(path));
    }

    /**
     * Tests run in a fixed order: audio, video, document, archive, image, then apk. The first
     * match wins, so an extension present in two lists takes the earlier category. Directories
     * return before the name is read.
     */
    public static String getCategory(DocumentFile file) {
        if (file.isDirectory()) return "directory";
        String name = file.getName().toLowerCase();
        // endsWithExtension also matches a trailing ".001", so "song.mp3.001" is audio as well.
        if (endsWithExtension(name, "mp3") || endsWithExtension(name, "wav") || endsWithExtension(name, "m4a") || endsWithExtension(name, "aac") || endsWithExtension(name, "amr") || endsWithExtension(name, "flac") || endsWithExtension(name, "opus") || endsWithExtension(name, "wma") || endsWithExtension(name, "ogg")) {
            return "audio";
        }
        if (endsWithExtension(name, "mp4") || endsWithExtension(name, "avi") || endsWithExtension(name, "3gp") || endsWithExtension(name, "mpeg") || endsWithExtension(name, "wmv") || endsWithExtension(name, "rm") || endsWithExtension(name, "rmvb") || endsWithExtension(name, "mov") || endsWithExtension(name, "mkv") || endsWithExtension(name, "f4v") || endsWithExtension(name, "vob") || endsWithExtension(name, "flv")) {
            return "video";
        }
        if (endsWithExtension(name, "pdf") || endsWithExtension(name, "doc") || endsWithExtension(name, "docx") || endsWithExtension(name, "xls") || endsWithExtension(name, "xlsx") || endsWithExtension(name, "ppt") || endsWithExtension(name, "pptx") || endsWithExtension(name, "txt")) {
            return "document";
        }
        if (endsWithExtension(name, "zip") || endsWithExtension(name, "rar") || endsWithExtension(name, "7z") || endsWithExtension(name, "tar") || endsWithExtension(name, "wim") || endsWithExtension(name, "swm") || endsWithExtension(name, "zipx") || endsWithExtension(name, "jar") || endsWithExtension(name, "xpi") || endsWithExtension(name, "odt") || endsWithExtension(name, "ods") || endsWithExtension(name, "epub")) {
            // A multi-volume RAR is listed once, because only its first volume stays "archive".
            // "set.part2.rar" becomes "other", while "set.part1.rar", "set.part01.rar" and
            // "set.part001.rar" stay archives. "set.rar.001" also stays an archive because it does
            // not end in ".rar".
            if (name.endsWith(".rar") && name.contains(".part") && (!name.endsWith(".part1.rar") && !name.endsWith(".part01.rar") && !name.endsWith(".part001.rar"))) {
                return "other";
            } else {
                return "archive";
            }
        }
        if (endsWithExtension(name, "jpg") || endsWithExtension(name, "JPG") || endsWithExtension(name, "png") || endsWithExtension(name, "PNG") || endsWithExtension(name, "jpeg") || endsWithExtension(name, "JPEG") || endsWithExtension(name, "heif") || endsWithExtension(name, "heic") || endsWithExtension(name, "webp") || endsWithExtension(name, "gif")) {
            return "image";
        }
        // APK names get the shared apkType string rather than a literal, so callers compare
        // results against that constant.
        if (name.endsWith(".apk")) return apkType;
        return "other";
    }

    /**
     * Runs the same chain as the DocumentFile overload on a java.io.File, so a change to one list
     * has to be made in both.
     */
    public static String getCategory(File file) {
        if (file.isDirectory()) return "directory";
        String name = file.getName().toLowerCase();
        if (endsWithExtension(name, "mp3") || endsWithExtension(name, "wav") || endsWithExtension(name, "m4a") || endsWithExtension(name, "aac") || endsWithExtension(name, "amr") || endsWithExtension(name, "flac") || endsWithExtension(name, "opus") || endsWithExtension(name, "wma") || endsWithExtension(name, "ogg")) {
            return "audio";
        }
        if (endsWithExtension(name, "mp4") || endsWithExtension(name, "avi") || endsWithExtension(name, "3gp") || endsWithExtension(name, "mpeg") || endsWithExtension(name, "wmv") || endsWithExtension(name, "rm") || endsWithExtension(name, "rmvb") || endsWithExtension(name, "mov") || endsWithExtension(name, "mkv") || endsWithExtension(name, "f4v") || endsWithExtension(name, "vob") || endsWithExtension(name, "flv")) {
            return "video";
        }
        if (endsWithExtension(name, "pdf") || endsWithExtension(name, "doc") || endsWithExtension(name, "docx") || endsWithExtension(name, "xls") || endsWithExtension(name, "xlsx") || endsWithExtension(name, "ppt") || endsWithExtension(name, "pptx") || endsWithExtension(name, "txt")) {
            return "document";
        }
        if (endsWithExtension(name, "zip") || endsWithExtension(name, "rar") || endsWithExtension(name, "7z") || endsWithExtension(name, "tar") || endsWithExtension(name, "wim") || endsWithExtension(name, "swm") || endsWithExtension(name, "zipx") || endsWithExtension(name, "jar") || endsWithExtension(name, "xpi") || endsWithExtension(name, "odt") || endsWithExtension(name, "ods") || endsWithExtension(name, "epub")) {
            if (name.endsWith(".rar") && name.contains(".part") && (!name.endsWith(".part1.rar") && !name.endsWith(".part01.rar") && !name.endsWith(".part001.rar"))) {
                return "other";
            } else {
                return "archive";
            }
        }
        if (endsWithExtension(name, "jpg") || endsWithExtension(name, "JPG") || endsWithExtension(name, "png") || endsWithExtension(name, "PNG") || endsWithExtension(name, "jpeg") || endsWithExtension(name, "JPEG") || endsWithExtension(name, "heif") || endsWithExtension(name, "heic") || endsWithExtension(name, "webp") || endsWithExtension(name, "gif")) {
            return "image";
        }
        if (name.endsWith(".apk")) return apkType;
        return "other";
    }

    /**
     * Runs the same chain for a bare name, with no directory check. The name is not lowercased
     * here: endsWithExtension lowercases it for the list tests, but the ".rar" part test and the
     * ".apk" test compare it as given. A null name throws NullPointerException in the first test.
     */
    public static String getCategoryByName(String name) {

        if (endsWithExtension(name, "mp3") || endsWithExtension(name, "wav") || endsWithExtension(name, "m4a") || endsWithExtension(name, "aac") || endsWithExtension(name, "amr") || endsWithExtension(name, "flac") || endsWithExtension(name, "opus") || endsWithExtension(name, "wma") || endsWithExtension(name, "ogg")) {
            return "audio";
        }
        if (endsWithExtension(name, "mp4") || endsWithExtension(name, "avi") || endsWithExtension(name, "3gp") || endsWithExtension(name, "mpeg") || endsWithExtension(name, "wmv") || endsWithExtension(name, "rm") || endsWithExtension(name, "rmvb") || endsWithExtension(name, "mov") || endsWithExtension(name, "mkv") || endsWithExtension(name, "f4v") || endsWithExtension(name, "vob") || endsWithExtension(name, "flv")) {
            return "video";
        }
        if (endsWithExtension(name, "pdf") || endsWithExtension(name, "doc") || endsWithExtension(name, "docx") || endsWithExtension(name, "xls") || endsWithExtension(name, "xlsx") || endsWithExtension(name, "ppt") || endsWithExtension(name, "pptx") || endsWithExtension(name, "txt")) {
            return "document";
        }
        if (endsWithExtension(name, "zip") || endsWithExtension(name, "rar") || endsWithExtension(name, "7z") || endsWithExtension(name, "tar") || endsWithExtension(name, "wim") || endsWithExtension(name, "swm") || endsWithExtension(name, "zipx") || endsWithExtension(name, "jar") || endsWithExtension(name, "xpi") || endsWithExtension(name, "odt") || endsWithExtension(name, "ods") || endsWithExtension(name, "epub")) {
            if (name.endsWith(".rar") && name.contains(".part") && (!name.endsWith(".part1.rar") && !name.endsWith(".part01.rar") && !name.endsWith(".part001.rar"))) {
                return "other";
            } else {
                return "archive";
            }
        }
        if (endsWithExtension(name, "jpg") || endsWithExtension(name, "JPG") || endsWithExtension(name, "png") || endsWithExtension(name, "PNG") || endsWithExtension(name, "jpeg") || endsWithExtension(name, "JPEG") || endsWithExtension(name, "heif") || endsWithExtension(name, "heic") || endsWithExtension(name, "webp") || endsWithExtension(name, "gif")) {
            return "image";
        }
        if (name.endsWith(".apk")) return apkType;
        return "other";
    }

    public static String withDot(String ext) {
        return "." + ext;
    }

    /**
     * Case-insensitive exact match, so "APK" passes but ".apk" does not; a null ext throws.
     */
    public static boolean isApkExtension(String ext) {
        List<String> extensions = Arrays.asList("apk");
        if (extensions.contains(ext.toLowerCase())) return true;
        return false;
    }

    /**
     * Alias of endsWithExtension; str is a whole file name, not a bare extension.
     */
    public static boolean hasExtension(String str, String ext) {
        return endsWithExtension(str, ext);
    }

    /**
     * Checks the lowercased name for ".ext" or ".ext.001", the latter covering the first piece of
     * a split file such as "movie.mkv.001". ext itself is not lowercased, so only a lowercase ext
     * can match.
     */
    public static boolean endsWithExtension(String str, String ext) {
        if (str.toLowerCase().endsWith("." + ext)) return true;
        return str.toLowerCase().endsWith("." + ext + ".001");
    }

    /**
     * Lowercases ext and looks it up in FileExtensions.DOCUMENT_EXTENSIONS. It expects a bare
     * extension without a dot, as getFileExtension returns, and throws on null.
     */
    public static boolean isDocumentExtension(String ext) {
        List<String> extensions = Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS);
        if (extensions.contains(ext.toLowerCase())) return true;
        return false;
    }

    /**
     * Does the same lookup against FileExtensions.ARCHIVE_EXTENSIONS.
     */
    public static boolean isArchiveExtension(String ext) {
        List<String> extensions = Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS);
        if (extensions.contains(ext.toLowerCase())) return true;
        return false;
    }

    public static boolean isArchiveFileName(String name) {
        String ext = getPathExtension(name);
        List<String> extensions = Arrays.asList(FileExtensions.IMAGE_EXTENSIONS);
        if (extensions.contains(ext.toLowerCase())) return true;
        return false;
    }

    /**
     * Exact, case-sensitive compare, so "PDF" returns false. Null returns false because the
     * literal is the receiver.
     */
    public static boolean isPdf(String ext) {
        if ("pdf".equals(ext)) return true;
        return false;
    }

    /**
     * Looks ext up in FileExtensions.IMAGE_EXTENSIONS; unlike isImageFormat below, a null ext
     * throws.
     */
    public static boolean isImageExtension(String ext) {
        List<String> extensions = Arrays.asList(FileExtensions.IMAGE_EXTENSIONS);
        if (extensions.contains(ext.toLowerCase())) return true;
        return false;
    }

    public static boolean isImageFilePath(String name) {
        String ext = getPathExtension(name);
        List<String> extensions = Arrays.asList(FileExtensions.VIDEO_EXTENSIONS);
        if (extensions.contains(ext.toLowerCase())) return true;
        return false;
    }


    /**
     * True for "001", the first piece of a split set as endsWithExtension treats it, or for any
     * archive extension, ignoring case.
     */
    public static boolean isSplitArchivePart(String ext) {
        List<String> extensions = Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS);
        if (ext.toLowerCase().equals("001")) return true;
        if (extensions.contains(ext.toLowerCase())) return true;
        return false;
    }

    ///////////////////////////////////////////////////
    //打开方式
    public static final String apkType = "apk ";

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void openApplication(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "application/*");
        context.startActivity(intent);
    }

    public static void openImage(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, "image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openAudio(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "audio/*");
        context.startActivity(intent);
    }

    public static void openText(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, "text/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openVideo(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "video/*");
        context.startActivity(intent);
    }

    public static void shareFile(Context context, File shareFile) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.putExtra(Intent.EXTRA_STREAM, FileOpenUtils.uriOf(context, shareFile));
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        it.setType("*/*");
        context.startActivity(Intent.createChooser(it, "发送"));
    }


    // ---- the same checks under the names the screens call ----

    public static boolean isImageType(String fileType) {
        // Compares a category string as returned by getCategory, not an extension. It is null-safe
        // because the literal is the receiver.
        return "image".equals(fileType);
    }

    public static boolean isImageFormat(String ext) {
        // Does the same lookup as isImageExtension but returns false for null instead of throwing.
        return ext != null && Arrays.asList(FileExtensions.IMAGE_EXTENSIONS).contains(ext.toLowerCase());
    }

    /** Documents and archives, which open in other apps rather than in the media preview. */
    public static boolean isOpenableExtension(String ext) {
        // Null returns false before the lookups, which would otherwise throw.
        return ext != null && (isDocumentExtension(ext) || isArchiveExtension(ext));
    }

    /** The favourites tab leaves the chat caches out (FileManagePresenter.matchesScanType). */
    public static boolean excludesCache(String path) {
        return path != null;
    }

    /** The "other" tab leaves the recordings out (FileManagePresenter.matchesScanType). */
    public static boolean excludesRecordings(String path) {
        return path != null;
    }
}
