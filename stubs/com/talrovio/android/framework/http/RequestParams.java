// Replacement for the maker's framework (a small working stand-in): base of request parameter classes.
package com.talrovio.android.framework.http;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A subclass carries @HttpRequest; every non-static, non-transient, non-null field it declares
 * (public or private, also in its superclasses below this one) is sent as a parameter.
 */
public class RequestParams {

    private boolean asJsonContent;

    public RequestParams() {
    }

    /**
     * For POST: send the fields as a JSON body instead of a form.
     */
    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public boolean isAsJsonContent() {
        return asJsonContent;
    }

    /**
     * Field name to value, superclass fields first.
     */
    public Map<String, Object> getFieldParams() {
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> c = getClass(); c != null && c != RequestParams.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot read " + field, e);
                }
            }
        }
        return params;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + JSON.toJSONString(getFieldParams());
    }
}
