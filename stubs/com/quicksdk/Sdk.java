// Stand-in for the channel SDK's init, exit and lifecycle calls (com.quicksdk.Sdk): init answers
// through the InitNotifier, exit through the ExitNotifier (StandIn.exitConfirmed), and every
// lifecycle call is recorded in StandIn.calls.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;

public class Sdk {

    private static volatile Sdk mInstance;

    private Sdk() {
    }

    public static Sdk getInstance() {
        if (mInstance == null) {
            synchronized (Sdk.class) {
                if (mInstance == null) {
                    mInstance = new Sdk();
                }
            }
        }
        return mInstance;
    }

    /** Succeeds when the product code and key are given; fails like the channel without them. */
    public void init(Activity activity, final String productCode, final String productKey) {
        StandIn.calls.add("init");
        final InitNotifier notifier = QuickSDK.getInstance().getInitNotifier();
        if (notifier == null) {
            return;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
                    notifier.onFailed("product code or product key is empty", "init");
                } else {
                    notifier.onSuccess();
                }
            }
        });
    }

    /** The player's answer to the channel's exit dialog. */
    public void exit(Activity activity) {
        StandIn.calls.add("exit");
        final ExitNotifier notifier = QuickSDK.getInstance().getExitNotifier();
        if (notifier == null) {
            return;
        }
        final boolean confirmed = StandIn.exitConfirmed;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (confirmed) {
                    notifier.onSuccess();
                } else {
                    notifier.onFailed("exit cancelled", "exit");
                }
            }
        });
    }

    /**
     * The real Sdk passes these lifecycle calls on to the channel's SDK; here each one only
     * records its name and ignores its arguments.
     */
    public void onCreate(Activity activity) {
        StandIn.calls.add("onCreate");
    }

    public void onStart(Activity activity) {
        StandIn.calls.add("onStart");
    }

    public void onRestart(Activity activity) {
        StandIn.calls.add("onRestart");
    }

    public void onResume(Activity activity) {
        StandIn.calls.add("onResume");
    }

    public void onPause(Activity activity) {
        StandIn.calls.add("onPause");
    }

    public void onStop(Activity activity) {
        StandIn.calls.add("onStop");
    }

    public void onDestroy(Activity activity) {
        StandIn.calls.add("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        StandIn.calls.add("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        StandIn.calls.add("onActivityResult");
    }
}
