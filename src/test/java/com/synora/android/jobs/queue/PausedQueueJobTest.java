/*
 * Checks the paused-queue flow against the in-process backend. The test marks one account's
 * publish settings as paused directly in backend state, opens the home and its queue, and expects
 * the first tab to show the paused banner with its message. Tapping the unpause call to action and
 * confirming in the dialog must send a profile PUT with isQueuePaused false under that account's
 * auth-uid. It must also update the stored settings and hide the banner on the same fragment.
 */
package com.synora.android.jobs.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.publish.timeline.view.fragment.TimelineFragment;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paused-queue banner and unpause (a class of its own: the host starts one user per JVM). */
@RunWith(RobolectricTestRunner.class)
public class PausedQueueJobTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once before any test in the class, and every test here reads and writes the same
        // Backend.state().
        AppHost.backend();
    }

    @Test
    public void pausedQueueShowsTheBannerUntilUnpaused() {
        State.User user = QueueHost.user("paused@example.com", "INSTAGRAM");
        String ig = QueueHost.authUid(user, 0);
        // This is written straight into backend state before the home opens, so the first load of
        // the queue already sees the account as paused.
        Backend.state().accounts.get(ig).publishSettings.addProperty("isQueuePaused", true);

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        TimelineFragment scheduled = QueueHost.tab(queue, 0);
        assertTrue(scheduled.pausedQueueLayout.isShown());
        assertTrue(QueueHost.texts(scheduled.pausedQueueLayout).contains("Your queue is paused: no posts go out."));

        scheduled.unpausedQueueCta.performClick();
        // Lets the confirmation dialog opened by the tap appear before the test looks for its
        // Unpause button.
        AppHost.settle();
        QueueHost.clickText(QueueHost.dialog(), "Unpause");

        // Both the request body and the stored settings are checked, so sending the change is not
        // enough: the backend must also have applied it.
        assertEquals(false, Backend.last("PUT", "/takeoff/api/3.0/profiles/me").bodyObject().get("isQueuePaused").getAsBoolean());
        assertEquals(ig, Backend.last("PUT", "/takeoff/api/3.0/profiles/me").header("auth-uid"));
        assertEquals(false, Backend.state().accounts.get(ig).publishSettings.get("isQueuePaused").getAsBoolean());
        // The same fragment instance is checked, so the banner must hide without the queue being
        // reopened.
        assertFalse(scheduled.pausedQueueLayout.isShown());
    }
}
