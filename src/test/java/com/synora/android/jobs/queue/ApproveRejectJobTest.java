/*
 * Drives the review tab of the queue for a user with one account and two posts waiting for review.
 * Approving asks for confirmation, then schedules the post and drops it from the tab. Rejecting is
 * checked twice: with an empty reason it only raises an alert and sends nothing; with a reason it
 * moves the post to draft and stores that reason. The backend's posts map and its last recorded
 * request are checked after each step.
 */
package com.synora.android.jobs.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.publish.timeline.view.fragment.TimelineFragment;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Approve and reject posts waiting for review, with the rejection reason. */
@RunWith(RobolectricTestRunner.class)
public class ApproveRejectJobTest {

    /**
     * Runs once, before the first test, ahead of the user and posts it seeds.
     */
    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void approveSchedulesThePostAndRejectNeedsAReason() {
        State.User user = QueueHost.user("review@example.com", "INSTAGRAM");
        String ig = QueueHost.authUid(user, 0);
        // Both posts start in the "review" state, so both appear on the review tab at index 3.
        String good = QueueHost.putInState(user, ig, "Ready to go", "review");
        String bad = QueueHost.putInState(user, ig, "Off brand", "review");

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        TimelineFragment review = QueueHost.tab(queue, 3);

        // In a review row the schedule button reads Approve. Clicking it opens a confirmation, and
        // only that dialog's Approve sends postId as a form field.
        View approve = QueueHost.row(review, "Ready to go").findViewById(R.id.schedule_button_text);
        assertEquals("Approve", ((android.widget.TextView) approve).getText().toString());
        approve.performClick();
        AppHost.settle();
        QueueHost.clickText(QueueHost.dialog(), "Approve");
        assertEquals(good, Backend.last("POST", "/takeoff/api/2.1/posts/approve").formParams().get("postId").get(0));
        assertEquals("scheduled", Backend.state().posts.get(good).get("state").getAsString());
        // Once approved, the post leaves the review list, leaving only "Off brand".
        assertEquals(Arrays.asList("Off brand"), QueueHost.captions(review));

        QueueHost.chooseOption(review, "Off brand", "Reject");
        View rejectDialog = QueueHost.dialog();
        // Submitting with the reason field empty shows an alert and sends no reject request.
        rejectDialog.findViewById(R.id.reject_post_button).performClick();
        AppHost.settle();
        assertTrue(QueueHost.texts(QueueHost.dialog()).contains("Please enter reason to reject the post."));
        assertNull(Backend.last("POST", "/takeoff/api/2.1/posts/reject"));
        // OK closes only the alert; the reject dialog kept in rejectDialog is used again below.
        QueueHost.clickText(QueueHost.dialog(), "OK");

        ((EditText) rejectDialog.findViewById(R.id.reason_edittext)).setText("Wrong hashtags");
        rejectDialog.findViewById(R.id.reject_post_button).performClick();
        AppHost.settle();
        assertNotNull(Backend.last("POST", "/takeoff/api/2.1/posts/reject"));
        assertEquals("Wrong hashtags", Backend.state().posts.get(bad).get("rejectionReason").getAsString());
        // The rejection moves the post to draft with its reason, so the review tab ends empty.
        assertEquals("draft", Backend.state().posts.get(bad).get("state").getAsString());
        assertTrue(QueueHost.captions(review).isEmpty());
    }
}
