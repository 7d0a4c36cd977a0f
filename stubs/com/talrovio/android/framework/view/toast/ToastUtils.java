// Replacement for the maker's framework (a small working stand-in): toast on the app context.
package com.talrovio.android.framework.view.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talrovio.android.framework.os;

public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * A short toast on os.context(), shown on the main thread; nothing without a context.
     */
    public static void show(final String msg) {
        final Context context = os.context();
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
