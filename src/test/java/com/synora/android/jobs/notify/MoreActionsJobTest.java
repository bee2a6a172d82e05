/*
 * Robolectric tests for more server-driven actions. Most arrive as pushes through
 * ActionsJobTest.tapPushWithAction; the share-sheet action arrives as a card fed into an open
 * chat. Each test seeds the shared backend's State with accounts, trials, newsletter suggestions
 * or unsubscribers, fires the action, then checks the screen that opened and the requests the
 * backend recorded through Backend.last and Backend.requests. createPost writes straight to the
 * backend's publishing endpoint, outside the app, so the share-sheet test has a real post id for
 * the app to fetch.
 */
package com.synora.android.jobs.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.Json;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.firebot.FirebotChatManager;
import com.synora.android.shared.activity.OAuthWebViewActivity;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.tailoredPosts.view.TailoredPostsPreviewActivity;
import com.synora.android.shared.publish.timeline.view.activity.PostToThreadsActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.firebot.view.NotificationsActivity;
import com.synora.android.v2.myprofile.MyProfileActivity;
import com.synora.android.v2.newsletter.view.fragment.NewsletterContactSelectionFragment;

import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Server-driven actions not covered by ActionsJobTest, as pushes and chat cards carry them. */
@RunWith(RobolectricTestRunner.class)
public class MoreActionsJobTest {

    /**
     * Starts the backend once for the class; every action's requests below are recorded by it.
     */
    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void authenticationAndNotificationPermissionActions() {
        PushJobTest.loggedInWithAccount("more.auth@example.com");

        // adding an account: the app asks the server for the provider's page and opens it
        Activity oauth = ActionsJobTest.tapPushWithAction("{\"type\":\"authentication\",\"title\":\"Connect\","
                + "\"authenticationType\":\"ADD_ACCOUNT\",\"thirdPartySite\":\"instagram\",\"webUrlApi\":\""
                + Backend.baseUrl() + "/api/v1/instagram/add-account/url?thirdPartySite=instagram\"}");
        // The action's webUrlApi points at the test backend, so the app's request for the provider
        // page is recorded there and shows where the call came from.
        RecordedRequest asked = Backend.last("GET", "/api/v1/instagram/add-account/url");
        assertEquals("NOTIFICATION", asked.queryParam("cfInvocationSource"));
        assertNull(asked.queryParam("access_token"));   // only in the header
        assertEquals(OAuthWebViewActivity.class, oauth.getClass());

        // only a platform: the profile screen to connect it
        Activity profile = ActionsJobTest.tapPushWithAction("{\"type\":\"authentication\",\"title\":\"Connect\","
                + "\"authenticationType\":\"ADD_ACCOUNT\",\"thirdPartySite\":\"linkedin\"}");
        // Without a webUrlApi there is no page to fetch, so the same action opens the profile
        // screen for the platform to be connected there.
        assertEquals(MyProfileActivity.class, profile.getClass());

        // notification permission granted: the action's done action runs
        Activity done = ActionsJobTest.tapPushWithAction("{\"type\":\"systemNotificationPermission\",\"title\":\"Allow\","
                + "\"doneAction\":{\"type\":\"openNotificationCenter\",\"title\":\"Open\"}}");
        // The push lands on the doneAction's target, the notifications screen, not on a permission
        // screen.
        assertEquals(NotificationsActivity.class, done.getClass());
    }

    @Test
    public void startTrialCallPopupAndViralVideoActions() {
        State.User user = PushJobTest.loggedInWithAccount("more.trial@example.com");
        // Trial-details requests made so far, including any during login, so the check below can
        // tell that a new one followed the trial start.
        int trialDetails = Backend.requests("GET", "/crowdfire/api/1.0/user/me/trial-details").size();

        // the server's START_TRIAL call starts the user's trial and the app says so
        ActionsJobTest.tapPushWithAction("{\"type\":\"callAPI\",\"title\":\"Start trial\","
                + "\"apiIdentifier\":\"START_TRIAL\",\"method\":\"GET\",\"url\":\"" + Backend.baseUrl()
                + "/crowdfire/api/1.0/user/me/opt-trial-v2\",\"query\":{\"trial\":\"platforms\"}}");
        AppHost.settle();
        // The app calls the action's URL with its query; the backend's handler for that path then
        // marks the trial IN_TRIAL.
        assertNotNull(Backend.last("GET", "/crowdfire/api/1.0/user/me/opt-trial-v2"));
        assertEquals("IN_TRIAL", user.trials.get("BAHUBALI_TRIAL"));
        assertEquals("Your free trial has started.", ShadowToast.getTextOfLatestToast());
        // A higher count than before means the app reloaded the trial state after starting it.
        assertTrue(Backend.requests("GET", "/crowdfire/api/1.0/user/me/trial-details").size() > trialDetails);

        // a popup carries nothing to show: nothing opens
        Activity popup = ActionsJobTest.tapPushWithAction("{\"type\":\"openPopup\",\"title\":\"Hello\"}");
        // An openPopup action with no popupData shows nothing, so the tap stays on the push
        // handler's own screen.
        assertEquals(com.synora.android.shared.activity.FirebaseNotificationHandlerActivity.class, popup.getClass());

        // a viral video opens the home's statistics tab
        Activity home = ActionsJobTest.tapPushWithAction("{\"type\":\"openViralVideo\",\"title\":\"Your video\","
                + "\"analyticsVideo\":{\"authUid\":\"" + user.authUids.get(0) + "\",\"id\":7,\"sharingText\":\"My best video\"}}");
        assertEquals(NavBarHomeActivity.class, home.getClass());
        // Settling lets the home apply the tab selection before the navigation bar is read.
        AppHost.settle();
        assertEquals(R.id.statistics_menu_item, ((com.google.android.material.bottomnavigation.BottomNavigationView)
                home.findViewById(R.id.home_navigation_bar)).getSelectedItemId());
    }

