/*
 * Turns disk files into FileBean rows for the app's lists. One set of methods lists a single
 * folder, skipping hidden entries, and sorts by name with folders first or by time. The other
 * searches recursively through walk, from the external storage root or from given folders,
 * filtered by extension and modification time and sorted newest first. Recent files are the last
 * 30 days of the whole storage, capped at 500 and optionally grouped by day. walk keeps no state
 * of its own; results go through the found callback, and cancellation is polled before each entry.
 */
package app.files;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

/**
 * 把磁盘上的文件变成 FileBean 列表：列目录、按类别在存储里查找、删除。
 * 查找走文件树（外部存储根目录起，跳过隐藏项与 Android/data、Android/obb）。
 */
public class FileBeanUtils {

    /** 下载类文件（压缩包与文档）的后缀。 */
    static final String[] DOWNLOAD_EXTENSIONS = {"zip", "rar", "7z", "tar", "apk", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};

    public static FileBean toFileBean(File file) {
        FileBean bean = new FileBean();
        String path = file.getAbsolutePath();
        bean.setPath(path);
        bean.setName(file.getName());
        String type = FileFormatUtils.getFileType(path);
        bean.setFileType(type);
        // Folders get an empty format, so only files carry an extension.
        bean.setFileFormat(file.isDirectory() ? "" : FileFormatUtils.extensionOf(path));
        // Videos get item type 5 and everything else 2, presumably so list adapters can pick a
        // different row layout.
        bean.setItemType("video".equals(type) ? 5 : 2);
        bean.setUpdataTime(file.lastModified());
        if (file.isDirectory()) {
            // The child count skips hidden entries, matching what a listing of that folder would
            // show; an unreadable folder counts 0.
            File[] children = file.listFiles(c -> !c.isHidden());
            bean.setChildCount(children == null ? 0 : children.length);
        } else {
            // Size is set for files only, so folders keep the bean's default size.
            bean.setSize(file.length());
        }
        return bean;
    }

    public static FileBean fromFile(File file) {
        return toFileBean(file);
    }

    /** 目录下（不含隐藏项）的条目，顺序由调用方排序；目录不可读返回空列表。 */
    public static List<FileBean> getFileBeans(String dir) {
        List<FileBean> list = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        // listFiles returns null for a missing or unreadable folder, which yields an empty list
        // instead of an exception.
        if (files == null) return list;
        for (File f : files) {
            if (!f.isHidden()) list.add(toFileBean(f));
        }
        return list;
    }

