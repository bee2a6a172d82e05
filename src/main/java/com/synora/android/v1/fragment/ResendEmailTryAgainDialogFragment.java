/*
 * Builds the popup shown when resending the verification email fails. getInstance packs the
 * message into the fragment's arguments, onCreate reads it back into the message field, and
 * onCreateView fills the shared action popup layout with a fixed title, that message and two
 * buttons. onCreateDialog strips the window title so only the layout's own title shows.
 */
package com.synora.android.v1.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.synora.android.R;

/**
 * Shown when resending the verification email fails: the server's message (if any) and a button
 * that closes the dialog, so the user can try again.
 */
public class ResendEmailTryAgainDialogFragment extends DialogFragment {

    /**
     * Argument key under which getInstance stores the message and onCreate reads it back; both
     * must use the same key.
     */
    public static String MESSAGE = "MESSAGE";

    public String message;

    /**
     * Passing the message through the arguments Bundle rather than only a field lets the fragment
     * system restore it when it re-creates the fragment, for example after a rotation.
     */
    public static ResendEmailTryAgainDialogFragment getInstance(String message) {
        ResendEmailTryAgainDialogFragment fragment = new ResendEmailTryAgainDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            message = getArguments().getString(MESSAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_action_popup, container, false);

        TextView txtTitle = (TextView) view.findViewById(R.id.action_popup_txt_title);
        txtTitle.setText(R.string.UPDATE_FAILED);

        TextView txtInfo = (TextView) view.findViewById(R.id.action_popup_txt_info);
        txtInfo.setText(message);

        Button leftButton = (Button) view.findViewById(R.id.action_popup_btn_close);
        leftButton.setText(R.string.SHARED_CANCEL);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button rightButton = (Button) view.findViewById(R.id.action_popup_btn_action);
        rightButton.setText(R.string.TRY_AGAIN);
        // Try again only closes the dialog, just like the cancel button; the retry itself is left
        // to the user starting the resend again.
        rightButton.setOnClickListener(new View.OnClickListener() {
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
        // A window feature must be requested before the dialog gets its content, which
        // DialogFragment sets after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
