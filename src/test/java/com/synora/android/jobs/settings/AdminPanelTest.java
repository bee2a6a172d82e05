/*
 * Checks the admin panel from the profile screen. An administrator's actions are each tapped in
 * turn, and the request each one sends, or its effect on the backend's state, is asserted right
 * after. Users are marked administrator, and given trials and prescriptions, by editing the
 * backend's state directly. A second test signs up a plain user and checks that the panel button
 * is hidden.
 */
package com.synora.android.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.google.gson.JsonObject;
import com.synora.android.backend.Backend;
import com.synora.android.backend.ChatEngine;
import com.synora.android.backend.Json;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.testing.AppHost;
import com.synora.android.shared.publish.tailoredPosts.view.TailoredPostsPreviewActivity;
import com.synora.android.v2.settings.AdminPanel.AdminPanelActivity;
import com.synora.android.v2.settings.AdminPanel.TailoredPostTestCasesActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Admin panel: only an administrator sees it; its actions (chat delete, trial reset,
 * newsletter, fast-forward, onboarding, tailored-post test cases) reach the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminPanelTest {

    @BeforeClass
    public static void startBackend() {
        // The backend starts once for the class; each test signs up a unique email from
        // SettingsFlow.
        AppHost.backend();
    }

    @Test
    public void anAdministratorUsesThePanel() {
        String email = SettingsFlow.uniqueEmail("admin");
        Activity home = SettingsFlow.signUp("Ada Admin", email);
        State.User admin = SettingsFlow.user(email);
        // Role and a trial are set in the backend's state after sign-up. The trial gives the reset
        // below something to clear, which is why admin.trials must then be empty.
        admin.role = "ADMINISTRATOR";
        admin.trials.put("publish", "IN_TRIAL");
        // The profile toolbar button opens a screen whose my-profile button leads to the profile,
        // where the panel button is.
        Activity profile = AppHost.click(AppHost.click(home, R.id.profile_toolbar_button), R.id.my_profile_btn);

        Activity panel = AppHost.click(profile, R.id.admin_panel_btn);
        assertEquals(AdminPanelActivity.class, panel.getClass());
        // The panel shows the administrator's own id.
        assertTrue(AppHost.visibleTexts(panel).contains(admin.id));

        // This checkbox is tied to the app's stored disable-actions preference, not to a backend
        // call.
        AppHost.click(panel, R.id.disable_actions_chkbox);
        assertTrue(JuPreferences.isDisableActions());

        AppHost.click(panel, R.id.delete_chat_btn);
        // The chat delete names the user by a searchUserId query parameter and must also send an
        // api-key header.
        RecordedRequest deleteChat = Backend.last("DELETE", "/chat-engine/admin/1.0/firebot/chat-history");
        assertEquals(admin.id, deleteChat.queryParam("searchUserId"));
        assertNotNull(deleteChat.header("api-key"));

        AppHost.click(panel, R.id.reset_trial_btn);
        assertNotNull(Backend.last("GET", "/json/admin/reset-trial"));
        assertTrue(admin.trials.isEmpty());

        // The newsletter trigger is checked both by its request and by the newsletter email the
        // backend records for the address.
        AppHost.click(panel, R.id.send_newsletter_btn);
        assertEquals(admin.id, Backend.last("POST", "/newsletter-engine/admin/1.0/newsletters/trigger").queryParam("searchUserId"));
        assertNotNull(Backend.state().lastEmail(email, "newsletter"));

        // fast-forward: the suggestions the admin had done or skipped come back open
        Backend.state().prescriptions.put("rx-done-" + admin.id, Json.obj("id", "rx-done-" + admin.id, "userId", admin.id,
                "feature", "QUEUE_EMPTY", "status", "done"));
        AppHost.click(panel, R.id.fast_forward_btn);
        assertEquals(admin.id, Backend.last("POST", "/planning-engine/admin/1.0/prescriptions/fast-forward").bodyObject().get("searchUserId").getAsString());
        assertEquals("open", Json.str(Backend.state().prescriptions.get("rx-done-" + admin.id), "status"));

        // onboarding: the bot chat starts over from its greeting
        AppHost.click(panel, R.id.onboarding_btn);
        assertEquals(admin.id, Backend.last("POST", "/planning-engine/admin/1.0/firebot/onboard-chat").header("user-id"));
        List<JsonObject> chat = ChatEngine.chat(admin.id);
        assertEquals(1, chat.size());
        assertTrue(Json.str(chat.get(0), "description").startsWith("Hi Ada!"));

        // tailored-post test cases: the catalogue's tailored articles, each opening its preview
        JsonObject article = Backend.state().addArticle("Launch week recap", "https://news.example/launch", null);
        // Only the first of these two articles has a tailoredPost entry. The test cases screen
        // must list it and leave the untailored one out.
        article.add("tailoredPost", Json.obj("manual", false, "source", "content_recommendation", "content", Json.arr(
                Json.obj("thirdPartySite", "TWITTER", "text", "Our launch week, in one thread"),
                Json.obj("thirdPartySite", "LINKEDIN", "text", "What we shipped in launch week"))));
        Backend.state().addArticle("An untailored article", "https://news.example/plain", null);
        Activity testCases = AppHost.click(panel, R.id.test_tailored_post_btn);
        assertEquals(TailoredPostTestCasesActivity.class, testCases.getClass());
        assertEquals(admin.id, Backend.last("GET", "/property-engine/admin/1.0/smartpost/dailyideas/dummy-response").queryParam("searchUserId"));
        List<String> cases = AppHost.visibleTexts(testCases);
        assertTrue(cases.toString(), cases.contains("Launch week recap") && !cases.contains("An untailored article"));
        // Tapping a listed case opens the tailored preview with that article's Twitter text.
        Activity preview = SettingsFlow.clickText(testCases, "Launch week recap");
        assertEquals(TailoredPostsPreviewActivity.class, preview.getClass());
        assertTrue(AppHost.visibleTexts(preview).toString(), AppHost.visibleTexts(preview).contains("Our launch week, in one thread"));
    }

    @Test
    public void aUserWhoIsNoAdministratorDoesNotSeeIt() {
        Activity settings = SettingsFlow.signUpAndOpenSettings("Una User", SettingsFlow.uniqueEmail("user"));
        Activity profile = AppHost.click(settings, R.id.my_profile_btn);
        // The button must be both not shown and GONE, so it takes no space in the layout.
        assertFalse(profile.findViewById(R.id.admin_panel_btn).isShown());
        assertEquals(View.GONE, profile.findViewById(R.id.admin_panel_btn).getVisibility());
    }
}
