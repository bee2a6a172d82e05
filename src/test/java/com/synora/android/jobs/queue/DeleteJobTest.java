/*
 * Deletes a scheduled post from its row menu after a confirmation dialog. The test then checks the
 * DELETE request by post id and its auth-uid header, that the post is gone from the backend's
 * state and that the other post is still listed.
 */
package com.synora.android.jobs.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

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

/** Delete a post from the queue. */
@RunWith(RobolectricTestRunner.class)
public class DeleteJobTest {

    /**
     * Runs once, before the first test, ahead of the seeding.
     */
    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void deleteFromTheRowMenuRemovesThePost() {
        State.User user = QueueHost.user("delete@example.com", "INSTAGRAM");
        String ig = QueueHost.authUid(user, 0);
        long now = System.currentTimeMillis();
        // Two manual posts, due in one hour (3,600,000 ms) and two hours (7,200,000 ms), both on
        // the scheduled tab at index 0.
        String id = QueueHost.schedule(user, ig, "Not this one", "manual", now + 3600000L).get("_id").getAsString();
        QueueHost.schedule(user, ig, "Keep me", "manual", now + 7200000L);

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        TimelineFragment scheduled = QueueHost.tab(queue, 0);
        QueueHost.chooseOption(scheduled, "Not this one", "Delete");
        // The Delete option only opens a confirmation, and the request is sent from the dialog's
        // action button.
        QueueHost.dialog().findViewById(R.id.takeoff_delete_post_dialog_btn_action).performClick();
        AppHost.settle();

        RecordedRequest delete = Backend.last("DELETE", "/takeoff/api/2.1/posts/" + id);
        assertNotNull(delete);
        assertEquals(ig, delete.header("auth-uid"));
        assertFalse(Backend.state().posts.containsKey(id));
        // Only "Keep me" remains on the scheduled tab.
        assertEquals(Arrays.asList("Keep me"), QueueHost.captions(scheduled));
    }
}
