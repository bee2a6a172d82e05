/*
 * An EditText that picks one of the Meta typefaces from a layout attribute when inflated, or from
 * setFontName later, resolving the name to a typeface through JuWidgetUtil.
 */
package com.synora.android.v1.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class JuEditText extends EditText {

    public String fontName;

    public JuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public JuEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        this.fontName = JuWidgetUtil.getFontName(context, attrs);

        // A missing font attribute yields a null name, which leaves the default typeface in place.
        if (fontName != null) {
            Typeface typeface = JuWidgetUtil.fetchTypeface(getContext(), fontName);
            setTypeface(typeface);
        }
    }

    /**
     * A name outside the six known file names makes fetchTypeface return null, and that null is
     * then passed to setTypeface.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
        Typeface typeface = JuWidgetUtil.fetchTypeface(getContext(), fontName);
        setTypeface(typeface);
    }
}
