// Replacement for the maker's framework (a small working stand-in): resource ids looked up by name.
package com.talrovio.android.framework.common.util;

import android.content.Context;

import com.talrovio.android.framework.os;

/**
 * getIdentifier in the app package; 0 when the name is unknown.
 */
public class ResourceIdUtil {

    private ResourceIdUtil() {
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        Context ctx = context != null ? context : os.context();
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
