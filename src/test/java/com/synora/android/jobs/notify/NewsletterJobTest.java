/*
 * Drives the email newsletter end to end through the app, starting from a tapped sendEmail push.
 * openNewsletterFromPush builds the push data and hands it to PushJobTest.deliverAndTap, which
 * returns the screen the tap opened. The tests then click through preview and publish and check
 * what the shared Backend recorded. Because every test in the class reads and writes the same
 * backend state, the tests either key their data by the logged-in user's id or compare against
 * counts taken before they act.
 */
package com.synora.android.jobs.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.Json;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.myprofile.MyProfileActivity;
import com.synora.android.v2.newsletter.view.activity.EmailPreviewActivity;
import com.synora.android.v2.newsletter.view.activity.EmailPublishActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The email newsletter, reached from the server's sendEmail action. */
@RunWith(RobolectricTestRunner.class)
public class NewsletterJobTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once before any test, so the backend is up before the first push or request; each
        // test then records into the same Backend state.
        AppHost.backend();
    }

    /** A push whose action is the server's sendEmail for the user's newsletter, tapped. */
    static Activity openNewsletterFromPush(State.User user) {
        // The newsletter id is derived from the user, so a user whose id is u1 gets nl-u1, the
        // same key the subscriber-list action uses in the last test.
        return openNewsletterFromPush("nl-" + user.id);
    }

    /** The same push for the newsletter with this id. */
    static Activity openNewsletterFromPush(String id) {
        Map<String, String> data = new HashMap<>();
        data.put("notification_type", "APP_ACTION");
        data.put("message", "Your newsletter is ready");
        // The action JSON is built by plain concatenation, so the id must not contain quotes or
        // backslashes; previewURL points at the backend's preview path for that same id.
        data.put("notification_data_map", "{\"action\":{\"type\":\"sendEmail\",\"title\":\"Send\",\"emailData\":{\"id\":\""
                + id + "\",\"title\":\"Your weekly roundup\",\"previewURL\":\"" + Backend.baseUrl()
                + "/newsletter-engine/preview/" + id + "\"}}}");
        // deliverAndTap requires that exactly one notification is shown and returns the activity
        // the tap finally lands on.
        return PushJobTest.deliverAndTap(data);
    }

    @Test
    public void previewThenSendGoesToEverySubscriber() {
        State.User user = PushJobTest.loggedInWithAccount("news.one@example.com");
        JsonArray subscribers = new JsonArray();
        subscribers.add(Json.obj("email", "reader.a@example.com", "name", "Reader A"));
        subscribers.add(Json.obj("email", "reader.b@example.com", "name", "Reader B"));
        // Subscribers are stored under the user's id before the push, so the publish step already
        // finds two recipients.
        Backend.state().subscribers.put(user.id, subscribers);

        Activity preview = openNewsletterFromPush(user);
        assertEquals(EmailPreviewActivity.class, preview.getClass());
        // The preview's primary call to action moves on to the publish screen, and click returns
        // the screen it leads to.
        Activity publish = AppHost.click(preview, R.id.primary_cta);
        assertEquals(EmailPublishActivity.class, publish.getClass());
        List<String> texts = AppHost.visibleTexts(publish);
        System.out.println("Publish: " + texts);
        // The sender name comes from the "Grace Hopper" sign-up in loggedInWithAccount.
        assertTrue(texts.toString(), texts.contains("This week from Grace Hopper"));

        AppHost.click(publish, R.id.primary_cta_button);

        // Backend.last gives the latest recorded request with this method and path; a non-null
        // result proves the send call was made.
        RecordedRequest send = Backend.last("POST", "/newsletter-engine/api/1.0/emails/send");
        assertNotNull(send);
        // A newsletter email recorded for each of the two addresses shows the send reached every
        // subscriber, not just the first.
        assertNotNull(Backend.state().lastEmail("reader.a@example.com", "newsletter"));
        assertNotNull(Backend.state().lastEmail("reader.b@example.com", "newsletter"));
        assertTrue(publish.isFinishing());
    }

    @Test
    public void aSubjectTapOnANewsletterTheServerNoLongerHasKeepsThePublishScreen() {
        PushJobTest.loggedInWithAccount("news.four@example.com");

        // No newsletter on the server has the id nl-gone, yet the push still opens preview and
        // publish.
        Activity publish = AppHost.click(openNewsletterFromPush("nl-gone"), R.id.primary_cta);
        assertEquals(EmailPublishActivity.class, publish.getClass());

        // Getting the same activity back from the click means no new screen opened; the publish
        // screen also stays unfinished.
        assertEquals(publish, AppHost.click(publish, R.id.email_subject_container));
        assertTrue(!publish.isFinishing());
    }

    @Test
    public void withoutSubscribersTheAppAsksToImportContactsFirst() {
        State.User user = PushJobTest.loggedInWithAccount("news.two@example.com");
        // The backend's request log is shared by the whole class, so the count is taken before
        // acting; an unchanged count afterwards proves this test sent nothing.
        int sent = Backend.requests("POST", "/newsletter-engine/api/1.0/emails/send").size();

        // With no subscribers stored for this user, the primary action leads to the profile
        // screen, where contacts are imported, instead of to publishing.
        Activity next = AppHost.click(openNewsletterFromPush(user), R.id.primary_cta);

        assertEquals(MyProfileActivity.class, next.getClass());
        assertEquals(sent, Backend.requests("POST", "/newsletter-engine/api/1.0/emails/send").size());
    }

    @Test
    public void subscribersAndSettingsActionsShowTheUsersLists() {
        State.User user = PushJobTest.loggedInWithAccount("news.three@example.com");
        JsonArray subscribers = new JsonArray();
        subscribers.add(Json.obj("email", "reader.c@example.com", "name", "Reader C"));
        subscribers.add(Json.obj("email", "reader.d@example.com", "name", "Reader D"));
        Backend.state().subscribers.put(user.id, subscribers);

        // The listId reuses the nl-<user id> form, so the subscribers stored above belong to the
        // list being opened.
        Activity screen = ActionsJobTest.tapPushWithAction("{\"type\":\"openNewsletterSubscribers\",\"title\":\"Subscribers\",\"listId\":\"nl-" + user.id + "\"}");
        List<String> texts = AppHost.visibleTexts(screen);
        assertNotNull(Backend.last("GET", "/newsletter-engine/api/1.0/subscriber-lists"));
        // The check runs on the joined text rather than on exact entries, so an address shown
        // inside a longer line still passes.
        assertTrue(texts.toString(), texts.toString().contains("reader.c@example.com"));
        assertTrue(texts.toString(), texts.toString().contains("reader.d@example.com"));

        // The settings action loads the newsletter profile, whose visible text includes the
        // logged-in user's email.
        screen = ActionsJobTest.tapPushWithAction("{\"type\":\"openNewsletterSettings\",\"title\":\"Settings\"}");
        assertNotNull(Backend.last("GET", "/newsletter-engine/api/1.0/newsletter-profile"));
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).toString().contains("news.three@example.com"));
    }
}
