/*
 * Draws two bitmaps split by a vertical line. The after bitmap fills the view, then the before
 * bitmap is drawn over it, clipped to the part left of the divider, so both sides share one scale.
 * setImages stores the pair and starts an endless animator that moves split and redraws;
 * stopAutoAnimation, also run on detach, cancels it. Both bitmaps go through centerCrop, so they
 * fill the view without distortion.
 */
package com.norrivia.hello;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a "before" picture on the left of a divider and an "after" picture on its right, each
 * centre-cropped to the view; the divider sweeps back and forth on its own.
 */
public class BeforeAfterView extends View {

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect viewRect = new Rect();
    private Bitmap before;
    private Bitmap after;
    private ValueAnimator animator;
    // The divider's position, as a fraction of the width.
    private float split = 0.5f;

    public BeforeAfterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint.setColor(Color.WHITE);
        // 4 dp in pixels: at density 3 the line is 12 px wide.
        dividerPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setImages(Bitmap before, Bitmap after) {
        this.before = before;
        this.after = after;
        // Cancels any earlier animator first, so two animators never write split at the same time.
        stopAutoAnimation();
        animator = ValueAnimator.ofFloat(0.2f, 0.8f);
        animator.setDuration(2500);
        // With REVERSE and INFINITE the value runs 0.2 to 0.8 in 2.5 s, then back again, until
        // cancelled.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            split = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
        invalidate();
    }

    public void stopAutoAnimation() {
        if (animator != null) animator.cancel();
        animator = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until both bitmaps are set.
        if (before == null || after == null) return;
        viewRect.set(0, 0, getWidth(), getHeight());
        // With width 1000 and split 0.5 the divider sits at x 500, and the before bitmap covers x
        // 0 to 500.
        int splitX = Math.round(getWidth() * split);

        canvas.drawBitmap(after, centerCrop(after), viewRect, bitmapPaint);
        canvas.save();
        canvas.clipRect(0, 0, splitX, getHeight());
        canvas.drawBitmap(before, centerCrop(before), viewRect, bitmapPaint);
        canvas.restore();
        canvas.drawLine(splitX, 0, splitX, getHeight(), dividerPaint);
    }

    // The largest part of the bitmap with the view's aspect ratio, centred.
    private Rect centerCrop(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Aspect ratios are cross-multiplied in long so the products cannot overflow int. The
        // result is true when the bitmap is wider than the view: a 2000x1000 bitmap in a 500x500
        // view keeps its full height and a centred width of 1000, x 500 to 1500.
        if ((long) w * getHeight() > (long) h * getWidth()) {
            // Math.max(1, ...) keeps this from dividing by zero before the view has a size.
            int cw = (int) ((long) h * getWidth() / Math.max(1, getHeight()));
            return new Rect((w - cw) / 2, 0, (w + cw) / 2, h);
        }
        int ch = (int) ((long) w * getHeight() / Math.max(1, getWidth()));
        return new Rect(0, (h - ch) / 2, w, (h + ch) / 2);
    }
}
