package com.melnolio.handy.utils;

import android.content.Context;

public class Helpers {

    /**
     * The theme-engine key of the app's theme, which is light.
     */
    public static String getATEKey(Context context) {
        return "light_theme";
    }
}
