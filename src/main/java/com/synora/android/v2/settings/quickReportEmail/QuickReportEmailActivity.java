/*
 * Lets the user choose how often the quick report email is sent, using two radio buttons, and
 * saves the choice with an UpdateEmptyQueuePreferenceTask. onCreate reads the stored
 * QUICK_REPORT_EMAIL status from the cached user profile into initialPref and checks the matching
 * button. Once the user checks a button, the done button appears. Tapping it compares the checked
 * button's label with initialPref and sends a request only when they differ. A successful save, or
 * an unchanged choice, closes the screen; a failure shows a snackbar whose retry action runs the
 * whole done flow again.
 */
package com.synora.android.v2.settings.quickReportEmail;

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

public class QuickReportEmailActivity extends BaseActivity<QuickReportEmailPresenter> {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.done_fab)
    public FloatingActionButton doneBtn;
    @BindView(R.id.parent_container)
    public CoordinatorLayout parentContainer;
    @BindView(R.id.radio_group)
    public RadioGroup radioGroup;
    @BindView(R.id.rb_qre_never)
    public RadioButton rbNever;
    @BindView(R.id.rb_qre_weekly)
    public RadioButton rbWeekly;
    @BindView(R.id.pb_quick_report_email)
    public ProgressBar progressBar;
    /**
     * Status of the QUICK_REPORT_EMAIL preference as loaded in onCreate, or null when the profile
     * has no such entry; the done handler compares the selection against it, ignoring case, to
     * skip saves that change nothing.
     */
    public String initialPref;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_quick_report_email;
    }

    @Override
    public QuickReportEmailPresenter createPresenter(Bundle savedInstanceState) {
        return new QuickReportEmailPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        initToolbar();

        UserDetailVo userDetailVo = UserProfileManager.getInstance().getUserDetailVo();
        // If several preferences have this type, the last one wins, because each match overwrites
        // initialPref.
        for (UserDetailVo.UserPreferences pref : userDetailVo.getPreferences()) {

            if ("QUICK_REPORT_EMAIL".equals(pref.getType())) {
                initialPref = pref.getStatus();
            }
        }

        // A null status is mapped to the empty string because switching on a null String throws
        // NullPointerException; any status other than NEVER or WEEKLY leaves the buttons as the
        // layout sets them.
        switch (initialPref != null ? initialPref : "") {
            case "NEVER":
                // Clears whatever the layout checked so the group ends with only the stored option
                // checked.
                radioGroup.clearCheck();
                rbNever.setChecked(true);
                break;
            case "WEEKLY":
                radioGroup.clearCheck();
                rbWeekly.setChecked(true);
                break;
        }

        // Listeners are attached only after the stored state is restored, so the setChecked calls
        // above do not reveal the done button; only a later change by the user does.
        rbWeekly.setOnCheckedChangeListener(this::onRadioButtonClicked);
        rbNever.setOnCheckedChangeListener(this::onRadioButtonClicked);
    }

    public final void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.quick_report_email);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * Reacts only to a button becoming checked and ignores the matching unchecked callback for the
     * other button, so once the done button is shown nothing here hides it again.
     */
    public final void onRadioButtonClicked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            doneBtn.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.done_fab)
    public void updateQuickReportEmailFreq() {

        // The selection is identified by the button's visible label; for example, a label "Weekly"
        // against an initialPref of "WEEKLY" counts as unchanged under equalsIgnoreCase, so no
        // request is sent.
        String selectedText = getSelectedFrequency();
        if (selectedText != null && !selectedText.equalsIgnoreCase(initialPref)) {
            updateQuickReportEmailFreq(selectedText);
        } else {
            handleUpdateQuickReportEmailFreqSuccess();
        }
    }

    /**
     * Scans only the group's direct children, skips views that are not RadioButtons, and returns
     * the text of the first checked one, or null when none is checked.
     */
    public final String getSelectedFrequency() {

        for (int index = 0; index < radioGroup.getChildCount(); ++index) {
            if (radioGroup.getChildAt(index) instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(index);
                if (radioButton.isChecked()) {
                    return radioButton.getText().toString();
                }
            }
        }
        return null;
    }

    /**
     * The label is upper-cased before sending, so "Weekly" goes out as "WEEKLY", which matches the
     * statuses onCreate recognises. Success closes the screen and failure goes to the snackbar
     * handler.
     */
    public final void updateQuickReportEmailFreq(String freq) {

        showProgressBar();

        UpdateEmptyQueuePreferenceTask task = new UpdateEmptyQueuePreferenceTask(
                "QUICK_REPORT_EMAIL",
                freq.toUpperCase(),
                response -> handleUpdateQuickReportEmailFreqSuccess(),
                (errorCode, errorVo) -> handleGetQuickReportEmailPrefError(errorCode, errorVo));

        task.execute();
    }

    /**
     * Shared exit for both a saved change and an unchanged selection: hides the spinner, then
     * closes the screen.
     */
    public final void handleUpdateQuickReportEmailFreqSuccess() {

        hideProgressBar();
        finish();

    }

    /**
     * Uses the generic message unless the server sent a non-empty one. Retry calls the no-argument
     * handler, so it reads the currently checked button again rather than resending the value that
     * failed.
     */
    public final void handleGetQuickReportEmailPrefError(int code, ErrorVo errorVo) {

        hideProgressBar();

        String message = getString(R.string.v2_something_went_wrong);
        if (!StringUtil.isEmpty(errorVo.getMessage())) {
            message = errorVo.getMessage();
        }

        Snackbar.make(parentContainer, message, Snackbar.LENGTH_LONG).setAction(getString(R.string.v2_RETRY), view1 -> {

            updateQuickReportEmailFreq();

        }).setActionTextColor(ContextCompat.getColor(QuickReportEmailActivity.this, R.color.v2_grey200)).show();

    }

    public final void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Plays the custom exit animation on every finish, including the toolbar back arrow and a
     * completed save.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.start_in, R.anim.end_out);
    }
}
