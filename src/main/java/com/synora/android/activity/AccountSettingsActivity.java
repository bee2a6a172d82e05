/*
 * Shows one linked third-party account, chosen by the "authId" intent extra. It lets the user
 * change the account's login flag and its follow and unfollow notification flags, and save or
 * remove the account through background tasks. onCreate loads the access token and the account
 * into static fields, fills in the profile views and checkboxes, then wires the listeners.
 * Checkbox changes only update three boolean fields until Save copies them onto the account and
 * starts the update task. The fields are static so that the nested remove dialog, a static class,
 * can read the same account and token. close, cancel and the close button all end in the
 * overridden finish.
 */
package com.synora.android.activity;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.image.MaskedImageView;
import com.synora.android.task.AccountRemoveHttpTask;
import com.synora.android.task.UpdateAccountSettingsTask;
import com.synora.android.util.JUFUtil;
import com.synora.android.vo.AuthVo;
import com.synora.android.vo.ThirdpartyVo;
import com.synora.android.vo.TwitterAuthVo;

public class AccountSettingsActivity extends FragmentActivity {

    /**
     * Static so the static RemoveAccountDialogFragment can reach it; each onCreate overwrites it,
     * so it holds the token of the most recently created instance.
     */
    private static String accessToken;
    /**
     * Static for the same reason as accessToken; onCreate and the remove dialog both guard against
     * it being null.
     */
    private static ThirdpartyVo thirdpartyVo;
    /**
     * Pending checkbox states. They start from the account's flags and reach the account only when
     * Save is pressed.
     */
    private boolean isLogin;
    private boolean unfollowDeviceNotification;
    private boolean followDeviceNotification;

    MaskedImageView imgUser;
    Button btnDisconnectAccount;
    TextView txtName;
    TextView txtHandle;
    TextView txtFollowersCount;
    TextView txtFriendsCount;
    TextView txtTweetsCount;
    View viewUserInfo;
    CheckBox chkLogin;
    CheckBox chkUnfollowNotification;
    CheckBox chkFollowNotification;
    ImageButton btnSave;
    ImageButton btnClose;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        overridePendingTransition(R.anim.bottom_to_top, R.anim.no_anim);
        setContentView(R.layout.account_settings);

        // A missing extra falls back to 0, which is passed to the lookup like any other id.
        long authId = getIntent().getLongExtra("authId", 0);
        Synora app = (Synora) getApplication();
        accessToken = app.getAccessToken();
        thirdpartyVo = JUFUtil.getThirdpartyVo(app, authId);
        // Save uses this screen's own account, not the static one a later screen may overwrite.
        final ThirdpartyVo accountVo = thirdpartyVo;

        imgUser = (MaskedImageView) findViewById(R.id.account_settings_img_user);
        imgUser.setMaskDrawable(R.drawable.mask_darker_gray);

        progressBar = (ProgressBar) findViewById(R.id.account_settings_progress_bar);

