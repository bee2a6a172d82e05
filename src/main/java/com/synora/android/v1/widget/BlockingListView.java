package com.synora.android.v1.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The timeline's list view: a ListView whose child layout can be held back while rows are inserted
 * above the visible ones, so the list does not draw the shifted position before it is restored.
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

    private boolean blockLayoutChildren = false;

    public void setBlockLayoutChildren(boolean block) {
        this.blockLayoutChildren = block;
    }

    @Override
    protected void layoutChildren() {
        if (!blockLayoutChildren) {
            super.layoutChildren();
        }
    }
}
