/*
 * Base of every SDK server request. Construction reads the game's config and game ids from
 * ConfigHandler and fixes the timestamp. setDevice then fills the device fields, and setSign
 * computes sign over whatever fields are non-null at that moment. The order is therefore: build,
 * set the subclass and device fields, then call setSign. A value set later goes out unsigned
 * unless the subclass excludes that field through isSigned.
 */
package com.talrovio.onesdk.http.request;

import android.content.Context;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.crypt.EncryptUtils;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.android.framework.os;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.utils.OsDeviceUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Common fields of SDK server requests: the game's config and game ids and a timestamp, the
 * device fields (setDevice) and the signature (setSign). Every non-null field is sent.
 */
public abstract class OSBaseReq extends RequestParams {

    /** Config key of the signing secret. */
    public static final String KEY_SIGN = "osdk_sign_key";

    /**
     * These ids and the timestamp below are fixed when the object is built, so a request kept and
     * sent later still carries the old values. The timestamp truncates to whole seconds; e.g.
     * 12,345 ms gives "12".
     */
    private String conf_id = ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "");
    private String game_id = ConfigHandler.getInstance().getConfigInfo("osdk_game_id", "");
    /** Seconds since the epoch, fixed when the request is built. */
    private String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

    /**
     * The device fields stay null, and so are not sent, until setDevice fills them.
     */
    private String device_id;
    private String os_name;
    private String os_version;
    private String model;
    private String brand;
    private String package_name;
    private String app_version;
    private String screen;
    private String lang;

    private String sign;

    /**
     * Adds the device fields (from OsDeviceUtil.getDeviceJsonInfo).
     */
    public void setDevice(Context context) {
        // If the device JSON can't be parsed, every device field keeps its previous value and no
        // error is reported.
        JSONObject device = JsonUtils.parseObject(OsDeviceUtil.getDeviceJsonInfo(context));
        if (device == null) {
            return;
        }
        device_id = device.getString("device_id");
        // The JSON key is "os", while the field sent to the server is os_name.
        os_name = device.getString("os");
        os_version = device.getString("os_version");
        model = device.getString("model");
        brand = device.getString("brand");
        package_name = device.getString("package_name");
        app_version = device.getString("app_version");
        screen = device.getString("screen");
        lang = device.getString("lang");
    }

    /**
     * Same as setDevice(Context) with the application context.
     */
    public void setDevice() {
        setDevice(os.context());
    }

    /**
     * Signs with the configured secret (config key osdk_sign_key).
     */
    public void setSign() {
        setSign(ConfigHandler.getInstance().getConfigInfo(KEY_SIGN, ""));
    }

    /**
     * sign = HMAC-SHA256(key) of "name=value&..." over the non-null fields sorted by name, except
     * sign itself and the fields excluded by isSigned. Fields changed after this call are not
     * covered, so call it after the signed fields are set.
     */
    public void setSign(String key) {
        // Calling setSign again recomputes from the current fields; the old sign value does not
        // affect the result, because isSigned excludes it.
        sign = EncryptUtils.SHA256(signSource(), key);
    }

    /**
     * Whether a field takes part in the signature. Subclasses leave out fields that callers set
     * after signing.
     */
    protected boolean isSigned(String fieldName) {
        // Overrides should combine with this result so that sign stays excluded, as
        // ReqSDKOrderParams does.
        return !"sign".equals(fieldName);
    }

    private String signSource() {
        // The same fields the request sends, sorted by name.
        Map<String, Object> values = new TreeMap<>(getFieldParams());
        StringBuilder src = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (!isSigned(entry.getKey())) {
                continue;
            }
            // "&" goes only between pairs, so the source never has a leading or trailing
            // separator; an empty field set yields an empty source.
            if (src.length() > 0) {
                src.append('&');
            }
            // Each value is appended as its text form; e.g. an int amount of 600 appears as
            // "amount=600".
            src.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return src.toString();
    }
}
