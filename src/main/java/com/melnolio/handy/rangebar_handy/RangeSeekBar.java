package com.melnolio.handy.rangebar_handy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * SKELETON: a bar with two thumbs over a range of numbers. To be written.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private T absoluteMinValue, absoluteMaxValue, selectedMinValue, selectedMaxValue;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRangeValues(T minValue, T maxValue) {
		absoluteMinValue = minValue;
		absoluteMaxValue = maxValue;
	}

	public void setSelectedMinValue(T value) {
		selectedMinValue = value;
	}

	public void setSelectedMaxValue(T value) {
		selectedMaxValue = value;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}
}
