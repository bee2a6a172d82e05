package com.synora.android.jobs.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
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
}
