/*
 * Launches the app logged out and checks that the launcher's dynamic shortcut list is empty. It
 * then logs in through X/Twitter and expects exactly one "Publish" shortcut aimed at the compose
 * screen. Finally it logs out from the e-mail prompt and expects the list to be empty again. The
 * list is read from the system ShortcutManager, with FrameworkShortcutManager registered as its
 * shadow through @Config.
 */
package com.synora.android.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.synora.android.R;
import com.synora.android.shared.appShortcut.AppShortcutManager;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.login.view.InputEmailActivity;
import com.synora.android.v2.login.view.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The launcher shortcut "Publish" is there after login and gone after logout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameworkShortcutManager.class)
public class AppShortcutTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    private static List<ShortcutInfo> shortcuts() {
        // Asks the system service on every call, so each assertion sees the list as the app last
        // left it rather than a stored copy.
        return RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts();
    }

    @Test
    public void publishShortcutFollowsLoginAndLogout() throws Exception {
        Activity login = AppHost.launch();
        assertEquals(LoginActivity.class, login.getClass());
        // On a device the app's start (Synora.onCreate) makes the shortcut manager after the profile
        // singleton it registers with; the host renews that singleton after the start: register again.
        AppShortcutManager.INSTANCE = null;
        // The manager is rebuilt on the application before any login. The empty check just below
        // then starts from a logged-out state.
        AppShortcutManager.init(RuntimeEnvironment.getApplication());
        assertTrue(shortcuts().isEmpty());

        // A new X/Twitter login stops at the e-mail prompt. The session and the shortcut already
        // exist at that point, which is why the checks come before any e-mail is entered.
        Activity inputEmail = LoginFlow.twitterLogin("grace_shortcut");
        assertEquals(InputEmailActivity.class, inputEmail.getClass());
        List<ShortcutInfo> loggedIn = shortcuts();
        assertEquals(1, loggedIn.size());
        assertEquals("Publish", loggedIn.get(0).getShortLabel().toString());
        assertEquals(ThreadComposeActivity.class.getName(), loggedIn.get(0).getIntent().getComponent().getClassName());

        inputEmail.findViewById(R.id.logout_btn).performClick();
        // Logout asks for confirmation first; the dialog button is found by its label.
        LoginFlow.clickDialogButton(inputEmail.getString(R.string.SHARED_LOGOUT));
        // follow returns the activity the confirmed logout leads to, here the login screen.
        Activity after = AppHost.follow(inputEmail);

        assertEquals(LoginActivity.class, after.getClass());
        assertTrue(shortcuts().isEmpty());
    }
}
