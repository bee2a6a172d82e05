/*
 * Shows the message given to its constructor in a transparent window without a title. It schedules
 * its own dismissal on the main looper each time it starts. onStop removes the pending dismissal,
 * so a stopped dialog never fires it, and a restarted one waits the full 3.5 seconds again.
 */
package com.synora.android.shared.publish.proEdit.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.synora.android.R;

/**
 * A toast-like message over the Pro Edit screen. It goes away by itself after the time of a long
 * toast, or earlier on a tap, on back or when the screen dismisses it.
 */
public class ProEditCustomToastDialog extends DialogFragment {

    public static final long DISPLAY_MILLIS = 3500;

    public String message;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            // The runnable may run after a tap or back has already removed the fragment, so it
            // acts only while the fragment is added. Allowing state loss avoids an exception when
            // the activity has already saved its state.
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    };

    /**
     * No-argument constructor used when the framework recreates the fragment. The message is not
     * saved, so it comes back null and onStart closes the dialog.
     */
    public ProEditCustomToastDialog() {
    }

    public ProEditCustomToastDialog(String message) {
        this.message = message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_edit_custom_toast_dialog, container, false);
        TextView messageTextView = (TextView) view.findViewById(R.id.pro_edit_custom_toast_message);
        messageTextView.setText(message);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent decor lets the layout draw the toast's own shape instead of the default
        // dialog frame.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recreated by the system without a message: nothing to show.
        if (message == null) {
            dismissAllowingStateLoss();
            return;
        }
        handler.postDelayed(autoDismiss, DISPLAY_MILLIS);
    }

    @Override
    public void onStop() {
        // Removing the callback here means the Handler, which outlives the view, never dismisses a
        // dialog that is no longer started.
        handler.removeCallbacks(autoDismiss);
        super.onStop();
    }
}
