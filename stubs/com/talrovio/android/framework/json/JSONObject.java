// Replacement for the maker's framework (a small working stand-in): JSON object over fastjson's JSONObject.
package com.talrovio.android.framework.json;

import java.util.HashMap;
import java.util.Map;

/**
 * A map of JSON values. toString() and toJSONString() give JSON text; getString of a nested
 * object or a number gives its JSON text.
 */
public class JSONObject extends com.alibaba.fastjson.JSONObject {

    public JSONObject() {
        super(new HashMap<String, Object>());
    }

    /**
     * Wraps the given map without copying it (used for parse results).
     */
    public JSONObject(Map<String, Object> map) {
        super(map);
    }

    /**
     * An array value, a list or JSON array text comes back as a framework JSONArray.
     */
    @Override
    public JSONArray getJSONArray(String key) {
        com.alibaba.fastjson.JSONArray array = super.getJSONArray(key);
        if (array == null || array instanceof JSONArray) {
            return (JSONArray) array;
        }
        return new JSONArray(array);
    }
}
