package com.melnolio.handy.swiplistview_handy;

/**
 * Fills a swipe menu with its items.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
