package com.talrovio.onesdk.openapi;

/**
 * The single exit from the SDK to the game: every module result arrives here.
 */
public interface OnOneSDKListener {
    /**
     * @param moduleName module that reports, e.g. "platform_sdk"
     * @param funcName   function or callback name
     * @param result     JSON text with code/msg/data
     */
    void onOneSDK(String moduleName, String funcName, String result);
}
