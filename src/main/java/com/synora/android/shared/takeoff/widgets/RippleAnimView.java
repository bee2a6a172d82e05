/*
 * Draws a repeating chain of three growing, fading circles. Each frame draws every unfinished
 * ripple and calls invalidate for the next frame, but only while anchorView is non-null and the
 * view is not paused. Ripple 0 draws at once, each later ripple is switched on when the one before
 * has faded its outline below alpha 60, and when all three have fully faded the set is reset to
 * start again.
 */
package com.synora.android.shared.takeoff.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RippleAnimView extends View {


    private final int NUMBER_OF_RIPPLES = 3;
    private boolean pause;
    /**
     * Ripples whose outline has fully faded this cycle; reaching NUMBER_OF_RIPPLES restarts the
     * chain.
     */
    private int totalFinished;
    private boolean[] finished;
    private SingleRipple[] ripples;
    private View anchorView;

    private final float SPEED_REGULATOR = 60f;
    private final float PERCENTAGE_WHERE_OUTLINE_FADES = 0.2f;


    public RippleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleAnimView(Context context) {
        super(context);
        init();
    }

    private void init() {

        this.anchorView = null;

        ripples = new SingleRipple[NUMBER_OF_RIPPLES];
        for (int i = 0; i < ripples.length; i++) {
            ripples[i] = new SingleRipple();
            ripples[i].init(i);
            ripples[i].reset();
        }

        finished = new boolean[NUMBER_OF_RIPPLES];

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (anchorView != null && !pause) {
            for (int i = 0; i < ripples.length; i++) {
                if (!finished[i])
                    ripples[i].onDraw(canvas);
            }

            // Asks for another frame at once, so onDraw itself drives the animation.
            invalidate();
        }
    }

    private void almostFinishedAnim(int num) {

        // The last ripple has no successor, so its early signal does nothing.
        if (num < ripples.length - 1)
            ripples[num + 1].setShouldDraw(true);

    }

    private void finishedAnim(int num) {

        // The guard counts each ripple once per cycle.
        if (!finished[num]) {
            finished[num] = true;
            totalFinished++;
        }

        if (totalFinished == NUMBER_OF_RIPPLES) {
            pause = true;
            reset();
        }

    }

    /**
     * Returns every ripple to its start radius and alpha with only ripple 0 drawing, and clears
     * the pause flag so onDraw keeps animating.
     */
    private void reset() {
        for (int i = 0; i < ripples.length; i++) {
            ripples[i].reset();
            finished[i] = false;
        }
        totalFinished = 0;
        pause = false;
        invalidate();
    }


    private class SingleRipple {

        private int index;

        private int alpha;
        private int alphaStroke;
        private int alphaDecr;
        private boolean shouldDraw;
        private boolean finishedSend;

        private float cX, cY;
        private float minRadius;
        private float maxRadius;
        private float currRadius;
        private float speed;
        private float fadeOutlinePoint;

        private Paint mCirclePaint;
        private Paint mCircleStrokePaint;

        public void init(int index) {

            this.index = index;

            mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCirclePaint.setColor(0xffff9cb5);

            mCircleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCircleStrokePaint.setColor(0xffff9cb5);
            mCircleStrokePaint.setStyle(Paint.Style.STROKE);

        }

        public void onDraw(Canvas canvas) {

            // Drawing goes on past maxRadius until the outline alpha reaches 0, so a ripple ends
            // by fading out.
            if (shouldDraw && (currRadius <= maxRadius || alphaStroke != 0)) {

                canvas.drawCircle(cX, cY, currRadius, mCirclePaint);
                canvas.drawCircle(cX, cY, currRadius, mCircleStrokePaint);

                alpha -= alphaDecr;
                if (alpha < 0)
                    alpha = 0;

                // The alphas are set after drawing, so they take effect on the next frame.
                mCirclePaint.setAlpha(alpha);
                mCircleStrokePaint.setAlpha(alphaStroke);

                currRadius += speed;

                if (currRadius >= fadeOutlinePoint) {

                    // The outline fades only once the radius passes fadeOutlinePoint; with
                    // alphaDecr 10 it goes 100, 90 … 50, so the next ripple starts on the fifth
                    // fading frame and this one reports finished on reaching 0.
                    alphaStroke -= alphaDecr;

                    // finishedSend makes the start signal fire once; later frames fall through to
                    // the zero check.
                    if (alphaStroke < 60 && !finishedSend) {

                        finishedSend = true;

                        RippleAnimView.this.almostFinishedAnim(index);

                    } else if (alphaStroke <= 0) {
                        alphaStroke = 0;
                        RippleAnimView.this.finishedAnim(index);
                    }
                }
            }

        }

        public void setShouldDraw(boolean shouldDraw) {
            this.shouldDraw = shouldDraw;
        }

        public void reset() {
            currRadius = minRadius;
            alpha = 100;
            alphaStroke = 100;
            finishedSend = false;
            // Only the first ripple starts visible; the rest wait for almostFinishedAnim.
            shouldDraw = (index == 0);
        }

    }

}
