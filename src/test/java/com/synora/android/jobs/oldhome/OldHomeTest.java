package com.synora.android.jobs.oldhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.SocialGraph;
import com.synora.android.testing.AppHost;
import com.synora.android.v1.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The old (v1) home from the app's start: the left menu with the Twitter tools and the
 * non-followers tool listing from the backend's social graph, with unfollow.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void launchOpensOldHomeWithNonFollowersAndUnfollowWorks() {
        OldHome home = OldHome.twitterUser();
        SocialGraph.Person alice = home.person(101, "alice");
        SocialGraph.Person bob = home.person(102, "bob");
        SocialGraph.Person carol = home.person(103, "carol");
        home.graph.addFollowing(alice);
        home.graph.addFollowing(bob);
        home.graph.addFollowing(carol);
        home.graph.addFollower(carol);

        Activity screen = home.logInAndRelaunch();
        List<String> texts = AppHost.visibleTexts(screen);
        System.out.println("Old home: " + screen.getClass().getName() + " " + texts);

        assertEquals(HomeActivity.class, screen.getClass());
        assertTrue(texts.contains(screen.getString(R.string.LEFTNAV_NONFOLLOWERS)));
        List<String> shown = OldHome.handles(screen);
        System.out.println("Non-followers: " + shown);
        assertEquals(java.util.Arrays.asList("@alice", "@bob"), shown);
        RecordedRequest list = Backend.last("GET", "/json/twitter/non-followers.html");
        assertEquals(home.twitter.authUid, list.queryParam("authUid"));

        View bobRow = OldHome.row(screen, "bob");
        bobRow.findViewById(R.id.item_follow_unfollow_action_button).performClick();
        AppHost.settle();

        RecordedRequest unfollow = Backend.last("GET", "/json/twitter/unfollow.html");
        assertNotNull(unfollow);
        assertEquals("102", unfollow.queryParam("id"));
        assertFalse(home.graph.following.contains(102L));
        assertEquals(1, home.graph.unfollowCount);
        assertEquals(View.VISIBLE, OldHome.row(screen, "bob").findViewById(R.id.action_completed_indicator).getVisibility());
    }

    @Test
    public void fansFromLeftMenuListFollowersNotFollowedAndFollowCountsTowardsDailyLimit() {
        OldHome home = OldHome.twitterUser();
        SocialGraph.Person dan = home.person(201, "dan");
        SocialGraph.Person erin = home.person(202, "erin");
        SocialGraph.Person finn = home.person(203, "finn");
        home.graph.addFollower(dan);
        home.graph.addFollower(erin);
        home.graph.addFollower(finn);
        home.graph.addFollowing(finn);
        Activity screen = home.logInAndRelaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_FANS);
        List<String> shown = OldHome.handles(screen);
        System.out.println("Fans: " + shown);
        assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.LEFTNAV_FANS)));
        assertEquals(java.util.Arrays.asList("@dan", "@erin"), shown);
        assertNotNull(Backend.last("POST", "/json/twitter/fans.html"));

        OldHome.row(screen, "erin").findViewById(R.id.item_follow_unfollow_action_button).performClick();
        AppHost.settle();

        assertEquals("202", Backend.last("GET", "/json/twitter/follow.html").queryParam("id"));
        assertTrue(home.graph.following.contains(202L));
        assertEquals(1, home.graph.followCount);
    }

    @Test
    public void unfollowAtDailyLimitShowsLimitPopupAndKeepsTheRow() {
        OldHome home = OldHome.twitterUser();
        SocialGraph.Person gus = home.person(301, "gus");
        home.graph.addFollowing(gus);
        home.graph.unfollowLimit = 0;
        Activity screen = home.logInAndRelaunch();

        OldHome.row(screen, "gus").findViewById(R.id.item_follow_unfollow_action_button).performClick();
        AppHost.settle();

        assertTrue(home.graph.following.contains(301L));
        assertNotNull(((HomeActivity) screen).getSupportFragmentManager().findFragmentByTag("limit_popup"));
        assertEquals(View.VISIBLE, OldHome.row(screen, "gus").findViewById(R.id.item_follow_unfollow_action_button).getVisibility());
    }
}
