/*
 * Checks an email typed by the user, saves it to the user profile, and then sends the user to one
 * of two home screens chosen by the profile's UI version. doneClicked validates the input and
 * calls UserProfileManager, whose callback routes to handleEmailUpdateSuccess or
 * handleEmailUpdateFailure. A failure for an email that belongs to another user leads to a claim
 * alert, and confirming it through claimEmailConfirmed requests a verification email.
 * activityResumed reloads the profile and skips ahead to home when an email is already on it. View
 * updates are guarded by isViewAttached because callbacks can arrive after the view is gone.
 */
package com.synora.android.v2.login.presenter;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.UserDetailVo;

import java.util.regex.Pattern;

public class InputEmailActivityPresenter extends BaseActivityPresenter<InputEmailActivityPresenter.View> {

    public interface View extends BasePresenter.View {
        String getInputEmail();

        void redirectToHomeV1();

        void redirectToHomeV2();

        void showInvalidEmailError();

        void showEmptyEmailError();

        void showClaimEmailAlert(String message);

        void showVerificationResponse(String title, String message);
    }

    public final String EMAIL_CLAIM_MESSAGE = "A user with this email already exists. Do you want to claim it as yours?";
    public final String EMAIL_VERIFICATION_SUCCESS_TITLE = "Verification Email Sent";
    public final String EMAIL_VERIFICATION_SUCCESS_MESSAGE = "We have sent you a verification email. Please check your email and click on the link to complete the verification process.";

    /**
     * Compiled once per presenter in the constructor and used with matches(), so the whole input
     * must fit the pattern, not just part of it.
     */
    public Pattern EMAIL_ADDRESS;
    public boolean isNewSignup;

    public InputEmailActivityPresenter(boolean isNewSignup) {
        this.isNewSignup = isNewSignup;
        EMAIL_ADDRESS = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    }

    public void doneClicked() {
        String email = getView().getInputEmail();

        // Empty input is caught before the pattern check, so the view shows the empty-email error
        // rather than the invalid-email one.
        if (StringUtil.isEmpty(email)) {
            if (isViewAttached()) {
                getView().showEmptyEmailError();
            }
            return;
        }

        if (!EMAIL_ADDRESS.matcher(email).matches()) {
            if (isViewAttached()) {
                getView().showInvalidEmailError();
            }
            return;
        }

        // The update is requested only while the view is attached; otherwise nothing happens after
        // validation.
        if (isViewAttached()) {
            getView().showFullScreenProgressbar();
            UserProfileManager.getInstance().updateUserEmail(email, new UserProfileManager.UpdateEmailCallback() {
                @Override
                public void onUpdateEmailComplete() {
                    handleEmailUpdateSuccess();
                }

                @Override
                public void onUpdateEmailFailed(ErrorVo errorVo) {
                    handleEmailUpdateFailure(errorVo);
                }
            });
        }
    }

    public final void handleEmailUpdateSuccess() {
        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
            proceedToHomeScreen();
        }
    }

    public final void proceedToHomeScreen() {
        if (isViewAttached()) {
            // A UI version of 0 selects the first home screen, and any other value selects the
            // second.
            if (UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0) {
                getView().redirectToHomeV1();
            } else {
                getView().redirectToHomeV2();
            }
        }

        // The sign-up analytics event fires on every call while isNewSignup is true, whether or
        // not the view is attached.
        if (isNewSignup) {
            Synora.getInstance().getAnalyticsService().signUpComplete();
        }
    }

    public final void handleEmailUpdateFailure(ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
            // 932: the email already belongs to another user
            if (errorVo != null && errorVo.getBuffrErrorCode() == 932) {
                getView().showClaimEmailAlert(EMAIL_CLAIM_MESSAGE);
            } else {
                // A null ErrorVo also lands here and is passed to showError unchanged.
                getView().showError(errorVo, null);
            }
        }
    }

    public void claimEmailConfirmed() {
        if (isViewAttached()) {
            getView().showFullScreenProgressbar();

            // The email is read again from the view at confirmation time, so the request uses
            // whatever the field holds at that moment.
            UserProfileManager.getInstance().resendEmailVerification(getView().getInputEmail(), new UserProfileManager.ResendEmailVerificationCallback() {

                @Override
                public void onResendEmailVerificationComplete(String message) {
                    handleVerificationSuccess(message);
                }

                @Override
                public void onResendEmailVerificationFailed(ErrorVo errorVo) {
                    handleVerificationFailure(errorVo.getMessage());
                }
            });
        }
    }

    /**
     * The server's message is not shown; the view gets the fixed success title and text instead.
     */
    public final void handleVerificationSuccess(String message) {
        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
            getView().showVerificationResponse(EMAIL_VERIFICATION_SUCCESS_TITLE, EMAIL_VERIFICATION_SUCCESS_MESSAGE);
        }
    }

    public final void handleVerificationFailure(String message) {
        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
            // Passes an empty title together with the error message from the server.
            getView().showVerificationResponse("", message);
        }
    }

    public void activityResumed() {
        if (isViewAttached()) {
            getView().showFullScreenProgressbar();
        }

        // The fetch runs whether or not the view is attached; only the progress bar updates depend
        // on attachment.
        UserProfileManager.getInstance().fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
            @Override
            public void onProfileUpdated(UserDetailVo userDetailVo) {
                if (isViewAttached()) {
                    getView().hideFullScreenProgressbar();
                }
                // With no email on the profile, the user stays on this screen to enter one.
                if (userDetailVo.hasEmail()) {
                    proceedToHomeScreen();
                }
            }

            @Override
            public void onProfileUpdateFailed(ErrorVo errorVo) {
                if (isViewAttached()) {
                    getView().hideFullScreenProgressbar();
                }
            }
        });
    }

}
