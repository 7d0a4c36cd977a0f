/*
 * Checks SDK startup end to end through Unity-style callbacks. A normal start must end in exactly
 * one successful init result. A refused config request, or one that cannot reach the server, must
 * end in an init result with code -1. The second test changes StubServer's routes and whether it
 * runs, so it restores both in finally blocks to keep later tests working.
 */
package com.obrifen;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.talrovio.stubserver.OneSdkRoutes;
import com.talrovio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends SdkTestBase {

    /** Modules from the config, server config, splash, privacy agreed, channel init, init result. */
    @Test
    public void startReachesTheChannelInitResult() throws Exception {
        start();
        JSONObject init = await("initResult");
        assertEquals(200, init.getIntValue("code"));
        assertEquals(1, results("initSuccessResult").size());
        assertEquals("1", results("protocolResult").get(0).getString("data"));
    }

    /** A config request the server refuses, or that cannot reach it, reports init failure (-1). */
    @Test
    public void aFailedConfigRequestReportsInitFailure() throws Exception {
        // Replaces the config route with a 500 reply; OneSdkRoutes.register in the finally block
        // puts the normal routes back even if an assertion fails.
        StubServer.route("/osdk/config", (p, body) -> StubServer.reply(500, "busy", null));
        try {
            launch();
            GDKPlatform.setUnityObject("SDK", "OnMessage");
            assertEquals(-1, await("initResult").getIntValue("code"));
        } finally {
            OneSdkRoutes.register();
        }
        // The second case has no server at all; awaitMore with 1 waits past the init result the
        // first launch already produced.
        StubServer.stop();
        try {
            launch();
            assertEquals(-1, awaitMore("initResult", 1).getIntValue("code"));
        } finally {
            StubServer.start();
        }
    }
}
