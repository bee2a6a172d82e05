package com.synora.android.v2.widget;

import android.widget.LinearLayout;

/**
 * Can only be built from this package or a subclass, through the protected constructor.
 */
public class SwipeBackgroundView extends LinearLayout {

    protected SwipeBackgroundView() {
        super(null);
    }
}
