// Stand-in for com.capricorn.ArcMenu (the ArcMenu widget library the older version used, not
// served by any registry). Own code, called members only: a view holding the menu's item views,
// which opens (items and tint shown, slide-up animation) and closes (hidden, slide-down).
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class ArcMenu extends LinearLayout {

    private View tintView;
    private Animation slideUp;
    private Animation slideDown;
    private boolean open;

    public ArcMenu(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setVisibility(GONE);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setVisibility(GONE);
    }

    public void addItem(View item, final OnClickListener listener) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        addView(item);
    }

    public void setTintView(View tintView) {
        this.tintView = tintView;
    }

    public void setSlideUp(Animation slideUp) {
        this.slideUp = slideUp;
    }

    public void setSlideDown(Animation slideDown) {
        this.slideDown = slideDown;
    }

    public void openMenu() {
        if (open) {
            return;
        }
        open = true;
        setVisibility(VISIBLE);
        if (tintView != null) {
            tintView.setVisibility(VISIBLE);
        }
        if (slideUp != null) {
            startAnimation(slideUp);
        }
    }

    public void closeMenu() {
        if (!open) {
            return;
        }
        open = false;
        if (slideDown != null) {
            startAnimation(slideDown);
        }
        setVisibility(GONE);
        if (tintView != null) {
            tintView.setVisibility(GONE);
        }
    }
}
