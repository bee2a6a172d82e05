package com.synora.android.shared.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A progress dialog (spinner with title and message) as a fragment, so it survives configuration
 * changes. A blocking one can't be cancelled by back or outside touches; only its owner dismisses
 * it.
 */
public class ProgressDialogFragment extends DialogFragment {

    public static final String ARG_TITLE = "title";
    public static final String ARG_MESSAGE = "message";
    public static final String ARG_BLOCKING = "blocking";

    public static ProgressDialogFragment newInstance(String title, String message, boolean blocking) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_BLOCKING, blocking);
        fragment.setArguments(args);
        fragment.setCancelable(!blocking);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(args.getString(ARG_TITLE));
        dialog.setMessage(args.getString(ARG_MESSAGE));
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(!args.getBoolean(ARG_BLOCKING));
        return dialog;
    }
}
