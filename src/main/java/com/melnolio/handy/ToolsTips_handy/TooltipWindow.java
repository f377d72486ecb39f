/*
 * Wraps a PopupWindow around the inflated layout_tooltip view. Callers fetch that view through
 * getToolTipView to wire its items' listeners, then call showToolTip under an anchor and
 * dismissTooltip when an item is chosen or the screen closes.
 */
package com.melnolio.handy.ToolsTips_handy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melnolio.handy.R;

/**
 * A popup by an anchor view, holding the four audio sources to pick from.
 */
public class TooltipWindow {

	private final PopupWindow tipWindow;
	private final View contentView;

	public TooltipWindow(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_tooltip, null);
		// The final true makes the popup focusable, so it takes key and touch input while shown.
		tipWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		tipWindow.setOutsideTouchable(true);
		// A background must be set for an outside touch to close the popup on older platform
		// versions.
		tipWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public View getToolTipView() {
		return contentView;
	}

	public void showToolTip(View anchor) {
		tipWindow.showAsDropDown(anchor);
	}

	public void dismissTooltip() {
		// The check lets this be called at any time, such as from onDestroy, when the popup is
		// hidden.
		if (tipWindow.isShowing())
			tipWindow.dismiss();
	}
}
