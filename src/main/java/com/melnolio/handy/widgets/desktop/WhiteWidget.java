/*
 * Extends StandardWidget and overrides only the layout resource, returning the widget_white
 * layout.
 */
package com.melnolio.handy.widgets.desktop;

import com.melnolio.handy.R;

public class WhiteWidget extends StandardWidget {

    @Override
    int getLayoutRes() {
        return R.layout.widget_white;
    }
}
