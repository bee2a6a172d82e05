/*
 * A checkable chip for adding a custom topic. Unchecked, it shows a plus icon and addText with the
 * topic substituted and highlighted; checked, it shows the topic uppercased in white with no plus.
 * Its own checked and enabled fields drive the text color, elevation, background and drawable
 * state. A touch-up runs performClick, then toggle, then setChecked, which animates, re-renders
 * and notifies the listener.
 */
package com.synora.android.v2.addEditTopics.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Checkable;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.synora.android.R;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;

public class AddCustomTopicButton extends LinearLayout implements Checkable {

    /**
     * isChecked and isEnabled are kept here rather than in View's state; the overridden
     * isEnabled() returns this field.
     */
    public boolean isChecked = false;
    public String topic = "";
    /**
     * setAddText must run before setText or any unchecked setChecked, because that branch reads
     * addText.
     */
    public String addText;
    public boolean isEnabled = true;
    public OnCheckedChangeListener onCheckStateChange;
    public TextViewPlus customTopicPlusTextView, customTopicNameTextView;
    /**
     * Merged into the drawable state in onCreateDrawableState.
     */
    public static final int[] CheckedStateSet = {android.R.attr.state_checked};
    public static final int[] EnableStateSet = {android.R.attr.state_enabled};

    public AddCustomTopicButton(Context context) {
        super(context);
        init();
    }

    public AddCustomTopicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        inflate(getContext(), R.layout.add_custom_topic_button_layout, this);

        int padding = (int) getResources().getDimension(R.dimen.screen_dimen);
        setPadding(padding, padding, padding, padding);

        setOrientation(LinearLayout.VERTICAL);

        customTopicPlusTextView = findViewById(R.id.custom_topic_plus_textview);
        customTopicNameTextView = findViewById(R.id.custom_topic_name_textview);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Consuming ACTION_DOWN keeps the gesture coming so ACTION_UP arrives and clicks;
                // all other actions return false.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                    return true;
                } else {
                    return event.getAction() == MotionEvent.ACTION_DOWN;
                }
            }
        });
        // At this point isChecked is false and isEnabled is true, so the enabled color is applied.
        updateTextColor();

    }

    public void setAddText(String addText) {
        this.addText = addText;
    }

    public void setText(String topic) {
        if (topic == null) {
            // A null topic is treated as empty.
            topic = "";
        }
        this.topic = topic;
        // Resetting the minimum width lets the chip size itself to the new text; setChecked(false)
        // then re-renders and notifies the listener with false.
        setMinimumWidth(0);
        setChecked(false);
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        onCheckStateChangeAnimation();
        if (isChecked) {
            // Pinning the minimum width to the current width stops the chip from shrinking when
            // its text changes.
            setMinimumWidth(getWidth());
            customTopicNameTextView.setText(topic.toUpperCase());
            customTopicPlusTextView.setVisibility(GONE);
            int horizontalPadding = DeviceUtil.convertDpToPixel(6);
            customTopicNameTextView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        } else {
            setMinimumWidth(getWidth());
            // After replacement the topic starts where the placeholder started: for "Add
            // {{topicName}}" and "Yoga", start is 4, end is 8, and "Yoga" in "Add Yoga" is
            // highlighted. Only the first placeholder is highlighted.
            int customTopicTextInStartIndex = addText.indexOf("{{topicName}}");
            int customTopicTextInEndIndex = customTopicTextInStartIndex + topic.length();
            String addCustomTopicNameTextString = addText.replace("{{topicName}}", topic);

            Spannable span = new SpannableString(addCustomTopicNameTextString);
            span.setSpan(new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.yellow_background_highlight)), customTopicTextInStartIndex, customTopicTextInEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            customTopicNameTextView.setText(span);
            customTopicPlusTextView.setVisibility(VISIBLE);
            customTopicNameTextView.setPadding(0, 0, 0, 0);
        }
        updateTextColor();

        if (onCheckStateChange != null) {
            // Fires on every setChecked, including the one made by setText.
            onCheckStateChange.onCheckedChanged(topic, isChecked);
        }
        refreshDrawableState();
    }

    /**
     * Checked beats enabled, which beats disabled.
     */
    public final void updateTextColor() {
        if (isChecked) {
            customTopicNameTextView.setTextColor(Color.WHITE);
        } else if (isEnabled()) {
            customTopicNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.jaamun));
        } else {
            customTopicNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.topics_item_deactivated_text_color));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled is not called, so only this field changes; updateTextColor and
        // refreshDrawableState both read it.
        isEnabled = enabled;
        updateTextColor();
        refreshDrawableState();
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public final void onCheckStateChangeAnimation() {
        // Shrinks to 90% around the center over 200 ms and reverses once, so the whole pulse takes
        // 400 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        startAnimation(scaleAnimation);
    }

    @Override
    public void refreshDrawableState() {
        // The background is chosen only by the enabled flag; the checked state reaches drawables
        // through onCreateDrawableState.
        updateBackgroundElevation();
        if (isEnabled) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.add_custom_topic_button_bg));
        } else {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.v2_topic_item_bg));
        }
        super.refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved for the two state sets merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (isChecked) {
            mergeDrawableStates(drawableState, CheckedStateSet);
        }

        if (isEnabled) {
            mergeDrawableStates(drawableState, EnableStateSet);
        }

        return drawableState;
    }

    public final void updateBackgroundElevation() {
        // Raised when checked or disabled; flat only when enabled and unchecked.
        if (isChecked) {
            this.setElevation(getContext().getResources().getDimension(R.dimen.screen_dimen_one));
        } else if (isEnabled()) {
            this.setElevation(0);
        } else {
            this.setElevation(getContext().getResources().getDimension(R.dimen.screen_dimen_one));
        }
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means click listeners already see the new checked
        // state.
        toggle();
        return super.performClick();
    }

    public void setOnCheckStateChange(OnCheckedChangeListener onCheckStateChange) {
        this.onCheckStateChange = onCheckStateChange;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(String topic, boolean isChecked);
    }
}
