/*
 * Small replacement for App Theme Engine's Config: the accent colour kept for a theme key, or the
 * app's colorAccent resource until one is stored.
 */
package com.afollestad.appthemeengine;

import android.content.Context;

public final class Config {

    private Config() {
    }

    public static int accentColor(Context context, String key) {
        int fallback = context.getResources().getColor(context.getResources()
                .getIdentifier("colorAccent", "color", context.getPackageName()), null);
        return context.getSharedPreferences("[[ate]]" + key, Context.MODE_PRIVATE)
                .getInt("accent_color", fallback);
    }
}
