/*
 * Wraps the AasSDK anti-addiction service for the game. init starts an asynchronous fetch of the
 * server's switch settings and starts AasSDK with a device-info JSON, and the results of the
 * real-name query, the real-name submit and the heartbeat all come back through the one
 * mAasSDKListener. Before a payment, payRealname may fill in the real-name level synchronously and
 * passes an unverified user to a callback, and payAAS asks AasSDK whether the price may be paid. A
 * failure counter shared by these calls fetches the switches again after repeated failures, and
 * successes and every heartbeat result reset it. startHeartBeat starts the heartbeat once, puts it
 * off while the real-name level is still unknown, and quitHeartBeat or clearData stop it.
 */
package com.talrovio.onesdk.aas;

import android.app.Activity;
import android.os.Bundle;

import com.talrovio.aassdk.AasSDK;
import com.talrovio.aassdk.AasSDKListener;
import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.R;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.http.HttpBackListener;
import com.talrovio.onesdk.http.OSHttpManager;
import com.talrovio.onesdk.http.request.ReqGetAasSwitch;
import com.talrovio.onesdk.http.response.RespDTO;
import com.talrovio.onesdk.http.response.bean.OSAasSwitchBean;
import com.talrovio.onesdk.platform.PlatformCallback;
import com.talrovio.onesdk.platform.PlatformListener;
import com.talrovio.onesdk.platform.PlatformTmp;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.onesdk.platform.internal.data.GameParams;
import com.talrovio.onesdk.utils.OsDeviceUtil;
import com.talrovio.onesdk.utils.StringUtil;
import com.talrovio.onesdk.view.dialog.AntiAddictionDialog;

import java.util.HashMap;
import java.util.Map;

public class OneSDKAASManager {
    /**
     * Created lazily by getInstance with double-checked locking; volatile lets other threads see
     * the instance only after it is fully built.
     */
    private static volatile OneSDKAASManager mInstance = null;

    /**
     * Set only by init; onHeartBeatResult reads strings and shows dialogs against it, so init must
     * run before any heartbeat result arrives.
     */
    private Activity mActivity;
    /**
     * Counts failures since the last success; only checkRefreshAasSwitch raises it and only
     * clearAasFailedTime resets it.
     */
    private int mAasFailedTime = 0;
    /**
     * Holds what AasSDK init returned; quitHeartBeat does nothing while it is false.
     */
    private boolean mInit;

    /**
     * Each listener is kept from the latest call, so a new setRealNameState or queryRealNameState
     * replaces the previous one and only the last caller is told the result.
     */
    private PlatformListener.ICertifyResultListener mCertifyListener;
    private PlatformListener.QueryCertifyListener mQueryRealNameListener;

    /**
     * These flags are static, so they are shared by every caller, including the static
     * startHeartBeat. Only clearData resets mIsPaySuggestBack and mHasEnterGameToOpenHeart.
     */
    private static boolean mHasStartHeart;
    /**
     * Set when startHeartBeat runs before the real-name level is known; the query success handler
     * checks it and starts the heartbeat then.
     */
    private static boolean mHasEnterGameToOpenHeart;
    /**
     * Set once an optional real-name prompt has been shown for a payment, so later payments that
     * don't require real name go through without another prompt.
     */
    private static boolean mIsPaySuggestBack;

