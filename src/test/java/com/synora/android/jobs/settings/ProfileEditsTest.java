/*
 * One long test edits each profile field in turn, each through the screen the app opens for it.
 * After each edit it reads the backend's user object, or its last recorded request, to confirm the
 * save. First the user's marketing profile is seeded with a website, a type and an empty topics
 * array, so the later screens have values to replace. The steps share the user and one profile
 * activity, so their order matters. The reset-password check, for example, relies on the original
 * address, and it runs before the email is changed.
 */
package com.synora.android.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.Json;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.settings.editTopicsSettings.EditTopicsSettingsActivity;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Profile edits, each from the profile screen as a user makes it: email (a taken one
 * is claimed by resending the verification, then a new one), reset password, time zone, website (a
 * malformed one is refused), topics (none picked is refused), "using for", queue-empty email and
 * notification time.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditsTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void eachProfileEditIsSaved() {
        String email = SettingsFlow.uniqueEmail("edits");
        Activity home = SettingsFlow.signUp("Eve Edits", email);
        State.User user = SettingsFlow.user(email);
        // Builds the nested JSON as it is read back later: website.url, type.id and label, and
        // interests.topics, empty so no topic is picked at first.
        user.marketingProfile = Json.obj("website", Json.obj("url", "https://old.example.com"),
                "type", Json.obj("id", "personal", "label", "Personal brand"),
                "interests", Json.obj("topics", new com.google.gson.JsonArray()));
        // The Settings screen is only passed through; the profile screen it opens is kept for
        // every step below.
        Activity profile = AppHost.click(AppHost.click(home, R.id.profile_toolbar_button), R.id.my_profile_btn);

        // reset password (sent to the email the profile shows)
        AppHost.click(profile, R.id.btn_reset_password);
        RecordedRequest reset = Backend.last("POST", "/crowdfire/api/1.0/auth/reset-password-initiate");
        // The reset request carries the still-unchanged sign-up address; the toast only has to
        // exist, and its text is not checked.
        assertEquals(email, reset.bodyObject().get("email").getAsString());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // email: one that another user holds is claimed by resending its verification; then a new one
        String taken = SettingsFlow.uniqueEmail("taken");
        // A second backend user holds this address, so the edit screen meets an email that is
        // already taken.
        Backend.state().createUser("Tess Taken", taken);
        Activity editEmail = AppHost.click(profile, R.id.ll_email);
        AppHost.type(editEmail, R.id.email_edittext, taken);
        AppHost.click(editEmail, R.id.done_fab);
        // Confirming the dialog resends verification to the taken address as the email query
        // parameter, and the edit screen stays open for a second try.
        SettingsFlow.clickInDialog(editEmail, R.id.tv_dialog_positive_action_button);
        assertEquals(taken, Backend.last("POST", "/crowdfire/api/2.0/user/me/resend-email-verification.html").queryParam("email"));
        String newEmail = SettingsFlow.uniqueEmail("new");
        AppHost.type(editEmail, R.id.email_edittext, newEmail);
        AppHost.click(editEmail, R.id.done_fab);
        // Only the second address is saved on the backend user, and the edit screen finishes after
        // it.
        assertEquals(newEmail, user.email);
        assertTrue(editEmail.isFinishing());

        // time zone
        Activity timeZone = AppHost.click(profile, R.id.timezone_btn);
        AppHost.type(timeZone, R.id.search_edittext, "Kolkata");
        // settle lets the typed search filter the list before the Asia/Kolkata row is looked up
        // and clicked.
        AppHost.settle();
        SettingsFlow.clickRowWithText(timeZone, R.id.parent_container, "Asia/Kolkata");
        assertEquals("Asia/Kolkata", user.timezone);

        // website: a malformed address is refused, a good one saved
        Activity website = AppHost.click(profile, R.id.my_website_btn);
        AppHost.type(website, R.id.website_edittext, "not a website");
        // A malformed address shows the error and hides the done button, so nothing can be saved
        // until the text is valid.
        assertTrue(website.findViewById(R.id.error_textview).isShown());
        assertFalse(website.findViewById(R.id.done_fab).isShown());
        AppHost.type(website, R.id.website_edittext, "https://eve.example.com");
        AppHost.click(website, R.id.done_fab);
        // The saved address lands under marketingProfile.website.url, replacing the seeded one.
        assertEquals("https://eve.example.com", Json.str(Json.objOf(user.marketingProfile, "website"), "url"));

        // using the app for
        Activity usingFor = AppHost.click(profile, R.id.using_crowdfire_for_btn);
        SettingsFlow.clickText(usingFor, "My business");
        AppHost.click(usingFor, R.id.done_fab);
        // The choice is stored as the type id business, not as its label.
        assertEquals("business", Json.str(Json.objOf(user.marketingProfile, "type"), "id"));

        // topics: saving none is answered by the topics' own dialog; the picked ones are saved
        RecordedRequest lastSave = Backend.last("PUT", "/identity/api/2.0/marketing-profile/default");
        profile.findViewById(R.id.my_topics_btn).performClick();
        Activity topics = AppHost.followAttached();
        assertEquals(EditTopicsSettingsActivity.class, topics.getClass());
        AppHost.click(topics, R.id.save_button);
        assertTrue(SettingsFlow.dialogTexts(topics).contains("Please pick at least one of the suggested topics."));
        assertSame(lastSave, Backend.last("PUT", "/identity/api/2.0/marketing-profile/default"));
        SettingsFlow.clickInDialog(topics, R.id.tv_dialog_action_button);
        // Topics are picked by their DESIGN and TRAVEL keys, but the saved array holds the display
        // names Design and Travel, and Food, which was not picked, must be absent.
        SettingsFlow.clickChild(topics.findViewById(R.id.topic_picker_view), "DESIGN");
        SettingsFlow.clickChild(topics.findViewById(R.id.topic_picker_view), "TRAVEL");
        AppHost.click(topics, R.id.save_button);
        String savedTopics = Json.arrOf(Json.objOf(user.marketingProfile, "interests"), "topics").toString();
        assertTrue(savedTopics, savedTopics.contains("Design") && savedTopics.contains("Travel") && !savedTopics.contains("Food"));
        assertTrue(topics.isFinishing());

        // queue-empty email
        Activity queueEmpty = AppHost.click(profile, R.id.queue_empty_email_settings_container);
        AppHost.click(queueEmpty, R.id.rb_always);
        AppHost.click(queueEmpty, R.id.done_fab);
        // rb_always followed by done stores ALWAYS under QUEUE_EMPTY_EMAIL.
        assertEquals("ALWAYS", user.preferences.get("QUEUE_EMPTY_EMAIL"));

        // notification time
        AppHost.click(profile, R.id.notification_time_btn);
        ((RadialPickerLayout) SettingsFlow.dialogView(profile, R.id.mdtp_time_picker)).setTime(new Timepoint(18, 30)); // the clock turned to 18:30
        // OK confirms the time set on the picker, and the backend stores hour and minute as
        // separate fields, 18 and 30.
        SettingsFlow.clickInDialog(profile, R.id.mdtp_ok);
        assertEquals(18, user.notificationHour);
        assertEquals(30, user.notificationMinute);
    }
}
