/*
 * Holds an email subject being edited, keeps its text in step with typing, and reports whether its
 * length falls within the subject's minimum and maximum limits. The main call to action either
 * hands the text back through sendEmailSubject or shows a too-short, too-long or empty warning.
 * Closing takes two steps: onCloseButtonClicked asks for confirmation and onCloseConfirmed
 * cancels.
 */
package com.synora.android.v2.newsletter.presenter;

import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.v2.newsletter.model.EmailData;

public class EditEmailSubjectPresenter extends BaseFragmentPresenter<EditEmailSubjectPresenter.View> {
    /**
     * Changed in place by onEmailSubjectUpdated, so the object passed to the constructor sees
     * every edit. It must be non-null before attachView.
     */
    public EmailData.Subject emailSubject;

    public interface View extends BasePresenter.View {
        void initializeViews(EmailData.Subject emailSubject);

        void setSubjectCharacterCount(int length);

        void cancel();

        void showSubjectLengthValid();

        void showSubjectLengthInvalid();

        void sendEmailSubject(String subject);

        void showEmailSubjectEmptyWarning();

        void askConfirmationForClosing();

        void showEmailSubjectTooShortWarning(int minCharLimit);

        void showEmailSubjectTooLongWarning(int maxCharLimit);
    }

    public EditEmailSubjectPresenter() {
    }

    public EditEmailSubjectPresenter(EmailData.Subject emailSubject) {
        this.emailSubject = emailSubject;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);

        getView().initializeViews(emailSubject);
    }

    public void onEmailSubjectUpdated(String subject) {
        emailSubject.setText(subject);

        updateSubjectCharacterCount(subject);
    }

    /**
     * The count and the validity state are recomputed from the whole string on every update. With
     * limits 5 to 50, "Hi" gives a count of 2 and the invalid state.
     */
    public final void updateSubjectCharacterCount(String subject) {
        if (isViewAttached()) {
            getView().setSubjectCharacterCount(subject.length());

            if (isSubjectLengthValid(subject.length())) {
                getView().showSubjectLengthValid();
            } else {
                getView().showSubjectLengthInvalid();
            }
        }
    }

    /**
     * Both bounds are inclusive: with minimum 5 and maximum 50, lengths 5 and 50 pass, while 4 and
     * 51 fail.
     */
    public final boolean isSubjectLengthValid(int length) {
        return length >= emailSubject.getMinCharLimit() &&
                length <= emailSubject.getMaxCharLimit();
    }

    public void onCloseButtonClicked() {
        getView().askConfirmationForClosing();
    }

    public void onCloseConfirmed() {
        getView().cancel();
    }

    /**
     * A valid length with empty text occurs only when the minimum limit is 0, and then the empty
     * warning is shown instead of sending. An invalid length goes to validateEmailSubject, which
     * picks the warning.
     */
    public void onMainCtaClicked() {
        if (isSubjectLengthValid(emailSubject.getText().length())) {
            if (isViewAttached()) {
                if (emailSubject.getText().length() == 0) {
                    getView().showEmailSubjectEmptyWarning();
                } else {
                    getView().sendEmailSubject(emailSubject.getText());
                }
            }
        } else {
            validateEmailSubject(emailSubject);
        }
    }

    /**
     * Returns with no warning when the subject or its text is null. Checks run in the order too
     * short, too long, then empty, so empty text under a positive minimum gets the too-short
     * warning.
     */
    public final void validateEmailSubject(EmailData.Subject emailSubject) {
        if (isViewAttached()) {
            if (emailSubject == null || emailSubject.getText() == null) {
                return;
            }

            String subject = emailSubject.getText();
            if (subject != null && subject.length() < emailSubject.getMinCharLimit()) {
                getView().showEmailSubjectTooShortWarning(emailSubject.getMinCharLimit());
            } else if (subject.length() > emailSubject.getMaxCharLimit()) {
                getView().showEmailSubjectTooLongWarning(emailSubject.getMaxCharLimit());
            } else if (subject.length() == 0) {
                getView().showEmailSubjectEmptyWarning();
            }
        }
    }

    /**
     * Sends the current text without checking its length again.
     */
    public void onUpdateSubjectConfirmed() {
        if (isViewAttached()) {
            getView().sendEmailSubject(emailSubject.getText());
        }
    }
}
