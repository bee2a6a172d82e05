/*
 * Covers e-mail sign-up reached from the login screen. One test runs the whole flow through
 * AppHost.signUpAndLogIn, then checks the sign-up body, the access-token fetch, and that the
 * backend and the app's profile hold the same e-mail. Another fills the form three invalid ways
 * and expects a toast each time, with no sign-up request and no session. The last signs up with an
 * e-mail that already belongs to a backend user and expects the backend's message to keep the user
 * on the form.
 */
package com.synora.android.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.login.view.EmailLoginActivity;
import com.synora.android.v2.login.view.EmailSignupActivity;
import com.synora.android.v2.login.view.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Email sign-up from the login screen, the new user logged in and routed home. */
@RunWith(RobolectricTestRunner.class)
public class EmailSignupTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /**
     * Walks from launch through the e-mail login to the sign-up screen, checking each screen's
     * class on the way so a wrong route fails here. It also checks that the loader starts hidden.
     */
    private static Activity openSignup() {
        Activity login = AppHost.launch();
        assertEquals(LoginActivity.class, login.getClass());
        Activity emailLogin = AppHost.click(login, R.id.login_platform_email);
        assertEquals(EmailLoginActivity.class, emailLogin.getClass());
        AppHost.click(emailLogin, R.id.form_container);
        Activity signup = AppHost.click(emailLogin, R.id.email_signup);
        assertEquals(EmailSignupActivity.class, signup.getClass());
        assertFalse("loader at rest", signup.findViewById(R.id.progress_loader).isShown());
        return signup;
    }

    /**
     * Types all four fields on every call, so each call fully replaces the previous values. An
     * empty string leaves that field empty.
     */
    private static void fill(Activity signup, String name, String email, String password, String confirm) {
        AppHost.type(signup, R.id.full_name, name);
        AppHost.type(signup, R.id.username, email);
        AppHost.type(signup, R.id.password, password);
        AppHost.type(signup, R.id.confirm_password, confirm);
    }

    @Test
    public void newUserSignsUpAndReachesHome() {
        Activity home = AppHost.signUpAndLogIn("Grace Hopper", "grace.signup@example.com", "cobol-1959");

        assertEquals(NavBarHomeActivity.class, home.getClass());
        // The sign-up request's JSON body holds the typed name and e-mail.
        RecordedRequest sent = Backend.last("POST", "/crowdfire/api/1.0/auth/sign-up");
        assertEquals("Grace Hopper", sent.bodyObject().get("fullName").getAsString());
        assertEquals("grace.signup@example.com", sent.bodyObject().get("email").getAsString());
        // The access-token request shows the app went on to obtain a session after sign-up, rather
        // than stopping at the account's creation.
        assertNotNull(Backend.last("GET", "/api/v1/users/access-token"));
        UserProfileManager session = UserProfileManager.getInstance();
        assertTrue(session.isUserLoggedIn());
        // The same e-mail is read from the backend user and from the app's profile, so both sides
        // agree on the new account.
        assertEquals("grace.signup@example.com", Backend.state().users.get(session.getUserId()).email);
        assertEquals("grace.signup@example.com", session.getUserDetailVo().getEmailDetails().getEmail());
    }

    @Test
    public void formChecksStopBeforeTheBackend() {
        Activity signup = openSignup();
        // Clears earlier requests, so the final null check only sees what this test's clicks sent.
        Backend.clearRequests();

        // First case: the passwords differ, giving the mismatch toast.
        fill(signup, "Grace Hopper", "grace.mismatch@example.com", "cobol-1959", "cobol-1960");
        AppHost.click(signup, R.id.signup_btn);
        assertEquals(signup.getString(R.string.field_password_mismatch), LoginFlow.lastToast());

        // Second case: an empty full name with matching passwords, giving the empty-name toast.
        fill(signup, "", "grace.mismatch@example.com", "cobol-1959", "cobol-1959");
        AppHost.click(signup, R.id.signup_btn);
        assertEquals(signup.getString(R.string.field_empty_fullname), LoginFlow.lastToast());

        // Third case: the confirmation is empty, giving its own toast.
        fill(signup, "Grace Hopper", "grace.mismatch@example.com", "cobol-1959", "");
        AppHost.click(signup, R.id.signup_btn);
        assertEquals(signup.getString(R.string.field_empty_confirm_password), LoginFlow.lastToast());

        // None of the three cases reached the backend, and no session was started.
        assertNull(Backend.last("POST", "/crowdfire/api/1.0/auth/sign-up"));
        assertTrue(!UserProfileManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void takenEmailShowsTheBackendsMessage() {
        // The e-mail already belongs to a backend user, so the backend refuses this sign-up.
        Backend.state().createUser("Earlier User", "grace.taken@example.com");
        Activity signup = openSignup();
        fill(signup, "Grace Hopper", "grace.taken@example.com", "cobol-1959", "cobol-1959");
        Activity after = AppHost.click(signup, R.id.signup_btn);

        // A refused sign-up keeps the form on screen and shows the backend's message in a dialog.
        assertEquals(EmailSignupActivity.class, after.getClass());
        assertTrue(LoginFlow.dialogTexts().toString(), LoginFlow.dialogTexts().contains(
                "An account with this email already exists. Please log in instead."));
        assertTrue(!UserProfileManager.getInstance().isUserLoggedIn());
    }
}
