/*
 * Drives the share bridge call js.share(types, text, callback) and checks three things: the
 * overlay it adds through the window manager, the chooser it starts and the code the callback
 * receives. windows() lists every view the shadow window manager holds, and share() takes the
 * newest one as the overlay. The tests therefore rely on the share call adding exactly one window,
 * last. A last test closes the page with the back key and expects code 200 to reach the game.
 */
package com.talrovio.module.h5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talrovio.module.h5sdk.share.ShareName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The page's share overlay and closing the page by the back key. */
@RunWith(RobolectricTestRunner.class)
public class H5ShareTest extends H5PageTestBase {

    /**
     * Views added through the page's WindowManager and not yet removed, so a closed overlay drops
     * out of this list.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(page.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The share overlay the page opened last. */
    private ViewGroup share(String types, String jsFunc) throws InterruptedException {
        js.share(new String[]{types, "see this", jsFunc});
        idle(10);
        // Whatever view was added last is returned, so another window opened after the overlay
        // would be taken instead.
        return (ViewGroup) windows().get(windows().size() - 1);
    }

    private void assertChooserGot(String text) {
        // Expects a chooser wrapping an ACTION_SEND Intent whose EXTRA_TEXT is the text given to
        // share.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aChannelHandsTheParameterToTheShareChooser() throws Exception {
        openPage();
        ViewGroup overlay = share("[3,4]", "onShare");
        // Finds the channel grid by position: the overlay's first child, then that child's third
        // child. Cell 1 is the second of the two channels in [3,4].
        GridView grid = (GridView) ((ViewGroup) overlay.getChildAt(0)).getChildAt(2);
        // getView with a null convertView builds a fresh cell, and a click on its first child acts
        // as a tap on that channel.
        ViewGroup cell = (ViewGroup) grid.getAdapter().getView(1, null, grid);
        cell.getChildAt(0).performClick();
        assertEquals(String.valueOf(ShareName.SUCCESS), awaitJs("onShare"));
        assertChooserGot("see this");
        // Picking a channel also removes the overlay.
        assertFalse(windows().contains(overlay));

        // A single channel shares at once
        js.share(new String[]{"[4]", "only this", "onOne"});
        assertEquals(String.valueOf(ShareName.SUCCESS), awaitJs("onOne"));
        assertChooserGot("only this");
    }

    @Test
    public void closingOrTappingTheBackdropCancels() throws Exception {
        openPage();
        ViewGroup overlay = share("[3,4]", "onClose");
        // The close control is found by its tag, ShareName.CLOSE, not by its position.
        overlay.findViewWithTag(ShareName.CLOSE).performClick();
        assertEquals(String.valueOf(ShareName.CANCEL), awaitJs("onClose"));
        assertFalse(windows().contains(overlay));

        overlay = share("[3,4]", "onBackdrop");
        // A tap on the content panel is not a backdrop tap and must leave the overlay up; only a
        // click on the overlay root cancels.
        overlay.getChildAt(0).performClick();
        assertTrue(windows().contains(overlay));
        overlay.performClick();
        assertEquals(String.valueOf(ShareName.CANCEL), awaitJs("onBackdrop"));
        assertFalse(windows().contains(overlay));

        // An overlay still showing goes with the page
        overlay = share("[3,4]", "onGone");
        // The overlay is checked only after destroy(), so the test accepts removal at either the
        // close or the destroy step.
        js.closeH5View();
        idle(10);
        controller.destroy();
        assertFalse(windows().contains(overlay));
    }

    @Test
    public void theBackKeyClosingThePageTellsTheGame() throws Exception {
        openPage();
        // onKeyDown is called directly with a BACK down event, without going through key dispatch.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(200, await("h5ViewDidClose").getIntValue("code"));
        assertTrue(page.isFinishing());
    }
}
