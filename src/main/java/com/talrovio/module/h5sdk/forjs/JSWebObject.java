/*
 * Gives page JavaScript methods to call through a WebView bridge and turns each call into a
 * Message for the given Handler, whose HandlerCons code selects the native action. Arguments
 * arrive as string arrays with fixed positions for each method, and most calls carry the name of a
 * JavaScript callback that the handler side later runs. Key-value storage is handled here
 * directly. Memory entries live in JSCache.cacheMap. Disk writes go through SPUtils, and disk
 * reads use a SharedPreferences opened in the constructor, both under JSCache.PREFERENCE_NAME.
 * Reads answer asynchronously by posting a WEBVIEW_LOADURL message with a URL built by JSCache.
 */
package com.talrovio.module.h5sdk.forjs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.module.h5sdk.H5SDKHandler;
import com.talrovio.module.h5sdk.utils.HandlerCons;
import com.talrovio.module.h5sdk.utils.JSCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSWebObject {
    /**
     * Version number reported to the page by clientVersion, both as the return value and through
     * the callback.
     */
    private static final int SDKVERSION = 12;
    private SharedPreferences sharedPreferences;
    /**
     * Receives every request; a message from obtainMessage already targets this handler, so
     * sendToTarget and handler.sendMessage below deliver the same way.
     */
    private Handler handler;

    /**
     * The activity is used only to open the preference store. The handler must not be null,
     * because every bridge method gets its messages from it.
     */
    public JSWebObject(Handler h5Handler, Activity activity) {
        handler = h5Handler;
        sharedPreferences = activity.getSharedPreferences(JSCache.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }


    @JavascriptInterface
    public void saveMem(final String[] params) {
        LogUtils.d("JSWebObject,saveMem|key为:" + params[1] + ",值为:" + params[0]);
        JSCache.cacheMap.put(params[1], params[0]);
    }

    @JavascriptInterface
    public void getMem(final String[] params) {
        String key = params[0];
        String result = JSCache.cacheMap.get(key);
        String callBack = JSCache.getCallBackUrl(params[1], result);
        LogUtils.d("JSWebObject,getMem|取值的key为:" + key + ",要加载的方法为" + callBack);
        Message message = handler.obtainMessage();
        message.what = HandlerCons.WEBVIEW_LOADURL;
        message.obj = callBack;
        message.sendToTarget();
    }

    @JavascriptInterface
    public void removeMem(final String[] params) {
        LogUtils.d("JSWebObject,removeMem|移除key为:" + params[0]);
        JSCache.cacheMap.remove(params[0]);
    }

    //持久化方法
    @JavascriptInterface
    public void saveDisk(final String[] params) {
        LogUtils.d("JSWebObject,saveDisk|key为:" + params[1] + ",值为" + params[0]);
        SPUtils.getInstance(JSCache.PREFERENCE_NAME).put(params[1], params[0]);
    }

    @JavascriptInterface
    public void removeDisk(final String[] params) {
        LogUtils.d("JSWebObject,removeDisk|移除的key为:" + params[0]);
        SPUtils.getInstance(JSCache.PREFERENCE_NAME).remove(params[0]);
    }

    @JavascriptInterface
    public void getDisk(final String[] params) {
        // A key that was never saved gives the empty string, which is still passed to the
        // callback.
        String result = sharedPreferences.getString(params[0], "");
        String callBack = JSCache.getCallBackUrl(params[1], result);
        LogUtils.d("JSWebObject,getDisk|取值的key为:" + params[0] + ",要加载的方法为" + callBack);
        Message message = handler.obtainMessage();
        message.what = HandlerCons.WEBVIEW_LOADURL;
        message.obj = callBack;
        message.sendToTarget();
    }

    @JavascriptInterface
    public void playVideo(final String[] url) {
        // Only url[0] is used; an empty array throws ArrayIndexOutOfBoundsException on the bridge
        // thread before any message is sent.
        LogUtils.d("JSWebObject,playVideo|链接为" + url[0]);
        Message message = handler.obtainMessage();
        message.what = HandlerCons.PLAY_VIDEO;
        message.obj = url[0];
        message.sendToTarget();
    }

    @JavascriptInterface
    public void share(final String[] params) {
        LogUtils.d("JSWebObject,share|types:" + params[0] + ",parameter:" + params[1] + ",jsFunc:" + params[2]);
        // The map keys types, parameter and jsFunc are what the SHARE handler reads, so positions
        // 0 to 2 must keep that order.
        Map<String, String> map = new HashMap<>();
        map.put("types", params[0]);
        map.put("parameter", params[1]);
        map.put("jsFunc", params[2]);
        Message message = handler.obtainMessage();
        message.what = HandlerCons.SHARE;
        message.obj = map;
        message.sendToTarget();
    }

    @JavascriptInterface
    public void takePhoto(final String[] params) {
        LogUtils.d("JSWebObject,takePhoto|要加载的js方法为:" + params[0]);
        Message message = handler.obtainMessage();
        message.what = HandlerCons.OPEN_CAMERA;
        message.obj = params[0];
        message.sendToTarget();
    }

    @JavascriptInterface
    public void selectPhoto(final String[] params) {
        // params[0] is the image count and params[1] the callback. A count like "two" fails
        // Integer.valueOf, so arg1 falls back to 3; "5" gives arg1 = 5.
        LogUtils.d("JSWebObject,selectPhoto|要展示的图片个数为：" + params[0] + "要加载的js方法为:" + params[1]);
        Message message = handler.obtainMessage();
        message.what = HandlerCons.PICK_IMAGE;
        message.obj = params[1];
        try {
            message.arg1 = Integer.valueOf(params[0]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            message.arg1 = 3;
        }
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void pay(final String[] params) {
        LogUtils.d("JSWebObject,pay|参数为:" + params[0] + ",jsFuc:" + params[1]);
        try {
            JSONObject jsonObject = new JSONObject(params[0]);
            Map<String, String> map = new HashMap<>();
            map.put("price", jsonObject.getString("price"));
            map.put("productId", jsonObject.getString("productId"));
            map.put("productName", jsonObject.getString("productName"));
            map.put("productDesc", jsonObject.getString("productDesc"));
            map.put("pointRate", jsonObject.getString("pointRate"));
            map.put("pointName", jsonObject.getString("pointName"));
            map.put("orderTitle", jsonObject.getString("orderTitle"));
            map.put("payExtra", jsonObject.getString("payExtra"));
            map.put("jsFunc", params[1]);
            Message message = handler.obtainMessage();
            message.what = HandlerCons.PAY;
            message.obj = map;
            message.sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void payProtocol(final String[] params) {
        LogUtils.d("JSWebObject,payProtocol|参数为:" + params[0] + ",jsFuc:" + params[1]);
        // The callback is stored under jsFuc, not jsFunc as in share and pay, so the handler must
        // read the matching key.
        Map<String, String> map = new HashMap<>();
        map.put("msg", params[0]);
        map.put("jsFuc", params[1]);
        Message message = handler.obtainMessage();
        message.what = HandlerCons.PAY_PROTOCOL;
        message.obj = map;
        message.sendToTarget();
    }

    @JavascriptInterface
    public void commonProtocol(final String[] params) {
        LogUtils.d("JSWebObject,commonProtocol|参数为:" + params[0] + ",jsFuc:" + params[1]);
        // Same msg/jsFuc layout as payProtocol, sent with COMMON_PROTOCOL so the handler can route
        // it separately.
        Map<String, String> map = new HashMap<>();
        map.put("msg", params[0]);
        map.put("jsFuc", params[1]);
        Message message = handler.obtainMessage();
        message.what = HandlerCons.COMMON_PROTOCOL;
        message.obj = map;
        message.sendToTarget();
    }

    @JavascriptInterface
    public void alert(final String[] params) {
        LogUtils.d("JSWebObject,alert|msg:" + params[0] + ",jsFuc:" + params[1]);
        // Same msg/jsFuc layout again, sent as SHOW_DIALOG.
        Map<String, String> map = new HashMap<>();
        map.put("msg", params[0]);
        map.put("jsFuc", params[1]);

        Message message = handler.obtainMessage();
        message.what = HandlerCons.SHOW_DIALOG;
        message.obj = map;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void log(final String[] params) {
        // Only writes to the debug log; nothing is posted to the handler.
        LogUtils.d("JSWebObject,log|H5要输出的信息为:" + params[0]);
    }

    @JavascriptInterface
    public void closeH5View() {
        LogUtils.d("JSWebObject,closeH5View|H5关闭页面");
        // Takes no arguments, so an empty message carrying only the CLOSE code is enough.
        handler.sendEmptyMessage(HandlerCons.CLOSE);
    }

    @JavascriptInterface
    public void getUserInfo(final String[] params) {
        LogUtils.d("JSWebObject,getUserInfo|要加载的方法为：" + params[0]);
        Message message = handler.obtainMessage();
        message.what = HandlerCons.GET_INFO;
        message.obj = params[0];
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void uploadPhoto(final String[] params) {
        LogUtils.d("JSWebObject,uploadPhoto|图片的key的集合为" + params[0] + ",结果的callBakc为：" + params[2] + ",进度的callBack为：" + params[1] + ",失败的callBack为:" + params[3]);
        // Expects at least four entries in this order: keys, progress callback, result callback
        // and failure callback. Storing them by role means the handler does not depend on their
        // positions.
        Map<String, String> map = new HashMap<>();
        map.put("keys", params[0]);//上传成功后拿到的图片的key，放在这个key中进行上传
        map.put("resultCallBack", params[2]);//结果回调
        map.put("progressCallBack", params[1]);//进度回调
        map.put("failCallback", params[3]);//失败回调
        Message message = handler.obtainMessage();
        message.what = HandlerCons.UPLOAD_IMAGE;
        message.obj = map;
        handler.sendMessage(message);
    }

    //语音的
    @JavascriptInterface
    public void startRecord(final String[] param) {
        LogUtils.d("JSWebObject,startRecord|js方法为：" + param[0]);
        // param[0] is the callback name for the recording, passed on as the bare message object.
        Message message = handler.obtainMessage();
        message.what = HandlerCons.START_RECORD;
        message.obj = param[0];
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void stopRecord() {
        LogUtils.d("JSWebObject,closeH5View");
        handler.sendEmptyMessage(HandlerCons.STOP_RECORD);
    }

    @JavascriptInterface
    public void playVoice(final String[] params) {
        LogUtils.d("JSWebObject,playVoice|资源Id为：" + params[0] + ",要加载的方法为：" + params[1]);
        // resId names the recording; pausePlay and stopPlay take the same id as their only
        // argument.
        Map<String, String> map = new HashMap<>();
        map.put("resId", params[0]);//资源Id
        map.put("jsFuc", params[1]);//开始播放的方法
        Message message = handler.obtainMessage();
        message.what = HandlerCons.PLAY_RECORD_START;
        message.obj = map;
        handler.sendMessage(message);
    }


    @JavascriptInterface
    public void pausePlay(final String[] params) {
        LogUtils.d("JSWebObject,pausePlay|资源Id为：" + params[0]);
        Message message = handler.obtainMessage();
        message.what = HandlerCons.PLAY_RECORD_PAUSE;
        message.obj = params[0];
        handler.sendMessage(message);

    }

    @JavascriptInterface
    public void stopPlay(final String[] params) {
        LogUtils.d("JSWebObject,stopPlay|资源Id为：" + params[0]);
        Message message = handler.obtainMessage();
        message.what = HandlerCons.PLAY_RECORD_STOP;
        message.obj = params[0];
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void uploadAudio(final String[] params) {
        LogUtils.d("JSWebObject,uploadAudio|资源Id为：" + params[0] + ",结果的callBakc为：" + params[2] + ",进度的callBack为：" + params[1] + ",失败的回调为：" + params[3]);
        // Same four-position layout as uploadPhoto, except that position 0 is a resource id
        // instead of image keys.
        Map<String, String> map = new HashMap<>();
        map.put("resId", params[0]);//资源Id
        map.put("resultCallBack", params[2]);//结果回调
        map.put("progressCallBack", params[1]);//进度回调
        map.put("failCallback", params[3]);//失败回调
        Message message = handler.obtainMessage();
        message.what = HandlerCons.UP_LOAD_RECORD;
        message.obj = map;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void showMenu() {
        LogUtils.d("JSWebObject,showMenu");
        // showMenu, hiddenMenu and hiddenAll take no arguments and only post a code; hiddenAll
        // uses its own HIDE_ALL code.
        handler.sendEmptyMessage(HandlerCons.SHOW_MENU);
    }

    @JavascriptInterface
    public void hiddenMenu() {
        LogUtils.d("JSWebObject,hiddenMenu");
        handler.sendEmptyMessage(HandlerCons.HIDE_MENU);
    }

    @JavascriptInterface
    public void hiddenAll() {
        LogUtils.d("JSWebObject,hiddenMenu");
        handler.sendEmptyMessage(HandlerCons.HIDE_ALL);
    }

    @JavascriptInterface
    public void getClipImage(final String[] param) {
        LogUtils.d("JSWebObject,getClipImage|要加载的js方法为:" + param[0]);
        Message message = handler.obtainMessage();
        message.what = HandlerCons.CROP_IMAGE;
        message.obj = param[0];
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public int clientVersion(final String[] params) {
        // Answers twice: the int return reaches a JavaScript caller right away, and the
        // WEBVIEW_LOADURL message later delivers the same number to the callback named in
        // params[0].
        String url = JSCache.getCallBackUrlWithInt(params[0], SDKVERSION);
        LogUtils.d("JSWebObject,clientVersion|版本号为:" + SDKVERSION + ",要加载的方法为" + url);
        Message msg = handler.obtainMessage();
        msg.what = HandlerCons.WEBVIEW_LOADURL;
        msg.obj = url;
        handler.sendMessage(msg);
        return SDKVERSION;
    }

    @JavascriptInterface
    public void joinQQGroupChat(final String[] param) {
        // The key is read from param[1], so at least two entries are needed and param[0] is not
        // used; shorter arrays are only logged.
        if (param.length > 1) {
            LogUtils.d("JSWebObject,joinQQGroupChat|qq的key为：" + param[1]);
            Map<String, String> map = new HashMap<>();
            map.put("qq_key", param[1]);
            Message message = handler.obtainMessage();
            message.what = HandlerCons.JOIN_QQ_GROUP_CHAT;
            message.obj = map;
            handler.sendMessage(message);
        } else {
            LogUtils.d("传入的数组大小不对");
        }
    }

    @JavascriptInterface
    public void goOpenH5(final String[] url) {
        // Unlike the read methods, url[0] is loaded as given, with no JSCache wrapping.
        if (url.length > 0) {
            LogUtils.d("JSWebObject,goOpenH5：" + url[0]);
            Message message = handler.obtainMessage();
            message.what = HandlerCons.WEBVIEW_LOADURL;
            message.obj = url[0];
            handler.sendMessage(message);
        } else {
            LogUtils.d("传入的数组大小不对");
        }
    }

    @JavascriptInterface
    public void goBroswer(final String[] url) {
        // Same length check as goOpenH5, but sent with OPEN_BROWSER so the URL is handled outside
        // the WebView.
        if (url.length > 0) {
            LogUtils.d("JSWebObject,goBroswer：" + url[0]);
            Message message = handler.obtainMessage();
            message.what = HandlerCons.OPEN_BROWSER;
            message.obj = url[0];
            handler.sendMessage(message);
        } else {
            LogUtils.d("传入的数组大小不对");
        }
    }


    @JavascriptInterface
    public void isNeedShowErrorView(final String[] params) {
        // params[0] is forwarded as a raw string; the handler decides how to read it.
        if (params.length > 0) {
            LogUtils.d("isNeedShowErrorView" + params[0]);
            Message msg = handler.obtainMessage();
            msg.what = HandlerCons.ERROR_VIEW_STATE;
            msg.obj = params[0];
            handler.sendMessage(msg);
        } else {
            LogUtils.d("传入的数组大小不对");
        }
    }

    @JavascriptInterface
    public String getUUID(final String[] params) {
        LogUtils.d("JSWebObject,getUUID|要加载的方法为：" + params[0]);
        // The id is fetched from H5SDKHandler's game params on every call. As in clientVersion, it
        // is both returned directly and posted, here under GET_UUID instead of WEBVIEW_LOADURL.
        String result = H5SDKHandler.getInstance().getGameParams().getRealUuid();
        String url = JSCache.getCallBackUrl(params[0], result);
        Message msg = handler.obtainMessage();
        msg.what = HandlerCons.GET_UUID;
        msg.obj = url;
        handler.sendMessage(msg);
        return result;
    }

    @JavascriptInterface
    public void getSDKInfo(final String[] jsFunc) {
        // Only the callback name is sent; the SDK info itself is gathered on the handler side.
        LogUtils.d("JSWebObject,getSDKInfo|要加载的方法为：" + jsFunc[0]);
        Message msg = handler.obtainMessage();
        msg.what = HandlerCons.GET_SDK_INFO;
        msg.obj = jsFunc[0];
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void getConfigValue(final String[] params) {
        LogUtils.d("JSWebObject,getConfigValue|参数为:" + params[0] + ",jsFuc:" + params[1]);
        // Same msg/jsFuc layout as payProtocol, sent with GET_CONFIG_VALUE.
        Map<String, String> map = new HashMap<>();
        map.put("msg", params[0]);
        map.put("jsFuc", params[1]);
        Message message = handler.obtainMessage();
        message.what = HandlerCons.GET_CONFIG_VALUE;
        message.obj = map;
        message.sendToTarget();
    }

}
