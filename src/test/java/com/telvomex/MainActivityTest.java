/*
 * Tests the home screen. Its buttons should open GenerateQrCode, ReaderPage and SpeedTestScreen,
 * and the back key should show the rewarded ad held in ReklamDene.rewardedAd and replace it with a
 * newly loaded one. The third menu item toggles the static globalLanguage between TR and EN and
 * relabels buttons, menu titles and the flag icon. A change made on AboutScreen should reach
 * MainActivity when it restarts. Two menu items should open AboutScreen and SendFeedBack.
 */
package com.telvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.telvomex.ui.SpeedTestScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void resetLanguage() {
        // Cleared before each test so the screen starts from its default, which the language test
        // expects to be Turkish.
        MainActivity.globalLanguage = null;
    }

    @Test
    public void homeButtonsOpenTheirScreensAndBackShowsTheRewardedAd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.adViewMain) instanceof AdView);

        activity.findViewById(R.id.generateButton).performClick();
        assertEquals(GenerateQrCode.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.readerButton).performClick();
        assertEquals(ReaderPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.speedTest).performClick();
        assertEquals(SpeedTestScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        RewardedAd shown = ReklamDene.rewardedAd;
        assertTrue(shown.isLoaded());
        // Back must be consumed, i.e. onKeyDown returns true.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(!shown.isLoaded());
        // The old ad is shown and the static field now holds a different, loaded instance.
        assertNotSame(shown, ReklamDene.rewardedAd);
        assertTrue(ReklamDene.rewardedAd.isLoaded());
    }

    @Test
    public void languageToggleSwitchesTextsMenuAndFlagAndCarriesOver() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Menu menu = activity.menus;
        // menus is the Menu the activity keeps; item 2 is the language toggle.
        assertEquals("Hakkımızda", menu.getItem(0).getTitle().toString());

        activity.onOptionsItemSelected(menu.getItem(2));
        assertEquals("EN", MainActivity.globalLanguage);
        assertEquals("Generate QR Code", ((Button) activity.findViewById(R.id.generateButton)).getText().toString());
        assertEquals("Speed Test", ((Button) activity.findViewById(R.id.speedTest)).getText().toString());
        assertEquals("About Us", menu.getItem(0).getTitle().toString());
        assertEquals("Feed Back", menu.getItem(1).getTitle().toString());
        // Drawables are new objects on each call, so their ConstantState is compared; while EN is
        // active the icon is the tr flag.
        assertEquals(activity.getDrawable(R.drawable.tr).getConstantState(), menu.getItem(2).getIcon().getConstantState());

        // Opened while EN is set, it reads the same static field and shows the English about text.
        AboutScreen about = Robolectric.buildActivity(AboutScreen.class).setup().get();
        assertEquals(activity.getString(R.string.ENabout_text), ((android.widget.TextView) about.findViewById(R.id.aboutText)).getText().toString());
        Menu aboutMenu = about.menus;
        assertEquals("About Us", aboutMenu.getItem(0).getTitle().toString());

        about.onOptionsItemSelected(aboutMenu.getItem(2));
        assertEquals("TR", MainActivity.globalLanguage);
        // pause/stop/start restarts the same instance without recreating it, so the texts must be
        // refreshed in a callback that runs on restart, not only when the activity is created.
        controller.pause().stop().start();
        assertEquals("QR Kod Oluştur", ((Button) activity.findViewById(R.id.generateButton)).getText().toString());
        assertEquals("Hakkımızda", menu.getItem(0).getTitle().toString());
        assertEquals(activity.getDrawable(R.drawable.en).getConstantState(), menu.getItem(2).getIcon().getConstantState());
    }

    @Test
    public void menuOpensAboutAndFeedback() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking show_grid must open AboutScreen.
        shadowOf(activity).clickMenuItem(R.id.show_grid);
        assertEquals(AboutScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.feedback);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendFeedBack.class.getName(), next.getComponent().getClassName());
    }
}
