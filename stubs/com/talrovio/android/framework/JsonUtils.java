// Replacement for the maker's framework (a small working stand-in): JSON helpers handing on to fastjson.
package com.talrovio.android.framework;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONArray;
import com.talrovio.android.framework.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Parse methods return null for null, empty or invalid text and never throw.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Object text gives a framework JSONObject, array text a framework JSONArray, other values
     * their Java value.
     */
    public static Object parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return wrap(JSON.parse(text));
        } catch (Exception e) {
            LogUtils.w("JsonUtils.parse failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null unless the text is a JSON object.
     */
    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            LogUtils.w("JsonUtils.parseObject failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The type may be parameterised (e.g. RespDTO<OSConfigBean>); its generic arguments are kept.
     */
    public static <T> T parseObject(String text, Type type) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return JSON.parseObject(text, type);
        } catch (Exception e) {
            LogUtils.w("JsonUtils.parseObject failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null properties are left out; bean property names come from getters (getOrder_id gives
     * "order_id") and public fields.
     */
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    private static Object wrap(Object value) {
        if (value instanceof com.alibaba.fastjson.JSONObject) {
            return new JSONObject(((com.alibaba.fastjson.JSONObject) value).getInnerMap());
        }
        if (value instanceof com.alibaba.fastjson.JSONArray) {
            return new JSONArray((com.alibaba.fastjson.JSONArray) value);
        }
        return value;
    }
}
