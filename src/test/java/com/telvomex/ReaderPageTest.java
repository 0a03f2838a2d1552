/*
 * Tests ReaderPage's camera scanner. With camera permission, creating the surface should start the
 * preview of the camera held in the private cameraSource field. Two preview frames showing a WIFI
 * code should open ConnectionPage exactly once, with the text in "veri", and pausing should
 * release the camera and show a completion toast. Without permission, creating the surface should
 * request it with code 201, and the camera should open after the grant result arrives.
 */
package com.telvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReaderPageTest {

    /** An NV21 frame whose luminance shows a QR code of the text on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is square with sides the frame's height so it fits; columns to the right of it
        // stay white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        // NV21 holds a full Y plane plus a half-size interleaved chroma plane, e.g. 640×480 gives
        // 307,200 + 153,600 = 460,800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the frame is greyscale; the Y plane is overwritten below.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules get luminance 0 and everything else 255, which is white.
                nv21[y * width + x] = x < matrix.getWidth() && matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    /**
     * Robolectric's SurfaceView only has a fake holder, so each registered callback is told the
     * surface was created by hand; the page opens the camera at that point.
     */
    private static void createSurface(ReaderPage page) {
        SurfaceHolder holder = shadowOf(page.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(page.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    @Test
    public void aScannedCodeIsSentToConnectionPage() throws Exception {
        MainActivity.globalLanguage = "EN";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ReaderPage> controller = Robolectric.buildActivity(ReaderPage.class).setup();
        ReaderPage page = controller.get();
        assertEquals("Scan Initiated", ShadowToast.getTextOfLatestToast());
        createSurface(page);

        // Reflection on private field names, so renaming cameraSource or its camera field breaks
        // this test.
        Object source = ReflectionHelpers.getField(page, "cameraSource");
        Camera camera = ReflectionHelpers.getField(source, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        String code = "WIFI:S:Home;T:WPA;P:abc123;;";
        // Two identical frames are fed; the later check expects a single started activity, so a
        // repeated detection must not open a second screen.
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        // Delivers work posted to the main thread, such as starting the next activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ConnectionPage.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("veri"));
        assertNull("one scan opens one result screen", shadowOf(page).getNextStartedActivity());

        // Pausing must release the camera and toast that reading is complete.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals("QR code reading completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutCameraPermissionTheSurfaceAsksForIt() {
        ReaderPage page = Robolectric.buildActivity(ReaderPage.class).setup().get();
        createSurface(page);
        // 201 is the request code the page uses for the camera permission.
        assertEquals(201, shadowOf(page).getLastRequestedPermission().requestCode);
        // No permission means no camera is opened yet.
        assertNull(ReflectionHelpers.getField(ReflectionHelpers.getField(page, "cameraSource"), "camera"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The callback is called directly, with the permission already granted in the shadow
        // application.
        page.onRequestPermissionsResult(201, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "cameraSource"), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
    }
}
