/*
 * Paints a bitmap snapshot of another view at that view's position, beneath this layout's own
 * content. setHighlightView captures the view and records its window coordinates shifted up by the
 * status bar height. onDraw draws the snapshot before the normal frame drawing, so children appear
 * over it.
 */
package com.synora.android.shared.publish.core.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class HighlighterFrameLayout extends FrameLayout {

    public int highlightedViewX;
    public int highlightedViewY;
    public Bitmap highlightViewBitmap;

    public HighlighterFrameLayout(Context context) {
        super(context);
    }

    public HighlighterFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlighterFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHighlightView(View highlightView) {
        if (highlightView != null) {
            int[] highlightedViewLocation = new int[2];
            highlightView.getLocationInWindow(highlightedViewLocation);

            highlightedViewX = highlightedViewLocation[0];
            // Window coordinates include the status bar, so its height is subtracted; e.g. a view
            // at window y=300 under a 72 px bar is drawn at y=228.
            highlightedViewY = highlightedViewLocation[1] - getStatusBarHeight();
            // createBitmap throws for zero width or height, so the view must already be laid out.
            highlightViewBitmap = Bitmap.createBitmap(highlightView.getWidth(), highlightView.getHeight(), Bitmap.Config.ARGB_8888);
            highlightView.draw(new Canvas(highlightViewBitmap));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (highlightViewBitmap != null) {
            canvas.drawBitmap(highlightViewBitmap, highlightedViewX, highlightedViewY, null);
        }

        super.onDraw(canvas);
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        Resources resources = getContext().getResources();
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means not found,
        // and the height stays 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }
}
