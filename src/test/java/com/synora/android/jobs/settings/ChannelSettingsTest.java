/*
 * Drives the per-channel settings screen under Robolectric against the backend started once for
 * the class. Each test signs up a user, connects channels and seeds their stored preferences on
 * the backend, then clicks through the app. It then checks both the requests the backend recorded
 * and the backend's own state. The first test takes one channel from a preference toggle through
 * the two statistics screens to deletion and back to the settings list. The second disconnects a
 * channel on the backend before opening it, to check how the screen handles a refused summary.
 */
package com.synora.android.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.settings.AccountSettings.AccountSettingsActivity;
import com.synora.android.v2.settings.statisticsEmail.StatisticsEmailActivity;
import com.synora.android.v2.settings.statisticsNotification.StatisticsNotificationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Per-channel settings: a preference saved, the statistics email and push switches
 * saved, the channel removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSettingsTest {

    /**
     * Runs once for the class; each test signs up with a fresh address from
     * SettingsFlow.uniqueEmail so its user stays apart from other tests' users.
     */
    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void queueEmptyNotificationIsSavedAndTheChannelIsRemoved() {
        String email = SettingsFlow.uniqueEmail("channel");
        Activity home = SettingsFlow.signUp("Cy Channel", email);
        State.Account twitter = SettingsFlow.connect(email, "TWITTER", "Cy on Twitter", "cy_tw");
        // Preferences are seeded on the backend's account before any screen opens, so the channel
        // loads NEVER, weekly email OFF and monthly email ON; the later assertions depend on these
        // starting values.
        twitter.preferences.put("QUEUE_EMPTY_NOTIFICATION", "NEVER");
        twitter.preferences.put("ADVANCED_ANALYTICS_EMAIL_WEEKLY_V2", "OFF");
        twitter.preferences.put("ADVANCED_ANALYTICS_EMAIL_MONTHLY_V2", "ON");
        // A second channel is connected so that, after the first is deleted, the settings list can
        // be shown to still hold the remaining one.
        SettingsFlow.connect(email, "INSTAGRAM", "Cy on Instagram", "cy_ig");
        Activity settings = AppHost.click(home, R.id.profile_toolbar_button);

        Activity channel = SettingsFlow.clickRowWithText(settings, R.id.parent_container, "cy_tw");
        assertEquals(AccountSettingsActivity.class, channel.getClass());
        // Accepts either the display name as one whole visible text or the handle anywhere in the
        // joined texts.
        assertTrue(AppHost.visibleTexts(channel).contains("Cy on Twitter") || AppHost.visibleTexts(channel).toString().contains("cy_tw"));
        CompoundButton queueEmpty = channel.findViewById(R.id.switch_queue_empty_notification);
        assertTrue(queueEmpty.isShown());
        // Unchecked because QUEUE_EMPTY_NOTIFICATION was seeded as NEVER.
        assertFalse(queueEmpty.isChecked());

        AppHost.click(channel, R.id.switch_queue_empty_notification);
        // The toggle must reach the backend as an update request whose auth-uid header is the
        // TWITTER channel's, not the INSTAGRAM one's.
        RecordedRequest saved = Backend.last("POST", "/crowdfire/api/2.0/auth/me/update");
        assertNotNull(saved);
        assertEquals(twitter.authUid, saved.header("auth-uid"));
        // Turning the switch on changes the stored NEVER to ALWAYS.
        assertEquals("ALWAYS", twitter.preferences.get("QUEUE_EMPTY_NOTIFICATION"));

        // statistics email: a switch per type the channel has, the weekly one turned on
        Activity statsEmail = AppHost.click(channel, R.id.allow_statistics_email);
        assertEquals(StatisticsEmailActivity.class, statsEmail.getClass());
        // No daily preference was seeded and the daily row is hidden, while the monthly switch
        // starts checked from the seeded ON.
        assertFalse(statsEmail.findViewById(R.id.daily_email_switchbody).isShown());
        assertTrue(((CompoundButton) statsEmail.findViewById(R.id.switch_monthly_email)).isChecked());
        // The click flips the seeded weekly OFF to ON, sent under the same channel's auth-uid.
        AppHost.click(statsEmail, R.id.switch_weekly_email);
        assertEquals(twitter.authUid, Backend.last("POST", "/crowdfire/api/2.0/auth/me/update").header("auth-uid"));
        assertEquals("ON", twitter.preferences.get("ADVANCED_ANALYTICS_EMAIL_WEEKLY_V2"));

        // statistics push: the weekly push (on for a new channel) turned off
        Activity statsPush = AppHost.click(channel, R.id.allow_statistics_notification);
        assertEquals(StatisticsNotificationActivity.class, statsPush.getClass());
        // The push screen reuses the switch_weekly_email id for its weekly row; clicking it stores
        // OFF under ADVANCED_ANALYTICS_PUSH_NOTIFICATION_WEEKLY.
        assertTrue(((CompoundButton) statsPush.findViewById(R.id.switch_weekly_email)).isChecked());
        AppHost.click(statsPush, R.id.switch_weekly_email);
        assertEquals("OFF", twitter.preferences.get("ADVANCED_ANALYTICS_PUSH_NOTIFICATION_WEEKLY"));

        AppHost.click(channel, R.id.delete_channel_btn);
        // Deleting asks for confirmation; only the dialog's positive button sends the DELETE
        // request.
        SettingsFlow.clickInDialog(channel, R.id.tv_dialog_positive_action_button);
        assertNotNull(Backend.last("DELETE", "/crowdfire/api/2.0/auth/me/delete"));
        // The user's authUids must no longer hold the deleted channel, and the channel screen
        // finishes itself.
        assertFalse(SettingsFlow.user(email).authUids.contains(twitter.authUid));
        assertTrue(channel.isFinishing());

        // Passes the channel screen's result back to settings, after which the list must omit the
        // deleted handle and keep the other one.
        SettingsFlow.returnResult(channel, settings);
        String texts = String.join("|", AppHost.visibleTexts(settings));
        // The joined text is the failure message, so a failed check shows everything that was
        // visible.
        assertFalse(texts, texts.contains("cy_tw"));
        assertTrue(texts, texts.contains("cy_ig"));
    }

    @Test
    public void aFailedChannelSummaryTakesTheSpinnerDown() {
        String email = SettingsFlow.uniqueEmail("channel.gone");
        Activity home = SettingsFlow.signUp("Cy Gone", email);
        State.Account twitter = SettingsFlow.connect(email, "TWITTER", "Gone on Twitter", "gone_tw");
        Activity settings = AppHost.click(home, R.id.profile_toolbar_button);

        // the channel is removed on another device, so its summary is refused
        Backend.state().disconnect(SettingsFlow.user(email), twitter.authUid);
        // The summary request is still recorded, and the progress bar must be hidden afterwards,
        // so a refused summary does not leave the screen loading.
        Activity channel = SettingsFlow.clickRowWithText(settings, R.id.parent_container, "gone_tw");
        assertEquals(AccountSettingsActivity.class, channel.getClass());
        assertNotNull(Backend.last("GET", "/identity/api/1.0/channel/me/summary"));
        assertFalse(channel.findViewById(R.id.progressbar).isShown());
    }
}
