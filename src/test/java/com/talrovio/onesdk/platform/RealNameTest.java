/*
 * Queries the real name in a fresh session, submits a refused and then an accepted one, and checks
 * the answers the game gets through its callbacks against the synchronous queryLastRealNameState.
 * An accepted submit replaces the last state, while a refused one leaves it unchanged.
 */
package com.talrovio.onesdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrifen.GDKPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Real name through platform_sdk (query, submit, last state) against the anti-addiction stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends PlatformTestBase {

    private static JSONObject last() {
        // callString returns the state directly instead of through a callback.
        return JSON.parseObject(GDKPlatform.callString(P, "queryLastRealNameState", ""));
    }

    @Test
    public void queryThenSubmitThenTheLastStateReachTheGame() throws Exception {
        start();
        relogin("t3_rn");
        GDKPlatform.call(P, "queryRealNameState", "");
        JSONObject query = await("queryRealNameResult");
        assertEquals(200, query.getIntValue("code"));
        assertFalse(query.getJSONObject("data").getBooleanValue("is_real_name"));
        // In a new session the level is -1, not yet known.
        assertEquals(-1, query.getJSONObject("data").getIntValue("level"));

        // A refused submit: reported, and the last state stays the last good answer.
        GDKPlatform.call(P, "setRealNameState", "{\"name\":\"Li Lei\",\"id_card\":\"\"}");
        assertEquals(-1, await("setRealNameResult").getIntValue("code"));
        assertEquals(-1, last().getIntValue("level"));

        // idCard(16) gives a sixteen-year-old, which comes back as level 3 and age 16.
        GDKPlatform.call(P, "setRealNameState", "{\"name\":\"Li Lei\",\"id_card\":\"" + idCard(16) + "\"}");
        JSONObject set = awaitMore("setRealNameResult", 1);
        assertEquals(200, set.getIntValue("code"));
        assertTrue(set.getJSONObject("data").getBooleanValue("is_real_name"));
        assertEquals(3, set.getJSONObject("data").getIntValue("level"));
        assertEquals(16, set.getJSONObject("data").getIntValue("age"));
        // The last state returns the whole data object of the accepted submit.
        assertEquals(set.getJSONObject("data"), last());

        GDKPlatform.call(P, "queryRealNameState", "");
        // A later query returns the same data as the submit.
        assertEquals(set.getJSONObject("data"), awaitMore("queryRealNameResult", 1).getJSONObject("data"));
    }
}
