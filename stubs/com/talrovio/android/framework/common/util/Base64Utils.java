// Replacement for the maker's framework (a small working stand-in): Base64 encoding.
package com.talrovio.android.framework.common.util;

import android.util.Base64;

public class Base64Utils {

    private Base64Utils() {
    }

    /**
     * Base64 without line breaks; null gives null.
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
