/*
 * Tests that the back key goes to platform_sdk exit, whose result arrives as an exitResult
 * message. 103 comes when the channel's dialog confirms and 104 when it is refused. 105 means the
 * channel has no dialog, so exit is not called until the game calls exitGame.
 */
package com.talrovio.platform.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.obrifen.GDKPlatform;
import com.obrifen.SdkTestBase;
import com.quicksdk.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The back key asks platform_sdk exit, which answers from the channel's exit dialog or with 105. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest extends SdkTestBase {

    private void back() {
        // Calls onKeyDown directly with a back-key down event, the way a key press reaches the
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyOpensTheChannelExitDialog() throws Exception {
        start();
        back();
        // With the StandIn defaults the stub dialog confirms, which gives 103 after the channel's
        // exit was called.
        assertEquals(103, await("exitResult").getIntValue("code"));
        assertTrue(StandIn.calls.contains("exit"));
    }

    @Test
    public void refusedExitGives104AndWithoutAChannelDialogTheGameAsks() throws Exception {
        start();
        // The stub dialog now answers through onFailed, which comes back as 104.
        StandIn.exitConfirmed = false;
        back();
        assertEquals(104, await("exitResult").getIntValue("code"));

        // The game confirms exits itself only after 105; the channel dialog already did it otherwise.
        StandIn.calls.clear();
        GDKPlatform.call("platform_sdk", "exitGame", null);
        assertFalse(StandIn.calls.contains("exit"));

        StandIn.showExitDialog = false;
        back();
        // Index 1 is the second exitResult, after the 104 one; with no channel dialog, exit has
        // not been called yet.
        assertEquals(105, results("exitResult").get(1).getIntValue("code"));
        assertFalse(StandIn.calls.contains("exit"));
        GDKPlatform.call("platform_sdk", "exitGame", null);
        // Only after 105 does exitGame pass the exit on to the channel.
        assertTrue(StandIn.calls.contains("exit"));
    }
}
