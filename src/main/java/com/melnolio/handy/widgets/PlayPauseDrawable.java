/*
 * Keeps one fraction between play and pause. moveTo sets it at once or animates it, and each
 * change invalidates the drawable. draw rebuilds both halves from the fraction, moving each corner
 * along the line from its play place to its pause place.
 */
package com.melnolio.handy.widgets;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A play sign or a pause sign, drawn in its colour filter. Each half of the play triangle turns
 * into one of the two pause bars, so the change can be animated.
 */
public class PlayPauseDrawable extends Drawable {

    private static final long MORPH_MS = 200;

    // Corners of the left and right halves, as fractions of the bounds: x, y pairs, clockwise.
    private static final float[] PLAY_LEFT = {0.25f, 0.2f, 0.55f, 0.375f, 0.55f, 0.625f, 0.25f, 0.8f};
    /**
     * The two equal middle points make this half a triangle with four corners, so each corner
     * pairs with one corner of the right pause bar.
     */
    private static final float[] PLAY_RIGHT = {0.55f, 0.375f, 0.85f, 0.5f, 0.85f, 0.5f, 0.55f, 0.625f};
    private static final float[] PAUSE_LEFT = {0.25f, 0.2f, 0.42f, 0.2f, 0.42f, 0.8f, 0.25f, 0.8f};
    private static final float[] PAUSE_RIGHT = {0.58f, 0.2f, 0.75f, 0.2f, 0.75f, 0.8f, 0.58f, 0.8f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    // 0 shows play, 1 shows pause.
    private float pauseFraction = 0f;
    private ValueAnimator animator;

    public PlayPauseDrawable() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
    }

    public void transformToPlay(boolean animate) {
        moveTo(0f, animate);
    }

    public void transformToPause(boolean animate) {
        moveTo(1f, animate);
    }

    private void moveTo(float target, boolean animate) {
        // Cancelling first stops an older animation from writing the fraction after this call. The
        // new one starts from the current fraction, so reversing at 0.4 runs from 0.4 to 0 in 200
        // ms.
        if (animator != null)
            animator.cancel();
        if (!animate) {
            pauseFraction = target;
            invalidateSelf();
            return;
        }
        animator = ValueAnimator.ofFloat(pauseFraction, target);
        animator.setDuration(MORPH_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pauseFraction = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The path is reused and reset on each draw, and both halves go into it, so one drawPath
        // fills them together.
        path.reset();
        addShape(bounds, PLAY_LEFT, PAUSE_LEFT);
        addShape(bounds, PLAY_RIGHT, PAUSE_RIGHT);
        canvas.drawPath(path, paint);
    }

    private void addShape(Rect bounds, float[] play, float[] pause) {
        for (int i = 0; i < play.length; i += 2) {
            // A linear blend: the left half's second corner has x 0.55 for play and 0.42 for
            // pause, so at fraction 0.5 it is 0.485, or 48.5 px in bounds 100 px wide that start
            // at 0.
            float x = bounds.left + bounds.width() * (play[i] + (pause[i] - play[i]) * pauseFraction);
            float y = bounds.top + bounds.height() * (play[i + 1] + (pause[i + 1] - play[i + 1]) * pauseFraction);
            if (i == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        path.close();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the shapes are filled and the rest of the bounds stays see-through, so the drawable
        // reports itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
