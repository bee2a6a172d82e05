/*
 * Lets the user edit the website URL in their marketing profile. onCreate binds views, sets up the
 * toolbar and the URL field, and wires the done button to updateWebsite(). The field is prefilled
 * from UserProfileManager. A text watcher shows the error text and hides the done button whenever
 * the text is empty or not a web URL. updateWebsite() sends a profile holding only the website
 * through UpdateMarketingProfileTask, closing the screen on success and offering a retry snackbar
 * on failure.
 */
package com.synora.android.v2.settings.editWebsiteSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.task.UpdateMarketingProfileTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.UserMarketingProfile;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

public class EditWebsiteActivity extends BaseActivity<EditWebsitePresenter> {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.done_fab)
    public FloatingActionButton doneBtn;

    @BindView(R.id.website_edittext)
    public EditText websiteEditText;

    @BindView(R.id.progressbar)
    public ProgressBar progressbar;

    @BindView(R.id.parent_container)
    public CoordinatorLayout parentContainer;

    @BindView(R.id.error_textview)
    public TextView errorTextView;

    public static Intent getCallingIntent(Context context) {
        Intent intent = new Intent(context, EditWebsiteActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initToolbar();
        initWebsiteEditText();
        doneBtn.setOnClickListener(view -> updateWebsite());
    }

    public final void initToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns this toolbar's action bar only because setSupportActionBar
        // ran on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    public final void initWebsiteEditText() {
        // getMarketingProfile() is read only after hasMarketingProfile() is true. Without a stored
        // website, the error shows and the done button stays hidden until a valid URL is typed.
        if(UserProfileManager.getInstance().getUserDetailVo().hasMarketingProfile() && UserProfileManager.getInstance().getUserDetailVo().getMarketingProfile().hasWebsite()) {
            websiteEditText.setText(UserProfileManager.getInstance().getUserDetailVo().getMarketingProfile().getWebsiteUrl());
        } else {
            showError();
        }
        // Puts the cursor after any prefilled text. setText runs before the watcher is attached,
        // so the prefilled URL is not validated here.
        websiteEditText.setSelection(websiteEditText.getText().length());
        websiteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length check short-circuits the pattern match for an empty field. For
                // example, clearing the text shows the error and hides the done button, and typing
                // a string that Patterns.WEB_URL accepts brings the button back.
                if(websiteEditText.getText().toString().length() != 0 && Patterns.WEB_URL.matcher(websiteEditText.getText()).matches()) {
                    hideError();
                } else {
                    showError();
                }
            }
        });
    }

    public final void updateWebsite() {
        showProgressBar();
        // The profile holds only the field's text as read at the moment of the call.
        UserMarketingProfile marketingProfile = UserMarketingProfile.newInstanceWithWebsite(websiteEditText.getText().toString());
        UpdateMarketingProfileTask task = new UpdateMarketingProfileTask(marketingProfile, new WebServiceSuccessListener<UserMarketingProfile>() {
            @Override
            public void onSuccessfulResponse(UserMarketingProfile response) {
                hideProgressBar();
                finish();
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                hideProgressBar();
                String message = getString(R.string.v2_something_went_wrong);
                // Falls back to the generic string when the server message is empty. errorVo
                // itself is dereferenced, so the task must pass a non-null one.
                if(!StringUtil.isEmpty(errorVo.getMessage())) message = errorVo.getMessage();
                // The RETRY action calls updateWebsite() again, which shows the progress bar and
                // sends a new request with the field's current text.
                Snackbar.make(parentContainer, message, Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.v2_RETRY), view -> updateWebsite())
                        .setActionTextColor(ContextCompat.getColor(EditWebsiteActivity.this, R.color.v2_grey200))
                        .show();
            }
        });
        task.execute();
    }

    public final void showError() {
        errorTextView.setVisibility(View.VISIBLE);
        doneBtn.setVisibility(View.GONE);
    }

    public final void hideError() {
        errorTextView.setVisibility(View.GONE);
        doneBtn.setVisibility(View.VISIBLE);
    }

    public final void showProgressBar() {
        progressbar.setVisibility(View.VISIBLE);
    }

    public final void hideProgressBar() {
        // INVISIBLE keeps the bar's space in the layout, unlike the GONE used in hideError().
        progressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public EditWebsitePresenter createPresenter(Bundle savedInstanceState) {
        return new EditWebsitePresenter();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_edit_website;
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.start_in, R.anim.end_out);
    }
}
