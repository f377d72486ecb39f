/*
 * Each setter only stores its argument, with no check or conversion, for a menu creator to fill in
 * one item.
 */
package com.melnolio.handy.swiplistview_handy;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One item of a swipe menu: its title, title colour and size, background and width.
 */
public class SwipeMenuItem {

	private final Context context;
	/**
	 * Until its setter runs, each field keeps Java's default: null for title and background, 0 for
	 * colour, size and width.
	 */
	private String title;
	private int titleColor;
	private int titleSize;
	private Drawable background;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
