/*
 * Calls PlatformHttp's helpers against the stub server: the login verify with a token from
 * generateToken, the product id, lovesdkVerify, order creation and payment, then server refusals
 * and an unreachable server. Each helper answers through a listener, usually on a later looper
 * turn, so the tests put each answer in an AtomicReference and poll for it with await. The last
 * test takes the verify token apart field by field.
 */
package com.talrovio.onesdk.platform.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrifen.SdkTestBase;
import com.quicksdk.StandIn;
import com.talrovio.onesdk.http.request.ReqSDKOrderParams;
import com.talrovio.onesdk.platform.internal.callback.OnLoveVerifyListener;
import com.talrovio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The HTTP helpers channel adapters use, against the SDK server stand-in; the verify token. */
@RunWith(RobolectricTestRunner.class)
public class PlatformHttpTest extends SdkTestBase {

    /**
     * The tokens nest their encodings, so this is often applied twice.
     */
    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64));
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // idleUntil runs the looper until the listener has answered or gives up, and a null value
        // means no answer came.
        assertTrue("no answer", idleUntil(() -> ref.get() != null));
        return ref.get();
    }

    private static ReqSDKOrderParams order(int amount) {
        // Only the amount and the product are set, and the server checks the amount.
        ReqSDKOrderParams req = new ReqSDKOrderParams();
        req.setAmount(amount);
        req.setProductId("p6");
        req.setProductName("Gems");
        return req;
    }

    /** lovesdkVerify of user "ann" of app 7; the answer as "respJson|token" or "failure msg". */
    private static AtomicReference<String> loveVerify(boolean withAppKey) {
        // The request map for user ann of app 7; leaving out app_key makes the call fail.
        Map<String, Object> map = new HashMap<>();
        map.put("token", "lt");
        map.put("user_name", "ann");
        map.put("app_id", "7");
        if (withAppKey) map.put("app_key", "k7");
        AtomicReference<String> out = new AtomicReference<>();
        // out stays null until the listener answers, on either path.
        PlatformHttp.lovesdkVerify(map, null, new OnLoveVerifyListener() {
            @Override
            public void onSuccess(String respJson, String token) {
                out.set(respJson + "|" + token);
            }

            @Override
            public void onFailure(String msg) {
                out.set("failure " + msg);
            }
        });
        return out;
    }

    @Test
    public void helpersAskTheServerAndReportItsAnswer() throws Exception {
        start();
        login("qk_uid_1");
        AtomicReference<String> verify = new AtomicReference<>();
        String token = PlatformHttp.generateToken("{\"uid\":\"h_u\",\"token\":\"h_t\"}");
        PlatformHttp.loginVerify("h_u", token, 0, null, (code, json) -> verify.set(code + " " + json));
        // A token whose uid matches the uid being verified is accepted, and the answer holds an
        // osdk_ticket.
        assertTrue(await(verify).startsWith("200 ") && verify.get().contains("osdk_ticket"));

        AtomicReference<String> pid = new AtomicReference<>();
        PlatformHttp.getProductId(pid::set);
        assertEquals("pid_2001", await(pid));

        // The success answer splits on | into the response JSON and the token.
        String[] loved = await(loveVerify(true)).split("\\|");
        assertEquals("love_7_ann", JSON.parseObject(loved[0]).getString("user_id"));
        // The token is Base64 of a string whose first &-part is itself Base64 of the login data,
        // so two decodes give the JSON.
        JSONObject loginData = JSON.parseObject(decode(decode(loved[1]).split("&")[0]));
        assertEquals("love_7_ann", loginData.getString("user_id"));
        // The inner token joins app_id, user_name and token with &, giving "7&ann&lt".
        assertEquals("7&ann&lt", decode(loginData.getString("token")));

        AtomicReference<org.json.JSONObject> created = new AtomicReference<>();
        // Only a 200 answer stores the data; any other code leaves null, and await then fails.
        PlatformHttp.getOrderIdOther(order(600), (code, msg, data) -> created.set(code == 200 ? data : null));
        String orderId = await(created).getString("order_id");
        // real_pid echoes the product id p6 set by order().
        assertEquals("p6", created.get().getString("real_pid"));

        AtomicReference<Integer> paid = new AtomicReference<>();
        PlatformHttp.payOther(orderId, "ext", (code, data, msg) -> paid.set(code));
        assertEquals(200, (int) await(paid));
    }

    @Test
    public void serverRefusalsReachTheListenersWithTheirCodes() throws Exception {
        start();
        login("qk_uid_1");
        AtomicReference<String> verify = new AtomicReference<>();
        String token = PlatformHttp.generateToken("{\"uid\":\"h_u\",\"token\":\"h_t\"}");
        // The server's -1 (token of another user) becomes -100 in the code and in the JSON.
        PlatformHttp.loginVerify("other", token, 0, null, (code, json) -> verify.set(code + " " + JSON.parseObject(json).getIntValue("code")));
        assertEquals("-100 -100", await(verify));

        AtomicReference<String> created = new AtomicReference<>();
        PlatformHttp.getOrderIdOther(order(0), (code, msg, data) -> created.set(code + " " + msg));
        // An amount of 0 is refused with -1 and the server's message.
        assertEquals("-1 amount must be positive", await(created));

        AtomicReference<Integer> paid = new AtomicReference<>();
        PlatformHttp.payOther("OS_unknown", "ext", (code, data, msg) -> paid.set(code));
        // The server answers an unknown order with -2.
        assertEquals(-2, (int) await(paid));

        // Without app_key the failure arrives before get() is read and carries a null message, so
        // no await is needed.
        assertEquals("failure null", loveVerify(false).get());

        // With the server out of reach the listeners still get an answer
        StubServer.stop();
        try {
            paid.set(null);
            PlatformHttp.payOther("OS_unknown", "ext", (code, data, msg) -> paid.set(code));
            // A failed connection reports -1, unlike the server's -2.
            assertEquals(-1, (int) await(paid));
            AtomicReference<String> pid = new AtomicReference<>();
            PlatformHttp.getProductId(id -> pid.set(String.valueOf(id)));
            // getProductId hands its listener null, which shows here as "null".
            assertEquals("null", await(pid));
        } finally {
            // Restarting in finally keeps the server up for later tests even if an assert fails.
            StubServer.start();
        }
    }

    @Test
    public void verifyTokenCarriesTheDataConfigIdChannelAndTime() throws Exception {
        StandIn.channelType = 7;
        try {
            // With no migrate config id set, the token carries 1001.
            PlatformData.getInstance().getGameData().setMigrate_config_id(null);
            long now = System.currentTimeMillis() / 1000;
            // The decoded token has five &-parts: the Base64 data, the config id, the channel
            // type, the time in seconds and a final 1.
            String[] parts = decode(PlatformHttp.generateToken("{\"uid\":\"u\"}")).split("&");
            assertEquals("{\"uid\":\"u\"}", decode(parts[0]));
            assertEquals(Arrays.asList("1001", "7", "1"), Arrays.asList(parts[1], parts[2], parts[4]));
            // The time is in seconds, and two seconds covers the gap between now and the token.
            assertTrue(Math.abs(Long.parseLong(parts[3]) - now) <= 2);
            // A migrate config id from the server config wins over osdk_conf_id.
            PlatformData.getInstance().getGameData().setMigrate_config_id("9009");
            assertEquals("9009", decode(PlatformHttp.generateToken("{}")).split("&")[1]);
        } finally {
            // The game data is a singleton, so the id is cleared for later tests.
            PlatformData.getInstance().getGameData().setMigrate_config_id(null);
        }
    }
}
