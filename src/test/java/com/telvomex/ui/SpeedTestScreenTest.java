/*
 * Runs the speed-test screen end to end under Robolectric. The run helper stores a URL in the
 * default shared preferences and clicks the home screen's speed-test button. It then builds the
 * screen from the intent that click started and pumps the main looper until the result text no
 * longer starts with "Measuring". One test serves a 2 MiB body from a local JDK HTTP server and
 * checks the shown speed and the bytes served; the other points at a closed port and expects the
 * failure text.
 */
package com.telvomex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.telvomex.MainActivity;
import com.telvomex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestScreenTest {

    private static String run(String address) throws Exception {
        // Set before either activity is built, so the texts compared below are the English ones.
        MainActivity.globalLanguage = "EN";
        // commit() writes synchronously, so the URL is stored before the screen is created and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SpeedTestScreen.URL_PREFERENCE, address).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.speedTest).performClick();
        // Reusing the started intent builds the screen as the home screen's click would open it.
        Intent opened = shadowOf(home).getNextStartedActivity();
        SpeedTestScreen screen = Robolectric.buildActivity(SpeedTestScreen.class, opened).setup().get();
        long deadline = System.currentTimeMillis() + 20000;
        // The download finishes off the main thread, so each pass sleeps and then idles the main
        // looper to run whatever it posted. After 20 s the loop gives up, and a text still reading
        // "Measuring" fails the assertions.
        while (screen.speedResult.getText().toString().startsWith("Measuring") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen.speedResult.getText().toString();
    }

    @Test
    public void showsTheSpeedOfTheDownloadFromTheSetting() throws Exception {
        // All zeros; only the length, 2,097,152 bytes, matters.
        final byte[] file = new byte[2 * 1024 * 1024];
        final AtomicLong served = new AtomicLong();
        // Port 0 lets the system pick a free port, read back below through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/test.bin", exchange -> {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            // Counted only after the whole body is written, so a single full download makes this
            // exactly file.length.
            served.addAndGet(file.length);
        });
        server.start();
        try {
            String shown = run("http://127.0.0.1:" + server.getAddress().getPort() + "/test.bin");
            assertTrue(shown, shown.matches("Download Speed: \\d+\\.\\d\\d Mbps"));
            assertTrue(Double.parseDouble(shown.replaceAll("[^0-9.]", "")) > 0);
            assertEquals(file.length, served.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailedDownloadShowsTheErrorText() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the download's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertEquals("Speed test failed", run("http://127.0.0.1:" + port + "/test.bin"));
    }
}
