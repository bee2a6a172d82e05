/*
 * Signs up a fresh user, who starts with no accounts, and adds an X/Twitter account through
 * LoginFlow against the in-process backend. The first test checks that the backend and the app's
 * profile both hold exactly that one account, and that control returns to the same home activity.
 * The second connects three accounts in the backend beforehand, then runs the same add step by
 * step. It checks that no fourth account is connected and that the payments screen is started
 * instead.
 */
package com.synora.android.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.testing.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Add an account from the add-account dialog the home opens for a user with none. */
@RunWith(RobolectricTestRunner.class)
public class AddAccountTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void twitterAccountIsAddedAndShown() throws Exception {
        Activity home = AppHost.signUpAndLogIn("Frances Allen", "frances.add@example.com", "ptran-1970");
        Activity after = LoginFlow.addTwitter(home, "fran_allen");

        assertNotNull(Backend.last("GET", "/api/v1/twitter/add-account/url"));
        assertNull(Backend.last("GET", "/api/v1/twitter/add-account/url").queryParam("access_token"));   // only in the header
        // The backend user is looked up by the id held in the app's profile. The count check below
        // therefore also proves the backend and the app agree on who is logged in.
        State.User user = Backend.state().users.get(UserProfileManager.getInstance().getUserId());
        assertEquals(1, user.authUids.size());
        java.util.List<Auth> auths = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths();
        assertEquals(1, auths.size());
        assertEquals(Platform.TWITTER, auths.get(0).getPlatform());
        // The add flow ends on the activity it started from rather than opening a new home.
        assertEquals(home, after);
    }

    @Test
    public void accountLimitOpensTheUpgradePath() throws Exception {
        Activity home = AppHost.signUpAndLogIn("Frances Full", "frances.limit@example.com", "ptran-1970");
        State.User user = Backend.state().users.get(UserProfileManager.getInstance().getUserId());
        // Three accounts are connected directly in backend state, bypassing the app. Each gets a
        // provider id built from its own handle, so the three do not collide.
        for (String name : new String[]{"one", "two", "three"}) {
            Backend.state().connect(user, Backend.state().accountFor("PINTEREST",
                    Backend.state().providerUserId("PINTEREST", "full_" + name), "Board " + name, "full_" + name));
        }
        // The steps that addTwitter performs in one call are run here one by one: open the OAuth
        // screen, approve on the provider page, deliver the redirect, then hand the result back to
        // home.
        Activity oauth = LoginFlow.openTwitterStep(home);
        LoginFlow.deliverRedirect(LoginFlow.approveOnProviderPage(oauth.getIntent().getStringExtra("url"), "fran_fourth"), oauth);
        LoginFlow.deliverResult(home, oauth);

        // Still three accounts: the fourth approval was refused rather than connected.
        assertEquals(3, user.authUids.size());
        // 908 opens the upgrade (payment) screen
        android.content.Intent upgrade = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        assertEquals(com.synora.android.shared.inAppBilling.view.activity.PaymentsActivity.class.getName(),
                upgrade.getComponent().getClassName());
    }
}
