// Stand-in for overscroll-decor (me.everything.android.ui.overscroll), which Maven Central does
// not serve. Own code written from this app's caller; only the members it uses.
package me.everything.android.ui.overscroll;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

/**
 * Lets a horizontally scrolling view be dragged past its start or end: the view is translated on
 * X (with drag resistance) and springs back to 0 when the finger lifts.
 */
public class HorizontalOverScrollBounceEffectDecorator implements View.OnTouchListener {

    private static final int BOUNCE_BACK_DURATION_MS = 300;

    private final IOverScrollDecoratorAdapter adapter;
    /** Finger movement per pixel of translation when pulling away from the edge. */
    private final float touchDragRatioFwd;
    /** Finger movement per pixel of translation when pushing back towards the edge. */
    private final float touchDragRatioBck;
    private final float decelerateFactor;
    private float lastX;
    private boolean overScrolling;
    private ObjectAnimator bounceBack;

    public HorizontalOverScrollBounceEffectDecorator(IOverScrollDecoratorAdapter viewAdapter,
                                                     float touchDragRatioFwd, float touchDragRatioBck,
                                                     float decelerateFactor) {
        this.adapter = viewAdapter;
        this.touchDragRatioFwd = touchDragRatioFwd;
        this.touchDragRatioBck = touchDragRatioBck;
        this.decelerateFactor = decelerateFactor;
        viewAdapter.getView().setOnTouchListener(this);
        viewAdapter.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                if (bounceBack != null) {
                    bounceBack.cancel();
                }
                overScrolling = view.getTranslationX() != 0f;
                return false;
            case MotionEvent.ACTION_MOVE: {
                // Raw (screen) coordinates: the view's own translation does not shift them.
                float dx = event.getRawX() - lastX;
                lastX = event.getRawX();
                float translation = view.getTranslationX();
                if (!overScrolling) {
                    if ((dx > 0 && adapter.isInAbsoluteStart()) || (dx < 0 && adapter.isInAbsoluteEnd())) {
                        overScrolling = true;
                    } else {
                        return false;
                    }
                }
                boolean awayFromEdge = translation == 0f || Math.signum(dx) == Math.signum(translation);
                float next = translation + dx / (awayFromEdge ? touchDragRatioFwd : touchDragRatioBck);
                if (translation != 0f && Math.signum(next) != Math.signum(translation)) {
                    // Crossed back over the rest position: the view scrolls normally again.
                    view.setTranslationX(0f);
                    overScrolling = false;
                    return false;
                }
                view.setTranslationX(next);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overScrolling && view.getTranslationX() != 0f) {
                    bounceBack = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), 0f);
                    bounceBack.setDuration(BOUNCE_BACK_DURATION_MS);
                    bounceBack.setInterpolator(new DecelerateInterpolator(Math.abs(decelerateFactor)));
                    bounceBack.start();
                    overScrolling = false;
                    return true;
                }
                overScrolling = false;
                return false;
            default:
                return overScrolling;
        }
    }
}
