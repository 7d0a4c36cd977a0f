// Replacement for the maker's framework (a small working stand-in): unchecked JSON error.
package com.talrovio.android.framework.json;

/**
 * Unchecked, so JSONObject.put needs no try/catch.
 */
public class JSONException extends RuntimeException {
}
