/*
 * Full-area upload overlay: a progress card while publishing, then an animated success card with a
 * tick. startLoading shows the progress card, setProgress feeds the bar, showPublishCompleted
 * swaps to the completed card and animates the tick in, and stopLoading hides every layer. When
 * the tick animation ends, the registered callback is told.
 */
package com.synora.android.shared.publish.core.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class PublishProgressLoader extends FrameLayout {

    @BindView(R.id.post_loader_container)
    public FrameLayout uploadPostLoaderContainer;
    @BindView(R.id.progress_view_container)
    public CardView progressViewContainer;
    @BindView(R.id.progress_completed_container)
    public CardView progressCompletedContainer;
    @BindView(R.id.success_tick)
    public TextViewPlus successTick;
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    /**
     * Must be set before showPublishCompleted, because the tick animation's end handler calls it
     * without a null check.
     */
    public PublishProgressLoaderPostSuccessCallback publishProgressLoaderPostSuccessCallback;

    public PublishProgressLoader(Context context) {
        super(context);
        initialize();
    }

    public PublishProgressLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Inflates straight into this FrameLayout, then binds the five fields; both constructors call
     * it, so the fields are ready once construction ends.
     */
    public final void initialize() {
        inflate(getContext(), R.layout.view_publish_progress_loader, this);
        ButterKnife.bind(this);
    }

    public void setPublishProgressLoaderPostSuccessCallback(PublishProgressLoaderPostSuccessCallback publishProgressLoaderPostSuccessCallback) {
        this.publishProgressLoaderPostSuccessCallback = publishProgressLoaderPostSuccessCallback;
    }

    /**
     * Shows the outer container and the progress card; the completed card keeps whatever
     * visibility it had.
     */
    public void startLoading() {
        uploadPostLoaderContainer.setVisibility(View.VISIBLE);
        progressViewContainer.setVisibility(VISIBLE);
    }

    /**
     * The value goes to the ProgressBar as is, so its range is the bar's max set in the layout.
     */
    public void setProgress(int intProgress) {
        progressBar.setProgress(intProgress);
    }

    public void showPublishCompleted() {
        showPostUploadSuccessAnimation();
    }

    public final void showPostUploadSuccessAnimation() {
        // Scales the tick from twice its size down to normal around its centre; fill-after keeps
        // the final 1x scale.
        ScaleAnimation tickScaleAnimation = new ScaleAnimation(
                2f, 1f, 2f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        tickScaleAnimation.setFillAfter(true);

        AlphaAnimation tickAlphaAnimation = new AlphaAnimation(0, 1);

        // false means each child keeps its own interpolator unless the set overrides it; here the
        // set sets one accelerating interpolator and a 200 ms duration for both.
        AnimationSet tickSet = new AnimationSet(false);
        tickSet.addAnimation(tickScaleAnimation);
        tickSet.addAnimation(tickAlphaAnimation);
        tickSet.setDuration(200);
        tickSet.setInterpolator(new AccelerateInterpolator());

        tickSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                successTick.setVisibility(View.VISIBLE);
                // The callback fires only after the tick has finished appearing, so the host moves
                // on after the animation, not at its start.
                publishProgressLoaderPostSuccessCallback.postSuccessAnimationCompleted();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        successTick.startAnimation(tickSet);

        // Fades the completed card in from transparent over the same 200 ms as the tick.
        AlphaAnimation transparentLayerAlphaAnimation = new AlphaAnimation(0, 1);
        AnimationSet transparentLayerAnimationSet = new AnimationSet(false);
        transparentLayerAnimationSet.addAnimation(transparentLayerAlphaAnimation);
        transparentLayerAnimationSet.setDuration(200);
        transparentLayerAnimationSet.setInterpolator(new AccelerateInterpolator());

        transparentLayerAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressCompletedContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressCompletedContainer.startAnimation(transparentLayerAnimationSet);
        // The progress card is hidden at once and the completed card made visible now so the
        // fade-in has a visible view to run on; the end handler setting VISIBLE again only
        // confirms it.
        progressViewContainer.setVisibility(View.GONE);
        progressCompletedContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the container and both cards, so the next startLoading begins from the progress card
     * alone.
     */
    public void stopLoading() {
        uploadPostLoaderContainer.setVisibility(GONE);
        progressCompletedContainer.setVisibility(View.GONE);
        progressViewContainer.setVisibility(View.GONE);
    }

    public interface PublishProgressLoaderPostSuccessCallback {

        void postSuccessAnimationCompleted();
    }
}
