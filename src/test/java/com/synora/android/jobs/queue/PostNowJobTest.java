package com.synora.android.jobs.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.shared.publish.timeline.view.fragment.TimelineFragment;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Post a queued post now (the backend posts it). */
@RunWith(RobolectricTestRunner.class)
public class PostNowJobTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void postNowFromTheRowMenuPublishesThePost() {
        State.User user = QueueHost.user("postnow@example.com", "INSTAGRAM");
        String ig = QueueHost.authUid(user, 0);
        long now = System.currentTimeMillis();
        String id = QueueHost.schedule(user, ig, "Launch day", "manual", now + 3600000L).get("_id").getAsString();
        QueueHost.schedule(user, ig, "Next week", "manual", now + 7 * 86400000L);

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        TimelineFragment scheduled = QueueHost.tab(queue, 0);
        QueueHost.chooseOption(scheduled, "Launch day", "Post now");

        assertTrue(QueueHost.texts(QueueHost.dialog()).contains("Launch day  \u201D"));
        QueueHost.dialog().findViewById(R.id.twitter_post_dialog_imgbtn_post).performClick();
        AppHost.settle();

        RecordedRequest post = Backend.last("POST", "/takeoff/api/2.1/posts/" + id + "/post_now");
        assertNotNull(post);
        assertEquals(ig, post.header("auth-uid"));
        assertEquals(true, post.bodyObject().get("sendNotification").getAsBoolean());
        assertEquals("posted", Backend.state().posts.get(id).get("status").getAsString());
        assertEquals(Arrays.asList("Next week"), QueueHost.captions(scheduled));
    }
}
