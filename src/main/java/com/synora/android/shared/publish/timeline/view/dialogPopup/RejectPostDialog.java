/*
 * Shows a full-screen, non-cancelable form where the user types a reason for rejecting a post,
 * then sends that reason with the post id and auth uid through RejectPostTask. While the request
 * runs, a loader takes the place of the reject button. Success closes the dialog with the
 * slide-down animation and tells the caller through RejectPostDialogCallback; an error only brings
 * the button back so the user can try again. authUid and postId come from the factory fields, or
 * from the arguments when those fields are null. The close button and the back key reach the same
 * animated dismissal through the presenter.
 */
package com.synora.android.shared.publish.timeline.view.dialogPopup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.core.view.BaseDialogFragment;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.timeline.network.RejectPostTask;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

import org.json.JSONObject;

public class RejectPostDialog extends BaseDialogFragment<RejectPostDialogPresenter> implements RejectPostDialogPresenter.View {

    /**
     * Passed to RejectPostTask with the typed reason; restored from the arguments in onCreate when
     * null.
     */
    public String authUid;
    public String postId;
    /**
     * Notified only after a successful reject; may be null, which the success path checks.
     */
    public RejectPostDialogCallback rejectPostDialogCallback;

    @BindView(R.id.top_parent)
    public FrameLayout frameLayoutTopParent;

    @BindView(R.id.parent)
    public RelativeLayout relativeLayoutParent;

    @BindView(R.id.reason_edittext)
    public EditText reasonEditText;

    @BindView(R.id.loader)
    public CFProgressLoader loader;

    @BindView(R.id.reject_post_button)
    public TextViewPlus rejectPostButton;

    /**
     * Bundle keys shared by newInstance and onCreate; changing one without the other loses the
     * value on restore.
     */
    private static final String ARG_AUTH_UID = "auth_uid";
    private static final String ARG_POST_ID = "post_id";

    /**
     * authUid and postId are also kept in the arguments; the callback is kept only in this
     * instance's field.
     */
    public static RejectPostDialog newInstance(String authUid, String postId, RejectPostDialogCallback rejectPostDialogCallback) {
        RejectPostDialog dialog = new RejectPostDialog();
        Bundle args = new Bundle();
        args.putString(ARG_AUTH_UID, authUid);
        args.putString(ARG_POST_ID, postId);
        dialog.setArguments(args);
        dialog.authUid = authUid;
        dialog.postId = postId;
        dialog.rejectPostDialogCallback = rejectPostDialogCallback;

        return dialog;
    }

    @Override
    public RejectPostDialogPresenter createPresenter(Bundle savedState) {
        return new RejectPostDialogPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Each field is taken from the bundle only if still null, so values set by newInstance
        // win, and a re-created instance gets them back from its arguments.
        if (args != null) {
            if (authUid == null) authUid = args.getString(ARG_AUTH_UID);
            if (postId == null) postId = args.getString(ARG_POST_ID);
        }
        // Non-cancelable, so closing goes through the key listener and the close button.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_reject_post, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding must run before showDialogAnimation, which reads the bound views.
        ButterKnife.bind(this, view);
        showDialogAnimation();
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A transparent theme and a window stretched to MATCH_PARENT both ways let the inflated
        // layout decide what is drawn; copyFrom keeps every other window attribute.
        Dialog d = new Dialog(getContext(), R.style.v2_transparent_bg_dialog_theme);
        final WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.copyFrom(d.getWindow().getAttributes());
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;
        d.getWindow().setAttributes(param);

        d.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Consumes only the key-up of back and turns it into the animated close; other key
                // events return false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getPresenter().onDismissDialog();
                    return true; // pretend we've processed it
                } else
                    return false; // pass on to be processed as normal
            }
        });
        return d;
    }

    public final void showDialogAnimation() {
        // Measured with UNSPECIFIED specs because no layout pass has run yet in onViewCreated. For
        // a measured height of 600 px, the content slides from translationY 600 to 0 while the top
        // parent fades from 0 to 1 over 200 ms.
        frameLayoutTopParent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int dialogHeight = frameLayoutTopParent.getMeasuredHeight();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(frameLayoutTopParent, "alpha", 0,1);
        Animator slideUpAnimation = ObjectAnimator.ofFloat(relativeLayoutParent, "translationY", dialogHeight, 0);
        slideUpAnimation.setInterpolator(new DecelerateInterpolator(1.0f));

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(slideUpAnimation, alpha);
        animatorSet.setDuration(200).start();
    }

    @Override
    public void dismissDialogWithAnimation() {
        // Uses the height from the last measure; the animator runs from the current translationY
        // to that height, fading out, and dismisses only when it ends.
        int dialogHeight = frameLayoutTopParent.getMeasuredHeight();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(frameLayoutTopParent, "alpha",1,0);
        Animator slideDownAnimation = ObjectAnimator.ofFloat(relativeLayoutParent, "translationY", dialogHeight);
        slideDownAnimation.setInterpolator(new AccelerateInterpolator(1.0f));

        final AnimatorSet set = new AnimatorSet();

        set.setDuration(200);
        set.playTogether(slideDownAnimation, alpha);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // dismiss can throw IllegalStateException, for example once the host's state has
                // been saved; it is caught so the animation callback does not crash.
                try {
                    dismiss();
                } catch (IllegalStateException e) {
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * With the button gone while the request runs, it cannot be tapped again to send a second
     * request.
     */
    public final void showLoader() {
        rejectPostButton.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
    }

    /**
     * Called on both success and error, so the button comes back in either case.
     */
    public final void hideLoader() {
        loader.setVisibility(View.GONE);
        rejectPostButton.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.reject_post_button)
    public void onRejectPostButtonClicked() {
        // Only an empty string is refused; a reason made only of spaces is not empty and is sent
        // as typed.
        String reason = reasonEditText.getText().toString();

        if (reason.isEmpty()) {
            // The alert ends the click: no request is made and the loader stays hidden.
            new CFAlertDialog.Builder(getContext())
                    .setMessage("Please enter reason to reject the post.")
                    .addButton(getContext().getString(R.string.OK), ContextCompat.getColor(getContext(), R.color.white), ContextCompat.getColor(getContext(), R.color.v2_crowdfire_red), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> {
                        dialog.dismiss();
                    }).show();

        } else {
            showLoader();

            // Nothing is sent until execute below; the listeners are the only place the dialog
            // learns how the request ended.
            RejectPostTask rejectPostTask = new RejectPostTask(postId, reason, authUid, new WebServiceSuccessListener<JSONObject>() {
                @Override
                public void onSuccessfulResponse(JSONObject response) {
                    hideLoader();
                    // The callback fires right after the dismiss animation starts, not after it
                    // ends, so the caller is told while the dialog is still sliding away.
                    getPresenter().onDismissDialog();
                    if (rejectPostDialogCallback != null) {
                        rejectPostDialogCallback.postRejectedSuccessfully();
                    }
                }
            }, new WebServiceErrorListener() {
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                    // On error the button comes back and the dialog stays open with the typed
                    // reason, so the user can retry; errorCode and errorVo are not shown.
                    hideLoader();
                }
            });

            rejectPostTask.execute();
        }

    }

    @OnClick(R.id.close_button)
    public void onCloseButtonClicked() {
        getPresenter().onDismissDialog();
    }

    /**
     * Lets the opener react once the reject request succeeded; it is not called on error or on
     * close.
     */
    public interface RejectPostDialogCallback {
        void postRejectedSuccessfully();
    }
}
