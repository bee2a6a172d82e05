/*
 * Drives the posting-schedule screen opened from the queue's frequency button and checks what it
 * saves to the account's publish settings through the profile PUT, under the account's auth-uid.
 * Frequency taps go up from the starting 3 until the server refuses the plan limit and an upgrade
 * or payment screen opens, and down to a floor of 1 with nothing started. Another test switches to
 * hand-set times and back, confirms, and expects the schedule saved with autoCalculate on and
 * frequency kept. The last opens Monday in the hand-set list, adds a post, saves, and expects only
 * Monday's custom frequency raised.
 */
package com.synora.android.jobs.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;
import com.synora.android.v2.postingSchedule.view.PostingScheduleActivity;
import com.synora.android.v2.postingSchedule.view.PostingScheduleEditFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The posting frequency, opened from the queue; the plan's limit leads to the upgrade screen. */
@RunWith(RobolectricTestRunner.class)
public class PostingFrequencyJobTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void frequencyStepsUpUntilThePlanLimit() {
        State.User user = QueueHost.user("frequency@example.com", "INSTAGRAM");
        String ig = QueueHost.authUid(user, 0);

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        // The frequency button must be visible on the queue for this account before it can be
        // tapped.
        assertEquals(View.VISIBLE, queue.frequencySettingsBtn.getVisibility());
        queue.frequencySettingsBtn.performClick();
        Activity schedule = AppHost.follow(queue.getActivity());
        assertEquals(PostingScheduleActivity.class, schedule.getClass());
        TextView frequency = schedule.findViewById(R.id.frequency_text);
        // The schedule starts at 3 for a new account, and every later count in these tests builds
        // on it.
        assertEquals("3", frequency.getText().toString());

        schedule.findViewById(R.id.increase_frequency_button).performClick();
        AppHost.settle();
        assertEquals("4", frequency.getText().toString());
        assertEquals(ig, Backend.last("PUT", "/takeoff/api/3.0/profiles/me").header("auth-uid"));
        assertEquals(4, Backend.state().accounts.get(ig).publishSettings.get("frequency").getAsInt());

        // Two more taps: the first saves 5, and the second asks for 6.
        schedule.findViewById(R.id.increase_frequency_button).performClick();
        AppHost.settle();
        schedule.findViewById(R.id.increase_frequency_button).performClick();
        AppHost.settle();

        // the plan's limit: the server refuses 6 (91902) and the app opens its upgrade screen
        assertEquals(5, Backend.state().accounts.get(ig).publishSettings.get("frequency").getAsInt());
        // The upgrade screen is matched loosely: any class whose name contains Payment or Upgrade
        // passes.
        Intent upgrade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(upgrade);
        String screen = upgrade.getComponent().getClassName();
        assertTrue(screen, screen.contains("Payment") || screen.contains("Upgrade"));
    }

    @Test
    public void backToAutomaticTimesSavesTheScheduleAndKeepsTheFrequency() {
        State.User user = QueueHost.user("besttime@example.com", "INSTAGRAM");
        String ig = QueueHost.authUid(user, 0);

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        queue.frequencySettingsBtn.performClick();
        Activity schedule = AppHost.follow(queue.getActivity());
        // the user turns to times set by hand, then back to automatic times, and confirms
        AppHost.click(schedule, R.id.switch_manual_best_time);
        AppHost.click(schedule, R.id.switch_manual_best_time);
        QueueHost.clickText(QueueHost.dialog(), "CONTINUE");

        assertEquals(ig, Backend.last("PUT", "/takeoff/api/3.0/profiles/me").header("auth-uid"));
        // The saved settings hold a complete schedule with automatic calculation on, and the
        // frequency stays at its starting 3.
        assertTrue(Backend.state().accounts.get(ig).publishSettings.has("completeSchedule"));
        assertTrue(Backend.state().accounts.get(ig).publishSettings.get("autoCalculate").getAsBoolean());
        assertEquals(3, Backend.state().accounts.get(ig).publishSettings.get("frequency").getAsInt());
        // Nothing is started, so switching back opens no upgrade screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void frequencyStepsDownOnlyToTheMinimum() {
        State.User user = QueueHost.user("fewer@example.com", "INSTAGRAM");
        String ig = QueueHost.authUid(user, 0);

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        queue.frequencySettingsBtn.performClick();
        Activity schedule = AppHost.follow(queue.getActivity());
        // from 3 a day, three taps: the third would go below the minimum of 1
        for (int i = 0; i < 3; i++) {
            // Each tap is saved and settled before the next, so from 3 the taps give 2, then 1,
            // then stay at 1.
            schedule.findViewById(R.id.reduce_frequency_button).performClick();
            AppHost.settle();
        }

        assertEquals(1, Backend.state().accounts.get(ig).publishSettings.get("frequency").getAsInt());
        // Going below the minimum starts no other screen, unlike going over the plan's limit.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aDaySetToMorePostsIsSaved() {
        State.User user = QueueHost.user("monday@example.com", "INSTAGRAM");
        String ig = QueueHost.authUid(user, 0);

        TimelineScreenFragment queue = QueueHost.openQueue(QueueHost.home());
        queue.frequencySettingsBtn.performClick();
        Activity schedule = AppHost.follow(queue.getActivity());
        // times set by hand: the days are listed; the user opens Monday and adds a post to it
        AppHost.click(schedule, R.id.switch_manual_best_time);
        RecyclerView days = schedule.findViewById(R.id.posting_schedule_list_item);
        // Adapter position 0 is Monday, as the title check confirms.
        View monday = days.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Monday", ((TextView) monday.findViewById(R.id.posting_schedule_item_title)).getText().toString());
        monday.performClick();
        AppHost.settle();
        // The editor is a fragment in the posting_schedule_edit container of the same activity,
        // not a new screen.
        PostingScheduleEditFragment edit = (PostingScheduleEditFragment) ((FragmentActivity) schedule)
                .getSupportFragmentManager().findFragmentById(R.id.posting_schedule_edit);
        assertEquals("3", edit.frequencyTextView.getText().toString());
        AppHost.click(schedule, R.id.increase_frequency_button);
        // The editor lists one time per post, so one increase from 3 gives 3 + 1 = 4 rows.
        assertEquals(4, edit.postingListView.getAdapter().getItemCount());
        edit.toolbarSaveBtn.performClick();
        AppHost.settle();

        assertEquals(ig, Backend.last("PUT", "/takeoff/api/3.0/profiles/me").header("auth-uid"));
        // Only Monday changes: mon holds 4 while tue keeps 3.
        assertEquals(4, Backend.state().accounts.get(ig).publishSettings.getAsJsonObject("customFrequencies").get("mon").getAsInt());
        assertEquals(3, Backend.state().accounts.get(ig).publishSettings.getAsJsonObject("customFrequencies").get("tue").getAsInt());
        // saved: the editor is gone and the days are listed again
        assertFalse(edit.isAdded());
        // Saving removes the editor, and the day list is shown again.
        assertTrue(AppHost.visibleTexts(schedule).contains("Monday"));
    }
}
