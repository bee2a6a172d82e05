package com.synora.android.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.shared.activity.OAuthWebViewActivity;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.login.view.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Twitter login through the OAuth screen and the synora://login redirect. */
@RunWith(RobolectricTestRunner.class)
public class TwitterLoginTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void returningTwitterUserLogsInAndReachesHome() throws Exception {
        State state = Backend.state();
        State.User user = state.createUser("Alan Turing", "alan.twitter@example.com");
        // The identity key uses the provider's id for the user name approved below, so that
        // approval resolves to this seeded user.
        state.loginIdentities.put("TWITTER:" + state.providerUserId("TWITTER", "alan_t"), user.id);

        Activity login = AppHost.launch();
        Activity oauth = AppHost.click(login, R.id.login_platform_twitter);
        assertEquals(OAuthWebViewActivity.class, oauth.getClass());
        RecordedRequest urlFetch = Backend.last("GET", "/api/v1/twitter/login/url");
        assertEquals("synora://login", urlFetch.queryParam("redirect_url"));

        String redirect = LoginFlow.approveOnProviderPage(oauth.getIntent().getStringExtra("url"), "alan_t");
        assertTrue(redirect, redirect.startsWith("synora://login?bcode="));
        LoginFlow.deliverRedirect(redirect, oauth);
        Activity home = LoginFlow.returnResult(login, oauth);

        assertEquals(NavBarHomeActivity.class, home.getClass());
        assertEquals(user.id, UserProfileManager.getInstance().getUserId());
        // The later profile request carries the user's id in its user-id header, so the app's
        // calls run as the logged-in user.
        assertEquals(user.id, Backend.last("GET", "/crowdfire/api/2.0/user/me/detail.html").header("user-id"));
    }

    @Test
    public void deniedOnTheProviderPageShowsItsMessage() throws Exception {
        Activity login = AppHost.launch();
        Activity oauth = AppHost.click(login, R.id.login_platform_twitter);

        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(
                oauth.getIntent().getStringExtra("url") + "&deny=1").openConnection();
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        LoginFlow.deliverRedirect(redirect, oauth);
        Activity after = LoginFlow.returnResult(login, oauth);

        assertEquals(LoginActivity.class, after.getClass());
        assertTrue(LoginFlow.dialogTexts().toString(), LoginFlow.dialogTexts().contains(
                "You did not allow Synora to access your X/Twitter account."));
        assertFalse(UserProfileManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void failureRedirectWithoutACodeShowsItsMessage() throws Exception {
        Activity login = AppHost.launch();
        Activity oauth = AppHost.click(login, R.id.login_platform_twitter);

        // Built by hand with no bcode: %2F decodes to / and %20 to a space, giving the exact
        // message the dialog must show.
        LoginFlow.deliverRedirect("synora://login?error=1&message=X%2FTwitter%20is%20not%20answering", oauth);
        Activity after = LoginFlow.returnResult(login, oauth);

        assertEquals(LoginActivity.class, after.getClass());
        assertTrue(LoginFlow.dialogTexts().toString(), LoginFlow.dialogTexts().contains("X/Twitter is not answering"));
    }
}
