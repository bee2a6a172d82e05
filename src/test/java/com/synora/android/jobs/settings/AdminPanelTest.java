package com.synora.android.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.settings.AdminPanel.AdminPanelActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Admin panel (issue 9, job 5): only an administrator sees it; its actions reach the backend. */
@RunWith(RobolectricTestRunner.class)
public class AdminPanelTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void anAdministratorUsesThePanel() {
        String email = SettingsFlow.uniqueEmail("admin");
        Activity home = SettingsFlow.signUp("Ada Admin", email);
        State.User admin = SettingsFlow.user(email);
        admin.role = "ADMINISTRATOR";
        admin.trials.put("publish", "IN_TRIAL");
        Activity profile = AppHost.click(AppHost.click(home, R.id.profile_toolbar_button), R.id.my_profile_btn);

        Activity panel = AppHost.click(profile, R.id.admin_panel_btn);
        assertEquals(AdminPanelActivity.class, panel.getClass());
        assertTrue(AppHost.visibleTexts(panel).contains(admin.id));

        AppHost.click(panel, R.id.disable_actions_chkbox);
        assertTrue(JuPreferences.isDisableActions());

        AppHost.click(panel, R.id.delete_chat_btn);
        RecordedRequest deleteChat = Backend.last("DELETE", "/chat-engine/admin/1.0/firebot/chat-history");
        assertEquals(admin.id, deleteChat.queryParam("searchUserId"));
        assertNotNull(deleteChat.header("api-key"));

        AppHost.click(panel, R.id.reset_trial_btn);
        assertNotNull(Backend.last("GET", "/json/admin/reset-trial"));
        assertTrue(admin.trials.isEmpty());

        AppHost.click(panel, R.id.send_newsletter_btn);
        assertEquals(admin.id, Backend.last("POST", "/newsletter-engine/admin/1.0/newsletters/trigger").queryParam("searchUserId"));
        assertNotNull(Backend.state().lastEmail(email, "newsletter"));
    }

    @Test
    public void aUserWhoIsNoAdministratorDoesNotSeeIt() {
        Activity settings = SettingsFlow.signUpAndOpenSettings("Una User", SettingsFlow.uniqueEmail("user"));
        Activity profile = AppHost.click(settings, R.id.my_profile_btn);
        assertFalse(profile.findViewById(R.id.admin_panel_btn).isShown());
        assertEquals(View.GONE, profile.findViewById(R.id.admin_panel_btn).getVisibility());
    }
}