    @Test
    public void tailoredPostAndPostApprovalActions() {
        State.User user = PushJobTest.loggedInWithAccount("more.compose@example.com");
        // The user's first connected account is the target of both approval actions below.
        String authUid = user.authUids.get(0);

        Activity preview = ActionsJobTest.tapPushWithAction("{\"type\":\"openPublishCompose\",\"title\":\"Share\","
                + "\"publishData\":{\"tailoredPost\":{\"manual\":false,\"source\":\"firebot\",\"content\":["
                + "{\"thirdPartySite\":\"TWITTER\",\"text\":\"Short and sweet\"},"
                + "{\"thirdPartySite\":\"LINKEDIN\",\"text\":\"A longer note for LinkedIn\"}]}}}");
        // A tailored post with content per platform opens its preview, listing each platform's
        // text.
        assertEquals(TailoredPostsPreviewActivity.class, preview.getClass());
        List<String> texts = AppHost.visibleTexts(preview);
        assertTrue(texts.toString(), texts.contains("Short and sweet"));

        Activity approval = ActionsJobTest.tapPushWithAction("{\"type\":\"publishPostApproval\",\"title\":\"Review\","
                + "\"postApproval\":{\"authUid\":\"" + authUid + "\",\"post\":{\"_id\":\"p-approve-1\",\"text\":\"Waiting for your OK\"}}}");
        assertEquals(ThreadComposeActivity.class, approval.getClass());
        // publishPostApproval opens the post for approval or rejection, while publishPostApproved
        // below opens it non-editable; both use the same compose screen.
        assertEquals(PublishPost.ComposeType.APPROVE_OR_REJECT, ((ThreadComposeActivity) approval).getPresenter().getPost().getComposeType());
        assertTrue(AppHost.visibleTexts(approval).toString(), AppHost.visibleTexts(approval).toString().contains("Waiting for your OK"));

        Activity approved = ActionsJobTest.tapPushWithAction("{\"type\":\"publishPostApproved\",\"title\":\"See it\","
                + "\"postApproval\":{\"authUid\":\"" + authUid + "\",\"post\":{\"_id\":\"p-approve-2\",\"text\":\"Approved and queued\"}}}");
        assertEquals(PublishPost.ComposeType.NON_EDITABLE, ((ThreadComposeActivity) approved).getPresenter().getPost().getComposeType());
    }

