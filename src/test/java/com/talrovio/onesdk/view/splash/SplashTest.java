/*
 * Robolectric tests of the splash screen that sits over the activity's content view. They count
 * the content view's children: 2 while the splash covers the game and 1 after it is gone. They
 * move the main looper's fake clock so that posted and delayed splash steps fire. The base class's
 * click, await and results helpers check that the start which follows the splash runs exactly
 * once. Splash state lives in the OneSDKHandler singleton, so every test must leave no splash open
 * for the next one.
 */
package com.talrovio.onesdk.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.obrifen.GDKPlatform;
import com.obrifen.SdkTestBase;
import com.talrovio.onesdk.openapi.OneSDK;
import com.talrovio.onesdk.openapi.OneSDKHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends SdkTestBase {

    /**
     * Children of android.R.id.content: the tests expect 2 while the splash view is added over the
     * game's view and 1 once it is removed.
     */
    private int contentViews() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    /**
     * Runs every main-looper task due within ms of fake time, so timed splash steps fire without
     * real waiting; advance(0) runs only tasks already due.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Closes any splash a test left open, because the OneSDKHandler singleton keeps that state
     * across tests in the same process.
     */
    @After
    public void endSplash() {
        OneSDK.closeSplash();
    }

    /** openSplash while shown keeps waiting; dismissSplash ends it, and the start goes on exactly once. */
    @Test
    public void dismissSplashEndsItOnceAndTheStartGoesOn() throws Exception {
        launchWithSplash();
        GDKPlatform.setUnityObject("SDK", "OnMessage");
        assertEquals(2, contentViews());
        // A second openSplash while one is showing must neither add a view nor start the game;
        // even after 1000 ms the read button is still not clickable.
        OneSDK.openSplash(activity);
        advance(1000);
        assertFalse(click("bnt_read"));

        // The splash view is removed at once (the count drops to 1), but the start that follows is
        // posted, so advance(0) must run before bnt_read can be clicked.
        OneSDK.dismissSplash(1);
        assertEquals(1, contentViews());
        advance(0);
        assertTrue(click("bnt_read"));
        assertEquals(200, await("initResult").getIntValue("code"));

        // Closing again and then waiting 2100 ms, past any splash timer, must not repeat the flow:
        // each result must have arrived exactly once.
        OneSDK.closeSplash();
        advance(2100);
        assertEquals(1, results("protocolResult").size());
        assertEquals(1, results("initResult").size());
    }

    /** Before init, a second openSplash after the splash closed runs no post-splash flow. */
    @Test
    public void openSplashTwiceBeforeInit() {
        // Clears the handler's splash manager and finish listener by reflection, so this test
        // starts from the pre-init state whatever earlier tests left.
        ReflectionHelpers.setField(OneSDKHandler.getInstance(), "splashManager", null);
        ReflectionHelpers.setField(OneSDKHandler.getInstance(), "onSplashFinishListener", null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OneSDK.openSplash(game);
        OneSDK.closeSplash();
        OneSDK.openSplash(game);
        // After open, close and a second open, the fresh activity's content holds no view.
        assertEquals(0, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
    }

    /** The timed splash stops while the activity is paused and ends after its remaining time. */
    @Test
    public void timedSplashWaitsWhilePaused() throws Exception {
        launchWithSplash();
        advance(500);
        controller.pause();
        // 3000 ms of pause would outlast the whole timer if it kept running, yet the splash is
        // still there.
        advance(3000);
        assertEquals(2, contentViews());
        controller.resume();
        // After resume, 1400 ms is too little and 200 more ends the splash, so 1400 to 1600 ms
        // remained. With 500 ms spent before the pause, the full timer lies between 1900 and 2100
        // ms, and changing the splash duration breaks these numbers.
        advance(1400);
        assertEquals(2, contentViews());
        advance(200);
        assertEquals(1, contentViews());
        assertTrue(click("bnt_read"));
    }
}
