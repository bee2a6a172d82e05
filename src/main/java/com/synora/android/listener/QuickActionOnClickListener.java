/*
 * Expands the hidden options panel of one list row and collapses the others when a row control is
 * clicked. The clicked view's tag gives a row index, which is stored as the selection in the
 * shared SelectRowAdapter. The listener then walks the list's on-screen children and, for each
 * PositionHolder tag, either animates that row's hidden view open or shut or hides it at once.
 */
package com.synora.android.listener;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.synora.android.adapter.SelectRowAdapter;
import com.synora.android.holder.PositionHolder;

import java.lang.reflect.Method;

public class QuickActionOnClickListener implements View.OnClickListener {

    private ListView listView;
    private SelectRowAdapter selectRow;
    private View view;

    public QuickActionOnClickListener(ListView listView, SelectRowAdapter selectRow) {
        this.listView = listView;
        this.selectRow = selectRow;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer row index; any other tag throws on the cast.
        int currentRow = (Integer)v.getTag();
        int previousRow = selectRow.getPosition();
        // With row 3 selected, clicking row 3 or an index outside 0..count-1 sets -1, while
        // clicking row 5 selects 5.
        if (currentRow != previousRow && currentRow < listView.getCount() && currentRow >= 0) {
            selectRow.setPosition(currentRow);
        } else {
            selectRow.setPosition(-1);
        }

        int visibleViewCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
        // Child indexes count from the first visible row, not from adapter position; indexes past
        // the last child return null and are skipped.
        for (int i = 0; i <= visibleViewCount; i++) {
			View view = listView.getChildAt(i);
            if (view != null) {
                Object tag = view.getTag();
    			if (tag != null && tag instanceof PositionHolder ) {
    				PositionHolder holder = (PositionHolder) tag;
                    View hiddenView = holder.getHiddenView();
    				if (hiddenView != null) {
    					int position = holder.getPosition();
                        // Only the selected row animates, flipping from its current visibility;
                        // other rows lose their panel without animation.
                        if (position == selectRow.getPosition()) {
                            if (hiddenView.getVisibility() == View.VISIBLE) {
                                toggleOptionsVisibility(hiddenView, false);
                            } else {
                                toggleOptionsVisibility(hiddenView, true);
                            }
                        } else {
                            hiddenView.setVisibility(View.GONE);
                        }
    				}
    			}
            }
		}
    }
    
    private void toggleOptionsVisibility(View vOptionsMenu, boolean show) {
        Animation a = toggleExpandView(vOptionsMenu, show);
        a.setDuration(240);
        vOptionsMenu.startAnimation(a);
    }

    /**
     * Measures the panel at the parent's width with unconstrained height, sets its starting
     * height, makes it visible and returns a per-frame height animation. If the view's own class
     * does not declare onMeasure, the lookup throws, the trace is printed and the last measured
     * height is used.
     */
    private Animation toggleExpandView(final View v, final boolean expand) {
        try {
            Method m = v.getClass().getDeclaredMethod("onMeasure",
                    int.class, int.class);
            m.setAccessible(true);
            m.invoke(v,
                    MeasureSpec.makeMeasureSpec(
                            ((View) v.getParent()).getMeasuredWidth(),
                            MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        final int initialHeight = v.getMeasuredHeight();

        if (expand) {
            v.getLayoutParams().height = 0;
        } else {
            v.getLayoutParams().height = initialHeight;
        }

        v.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {

                // With initialHeight 200 and interpolatedTime 0.25, expanding gives 50 and
                // collapsing gives 150.
                final int newHeight = (expand) ? (int) (initialHeight * interpolatedTime)
                        : (int) (initialHeight * (1 - interpolatedTime));
                v.getLayoutParams().height = newHeight;
                v.requestLayout();

                // Only at the end of a collapse is the panel set to GONE, so it takes no space
                // once its height reaches zero.
                if (interpolatedTime == 1 && !expand) {
                    v.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        return a;
    }
}
