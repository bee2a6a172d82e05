/*
 * Shows a full-screen popup offering auto cropping, a reminder, or a skip, and animates it in and
 * out. When the view is created, the fields are bound, the lower content slides up from its own
 * height and the top container fades in. Each button goes through the presenter, which calls back
 * into dismissDialogWithAnimation, and dismiss() runs only when that 200 ms exit animation ends.
 * The auto-crop and reminder buttons also notify the callback, which must be set with setCallback
 * before either can be tapped.
 */
package com.synora.android.shared.publish.instagramCropPopup.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.core.view.BaseDialogFragment;
import com.synora.android.shared.publish.instagramCropPopup.presenter.InstagramCropPresenter;

public class InstagramCropDialog extends BaseDialogFragment<InstagramCropPresenter> implements InstagramCropPresenter.View {

    @BindView(R.id.rl_top_parent)
    public FrameLayout frameLayoutTopParent;

    @BindView(R.id.rl_parent)
    public LinearLayout linearLayoutParent;

    /**
     * Receives the two choices that need action. Skip does not notify it.
     */
    public InstagramCropDialogCallback callback;

    public static InstagramCropDialog newInstance() {
        return new InstagramCropDialog();
    }

    @Override
    public InstagramCropPresenter createPresenter(Bundle savedInstanceState) {
        return new InstagramCropPresenter();
    }

    public void setCallback(InstagramCropDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_instagram_crop_popup, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // Binding must come before showDialogAnimation, which reads both bound containers.
        ButterKnife.bind(this, rootView);
        showDialogAnimation();
        super.onViewCreated(rootView, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.v2_transparent_bg_dialog_theme);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the theme's other window settings and only widens
        // the window to fill the screen in both directions.
        windowParams.copyFrom(dialog.getWindow().getAttributes());
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(windowParams);
        return dialog;
    }

    public final void showDialogAnimation() {
        // A measure spec of 0 is UNSPECIFIED with size 0, so the measured height is the
        // container's natural height, not limited by the screen.
        frameLayoutTopParent.measure(0, 0);
        int animationYDistance = frameLayoutTopParent.getMeasuredHeight();

        Animator mainContainerAnim = ObjectAnimator.ofFloat(frameLayoutTopParent, "alpha", 0f, 1f);
        // The lower container starts shifted down by that height, e.g. 600 px, and decelerates to
        // 0, while the top container fades from 0 to 1 over the same 200 ms.
        Animator actionsContainerAnim = ObjectAnimator.ofFloat(linearLayoutParent, "translationY", animationYDistance, 0f);
        actionsContainerAnim.setInterpolator(new DecelerateInterpolator(1f));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(actionsContainerAnim, mainContainerAnim);
        animatorSet.setDuration(200L);
        animatorSet.start();
    }

    @Override
    public void dismissDialogWithAnimation() {
        // Reuses the height measured when the dialog was shown rather than measuring again.
        int animationYDistance = frameLayoutTopParent.getMeasuredHeight();

        Animator mainContainerAnim = ObjectAnimator.ofFloat(frameLayoutTopParent, "alpha", 1f, 0f);
        // With only one value, the slide starts from the current translation, normally 0, and
        // accelerates down to that height.
        Animator actionsContainerAnim = ObjectAnimator.ofFloat(linearLayoutParent, "translationY", animationYDistance);
        actionsContainerAnim.setInterpolator(new AccelerateInterpolator(1f));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200L);

        animatorSet.playTogether(actionsContainerAnim, mainContainerAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Dismissing only after the exit animation keeps the content visible while it
                    // slides out. An IllegalStateException from dismiss() is ignored, and the
                    // dialog is left as it is.
                    dismiss();
                } catch (IllegalStateException e) {
                    // Do Nothing
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @OnClick(R.id.send_me_reminder)
    public void onSendReminderTapped() {
        // The callback fires at once, while the exit animation is still running.
        getPresenter().onDismissDialog();
        callback.sendReminderTapped();
    }

    @OnClick(R.id.enable_auto_cropping)
    public void onAutoCroppingTapped() {
        getPresenter().onDismissDialog();
        callback.autoCropTapped();
    }

    @OnClick(R.id.skip_button)
    public void onSkipTapped() {
        getPresenter().onDismissDialog();
    }

    public interface InstagramCropDialogCallback {
        void autoCropTapped();

        void sendReminderTapped();
    }
}
