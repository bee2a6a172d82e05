/*
 * Drives Facebook and Instagram login from the login screen under Robolectric against the test
 * backend. The Facebook test seeds a backend user linked to a Facebook id and taps the Facebook
 * button. facebookGrants then answers each FacebookActivity request the SDK starts, and the test
 * checks the SSO request the app posts, the home screen and the stored user id. The Instagram test
 * checks that its button only leads to a deprecation dialog whose read-more button opens a web
 * page, with no one logged in.
 */
package com.synora.android.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.gson.JsonObject;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.login.view.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

/**
 * Facebook login. The served Facebook SDK runs (LoginManager, CallbackManager); only its
 * FacebookActivity (Facebook's own web login) can't run here, so the test answers the SDK's request
 * as that screen would: a token result for the permissions asked.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /** Takes the SDK's FacebookActivity request the app started and answers it with a token. */
    private static void facebookGrants(Activity login, String facebookUserId) {
        // Each call consumes one started intent from the application's queue, so it must run once
        // per login round the app starts; a round the app never starts fails the assertNotNull
        // below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the SDK started no login screen", started);
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        Bundle requestBundle = started.getBundleExtra(LoginFragment.REQUEST_KEY);
        // The SDK's own request is read back and reused below, so the token result is built for
        // the exact request the SDK is waiting on.
        LoginClient.Request request = requestBundle.getParcelable(LoginFragment.EXTRA_REQUEST);
        // Expiry is set 3 600 000 ms, one hour, after now, so the token is not already expired
        // when it arrives; the user id given here is the one the backend identity is keyed on.
        AccessToken token = new AccessToken("fb-token-" + facebookUserId, FacebookSdk.getApplicationId(), facebookUserId,
                Arrays.asList("public_profile", "email", "pages_manage_posts", "pages_read_engagement"), null, null,
                AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3600_000L), new Date(), null);
        Intent result = new Intent();
        result.putExtra(LoginFragment.RESULT_KEY, (Parcelable) LoginClient.Result.createTokenResult(request, token));
        // The token result is delivered to the login screen as the OK result of that very intent,
        // and settle lets the app process it before the next step.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, result);
        AppHost.settle();
    }

    @Test
    public void facebookUserLogsInThroughTheSdkResult() {
        State.User user = Backend.state().createUser("Ada Facebook", "ada.facebook@example.com");
        // The key pairs the provider with the id later passed to facebookGrants, so the Facebook
        // login resolves to this seeded user.
        Backend.state().loginIdentities.put("FACEBOOK:10001", user.id);

        Activity login = AppHost.launch();
        login.findViewById(R.id.login_platform_facebook).performClick();
        AppHost.settle();
        // The first grant holds public_profile: the app asks a second (publish) round, for no
        // permission, which the SDK answers as cancelled; the first round's token logs in.
        facebookGrants(login, "10001");
        facebookGrants(login, "10001");
        Activity home = AppHost.follow(login);

        JsonObject sent = Backend.last("POST", "/auth-starter/api/1.0/auth/sso/facebook").bodyObject();
        assertEquals("10001", sent.get("thirdPartyID").getAsString());
        // Only a colon inside the token is checked, so the exact form of the token the app sends
        // is left open here.
        assertTrue(sent.get("accessToken").getAsString().contains(":"));
        assertEquals(NavBarHomeActivity.class, home.getClass());
        assertEquals(user.id, UserProfileManager.getInstance().getUserId());
    }

    @Test
    public void instagramShowsItsDeprecationDialog() {
        Activity login = AppHost.launch();
        AppHost.click(login, R.id.login_platform_instagram);

        assertTrue(LoginFlow.dialogTexts().toString(), LoginFlow.dialogTexts().contains(
                login.getString(R.string.LOGIN_WITH_INSTAGRAM_DEPRECATED)));
        LoginFlow.clickDialogButton(login.getString(R.string.READ_MORE));
        Activity article = AppHost.follow(login);
        assertEquals(WebViewActivity.class, article.getClass());
        // After read-more, no one is logged in and the launched screen is still the login screen,
        // so the Instagram button started no login.
        assertFalse(UserProfileManager.getInstance().isUserLoggedIn());
        assertEquals(LoginActivity.class, login.getClass());
    }
}
