/*
 * The whole file is held as bytes and as an ISO-8859-1 string. That charset maps each byte to one
 * char, so string indices are byte offsets and getBytes restores the exact bytes. compress scans
 * every "N G obj ... endobj" into a TreeMap keyed by object number and expands object streams into
 * it. It passes each entry to recompressImage, and write emits the map with a fresh classic xref
 * table and trailer. Both text and data are threaded through the helpers so that an indirect
 * /Length can be resolved anywhere in the file.
 */
package cn.misatix.imagetotext.module_pic_compress.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Makes a PDF smaller by re-encoding its JPEG images at a lower quality. The file is read object
 * by object (objects packed in object streams are unpacked), the images that come out smaller
 * replace the old ones, and the objects are written again with a new cross-reference table.
 * An encrypted PDF is copied unchanged.
 */
public final class PdfCompressor {

    /**
     * Group 1 is the object number; the generation in group 2 is not used, since every object is
     * written back as generation 0.
     */
    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+(\\d+)\\s+obj\\b");
    /**
     * This matches a direct "/Length 1234" or an indirect "/Length 8 0 R", where groups 2 and 3
     * are present only in the indirect form.
     */
    private static final Pattern LENGTH = Pattern.compile("/Length\\s+(\\d+)(\\s+(\\d+)\\s+R)?");

    private PdfCompressor() {
    }

