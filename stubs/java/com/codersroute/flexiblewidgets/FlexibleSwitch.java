// Stand-in for FlexibleSwitch (com.codersroute.flexiblewidgets), which Maven Central does not
// serve. Own code written from this app's caller; only the members it uses.
package com.codersroute.flexiblewidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-state switch drawn as a round thumb over the view's background: left when unchecked,
 * right when checked. A tap toggles it and tells the listeners; setChecked changes the state
 * without telling them.
 */
public class FlexibleSwitch extends View {

    public interface OnStatusChangedListener {
        void onStatusChanged(boolean status);
    }

    private final List<OnStatusChangedListener> listeners = new ArrayList<>();
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;

    public FlexibleSwitch(Context context) {
        this(context, null);
    }

    public FlexibleSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexibleSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        invalidate();
        for (OnStatusChangedListener listener : new ArrayList<>(listeners)) {
            listener.onStatusChanged(checked);
        }
        return super.performClick();
    }

    public void addOnStatusChangedListener(OnStatusChangedListener listener) {
        listeners.add(listener);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float inset = height * 0.1f;
        float radius = height / 2f - inset;
        float cy = getPaddingTop() + height / 2f;
        float cx = checked
                ? getPaddingLeft() + width - inset - radius
                : getPaddingLeft() + inset + radius;
        canvas.drawCircle(cx, cy, radius, thumbPaint);
    }
}
