/*
 * Builds a single-button popup from three values that newInstance packs into the fragment's
 * argument Bundle, so they are still there when the fragment is recreated. onCreateView reads them
 * back into the shared action-popup layout, and onCreateDialog shapes the window that holds it.
 */
package com.synora.android.v1.popup;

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
 * A one-button information popup: a title, a message and a button that closes it.
 */
public class InfoPopupDialogFragment extends JuDialogFragment {

    /**
     * Bundle keys shared by newInstance and onCreateView; the title and button entries hold string
     * resource ids, and the message entry holds the text itself.
     */
    public static final String ARG_TITLE_RES = "title_res";
    public static final String ARG_MESSAGE = "message";
    public static final String ARG_BUTTON_RES = "button_res";

    /**
     * Use this instead of the constructor, so the values reach onCreateView through getArguments.
     */
    public static InfoPopupDialogFragment newInstance(int titleResId, String message, int buttonResId) {
        InfoPopupDialogFragment fragment = new InfoPopupDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE_RES, titleResId);
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_BUTTON_RES, buttonResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v1_action_popup, container, false);
        Bundle args = getArguments();

        TextView txtTitle = view.findViewById(R.id.action_popup_txt_title);
        TextView txtInfo = view.findViewById(R.id.action_popup_txt_info);
        Button btnClose = view.findViewById(R.id.action_popup_btn_close);
        Button btnAction = view.findViewById(R.id.action_popup_btn_action);

        // titleResId and buttonResId must be real string resources, since setText(int) looks them
        // up here; without arguments the layout's own texts stay.
        if (args != null) {
            txtTitle.setText(args.getInt(ARG_TITLE_RES));
            txtInfo.setText(args.getString(ARG_MESSAGE));
            btnClose.setText(args.getInt(ARG_BUTTON_RES));
        }
        // The only button closes the popup; the action button of the shared layout is not used.
        btnAction.setVisibility(View.GONE);
        // dismiss also removes the fragment from its FragmentManager, so nothing else needs to be
        // cleaned up on close.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * No title bar, transparent window background, full width.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must be called before the dialog's content is set, and that happens
        // only after onCreateDialog returns, so it is done here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // The current attributes are copied first, so only the width changes and the height and
        // other settings stay as the dialog set them.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
}
