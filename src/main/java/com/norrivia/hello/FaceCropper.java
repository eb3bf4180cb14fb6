package com.norrivia.hello;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.norrivia.stub.FaceDetector;

import java.util.List;

public class FaceCropper {

    public interface CropCallback {
        void onCropped(Bitmap cropped);
    }

    // The square crop's side, as a multiple of the face box's longer side.
    private static final float MARGIN = 1.6f;

    /**
     * Finds the largest face and hands a square crop around it, kept inside the picture, to the
     * callback; null when there is no face. accurate trades speed for the detector's precision.
     */
    public static void crop(Bitmap bitmap, boolean accurate, Context context, CropCallback callback) {
        List<Rect> faces = FaceDetector.detect(bitmap, accurate);
        Rect face = null;
        // The face with the largest box area wins; on a tie, the first one found stays.
        for (Rect r : faces) {
            if (face == null || r.width() * r.height() > face.width() * face.height()) face = r;
        }
        if (face == null) {
            callback.onCropped(null);
            return;
        }

        // For example, a 300x360 face box gives round(360 × 1.6) = 576. The side is capped by the
        // picture's shorter side, so the square always fits.
        int side = Math.min(Math.round(Math.max(face.width(), face.height()) * MARGIN),
                Math.min(bitmap.getWidth(), bitmap.getHeight()));
        // The square is shifted back inside the picture rather than shrunk; left stays in 0..width
        // − side.
        int left = clamp(face.centerX() - side / 2, bitmap.getWidth() - side);
        int top = clamp(face.centerY() - side / 2, bitmap.getHeight() - side);
        // The callback runs on the calling thread before crop returns.
        callback.onCropped(Bitmap.createBitmap(bitmap, left, top, side, side));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
