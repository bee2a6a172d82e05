/*
 * Shows a full-width popup with a title, a message and two buttons, close and action, whose click
 * listeners the caller supplies. Title and message each come either from a string resource id or
 * from a plain string. Setting one form clears the other, and onCreateView uses the id whenever it
 * is not -1. Button labels are read from the fragment's arguments when the view is built, so the
 * caller must put closeButtonTitleId and actionButtonTitleId there. Values passed to setData are
 * overwritten at that point. The progress bar is exposed as a public field once the view exists.
 */
package com.synora.android.popup;

import android.app.Dialog;
import android.os.Bundle;
import androidx.core.app.JuDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synora.android.R;

public class ActionPopupDialogFragment extends JuDialogFragment {

    public static final String CLOSE_BUTTON_ID = "close_button_id";
    public static final String ACTION_BUTTON_ID = "action_button_id";

    private View.OnClickListener actionButtonListener;
    private View.OnClickListener closeButtonListener;

    /**
     * -1 means no resource id is set, so the plain string is shown instead.
     */
    private int titleId = -1;
    private int messageId = -1;
    private String title;
    private String message;

    private int closeButtonTitleId;
    private int actionButtonTitleId;

    public ProgressBar progressBar;

    public void setData(int closeButtonTitleId, int actionButtonTitleId) {
        this.closeButtonTitleId = closeButtonTitleId;
        this.actionButtonTitleId = actionButtonTitleId;
    }

    public int getTitleId() {
        return titleId;
    }

    /**
     * Blanks the string title so the resource id is what onCreateView shows.
     */
    public void setTitleId(int titleId) {
        this.titleId = titleId;
        this.title = "";
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
        this.message = "";
    }

    public String getTitle() {
        return title;
    }

    /**
     * Resets the id to -1 so onCreateView falls through to this string.
     */
    public void setTitle(String title) {
        this.title = title;
        this.titleId = -1;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
        this.messageId = -1;
    }

    public View.OnClickListener getCloseButtonListener() {
        return closeButtonListener;
    }

    public void setCloseButtonListener(View.OnClickListener closeButtonListener) {
        this.closeButtonListener = closeButtonListener;
    }

    public View.OnClickListener getActionButtonListener() {
        return actionButtonListener;
    }

    public void setActionButtonListener(View.OnClickListener actionButtonListener) {
        this.actionButtonListener = actionButtonListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.action_popup, container, false);

        //Set Title
        TextView txtTitle = (TextView) view.findViewById(R.id.action_popup_txt_title);
        // For example, setTitle("Hi") leaves titleId at -1 and shows "Hi", while a later
        // setTitleId(R.string.x) shows that resource instead.
        if (titleId != -1) {
            txtTitle.setText(titleId);
        } else {
            txtTitle.setText(title);
        }

        //Set Message Text View
        TextView txtInfo = (TextView) view.findViewById(R.id.action_popup_txt_info);
        if (messageId != -1) {
            txtInfo.setText(messageId);
        } else {
            txtInfo.setText(message);
        }

        //Set Button Text
        Bundle bundle = getArguments();
        // getArguments returns null if no arguments were set, so they are required here; a key
        // that is missing reads as 0.
        closeButtonTitleId = bundle.getInt("closeButtonTitleId");
        actionButtonTitleId = bundle.getInt("actionButtonTitleId");
        Button btnClose = (Button) view.findViewById(R.id.action_popup_btn_close);
        btnClose.setText(closeButtonTitleId);
        // Listeners are wired only at view creation, so they must be set before the popup is
        // shown; a null listener leaves the button without a click action.
        btnClose.setOnClickListener(closeButtonListener);

        Button btnAction = (Button) view.findViewById(R.id.action_popup_btn_action);
        btnAction.setText(actionButtonTitleId);
        btnAction.setOnClickListener(actionButtonListener);

        // Assigned here, so the field stays null until the view has been inflated.
        progressBar = (ProgressBar) view.findViewById(R.id.action_popup_progress_bar);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        // A transparent decor lets only the layout's own background show around the popup.
        window.getDecorView().setBackgroundResource(android.R.color.transparent);

        // Copies the current window attributes and overrides only the width, so the popup spans
        // the screen width while the height stays as it was.
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.copyFrom(dialog.getWindow().getAttributes());
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(param);

        return dialog;
    }
}
