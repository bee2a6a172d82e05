package com.synora.android.v1.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The timeline's list view. It behaves as a plain ListView; it exists under its own name so the
 * layouts and bindings of the timeline can refer to it.
 */
public class BlockingListView extends ListView {

    public BlockingListView(Context context) {
        super(context);
    }

    public BlockingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
