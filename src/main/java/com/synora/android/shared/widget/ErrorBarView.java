/*
 * Shows an error message bar that slides in from the top when made visible and slides out before
 * it is hidden. The message and an optional text size come from XML attributes. init inflates one
 * of two layouts into the view and reapplies the stored message, and setIcon re-inflates with or
 * without an icon. Visibility changes go through the overridden setVisibility, which tracks the
 * last requested value so that repeating a request starts no animation. Only the message is kept
 * when instance state is saved and restored.
 */
package com.synora.android.shared.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synora.android.R;
import com.synora.android.shared.model.Icon;
import com.synora.android.shared.util.StringUtil;

public class ErrorBarView extends RelativeLayout {

    /**
     * Kept so that re-inflation in setIcon and state restore can put the message back.
     */
    public String errorMessage;
    public TextView errorTextView;
    public TextViewPlus errorIconTextView;

    /**
     * The last requested visibility; while the exit animation runs it can differ from the applied
     * one.
     */
    public int currentVisibility;
    /**
     * -1 means no size came from attributes; any other value is in pixels.
     */
    public float textSize = -1;

    public ErrorBarView(Context context) {
        super(context);
        init(R.layout.error_bar_layout);
    }

    public ErrorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.ErrorBarView);

        // Reads the message and text size from positions 0 and 1 of R.styleable.ErrorBarView.
        errorMessage = a.getString(0);
        textSize = a.getDimension(1, -1);
        a.recycle();

        init(R.layout.error_bar_layout);
    }

    public final void init(int layout) {
        // Inflates the layout with this view as parent, so its children are added here.
        inflate(getContext(), layout, this);

        errorTextView = (TextViewPlus) findViewById(R.id.error_textview);
        errorIconTextView = (TextViewPlus) findViewById(R.id.error_icon_textview);
        // A background set in XML is kept; the red fallback is used only when none is set.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.error_bar_red_bg));
        }

        float minHeight = getResources().getDimension(R.dimen.error_bar_min_height);
        setMinimumHeight((int) minHeight);

        currentVisibility = getVisibility();
        if (!StringUtil.isEmpty(errorMessage)) {
            setErrorMessage(errorMessage);
        } else if (isInEditMode()) {
            setErrorMessage("This is the error message.");
        }

        if(textSize != -1){
            errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setErrorMessage(String message) {
        errorMessage = message;
        errorTextView.setText(message);
    }

    public void setIcon(Icon icon) {
        // Clears the current children so that the newly inflated layout does not stack on top of
        // the old one.
        removeAllViewsInLayout();
        if (icon != null) {
           // The actionable layout holds the icon view, which is then given the icon and shown.
           init(R.layout.actionable_error_bar_layout);
            errorIconTextView.setIcon(icon);
            errorIconTextView.setVisibility(VISIBLE);
        } else {
            init(R.layout.error_bar_layout);
        }
    }

    /**
     * Sets the visibility to {@link View#GONE} after a delay.
     */
    public void hideAfter(long delay) {
        // The Handler uses the calling thread's looper, and the delayed call goes through
        // setVisibility, so the bar slides out.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        }, delay);

    }

    @Override
    public void setVisibility(final int visibility) {
        // this prevents animation from running if nothing is changing
        if (visibility == currentVisibility) {
            return;
        }

        // Updated before the animation starts, so a repeated GONE request during the slide-out
        // returns early.
        currentVisibility = visibility;

        if (visibility == View.VISIBLE) {
            // Made visible first so the bar can be seen while it slides in.
            super.setVisibility(visibility);
            Animation animation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.slide_enter_from_top);
            animation.setInterpolator(new DecelerateInterpolator(1.5f));
            animation.setDuration(400);
            startAnimation(animation);
        } else {
            Animation animation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.slide_exit_to_top);
            animation.setDuration(400);
            animation.setInterpolator(new AccelerateInterpolator(1.5f));
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The real visibility is applied only when the slide-out ends; until then the
                    // view stays visible and laid out.
                    ErrorBarView.super.setVisibility(visibility);
                }
            });
            startAnimation(animation);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the message is saved; the icon and visibility are not restored.
        ss.errorMessage = errorMessage;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States not made by this class go straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // setErrorMessage updates both the field and the text view.
        setErrorMessage(ss.errorMessage);
    }

    public static class SavedState extends BaseSavedState {
        public Parcelable superState;
        public String errorMessage;

        public SavedState(Parcelable superState) {
            super(superState);
            this.superState = superState;
        }

        public SavedState(Parcel in) {
            super(in);
            // Fields must be read in the order writeToParcel writes them: the super state, then
            // the message.
            this.superState = in.readParcelable(SavedState.class.getClassLoader());
            this.errorMessage = in.readString();

        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(superState, flags);
            out.writeString(errorMessage);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
