/*
 * Lets the user confirm an email before sending it: the subject, send time and mailing list are
 * shown, and the main button triggers the publish. An EmailPublishPresenter built from the
 * "email_data" extra drives every visible change through the View callbacks, and clicks, back
 * presses and subject edits are forwarded back to it. Subject editing runs in an
 * EditEmailSubjectFragment that is added over the container and found again by its class-name tag.
 * Its listener callbacks carry the outcome to the presenter. The activity finishes through cancel
 * or close, which return RESULT_CANCELED or RESULT_OK to its caller, such as EmailPreviewActivity.
 */
package com.synora.android.v2.newsletter.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.myProfile.model.PlatformImmediateSource;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.myprofile.MyProfileActivity;
import com.synora.android.v2.newsletter.model.EmailData;
import com.synora.android.v2.newsletter.presenter.EmailPublishPresenter;
import com.synora.android.v2.newsletter.view.fragment.EditEmailSubjectFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EmailPublishActivity extends BaseActivity<EmailPublishPresenter> implements EmailPublishPresenter.View, EditEmailSubjectFragment.OnSubjectUpdatedListener {

    @BindView(R.id.container)
    RelativeLayout container;

    @BindView(R.id.email_subject)
    TextViewPlus emailSubjectTextView;

    @BindView(R.id.email_subject_empty)
    TextViewPlus emailSubjectEmptyTextView;

    @BindView(R.id.email_time_details)
    TextViewPlus postTimeDetails;

    @BindView(R.id.notification_view)
    TextViewPlus notificationTextView;

    @BindView(R.id.main_cta_container)
    FrameLayout footer;

    @BindView(R.id.email_details)
    ScrollView emailDetailsContainer;

    @BindView(R.id.screen_subtitle)
    TextViewPlus screenSubtitleView;

    @BindView(R.id.screen_title)
    TextViewPlus screenTitleView;

    @BindView(R.id.primary_cta)
    TextViewPlus primaryCtaTextView;

    @BindView(R.id.back_button)
    TextViewPlus backButton;

    @BindView(R.id.cta_disabling_layout)
    View ctaDisablingLayout;

    @BindView(R.id.cta_progress_loader)
    CFProgressLoader ctaProgressLoader;

    @BindView(R.id.progress_loader)
    CFProgressLoader progressLoader;

    @BindView(R.id.mailing_list_details)
    TextViewPlus mailingListDetails;

    @BindView(R.id.mailing_list_empty_text)
    TextViewPlus mailingListEmptyText;

    @BindView(R.id.mailing_list_import_button)
    TextViewPlus mailingListImportButton;

    /**
     * Set in initializeViews; the subject-editing methods use it, so they depend on that call
     * having run first.
     */
    private FragmentManager fragmentManager;

    private static final int END_IN_ACTIVITY_TRANSITION_ANIMATION = R.anim.end_in;
    private static final int START_OUT_ACTIVITY_TRANSITION_ANIMATION = R.anim.start_out;

    /**
     * Uses the same "email_data" key that createPresenter reads back.
     */
    public static Intent getCallingIntent(Context context, EmailData emailData) {
        Intent intent = new Intent(context, EmailPublishActivity.class);
        intent.putExtra("email_data", emailData);
        return intent;
    }

    @Override
    public EmailPublishPresenter createPresenter(Bundle savedInstanceState) {
        EmailData emailData = (EmailData) getIntent().getSerializableExtra("email_data");
        return new EmailPublishPresenter(emailData);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_email_publish;
    }

    @Override
    public void initializeViews() {
        fragmentManager = getSupportFragmentManager();

        // Title and subtitle start hidden; showToolbarTitle reveals the title once the presenter
        // supplies text.
        screenTitleView.setVisibility(View.GONE);
        screenSubtitleView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);

        primaryCtaTextView.setText(getResources().getString(R.string.email_publish_cta_text));
        // Tints the spinner that replaces the button label during showSmallLoader.
        ctaProgressLoader.setBarColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void showToolbarTitle(String toolbarTitle) {
        screenTitleView.setText(toolbarTitle);
        screenTitleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmailSubject(String emailSubject) {
        // The filled and empty subject views are mutually exclusive; showEmailSubjectEmpty flips
        // them back.
        emailSubjectTextView.setText(emailSubject);
        emailSubjectTextView.setVisibility(View.VISIBLE);
        emailSubjectEmptyTextView.setVisibility(View.GONE);
    }

    @Override
    public void showEmailSubjectEmpty() {
        emailSubjectTextView.setVisibility(View.GONE);
        emailSubjectEmptyTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void startEditEmailSubjectFlow(EmailData.Subject emailSubject) {
        EditEmailSubjectFragment editEmailSubjectFragment = EditEmailSubjectFragment.newInstance(emailSubject);
        // add rather than replace keeps the publish details underneath. The class-name tag is what
        // finishEditEmailSubjectFlow searches for, and each call adds a new instance.
        fragmentManager.beginTransaction().add(R.id.container, editEmailSubjectFragment, EditEmailSubjectFragment.class.toString()).commit();
    }

    @Override
    public void finishEditEmailSubjectFlow() {
        Fragment existingEditEmailSubjectFragment = fragmentManager.findFragmentByTag(EditEmailSubjectFragment.class.toString());
        // A missing or hidden fragment is left in place, so calling this when no editor is shown
        // does nothing.
        if (existingEditEmailSubjectFragment != null && existingEditEmailSubjectFragment.isVisible()) {
            // No enter animation applies to a removal; the leaving fragment fades out.
            fragmentManager.beginTransaction().setCustomAnimations(0, R.anim.fade_out).remove(existingEditEmailSubjectFragment).commit();
        }
    }

    @Override
    public void onSubjectUpdated(String emailSubject) {
        // The fragment's listener callbacks are relayed unchanged to the presenter.
        getPresenter().onSubjectUpdated(emailSubject);
    }

    @Override
    public void onSubjectUpdateCancelled() {
        getPresenter().onSubjectUpdateCancelled();
    }

    @Override
    public void showMailingListImportButton() {
        mailingListImportButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMailingListImportButton() {
        mailingListImportButton.setVisibility(View.GONE);
    }

    @Override
    public void showMailingListEmptyLayout() {
        mailingListEmptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMailingListEmptyLayout() {
        mailingListEmptyText.setVisibility(View.GONE);
    }

    @Override
    public void showMailingListContactDetails(long subscribedEmailUserCount) {
        // The subscriber count fills the format argument of the string resource, so a count of 250
        // appears wherever the resource places its number.
        mailingListDetails.setText(getResources().getString(R.string.email_publish_mailing_list_text, subscribedEmailUserCount));
        mailingListDetails.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMailingListContactDetails() {
        mailingListDetails.setVisibility(View.GONE);
    }

    @Override
    public void renderManualPostTime(PostTimeOption.Option postTimeOption) {
        // Manual times are formatted here from the option's date; times the presenter has already
        // formatted arrive through renderPostTime instead.
        String dateString = getDateString(this, postTimeOption.getManualDate().getTime());
        postTimeDetails.setText(dateString);
    }

    private String getDateString(Context context, long timeInmillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInmillis);

        String timeString;
        // Follows the device's 12/24-hour setting. A time of 14:05 renders as "14:05" in 24-hour
        // mode and as "2:05 PM" in 12-hour mode, with the AM/PM text depending on the locale.
        if (DateFormat.is24HourFormat(context)) {
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
            _24HourSDF.setTimeZone(calendar.getTimeZone());
            timeString = _24HourSDF.format(calendar.getTime());
        } else {
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("h:mm aa");
            _12HourSDF.setTimeZone(calendar.getTimeZone());
            timeString = _12HourSDF.format(calendar.getTime());
        }

        // Day number, abbreviated month and two-digit year, with a typographic apostrophe before
        // the year.
        SimpleDateFormat dateSDF = new SimpleDateFormat("d MMM\u2019yy");
        String dateString = dateSDF.format(calendar.getTime());

        // TIME_ON_DATE is a template with ~{time} and ~{date} placeholders, so each translation
        // controls the word order. A placeholder absent from the template is simply not filled.
        String dateTimeString = context.getString(R.string.TIME_ON_DATE);
        dateTimeString = dateTimeString.replace("~{time}", timeString);
        dateTimeString = dateTimeString.replace("~{date}", dateString);

        return dateTimeString;
    }

    @Override
    public void renderPostTime(String formattedDateString) {
        postTimeDetails.setText(formattedDateString);
    }

    @OnClick(R.id.email_subject_container)
    public void onEmailSubjectContainerClicked() {
        getPresenter().onEmailSubjectContainerClicked();
    }

    @OnClick(R.id.primary_cta_button)
    public void onMainCtaClicked() {
        // Bound to primary_cta_button, not to the primary_cta text view whose label changes.
        getPresenter().onMainCtaClicked();
    }

    @OnClick(R.id.mailing_list_import_button)
    public void onImportButtonClicked() {
        getPresenter().onImportButtonClicked();
    }

    @Override
    public void disableMainCta() {
        // The CTA is disabled by showing a separate layout rather than by setEnabled, so
        // enableMainCta must hide that layout again.
        ctaDisablingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableMainCta() {
        ctaDisablingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSmallLoader() {
        // Swaps the button label for the small spinner; hideSmallLoader reverses both
        // visibilities.
        primaryCtaTextView.setVisibility(View.GONE);
        ctaProgressLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSmallLoader() {
        ctaProgressLoader.setVisibility(View.GONE);
        primaryCtaTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingState() {
        progressLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingState() {
        progressLoader.setVisibility(View.GONE);
    }

    @Override
    public void hideEmailDetails() {
        emailDetailsContainer.setVisibility(View.GONE);
    }

    @Override
    public void showEmailDetails() {
        emailDetailsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFooter() {
        footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFooter() {
        footer.setVisibility(View.GONE);
    }

    @Override
    public void showErrorNotification(String error) {
        notificationTextView.setText(error);
        notificationTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.error));
        notificationTextView.setVisibility(View.VISIBLE);

        // Hides the message after 3 seconds on the thread that posted it; each call schedules its
        // own hide.
        new Handler().postDelayed(this::hideNotification, 3000);
    }

    @Override
    public void hideNotification() {
        notificationTextView.setVisibility(View.GONE);
    }

    @Override
    public void cancel() {
        // This method and close are the two places the screen finishes; EmailPreviewActivity
        // treats only RESULT_OK as a completed publish.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void close() {
        setResult(RESULT_OK);
        finish();
    }

    @OnClick({R.id.close_button, R.id.back_button})
    public void onCloseButtonClicked() {
        getPresenter().onCloseButtonClicked();
    }

    @Override
    public void onBackPressed() {
        // Back presses take the same path as the close and back buttons. super is not called, so
        // the screen finishes only when cancel or close is invoked.
        getPresenter().onCloseButtonClicked();
    }

    @Override
    public void openMyProfileScreen(String platform, MyProfileLaunchSource myProfileLaunchSource) {
        // Opens the profile screen with EMAIL_CONFIGURATION as the immediate source. No result is
        // awaited, and this screen stays underneath.
        startActivity(MyProfileActivity.getCallingIntentWithImmediateSource(this, myProfileLaunchSource, platform, PlatformImmediateSource.EMAIL_CONFIGURATION));
        overridePendingTransition(END_IN_ACTIVITY_TRANSITION_ANIMATION, START_OUT_ACTIVITY_TRANSITION_ANIMATION);
    }
}
