/*
 * Sends the SDK's server calls for login verification, order creation, non-native payment, product
 * id lookup and a second login verification, each through OSHttpManager with a listener. Most
 * operations come in pairs: a public wrapper turns the OSCommonListener result into a narrower
 * callback, and an overload builds the request and handles the HTTP reply. Request fields are read
 * from PlatformData game parameters and PlatformModule state, so those must be set before any
 * call. Login verification maps code -1 and transport errors to -100. Order creation can open a
 * web view instead of calling back.
 */
package com.talrovio.onesdk.platform.internal;

import android.text.TextUtils;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.crypt.EncryptUtils;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.http.HttpBackListener;
import com.talrovio.onesdk.http.OSHttpManager;
import com.talrovio.onesdk.http.request.ReqGetProductId;
import com.talrovio.onesdk.http.request.ReqLoginLoveVerifyEx;
import com.talrovio.onesdk.http.request.ReqLoginVerify;
import com.talrovio.onesdk.http.request.ReqPayOther;
import com.talrovio.onesdk.http.request.ReqSDKOrderParams;
import com.talrovio.onesdk.http.response.RespDTO;
import com.talrovio.onesdk.http.response.bean.OSCreateOrderBean;
import com.talrovio.onesdk.http.response.bean.OSLoginBean;
import com.talrovio.onesdk.http.response.bean.OSLoveSDKLoginBean;
import com.talrovio.onesdk.openapi.OneSDK;
import com.talrovio.onesdk.platform.PlatformCallback;
import com.talrovio.onesdk.platform.PlatformModule;
import com.talrovio.onesdk.platform.internal.callback.OSCommonListener;
import com.talrovio.onesdk.platform.internal.callback.OnLoveVerifyListener;
import com.talrovio.onesdk.platform.internal.callback.OnOrderListener;
import com.talrovio.onesdk.platform.internal.callback.OnVerifyListener;
import com.talrovio.onesdk.platform.internal.callback.RechargeWithDataCallback;
import com.talrovio.onesdk.platform.internal.data.GameParams;
import com.talrovio.onesdk.utils.BcoreData;
import com.talrovio.onesdk.utils.ProgressBarUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHttp {

    /**
     * Receives the product id from getProductId, or null when the request fails or returns a code
     * other than 200.
     */
    public interface IProductCallback {
        void onFinish(String productId);
    }

    /**
     * 生成jsonToken
     * @param data 封装所有数据的json
     * @return token
     */
    public static String generateToken(String data) {
        String configId;
        GameParams gameData = PlatformData.getInstance().getGameData();
        String migrate_config_id = gameData.getMigrate_config_id();
        // The migrate config id from the game params wins when it is non-empty. Otherwise the
        // osdk_conf_id config value is used, falling back to "0".
        if (TextUtils.isEmpty(migrate_config_id)) {
            ConfigHandler config = ConfigHandler.getInstance();
            configId = config.getConfigInfo("osdk_conf_id", String.valueOf(0));
        }else{
            configId = PlatformData.getInstance().getGameData().getMigrate_config_id();//如果游戏透传参数中传了配置ID，以游戏参数中的配置ID为准
        }
        return generateToken(data, configId);
    }

    /**
     * 生成jsonToken
     * @param data 封装所有数据的json
     * @param configId 配置ID
     * @return token
     */
    public static String generateToken(String data, String configId) {
        // Each call reports an event before building the token, so a successful lovesdkVerify also
        // emits this event.
        BcoreData.eventReport(5, "SDK登录成功", 5002);
        String channel = OneSDK.callString("platform_sdk", "getChannel", null);
        String data64 = EncryptUtils.toBase64fromString(data);
        // The token is base64 of "base64(data)&configId&channel&unixSeconds&1". Example: data64
        // "D", configId "12", channel "c" and a clock of 1234567 ms give "D&12&c&1234&1", which is
        // then encoded again. Integer division drops the milliseconds.
        String keyValue = data64 + "&" + configId + "&" + channel + "&" + System.currentTimeMillis() / 1000 + "&1";
        return EncryptUtils.toBase64fromString(keyValue);
    }

    /**
     * 登录认证
     * @param user_id 用户id
     * @param token 除用户id之外的token
     * @param verifyType
     * @param data
     * @param onVerifyListener
     */
    public static void loginVerify(String user_id, String token, int verifyType, Map<String,Object> data, OnVerifyListener onVerifyListener) {
        // Adapts the generic result to OnVerifyListener by passing the code and the whole RespDTO
        // serialized as JSON text.
        loginVerify(user_id, token, new OSCommonListener() {
            @Override
            public void onFinish(RespDTO resp) {
                int code = resp.code;
                // Rewrites -1 to -100 in both the response object and the local code, so the code
                // argument and the serialized JSON agree.
                if (code == -1) {
                    resp.code = -100;
                    code = -100;
                }
                if (onVerifyListener != null) {
                    onVerifyListener.onFinish(code, JsonUtils.toJSONString(resp));
                }
            }
        });
    }

    /**
     * 登录认证
     * @param user_id 用户id
     * @param token 除用户id之外的token
     * @param el 网络回调
     */
    public static void loginVerify(final String user_id, final String token, final OSCommonListener el) {
        // The progress bar shown here is hidden in the listener's onFinish below.
        ProgressBarUtil.showProgressBar(PlatformModule.getInstance().getActivity());
        BcoreData.eventReport(5, "开始验证", 5005);
        final ReqLoginVerify reqLoginVerify = new ReqLoginVerify();
        reqLoginVerify.user_id = user_id;
        reqLoginVerify.token = token;
        String loginTransferParams = PlatformModule.getInstance().getLoginTransferParams();
        // The module's login transfer params travel base64-encoded in the request's data field.
        reqLoginVerify.data = EncryptUtils.toBase64fromString(loginTransferParams);
        reqLoginVerify.setDevice(PlatformModule.getInstance().getActivity());
        OSHttpManager.getInstance().sendPost(reqLoginVerify, new HttpBackListener<RespDTO<OSLoginBean>>() {
            @Override
            public void onResult(RespDTO<OSLoginBean> resp) {
                LogUtils.v(resp.toString());
                // Server code -1 reaches callers as -100, the same code onError sets, so callers
                // check one failure code.
                if (resp.code == -1) {
                    resp.code = -100;
                }

                if (el != null) {
                    el.onFinish(resp);
                }
            }

            @Override
            public void onError(RespDTO resp) {
                // Transport errors always become -100, whatever code the error response carried.
                resp.code = -100;

                if (el != null) {
                    el.onFinish(resp);
                }
            }

            @Override
            public void onFinish() {
                ProgressBarUtil.hideProgressBar();
            }
        });
    }

    /**
     * 创建订单
     * @param reqParams
     * @param callBack
     */
    public static void getOrderIdOther(ReqSDKOrderParams reqParams, final OnOrderListener callBack) {
        LogUtils.d("getOrderId");
        // Copies uuid, real uuid, role id and server id from PlatformData's game params onto the
        // request. The game params must hold the current role before an order is made.
        GameParams gameParams = PlatformData.getInstance().getGameData();
        String uuid = gameParams.getUuid();
        String sdk_uuid = gameParams.getRealUuid();
        String role_id = gameParams.getRoleId();//角色id
        String server_id = gameParams.getServerId();// 服务器id
        reqParams.setUuid(uuid);
        reqParams.setSdk_uuid(sdk_uuid);
        reqParams.setServer_id(server_id);
        reqParams.setRole_id(role_id);
        reqParams.setVersion(PlatformModule.getInstance().getModuleVersion());// 版本号
        reqParams.setDevice();// 设备信息
        reqParams.setSign();//签名
        LogUtils.d("getOrderId: 拼接http参数结束，开始http请求");
        getOrderIdOther(reqParams, new OSCommonListener() {
            @Override
            public void onFinish(RespDTO resp) {
                int code = resp.code;
                if (callBack != null) {
                    try {
                        // A null data becomes an empty JSONObject. Otherwise data is turned into
                        // JSON text and parsed into an org.json object. If that parse throws
                        // JSONException, the trace is printed and callBack is not called.
                        if (resp.data != null) {
                            callBack.onFinish(code, resp.msg, new JSONObject(JsonUtils.toJSONString(resp.data)));
                        }else{
                            callBack.onFinish(code, resp.msg, new JSONObject());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 创建订单
     * @param reqParams
     * @param el
     */
    public static void getOrderIdOther(ReqSDKOrderParams reqParams, final OSCommonListener el) {

        // Raises the request version to at least 3 and keeps higher values: 2 becomes 3, and 4
        // stays 4.
        if(reqParams.getV()<3){
            reqParams.setV(3);
        }
        BcoreData.eventReport(7, "创建订单号", 7002);
        OSHttpManager.getInstance().sendPost(reqParams, new HttpBackListener<RespDTO<OSCreateOrderBean>>() {
            @Override
            public void onResult(RespDTO resp) {
                // On code 200 the order id and real pid are read from data and reported in an
                // event, with real_pid stored under the key real_id.
                if(resp.code == 200){
                    com.talrovio.android.framework.json.JSONObject respJson = JsonUtils.parseObject(JsonUtils.toJSONString(resp.data));
                    com.talrovio.android.framework.json.JSONObject eventData = new com.talrovio.android.framework.json.JSONObject();
                    String order_id = respJson.getString("order_id");
                    String real_pid = respJson.getString("real_pid");
                    eventData.put("order_id", order_id);
                    eventData.put("real_id", real_pid);
                    BcoreData.eventReport(7, "请求成功", 7005, JsonUtils.toJSONString(eventData));
                    String resp_extra = respJson.getString("resp_extra");
                    // If resp_extra is a non-empty JSON string whose u field is non-empty, payment
                    // moves to a web view. PlatformCallback gets the order ids, and el is not
                    // called for this response.
                    if (!TextUtils.isEmpty(resp_extra)) {
                        com.talrovio.android.framework.json.JSONObject respExtraJson = JsonUtils.parseObject(resp_extra);
                        String url = respExtraJson.getString("u");
                        // 返回了跳转地址时，改为在网页中完成支付
                        if (!TextUtils.isEmpty(url)) {
                            PlatformCallback.getInstance().orderIdResult(order_id, real_pid);
                            PlatformModule.getInstance().migrateWebView(url,2,null);
                            return;
                        }
                    }
                }else{
                    // Non-200 codes are reported with the server message. el is still called
                    // below.
                    BcoreData.eventReport(7, "请求失败", 7006, resp.msg);
                }

                // Reached for non-200 codes and for code 200 without a redirect url.
                if(el!=null){
                    el.onFinish(resp);
                }
            }

            @Override
            public void onError(RespDTO resp) {
                // Transport errors are reported like server failures, and el gets the error
                // response unchanged.
                BcoreData.eventReport(7, "请求失败", 7006, resp.msg);
                if(el!=null){
                    el.onFinish(resp);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     *非原生支付
     * @param order_id
     * @param extend
     * @param callBack
     */
    public static void payOther(String order_id, String extend, final RechargeWithDataCallback callBack) {
        // Every result, success or failure, goes on with an empty JSONObject, so only the code and
        // message carry information. A null callBack throws inside the try, and that exception is
        // only printed.
        PlatformHttp.payOther(order_id, extend, new OSCommonListener() {
            @Override
            public void onFinish(RespDTO resp) {
                try {
                    callBack.onResult(resp.code, new JSONObject(), resp.msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 非原生支付
     * @param order_id
     * @param extend
     * @param el
     */
    public static void payOther(String order_id, String extend , final OSCommonListener el) {
        ReqPayOther reqPayOther = new ReqPayOther();
        reqPayOther.order_id = order_id;
        reqPayOther.extend = extend;

        OSHttpManager.getInstance().sendPost(reqPayOther,new HttpBackListener<RespDTO<String>>(){

            // el gets the server's answer, or on a transport error the error's code and message.
            @Override
            public void onResult(RespDTO resp) {
                // Any exception thrown by el, including one from a null el, is caught and printed,
                // so it does not escape the HTTP callback.
                try {
                    el.onFinish(resp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RespDTO resp) {
                try {
                    el.onFinish(resp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取服务器下发的productId
     * @param callBack
     */
    public static void getProductId(final IProductCallback callBack) {
        ReqGetProductId req = new ReqGetProductId();
        req.setSign();
        // This is the only call here sent as GET. The request is signed just before sending.
        OSHttpManager.getInstance().sendGet(req,new HttpBackListener<RespDTO<String>>() {
            @Override
            public void onResult(RespDTO resp) {
                int code = resp.code;
                // Code 200 gives the product id; any other code or an error gives null.
                if(code == 200) {
                    callBack.onFinish((String) resp.data);
                } else {
                    callBack.onFinish(null);
                }
            }

            @Override
            public void onError(RespDTO resp) {
                callBack.onFinish(null);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * lovesdk - 登录认证
     * @param map
     * @param domain
     * @param callback
     */
    public static void lovesdkVerify(Map<String, Object> map, String domain, final OnLoveVerifyListener callback) {
        // Reads token, user_name, app_id and app_key from map. A missing key throws
        // NullPointerException and a non-numeric app_id throws NumberFormatException. Both are
        // caught below and reported as onFailure(null).
        try {
            ReqLoginLoveVerifyEx request = new ReqLoginLoveVerifyEx();
            // The request body is sent as JSON content instead of form fields.
            request.setAsJsonContent(true);
            request.token = map.get("token").toString();
            request.user_name = map.get("user_name").toString();
            request.app_id = Integer.parseInt(map.get("app_id").toString());
            request.setDevice(PlatformModule.getInstance().getActivity());//设备信息
            //设置签名
            request.setSign(map.get("app_key").toString());
            //自定义域名
            if(!TextUtils.isEmpty(domain)){
                // The request's domain is overridden only when a non-empty domain is passed.
                request.setDomain(domain);
            }
            OSHttpManager.getInstance().sendPost(request, new HttpBackListener<RespDTO<OSLoveSDKLoginBean>>() {
                @Override
                public void onResult(RespDTO<OSLoveSDKLoginBean> resp) {
                    // On 200 the response's sign and user_id are wrapped in JSON and turned into
                    // an SDK token through generateToken(String), which chooses the config id as
                    // shown there. The callback gets the response data as JSON text plus that
                    // token.
                    if(200==resp.getCode()){
                        com.talrovio.android.framework.json.JSONObject uids=new com.talrovio.android.framework.json.JSONObject();
                        uids.put("token",resp.data.getSign());
                        uids.put("user_id",resp.data.getUser_id());
                        String token=PlatformHttp.generateToken(uids.toJSONString());
                        callback.onSuccess(JsonUtils.toJSONString(resp.data),token);
                    } else {
                        // Non-200 codes and transport errors both give onFailure(null), so the
                        // caller gets no code or message.
                        callback.onFailure(null);
                    }
                }

                @Override
                public void onError(RespDTO resp) {
                    callback.onFailure(null);
                }

                @Override
                public void onFinish() {
                    // Hides the progress bar here as well, although this method does not show one
                    // itself.
                    ProgressBarUtil.hideProgressBar();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            // Also covers failures thrown while the request is built or handed to sendPost, so the
            // callback still hears of them.
            callback.onFailure(null);
        }
    }
}
