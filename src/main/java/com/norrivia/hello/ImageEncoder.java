/*
 * Compresses a bitmap to JPEG at quality 90 in memory and returns the bytes as Base64 text on a
 * single line.
 */
package com.norrivia.hello;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageEncoder {

    // JPEG, as Base64 text on one line.
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
