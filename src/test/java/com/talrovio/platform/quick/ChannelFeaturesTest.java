/*
 * Tests that platform_sdk answers getChannel and the has* questions from the channel stub's
 * StandIn settings. Its open* calls reach Extend.callFunction only for features the channel
 * supports.
 */
package com.talrovio.platform.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrifen.GDKPlatform;
import com.obrifen.SdkTestBase;
import com.quicksdk.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The channel's type and the features it offers (forum 109, float window 103). */
@RunWith(RobolectricTestRunner.class)
public class ChannelFeaturesTest extends SdkTestBase {

    @Test
    public void channelAnswersWhatItOffersAndOpensIt() throws Exception {
        start();
        // Set after start(), so the expected "7" shows that getChannel reads the channel type when
        // called, not at start.
        StandIn.channelType = 7;
        assertEquals("7", GDKPlatform.callString("platform_sdk", "getChannel", null));
        // With the default supported ids 103 and 109, forum and float window answer true; user
        // center and customer service have no supported id here and answer false.
        assertTrue(GDKPlatform.callBool("platform_sdk", "hasForum", null));
        assertTrue(GDKPlatform.callBool("platform_sdk", "hasFloatWindow", null));
        assertFalse(GDKPlatform.callBool("platform_sdk", "hasUserCenter", null));
        assertFalse(GDKPlatform.callBool("platform_sdk", "hasCustomerService", null));

        // Of the four opens, only the two supported features reach the channel, in call order; the
        // other two record nothing.
        StandIn.calls.clear();
        for (String open : new String[] {"openForum", "openFloatWindow", "openUserCenter", "openCustomerService"}) {
            GDKPlatform.call("platform_sdk", open, null);
        }
        assertEquals(Arrays.asList("callFunction 109", "callFunction 103"), StandIn.calls);

        // hasForum follows the live set of supported ids, so removing 109 turns it false while the
        // float window stays true.
        StandIn.supportedFunctions.remove(109);
        assertFalse(GDKPlatform.callBool("platform_sdk", "hasForum", null));
        assertTrue(GDKPlatform.callBool("platform_sdk", "hasFloatWindow", null));
    }
}
