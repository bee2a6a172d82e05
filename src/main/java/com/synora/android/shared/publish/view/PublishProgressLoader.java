/*
 * A FrameLayout that inflates its own layout to show a publish progress card with a cancel
 * control, then a completed card with an animated tick. Callers are expected to use it in order.
 * startLoading shows the container and progress card, setProgress moves the bar,
 * showPublishCompleted swaps in the completed card, and stopLoading hides the cards. Cancel taps
 * go to an optional listener.
 */
package com.synora.android.shared.publish.view;

import android.content.Context;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class PublishProgressLoader extends FrameLayout {

    @Bind(R.id.progress_view_container)
    protected CardView progressViewContainer;

    @Bind(R.id.progress_completed_container)
    protected CardView progressCompletedContainer;

    @Bind(R.id.success_tick)
    protected TextViewPlus successTick;

    @Bind(R.id.bar)
    protected ProgressBar progressBar;

    @Bind(R.id.cancel_progress)
    protected TextViewPlus cancelProgress;

    @Bind(R.id.upload_post_loader_container)
    protected FrameLayout uploadPostLoaderContainer;

    /**
     * May stay null; onCancelProgressClicked checks before calling it.
     */
    private OnCancelProgressClickedListener onCancelProgressClickedListener;

    public interface OnCancelProgressClickedListener {

        public void onCancelProgressClicked();

    }

    public PublishProgressLoader(Context context) {
        super(context);
        initialize();
    }

    public PublishProgressLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        // The layout is inflated with this view as its parent and then bound, so the fields are
        // ready when either constructor returns.
        inflate(getContext(), R.layout.view_publish_progress_loader, this);
        ButterKnife.bind(this);
    }

    public void setOnCancelProgressClickedListener(OnCancelProgressClickedListener onCancelProgressClickedListener) {
        this.onCancelProgressClickedListener = onCancelProgressClickedListener;
    }

    /**
     * The bar keeps whatever value it last had, so a reused loader shows old progress until
     * setProgress is called.
     */
    public void startLoading() {
        uploadPostLoaderContainer.setVisibility(View.VISIBLE);
        progressViewContainer.setVisibility(View.VISIBLE);
        cancelProgress.setVisibility(View.VISIBLE);
    }

    public void setProgress (int progress) {
        // ProgressBar clamps values outside 0..max.
        progressBar.setProgress(progress);
    }

    public void showPublishCompleted () {
        showPostUploadSuccessAnimation();
    }

    private void showPostUploadSuccessAnimation() {
        // The tick shrinks from twice its size to normal about its centre while fading in, both
        // over the 200 ms set on the group. setFillAfter keeps the final scale.
        ScaleAnimation successTickScaleDown = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        successTickScaleDown.setFillAfter(true);
        Animation successTickFadeIn = new AlphaAnimation(0.0f, 1.0f);

        AnimationSet successTickAnimation = new AnimationSet(false);
        successTickAnimation.addAnimation(successTickScaleDown);
        successTickAnimation.addAnimation(successTickFadeIn);
        successTickAnimation.setDuration(200);
        successTickAnimation.setInterpolator(new AccelerateInterpolator());

        successTickAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tick is made visible only once its animation ends.
                successTick.setVisibility(View.VISIBLE);
            }
        });

        successTick.startAnimation(successTickAnimation);

        Animation greenColorFadeIn = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet greenColorAnimation = new AnimationSet(false);
        greenColorAnimation.addAnimation(greenColorFadeIn);
        greenColorAnimation.setDuration(200);
        greenColorAnimation.setInterpolator(new AccelerateInterpolator());
        greenColorAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressCompletedContainer.setVisibility(View.VISIBLE);
            }
        });

        // The card is made visible right after its fade starts so the fade is drawn; the listener
        // sets visible again at the end.
        progressCompletedContainer.startAnimation(greenColorAnimation);
        progressViewContainer.setVisibility(View.GONE);
        progressCompletedContainer.setVisibility(View.VISIBLE);
        // Cancel is hidden once publishing is complete.
        cancelProgress.setVisibility(View.GONE);
    }

    public void stopLoading() {
        // cancelProgress and successTick keep their current visibility here. startLoading makes
        // cancelProgress visible again.
        uploadPostLoaderContainer.setVisibility(View.GONE);
        progressCompletedContainer.setVisibility(View.GONE);
        progressViewContainer.setVisibility(View.GONE);
    }

    @OnClick(R.id.cancel_progress)
    protected void onCancelProgressClicked() {
        if(onCancelProgressClickedListener != null) {
            onCancelProgressClickedListener.onCancelProgressClicked();
        }
    }
}
