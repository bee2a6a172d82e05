/*
 * Checks the advanced-analytics screen opened in two ways. The first test opens it from the
 * Statistics tab for the user's first connected account; the second opens it from an APP_ACTION
 * push that names no account. The first seeds two posted posts in the backend and checks the
 * request sent and the figure shown, including after the screen is recreated. The second checks
 * that no analytics request is made and that the screen leads to the profile to connect an
 * account. All tests run on a 411dp by 1600dp screen.
 */
package com.synora.android.jobs.mentions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.AdvanceAnalyticsActivity;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Advanced analytics of an account, opened from the Statistics tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class AdvanceAnalyticsJobTest {

    /**
     * Starts the backend once for the whole class.
     */
    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void advancedAnalyticsOpensFromStatisticsForTheAccount() {
        NavBarHomeActivity home = MentionsHost.signUp("advanced1@example.com", "advposts", "advshop");
        State.User user = MentionsHost.user("advanced1@example.com");
        // The trial is written straight onto the backend's user record, with no request from the
        // app.
        user.trials.put("BAHUBALI_TRIAL", "IN_TRIAL");
        // Seeds two posts of the first account, both with status posted, sent i * 3_600_000 ms
        // before the backend's clock: 3,600,000 ms (one hour) and 7,200,000 ms (two hours). The
        // screen is later expected to show 2 as Posts published.
        for (int i = 1; i <= 2; i++) {
            com.google.gson.JsonObject post = new com.google.gson.JsonObject();
            post.addProperty("authUid", user.authUids.get(0));
            post.addProperty("status", "posted");
            post.addProperty("sentTime", Backend.state().now() - i * 3_600_000L);
            Backend.state().posts.put("advpost" + i, post);
        }
        MentionsHost.tab(home, R.id.statistics_menu_item);
        View button = home.findViewById(R.id.advance_analytics_button);
        button.performClick();
        Activity advanced = AppHost.follow(home);
        assertEquals(AdvanceAnalyticsActivity.class, advanced.getClass());

        List<String> texts = AppHost.visibleTexts(advanced);
        System.out.println("Advanced: " + texts);
        // The request asks for daily figures and names the first account in its auth-uid header.
        // That is the same uid the seeded posts carry.
        assertEquals("DAILY", Backend.last("GET", "/eagle-eye/api/4.2/advanced-analytics").queryParam("analyticsType"));
        assertEquals(user.authUids.get(0), Backend.last("GET", "/eagle-eye/api/4.2/advanced-analytics").header("auth-uid"));
        assertTrue(texts.contains("@advposts"));
        // The figure is read as the visible text that directly follows the "Posts published"
        // label.
        assertEquals("2", texts.get(texts.indexOf("Posts published") + 1));
        // Recreating the activity, as a rotation does, must still show the same account's figure
        // of 2.
        texts = AppHost.visibleTexts(AppHost.recreate(advanced));   // turned: the same account's figures
        assertEquals("2", texts.get(texts.indexOf("Posts published") + 1));
    }

    @Test
    public void serverActionOpensAdvancedAnalyticsWhichAsksForAnAccountItDoesNotCarry() {
        MentionsHost.signUp("advanced2@example.com", "pushposts");

        java.util.Map<String, String> push = new java.util.HashMap<>();
        push.put("notification_type", "APP_ACTION");
        push.put("message", "See how your posts did");
        // The data map holds a JSON string whose action has type openAdvancedAnalytics and names
        // no account.
        push.put("notification_data_map", "{\"action\":{\"type\":\"openAdvancedAnalytics\",\"title\":\"Open\"}}");
        Activity advanced = AppHost.follow(MentionsHost.tapPush(push));
        assertEquals(AdvanceAnalyticsActivity.class, advanced.getClass());

        // the action carries no account: the screen says so and offers to connect one
        List<String> texts = AppHost.visibleTexts(advanced);
        System.out.println("Advanced from action: " + texts);
        assertTrue(texts.contains("Seems like this account is not present in your profile"));
        // A null here means the screen sent no analytics request at all.
        assertNull(Backend.last("GET", "/eagle-eye/api/4.2/advanced-analytics"));
        assertTrue(MentionsHost.clickText(advanced.getWindow().getDecorView(), advanced.getString(R.string.CONNECT_ACCOUNTS)));
        Activity connect = AppHost.follow(advanced);
        System.out.println("Connect: " + connect.getClass() + " " + AppHost.visibleTexts(connect));
        // The class is matched by name because MyProfileActivity is not imported here.
        assertTrue(connect.getClass().getName().contains("MyProfileActivity"));
    }
}
