/*
 * A RelativeLayout subclass with no behavior of its own. Its three constructors forward to the
 * matching RelativeLayout ones, so it works from code or from XML, with or without a default style
 * attribute.
 */
package com.synora.android.v2.prescriptionsActivity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The parent container of a prescription card (the layout's prescription_item_parent_container).
 */
public class PrescriptionOverlayRelativeLayout extends RelativeLayout {

    public PrescriptionOverlayRelativeLayout(Context context) {
        super(context);
    }

    public PrescriptionOverlayRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrescriptionOverlayRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
