/*
 * Maps picture formats to their file extensions and identifies a format either from a file name's
 * extension or from the magic bytes at the start of picture data. fromFile reads the leading bytes
 * at an offset inside a file and hands them to fromHeader, so pictures embedded in larger files
 * can be typed. Anything not recognised, including read errors, becomes UNKNOWN rather than an
 * exception.
 */
package cn.misatix.data.recover.core.recover.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture formats, known from a file name or from the first bytes of the picture.
 */
public enum ImageSuffix {
    /**
     * UNKNOWN carries an empty suffix and is skipped by fromName, so an empty extension never
     * matches it.
     */
    JPG("jpg"), PNG("png"), GIF("gif"), BMP("bmp"), WEBP("webp"), UNKNOWN("");

    private final String suffix;

    ImageSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    public static ImageSuffix fromName(String name) {
        if (name == null) {
            return UNKNOWN;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return UNKNOWN;
        }
        // Case-insensitive and taken from the last dot. For example, "Photo.JPEG" gives "jpeg",
        // which maps to JPG, and "a.tar.png" gives PNG.
        String ext = name.substring(dot + 1).toLowerCase();
        if (ext.equals("jpeg")) {
            return JPG;
        }
        for (ImageSuffix s : values()) {
            if (s != UNKNOWN && s.suffix.equals(ext)) {
                return s;
            }
        }
        return UNKNOWN;
    }

    /** The format from the picture's leading bytes (magic numbers). */
    public static ImageSuffix fromHeader(byte[] h) {
        // Four bytes are the minimum any check below needs. WEBP additionally needs twelve.
        if (h == null || h.length < 4) {
            return UNKNOWN;
        }
        // Java bytes are signed, so values above 0x7F are masked with 0xff before comparing.
        if ((h[0] & 0xff) == 0xFF && (h[1] & 0xff) == 0xD8) {
            return JPG;
        }
        if ((h[0] & 0xff) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') {
            return PNG;
        }
        if (h[0] == 'G' && h[1] == 'I' && h[2] == 'F') {
            return GIF;
        }
        if (h[0] == 'B' && h[1] == 'M') {
            return BMP;
        }
        // RIFF is a container for other formats as well, so WEBP is returned only when bytes 8 to
        // 11 also match.
        if (h.length >= 12 && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
                && h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P') {
            return WEBP;
        }
        return UNKNOWN;
    }

    /** Reads 12 bytes at the given offset of a file and names their format. */
    public static ImageSuffix fromFile(File file, long offset) {
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(file)) {
            long skipped = 0;
            // skip may skip fewer bytes than asked, so it loops. A return of 0 or less ends with
            // UNKNOWN instead of looping forever.
            while (skipped < offset) {
                long n = in.skip(offset - skipped);
                if (n <= 0) {
                    return UNKNOWN;
                }
                skipped += n;
            }
            int read = in.read(head);
            // A read of 4 to 11 bytes still goes on to fromHeader. There the unread tail stays
            // zero, so it cannot match WEBP.
            if (read < 4) {
                return UNKNOWN;
            }
        } catch (IOException e) {
            return UNKNOWN;
        }
        return fromHeader(head);
    }
}
