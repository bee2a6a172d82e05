/*
 * Builds a fixed set of slide and fade animations once from a Context and plays them on views
 * passed in by the caller. Show methods attach a listener that makes the view VISIBLE when the
 * animation starts, and hide methods attach one that sets it GONE when the animation ends. Each
 * Animation is a single shared instance, so every call replaces that instance's listener, and only
 * the listener from the most recent call is in force.
 */
package com.synora.android.firebot.view.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.synora.android.R;

public class AnimationDelegate {

    /**
     * The edit bar and the custom keyboard load the same slide-in resource into two separate
     * instances, so each view gets its own listener and neither call overwrites the other's.
     */
    public Animation slideEditTextEnterFromBottom;
    public Animation slideCustomKeyboardEnterFromBottom;
    public Animation slideExitToBottom;
    public Animation powerMenuKeyboardSlideExitToBottomAnimation;
    public Animation fadeOutAnimation;
    public Animation publishOverlayMenuFadeInAnimation;
    public Animation publishOverlayMenuFadeOutAnimation;
    public Animation publishOverlayMenuButtonFadeInAnimation;

    public AnimationDelegate(Context context) {
        slideEditTextEnterFromBottom = AnimationUtils.loadAnimation(context, R.anim.slide_enter_from_bottom);
        // A factor above 1.0 eases out more strongly than the default DecelerateInterpolator, so
        // the bar slows sharply as it settles.
        slideEditTextEnterFromBottom.setInterpolator(new DecelerateInterpolator(1.3f));

        slideCustomKeyboardEnterFromBottom = AnimationUtils.loadAnimation(context, R.anim.slide_enter_from_bottom);
        slideCustomKeyboardEnterFromBottom.setInterpolator(new DecelerateInterpolator(1.3f));

        slideExitToBottom = AnimationUtils.loadAnimation(context, R.anim.slide_exit_to_bottom);
        // With a factor of 1.5 the slide starts slower and speeds up harder than the default
        // factor of 1.0.
        slideExitToBottom.setInterpolator(new AccelerateInterpolator(1.5f));

        powerMenuKeyboardSlideExitToBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_exit_to_bottom);
        powerMenuKeyboardSlideExitToBottomAnimation.setInterpolator(new AccelerateInterpolator());
        // Fill-after keeps the keyboard at its off-screen end position once the slide finishes.
        // Without it the keyboard would jump back into place before its container is hidden.
        powerMenuKeyboardSlideExitToBottomAnimation.setFillAfter(true);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        // At 50 ms the fade is nearly instant, and hideViewWithAnimation sets the view GONE as
        // soon as the fade ends.
        fadeOutAnimation.setDuration(50);

        publishOverlayMenuFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        publishOverlayMenuFadeInAnimation.setDuration(300);

        publishOverlayMenuFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        publishOverlayMenuFadeOutAnimation.setDuration(300);

        publishOverlayMenuButtonFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        publishOverlayMenuButtonFadeInAnimation.setDuration(300);
        // The 120 ms offset delays the button's 300 ms fade. The button becomes fully opaque at
        // 420 ms, while the overlay menu, starting together with it, reaches full opacity at 300
        // ms.
        publishOverlayMenuButtonFadeInAnimation.setStartOffset(120);
    }

    public void showUserInputEditor(View editTextBarContainer) {
        showViewWithAnimation(editTextBarContainer, slideEditTextEnterFromBottom);
    }

    public void showCustomKeyboard(final View customKeyboardView) {
        showViewWithAnimation(customKeyboardView, slideCustomKeyboardEnterFromBottom);
    }

    /**
     * The slide plays on the keyboard view, but the listener hides the whole container. The
     * container stays visible until the keyboard has left the screen.
     */
    public void hidePowerMenuKeyboard(final View firebotPowerMenuContainer, final View whiteboxPowermenuKeyboard) {
        powerMenuKeyboardSlideExitToBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                firebotPowerMenuContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        whiteboxPowermenuKeyboard.startAnimation(powerMenuKeyboardSlideExitToBottomAnimation);
    }

    public void hideScrollToBottomButton(View scrollToBottomButton) {
        hideViewWithAnimation(scrollToBottomButton, fadeOutAnimation);
    }

    /**
     * The view is made VISIBLE in onAnimationStart so it is drawn for the whole slide. The end
     * callback does nothing, so the view stays visible afterwards.
     */
    public final void showViewWithAnimation(final View view, Animation animation) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * The view stays visible during the fade and is set GONE only in onAnimationEnd. Without this,
     * the view would draw at full alpha again once the fade finishes, because fill-after is not
     * set.
     */
    public final void hideViewWithAnimation(final View view, Animation animation) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }
}
