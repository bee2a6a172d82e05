/*
 * Exercises the shared error handler in two ways. One is a real post from the composer, for an
 * account whose credentials the backend has invalidated. The other calls handleErrorState
 * directly, with an error built by getErrorVo from a code and a message. Every test first signs up
 * a fresh user with one X/Twitter account, then checks the dialogs and toasts the handler shows
 * and the requests it sends. The reconnect test also checks that the backend marks the credentials
 * valid again. The last test chains two codes on the same home: the follow limit, with its
 * promotional tweet, and then no connection.
 */
package com.synora.android.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.shared.activity.OAuthWebViewActivity;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shared error handler. A post for an account whose access ended asks to reconnect it
 * (931) and the reconnect goes through; a follow limit (903) offers the upgrade or a promotional
 * tweet (PromotionalTweetTask); no connection (3333) gets the no-internet notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /** A new user signed up through the app, with an X/Twitter account added through the home's dialog. */
    private static NavBarHomeActivity logInWithTwitterAccount(String email, String twitterName) throws Exception {
        // Each caller passes its own e-mail and handle, so the backend users of different tests
        // stay apart.
        Activity home = AppHost.signUpAndLogIn("Radia Perlman", email, "spanning-1985");
        assertEquals(NavBarHomeActivity.class, home.getClass());
        LoginFlow.addTwitter(home, twitterName);
        return (NavBarHomeActivity) home;
    }

    @Test
    public void postForAnExpiredAccountAsksToReconnectIt() throws Exception {
        NavBarHomeActivity home = logInWithTwitterAccount("radia.reauth@example.com", "radia_p");
        String authUid = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths().get(0).getAuthUid();
        // Marks the account's credentials as no longer valid in the backend, so the post below is
        // answered with the reconnect error.
        Backend.state().invalidateCredentials(authUid);

        Activity compose = AppHost.click(home, R.id.compose_menu_item);
        assertEquals(ThreadComposeActivity.class, compose.getClass());
        // The account picker is its own activity. Its result, the chosen accounts, is handed back
        // to the composer through receiveResult further down.
        Activity picker = AppHost.click(compose, R.id.add_account_image);
        picker.findViewById(R.id.checkbox_header_text).performClick();
        AppHost.settle();
        picker.findViewById(R.id.accounts_done_button).performClick();
        AppHost.settle();
        // Passes the picker's result code and intent to the composer as its activity result, as if
        // the picker had returned normally.
        shadowOf(compose).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        EditText caption = compose.findViewById(R.id.caption_edit_text);
        caption.requestFocus();
        caption.setText("Spanning trees, explained");
        caption.setSelection(caption.length());
        AppHost.settle();   // the composer reads the caption as typed into the focused editor
        AppHost.click(compose, R.id.schedule_button_text);

        // The post request was sent, and the backend's answer to it produced the reconnect dialog
        // checked next.
        assertNotNull(Backend.last("POST", "/takeoff/api/2.1/posts"));
        assertTrue(LoginFlow.dialogTexts().toString(), LoginFlow.dialogTexts().contains("Please reconnect radia_p to keep posting."));
        // The reconnect button opens the OAuth screen for the same account. Approval then goes
        // through the same redirect and result steps as adding an account.
        LoginFlow.clickDialogButton(compose.getString(R.string.tw_reauthenticate_dialog_button_text));
        Activity oauth = AppHost.follow(compose);
        assertEquals(OAuthWebViewActivity.class, oauth.getClass());
        LoginFlow.deliverRedirect(LoginFlow.approveOnProviderPage(oauth.getIntent().getStringExtra("url"), "radia_p"), oauth);
        LoginFlow.deliverResult(compose, oauth);

        // The backend now marks the credentials valid again, so the reconnect reached it.
        assertTrue(Backend.state().accounts.get(authUid).credentialValid);
    }

    @Test
    public void aReconnectErrorAfterItsScreenClosedStillLetsTheNextScreenAsk() throws Exception {
        NavBarHomeActivity home = logInWithTwitterAccount("radia.closed@example.com", "radia_closed");
        String authUid = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths().get(0).getAuthUid();
        String message = "Please reconnect radia_closed to keep posting.";

        // The arguments are the activity to show in, the error, the affected account, two unused
        // extras and the name of the failing task.
        ErrorHandler.handleErrorState(home, ErrorHandler.getErrorVo(931, message), authUid, null, null, "PostTask");
        AppHost.settle();
        assertTrue(LoginFlow.dialogTexts().toString(), LoginFlow.dialogTexts().contains(message));
        ShadowDialog.getLatestDialog().dismiss();   // the user closes it for now
        AppHost.settle();

        // The next answer comes back after its screen has closed: there is no activity to ask in.
        ErrorHandler.handleErrorState(null, ErrorHandler.getErrorVo(931, message), authUid, null, null, "PostTask");
        // The call with the home right after must show the dialog again. The earlier call without
        // an activity may not stop a later screen from asking.
        ErrorHandler.handleErrorState(home, ErrorHandler.getErrorVo(931, message), authUid, null, null, "PostTask");
        AppHost.settle();
        assertTrue(LoginFlow.dialogTexts().toString(), LoginFlow.dialogTexts().contains(message));
        ShadowDialog.getLatestDialog().dismiss();
        AppHost.settle();
    }

    @Test
    public void followLimitOffersAPromotionalTweetAndNoConnectionIsToldSo() throws Exception {
        NavBarHomeActivity home = logInWithTwitterAccount("radia.limit@example.com", "radia_limit");
        String authUid = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths().get(0).getAuthUid();

        // A follow-limit error for this account, with the context text as the third argument.
        ErrorHandler.handleErrorState(home, ErrorHandler.getErrorVo(903, "You have reached your daily follow limit."),
                authUid, "Follow suggestions", null, "FollowTask");
        AppHost.settle();
        assertTrue(LoginFlow.dialogTexts().toString(), LoginFlow.dialogTexts().contains(
                home.getString(R.string.follow_limit_reached_warning_title)));
        EditText tweet = ShadowDialog.getLatestDialog().findViewById(R.id.tweet_edittext);
        // For example, a 40-character prefill would leave "100" in the counter.
        assertEquals(String.valueOf(140 - tweet.length()),   // the prefilled tweet's remaining characters
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tweet_count_textview)).getText().toString());
        // Replaces the prefilled text, so the request below can be checked for exactly this tweet.
        tweet.setText("Tidy timelines with Synora");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_action_button_tweet).performClick();
        // Idles the main looper first, so the tasks the click posted there run before the settle.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppHost.settle();

        // The promotional tweet is sent for the account that hit the limit, named in the auth-uid
        // header, with the edited text in its body.
        assertEquals(authUid, Backend.last("POST", "/crowdfire/api/3.0/twitter/me/promotion/tweet").header("auth-uid"));
        assertEquals("Tidy timelines with Synora", Backend.last("POST", "/crowdfire/api/3.0/twitter/me/promotion/tweet")
                .bodyObject().get("tweet").getAsString());
        assertEquals("Thanks for spreading the word!", LoginFlow.lastToast());

        // Code 3333 with no account and no message. Only the code selects the no-internet notice
        // checked below.
        ErrorHandler.handleErrorState((FragmentActivity) home, ErrorHandler.getErrorVo(3333, null), null, null, null, "AnyTask");
        AppHost.settle();
        assertTrue(LoginFlow.dialogTexts().toString(), LoginFlow.dialogTexts().contains(home.getString(R.string.connectivity_issues)));
    }
}
