/*
 * Holds the anti-addiction app id, secret and host as static fields. They stay empty until load
 * copies them from ConfigHandler, and a missing key yields an empty string.
 */
package com.talrovio.onesdk.platform.internal;

import com.talrovio.onesdk.config.ConfigHandler;

/**
 * Anti-addiction server settings, read from the config file keys aas_app_id, aas_app_secret and
 * aas_host when the platform module attaches.
 */
public class PlatformConst {

    public static String AAS_APPID = "";
    public static String AAS_APPSECRET = "";
    public static String AAS_DOMAIN = "";

    /**
     * Overwrites all three fields on every call.
     */
    public static void load() {
        ConfigHandler config = ConfigHandler.getInstance();
        AAS_APPID = config.getConfigInfo("aas_app_id", "");
        AAS_APPSECRET = config.getConfigInfo("aas_app_secret", "");
        AAS_DOMAIN = config.getConfigInfo("aas_host", "");
    }
}
