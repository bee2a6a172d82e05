/*
 * Screen where the user edits the website URL of their marketing profile. onCreate binds the views
 * and sets up the toolbar, then fills the field from the cached user profile and attaches a
 * validator that shows an error and hides the done button while the text is not a web URL. Tapping
 * done sends the text through UpdateMarketingProfileTask: success closes the screen, and failure
 * shows a snackbar whose retry action sends it again. Every exit goes through the overridden
 * finish(), which plays a custom transition.
 */
package com.synora.android.settings.editWebsiteSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.UserMarketingProfile;
import com.synora.android.task.UpdateMarketingProfileTask;
import com.synora.android.widget.BaseActivity;

public class EditWebsiteActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.doneButton)
    protected FloatingActionButton doneBtn;
    @Bind(R.id.etWebsiteName)
    protected EditText websiteEditText;
    @Bind(R.id.progressbar)
    protected ProgressBar progressbar;
    @Bind(R.id.parentContainer)
    protected CoordinatorLayout parentContainer;
    @Bind(R.id.tvErrorMessage)
    protected TextView errorTextView;

    /**
     * Carries no extras; the screen reads its starting value from UserProfileManager rather than
     * from the intent.
     */
    public static Intent getCallingIntent(Context context) {
        Intent intent = new Intent(context, EditWebsiteActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_website);
        // Must follow setContentView so the @Bind fields resolve against this layout; every later
        // init step uses them.
        ButterKnife.bind(this);
        initToolbar();
        initWebsiteEditText();
        doneBtn.setOnClickListener(view -> {
            updateWebsite();
        });
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // Valid only after setSupportActionBar above has installed the toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
    }

    private void initWebsiteEditText() {
        // With no marketing profile, or a profile without a website, the field stays empty and the
        // error shows at once. The done button stays hidden until the user types a valid URL.
        if (UserProfileManager.getInstance().getUserDetailVo().hasMarketingProfile() && UserProfileManager.getInstance().getUserDetailVo().getMarketingProfile().hasWebsite()) {
            websiteEditText.setText(UserProfileManager.getInstance().getUserDetailVo().getMarketingProfile().getWebsiteUrl());
        }else{
            showError();
        }
        // Puts the cursor after any pre-filled text; with no text this is position 0.
        websiteEditText.setSelection(websiteEditText.getText().length());
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on each edit: empty text, or text that Patterns.WEB_URL does not match,
                // hides the done button, and a match brings it back.
                if(websiteEditText.getText().toString().length() == 0 || !Patterns.WEB_URL.matcher(websiteEditText.getText()).matches()){
                    showError();
                }else {
                    hideError();
                }
            }
        };
        websiteEditText.addTextChangedListener(textWatcher);
    }


    private void updateWebsite() {
        showProgressBar();
        // The profile sent carries only the website, taken from the field's text at tap time. The
        // progress bar shown above stays until one of the callbacks hides it.
        UserMarketingProfile userMarketingProfile = UserMarketingProfile.newInstanceWithWebsite(websiteEditText.getText().toString());
        new UpdateMarketingProfileTask(userMarketingProfile, new VolleyOnSuccessListener<UserMarketingProfile>() {
            @Override
            public void onSuccessfulResponse(UserMarketingProfile response) {
                hideProgressBar();
                finish();
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                hideProgressBar();
                // Falls back to the generic server-error string when the error response carries an
                // empty message.
                String message = getString(R.string.crowdfire_internal_server_error_string);
                if (!StringUtil.isEmpty(errorResponse.getMessage())) {
                    message = errorResponse.getMessage();
                }
                Snackbar.make(parentContainer, message, Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.retry_text), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry rebuilds the request from whatever the field holds when
                                // the action is tapped, so edits made meanwhile are sent.
                                updateWebsite();
                            }
                        })
                        .setActionTextColor(ContextCompat.getColor(EditWebsiteActivity.this, R.color.snack_action_color)).show();
            }
        }).execute();
    }

    private void showError(){
        errorTextView.setVisibility(View.VISIBLE);
        doneBtn.setVisibility(View.GONE);
    }

    private void hideError(){
        errorTextView.setVisibility(View.GONE);
        doneBtn.setVisibility(View.VISIBLE);
    }

    private void showProgressBar() {
        progressbar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's layout space, so hiding it does not shift the
        // views around it.
        progressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish call, including the toolbar's up button and a successful save, so
        // all exits use the same animation.
        overridePendingTransition(R.anim.back_in, R.anim.full_page_exit_up);
    }
}
