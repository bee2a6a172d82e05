/*
 * Drives the home shell reached after login under Robolectric, with the backend replacement
 * started once for the class. The first test signs up a user with no connected accounts and checks
 * that My Content is shown, that the add-account dialog is present and comes back when Scheduling
 * is tapped, and that Compose starts the composer rather than switching tabs. The second logs in a
 * user with a connected account, skips onboarding, starts the home by hand and taps through every
 * tab, checking which tagged fragment is visible after each settle. It ends by checking each bar
 * label's text, size and contrast against the bar background, and that the selected tab's colour
 * stands apart.
 */
package com.synora.android.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.synora.android.R;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.presenter.NavBarHomePresenter;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.onboarding.view.OnboardingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home shell reached after login (bottom navigation, compose, add-account prompt, onboarding). */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    /**
     * Runs once before any test in the class; each test then creates its own user under a distinct
     * email.
     */
    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /**
     * True only when a fragment with this tag is both found and visible, so a tab kept in the
     * manager but hidden counts as not shown; the first lookup guards the second against null.
     */
    private static boolean shown(FragmentActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && home.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    @Test
    public void newUserWithoutAccountsGetsAddAccountPromptAndComposeOpensComposer() {
        NavBarHomeActivity home = (NavBarHomeActivity) AppHost.signUpAndLogIn("Ann Home", "ann.shell@example.com", "secret12");
        assertEquals(NavBarHomePresenter.View.Screen.MY_CONTENT, home.currentScreen);
        assertTrue(shown(home, "MY_CONTENT_FRAGMENT_TAG"));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("add_account_dialog"));
        // no accounts: Scheduling opens the add-account prompt instead of the tab
        home.getSupportFragmentManager().popBackStackImmediate();
        home.findViewById(R.id.scheduling_menu_item).performClick();
        AppHost.settle();
        // Looked up again after the pop, and the screen must still be MY_CONTENT, so the
        // Scheduling tap did not change tabs.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("add_account_dialog"));
        assertEquals(NavBarHomePresenter.View.Screen.MY_CONTENT, home.currentScreen);
        // compose is not a tab: it opens the composer
        home.findViewById(R.id.compose_menu_item).performClick();
        // peek reads the latest started intent without removing it from Robolectric's queue of
        // started activities.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(ThreadComposeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void userWithAccountSeesOnboardingThenPermissionPromptAndSwitchesTabs() {
        HomeFlow.userWithAccount("Bo Tabs", "bo.tabs@example.com", "secret12");
        // Unlike HomeFlow.home, this log-in does not mark onboarding as shown, which is what lets
        // onboarding open first.
        Activity first = HomeFlow.logIn("bo.tabs@example.com", "secret12");
        // an account and no onboarding yet: the app opens onboarding over the home
        assertEquals(OnboardingActivity.class, first.getClass());
        first.findViewById(R.id.onboarding_skip_btn).performClick();
        assertTrue(first.isFinishing());

        // Robolectric records started activities without creating them, so the home that
        // onboarding would lead to is started here with the LOGIN launch source.
        NavBarHomeActivity home = (NavBarHomeActivity) AppHost.start(
                NavBarHomeActivity.getCallingIntent(first, NavBarHomePresenter.View.LaunchSource.LOGIN));
        AppHost.settle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("add_account_dialog"));
        // onboarding shown: the home asks for the notification permission instead (API 33+)
        Intent permission = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", permission.getAction());

        home.findViewById(R.id.mentions_menu_item).performClick();
        // Each tap is followed by settle so fragment transactions run before the tags are checked.
        AppHost.settle();
        assertTrue(shown(home, "MENTIONS_FRAGMENT_TAG"));
        assertFalse(shown(home, "MY_CONTENT_FRAGMENT_TAG"));
        home.findViewById(R.id.statistics_menu_item).performClick();
        AppHost.settle();
        assertTrue(shown(home, "STATISTICS_FRAG_TAG"));
        home.findViewById(R.id.scheduling_menu_item).performClick();
        AppHost.settle();
        assertTrue(shown(home, "SCHEDULING_FRAG_TAG"));
        // Scheduling switches tabs here because the user has an account, unlike in the first test.
        assertEquals(NavBarHomePresenter.View.Screen.SCHEDULING, home.currentScreen);
        home.findViewById(R.id.content_menu_item).performClick();
        AppHost.settle();
        assertTrue(shown(home, "MY_CONTENT_FRAGMENT_TAG"));
        assertFalse(shown(home, "SCHEDULING_FRAG_TAG"));
        barLabelsRead(home, R.id.content_menu_item);
    }

    /** Each tab's label is shown with a size, reads on the bar, and the selected one stands out. */
    private static void barLabelsRead(NavBarHomeActivity home, int selectedId) {
        View bar = home.findViewById(R.id.home_navigation_bar);
        Drawable drawable = bar.getBackground();
        // a shape with no fill colour draws in its paint's default black
        int background = !(drawable instanceof MaterialShapeDrawable) ? ((ColorDrawable) drawable).getColor()
                : ((MaterialShapeDrawable) drawable).getFillColor() == null ? Color.BLACK
                : ((MaterialShapeDrawable) drawable).getFillColor().getDefaultColor();
        // ids and titles are parallel arrays: index i pairs a menu item with the label it must
        // show.
        int[] ids = {R.id.content_menu_item, R.id.scheduling_menu_item, R.id.compose_menu_item,
                R.id.mentions_menu_item, R.id.statistics_menu_item};
        String[] titles = {"Content", "Scheduling", "Compose", "Mentions", "Statistics"};
        // Both start at 0; with Content selected, other ends holding the colour of Statistics, the
        // last unselected tab.
        int selected = 0;
        int other = 0;
        for (int i = 0; i < ids.length; i++) {
            TextView label = shownLabel(home.findViewById(ids[i]));
            assertNotNull(titles[i] + " has no label shown", label);
            assertEquals(titles[i], label.getText().toString());
            // A size above zero shows that layout has run and the label is not collapsed.
            assertTrue(titles[i] + " has no size", label.getWidth() > 0 && label.getHeight() > 0);
            int color = label.getCurrentTextColor();
            // White on black gives (1 + 0.05) / (0 + 0.05) = 21, well above the 4.5 required.
            assertTrue(titles[i] + " doesn't read on the bar", contrast(color, background) >= 4.5);
            if (ids[i] == selectedId) selected = color;
            else other = color;
        }
        // Sum of channel differences; two greys 32 apart in each channel give exactly 96.
        assertTrue("the selected tab looks like the others", distance(selected, other) >= 96);
    }

    /**
     * Depth-first: returns the first TextView for which isShown holds, meaning it and all its
     * ancestors are visible and attached; null when none is.
     */
    private static TextView shownLabel(View view) {
        if (view instanceof TextView && view.isShown()) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView label = shownLabel(((ViewGroup) view).getChildAt(i));
                if (label != null) return label;
            }
        }
        return null;
    }

    private static double luminance(int color) {
        double[] c = {Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0};
        // Channels are scaled to 0..1 and linearised: small values divide by 12.92, the rest use
        // the 2.4 power curve; alpha is ignored. White gives 1 in each channel and a luminance of
        // 0.2126 + 0.7152 + 0.0722 = 1.
        for (int i = 0; i < 3; i++) c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    private static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        // Symmetric in its arguments and never below 1, since the brighter luminance is on top.
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static int distance(int a, int b) {
        // Ranges from 0 for equal colours to 765 for black against white; alpha is ignored.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }
}
