// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve.
// Own code written from this app's callers (the advanced-analytics charts and CRMarkerView); only
// the members they use. The charts draw plainly from the data they are given.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

/** A part of a chart that can be switched off and has its own text style. */
public abstract class ComponentBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private Typeface typeface;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
