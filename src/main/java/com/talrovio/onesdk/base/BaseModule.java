package com.talrovio.onesdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.wrapper.OnModuleListener;

import java.util.Map;

/**
 * Class extends to implement the module decoupling
 */
public abstract class BaseModule {
    protected Activity mActivity;

    protected OnModuleListener mModuleListener;

    /**
     * Get the module is inited
     */
    public boolean isInit() {
        // A module counts as initialized once init has stored a listener. Passing a null listener
        // leaves it uninitialized.
        return mModuleListener != null;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Returns the listener held by ModuleManager rather than this module's own one
     */
    public OnModuleListener getModuleListener() {
        // Null until the ModuleManager has received a listener through setModuleListener or init.
        return ModuleManager.getInstance().getModuleListener();
    }

    /**
     * The name of the module
     */
    public abstract String getModuleName();

    /**
     * The version of the module
     */
    public abstract String getModuleVersion();

    /**
     * Modules initialization
     *
     * @param activity       Activity for the game
     * @param params         Configuration parameters of the module
     * @param moduleListener Complete the callback after initialization
     */
    public void init(Activity activity, Map<String, String> params, OnModuleListener moduleListener) {
        // Subclasses that override init should call this, otherwise isInit stays false and
        // mActivity stays unset.
        LogUtils.i("module: " + getModuleName() + "_v" + getModuleVersion() + " init");
        mActivity = activity;
        mModuleListener = moduleListener;
    }

    /**
     * Same as init with no configuration params.
     */
    public void init(Activity activity, OnModuleListener moduleListener) {
        init(activity, null, moduleListener);
    }

    /**
     * When the language need to switch,call the method to set your language
     *
     * @param params Language params
     */
    public void setLanguage(Map<String, String> params) {
    }

    /**
     * A cross module call interface with slightly consistent parameters,
     * and interactive parameters between modules.
     *
     * @param funcName function name defined by each module
     * @param params   Converted to JSON format which can be passed into the module's functional parameters through map
     * @return Object, you need yourself to transform the expected type
     */
    public abstract Object callFunc(String funcName, Map<String, Object> params);

    /**
     * The following is the activity life cycle, reserved interface, flexible transplantation is also convenient to use.
     * Delegate each Activity life cycle to each module.
     * If you want to have some life cycle in your application, you can take this as an entry to use.
     */
    protected void resetActivity(Activity activity) {
        // ModuleManager calls this only with a non-null activity that is not finishing.
        mActivity = activity;
    }

    /**
     * Override of Application Lifecycle
     */
    public void attachBaseContext(Application app, Context base, String jsonStr) {

    }

    public void appOnCreate(Context base) {

    }

    public void appOnConfigurationChanged(Configuration newConfig) {

    }

    public void appOnLowMemory() {

    }

    /**
     * Override of Activity Lifecycle
     */
    public void onStart() {

    }

    public void onStop() {

    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        LogUtils.i(getModuleName() + "  onResume ");
    }

    public void onPause() {
        LogUtils.i(getModuleName() + "  onPause ");
    }

    public void onRestart() {
        LogUtils.i(getModuleName() + "  onRestart ");
    }

    public void onNewIntent(Intent intent) {
        LogUtils.i(getModuleName() + "  onNewIntent ");
        // A null intent is skipped, so only its extras are logged.
        if(intent != null) {
            printLog("onNewIntent",intent.getExtras());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(getModuleName() + "  onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode + " data");
        if(data != null) {
            printLog("onActivityResult", data.getExtras());
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.i(getModuleName() + "  onRequestPermissionsResult requestCode: " + requestCode);
    }

    public void onSaveInstanceState(Bundle outState) {
        LogUtils.i(getModuleName() + "  onSaveInstanceState ");
        printLog("onSaveInstanceState", outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.i(getModuleName() + "  onConfigurationChanged ");
    }

    public void dispatchTouchEvent(MotionEvent ev) {

    }

    public void onDestroy() {
        LogUtils.i(getModuleName() + "  onDestroy ");
    }

    /**
     * Logs each key and value at debug level. A null bundle logs nothing.
     */
    private void printLog(String method, Bundle bundle) {
        if(bundle != null) {
            for (String key : bundle.keySet()) {
                LogUtils.d(method + " key: " + key + " value: " + bundle.get(key));
            }
        }
    }
}
