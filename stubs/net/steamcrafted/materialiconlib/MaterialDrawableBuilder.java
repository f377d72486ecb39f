/*
 * Stand-in for the Material icon library's drawable builder, an icon-font renderer: build() gives
 * a solid placeholder square of the asked size and colour instead of the icon's glyph.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class MaterialDrawableBuilder {

    public enum IconValue {
        SHUFFLE, REPEAT
    }

    private final Context context;
    private int sizePx;
    private int color = Color.BLACK;

    private MaterialDrawableBuilder(Context context) {
        this.context = context;
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    public MaterialDrawableBuilder setIcon(IconValue icon) {
        return this;
    }

    public MaterialDrawableBuilder setSizeDp(int sizeDp) {
        sizePx = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        return this;
    }

    public MaterialDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setSize(sizePx, sizePx);
        return drawable;
    }
}
