/*
 * A LinearLayout subclass that only adds a protected, context-only constructor.
 */
package com.synora.android.v2.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class SwipeBackgroundView extends LinearLayout {

    protected SwipeBackgroundView(Context context) {
        super(context);
    }
}
