/*
 * Dims the whole view with translucent white except one horizontal band, which stays clear to
 * highlight an item. reDrawFocusView stores the band's top and height and schedules a redraw.
 * onDraw then builds a rectangle from x 0 to the display width, inverts it, clips to the region
 * outside it and fills that region with 66FFFFFF.
 */
package com.synora.android.shared.publish.proEdit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class FocusView extends View
{
    public Path mPath = new Path();
    public Paint mTransparentPaint;
    public Paint mSemiBlackPaint;
    public int yPosition = 0;
    public int height = 0;

    public FocusView(Context context)
    {
        super(context);
        initPaints();
    }

    public FocusView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints();
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * The band runs from startY to startY plus itemHeight in view pixels, so startY 200 and
     * itemHeight 80 leave rows 200 to 280 uncovered.
     */
    public void reDrawFocusView(int startY, int itemHeight)
    {
        yPosition = startY;
        height = itemHeight;

        invalidate();
        refreshDrawableState();
    }

    public final void initPaints()
    {
        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);
        mTransparentPaint.setStrokeWidth(10);

        mSemiBlackPaint = new Paint();
        mSemiBlackPaint.setColor(Color.TRANSPARENT);
        mSemiBlackPaint.setStrokeWidth(10);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        mPath.reset();
        mPath.moveTo(0, yPosition);
        mPath.lineTo(0, yPosition + height);
        mPath.lineTo(getDisplay().getWidth(), yPosition + height);
        mPath.lineTo(getDisplay().getWidth(), yPosition);
        mPath.lineTo(0, yPosition);
        // Inverse even-odd covers everything outside the rectangle; both paints are transparent,
        // so only the clipped fill below shows.
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawPath(mPath, mSemiBlackPaint);
        canvas.clipPath(mPath);
        canvas.drawColor(Color.parseColor("#66FFFFFF"));
    }
}
