/*
 * Drives a newly signed-up user from the Statistics tab's Connect accounts text into My Profile.
 * It then checks that screen's platform list, starts the trial from its banner, and picks LinkedIn
 * to reach the OAuth web view. Each step pairs a UI action with an assertion on the fake backend's
 * recorded requests or state, so the order matters. The config request and service cache are
 * checked before the list is read, and the trial is started before the LinkedIn row is tapped. The
 * tap helper walks the view tree to click a TextView by its exact text.
 */
package com.synora.android.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.myProfile.service.MyProfileService;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.myprofile.MyProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** My Profile, reached from the Statistics tab's "Connect accounts" panel: platforms, trial banner, add-account URL. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MyProfileTest {

    @BeforeClass
    public static void startBackend() {
        // Starts the in-process backend once for the class; sign-up, login and every Backend.last
        // check below rely on it.
        AppHost.backend();
    }

    @Test
    public void connectAccountsShowsThePlatformsAndPickingOneFetchesItsAddAccountUrl() {
        NavBarHomeActivity home = (NavBarHomeActivity) AppHost.signUpAndLogIn("Mo Profile", "mo.profile@example.com", "secret12");
        // Signing up leaves an add-account fragment on the back stack; popping it first lets the
        // tab click reach the home screen instead of the prompt.
        home.getSupportFragmentManager().popBackStackImmediate(); // the add-account prompt
        AppHost.click(home, R.id.statistics_menu_item);
        tap(home.getWindow().getDecorView(), home.getString(R.string.CONNECT_ACCOUNTS));
        Activity profile = AppHost.follow(home);
        assertEquals(MyProfileActivity.class, profile.getClass());
        // My Profile loads the user's config when it opens and the service keeps it cached, so
        // both are checked before the list rows are read.
        assertNotNull(Backend.last("GET", "/crowdfire/api/2.1/user/me/config"));
        assertTrue(MyProfileService.getInstance().isCached());

        RecyclerView list = profile.findViewById(R.id.platform_picker_recyclerview);
        List<String> rows = HomeFlow.rows(list);
        System.out.println("My Profile: " + AppHost.visibleTexts(profile) + " rows " + rows);
        assertTrue(AppHost.visibleTexts(profile).contains("Mo"));
        assertTrue(rows.containsAll(Arrays.asList("Connected accounts", "No accounts connected yet", "Instagram", "Linkedin",
                "Try every feature free", "Start trial")));

        // the trial banner starts the trial and goes
        list.findViewById(R.id.platform_picker_trial_banner_btn).performClick();
        // Lets the trial request and the list refresh run before the backend and the rows are
        // checked.
        AppHost.settle();
        assertNotNull(Backend.last("GET", "/crowdfire/api/1.0/user/me/opt-trial-v2"));
        // The backend records the trial under the key BAHUBALI_TRIAL, and the banner row must be
        // gone from the list afterwards.
        assertEquals("IN_TRIAL", Backend.state().userByEmail("mo.profile@example.com").trials.get("BAHUBALI_TRIAL"));
        assertFalse(HomeFlow.rows(list).contains("Try every feature free"));

        HomeFlow.row(list, "Linkedin").performClick();
        Activity oauth = AppHost.follow(profile);
        System.out.println("picked: " + oauth.getClass() + " " + Backend.requests());
        // The add-account URL request carries the picked platform, in lower case, in its
        // thirdPartySite query parameter.
        assertEquals("linkedin", Backend.last("GET", "/auth-starter/api/1.0/add-account/geturl").queryParam("thirdPartySite"));
        assertEquals("com.synora.android.shared.activity.OAuthWebViewActivity", oauth.getClass().getName());
    }

    /**
     * Searches depth-first and clicks every TextView whose text equals text exactly; it does not
     * stop at the first match, so duplicates all get clicked, and an absent text clicks nothing
     * and fails nothing.
     */
    private static void tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tap(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
