// Settings and records of the channel SDK stand-in (com.quicksdk): not part of the channel's API.
// Tests set what the "channel" answers here and read back what the game sent it.
package com.quicksdk;

import android.os.Handler;
import android.os.Looper;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class StandIn {

    //region settings (what the channel answers)

    /** The signed-in user that login and switchAccount report. */
    public static volatile String uid = "qk_uid_1";
    public static volatile String token = "qk_token_1";
    /** true: the channel shows its own exit dialog (Sdk.exit answers); false: the game asks. */
    public static volatile boolean showExitDialog = true;
    /** What the player answers in the channel's exit dialog: true exit (onSuccess), false onFailed. */
    public static volatile boolean exitConfirmed = true;
    /** Extend.getChannelType(). */
    public static volatile int channelType = 1;
    /** Extend.isFunctionSupported ids (103 float window, 109 forum). */
    public static final Set<Integer> supportedFunctions = new CopyOnWriteArraySet<>();
    /** Billing: a payment is unpaid (onFailed) unless a test's own call sets this to true. */
    public static volatile boolean payAllowed = false;

    //endregion

    //region records (what the game sent)

    /** Every call in order, e.g. "init", "login", "onResume", "setGameRoleInfo", "callFunction 109". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    public static final List<GameRoleInfo> roleInfos = new CopyOnWriteArrayList<>();
    /** The isCreateRole flag of each setGameRoleInfo, in the same order as roleInfos. */
    public static final List<Boolean> roleIsCreate = new CopyOnWriteArrayList<>();
    public static volatile OrderInfo lastOrder;

    //endregion

    static {
        reset();
    }

    private StandIn() {
    }

    /** Back to the default settings, records cleared. Registered notifiers stay. */
    public static void reset() {
        uid = "qk_uid_1";
        token = "qk_token_1";
        showExitDialog = true;
        exitConfirmed = true;
        channelType = 1;
        supportedFunctions.clear();
        supportedFunctions.add(103);
        supportedFunctions.add(109);
        payAllowed = false;
        calls.clear();
        roleInfos.clear();
        roleIsCreate.clear();
        lastOrder = null;
    }

    /**
     * The player switches account inside the channel's UI: the registered SwitchAccountNotifier
     * gets the user of the current uid/token settings.
     */
    public static void switchAccount() {
        calls.add("switchAccount");
        final SwitchAccountNotifier notifier = QuickSDK.getInstance().getSwitchAccountNotifier();
        if (notifier == null) {
            return;
        }
        final UserInfo user = new UserInfo(uid, token);
        post(new Runnable() {
            @Override
            public void run() {
                notifier.onSuccess(user);
            }
        });
    }

    /** Channel callbacks arrive on the main thread. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
