package com.synora.android.shared.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

/**
 * Small view effects shared by screens.
 */
public class ViewUtil {

    public static final float PRESSED_SCALE = 0.95f;
    public static final long BOUNCE_DURATION_MS = 100;

    /**
     * Makes the view shrink a little while it is pressed and spring back when released. Touches
     * are not consumed, so the view's click listener still runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void addBounceEffect(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(BOUNCE_DURATION_MS).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(BOUNCE_DURATION_MS).start();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Shows every tab of the bottom navigation with its label and at a fixed place, instead of the
     * shifting style used for more than three tabs.
     */
    public static void removeShiftMode(BottomNavigationView bottomNavigationView) {
        bottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        bottomNavigationView.setItemHorizontalTranslationEnabled(false);
    }
}
