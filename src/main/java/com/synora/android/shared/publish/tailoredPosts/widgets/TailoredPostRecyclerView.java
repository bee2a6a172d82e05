/*
 * Horizontal, center-snapping carousel of post cards. init sets a horizontal LinearLayoutManager,
 * a LinearSnapHelper and a bounce over-scroll effect. Before each child is drawn,
 * updateViewTranslations shrinks and flattens the card by its distance from the center, stores a
 * near-centered card as snappedView and reports its position through callback. Horizontal scrolls
 * run on ValueAnimators that pass each frame's difference to scrollBy, and every translationX
 * change is also forwarded to callback.
 */
package com.synora.android.shared.publish.tailoredPosts.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.utils.DeviceUtil;

import java.lang.ref.WeakReference;

import me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

public class TailoredPostRecyclerView extends RecyclerView {

    /**
     * Receives seen positions and translation changes; updateViewTranslations calls it without a
     * null check, so it must be set before any card is drawn near the center.
     */
    public Callback callback;
    /**
     * Pixel distance between a card's center and this view's middle below which the card counts as
     * snapped.
     */
    public int snappedItemOffsetFromCenterThreshold;
    public int maxCardElevation;
    /**
     * Tallest child height seen so far while drawing; shorter children are raised to it so all
     * cards share one height.
     */
    public int currentMaxViewHeight;
    /**
     * Held weakly so a detached card can be collected; getSnappedViewPosition treats a cleared
     * reference as no snapped card.
     */
    public WeakReference<View> snappedView;

    public TailoredPostRecyclerView(Context context) {
        super(context);
        init();
    }

    public TailoredPostRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TailoredPostRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called by every constructor; both dimensions are truncated to whole pixels by the int cast.
     */
    public final void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(this);

        enableOverScroll();
        // Lets cards stay visible inside the side padding that addHorizontalPadding uses to center
        // the first and last item.
        setClipToPadding(false);

