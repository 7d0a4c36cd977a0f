/*
 * Bridges Unity script calls to OneSDK and sends SDK callbacks back to Unity, using only static
 * state. init stores the activity and registers one listener with the SDK. call, callBool,
 * callString, callInt and callFloat turn an optional JSON object string into a parameter map and
 * forward it. Callbacks that arrive before Unity names a receiver through setUnityObject are
 * queued in arrival order and flushed by delayInitCallback; later ones are sent at once. Delivery
 * goes by reflection to UnityPlayer.UnitySendMessage, and each non-empty result is wrapped in a
 * JSON envelope.
 */
package com.obrifen;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.talrovio.onesdk.openapi.OnOneSDKListener;
import com.talrovio.onesdk.openapi.OneSDK;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * gdk-android version: 2.2.5.4
 */
public class GDKPlatform {

    public static String TAG = "GDKPlatform-android";
    public static String VERSION = "2.2.5.4";

    /**
     * Set by init and null until then. When messages are sent to Unity, only its class loader is
     * used.
     */
    public static Activity mAct;
    /**
     * Loaded by name through the activity's class loader at each send, so no compile-time
     * reference to the Unity player class is needed.
     */
    public static String UNITY_PLAYER_CLASS = "com.unity3d.player.UnityPlayer";
    public static String UNITY_ACTIVITY_CLASS = "com.unity3d.player.UnityPlayerActivity";

    /**
     * Name of the receiving GameObject and its method for UnitySendMessage. Both stay empty until
     * setUnityObject supplies them.
     */
    public static String unityObj = "";
    public static String unityMethod = "";

    /**
     * Gates loge only. The SDK's own logging is switched separately through openLog and init.
     */
    public static boolean isOpenLog = true;

    /**
     * Holds the callbacks received while gameReady is false, in arrival order. delayInitCallback
     * empties it.
     */
    public static List<MFR> onesdkCachesList = new ArrayList<>();
    /**
     * Becomes true in setUnityObject and is never reset in this class, so after that callbacks
     * skip the queue.
     */
    public static boolean gameReady = false;

    /**
     * Holds the three strings of one SDK callback until Unity can receive them.
     */
    private static class MFR {
        private final String moduleName, funcName, result;

        private MFR(String moduleName, String funcName, String result) {
            this.moduleName = moduleName;
            this.funcName = funcName;
            this.result = result;
        }
    }

    /**
     * The listener handed to OneSDK.init. For each callback it checks gameReady to decide whether
     * to queue it or send it now.
     */
    final static OnOneSDKListener mOneSDKListener = new OnOneSDKListener() {
        @Override
        public void onOneSDK(String moduleName, String funcName, String result) {

            loge("OneSDK callback => moduleName: " + moduleName + ", funcName: " + funcName + ", result: " + result);

            if (!gameReady) {
                onesdkCachesList.add(new MFR(moduleName, funcName, result));

            } else {
                callUnity(mAct, moduleName, funcName, result);
            }
        }
    };

    /**
     * Must run before any callback is delivered, because callUnity reads mAct. It turns the SDK's
     * own logging on whatever isOpenLog says.
     */
    public static void init(Activity activity) {

        mAct = activity;

        loge(String.format("gdk-android version: %s", VERSION));
        OneSDK.openLog(true);
        OneSDK.init(mAct, mOneSDKListener);
    }


    /**
     * Replays the queued callbacks in order. It returns early before gameReady or when the queue
     * is empty, so a repeated call sends nothing twice.
     */
    public static void delayInitCallback() {

        if (!gameReady) return;
        if (onesdkCachesList.size() == 0) return;

        for (MFR cached : onesdkCachesList) {

            String moduleName = cached.moduleName;
            String funcName = cached.funcName;
            String result = cached.result;

            loge(String.format("delayInitCallback: %s, %s", moduleName, funcName));

            callUnity(mAct, moduleName, funcName, result);
        }
        // Cleared after the loop rather than during it, because removing from an ArrayList inside
        // a for-each over it throws ConcurrentModificationException.
        onesdkCachesList.clear();
    }

