/*
 * Covers the home screen's profile switcher and the prompt for channels whose credentials have
 * expired. Each test seeds the fake backend state before logging in through HomeFlow.home. The
 * switcher test opens the sheet from the auth container and picks a group row, then expects a
 * fresh home with the chosen auth group stored in preferences. The two expired-channel tests
 * invalidate the user's first account. One expects the re-authentication row and its add-account
 * dialog; the other presets a last-seen time within a day and expects no row. rowWithText is
 * shared by all three tests to find a row of a given view type holding a text.
 */
package com.synora.android.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.AuthGroupView;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.NavBarHome.view.ReauthenticateChannelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The profile switcher; re-authenticating expired channels from the home prompt. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSwitchTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /**
     * Depth-first search for the first view that is an instance of rowType and whose subtree texts
     * include text; the view itself is tested before its children, so an outer row wins over a
     * nested one of the same type, and null comes back when nothing matches.
     */
    private static View rowWithText(View root, Class<?> rowType, String text) {
        if (rowType.isInstance(root) && HomeFlow.texts(root).contains(text)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = rowWithText(((android.view.ViewGroup) root).getChildAt(i), rowType, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void choosingAProfileReloadsTheHomeForIt() {
        State.User user = HomeFlow.userWithAccount("Di Switch", "di.switch@example.com", "secret12");
        // Two auth groups beside the user's own, created with different flags; only Team Acme is
        // picked later, and its id is kept to compare with the stored selection.
        State.AuthGroup team = Backend.state().addAuthGroup(user, "Team Acme", false);
        Backend.state().addAuthGroup(user, "Di's shop", true);
        NavBarHomeActivity home = HomeFlow.home("di.switch@example.com", "secret12");
        // Before any switch the header shows the user's first name, not a group name.
        assertEquals("Di", ((TextView) home.findViewById(R.id.auth_name)).getText().toString());

        home.findViewById(R.id.auth_container).performClick();
        AppHost.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        List<String> texts = HomeFlow.texts(sheet.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Team Acme") && texts.contains("Di's shop") && texts.contains("Di"));
        rowWithText(sheet.getWindow().getDecorView(), AuthGroupView.class, "Team Acme").findViewById(R.id.auth_group_view).performClick();

        // Picking a group finishes this home and starts a new one, so the checks after this read
        // the reloaded activity rather than home.
        Activity reloaded = AppHost.follow(home);
        assertTrue(home.isFinishing());
        assertEquals(NavBarHomeActivity.class, reloaded.getClass());
        assertEquals(team.authGroupId, JuPreferences.getSelectedAuthGroupId());
        assertEquals("Team Acme", ((TextView) reloaded.findViewById(R.id.auth_name)).getText().toString());
    }

    @Test
    public void expiredChannelIsListedAndOpensReauthentication() {
        State.User user = HomeFlow.userWithAccount("Ed Expired", "ed.expired@example.com", "secret12");
        // Invalidating the first account's credentials is what makes the credentials-status answer
        // list it as expired and brings up the prompt after login.
        Backend.state().invalidateCredentials(user.authUids.get(0));
        NavBarHomeActivity home = HomeFlow.home("ed.expired@example.com", "secret12");
        assertNotNull(Backend.last("GET", "/crowdfire/api/2.0/user/me/credentials-status"));

        Dialog sheet = ShadowDialog.getLatestDialog();
        View row = rowWithText(sheet.getWindow().getDecorView(), ReauthenticateChannelView.class, "Ed Expired");
        assertNotNull(HomeFlow.texts(sheet.getWindow().getDecorView()).toString(), row);
        // The row's selection control opens the add-account dialog fragment, which is then looked
        // up by its class-name tag.
        row.findViewById(R.id.selection).performClick();
        AppHost.settle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(AddAccountDialogFragment.class.getName()));
    }

    @Test
    public void expiredChannelPromptSeenWithinADayWaitsOnlyForThatDay() {
        State.User user = HomeFlow.userWithAccount("Ez Expired", "ez.expired@example.com", "secret12");
        Backend.state().invalidateCredentials(user.authUids.get(0));
        // 23 hours before now, which is under a day, so the prompt should still be waiting.
        long seen = System.currentTimeMillis() - 23L * 3600 * 1000;
        // The last-seen time is written through the callback given to HomeFlow.home rather than
        // after it returns, so it is already set when the home checks the credentials status.
        HomeFlow.home("ez.expired@example.com", "secret12",
                () -> JuPreferences.setReauthenticationAlertLastSeenTime(seen));
        assertNotNull(Backend.last("GET", "/crowdfire/api/2.0/user/me/credentials-status"));

        Dialog sheet = ShadowDialog.getLatestDialog();
        // Passes when no dialog was shown at all, or when the latest one holds no
        // re-authentication row for this user.
        assertTrue(sheet == null || rowWithText(sheet.getWindow().getDecorView(), ReauthenticateChannelView.class, "Ez Expired") == null);
        // the prompt comes again a day after it was last seen, not a day after this visit
        assertEquals(seen, (long) JuPreferences.getReauthenticationAlertLastSeenTime());
    }
}
