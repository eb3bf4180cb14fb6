package com.norrivia.hello;

import android.graphics.Bitmap;

public class BitmapUtils {

    // Scales the bitmap down, keeping its aspect ratio, so that its longer side is maxSide. A
    // bitmap that already fits is returned as it is.
    public static Bitmap resize(Bitmap bitmap, int maxSide) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Callers may get back the same instance they passed in.
        if (Math.max(width, height) <= maxSide) return bitmap;

        // For example, 4000x3000 with maxSide 1024 gives scale 0.256 and a 1024x768 bitmap.
        float scale = (float) maxSide / Math.max(width, height);
        return Bitmap.createScaledBitmap(bitmap,
                Math.round(width * scale), Math.round(height * scale), true);
    }
}
