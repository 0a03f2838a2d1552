/*
 * Tests the permission screen, where a storage switch and a camera switch each request one
 * permission, with request codes 1 and 2. The continue button should start MainActivity only when
 * both are granted, and should start it at once if both were granted before launch. A refusal
 * should clear the switch, show a toast and open a dialog: its positive button requests again and
 * its negative button turns both switches off. The answer helper plays the system's part by
 * reading the pending request and sending back a result.
 */
package com.telvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitialPageTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Extra keys of the platform's permission request: requestPermissions shows up as a
     * started-for-result intent carrying NAMES, and the reply must put the names and results under
     * these keys.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** Answers the pending permission request as the system's dialog does. */
    private static void answer(InitialPage page, int result) {
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(NAMES);
        // Granting in the shadow application first makes later permission checks agree with the
        // result passed back.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // One result per request, matching the single permission each switch asks for.
        Intent data = new Intent().putExtra(NAMES, names).putExtra(RESULTS, new int[]{result});
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void continueOpensMainActivityOnlyOnceBothPermissionsAreGranted() {
        InitialPage page = Robolectric.buildActivity(InitialPage.class).setup().get();
        ShadowActivity shadow = shadowOf(page);
        // With nothing granted, continue must start no activity and show the Turkish refusal
        // toast.
        page.continueBtn.performClick();
        assertNull(shadow.getNextStartedActivity());
        assertEquals("Bildirimlere izin verilmediğiz için devam edemezsiniz", ShadowToast.getTextOfLatestToast());

        page.switchStore.setChecked(true);
        // The storage switch asks for WRITE_EXTERNAL_STORAGE with code 1; the camera switch below
        // uses code 2.
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        answer(page, PackageManager.PERMISSION_GRANTED);
        assertTrue(page.switchStore.isChecked());

        page.switchCam.setChecked(true);
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertEquals(CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        answer(page, PackageManager.PERMISSION_GRANTED);
        assertTrue(page.switchCam.isChecked());

        page.continueBtn.performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bothPermissionsAlreadyGrantedOpensMainActivityAtOnce() {
        // Granted before the screen is built, so setup alone should lead to MainActivity with both
        // switches shown on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE, CAMERA);
        InitialPage page = Robolectric.buildActivity(InitialPage.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.switchStore.isChecked() && page.switchCam.isChecked());
    }

    @Test
    public void refusalShowsTheDialogWhoseButtonsAskAgainOrTurnBothOff() {
        InitialPage page = Robolectric.buildActivity(InitialPage.class).setup().get();
        page.switchCam.setChecked(true);
        // A denied camera request must turn the switch back off, toast and show the dialog.
        answer(page, PackageManager.PERMISSION_DENIED);
        assertFalse(page.switchCam.isChecked());
        assertEquals("Kamera Kullanım Yetkileri Alınamamıştır", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Captured so that assertNotSame proves the positive button issued a new request rather
        // than leaving the old one.
        ShadowActivity.PermissionsRequest before = shadowOf(page).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main looper before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(page).getLastRequestedPermission();
        assertNotSame(before, again);
        assertEquals(2, again.requestCode);
        assertEquals(CAMERA, again.requestedPermissions[0]);

        // The camera is refused again, then storage is refused, which must open a second, separate
        // dialog.
        answer(page, PackageManager.PERMISSION_DENIED);
        page.switchStore.setChecked(true);
        answer(page, PackageManager.PERMISSION_DENIED);
        AlertDialog storageDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, storageDialog);
        // The storage dialog's negative button must clear the camera switch as well as the storage
        // switch.
        storageDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.switchStore.isChecked());
        assertFalse(page.switchCam.isChecked());
    }
}