    /**
     * @param quality JPEG quality 1..100 for the images
     * @return the number of images made smaller
     */
    public static int compress(String src, String dst, int quality) throws IOException {
        byte[] data = readAll(new File(src));
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("不是PDF文件");
        }
        // A TreeMap, because write needs the highest key and ascending object order.
        Map<Integer, byte[]> objects = new TreeMap<>();
        String trailer = findTrailer(text);
        // When no trailer dictionary is found at all, the file is copied as it stands as well.
        if (trailer == null || trailer.contains("/Encrypt")) {
            copy(data, dst);
            return 0;
        }
        // Later definitions (incremental updates) replace earlier ones.
        Matcher m = OBJ.matcher(text);
        int from = 0;
        List<Integer> objStreams = new ArrayList<>();
        Map<Integer, Integer> definedAt = new TreeMap<>();
        // Each search resumes after the previous endobj, so "obj" text inside a skipped stream's
        // data is not taken for a header.
        while (m.find(from)) {
            int num = Integer.parseInt(m.group(1));
            int bodyStart = m.end();
            int end = objectEnd(text, data, bodyStart);
            if (end < 0) {
                // An object whose end cannot be found ends the scan; only the objects found before
                // it are kept.
                break;
            }
            String body = text.substring(bodyStart, end).trim();
            from = end;
            if (body.contains("/Type/XRef") || body.contains("/Type /XRef")) {
                // Old cross-reference streams are dropped, since write builds a new table.
                continue;
            }
            if (body.contains("/Type/ObjStm") || body.contains("/Type /ObjStm")) {
                objStreams.add(num);
            }
            // The header position is recorded so that object stream members can be weighed against
            // plain definitions later.
            definedAt.put(num, m.start());
            objects.put(num, body.getBytes(StandardCharsets.ISO_8859_1));
        }
        // The stream object itself is removed. A packed member wins only when no plain definition
        // exists or that definition comes before the stream. For example, object 7 defined plainly
        // at offset 500 loses to a stream at offset 9000, but one defined plainly at offset 12000
        // is kept.
        for (Integer num : objStreams) {
            byte[] body = objects.remove(num);
            if (body == null) {
                continue;
            }
            int streamAt = definedAt.get(num);
            Map<Integer, byte[]> packed = new TreeMap<>();
            unpackObjectStream(new String(body, StandardCharsets.ISO_8859_1), packed, text, data);
            for (Map.Entry<Integer, byte[]> p : packed.entrySet()) {
                Integer at = definedAt.get(p.getKey());
                if (at == null || at < streamAt) {
                    objects.put(p.getKey(), p.getValue());
                    definedAt.put(p.getKey(), streamAt);
                }
            }
        }
        int changed = 0;
        for (Map.Entry<Integer, byte[]> entry : objects.entrySet()) {
            byte[] smaller = recompressImage(entry.getValue(), quality, text, data);
            if (smaller != null) {
                entry.setValue(smaller);
                changed++;
            }
        }
        write(objects, trailer, dst);
        return changed;
    }

    private static String findTrailer(String text) {
        // The search walks back from the last "trailer", taking the first dictionary holding
        // /Root, so the newest trailer of an incrementally updated file wins.
        int t = text.lastIndexOf("trailer");
        while (t >= 0) {
            int start = text.indexOf("<<", t);
            int end = dictEnd(text, start);
            if (start >= 0 && end > start && text.substring(start, end).contains("/Root")) {
                return text.substring(start, end);
            }
            t = text.lastIndexOf("trailer", t - 1);
        }
        // A cross-reference stream carries the trailer keys in its dictionary.
        int x = Math.max(text.lastIndexOf("/Type/XRef"), text.lastIndexOf("/Type /XRef"));
        if (x >= 0) {
            int start = text.lastIndexOf("<<", x);
            // The search steps back to earlier "<<" until the dictionary found extends past the
            // /Type/XRef key, i.e. one that encloses it.
            while (start > 0 && dictEnd(text, start) < x) {
                start = text.lastIndexOf("<<", start - 1);
            }
            int end = dictEnd(text, start);
            if (start >= 0 && end > start) {
                return text.substring(start, end);
            }
        }
        return null;
    }

    /**
     * Index just past the matching ">>" of the dictionary starting at start, or -1.
     */
    private static int dictEnd(String text, int start) {
        if (start < 0) {
            return -1;
        }
        // Depth counts "<<" and ">>" pairs, and i++ skips the second char of each. For "<< /A <<
        // /B 1 >> >>", the result is the index just after the final ">>". Single "<" and ">" of
        // hex strings are ignored.
        int depth = 0;
        for (int i = start; i < text.length() - 1; i++) {
            if (text.charAt(i) == '<' && text.charAt(i + 1) == '<') {
                depth++;
                i++;
            } else if (text.charAt(i) == '>' && text.charAt(i + 1) == '>') {
                depth--;
                i++;
                if (depth == 0) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    /**
     * Index of "endobj" of the object whose body starts at bodyStart; a stream is skipped by its
     * length so that "endobj" inside binary data is not taken for the end.
     */
    private static int objectEnd(String text, byte[] data, int bodyStart) {
        int streamAt = text.indexOf("stream", bodyStart);
        int endObj = text.indexOf("endobj", bodyStart);
        // The object has a stream only when the "stream" keyword comes before its endobj.
        if (streamAt >= 0 && (endObj < 0 || streamAt < endObj)) {
            int dataStart = streamDataStart(text, streamAt);
            int length = streamLength(text.substring(bodyStart, streamAt), text, data);
            // An unknown length makes the search for "endstream" start at the data itself.
            int search = length >= 0 ? dataStart + length : dataStart;
            int endStream = text.indexOf("endstream", search);
            if (endStream < 0) {
                return -1;
            }
            endObj = text.indexOf("endobj", endStream);
        }
        return endObj;
    }

    private static int streamDataStart(String text, int streamKeyword) {
        int i = streamKeyword + "stream".length();
        // The data starts after CRLF or LF, or right after the keyword when neither follows.
        if (i < text.length() && text.charAt(i) == '\r') {
            i++;
        }
        if (i < text.length() && text.charAt(i) == '\n') {
            i++;
        }
        return i;
    }

    /**
     * The /Length of a stream dictionary (following an indirect reference), -1 if unknown.
     */
    private static int streamLength(String dict, String text, byte[] data) {
        Matcher m = LENGTH.matcher(dict);
        if (!m.find()) {
            return -1;
        }
        if (m.group(2) == null) {
            return Integer.parseInt(m.group(1));
        }
        // An indirect length is resolved by finding "N G obj <number>" anywhere in the file,
        // taking the first match. The lookbehind stops "18 0 obj" from matching a reference to
        // object 8.
        Matcher ref = Pattern.compile("(?<![0-9])" + m.group(1) + "\\s+" + m.group(3) + "\\s+obj\\s+(\\d+)").matcher(text);
        return ref.find() ? Integer.parseInt(ref.group(1)) : -1;
    }

    /**
     * [dictionary, stream data] of a stream object body, or null for a plain object.
     */
    private static String[] splitStream(String body, String text, byte[] data) {
        int streamAt = body.indexOf("stream");
        if (streamAt < 0 || !body.trim().startsWith("<<")) {
            return null;
        }
        String dict = body.substring(0, streamAt).trim();
        int dataStart = streamDataStart(body, streamAt);
        int endStream = body.lastIndexOf("endstream");
        int length = streamLength(dict, text, data);
        // When the length is missing or runs past the body, the data is taken up to the last
        // "endstream", minus trailing CR and LF.
        if (length < 0 || dataStart + length > body.length()) {
            length = Math.max(0, endStream - dataStart);
            while (length > 0 && (body.charAt(dataStart + length - 1) == '\n' || body.charAt(dataStart + length - 1) == '\r')) {
                length--;
            }
        }
        return new String[]{dict, body.substring(dataStart, dataStart + length)};
    }

    private static void unpackObjectStream(String body, Map<Integer, byte[]> objects, String text, byte[] data) throws IOException {
        String[] parts = splitStream(body, text, data);
        if (parts == null) {
            return;
        }
        byte[] raw = parts[1].getBytes(StandardCharsets.ISO_8859_1);
        if (parts[0].contains("/FlateDecode")) {
            // Only FlateDecode is undone; any other filter leaves the raw bytes to be parsed as
            // they are.
            raw = inflate(raw);
        }
        String content = new String(raw, StandardCharsets.ISO_8859_1);
        int n = intKey(parts[0], "/N");
        int first = intKey(parts[0], "/First");
        // The header holds number-offset pairs, with offsets relative to /First, and each object
        // ends where the next begins. With header "5 0 6 40" and /First 12, object 5 spans 12..52
        // and object 6 runs from 52 to the end.
        String[] header = content.substring(0, first).trim().split("\\s+");
        for (int i = 0; i < n && 2 * i + 1 < header.length; i++) {
            int num = Integer.parseInt(header[2 * i]);
            int start = first + Integer.parseInt(header[2 * i + 1]);
            int end = 2 * i + 3 < header.length ? first + Integer.parseInt(header[2 * i + 3]) : content.length();
            // Within one stream, the first entry for a number is the one kept.
            if (!objects.containsKey(num)) {
                objects.put(num, content.substring(start, end).trim().getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    private static int intKey(String dict, String key) {
        Matcher m = Pattern.compile(Pattern.quote(key) + "\\s+(\\d+)").matcher(dict);
        // A missing key gives 0. A missing /First then yields an empty header, and nothing is
        // unpacked.
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static byte[] inflate(byte[] raw) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(raw);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // The loop stops when no output is produced and more input or a dictionary is
                // needed, as with truncated data, and returns what was inflated so far.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /**
     * The object re-encoded at quality when it is a JPEG image that comes out smaller, else null.
     */
    private static byte[] recompressImage(byte[] bodyBytes, int quality, String text, byte[] data) {
        String body = new String(bodyBytes, StandardCharsets.ISO_8859_1);
        // A cheap text test runs before the stream is split.
        if (!body.contains("/Image") || !body.contains("/DCTDecode")) {
            return null;
        }
        String[] parts = splitStream(body, text, data);
        if (parts == null) {
            return null;
        }
        String dict = parts[0];
        // Only a lone DCTDecode filter: chained filters would need decoding first.
        if (dict.contains("/FlateDecode") || dict.contains("/DecodeParms")) {
            return null;
        }
        byte[] jpeg = parts[1].getBytes(StandardCharsets.ISO_8859_1);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(1, Math.min(100, quality)), bos);
        bitmap.recycle();
        byte[] smaller = bos.toByteArray();
        // The original is kept when re-encoding does not shrink it, which is common when the
        // quality asked for is near or above the source's.
        if (smaller.length >= jpeg.length) {
            return null;
        }
        // The whole length entry, including an "8 0 R" reference, becomes a direct count of the
        // new data.
        String newDict = LENGTH.matcher(dict).replaceFirst("/Length " + smaller.length);
        // The decoder writes three colour components.
        newDict = newDict.replaceAll("/ColorSpace\\s*(/[^\\s/\\[\\]<>()]+|\\[[^\\]]*\\]|\\d+\\s+\\d+\\s+R)", "/ColorSpace /DeviceRGB");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stored body is the dictionary, stream and endstream; write adds the "N 0 obj" and
        // endobj lines.
        byte[] head = (newDict + "\nstream\n").getBytes(StandardCharsets.ISO_8859_1);
        out.write(head, 0, head.length);
        out.write(smaller, 0, smaller.length);
        byte[] tail = "\nendstream".getBytes(StandardCharsets.ISO_8859_1);
        out.write(tail, 0, tail.length);
        return out.toByteArray();
    }

    private static void write(Map<Integer, byte[]> objects, String trailer, String dst) throws IOException {
        // The size is the highest object number plus one. The cast holds because compress always
        // passes a TreeMap.
        int size = objects.isEmpty() ? 1 : ((TreeMap<Integer, byte[]>) objects).lastKey() + 1;
        long[] offsets = new long[size];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The second line is the usual comment of high-bit bytes that marks the file as binary.
        writeAscii(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        for (Map.Entry<Integer, byte[]> entry : objects.entrySet()) {
            // Each offset is taken before the "N 0 obj" line is written, which is the position an
            // xref entry must point at.
            offsets[entry.getKey()] = out.size();
            writeAscii(out, entry.getKey() + " 0 obj\n");
            out.write(entry.getValue(), 0, entry.getValue().length);
            writeAscii(out, "\nendobj\n");
        }
        long xref = out.size();
        // Every entry is exactly 20 bytes. Object 0 heads the free list, and numbers with no
        // object are marked free.
        StringBuilder table = new StringBuilder("xref\n0 " + size + "\n0000000000 65535 f \n");
        for (int i = 1; i < size; i++) {
            if (objects.containsKey(i)) {
                table.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", offsets[i]));
            } else {
                table.append("0000000000 65535 f \n");
            }
        }
        writeAscii(out, table.toString());
        // Of the old trailer, only /Root, /Info and /ID are carried over; /Size is recomputed.
        StringBuilder t = new StringBuilder("trailer\n<< /Size " + size);
        appendKey(t, trailer, "/Root");
        appendKey(t, trailer, "/Info");
        Matcher id = Pattern.compile("/ID\\s*\\[[^\\]]*\\]").matcher(trailer);
        if (id.find()) {
            t.append(' ').append(id.group());
        }
        // startxref holds the byte offset of the "xref" keyword.
        t.append(" >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        writeAscii(out, t.toString());
        copy(out.toByteArray(), dst);
    }

    private static void appendKey(StringBuilder t, String trailer, String key) {
        // Only an indirect reference value is matched, so a direct dictionary under the key is not
        // copied.
        Matcher m = Pattern.compile(Pattern.quote(key) + "\\s+(\\d+\\s+\\d+\\s+R)").matcher(trailer);
        if (m.find()) {
            t.append(' ').append(key).append(' ').append(m.group(1));
        }
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    private static byte[] readAll(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // The whole file is read into memory at once.
            byte[] data = new byte[(int) raf.length()];
            raf.readFully(data);
            return data;
        }
    }

    private static void copy(byte[] data, String dst) throws IOException {
        File out = new File(dst);
        if (out.getParentFile() != null) {
            // The result of mkdirs is not checked; a directory that cannot be made shows up as an
            // exception when the stream opens.
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(data);
        }
    }
}
