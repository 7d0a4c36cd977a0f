// Replacement for the maker's framework (a small working stand-in): JSON array over fastjson's JSONArray.
package com.talrovio.android.framework.json;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of JSON values; toString() gives JSON text.
 */
public class JSONArray extends com.alibaba.fastjson.JSONArray {

    public JSONArray() {
        super(new ArrayList<Object>());
    }

    /**
     * Wraps the given list without copying it (used for parse results).
     */
    public JSONArray(List<Object> list) {
        super(list);
    }
}
