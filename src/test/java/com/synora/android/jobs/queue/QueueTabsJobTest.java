/*
 * Runs the queue screen end to end through QueueHost. Each test signs up a user with connected
 * accounts and seeds posts through the backend's API or straight into its state. It then opens the
 * Scheduling tab and reads the captions the lists show. Assertions check both what the screen
 * shows and which requests reached the backend, using Backend.requests and Backend.last. Tab
 * positions follow QueueHost.tab: 0 Scheduled, 1 Published, 2 Drafts, 3 Review.
 */
package com.synora.android.jobs.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonParser;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.shared.publish.timeline.view.fragment.TimelineFragment;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The queue's tabs (Scheduled, Published, Drafts, Review) listed from the backend. */
@RunWith(RobolectricTestRunner.class)
public class QueueTabsJobTest {

    @BeforeClass
    public static void startBackend() {
        // Starts the test backend once for the whole class; each test then signs up under its own
        // email.
        AppHost.backend();
    }

    @Test
    public void queueTabsListThePostsOfTheAccount() {
        State.User user = QueueHost.user("tabs@example.com", "INSTAGRAM");
        String ig = QueueHost.authUid(user, 0);
        long now = System.currentTimeMillis();
        // Later post is due in 2 hours (7,200,000 ms) and Sooner post in 1 hour. Later post is
        // created first, yet the assertion below expects it second, so the Scheduled tab must list
        // by due time, not by creation.
        QueueHost.schedule(user, ig, "Later post", "manual", now + 7200000L);
        QueueHost.schedule(user, ig, "Sooner post", "manual", now + 3600000L);
        // The postType "now" with no scheduled time gives posts the test expects in the Published
        // tab.
        QueueHost.schedule(user, ig, "Went out first", "now", null);
        QueueHost.schedule(user, ig, "Went out second", "now", null);
        // putInState creates the post through the API, then overwrites its state in the backend
        // directly, giving one draft and one review post.
        QueueHost.putInState(user, ig, "Half written", "draft");
        QueueHost.putInState(user, ig, "Needs a look", "review");

        NavBarHomeActivity home = QueueHost.home();
        TimelineScreenFragment queue = QueueHost.openQueue(home);

        assertEquals(Arrays.asList("Sooner post", "Later post"), QueueHost.captions(QueueHost.tab(queue, 0)));
        // The Published order is not asserted, only the count and both captions; page() reads the
        // tab that is already selected without selecting it again.
        assertEquals(2, QueueHost.captions(QueueHost.tab(queue, 1)).size());
        assertTrue(QueueHost.captions(QueueHost.page(queue, 1)).containsAll(Arrays.asList("Went out first", "Went out second")));
        assertEquals(Arrays.asList("Half written"), QueueHost.captions(QueueHost.tab(queue, 2)));
        TimelineFragment review = QueueHost.tab(queue, 3);
        assertEquals(Arrays.asList("Needs a look"), QueueHost.captions(review));
        assertTrue(QueueHost.texts(review.getView()).contains("Pending review"));

        RecordedRequest scheduled = null;
        // Each tab sends its own GET on the posts path, so the loop keeps the last one whose state
        // parameter is "scheduled" and checks that it carried the Instagram account's auth-uid.
        for (RecordedRequest r : Backend.requests("GET", "/takeoff/api/2.1/posts")) {
            if ("scheduled".equals(r.queryParam("state"))) {
                scheduled = r;
            }
        }
        assertNotNull(scheduled);
        assertEquals(ig, scheduled.header("auth-uid"));
        assertNotNull(Backend.last("GET", "/takeoff/api/2.1/posts-for-approval"));
    }

