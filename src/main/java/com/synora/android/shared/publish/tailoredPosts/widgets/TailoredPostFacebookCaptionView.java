/*
 * Shows a Facebook caption area that switches between an empty prompt and the entered status text.
 * Every constructor calls init, which inflates the layout into this frame, caches the two text
 * views, colours the prompt, and starts in the empty state. setStatus chooses the state with
 * StringUtil.isEmpty. Empty text shows the prompt with a fixed background and a 72dp minimum
 * height. Any other text shows the status view with the theme's borderless selectable background
 * and no minimum height.
 */
package com.synora.android.shared.publish.tailoredPosts.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.EllipsizingTextView;

public class TailoredPostFacebookCaptionView extends FrameLayout {
    public TextView addCaptionMessageTextView;
    public EllipsizingTextView statusTextView;
    public String bulbEmoticon = "\ud83d\udca1";

    public TailoredPostFacebookCaptionView(Context context) {
        super(context);
        init();
    }

    public TailoredPostFacebookCaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TailoredPostFacebookCaptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        View view = View.inflate(getContext(), R.layout.tailored_post_facebook_caption_layout, this);
        addCaptionMessageTextView = (TextView) view.findViewById(R.id.tailored_post_facebook_add_caption_message_textview);
        statusTextView = (EllipsizingTextView) view.findViewById(R.id.tailored_post_facebook_status_textview);
        // The folded and unfolded limits are both 5 lines, so a status is capped at 5 lines either
        // way.
        statusTextView.setMaxLines(5);
        statusTextView.setUnfoldedMaxLines(5);
        statusTextView.setBoldFirstWord(false);

        SpannableString caption = new SpannableString(getContext().getString(R.string.TAP_HERE_TO_ADD_A_MESSAGE));
        ForegroundColorSpan grey = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.dark_whale_30));
        // The span starts at index 2, so the first two characters keep the default colour and the
        // rest turns grey. For a 20-character string, characters 2 to 19 are coloured.
        // INCLUSIVE_EXCLUSIVE means text inserted at the span's start is also coloured.
        caption.setSpan(grey, 2, caption.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        addCaptionMessageTextView.setText(caption);

        // An empty string goes to setEmptyState, so the view starts with the prompt showing.
        setStatus("");
    }

    public void setStatus(String status) {
        if (StringUtil.isEmpty(status)) {
            setEmptyState();
        } else {
            setFilledState(status);
        }
    }

    public final void setEmptyState() {
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tailored_post_facebook_status_empty_bg));
        statusTextView.setText("");
        statusTextView.setVisibility(GONE);
        addCaptionMessageTextView.setVisibility(VISIBLE);
        
        // 72dp is converted to pixels for the device's screen density, so the empty box has the
        // same physical height on any screen.
        setMinimumHeight(DeviceUtil.convertDpToPixel(72.0F));
    }

    private void setFilledState(String status) {
        statusTextView.setText(status);
        statusTextView.setVisibility(VISIBLE);
        addCaptionMessageTextView.setVisibility(GONE);

        TypedValue outValue = new TypedValue();
        // With resolveRefs set to true, outValue.resourceId holds the drawable that the theme uses
        // for borderless ripple feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        setBackgroundResource(outValue.resourceId);
        
        // This undoes the 72dp minimum from the empty state, so the filled box shrinks to fit its
        // text.
        setMinimumHeight(0);
    }
}
