/*
 * Two Robolectric tests drive the weekly viral-video popup against the shared in-process backend.
 * The first seeds two connected accounts with follower counts and day-old posts, logs in, and
 * checks the popup's summary for each account, the account switch, the post request it sends and
 * closing it. The second stores a last-seen time six days back before the home opens, then checks
 * that no analytics-video request is made and no dialog appears. The counts asserted in the popup
 * text come straight from the seeded state, so they change with every call to published().
 */
package com.synora.android.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.Json;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.testing.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The weekly viral-video popup on My Content, and posting the video. */
@RunWith(RobolectricTestRunner.class)
public class ViralVideoTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once before the tests of this class. Each test then creates its own user under a
        // distinct e-mail, so users from one test never meet another's.
        AppHost.backend();
    }

    /** Test set-up: a post the account published a day ago. */
    private static void published(String authUid, String text) {
        // The post is written straight into backend state, skipping the app. With state archived
        // and status posted, it counts as a published post.
        State state = Backend.state();
        String id = state.newId("p");
        // The sent time is one day before the backend's own clock: 24 × 3600 × 1000 = 86,400,000
        // ms. That places it inside the week the summary reports.
        state.posts.put(id, Json.obj("_id", id, "authUid", authUid, "text", text, "state", "archived",
                "status", "posted", "sentTime", state.now() - 24L * 3600 * 1000));
    }

    @Test
    public void weeklyVideoIsShownPerAccountAndPosted() {
        State.User user = HomeFlow.userWithAccount("Vi Viral", "vi.viral@example.com", "secret12");
        // The account made by userWithAccount is the X/Twitter one. Its follower count is the 120
        // that the popup text reports.
        State.Account twitter = Backend.state().accounts.get(user.authUids.get(0));
        twitter.followers = 120;
        State.Account insta = Backend.state().accountFor("INSTAGRAM", Backend.state().newProviderUserId(), "Vi Pics", "vipics");
        insta.followers = 45;
        // The Instagram account exists only once connect ties it to the user. Only then is it
        // offered in the popup's account list.
        Backend.state().connect(user, insta);
        // Two posts for X/Twitter and one for Instagram. This yields "2 posts" for the first
        // account and the singular "1 post" for the second.
        published(twitter.authUid, "one");
        published(twitter.authUid, "two");
        published(insta.authUid, "three");

        HomeFlow.home("vi.viral@example.com", "secret12");
        // Opening the home is what shows the popup, so the latest dialog is the popup itself.
        Dialog popup = ShadowDialog.getLatestDialog();
        View root = popup.getWindow().getDecorView();
        List<String> texts = HomeFlow.texts(root);
        assertTrue(texts.toString(), texts.contains("My week on X/Twitter: 2 posts published, 120 followers."));
        assertTrue(texts.toString(), texts.contains("Vi Viral") && texts.contains("Post it now"));

        // the other account's video, picked from the account list
        root.findViewById(R.id.select_account_btn).performClick();
        // The row is found by the account name it displays; clicking its button switches the popup
        // to that account's summary.
        View row = HomeFlow.row((RecyclerView) root.findViewById(R.id.list_of_accounts), "Vi Pics");
        row.findViewById(R.id.account_container_btn).performClick();
        texts = HomeFlow.texts(root);
        assertTrue(texts.toString(), texts.contains("My week on Instagram: 1 post published, 45 followers."));

        // Posting uses whichever account is selected, here Instagram. The request body therefore
        // carries that account's authUid and its one-post summary, with source analytics_video.
        root.findViewById(R.id.tweet).performClick();
        AppHost.settle();
        RecordedRequest post = Backend.last("POST", "/takeoff/api/2.1/posts");
        assertEquals("analytics_video", Json.str(Json.parse(post.body).getAsJsonObject(), "source"));
        assertTrue(post.body, post.body.contains(insta.authUid) && post.body.contains("1 post published"));
        texts = HomeFlow.texts(root);
        // After a successful post the button text is replaced by the posted notice, so posting
        // cannot be offered twice.
        assertTrue(texts.toString(), texts.contains("Video posted") && !texts.contains("Post it now"));

        root.findViewById(R.id.close_btn).performClick();
        AppHost.settle();
        assertFalse(popup.isShowing());
    }

    @Test
    public void popupIsNotAskedForWithinAWeekOfTheLast() {
        // Clears the requests made by earlier tests, so the null check below can only be about
        // this test.
        Backend.clearRequests();
        State.User user = HomeFlow.userWithAccount("Wu Quiet", "wu.quiet@example.com", "secret12");
        published(user.authUids.get(0), "fresh");
        HomeFlow.home("wu.quiet@example.com", "secret12",
                () -> JuPreferences.setViralVideoLastSeenTime(System.currentTimeMillis() - 6L * 24 * 3600 * 1000));
        assertNull(Backend.last("GET", "/eagle-eye/api/4.0/analytics-video"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
