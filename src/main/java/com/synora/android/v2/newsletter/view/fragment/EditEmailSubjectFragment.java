/*
 * Screen for editing an email subject. newInstance stores the subject in the arguments,
 * createPresenter reads it back to build an EditEmailSubjectPresenter, and the presenter then
 * drives the screen through the View methods. Every text change goes to the presenter. The
 * presenter can answer by setting the character count and its colour, or by opening one of the
 * warning or confirmation dialogs, whose buttons report the user's choice back to it. Results
 * leave through the host activity. onAttach requires the host to implement
 * OnSubjectUpdatedListener, and that listener is set only between onAttach and onDetach.
 */
package com.synora.android.v2.newsletter.view.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.newsletter.model.EmailData;
import com.synora.android.v2.newsletter.presenter.EditEmailSubjectPresenter;

public class EditEmailSubjectFragment extends BaseFragment<EditEmailSubjectPresenter> implements EditEmailSubjectPresenter.View {

    @BindView(R.id.screen_title)
    public TextViewPlus screenTitle;

    @BindView(R.id.screen_subtitle)
    public TextViewPlus screenSubtitle;

    @BindView(R.id.character_count)
    public TextViewPlus characterCountTextView;

    @BindView(R.id.subject_edit_text)
    public EditText subjectEditText;

    /**
     * The host activity, set in onAttach and cleared in onDetach. cancel and sendEmailSubject
     * dereference it, so they rely on the fragment being attached.
     */
    public OnSubjectUpdatedListener listener;

