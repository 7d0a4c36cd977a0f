/*
 * Drives a started game activity through a rotation, a pause/stop/restart/resume cycle, a new
 * intent, an activity result and destruction, then checks that the channel SDK saw each callback
 * in order. StandIn.calls is the shared record, so it is cleared right after start() and only this
 * test's callbacks are compared. The resume also makes the device info report the display's real
 * size, which is set beforehand to values no default screen has.
 */
package com.talrovio.onesdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Display;

import com.alibaba.fastjson.JSON;
import com.obrifen.SdkTestBase;
import com.quicksdk.StandIn;
import com.talrovio.onesdk.utils.OsDeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest extends SdkTestBase {

    /** The game activity's lifecycle reaches the channel SDK; resume measures the whole screen (notch check). */
    @Test
    public void lifecycleReachesTheChannelAndResumeChecksTheNotch() throws Exception {
        start();
        // Without this, the calls made during start() would sit at the head of the list.
        StandIn.calls.clear();
        Display display = activity.getWindowManager().getDefaultDisplay();
        shadowOf(display).setRealWidth(1111);
        shadowOf(display).setRealHeight(2222);

        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame proves the controller kept the same instance, so a rotation neither recreates
        // the activity nor repeats the SDK's start.
        assertSame("a rotation keeps the activity and the SDK's start", activity, controller.configurationChange(rotated).get());
        controller.pause().stop().restart().resume();
        // The real size set above, 1111 by 2222, comes back in the screen field as "1111x2222".
        assertEquals("1111x2222", JSON.parseObject(OsDeviceUtil.getDeviceJsonInfo(activity)).getString("screen"));
        controller.newIntent(new Intent());
        activity.onActivityResult(1, 0, null);
        controller.pause().stop().destroy();
        // Resuming after a stop yields onRestart, onStart and onResume in that order, and
        // onActivityResult sits where it was called, between the new intent and the final pause.
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult", "onPause", "onStop", "onDestroy"), StandIn.calls);
    }
}
