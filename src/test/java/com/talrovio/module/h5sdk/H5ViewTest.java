/*
 * Covers the H5 page from end to end: openH5View's URL rules, the extras it hands to H5Activity,
 * and each JS bridge call. Calls from the page to the game are checked with await on the game's
 * callback. Answers from the game to the page are checked as the last javascript: URL the WebView
 * loaded, read by loaded() after running the main looper. Answers that carry JSON come
 * Base64-encoded inside quotes and are decoded by base64Arg. The @After hook sets the language
 * back to null, because a test may change it.
 */
package com.talrovio.module.h5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrifen.GDKPlatform;
import com.talrovio.module.h5sdk.activity.H5Activity;
import com.talrovio.module.h5sdk.utils.DialogUtil;
import com.talrovio.onesdk.utils.LanguageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/** h5_sdk: openH5View and H5Activity, the page's JS bridge, game → page. */
@RunWith(RobolectricTestRunner.class)
public class H5ViewTest extends H5PageTestBase {

    /**
     * The open arguments most tests use. ticket, role_name and level are expected back from
     * getUserInfo, with level as a number.
     */
    private static final String PAGE = "{\"h5_url\":\"http://h5.test/p\",\"ticket\":\"tk1\",\"role_name\":\"Hero\",\"level\":7}";

    @After
    public void deviceLanguage() {
        LanguageUtil.getInstance().setLanguage(null);
    }

