package com.synora.android.jobs.compose;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Set-up and navigation for the composer job tests. */
final class ComposeHost {

    static final String PASSWORD = "secret123";

    private ComposeHost() {
    }

    /** A user the server knows, with a password, and one account per platform given. */
    static State.User user(String email, String... platforms) {
        State state = Backend.state();
        State.User user = state.createUser("Carla Compose", email);
        state.setEmail(user, email, true);
        state.setPassword(user, PASSWORD);
        for (String platform : platforms) {
            String name = platform.toLowerCase() + "_" + email.substring(0, email.indexOf('@'));
            State.Account account = state.accountFor(platform, state.providerUserId(platform, name), name, name);
            account.businessAccount = true;
            account.profileImageUrl = Backend.baseUrl() + "/media/avatar-" + name;
            state.connect(user, account);
        }
        return user;
    }

    /**
     * The host stands in for the system's service binding: a bindService for the composer's
     * upload service connects to a real instance of it (Robolectric alone hands back no binder).
     */
    static void bindServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.synora.android.shared.publish.compose.service.TwitterThreadUploadService service =
                org.robolectric.Robolectric.setupService(
                        com.synora.android.shared.publish.compose.service.TwitterThreadUploadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, service.getClass()), service.onBind(new Intent()));
    }

    /** Logs in through the app's own email login and returns the home screen it routes to. */
    static NavBarHomeActivity logIn(String email) {
        bindServices();
        logOut();
        Activity login = AppHost.launch();
        Activity emailLogin = AppHost.click(login, R.id.login_platform_email);
        AppHost.type(emailLogin, R.id.username, email);
        AppHost.type(emailLogin, R.id.password, PASSWORD);
        emailLogin.findViewById(R.id.login_btn).performClick();
        NavBarHomeActivity home = null;
        for (Activity a : followAll(emailLogin)) {
            if (a instanceof NavBarHomeActivity) {
                home = (NavBarHomeActivity) a;
            } else if (home != null && a.findViewById(R.id.onboarding_skip_btn) != null) {
                a.findViewById(R.id.onboarding_skip_btn).performClick();
            }
        }
        if (home == null) {
            StringBuilder sent = new StringBuilder();
            for (com.synora.android.backend.RecordedRequest r : Backend.requests()) {
                sent.append(r.method).append(' ').append(r.path).append('\n');
            }
            throw new AssertionError("login did not reach the home screen: " + AppHost.visibleTexts(emailLogin) + "\n" + sent);
        }
        AppHost.settle();
        return home;
    }

    /** Logs the user of an earlier test out, through the app's own teardown. */
    static void logOut() {
        if (UserProfileManager.getInstance().isUserLoggedIn()) {
            Synora.getInstance().clearState(LogoutSource.SESSION_EXPIRED);
            AppHost.settle();
        }
    }

    /** True once the screen shows this text (polled in short steps: tooltips cancel themselves). */
    static boolean showsSoon(Activity activity, String text) {
        for (int i = 0; i < 25; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (AppHost.visibleTexts(activity).contains(text)) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError(text + " not in " + AppHost.visibleTexts(activity));
    }

    /** Opens the composer's schedule options and picks the one with this title. */
    static void pickTimeOption(com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity compose,
                               String title) {
        compose.findViewById(R.id.schedule_button).performClick();
        AppHost.settle();
        android.view.View content = compose.scheduleOptionsToolTipMenu.getContentView();
        List<android.view.View> items = new ArrayList<>();
        collectById(content, R.id.schedule_option_container, items);
        List<String> seen = new ArrayList<>();
        for (android.view.View item : items) {
            List<String> texts = new ArrayList<>();
            allTexts(item, texts);
            seen.addAll(texts);
            if (item.isShown() && texts.contains(title)) {
                item.performClick();
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no schedule option " + title + " in " + seen);
    }

    private static void collectById(android.view.View v, int id, List<android.view.View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectById(((android.view.ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Every text in a view tree. */
    static void allTexts(android.view.View v, List<String> out) {
        if (v instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                allTexts(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps an id and returns the screen then on top (the same screen when none was started). */
    static Activity tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return AppHost.follow(activity);
    }

    /** Picks every account in the account picker the composer opens, and hands the result back. */
    static void selectAllAccounts(Activity compose) {
        Activity picker = tap(compose, R.id.add_account_image);
        picker.findViewById(R.id.checkbox_header_text).performClick();
        AppHost.settle();
        picker.findViewById(R.id.accounts_done_button).performClick();
        AppHost.settle();
        returnResult(compose, picker);
    }

    /** Delivers a finished screen's result to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppHost.settle();
    }

    static EditText caption(Activity compose) {
        return compose.findViewById(R.id.caption_edit_text);
    }

    static void write(Activity compose, String text) {
        EditText caption = caption(compose);
        caption.requestFocus();
        caption.setText(text);
        caption.setSelection(text.length());
        AppHost.settle();
    }

    /** Like AppHost.follow, but returns every activity started on the way. */
    static List<Activity> followAll(Activity current) {
        List<Activity> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            AppHost.settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                continue;
            }
            list.add(AppHost.start(next));
        }
        AppHost.settle();
        return list;
    }
}
