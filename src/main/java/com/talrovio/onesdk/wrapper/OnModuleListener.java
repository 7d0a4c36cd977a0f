package com.talrovio.onesdk.wrapper;

/**
 * Callback from a module to the ModuleManager, relayed to the game's OnOneSDKListener.
 */
public interface OnModuleListener {
    /**
     * @param moduleName module that reports
     * @param funcName   function or callback name
     * @param resultJson JSON text with code/msg/data
     */
    void onModule(String moduleName, String funcName, String resultJson);
}
