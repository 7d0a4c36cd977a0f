/*
 * Tests the anti-addiction heartbeat by reading AasSDKHandler's private fields through reflection
 * and driving time with the main looper's clock. seq() reads mLastHeartSeq, and awaitSeq() idles
 * until it reaches a given value. tick() advances five minutes and waits for the next seq, and
 * notice() reads and dismisses the latest alert. Heartbeat types and titles come from
 * StubServer.settings, so each tick's notice follows the type set just before that tick.
 */
package com.talrovio.onesdk.aas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.obrifen.GDKPlatform;
import com.talrovio.aassdk.AasSDK;
import com.talrovio.aassdk.AasSDKHandler;
import com.talrovio.aassdk.callback.ForegroundCallbacks;
import com.talrovio.onesdk.R;
import com.talrovio.onesdk.platform.PlatformTestBase;
import com.talrovio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** The anti-addiction heartbeat (AasSDKHandler ticks, OneSDKAASManager's notice by type). */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest extends PlatformTestBase {

    /** Started, logged in; the tracker may still hold an earlier test's Application, so it is told we are in front. */
    private void startAndLogin(String uid) throws Exception {
        start();
        ForegroundCallbacks.init(activity.getApplication()).onActivityStarted(activity);
        relogin(uid);
    }

    private static Field field(String name) throws Exception {
        Field f = AasSDKHandler.class.getDeclaredField(name);
        // The field is looked up and opened on every call.
        f.setAccessible(true);
        return f;
    }

    /** The last heartbeat seq the server answered (0 when none since the last quit). */
    private static long seq() {
        try {
            return field("mLastHeartSeq").getLong(AasSDKHandler.getInstance());
        } catch (Exception e) {
            // Turned into an unchecked AssertionError so seq() can be used inside the idleUntil
            // lambda.
            throw new AssertionError(e);
        }
    }

    /** Waits for the heartbeat answer with this seq (and the notice it may show). */
    private static void awaitSeq(long seq) throws Exception {
        assertTrue(idleUntil(() -> seq() == seq));
        // The extra idle gives a notice time to show before notice() reads it.
        idle(30);
    }

    /** The next tick, five minutes later on the looper clock. */
    private static void tick() throws Exception {
        // The expected seq is taken before the clock moves, so tick() fails if five minutes bring
        // no answered heartbeat.
        long next = seq() + 1;
        // idleFor runs every task due within five minutes of looper time, which must include the
        // next heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        awaitSeq(next);
    }

    /** The button label of the showing notice, which is then closed; null when none shows. */
    private static String notice() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog from an earlier tick stays the latest until a new one appears, so isShowing
        // tells a new notice from an old one.
        if (dialog == null || !dialog.isShowing()) return null;
        String label = dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the dismissal and the button click posted.
        shadowOf(Looper.getMainLooper()).idle();
        return label;
    }

    @Test
    public void theHeartbeatWaitsForTheRealNameAndShowsANoticeEachTick() throws Exception {
        StubServer.settings.put("aas.heartbeat_type", 2);
        StubServer.settings.put("aas.heartbeat_title", "Play time");
        startAndLogin("t3_heart");
        // The level is unknown until queried, and -1 until the real name is given: the heartbeat waits.
        GDKPlatform.call(P, "enterGame", "{\"role_id\":\"r1\",\"server_id\":\"s1\"}");
        GDKPlatform.call(P, "queryRealNameState", "");
        await("queryRealNameResult");
        idle(100);
        assertEquals(0, seq());
        adultRealName();
        GDKPlatform.call(P, "queryRealNameState", "");
        // The first answered beat has seq 1 and already shows the type 2 notice titled Play time.
        awaitSeq(1);
        assertEquals("Play time", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(activity.getString(R.string.quit), notice());
        tick();
        assertEquals(activity.getString(R.string.quit), notice());
        // The SDK exits with the game's activity: the heartbeat stops.
        controller.pause().stop().destroy();
        // Destroying the activity quits the heartbeat, which sets mLastHeartSeq back to 0.
        assertEquals(0, seq());
    }

    @Test
    public void eachTypeShowsItsNoticeOnceADayOnEveryTickOrNever() throws Exception {
        startAndLogin("t3_types");
        adultRealName();
        // With lastEnForceTime at 0, the first once-a-day notice is due at once.
        field("lastEnForceTime").setLong(AasSDKHandler.getInstance(), 0L);
        GDKPlatform.call(P, "enterGame", "{\"role_id\":\"r1\",\"server_id\":\"s1\"}");
        awaitSeq(1);
        assertNull(notice()); // type 0, as any type the switches do not name
        // One type of each path through AasSDKHandler's and OneSDKAASManager's switches; 5 after 1 waits a day.
        int[] types = {2, 4, 7, 8, 1, 5};
        // labels[i] pairs with types[i], and 0 means no notice is expected.
        int[] labels = {R.string.quit, R.string.exit_certify, R.string.quit, R.string.confirm, R.string.confirm, 0};
        for (int i = 0; i < types.length; i++) {
            StubServer.settings.put("aas.heartbeat_type", types[i]);
            tick();
            assertEquals("type " + types[i], labels[i] == 0 ? null : activity.getString(labels[i]), notice());
        }
        // A day and a second after the last once-a-day notice.
        field("lastEnForceTime").setLong(AasSDKHandler.getInstance(), System.currentTimeMillis() / 1000 - 24 * 3600 - 1);
        tick();
        assertEquals(activity.getString(R.string.conf_certify), notice());

        // Started twice before its first tick, the heartbeat runs one loop
        AasSDKHandler.getInstance().quit();
        // If two loops ran, seq would pass 1 during the idle below.
        AasSDK.getInstance().startHeartBeat("0", "4", "t3_twice");
        AasSDK.getInstance().startHeartBeat("0", "4", "t3_twice");
        awaitSeq(1);
        idle(200);
        assertEquals(1, seq());
    }
}