    /** Runs the posted messages and broadcasts; the URL the page loaded last. */
    private String loaded() {
        // Runs the main-looper work that is already due, without moving the clock, so posted
        // loadUrl calls and broadcasts land before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The JSON the page got Base64-encoded in javascript:func('…'). */
    private static JSONObject base64Arg(String url, String func) {
        assertTrue(url, url.startsWith("javascript:" + func + "('"));
        // Skips "javascript:" (11 characters), then func, then "('" (2 characters), hence
        // func.length() + 13, and drops the closing "')". For onUser the Base64 text starts at
        // index 19.
        String arg = url.substring(func.length() + 13, url.length() - 2);
        return JSON.parseObject(new String(Base64.getDecoder().decode(arg), StandardCharsets.UTF_8));
    }

    @Test
    public void openH5ViewLoadsThePageAndTheCloseButtonTellsTheGame() throws Exception {
        start();
        open("{\"h5_url\":\"http://h5.test/p\",\"ticket\":\"tk1\",\"game_id\":\"999\"}");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://h5.test/p"));
        // userInfo arrives as a Serializable Map. Its game_id is expected to be 2001, not the 999
        // passed to openH5View.
        Map<?, ?> data = (Map<?, ?>) page.getIntent().getSerializableExtra("userInfo");
        assertEquals("tk1", data.get("ticket"));
        assertEquals("2001", data.get("game_id"));

        page.findViewById(id("h5sdk_webAc_closeBt")).performClick();
        assertEquals(200, await("h5ViewDidClose").getIntValue("code"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void urlRules() throws Exception {
        start();
        GDKPlatform.call("config_sdk", "setLanguage", "{\"language_key\":\"fr\"}");
        // An ftp scheme fails the URL check and shows the url_invalid toast, even with the
        // language set to fr.
        GDKPlatform.call("h5_sdk", "openH5View", "{\"h5_url\":\"ftp://h5.test/p\"}");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.url_invalid), ShadowToast.getTextOfLatestToast());
        // A second open within a second is dropped
        GDKPlatform.call("h5_sdk", "openH5View", PAGE);
        // Nothing was queued at all: the rejected ftp call started no activity, yet it still began
        // the one-second window that drops PAGE.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Lets the one-second window pass before the next open.
        idle(1000);
        open("{\"h5_url\":\"http://h5.test/p\",\"is_talrovio_url\":0}");
        // With is_talrovio_url 0 the URL is loaded exactly as given. The default open in the first
        // test is checked only with startsWith.
        assertEquals("http://h5.test/p", shadowOf(web).getLastLoadedUrl());
    }

    /** Page → game (the protocols), then the game's answers → the page's script. */
    @Test
    public void bridgeProtocolsReachTheGameAndItsAnswersThePageScript() throws Exception {
        start();
        open(PAGE);
        // Only this app's broadcasts reach the page, and a secure page runs no insecure scripts
        assertEquals(Context.RECEIVER_NOT_EXPORTED, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(H5Activity.H5_BROADCAST_ACTION)).findFirst().get().flags);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        js.payProtocol(new String[]{"p6", "onPay"});
        js.commonProtocol(new String[]{"{\"act\":\"bind\"}", "onCommon"});
        // Runs the looper so both protocol calls reach the game before their callbacks are
        // awaited.
        loaded();
        assertEquals("p6", await("callbackH5APIForPay").getString("data"));
        assertEquals("{\"act\":\"bind\"}", await("callbackH5APIForCommon").getString("data"));
        // An empty order id reaches nobody; quotes in it are escaped for the script
        String before = loaded();
        GDKPlatform.call("h5_sdk", "callH5APIForOderID", "{\"order_id\":\"\"}");
        // An unchanged last URL shows that no script was sent at all.
        assertEquals(before, loaded());
        GDKPlatform.call("h5_sdk", "callH5APIForOderID", "{\"order_id\":\"O'1\"}");
        // The order id goes to onPay, the callback payProtocol registered. The ' in O'1 arrives as
        // \' inside single quotes.
        assertEquals("javascript:onPay('O\\'1')", loaded());
        GDKPlatform.call("h5_sdk", "callH5APIForCommon", "{\"bound\":\"是\",\"n\":2}");
        // Non-ASCII text and numbers reach onCommon intact as Base64-encoded UTF-8 JSON.
        JSONObject common = base64Arg(loaded(), "onCommon");
        assertEquals("是", common.getString("bound"));
        assertEquals(2, common.getIntValue("n"));
    }

    @Test
    public void bridgeCaches() throws Exception {
        start();
        open(PAGE);
        // saveMem takes the value first and the key second.
        js.saveMem(new String[]{"it's", "k"});
        js.getMem(new String[]{"k", "cb"});
        assertEquals("javascript:cb('it\\'s')", loaded());
        js.removeMem(new String[]{"k"});
        js.getMem(new String[]{"k", "cb"});
        // A removed memory entry answers the quoted text null, while a removed disk entry below
        // answers an empty string.
        assertEquals("javascript:cb('null')", loaded());

        js.saveDisk(new String[]{"v1", "d"});
        js.getDisk(new String[]{"d", "cb"});
        assertEquals("javascript:cb('v1')", loaded());
        js.removeDisk(new String[]{"d"});
        js.getDisk(new String[]{"d", "cb"});
        assertEquals("javascript:cb('')", loaded());
    }

    @Test
    public void bridgeInfo() throws Exception {
        start();
        // Logging in before the open ties getUUID below to the uid qk_uid_1.
        login("qk_uid_1");
        open(PAGE);
        js.getUserInfo(new String[]{"onUser"});
        JSONObject user = base64Arg(loaded(), "onUser");
        assertEquals("tk1", user.getString("ticket"));
        assertEquals("2001", user.getString("game_id"));
        assertEquals("Hero", user.getString("role_name"));
        assertEquals(7, user.getIntValue("level"));
        // server_name was not passed to openH5View and comes back as an empty string rather than
        // missing.
        assertEquals("", user.getString("server_name"));

        js.getSDKInfo(new String[]{"onSdk"});
        assertEquals(page.getPackageName(), base64Arg(loaded(), "onSdk").getString("package_name"));
        // getUUID both returns the id and sends it to onUuid as a quoted string.
        String uuid = js.getUUID(new String[]{"onUuid"});
        assertEquals("sdk_1_qk_uid_1", uuid);
        assertEquals("javascript:onUuid('sdk_1_qk_uid_1')", loaded());
        js.getConfigValue(new String[]{"{\"key\":\"osdk_game_id\"}", "onConf"});
        assertEquals("javascript:onConf('2001')", loaded());
        // clientVersion returns the number and sends it unquoted.
        assertEquals(12, js.clientVersion(new String[]{"onVer"}));
        assertEquals("javascript:onVer(12)", loaded());
    }

    @Test
    public void bridgeDialog() throws Exception {
        start();
        open(PAGE);
        js.alert(new String[]{"{\"title\":\"T\",\"message\":\"M\",\"buttons\":[\"OK\",\"No\"]}", "onAlert"});
        loaded();
        ShadowWindowManagerImpl windows = Shadow.extract(page.getSystemService(Context.WINDOW_SERVICE));
        DialogUtil dialog = null;
        // The alert is a DialogUtil view added to the window manager, and the last such view is
        // taken.
        for (View v : windows.getViews()) if (v instanceof DialogUtil) dialog = (DialogUtil) v;
        // Buttons are found by a tag equal to their label, and the clicked label is what onAlert
        // receives.
        dialog.findViewWithTag("No").performClick();
        assertEquals("javascript:onAlert('No')", loaded());
        assertTrue(!windows.getViews().contains(dialog));

        // No buttons: a toast of title and message
        js.alert(new String[]{"{\"title\":\"T\",\"message\":\"M\",\"buttons\":[]}", "onAlert"});
        loaded();
        // Title and message are joined with a newline.
        assertEquals("T\nM", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeMenuErrorPageBrowserAndClose() throws Exception {
        start();
        open(PAGE);
        View menu = page.findViewById(id("h5sdk_webAc_lLay_control"));
        View error = page.findViewById(id("h5sdk_error_page"));
        js.hiddenMenu();
        loaded();
        assertEquals(View.GONE, menu.getVisibility());
        js.showMenu();
        loaded();
        assertEquals(View.VISIBLE, menu.getVisibility());
        js.hiddenAll();
        loaded();
        // hiddenAll hides the menu too.
        assertEquals(View.GONE, menu.getVisibility());

        // A failed main-frame load shows the error page; its refresh button reloads
        failLoad();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        page.findViewById(id("h5sdk_error_refresh")).performClick();
        // The error page stays up after the reload until a load finishes.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        loaded();
        // timerTask is read by reflection, because it is not reachable otherwise.
        assertNotNull("the reload arms a new 30 s load timer", ReflectionHelpers.getField(page, "timerTask"));
        // Only a finished load after the reload hides the error page and shows the WebView again.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://h5.test/p");
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        // The page can ask for no error page
        js.isNeedShowErrorView(new String[]{"0"});
        loaded();
        failLoad();
        assertEquals(View.GONE, error.getVisibility());

        js.goOpenH5(new String[]{"http://h5.test/next"});
        // goOpenH5 loads the new URL in the same WebView.
        assertEquals("http://h5.test/next", loaded());
        js.goBroswer(new String[]{"http://h5.test/b"});
        loaded();
        // goBroswer opens the URL outside the page, through a chooser around an Intent carrying
        // that Uri.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.parse("http://h5.test/b"), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        js.closeH5View();
        loaded();
        assertEquals(200, await("h5ViewDidClose").getIntValue("code"));
        assertTrue(page.isFinishing());
    }

    /** The WebView reports a failed main-frame load, then the page's end. */
    private void failLoad() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A dynamic proxy implements WebResourceRequest. getUrl gives the page URL, isForMainFrame
        // gives true and every other method gives null. Any other boolean getter would therefore
        // throw when its null is unboxed.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl")
                        ? Uri.parse("http://h5.test/p") : m.getName().equals("isForMainFrame") ? Boolean.TRUE : null);
        // The error reports ERROR_HOST_LOOKUP with a short description.
        client.onReceivedError(web, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "host lookup";
            }
        });
        // The finish comes after the error, so the page must keep its error view shown when a load
        // ends after failing.
        client.onPageFinished(web, "http://h5.test/p");
    }
}
