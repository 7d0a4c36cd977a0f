/*
 * Logs users in through the channel, reads the SDK ticket out of the result and checks what the
 * shared game data keeps. Failures, account switches and logouts are then driven through the
 * channel's notifiers. Every result that reaches the game is collected per callback name, so tests
 * index results("loginResult") or wait for the next one with awaitMore. The stub server's answers
 * decide the codes, and game() is read after each step.
 */
package com.talrovio.onesdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrifen.GDKPlatform;
import com.quicksdk.QuickSDK;
import com.quicksdk.StandIn;
import com.talrovio.onesdk.R;
import com.talrovio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Base64;
import java.util.List;

/** Login, account switch in the channel, logout, and the login failure codes. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PlatformTestBase {

    /**
     * osdk_ticket is Base64 of a JSON object, and decoding it gives the user id and uuid that the
     * server issued.
     */
    static JSONObject ticket(JSONObject loginResult) {
        String t = loginResult.getJSONObject("data").getString("osdk_ticket");
        return JSON.parseObject(new String(Base64.getDecoder().decode(t)));
    }

    @Test
    public void loginVerifiesTheChannelUserAndKeepsTheTicket() throws Exception {
        start();
        JSONObject r = login("qk_uid_1");
        assertEquals(200, r.getIntValue("code"));
        JSONObject ticket = ticket(r);
        assertTrue(StandIn.calls.contains("login"));
        assertEquals("qk_uid_1", ticket.getString("user_id"));
        // The uuid kept in the game data is the one from the ticket.
        assertEquals(ticket.getString("uuid"), game().getUuid());
        assertEquals("aas_qk_uid_1", game().getAasToken());
        assertEquals("0", game().getIsGuest());
        // The same ticket is also written to the verifyToken preferences.
        assertEquals(r.getJSONObject("data").getString("osdk_ticket"),
                activity.getSharedPreferences("verifyToken", Context.MODE_PRIVATE).getString("osdk_ticket", null));
    }

    @Test
    public void loginFailuresReachTheGameWithTheirCodes() throws Exception {
        start();
        login("qk_uid_1");
        String uuid = game().getUuid();
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        QuickSDK.getInstance().getLoginNotifier().onFailed("no network", "t");
        // An empty channel uid: the server answers -1, which the game gets as -100.
        JSONObject server = login("");
        // The results in order are 0 for the first login, 1 for the cancel, 2 for the failure and
        // 3 for the server refusal.
        List<JSONObject> all = results("loginResult");
        assertEquals(-4, all.get(1).getIntValue("code"));
        // The channel's message and trace are joined, and the code -2 is appended in brackets.
        assertEquals("message: no network trace: t[-2]", all.get(2).getString("msg"));
        assertEquals(-2, all.get(2).getIntValue("code"));
        assertEquals(-100, server.getIntValue("code"));
        assertEquals("missing parameter user_id", server.getString("msg"));
        // None of the failures clears the uuid from the earlier login.
        assertEquals(uuid, game().getUuid());
        // The verify's loading dialog is gone whatever the outcome.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in the shown list, so only one that is still showing with the
            // loading image fails this.
            assertFalse(d.isShowing() && d.findViewById(R.id.iv_loading) != null);
        }
    }

    @Test
    public void switchingAccountInTheChannelLogsOutAndVerifiesTheNewUser() throws Exception {
        start();
        login("qk_uid_1");
        // A role is entered first so that the switch can be seen to clear it.
        GDKPlatform.call("platform_sdk", "enterGame", "{\"role_id\":\"r1\"}");
        StandIn.uid = "qk_uid_2";
        StandIn.switchAccount();
        // The switch yields a second loginResult for the new uid after the one from login(), and a
        // logout of type 110, unlike the 109 of a logout the game asks for.
        JSONObject login = awaitMore("loginResult", 1);
        JSONObject logout = await("logoutResult");
        assertEquals(200, logout.getIntValue("code"));
        assertEquals(110, logout.getJSONObject("data").getIntValue("type"));
        assertEquals("qk_uid_2", ticket(login).getString("user_id"));
        assertEquals("aas_qk_uid_2", game().getAasToken());
        assertNull(game().getRoleId());
    }

    @Test
    public void logoutClearsLoginAndRoleAndStopsTheHeartbeat() throws Exception {
        // Type 2 makes every heartbeat tick show a notice, which heartbeats() counts.
        StubServer.settings.put("aas.heartbeat_type", 2);
        start();
        login("t2_logout");
        adultRealName();
        GDKPlatform.call("platform_sdk", "enterGame", "{\"role_id\":\"r1\"}");
        // Entering the game starts the heartbeat, and its first tick shows one notice.
        assertTrue(idleUntil(() -> heartbeats() == 1));
        // A channel logout failure changes nothing.
        QuickSDK.getInstance().getLogoutNotifier().onFailed("busy", "t");
        assertEquals(-2, await("logoutResult").getIntValue("code"));
        assertEquals("aas_t2_logout", game().getAasToken());

        GDKPlatform.call("platform_sdk", "logout", null);
        JSONObject logout = awaitMore("logoutResult", 1);
        assertEquals(200, logout.getIntValue("code"));
        assertEquals(109, logout.getJSONObject("data").getIntValue("type"));
        assertNull(game().getUuid());
        assertNull(game().getAasToken());
        assertNull(game().getRoleId());
        // -1 is the unknown real-name level that a fresh session starts with.
        assertEquals(-1, game().getRealNameLevel());
        // The next tick (every 5 minutes) is not sent any more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        // The extra idle lets any work the tick posted finish before the notices are counted.
        idle(1000);
        assertEquals(1, heartbeats());
    }
}
