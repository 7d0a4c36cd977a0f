/*
 * Keeps the registry of modules named in the config file and passes calls on to them.
 * attachBaseContext builds the registry from the config, appOnCreate then initialises the modules
 * listed in preInitModule, and a later init with isPreInit false initialises the rest. Each module
 * gets a wrapper listener that forwards results to whatever mModuleListener is set when the result
 * arrives, so results sent before the game sets its listener are only logged. call routes
 * cross-module requests by name, and each lifecycle method passes the event to every registered
 * module in the map's iteration order.
 */
package com.talrovio.onesdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.NotchUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.config.ConfigModule;
import com.talrovio.onesdk.utils.BcoreData;
import com.talrovio.onesdk.utils.OsClassUtils;
import com.talrovio.onesdk.utils.OsDeviceUtil;
import com.talrovio.onesdk.wrapper.OnModuleListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Module management, including module initialization management and life cycle rallying
 */
public class ModuleManager {
    /**
     * Set by init when it is given a non-null activity and by resetActivity; onResume uses it for
     * notch handling.
     */
    private Activity mActivity;

    private OnModuleListener mModuleListener;

    /**
     * The last language map set; init applies it again to each module before initialising it, so
     * modules initialised after setLanguage still get it.
     */
    private Map<String, String> mLanguageMap;

    /**
     * Modules initialised early from appOnCreate; every other configured module waits for init
     * with isPreInit false.
     */
    private ArrayList<String> preInitModule = new ArrayList<>(Arrays.asList("platform_sdk", "stat_sdk", "h5_sdk", "tool_sdk", "server_sdk"));

    /**
     * List of registered modules.
     */
    private Map<String, BaseModule> mModules = new HashMap<>();

    /**
     * Singleton pattern, use getInstance() to instantiate the module
     */
    private ModuleManager() {
    }

    /**
     * Double-checked locking; volatile lets other threads see the manager only after it is fully
     * built.
     */
    private static volatile ModuleManager mInstance = null;

