/*
 * Checks the order in which callbacks reach Unity. Callbacks raised before any receiver is set
 * pile up in GDKPlatform.onesdkCachesList. The first setUnityObject sends them all in order, once.
 * Later callbacks go straight to whichever receiver was set last. sent() lists the funcName of
 * each message in UnityPlayer.messages.
 */
package com.obrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.quicksdk.StandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityReceiverTest extends SdkTestBase {

    /** Callbacks queued before setUnityObject are replayed once, in order; later ones go at once. */
    @Test
    public void queuedCallbacksReplayOnceInOrderThenGoAtOnce() throws Exception {
        launch();
        // After 2100 ms of looper time the bnt_read view is clicked, and the test then waits until
        // StandIn records an init call; no receiver is set yet, so every callback is queued.
        idle(2100);
        click("bnt_read");
        assertTrue(idleUntil(() -> StandIn.calls.contains("init")));
        idle(200);
        int queued = GDKPlatform.onesdkCachesList.size();
        assertEquals(0, sent().size());

        GDKPlatform.setUnityObject("SDK", "OnMessage");
        List<String> names = sent();
        assertEquals(queued, names.size());
        assertEquals(1, Collections.frequency(names, "initResult"));
        assertTrue(names.indexOf("protocolResult") < names.indexOf("initResult"));

        // A second setUnityObject only changes the receiver: nothing is sent again, so the count
        // stays at queued.
        GDKPlatform.setUnityObject("Other", "OnOther");
        assertEquals(queued, sent().size());
        GDKPlatform.call("no_such_sdk", "ping", "");
        assertEquals(queued + 1, sent().size());
        // Index queued is the first message after the replayed ones, which is the ping callback.
        String[] last = UnityPlayer.messages.get(queued);
        assertEquals("Other", last[0]);
        assertEquals("OnOther", last[1]);
        assertEquals("ping", JSON.parseObject(last[2]).getString("funcName"));
    }

    private static List<String> sent() {
        List<String> names = new ArrayList<>();
        // Holds the list's lock while copying, so appends made under the same lock cannot
        // interleave with the read.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) names.add(JSON.parseObject(m[2]).getString("funcName"));
        }
        return names;
    }
}
