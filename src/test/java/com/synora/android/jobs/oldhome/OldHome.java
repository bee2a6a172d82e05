package com.synora.android.jobs.oldhome;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.SocialGraph;
import com.synora.android.backend.State;
import com.synora.android.testing.AppHost;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Set-up for the old home's jobs: a user the server keeps on the old interface (uiVersion 2) with a
 * connected Twitter account and its social graph; logs in through the app's email login screen,
 * then starts the app again from the launcher, which routes to the old home.
 */
final class OldHome {

    static final String PASSWORD = "secret-pass-1";
    private static final AtomicInteger seq = new AtomicInteger();

    final State.User user;
    final State.Account twitter;
    final SocialGraph graph;

    private OldHome(State.User user, State.Account twitter, SocialGraph graph) {
        this.user = user;
        this.twitter = twitter;
        this.graph = graph;
    }

    static OldHome twitterUser() {
        State state = Backend.state();
        String tag = "oh" + System.nanoTime() % 100000 + "_" + seq.incrementAndGet();
        State.User user = state.createUser("Olga Home", tag + "@example.com");
        state.setPassword(user, PASSWORD);
        user.emailVerified = true;
        user.uiVersion = 2;
        State.Account account = state.accountFor("TWITTER", state.providerUserId("TWITTER", tag), "Olga Home", tag);
        // A Twitter account always has a picture (the app's account parser reads it as a string).
        account.profileImageUrl = "https://pbs.example/" + tag + "_normal.png";
        state.connect(user, account);
        return new OldHome(user, account, state.socialGraph(account.authUid));
    }

    SocialGraph.Person person(long id, String screenName) {
        SocialGraph.Person p = graph.person(id, screenName, "Name " + screenName);
        p.description = "bio of " + screenName;
        return p;
    }

    /** Logs in by email (the app then opens the new home), then launches the app again. */
    Activity logInAndRelaunch() {
        // A user from an earlier test in this JVM may still be logged in (the profile manager is a
        // process-wide singleton): start logged out, as a fresh install.
        com.synora.android.shared.app.UserProfileManager.getInstance().logout();
        Activity login = AppHost.launch();
        Activity emailLogin = AppHost.click(login, R.id.login_platform_email);
        AppHost.type(emailLogin, R.id.username, user.email);
        AppHost.type(emailLogin, R.id.password, PASSWORD);
        AppHost.click(emailLogin, R.id.login_btn);
        Activity home = AppHost.launch();
        return home;
    }

    /** The row views of the tool list now shown. */
    static ListView list(Activity home) {
        return (ListView) home.findViewById(R.id.lst_accounts);
    }

    /** The screen names ("@name") the tool's list shows, after a layout pass. */
    static java.util.List<String> handles(Activity home) {
        java.util.List<String> found = new java.util.ArrayList<>();
        ListView list = list(home);
        row(home, "");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView handle = list.getChildAt(i).findViewById(R.id.item_record_screenname);
            if (handle != null) {
                found.add(handle.getText().toString());
            }
        }
        return found;
    }

    /** The list row showing this screen name (with its "@"), or null. */
    static View row(Activity home, String screenName) {
        ListView list = list(home);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView handle = child.findViewById(R.id.item_record_screenname);
            if (handle != null && ("@" + screenName).equals(handle.getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /** Taps the left-menu entry with this label. */
    static void chooseTool(Activity home, int labelId) {
        String label = home.getString(labelId);
        ListView menu = home.findViewById(R.id.left_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View view = menu.getAdapter().getView(i, null, menu);
            if (containsText(view, label)) {
                menu.performItemClick(view, i, menu.getAdapter().getItemId(i));
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    static boolean containsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
