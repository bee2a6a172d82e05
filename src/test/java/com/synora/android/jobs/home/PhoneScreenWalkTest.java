package com.synora.android.jobs.home;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.synora.android.R;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * On a phone of 360 by 740 dp, the ways in from the start by touch (sign-in, the home's tabs and a
 * dialog, compose): each control a screen shows can be pressed, with a size and on the screen once
 * scrolled to, and a touch on it reaches it. Each screen is drawn to target/screens/walk_NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class PhoneScreenWalkTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void eachScreenFromTheStartHasItsControlsOnTheScreen() throws Exception {
        HomeFlow.userWithAccount("Wu Walk", "wu.walk@example.com", "secret12");
        Activity login = AppHost.launch();
        usable(login, "login");
        Activity emailLogin = AppHost.click(login, R.id.login_platform_email);
        usable(emailLogin, "email_login");
        usable(AppHost.click(emailLogin, R.id.email_signup), "signup");

        NavBarHomeActivity home = HomeFlow.home("wu.walk@example.com", "secret12");
        usable(home, "content");
        AppHost.click(home, R.id.auth_container);
        Dialog profiles = ShadowDialog.getLatestDialog();
        usable(profiles.getWindow().getDecorView(), "profile switcher");
        profiles.dismiss();
        int[] tabs = {R.id.scheduling_menu_item, R.id.mentions_menu_item, R.id.statistics_menu_item};
        for (int tab : tabs) {
            usable(AppHost.click(home, tab), home.getResources().getResourceEntryName(tab));
        }
        usable(AppHost.click(home, R.id.compose_menu_item), "compose");
    }

    /** Fails on a clickable view the screen shows that a user can't press: 0 px, off the screen once scrolled to, or under another view that takes its touch. */
    private static void usable(Activity screen, String name) throws Exception {
        AppHost.screenshot(screen, "walk_" + name);
        usable(screen.getWindow().getDecorView(), name);
    }

    private static void usable(View decor, String name) {
        List<String> faults = new ArrayList<>();
        check(decor, decor, faults);
        if (!faults.isEmpty()) {
            throw new AssertionError(name + ": " + faults);
        }
    }

    /** The clickable view a touch at this point reaches: the last drawn one that holds the point. */
    private static View touched(View view, int x, int y) {
        Rect bounds = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(bounds) || !bounds.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = touched(((ViewGroup) view).getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private static boolean within(View view, View target) {
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return true;
            }
        }
        return false;
    }

    private static void check(View decor, View view, List<String> faults) {
        if (!view.isShown()) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (at[0] >= decor.getWidth() || at[0] + view.getWidth() <= 0) {
            return; // a pager's page beside the one shown
        }
        if (view.isClickable()) {
            Rect shown = new Rect();
            if (!AppHost.scrolledOnScreen(view, shown) || !within(view, touched(decor, shown.centerX(), shown.centerY()))) {
                faults.add((view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId()))
                        + " " + view.getWidth() + "x" + view.getHeight() + " px at " + at[0] + "," + at[1]);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(decor, ((ViewGroup) view).getChildAt(i), faults);
            }
        }
    }
}