    /**
     * A Twitter and a LinkedIn post with a picture are listed with their thumbnail in the row's image
     * frame; a stored LinkedIn document opens in the viewer at its own URL.
     */
    @Test
    public void twitterAndLinkedinRowsShowTheirMedia() throws Exception {
        State.User user = QueueHost.user("thumbs@example.com", "TWITTER", "LINKEDIN");
        long later = System.currentTimeMillis() + 3600000L;
        QueueHost.schedule(user, QueueHost.authUid(user, 0), "Tweet with a picture", "manual", later);
        QueueHost.schedule(user, QueueHost.authUid(user, 1), "Update with a picture", "manual", later);
        String docUrl = Backend.baseUrl() + "/media/q3-report";
        // The report is due a minute (60,000 ms) after the other two, so the LinkedIn account's
        // first scheduled row is Update with a picture. Its document entry is added straight in
        // the backend's state.
        Backend.state().posts.get(QueueHost.schedule(user, QueueHost.authUid(user, 1), "Our report", "manual", later + 60000L)
                .get("_id").getAsString()).add("document", JsonParser.parseString(
                "[{\"docTitle\":\"Q3\",\"docType\":\"PDF\",\"docUrl\":\"" + docUrl + "\"}]"));

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        List<String> shown = new ArrayList<>();
        TimelineFragment scheduled = null;
        // For each pass, the account button opens the picker and position 0 (taken as the Twitter
        // account), then 1 (LinkedIn), is tapped. Scheduled is re-selected, and the first row's
        // thumbnail is found by that platform's own image view id.
        for (int account = 0; account < 2; account++) {
            queue.getView().findViewById(R.id.select_account_btn).performClick();
            AppHost.settle();
            queue.listOfAccountsRv.findViewHolderForAdapterPosition(account).itemView
                    .findViewById(R.id.account_container_btn).performClick();
            AppHost.settle();
            scheduled = QueueHost.tab(queue, 0);
            shown.addAll(QueueHost.captions(scheduled));
            View thumbnail = QueueHost.row(scheduled, QueueHost.captions(scheduled).get(0)).findViewById(
                    account == 0 ? R.id.twitter_timeline_item_imageView : R.id.linkedin_timeline_item_imageView);
            assertEquals(View.VISIBLE, ((View) thumbnail.getParent()).getVisibility());
        }
        // The document post's caption is expected as the document title and the text on two lines.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Tweet with a picture", "Update with a picture", "Q3\nOur report")));

        // After the loop, scheduled holds the LinkedIn account's tab, where the report row is.
        QueueHost.row(scheduled, "Q3\nOur report").findViewById(R.id.linkedin_timeline_item_image_layout).performClick();
        AppHost.settle();
        Intent viewer = shadowOf(queue.getActivity()).getNextStartedActivity();
        assertTrue(String.valueOf(viewer), viewer.getDataString().endsWith("url=" + URLEncoder.encode(docUrl, "UTF-8")));
    }

    /** Scrolling to the end of a tab loads its next page; pulling the list down reloads it from the top. */
    @Test
    public void scrollingLoadsTheNextPageAndRefreshShowsNewPosts() {
        State.User user = QueueHost.user("paging@example.com", "INSTAGRAM");
        String ig = QueueHost.authUid(user, 0);
        // There are 23 published posts: the test expects the first page to show 20 and the next
        // page to add the remaining 3.
        for (int i = 1; i <= 23; i++) {
            QueueHost.schedule(user, ig, "Went out " + i, "now", null);
        }

        TimelineFragment published = QueueHost.tab(QueueHost.openQueue(QueueHost.home()), 1);
        assertEquals(20, QueueHost.captions(published).size());
        // the user scrolls to the last row: the list asks for the next page
        published.mListView.setSelection(published.mListView.getAdapter().getCount() - 1);
        AppHost.settle();
        assertEquals(23, QueueHost.captions(published).size());
        assertEquals("2", Backend.last("GET", "/takeoff/api/2.1/posts").queryParam("page"));

        // another device posts; the user pulls the list down (what its SwipeRefreshLayout's listener does)
        QueueHost.schedule(user, ig, "Went out just now", "now", null);
        // A refresh reloads from the top, so only a first page of 20 is shown again, led by the
        // newest post, and the spinner must be off.
        published.onRefresh();
        AppHost.settle();
        assertEquals(20, QueueHost.captions(published).size());
        assertEquals("Went out just now", QueueHost.captions(published).get(0));
        assertEquals(false, published.mSwipeRefreshLayout.isRefreshing());
    }
}
