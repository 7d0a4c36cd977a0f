/*
 * Sets a language through config_sdk, then checks that an H5 page opened afterwards carries it
 * both in its URL and in the user info handed to the page activity.
 */
package com.talrovio.onesdk.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obrifen.GDKPlatform;
import com.obrifen.SdkTestBase;
import com.talrovio.onesdk.utils.LanguageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends SdkTestBase {

    /**
     * LanguageUtil is a singleton that outlives the test, so resetting it to null leaves later
     * tests on the device language.
     */
    @After
    public void deviceLanguage() {
        LanguageUtil.getInstance().setLanguage(null);
    }

    /** config_sdk setLanguage reaches the modules; h5_sdk appends lang to the page URL. */
    @Test
    public void setLanguageReachesH5() throws Exception {
        start();
        GDKPlatform.call("config_sdk", "setLanguage", "{\"language_key\":\"fr\"}");
        GDKPlatform.call("h5_sdk", "openH5View", "{\"h5_url\":\"https://h5.example/page?a=1\"}");
        // Opening the page is posted to the main looper, and idling lets the activity start be
        // recorded.
        idle(50);
        Intent page = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The URL already has a query, so lang is joined with & rather than ?.
        assertEquals("https://h5.example/page?a=1&lang=fr", page.getStringExtra("url"));
        assertEquals("fr", ((Map<?, ?>) page.getSerializableExtra("userInfo")).get("language"));
    }
}
