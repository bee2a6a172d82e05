package com.synora.android.jobs.mentions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

    /**
     * Signs a new user up through the app's own screens (AppHost), connects a Twitter account per
     * name to them in the backend (as an add-account elsewhere would), and lets the app sync its
     * profile as it does on coming back to the foreground. Returns the home screen.
     */
    static NavBarHomeActivity signUp(String email, String... twitterNames) {
        Activity screen = AppHost.signUpAndLogIn("Dana Reyes", email, "secret123");
        if (!(screen instanceof NavBarHomeActivity)) {
            throw new AssertionError("sign-up did not reach the home screen: " + screen.getClass().getSimpleName()
                    + " " + AppHost.visibleTexts(screen));
        }
        State state = Backend.state();
        for (String name : twitterNames) {
            State.Account account = state.accountFor("TWITTER", state.providerUserId("TWITTER", name), name, name);
            account.followers = 1200;
            account.profileImageUrl = "https://images.example/" + name + ".png";
            state.connect(user(email), account);
        }
        com.synora.android.shared.app.UserProfileManager.getInstance().syncUserProfile();
        Activity top = AppHost.follow(screen);
        if (top.findViewById(R.id.onboarding_skip_btn) != null) {
            AppHost.click(top, R.id.onboarding_skip_btn); // a new user skips the onboarding
        }
        return (NavBarHomeActivity) screen;
    }

    /** The backend's record of the user with this email. */
    static State.User user(String email) {
        return Backend.state().userByEmail(email);
    }

    /** Taps a bottom-navigation item of the home screen. */
    static void tab(NavBarHomeActivity home, int itemId) {
        AppHost.click(home, itemId);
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

    /**
     * A finger pulls the list in this SwipeRefreshLayout down from its top and lets go. Robolectric
     * runs the spinner's animation without the draw pass that ends it on a device
     * (View.onAnimationEnd), so the host ends it, as that pass would.
     */
    static void pullDown(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float[] ys = {10, 40, 200, 400, 600};
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        if (!layout.isRefreshing()) {
            throw new AssertionError("the pull did not start a refresh");
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        try {
            java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                    end.invoke(layout.getChildAt(i)); // the spinner's circle
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppHost.settle();
    }

    /** A push reaches the app's Firebase handler; the user taps the notification it shows. */
    static Activity tapPush(java.util.Map<String, String> data) {
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        org.robolectric.Robolectric.setupService(com.synora.android.shared.notifications.firebase.FirebasePushService.class)
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("synora@fcm.googleapis.com")
                        .setData(data).build());
        List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
        if (shown.size() != 1) {
            throw new AssertionError("notifications shown: " + shown.size());
        }
        return AppHost.start(shadowOf(shown.get(0).contentIntent).getSavedIntent());
    }
}
