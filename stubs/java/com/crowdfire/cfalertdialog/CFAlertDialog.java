// Stand-in for CFAlertDialog (com.crowdfire.cfalertdialog), which Maven Central does not serve.
// Own code written from this app's callers; it holds only the members they use. A real Dialog
// that shows an optional header, the title, the message, the buttons and an optional footer.
package com.crowdfire.cfalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synora.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the CFAlertDialog library, which animates the dialog in and out, this stub shows and
 * hides the card at once with no animation.
 */
public class CFAlertDialog extends Dialog {

    public enum CFAlertStyle {ALERT, BOTTOM_SHEET, NOTIFICATION}

    public enum CFAlertActionStyle {DEFAULT, NEGATIVE, POSITIVE}

    public enum CFAlertActionAlignment {END, CENTER, JUSTIFIED}

    private final Builder params;

    private CFAlertDialog(Builder params) {
        super(params.context, android.R.style.Theme_Translucent_NoTitleBar);
        this.params = params;
        setCancelable(params.cancelable);
        setOnDismissListener(params.onDismissListener);
        setContentView(buildContent());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private View buildContent() {
        Context context = getContext();

        // Full-screen backdrop; a tap on it outside the card cancels a cancelable dialog.
        FrameLayout backdrop = new FrameLayout(context);
        backdrop.setBackgroundColor(params.backgroundColor);
        backdrop.setOnClickListener(v -> {
            if (params.cancelable) {
                cancel();
            }
        });

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setClickable(true);
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(params.dialogBackgroundColor);
        cardBackground.setCornerRadius(params.style == CFAlertStyle.ALERT ? dp(6) : 0);
        card.setBackground(cardBackground);
        int padding = dp(16);
        card.setPadding(padding, padding, padding, padding);

        if (params.headerView != null) {
            detach(params.headerView);
            card.addView(params.headerView);
        }
        if (!TextUtils.isEmpty(params.title)) {
            TextView title = new TextView(context);
            title.setText(params.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setTypeface(title.getTypeface(), android.graphics.Typeface.BOLD);
            title.setTextColor(params.textColor);
            title.setGravity(params.textGravity);
            title.setPadding(0, dp(4), 0, dp(4));
            card.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.isEmpty(params.message)) {
            TextView message = new TextView(context);
            message.setText(params.message);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            message.setTextColor(params.textColor);
            message.setGravity(params.textGravity);
            message.setPadding(0, dp(4), 0, dp(8));
            card.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Consecutive END or CENTER buttons share one row; a JUSTIFIED button fills a row alone.
        LinearLayout row = null;
        CFAlertActionAlignment rowAlignment = null;
        for (int i = 0; i < params.buttons.size(); i++) {
            ButtonSpec spec = params.buttons.get(i);
            Button button = makeButton(spec, i);
            if (spec.alignment == CFAlertActionAlignment.JUSTIFIED) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = dp(8);
                card.addView(button, lp);
                row = null;
                rowAlignment = null;
            } else {
                if (row == null || rowAlignment != spec.alignment) {
                    row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(spec.alignment == CFAlertActionAlignment.END
                            ? Gravity.END : Gravity.CENTER_HORIZONTAL);
                    rowAlignment = spec.alignment;
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = dp(8);
                    card.addView(row, lp);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = dp(8);
                row.addView(button, lp);
            }
        }

        if (params.footerView != null) {
            detach(params.footerView);
            card.addView(params.footerView);
        }

        FrameLayout.LayoutParams cardParams;
        switch (params.style) {
            case BOTTOM_SHEET:
                cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                break;
            case NOTIFICATION:
                cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
                break;
            case ALERT:
            default:
                cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                cardParams.leftMargin = dp(24);
                cardParams.rightMargin = dp(24);
                break;
        }
        backdrop.addView(card, cardParams);
        return backdrop;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private Button makeButton(ButtonSpec spec, int index) {
        Context context = getContext();
        int defaultBackground;
        int defaultText;
        switch (spec.style) {
            case POSITIVE:
                defaultBackground = ContextCompat.getColor(context, R.color.cfdialog_positive_button_color);
                defaultText = Color.WHITE;
                break;
            case NEGATIVE:
                defaultBackground = ContextCompat.getColor(context, R.color.cfdialog_negative_button_color);
                defaultText = Color.WHITE;
                break;
            case DEFAULT:
            default:
                defaultBackground = ContextCompat.getColor(context, R.color.cfdialog_neutral_button_color);
                defaultText = 0xDE000000;
                break;
        }
        Button button = new Button(context);
        button.setAllCaps(false);
        button.setText(spec.text);
        // -1 (the callers' "no colour given") keeps the style's colour.
        button.setTextColor(spec.textColor == -1 ? defaultText : spec.textColor);
        GradientDrawable background = new GradientDrawable();
        background.setColor(spec.backgroundColor == -1 ? defaultBackground : spec.backgroundColor);
        background.setCornerRadius(dp(4));
        button.setBackground(background);
        button.setOnClickListener(v -> {
            if (spec.listener != null) {
                spec.listener.onClick(CFAlertDialog.this, index);
            }
        });
        return button;
    }

    private static final class ButtonSpec {
        final CharSequence text;
        final int textColor;
        final int backgroundColor;
        final CFAlertActionStyle style;
        final CFAlertActionAlignment alignment;
        final DialogInterface.OnClickListener listener;

        ButtonSpec(CharSequence text, int textColor, int backgroundColor, CFAlertActionStyle style,
                   CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.style = style;
            this.alignment = alignment;
            this.listener = listener;
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int textGravity = Gravity.START;
        private int textColor = 0xDE000000;
        private CFAlertStyle style = CFAlertStyle.ALERT;
        private boolean cancelable = true;
        private View headerView;
        private View footerView;
        private int backgroundColor = 0x99000000;
        private int dialogBackgroundColor = Color.WHITE;
        private DialogInterface.OnDismissListener onDismissListener;
        private final List<ButtonSpec> buttons = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.title = context.getString(titleRes);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.message = context.getString(messageRes);
            return this;
        }

        public Builder setTextGravity(int gravity) {
            this.textGravity = gravity;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            this.style = style;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setHeaderView(View headerView) {
            this.headerView = headerView;
            return this;
        }

        public Builder setFooterView(View footerView) {
            this.footerView = footerView;
            return this;
        }

        /** Colour of the full-screen backdrop behind the dialog. */
        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** Colour of the dialog card itself. */
        public Builder setDialogBackgroundColor(int color) {
            this.dialogBackgroundColor = color;
            return this;
        }

        public Builder onDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder addButton(String text, int textColor, int backgroundColor,
                                 CFAlertActionStyle style, CFAlertActionAlignment alignment,
                                 DialogInterface.OnClickListener listener) {
            buttons.add(new ButtonSpec(text, textColor, backgroundColor, style, alignment, listener));
            return this;
        }

        public CFAlertDialog create() {
            return new CFAlertDialog(this);
        }

        public CFAlertDialog show() {
            CFAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
