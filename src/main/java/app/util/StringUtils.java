/*
 * Static helpers for strings used around the app: null-tolerant equality and emptiness tests,
 * splitting file paths into name, base name and extension, size formatting, case and full-width
 * conversion, and fitting a file name into a TextView. isEmpty, length and getFileExtension are
 * reused by other methods here, so changing their null or empty handling changes those callers
 * too. Two helpers touch Android UI, one showing a Toast and one setting TextView text.
 */
package app.util;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;

import java.text.DecimalFormat;

@SuppressWarnings("WeakerAccess")
public class StringUtils {

    /**
     * Each entry is a single character. isRegexSpecialChar compares whole strings, so only a
     * one-character string equal to an entry matches.
     */
    public static final String[] REGEX_SPECIAL_CHARS = new String[]{
            "$", "(", ")", "*", "+", ".", "[", "]", "?", "/", "^", "{", "}", "\\"
    };

    /**
     * Compare to JDK CharSequence.contentEquals()
     */
    public static boolean contentEquals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        int n = cs1.length();
        if (n != cs2.length()) {
            return false;
        }

        // Two Strings use String.equals. Any other pair, such as a StringBuilder against a String,
        // is compared char by char after the lengths were found equal.
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        for (int i = 0; i < n; i++) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compare Two String equals, but ignore case.
     */
    public static boolean equalsIgnoreCase(String a, String aIgnoreCase) {
        if (a == aIgnoreCase) {
            return true;
        }

        // Unequal lengths return false before regionMatches is asked to ignore case over the full
        // length. A single null argument also falls through to false.
        if (a != null && aIgnoreCase != null && a.length() == aIgnoreCase.length()) {
            return a.regionMatches(true, 0, aIgnoreCase, 0, aIgnoreCase.length());
        }
        return false;
    }

    /**
     * Get file name
     */
    public static String getFileName(String filePath) {
        String fileName = "";
        if (isEmpty(filePath))
            return fileName;
        // With no slash, lastIndexOf gives -1 and substring(0) returns the whole path. "a/b/c.txt"
        // gives "c.txt", and a trailing slash gives an empty name.
        int lastSlashIndex = filePath.lastIndexOf("/");
        fileName = filePath.substring(lastSlashIndex + 1);
        return fileName;
    }