    /**
     * Instantial module management, singleton mode
     */
    public static ModuleManager getInstance() {
        if (null == mInstance) {
            synchronized (ModuleManager.class) {
                if (null == mInstance) {
                    mInstance = new ModuleManager();
                }
            }
        }
        return mInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setModuleListener(OnModuleListener moduleListener) {
        mModuleListener = moduleListener;
    }

    public OnModuleListener getModuleListener() {
        return mModuleListener;
    }


    public static String getJarName() {
        return ModuleManager.class.getName();
    }

    /**
     * Each config entry gives a module name and the class to load. A class that can't be loaded is
     * skipped with a warning, and a repeated module name replaces the earlier entry. A missing or
     * empty config leaves no modules and reports an init-failure event.
     */
    public void attachBaseContext(Application app, Context base) {
        Map<String, JSONObject> configFile = ConfigModule.getInstance().initConfigFile(base);
        if (null != configFile && !configFile.isEmpty()) {
            for (JSONObject moduleJson : configFile.values()) {
                String moduleName = moduleJson.getString("module_name");
                String jarName = moduleJson.getString("jar_name");
                BaseModule module = OsClassUtils.getModule(jarName);

                if (null != module) {
                    mModules.put(moduleName, module);
                    module.attachBaseContext(app, base, moduleJson.toJSONString());
                }else{
                    LogUtils.w("module: " + moduleName + " init failed");
                }
            }
        } else {
            LogUtils.e("init config file failed, applicaton end");
            BcoreData.eventReport(3, "SDK初始化失败", 3003, "1");
        }
    }

    /**
     * Returns before init when attachBaseContext registered nothing, so no module is
     * pre-initialised.
     */
    public void appOnCreate(Context base) {
        if (mModules.size() > 0) {
            for (Map.Entry<String, BaseModule> entry : mModules.entrySet()) {
                entry.getValue().appOnCreate(base);
            }
        } else {
            LogUtils.e("module init error, may be no config application, or failed to read config file, please check!");
            return;
        }
        // Pre-init runs with a null activity and no listener, so mActivity and mModuleListener
        // keep their values.
        init(null, true, null);
    }

    /**
     * Set The Language For SDK
     *
     * @param params params from Cp to tell sdk the language
     */
    public void setLanguage(Map<String, String> params) {
        LogUtils.i(String.format("setLanguage params: %1$s  modules: %2$s", params, mModules.toString()));
        mLanguageMap = params;
        for (BaseModule module : mModules.values()) {
            module.setLanguage(params);
        }
    }

    /**
     * Module initialization,
     * all modules need to implement this method, which will call init function at the specified time.
     *
     * @param activity       Activity for the game
     * @param moduleListener Listener for callback when module initing failed or success
     */
    public void init(Activity activity, boolean isPreInit, OnModuleListener moduleListener) {

        // Null arguments keep the earlier listener and activity, but each module still receives
        // the activity argument as passed, even when it is null.
        if (moduleListener != null) {
            mModuleListener = moduleListener;
        }
        if (activity != null) {
            mActivity = activity;
        }

        // With isPreInit true only preInitModule names run, and with false only the others. For
        // example, stat_sdk is initialised in appOnCreate and skipped by the game's init, so each
        // module belongs to exactly one of the two passes.
        for (Map.Entry<String, BaseModule> entry : mModules.entrySet()) {
            // app create do not init some modules ,wait callback app
            if (isPreInit && !preInitModule.contains(entry.getKey())) {
                continue;
            }

            // after did not init other sdks
            if (!isPreInit && preInitModule.contains(entry.getKey())) {
                continue;
            }
            if (mLanguageMap != null) {
                entry.getValue().setLanguage(mLanguageMap);
            }
            // The wrapper reads mModuleListener when a result arrives, not when the module is
            // initialised, so a listener set later through setModuleListener or init still gets
            // results.
            entry.getValue().init(activity, new OnModuleListener() {
                @Override
                public void onModule(String moduleName, String funcName, String resultJson) {
                    if (null != mModuleListener) {
                        mModuleListener.onModule(moduleName, funcName, resultJson);
                    }else{
                        LogUtils.i("callback before init : " + moduleName + ", " + funcName + ", " + resultJson);
                    }
                }
            });
        }
    }

    public void resetActivity(Activity activity) {
        LogUtils.i("resetActivity");
        // A null or finishing activity is ignored, so the modules keep the previous one.
        if (activity == null || activity.isFinishing()) {
            LogUtils.w("activity is null or isFinishing: " + activity);
            return;
        }
        mActivity = activity;
        for (BaseModule module : mModules.values()) {
            module.resetActivity(activity);
        }
    }

    /**
     * The cross module call interface, and map is used as the parameter of the method.
     *
     * @param moduleName Call module name
     * @param funcName   Module function name
     * @param params     param
     * @return Returns the result, to cast the corresponding type
     */
    public Object call(String moduleName, String funcName, Map<String, Object> params) {
        // An unknown or forbidden name returns null and, when a listener is set, also sends a code
        // -1000 JSON reply through it; callers such as the stat_sdk lookups must handle null.
        BaseModule target = mModules.get(moduleName);
        if (null != target) {
            return target.callFunc(funcName, params);
        } else {
            if (mModuleListener != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", -1000);
                jsonObject.put("msg", "NoSuchModule, please check whether call "+
                        "moduleName error, or module has forbid");
                mModuleListener.onModule(moduleName, funcName, jsonObject.toJSONString());
            }
            LogUtils.w(moduleName + " NoSuchModule, please check whether call moduleName error, or module has forbid");
            return null;
        }
    }

    /**
     * The following is the activity life cycle, reserved interface, flexible transplantation is also convenient to use.
     * Delegate each Activity life cycle to each module.
     * If you want to have some life cycle in your application, you can take this as an entry to use.
     */
    public void onStart() {
        for (BaseModule module : mModules.values()) {
            module.onStart();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        for (BaseModule module : mModules.values()) {
            module.onCreate(savedInstanceState);
        }
    }

    /**
     * Modules get onResume first; notch setup then runs against mActivity, and any exception it
     * throws is only printed, so it can't break resume.
     */
    public void onResume() {
        for (BaseModule module : mModules.values()) {
            module.onResume();
        }
        try{
            NotchUtils.initNotchMainAcivity(mActivity);
            NotchUtils.isNotch(new NotchUtils.NotchCallback() {
                @Override
                public void isNotch(boolean b) {
                    OsDeviceUtil.getResolutionWithNotch(mActivity,true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        for (BaseModule module : mModules.values()) {
            module.onPause();
        }
    }

    public void onStop() {
        for (BaseModule module : mModules.values()) {
            module.onStop();
        }
    }

    public void onRestart() {

        for (BaseModule module : mModules.values()) {
            module.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        for (BaseModule module : mModules.values()) {
            module.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseModule module : mModules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BaseModule module : mModules.values()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (BaseModule module : mModules.values()) {
            module.onSaveInstanceState(outState);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        for (BaseModule module : mModules.values()) {
            module.onConfigurationChanged(configuration);
        }
    }


    public void dispatchTouchEvent(MotionEvent ev) {
        for (BaseModule module: mModules.values()) {
            module.dispatchTouchEvent(ev);
        }
    }

    public void onDestroy() {
        for (BaseModule module : mModules.values()) {
            module.onDestroy();
        }
    }

    /**
     * Gives the version of the module named platform_sdk, or an empty string when none is
     * registered.
     */
    public String getSdkVersion() {
        for (BaseModule module : mModules.values()) {
            if ("platform_sdk".equals(module.getModuleName())) {
                return module.getModuleVersion();
            }
        }
        return "";
    }

    /**
     * Removing a module makes later call requests to it return null with the -1000 reply, and it
     * gets no more lifecycle events; a name that isn't registered changes nothing beyond the log.
     */
    public void setModuleForbid(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            LogUtils.w("forbid module is empty, invalid");
            return;
        }
        LogUtils.w(moduleName + "forbid success");
        mModules.remove(moduleName);
    }
}
