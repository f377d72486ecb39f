package com.melnolio.handy.swiplistview_handy;

import java.util.ArrayList;
import java.util.List;

/**
 * The items that a swiped row shows.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}
}
