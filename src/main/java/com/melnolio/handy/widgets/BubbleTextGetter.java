/*
 * Declares a single callback that maps an integer position to the string shown in a bubble.
 */
package com.melnolio.handy.widgets;

public interface BubbleTextGetter {
    public String getTextToShowInBubble(final int pos);

}
