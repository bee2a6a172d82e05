/*
 * Shows a full-width, title-less dialog with a title, a message and a single close button, using
 * the shared action popup layout with its action button hidden. setData only stores resource ids
 * or a message string in fields. onCreateView reads those fields into the views, and
 * onSaveInstanceState writes them to the Bundle so a recreated fragment gets them back. setData
 * must therefore run before the view is created.
 */
package com.synora.android.popup;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.JuDialogFragment;

import com.synora.android.R;

/**
 * The older version's one-button information popup: a title, a message and a button that closes
 * it. setData gives the texts before show.
 */
public class InfoPopupDialogFragment extends JuDialogFragment {

    /**
     * Every id here is passed to setText, so each must be set to a real resource before the view
     * is built; a 0 left by a missing setData call has nothing to look up.
     */
    private int titleResId;
    private String message;
    private int messageResId;
    private int buttonResId;

    public void setData(int titleResId, String message, int buttonResId) {
        this.titleResId = titleResId;
        this.message = message;
        this.buttonResId = buttonResId;
    }

    /**
     * This overload leaves message as it was, so a string set by an earlier call still wins over
     * messageResId in onCreateView.
     */
    public void setData(int titleResId, int messageResId, int buttonResId) {
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.buttonResId = buttonResId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment recreated by the framework starts with default fields, so the saved values
        // are restored here before any view reads them.
        if (savedInstanceState != null) {
            titleResId = savedInstanceState.getInt("titleResId");
            message = savedInstanceState.getString("message");
            messageResId = savedInstanceState.getInt("messageResId");
            buttonResId = savedInstanceState.getInt("buttonResId");
        }
        View view = inflater.inflate(R.layout.v1_action_popup, container, false);

        TextView txtTitle = view.findViewById(R.id.action_popup_txt_title);
        TextView txtInfo = view.findViewById(R.id.action_popup_txt_info);
        Button btnClose = view.findViewById(R.id.action_popup_btn_close);
        Button btnAction = view.findViewById(R.id.action_popup_btn_action);

        txtTitle.setText(titleResId);
        // The string takes priority; messageResId is used only when no string was given.
        if (message != null) {
            txtInfo.setText(message);
        } else {
            txtInfo.setText(messageResId);
        }
        btnClose.setText(buttonResId);
        // The shared layout has a second button, and hiding it leaves the close button as the only
        // action.
        btnAction.setVisibility(View.GONE);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("titleResId", titleResId);
        outState.putString("message", message);
        outState.putInt("messageResId", messageResId);
        outState.putInt("buttonResId", buttonResId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set, which is why it is done here,
        // before the dialog is returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting, so only the width
        // changes, to fill the screen.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
}