        btnDisconnectAccount = (Button) findViewById(R.id.account_settings_btn_disconnect_account);
        btnDisconnectAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog reads the account and token from the static fields, not from this
                // listener.
                RemoveAccountDialogFragment dialogFragment = new RemoveAccountDialogFragment();
                dialogFragment.show(getSupportFragmentManager(), "action_dialog");
            }
        });

        btnSave = (ImageButton) findViewById(R.id.account_settings_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accountVo.setLogin(isLogin);
                accountVo.setUnfollowDeviceNotification(unfollowDeviceNotification);
                accountVo.setFollowDeviceNotification(followDeviceNotification);
                // Hides both buttons before the task starts, so Save cannot be pressed again while
                // the update runs.
                showProgress();
                new UpdateAccountSettingsTask(AccountSettingsActivity.this, accessToken, accountVo).executeTask();
            }
        });

        btnClose = (ImageButton) findViewById(R.id.account_settings_btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtName = (TextView) findViewById(R.id.account_settings_name);
        txtHandle = (TextView) findViewById(R.id.account_settings_handle);
        txtFollowersCount = (TextView) findViewById(R.id.followers_count);
        txtFriendsCount = (TextView) findViewById(R.id.friends_count);
        txtTweetsCount = (TextView) findViewById(R.id.tweets_count);

        chkLogin = (CheckBox) findViewById(R.id.account_settings_chk_login);
        chkUnfollowNotification = (CheckBox) findViewById(R.id.account_settings_chk_unfollow_notifications);
        chkFollowNotification = (CheckBox) findViewById(R.id.account_settings_chk_follow_notifications);
        viewUserInfo = findViewById(R.id.account_settings_user_info);
        // With no account only a toast is shown; the checkboxes keep their layout defaults and get
        // no listeners.
        if (thirdpartyVo != null) {
            isLogin = thirdpartyVo.isLogin();
            unfollowDeviceNotification = thirdpartyVo.isUnfollowDeviceNotification();
            followDeviceNotification = thirdpartyVo.isFollowDeviceNotification();
            // States are set before the listeners are attached, so filling in the initial values
            // does not call changeButtonStates and reveal Save.
            chkLogin.setChecked(isLogin);
            chkUnfollowNotification.setChecked(unfollowDeviceNotification);
            chkFollowNotification.setChecked(followDeviceNotification);
            chkLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isLogin = isChecked;
                    changeButtonStates();
                }
            });
            chkUnfollowNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    unfollowDeviceNotification = isChecked;
                    changeButtonStates();
                }
            });
            chkFollowNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    followDeviceNotification = isChecked;
                    changeButtonStates();
                }
            });
            AuthVo authVo = thirdpartyVo.getAuthVo();
            // Loads the profile image once here; the call at the end of this block sets it again
            // with a fallback drawable.
            imgUser.setImageUrl(authVo.getAuthProfileImageUrl());
            String imageUrl = null;

            // Only TWITTER and INSTAGRAM get site-specific views. For any other site the handle
            // and counts stay as laid out, and imageUrl stays null.
            if ("TWITTER".equals(thirdpartyVo.getThirdPartySite())) {
                imageUrl = authVo.getAuthProfileImageUrl();
                imgUser.setTagDrawable(R.drawable.twitter_account_icon);
                // Twitter handles get an @ prefix, and the stats row is shown with counts from the
                // Twitter-specific record.
                txtHandle.setText("@" + authVo.getAuthScreenName());
                viewUserInfo.setVisibility(View.VISIBLE);
                TwitterAuthVo twitterAuth = thirdpartyVo.getTwitterAuth();
                txtFriendsCount.setText(JUFUtil.formatNumber(twitterAuth.getFriendsCount()));
                txtTweetsCount.setText(JUFUtil.formatNumber(twitterAuth.getStatusesCount()));
                txtFollowersCount.setText(String.valueOf(JUFUtil.formatNumber(twitterAuth.getFollowersCount())));
            } else if ("INSTAGRAM".equals(thirdpartyVo.getThirdPartySite())) {
                imageUrl = authVo.getAuthProfileImageUrl();
                txtHandle.setText(authVo.getAuthScreenName());
                imgUser.setTagDrawable(R.drawable.instagram_account_icon);
                // INVISIBLE keeps the stats area's space in the layout. GONE removes both
                // notification checkboxes entirely, leaving only the login toggle.
                viewUserInfo.setVisibility(View.INVISIBLE);
                chkFollowNotification.setVisibility(View.GONE);
                chkUnfollowNotification.setVisibility(View.GONE);
            }
            // For a site matched above, this repeats the URL with default_user as the fallback;
            // otherwise it passes null together with that drawable.
            imgUser.setImageUrl(imageUrl, R.drawable.default_user);
            txtName.setText(authVo.getAuthName());

        } else {
            Toast.makeText(AccountSettingsActivity.this, getString(R.string.UNKNOWN_ERROR), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any toggle swaps Close for Save. Toggling back to the original value does not swap them
     * back.
     */
    private void changeButtonStates() {
        btnSave.setVisibility(View.VISIBLE);
        btnClose.setVisibility(View.GONE);
    }

    /**
     * Replaces both buttons with the spinner; nothing in this class hides the spinner again.
     */
    public void showProgress() {
        btnClose.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Public ways to end the screen through the overridden finish; cancel is only an alias for
     * close.
     */
    public void close() {
        finish();
    }

    public void cancel() {
        close();
    }

    /**
     * Result code 1 is set on every call here, whether or not anything was saved or removed. The
     * exit animation is applied after super.finish, so it reverses the slide-up that onCreate
     * applies.
     */
    @Override
    public void finish() {
        setResult(1);
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.top_to_bottom);
    }

    /**
     * Confirmation popup for removing the account. Being static, it reads the outer class's static
     * account and token rather than an instance's.
     */
    public static class RemoveAccountDialogFragment extends DialogFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.action_popup, container, false);
            TextView txtTitle = (TextView) view.findViewById(R.id.action_popup_txt_title);
            txtTitle.setText(R.string.REMOVE_ACCOUNT);
            TextView txtInfo = (TextView) view.findViewById(R.id.action_popup_txt_info);

            Button btnClose = (Button) view.findViewById(R.id.action_popup_btn_close);
            btnClose.setText(R.string.CANCEL);
            btnClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RemoveAccountDialogFragment.this.dismiss();
                }
            });

            // Without an account, the confirmation string is shown with no format argument for the
            // screen name.
            if (thirdpartyVo != null) {
                String message = getString(R.string.REMOVE_ACCOUNT_CONFIRMATION, thirdpartyVo.getAuthVo().getAuthScreenName());
                txtInfo.setText(message);
            } else {
                txtInfo.setText(R.string.REMOVE_ACCOUNT_CONFIRMATION);
            }

            Button btnAction = (Button) view.findViewById(R.id.action_popup_btn_action);
            btnAction.setText(R.string.REMOVE);
            btnAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The cast assumes the dialog is hosted by AccountSettingsActivity. The task
                    // gets the static account, which is the one this screen loaded unless a newer
                    // instance has replaced it.
                    new AccountRemoveHttpTask((AccountSettingsActivity) getActivity(), accessToken, thirdpartyVo).executeTask();
                    RemoveAccountDialogFragment.this.dismiss();
                }
            });

            return view;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }
    }
}
