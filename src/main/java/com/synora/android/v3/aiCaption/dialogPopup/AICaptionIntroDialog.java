/*
 * Shows a full-screen, cancelable intro for AI captions. Its content slides up from below while
 * the backdrop fades in, and it records in shared preferences, as soon as it is created, that the
 * intro has been shown. Backdrop taps, back-key releases, the close button and the try button all
 * hand dismissal to the presenter. dismissDialogWithAnimation, from the presenter's View contract,
 * plays the entrance in reverse and dismisses the fragment when it finishes. The try button also
 * notifies an AICaptionIntroDialogCallback, taken from newInstance or, after recreation, from the
 * host ThreadComposeActivity.
 */
package com.synora.android.v3.aiCaption.dialogPopup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.core.view.BaseDialogFragment;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.v3.aiCaption.presenter.AICaptionIntroDialogPresenter;

public class AICaptionIntroDialog extends BaseDialogFragment<AICaptionIntroDialogPresenter>
        implements AICaptionIntroDialogPresenter.View {

    /**
     * The callback is set here. A dialog the system recreates through the no-arg constructor
     * has a null callback until tryAICaptionClicked takes the composer's.
     */
    public static AICaptionIntroDialog newInstance(AICaptionIntroDialogCallback callback) {
        AICaptionIntroDialog aiCaptionIntroDialog = new AICaptionIntroDialog();
        aiCaptionIntroDialog.callback = callback;
        return aiCaptionIntroDialog;
    }

    @BindView(R.id.top_parent)
    public FrameLayout frameLayoutTopParent;

    @BindView(R.id.parent)
    public RelativeLayout relativeLayoutParent;

    /**
     * Read only in tryAICaptionClicked; while it stays null, that button just dismisses the
     * dialog.
     */
    public AICaptionIntroDialogCallback callback;

    @Override
    public AICaptionIntroDialogPresenter createPresenter(Bundle savedInstanceState) {
        return new AICaptionIntroDialogPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Remember that the intro has been shown
        SharedPreferences.Editor editor = getActivity()
                .getSharedPreferences("ai_caption_tutorial_data_file", 0).edit();
        // Set in onCreate, before the view exists or anything is tapped, so the intro counts as
        // shown even if it is left at once; mode 0 is MODE_PRIVATE, and commit() writes
        // synchronously.
        editor.putBoolean("ai_caption_intro_screen_shown", true);
        editor.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_ai_caption_intro, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Binding has to come first: until it runs, frameLayoutTopParent and relativeLayoutParent
        // are null, and both the click listener and showDialogAnimation use them.
        ButterKnife.bind(this, v);
        frameLayoutTopParent.setOnClickListener(view -> getPresenter().onDismissDialog());
        showDialogAnimation();
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.v2_transparent_bg_dialog_theme);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.copyFrom(dialog.getWindow().getAttributes());
        // Filling the whole screen lets the transparent-themed window show frameLayoutTopParent as
        // a full-screen backdrop whose taps dismiss the dialog.
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(windowParams);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Only the release of Back dismisses, and it returns true so the presenter's
                    // animated dismissal handles it; the press, and every other key, return false
                    // and keep default handling.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        getPresenter().onDismissDialog();
                        return true;
                    }
                }
                return false;
            }
        });

        return dialog;
    }

    public final void showDialogAnimation() {
        // No layout pass has run yet, so getHeight() would still be 0; measuring unconstrained
        // gives the distance to slide. With a measured 900 px, relativeLayoutParent starts at
        // translationY 900 and decelerates to 0 over 200 ms while the backdrop alpha goes from 0
        // to 1.
        frameLayoutTopParent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = frameLayoutTopParent.getMeasuredHeight();
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(frameLayoutTopParent, "alpha", 0f, 1f);
        ValueAnimator slideAnimator = ObjectAnimator
                .ofFloat(relativeLayoutParent, "translationY", height, 0);
        slideAnimator.setInterpolator(new DecelerateInterpolator(1f));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(slideAnimator, fadeAnim);

        set.setDuration(200).start();
    }

    @Override
    public void dismissDialogWithAnimation() {
        // Reuses the height measured on the way in; with one target value the slide starts from
        // the current translationY, normally 0, and accelerates down to it while the backdrop
        // fades out over the same 200 ms.
        int height = frameLayoutTopParent.getMeasuredHeight();
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(frameLayoutTopParent, "alpha", 1f, 0f);
        ValueAnimator slideAnimator = ObjectAnimator
                .ofFloat(relativeLayoutParent, "translationY", height);
        slideAnimator.setInterpolator(new AccelerateInterpolator(1f));
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.playTogether(slideAnimator, fadeAnim);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Dismissal waits for the animation to end, so the content is fully off screen
                    // first.
                    dismiss();
                } catch (IllegalStateException e) {
                    // suppressing state lost handling here
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @OnClick(R.id.try_ai_caption_clicked)
    public void tryAICaptionClicked() {
        getPresenter().onDismissDialog();
        // Runs immediately after onDismissDialog returns. A dialog the system recreated takes the
        // callback from the composer that shows it.
        if (callback == null && getActivity() instanceof ThreadComposeActivity) {
            callback = ((ThreadComposeActivity) getActivity()).aiCaptionIntroDialogCallback;
        }
        // Still null when the dialog was recreated outside ThreadComposeActivity or that
        // activity's callback is null; the button then only dismisses.
        if (callback != null) {
            callback.tryAICaptionClicked();
        }
    }

    @OnClick(R.id.close_button)
    public void okButtonClicked() {
        // Unlike the try button, the close button only dismisses and never notifies the callback.
        getPresenter().onDismissDialog();
    }

    public interface AICaptionIntroDialogCallback {
        void tryAICaptionClicked();
    }
}
