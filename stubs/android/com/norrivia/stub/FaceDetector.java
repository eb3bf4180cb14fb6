/*
 * Stand-in for a face detection library (none that is served works under Robolectric). It does
 * not recognise faces: it takes the bounding box of the skin-coloured pixels as the one face, and
 * finds none when too few pixels qualify.
 */
package com.norrivia.stub;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    // Fewer sampled skin pixels than this are taken as no face.
    private static final int MIN_SKIN_SAMPLES = 64;

    // accurate samples every pixel; otherwise every second pixel in each direction.
    public static List<Rect> detect(Bitmap bitmap, boolean accurate) {
        int step = accurate ? 1 : 2;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] row = new int[width];
        int left = width, top = height, right = -1, bottom = -1, samples = 0;

        for (int y = 0; y < height; y += step) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x += step) {
                if (!isSkin(row[x])) continue;
                samples++;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
            }
        }

        List<Rect> faces = new ArrayList<>();
        if (samples >= MIN_SKIN_SAMPLES) faces.add(new Rect(left, top, right + 1, bottom + 1));
        return faces;
    }

    // A common RGB rule for skin tones under daylight.
    private static boolean isSkin(int pixel) {
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }
}
