package com.synora.android.jobs.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.v2.NavBarHome.myContent.view.MyContentFragment;
import com.synora.android.v2.NavBarHome.myContent.view.MyFeedFragment;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.login.view.EmailLoginActivity;
import com.synora.android.v2.login.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/** Test helper of the home jobs: reaches the home as a new user would, through the app's own screens. */
final class HomeFlow {

    private HomeFlow() {
    }

    /** Test set-up: a user with a password and a connected Twitter account, in the backend replacement. */
    static State.User userWithAccount(String name, String email, String password) {
        State state = Backend.state();
        State.User user = state.createUser(name, email);
        state.setEmail(user, email, true);
        state.setPassword(user, password);
        State.Account account = state.accountFor("TWITTER", state.newProviderUserId(), name, email.substring(0, email.indexOf('@')));
        account.profileImageUrl = "https://img.example/" + account.userName + ".png";
        state.connect(user, account);
        return user;
    }

    /** Launches the app and logs in by email through its own screens; returns the screen reached. */
    static Activity logIn(String email, String password) {
        return logIn(AppHost.launch(), email, password);
    }

    private static Activity logIn(Activity login, String email, String password) {
        assertEquals(LoginActivity.class, login.getClass());
        Activity emailLogin = AppHost.click(login, R.id.login_platform_email);
        assertEquals(EmailLoginActivity.class, emailLogin.getClass());
        AppHost.type(emailLogin, R.id.username, email);
        AppHost.type(emailLogin, R.id.password, password);
        return AppHost.click(emailLogin, R.id.login_btn);
    }

    /** Logs in a user who has seen onboarding on this device before; returns the home. */
    static NavBarHomeActivity home(String email, String password) {
        return home(email, password, null);
    }

    /**
     * As home(email, password); onDevice first sets what this device already holds (the app's
     * preferences are new once the app is launched).
     */
    static NavBarHomeActivity home(String email, String password, Runnable onDevice) {
        Activity login = AppHost.launch();
        JuPreferences.setOnboardingShown(true);
        if (onDevice != null) {
            onDevice.run();
        }
        Activity home = logIn(login, email, password);
        assertEquals(NavBarHomeActivity.class, home.getClass());
        return (NavBarHomeActivity) home;
    }

    /** The feed page of My Content that shows this content type (pages are created by the pager). */
    static MyFeedFragment feed(NavBarHomeActivity home, int page) {
        MyContentFragment content = (MyContentFragment) home.getSupportFragmentManager().findFragmentByTag("MY_CONTENT_FRAGMENT_TAG");
        content.viewPager.setCurrentItem(page);
        AppHost.settle();
        for (Fragment f : content.getChildFragmentManager().getFragments()) {
            if (f instanceof MyFeedFragment && ((MyFeedFragment) f).getArguments() != null
                    && f.getView() != null && content.viewPager.getCurrentItem() == page && f.isMenuVisible()) {
                return (MyFeedFragment) f;
            }
        }
        throw new AssertionError("no feed page " + page);
    }

    /** The texts shown under a view. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText() != null && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lays the list out tall enough to hold all its rows; returns the texts of its rows. */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return texts(list);
    }

    /** The row of a recycler view that shows this text. */
    static View row(RecyclerView list, String text) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row '" + text + "' in " + texts(list));
    }

    /** The app's own return from a finished screen to the one that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        org.robolectric.Shadows.shadowOf(caller).receiveResult(finished.getIntent(),
                org.robolectric.Shadows.shadowOf(finished).getResultCode(), org.robolectric.Shadows.shadowOf(finished).getResultIntent());
        AppHost.settle();
    }

    /** The direct child of a container that shows this text (topic chips, list rows). */
    static View child(ViewGroup container, String text) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (texts(container.getChildAt(i)).contains(text)) {
                return container.getChildAt(i);
            }
        }
        throw new AssertionError("no '" + text + "' in " + texts(container));
    }
}
