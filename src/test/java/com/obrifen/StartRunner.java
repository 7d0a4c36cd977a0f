/*
 * Drives the app from a line-based script. StubServer is started first so the activity's startup
 * requests have somewhere to go, then GDKActivity is built and shown. Each script line is split
 * into a command word and up to three arguments, then sent to GDKPlatform, a back key press, a
 * view click or a timed wait. After every line the main looper runs for 50 ms, so answers from
 * background threads reach the main thread before the next command. The field front holds the one
 * activity that click, back and idle all act on.
 */
package com.obrifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.talrovio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start command (see README): starts the HTTP stand-in, launches GDKActivity through the
 * manifest's Application, then plays the Unity scripts' part from the file named by -Dcommands.
 * Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    /**
     * Set once in run before the script loop; idle and click both dereference it, so neither may
     * be called before it is set.
     */
    private Activity front;

    @Test
    public void run() throws Exception {
        StubServer.start();
        front = Robolectric.buildActivity(GDKActivity.class).setup().get();
        // Gives startup 200 ms of real time on the looper before the first command is read.
        idle(200);
        // The script path comes from -Dcommands and defaults to start-example.txt in the working
        // directory; the whole file is read up front.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands", "start-example.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // The limit of 4 keeps the rest of the line whole as the argument, so JSON with spaces
            // survives: "call config_sdk getValue {"key": "x"}" gives p[3] = {"key": "x"}. A line
            // with fewer words than its command reads throws ArrayIndexOutOfBoundsException and
            // ends the run.
            String[] p = line.split("\\s+", 4);
            // A missing argument is passed on as an empty string, not null.
            String arg = p.length > 3 ? p[3] : "";
            switch (p[0]) {
                case "unity": GDKPlatform.setUnityObject(p[1], p[2]); break;
                case "call": GDKPlatform.call(p[1], p[2], arg); break;
                case "callBool": System.out.println("= " + GDKPlatform.callBool(p[1], p[2], arg)); break;
                case "callString": System.out.println("= " + GDKPlatform.callString(p[1], p[2], arg)); break;
                case "callInt": System.out.println("= " + GDKPlatform.callInt(p[1], p[2], arg)); break;
                case "callFloat": System.out.println("= " + GDKPlatform.callFloat(p[1], p[2], arg)); break;
                // Only the key-down event is delivered, straight to the activity's onKeyDown, with
                // no key-up.
                case "back": front.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); break;
                case "click": click(p[1]); break;
                case "wait": idle(Long.parseLong(p[1])); break;
                // An unknown word is printed and skipped, so one bad line does not stop the
                // script.
                default: System.out.println("unknown command: " + p[0]);
            }
            idle(50);
        }
    }

    /** Clicks a view of the front dialog, or else of the front activity, by its id name. */
    private void click(String idName) {
        // getIdentifier gives 0 when the name is not a known id in the app's package.
        int id = front.getResources().getIdentifier(idName, "id", front.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is searched only while it is showing; otherwise, or when the dialog
        // lacks the id, the activity's decor view is searched next.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) view = front.getWindow().getDecorView().findViewById(id);
        // Prints performClick's return value, which tells whether a click listener ran.
        System.out.println(view == null ? "no view " + idName : "clicked " + idName + ": " + view.performClick());
    }

    /** Runs the main looper (and its clock) for the given real time, so background answers reach the main thread. */
    private void idle(long ms) throws InterruptedException {
        // The loop runs on wall-clock time, so background threads get real time to answer. Each
        // pass advances the looper clock by 10 ms and sleeps 10 ms, so the looper clock moves at
        // most about as far as real time. The do-while form gives at least one pass, even for 0.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Each started-activity intent is taken off the queue and printed, so launches caused
            // by the script show in the output.
            Intent next = shadowOf(front.getApplication()).getNextStartedActivity();
            if (next != null) System.out.println("started activity: " + next.getComponent());
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
