/*
 * Shows the app's about text in Turkish or English along with a banner ad, and lets the user
 * switch language from the action-bar menu. The chosen language lives in the shared static
 * MainActivity.globalLanguage: onStart reads it, and setNewLocale writes it back as either "TR" or
 * "EN". The menu's third item is a flag icon for the language you would switch to, so its current
 * icon tells onOptionsItemSelected which language to apply. The menu is kept in a field so onStart
 * can retitle it once onCreateOptionsMenu has run.
 */
package com.telvomex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class AboutScreen extends AppCompatActivity {
    Button animatedButton;
    int modI = 1;
    List<Integer> imageList = new ArrayList<>();
    /**
     * Null until onCreateOptionsMenu runs, which is why onStart checks it before retitling items.
     */
    Menu menus;
    TextView aboutText;
    AdView addv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_screen);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        aboutText = findViewById(R.id.aboutText);
        // Lets the TextView scroll its own text when it is taller than the view.
        aboutText.setMovementMethod(new ScrollingMovementMethod());
        addv = findViewById(R.id.adView);
        // The completion listener is empty, so the ad request below is built and sent without
        // waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        addv.loadAd(adRequest);
    }

    /**
     * Reposts itself every 900 ms with no stop condition. The index cycles 1, 2, 3, 0, 1… as modI
     * counts up from 1, so imageList needs at least four entries and animatedButton must be set
     * before the first run.
     */
    private void recursiveThread() {
        Handler handler = new Handler();
        final int i = modI % 4;
        modI++;
        handler.postDelayed(new Runnable() {
            public void run() {
                animatedButton.setBackgroundResource(imageList.get(i));
                recursiveThread();
            }
        }, 900);
    }

    /**
     * The getItem indices assume the main menu lists about, feedback and the language toggle in
     * that order. The toggle shows the flag of the other language, so TR gets the en icon.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menus = menu;

        // Any value other than "TR", including null, takes the English branch.
        if ("TR".equals(MainActivity.globalLanguage)) {
            menus.getItem(0).setTitle("Hakkımızda");
            menus.getItem(1).setTitle("Geri Bildirim");
            menu.getItem(2).setIcon(R.drawable.en);
        } else {
            menus.getItem(0).setTitle("About Us");
            menus.getItem(1).setTitle("Feed Back");
            menu.getItem(2).setIcon(R.drawable.tr);
        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If no language has been chosen yet, the text stays as the layout left it. Otherwise
        // setNewLocale reapplies it when the user comes back to this screen.
        if (MainActivity.globalLanguage != null) {
            setNewLocale(MainActivity.globalLanguage);
            if(menus != null) {
                if ("TR".equals(MainActivity.globalLanguage)) {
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


    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens a new AboutScreen on top of this one instead of reusing it.
        if (item.getItemId() == R.id.show_grid) {
            Intent i = new Intent(this, AboutScreen.class);
            startActivity(i);
            return true;
        }

        if (item.getItemId() == R.id.feedback) {
            Intent i = new Intent(this, SendFeedBack.class);
            startActivity(i);
            return true;
        }

        // The home arrow was enabled in onCreate; finishing returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.languages) {
            // A tr icon means English is active, so tapping switches to TR and turns the icon to
            // en; any other icon switches back to EN.
            if (item.getIcon().getConstantState().equals(getResources().getDrawable(R.drawable.tr).getConstantState())) {
                this.setNewLocale("TR");
                menus.getItem(0).setTitle("Hakkımızda");
                menus.getItem(1).setTitle("Geri Bildirim");
                item.setIcon(R.drawable.en);
            } else {
                this.setNewLocale("EN");
                menus.getItem(0).setTitle("About Us");
                menus.getItem(1).setTitle("Feed Back");
                item.setIcon(R.drawable.tr);
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Normalizes any value other than "TR" to "EN" before storing it, so the shared field only
     * ever holds one of these two values once this has run.
     */
    private void setNewLocale(String language) {
        if ("TR".equals(language)) {
            aboutText.setText(R.string.TRabout_text);
            MainActivity.globalLanguage = "TR";
        } else {
            aboutText.setText(R.string.ENabout_text);
            MainActivity.globalLanguage = "EN";
        }
    }
}
