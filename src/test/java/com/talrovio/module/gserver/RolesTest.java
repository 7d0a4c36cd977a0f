package com.talrovio.module.gserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrifen.GDKPlatform;
import com.obrifen.SdkTestBase;
import com.talrovio.android.framework.os;
import com.talrovio.module.gserver.entity.GSDBRole;
import com.talrovio.module.gserver.utils.GSDBUtil;
import com.talrovio.module.gserver.utils.GSTools;
import com.talrovio.stubserver.RolesRoutes;
import com.talrovio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** server_sdk: queryGameRoles and the local role cache. Each test starts with an empty DB. */
@RunWith(RobolectricTestRunner.class)
public class RolesTest extends SdkTestBase {

    // u1001 holds s1/r1 and s2/r2 in op group g1 in the stand-in's roles.json.
    private static final String U = "u1001";

    /**
     * U has a local row r9 that the server lacks, and u2 has a row r1; the cache checks after the
     * fetch show which rows a fetch keeps.
     */
    @Test
    public void queryGameRolesFetchesTheServersRolesAndCachesThem() throws Exception {
        start();
        role("createRole", U, "r9", 1, 0, "Local", "");
        role("createRole", "u2", "r1", 1, 0, "Other", "");
        JSONObject r = query(U, "g1");
        assertEquals(200, r.getIntValue("code"));
        JSONArray roles = JSON.parseArray(r.getString("data"));
        // The answer keeps the server's order.
        assertEquals("[s1/r1, s2/r2]", ids(roles));
        JSONObject mage = roles.getJSONObject(1);
        // Joins each field of the second server role with "|" so one assertion checks them all,
        // including extend passed through as JSON text.
        assertEquals("Mage|25|3|u1001|g1|1700003600|{\"guild\":\"g7\"}", mage.getString("name") + "|" + mage.get("level") + "|"
                + mage.get("vip") + "|" + mage.get("uuid") + "|" + mage.get("op_group") + "|" + mage.get("offline_time") + "|" + mage.get("extend"));
        // Cached; the local role the server does not have is dropped, another user's role stays.
        assertEquals("[s2/r2, s1/r1]", ids(rows(U)));
        assertEquals(1, rows("u2").size());

        // A 200 answer that carries no role list is an empty list
        StubServer.route("/gserver/server/roles", (p, b) -> StubServer.reply(200, "success", new HashMap<>()));
        try {
            assertEquals("[]", query("u3", "g1").getString("data"));
        } finally {
            // Restores the normal roles route even when the assertion fails.
            RolesRoutes.register();
        }
    }

    @Test
    public void freshRowsAreServedWithoutAskingTheServer() throws Exception {
        start();
        query(U, "g1");
        // Empties the server's list: a fetch now would clear U's rows, so their presence
        // afterwards shows the cache answered.
        StubServer.settings.put("gserver.roles", "[]");
        assertEquals("[s2/r2, s1/r1]", ids(JSON.parseArray(query(U, "g1").getString("data"))));
        idle(300); // a refresh from the now empty server would have dropped the cached rows by now
        assertEquals("[s2/r2, s1/r1]", ids(rows(U)));
    }

