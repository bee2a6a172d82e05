package com.synora.android.jobs.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.review.view.activity.ReviewActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The composer's jobs, each from the program's start (login, home, compose button). */
@RunWith(RobolectricTestRunner.class)
public class ComposeJobsTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /** Job 1: text for two selected accounts, saved by the backend, then seen in the queue. */
    @Test
    public void composeAndPublishToTwoAccountsShowsInQueue() {
        ComposeHost.user("carla.publish@example.com", "TWITTER", "LINKEDIN");
        NavBarHomeActivity home = ComposeHost.logIn("carla.publish@example.com");
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        assertEquals(ThreadComposeActivity.class, compose.getClass());

        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Launch day for the new garden planner");
        ComposeHost.tap(compose, R.id.schedule_button_text);

        RecordedRequest saved = Backend.last("POST", "/takeoff/api/2.1/posts");
        JsonObject body = saved.bodyObject();
        assertEquals("Launch day for the new garden planner", body.get("text").getAsString());
        assertEquals(2, body.getAsJsonArray("authUids").size());
        assertEquals("auto", body.get("postType").getAsString());
        assertTrue(compose.isFinishing());

        home.findViewById(R.id.scheduling_menu_item).performClick();
        AppHost.settle();
        List<String> queue = AppHost.visibleTexts(home);
        assertTrue(queue.toString(), queue.contains("Launch day for the new garden planner"));
    }

    /** Rules: an empty caption blocks publishing with the rule's message; a too-long tweet goes to review. */
    @Test
    public void emptyCaptionBlocksAndLongTweetGoesToReview() {
        ComposeHost.user("carla.rules@example.com", "TWITTER");
        NavBarHomeActivity home = ComposeHost.logIn("carla.rules@example.com");
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);

        int sent = Backend.requests("POST", "/takeoff/api/2.1/posts").size();
        compose.findViewById(R.id.schedule_button_text).performClick();
        assertTrue(ComposeHost.showsSoon(compose, "Write something to post on X (Twitter)."));
        assertFalse(compose.isFinishing());

        ComposeHost.write(compose, new String(new char[300]).replace('\0', 'a'));
        compose.findViewById(R.id.schedule_button_text).performClick();
        AppHost.settle();
        android.content.Intent review = org.robolectric.Shadows.shadowOf(compose).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(sent, Backend.requests("POST", "/takeoff/api/2.1/posts").size());
    }

    /** Job 13: closing a written post warns, saves the draft, and the compose button reopens it. */
    @Test
    public void closeWarnsAndSavesDraftThatComposeReopens() {
        ComposeHost.user("carla.draft@example.com", "TWITTER");
        NavBarHomeActivity home = ComposeHost.logIn("carla.draft@example.com");
        Activity compose = ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Notes for the spring sale");

        compose.onBackPressed();
        AppHost.settle();
        androidx.fragment.app.DialogFragment warning = (androidx.fragment.app.DialogFragment)
                ((ThreadComposeActivity) compose).getSupportFragmentManager()
                        .findFragmentByTag(ThreadComposeActivity.class.getName());
        List<String> texts = new java.util.ArrayList<>();
        ComposeHost.allTexts(warning.getView(), texts);
        assertTrue(texts.toString(), texts.contains("Keep editing"));
        warning.getView().findViewById(R.id.tv_dialog_positive_action_button).performClick();
        AppHost.settle();
        assertTrue(compose.isFinishing());

        for (Activity a : ComposeHost.followAll(compose)) {
            if (a instanceof NavBarHomeActivity) {
                home = (NavBarHomeActivity) a;
            }
        }
        Activity reopened = ComposeHost.tap(home, R.id.compose_menu_item);
        assertEquals(ThreadComposeActivity.class, reopened.getClass());
        assertEquals("Notes for the spring sale", ComposeHost.caption(reopened).getText().toString());
    }

    /** Job 9: "Post Now" and a chosen date and time reach the backend as postType now / manual. */
    @Test
    public void postNowAndChosenTimeReachTheBackend() {
        ComposeHost.user("carla.schedule@example.com", "TWITTER");
        NavBarHomeActivity home = ComposeHost.logIn("carla.schedule@example.com");
        ThreadComposeActivity compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Doors open at nine");
        ComposeHost.pickTimeOption(compose, "Post Now");
        ComposeHost.tap(compose, R.id.schedule_button_text);
        JsonObject now = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject();
        assertEquals("Doors open at nine", now.get("text").getAsString());
        assertEquals("now", now.get("postType").getAsString());

        compose = (ThreadComposeActivity) ComposeHost.tap(home, R.id.compose_menu_item);
        ComposeHost.selectAllAccounts(compose);
        ComposeHost.write(compose, "Doors open at ten");
        ComposeHost.pickTimeOption(compose, "Schedule");
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 3);
        compose.datePickerDialog.onDayOfMonthSelected(day.get(java.util.Calendar.YEAR),
                day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        compose.datePickerDialog.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        AppHost.settle();
        compose.timePickerDialog.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        AppHost.settle();
        ComposeHost.tap(compose, R.id.schedule_button_text);
        JsonObject manual = Backend.last("POST", "/takeoff/api/2.1/posts").bodyObject();
        assertEquals("Doors open at ten", manual.get("text").getAsString());
        assertEquals("manual", manual.get("postType").getAsString());
        long at = manual.get("scheduledTime").getAsLong();
        java.util.Calendar sent = java.util.Calendar.getInstance();
        sent.setTimeInMillis(at < 100000000000L ? at * 1000 : at);
        assertEquals(day.get(java.util.Calendar.DAY_OF_YEAR), sent.get(java.util.Calendar.DAY_OF_YEAR));
        assertEquals(compose.calendar.get(java.util.Calendar.HOUR_OF_DAY), sent.get(java.util.Calendar.HOUR_OF_DAY));
    }
}
