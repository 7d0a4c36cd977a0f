/*
 * Pays through platform_sdk with the channel refusing or accepting, with the server redirecting to
 * web pay, and with the anti-addiction switches on for a minor. Each pay first gets an order id
 * from the server, reported as orderIdResult, and only then reaches the channel.
 * StandIn.payAllowed decides the channel's answer, and StandIn.lastOrder keeps the order it was
 * given. relogin starts each test in a fresh session, so no real-name state carries over from an
 * earlier one.
 */
package com.talrovio.onesdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.obrifen.GDKPlatform;
import com.quicksdk.StandIn;
import com.talrovio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Pay through platform_sdk (order on the server, channel payment, web pay, anti-addiction checks). */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends PlatformTestBase {

    @Test
    public void payMakesAnOrderAndTheChannelPaysOnlyWhenAllowed() throws Exception {
        start();
        relogin("t3_pay");
        // The channel refuses by default, so this first pay ends with -2 after its order was made.
        pay(600);
        String orderId = await("orderIdResult").getJSONObject("data").getString("order_id");
        assertEquals(-2, await("payResult").getIntValue("code"));
        assertEquals(orderId, StandIn.lastOrder.getCpOrderID());
        // The price of 600 reaches the channel as an amount of 6.0, a hundredth of it.
        assertEquals(6.0, StandIn.lastOrder.getAmount(), 0);

        StandIn.payAllowed = true;
        pay(600);
        JSONObject paid = awaitMore("payResult", 1);
        assertEquals(200, paid.getIntValue("code"));
        // The paid result carries the second order's id, not the first.
        assertEquals(results("orderIdResult").get(1).getJSONObject("data").getString("order_id"),
                paid.getJSONObject("data").getString("order_id"));
        assertEquals(600, paid.getJSONObject("data").getIntValue("price"));
        // real_id is the product_id p1 that pay() sends.
        assertEquals("p1", paid.getJSONObject("data").getString("real_id"));
    }

    @Test
    public void aWebPayRedirectOpensTheWebViewInsteadOfTheChannel() throws Exception {
        StubServer.settings.put("osdk.web_pay", true);
        start();
        relogin("t3_web");
        pay(600);
        String orderId = await("orderIdResult").getJSONObject("data").getString("order_id");
        // The redirect opens the web dialog asynchronously, so the test idles until the fragment
        // exists.
        assertTrue(idleUntil(() -> activity.getFragmentManager().findFragmentByTag("AccountTransDialog") != null));
        Fragment web = activity.getFragmentManager().findFragmentByTag("AccountTransDialog");
        assertEquals("https://osdk.sdk.example/page/pay?order_id=" + orderId, web.getArguments().getString("url"));
        idle(100);
        // The extra idle gives the channel time to be called; it never is, and no payResult is
        // sent.
        assertFalse(StandIn.calls.contains("pay"));
        assertTrue(results("payResult").isEmpty());
    }

    /** With both switches on, a real-named minor passes the real-name check and meets the pay limit. */
    @Test
    public void theServerSwitchesLetARealNamedMinorPayOnlyWithinTheLimit() throws Exception {
        StubServer.settings.put("osdk.aas_switch.open_pay_real_name", true);
        StubServer.settings.put("osdk.aas_switch.open_pay_addiction", true);
        start();
        relogin("t3_minor");
        // idCard(10) gives a ten-year-old, whom the server rates level 1.
        GDKPlatform.call(P, "setRealNameState", "{\"name\":\"Xiao Ming\",\"id_card\":\"" + idCard(10) + "\"}");
        assertEquals(1, await("setRealNameResult").getJSONObject("data").getIntValue("level"));
        pay(6000);
        JSONObject limit = await("payResult");
        // 6000 is over the limit, so the pay is refused with -1 before any order is made, and the
        // message names 2000.
        assertEquals(-1, limit.getIntValue("code"));
        assertTrue(limit.getString("msg").contains("2000"));
        pay(1000);
        await("orderIdResult");
        assertEquals(-2, awaitMore("payResult", 1).getIntValue("code"));
        // Only the pay of 1000 made an order.
        assertEquals(1, results("orderIdResult").size());
        // Because the real name is already known, the game is not asked to query it before paying.
        assertTrue(results("queryRealNameResult").isEmpty() && StandIn.calls.contains("pay"));
        // Another account logs in with no logout between: the minor's real name is not kept for it.
        login("t3_other");
        pay(1000);
        JSONObject asked = await("queryRealNameResult").getJSONObject("data");
        // The new account's level and age are unknown (-1), so the pay asks the game to query
        // them.
        assertEquals(-1, asked.getIntValue("level"));
        assertEquals(-1, asked.getIntValue("age"));
    }
}
