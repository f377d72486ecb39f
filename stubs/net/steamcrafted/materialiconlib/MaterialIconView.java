/*
 * Stand-in for the Material icon library's MaterialIconView, an icon-font renderer: a plain
 * ImageView that shows the drawable its layout gives it.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
