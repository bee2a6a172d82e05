/*
 * Shows an admin screen that flips a stored preference, starts three server tasks and displays
 * identifiers that can be copied. onCreate inflates the layout, binds the views through
 * ButterKnife, makes the toolbar's up arrow call finish, and attaches every handler. Each task
 * reports its result in a Snackbar anchored to mParentContainer, with a shared fallback message on
 * failure. Tapping an ID or token row copies it through setClipboard, and finish plays a custom
 * exit animation.
 */
package com.synora.android.settings.AdminPanel;

import android.content.Context;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
import com.synora.android.R;
import com.synora.android.app.UserProfileManager;
import com.synora.android.settings.AdminPanel.task.DeleteChatTask;
import com.synora.android.settings.AdminPanel.task.FastForwardUserTask;
import com.synora.android.settings.AdminPanel.task.OnboardingTask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.widget.BaseActivity;

public class AdminPanelActivity extends BaseActivity {

    /**
     * These fields are protected rather than private so the binder in the same package can assign
     * them.
     */
    @Bind(R.id.adminpanel_toolbar)
    protected Toolbar mAdminpanelToolbar;
    @Bind(R.id.disable_actions_chkbox)
    protected SwitchCompat disableActionsChkbox;
    @Bind(R.id.parent_container)
    protected RelativeLayout mParentContainer;
    @Bind(R.id.fastforward_btn)
    protected TextView fastForwardBtn;
    @Bind(R.id.delete_chat_btn)
    protected TextView deleteChatBtn;
    @Bind(R.id.onboarding_btn)
    protected TextView onboardingBtn;
    @Bind(R.id.userid_textview)
    protected TextView userIdTextview;
    @Bind(R.id.fcm_id_textview)
    protected TextView fcmIDTextView;
    @Bind(R.id.fcm_token_textview)
    protected TextView fcmTokenTextview;
    @Bind(R.id.gcm_token_textview)
    protected TextView gcmTokenTextview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_panel);

        // Must come after setContentView, since binding finds views in the inflated layout and
        // every later line uses these fields.
        ButterKnife.bind(this);
        setSupportActionBar(mAdminpanelToolbar);
        // getSupportActionBar returns the toolbar's action bar only because setSupportActionBar
        // ran first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mAdminpanelToolbar.setNavigationOnClickListener(view -> finish());

        // The switch shows the inverse of the stored flag, so checked means actions are enabled;
        // if isDisableActions is true, the switch starts unchecked.
        disableActionsChkbox.setChecked(!JuPreferences.isDisableActions());
        // Attached after setChecked so the initial state is not written back. Turning the switch
        // on stores false, and turning it off stores true.
        disableActionsChkbox.setOnCheckedChangeListener((buttonView, isChecked) -> JuPreferences.setIsDisableActions(!isChecked));

        fastForwardBtn.setOnClickListener((View view) -> {
            new FastForwardUserTask(
                    response -> Snackbar.make(mParentContainer, "Fast Forward Successful!!", Snackbar.LENGTH_LONG).show(),
                    (errorCode, errorResponse) -> {
                        // Shows the server's message when one exists. A null error response or an
                        // empty message falls back to the generic string.
                        if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage())) {
                            Snackbar.make(mParentContainer, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(mParentContainer, getString(R.string.error_something_went_wrong), Snackbar.LENGTH_LONG).show();
                        }
                    },
                    AdminPanelActivity.this).execute();
        });

        // The delete and onboarding buttons use the same success and error Snackbar pattern,
        // wrapped in their own methods.
        deleteChatBtn.setOnClickListener(view -> deleteChat());
        onboardingBtn.setOnClickListener(view -> beginOnboarding());

        userIdTextview.setText(UserProfileManager.getInstance().getUserId());
        // The listener reads the user ID again at tap time, so it copies the current value rather
        // than the text set above.
        userIdTextview.setOnClickListener(view -> setClipboard(AdminPanelActivity.this, UserProfileManager.getInstance().getUserId()));

        fcmIDTextView.setText(FirebaseInstanceId.getInstance().getId());
        fcmIDTextView.setOnClickListener(view -> setClipboard(AdminPanelActivity.this, FirebaseInstanceId.getInstance().getId()));

        // When the token is null, the row keeps its layout text and gets no click listener, so
        // tapping it copies nothing.
        if (FirebaseInstanceId.getInstance().getToken() != null) {
            fcmTokenTextview.setText(FirebaseInstanceId.getInstance().getToken());
            fcmTokenTextview.setOnClickListener(view -> setClipboard(AdminPanelActivity.this, FirebaseInstanceId.getInstance().getToken()));
        }
        // Same guard for the stored GCM registration ID: an empty value leaves the row as laid out
        // and not clickable.
        if (!StringUtil.isEmpty(JuPreferences.getGCMRegId())) {
            gcmTokenTextview.setText(JuPreferences.getGCMRegId());
            gcmTokenTextview.setOnClickListener(view -> setClipboard(AdminPanelActivity.this, JuPreferences.getGCMRegId()));
        }
    }

    /**
     * The clipboard service comes from this activity, and the context parameter is used only for
     * the Toast. Each call replaces the current primary clip.
     */
    private void setClipboard(Context context, String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // "Copied Text" is the clip's label, and text is its content.
        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "copied to clipboard", Toast.LENGTH_LONG).show();
    }

    private void beginOnboarding() {
        // Passes the activity as the task's third argument along with the success and error
        // callbacks, then starts it at once; each tap starts a new task.
        new OnboardingTask(
                response -> Snackbar.make(mParentContainer, "Onboarding Successful!!", Snackbar.LENGTH_LONG).show(),
                (errorCode, errorResponse) -> {
                    if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage())) {
                        Snackbar.make(mParentContainer, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(mParentContainer, getString(R.string.error_something_went_wrong), Snackbar.LENGTH_LONG).show();
                    }
                },
                AdminPanelActivity.this).execute();
    }

    private void deleteChat() {
        // Built the same way as the onboarding task, with its own success text.
        new DeleteChatTask(
                response -> Snackbar.make(mParentContainer, "Delete chat Successful!!", Snackbar.LENGTH_LONG).show(),
                (errorCode, errorResponse) -> {
                    if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage())) {
                        Snackbar.make(mParentContainer, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(mParentContainer, getString(R.string.error_something_went_wrong), Snackbar.LENGTH_LONG).show();
                    }
                },
                AdminPanelActivity.this).execute();
    }

    @Override
    public void finish() {
        // Called after super.finish so this exit uses the given animations, including when the
        // toolbar's up arrow closes the screen.
        super.finish();
        overridePendingTransition(R.anim.activity_negative_wakeup, R.anim.activity_negative_sleep);
    }
}
