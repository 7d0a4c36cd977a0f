// Replacement for the maker's framework (a small working stand-in): signing and Base64 of text.
package com.talrovio.android.framework.crypt;

import android.util.Base64;

import com.talrovio.android.framework.common.util.LogUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Null or bad input gives null; nothing here throws.
 */
public class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * HMAC-SHA256 of src (UTF-8) with key, as lowercase hex.
     */
    public static String SHA256(String src, String key) {
        if (src == null || key == null || key.isEmpty()) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(src.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e("SHA256 failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Base64 (no line breaks) of the UTF-8 bytes.
     */
    public static String toBase64fromString(String src) {
        if (src == null) {
            return null;
        }
        return Base64.encodeToString(src.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Decodes Base64 to UTF-8 text.
     */
    public static String deBase64fromString(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.w("deBase64fromString failed: " + e.getMessage());
            return null;
        }
    }
}