    /**
     * Remove extension of file
     */
    public static String removeExtension(String filename) {

        if ((filename != null) && (filename.length() > 0)) {
            // The last dot wins, so "a.tar.gz" becomes "a.tar". A leading dot, as in ".rc", leaves
            // an empty string, and a name without a dot comes back unchanged.
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * Get BaseName of file
     * （ as : 1.txt  -->  1  ）
     */
    public static String getBaseName(String filePath) {
        String baseName = "";
        if (isEmpty(filePath))
            return baseName;
        // The dot is searched in the whole path, not just the file name, so directories stay in
        // the result and "dir.v2/file" yields "dir".
        int lastSlashIndex = filePath.lastIndexOf(".");
        baseName = lastSlashIndex == -1 ? filePath : filePath.substring(0, lastSlashIndex);
        return baseName;
    }

    /**
     * Format file size
     */
    public static String formatFileSize(int fileSize) {
        String sizeStr = "";
        // The pattern "#.00" always prints two decimals: 1536 bytes is 1.5 and prints "1.50KB",
        // and 5242880 bytes prints "5.00MB".
        DecimalFormat df = new DecimalFormat("#.00");
        // Thresholds are powers of 1024. The int parameter keeps input below 2^31, so the largest
        // result is about "2048.00MB".
        if (fileSize < 1024) {
            sizeStr = fileSize + "B";
        } else if (fileSize < 1024 * 1024) {
            double size = (double) fileSize / 1024;
            sizeStr = df.format(size) + "KB";
        } else {
            double size = (double) fileSize / (1024 * 1024);
            sizeStr = df.format(size) + "MB";
        }
        return sizeStr;
    }

    /**
     * Get Extension of file
     */
    public static String getFileExtension(String filePath) {
        String fileExtension = "";
        if (isEmpty(filePath))
            return fileExtension;
        // Without a dot, lastIndexOf returns -1 and the whole path becomes the candidate. The bare
        // name "Makefile" is then rejected by the length test, but "README" comes back as its own
        // extension.
        int lastSlashIndex = filePath.lastIndexOf(".");
        fileExtension = filePath.substring(lastSlashIndex + 1);

        // More than six characters after the last dot count as no extension. "a.tar.gz" gives
        // "gz".
        if (fileExtension.length() > 6)
            return "";

        return fileExtension;
    }

    public static boolean isEmpty(CharSequence cs) {
        return length(cs) == 0;
    }

    /**
     * Unlike isEmpty, a string of only whitespace (characters up to U+0020, which trim removes)
     * counts as blank.
     */
    public static boolean isBlank(String cs) {
        return cs == null || cs.trim().length() == 0;
    }

    // If it is special character of REGEX，request escape
    public static boolean isRegexSpecialChar(String s) {
        // s must not be null, since it is the receiver of equals.
        for (int i = 0; i < REGEX_SPECIAL_CHARS.length; i++) {
            if (s.equals(REGEX_SPECIAL_CHARS[i]))
                return true;
        }
        return false;
    }

    public static int length(CharSequence cs) {
        return cs == null ? 0 : cs.length();
    }

    /**
     * 避免print null
     *
     * @return str 为 null 时返回 ""
     */
    public static String nullToEmpty(String str) {
        return (str == null) ? "" : str;
    }

    /**
     * Valid [a-zA-Z]
     */
    public static String capitalize(String str) {
        // Subtracting 32 maps ASCII a-z to A-Z, e.g. 'f' (102) to 'F' (70). The rest of the string
        // is appended unchanged.
        if (!isEmpty(str) && Character.isLowerCase(str.charAt(0))) {
            char chars[] = str.toCharArray();
            chars[0] -= 32;
            return String.valueOf(chars[0]) + str.substring(1);
        } else
            return str;
    }

    public static String decapitalize(String str) {
        if (!isEmpty(str) && Character.isUpperCase(str.charAt(0))) {
            char chars[] = str.toCharArray();
            chars[0] += 32;
            return String.valueOf(chars[0]) + str.substring(1);
        } else
            return str;
    }

    public static String getYenSymbol() {
        return "¥";
    }

    /**
     * password must not be null. Lengths from 6 to 30 inclusive pass. Any other length shows a
     * short Toast on the given context and returns false.
     */
    public static boolean checkPasswordLength(String password, Context context) {
        int min = 6;
        int max = 30;
        if (password.length() < min || password.length() > max) {
            Toast.makeText(context, "密码长度只能是" + min + "-" + max + "位", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 倒转字符串
     * abc  -->  cba
     */
    public static String reverse(String str) {
        int len = length(str);
        if (len <= 1) return str;
        // Only the first half is swapped with its mirror. For "abcde", mid is 2, so 0 swaps with 4
        // and 1 with 3 while the middle 'c' stays.
        int mid = len >> 1;
        char[] chars = str.toCharArray();
        char c;
        for (int i = 0; i < mid; ++i) {
            c = chars[i];
            chars[i] = chars[len - i - 1];
            chars[len - i - 1] = c;
        }
        return new String(chars);
    }

    public static String toHalfWidth(final String input) {
        if (isEmpty(input)) return input;

        char c[] = input.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            // U+3000 becomes an ASCII space, and U+FF01..U+FF5E shift down by 0xFEE0 onto
            // U+0021..U+007E, e.g. U+FF21 becomes 'A' U+0041. Other characters are kept.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
                c[i] -= '\uFEE0';
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    public static String toFullWidth(final String input) {
        if (isEmpty(input)) return input;

        char c[] = input.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            // The inverse of toHalfWidth: a space becomes U+3000, and ASCII 33..126 shifts up by
            // 0xFEE0, so '!' 0x21 becomes U+FF01.
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                c[i] += 0xfee0;
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    /**
     * 使用...实现文字自动省略
     */
    public static void setEllipsizedText(String message, TextView mTvUserName) {

        // The text's pixel width under the view's Paint is compared with 69.1% of the screen
        // width, e.g. 746 px on a 1080 px screen. The TextView's own width is not consulted.
        float nameLength = mTvUserName.getPaint().measureText(message);


        int screenWidth = ScreenUtils.getScreenWidth();

        int width = (int) (screenWidth * 0.691);


        if (width >= nameLength) {
            mTvUserName.setText(message);
        } else {
            // The cut sits two characters before the last dot, so the tail keeps part of the name
            // plus the extension. "longname.txt" splits into "longna" and "me.txt", and the head
            // is then shortened before "....me.txt".
            int dotIndex = message.lastIndexOf(".");
            if (dotIndex == -1) {
                mTvUserName.setText(message);
            } else {
                int insertIndex;
                if (dotIndex > 2) {
                    insertIndex = dotIndex - 2;
                } else {
                    insertIndex = dotIndex;
                }
                String substring = message.substring(0, insertIndex);
                String extraString = message.substring(insertIndex, message.length());

                extraString = "...." + extraString;

                float extraStringLength = mTvUserName.getPaint().measureText(extraString);

                // If the four dots plus the tail are already wider than the limit, the full text
                // is set unchanged.
                if (extraStringLength > width) {
                    mTvUserName.setText(message);
                } else {
                    float subStringLength = mTvUserName.getPaint().measureText(substring);

                    // Characters are dropped from the end of the head until head and tail fit
                    // together. Since the tail alone fits, the loop stops at the latest when the
                    // head is empty and measures zero.
                    while ((width - subStringLength) < extraStringLength) {
                        substring = substring.substring(0, substring.length() - 1);
                        subStringLength = mTvUserName.getPaint().measureText(substring);
                    }
                    mTvUserName.setText(substring + extraString);
                }
            }

        }

    }

    /**
     * Returns exactly what getFileExtension returns, including its six-character limit.
     */
    public static String getExtension(String filePath) {
        return getFileExtension(filePath);
    }
}