    @Test
    public void aFailedFetchFallsBackToTheCachedRows() throws Exception {
        start();
        query(U, "g1");
        GSTools.saveUpdateTime(os.context(), 0); // cache stale: the server is asked
        // With a wrong app key the server refuses the signature, so every fetch fails.
        StubServer.settings.put("gserver.app_key", "wrong_key");
        // U still has cached rows, so the failed fetch is answered from them.
        assertEquals("[s2/r2, s1/r1]", ids(JSON.parseArray(query(U, "g1").getString("data"))));
        // u404 has no cached rows, so the server's refusal comes back as code -1 with its message
        // "sign error".
        JSONObject none = query("u404", "g1");
        assertEquals(-1, none.getIntValue("code"));
        assertEquals("sign error", none.getString("msg"));
        // With the server stopped, a failed connection also falls back to the two cached rows;
        // start in the finally block brings the server back for later tests.
        StubServer.stop();
        try {
            assertEquals(2, JSON.parseArray(query(U, "g1").getString("data")).size());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void queryGameRolesWithoutUuidOrOpGroupGivesMinusOne() throws Exception {
        start();
        // Each request lacks one field and fails with code -1 and a message naming the missing
        // field.
        JSONObject r = call("queryGameRoles", "{\"op_group\":\"g1\"}");
        assertEquals(-1, r.getIntValue("code"));
        assertTrue(r.getString("msg").contains("uuid"));
        r = call("queryGameRoles", "{\"uuid\":\"" + U + "\"}");
        assertEquals(-1, r.getIntValue("code"));
        assertTrue(r.getString("msg").contains("op_group"));
    }

    @Test
    public void createAndUpdateRoleKeepTheRoleInTheLocalDb() throws Exception {
        start();
        role("createRole", "u1", "r1", 10, 2, "Hero", "e1");
        GSDBRole row = rows("u1").get(0);
        // Expected: game 3001, group g1 and s1/r1 from role(), name Hero, level 10, vip 2, extend
        // e1, login time 1700000000 from offline_time, and legal true for a role the game created.
        assertEquals("3001|g1|s1|r1|Hero|10|2|e1|1700000000|true", row.getGameId() + "|" + row.getOpGroupId() + "|"
                + row.getServerId() + "|" + row.getRoleId() + "|" + row.getRoleName() + "|" + row.getRoleLevel() + "|"
                + row.getRoleVip() + "|" + row.getExtend() + "|" + row.getLoginTime() + "|" + row.isLegal());
        // offline_time given in milliseconds, 1700000100123, is stored as seconds, 1700000100; the
        // update carries no extend, so e1 stays.
        GDKPlatform.call("server_sdk", "updateRole", "{\"server_id\":\"s1\",\"role_id\":\"r1\",\"uuid\":\"u1\","
                + "\"op_group\":\"g1\",\"name\":\"Knight\",\"level\":11,\"vip\":2,\"offline_time\":1700000100123}");
        row = rows("u1").get(0);
        assertEquals("Knight|11|1700000100", row.getRoleName() + "|" + row.getRoleLevel() + "|" + row.getLoginTime());
        // The update changes the existing row rather than adding a second one.
        assertEquals(1, rows("u1").size());
        // An update never lowers level or vip, nor blanks name or extend.
        role("updateRole", "u1", "r1", 8, 3, "", "");
        row = rows("u1").get(0);
        // Level 8 is below 11, so 11 stays; vip 3 is above 2, so it is taken; the empty name and
        // extend keep Knight and e1.
        assertEquals("11|3|Knight|e1", row.getRoleLevel() + "|" + row.getRoleVip() + "|" + row.getRoleName() + "|" + row.getExtend());
        // vip and level as text count as numbers, and the fields after them are kept
        GDKPlatform.call("server_sdk", "updateRole", "{\"server_id\":\"s1\",\"role_id\":\"r1\",\"uuid\":\"u1\","
                + "\"op_group\":\"g1\",\"name\":\"Sage\",\"level\":\"12\",\"vip\":\"4\"}");
        row = rows("u1").get(0);
        // Text "12" and "4" compare as numbers: 12 is above 11 and 4 is above 3, so both are
        // taken, and the name after them is still applied.
        assertEquals("12|4|Sage", row.getRoleLevel() + "|" + row.getRoleVip() + "|" + row.getRoleName());
        // server_id, role_id and uuid (not "0") are required
        role("createRole", "0", "r2", 1, 0, "Bad", "");
        // The empty list shows the call with uuid "0" stored nothing.
        assertEquals("[]", ids(rows("0")));
    }

    @Test
    public void deleteRoleReportsWhetherARoleWentAwayAndClearCacheDropsEveryRole() throws Exception {
        start();
        role("createRole", "u1", "r1", 1, 0, "Hero", "");
        role("createRole", "u2", "r2", 1, 0, "Mage", "");
        String del = "{\"server_id\":\"s1\",\"role_id\":\"r1\",\"uuid\":\"u1\",\"op_group\":\"g1\"}";
        // The first delete removes u1's row and answers 200; the same request again finds nothing
        // and answers -1.
        JSONObject r = call("deleteRole", del);
        assertEquals("200 delete success", r.get("code") + " " + r.get("msg"));
        assertEquals("[]", ids(rows("u1")));
        r = call("deleteRole", del);
        assertEquals("-1 delete failed", r.get("code") + " " + r.get("msg"));

        assertEquals(1, rows("u2").size());
        // clearCache takes no argument and drops the rows of every user, u2 included.
        GDKPlatform.call("server_sdk", "clearCache", "");
        assertEquals("[]", ids(rows("u2")));
    }

    @Test
    public void queryLastLoginLogsTheNewestRole() throws Exception {
        start();
        role("createRole", "u1", "r1", 1, 0, "Old", "");
        // r2's offline_time 1700009999 is later than r1's 1700000000 from role(), so r2 is the
        // newest.
        GDKPlatform.call("server_sdk", "createRole", "{\"server_id\":\"s1\",\"role_id\":\"r2\",\"uuid\":\"u1\","
                + "\"op_group\":\"g1\",\"name\":\"New\",\"level\":1,\"vip\":0,\"offline_time\":1700009999}");
        GDKPlatform.call("server_sdk", "queryLastLogin", "{\"uuid\":\"u1\",\"op_group\":\"g1\"}");
        boolean logged = false;
        // queryLastLogin's result is checked through the log: a GSGameRole entry whose user_id is
        // r2 must appear under the SDK's tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalrovioSDK")) {
            logged |= item.msg.startsWith("GSGameRole{") && item.msg.contains("user_id='r2'");
        }
        assertTrue(logged);
    }

    @Test
    public void onlyLegalRowsAreServedAndTheGamesRolesAreLegal() throws Exception {
        start();
        GSDBRole row = new GSDBRole();
        row.setGameId("3001");
        row.setUserId("u1");
        row.setOpGroupId("g1");
        row.setServerId("s1");
        row.setRoleId("r1");
        // Saved with false as the second argument, like a row the game did not create; this row is
        // served neither while fresh nor as the fallback.
        GSDBUtil.getInstance().saveOrUpdate(row, false);
        GSTools.saveUpdateTime(os.context(), System.currentTimeMillis() / 1000); // fresh
        StubServer.settings.put("gserver.app_key", "wrong_key"); // the server fails
        assertEquals(-1, query("u1", "g1").getIntValue("code")); // not served, not even as the fallback
        // updateRole through the game marks the row legal, so the same fresh cache now serves it
        // while the server still fails.
        role("updateRole", "u1", "r1", 1, 0, "Hero", "");
        assertEquals("[s1/r1]", ids(JSON.parseArray(query("u1", "g1").getString("data"))));
        // Saving the same row again with false leaves it legal, so it is still served.
        GSDBUtil.getInstance().saveOrUpdate(row, false); // a later false does not clear it
        assertEquals(200, query("u1", "g1").getIntValue("code"));
    }

    @Test
    public void theIntervalDecidesWhenServedRowsAreRefreshedAndOnly300sOldRowsAreServed() throws Exception {
        start();
        try {
            role("createRole", U, "r7", 1, 0, "Local", "");
            long now = System.currentTimeMillis() / 1000;
            // Last update 200 s ago with an interval of 100 s: the cache is older than the
            // interval but within 300 s, so its row is served and a refresh follows.
            GSTools.saveUpdateTime(os.context(), now - 200);
            GDKPlatform.call("server_sdk", "setUpdateInterval", "{\"interval\":100}");
            assertEquals("[s1/r7]", ids(JSON.parseArray(query(U, "g1").getString("data"))));
            // older than the interval: refreshed behind the served rows, with no second callback
            idleUntil(() -> rows(U).size() == 2);
            assertEquals("[s2/r2, s1/r1]", ids(rows(U)));
            // The background refresh sends no second queryGameRoles callback.
            assertEquals(1, results("queryGameRoles").size());
            // rows 400 s old are not served even within a 600 s interval: the server answers
            GDKPlatform.call("server_sdk", "setUpdateInterval", "{\"interval\":600}");
            // 400 s exceeds 300 s while staying under 600 s, so the server is asked and its new
            // list s3/r3 is served.
            GSTools.saveUpdateTime(os.context(), now - 400);
            StubServer.settings.put("gserver.roles", "[{\"uuid\":\"u1001\",\"op_group\":\"g1\",\"server_id\":\"s3\",\"user_id\":\"r3\"}]");
            assertEquals("[s3/r3]", ids(JSON.parseArray(query(U, "g1").getString("data"))));
        } finally {
            // Sets the interval back to 300 so later tests run with it.
            GDKPlatform.call("server_sdk", "setUpdateInterval", "{\"interval\":300}");
        }
    }

    private JSONObject query(String uuid, String opGroup) throws Exception {
        return call("queryGameRoles", "{\"uuid\":\"" + uuid + "\",\"op_group\":\"" + opGroup + "\"}");
    }

    /** Calls server_sdk as the game does and waits for the next callback of that name. */
    private JSONObject call(String func, String json) throws Exception {
        // Counting earlier results first lets awaitMore wait for this call's callback, not an
        // older one of the same name.
        int before = results(func).size();
        GDKPlatform.call("server_sdk", func, json);
        return awaitMore(func, before);
    }

    /** createRole / updateRole of role rid on server s1, op group g1, offline time 1700000000. */
    private static void role(String func, String uuid, String rid, int level, int vip, String name, String extend) {
        // Values are spliced into the JSON unescaped, so names and extend must not contain quotes;
        // level and vip go in as numbers.
        GDKPlatform.call("server_sdk", func, "{\"server_id\":\"s1\",\"role_id\":\"" + rid + "\",\"uuid\":\"" + uuid
                + "\",\"op_group\":\"g1\",\"name\":\"" + name + "\",\"level\":" + level + ",\"vip\":" + vip
                + ",\"extend\":\"" + extend + "\",\"offline_time\":1700000000}");
    }

    /** The user's cached rows (any op group, newest login first). */
    private static List<GSDBRole> rows(String uuid) {
        // A null from queryAllData becomes an empty list, so callers can always size and iterate
        // the result.
        List<GSDBRole> rows = GSDBUtil.getInstance().queryAllData("3001", null, uuid, true);
        return rows == null ? new ArrayList<>() : rows;
    }

    private static String ids(List<?> roles) {
        List<String> out = new ArrayList<>();
        for (Object o : roles) {
            // Cached rows give serverId/roleId, and server JSON roles give server_id/user_id,
            // which carries the role id; both print alike, for example s1/r1.
            out.add(o instanceof GSDBRole ? ((GSDBRole) o).getServerId() + "/" + ((GSDBRole) o).getRoleId()
                    : ((JSONObject) o).getString("server_id") + "/" + ((JSONObject) o).getString("user_id"));
        }
        return out.toString();
    }
}
