/*
 * Tests the e-mail login screen reached from the login screen. In every test the user is created
 * with a password directly in backend state, never through the sign-up form. One test logs in and
 * checks the request and the session's user id. Another checks that an empty password is stopped
 * before any request, and that a wrong one leaves the form usable and the session logged out. The
 * last two cover the forgot-password screen: a known e-mail gets the reset and closes the screen,
 * while an empty or unknown one keeps the screen open with a toast.
 */
package com.synora.android.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.login.view.EmailLoginActivity;
import com.synora.android.v2.login.view.ForgotPasswordActivity;
import com.synora.android.v2.login.view.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Email login of a user signed up earlier, and the password reset request. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /**
     * Shared by all four tests: it launches the app, opens the e-mail login and checks that the
     * loader starts hidden. That check lets later assertions rely on the form being idle when it
     * is handed over.
     */
    private static Activity openEmailLogin() {
        Activity login = AppHost.launch();
        assertEquals(LoginActivity.class, login.getClass());
        Activity emailLogin = AppHost.click(login, R.id.login_platform_email);
        assertEquals(EmailLoginActivity.class, emailLogin.getClass());
        assertFalse("loader at rest", emailLogin.findViewById(R.id.progress_loader).isShown());
        return emailLogin;
    }

    /**
     * Creates the account and its password in the backend only, so logging in is the first thing
     * the app learns about this user.
     */
    private static State.User signedUpEarlier(String email, String password) {
        State.User user = Backend.state().createUser("Katherine Johnson", email);
        Backend.state().setPassword(user, password);
        return user;
    }

    @Test
    public void userSignedUpEarlierLogsIn() {
        State.User user = signedUpEarlier("katherine.login@example.com", "orbit-1962");
        Activity emailLogin = openEmailLogin();
        AppHost.type(emailLogin, R.id.username, "katherine.login@example.com");
        AppHost.type(emailLogin, R.id.password, "orbit-1962");
        // click returns the activity that comes up after the press. On success that is the home
        // screen, not the login form.
        Activity home = AppHost.click(emailLogin, R.id.login_btn);

        assertEquals(NavBarHomeActivity.class, home.getClass());
        assertEquals("katherine.login@example.com",
                Backend.last("POST", "/crowdfire/api/1.0/auth/sign-in").bodyObject().get("email").getAsString());
        // The session's user id must match the backend user created above, which shows the login
        // bound the right account.
        assertEquals(user.id, UserProfileManager.getInstance().getUserId());
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessageAndEmptyFieldsAreCaught() {
        signedUpEarlier("katherine.wrong@example.com", "orbit-1962");
        Activity emailLogin = openEmailLogin();
        // Drops requests recorded earlier, so the null check after the first click can only
        // concern this test.
        Backend.clearRequests();

        AppHost.type(emailLogin, R.id.username, "katherine.wrong@example.com");
        // Only the username is filled. The empty password is caught on the device with a toast,
        // and no sign-in request is sent.
        AppHost.click(emailLogin, R.id.login_btn);
        assertEquals(emailLogin.getString(R.string.field_empty_password), LoginFlow.lastToast());
        assertNull(Backend.last("POST", "/crowdfire/api/1.0/auth/sign-in"));

        // The password now differs from the stored one by a single digit, so the backend's
        // rejection is what gets shown.
        AppHost.type(emailLogin, R.id.password, "orbit-1961");
        Activity after = AppHost.click(emailLogin, R.id.login_btn);
        // A failed sign-in keeps the user on the e-mail login screen and shows the backend's
        // message in a dialog.
        assertEquals(EmailLoginActivity.class, after.getClass());
        assertTrue(LoginFlow.dialogTexts().toString(), LoginFlow.dialogTexts().contains("Incorrect email or password."));
        assertFalse(UserProfileManager.getInstance().isUserLoggedIn());
        // the form is usable again after the failure
        assertTrue(emailLogin.findViewById(R.id.login_btn).isShown());
    }

    @Test
    public void forgotPasswordSendsTheResetAndShowsItsMessage() {
        signedUpEarlier("katherine.reset@example.com", "orbit-1962");
        Activity emailLogin = openEmailLogin();
        // The forgot-password screen is a separate activity, opened from the login form.
        Activity forgot = AppHost.click(emailLogin, R.id.forgot_password_btn);
        assertEquals(ForgotPasswordActivity.class, forgot.getClass());
        assertFalse("loader at rest", forgot.findViewById(R.id.progress_loader).isShown());

        AppHost.type(forgot, R.id.username, "katherine.reset@example.com");
        AppHost.click(forgot, R.id.reset_password_btn);

        // The reset request carries the typed e-mail in its JSON body.
        assertEquals("katherine.reset@example.com", Backend.last("POST",
                "/crowdfire/api/1.0/auth/reset-password-initiate").bodyObject().get("email").getAsString());
        assertEquals("We have sent a password reset link to katherine.reset@example.com. Please check your inbox.",
                LoginFlow.lastToast());
        // Success closes the forgot-password screen after the toast.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordForUnknownEmailStaysWithTheBackendsMessage() {
        Activity emailLogin = openEmailLogin();
        Activity forgot = AppHost.click(emailLogin, R.id.forgot_password_btn);

        // With the field left empty, the instruction toast is shown.
        AppHost.click(forgot, R.id.reset_password_btn);
        assertEquals(forgot.getString(R.string.reset_password_email_instruction), LoginFlow.lastToast());

        AppHost.type(forgot, R.id.username, "nobody.reset@example.com");
        AppHost.click(forgot, R.id.reset_password_btn);
        // An e-mail unknown to the backend gets the backend's own message as a toast, and the
        // screen stays open for another try.
        assertEquals("We couldn't find an account with that email address.", LoginFlow.lastToast());
        assertFalse(forgot.isFinishing());
    }
}
