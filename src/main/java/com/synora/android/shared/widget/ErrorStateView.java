/*
 * Builds its whole layout in code: init() creates the child views once, in the fixed order that
 * sets their top-to-bottom stacking, and each public setter then writes text or visibility
 * straight to one child. The emoji slot is the only shared state. setEmojiUnicode() and
 * setEmojiIconVisiblity() both end in applyEmojiVisibility(), which picks between the image and
 * the text view.
 */
package com.synora.android.shared.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty/error state panel: an emoji (or an image, when the "emoji" names a drawable resource), a
 * heading, a title, a description and an action button, stacked and centred. Each part can be
 * shown or hidden; the action button calls the OnActionButtonClickListener.
 * (The old version's com.synora.android.widget.ErrorStateView has only the emoji, description and
 * button.)
 */
public class ErrorStateView extends LinearLayout {

    public ImageView emojiImageView;
    public TextView emojiTextView;
    public TextView headingTextView;
    public TextView titleTextView;
    public TextView descriptionTextView;
    public TextView actionButton;
    public OnActionButtonClickListener listener;
    /**
     * The visibility the caller wants for the emoji slot; it goes to whichever of the image or
     * text view is active, and the other stays GONE.
     */
    public int emojiIconVisibility = View.VISIBLE;

    public ErrorStateView(Context context) {
        super(context);
        init();
    }

    public ErrorStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = dp(24);
        setPadding(padding, padding, padding, padding);

        emojiImageView = new ImageView(getContext());
        // Hidden until setEmojiUnicode() finds a drawable, so a fresh view shows only the empty
        // emoji text.
        emojiImageView.setVisibility(GONE);
        addView(emojiImageView, new LayoutParams(dp(96), dp(96)));

        emojiTextView = addText(40, Typeface.NORMAL);
        headingTextView = addText(14, Typeface.NORMAL);
        titleTextView = addText(18, Typeface.BOLD);
        descriptionTextView = addText(14, Typeface.NORMAL);
        // Built as a TextView, so its look comes only from the padding and bold style set here.
        actionButton = addText(16, Typeface.BOLD);
        actionButton.setPadding(dp(16), dp(12), dp(16), dp(12));
        actionButton.setClickable(true);
        actionButton.setOnClickListener(view -> {
            // Clicks with no listener are ignored; the listener can be set any time.
            if (listener != null) {
                listener.onActionButtonClicked();
            }
        });
    }

    private TextView addText(int sizeSp, int style) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // Passing the current typeface keeps the font family and changes only the style.
        textView.setTypeface(textView.getTypeface(), style);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Gives every text view, including the first one below the image, 8dp of space above it.
        params.topMargin = dp(8);
        addView(textView, params);
        return textView;
    }

    private int dp(int value) {
        // The int cast truncates: 8dp at density 1.33 gives 10.64, then 10 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnActionButtonClickListener(OnActionButtonClickListener listener) {
        // The click handler reads this field on each click, so replacing or clearing it takes
        // effect at once.
        this.listener = listener;
    }

    /**
     * Shows the emoji text, or the drawable of that name when there is one (e.g.
     * "generic_error_img").
     */
    public void setEmojiUnicode(String emojiUnicode) {
        // A null name skips the lookup; an emoji or any string that names no drawable gives 0, so
        // the text branch runs. For "generic_error_img" with such a drawable present, the id is
        // non-zero and the image branch runs.
        int drawableId = emojiUnicode == null ? 0
                : getResources().getIdentifier(emojiUnicode, "drawable", getContext().getPackageName());
        if (drawableId != 0) {
            emojiImageView.setImageResource(drawableId);
            // Clearing the other view leaves content in only one of image and text.
            emojiTextView.setText(null);
        } else {
            emojiImageView.setImageDrawable(null);
            emojiTextView.setText(emojiUnicode);
        }
        // Called after every change so the chosen view gets emojiIconVisibility and the other is
        // hidden.
        applyEmojiVisibility();
    }

    public void setEmojiIconVisiblity(int visibility) {
        emojiIconVisibility = visibility;
        applyEmojiVisibility();
    }

    private void applyEmojiVisibility() {
        // The drawable set by setEmojiUnicode() marks image mode; setEmojiUnicode(null) clears it
        // and switches back to text.
        boolean isImage = emojiImageView.getDrawable() != null;
        emojiImageView.setVisibility(isImage ? emojiIconVisibility : GONE);
        emojiTextView.setVisibility(isImage ? GONE : emojiIconVisibility);
    }

    public void setErrorHeading(CharSequence heading) {
        headingTextView.setText(heading);
    }

    public void setHeadingVisiblity(int visibility) {
        headingTextView.setVisibility(visibility);
    }

    public void setErrorTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setTitleVisiblity(int visibility) {
        titleTextView.setVisibility(visibility);
    }

    public void setErrorDescription(CharSequence description) {
        descriptionTextView.setText(description);
    }

    public void setActionButtonText(CharSequence text) {
        actionButton.setText(text);
    }

    public void setActionButtonVisibility(int visibility) {
        actionButton.setVisibility(visibility);
    }

    public interface OnActionButtonClickListener {
        void onActionButtonClicked();
    }
}