    public static OneSDKAASManager getInstance() {
        if (null == mInstance) {
            synchronized (OneSDKAASManager.class) {
                if (null == mInstance) {
                    mInstance = new OneSDKAASManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Receives every asynchronous AasSDK result; code 200 counts as success, and any other code is
     * a failure that feeds the failure counter.
     */
    AasSDKListener mAasSDKListener = new AasSDKListener() {
        @Override
        public void onQueryRealNameStateSuccess(int code, String result, String data) {
            if (200 == code) {
                clearAasFailedTime();
                if (null != mQueryRealNameListener) {
                    mQueryRealNameListener.onSuccess(code, data);
                }

                // Clears the request flag, then runs the heartbeat that startHeartBeat put off
                // while the real-name level was still -1 (a level still -1 records it again).
                if (mHasEnterGameToOpenHeart) {
                    mHasEnterGameToOpenHeart = false;
                    startHeartBeat();
                }
            } else {
                // A failed query is counted towards the switch refresh before the caller hears of
                // it.
                checkRefreshAasSwitch();
                if (null != mQueryRealNameListener) {
                    mQueryRealNameListener.onFailed(result);
                }
            }
        }

        @Override
        public void onSetRealNameStateSuccess(int code, String result, String data) {
            if (200 == code) {
                if (null != mCertifyListener) {
                    mCertifyListener.onSuccess(data);
                }
                // 去对应通用接口
                PlatformCallback.getInstance().setRealNameResult(data, code);
                clearAasFailedTime();
            } else {
                if (null != mCertifyListener) {
                    mCertifyListener.onFailed(result);
                }
                checkRefreshAasSwitch();
            }
        }

        // Ignored; payment checks go through the synchronous canPaySync call in payAAS.
        @Override
        public void onCanPayStateSuccess(int code, String result, String data) {

        }

        @Override
        public void onGetRealNameLevelStateSuccess(int code, String result, String data) {

        }

        @Override
        public void onHeartBeatResult(int code, String message, String result) {
            try {
                // Every heartbeat result resets the failure counter, even a non-200 one, and none
                // adds to it.
                clearAasFailedTime();
                if (200 == code) {
                    // The result must parse to a JSON object with title, content and type;
                    // anything else makes a later step throw, the catch below absorbs it, and no
                    // dialog is shown.
                    JSONObject data = (JSONObject) JsonUtils.parse(result);
                    String title = data.getString("title");
                    String content = data.getString("content");
                    String type = data.getString("type");

                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("content", content);
                    // Type picks the button label: 1 gets confirm, 2 and 7 get quit, 3 and 5 get
                    // conf_certify, 4 and 6 get exit_certify, and any other type gets no
                    // btn_content.
                    switch (type) {
                        case "1":
                            bundle.putString("btn_content", mActivity.getResources().getString(R.string.confirm));
                            break;
                        case "2":
                        case "7":
                            bundle.putString("btn_content", mActivity.getResources().getString(R.string.quit));
                            break;
                        case "3":
                        case "5":
                            bundle.putString("btn_content", mActivity.getResources().getString(R.string.conf_certify));
                            break;
                        case "4":
                        case "6":
                            bundle.putString("btn_content", mActivity.getResources().getString(R.string.exit_certify));
                            break;
                        default:
                            break;
                    }
                    // The dialog is shown for every 200 result, with or without a button label.
                    AntiAddictionDialog.showDialog(mActivity, bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The switch request only starts here and finishes later. The stat module's base parameters,
     * if that module answers, are merged into the device JSON before it goes to AasSDK. The
     * returned flag is kept in mInit.
     */
    public boolean init(Activity activity, String appId, String appSecret, String sdkId, String host) {
        mActivity = activity;
        getAasSwitch();
        JSONObject deviceInfos = JsonUtils.parseObject(OsDeviceUtil.getDeviceJsonInfo(activity));
        // Cross-module call; it returns null when stat_sdk isn't registered, and the device info
        // then goes without those fields.
        Map<String, String> params = (Map<String, String>) ModuleManager.getInstance().call("stat_sdk", "getNewBaseParams", null);
        if (params != null) {
            deviceInfos.putAll(params);
        }

        mInit = AasSDK.getInstance().init(activity, appId, appSecret,
                sdkId, host, JsonUtils.toJSONString(deviceInfos), mAasSDKListener);
        return mInit;
    }

    /**
     * With no game data this only stores the listener; otherwise the answer arrives later in
     * onQueryRealNameStateSuccess.
     */
    public void queryRealNameState(PlatformListener.QueryCertifyListener listener) {
        mQueryRealNameListener = listener;
        GameParams params = PlatformData.getInstance().getGameData();
        if (null != params) {
            Activity activity = ModuleManager.getInstance().getActivity();
            String deviceInfo = OsDeviceUtil.getDeviceJsonInfo(activity);
            Map<String, String> newBaseParam = (Map<String, String>) ModuleManager.getInstance().call("stat_sdk", "getNewBaseParams", null);
            JSONObject jsonObject = JsonUtils.parseObject(deviceInfo);
            if (newBaseParam != null) {
                jsonObject.putAll(newBaseParam);
            }
            AasSDK.getInstance().queryRealNameState(params.getAasToken(), params.getIsGuest());
        }
    }

    /**
     * The answer arrives in onSetRealNameStateSuccess, which on 200 also passes the data to
     * PlatformCallback.setRealNameResult; with no game data nothing is sent.
     */
    public void setRealNameState(String realName, String idCard, PlatformListener.ICertifyResultListener listener) {
        mCertifyListener = listener;

        GameParams params = PlatformData.getInstance().getGameData();
        if (null != params) {
            AasSDK.getInstance().setRealNameState(params.getAasToken(), realName, idCard, "0", "false");
        }
    }

    /**
     * Asks the server asynchronously for the four login and pay switches (real name and addiction)
     * and copies them into the shared GameParams on a 200 reply; errors leave the earlier values
     * in place.
     */
    private void getAasSwitch() {
        ReqGetAasSwitch getAasSwitch = new ReqGetAasSwitch();
        getAasSwitch.setSign();
        OSHttpManager.getInstance().sendGet(getAasSwitch, new HttpBackListener<RespDTO<OSAasSwitchBean>>() {
            @Override
            public void onResult(RespDTO<OSAasSwitchBean> respDTO) {
                if (respDTO.code == 200) {
                    OSAasSwitchBean aasSwitch = respDTO.data;
                    GameParams gameParams = PlatformData.getInstance().getGameData();
                    gameParams.setLoginRealNameSwitch(aasSwitch.isOpen_login_real_name());
                    gameParams.setLoginAddictionSwitch(aasSwitch.isOpen_login_addiction());
                    gameParams.setPayRealNameSwitch(aasSwitch.isOpen_pay_real_name());
                    gameParams.setPayAddictionSwitch(aasSwitch.isOpen_pay_addiction());
                }
            }

            @Override
            public void onError(RespDTO respDTO) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Returns true when the payment must stop because the user isn't verified, after giving the
     * callback a map of the user's real-name state with is_pay set to true.
     */
    public boolean payRealname(GameParams gameParams, PlatformTmp platform, AntiAddictionPayRealname callback) {
        // A level of -1 means unknown, so it is fetched synchronously here; a reply without data
        // or with a non-200 code leaves the level at -1 and the flags unchanged.
        if (-1 == gameParams.getRealNameLevel()) {
            String aasInfo = platform.queryRealNameStateSync();
            JSONObject jsonObject = JsonUtils.parseObject(aasInfo);
            if (null != jsonObject) {
                if (200 == jsonObject.getInteger("code")) {
                    clearAasFailedTime();
                    JSONObject data = JsonUtils.parseObject(jsonObject.getString("data"));
                    if (null != data) {
                        gameParams.setRealNameLevel(data.getIntValue("level"));
                        gameParams.setRealName(data.getBoolean("is_real_name"));
                        gameParams.setLoginMustRealName(data.getBoolean("login_must_real_name"));
                        gameParams.setPayMustRealName(data.getBoolean("pay_must_real_name"));
                    }
                } else {
                    checkRefreshAasSwitch();
                }
            }
        }

        // Stops an unverified user when pay requires real name, or the first time when it is only
        // suggested. For example, with isRealName false and payMustRealName false, the first call
        // prompts and sets mIsPaySuggestBack, and from the second call on it returns false until
        // clearData.
        if (!gameParams.isRealName() && (gameParams.isPayMustRealName() || !mIsPaySuggestBack)) {
            // 未实名认证，跳出支付，交给cp实名认证处理
            Map<String, Object> map = new HashMap<>();
            map.put("age", gameParams.getUserAge());
            map.put("is_real_name", gameParams.isRealName());
            map.put("level", gameParams.getRealNameLevel());
            map.put("login_must_real_name", gameParams.isLoginMustRealName());
            map.put("pay_must_real_name", gameParams.isPayMustRealName());
            map.put("is_pay", true);
            callback.finish(map);
            if (!gameParams.isPayMustRealName()) {
                mIsPaySuggestBack = true;
            }
            return true;
        }

        return false;
    }

    /**
     * The default callback passes the map as JSON to PlatformCallback.queryRealNameResultHandler.
     */
    public boolean payRealname(GameParams gameParams, PlatformTmp platform) {
        return payRealname(gameParams, platform, new AntiAddictionPayRealname() {
            @Override
            public void finish(Map<String, Object> map) {
                PlatformCallback.getInstance().queryRealNameResultHandler(JsonUtils.toJSONString(map), null);
            }
        });
    }

    /**
     * Returns true when the payment must stop; the callback then gets the server's info text.
     */
    public boolean payAAS(GameParams gameParams, Map<String, Object> props, AntiAddictionPayAAS callback) {
        boolean result = false;
        // 已实名且等级为4时不做支付检查
        if (gameParams.isRealName() && 4 == gameParams.getRealNameLevel()) {

        } else {
            // Starts true, so a missing reply or a non-200 code lets the payment through (result
            // false) and only counts the failure.
            boolean canPay = true;
            // 判断能否能支付不能继续走,交给cp实名认证处理
            String replyJson = AasSDK.getInstance().canPaySync(StringUtil.toString(props.get("price")));
            JSONObject jsonObject = JsonUtils.parseObject(replyJson);
            if (null != jsonObject) {
                if (200 == jsonObject.getInteger("code")) {
                    JSONObject data = JsonUtils.parseObject(jsonObject.getString("data"));
                    canPay = data.getBoolean("can_pay");
                    if (!canPay) {
                        String info = data.getString("info");
                        callback.finish(info);
                    }
                    clearAasFailedTime();
                } else {
                    checkRefreshAasSwitch();
                }
            } else {
                checkRefreshAasSwitch();
            }
            result = !canPay;
        }
        return result;
    }

    /**
     * The default callback passes the info to PlatformCallback.payResultContrast with code -1.
     */
    public boolean payAAS(GameParams gameParams, Map<String, Object> props) {
        return payAAS(gameParams, props, new AntiAddictionPayAAS() {
            @Override
            public void finish(String info) {
                PlatformCallback.getInstance().payResultContrast(info, -1);
            }
        });
    }

    /**
     * Static so the query success listener can call it as well as other callers. A level of -1
     * puts the start off, and mHasStartHeart stops a second call from starting another heartbeat
     * until quitHeartBeat clears it.
     */
    public static void startHeartBeat() {
        GameParams gameParams = PlatformData.getInstance().getGameData();
        if (-1 == gameParams.getRealNameLevel()) {
            LogUtils.d("not real name wait query");
            mHasEnterGameToOpenHeart = true;
            return;
        }
        if (!mHasStartHeart) {
            mHasStartHeart = true;
            if (null != gameParams) {
                LogUtils.d("aas startHeartBeat");
                AasSDK.getInstance().startHeartBeat(gameParams.getIsGuest(), String.valueOf(gameParams.getRealNameLevel()), gameParams.getAasToken());
            }
        }
    }

    /**
     * Skipped entirely when init failed or never ran, and mHasStartHeart then stays set.
     */
    public void quitHeartBeat() {
        LogUtils.i("enter quitHeartBeat");
        if(!mInit) {
            return;
        }
        mHasStartHeart = false;
        LogUtils.d("aas quitHeartBeat");
        AasSDK.getInstance().quit();
    }

    /**
     * Resets the shared GameParams to the unknown state (level -1, not real name, age -1), clears
     * the payment and deferred-heartbeat flags, then stops the heartbeat, so the next payRealname
     * queries the level again.
     */
    public void clearData() {
        GameParams gameParams = PlatformData.getInstance().getGameData();
        gameParams.setRealNameLevel(-1);
        gameParams.setRealName(false);
        gameParams.setUserAge(-1);
        mIsPaySuggestBack = false;
        mHasEnterGameToOpenHeart = false;
        quitHeartBeat();
    }

    private void clearAasFailedTime() {
        mAasFailedTime = 0;
    }

    /**
     * For example, failures 1 and 2 only count; the third and every later failure before a success
     * fetch the switches again, because the counter isn't reset here.
     */
    private void checkRefreshAasSwitch() {
        if (++mAasFailedTime > 2) {
            getAasSwitch();
        }
    }

    /**
     * Receives the map that payRealname builds for an unverified user.
     */
    public interface AntiAddictionPayRealname {
        void finish(Map<String, Object> map);
    }

    /**
     * Receives the info text when canPaySync says the price can't be paid.
     */
    public interface AntiAddictionPayAAS {
        void finish(String info);
    }
}
