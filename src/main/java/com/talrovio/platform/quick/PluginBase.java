/*
 * Builds the JSON login parameter that verify later turns into a platform verification token.
 */
package com.talrovio.platform.quick;

import com.talrovio.android.framework.json.JSONException;
import com.talrovio.android.framework.json.JSONObject;

public class PluginBase {

    /**
     * Puts token, uid and channel_code into one JSON object; on a JSONException the error is
     * printed and the partly filled object is still returned.
     */
    public static String assembleLoginParam(int channelCode, String uid, String token) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            object.put("uid", uid);
            object.put("channel_code", channelCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
