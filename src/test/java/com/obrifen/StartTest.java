package com.obrifen;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends SdkTestBase {

    /** Job 1: modules from the config, server config, splash, privacy agreed, channel init, init result. */
    @Test
    public void startReachesTheChannelInitResult() throws Exception {
        start();
        JSONObject init = await("initResult");
        assertEquals(200, init.getIntValue("code"));
        assertEquals(1, results("initSuccessResult").size());
        assertEquals("1", results("protocolResult").get(0).getString("data"));
    }
}
