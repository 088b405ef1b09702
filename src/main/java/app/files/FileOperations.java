/*
 * Moves files between Storage Access Framework documents and plain storage, and hands files to
 * other apps. Document entries are resolved through DocumentFiles.getDocumentFile and read with
 * openInputStream2, which feeds copyFile and saveToFile. copyDocumentsToLocal builds on copyFile
 * to replace document URIs in a list with local copies in the export directory. getMimeType
 * supplies the type for insertMediaUri, openFile and shareFile, and deletion goes through
 * DocumentsContract.
 */
package app.files;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import app.files.FileUtils;
import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;

import app.AppContext;

public class FileOperations {



    /**
     * Copies bytes through a 1024-byte buffer and returns true only when the read loop reaches end
     * of stream without an exception. A missing or directory source, or a directory target,
     * returns false before anything is opened. Any failure, including a null stream from
     * openInputStream2, is caught and logged and gives false. A target file already created by
     * FileOutputStream is left in place.
     */
    public static boolean copyFile(Context act, DocumentFile file, File desfile) {
        boolean b = false;
        if (file.exists() && !file.isDirectory() && !desfile.isDirectory()) {
            InputStream is = null;
            FileOutputStream os = null;
            try {
                is = openInputStream2(act, file);
                os = new FileOutputStream(desfile);
                byte[] buf = new byte[1024];
                int c;
                // read returns -1 at end of stream, which ends the loop.
                while ((c = is.read(buf)) > 0) {
                    os.write(buf, 0, c);
                }
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failing close on the input still lets
                // the output close.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return b;
    }
    // 将文档Uri复制到本地导出目录，并用本地路径替换列表中的条目
    public static void copyDocumentsToLocal(Context context, List<String> list) {
        // The list is changed in place with set, which keeps its size, so the for-each keeps
        // iterating without a structural change.
        for (String uri : list) {
            String path=uri;
            if (AlertHelper.isDocumentUri(path)) {
                String name = FileFormatUtils.getFileName(path);
                String exportDir = StoragePaths.getExportDir();
                com.blankj.utilcode.util.FileUtils.createOrExistsDir(exportDir);
                // Every entry goes into the same export directory by file name. When an earlier
                // entry already took that path, a numeric prefix keeps the copies apart.
                String outpath = exportDir + name;
                // Collisions are checked against the list only, not the disk. With two URIs both
                // named "a.pdf", the first becomes exportDir + "a.pdf". The second finds that path
                // in the list and goes to exportDir + "1_a.pdf". A file left on disk by an earlier
                // call is overwritten by FileOutputStream.
                for (int n = 1; list.contains(outpath); n++) {
                    outpath = exportDir + n + "_" + name;
                }
                DocumentFile file = DocumentFiles.getDocumentFile(context, uri);
                File desfile = new File(outpath);
                boolean b = copyFile(context, file, desfile);
                // If a copy fails, the URI stays in the list, so callers can get a mix of local
                // paths and URIs back.
                if (b) {
                    list.set(list.indexOf(uri), outpath);
                }
            }
        }
    }
    /**
     * 将文件保存到Mediastore
     * @param context 上下文
     * @param desPath 目标文件路径
     * @return 返回目标Uri，如果保存失败则为null
     */
    public static Uri insertMediaUri(Context context, String desPath) throws FileNotFoundException {
        Uri uri = MediaStore.Files.getContentUri("external");
        ContentValues contentValues = new ContentValues();
        // RELATIVE_PATH is the parent directory with the external storage root stripped. For
        // example, "/storage/emulated/0/Download/a.pdf" gives "Download/". A file directly in the
        // root gives an empty path.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, (new File(desPath).getParent() + File.separator).replace(Environment.getExternalStorageDirectory()+File.separator,""));
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, FileFormatUtils.getFileName(desPath));
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(context, desPath));
        ContentResolver resolver = context.getContentResolver();
        // Only a MediaStore row is created here and no bytes are written. Content has to be
        // written through the returned Uri afterwards.
        Uri desUri = resolver.insert(uri, contentValues);
        return desUri;
    }

    public static void deleteDocument(Context context, String path) {
        DocumentFile file = DocumentFiles.getDocumentFile(context, path);
        try {
            // Uses the application context's resolver, not the passed context. Any exception,
            // including one from an unresolved document, is logged and swallowed, so callers get
            // no signal of failure.
            DocumentsContract.deleteDocument(AppContext.getContext().getContentResolver(), file.getUri());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the document is null, missing, or cannot be opened. A non-null stream
     * belongs to the caller, who must close it.
     */
    public static InputStream openInputStream2(Context context, DocumentFile file) {
        InputStream inputStream = null;
        try {
            if (file != null && file.exists()) {
                inputStream = context.getContentResolver().openInputStream(file.getUri());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
    /**
     * 获取MimeType
     *
     * @param context 上下文
     * @param path    文件路径
     * @return mimetype
     */
    @NonNull
    public static String getMimeType(Context context, String path) {
        String mimie = "*/*";
        DocumentFile file = DocumentFiles.getDocumentFile(context, path);
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        if (fileNameMap != null) {
            try {
                // Looks up the type by the document's display name. If that throws, for example
                // when the document could not be resolved, it retries with the name cut from the
                // path and shows the exception message as a toast.
                mimie = fileNameMap.getContentTypeFor(file.getName());
            } catch (Exception e) {
                mimie = fileNameMap.getContentTypeFor(FileFormatUtils.getFileName(path));
                ToastHelper.show(AppContext.getContext(),e.getMessage());
            }
        }
        if (TextUtils.isEmpty(mimie)) {
            mimie = "*/*";
        }
        return mimie;
    }

    /**
     * 使用第三方应用打开文件
     *
     * @param context 上下文
     * @param name    文件名
     */
    public static void openFile(Context context, String name) {
        DocumentFile file = DocumentFiles.getDocumentFile(context, name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(file.getUri(), getMimeType(context, name));
        // The read grant lets the chosen app open the document Uri, which it has no permission for
        // on its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "打开文件"));
    }

    /**
     * 将sdcard目录下的某文件另存为本地文件
     *
     * @param context 上下文
     * @param name    源文件名
     * @param desPath 目标文件路径
     * @return 是否创建成功
     */
    public static boolean saveToFile(Context context, String name, String desPath) throws IOException {
        DocumentFile file = DocumentFiles.getDocumentFile(context, name);
        // Whatever stream openInputStream2 returns, including null when the source cannot be
        // opened, is handed to FileIOUtils, and its result is returned as is.
        return FileIOUtils.writeFileFromIS(desPath, openInputStream2(context, file));
    }

    /**
     * 分享单个文件
     *
     * @param context 上下文
     * @param name    要分享的文件名字
     */
    public static void shareFile(Context context, String name) {
        DocumentFile file = DocumentFiles.getDocumentFile(context, name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, file.getUri());
        intent.setType(getMimeType(context, name));//此处可发送多种文件
        // setFlags replaces all flags, so it has to come before addFlags; the other order would
        // drop the read grant.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享文件"));
    }

    // ---- deleteDocument under the names the presenters call ----

    public static void deleteWithContext(Context context, String path) {
        // Alias of deleteDocument with the same silent failure behaviour.
        deleteDocument(context, path);
    }

    public static void deleteFile(Context context, String path) {
        // Also forwards to deleteDocument; it does not touch java.io.File.
        deleteDocument(context, path);
    }
}
