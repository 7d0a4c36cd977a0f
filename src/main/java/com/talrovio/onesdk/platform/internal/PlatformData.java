/*
 * Lazily created singleton holding the one GameParams record for the current session.
 * updateLoginData fills the account ids and tokens from the login response, and updateRoleData
 * merges role and server fields from the game's map. clear swaps in a fresh record that keeps only
 * the real-name and addiction switches and the URL and migrate settings. Readers such as
 * PlatformTmp.purchase and queryRealNameStateSync read the record through getGameData.
 */
package com.talrovio.onesdk.platform.internal;

import android.content.Context;
import android.text.TextUtils;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.crypt.EncryptUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.platform.PlatformModule;
import com.talrovio.onesdk.platform.internal.data.GameParams;
import com.talrovio.onesdk.utils.StringUtil;

import java.util.Map;

public class PlatformData {

    /**
     * Never null; clear replaces the object, so a reference taken earlier from getGameData keeps
     * the old values.
     */
    private GameParams mGameParams = new GameParams();

    private static volatile PlatformData mInstance = null;

    private PlatformData() {
    }

    public static PlatformData getInstance() {
        if (mInstance == null) {
            synchronized (PlatformData.class) {
                if (mInstance == null) {
                    mInstance = new PlatformData();
                }
            }
        }
        return mInstance;
    }

    public GameParams getGameData() {
        return mGameParams;
    }

    /**
     * Merges into the existing record: keys not present keep their previous values, and each value
     * is stringified with StringUtil.toString.
     */
    public void updateRoleData(Map<String, Object> data) {
        if (data == null) {
            LogUtils.w("data params is null, update failed");
            return ;
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if ("role_id".equals(entry.getKey())) {
                mGameParams.setRoleId(StringUtil.toString(entry.getValue()));
            } else if ("role_name".equals(entry.getKey())) {
                mGameParams.setRoleName(StringUtil.toString(entry.getValue()));
            } else if ("level".equals(entry.getKey())) {
                mGameParams.setRoleLevel(StringUtil.toString(entry.getValue()));
            } else if ("server_id".equals(entry.getKey())) {
                mGameParams.setServerId(StringUtil.toString(entry.getValue()));
            } else if ("server_name".equals(entry.getKey())) {
                mGameParams.setServerName(StringUtil.toString(entry.getValue()));
            } else if ("sp_server_id".equals(entry.getKey())) {
                mGameParams.setSpServerId(StringUtil.toString(entry.getValue()));
            } else if ("server_open_time".equals(entry.getKey())) {
                mGameParams.setsOpenTime(StringUtil.toString(entry.getValue()));
            } else {
                // Any other key is kept under its own name through setData.
                mGameParams.setData(entry.getKey(), StringUtil.toString(entry.getValue()));
            }
        }
    }

    /**
     * The "osdk_ticket" inside the "data" object is a base64 JSON ticket. Parse failure of the
     * outer result or of its "data" leaves all fields unchanged.
     */
    public void updateLoginData(String result, String ticketKey) {
        JSONObject outObject = JsonUtils.parseObject(result);
        if (outObject == null) {
            return ;
        }
        // The "data" member is itself a JSON string, so it is parsed a second time.
        JSONObject dataObject = JsonUtils.parseObject(outObject.getString("data"));
        if (dataObject == null) {
            return ;
        }
        String token = dataObject.getString("osdk_ticket");

        // Persists the raw ticket keyed by ticketKey before decoding, so it is saved even if
        // decoding fails. commit() writes synchronously and needs a non-null activity.
        PlatformModule.getInstance().getActivity().getSharedPreferences("verifyToken", Context.MODE_PRIVATE).edit().putString(ticketKey, token).commit();
        // A ticket that does not decode to JSON leaves all fields unchanged, though the raw ticket
        // was already saved above.
        JSONObject object = base64ToJson(token);
        if (object == null) {
            return ;
        }
        mGameParams.setAccountId(object.getString("user_id"));
        mGameParams.setRealUuid(object.getString("sdk_uuid"));
        mGameParams.setUuid(object.getString("uuid"));

        mGameParams.setAasToken(object.getString("aas_token"));
        mGameParams.setUserToken(object.getString("user_token"));

        // custom_data is a second base64 JSON layer nested inside the ticket.
        JSONObject customData = base64ToJson(object.getString("custom_data"));
        if (customData != null) {
            // A missing or empty is_guest is stored as "2"; if custom_data does not parse, the
            // previous guest flag stays.
            mGameParams.setIsGuest(TextUtils.isEmpty(customData.getString("is_guest")) ? "2" : customData.getString("is_guest"));
        }
    }

    private JSONObject base64ToJson(String base64Str) {
        String json = EncryptUtils.deBase64fromString(base64Str);
        return JsonUtils.parseObject(json);
    }

    /**
     * Copies eight settings into a new record and drops everything else, including ids, tokens,
     * role data and extra setData keys.
     */
    public void clear() {
        GameParams params = new GameParams();
        params.setLoginRealNameSwitch(mGameParams.isLoginRealNameSwitch());
        params.setLoginAddictionSwitch(mGameParams.isLoginAddictionSwitch());
        params.setPayRealNameSwitch(mGameParams.isPayRealNameSwitch());
        params.setPayAddictionSwitch(mGameParams.isPayAddictionSwitch());
        params.setUrl(mGameParams.getUrl());
        params.setUrl_content(mGameParams.getUrl_content());
        params.setMigrate_content(mGameParams.getMigrate_content());
        params.setMigrate_config_id(mGameParams.getMigrate_config_id());

        mGameParams = params;
    }
}
