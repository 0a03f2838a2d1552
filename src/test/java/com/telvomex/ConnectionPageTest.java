/*
 * Robolectric tests of ConnectionPage, which receives scanned text in the "veri" extra. A WIFI:
 * payload should show "SSID / password", switch the radio on, and add and enable a network
 * configuration with the quoted SSID and key. The back key should return to MainActivity. A null
 * configured-network list should give a not-found toast. Any other text should be flagged invalid,
 * shown in the link view when it holds a URL and in the plain view otherwise.
 */
package com.telvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionPageTest {

    /**
     * Starts the page through its full lifecycle with the given text, the way the reader hands
     * over a scan.
     */
    private static ConnectionPage open(String veri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectionPage.class).putExtra("veri", veri);
        return Robolectric.buildActivity(ConnectionPage.class, intent).setup().get();
    }

    @Test
    public void aWifiCodeTurnsWifiOnAndJoinsItsNetwork() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Turned off first so that the later isWifiEnabled check proves the page switched it on.
        wifi.setWifiEnabled(false);
        ConnectionPage page = open("WIFI:S:Home;T:WPA;P:abc123;;");
        assertEquals("Home / abc123", page.qrText.getText().toString());
        assertTrue(wifi.isWifiEnabled());

        WifiConfiguration added = null;
        // Keeps the last entry whose SSID matches; if none matches, added stays null and the next
        // assertion fails with a NullPointerException.
        for (WifiConfiguration configuration : wifi.getConfiguredNetworks()) {
            // WifiConfiguration holds the SSID and the key wrapped in double quotes, hence the
            // escaped quotes here and below.
            if ("\"Home\"".equals(configuration.SSID)) {
                added = configuration;
            }
        }
        assertEquals("\"abc123\"", added.preSharedKey);
        assertTrue(shadowOf(wifi).isNetworkEnabled(added.networkId));

        // Calls onKeyDown directly instead of dispatching the event, so only the page's own
        // handling is tested.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A radio that has no configured-network list to give yet. */
    @Implements(WifiManager.class)
    public static class ShadowWifiManagerWithoutList extends ShadowWifiManager {
        /**
         * A null list imitates a radio that has nothing to report; the page must treat it as not
         * found and not crash.
         */
        @Implementation
        protected List<WifiConfiguration> getConfiguredNetworks() {
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowWifiManagerWithoutList.class)
    public void withoutANetworkListTheNetworkIsNotFound() {
        // globalLanguage is static and shared between tests, so each test that checks a toast text
        // sets it first.
        MainActivity.globalLanguage = "EN";
        open("WIFI:S:Home;T:WPA;P:abc123;;");
        assertEquals("The Corresponding Network Could Not Be Found Nearby. Invalid Qr Code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherTextIsShownWithItsLinkAndFlaggedInvalid() {
        MainActivity.globalLanguage = "EN";
        // Text containing a link: expects the invalid toast, the whole text in a visible link
        // view, and an empty plain view.
        ConnectionPage page = open("see https://example.com");
        assertEquals("Invalid Qr Code", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.qrTextLink.getVisibility());
        assertEquals("see https://example.com", page.qrTextLink.getText().toString());
        assertEquals("", page.qrText.getText().toString());

        // In Turkish and without a link, the text goes to the plain view and the link view is
        // INVISIBLE rather than GONE.
        MainActivity.globalLanguage = "TR";
        page = open("plain text");
        assertEquals("Geçersiz Qr Kod", ShadowToast.getTextOfLatestToast());
        assertEquals("plain text", page.qrText.getText().toString());
        assertEquals(View.INVISIBLE, page.qrTextLink.getVisibility());
    }
}
