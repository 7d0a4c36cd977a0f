/*
 * Carries out the h5 module's work between the game and an H5 page shown by H5SDK. Calls from the
 * game arrive by method name through H5Module.callFunc: openH5View builds a parameter map and URL
 * and opens the view on the UI thread, while callH5APIForOderID and callH5APIForCommon push an
 * order id or a JSON string to the page. In the other direction, the three subscribe methods, run
 * by H5Module.init, register listeners that wrap page events in a RespDTO with code 200 and report
 * them as JSON through the module listener. The activity, language and listener all come from the
 * H5Module singleton.
 */
package com.talrovio.module.h5sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.module.h5sdk.activity.H5SDK;
import com.talrovio.module.h5sdk.imp.CloseViewListener;
import com.talrovio.module.h5sdk.imp.H5SDKPayCallback;
import com.talrovio.module.h5sdk.imp.H5SDKProtocolCallback;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.http.response.RespDTO;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.onesdk.platform.internal.data.GameParams;
import com.talrovio.onesdk.utils.CommonUtils;
import com.talrovio.onesdk.utils.StringUtil;
import com.talrovio.onesdk.wrapper.OnModuleListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5SDKHandler {
    private static volatile H5SDKHandler mInstance;

    public static H5SDKHandler getInstance() {
        if (mInstance == null) {
            synchronized (H5SDKHandler.class) {
                if (mInstance == null) {
                    mInstance = new H5SDKHandler();
                }
            }
        }
        return mInstance;
    }

    /**
     * Holds the URL built by the most recent openH5View call; each call overwrites it.
     */
    private String mH5Url;

    public H5SDKHandler() {

    }

    /**
     * 打开h5-view
     *
     * @param params
     * h5_url：h5访问路径
     * ticket：ticket
     * server_id：服务器id
     * server_name：服务器名称
     * role_id：角色id
     * role_name：角色名称
     * level：角色等级
     * vip_grade：角色vip等级
     * op_id：运营商id（厂商id）
     * op_group：运营集团id（主包id）
     * app_id：app信息id（分包id）
     * extend：扩展信息
     * is_talrovio_url：不传或值为1：拼接约定参数【lang ：language】；其他值：不拼接
     */
    public void openH5View(final Map<String, Object> params) {
        // Any exception is printed and the view is not opened. This includes a
        // NumberFormatException from a non-integer is_talrovio_url.
        try {
            // A null map or a missing activity logs a warning and returns without opening
            // anything.
            if (null == params) {
                LogUtils.w("H5SDKHandler:openH5View | Map参数为空");
                return;
            }
            Activity activity = H5Module.getInstance().getActivity();
            if (null == activity) {
                LogUtils.w("H5SDKHandler:openH5View | activity 为空");
                return;
            }

            // Only the keys put below reach the page, so any extra keys in the caller's map are
            // dropped.
            Map<String, Object> map = new HashMap<>();
            // Missing keys get defaults: strings become "", numeric ids and levels become 0, and
            // is_talrovio_url becomes 1.
            Object h5_url = CommonUtils.getOrDefault(params, H5Constant.KEY_H5URL, "");
            Object ticket = CommonUtils.getOrDefault(params, H5Constant.KEY_TICKET, "");
            Object server_id = CommonUtils.getOrDefault(params, H5Constant.KEY_SERVER_ID, 0);
            Object server_name = CommonUtils.getOrDefault(params, H5Constant.KEY_SERVER_NAME, "");
            Object role_id = CommonUtils.getOrDefault(params, H5Constant.KEY_ROLE_ID, "");
            Object role_name = CommonUtils.getOrDefault(params, H5Constant.KEY_ROLE_NAME, "");
            Object level = CommonUtils.getOrDefault(params, H5Constant.KEY_ROLE_LEVEL, 0);
            Object vip_grade = CommonUtils.getOrDefault(params, H5Constant.KEY_VIP_GRADE, 0);
            Object op_id = CommonUtils.getOrDefault(params, H5Constant.KEY_OPID, 0);
            Object op_group = CommonUtils.getOrDefault(params, H5Constant.KEY_OP_GROUP, 0);
            Object app_id = CommonUtils.getOrDefault(params, H5Constant.KEY_APP_ID, 0);
            Object extend = CommonUtils.getOrDefault(params, H5Constant.KEY_EXTEND, "");
            Object is_talrovio_url = CommonUtils.getOrDefault(params, H5Constant.KEY_IS_TALROVIO_URL, 1);

            mH5Url = h5_url.toString();

            // 选择约定参数
            if (1 == Integer.parseInt(is_talrovio_url.toString())) {
                String language = H5Module.getInstance().getLanguage();
                if (!TextUtils.isEmpty(language)) {
                    if(mH5Url.contains("?")) {
                        mH5Url = h5_url + "&lang=" + language;
                    } else {
                        mH5Url = h5_url + "?lang=" + language;
                    }
                    // The language key is present in the page map only when the suffix was
                    // appended.
                    map.put("language", language);
                }
            }

            // game_id always comes from the osdk_game_id config value, never from the caller's
            // map.
            map.put(H5Constant.KEY_GAME_ID, getGameId());
            map.put(H5Constant.KEY_H5URL, mH5Url);
            map.put(H5Constant.KEY_TICKET, ticket);
            map.put(H5Constant.KEY_SERVER_ID, server_id);
            map.put(H5Constant.KEY_SERVER_NAME, server_name);
            map.put(H5Constant.KEY_ROLE_ID, role_id);
            map.put(H5Constant.KEY_ROLE_NAME, role_name);
            map.put(H5Constant.KEY_ROLE_LEVEL, level);
            map.put(H5Constant.KEY_VIP_GRADE, vip_grade);
            map.put(H5Constant.KEY_OPID, op_id);
            map.put(H5Constant.KEY_OP_GROUP, op_group);
            map.put(H5Constant.KEY_APP_ID, app_id);
            map.put(H5Constant.KEY_EXTEND, extend);

            // A final local snapshot, so the Runnable opens this call's URL even if a later
            // openH5View call rewrites mH5Url before the Runnable runs.
            final String h5Url = mH5Url;
            // Opening the view is moved to the UI thread; an exception thrown inside run is not
            // caught by the surrounding try.
            activity.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           H5SDK.getInstance().openView(map, h5Url, activity);
                                       }
                                   }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLanguage(Map<String, Object> params) {

    }

    /**
     * 订阅h5支付
     * <p>
     * h5 发起支付时，把 productId 通过 callbackH5APIForPay 回调给原生端，由原生端完成支付功能
     */
    public void callbackH5APIForPay() {
        // Registered once from H5Module.init; the page then calls paymentBlock with a product id,
        // and the game must start the payment itself.
        final H5SDKPayCallback payCallback = new H5SDKPayCallback() {

            @Override
            public void paymentBlock(String productId) {
                // The listener is fetched when the event fires, not at subscription time; if it is
                // null, the event is dropped without logging.
                OnModuleListener moduleListener = H5Module.getInstance().getModuleListener();
                if(null != moduleListener) {
                    RespDTO<String> respDTO = new RespDTO<>();
                    respDTO.code = 200;
                    respDTO.data = productId;
                    respDTO.msg = "h5调用原生支付功能，需要原生端收到回调后实现支付功能";
                    // The JSON sent carries code 200, the product id as data, and the message
                    // above, under the FUNC_H5_CBPAY function name.
                    moduleListener.onModule(H5Constant.MODULE_NAME, H5Constant.FUNC_H5_CBPAY, JsonUtils.toJSONString(respDTO));
                }
            }
        };

        H5SDK.getInstance().payProtocol(payCallback);
    }

    /**
     * 订阅通用api
     */
    public void callbackH5APIForCommon() {
        // Same pattern as the pay subscription: the page's raw data string is forwarded unchanged
        // as the data field under FUNC_H5_CBCOMMON.
        final H5SDKProtocolCallback protocolCallback = new H5SDKProtocolCallback() {

            @Override
            public void commonProtocol(String data) {
                OnModuleListener moduleListener = H5Module.getInstance().getModuleListener();
                if(null != moduleListener) {
                    RespDTO<String> respDTO = new RespDTO<>();
                    respDTO.code = 200;
                    respDTO.data = data;
                    respDTO.msg = "h5调用原生通用接口，需要原生端收到回调后实现相应功能";
                    moduleListener.onModule(H5Constant.MODULE_NAME, H5Constant.FUNC_H5_CBCOMMON, JsonUtils.toJSONString(respDTO));
                }
            }
        };

        H5SDK.getInstance().commonProtocol(protocolCallback);
    }

    /**
     * 订阅关闭h5-view回调
     */
    public void H5ViewDidClose() {
        // The close event carries no data field value, only code 200 and a message asking the game
        // to restore sound it muted when the page opened.
        CloseViewListener closeViewListener = new CloseViewListener() {
            @Override
            public void close() {
                OnModuleListener moduleListener = H5Module.getInstance().getModuleListener();
                if(null != moduleListener) {
                    RespDTO<String> respDTO = new RespDTO<>();
                    respDTO.code = 200;
                    respDTO.msg = "h5页面关闭，如果在打开h5页面时，关闭了游戏声音，请在收到此回调后恢复游戏声音";
                    moduleListener.onModule(H5Constant.MODULE_NAME, H5Constant.FUNC_H5_CLOSE, JsonUtils.toJSONString(respDTO));
                }
            }
        };

        H5SDK.getInstance().viewCloseListener(closeViewListener);
    }

    /**
     * 传递到js完成支付回调
     * @param params
     */
    public void callH5APIForOderID(Map<String, Object> params) {
        if (null == params) {
            LogUtils.w("H5SDKHandler:callH5APIForOderID|Map参数为空");
            return;
        }

        // The order id is read from the order_id key; if the converted string is null or empty, a
        // warning is logged and nothing reaches the page.
        String orderId = StringUtil.toString(params.get("order_id"));
        if (TextUtils.isEmpty(orderId)) {
            LogUtils.w("H5SDKHandler:callH5APIForOderID|orderId参数为空");
            return;
        }

        H5SDK.getInstance().getOrderIdSuccess(orderId);
    }

    /**
     * 传递到js通用api
     *
     * @param params
     */
    public void callH5APIForCommon(Map<String, Object> params) {
        if (null == params) {
            LogUtils.w("H5SDKHandler:callH5APIForCommon|Map参数为空");
            return;
        }

        JSONObject object = new JSONObject();
        // Copies every non-null entry into the JSON object. Null values are skipped with a
        // warning, and an entry whose put throws JSONException is printed and skipped while the
        // loop continues. Example: {a=1, b=null} sends {"a":1}, and an empty map sends {}.
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (null == value) {
                LogUtils.w("H5SDKHandler:callH5APIForCommon|key为+" + key + "时，value为空");
                continue;
            }

            try {
                object.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The string is sent even when every entry was skipped.
        H5SDK.getInstance().commonProtocolCallback(object.toString());
    }

    /**
     * Builds the one-entry query map that ConfigHandler expects and returns the value stored for
     * osdk_game_id.
     */
    public String getGameId() {
        Map<String, Object> configMap = new HashMap<>();
        configMap.put("key", "osdk_game_id");
        return ConfigHandler.getInstance().getValue(configMap);
    }

    public GameParams getGameParams() {
        return PlatformData.getInstance().getGameData();
    }

    public Map<String, Object> getStatBaseMap() {
        // Unchecked cast of whatever the stat_sdk module's getNewBaseParams returns; a null result
        // is returned as null.
        return (Map<String, Object>) ModuleManager.getInstance().call("stat_sdk", "getNewBaseParams", null);
    }


}
