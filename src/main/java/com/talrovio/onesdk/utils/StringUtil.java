/*
 * Converts map values to text and tests them for emptiness, treating null, JSON null and blank
 * strings alike and writing floating numbers without trailing zeros.
 */
package com.talrovio.onesdk.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Map;

/**
 * String helpers for values taken from the game's maps.
 */
public class StringUtil {

    /**
     * Text of a map value: null (and org.json's NULL) gives "", numbers give plain decimal text
     * (600.0 gives "600"), everything else its trimmed toString.
     */
    public static String toString(Object value) {
        // The reference check catches the JSON null marker that a parsed map can hold in place of
        // a value.
        if (value == null || value == org.json.JSONObject.NULL) {
            return "";
        }
        if (value instanceof Double || value instanceof Float || value instanceof BigDecimal) {
            try {
                // Worked example: Double 1.0E10 becomes BigDecimal("1.0E10"), then "1E+10" after
                // stripping zeros, then "10000000000". In the same way, 1.50 gives "1.5".
                return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
            } catch (NumberFormatException e) {
                // NaN or Infinity: fall through to the plain text
            }
        }
        // Integers and longs come straight here: 600 gives "600".
        return value.toString().trim();
    }

    /**
     * True when the map is null, or the key is missing, null or empty.
     */
    public static boolean checkIsEmpty(Map<String, Object> map, String key) {
        if (map == null) {
            return true;
        }
        // Because the value is trimmed, "  " counts as empty.
        return TextUtils.isEmpty(toString(map.get(key)));
    }
}
