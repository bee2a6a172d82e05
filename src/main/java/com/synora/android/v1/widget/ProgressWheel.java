/*
 * Draws a rim circle with a bar arc on top of it, inset into the largest square that fits the
 * padded area, and an optional text centred in it. While spinning, spinRunnable moves progress
 * forward by 4 degrees every 16 ms, and the bar is a fixed 60-degree arc that starts at that
 * angle. Otherwise progress is the bar's sweep from the top of the circle. spin, stopSpinning,
 * setProgress and incrementProgress switch between the two modes and redraw, and detaching from
 * the window removes any queued spin step.
 */
package com.synora.android.v1.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A circular progress wheel. It either spins (an arc turning round, for unknown progress) or
 * shows a filled arc of 0 to 360 steps, with an optional text such as "42 %" in the middle.
 */
public class ProgressWheel extends View {

    public static final int FULL_CIRCLE = 360;
    public static final int SPIN_ARC_LENGTH = 60;
    public static final int SPIN_SPEED = 4;
    public static final long SPIN_DELAY_MILLIS = 16;

    public int barColor = 0xAA000000;
    public int rimColor = 0x22000000;
    public int textColor = Color.BLACK;

    public Paint barPaint = new Paint();
    public Paint rimPaint = new Paint();
    public Paint textPaint = new Paint();
    public RectF circleBounds = new RectF();

    /**
     * Degrees of the filled arc, 0 to 360.
     */
    public int progress = 0;
    public boolean isSpinning = false;
    public String text = "";

    public Runnable spinRunnable = new Runnable() {
        @Override
        public void run() {
            // A step already queued when spinning stops ends here and does not post itself again.
            if (!isSpinning) return;
            // The modulo keeps the start angle within 0 to 359: 356 + 4 = 360 wraps to 0.
            progress = (progress + SPIN_SPEED) % FULL_CIRCLE;
            invalidate();
            postDelayed(this, SPIN_DELAY_MILLIS);
        }
    };

    public ProgressWheel(Context context) {
        super(context);
        setupPaints();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaints();
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPaints();
    }

    public final void setupPaints() {
        // Bar and rim share one 4 dp width so they overlap exactly, and onSizeChanged insets the
        // circle by half of it.
        float barWidth = dp(4);

        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);

        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public final float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A stroke is drawn centred on its path, so half its width is inset on each side. Without
        // this the outer half of the arc would be clipped at the view's edge.
        float inset = barPaint.getStrokeWidth() / 2;
        int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        // Example: a 200 by 100 view with no padding gives size 100, left 50 and top 0, which
        // centres the circle horizontally.
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        circleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 0, FULL_CIRCLE, false, rimPaint);
        if (isSpinning) {
            // drawArc counts 0 degrees from three o'clock, so subtracting 90 makes progress 0
            // start at the top.
            canvas.drawArc(circleBounds, progress - 90, SPIN_ARC_LENGTH, false, barPaint);
        } else {
            canvas.drawArc(circleBounds, -90, progress, false, barPaint);
        }
        if (text != null && text.length() > 0) {
            // Ascent is negative, so shifting by half of descent plus ascent puts the middle of
            // the glyphs on the circle's centre line.
            float textY = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, circleBounds.centerX(), textY, textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(spinRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Starts the turning arc; the filled progress is not shown while spinning.
     */
    public void spin() {
        // The early return keeps a single spin loop, and removeCallbacks before post clears any
        // step still queued.
        if (isSpinning) return;
        isSpinning = true;
        removeCallbacks(spinRunnable);
        post(spinRunnable);
    }

    public void stopSpinning() {
        isSpinning = false;
        // While spinning, progress held the start angle and not a fill amount, so it is cleared.
        progress = 0;
        removeCallbacks(spinRunnable);
        invalidate();
    }

    /**
     * Empties the wheel and its text.
     */
    public void resetCount() {
        progress = 0;
        setText("0%");
        invalidate();
    }

    /**
     * Fills one more degree; a spinning wheel stops spinning first.
     */
    public void incrementProgress() {
        if (isSpinning) {
            stopSpinning();
        }
        progress++;
        // Past a full circle the fill starts over: at 360, one more call gives 0.
        if (progress > FULL_CIRCLE) {
            progress = 0;
        }
        invalidate();
    }

    /**
     * Sets the filled arc in degrees (0 to 360).
     */
    public void setProgress(int progress) {
        isSpinning = false;
        removeCallbacks(spinRunnable);
        // Out-of-range values are clamped: -5 becomes 0 and 400 becomes 360.
        this.progress = Math.max(0, Math.min(FULL_CIRCLE, progress));
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        // The paint was set up with the old colour, so it is updated along with the field.
        barPaint.setColor(barColor);
        invalidate();
    }
}
