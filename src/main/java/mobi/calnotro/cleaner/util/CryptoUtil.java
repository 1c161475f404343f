package mobi.calnotro.cleaner.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the API bodies: AES-128/CBC/PKCS5 with the MD5 of the key string as AES key and a
 * random 16-byte IV put before the cipher text. Binary form = IV + cipher text; text form = the
 * Base64 (no wrap) of the binary form. Failures give null.
 */
public class CryptoUtil {

    public static String encrypt(String plain, String key) {
        if (plain == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts the binary form (IV + cipher text). */
    public static String decrypt(byte[] body, String key) {
        if (body == null || body.length <= 16 || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(Arrays.copyOf(body, 16)));
            return new String(cipher.doFinal(body, 16, body.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts the text form (Base64 of IV + cipher text). */
    public static String decryptString(String body, String key) {
        if (body == null) {
            return null;
        }
        try {
            return decrypt(Base64.decode(body.trim(), Base64.NO_WRAP), key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
