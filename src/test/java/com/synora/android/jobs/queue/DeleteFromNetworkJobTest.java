/*
 * Permanently deletes a post, published to a page account, from the network through the row's
 * option menu. Two posts are published at once, and the first one's remote id is read from its
 * stored network response. The test picks the option, checks the dialog's wording and confirms
 * with Delete. It then checks the DELETE request, addressed by that remote id, with the account in
 * its auth-uid header, and that the post is gone from the backend's state.
 */
package com.synora.android.jobs.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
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

/** Delete a published post from the social network (Facebook). */
@RunWith(RobolectricTestRunner.class)
public class DeleteFromNetworkJobTest {

    /**
     * Runs once, before the first test, ahead of the seeding.
     */
    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void permanentDeleteRemovesThePostFromFacebook() {
        State.User user = QueueHost.user("fbdelete@example.com", "FACEBOOK_PAGE");
        String fb = QueueHost.authUid(user, 0);
        // Type "now" with no time publishes the post, so it appears on the published tab at index
        // 1.
        JsonObject gone = QueueHost.schedule(user, fb, "Sale is over", "now", null);
        QueueHost.schedule(user, fb, "Opening hours", "now", null);
        // The delete is addressed by the remoteId from the stored post's network response, not by
        // the post's own _id.
        String remoteId = Backend.state().posts.get(gone.get("_id").getAsString())
                .getAsJsonObject("networkResponse").get("remoteId").getAsString();

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        TimelineFragment published = QueueHost.tab(queue, 1);
        QueueHost.chooseOption(published, "Sale is over", "Permanent delete: Facebook page");
        assertTrue(QueueHost.texts(QueueHost.dialog()).contains("Permanent delete post: Facebook page"));
        QueueHost.clickText(QueueHost.dialog(), "Delete");

        RecordedRequest delete = Backend.last("DELETE", "/takeoff/api/2.1/posts/thirdparty/" + remoteId);
        assertNotNull(delete);
        // The auth-uid header names the page account the post was published from.
        assertEquals(fb, delete.header("auth-uid"));
        assertFalse(Backend.state().posts.containsKey(gone.get("_id").getAsString()));
    }
}
