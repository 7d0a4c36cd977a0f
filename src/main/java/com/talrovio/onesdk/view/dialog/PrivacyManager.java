/*
 * Chooses which privacy flow to run by comparing the policy version the user last agreed to, read
 * from SharedPreferences, with the version from the server config. It then calls exactly one
 * method of the listener.
 */
package com.talrovio.onesdk.view.dialog;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.onesdk.openapi.OneSDKHandler;

/**
 * Picks the privacy branch from the stored agreed version ("ONESDK_EXPIRED"/"pp_v", 0 = never
 * agreed) and the server's version from the config request.
 */
public class PrivacyManager {

    public static final String SP_NAME = "ONESDK_EXPIRED";
    public static final String KEY_PP_VERSION = "pp_v";

    public static void showPrivacy(SwitchPrivacyListener listener) {
        // 0 is both the default and the value meaning the user never agreed.
        int agreed = SPUtils.getInstance(SP_NAME).getInt(KEY_PP_VERSION, 0);
        int server = OneSDKHandler.getInstance().getPpVersion();
        LogUtils.d("showPrivacy agreed pp_v: " + agreed + ", server pp_v: " + server);
        // Worked cases: agreed 0 gives default. Agreed 3 with server 4 gives update. Agreed 3 with
        // server 3, or with server 0 when there is no config, gives agree.
        if (agreed <= 0) {
            listener.defaultPrivacy();
        } else if (server > agreed) {
            // The new version is passed along so the caller can store it once the user agrees.
            listener.updatePrivacy(OneSDKHandler.getInstance().getmPpUpgradeH5(), server);
        } else {
            listener.agreePrivacy();
        }
    }
}
