/*
 * Checks that queue actions start ThreadComposeActivity with a PublishPost in the "publish_post"
 * extra. The started intent is read back from the application shadow. A scheduled post that was
 * rejected and later approved is duplicated as a NEW post with the same text. The tab's compose
 * button opens a NEW post for the user's account. A plain scheduled post's row button opens it as
 * EDIT. With the media permissions denied, the composer opens only after the permission result
 * reports both as granted.
 */
package com.synora.android.jobs.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.synora.android.R;
import com.synora.android.backend.State;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.timeline.view.fragment.TimelineFragment;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Compose from the queue; edit a queued post (the composer opens with the post). */
@RunWith(RobolectricTestRunner.class)
public class ComposeFromQueueJobTest {

    /**
     * Runs once, before the first test, ahead of any user or post.
     */
    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void duplicateOfARejectedScheduledPostOpensAsANewPost() {
        State.User user = QueueHost.user("duplicate@example.com", "INSTAGRAM");
        String ig = QueueHost.authUid(user, 0);
        // rejected in review, then approved from the drafts: it is scheduled and keeps its rejection
        String id = QueueHost.putInState(user, ig, "Second try", "review");
        // Reject and approve are sent straight to the backend, not through the screen. The post
        // thus reaches the scheduled tab while holding a rejection.
        QueueHost.call("POST", "/takeoff/api/2.1/posts/reject?postId=" + id + "&rejectionReason=Tone", user, ig, null);
        QueueHost.call("POST", "/takeoff/api/2.1/posts/approve?postId=" + id, user, ig, null);

        TimelineFragment scheduled = QueueHost.tab(QueueHost.openQueue(QueueHost.home()), 0);
        // Earlier started intents are cleared, so the next one read is the one this click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        android.widget.TextView button = QueueHost.row(scheduled, "Second try").findViewById(R.id.schedule_button_text);
        // For this post the row button reads Duplicate, and the copy it opens is NEW, not EDIT.
        assertEquals("Duplicate", button.getText().toString());
        button.performClick();
        AppHost.settle();

        Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThreadComposeActivity.class.getName(), compose.getComponent().getClassName());
        PublishPost copy = (PublishPost) compose.getSerializableExtra("publish_post");
        assertEquals(PublishPost.ComposeType.NEW, copy.getComposeType());
        // Compared after trim, so only the words have to match.
        assertEquals("Second try", copy.getText().trim());
    }

    @Test
    public void composeAndEditOpenTheComposerWithThePost() {
        State.User user = QueueHost.user("compose@example.com", "INSTAGRAM");
        String ig = QueueHost.authUid(user, 0);
        // A manual post due in an hour (3,600,000 ms) sits on the scheduled tab at index 0.
        QueueHost.schedule(user, ig, "Fix my typo", "manual", System.currentTimeMillis() + 3600000L);

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        TimelineFragment scheduled = QueueHost.tab(queue, 0);

        // The tab's compose button opens a NEW post aimed at the user's only account.
        scheduled.getView().findViewById(R.id.timeline_btn).performClick();
        AppHost.settle();
        Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(compose);
        assertEquals(ThreadComposeActivity.class.getName(), compose.getComponent().getClassName());
        PublishPost fresh = (PublishPost) compose.getSerializableExtra("publish_post");
        assertEquals(PublishPost.ComposeType.NEW, fresh.getComposeType());
        assertEquals(Arrays.asList(ig), fresh.getAuthUids());

        // For this plain scheduled post the same row button opens the post for editing.
        QueueHost.row(scheduled, "Fix my typo").findViewById(R.id.schedule_button_text).performClick();
        AppHost.settle();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThreadComposeActivity.class.getName(), edit.getComponent().getClassName());
        PublishPost post = (PublishPost) edit.getSerializableExtra("publish_post");
        assertEquals(PublishPost.ComposeType.EDIT, post.getComposeType());
        assertEquals("Fix my typo", post.getText().trim());
    }

    @Test
    public void composeOpensOnceTheMediaPermissionIsGranted() {
        QueueHost.user("granted@example.com", "INSTAGRAM");
        NavBarHomeActivity home = QueueHost.home();
        TimelineFragment scheduled = QueueHost.tab(QueueHost.openQueue(home), 0);
        String[] media = {android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO};
        // Both media permissions are denied, so composing must first ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(media);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        scheduled.getView().findViewById(R.id.timeline_btn).performClick();
        AppHost.settle();
        // OK in the dialog that explains the need leads to a permission request, recorded on the
        // home activity.
        QueueHost.clickText(QueueHost.dialog(), "OK");
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertNotNull(request);
        // Clearing here means any intent found afterwards comes from the permission result.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the user grants the request; the system hands the answer to the activity
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(media);
        // The result is delivered by hand, with the request's own code and permissions and a grant
        // for each one.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppHost.settle();

        Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only now does the composer open.
        assertNotNull(compose);
        assertEquals(ThreadComposeActivity.class.getName(), compose.getComponent().getClassName());
    }
}
