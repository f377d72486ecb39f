package com.melnolio.handy.utils;

import android.graphics.Color;

public class TimberUtils {

    /**
     * Black to draw on a light colour, white to draw on a dark one.
     */
    public static int getBlackWhiteColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return luminance >= 0.5 ? Color.BLACK : Color.WHITE;
    }
}
