/*
 * Covers the verification link end to end. In the first test an X/Twitter user claims an e-mail
 * that another backend user already holds. The test reads the code from the mail the backend
 * recorded, opens the link, and checks that the code reached the email-verify request, that the
 * success text appears and that the profile now holds the e-mail. In the second, a logged-in user
 * opens a link whose code the backend does not know, and the backend's error is shown instead.
 */
package com.synora.android.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.activity.EmailVerificationActivity;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.login.view.InputEmailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The verification result: the link of the verification email opens the app
 * (DeepLinkingActivity), which hands the code to the start routing; EmailVerificationTask sends it
 * and EmailVerificationActivity shows the backend's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailVerificationTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void claimedEmailIsVerifiedFromTheMailedLink() throws Exception {
        // Another user owns the e-mail first, which is why entering it on the prompt leads to the
        // claim dialog.
        Backend.state().createUser("Earlier Owner", "katherine.verify@example.com");
        Activity inputEmail = LoginFlow.twitterLogin("katherine_j");
        assertEquals(InputEmailActivity.class, inputEmail.getClass());
        AppHost.type(inputEmail, R.id.input_email, "katherine.verify@example.com");
        AppHost.click(inputEmail, R.id.input_email_done_button);
        // The claim is confirmed by clicking the dialog button labelled with the claim string.
        // This makes the backend send the verification mail read below.
        LoginFlow.clickDialogButton(inputEmail.getString(R.string.settings_claim_this_email));

        // The backend records the mail it sends, so the code can be read back for this address and
        // the verify-email kind.
        State.Email mail = Backend.state().lastEmail("katherine.verify@example.com", "verify-email");
        // openLink starts the app from the link, and follow returns the screen that handling ends
        // on.
        Activity result = AppHost.follow(LoginFlow.openLink("synora://verify-email?code=" + mail.code));

        assertEquals(EmailVerificationActivity.class, result.getClass());
        // The code sent to the backend is exactly the one from the mail.
        assertEquals(mail.code, Backend.last("GET", "/crowdfire/api/1.0/user/me/email-verify").queryParam("code"));
        assertTrue(LoginFlow.dialogTexts().toString(), LoginFlow.dialogTexts().contains(
                "Your email katherine.verify@example.com has been verified."));
        // After verification the app's profile holds the claimed e-mail.
        assertEquals("katherine.verify@example.com",
                UserProfileManager.getInstance().getUserDetailVo().getEmailDetails().getEmail());
    }

    @Test
    public void staleLinkShowsTheBackendsErrorOverTheHome() {
        Activity home = AppHost.signUpAndLogIn("Dorothy Vaughan", "dorothy.verify@example.com", "fortran-1961");
        assertEquals(NavBarHomeActivity.class, home.getClass());

        // This code was never issued by the backend, so its answer is an error, shown over the
        // logged-in home.
        Activity result = AppHost.follow(LoginFlow.openLink("synora://verify-email?code=used-long-ago"));

        assertEquals(EmailVerificationActivity.class, result.getClass());
        assertTrue(LoginFlow.dialogTexts().toString(), LoginFlow.dialogTexts().contains(
                "This verification link is invalid or has expired."));
    }
}
