/*
 * Keeps max and progress and redraws on each change. onDraw turns progress into the sweep of an
 * arc, and onTouchEvent turns a touch angle back into progress. Both work about the centre of the
 * square that fits the view's top-left corner.
 */
package com.melnolio.handy.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring with an arc from the top, clockwise, for progress of max. A touch or a drag on it sets
 * the progress from the touch's angle.
 */
public class CircularSeekBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight density-independent pixels, so 16 px on a screen of density 2.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.rgb(0xFF, 0x40, 0x81));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the square; with progress 25
        // of 100 the arc sweeps 90 degrees from -90, the top, to three o'clock.
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(oval, ringPaint);
        // A max of 0 or less draws the bare ring, so the sweep never divides by zero.
        if (max > 0)
            canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)
            return super.onTouchEvent(event);
        float size = Math.min(getWidth(), getHeight());
        // Clockwise from the top: 0 degrees at twelve o'clock, 90 at three.
        double angle = Math.toDegrees(Math.atan2(event.getX() - size / 2, size / 2 - event.getY()));
        // atan2 gives -180 to 180, so this moves the left half to 180 to 360: a touch at the left
        // middle gives -90, then 270, which is progress 75 of 100.
        if (angle < 0)
            angle += 360;
        setProgress((int) Math.round(angle / 360 * max));
        return true;
    }
}