    /**
     * The key "email_subject" must match the one read in createPresenter. The subject is stored as
     * a Serializable in the arguments, which the platform keeps when it re-creates the fragment.
     */
    public static EditEmailSubjectFragment newInstance(EmailData.Subject emailSubject) {
        EditEmailSubjectFragment editSubjectFragment = new EditEmailSubjectFragment();

        Bundle args = new Bundle();
        args.putSerializable("email_subject", emailSubject);
        editSubjectFragment.setArguments(args);

        return editSubjectFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container, because the fragment manager adds the view
        // itself. It then binds the @BindView fields and @OnClick methods to that view.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_edit_email_subject, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once with a RuntimeException when the host cannot receive results, rather than
        // failing later in cancel or sendEmailSubject.
        if(context instanceof OnSubjectUpdatedListener) {
            listener = (OnSubjectUpdatedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnSubjectUpdatedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public EditEmailSubjectPresenter createPresenter(Bundle bundle) {
        // Relies on arguments set by newInstance; a fragment built with the bare constructor has
        // no arguments here.
        EmailData.Subject emailSubject = (EmailData.Subject) getArguments().getSerializable("email_subject");
        return new EditEmailSubjectPresenter(emailSubject);
    }

    @Override
    public void initializeViews(EmailData.Subject emailSubject) {
        // The shared header is reused with the subtitle hidden and a fixed title.
        screenSubtitle.setVisibility(View.GONE);
        screenTitle.setVisibility(View.VISIBLE);
        screenTitle.setText(getResources().getString(R.string.email_newsletter_edit_subject_toolbar_title));

        subjectEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int position, int charsBeforeAdded, int charsToBeAdded) {

            }

            @Override
            public void onTextChanged(CharSequence s, int position, int charsRemoved, int charsAdded) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends the whole current text; adding "!" to "Hi" sends "Hi!".
                getPresenter().onEmailSubjectUpdated(s.toString());
            }
        });
        // setText runs after the watcher is added, so the initial subject also goes to
        // onEmailSubjectUpdated, exactly as an edit would.
        subjectEditText.setText(emailSubject.getText());
        subjectEditText.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Metropolis-Regular.otf"));
    }

    @Override
    public void setSubjectCharacterCount(int length) {
        // Shows the number the presenter passes, not a length measured here.
        characterCountTextView.setText(String.valueOf(length));
    }

    @Override
    public void showSubjectLengthValid() {
        // Valid and invalid only change the counter's text colour; the text stays as set by
        // setSubjectCharacterCount.
        characterCountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_whale_30));
    }

    @Override
    public void showSubjectLengthInvalid() {
        characterCountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
    }

    @Override
    public void showEmailSubjectTooShortWarning(int minCharLimit) {
        // Informational only: its single button dismisses the dialog without calling the
        // presenter.
        new CFAlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.email_newsletter_edit_subject_too_short_title))
                .addButton(
                        getString(R.string.email_newsletter_edit_subject_too_short_positive_cta, "\uD83D\uDC4D"),
                        ContextCompat.getColor(getContext(), R.color.white),
                        -1,
                        CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                        CFAlertDialog.CFAlertActionAlignment.END,
                        (dialog, which) -> {
                            dialog.dismiss();
                        })
                .create()
                .show();
    }

    @Override
    public void showEmailSubjectEmptyWarning() {
        // The positive button confirms keeping the empty subject through onUpdateSubjectConfirmed
        // and then dismisses. The other button only dismisses, leaving the editor open.
        new CFAlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.email_newsletter_edit_subject_empty_title))
                .addButton(
                        getString(R.string.email_newsletter_edit_subject_empty_positive_cta),
                        ContextCompat.getColor(getContext(), R.color.white),
                        -1,
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            getPresenter().onUpdateSubjectConfirmed();
                            dialog.dismiss();
                        })
                .addButton(
                        getString(R.string.email_newsletter_edit_subject_empty_negative_cta),
                        ContextCompat.getColor(getContext(), R.color.white),
                        -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            dialog.dismiss();
                        })
                .create()
                .show();

    }

    @Override
    public void showEmailSubjectTooLongWarning(int maximum_length) {
        // maximum_length is formatted into the title; the only button just dismisses the dialog.
        new CFAlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.email_newsletter_edit_subject_too_long_title, maximum_length))
                .addButton(
                        getResources().getString(R.string.email_newsletter_edit_subject_too_long_positive_cta, "\uD83D\uDC4D"),
                        ContextCompat.getColor(getContext(), R.color.white),
                        -1,
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            dialog.dismiss();
                        })
                .create()
                .show();
    }

    @Override
    public void askConfirmationForClosing() {
        // Only the positive button calls onCloseConfirmed. The other button just dismisses,
        // leaving the screen and its text unchanged.
        new CFAlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.email_newsletter_edit_subject_close_confirmation_title))
                .addButton(
                        getResources().getString(R.string.email_newsletter_edit_subject_close_confirmation_positive_cta),
                        ContextCompat.getColor(getContext(), R.color.white),
                        -1,
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            getPresenter().onCloseConfirmed();
                            dialog.dismiss();
                        })
                .addButton(
                        getResources().getString(R.string.email_newsletter_edit_subject_close_confirmation_negative_cta),
                        ContextCompat.getColor(getContext(), R.color.white),
                        -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            dialog.dismiss();
                        })
                .create()
                .show();
    }

    @Override
    public void cancel() {
        // Reports cancellation to the host; what happens next is up to the host activity.
        listener.onSubjectUpdateCancelled();
    }

    @Override
    public void sendEmailSubject(String subject) {
        listener.onSubjectUpdated(subject);
    }

    @OnClick(R.id.close_button)
    public void onCloseButtonClicked() {
        // Both clicks only notify the presenter; any dialog, cancel or send follows from how it
        // responds through the View methods.
        this.getPresenter().onCloseButtonClicked();
    }
    @OnClick(R.id.primary_cta)
    public void onMainCtaClicked() {
        this.getPresenter().onMainCtaClicked();
    }

    /**
     * onSubjectUpdated receives the text passed to sendEmailSubject; onSubjectUpdateCancelled is
     * called from cancel.
     */
    public interface OnSubjectUpdatedListener {
        void onSubjectUpdated(String subject);

        void onSubjectUpdateCancelled();
    }
}
