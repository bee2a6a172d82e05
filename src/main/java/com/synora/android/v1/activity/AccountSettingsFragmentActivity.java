/*
 * Shows one linked account's profile and lets the user change three settings for it, save them, or
 * disconnect the account. onCreate looks up the account by the "authUid" extra, renders the
 * profile from the cached Auth, and starts a ThirdpartyVoHttpTask whose result comes back through
 * genericAsyncTaskOnSuccess to set the checkboxes. Checkbox listeners copy each box into a boolean
 * field, and the save click passes those fields to UpdateAccountSettingsTask. The close button,
 * close, cancel and the early exit in onCreate all go through the overridden finish, which sets
 * result code 1 and plays the slide-down animation.
 */
package com.synora.android.v1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.fragment.RemoveAccountDialogFragment;
import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.task.ThirdpartyVoHttpTask;
import com.synora.android.v1.task.UpdateAccountSettingsTask;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.vo.ThirdpartyVo;

public class AccountSettingsFragmentActivity extends BaseFragmentActivity implements GenericAsyncTaskListener {

    @BindView(R.id.activity_account_settings_button_save)
    public View mButtonSave;
    @BindView(R.id.activity_account_settings_button_close)
    public Button mButtonClose;
    @BindView(R.id.activity_account_settings_progress_save_settings)
    public ProgressBar mProgressBar;
    @BindView(R.id.activity_account_settings_imageView_user)
    public MaskImageView mImageUser;
    @BindView(R.id.activity_account_settings_textView_name)
    public TextView mTextName;
    @BindView(R.id.activity_account_settings_textView_handle)
    public TextView mTextHandle;
    @BindView(R.id.activity_account_settings_textView_tweets_count)
    public TextView mTextTweetsCount;
    @BindView(R.id.activity_account_settings_textView_followers_count)
    public TextView mTextFollowersCount;
    @BindView(R.id.activity_account_settings_textView_following_count)
    public TextView mTextFollowingCount;
    @BindView(R.id.activity_account_settings_button_disconnect)
    public Button mButtonDisconnectAccount;
    @BindView(R.id.activity_account_settings_checkBox_login)
    public CheckBox mCheckLogin;
    @BindView(R.id.activity_account_settings_checkBox_unfollow_notifications)
    public CheckBox mCheckUnFollowNotification;
    @BindView(R.id.activity_account_settings_checkBox_follow_notifications)
    public CheckBox mCheckFollowNotification;

    @BindView(R.id.activity_account_settings_layout_user_info)
    public View mViewUserInfo;

    /**
     * These mirror the three checkboxes. They start false, are overwritten by the loaded settings
     * and by each toggle, and are exactly what the save click sends.
     */
    public boolean isLogin;
    public boolean isUnfollowDeviceNotification;
    public boolean isFollowDeviceNotification;
    /**
     * Read once in onCreate from UserProfileManager and passed to the update task on each save.
     */
    public String mAccessToken;

