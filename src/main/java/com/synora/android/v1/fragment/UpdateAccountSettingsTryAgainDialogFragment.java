/*
 * Offers to retry an account-settings update for one account, or to cancel it. getInstance packs
 * the message, the account UID and three flags into the arguments. onCreate restores them and
 * resolves the UID to an Auth from the current user profile. The popup shows a fixed title with
 * the message. No dismisses and asks the host to cancel. Try Again starts a new
 * UpdateAccountSettingsTask with the same flags and the current access token, then dismisses.
 * onCreateDialog gives the window no title, a transparent background and full width.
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
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v1.activity.AccountSettingsFragmentActivity;
import com.synora.android.v1.task.UpdateAccountSettingsTask;

public class UpdateAccountSettingsTryAgainDialogFragment extends DialogFragment {

    public static String MESSAGE = "MESSAGE";
    public static String AUTHUID = "AUTHUID";
    public static String ISLOGIN = "ISLOGIN";
    public static String ISUNFOLLOWDEVICENOTIFICATION = "ISUNFOLLOWDEVICENOTIFICATION";
    public static String ISFOLLOWDEVICENOTIFICATION = "ISFOLLOWDEVICENOTIFICATION";

    public String message;
    public Auth auth;
    public boolean isLogin;
    public boolean isUnfollowDeviceNotification;
    public boolean isFollowDeviceNotification;

    /**
     * The three flags are stored unchanged and replayed into the retried task, so pass the values
     * the original update used.
     */
    public static UpdateAccountSettingsTryAgainDialogFragment getInstance(String message, String authUid, boolean isLogin, boolean isUnfollowDeviceNotification, boolean isFollowDeviceNotification) {
        UpdateAccountSettingsTryAgainDialogFragment fragment = new UpdateAccountSettingsTryAgainDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putString(AUTHUID,authUid);
        args.putBoolean(ISLOGIN,isLogin);
        args.putBoolean(ISUNFOLLOWDEVICENOTIFICATION,isUnfollowDeviceNotification);
        args.putBoolean(ISFOLLOWDEVICENOTIFICATION,isFollowDeviceNotification);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((getArguments()) != null) {
            message = getArguments().getString(MESSAGE);
            // Resolved once, at creation, from the loaded user profile; the retry later sends this
            // Auth's UID.
            auth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(getArguments().getString(AUTHUID));
            isLogin = getArguments().getBoolean(ISLOGIN);
            isUnfollowDeviceNotification = getArguments().getBoolean(ISUNFOLLOWDEVICENOTIFICATION);
            isFollowDeviceNotification = getArguments().getBoolean(ISFOLLOWDEVICENOTIFICATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_action_popup, container, false);

        TextView txtTitle = (TextView) view.findViewById(R.id.action_popup_txt_title);
        txtTitle.setText(R.string.UPDATE_FAILED);

        TextView txtInfo = (TextView) view.findViewById(R.id.action_popup_txt_info);
        // The message is shown verbatim, not looked up as a resource.
        txtInfo.setText(message);

        Button leftButton = (Button) view.findViewById(R.id.action_popup_btn_close);
        leftButton.setText(R.string.SHARED_NO);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // getActivity() returns null once the fragment is detached, so cancel() is only
                // called while it is still added; dismiss() does not detach it synchronously.
                if(isAdded()){
                    ((AccountSettingsFragmentActivity) getActivity()).cancel();
                }
            }
        });

        Button rightButton = (Button) view.findViewById(R.id.action_popup_btn_action);
        rightButton.setText(R.string.TRY_AGAIN);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host must be an AccountSettingsFragmentActivity for this cast; the access
                // token is read fresh at click time.
                new UpdateAccountSettingsTask((AccountSettingsFragmentActivity) getActivity(),
                        UserProfileManager.getInstance().getAccessToken(), auth.getAuthUid(),isLogin,
                        isUnfollowDeviceNotification,isFollowDeviceNotification).execute();
                // Dismisses right after starting the task, without waiting for its result.
                dismiss();
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is requested before DialogFragment sets the content view, as
        // requestWindowFeature requires.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Set backg transparent
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        // Set dialog width to fit screen
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starting from the current attributes keeps everything except the width.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }
}