    /** 目录下的条目，onlyDirs 时只要文件夹（选目标文件夹用）；按名称排序。 */
    public static List<FileBean> getFileList(String dir, boolean onlyDirs) {
        List<FileBean> list = new ArrayList<>();
        for (FileBean bean : getFileBeans(dir)) {
            // Relies on FileFormatUtils.getFileType reporting folders as "directory".
            if (!onlyDirs || "directory".equals(bean.getFileType())) list.add(bean);
        }
        // Case-insensitive, so "b.zip" sorts after "A.zip".
        Collections.sort(list, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return list;
    }

    /** 删除文件或整个文件夹。 */
    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File f = new File(path);
        // A path that is already gone counts as deleted.
        if (!f.exists()) return true;
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            // Children are deleted depth-first. A failed child does not stop the loop, but it
            // leaves the folder non-empty, so the folder's own delete below then returns false.
            if (children != null) for (File c : children) deleteFile(c.getAbsolutePath());
        }
        return f.delete();
    }

    // ----- 按类别查找 -----

    private static File storageRoot() {
        return Environment.getExternalStorageDirectory();
    }

    private static boolean matches(String path, String[] exts) {
        // The extension is compared exactly with each list entry, which is written in lower case.
        String ext = FileFormatUtils.extensionOf(path);
        for (String e : exts) if (e.equals(ext)) return true;
        return false;
    }

    /**
     * Hands found each file under dir changed at or after since (0: all) that matches exts (null:
     * all); skips hidden entries and Android/data, Android/obb; stops as soon as cancelled says so.
     */
    static void walk(File dir, String[] exts, long since, BooleanSupplier cancelled, Consumer<FileBean> found, int depth) {
        // Stops at depth 12 below the start folder as well as on cancellation, so deep or looping
        // trees cannot recurse without end.
        if (cancelled.getAsBoolean() || depth > 12) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Cancellation is polled before every entry, so a long folder stops mid-way rather
            // than only between folders.
            if (cancelled.getAsBoolean()) return;
            if (f.isHidden()) continue;
            if (f.isDirectory()) {
                String p = f.getAbsolutePath();
                // Matched by path suffix, so any folder ending in /Android/data or /Android/obb is
                // skipped, at any depth.
                if (p.endsWith("/Android/data") || p.endsWith("/Android/obb")) continue;
                walk(f, exts, since, cancelled, found, depth + 1);
            } else if ((exts == null || matches(f.getName(), exts)) && f.lastModified() >= since) {
                found.accept(toFileBean(f));
            }
        }
    }

    /** A folder named relative to the external storage root, or by its absolute path. */
    public static File dirOf(String dir) {
        // For example, "Download" resolves under the storage root, while "/sdcard/Download" is
        // used as it stands.
        return new File(dir).isAbsolute() ? new File(dir) : new File(storageRoot(), dir);
    }

    /**
     * 在 dirs（相对外部存储根目录或绝对路径）里查找；dirs 为 null 时查整个外部存储。
     * 结果按修改时间从新到旧。
     */
    public static List<FileBean> findFiles(List<String> dirs, String[] exts) {
        return findFiles(dirs, exts, 0);
    }

    private static List<FileBean> findFiles(List<String> dirs, String[] exts, long since) {
        List<FileBean> out = new ArrayList<>();
        if (dirs == null) {
            // These searches never cancel, so they run until the whole tree is walked.
            walk(storageRoot(), exts, since, () -> false, out::add, 0);
        } else {
            for (String d : dirs) {
                walk(dirOf(d), exts, since, () -> false, out::add, 0);
            }
        }
        // Newest first; files from several dirs are merged into one order.
        Collections.sort(out, (a, b) -> Long.compare(b.getUpdataTime(), a.getUpdataTime()));
        return out;
    }

    public static List<FileBean> findDownloadFiles(List<String> dirs) {
        return findFiles(dirs, DOWNLOAD_EXTENSIONS);
    }

    public static List<FileBean> findVideoFiles(List<String> dirs) {
        return findFiles(dirs, app.storage.FileExtensions.VIDEO_EXTENSIONS);
    }

    public static List<FileBean> findAllDownloadFiles() {
        return findDownloadFiles(null);
    }

    public static List<FileBean> findAllVideoFiles() {
        return findVideoFiles(null);
    }

    /** dirs 里的所有文件（不限类型）。 */
    public static List<FileBean> findFilesInDirs(List<String> dirs) {
        return findFiles(dirs, null);
    }

    public static List<FileBean> getVideoFiles(List<String> dirs) {
        return findVideoFiles(dirs);
    }

    public static List<FileBean> getImageFiles(List<String> dirs) {
        return findFiles(dirs, app.storage.FileExtensions.IMAGE_EXTENSIONS);
    }

    public static List<FileBean> getDocumentFiles(List<String> dirs) {
        // Unlike getAllFiles and getDocumentFiles(), this list also includes html and htm.
        return findFiles(dirs, new String[]{"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "html", "htm"});
    }

    public static List<FileBean> getPptFiles(List<String> dirs) {
        return findFiles(dirs, new String[]{"ppt", "pptx"});
    }

    public static List<FileBean> getAllFiles() {
        // Despite its name, this returns only document types across the whole storage, not every
        // file.
        return getDocumentFiles(null);
    }

    public static List<FileBean> getDocumentFiles() {
        return getDocumentFiles(null);
    }

    public static List<FileBean> getDocFiles() {
        return findFiles(null, new String[]{"doc", "docx"});
    }

    public static List<FileBean> getTxtFiles() {
        return findFiles(null, new String[]{"txt"});
    }

    public static List<FileBean> getExcelFiles() {
        return findFiles(null, new String[]{"xls", "xlsx"});
    }

    public static List<FileBean> getPdfFiles() {
        return findFiles(null, new String[]{"pdf"});
    }

    public static List<FileBean> getPptFiles() {
        return getPptFiles(null);
    }

    /** 音频文件。 */
    public static List<FileBean> getAudioFiles(List<String> dirs) {
        return findFiles(dirs, app.storage.FileExtensions.AUDIO_EXTENSIONS);
    }

    /** 压缩包。 */
    public static List<FileBean> getArchiveFiles(List<String> dirs) {
        return findFiles(dirs, app.storage.FileExtensions.ARCHIVE_EXTENSIONS);
    }

    static String lower(String s) {
        // Null becomes "", so callers can compare without a null check.
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    /** Writes the video's first-frame thumbnail where FileIcons looks for it (thumb dir, md5 of the path + ".thumb"). */
    public static void generateThumbnail(String videoPath) {
        android.graphics.Bitmap bitmap = android.media.ThumbnailUtils.createVideoThumbnail(videoPath, android.provider.MediaStore.Images.Thumbnails.MINI_KIND);
        // ThumbnailUtils returns null for an unreadable video; then no thumbnail file is written.
        if (bitmap == null) {
            return;
        }
        // The thumbnail's file name is the MD5 of the video path, so the same video always maps to
        // the same file.
        String thumbPath = StoragePaths.getThumbDir() + com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(videoPath) + ".thumb";
        com.blankj.utilcode.util.ImageUtils.save(bitmap, thumbPath, android.graphics.Bitmap.CompressFormat.JPEG, true);
    }

    // ----- 最近文件 -----

    /** 最近 30 天里改动过的文件（整个外部存储），从新到旧，最多 500 个。 */
    public static List<FileBean> listFileBeans() {
        // 30 days in milliseconds is 30 × 86,400,000 = 2,592,000,000, subtracted from now.
        long since = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
        List<FileBean> recent = findFiles(null, null, since);
        // subList is only a view of the full list, so the first 500 are copied into a list of
        // their own.
        return recent.size() > 500 ? new ArrayList<>(recent.subList(0, 500)) : recent;
    }

    /** 最近文件按天分组（组名为日期 yyyy-MM-dd）。 */
    public static List<bean.ZipEntryBean> listEntryBeans() {
        List<bean.ZipEntryBean> groups = new ArrayList<>();
        String day = null;
        List<FileBean> files = null;
        for (FileBean bean : listFileBeans()) {
            String d = DateFormatter.formatDate(bean.getUpdataTime());
            // Files come newest first, so equal days are adjacent and each day opens exactly one
            // group. The groups are ordered newest day first.
            if (!d.equals(day)) {
                day = d;
                files = new ArrayList<>();
                groups.add(new bean.ZipEntryBean(d, files));
            }
            // files is never null here, because the first bean always differs from the initial
            // null day and creates a group.
            files.add(bean);
        }
        return groups;
    }

    /** 外部存储里的全部压缩包（压缩包列表用），按修改时间从新到旧。 */
    public static List<FileBean> getFileBeans() {
        return findFiles(null, app.storage.FileExtensions.ARCHIVE_EXTENSIONS);
    }

    /** 一个文件夹里的条目（不含隐藏项），文件夹在前、各按名称。 */
    public static List<FileBean> listFileBeans(String dir) {
        List<FileBean> list = getFileBeans(dir);
        Collections.sort(list, (a, b) -> {
            boolean da = "directory".equals(a.getFileType()), db = "directory".equals(b.getFileType());
            // Folders sort before files; within each kind, names are compared case-insensitively.
            if (da != db) return da ? -1 : 1;
            return a.getName().compareToIgnoreCase(b.getName());
        });
        return list;
    }

    /** 一个文件夹里的条目（不含隐藏项）：newestFirst 时按修改时间从新到旧（列表首行标"最新"），否则同 listFileBeans(dir)。 */
    public static List<FileBean> listFileBeans(String dir, boolean newestFirst) {
        if (!newestFirst) return listFileBeans(dir);
        List<FileBean> list = getFileBeans(dir);
        // Newest first by modification time, with no folders-first rule.
        Collections.sort(list, (a, b) -> Long.compare(b.getUpdataTime(), a.getUpdataTime()));
        return list;
    }
}
