/*
 * Lets the user zoom and pan an image by driving its image matrix. The matrix is always built as
 * the fit-to-view matrix from fitImage, then scaled and moved by the gestures; currentZoom is the
 * scale relative to that fit. Pinches and double taps go through zoomBy, drags translate the
 * matrix directly, and setZoom rebuilds the matrix from scratch. Every change ends with
 * keepInBounds and then setImageMatrix, so the image is recentred or kept edge to edge before it
 * is shown.
 */
package com.synora.android.shared.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user can zoom (pinch, double tap) and pan. Zoom 1 shows the whole image fitted
 * and centred; zoom stays between MIN_ZOOM and MAX_ZOOM, and the image is kept from leaving the
 * view.
 */
public class TouchImageView extends AppCompatImageView {

    public static final float MIN_ZOOM = 1f;
    public static final float MAX_ZOOM = 4f;
    public static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix imageMatrix = new Matrix();
    private float currentZoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type makes the view draw with imageMatrix; any other type would ignore
        // it.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the finger's movement reversed, so they are negated to move
                // the image with the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                setImageMatrix(imageMatrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles zoom: from any zoom above 1 it refits the whole image, and from 1 it
                // zooms to 2.5 around the tapped point (factor 2.5 / 1).
                if (currentZoom > MIN_ZOOM) {
                    setZoom(MIN_ZOOM);
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM / currentZoom, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /**
     * Zooms to the given level (1 = whole image fitted), centred.
     */
    public void setZoom(float zoom) {
        // Clamps to the 1 to 4 range; for example setZoom(6) gives 4.
        currentZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        fitImage();
        if (currentZoom != 1f) {
            // Scaling around the view's centre keeps the fitted image centred, so any earlier pan
            // is lost.
            imageMatrix.postScale(currentZoom, currentZoom, getWidth() / 2f, getHeight() / 2f);
        }
        keepInBounds();
        setImageMatrix(imageMatrix);
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can call this before the field initialisers have run, when
        // imageMatrix is still null, so the refit waits until construction is done.
        if (imageMatrix != null) {
            setZoom(MIN_ZOOM);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so the matrix is rebuilt at the new size with the
        // same zoom level.
        setZoom(currentZoom);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event goes to both detectors so a pinch and a drag are both tracked; returning true
        // keeps this view receiving the whole gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed in, the parent (e.g. a pager) must not take the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(currentZoom > MIN_ZOOM);
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the result, then scales the matrix only by the part that was allowed: at zoom 3 a
        // factor of 2 gives zoom 4, so the matrix is scaled by 4 / 3, not by 2.
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom * factor));
        float applied = newZoom / currentZoom;
        currentZoom = newZoom;
        imageMatrix.postScale(applied, applied, focusX, focusY);
        keepInBounds();
        setImageMatrix(imageMatrix);
    }

    /**
     * Sets the matrix that fits the whole image into the view, centred.
     */
    private void fitImage() {
        // With no drawable, no intrinsic size or no view size yet, the matrix stays the identity.
        imageMatrix.reset();
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF target = new RectF(0, 0, getWidth(), getHeight());
        imageMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
    }

    /**
     * Centres the image along an axis where it is smaller than the view, and otherwise stops its
     * edges from moving inside the view.
     */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Maps the drawable's own rectangle through the matrix to find where the image lies in the
        // view.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        if (bounds.width() <= getWidth()) {
            // For a view 1000 wide and an image 800 wide with its left edge at 50, dx is 100 - 50
            // = 50, which puts the left edge at 100 and centres it.
            dx = (getWidth() - bounds.width()) / 2f - bounds.left;
        } else if (bounds.left > 0) {
            // A wider image whose left edge has moved inside the view, say to 20, is pulled back
            // by -20 so it starts at the view's edge.
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2f - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }
}
