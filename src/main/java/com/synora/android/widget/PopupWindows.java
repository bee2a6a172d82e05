package com.synora.android.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Base of the popups shown over an anchor view: the v1 base, shown at its content's size.
 */
public class PopupWindows extends com.synora.android.v1.widget.PopupWindows {

    public PopupWindows(Context context) {
        super(context);
    }

    protected void preShow() {
        preShow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
