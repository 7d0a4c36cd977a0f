/*
 * A double-checked singleton whose attachBaseContext must run first. It reads the aas_* settings,
 * fills PlatformConfig from sdk_list, and only then resolves mPlatform through OsClassUtils, so
 * every later call depends on that pass. Lifecycle methods let BaseModule act before the adapter
 * and skip the adapter when it is null. init, openProtocol and getModuleVersion call it directly,
 * so they need it loaded. Game calls by name go through callFunc to PlatformHandler instead of the
 * adapter. The only other state is the login transfer JSON, which is set within the package and
 * read by getLoginTransferParams.
 */
package com.talrovio.onesdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONArray;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.aas.OneSDKAASManager;
import com.talrovio.onesdk.base.BaseModule;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.platform.internal.PlatformConfig;
import com.talrovio.onesdk.platform.internal.PlatformConst;
import com.talrovio.onesdk.utils.OsClassUtils;
import com.talrovio.onesdk.utils.StringUtil;
import com.talrovio.onesdk.view.dialog.AccountTransDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform_sdk module. It loads the channel adapter (a PlatformTmp) named in the first entry
 * of its config sdk_list, keeps every entry's extr values in PlatformConfig by sdk id, and passes
 * the activity, the lifecycle and the game's calls on to the adapter.
 */
public class PlatformModule extends BaseModule {

    public static final String MODULE_NAME = "platform_sdk";

    private static volatile PlatformModule mInstance;

    /**
     * Null until attachBaseContext resolves it, and stays null when the config is rejected or
     * getModule returns null.
     */
    private PlatformTmp mPlatform;
    private String mPlatformJarName;
    private String mLoginTransferParams;

    private PlatformModule() {
    }

    /**
     * The unsynchronized read keeps later calls lock-free; the second check inside the lock stops
     * two racing threads from each building an instance, and the volatile field publishes it fully
     * built.
     */
    public static PlatformModule getInstance() {
        if (mInstance == null) {
            synchronized (PlatformModule.class) {
                if (mInstance == null) {
                    mInstance = new PlatformModule();
                }
            }
        }
        return mInstance;
    }

    PlatformTmp getPlatform() {
        return mPlatform;
    }

    /** The adapter's channel map (its extr values and jar_name). */
    Map<String, String> getChannelMap() {
        // Looks up by the first entry's jar_name, so it only reflects data after attachBaseContext
        // has filled PlatformConfig.
        return PlatformConfig.getInstance().getMapByName(mPlatformJarName);
    }

    @Override
    public void attachBaseContext(Application app, Context base, String jsonStr) {
        super.attachBaseContext(app, base, jsonStr);
        // Runs before the JSON checks, so the aas_* values are read even when sdk_list turns out
        // to be invalid.
        PlatformConst.load();
        JSONObject json = JsonUtils.parseObject(jsonStr);
        // Returning here leaves mPlatform null, so later lifecycle forwarding becomes a no-op for
        // the adapter.
        if (json == null) {
            LogUtils.e("platform_sdk config is not JSON: " + jsonStr);
            return;
        }
        JSONArray sdkList = json.getJSONArray("sdk_list");
        if (sdkList == null || sdkList.size() == 0) {
            LogUtils.e("platform_sdk has no sdk_list, please check config file");
            return;
        }
        for (int i = 0; i < sdkList.size(); i++) {
            // Each element is turned back into text and parsed again; any entry parseObject
            // rejects is skipped without stopping the loop.
            JSONObject sdk = JsonUtils.parseObject(StringUtil.toString(sdkList.get(i)));
            if (sdk == null) {
                continue;
            }
            String sdkId = sdk.getString("sdk_id");
            String jarName = sdk.getString("jar_name");
            // jar_name goes into the same per-sdk map as the extr values, which is what lets the
            // name-based lookups find that map.
            PlatformConfig.getInstance().setData(sdkId, "jar_name", jarName);
            // extr is a JSON string inside the entry; its keys and values are stored through
            // StringUtil.toString, so numbers are kept as text.
            Map<?, ?> extr = JsonUtils.parseObject(sdk.getString("extr"), Map.class);
            if (extr != null) {
                for (Map.Entry<?, ?> entry : extr.entrySet()) {
                    PlatformConfig.getInstance().setData(sdkId, StringUtil.toString(entry.getKey()), StringUtil.toString(entry.getValue()));
                }
            }
            // The first entry is the channel adapter this package runs.
            if (i == 0) {
                // Only index 0 sets the name, so later entries never replace the adapter; if entry
                // 0 was skipped as unparsable, the name stays null and no adapter loads.
                mPlatformJarName = jarName;
            }
        }
        // A null result leaves the module running without a channel adapter.
        mPlatform = OsClassUtils.getModule(mPlatformJarName, PlatformTmp.class);
        if (mPlatform != null) {
            // Passes the map just filled, so the adapter sees its extr values at attach time.
            mPlatform.attachBaseContext(base, getChannelMap());
        }
    }

