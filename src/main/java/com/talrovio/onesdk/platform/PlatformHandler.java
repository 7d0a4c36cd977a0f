/*
 * Entry points of the platform_sdk functions, each passing the game's call to the current channel
 * adapter from PlatformModule.getPlatform. Account, exit and feature calls pass straight through.
 * Role calls first store the game's role data in PlatformData so the adapter can read it. pay runs
 * the checks that the server switches turn on in a worker thread, then posts the channel purchase
 * back to the main thread, and reports failures as payResult -2. Real-name answers are copied into
 * PlatformData's game data by keepRealNameState before the game hears of them, so later checks
 * read current values.
 */
package com.talrovio.onesdk.platform;

import android.os.Handler;
import android.os.Looper;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.aas.OneSDKAASManager;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.onesdk.platform.internal.data.GameParams;
import com.talrovio.onesdk.utils.StringUtil;

import java.util.Map;

/**
 * The platform_sdk functions. Public methods taking a Map are reached by name through
 * PlatformModule.callFunc, and each returns what the channel adapter returns (null for actions,
 * whose results come back through PlatformCallback).
 */
public class PlatformHandler {

    private static volatile PlatformHandler mInstance;

    /**
     * Bound to the main looper, so posted work runs on the main thread whichever thread posts it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private PlatformHandler() {
    }

    public static PlatformHandler getInstance() {
        if (mInstance == null) {
            synchronized (PlatformHandler.class) {
                if (mInstance == null) {
                    mInstance = new PlatformHandler();
                }
            }
        }
        return mInstance;
    }

    private PlatformTmp platform() {
        // Looked up on every call rather than cached, so a platform replaced in PlatformModule is
        // used at once.
        return PlatformModule.getInstance().getPlatform();
    }

    //region account

    /** The game's map (if any) goes with the login verify as the login transfer params. */
    public void login(Map<String, Object> params) {
        // Stored before the channel login starts, so the verify that follows sees this call's
        // params; a null or empty map clears any earlier value. Example: {"k":1} is kept as its
        // JSON text.
        PlatformModule.getInstance().setLoginTransferParams(params == null || params.isEmpty() ? null : JsonUtils.toJSONString(params));
        platform().login(params);
    }

    public void logout(Map<String, Object> params) {
        platform().logout();
    }

    public Boolean isGuest(Map<String, Object> params) {
        return platform().isGuest();
    }

    //endregion

    //region pay

