/*
 * Covers the Settings home for a new user with two connected channels, and the feedback form
 * reached from it. The first test checks the channel names and the Free plan label. It then sends
 * feedback and reads the exact request the backend received. The second test sends an empty form
 * and checks that no request goes out and the form stays on screen.
 */
package com.synora.android.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.testing.AppHost;
import com.synora.android.v1.activity.SendFeedbackFragmentActivity;
import com.synora.android.v2.settings.SettingsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Settings home reached from My Content, and send feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHomeTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void settingsListsTheChannelsAndFeedbackIsSent() {
        String email = SettingsFlow.uniqueEmail("home");
        // The two extra names connect a TWITTER and an INSTAGRAM account in the backend before
        // Settings opens, so the screen loads them.
        Activity settings = SettingsFlow.signUpAndOpenSettings("Dana Home", email, "dana_tw", "dana_ig");

        assertEquals(SettingsActivity.class, settings.getClass());
        List<String> texts = AppHost.visibleTexts(settings);
        System.out.println("Settings: " + texts);
        // Joining with "|" allows a substring match anywhere in the screen's texts; the message
        // prints the whole list on failure.
        assertTrue(texts.toString(), String.join("|", texts).contains("dana_tw"));
        assertTrue(texts.toString(), String.join("|", texts).contains("dana_ig"));
        assertTrue(texts.contains("Free"));

        Activity feedback = AppHost.click(settings, R.id.feedback_btn);
        assertEquals(SendFeedbackFragmentActivity.class, feedback.getClass());
        // The email field comes prefilled with the signed-in user's address.
        assertEquals(email, ((EditText) feedback.findViewById(R.id.send_feedback_jet_email)).getText().toString());
        AppHost.type(feedback, R.id.send_feedback_jet_feedback, "Love the queue, please add dark mode.");
        AppHost.click(feedback, R.id.send_feedback_jbtn_send);

        // Backend.last returns the newest matching request; the feedback and email travel as query
        // parameters.
        RecordedRequest sent = Backend.last("POST", "/v2/json/usergang/saveFeedbackV2/save-feedback.html");
        assertEquals("Love the queue, please add dark mode.", sent.queryParam("feedback"));
        assertEquals(email, sent.queryParam("email"));
        System.out.println("Feedback screen: " + AppHost.visibleTexts(feedback));
        assertTrue(AppHost.visibleTexts(feedback).contains("Thanks for your feedback!"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        Activity settings = SettingsFlow.signUpAndOpenSettings("Eli Empty", SettingsFlow.uniqueEmail("empty"));
        Activity feedback = AppHost.click(settings, R.id.feedback_btn);
        // Cleared so the null check below can only see requests made by the empty send.
        Backend.clearRequests();

        AppHost.click(feedback, R.id.send_feedback_jbtn_send);

        assertNull(Backend.last("POST", "/v2/json/usergang/saveFeedbackV2/save-feedback.html"));
        // The feedback field still showing means the screen neither closed nor moved on.
        assertTrue(feedback.findViewById(R.id.send_feedback_jet_feedback).isShown());
    }
}
