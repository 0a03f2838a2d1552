/*
 * Shows the text of a scanned QR code, passed in the intent extra "veri", and tries to join a
 * Wi-Fi network when that text is a "WIFI:" payload. initViews parses the S: and P: values into
 * the ssid and password fields. When both are found, wifiOpen requests the radio on and
 * connectionWifi adds a WPA/WPA2 pre-shared-key configuration and enables the saved network with
 * that name. Text containing HTTP or WWW, in any case, is moved into a separate clickable link
 * view. The menu retitles itself and switches the shared MainActivity.globalLanguage value between
 * "TR" and "EN", and the back key and Up button start MainActivity.
 */
package com.telvomex;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectionPage extends AppCompatActivity {

    TextView qrText, qrTextLink;
    /**
     * Both start empty, so connectionWifi still builds quoted strings when one of the two values
     * was never matched.
     */
    String password = "", qrCodeText, ssid = "";
    /**
     * Set by wifiOpen. connectionWifi fetches its own WifiManager rather than using this field.
     */
    WifiManager modem = null;
    Menu menus;

    AdView addv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_page);

        initViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        addv=findViewById(R.id.adViewConPage);
        MobileAds.initialize(ConnectionPage.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest ad = new AdRequest.Builder().build();
        addv.loadAd(ad);
    }

    //bagli oldugu layoutu baslatiyoruz
    private void initViews(){
        qrText=findViewById(R.id.qrText);
        qrTextLink=findViewById(R.id.qrTextlink);

        // The raw scanned text is shown first and is replaced only if it parses as a Wi-Fi code or
        // moves into the link view.
        qrCodeText = getIntent().getExtras().getString("veri");
        qrText.setText(qrCodeText);

        boolean isWifiCode=false;

        try {
            if(qrCodeText!=null && !qrCodeText.isEmpty() && qrCodeText.startsWith("WIFI:")) {
                // A value runs to the first ';' that no backslash escapes; the escapes (\; \: \, \\)
                // are then undone. DOTALL lets a value span line breaks.
                Pattern patternSsid = Pattern.compile("S:((?:\\\\.|[^\\\\;])*);", Pattern.DOTALL);
                Matcher matcherSsid = patternSsid.matcher(qrCodeText);
                // Counts S: and P: matches together, so any two matches set isWifiCode.
                int countPass = 0;

                // Each later match overwrites ssid, so the last S: value wins. For
                // "WIFI:S:My\;Net;T:WPA;P:pa\\ss;;" the result is ssid "My;Net" and password
                // "pa\ss", with countPass 2.
                while (matcherSsid.find()) {
                    ssid = matcherSsid.group(1).replaceAll("(?s)\\\\(.)", "$1");
                    countPass++;
                }
                Pattern patternPassword = Pattern.compile("P:((?:\\\\.|[^\\\\;])*);", Pattern.DOTALL);
                Matcher matcherPassword = patternPassword.matcher(qrCodeText);
                while (matcherPassword.find()) {
                    password = matcherPassword.group(1).replaceAll("(?s)\\\\(.)", "$1");
                    countPass++;
                }

                // A code with a single match, such as a name with no P: field, leaves isWifiCode
                // false, so no connection is attempted.
                isWifiCode = countPass > 1;

                // Because this text then goes through the link check, a network name or password
                // containing "www" or "http" ends up in the link view.
                qrText.setText(ssid+" / "+password);
            }
            else {
                // Non-Wi-Fi text only raises a toast here. It stays on screen and still reaches
                // the link check below.
                String er="Geçersiz Qr Kod";

                if ("TR".equals(MainActivity.globalLanguage)) {
                    er="Geçersiz Qr Kod";
                } else er="Invalid Qr Code";

                Toast.makeText(getApplicationContext(), er, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            String err="Geçersiz Qr Kod";
            if(!"TR".equals(MainActivity.globalLanguage)){
                err="Invalid Qr Code";
            }
            Toast.makeText(getApplicationContext(),err, Toast.LENGTH_SHORT).show();
            // The exception message is shown next to the error text in place of the scanned text.
            qrText.setText(err+" "+e.getMessage());
        }

        if(isWifiCode){
            // The radio is asked to turn on before connectionWifi adds and enables the network.
            wifiOpen();
            connectionWifi();
        }

        //link kontrolu
        String text;
        if (qrText.getText() != null) {
            text = qrText.getText().toString();
            // Hidden by default. It is shown only when the text looks like a link.
            qrTextLink.setVisibility(View.INVISIBLE);

            if (text.toUpperCase().contains("HTTP") || text.toUpperCase().contains("WWW")){
                qrTextLink.setVisibility(View.VISIBLE);
                qrTextLink.setText(R.string.messageWithLink);
                // This replaces the resource text set on the line above, leaving the scanned text
                // as the link content.
                qrTextLink.setText(qrText.getText());
                qrTextLink.setMovementMethod(LinkMovementMethod.getInstance());
                // Clearing the plain view keeps the text from appearing twice.
                qrText.setText("");
            }
        }
    }

    //wifi kontrolu ve baslatma islemi
    private void wifiOpen(){
        //açık degilse cihaz hareketi
        modem = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Only the disabled state triggers an enable request. An already enabled radio gets no
        // toast, and the enabling state just reports that Wi-Fi is on.
        if(modem.getWifiState() == WifiManager.WIFI_STATE_DISABLED){
            modem.setWifiEnabled(true);
            String operationOk;
            if("TR".equals(MainActivity.globalLanguage)){
                operationOk = "Wifi açıldı";
            }
            else
                operationOk = "Wifi Opened";

            Toast.makeText(getApplicationContext(), operationOk, Toast.LENGTH_SHORT).show();
        }
        else if(modem.getWifiState() == WifiManager.WIFI_STATE_ENABLING){
            String operationOk;
            if("TR".equals(MainActivity.globalLanguage)){
                operationOk = "Wifi Açık";
            }
            else
                operationOk = "Wifi Open";

            Toast.makeText(getApplicationContext(), operationOk, Toast.LENGTH_SHORT).show();
        }
    }

    //ag ile baglanti saglama
    public boolean connectionWifi() {
        boolean isConn;
        String alert;
        // Built for WPA/WPA2 personal networks: the PSK key type, both protocols, and all listed
        // ciphers are allowed.
        WifiConfiguration conf = new WifiConfiguration();

        conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

        // WifiConfiguration expects quoted ASCII values, so ssid Home becomes "\"Home\"". The key
        // is quoted the same way below.
        conf.SSID = "\"".concat(ssid).concat("\"");
        conf.status = WifiConfiguration.Status.DISABLED;
        conf.priority = 40;

        conf.preSharedKey = "\"".concat(password).concat("\"");

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The returned network id is not used. The saved list is searched by SSID instead.
        wifiManager.addNetwork(conf);
        isConn=false;

        // The first saved network whose quoted SSID matches is enabled. If none matches, or the
        // radio has no list to give yet (null), isConn stays false and the "not found" toast is shown.
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        for( WifiConfiguration i : configuredNetworks == null ? Collections.<WifiConfiguration>emptyList() : configuredNetworks ) {
            if(i.SSID != null && i.SSID.equals("\"" + ssid + "\"")) {
                // The current link is dropped first. enableNetwork with true disables other saved
                // networks, and the reconnect result becomes the return value.
                wifiManager.disconnect();
                wifiManager.enableNetwork(i.networkId, true);
                isConn = wifiManager.reconnect();

                qrText.setText(qrText.getText());
                break;
            }
        }

        if(!isConn){
            if("TR".equals(MainActivity.globalLanguage))
                alert="Yakınlarda Ilgili Ağ Bulunamadı. Geçersiz Qr Kod";
            else
                alert="The Corresponding Network Could Not Be Found Nearby. Invalid Qr Code";

            Toast.makeText(getApplicationContext(), alert, Toast.LENGTH_LONG).show();
        }
        qrText.setText(qrText.getText());
        return isConn;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts a new MainActivity and returns false instead of passing the key to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK )) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so onStart and onOptionsItemSelected can retitle items 0 and 1 and swap the icon of
        // item 2 later.
        menus=menu;

        if ("TR".equals(MainActivity.globalLanguage)) {
            menus.getItem(0).setTitle("Hakkımızda");
            menus.getItem(1).setTitle("Geri Bildirim");
            // The language item's icon shows the language it would switch to, not the current one.
            menu.getItem(2).setIcon(R.drawable.en);
        } else {
            menus.getItem(0).setTitle("About Us");
            menus.getItem(1).setTitle("Feed Back");
            menu.getItem(2).setIcon(R.drawable.tr);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.show_grid) { //about us page
            Intent intent = new Intent(ConnectionPage.this, AboutScreen.class);
            startActivity(intent);
            return true;

        } else if (item.getItemId() == R.id.feedback) { //feedback page
            Intent intent = new Intent(ConnectionPage.this, SendFeedBack.class);
            startActivity(intent);
            return true;

        } else if (item.getItemId() == android.R.id.home){
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);

        } else if (item.getItemId() == R.id.languages) {
            //language selection
            if (item.getIcon().getConstantState().equals(getResources().getDrawable(R.drawable.tr).getConstantState())) {

                // The icon's drawable state is compared with the tr resource. A TR icon means
                // switch to Turkish, and the icon flips to en.
                setNewLocale("TR");

                //menu türkçeleme
                menus.getItem(0).setTitle("Hakkımızda");
                menus.getItem(1).setTitle("Geri Bildirim");
                item.setIcon(R.drawable.en);

            } else {
                //menu englishleme
                menus.getItem(0).setTitle("About Us");
                menus.getItem(1).setTitle("Feed Back");
                setNewLocale("EN");

                item.setIcon(R.drawable.tr);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // menus is null until onCreateOptionsMenu has run, so only the language value is reapplied
        // before that.
        if(MainActivity.globalLanguage!= null){
            setNewLocale(MainActivity.globalLanguage);
            if (menus != null) {
                if (MainActivity.globalLanguage.equals("TR")) {
                    menus.getItem(0).setTitle("Hakkımızda");
                    menus.getItem(1).setTitle("Geri Bildirim");
                    menus.getItem(2).setIcon(R.drawable.en);
                } else {
                    menus.getItem(0).setTitle("About Us");
                    menus.getItem(1).setTitle("Feed Back");
                    menus.getItem(2).setIcon(R.drawable.tr);
                }
            }
        }
    }

    //dil seçimi belirleme
    private void setNewLocale(String languageSelection) {
        // Any value other than "TR", including null, is stored as "EN".
        if ("TR".equals(languageSelection)) {
            MainActivity.globalLanguage = "TR";
        } else {
            MainActivity.globalLanguage = "EN";
        }
    }
}
