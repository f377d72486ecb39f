package com.melnolio.handy.rangebar_handy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs over a range of numbers. The part between the thumbs is the selection,
 * and its ends are reported in the range's own Number class.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	private T absoluteMinValue, absoluteMaxValue;
	// The thumbs' places, from 0 at the start of the range to 1 at its end
	private double normalizedMinValue = 0, normalizedMaxValue = 1;
	// The thumb that the touch holds: true for the min one, false for the max one
	private boolean pressedMinThumb;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbRadius = 12 * getResources().getDisplayMetrics().density;
	}

	public void setRangeValues(T minValue, T maxValue) {
		absoluteMinValue = minValue;
		absoluteMaxValue = maxValue;
	}

	public void setSelectedMinValue(T value) {
		normalizedMinValue = valueToNormalized(value);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMaxValue = valueToNormalized(value);
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f, minX = normalizedToScreen(normalizedMinValue),
				maxX = normalizedToScreen(normalizedMaxValue);
		paint.setStrokeWidth(thumbRadius / 3);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
		paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
		canvas.drawLine(minX, y, maxX, y, paint);
		canvas.drawCircle(minX, y, thumbRadius, paint);
		canvas.drawCircle(maxX, y, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until a range is set there is nothing to select
		if (absoluteMinValue == null)
			return false;
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is taken; where both sit together, the side of the touch decides
			pressedMinThumb = x < (normalizedToScreen(normalizedMinValue)
					+ normalizedToScreen(normalizedMaxValue)) / 2;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			trackTouchEvent(x);
			break;
		}
		return true;
	}

	// Moves the held thumb to x, within the range and never past the other thumb
	private void trackTouchEvent(float x) {
		double value = Math.max(0, Math.min(1, (x - thumbRadius)
				/ (getWidth() - 2 * thumbRadius)));
		if (pressedMinThumb)
			normalizedMinValue = Math.min(value, normalizedMaxValue);
		else
			normalizedMaxValue = Math.max(value, normalizedMinValue);
		invalidate();
		if (listener != null)
			listener.onRangeSeekBarValuesChanged(this,
					normalizedToValue(normalizedMinValue),
					normalizedToValue(normalizedMaxValue));
	}

	private float normalizedToScreen(double normalized) {
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double valueToNormalized(T value) {
		double min = absoluteMinValue.doubleValue();
		return (value.doubleValue() - min) / (absoluteMaxValue.doubleValue() - min);
	}

	// A value of the same Number class as the range's, such as Integer for a range of Integers
	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		double value = absoluteMinValue.doubleValue() + normalized
				* (absoluteMaxValue.doubleValue() - absoluteMinValue.doubleValue());
		Class<?> type = absoluteMinValue.getClass();
		Number number;
		if (type == Double.class)
			number = value;
		else if (type == Float.class)
			number = (float) value;
		else if (type == Long.class)
			number = Math.round(value);
		else
			number = (int) Math.round(value);
		return (T) number;
	}
}
