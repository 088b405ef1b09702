/*
 * Copies a file or a byte array into a target folder without overwriting anything already there.
 * Both copyOut and writeOut first pick a free name with freeName, then stream the data through one
 * buffered write loop that removes the partial file on failure. mediaScan is a separate call that
 * announces a written file to the media scanner.
 */
package cn.misatix.data.recover.core.recover.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Recovery is a copy out: the file goes to a folder of shared storage under a name not yet taken
 * there ("a.jpg", then "a(1).jpg"...), and the media scanner is told about it.
 */
public class RecoverFiles {

    public static File copyOut(File src, File dir) throws IOException {
        File target = freeName(dir, src.getName());
        try (InputStream in = new FileInputStream(src)) {
            write(in, target);
        }
        return target;
    }

    public static File writeOut(byte[] data, File dir, String name) throws IOException {
        File target = freeName(dir, name);
        try (InputStream in = new java.io.ByteArrayInputStream(data)) {
            write(in, target);
        }
        return target;
    }

    public static File freeName(File dir, String name) throws IOException {
        // Creates the folder with any missing parents. If it neither exists nor can be made, an
        // IOException stops the copy before any file is written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        int dot = name.lastIndexOf('.');
        // A dot at index 0 counts as no extension, so ".nomedia" becomes ".nomedia(1)". "a.jpg"
        // splits into "a" and ".jpg".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File target = new File(dir, name);
        // Counts up from 1 until a name is free: with a.jpg and a(1).jpg taken, the result is
        // a(2).jpg. The name is only chosen here; the file itself is created later by write.
        for (int i = 1; target.exists(); i++) {
            target = new File(dir, base + "(" + i + ")" + ext);
        }
        return target;
    }

    public static void mediaScan(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    private static void write(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            // read returns -1 at the end of the stream. The 64 KB buffer bounds the memory used
            // per copy.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // Deletes the partly written target before rethrowing, so a failed copy leaves no
            // truncated file. A read error from the source also lands here, because reading
            // happens inside this try.
            target.delete();
            throw e;
        }
    }
}
