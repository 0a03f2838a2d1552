/*
 * Exercises GenerateQrCode through its widgets. The generate helper fills in the SSID, spinner
 * position and password and then clicks start; the shown image is decoded back so its WIFI string
 * can be checked exactly. Other tests cover the clear button, required-field errors, saving
 * through a media-store insert, and sharing through a chooser. When the chooser returns, the
 * rewarded ad is shown and a fresh one is loaded.
 */
package com.telvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenerateQrCodeTest {
    private GenerateQrCode screen;

    /**
     * Runs before each test so every test gets a new screen and English error and toast texts,
     * since the language field is static.
     */
    @Before
    public void open() {
        MainActivity.globalLanguage = "EN";
        screen = Robolectric.buildActivity(GenerateQrCode.class).setup().get();
    }

    /**
     * type is a spinner position, not a name; position 1 yields "WEP" in the encoded text.
     */
    private void generate(String ssid, int type, String password) {
        screen.genSsid.setText(ssid);
        screen.ssidType.setSelection(type);
        screen.genPass.setText(password);
        screen.start.performClick();
    }

    /**
     * Reads the bitmap back with ZXing: pixels are copied as ARGB ints with a stride of the width,
     * turned into luminance, thresholded and decoded. If no code is found, decode throws, so this
     * checks the image's content and not just that an image exists.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void generateShowsTheWifiCodeAndClearEmptiesAll() throws Exception {
        generate("Home", 1, "abc123");
        Bitmap shown = ((BitmapDrawable) screen.qrImage.getDrawable()).getBitmap();
        // Expected layout: S is the SSID, T is the type chosen by the spinner, P is the password,
        // and the string ends with ";;".
        assertEquals("WIFI:S:Home;T:WEP;P:abc123;;", decode(shown));
        assertEquals(View.VISIBLE, screen.shared.getVisibility());

        ((android.widget.CheckBox) screen.findViewById(R.id.chPass)).setChecked(true);
        // Ticking chPass makes the password readable by switching its transformation method.
        assertTrue(screen.genPass.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        screen.clear.performClick();
        assertEquals("", screen.genSsid.getText().toString());
        assertEquals("", screen.genPass.getText().toString());
        // Clear removes the image as well as both texts and hides the share button as INVISIBLE.
        assertNull(screen.qrImage.getDrawable());
        assertEquals(View.INVISIBLE, screen.shared.getVisibility());
    }

    @Test
    public void emptyFieldsAreFlaggedAndNoCodeIsMade() {
        // An empty SSID gets the "Required" error and no image is made.
        generate("", 0, "abc123");
        assertEquals("Required", screen.genSsid.getError().toString());
        assertNull(screen.qrImage.getDrawable());
        // A password made of a single space is flagged as well, so a value that is blank after
        // trimming counts as empty.
        generate("Home", 0, " ");
        assertEquals("Required", screen.genPass.getError().toString());
        assertNull(screen.qrImage.getDrawable());
    }

    @Test
    public void saveInsertsTheImageOnlyAfterACodeIsMade() {
        // The shadow resolver records insert calls, so the test can count them without a real
        // media store.
        ShadowContentResolver resolver = shadowOf(screen.getContentResolver());
        // Saving before any code exists must only show a toast and insert nothing.
        screen.save.performClick();
        assertEquals("Qr Code Should Be Created", ShadowToast.getTextOfLatestToast());
        assertTrue(resolver.getInsertStatements().isEmpty());

        generate("Home", 0, "abc123");
        screen.save.performClick();
        assertEquals("SAVED", ShadowToast.getTextOfLatestToast());
        assertEquals(1, resolver.getInsertStatements().size());
        // "mime_type" is the column name behind MediaStore.Images.Media.MIME_TYPE.
        assertEquals("image/png", resolver.getInsertStatements().get(0).getContentValues().getAsString("mime_type"));
    }

    @Test
    public void shareSendsTheCapturedImageAndShowsTheAdOnReturn() {
        generate("Home", 0, "abc123");
        screen.shared.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // 800 is the request code the screen later matches in its result callback.
        assertEquals(800, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing also inserts the image once into the external images table.
        assertEquals(1, shadowOf(screen.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Uri.parse(stream.toString().replaceAll("/\\d+$", "")));

        // Keeps the ad loaded before the return. Afterwards the old instance is no longer loaded
        // while the static field holds a loaded one, so the field must have been replaced.
        RewardedAd ad = ReklamDene.rewardedAd;
        assertTrue(ad.isLoaded());
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertFalse(ad.isLoaded());
        assertTrue(ReklamDene.rewardedAd.isLoaded());
    }
}
