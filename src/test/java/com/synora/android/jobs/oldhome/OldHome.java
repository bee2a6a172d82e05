package com.synora.android.jobs.oldhome;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.Json;
import com.synora.android.backend.SocialGraph;
import com.synora.android.backend.State;
import com.synora.android.jobs.queue.QueueHost;
import com.synora.android.shared.app.UserProfileManager;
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
    final State.Account account;
    final SocialGraph graph;

    private OldHome(State.User user, State.Account account, SocialGraph graph) {
        this.user = user;
        this.account = account;
        this.graph = graph;
    }

    /**
     * Signs a user up through the app, then has the server keep them on the old interface
     * (uiVersion 2) with a connected Twitter account and its social graph.
     */
    static OldHome twitterUser() {
        return user("TWITTER");
    }

    /**
     * As twitterUser, with an Instagram account; the user's plan (bought before, on the web)
     * allows the Instagram tools.
     */
    static OldHome instagramUser() {
        OldHome home = user("INSTAGRAM");
        home.user.role = "PAID";
        return home;
    }

    private static OldHome user(String platform) {
        String tag = "oh" + System.nanoTime() % 100000 + "_" + seq.incrementAndGet();
        // AppHost gives each test a new UserProfileManager, but the preferences it reads stay those
        // of the JVM's first Application: the previous test's user is logged out first.
        if (UserProfileManager.getInstance().isUserLoggedIn()) {
            UserProfileManager.getInstance().logout();
        }
        AppHost.signUpAndLogIn("Olga Home", tag + "@example.com", PASSWORD);
        State state = Backend.state();
        State.User user = state.userByEmail(tag + "@example.com");
        user.uiVersion = 2;
        State.Account account = state.accountFor(platform, state.providerUserId(platform, tag), "Olga Home", tag);
        // An account always has a picture (the app's account parser reads it as a string).
        account.profileImageUrl = "https://pbs.example/" + tag + "_normal.png";
        state.connect(user, account);
        return new OldHome(user, account, state.socialGraph(account.authUid));
    }

    /** Puts a post in the account's queue through the server's publish API, as another device of the user would. */
    void queuePost(String text) {
        QueueHost.call("POST", "/takeoff/api/2.1/posts", user, account.authUid,
                Json.obj("text", text, "authUids", Json.arr(account.authUid)).toString());
    }

    SocialGraph.Person person(long id, String screenName) {
        SocialGraph.Person p = graph.person(id, screenName, "Name " + screenName);
        p.description = "bio of " + screenName;
        return p;
    }

    /**
     * The app comes back to the foreground (it then syncs the profile, now on the old interface)
     * and is launched again, which routes to the old home.
     */
    Activity relaunch() {
        UserProfileManager.getInstance().onAppMaximized();
        AppHost.settle();
        return AppHost.launch();
    }

    /** The row views of the tool list now shown. */
    static ListView list(Activity home) {
        for (int id : new int[] {R.id.lst_accounts, R.id.lst_copyfollower, R.id.copy_recent_follower_listview, R.id.nearby_listview, R.id.lst_view}) {
            View list = home.findViewById(id);
            if (list != null && list.isShown()) {
                return (ListView) list;
            }
        }
        throw new AssertionError("no list shown");
    }

    /** The screen names ("@name") the tool's list shows, after a layout pass. */
    static java.util.List<String> handles(Activity home) {
        java.util.List<String> found = new java.util.ArrayList<>();
        ListView list = list(home);
        row(home, "");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView handle = handleView(list.getChildAt(i));
            if (handle != null) {
                found.add(handle.getText().toString());
            }
        }
        return found;
    }

    /** The texts of the views with this id in the list's rows, after a layout pass. */
    static java.util.List<String> texts(ListView list, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        java.util.List<String> found = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(viewId);
            if (text instanceof TextView) {
                found.add(((TextView) text).getText().toString());
            }
        }
        return found;
    }

    /** The first view with this id in the list's rows, after a layout pass. */
    static View first(ListView list, int viewId) {
        texts(list, viewId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(viewId);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no row with " + list.getResources().getResourceEntryName(viewId));
    }

    /** The screen-name view of a Twitter or Instagram row, or null (headers, footers). */
    static TextView handleView(View row) {
        TextView handle = row.findViewById(R.id.item_record_screenname);
        return handle != null ? handle : row.findViewById(R.id.item_list_instagram_textView_handle);
    }

    /** The list row showing this screen name (with its "@"), or null. */
    static View row(Activity home, String screenName) {
        ListView list = list(home);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView handle = handleView(child);
            String shown = handle == null ? null : handle.getText().toString();
            if (("@" + screenName).equals(shown) || screenName.equals(shown)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Lets the app work until the condition holds: a list screen's task waits 3 s between its
     * social-graph status checks, and the next page's task queues behind it.
     */
    static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there");
            }
            AppHost.settle();
        }
    }

    /** Lets the app work until it shows a CustomDialogFragment. */
    static com.synora.android.v1.widget.CustomDialogFragment awaitDialog(Activity home) {
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager();
        String tag = com.synora.android.v1.widget.CustomDialogFragment.class.getName();
        await(() -> fragments.findFragmentByTag(tag) != null);
        return (com.synora.android.v1.widget.CustomDialogFragment) fragments.findFragmentByTag(tag);
    }

    /** The screen the app asked to start last (without starting it), or null. */
    static String startedScreen() {
        AppHost.settle();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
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