    /** Creates a post for the account through the backend's own publishing endpoint; returns its id. */
    static String createPost(State.User user, String authUid, String text) throws Exception {
        // Builds the request with the session token opened for the user and the account id as
        // headers, bypassing the app.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Backend.baseUrl() + "/takeoff/api/2.1/posts").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("access-token", Backend.state().openSession(user));
        c.setRequestProperty("auth-uid", authUid);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            // The post is manual and scheduled 3600000 ms (one hour) after now, so it is still
            // pending when the share sheet fetches it.
            out.write(Json.obj("text", text, "authUids", Json.arr(authUid), "postType", "manual",
                    "scheduledTime", System.currentTimeMillis() + 3600000L).toString().getBytes("UTF-8"));
        }
        // The \A delimiter matches only at the start of input, so next() returns the whole reply
        // body; on an error status getInputStream throws, failing the test.
        String reply = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The id is read from the reply's post._id field.
        return com.google.gson.JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("post").get("_id").getAsString();
    }

    @Test
    public void chatCardActionOpensThePostsShareSheet() throws Exception {
        State.User user = PushJobTest.loggedInWithAccount("more.sheet@example.com");
        State s = Backend.state();
        // An extra THREADS account is created in the backend and connected to the user, so the
        // card can name its authUid.
        State.Account threads = s.accountFor("THREADS", s.providerUserId("THREADS", "sheet"), "Grace on Threads", "sheet");
        s.connect(user, threads);
        String postId = createPost(user, threads.authUid, "Posting this one by hand");

        Activity home = AppHost.launch();
        // Reloads the user's profile so the app knows the newly connected account before the chat
        // opens.
        com.synora.android.shared.app.UserProfileManager.getInstance().onAppMaximized(); // the profile with the new account
        AppHost.settle();
        Activity chat = AppHost.click(home, R.id.right_toolbar_button);
        ChatJobTest.waitForText(chat, "Hi Grace!");
        // the chat engine sends a card whose button carries the share-sheet action
        FirebotChatManager.getInstance().onNewMessagesReceived(new org.json.JSONArray("[{\"id\":\"sheet-1\",\"type\":\"genericTemplate\","
                + "\"from\":\"firebot\",\"sentTimestamp\":" + System.currentTimeMillis() + ",\"description\":\"Your Threads post is due\","
                + "\"actions\":[[{\"type\":\"openPublishPostShareSheet\",\"title\":\"Post it now\",\"doNotReply\":true,"
                + "\"thirdPartySite\":\"threads\",\"authUid\":\"" + threads.authUid + "\",\"postId\":\"" + postId + "\"}]]}]"));
        // The card's action carries the platform, account and post id; clicking it opens the share
        // screen for that platform.
        ChatJobTest.waitForText(chat, "Post it now");
        ActionsJobTest.findText(chat.getWindow().getDecorView(), "Post it now").performClick();
        Activity sheet = AppHost.follow(chat);

        assertEquals(PostToThreadsActivity.class, sheet.getClass());
        // The share screen fetched the post by its id from the backend and shows its text.
        assertNotNull(Backend.last("GET", "/takeoff/api/2.1/posts/" + postId));
        assertTrue(AppHost.visibleTexts(sheet).toString(), AppHost.visibleTexts(sheet).contains("Posting this one by hand"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h2000dp") // the picker's list below its many bars
    public void newsletterActionsShowContactsAndUnsubscribers() {
        State.User user = PushJobTest.loggedInWithAccount("more.share@example.com");
        String authUid = user.authUids.get(0);
        // Two suggestions, so the picker first reads "0 of 2 selected".
        Backend.state().addNewsletterSuggestion(user.id, "friend.a@example.com", "Friend A");
        Backend.state().addNewsletterSuggestion(user.id, "friend.b@example.com", "Friend B");
        com.google.gson.JsonArray gone = new com.google.gson.JsonArray();
        gone.add(Json.obj("email", "left.c@example.com", "name", "Left C"));
        gone.add(Json.obj("email", "left.d@example.com", "name", "Left D"));
        // Unsubscribers are stored per user id; the unsubscribers action later lists these two.
        Backend.state().unsubscribers.put(user.id, gone);

        Activity screen = ActionsJobTest.tapPushWithAction("{\"type\":\"openNewsletterContactsPicker\",\"title\":\"Import\",\"authUid\":\"" + authUid + "\"}");
        // The picker is a fragment inside the landing activity, tagged with its class's simple
        // name.
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(
                NewsletterContactSelectionFragment.class.getSimpleName()) != null);
        assertNotNull(Backend.last("GET", "/newsletter-engine/api/1.0/suggestions"));
        List<String> texts = AppHost.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("0 of 2 selected"));
        assertTrue(texts.toString(), texts.toString().contains("friend.a@example.com"));
        assertTrue(texts.toString(), texts.toString().contains("friend.b@example.com"));
        // all of them imported as subscribers
        screen.findViewById(R.id.select_all).performClick();
        AppHost.settle();
        screen.findViewById(R.id.primary_cta_button).performClick();
        AppHost.settle();
        assertNotNull(Backend.last("PUT", "/newsletter-engine/api/1.0/subscriber-lists"));
        // Selecting all and pressing the primary button imports both suggestions, so the backend
        // holds 2 subscribers for the user.
        assertEquals(2, Backend.state().subscribers.get(user.id).size());

        // The listId is built as "list-" followed by the user's id.
        screen = ActionsJobTest.tapPushWithAction("{\"type\":\"openNewsletterUnsubscribers\",\"title\":\"Unsubscribed\",\"listId\":\"list-" + user.id + "\"}");
        assertNotNull(Backend.last("GET", "/newsletter-engine/api/1.0/unsubscriber-lists"));
        texts = AppHost.visibleTexts(screen);
        assertTrue(texts.toString(), texts.toString().contains("left.c@example.com"));
        assertTrue(texts.toString(), texts.toString().contains("left.d@example.com"));
    }
}
