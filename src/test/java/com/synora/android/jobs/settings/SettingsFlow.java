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

    /** Signs a new user up through the app (AppHost), with the password the settings tests use. */
    static Activity signUp(String name, String email) {
        return AppHost.signUpAndLogIn(name, email, "secret123");
    }

    /** Signs up through the app, then opens Settings from My Content's profile icon. */
    static Activity signUpAndOpenSettings(String name, String email, String... twitterAndInstagram) {
        Activity home = signUp(name, email);
        if (twitterAndInstagram.length > 0) {
            connect(email, "TWITTER", twitterAndInstagram[0] + " on Twitter", twitterAndInstagram[0]);
        }
        if (twitterAndInstagram.length > 1) {
            connect(email, "INSTAGRAM", twitterAndInstagram[1] + " on Instagram", twitterAndInstagram[1]);
        }
        return AppHost.click(home, R.id.profile_toolbar_button);
    }

    /** Taps the child of the container (a chip, a list row) that shows this text. */
    static void clickChild(android.view.ViewGroup container, String text) {
        for (int i = 0; i < container.getChildCount(); i++) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            collectTexts(container.getChildAt(i), texts);
            if (texts.contains(text)) {
                container.getChildAt(i).performClick();
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no child showing " + text);
    }

    /** Taps the shown view with this id that holds (or is) a text view showing this text. */
    static Activity clickRowWithText(Activity activity, int rowId, String text) {
        View row = rowWithText(activity.getWindow().getDecorView(), rowId, text, false);
        if (row == null) {
            throw new AssertionError("no row showing " + text + " on " + activity.getClass().getSimpleName());
        }
        row.performClick();
        return AppHost.follow(activity);
    }

    /** The texts a dialog shows. */
    static java.util.List<String> dialogWindowTexts(Dialog dialog) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps the shown text view under root that shows this text. */
    static void clickTextIn(View root, String text) {
        View view = rowWithText(root, View.NO_ID - 1, text, true);
        if (view == null) {
            throw new AssertionError("no text " + text);
        }
        view.performClick();
    }

    /** Taps the shown text view (a radio button, a label) that shows this text. */
    static Activity clickText(Activity activity, String text) {
        View view = rowWithText(activity.getWindow().getDecorView(), View.NO_ID - 1, text, true);
        if (view == null) {
            throw new AssertionError("no text " + text + " on " + activity.getClass().getSimpleName());
        }
        view.performClick();
        return AppHost.follow(activity);
    }

    private static View rowWithText(View view, int rowId, String text, boolean inRow) {
        if (!view.isShown()) {
            return null;
        }
        boolean row = inRow || view.getId() == rowId;
        if (row && view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((android.view.ViewGroup) view).getChildAt(i), rowId, text, row);
                if (found != null) {
                    return found.getId() == rowId || view.getId() != rowId ? found : view; // the innermost row
                }
            }
        }
        return null;
    }

    /** The screen finished with a result: hands it to the screen that asked for it, as the system does. */
    static Activity returnResult(Activity finished, Activity caller) {
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(finished);
        org.robolectric.Shadows.shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        return AppHost.follow(caller);
    }

    /** A view inside the dialog fragment the activity shows. */
    static View dialogView(Activity activity, int viewId) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                View view = ((DialogFragment) fragment).getDialog().findViewById(viewId);
                if (view != null) {
                    return view;
                }
            }
        }
        throw new AssertionError("no dialog view " + activity.getResources().getResourceEntryName(viewId));
    }

    /** The texts of the dialog fragments the activity shows. */
    static java.util.List<String> dialogTexts(Activity activity) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                collectTexts(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collectTexts(View view, java.util.List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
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