    /**
     * Builds the message and calls UnitySendMessage(unityObj, unityMethod, message) reflectively.
     * Any failure, such as a missing class or method, is printed and dropped, and that callback is
     * not retried.
     */
    private static void callUnity(Activity activity, String moduleName, String funcName, String result) {

        loge("callUnity moduleName: " + moduleName + ", funcName: " + funcName + ", result: " + result);

        try {
            // 固定写法
            if (result == null) result = "";

            // A null result becomes an empty string and is sent without wrapping. Otherwise module
            // "platform_sdk", func "exit" and result "ok" become an object with moduleName
            // "platform_sdk", funcName "exit" and result "ok". The result stays a string field
            // even when it holds JSON, and putOpt omits a null name.
            if (!TextUtils.isEmpty(result)) {

                JSONObject json = new JSONObject();
                json.putOpt("moduleName", moduleName);
                json.putOpt("funcName", funcName);
                json.putOpt("result", result);

                result = json.toString();
            }

            Class<?> classtype = activity.getClassLoader().loadClass(UNITY_PLAYER_CLASS);
            Method method = classtype.getMethod("UnitySendMessage", String.class, String.class, String.class);
            // UnitySendMessage is static, so the Class object passed as the receiver is ignored.
            method.invoke(classtype, unityObj, unityMethod, result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unity 调用 并传给 OneSDK 的方法, 接收 objectName, methodName.
     */
    public static void setUnityObject(String objectName, String methodName) {

        loge("setUnityObject objName: " + objectName + "; methodName: " + methodName);

        unityObj = objectName;
        unityMethod = methodName;

        // Must be set before the flush, because delayInitCallback returns early while gameReady is
        // false.
        gameReady = true;
        delayInitCallback();
    }

    /**
     * OneSDK 官方日志打印开关.
     *
     * @param isOpen true 开启. false 关闭.
     */
    public static void openLog(boolean isOpen) {
        loge("openLog: " + isOpen);
        OneSDK.openLog(isOpen);
    }

    public static void loge(String msg) {
        // Every bridge message is written at error level under TAG.
        if (isOpenLog) Log.e(TAG, msg);
    }

    /**
     * OneSDK call 接口
     *
     * @param moduleName 模块
     * @param funcName   方法
     * @param str        参数
     */
    public static void call(String moduleName, final String funcName, String str) {

        Map<String, Object> map;
        // A null or empty str sends a null map to the SDK. A non-empty string that is not a JSON
        // object also ends up null, because str2Map returns null on a parse error.
        if (TextUtils.isEmpty(str)) {
            loge(String.format("call => module: %s, func: %s, str: %s", moduleName, funcName, ""));
            map = null;
        } else {
            loge(String.format("call => module: %s, func: %s, str: %s", moduleName, funcName, str));
            map = str2Map(str);
        }

        OneSDK.call(moduleName, funcName, map);
    }

    /**
     * OneSDK callBool
     *
     * @param func 方法
     * @param str  参数
     * @return Bool
     */
    public static boolean callBool(String moduleName, final String func, String str) {

        Map<String, Object> map;
        // Parameter handling is the same as in call, and the boolean comes straight from the SDK.
        if (TextUtils.isEmpty(str)) {
            loge(String.format("callBool => module: %s, func: %s, str: %s", moduleName, func, ""));
            map = null;
        } else {
            loge(String.format("callBool => module: %s, func: %s, str: %s", moduleName, func, str));
            map = str2Map(str);
        }

        return OneSDK.callBool(moduleName, func, map);
    }

    /**
     * OneSDK callString
     *
     * @param func 方法
     * @param str  参数
     * @return String
     */
    public static String callString(String moduleName, final String func, String str) {

        Map<String, Object> map;
        // Parameter handling is the same as in call, and the string comes straight from the SDK.
        if (TextUtils.isEmpty(str)) {
            loge(String.format("callString => module: %s, func: %s, str: %s", moduleName, func, ""));
            map = null;
        } else {
            loge(String.format("callString => module: %s, func: %s, str: %s", moduleName, func, str));
            map = str2Map(str);
        }

        return OneSDK.callString(moduleName, func, map);
    }

    /**
     * OneSDK callInt
     *
     * @param func 方法
     * @param str  参数
     * @return int
     */
    public static int callInt(String moduleName, final String func, String str) {

        Map<String, Object> map;
        if (TextUtils.isEmpty(str)) {
            loge(String.format("callInt => module: %s, func: %s, str: %s", moduleName, func, ""));
            map = null;
        } else {
            loge(String.format("callInt => module: %s, func: %s, str: %s", moduleName, func, str));
            map = str2Map(str);
        }

        return OneSDK.callInt(moduleName, func, map);
    }

    /**
     * OneSDK callFloat
     *
     * @param func 方法
     * @param str  参数
     * @return float
     */
    public static float callFloat(String moduleName, final String func, String str) {

        Map<String, Object> map;
        if (TextUtils.isEmpty(str)) {
            loge(String.format("callFloat => module: %s, func: %s, str: %s", moduleName, func, ""));
            map = null;
        } else {
            loge(String.format("callFloat => module: %s, func: %s, str: %s", moduleName, func, str));
            map = str2Map(str);
        }

        return OneSDK.callFloat(moduleName, func, map);
    }

    /**
     * 将 json 字符串转为 Map
     *
     * @param str json 字符串
     * @return Map
     */
    public static Map<String, Object> str2Map(String str) {

        // Null and empty input return null without logging.
        if (TextUtils.isEmpty(str)) return null;

        loge("str2Map: " + str);

        try {

            // Only a top-level JSON object is accepted. An array or malformed text throws
            // JSONException, which leads to the null return below.
            JSONObject json = new JSONObject(str);
            Iterator<String> keys = json.keys();

            Map<String, Object> map = new HashMap<>();

            while (keys.hasNext()) {
                String key = keys.next();
                // Values keep their org.json types. {"level":3,"vip":true} gives level=3 as an
                // Integer and vip=true as a Boolean. Nested objects stay JSONObject and JSON null
                // stays JSONObject.NULL.
                map.put(key, json.get(key));
            }

            return map;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


}
