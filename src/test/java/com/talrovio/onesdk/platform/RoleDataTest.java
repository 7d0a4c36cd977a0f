/*
 * Enters a game role, then creates another and levels up, checking what the shared game data keeps
 * and what each GameRoleInfo sent to the channel carries. StandIn.roleInfos and
 * StandIn.roleIsCreate record the channel calls in order, one entry per role call. Entering with a
 * known real name also starts the heartbeat, which is counted through its notices.
 */
package com.talrovio.onesdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrifen.GDKPlatform;
import com.quicksdk.StandIn;
import com.quicksdk.entity.GameRoleInfo;
import com.talrovio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** enterGame / createRole / levelUp keep the role and tell the channel; entering starts the heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class RoleDataTest extends PlatformTestBase {

    @Test
    public void roleDataIsKeptSentToTheChannelAndEnteringStartsTheHeartbeat() throws Exception {
        StubServer.settings.put("aas.heartbeat_type", 2);
        start();
        login("t2_role");
        adultRealName();
        GDKPlatform.call("platform_sdk", "enterGame", "{\"role_id\":\"r1\",\"role_name\":\"Hero\",\"level\":\"10\","
                + "\"server_id\":\"s1\",\"server_name\":\"S1\",\"sp_server_id\":\"sp1\",\"server_open_time\":\"1700000000\","
                + "\"role_create_time\":\"1690000000\",\"guild\":\"g1\"}");
        assertEquals("Hero", game().getRoleName());
        assertEquals("s1", game().getServerId());
        assertEquals("1700000000", game().getsOpenTime());
        // guild has no named field, so it is kept among the extra data.
        assertEquals("g1", game().getData("guild", null));
        GameRoleInfo sent = StandIn.roleInfos.get(0);
        assertEquals("r1", sent.getGameRoleID());
        // The channel's server id is taken from sp_server_id, not server_id.
        assertEquals("sp1", sent.getServerID());
        assertEquals("10", sent.getGameUserLevel());
        assertEquals("1690000000", sent.getRoleCreateTime());
        assertTrue(idleUntil(() -> heartbeats() == 1));

        GDKPlatform.call("platform_sdk", "createRole", "{\"role_id\":\"r2\"}");
        GDKPlatform.call("platform_sdk", "levelUp", "{\"level\":\"11\"}");
        // Index 2 is the levelUp, after enterGame at 0 and createRole at 1.
        GameRoleInfo last = StandIn.roleInfos.get(2);
        assertEquals("r2", last.getGameRoleID());
        // The role name from enterGame is kept, while the role id and level take the values of the
        // later calls.
        assertEquals("Hero", last.getGameRoleName());
        assertEquals("11", last.getGameUserLevel());
        // Only createRole is sent with the create flag set.
        assertEquals(Arrays.asList(false, true, false), StandIn.roleIsCreate);
    }
}
