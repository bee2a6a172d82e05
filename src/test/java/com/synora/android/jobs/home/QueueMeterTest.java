/*
 * Checks the queue meter: the count on the home toolbar, the per-account list behind it, and a
 * change to one account's posting frequency made from there. The first test seeds a second account
 * and one scheduled post, then follows the toolbar button into the meter and on into the posting
 * schedule. It raises Instagram's frequency and hands the schedule's result back to the meter
 * before reading its rows again. The second test recreates the meter activity, as a screen turn
 * would, and checks that its close button still finishes it. Both tests log in through HomeFlow
 * against the fake backend started once per class.
 */
package com.synora.android.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.Json;
import com.synora.android.backend.State;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.postingSchedule.view.PostingScheduleActivity;
import com.synora.android.v2.queuemeter.views.QueueMeterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The queue meter from the home toolbar, and an account's posting schedule changed from it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h2000dp")
public class QueueMeterTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void meterShowsEachAccountAndAScheduleChangeMovesTheTarget() {
        State.User user = HomeFlow.userWithAccount("Qu Meter", "qu.meter@example.com", "secret12");
        State state = Backend.state();
        // The account made at sign-up is the user's first auth uid; the test names it twitter.
        State.Account twitter = state.accounts.get(user.authUids.get(0));
        State.Account insta = state.accountFor("INSTAGRAM", state.newProviderUserId(), "Qu Pics", "qupics");
        state.connect(user, insta);
        String id = state.newId("p");
        // One post scheduled a day ahead on the first account is the queued post that takes one
        // off the meter's target.
        state.posts.put(id, Json.obj("_id", id, "authUid", twitter.authUid, "text", "soon", "state", "scheduled",
                "sentTime", state.now() + 24L * 3600 * 1000));

        NavBarHomeActivity home = HomeFlow.home("qu.meter@example.com", "secret12");
        // 3 posts a day for 7 days on each of two accounts, one already queued
        assertEquals("41", ((TextView) home.findViewById(R.id.queue_meter_indicator_label)).getText().toString());
        home.findViewById(R.id.queue_meter_toolbar_button).performClick();
        Activity meter = AppHost.followAttached();
        assertEquals(QueueMeterActivity.class, meter.getClass());
        RecyclerView list = meter.findViewById(R.id.queue_meter_details_list);
        List<String> rows = HomeFlow.rows(list);
        assertTrue(rows.toString(), rows.contains("41") && rows.contains("@qu.meter") && rows.contains("@qupics"));
        // Each account row shows its frequency as this text followed by its per-day count.
        assertTrue(rows.toString(), rows.contains("\uF51B 3/DAY"));

        HomeFlow.row(list, "@qupics").findViewById(R.id.queue_meter_auth_frequency).performClick();
        Activity schedule = AppHost.followAttached();
        assertEquals(PostingScheduleActivity.class, schedule.getClass());
        TextView frequency = schedule.findViewById(R.id.frequency_text);
        assertEquals("3", frequency.getText().toString());
        schedule.findViewById(R.id.increase_frequency_button).performClick();
        AppHost.settle();
        assertEquals("4", frequency.getText().toString());
        // The frequency change goes out as a PUT whose auth-uid header is the Instagram account's,
        // not the first account's.
        assertEquals(insta.authUid, Backend.last("PUT", "/takeoff/api/3.0/profiles/me").header("auth-uid"));

        schedule.onBackPressed();
        AppHost.settle();
        // The meter only picks up the new schedule once the schedule's result is handed back to
        // it; without this the rows would still show the old count.
        HomeFlow.returnResult(meter, schedule);
        rows = HomeFlow.rows(list);
        // After the change, Instagram has 4 a day for 7 days, which is 28, and the other account
        // has 21, for 49; less the one queued post, that gives 48.
        assertTrue(rows.toString(), rows.contains("48") && rows.contains("\uF51B 4/DAY"));
    }

    @Test
    public void closeStillEndsTheMeterAfterTheScreenIsRecreated() {
        HomeFlow.userWithAccount("Qu Turns", "qu.turns@example.com", "secret12");
        NavBarHomeActivity home = HomeFlow.home("qu.turns@example.com", "secret12");
        home.findViewById(R.id.queue_meter_toolbar_button).performClick();
        // The meter is built from the intent the home started, inside an ActivityController, so
        // the test can recreate it.
        ActivityController<QueueMeterActivity> meter = Robolectric.buildActivity(QueueMeterActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppHost.settle();

        // the screen is turned: the system builds it anew from its saved state
        meter.recreate();
        AppHost.settle();
        AppHost.click(meter.get(), R.id.toolbar_close_btn);
        // A close that only worked before recreation would leave the rebuilt activity running and
        // fail here.
        assertTrue(meter.get().isFinishing());
    }
}
