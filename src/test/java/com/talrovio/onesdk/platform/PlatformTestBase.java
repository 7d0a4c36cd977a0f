/*
 * Holds the platform_sdk steps that the login, pay, real-name and role tests build on: paying for
 * a fixed product, making an ID number for a given age, giving an adult real name, counting
 * heartbeat notices and reading the shared game data. The @After step leaves the SDK logged out
 * with the anti-addiction routes reset, so each test starts from a fresh session.
 */
package com.talrovio.onesdk.platform;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;

import com.obrifen.GDKPlatform;
import com.obrifen.SdkTestBase;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.onesdk.platform.internal.data.GameParams;
import com.talrovio.stubserver.AasRoutes;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The platform_sdk steps the login, pay, real-name and anti-addiction tests share; each test ends logged out. */
public abstract class PlatformTestBase extends SdkTestBase {

    public static final String P = "platform_sdk";

    /** Logs out (real-name state and heartbeat go) and lets the anti-addiction stand-in forget. */
    @After
    public void logoutAndForget() throws Exception {
        GDKPlatform.call(P, "logout", "");
        // The idle lets the logout's posted work run before AasRoutes forgets its accounts.
        idle(20);
        AasRoutes.reset();
    }

    /** Logs out first, as a new session (the real-name level is unknown again), then logs uid in. */
    protected static void relogin(String uid) throws Exception {
        GDKPlatform.call(P, "logout", "");
        login(uid);
    }

    /**
     * Only the price varies: the product is always p1 "Gems", and the price is sent as a string.
     */
    protected static void pay(int price) {
        GDKPlatform.call(P, "pay", "{\"price\":\"" + price + "\",\"product_id\":\"p1\",\"product_name\":\"Gems\","
                + "\"product_desc\":\"d\",\"point_rate\":\"10\",\"point_name\":\"gem\",\"order_title\":\"t\"}");
    }

    /** A valid ID number of someone born `age` years ago today. */
    protected static String idCard(int age) {
        // Six fixed digits, then the birth date as yyyyMMdd, then three more digits make 17 digits
        // in all.
        String s = "110101" + LocalDate.now().minusYears(age).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Each of the 17 digits is weighted and summed, and the sum mod 11 picks the last
        // character, so a remainder of 2 gives 'X'.
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        return s + "10X98765432".charAt(sum % 11);
    }

    /** Gives the logged-in user an adult real name, so the anti-addiction level is known (4). */
    protected static void adultRealName() throws Exception {
        // Counting the earlier results first lets awaitMore wait for the answer to this submit
        // rather than return an older one.
        int before = results("setRealNameResult").size();
        GDKPlatform.call(P, "setRealNameState", "{\"name\":\"Tester\",\"id_card\":\"110101199001011237\"}");
        assertEquals(200, awaitMore("setRealNameResult", before).getIntValue("code"));
    }

    /** Heartbeat notices shown (the stand-in's type 2 gives one on every tick). */
    protected static int heartbeats() {
        int n = 0;
        // Every AlertDialog shown is counted, including ones already dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) n++;
        return n;
    }

    protected static GameParams game() {
        // The game data lives on the PlatformData singleton, so what one call stores, the next
        // call reads.
        return PlatformData.getInstance().getGameData();
    }
}
