/*
 * Covers the account actions on the profile screen reached from Settings. They are logging out and
 * signing back in, editing the first name, logging out of all devices, and deleting the account,
 * also after the screen is recreated. Each test signs up a fresh user and acts through the app's
 * screens and dialogs. It then checks the request the backend recorded, the backend's sessions or
 * users, and the login state in UserProfileManager. All tests share the class's backend and its
 * request log, which is why the recreate test clears the recorded requests at its end.
 */
package com.synora.android.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.login.view.LoginActivity;
import com.synora.android.v2.settings.EditNameSetting.EditNameActivity;
import com.synora.android.v2.settings.profile.ProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Profile and logout, reached from Settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void logoutReturnsToLoginAndSigningInAgainWorks() {
        String email = SettingsFlow.uniqueEmail("logout");
        Activity settings = SettingsFlow.signUpAndOpenSettings("Gus Logout", email);
        Activity profile = AppHost.click(settings, R.id.my_profile_btn);
        assertEquals(ProfileActivity.class, profile.getClass());
        // Prints the visible texts so that a failing contains check can be read in the test log.
        System.out.println("Profile: " + AppHost.visibleTexts(profile));
        assertTrue(AppHost.visibleTexts(profile).contains(email));

        AppHost.click(profile, R.id.btn_logout);
        // Logout takes effect only through the dialog's positive button, whose click returns the
        // login screen.
        Activity login = SettingsFlow.clickInDialog(profile, R.id.tv_dialog_positive_action_button);

        assertEquals(LoginActivity.class, login.getClass());
        assertNotNull(Backend.last("POST", "/crowdfire/api/1.0/logout.html"));
        assertFalse(UserProfileManager.getInstance().isUserLoggedIn());
        // Passes if no session remains at all or none belongs to this user, since other users'
        // sessions may still be open in the shared backend.
        assertTrue(Backend.state().sessions.isEmpty() || !Backend.state().sessions.containsValue(SettingsFlow.user(email).id));

        // Signing in again works only if secret123 is the password the signed-up account has.
        Activity emailLogin = AppHost.click(login, R.id.login_platform_email);
        AppHost.type(emailLogin, R.id.username, email);
        AppHost.type(emailLogin, R.id.password, "secret123");
        Activity home = AppHost.click(emailLogin, R.id.login_btn);
        assertEquals(NavBarHomeActivity.class, home.getClass());
        // The signed-in id matches the existing backend user, so the login reached the same
        // account.
        assertEquals(SettingsFlow.user(email).id, UserProfileManager.getInstance().getUserId());
    }

    @Test
    public void editedFirstNameIsSaved() {
        String email = SettingsFlow.uniqueEmail("name");
        Activity settings = SettingsFlow.signUpAndOpenSettings("Fay Namer", email);
        Activity profile = AppHost.click(settings, R.id.my_profile_btn);

        Activity editName = AppHost.click(profile, R.id.ll_name);
        assertEquals(EditNameActivity.class, editName.getClass());
        // The field is prefilled with the first name taken from the signed-up full name.
        assertEquals("Fay", ((EditText) editName.findViewById(R.id.name_edittext)).getText().toString());
        AppHost.type(editName, R.id.name_edittext, "Fiona");
        AppHost.click(editName, R.id.done_fab);

        // Only firstName is sent; the backend's fullName then combines it with the unchanged last
        // name.
        assertEquals("Fiona", Backend.last("POST", "/crowdfire/api/1.0/user/me/update.html").bodyObject().get("firstName").getAsString());
        assertEquals("Fiona Namer", SettingsFlow.user(email).fullName);
        assertTrue(editName.isFinishing());
    }

    @Test
    public void logoutFromAllDevicesEndsEverySession() {
        String email = SettingsFlow.uniqueEmail("all");
        Activity profile = AppHost.click(SettingsFlow.signUpAndOpenSettings("Al Devices", email), R.id.my_profile_btn);
        String userId = SettingsFlow.user(email).id;
        // A second backend session gives this user two, as the count on the next line requires.
        Backend.state().openSession(SettingsFlow.user(email)); // signed in on another device too
        assertEquals(2, Backend.state().sessions.values().stream().filter(userId::equals).count());

        AppHost.click(profile, R.id.btn_logout_from_all);
        Activity login = SettingsFlow.clickInDialog(profile, R.id.tv_dialog_positive_action_button);

        assertEquals(LoginActivity.class, login.getClass());
        assertNotNull(Backend.last("POST", "/crowdfire/api/2.0/user/me/logout-all-devices.html"));
        // No session of this user survives, not just the one the app was using.
        assertFalse(Backend.state().sessions.containsValue(userId));
        assertFalse(UserProfileManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void deleteAccountNeedsBothBoxesAndDeleteTypedThenForgetsTheUser() {
        String email = SettingsFlow.uniqueEmail("delete");
        Activity profile = AppHost.click(SettingsFlow.signUpAndOpenSettings("Del Eted", email), R.id.my_profile_btn);
        String userId = SettingsFlow.user(email).id;
        AppHost.click(profile, R.id.btn_delete_account);

        ((EditText) SettingsFlow.dialogView(profile, R.id.delete_edittext)).setText("DELETE");
        SettingsFlow.clickInDialog(profile, R.id.checkbox_1);
        SettingsFlow.clickInDialog(profile, R.id.delete_button);
        assertEquals(profile.getString(R.string.DELETE_ACCOUNT_CHECKBOX_ERROR_MESSAGE), ShadowToast.getTextOfLatestToast());
        assertNull(Backend.last("GET", "/crowdfire/api/2.1/user/me/forget-my-data"));

        // Checking the second box meets every condition; the same button now deletes, the backend
        // drops the user, and the app returns to login signed out.
        SettingsFlow.clickInDialog(profile, R.id.checkbox_2);
        Activity login = SettingsFlow.clickInDialog(profile, R.id.delete_button);

        assertEquals(LoginActivity.class, login.getClass());
        assertNotNull(Backend.last("GET", "/crowdfire/api/2.1/user/me/forget-my-data"));
        assertNull(Backend.state().users.get(userId));
        assertFalse(UserProfileManager.getInstance().isUserLoggedIn());
    }

    /** The delete sheet was open when the screen was recreated (rotation): confirming again still deletes. */
    @Test
    public void deleteAccountWorksAfterTheScreenIsRecreated() {
        String email = SettingsFlow.uniqueEmail("rotate");
        Activity profile = AppHost.click(SettingsFlow.signUpAndOpenSettings("Ro Tated", email), R.id.my_profile_btn);
        String userId = SettingsFlow.user(email).id;
        AppHost.click(profile, R.id.btn_delete_account);
        // recreate returns a new profile instance, so the variable is reassigned and the delete
        // sheet is opened again on it before confirming.
        profile = AppHost.recreate(profile);

        AppHost.click(profile, R.id.btn_delete_account);
        ((EditText) SettingsFlow.dialogView(profile, R.id.delete_edittext)).setText("DELETE");
        SettingsFlow.clickInDialog(profile, R.id.checkbox_1);
        SettingsFlow.clickInDialog(profile, R.id.checkbox_2);
        Activity login = SettingsFlow.clickInDialog(profile, R.id.delete_button);

        assertEquals(LoginActivity.class, login.getClass());
        assertNull(Backend.state().users.get(userId));
        Backend.clearRequests(); // the other delete case expects no earlier delete request
    }
}
