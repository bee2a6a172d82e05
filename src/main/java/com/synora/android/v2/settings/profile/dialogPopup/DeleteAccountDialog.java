/*
 * Full-screen confirmation dialog for deleting the account. It slides its content up when shown,
 * and reports a delete through the callback only when the typed word is DELETE and both tick boxes
 * are set. Clicks reach the handlers through the ButterKnife binding. The back key goes through
 * the presenter, which calls back into dismissDialogWithAnimation, the same slide-out exit that
 * cancel and a confirmed delete use. The two checkbox flags are the only state the handlers share.
 */
package com.synora.android.v2.settings.profile.dialogPopup;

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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.core.view.BaseDialogFragment;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.settings.profile.presenter.DeleteAccountDialogPresenter;

public class DeleteAccountDialog extends BaseDialogFragment<DeleteAccountDialogPresenter> implements DeleteAccountDialogPresenter.View {

    @BindView(R.id.parent)
    public RelativeLayout relativeLayoutParent;

    @BindView(R.id.delete_edittext)
    public EditText deleteEditText;
    @BindView(R.id.checkbox_1)
    public TextViewPlus checkbox1;
    @BindView(R.id.checkbox_2)
    public TextViewPlus checkbox2;

    @BindView(R.id.top_parent)
    public FrameLayout frameLayoutTopParent;

    /**
     * Set only by newInstance. A dialog rebuilt with the bare constructor has no callback to report
     * a confirmed delete to, so it closes as it starts.
     */
    public DeleteAccountDialogCallback callback;

    /**
     * Each flag is toggled by its checkbox click handler and read only by deleteButtonClicked.
     * Both start false on every new instance, so the user must tick both boxes again each time the
     * dialog opens.
     */
    public boolean isFirstCheckboxChecked;
    public boolean isSecondCheckboxChecked;

    public DeleteAccountDialog() {
    }

    /**
     * Keeps the callback in a plain field rather than in the fragment arguments, which is why a
     * recreated dialog has none.
     */
    public static DeleteAccountDialog newInstance(DeleteAccountDialogCallback callback) {
        DeleteAccountDialog deleteAccountDialog = new DeleteAccountDialog();
        deleteAccountDialog.callback = callback;
        return deleteAccountDialog;
    }

    @Override
    public DeleteAccountDialogPresenter createPresenter(Bundle savedInstanceState) {
        return new DeleteAccountDialogPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_delete_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come first, because showDialogAnimation reads frameLayoutTopParent and
        // relativeLayoutParent, which stay null until ButterKnife fills them.
        ButterKnife.bind(this, view);
        showDialogAnimation();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with a transparent theme. Its window attributes are copied first so that
        // only width and height change, both to MATCH_PARENT, letting the layout cover the whole
        // screen.
        Dialog dialog = new Dialog(getContext(), R.style.v2_transparent_bg_dialog_theme);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Only the release of back is acted on and consumed, so the dialog's default
                // cancel does not close it abruptly. The press and every other key fall through
                // with false.
                if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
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

    @Override
    public void onStart() {
        super.onStart();
        // Recreated by the system without its callback: the host shows a new dialog on the next tap.
        if (callback == null) {
            dismissAllowingStateLoss();
        }
    }

    public final void showDialogAnimation() {
        // The view is not laid out yet in onViewCreated, so it is measured unconstrained to get a
        // height. For example, a measured 600 px starts relativeLayoutParent 600 px below its
        // place; it then decelerates to 0 over 200 ms while frameLayoutTopParent fades in.
        frameLayoutTopParent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = frameLayoutTopParent.getMeasuredHeight();
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(frameLayoutTopParent, "alpha", 0.f, 1f);
        Animator animator = ObjectAnimator.ofFloat(relativeLayoutParent, "translationY", height, 0);
        ((ObjectAnimator) animator).setInterpolator(new DecelerateInterpolator(1f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, alphaAnimation);
        animatorSet.setDuration(200).start();
    }

    @Override
    public void dismissDialogWithAnimation() {
        // Reuses the height measured on show, or by later layout. Only an end value is given, so
        // the panel moves from wherever it is now down by that height, accelerating over 200 ms
        // while the top area fades out.
        int height = frameLayoutTopParent.getMeasuredHeight();
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(frameLayoutTopParent, "alpha", 1f, 0);
        Animator animator = ObjectAnimator.ofFloat(relativeLayoutParent, "translationY", height);
        ((ObjectAnimator) animator).setInterpolator(new AccelerateInterpolator(1f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.playTogether(animator, alphaAnimation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // dismiss() runs only once the slide has finished. An IllegalStateException, which
                // it can raise after the host has saved its state, is swallowed so the exit cannot
                // crash the app.
                try {
                    dismiss();
                } catch (IllegalStateException e) {
                    // Ignored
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

    @OnClick(R.id.checkbox_1)
    public void firstCheckboxClicked() {
        // Each click flips the flag and swaps the background between the outline and ticked
        // drawables, so the drawable always matches the flag.
        if (isFirstCheckboxChecked) {
            isFirstCheckboxChecked = false;
            checkbox1.setBackground(getContext().getDrawable(R.drawable.v2_ic_teal_blue_square_outline));
        } else {
            isFirstCheckboxChecked = true;
            checkbox1.setBackground(getContext().getDrawable(R.drawable.v2_ic_teal_blue_square_tick));
        }
    }

    @OnClick(R.id.checkbox_2)
    public void secondCheckboxClicked() {
        // Same toggle as the first box, applied to the second flag and view.
        if (isSecondCheckboxChecked) {
            isSecondCheckboxChecked = false;
            checkbox2.setBackground(getContext().getDrawable(R.drawable.v2_ic_teal_blue_square_outline));
        } else {
            isSecondCheckboxChecked = true;
            checkbox2.setBackground(getContext().getDrawable(R.drawable.v2_ic_teal_blue_square_tick));
        }
    }

    @OnClick(R.id.delete_button)
    public void deleteButtonClicked() {
        // The text is compared whole and case-insensitively, without trimming: delete or Delete
        // pass, but DELETE with a trailing space does not. Empty text and wrong text show the same
        // message.
        String enteredText = deleteEditText.getText().toString();
        if (!enteredText.isEmpty()) {
            if (enteredText.equalsIgnoreCase("DELETE")) {
                // Both boxes must be ticked. The callback is told before the exit animation
                // starts.
                if (isFirstCheckboxChecked && isSecondCheckboxChecked) {
                    callback.confirmedDeleteAccount();
                    dismissDialogWithAnimation();
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.DELETE_ACCOUNT_CHECKBOX_ERROR_MESSAGE), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.DELETE_ACCOUNT_TYPE_DELETE_ERROR_MESSAGE), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.DELETE_ACCOUNT_TYPE_DELETE_ERROR_MESSAGE), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.cancel_button)
    public void cancelButtonClicked() {
        // Cancel takes the same animated exit as back, without calling the callback.
        dismissDialogWithAnimation();
    }

    /**
     * Implemented by the host. confirmedDeleteAccount is called once for each accepted press of
     * delete.
     */
    public interface DeleteAccountDialogCallback {
        void confirmedDeleteAccount();
    }
}