        maxCardElevation = (int) getContext().getResources().getDimension(R.dimen.card_elevation);
        snappedItemOffsetFromCenterThreshold = (int) getContext().getResources().getDimension(R.dimen.tailored_post_recycler_view_threshold);
    }

    /**
     * Returns -1 when nothing has snapped yet or the view was collected; otherwise the adapter
     * position, which is also -1 (NO_POSITION) if the view is no longer bound.
     */
    public int getSnappedViewPosition() {
        if(snappedView == null || snappedView.get() == null) {
            return -1;
        }
        return getChildAdapterPosition(snappedView.get());
    }

    public void addHorizontalPadding(int recyclerViewItemWidth) {
        // Example: a 1080 px screen and 800 px items give 140 px on each side, so an end item can
        // sit in the middle; it uses the screen width, not this view's width.
        int padding = (DeviceUtil.getScreenWidth() - recyclerViewItemWidth) / 2;
        setPadding(padding, 0, padding, 0);
    }

    public final void enableOverScroll() {

        // Reports zero movement flags and refuses every move, so it enables no drag or swipe; it
        // is only handed to the over-scroll adapter.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
                return 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, int i) {
                //do nothing
            }
        };
        new HorizontalOverScrollBounceEffectDecorator(
                (new RecyclerViewOverScrollDecorAdapter(this, callback)), 2f, 1f, -2f);
    }

    /*
     * Scrolls by the given horizontal distance using a ValueAnimator
     */
    @Override
    public void smoothScrollBy(final int dx, final int dy) {

        // dy is ignored, so only horizontal scrolling happens. Each frame scrolls by the change
        // since the previous frame, so the total equals dx even when frames are skipped; values 0,
        // 40, 100 scroll by 40 then 60.
        final ValueAnimator anim = ValueAnimator.ofInt(0, dx);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // To keep track of how much value animator has already moved the recycler view
            public int dxMovedAlready = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int dxReal = (Integer) valueAnimator.getAnimatedValue() - dxMovedAlready;
                TailoredPostRecyclerView.this.scrollBy(dxReal, 0);
                dxMovedAlready += dxReal;
            }
        });
        anim.start();
    }

    @Override
    public void onViewRemoved(View child) {
        // Drops the click listener so a removed card does not keep it.
        child.setOnClickListener(null);
        super.onViewRemoved(child);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Runs before every child draw, so scale, pivot and elevation follow the scroll position
        // frame by frame.
        updateViewTranslations(child, getWidth() / 2);
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Example with width 1000 and parentCenter 500: a 200 px card at x 600 has center 700,
     * diffCenter -200 and amount 0.2. That gives scale 1 - 0.2 * 0.1 = 0.98 and 0.8 of
     * maxCardElevation. At a full width away or more, scale bottoms out at 0.9 and elevation at 0.
     */
    public final void updateViewTranslations(View view, int parentCenter) {
        int recyclerViewWidth = getWidth();
        int viewCenterX = (int) view.getX() + view.getWidth() / 2;
        int diffCenter = parentCenter - viewCenterX;
        float amount = Math.abs(diffCenter) / (float) recyclerViewWidth;
        float factor = 0.1f; // MIN SIZE == 1 - factor
        float scale = 1f - Math.min(amount, 1f) * factor;
        // this function reverses the order of ScaleX/Y pivot to keep the actual recyclerview item X position fixed while the item is being scaled
        if (diffCenter < 0) {
            view.setPivotX(0);
            view.setPivotY(view.getHeight() / 2);
        } else if (diffCenter > 0) {
            view.setPivotX(view.getWidth());
            view.setPivotY(view.getHeight() / 2);
        }
        // Fires on each frame while the card stays inside the threshold, so onItemSeen can repeat
        // for the same position.
        if(Math.abs(diffCenter) < snappedItemOffsetFromCenterThreshold) {
            //when card is in the center
            snappedView = new WeakReference<>(view);
            callback.onItemSeen(getChildAdapterPosition(view));
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
        if (view instanceof CardView) {
            ((CardView) view).setCardElevation(maxCardElevation * (1 - Math.min(amount, 1f)));
        }
        // Heights only grow: a taller card raises currentMaxViewHeight, and a shorter one sets
        // every current child's minimum height to that maximum.
        if (view.getHeight() < currentMaxViewHeight) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setMinimumHeight(currentMaxViewHeight);
            }
        } else {
            currentMaxViewHeight = view.getHeight();
        }
    }

    public void showSneakPeek() {
        // Posted to the message queue, so the animation is set up after the caller returns rather
        // than inside it.
        post(() -> {
            final int sneakPeakDistance = DeviceUtil.convertDpToPixel(100);

            // After a 900 ms delay, scrolls forward 100 dp over 300 ms. The listener then starts a
            // smoothScrollBy of the same distance back, so the list ends where it began.
            final ValueAnimator sneakPeekSmoothScrollAnimation = ValueAnimator.ofInt(0, sneakPeakDistance);
            sneakPeekSmoothScrollAnimation.setDuration(300);
            sneakPeekSmoothScrollAnimation.setStartDelay(900);
            sneakPeekSmoothScrollAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            sneakPeekSmoothScrollAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // To keep track of how much value animator has already moved the recycler view
                public int dxMovedAlready = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int dxReal = (Integer) valueAnimator.getAnimatedValue() - dxMovedAlready;
                    TailoredPostRecyclerView.this.scrollBy(dxReal, 0);
                    dxMovedAlready += dxReal;
                    // The last frame reports exactly sneakPeakDistance, which starts the return
                    // scroll.
                    if (sneakPeakDistance == (Integer) valueAnimator.getAnimatedValue()) {
                        TailoredPostRecyclerView.this.smoothScrollBy(((-1) * sneakPeakDistance), 0);
                    }
                }
            });
            sneakPeekSmoothScrollAnimation.start();
        });
    }

    @Override
    public void setTranslationX(float translationX) {
        // Forwards each translation so a listener can follow the over-scroll offset; here, unlike
        // onItemSeen, a null callback is skipped.
        super.setTranslationX(translationX);
        if(callback != null) {
            callback.onHorizontalOverScroll(translationX);
        }
    }

    public void setOverScrollCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the host to react to over-scroll translation and to cards reaching the
     * center.
     */
    public interface Callback {
        void onHorizontalOverScroll(float diffX);
        void onItemSeen(int position);
    }
}