    @Override
    public void appOnCreate(Context base) {
        super.appOnCreate(base);
        if (mPlatform != null) {
            mPlatform.appOnCreate(base);
        }
    }

    /**
     * Runs the channel init, then finish(), which starts the init of the remaining modules.
     */
    public void init(Activity activity, PlatformListener.initCallBack callBack) {
        // A null activity keeps the one stored earlier, but the adapter's init still receives the
        // null.
        if (activity != null) {
            mActivity = activity;
        }
        mPlatform.init(activity);
        if (callBack != null) {
            callBack.finish();
        }
    }

    public boolean isOpenCheckTool() {
        // Only the exact value "1" turns it on; a missing key falls back to "0".
        return "1".equals(ConfigHandler.getInstance().getConfigInfo("open_check_tool", "0"));
    }

    /** 2 skips the privacy step; anything else shows it. */
    public int hasProtocol(Map<String, Object> params) {
        // Without an adapter the result is 0, which is not 2, so the privacy step is shown.
        return mPlatform != null ? mPlatform.hasProtocol() : 0;
    }

    public void openProtocol(Activity activity, PlatformListener.protocolCallBack callBack) {
        mPlatform.openProtocol(activity, callBack);
    }

    /** The sdk id of the running adapter (the anti-addiction sdk_id). */
    public String getPlatformSdkId(Map<String, Object> params) {
        // Reverse lookup from the first entry's jar_name to the sdk_id it was stored under.
        return PlatformConfig.getInstance().getSdkIdByName(mPlatformJarName);
    }

    /** The game's login map as JSON (sent with the login verify), or null when it gave none. */
    public String getLoginTransferParams() {
        return mLoginTransferParams;
    }

    void setLoginTransferParams(String params) {
        mLoginTransferParams = params;
    }

    /**
     * Opens a web page in AccountTransDialog: mode 2 is the web payment of an order whose server
     * answer carried a redirect url.
     */
    public void migrateWebView(String url, int mode, Map<String, Object> params) {
        LogUtils.d("migrateWebView mode: " + mode + " url: " + url);
        Activity activity = getActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            LogUtils.w("migrateWebView needs an activity and a url");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        AccountTransDialog dialog = new AccountTransDialog();
        dialog.setArguments(bundle);
        dialog.show(activity, dialog, "AccountTransDialog");
    }

    @Override
    public Object callFunc(String funcName, Map<String, Object> params) {
        // Dispatches funcName with params to PlatformHandler via OsClassUtils.invoke, tagged with
        // this module's name; the result is passed back as is.
        return OsClassUtils.invoke(PlatformHandler.getInstance(), MODULE_NAME, funcName, params);
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    /** The adapter's version (also the order version). */
    @Override
    public String getModuleVersion() {
        return mPlatform.getModuleVersion();
    }

    @Override
    public void setLanguage(Map<String, String> params) {
        super.setLanguage(params);
        if (mPlatform != null && params != null) {
            // Copied into a new map with Object values, the type the adapter's setLanguage takes.
            mPlatform.setLanguage(new HashMap<String, Object>(params));
        }
    }

    @Override
    protected void resetActivity(Activity activity) {
        super.resetActivity(activity);
        if (mPlatform != null) {
            mPlatform.resetActivity(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every lifecycle method follows this order: BaseModule handles the event first, then the
        // adapter, if loaded.
        super.onCreate(savedInstanceState);
        if (mPlatform != null) {
            mPlatform.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPlatform != null) {
            mPlatform.onStart();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mPlatform != null) {
            mPlatform.onRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlatform != null) {
            mPlatform.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlatform != null) {
            mPlatform.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPlatform != null) {
            mPlatform.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The anti-addiction heartbeat is stopped even when no adapter was loaded.
        OneSDKAASManager.getInstance().quitHeartBeat();
        if (mPlatform != null) {
            mPlatform.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mPlatform != null) {
            mPlatform.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPlatform != null) {
            mPlatform.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPlatform != null) {
            mPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPlatform != null) {
            mPlatform.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPlatform != null) {
            mPlatform.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        if (mPlatform != null) {
            mPlatform.dispatchTouchEvent(ev);
        }
    }
}
