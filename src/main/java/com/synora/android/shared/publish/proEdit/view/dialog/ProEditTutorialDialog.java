/*
 * Places a hint window yPosition pixels down from the top of the screen, stretched to full width.
 * The window has no dimming and ignores touches outside it, so the activity's overlay stays the
 * only dimming and the user has to pick skip or next. Both buttons report to the callback and
 * leave dismissing to it; with no callback they just close the dialog. The constructor values are
 * not saved, so a dialog recreated by the framework closes itself in onStart.
 */
package com.synora.android.shared.publish.proEdit.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.synora.android.R;

/**
 * One step of the Pro Edit first-run tutorial: a hint placed at a given height on the screen
 * (just below the part that the activity's focus overlay highlights), with "skip" and a next
 * button whose label the caller gives. It does not dim the screen; the overlay does.
 */
public class ProEditTutorialDialog extends DialogFragment {

    public interface ProEditTutorialDialogCallback {
        void skipTooltipPressed();

        void nextPressed();
    }

    public String message;
    public String buttonText;
    /**
     * Pixel offset from the top of the window, applied to the window's y with TOP gravity. For
     * example, 600 puts the hint's top edge 600 px below the top of the window.
     */
    public int yPosition;
    public ProEditTutorialDialogCallback callback;

    public ProEditTutorialDialog() {
    }

    public ProEditTutorialDialog(String message, String buttonText, int yPosition, ProEditTutorialDialogCallback callback) {
        this.message = message;
        this.buttonText = buttonText;
        this.yPosition = yPosition;
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_edit_tutorial_dialog, container, false);

        TextView messageTextView = (TextView) view.findViewById(R.id.pro_edit_tutorial_message);
        messageTextView.setText(message);

        TextView skipTextView = (TextView) view.findViewById(R.id.pro_edit_tutorial_skip);
        skipTextView.setText(getString(R.string.pro_edit_tutorial_skip));
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip and next differ only in which callback method they call; neither dismisses
                // when a callback is present.
                if (callback != null) {
                    callback.skipTooltipPressed();
                } else {
                    dismiss();
                }
            }
        });

        TextView nextTextView = (TextView) view.findViewById(R.id.pro_edit_tutorial_next);
        nextTextView.setText(buttonText);
        nextTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.nextPressed();
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An outside touch would dismiss the dialog without reaching the callback and leave the
        // overlay showing, so such touches are ignored.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The overlay already dims the screen; the default dialog dim would also darken the part
        // the overlay highlights.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the window's type, token and flags, so only
        // gravity, y and width change.
        params.copyFrom(window.getAttributes());
        // With TOP gravity, y is measured down from the top edge rather than from the default
        // centred position.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = yPosition;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recreated by the system without its step: the tutorial is not resumed.
        if (callback == null) {
            dismissAllowingStateLoss();
        }
    }
}
