/*
 * Encrypts a text with AES using a fixed built-in key and returns the result as Base64. Any
 * failure is logged and yields an empty string instead of an exception.
 */
package app.util;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    private static final String TAG = "AesEncryptor";

    // 统计接口约定的密钥
    private static final byte[] KEY = "cyvenixcomic2021".getBytes(StandardCharsets.US_ASCII);

    /*
     * AES 加密，结果为 Base64 文本
     */
    public static String encryptAes(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // The text is encoded as UTF-8 first. A null text throws here and also ends in the
            // empty-string result.
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 output on a single line, with no newline characters.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return "";
        }
    }
}
