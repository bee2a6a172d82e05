/*
 * Confirms removal of one linked account and, once confirmed, starts the removal request.
 * getInstance packs the resource ids and the account UID into the arguments. onCreate reads them
 * back and resolves the UID to an Auth from the current user profile, and onCreateView fills a
 * shared popup layout from those fields. The action button launches AccountRemoveHttpTask with the
 * current access token and dismisses, while the close button only dismisses. onCreateDialog strips
 * the title, makes the window background transparent and stretches it to full width.
 */
package com.synora.android.v1.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.task.AccountRemoveHttpTask;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v1.activity.AccountSettingsFragmentActivity;

public class RemoveAccountDialogFragment extends DialogFragment {

    public static String TITLE_ID    = "titleId";
    public static String MESSAGE_ID  = "messageId";
    public static String CLOSE_BUTTON_TITLE_ID = "closeButtonTitleId";
    public static String ACTION_BUTTON_TITLE_ID = "actionButtonTitleId";
    public static String AUTHUID = "authuid";

    public int titleId;
    public int messageId;
    public int closeButtonTitleId;
    public int actionButtonTitleId;
    public Auth auth;

    /**
     * Create the dialog through this factory: without arguments, onCreate leaves the ids at 0 and
     * auth null, and onCreateView needs all of them to build the view.
     */
    public static RemoveAccountDialogFragment getInstance(int titleId,int messageId,int closeButtonTitleId, int actionButtonTitleId, String authUid) {
        RemoveAccountDialogFragment fragment = new RemoveAccountDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE_ID, titleId);
        args.putInt(MESSAGE_ID, messageId);
        args.putInt(CLOSE_BUTTON_TITLE_ID, closeButtonTitleId);
        args.putInt(ACTION_BUTTON_TITLE_ID,actionButtonTitleId);
        args.putString(AUTHUID,authUid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((getArguments()) != null) {
            titleId = getArguments().getInt(TITLE_ID);
            messageId = getArguments().getInt(MESSAGE_ID);
            closeButtonTitleId = getArguments().getInt(CLOSE_BUTTON_TITLE_ID);
            actionButtonTitleId = getArguments().getInt(ACTION_BUTTON_TITLE_ID);
            // Resolved once, at creation, from the already loaded user profile rather than at
            // click time.
            auth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(getArguments().getString(AUTHUID));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_action_popup, container, false);

        TextView txtTitle = (TextView) view.findViewById(R.id.action_popup_txt_title);
        txtTitle.setText(titleId);

        TextView txtInfo = (TextView) view.findViewById(R.id.action_popup_txt_info);
        // messageId names a format string, and the account's screen name fills its first
        // placeholder.
        txtInfo.setText(getString(messageId,auth.getScreenName()));

        Button leftButton = (Button) view.findViewById(R.id.action_popup_btn_close);
        leftButton.setText(closeButtonTitleId);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button rightButton = (Button) view.findViewById(R.id.action_popup_btn_action);
        rightButton.setText(actionButtonTitleId);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host must be an AccountSettingsFragmentActivity or this cast throws; the
                // access token is read at click time.
                new AccountRemoveHttpTask((AccountSettingsFragmentActivity) getActivity(),
                        UserProfileManager.getInstance().getAccessToken(), auth).execute();
                // Dismissal happens right after the task is started, without waiting for its
                // result.
                dismiss();
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is requested here because DialogFragment attaches the view after
        // onCreateDialog returns, and requestWindowFeature must precede setting content.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Set backg transparent
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        // Set dialog width to fit screen
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first means only the width changes.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }
}
