/*
 * Tests three smaller screens. AboutScreen shows the about text for the current language and
 * switches it from menu item 2. SendFeedBack requires a subject, addresses a mail intent to the
 * registered mail component with the address, subject and message, and refuses with a toast when
 * there is no active network. ReklamDene's button shows the rewarded ad and loads another, and
 * pause and resume toggle the static gamePaused flag.
 */
package com.telvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void aboutShowsItsTextInTheCurrentLanguage() {
        MainActivity.globalLanguage = "TR";
        AboutScreen about = Robolectric.buildActivity(AboutScreen.class).setup().get();
        assertEquals(about.getString(R.string.TRabout_text), about.aboutText.getText().toString());
        assertTrue(about.findViewById(R.id.adView) instanceof AdView);
        about.onOptionsItemSelected(about.menus.getItem(2));
        assertEquals(about.getString(R.string.ENabout_text), about.aboutText.getText().toString());
    }

    @Test
    public void feedbackNeedsSubjectAndMessageAndGoesToGmail() throws Exception {
        // A mail compose activity is registered with a SEND filter for message/rfc822 so the
        // intent can resolve; the page must target exactly this component.
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gmail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("message/rfc822");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gmail, filter);
        SendFeedBack feedback = Robolectric.buildActivity(SendFeedBack.class).setup().get();

        // Message set but subject empty: the subject gets the "Zorunlu" error and nothing is
        // started.
        feedback.messText.setText("Hello");
        feedback.sendBtn.performClick();
        assertEquals("Zorunlu", feedback.subText.getError().toString());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        feedback.subText.setText("Idea");
        feedback.sendBtn.performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(gmail, mail.getComponent());
        // The recipient comes from the feedback_address string resource.
        assertEquals(feedback.getString(R.string.feedback_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Idea", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

        ConnectivityManager connectivity = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info stands for having no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        feedback.sendBtn.performClick();
        assertEquals("Internet kapalı olduğu için gönderim işlemi yapılamamaktadır.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
    }

    @Test
    public void reklamDeneButtonShowsTheRewardedAdAndTheCountdownPauses() {
        ActivityController<ReklamDene> controller = Robolectric.buildActivity(ReklamDene.class).setup();
        RewardedAd ad = ReklamDene.rewardedAd;
        assertTrue(ad.isLoaded());
        ((Button) controller.get().findViewById(R.id.show_video_button)).performClick();
        assertFalse(ad.isLoaded());
        assertTrue(ReklamDene.rewardedAd.isLoaded());

        // gamePaused is static: pause must set it and resume must clear it.
        controller.pause();
        assertTrue(ReklamDene.gamePaused);
        controller.resume();
        assertFalse(ReklamDene.gamePaused);
    }
}