    /**
     * Static, so it holds the account from the most recent onCreate of any instance. The save
     * click uses this screen's own authUid instead.
     */
    public static Auth auth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide-up entry animation pairs with the top_to_bottom exit animation applied in
        // finish.
        overridePendingTransition(R.anim.bottom_to_top, 0);
        setContentView(R.layout.v1_activity_account_settings);
        ButterKnife.bind(this);
        Intent i = getIntent();
        // Kept final so the click listeners below can capture it. The disconnect dialog and the
        // update task both use this id rather than the static auth.
        final String authUid = i.getStringExtra("authUid");
        mAccessToken = UserProfileManager.getInstance().getAccessToken();
        auth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid);
        // An unknown authUid ends the screen before any task starts or view is filled. The return
        // is needed because finish does not stop the rest of onCreate from running.
        if (auth == null) {
            finish();
            return;
        }
        // The progress bar replaces both buttons until the settings task reports success or error,
        // where cancelProgress brings them back.
        showProgress();
        new ThirdpartyVoHttpTask(this, authUid, this).execute();

        mButtonDisconnectAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoveAccountDialogFragment f = RemoveAccountDialogFragment.getInstance(R.string.DELETE_ACCOUNT, R.string.DELETE_ACCOUNT_CONFIRMATION, R.string.SHARED_CANCEL, R.string.DELETE, authUid);
                f.show(getSupportFragmentManager(), "action_dialog");
            }
        });
        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                new UpdateAccountSettingsTask(AccountSettingsFragmentActivity.this, mAccessToken, authUid, isLogin, isUnfollowDeviceNotification, isFollowDeviceNotification).execute();
            }
        });
        mButtonClose.setOnClickListener(v -> finish());

        // These listeners are attached before the loaded settings arrive, so the setChecked calls
        // in genericAsyncTaskOnSuccess can trigger them.
        mCheckLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isLogin = isChecked;
                changeButtonStates();
            }
        });
        mCheckUnFollowNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isUnfollowDeviceNotification = isChecked;
                changeButtonStates();
            }
        });
        mCheckFollowNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFollowDeviceNotification = isChecked;
                changeButtonStates();
            }
        });
        mImageUser.setImageUrl(auth.getProfileImageUrl());
        // Only Twitter and Instagram get an account badge and a handle, and any other platform
        // leaves the handle text as laid out. A Twitter screen name goes through
        // StringUtil.formatUsername, while an Instagram one is shown unchanged.
        if (auth.getPlatform() == Platform.TWITTER) {
            mImageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.TWITTER);
            mTextHandle.setText(StringUtil.formatUsername(auth.getScreenName()));
        } else if (auth.getPlatform() == Platform.INSTAGRAM) {
            mImageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.INSTAGRAM);
            mTextHandle.setText(auth.getScreenName());
        }

        String url = auth.getProfileImageUrl();
        String name = auth.getAuthName();
        long fn = auth.getFollowingCount();
        long tn = auth.getPostsCount();
        long fl = auth.getFollowersCount();
        mTextFollowingCount.setText(JUFUtil.formatNumber(fn));
        mTextTweetsCount.setText(JUFUtil.formatNumber(tn));
        mTextFollowersCount.setText(String.valueOf(JUFUtil.formatNumber(fl)));
        // Sets the same profile URL a second time, now with shared_default_user as the placeholder
        // image.
        mImageUser.setImageUrl(url, R.drawable.shared_default_user);
        mTextName.setText(name);
    }

    /**
     * Runs on every checkbox change. It shows save and hides close, so after an edit the visible
     * action is saving.
     */
    private void changeButtonStates() {
        mButtonSave.setVisibility(View.VISIBLE);
        mButtonClose.setVisibility(View.GONE);
    }

    public void disableDeleteAccountButton() {
        mButtonDisconnectAccount.setEnabled(false);
    }

    public void showProgress() {
        mButtonClose.setVisibility(View.GONE);
        mButtonSave.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void cancelProgress() {
        mButtonClose.setVisibility(View.VISIBLE);
        mButtonSave.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    public void close() {
        this.finish();
    }

    public void cancel() {
        close();
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish for the caller to receive code 1, and the
        // exit animation is applied after finishing.
        setResult(1);
        super.finish();
        overridePendingTransition(0, R.anim.top_to_bottom);
    }

    @Override
    public void genericAsyncTaskOnSuccess(Object result) {
        // Progress ends first whatever the result, and cancelProgress makes both close and save
        // visible again.
        this.cancelProgress();
        ThirdpartyVo thirdpartyVo = null;
        // A result that is not a ThirdpartyVo is recorded to Crashlytics and leaves thirdpartyVo
        // null. A null result likewise skips the update, so the fields and boxes keep their
        // current values.
        try {
            thirdpartyVo = (ThirdpartyVo) result;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        if (null != thirdpartyVo) {
            isLogin = thirdpartyVo.isLogin();
            isFollowDeviceNotification = thirdpartyVo.isFollowDeviceNotification();
            isUnfollowDeviceNotification = thirdpartyVo.isUnfollowDeviceNotification();
            // setChecked fires a listener only when that box's state actually changes. A loaded
            // value that differs from the current one therefore also runs changeButtonStates,
            // which hides the close button that cancelProgress just showed.
            mCheckLogin.setChecked(isLogin);
            mCheckUnFollowNotification.setChecked(isUnfollowDeviceNotification);
            mCheckFollowNotification.setChecked(isFollowDeviceNotification);
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object error) {
        // On error the buttons come back and the checkboxes keep their current state, so a later
        // save sends the current field values.
        this.cancelProgress();
    }

    @Override
    public void genericAsyncTaskOnProgress(String status, String progressText) {

    }

}
