/*
 * Tests the email step a new X/Twitter user gets after login: LoginFlow.twitterLogin with a fresh
 * user name lands on InputEmailActivity. One test enters a valid address and checks the backend
 * request, the stored email and the move to home. The other checks that the empty-address and
 * malformed-address dialogs send nothing. It then enters an address another user already holds,
 * whose claim dialog leads to a verification email while the screen stays.
 */
package com.synora.android.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.login.view.InputEmailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new user without an email adds one (InputEmailActivity), or claims a taken one (932). */
@RunWith(RobolectricTestRunner.class)
public class InputEmailTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void newTwitterUserAddsAnEmailAndReachesHome() throws Exception {
        Activity inputEmail = LoginFlow.twitterLogin("hedy_new");
        assertEquals(InputEmailActivity.class, inputEmail.getClass());

        AppHost.type(inputEmail, R.id.input_email, "hedy.lamarr@example.com");
        inputEmail.findViewById(R.id.input_email_done_button).performClick();
        AppHost.settle();

        // the app opens the home (which then shows its own onboarding over itself)
        assertEquals(NavBarHomeActivity.class.getName(), org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(inputEmail.isFinishing());
        assertEquals("hedy.lamarr@example.com",
                Backend.last("PUT", "/crowdfire/api/2.0/user/me/update-email.html").queryParam("email"));
        // The user is looked up by the id the app now holds, so this reads the backend's stored
        // record, not just the request that was sent.
        State.User user = Backend.state().users.get(UserProfileManager.getInstance().getUserId());
        assertEquals("hedy.lamarr@example.com", user.email);
    }

    @Test
    public void emptyOrBadEmailIsCaughtAndATakenOneCanBeClaimed() throws Exception {
        // Seeded first, so the address typed later is already taken and the claim dialog appears.
        Backend.state().createUser("Someone Else", "claimed.email@example.com");
        Activity inputEmail = LoginFlow.twitterLogin("hedy_claim");
        assertEquals(InputEmailActivity.class, inputEmail.getClass());
        // Drops the requests made during login, so the assertNull below sees only what the two
        // invalid attempts might have sent.
        Backend.clearRequests();

        // tap only idles the main looper, so the validation dialog is still showing when
        // dialogTexts reads it.
        LoginFlow.tap(inputEmail, R.id.input_email_done_button);
        assertTrue(LoginFlow.dialogTexts().contains(inputEmail.getString(R.string.EMAIL_EMPTY)));
        AppHost.type(inputEmail, R.id.input_email, "not-an-email");
        LoginFlow.tap(inputEmail, R.id.input_email_done_button);
        assertTrue(LoginFlow.dialogTexts().contains(inputEmail.getString(R.string.Invalid_Email_address)));
        assertNull(Backend.last("PUT", "/crowdfire/api/2.0/user/me/update-email.html"));

        AppHost.type(inputEmail, R.id.input_email, "claimed.email@example.com");
        AppHost.click(inputEmail, R.id.input_email_done_button);
        assertTrue(LoginFlow.dialogTexts().toString(), LoginFlow.dialogTexts().contains(
                "A user with this email already exists. Do you want to claim it as yours?"));
        LoginFlow.clickDialogButton(inputEmail.getString(R.string.settings_claim_this_email));

        assertEquals("claimed.email@example.com", Backend.last("POST",
                "/crowdfire/api/2.0/user/me/resend-email-verification.html").queryParam("email"));
        assertTrue(LoginFlow.dialogTexts().toString(), LoginFlow.dialogTexts().contains("Verification Email Sent"));
        // follow finds the same screen on top, so claiming the address does not leave the email
        // step.
        assertEquals(InputEmailActivity.class, AppHost.follow(inputEmail).getClass());
    }
}
