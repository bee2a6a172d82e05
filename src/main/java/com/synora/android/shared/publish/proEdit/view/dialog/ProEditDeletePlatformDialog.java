/*
 * Builds its message from the platform's display name and wires two buttons. Cancel dismisses
 * directly, while Delete calls back and leaves the dismissing to the listener. Both fields are set
 * only through the two-argument constructor and are not saved in any state bundle, so both are
 * null after the framework recreates the dialog. In that case onStart closes it, and the Delete
 * handler falls back to simply dismissing.
 */
package com.synora.android.shared.publish.proEdit.view.dialog;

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
import com.synora.android.shared.vo.auth.Platform;

/**
 * Asks whether a platform, with the posts of all its accounts, is to be taken out of the Pro Edit
 * post. Delete hands the platform to the listener, which dismisses the dialog; Cancel only closes
 * it.
 */
public class ProEditDeletePlatformDialog extends DialogFragment {

    /**
     * Called only from the Delete button; the implementation removes the platform and must dismiss
     * this dialog itself, because the dialog does not.
     */
    public interface ProEditDeletePlatformDialogListener {
        void deletePlatform(Platform platform);
    }

    public Platform platform;
    public ProEditDeletePlatformDialogListener listener;

    /**
     * No-argument constructor needed for recreation by the framework; it leaves platform and
     * listener null.
     */
    public ProEditDeletePlatformDialog() {
    }

    public ProEditDeletePlatformDialog(Platform platform, ProEditDeletePlatformDialogListener listener) {
        this.platform = platform;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_edit_delete_platform_dialog, container, false);

        TextView messageTextView = (TextView) view.findViewById(R.id.pro_edit_delete_platform_message);
        // Without a platform the message view keeps whatever text the layout gives it.
        if (platform != null) {
            messageTextView.setText(getString(R.string.pro_edit_delete_platform_message, platform.getDisplayName()));
        }

        Button cancelButton = (Button) view.findViewById(R.id.pro_edit_delete_platform_cancel);
        cancelButton.setText(getString(R.string.CANCEL));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button deleteButton = (Button) view.findViewById(R.id.pro_edit_delete_platform_delete);
        deleteButton.setText(getString(R.string.DELETE));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With either field missing there is nothing to delete and nobody to tell, so the
                // button only closes the dialog.
                if (listener != null && platform != null) {
                    listener.deletePlatform(platform);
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
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recreated by the system without its platform or listener: nothing to confirm.
        if (platform == null || listener == null) {
            dismissAllowingStateLoss();
        }
    }
}
