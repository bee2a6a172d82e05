/*
 * Robolectric tests that sign a user up through MentionsHost, open the home screen's statistics
 * tab and check both what it shows and what the app asks the shared test backend for. Each test
 * signs up with its own email, so users in the one backend started for the class stay apart. A
 * first visit asks for DAILY figures. The trial tests pick the 30-day range from the period
 * dialog, which sends MONTHLY, and then follow either the trial popup or the plans screen,
 * depending on the trial state stored for the user.
 */
package com.synora.android.jobs.mentions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The Statistics tab shows each account's figures; the 30-day view needs a trial (10014). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class StatisticsJobTest {

    /**
     * Starts the backend once before any test in the class; every signup and analytics request
     * below goes to it.
     */
    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void statisticsTabShowsEveryAccount() {
        NavBarHomeActivity home = MentionsHost.signUp("stats1@example.com", "statsposts", "statsshop");
        MentionsHost.tab(home, R.id.statistics_menu_item);

        List<String> texts = AppHost.visibleTexts(home);
        System.out.println("Statistics: " + texts);
        assertTrue(texts.contains("statsposts"));
        assertTrue(texts.contains("statsshop"));
        assertTrue(texts.contains(home.getString(R.string.PREVIOUS_DAY)));
        // Backend.last gives the latest recorded GET to this path, so this checks the request made
        // when the tab first opened.
        assertEquals("DAILY", Backend.last("GET", "/eagle-eye/api/4.2/analytics").queryParam("analyticsType"));
    }

    @Test
    public void thirtyDaysOnTheFreePlanOffersATrialThatUnlocksThem() {
        NavBarHomeActivity home = MentionsHost.signUp("stats2@example.com", "trialstats");
        State.User user = MentionsHost.user("stats2@example.com");
        MentionsHost.tab(home, R.id.statistics_menu_item);
        // The period label is itself the control: tapping it opens a dialog whose buttons name the
        // ranges.
        assertTrue(MentionsHost.clickText(home.getWindow().getDecorView(), home.getString(R.string.PREVIOUS_DAY)));
        MentionsHost.clickDialogButton(home.getString(R.string.LAST_30_DAYS));

        // The app still requests MONTHLY figures on the free plan; the trial offer appears
        // alongside that request.
        assertEquals("MONTHLY", Backend.last("GET", "/eagle-eye/api/4.2/analytics").queryParam("analyticsType"));
        List<String> popup = MentionsHost.dialogTexts();
        System.out.println("10014 popup: " + popup);
        assertTrue(popup.contains("Try 30-day statistics"));

        MentionsHost.clickDialogButton(home.getString(R.string.START_TRIAL));
        assertNotNull(Backend.last("GET", "/crowdfire/api/1.0/user/me/opt-trial-v2"));
        // Starting the trial writes IN_TRIAL into the backend's record of this user, after which
        // the account's figures show again.
        assertEquals("IN_TRIAL", user.trials.get("BAHUBALI_TRIAL"));
        assertTrue(AppHost.visibleTexts(home).contains("trialstats"));
    }

    @Test
    public void noAccountGetsTheConnectButton() {
        NavBarHomeActivity home = MentionsHost.signUp("stats3@example.com");
        MentionsHost.tab(home, R.id.statistics_menu_item);

        List<String> texts = AppHost.visibleTexts(home);
        System.out.println("10007: " + texts);
        assertTrue(texts.contains("No accounts yet"));
        assertTrue(texts.contains(home.getString(R.string.CONNECT_ACCOUNTS)));
    }

    @Test
    public void thirtyDaysAfterTheTrialEndedOpensThePlans() {
        NavBarHomeActivity home = MentionsHost.signUp("stats4@example.com", "endedstats");
        State.User user = MentionsHost.user("stats4@example.com");
        // With the trial already ended, the same 30-day choice leads to the plans screen instead
        // of a trial offer.
        user.trials.put("BAHUBALI_TRIAL", "ENDED");
        MentionsHost.tab(home, R.id.statistics_menu_item);
        assertTrue(MentionsHost.clickText(home.getWindow().getDecorView(), home.getString(R.string.PREVIOUS_DAY)));
        MentionsHost.clickDialogButton(home.getString(R.string.LAST_30_DAYS));

        assertEquals("MONTHLY", Backend.last("GET", "/eagle-eye/api/4.2/analytics").queryParam("analyticsType"));
        AppHost.settle();
        // Robolectric records activities started from home; the next one is the plans screen,
        // carrying an errorInfo map whose title says why it opened.
        android.content.Intent plans = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        System.out.println("10006 opened: " + plans.getComponent() + " " + plans.getExtras());
        // Either payment screen passes, matched on the end of the short class name.
        assertTrue(plans.getComponent().getShortClassName().matches(".*(PaymentsActivity|UpgradeActivity)"));
        assertEquals("Upgrade to see 30-day statistics",
                ((java.util.Map<?, ?>) plans.getSerializableExtra("errorInfo")).get("title"));
    }
}
