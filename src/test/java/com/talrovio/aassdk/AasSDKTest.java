/*
 * Exercises AasSDK's real-name and pay-limit calls once the SDK has started. Asynchronous calls
 * report through the recorder listener into the answers map, keyed by call. Synchronous calls
 * return JSON text, which data() checks. Pay checks depend on state AasSDK keeps between calls:
 * the level found by the last async lookup or sync state query. The steps must therefore run in
 * this order. init swaps the SDK's own listener for recorder, so finally re-runs
 * OneSDKAASManager's init for later tests.
 */
package com.talrovio.aassdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrifen.SdkTestBase;
import com.talrovio.onesdk.aas.OneSDKAASManager;
import com.talrovio.onesdk.platform.PlatformModule;
import com.talrovio.onesdk.platform.internal.PlatformConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The AasSDK calls of the game's own, after the SDK started, against the anti-addiction stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AasSDKTest extends SdkTestBase {

    /**
     * Written by the listener callbacks and polled by idleUntil; a concurrent map lets both sides
     * use it without a lock.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    private final AasSDKListener recorder = new AasSDKListener() {
        public void onQueryRealNameStateSuccess(int code, String result, String data) {
            // Each answer is stored as the code, a space, then the data: "200 {...}" lets a test
            // check the code with startsWith and parse the JSON after the fourth character.
            answers.put("query", code + " " + data);
        }

        public void onSetRealNameStateSuccess(int code, String result, String data) {
            answers.put("set", code + " " + data);
        }

        public void onCanPayStateSuccess(int code, String result, String data) {
            answers.put("canPay", code + " " + data);
        }

        public void onGetRealNameLevelStateSuccess(int code, String result, String data) {
            answers.put("level", code + " " + data);
        }

        public void onHeartBeatResult(int code, String message, String result) {
            answers.put("heartbeat", code + " " + result);
        }
    };

    /**
     * Asserts the synchronous answer's code and returns its data object, or null when the answer
     * has no data.
     */
    private static JSONObject data(String syncAnswer, int code) {
        JSONObject answer = JSON.parseObject(syncAnswer);
        assertEquals(code, answer.getIntValue("code"));
        return answer.getJSONObject("data");
    }

    @Test
    public void levelAndPayLimitAsyncAndSyncAndTheSyncRealNameQuery() throws Exception {
        start();
        AasSDK aas = AasSDK.getInstance();
        assertTrue(aas.init(activity, PlatformConst.AAS_APPID, PlatformConst.AAS_APPSECRET, "quick",
                PlatformConst.AAS_DOMAIN, "t3", recorder));
        try {
            // Async lookup: its answer arrives through onGetRealNameLevelStateSuccess, and the
            // level it finds is the one the following pay checks use.
            aas.getRealNameLevel(10);
            assertTrue(idleUntil(() -> answers.containsKey("level")));
            assertTrue(answers.get("level").startsWith("200 "));
            // Pay checks send the level found last: 1 allows 2000 fen a payment.
            aas.canPay("3000");
            assertTrue(idleUntil(() -> answers.containsKey("canPay")));
            assertTrue(answers.get("canPay").startsWith("200 {"));
            // substring(4) drops the leading "200 " and leaves the JSON data.
            assertFalse(JSON.parseObject(answers.get("canPay").substring(4)).getBooleanValue("can_pay"));
            // Under the same level, 2000 passes where 3000 failed.
            assertTrue(data(aas.canPaySync("2000"), 200).getBooleanValue("can_pay"));

            // The sync lookup leaves the level pay checks send as it was.
            data(aas.getRealNameLevelSync(16), 200);
            // Even after the sync lookup, 3000 is still refused, as under level 1.
            assertFalse(data(aas.canPaySync("3000"), 200).getBooleanValue("can_pay"));

            // The user id aas_t3_sync is one the server reports as not real-named.
            JSONObject state = data(aas.queryRealNameStateSync("aas_t3_sync", "0"), 200);
            assertFalse(state.getBooleanValue("is_real_name"));
            assertEquals(-1, state.getIntValue("level"));
            // The sync query's level (-1, no real name) is the one pay checks send next.
            assertFalse(data(aas.canPaySync("1000"), 200).getBooleanValue("can_pay"));
            assertEquals(state, JSON.parseObject(aas.queryLastRealNameState()));
            // Any other server code (here 400, no user id) comes back as -1.
            data(aas.queryRealNameStateSync("", "0"), -1);
        } finally {
            // The SDK's own listener back.
            OneSDKAASManager.getInstance().init(activity, PlatformConst.AAS_APPID, PlatformConst.AAS_APPSECRET,
                    PlatformModule.getInstance().getPlatformSdkId(null), PlatformConst.AAS_DOMAIN);
        }
    }
}