    /**
     * Pays after the checks the server switches ask for: the real-name check (stops with a
     * queryRealNameResult) and the anti-addiction pay limit (stops with a payResult -1).
     */
    public void pay(final Map<String, Object> params) {
        final GameParams gameParams = PlatformData.getInstance().getGameData();
        // With both pay switches off, the purchase runs at once on the calling thread and no
        // thread is created.
        if (!gameParams.isPayRealNameSwitch() && !gameParams.isPayAddictionSwitch()) {
            purchase(params);
            return;
        }
        // The checks ask the anti-addiction server synchronously, so they run off the main thread;
        // the payment goes back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The real-name check runs first. A true return means that step has already
                    // reported, so the payment stops and the limit check is not reached.
                    if (gameParams.isPayRealNameSwitch()
                            && OneSDKAASManager.getInstance().payRealname(gameParams, platform())) {
                        return;
                    }
                    // Reached only when the real-name switch is off or its check let the payment
                    // go on.
                    if (gameParams.isPayAddictionSwitch()
                            && OneSDKAASManager.getInstance().payAAS(gameParams, params)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This failure callback is sent from the worker thread.
                    PlatformCallback.getInstance().payResultContrast(e.toString(), -2);
                    return;
                }
                // Only a payment that passed every enabled check reaches the channel, and always
                // on the main thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        purchase(params);
                    }
                });
            }
        }).start();
    }

    private void purchase(Map<String, Object> params) {
        try {
            // On both the direct path and the post-check path, an exception becomes payResult code
            // -2 with the exception text as msg.
            platform().purchase(params);
        } catch (Exception e) {
            // e.g. a price that is not an integer
            e.printStackTrace();
            PlatformCallback.getInstance().payResultContrast(e.toString(), -2);
        }
    }

    //endregion

    //region exit

    /** 103/104 from the channel's exit dialog, or 105 at once when the channel has none. */
    public void exit(Map<String, Object> params) {
        platform().exit();
    }

    /** The game's own exit confirmation after 105. */
    public void exitGame(Map<String, Object> params) {
        platform().onExitGame();
    }

    //endregion

    //region role data

    public void enterGame(Map<String, Object> params) {
        // Role data is stored before the adapter is told, so the channel reads the new role; the
        // heartbeat starts last, after the adapter call returns.
        PlatformData.getInstance().updateRoleData(params);
        platform().onEnterGame();
        OneSDKAASManager.startHeartBeat();
    }

    public void createRole(Map<String, Object> params) {
        // Same order as enterGame, but the heartbeat is not started.
        PlatformData.getInstance().updateRoleData(params);
        platform().onCreateRole();
    }

    public void levelUp(Map<String, Object> params) {
        PlatformData.getInstance().updateRoleData(params);
        platform().onLevelUp();
    }

    //endregion

    //region channel queries and features

    public String getChannel(Map<String, Object> params) {
        // The adapter gets the channel map from PlatformModule, not the game's params.
        return platform().getChannel(PlatformModule.getInstance().getChannelMap());
    }

    public Boolean hasUserCenter(Map<String, Object> params) {
        return platform().hasUserCenter();
    }

    public void openUserCenter(Map<String, Object> params) {
        platform().openUserCenter();
    }

    public Boolean hasFloatWindow(Map<String, Object> params) {
        return platform().hasFloatWindow();
    }

    public void openFloatWindow(Map<String, Object> params) {
        platform().openFloatWindow(params);
    }

    public Boolean hasCustomerService(Map<String, Object> params) {
        return platform().hasCustomerService();
    }

    public void openCustomerService(Map<String, Object> params) {
        platform().openCustomerService();
    }

    public Boolean hasForum(Map<String, Object> params) {
        return platform().hasForum();
    }

    public void openForum(Map<String, Object> params) {
        platform().openForum();
    }

    public Integer hasAntiAddiction(Map<String, Object> params) {
        return platform().hasAntiAddiction();
    }

    public Integer hasProtocol(Map<String, Object> params) {
        return platform().hasProtocol();
    }

    public Integer getRealNameType(Map<String, Object> params) {
        return platform().getRealNameType();
    }

    public Integer getLogoutType(Map<String, Object> params) {
        return platform().getLogoutType();
    }

    public Integer getUserAge(Map<String, Object> params) {
        return platform().getUserAge();
    }

    //endregion

    //region real name

    /** Result: queryRealNameResult; the state is also kept in the game data. */
    public void queryRealNameState(Map<String, Object> params) {
        platform().queryRealNameState(new PlatformListener.QueryCertifyListener() {
            @Override
            public void onSuccess(int code, String data) {
                // Before the deferred heartbeat starts, which needs the level.
                keepRealNameState(data);
                PlatformCallback.getInstance().queryRealNameResultHandler(data, null);
            }

            @Override
            public void onFailed(String msg) {
                // A failure passes json as null, which queryRealNameResultHandler reports with
                // code -1 and this msg.
                PlatformCallback.getInstance().queryRealNameResultHandler(null, msg);
            }
        });
    }

    /** {"name", "id_card"}. Result: setRealNameResult. */
    public void setRealNameState(Map<String, Object> params) {
        // A null map gives two empty strings, so the adapter is still called and decides what to
        // report.
        String name = params == null ? "" : StringUtil.toString(params.get("name"));
        String idCard = params == null ? "" : StringUtil.toString(params.get("id_card"));
        platform().setRealNameState(name, idCard, new PlatformListener.ICertifyResultListener() {
            @Override
            public void onSuccess(String data) {
                // OneSDKAASManager sends setRealNameResult itself on success.
                keepRealNameState(data);
            }

            @Override
            public void onFailed(String msg) {
                // Failure is reported here with code -1; this class sends no success result for
                // this call.
                PlatformCallback.getInstance().setRealNameResult(msg, -1);
            }
        });
    }

    /** The last real-name answer of the anti-addiction server, as JSON text. */
    public String queryLastRealNameState(Map<String, Object> params) {
        return platform().queryLastRealNameState();
    }

    //endregion

    /** Copies a real-name answer (level, is_real_name, must flags, age) into the game data. */
    private void keepRealNameState(String data) {
        JSONObject json = JsonUtils.parseObject(data);
        // Data that is not a JSON object leaves the game data unchanged and is only logged.
        if (json == null) {
            LogUtils.w("real name data is not JSON: " + data);
            return;
        }
        GameParams gameParams = PlatformData.getInstance().getGameData();
        // Example: {"level":2,"is_real_name":true,"age":17} sets level 2, real name true and age
        // 17. The two must flags become false whenever getBoolean gives null for them.
        gameParams.setRealNameLevel(json.getIntValue("level"));
        gameParams.setRealName(isTrue(json.getBoolean("is_real_name")));
        gameParams.setLoginMustRealName(isTrue(json.getBoolean("login_must_real_name")));
        gameParams.setPayMustRealName(isTrue(json.getBoolean("pay_must_real_name")));
        gameParams.setUserAge(json.getIntValue("age"));
    }

    private static boolean isTrue(Boolean value) {
        // Turns a null Boolean into false, so a missing flag can't throw on unboxing.
        return value != null && value;
    }
}
