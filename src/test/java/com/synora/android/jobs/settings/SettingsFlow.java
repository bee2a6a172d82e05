package com.synora.android.jobs.settings;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.testing.AppHost;

/** Steps the settings jobs share: a user with channels, reaching Settings as a user does. */
final class SettingsFlow {

    private static int counter;

    private SettingsFlow() {
    }

    static String uniqueEmail(String prefix) {
        return prefix + "." + System.nanoTime() + "." + (++counter) + "@example.com";
    }

    /** The backend's record of the user with this email. */
    static State.User user(String email) {
        return Backend.state().userByEmail(email);
    }

    /** Connects a channel to the user in the backend (as an earlier add-account would have). */
    static State.Account connect(String email, String platform, String displayName, String userName) {
        State state = Backend.state();
        State.Account account = state.accountFor(platform, state.providerUserId(platform, userName), displayName, userName);
        return state.connect(user(email), account);
    }

    /** Signs up through the app, then opens Settings from My Content's profile icon. */
    static Activity signUpAndOpenSettings(String name, String email, String... twitterAndInstagram) {
        Activity home = AppHost.signUpAndLogIn(name, email, "secret123");
        if (twitterAndInstagram.length > 0) {
            connect(email, "TWITTER", twitterAndInstagram[0] + " on Twitter", twitterAndInstagram[0]);
        }
        if (twitterAndInstagram.length > 1) {
            connect(email, "INSTAGRAM", twitterAndInstagram[1] + " on Instagram", twitterAndInstagram[1]);
        }
        return AppHost.click(home, R.id.profile_toolbar_button);
    }

    /** Clicks a view inside the dialog fragment the activity shows, then follows the app. */
    static Activity clickInDialog(Activity activity, int viewId) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                View view = dialog != null ? dialog.findViewById(viewId) : null;
                if (view == null && fragment.getView() != null) {
                    view = fragment.getView().findViewById(viewId);
                }
                if (view != null) {
                    view.performClick();
                    return AppHost.follow(activity);
                }
            }
        }
        throw new AssertionError("no dialog with " + activity.getResources().getResourceEntryName(viewId)
                + " on " + activity.getClass().getSimpleName());
    }
}
