/*
 * JUnit base for Robolectric tests of the game activity. Before each test it starts StubServer,
 * resets the shared static state and clears the messages Unity has received. Helpers then launch
 * the activity, pump the main looper on real time, click views by id name, and read results from
 * UnityPlayer.messages. await, awaitMore and login poll the looper until a new result for a
 * callback name arrives.
 */
package com.obrifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quicksdk.StandIn;
import com.talrovio.onesdk.openapi.OneSDKHandler;
import com.talrovio.stubserver.StubServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared start for the tests: the stand-ins, GDKActivity through the manifest's Application, Unity's receiver. */
public abstract class SdkTestBase {

    /**
     * Set by launch(); null until the test calls it.
     */
    protected ActivityController<GDKActivity> controller;
    protected GDKActivity activity;

    @Before
    public void resetStandIns() throws Exception {
        // Starts the server and clears its settings, so each test sets its own responses.
        StubServer.start();
        StubServer.settings.clear();
        StandIn.reset();
        // The same lock results() reads under, since messages can be added from another thread.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        // GDKPlatform keeps static state across tests in one process, so it is reset by hand.
        GDKPlatform.gameReady = false;
        GDKPlatform.onesdkCachesList.clear();
    }

    /** Launches the game's activity; the splash, the privacy dialog and init follow on the main looper. */
    protected GDKActivity launch() {
        // setup() drives the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(GDKActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Like launch(), as the first start of a process: the splash shows (earlier tests of the run used it up). */
    protected GDKActivity launchWithSplash() {
        // The private field is cleared by reflection, so the handler builds a new splash instead
        // of reusing the last one.
        ReflectionHelpers.setField(OneSDKHandler.getInstance(), "splashManager", null);
        return launch();
    }

    /** Launches, agrees to the privacy dialog, names Unity's receiver and waits for the channel's init result. */
    protected GDKActivity start() throws Exception {
        launch();
        // 2100 ms covers the 2000 ms timed splash, so the privacy dialog is showing by the time of
        // the click.
        idle(2100);
        // Agreeing stores the policy version and lets init go on.
        click("bnt_read");
        // The receiver is named before waiting, since results for Unity are only recorded after
        // this.
        GDKPlatform.setUnityObject("SDK", "OnMessage");
        await("initResult");
        return activity;
    }

    /** Runs the main looper and its clock for about the given real time. */
    protected static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            // Each round moves the looper clock 10 ms and runs what became due. The 5 ms real
            // sleep lets server and SDK threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper (up to about 5 s) until the condition holds; returns the condition. */
    protected static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idle(10), about 5 s; the condition is checked before each round and
        // once more at the end.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) idle(10);
        return condition.getAsBoolean();
    }

    /** Clicks a view of the latest showing dialog, else of the activity, by id name; false when none. */
    protected boolean click(String idName) {
        // Looks up the id by its resource name in the app's package; an unknown name gives 0,
        // which no view has.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        // A view the dialog lacks, or no showing dialog, falls back to the activity's own views.
        if (view == null) view = activity.getWindow().getDecorView().findViewById(id);
        // performClick returns false when the view has no click listener.
        return view != null && view.performClick();
    }

    /** The results Unity received for a callback name, oldest first, each as {"code","msg","data"}. */
    protected static List<JSONObject> results(String funcName) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // m[2] is the message text; empty messages carry no result and are skipped.
                if (m[2].isEmpty()) continue;
                JSONObject wrapper = JSON.parseObject(m[2]);
                if (funcName.equals(wrapper.getString("funcName"))) {
                    String result = wrapper.getString("result");
                    // Results that are not JSON objects are kept as empty objects, so counts still
                    // go up.
                    out.add(result.startsWith("{") ? JSON.parseObject(result) : new JSONObject());
                }
            }
        }
        return out;
    }

    /** Waits (running the main looper) until Unity has a result for the callback name, and returns the latest. */
    protected static JSONObject await(String funcName) throws InterruptedException {
        return awaitMore(funcName, 0);
    }

    /** Waits until Unity has more than `count` results for the callback name, and returns the latest. */
    protected static JSONObject awaitMore(String funcName, int count) throws InterruptedException {
        // Counting from a baseline makes older results of the same name not count as new ones.
        if (!idleUntil(() -> results(funcName).size() > count)) {
            throw new AssertionError("no new " + funcName + " reached Unity");
        }
        List<JSONObject> list = results(funcName);
        return list.get(list.size() - 1);
    }

    /** The channel signs uid in (platform_sdk login, then the server's verify); returns the new loginResult. */
    protected static JSONObject login(String uid) throws InterruptedException {
        StandIn.uid = uid;
        // The baseline is taken before the call, so a result from an earlier login is not taken
        // for this one.
        int before = results("loginResult").size();
        // The empty string is the call's parameter text.
        GDKPlatform.call("platform_sdk", "login", "");
        return awaitMore("loginResult", before);
    }
}
