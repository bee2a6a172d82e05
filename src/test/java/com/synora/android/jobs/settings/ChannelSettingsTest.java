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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Per-channel settings (issue 9, job 2): a preference saved, the channel removed. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSettingsTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void queueEmptyNotificationIsSavedAndTheChannelIsRemoved() {
        String email = SettingsFlow.uniqueEmail("channel");
        Activity home = SettingsFlow.signUp("Cy Channel", email);
        State.Account twitter = SettingsFlow.connect(email, "TWITTER", "Cy on Twitter", "cy_tw");
        twitter.preferences.put("QUEUE_EMPTY_NOTIFICATION", "NEVER");
        SettingsFlow.connect(email, "INSTAGRAM", "Cy on Instagram", "cy_ig");
        Activity settings = AppHost.click(home, R.id.profile_toolbar_button);

        Activity channel = SettingsFlow.clickRowWithText(settings, R.id.parent_container, "cy_tw");
        assertEquals(AccountSettingsActivity.class, channel.getClass());
        assertTrue(AppHost.visibleTexts(channel).contains("Cy on Twitter") || AppHost.visibleTexts(channel).toString().contains("cy_tw"));
        CompoundButton queueEmpty = channel.findViewById(R.id.switch_queue_empty_notification);
        assertTrue(queueEmpty.isShown());
        assertFalse(queueEmpty.isChecked());

        AppHost.click(channel, R.id.switch_queue_empty_notification);
        RecordedRequest saved = Backend.last("POST", "/crowdfire/api/2.0/auth/me/update");
        assertNotNull(saved);
        assertEquals(twitter.authUid, saved.header("auth-uid"));
        assertEquals("ALWAYS", twitter.preferences.get("QUEUE_EMPTY_NOTIFICATION"));

        AppHost.click(channel, R.id.delete_channel_btn);
        SettingsFlow.clickInDialog(channel, R.id.tv_dialog_positive_action_button);
        assertNotNull(Backend.last("DELETE", "/crowdfire/api/2.0/auth/me/delete"));
        assertFalse(SettingsFlow.user(email).authUids.contains(twitter.authUid));
        assertTrue(channel.isFinishing());

        SettingsFlow.returnResult(channel, settings);
        String texts = String.join("|", AppHost.visibleTexts(settings));
        assertFalse(texts, texts.contains("cy_tw"));
        assertTrue(texts, texts.contains("cy_ig"));
    }
}
