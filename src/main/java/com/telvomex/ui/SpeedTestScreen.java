/*
 * Measures download throughput off the main thread and shows the result on the screen. onCreate
 * reads the test address from the default shared preferences, falling back to the string resource,
 * then starts a worker thread that calls measure. The worker posts either the formatted speed or a
 * failure text back through runOnUiThread. All three messages are in Turkish when
 * MainActivity.globalLanguage is "TR" and in English otherwise.
 */
package com.telvomex.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvomex.MainActivity;
import com.telvomex.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads the test file named by the "speed_test_url" preference (R.string.speed_test_url when
 * unset) and shows the download speed in Mbps.
 */
public class SpeedTestScreen extends AppCompatActivity {
    /**
     * Preference key read in onCreate; any screen that writes this key changes the address that
     * gets tested.
     */
    public static final String URL_PREFERENCE = "speed_test_url";
    TextView speedResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_test_screen);
        speedResult = findViewById(R.id.speedResult);
        // Read once into a final so the worker's messages use the language that was in effect when
        // the screen opened, even if globalLanguage changes later.
        final boolean turkish = "TR".equals(MainActivity.globalLanguage);
        speedResult.setText(turkish ? "Hız ölçülüyor..." : "Measuring speed...");
        // Read on the UI thread before the worker starts; the worker only sees this captured
        // value.
        final String address = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(URL_PREFERENCE, getString(R.string.speed_test_url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                // Any exception (bad URL, timeout, non-200 reply, read error) falls through to the
                // failure text instead of ending the thread.
                try {
                    double mbps = measure(address);
                    // Locale.US forces a dot as the decimal separator whatever the device locale,
                    // e.g. 12.3456 becomes "12.35".
                    result = String.format(Locale.US, turkish ? "İndirme Hızı: %.2f Mbps" : "Download Speed: %.2f Mbps", mbps);
                } catch (Exception e) {
                    result = turkish ? "Hız testi başarısız oldu" : "Speed test failed";
                }
                final String text = result;
                // Views may only be changed on the main thread, so the text is handed back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        speedResult.setText(text);
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads the whole file and returns the bits received per second, in millions.
     */
    private static double measure(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Each limit is 10 seconds; a connect or a single read that stalls longer throws, which
        // onCreate reports as a failure.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // Taken before getResponseCode, so the time includes connection setup and headers, which
        // lowers the figure most for small files.
        long start = System.nanoTime();
        long bytes = 0;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            // The loop only counts bytes and discards the data; it ends at end of stream (-1).
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                bytes += n;
            }
            in.close();
        } finally {
            // Runs on both success and error, so the connection is released before the result or
            // exception leaves.
            connection.disconnect();
        }
        // The 1 ns floor keeps the division below from dividing by zero.
        double seconds = Math.max(System.nanoTime() - start, 1) / 1e9;
        // Example: 5,000,000 bytes in 2 s gives 40,000,000 bits / 2 = 20,000,000 bits per second,
        // returned as 20.0.
        return bytes * 8 / seconds / 1e6;
    }
}
