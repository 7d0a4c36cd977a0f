/*
 * Opens the SDK's web dialog and drives the page bridge that is registered on its WebView as
 * "OneSDK". The bridge opens another page in place, hands a link to the browser, passes a login
 * from the page and closes the dialog. Each bridge call posts its work, so the test idles before
 * checking the WebView, the started activities or the fragment manager. A login from the page
 * lands in the shared game data just as a channel login does.
 */
package com.talrovio.onesdk.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.obrifen.SdkTestBase;
import com.talrovio.onesdk.R;
import com.talrovio.onesdk.platform.PlatformModule;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.onesdk.view.web.forjs.JSWebObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

/** The SDK's web dialog (account transfer, web pay) and its page bridge window.OneSDK. */
@RunWith(RobolectricTestRunner.class)
public class AccountTransDialogTest extends SdkTestBase {

    private static final String PAGE = "https://osdk.sdk.example/page/account";

    private AccountTransDialog open() throws InterruptedException {
        // Once the posted work runs, the dialog is added as a fragment tagged AccountTransDialog.
        PlatformModule.getInstance().migrateWebView(PAGE, 1, null);
        idle(100);
        return (AccountTransDialog) activity.getFragmentManager().findFragmentByTag("AccountTransDialog");
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    @Test
    public void pageTalksToTheSdkThroughItsBridge() throws Exception {
        start();
        AccountTransDialog dialog = open();
        WebView web = dialog.getView().findViewById(R.id.bcore_webAv_wv);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        JSWebObject bridge = (JSWebObject) shadowOf(web).getJavascriptInterface("OneSDK");

        // The page's arguments arrive as a String array, and the first one is the URL.
        bridge.goOpenH5(new String[] {PAGE + "/next"});
        idle(50);
        // goOpenH5 loads the URL into the same WebView rather than opening a new view.
        assertEquals(PAGE + "/next", shadowOf(web).getLastLoadedUrl());

        bridge.goBroswer(new String[] {PAGE + "/out"});
        idle(50);
        // goBroswer leaves the SDK by starting an ACTION_VIEW activity for the URL.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAGE + "/out", browser.getDataString());

        // The ticket is Base64 JSON whose custom_data is itself Base64 JSON carrying is_guest.
        String ticket = b64("{\"user_id\":\"web_u\",\"uuid\":\"web_uuid\",\"aas_token\":\"aas_web_u\","
                + "\"custom_data\":\"" + b64("{\"is_guest\":\"1\"}") + "\"}");
        // loginSuccess takes the whole login answer as JSON text, and the game receives it as
        // loginResult.
        bridge.loginSuccess(new String[] {"{\"code\":200,\"msg\":\"ok\",\"data\":{\"osdk_ticket\":\"" + ticket + "\"}}"});
        JSONObject login = await("loginResult");
        assertEquals(200, login.getIntValue("code"));
        assertEquals(ticket, login.getJSONObject("data").getString("osdk_ticket"));
        assertEquals("web_uuid", PlatformData.getInstance().getGameData().getUuid());
        assertEquals("1", PlatformData.getInstance().getGameData().getIsGuest());

        bridge.closeH5View();
        idle(50);
        // closeH5View removes the dialog fragment.
        assertFalse(dialog.isAdded());

        // The close button closes it too.
        AccountTransDialog again = open();
        assertTrue(click("iv_back"));
        idle(50);
        assertFalse(again.isAdded());
        // Removing the dialog also frees its tag, so a later open() finds a new instance.
        assertNull(activity.getFragmentManager().findFragmentByTag("AccountTransDialog"));
    }
}
