/*
 * Settings screen for choosing whether the user gets the queue-empty email. It preselects NEVER or
 * ALWAYS from the stored user preferences and shows the done button once an option is checked. On
 * done it sends a changed choice to the server through UpdateEmptyQueuePreferenceTask. Success, no
 * change and toolbar up all end in finish, which adds the custom exit transition; a failed update
 * stays on screen with a retry snackbar. initialPref, set once in onCreate, is what each done
 * press compares against.
 */
package com.synora.android.v2.settings.queueEmptyEmail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.task.UpdateEmptyQueuePreferenceTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.UserDetailVo;

public class QueueEmptyEmailActivity extends BaseActivity<QueueEmptyEmailPresenter> {


    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.done_fab)
    public FloatingActionButton doneBtn;

    @BindView(R.id.parent_container)
    public CoordinatorLayout parentContainer;

    @BindView(R.id.radio_group)
    public RadioGroup radioGroup;

    @BindView(R.id.rb_never)
    public RadioButton rbNever;

    @BindView(R.id.rb_always)
    public RadioButton rbAlways;

    @BindView(R.id.pb_queue_empty_email)
    public ProgressBar progressBar;

    /**
     * Holds the stored status, or NEVER when none is found. It is compared case-insensitively with
     * the checked button's label.
     */
    public String initialPref;

    /**
     * Explicit intent with no extras, since the screen reads its data from UserProfileManager.
     */
    public static Intent getCallingIntent(Context context) {
        Intent intent = new Intent(context, QueueEmptyEmailActivity.class);
        return intent;
    }

    @Override
    public QueueEmptyEmailPresenter createPresenter(Bundle savedInstanceState) {
        return new QueueEmptyEmailPresenter();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_queue_empty_email;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initToolbar();

        UserDetailVo userDetailVo = UserProfileManager.getInstance().getUserDetailVo();

        // When several preferences have type QUEUE_EMPTY_EMAIL, the loop keeps the last one's
        // status. A null or empty list goes straight to NEVER.
        if (userDetailVo.getPreferences() != null && !userDetailVo.getPreferences().isEmpty()) {
            for (UserDetailVo.UserPreferences preference : userDetailVo.getPreferences()) {
                if ("QUEUE_EMPTY_EMAIL".equals(preference.getType())) {
                   initialPref = preference.getStatus();
                }
            }
        } else {
           initialPref = "NEVER";
        }

        // No queue-empty preference among the user's preferences
        if (initialPref == null) {
            initialPref = "NEVER";
        }

        // Only NEVER and ALWAYS check a button; any other status leaves the group unchecked. The
        // null check above keeps this string switch from throwing.
        switch (initialPref) {
            case "NEVER": {
                radioGroup.clearCheck();
                rbNever.setChecked(true);
                break;
            }

            case "ALWAYS": {
                radioGroup.clearCheck();
                rbAlways.setChecked(true);
                break;
            }
        }

        // Listeners are attached after the initial check, so preselecting a button does not count
        // as a change and reveal the done button.
        rbAlways.setOnCheckedChangeListener((buttonView, isChecked) -> onRadioButtonClicked(buttonView, isChecked));
        rbNever.setOnCheckedChangeListener((buttonView, isChecked) -> onRadioButtonClicked(buttonView, isChecked));
    }

    public final void initToolbar() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.queue_empty_email);

        // Toolbar up finishes directly, so an unsent choice is discarded.
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
    }

    /**
     * The done button is shown only when a button becomes checked, and nothing here hides it
     * again.
     */
    public final void onRadioButtonClicked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            doneBtn.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.done_fab)
    public void updateMarketingProfileType() {
        String selectedFrequency = getSelectedFrequency();

        // The checked button's label is the value sent. For example, a label Always against
        // initialPref NEVER differs, so ALWAYS is sent. A label matching initialPref, or no
        // checked button, just closes the screen.
        if (selectedFrequency != null && !selectedFrequency.equalsIgnoreCase(initialPref)) {
            updateQueueEmptyEmailFreq(selectedFrequency);
        } else {
            handleUpdateQueueEmptyEmailFreqSuccess();
        }
    }

    public final String getSelectedFrequency() {
        String selectedFrequency = null;
        // Children that are not RadioButtons are skipped. Returns the text of the first checked
        // button, or null when none is checked.
        for (int selectedRadioButton = 0; selectedRadioButton < radioGroup.getChildCount(); selectedRadioButton++) {
            if (radioGroup.getChildAt(selectedRadioButton) instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(selectedRadioButton);
                if (radioButton.isChecked()) {
                    selectedFrequency = radioButton.getText().toString();
                    break;
                }
            }
        }
        return selectedFrequency;
    }

    public final void updateQueueEmptyEmailFreq(final String frequency) {
        showProgressBar();

        // The label is upper-cased before sending. The success path finishes the screen; the error
        // path keeps it open.
        UpdateEmptyQueuePreferenceTask updateEmptyQueuePreferenceTask = new UpdateEmptyQueuePreferenceTask("QUEUE_EMPTY_EMAIL", frequency.toUpperCase(),
                response -> handleUpdateQueueEmptyEmailFreqSuccess(),
                (errorCode, error) -> handleGetQueueEmptyEmailPrefError(errorCode, error));

        updateEmptyQueuePreferenceTask.execute();
    }

    public final void handleUpdateQueueEmptyEmailFreqSuccess() {
        hideProgressBar();
        finish();
    }

    public final void handleGetQueueEmptyEmailPrefError(int errorCode, ErrorVo error) {
        hideProgressBar();
        String message = getString(R.string.v2_something_went_wrong);
        // The server's message replaces the generic one whenever it has text.
        if (!StringUtil.isEmpty(error.getMessage())) {
            message = error.getMessage();
        }

        Snackbar
                .make(parentContainer, message, Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.v2_RETRY), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateMarketingProfileType();
                    }
                })
                .setActionTextColor(ContextCompat.getColor(this, R.color.v2_grey200))
                .show();
    }

    public final void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not
        // shift the screen.
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Every exit path, including success, no change and toolbar up, passes through here, so the
     * custom transition applies to all of them.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.start_in, R.anim.end_out);
    }

}
