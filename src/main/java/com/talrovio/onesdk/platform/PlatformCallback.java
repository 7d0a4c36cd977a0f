/*
 * Turns platform-layer outcomes into the JSON callbacks the game receives. Every public method
 * ends in send, which builds {code, msg, data}, leaves out a null data key, and hands the text to
 * ModuleManager's listener under the platform module name and one function name per result. Before
 * reporting, loginResult and logoutResult also update shared state: the login ticket in
 * PlatformData and the anti-addiction data in OneSDKAASManager. sendText and parseOrText nest
 * JSON-object text as objects, so the game gets one JSON document instead of escaped strings.
 */
package com.talrovio.onesdk.platform;

import android.text.TextUtils;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.aas.OneSDKAASManager;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.onesdk.platform.internal.data.GameParams;
import com.talrovio.onesdk.wrapper.OnModuleListener;

/**
 * The platform layer's results to the game. Each method sends one callback through the
 * ModuleManager's listener: module "platform_sdk", one function name per result, JSON text with
 * code, msg and data.
 */
public class PlatformCallback {

    public static final String FUNC_INIT = "initResult";
    public static final String FUNC_INIT_SUCCESS = "initSuccessResult";
    public static final String FUNC_LOGIN = "loginResult";
    public static final String FUNC_LOGOUT = "logoutResult";
    public static final String FUNC_EXIT = "exitResult";
    public static final String FUNC_PAY = "payResult";
    public static final String FUNC_ORDER_ID = "orderIdResult";
    public static final String FUNC_PROTOCOL = "protocolResult";
    public static final String FUNC_SET_REAL_NAME = "setRealNameResult";
    public static final String FUNC_QUERY_REAL_NAME = "queryRealNameResult";

    /** SharedPreferences key (file "verifyToken") of the last login ticket. */
    private static final String KEY_TICKET = "osdk_ticket";

    private static volatile PlatformCallback mInstance;

    private PlatformCallback() {
    }

    public static PlatformCallback getInstance() {
        // Lazily created with double-checked locking on the volatile field.
        if (mInstance == null) {
            synchronized (PlatformCallback.class) {
                if (mInstance == null) {
                    mInstance = new PlatformCallback();
                }
            }
        }
        return mInstance;
    }

    /** Channel init (200 success, -2 channel failure) or SDK init failure (-1). */
    public void initResult(String msg, int code) {
        send(FUNC_INIT, code, msg, null);
    }

    /** The server config arrived (with a url) and anti-addiction init was attempted. */
    public void initSuccessResult() {
        send(FUNC_INIT_SUCCESS, 200, "init success", null);
    }

    /**
     * result is the verify response JSON on a completed verify, or a message. On 200 the ticket
     * is stored in the game data, and the real-name state is queried when a login switch is on.
     */
    public void loginResult(String result, int code) {
        if (code == 200) {
            // Captured before updateLoginData replaces the game data, so the check below compares
            // the old account with the new one. A null here, as on a first login, never clears
            // anything.
            String lastUser = PlatformData.getInstance().getGameData().getAasToken();
            try {
                PlatformData.getInstance().updateLoginData(result, KEY_TICKET);
            } catch (Exception e) {
                // A response without a readable ticket still reaches the game.
                e.printStackTrace();
            }
            // Another account without a logout between: drop the previous one's anti-addiction data.
            if (lastUser != null && !lastUser.equals(PlatformData.getInstance().getGameData().getAasToken())) {
                OneSDKAASManager.getInstance().clearData();
            }
        }
        // The login result is sent before the real-name query starts, so the game hears of the
        // login first.
        sendText(FUNC_LOGIN, code, result);
        // A failed login never triggers a real-name query.
        if (code == 200) {
            GameParams gameParams = PlatformData.getInstance().getGameData();
            if (gameParams.isLoginRealNameSwitch() || gameParams.isLoginAddictionSwitch()) {
                PlatformHandler.getInstance().queryRealNameState(null);
            }
        }
    }

    /**
     * type 109 = logout, 110 = account switched in the channel. A successful one drops the login
     * and role data and the real-name state, and stops the heartbeat.
     */
    public void logoutResult(String msg, int code, int type) {
        // Only a successful logout clears state; a failed one keeps the current login and role
        // data.
        if (code == 200) {
            PlatformData.getInstance().clear();
            OneSDKAASManager.getInstance().clearData();
        }
        JSONObject data = new JSONObject();
        // type is passed through unchanged; e.g. type 110 gives data {"type":110}.
        data.put("type", type);
        send(FUNC_LOGOUT, code, msg, data);
    }

