/*
 * Shows a short text notice in a full-width dialog as tall as its content. The notice slides down
 * from above when started, and slides up while fading out when closed. A tap on the content or
 * release of the back key goes through dismissPopup, which calls dismiss only after its 200 ms
 * animation ends. A touch outside cancels the dialog directly, with no animation. The text must be
 * given with setData before the view is created. The activity kept in onAttach is the context
 * onCreateDialog builds the dialog with.
 */
package com.synora.android.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.synora.android.R;
import com.synora.android.widget.JuTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

public class NotifyPopDialogFragment extends DialogFragment {

    JuTextView desc;

    View rootview;

    String description;

    /**
     * Set in onAttach, which runs before onCreateDialog, so the context is available when the
     * dialog is built.
     */
    WeakReference<Context> contextWeakReference;

    public NotifyPopDialogFragment() {
    }

    public void setData(String description) {
        this.description = description;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        contextWeakReference = new WeakReference<Context>(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.notify_pop, container, false);
        desc = (JuTextView) rootview.findViewById(R.id.notify_pop_desc);
        // Shows whatever setData stored; if setData was not called first, the text is null.
        desc.setText(description);
        getDialog().setCanceledOnTouchOutside(true);
        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // measure(0, 0) uses unspecified specs, giving the view's natural height as the slide-in
        // offset; for example, 120 px starts the view at translationY -120 and moves it to 0 over
        // 200 ms.
        rootview.measure(0, 0);
        int contentHeight = rootview.getMeasuredHeight();

        ObjectAnimator contentAnimator =
                ObjectAnimator.ofFloat(rootview, "translationY", -contentHeight, 0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(contentAnimator);
        set.setDuration(200).start();

        // The click listener is set again on each start, replacing the previous one.
        setListeners();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(contextWeakReference.get(), R.style.JUDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.copyFrom(dialog.getWindow().getAttributes());
        // Set dialog width and height
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Wrapping the height keeps the dialog only as tall as the notice, while the width fills
        // the screen.
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(param);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {

                // Only the key release triggers the animated close, and consuming it keeps the
                // default back handling from closing the dialog at once.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    dismissPopup();// close popup
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    public void dismissPopup() {
        // Reuses the height measured in onStart: the view slides up by that amount from wherever
        // it is while its alpha goes from 1 to 0.
        int measuredHeight = rootview.getMeasuredHeight();

        ObjectAnimator contentAnimator =
                ObjectAnimator.ofFloat(rootview, "translationY", -measuredHeight);
        ObjectAnimator alphaAnim =
                ObjectAnimator.ofFloat(rootview, "alpha", 1f, 0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(contentAnimator, alphaAnim);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Dismissal waits for the exit animation to end, so the view stays on screen until
                // it has slid out.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        set.setDuration(200).start();
    }

    private void setListeners() {
        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // close popup
                dismissPopup();
            }
        });
    }
}
