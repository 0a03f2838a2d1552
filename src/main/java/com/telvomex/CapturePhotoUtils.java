package com.telvomex;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Writes a bitmap into the media store as a PNG image.
 */
public class CapturePhotoUtils {

    /**
     * Inserts an image entry with the given title and description and writes the bitmap into it.
     * Returns the entry's Uri, or null when the insert or the write fails.
     */
    public static Uri insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri url = null;
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (url == null) {
                return null;
            }
            OutputStream out = cr.openOutputStream(url);
            try {
                if (!source.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IllegalStateException("PNG not written");
                }
            } finally {
                out.close();
            }
            return url;
        } catch (Exception e) {
            if (url != null) {
                cr.delete(url, null, null);
            }
            return null;
        }
    }
}
