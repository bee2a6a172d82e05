/*
 * A bar that shows an error message and slides in and out when its visibility changes.
 * Construction inflates the layout into the bar, binds errorTextview, and applies a default
 * background and a minimum height. When attributes are given, it also sets the message from the
 * ErrorBarView styleable. setVisibility tracks the requested state in currentVisibility. VISIBLE
 * is applied at once with a slide-down, while any other state waits until a slide-up finishes.
 */
package com.synora.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;

public class ErrorBarView extends RelativeLayout {

    @Bind(R.id.error_textview) TextView errorTextview;

    /**
     * The last requested visibility, which differs from the real one while the slide-up runs.
     */
    int currentVisibility;

    public ErrorBarView(Context context) {
        super(context);
        init();
    }

    public ErrorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ErrorBarView);
        // Index 0 of the ErrorBarView styleable holds the message; it is null when the attribute
        // is not set.
        String errorMessage = styledAttributes.getString(0);
        styledAttributes.recycle();

        setErrorMessage(errorMessage);
    }

    private void init () {
        inflate(getContext(), 2130903099, this);
        ButterKnife.bind(this);
        // A background already set from XML is kept; only a missing one gets the default color.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(getContext(), 2131558672));
        }

        setMinimumHeight((int) getResources().getDimension(2131230898));

        currentVisibility = getVisibility();
    }

    private void setErrorMessage(String errorMessage){
        errorTextview.setText(errorMessage);
    }

    @Override
    public void setVisibility(final int visibility) {
        // Repeated requests for the same state are ignored, so a second GONE during the slide-up
        // does not restart it.
        if (visibility != currentVisibility) {
            currentVisibility = visibility;
            if (visibility == View.VISIBLE) {
                super.setVisibility(visibility);

                Animation slideDownAnim = AnimationUtils.loadAnimation(getContext(), 2130968669);
                slideDownAnim.setInterpolator(new DecelerateInterpolator(1.5f));
                slideDownAnim.setDuration(400);

                this.setAnimation(slideDownAnim);
                this.animate();

            } else {
                Animation slideUpAnim = AnimationUtils.loadAnimation(getContext(), 2130968675);
                slideUpAnim.setDuration(400);
                slideUpAnim.setInterpolator(new AccelerateInterpolator(1.5f));

                // Apply the new visibility only after the slide-up finishes
                slideUpAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Example: calling GONE on a shown bar records GONE at once, but the bar
                        // stays drawn for the 400 ms until this runs.
                        ErrorBarView.super.setVisibility(visibility);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                this.startAnimation(slideUpAnim);
            }
        }
    }

}
