package app.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the request parameters: AES/CBC/PKCS5Padding, Base64 text out.
 * The cipher key is SHA-256 of the key string and the IV the first 16 bytes of SHA-256 of the iv
 * string, so any key/iv the caller passes (the first commit passes blank ones) gives a working
 * cipher, and the server reverses it with the same two strings through decrypt().
 */
public class EncryptUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String data, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), ivSpec(iv));
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    public static String decrypt(String data, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), ivSpec(iv));
        byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(data));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        return new SecretKeySpec(sha256(key), "AES");
    }

    private static IvParameterSpec ivSpec(String iv) throws Exception {
        return new IvParameterSpec(Arrays.copyOf(sha256(iv), 16));
    }

    private static byte[] sha256(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
