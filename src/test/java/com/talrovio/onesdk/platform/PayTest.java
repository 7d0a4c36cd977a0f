package com.talrovio.onesdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.obrifen.GDKPlatform;
import com.obrifen.SdkTestBase;
import com.quicksdk.StandIn;
import com.talrovio.stubserver.AasRoutes;
import com.talrovio.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Job 11: pay through platform_sdk (order on the server, channel payment, web pay, anti-addiction checks). */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkTestBase {

    public static final String P = "platform_sdk";

    /** Logs out first: that drops the real-name state and heartbeat an earlier test may have left. */
    public static void relogin(String uid) throws Exception {
        int logins = results("loginResult").size() + 1;
        GDKPlatform.call(P, "logout", "");
        StandIn.uid = uid;
        GDKPlatform.call(P, "login", "");
        assertTrue(idleUntil(() -> results("loginResult").size() == logins));
    }

    public static void pay(int price) {
        GDKPlatform.call(P, "pay", "{\"price\":\"" + price + "\",\"product_id\":\"p1\",\"product_name\":\"Gems\","
                + "\"product_desc\":\"d\",\"point_rate\":\"10\",\"point_name\":\"gem\",\"order_title\":\"t\"}");
    }

    /** A valid ID number of someone born `age` years ago today. */
    public static String idCard(int age) {
        String s = "110101" + LocalDate.now().minusYears(age).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        return s + "10X98765432".charAt(sum % 11);
    }

    /** Logs out (real-name state and heartbeat go) and lets the anti-addiction stand-in forget. */
    public static void logoutAndForget() throws Exception {
        GDKPlatform.call(P, "logout", "");
        idle(20);
        AasRoutes.reset();
    }

    @After
    public void tearDown() throws Exception {
        logoutAndForget();
    }

    @Test
    public void payMakesAnOrderAndTheChannelPaysOnlyWhenAllowed() throws Exception {
        start();
        relogin("t3_pay");
        pay(600);
        String orderId = await("orderIdResult").getJSONObject("data").getString("order_id");
        assertEquals(-2, await("payResult").getIntValue("code"));
        assertEquals(orderId, StandIn.lastOrder.getCpOrderID());
        assertEquals(6.0, StandIn.lastOrder.getAmount(), 0);

        StandIn.payAllowed = true;
        pay(600);
        assertTrue(idleUntil(() -> results("payResult").size() == 2));
        JSONObject paid = results("payResult").get(1);
        assertEquals(200, paid.getIntValue("code"));
        assertEquals(results("orderIdResult").get(1).getJSONObject("data").getString("order_id"),
                paid.getJSONObject("data").getString("order_id"));
        assertEquals(600, paid.getJSONObject("data").getIntValue("price"));
        assertEquals("p1", paid.getJSONObject("data").getString("real_id"));
    }

    @Test
    public void aWebPayRedirectOpensTheWebViewInsteadOfTheChannel() throws Exception {
        StubServer.settings.put("osdk.web_pay", true);
        start();
        relogin("t3_web");
        pay(600);
        String orderId = await("orderIdResult").getJSONObject("data").getString("order_id");
        assertTrue(idleUntil(() -> activity.getFragmentManager().findFragmentByTag("AccountTransDialog") != null));
        Fragment web = activity.getFragmentManager().findFragmentByTag("AccountTransDialog");
        assertTrue(web.getArguments().getString("url").endsWith("order_id=" + orderId));
        idle(100);
        assertFalse(StandIn.calls.contains("pay"));
        assertTrue(results("payResult").isEmpty());
    }

    @Test
    public void theServerSwitchesStopPayForRealNameAndForAMinorsLimit() throws Exception {
        StubServer.settings.put("osdk.aas_switch.open_pay_real_name", true);
        StubServer.settings.put("osdk.aas_switch.open_pay_addiction", true);
        start();
        relogin("t3_minor");
        pay(600);
        JSONObject stop = await("queryRealNameResult").getJSONObject("data");
        assertTrue(stop.getBooleanValue("is_pay"));
        assertFalse(stop.getBooleanValue("is_real_name"));

        GDKPlatform.call(P, "setRealNameState", "{\"name\":\"Xiao Ming\",\"id_card\":\"" + idCard(10) + "\"}");
        assertEquals(1, await("setRealNameResult").getJSONObject("data").getIntValue("level"));
        pay(6000);
        JSONObject limit = await("payResult");
        assertEquals(-1, limit.getIntValue("code"));
        assertTrue(limit.getString("msg").contains("2000"));
        pay(1000);
        await("orderIdResult");
        assertTrue(idleUntil(() -> results("payResult").size() == 2));
        assertEquals(-2, results("payResult").get(1).getIntValue("code"));
        assertTrue(results("orderIdResult").size() == 1 && StandIn.calls.contains("pay"));
    }
}
