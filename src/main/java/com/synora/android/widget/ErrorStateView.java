/*
 * A full-area error state that shows an emoji, a description and an action button, with an
 * optional listener for button taps. The texts come from the ErrorStateView styleable attributes,
 * and init writes them into the views. For that reason the attribute constructor reads them before
 * calling init, while the context-only constructor leaves them null.
 */
package com.synora.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;

public class ErrorStateView extends RelativeLayout {

    @Bind(R.id.emoji_textview) protected TextViewPlus emoji;
    @Bind(R.id.description_textview) protected TextViewPlus description;
    @Bind(R.id.action_button) protected TextViewPlus actionButton;
    /**
     * These three are read once from attributes and copied into the views during init.
     */
    private String emojiUnicode;
    private String errorDescription;
    private String actionButtonText;
    private OnActionButtonClickListener listener;

    public ErrorStateView(Context context) {
        super(context);
        init();
    }

    public ErrorStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute indices 0, 1 and 2 map to the emoji, the description and the button text;
        // these reads must happen before init.
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ErrorStateView);
        emojiUnicode = styledAttributes.getString(0);
        errorDescription = styledAttributes.getString(1);
        actionButtonText = styledAttributes.getString(2);
        styledAttributes.recycle();

        init();
    }

    public void setOnActionButtonClickListener(OnActionButtonClickListener listener) {
        this.listener = listener;
    }

    private void init () {
        inflate(getContext(), 2130903324, this);
        ButterKnife.bind(this);

        emoji.setText(emojiUnicode);
        description.setText(errorDescription);
        actionButton.setText(actionButtonText);
        setBackgroundColor(ContextCompat.getColor(getContext(), 2131558673));
        setGravity(Gravity.CENTER_VERTICAL);
        // The listener field is read at tap time, so it can be set or replaced after construction.
        // A null listener makes taps do nothing.
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onActionButtonClicked();
                }
            }
        });
    }

    public interface OnActionButtonClickListener {
        void onActionButtonClicked();
    }
}