    /** 103 channel exit confirmed, 104 exit failed or cancelled, 105 the game asks the player. */
    public void exitResultNew(String msg, int code) {
        send(FUNC_EXIT, code, msg, null);
    }

    /** msg is the success JSON (code, msg, data{order_id, price, real_id}) on 200, else a message. */
    public void payResultContrast(String msg, int code) {
        sendText(FUNC_PAY, code, msg);
    }

    /** The server created the order; sent before the channel payment (or the web pay page) opens. */
    public void orderIdResult(String orderId, String realPid) {
        JSONObject data = new JSONObject();
        data.put("order_id", orderId);
        data.put("real_id", realPid);
        send(FUNC_ORDER_ID, 200, "order created", data);
    }

    /** "1" the policy is agreed, "0" refused. */
    public void protocolResult(String result) {
        // Anything but exactly "1", including null or "01", counts as a refusal and gets code -1;
        // the raw text is sent as data.
        boolean agree = "1".equals(result);
        send(FUNC_PROTOCOL, agree ? 200 : -1, agree ? "agree" : "refuse", result);
    }

    /** data is the anti-addiction server's real-name JSON on 200, else the failure message. */
    public void setRealNameResult(String data, int code) {
        if (code == 200) {
            // On success the data JSON is nested as an object. On failure the text becomes msg and
            // no data key is sent.
            send(FUNC_SET_REAL_NAME, code, "set real name success", parseOrText(data));
        } else {
            send(FUNC_SET_REAL_NAME, code, data, null);
        }
    }

    /**
     * json is the real-name state ({age, is_real_name, level, login_must_real_name,
     * pay_must_real_name}, plus is_pay:true when a payment was stopped for it); null means the
     * query failed, with msg saying why.
     */
    public void queryRealNameResultHandler(String json, String msg) {
        if (json != null) {
            // A non-empty msg replaces the default text in either branch. Success only needs a
            // non-null json; text that is not a JSON object is sent as a string.
            send(FUNC_QUERY_REAL_NAME, 200, TextUtils.isEmpty(msg) ? "query real name success" : msg, parseOrText(json));
        } else {
            send(FUNC_QUERY_REAL_NAME, -1, TextUtils.isEmpty(msg) ? "query real name failed" : msg, null);
        }
    }

    /**
     * A response JSON with its own msg/data (the verify or pay-success RespDTO) keeps them under
     * the given code; plain text becomes msg.
     */
    private void sendText(String func, int code, String text) {
        // Only text that starts with "{" after trimming is parsed. The code always comes from the
        // argument, never from a code inside the text; msg and data are taken from the text, and
        // data is nested again by parseOrText.
        JSONObject resp = text != null && text.trim().startsWith("{") ? JsonUtils.parseObject(text) : null;
        if (resp != null) {
            send(func, code, resp.getString("msg"), parseOrText(resp.getString("data")));
        } else {
            // Plain text, or "{" text whose parse gives null, becomes msg verbatim, with no data.
            send(func, code, text, null);
        }
    }

    /** JSON-object text as an object (so it nests), anything else unchanged. */
    private Object parseOrText(String text) {
        // Only a leading "{" is tried, so arrays and other JSON stay as text; e.g. "[1,2]" is sent
        // as the string "[1,2]".
        if (text != null && text.trim().startsWith("{")) {
            JSONObject object = JsonUtils.parseObject(text);
            if (object != null) {
                return object;
            }
        }
        return text;
    }

    private void send(String func, int code, String msg, Object data) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        // msg is never null in the output; a null becomes "", so the game always sees the key.
        result.put("msg", msg == null ? "" : msg);
        // A null data leaves the key out instead of sending null.
        if (data != null) {
            result.put("data", data);
        }
        String json = result.toJSONString();
        // The listener is read at every send, so a listener set later applies to the callbacks
        // after it.
        OnModuleListener listener = ModuleManager.getInstance().getModuleListener();
        if (listener != null) {
            listener.onModule(PlatformModule.MODULE_NAME, func, json);
        } else {
            // e.g. init failing before OneSDK.init has set the listener
            LogUtils.w("module listener is null, callback dropped: " + func + " " + json);
        }
    }
}
