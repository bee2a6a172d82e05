package com.synora.android.jobs.mentions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Set-up and navigation shared by the Mentions and Statistics job tests. */
final class MentionsHost {

    private MentionsHost() {
    }

    /** A user the server knows (signed up earlier), with a password and the given accounts. */
    static State.User user(String email, String... twitterNames) {
        State state = Backend.state();
        State.User user = state.createUser("Dana Reyes", email);
        state.setEmail(user, email, true);
        state.setPassword(user, "secret123");
        for (String name : twitterNames) {
            State.Account account = state.accountFor("TWITTER", state.providerUserId("TWITTER", name), name, name);
            account.followers = 1200;
            account.profileImageUrl = "https://images.example/" + name + ".png";
            state.connect(user, account);
        }
        return user;
    }

    /** Logs in through the app's own email login and returns the home screen it routes to. */
    static NavBarHomeActivity logIn(String email) {
        // The previous test's user is gone from this device (the session lives in a singleton).
        com.synora.android.shared.app.UserProfileManager.getInstance().logout();
        Activity login = AppHost.launch();
        Activity emailLogin = AppHost.click(login, R.id.login_platform_email);
        AppHost.type(emailLogin, R.id.username, email);
        AppHost.type(emailLogin, R.id.password, "secret123");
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
            throw new AssertionError("login did not reach the home screen: " + AppHost.visibleTexts(emailLogin)
                    + " " + Backend.requests());
        }
        AppHost.settle();
        return home;
    }

    /** Taps a bottom-navigation item of the home screen. */
    static void tab(NavBarHomeActivity home, int itemId) {
        View item = home.findViewById(itemId);
        item.performClick();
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

    /** Starts the activity the app started last for a result, and returns it. */
    static Activity next(Activity from) {
        List<Activity> list = followAll(from);
        return list.isEmpty() ? from : list.get(list.size() - 1);
    }

    /** Taps the view showing this text (or its nearest clickable parent) in the view tree. */
    static boolean clickText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            return false;
        }
        View target = found;
        while (target != null && !target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
            // a list row: its tap target may be a sibling container of the text
            if (target.getParent() instanceof androidx.recyclerview.widget.RecyclerView) {
                View row = target.findViewById(R.id.label_container);
                target = row != null ? row : target;
                break;
            }
        }
        (target == null ? found : target).performClick();
        AppHost.settle();
        return true;
    }

    /** Taps the button with this text on the dialog shown last. */
    static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !clickText(dialog.getWindow().getDecorView(), text)) {
            throw new AssertionError("no dialog button " + text);
        }
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A screen covered by one it started is paused and stopped, as the system does. */
    static void cover(Activity covered) {
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(covered);
        system.callActivityOnStop(covered);
    }

    /** The finished screen goes away: the covered caller starts again, gets the result and resumes. */
    static void uncover(Activity finished, Activity caller) {
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnRestart(caller);
        system.callActivityOnStart(caller);
        returnResult(finished, caller);
        system.callActivityOnResume(caller);
        AppHost.settle();
    }

    /** Hands the result a finished screen set back to the screen that started it, as the system does. */
    static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppHost.settle();
    }
}
