/*
 * Base for the page tests. open() makes the game-side openH5View call and takes the Intent it
 * started. It then builds and sets up H5Activity from that Intent, finds the WebView by resource
 * name and takes the "H5SDK" JavaScript interface from the WebView's shadow. The fields
 * controller, page, web and js are filled in that order and shared with subclasses, so open() must
 * run before id(), awaitJs(), started(), answer() or imageFile(). The page's answers are seen as
 * javascript: URLs loaded into the WebView, and closePage() ends the page after each test.
 */
package com.talrovio.module.h5sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.obrifen.GDKPlatform;
import com.obrifen.SdkTestBase;
import com.talrovio.module.h5sdk.activity.H5Activity;
import com.talrovio.module.h5sdk.forjs.JSWebObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** An H5 page opened the game's way (openH5View), its WebView and JS bridge, and the page's answers. */
public abstract class H5PageTestBase extends SdkTestBase {

    protected ActivityController<H5Activity> controller;
    protected H5Activity page;
    protected WebView web;
    protected JSWebObject js;

    @After
    public void closePage() {
        // Skips tests that never opened a page and pages a test already closed, so teardown never
        // acts on a finished activity.
        if (page != null && !page.isFinishing()) page.remove();
    }

    /** Starts the SDK and opens a plain page. */
    protected void openPage() throws Exception {
        start();
        open("{\"h5_url\":\"http://h5.test/p\"}");
    }

    /** The game calls openH5View; the started H5Activity is built and its bridge taken from the WebView. */
    protected void open(String json) {
        GDKPlatform.call("h5_sdk", "openH5View", json);
        // The activity is built from the exact Intent openH5View started, extras included, rather
        // than from a fresh one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(H5Activity.class, intent).setup();
        page = controller.get();
        web = page.findViewById(id("h5sdk_webAc_wv"));
        js = (JSWebObject) shadowOf(web).getJavascriptInterface("H5SDK");
        // Drops starts recorded during setup, so later getNextStartedActivity checks see only what
        // the test itself triggers.
        shadowOf(page).clearNextStartedActivities();
    }

    protected int id(String name) {
        return page.getResources().getIdentifier(name, "id", page.getPackageName());
    }

    /** Runs the main looper until the page got javascript:func(…); the argument, unquoted and unescaped. */
    protected String awaitJs(String func) throws InterruptedException {
        String prefix = "javascript:" + func + "(";
        // Polls at most 500 rounds with an idle between them, and each round checks only the
        // latest loaded URL.
        for (int i = 0; i < 500; i++) {
            idle(10);
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) {
                // Drops the prefix and the closing parenthesis. For javascript:cb('it\'s') this
                // gives 'it\'s', then the outer quotes go and \' becomes ', giving it's. An
                // unquoted argument, as in javascript:onVer(12), is returned as 12 unchanged.
                String arg = url.substring(prefix.length(), url.length() - 1);
                return arg.startsWith("'") ? arg.substring(1, arg.length() - 1).replace("\\'", "'").replace("\\\\", "\\") : arg;
            }
        }
        throw new AssertionError("the page got no " + func);
    }

    /** The activity the page started for a result; fails when it started none. */
    protected ShadowActivity.IntentForResult started() throws InterruptedException {
        idle(10);
        // Each call takes the oldest start-for-result not yet taken, so two calls in a row need
        // two starts.
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        if (next == null) throw new AssertionError("the page started nothing");
        return next;
    }

    /** Feeds an activity result to the page. */
    protected void answer(ShadowActivity.IntentForResult request, int resultCode, Intent data) {
        // Matched to the page's pending request by the Intent it started, as if that activity had
        // finished.
        shadowOf(page).receiveResult(request.intent, resultCode, data);
    }

    /** A small image file, as a gallery or camera would hand it over. */
    protected File imageFile(String name) throws Exception {
        File file = new File(page.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 64x48 ARGB_8888 bitmap written as PNG into the page's cache directory; a file of
            // the same name is overwritten.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
