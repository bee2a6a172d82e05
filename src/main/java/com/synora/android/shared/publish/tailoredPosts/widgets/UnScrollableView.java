/*
 * ScrollView that hides its vertical scrollbar and ignores finger drags. Move events are neither
 * handled nor intercepted, so dragging does not scroll its content.
 */
package com.synora.android.shared.publish.tailoredPosts.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class UnScrollableView extends ScrollView {

    public UnScrollableView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
    }

    public UnScrollableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
    }

    public UnScrollableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Returning false leaves moves unhandled, while down, up and other actions still reach
        // ScrollView.
        if(ev.getAction() == MotionEvent.ACTION_MOVE)
            return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Not intercepting moves lets children keep their own drags instead of the scroll view
        // taking them.
        if(ev.getAction() == MotionEvent.ACTION_MOVE)
            return false;
        return super.onInterceptTouchEvent(ev);
    }
}
