/*
 * Exercises the pay-time anti-addiction checks against the stub server. The checks are steered by
 * StubServer.settings keys set before or between calls. One test shows an optional real-name rule
 * stopping only the first pay and a mandatory one stopping every pay. The other counts failed
 * checks in a row and expects the third to make the client fetch the switches again. Results are
 * read from game callbacks by name, with the count taken first so awaitMore waits for a new
 * result.
 */
package com.talrovio.onesdk.aas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrifen.GDKPlatform;
import com.talrovio.onesdk.platform.PlatformTestBase;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OneSDKAASManager's pay checks (payRealname, payAAS) and its failure count. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest extends PlatformTestBase {

    @Test
    public void optionalRealNameStopsOnlyTheFirstPayMandatoryStopsEvery() throws Exception {
        StubServer.settings.put("osdk.aas_switch.open_pay_real_name", true);
        StubServer.settings.put("aas.pay_must_real_name", false);
        start();
        relogin("t3_suggest");
        pay(600);
        // The first pay only asks for a real name, reporting pay_must_real_name false, and makes
        // no order.
        assertFalse(await("queryRealNameResult").getJSONObject("data").getBooleanValue("pay_must_real_name"));
        pay(600);
        await("orderIdResult");
        StubServer.settings.put("aas.pay_must_real_name", true);
        pay(600);
        // Once the rule is mandatory, the third pay gets a second real-name answer, and after
        // idling still only one order exists.
        awaitMore("queryRealNameResult", 1);
        idle(100);
        assertEquals(1, results("orderIdResult").size());
    }

    @Test
    public void failingChecksLetPayGoOnAndTheThirdFailureInARowRefetchesTheSwitches() throws Exception {
        StubServer.settings.put("osdk.aas_switch.open_pay_addiction", true);
        start();
        relogin("t3_fail");
        // The server turns a switch on; the client learns it only when it fetches the switches again.
        StubServer.settings.put("osdk.aas_switch.open_pay_real_name", true);
        succeedThenFailPays(2);
        // Two failures in a row are not enough: the switch the server turned on is still off here.
        assertFalse(PlatformData.getInstance().getGameData().isPayRealNameSwitch());
        succeedThenFailPays(3);
        assertTrue(idleUntil(() -> PlatformData.getInstance().getGameData().isPayRealNameSwitch()));
    }

    /** One answered real-name query (the count starts again), then pays the server answers with an error. */
    private void succeedThenFailPays(int failures) throws Exception {
        // Without the wrong secret the query succeeds, which starts the failure count again. The
        // wrong secret then makes each pay's check fail.
        StubServer.settings.remove("aas.app_secret");
        int queries = results("queryRealNameResult").size();
        GDKPlatform.call(P, "queryRealNameState", "");
        awaitMore("queryRealNameResult", queries);
        StubServer.settings.put("aas.app_secret", "wrong");
        for (int i = 0; i < failures; i++) {
            int pays = results("payResult").size();
            pay(600);
            // A failed check still yields a pay result, with code -2, for each pay.
            assertEquals(-2, awaitMore("payResult", pays).getIntValue("code"));
        }
    }
}
