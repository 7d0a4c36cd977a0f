/*
 * Launches the app with its splash and checks the privacy dialog against two versions: the one the
 * server's config names and the one stored in the ONESDK_EXPIRED preferences. With nothing stored
 * a first-time dialog shows, with the current version stored none shows, and with an older one the
 * update dialog shows. Agreeing stores the server's version and reports "1", while refusing
 * reports "0". Each launch reports a protocolResult, so the tests count them across launches.
 */
package com.talrovio.onesdk.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.obrifen.GDKPlatform;
import com.obrifen.SdkTestBase;
import com.talrovio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest extends SdkTestBase {

    /** Launches with the splash and lets it end only after the server's config has arrived. */
    private void launchAfterConfig() throws Exception {
        // The count taken before launching lets the loop tell this launch's config apart from an
        // earlier one's.
        int configs = results("initSuccessResult").size();
        launchWithSplash();
        GDKPlatform.setUnityObject("SDK", "OnMessage");
        // Polls at most 1000 times with 5 ms sleeps, about five seconds, for the config to arrive.
        for (int i = 0; i < 1000 && results("initSuccessResult").size() == configs; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Advancing the main looper by 2100 ms runs the splash's delayed end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private String dialogText() {
        // The text is found by its tag in the latest dialog's window.
        return ((TextView) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewWithTag("privacy_text")).getText().toString();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("ONESDK_EXPIRED", Context.MODE_PRIVATE);
    }

    /** First-time dialog, then already agreed (no dialog), then the update dialog storing the new version. */
    @Test
    public void firstTimeThenAgreedThenUpdate() throws Exception {
        StubServer.settings.put("osdk.pp_v", 2);
        launchAfterConfig();
        assertTrue(dialogText().contains("Privacy policy v2"));
        assertTrue(click("bnt_read"));
        // Agreeing reports "1" and stores the server's version 2.
        assertEquals("1", await("protocolResult").getString("data"));
        assertEquals(2, prefs().getInt("pp_v", 0));

        launchAfterConfig();
        // The second launch still reports a protocolResult, which makes the count 2.
        assertEquals(2, results("protocolResult").size());

        StubServer.settings.put("osdk.pp_v", 3);
        launchAfterConfig();
        // The update dialog's text carries the new version.
        assertTrue(dialogText().contains("v=3"));
        assertTrue(click("bnt_read"));
        assertEquals(3, results("protocolResult").size());
        assertEquals(3, prefs().getInt("pp_v", 0));
    }

    /** Refusing either dialog reports "0" and keeps the stored version; the first-time refusal stops the start. */
    @Test
    public void refusalsAreReported() throws Exception {
        launchAfterConfig();
        assertTrue(click("bnt_exit"));
        assertEquals("0", await("protocolResult").getString("data"));
        idle(200);
        // No initResult follows a first-time refusal.
        assertTrue(results("initResult").isEmpty());
        assertEquals(0, prefs().getInt("pp_v", 0));

        // Storing version 1 makes the next launch an update from 1 to 2.
        prefs().edit().putInt("pp_v", 1).commit();
        StubServer.settings.put("osdk.pp_v", 2);
        launchAfterConfig();
        assertTrue(dialogText().contains("v=2"));
        assertTrue(click("bnt_exit"));
        assertEquals(2, results("protocolResult").size());
        assertEquals("0", results("protocolResult").get(1).getString("data"));
        // Refusing the update keeps the stored 1.
        assertEquals(1, prefs().getInt("pp_v", 0));
    }
}
