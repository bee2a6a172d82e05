package com.synora.android.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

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

/** Job 1: the home shell reached after login (bottom navigation, compose, add-account prompt, onboarding). */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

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
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("add_account_dialog"));
        assertEquals(NavBarHomePresenter.View.Screen.MY_CONTENT, home.currentScreen);
        // compose is not a tab: it opens the composer
        home.findViewById(R.id.compose_menu_item).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(ThreadComposeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void userWithAccountSeesOnboardingThenPermissionPromptAndSwitchesTabs() {
        HomeFlow.userWithAccount("Bo Tabs", "bo.tabs@example.com", "secret12");
        Activity first = HomeFlow.logIn("bo.tabs@example.com", "secret12");
        // an account and no onboarding yet: the app opens onboarding over the home
        assertEquals(OnboardingActivity.class, first.getClass());
        first.findViewById(R.id.onboarding_skip_btn).performClick();
        assertTrue(first.isFinishing());

        NavBarHomeActivity home = (NavBarHomeActivity) AppHost.start(
                NavBarHomeActivity.getCallingIntent(first, NavBarHomePresenter.View.LaunchSource.LOGIN));
        AppHost.settle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("add_account_dialog"));
        // onboarding shown: the home asks for the notification permission instead (API 33+)
        Intent permission = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", permission.getAction());

        home.findViewById(R.id.mentions_menu_item).performClick();
        AppHost.settle();
        assertTrue(shown(home, "MENTIONS_FRAGMENT_TAG"));
        assertFalse(shown(home, "MY_CONTENT_FRAGMENT_TAG"));
        home.findViewById(R.id.statistics_menu_item).performClick();
        AppHost.settle();
        assertTrue(shown(home, "STATISTICS_FRAG_TAG"));
        home.findViewById(R.id.scheduling_menu_item).performClick();
        AppHost.settle();
        assertTrue(shown(home, "SCHEDULING_FRAG_TAG"));
        assertEquals(NavBarHomePresenter.View.Screen.SCHEDULING, home.currentScreen);
        home.findViewById(R.id.content_menu_item).performClick();
        AppHost.settle();
        assertTrue(shown(home, "MY_CONTENT_FRAGMENT_TAG"));
        assertFalse(shown(home, "SCHEDULING_FRAG_TAG"));
    }
}
