/*
 * Checks GDKPlatform's typed call entry points against the running modules. Values come back as
 * return values. Unknown or forbidden modules instead answer asynchronously, with a callback of
 * code -1000 named after the function. The second test pins down how each typed call treats a
 * result of another type, and checks that empty names are dropped without any callback.
 */
package com.obrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.talrovio.onesdk.openapi.OneSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypedCallTest extends SdkTestBase {

    /** Typed calls with JSON args reach the modules; unknown or forbidden module → -1000. */
    @Test
    public void typedCallsReachModulesAndUnknownOrForbiddenGiveMinus1000() throws Exception {
        start();
        // The JSON argument selects the config key. The same value reads as "2001" here and as the
        // int 2001 through callInt in the next test.
        assertEquals("2001", GDKPlatform.callString("config_sdk", "getValue", "{\"key\":\"osdk_game_id\"}"));
        assertEquals(115, GDKPlatform.callInt("platform_sdk", "getLogoutType", null));

        GDKPlatform.call("no_such_sdk", "ping", "{}");
        assertEquals(-1000, await("ping").getIntValue("code"));
        OneSDK.forbidModule("h5_sdk");
        // With the module forbidden, callString returns an empty string, and the failure shows
        // only in the callback.
        assertEquals("", GDKPlatform.callString("h5_sdk", "openH5View", "{\"h5_url\":\"https://h5.example/p\"}"));
        assertEquals(-1000, await("openH5View").getIntValue("code"));
    }

    /**
     * callInt parses other results from their text; callBool, callFloat and callString take only their own type.
     * Empty module or function names return nothing and send no callback.
     */
    @Test
    public void resultsConvertOnlyAsEachTypeAllowsAndEmptyNamesGiveNull() throws Exception {
        start();
        assertEquals(2001, GDKPlatform.callInt("config_sdk", "getValue", "{\"key\":\"osdk_game_id\"}"));
        // A key whose value does not parse as a number gives 0 from callInt.
        assertEquals(0, GDKPlatform.callInt("config_sdk", "getValue", "{\"key\":\"aas_app_id\"}"));
        assertFalse(GDKPlatform.callBool("platform_sdk", "getLogoutType", ""));
        assertEquals(0f, GDKPlatform.callFloat("platform_sdk", "getLogoutType", ""), 0f);
        assertEquals("", GDKPlatform.callString("platform_sdk", "hasForum", ""));

        // Counting messages before and after, with an idle in between, shows that no callback was
        // sent, not even a late one.
        int before = UnityPlayer.messages.size();
        assertNull(OneSDK.callObject("", "ping", null));
        assertNull(OneSDK.callObject("no_such_sdk", "", null));
        idle(50);
        assertEquals(before, UnityPlayer.messages.size());
    }
}
