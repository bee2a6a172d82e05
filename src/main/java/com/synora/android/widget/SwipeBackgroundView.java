/*
 * Background drawn behind a row being swiped, whose action label turns checked once the swipe
 * passes a set fraction of the row's width.
 */
package com.synora.android.widget;

import android.content.Context;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.synora.android.R;

public class SwipeBackgroundView extends LinearLayout {

    private AppCompatCheckedTextView actionTextView;
    private float swipeThreshold;

    /**
     * swipeThreshold is a fraction of the row width, e.g. 0.3 means 30 percent; background is a
     * resource id applied to the label.
     */
    public SwipeBackgroundView(Context context,float swipeThreshold,String actionText,int background){
        super(context);
        actionTextView = (AppCompatCheckedTextView) LayoutInflater.from(getContext())
                .inflate(R.layout.linear_layout_swipe_view, this)
                .findViewById(R.id.swipe_bg_text_view);

        actionTextView.setText(actionText);
        actionTextView.setBackgroundResource(background);
        this.swipeThreshold = swipeThreshold;
    }

    public void updateSwipeView(View view,float dX) {
        int width = view.getWidth();
        int height = view.getHeight();
        LayoutParams relativeParams = new LayoutParams(width, height);
        actionTextView.setLayoutParams(relativeParams);
        // Example: width 1000 and dX -400 give 0.4, above a 0.3 threshold, so the label is
        // checked; abs makes either direction count alike. A width of 0 yields float Infinity or
        // NaN, not an exception.
        float swipeValue = Math.abs(dX) / (float) width;
        if (swipeValue > swipeThreshold) {
            actionTextView.setChecked(true);
        } else {
            actionTextView.setChecked(false);
        }
        invalidate();
        this.measure(width, height);
        // Spans from the row's right edge plus dX to its right edge, so right 1000 and dX -400
        // place this view from 600 to 1000, filling the gap the row has slid out of.
        this.layout(Math.round(view.getRight() + dX), view.getTop(), view.getRight(), view.getBottom());
    }
}
