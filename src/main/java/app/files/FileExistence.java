/*
 * Checks whether paths exist, copies or moves a file or folder into a target folder under its own
 * name, and totals the size or file count of path lists. Moving tries a rename first and falls
 * back to the recursive copy followed by deleting the source. Sizes and counts descend folders
 * recursively, treating a folder that can't be listed as empty.
 */
package app.files;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 文件是否存在、复制/移动文件或文件夹、大小合计。
 */
public class FileExistence {

    public static boolean exists(String path) {
        // A null path counts as absent rather than throwing.
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    /** 把 src（文件或文件夹）复制到文件夹 targetDir 里，同名覆盖。 */
    public static boolean copyDir(String src, String targetDir) {
        File from = new File(src);
        File to = new File(targetDir, from.getName());
        // Copying onto itself would open the same file for reading and writing, so an identical
        // path returns success with nothing done.
        if (to.getAbsolutePath().equals(from.getAbsolutePath())) return true;
        return copy(from, to);
    }

    public static boolean copyDirectory(String src, String targetDir) {
        return copyDir(src, targetDir);
    }

    /** 把 src（文件或文件夹）移到文件夹 targetDir 里。 */
    public static boolean moveDir(String src, String targetDir) {
        File from = new File(src);
        File to = new File(targetDir, from.getName());
        if (to.getAbsolutePath().equals(from.getAbsolutePath())) return true;
        // An existing entry of the same name is handed to deleteFile first, so the moved entry
        // takes its place.
        if (to.exists()) FileBeanUtils.deleteFile(to.getAbsolutePath());
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        if (from.renameTo(to)) return true;
        // renameTo fails across file systems, so the fallback copies and, because of the
        // short-circuit &&, deletes the source only when the whole copy succeeded.
        return copy(from, to) && FileBeanUtils.deleteFile(from.getAbsolutePath());
    }

    public static boolean moveDirectory(String src, String targetDir) {
        return moveDir(src, targetDir);
    }

    static boolean copy(File from, File to) {
        if (from.isDirectory()) {
            // Refuses a target inside the source, which would otherwise keep copying its own
            // growing copy; the appended separator keeps /a from matching /ab, while /a/b is
            // caught.
            if (to.getAbsolutePath().startsWith(from.getAbsolutePath() + File.separator)) return false;
            if (!to.exists() && !to.mkdirs()) return false;
            File[] children = from.listFiles();
            if (children != null) {
                for (File c : children) {
                    // The first failing child aborts the copy, leaving whatever was already
                    // written.
                    if (!copy(c, new File(to, c.getName()))) return false;
                }
            }
            return true;
        }
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            to.setLastModified(from.lastModified());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static long length(File f) {
        if (f.isDirectory()) {
            long sum = 0;
            File[] children = f.listFiles();
            if (children != null) for (File c : children) sum += length(c);
            return sum;
        }
        return f.length();
    }

    public static long getTotalSize(List<String> paths) {
        long sum = 0;
        if (paths != null) for (String p : paths) sum += length(new File(p));
        return sum;
    }

    public static long getTotalLength(List<String> paths) {
        return getTotalSize(paths);
    }

    public static int getFileCount(List<String> paths) {
        int count = 0;
        if (paths != null) for (String p : paths) count += count(new File(p));
        return count;
    }

    private static int count(File f) {
        // Anything that isn't a folder counts as one, even a path that doesn't exist; an empty
        // folder adds nothing.
        if (!f.isDirectory()) return 1;
        int n = 0;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) n += count(c);
        return n;
    }

    /** file: 与 content: (MediaStore) 地址转成文件路径；取不到返回 null。 */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // Other schemes ask the content resolver for the DATA column; no row, no such column or
        // any exception yields null.
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int i = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (i >= 0) return c.getString(i);
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
