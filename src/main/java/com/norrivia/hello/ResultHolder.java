package com.norrivia.hello;

import android.graphics.Bitmap;

/**
 * Pictures handed from the generator screen to the result screen, and a pre-cropped photo handed
 * back to the generator screen.
 */
public class ResultHolder {
    /**
     * These are static, so they hold the bitmaps until replaced, and are null again in a new
     * process.
     */
    public static Bitmap originalImage;
    public static Bitmap resultImage;
    public static Bitmap croppedImage;
}
