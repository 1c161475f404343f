package mobi.calnotro.cleaner.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digests for the signed API headers: md5 of the body (Ass-contentmd5) and the signature of the
 * sorted header string (Ass-signature, SHA-256). Both are lower-case hex; null input gives "".
 */
public class DigestUtil {

    public static String md5(String text) {
        return hex("MD5", text);
    }

    public static String sign(String text) {
        return hex("SHA-256", text);
    }

    private static String hex(String algorithm, String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
