/*
 * Exercises the old home's Instagram tools for a user whose plan includes them. Each test gets an
 * OldHome with a connected Instagram account and its SocialGraph, adds people and relations to
 * that graph, then relaunches so the screens load from it. Tools are picked by menu label, and
 * rows are found by handle. The tests then check both the request the app sent and the graph
 * change the backend made. Some actions run behind other queued work, so those tests wait with
 * OldHome.await rather than one settle.
 */
package com.synora.android.jobs.oldhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.SocialGraph;
import com.synora.android.testing.AppHost;
import com.synora.android.v1.instagram.profile.fragments.InstaProfileDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The old home's Instagram tools (for a user whose plan allows them), each listing from the
 * backend's social graph of the Instagram account.
 */
@RunWith(RobolectricTestRunner.class)
public class InstagramToolsTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once before the tests so the backend is ready before the first home launch.
        AppHost.backend();
    }

    @Test
    public void nonFollowersOpenFirstAndUnfollowWorks() {
        OldHome home = OldHome.instagramUser();
        SocialGraph.Person amy = home.person(2001, "amy.ig");
        SocialGraph.Person ben = home.person(2002, "ben.ig");
        home.graph.addFollowing(amy);
        home.graph.addFollowing(ben);
        // The account follows amy and ben but only ben follows back, so amy alone is a
        // non-follower.
        home.graph.addFollower(ben);
        Activity screen = home.relaunch();

        // The home opens on the non-followers tool without a menu choice, and its request carries
        // the account's authUid.
        assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.LEFTNAV_NONFOLLOWERS)));
        assertEquals(Arrays.asList("amy.ig"), OldHome.handles(screen));
        assertEquals(home.account.authUid, Backend.last("POST", "/json/instagram/non-followers.html").queryParam("authUid"));

        // The row's action button on a non-follower unfollows; the id sent is amy's 2001, and the
        // backend drops her from the graph's following.
        OldHome.row(screen, "amy.ig").findViewById(R.id.item_list_instagram_button_action).performClick();
        AppHost.settle();
        assertEquals("2001", Backend.last("GET", "/json/instagram/unfollow.html").queryParam("id"));
        assertFalse(home.graph.following.contains(2001L));
    }

    @Test
    public void fansListFollowersNotFollowedBackAndFollowWorks() {
        OldHome home = OldHome.instagramUser();
        SocialGraph.Person cat = home.person(2011, "cat.ig");
        SocialGraph.Person dev = home.person(2012, "dev.ig");
        home.graph.addFollower(cat);
        home.graph.addFollower(dev);
        // Both cat and dev follow the account but only dev is followed back, so the fans list is
        // cat alone.
        home.graph.addFollowing(dev);
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_FANS);
        assertEquals(Arrays.asList("cat.ig"), OldHome.handles(screen));

        // On the fans list the same row button follows instead, adding 2011 to the graph's
        // following.
        OldHome.row(screen, "cat.ig").findViewById(R.id.item_list_instagram_button_action).performClick();
        AppHost.settle();
        assertEquals("2011", Backend.last("GET", "/json/instagram/follow.html").queryParam("id"));
        assertTrue(home.graph.following.contains(2011L));
    }

    @Test
    public void fansOpenedWhileConnectionsRefreshOfferTheNewResultWhenDone() {
        OldHome home = OldHome.instagramUser();
        home.graph.addFollower(home.person(2091, "quin.ig"));
        Activity screen = home.relaunch();
        // The non-followers screen the home opens first has checked the status of this account.
        OldHome.await(() -> Backend.requests("POST", "/json/auth/social-graph-status.html").stream()
                .anyMatch(r -> home.account.authUid.equals(r.queryParam("authUid"))));
        home.graph.graphState = "RUNNING";
        // With the graph marked RUNNING and one running check, the fans screen sees a refresh in
        // progress; afterwards the test expects the graph to reach COMPLETED.
        home.graph.runningChecks = 1;

        OldHome.chooseTool(screen, R.string.LEFTNAV_FANS);
        assertEquals(Arrays.asList("quin.ig"), OldHome.handles(screen));

        // The refresh is seen running, then done: the new result is offered, no error shown.
        OldHome.awaitDialog(screen);
        assertEquals("COMPLETED", home.graph.graphState);
        assertFalse(AppHost.visibleTexts(screen).contains(screen.getString(R.string.UNKNOWN_ERROR)));
    }

    @Test
    public void recentUnfollowersShowFirstTimeScreenThenTheUnfollowers() {
        OldHome home = OldHome.instagramUser();
        SocialGraph.Person eve = home.person(2021, "eve.ig");
        home.graph.addFollower(eve);
        // With no snapshot taken yet, the recent-unfollowers tool shows its first-time screen
        // instead of a list.
        home.graph.snapshotTaken = false;
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_SHOWUNFOLLOWEDME);
        assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.v1_who_unfollowed_first_time)));

        home.graph.snapshotTaken = true;
        // Once a snapshot exists, losing eve as a follower makes her the one recent unfollower.
        home.graph.loseFollower(eve);
        OldHome.chooseTool(screen, R.string.LEFTNAV_SHOWUNFOLLOWEDME);
        assertEquals(Arrays.asList("eve.ig"), OldHome.handles(screen));
        assertTrue(Backend.last("POST", "/json/instagram/new-unfollowers.html") != null);
    }

    @Test
    public void recentFollowersListNewFollowersNewestFirst() {
        OldHome home = OldHome.instagramUser();
        home.graph.addFollower(home.person(2031, "fay.ig"));
        home.graph.addFollower(home.person(2032, "gil.ig"));
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_SHOWFOLLOWEDME);
        // gil was added after fay, so newest-first lists gil before fay.
        assertEquals(Arrays.asList("gil.ig", "fay.ig"), OldHome.handles(screen));
    }

    @Test
    public void recentFollowersRefreshRecountsTheConnections() {
        OldHome home = OldHome.instagramUser();
        home.graph.addFollower(home.person(2033, "hil.ig"));
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_SHOWFOLLOWEDME);
        // The refresh button appears only after the list loads, so the test waits for it before
        // clicking.
        OldHome.await(() -> screen.findViewById(R.id.btn_refresh).isShown());
        AppHost.click(screen, R.id.btn_refresh);
        // The refresh is proven by the recount request reaching the backend, which the test polls
        // for.
        OldHome.await(() -> Backend.last("POST", "/json/twitter/process-connections.html") != null);
    }

    @Test
    public void whitelistListsAndRemoves() {
        OldHome home = OldHome.instagramUser();
        home.graph.whitelist.add(home.person(2041, "hal.ig").id);
        home.graph.whitelist.add(home.person(2042, "ivy.ig").id);
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_WHITELIST);
        // Whitelisted users are listed in the order they were added.
        assertEquals(Arrays.asList("hal.ig", "ivy.ig"), OldHome.handles(screen));

        OldHome.row(screen, "hal.ig").findViewById(R.id.item_list_instagram_button_action).performClick();
        AppHost.settle();
        // Removing hal sends 2041 and leaves [2042] in the backend; the screen then drops hal's
        // row.
        assertEquals("2041", Backend.last("POST", "/json/instagram/whitelist-remove.html").queryParam("instagramUserId"));
        assertEquals(Arrays.asList(2042L), new java.util.ArrayList<>(home.graph.whitelist));
        assertEquals(Arrays.asList("ivy.ig"), OldHome.handles(screen));
    }

    @Test
    public void blacklistListsAndRemoves() {
        OldHome home = OldHome.instagramUser();
        home.graph.blacklist.add(home.person(2051, "jan.ig").id);
        home.graph.blacklist.add(home.person(2052, "kai.ig").id);
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_BLACKLIST);
        assertEquals(Arrays.asList("jan.ig", "kai.ig"), OldHome.handles(screen));

        OldHome.row(screen, "kai.ig").findViewById(R.id.item_list_instagram_button_action).performClick();
        AppHost.settle();
        // Removing kai, the second entry, sends 2052 and leaves jan alone in the list and on
        // screen.
        assertEquals("2052", Backend.last("POST", "/json/instagram/blacklist-remove.html").queryParam("instagramUserId"));
        assertEquals(Arrays.asList(2051L), new java.util.ArrayList<>(home.graph.blacklist));
        assertEquals(Arrays.asList("jan.ig"), OldHome.handles(screen));
    }

    @Test
    public void profilePopupShowsTheUsersCountsAndFeed() {
        OldHome home = OldHome.instagramUser();
        SocialGraph.Person lou = home.person(2061, "lou.ig");
        lou.followersCount = 1200;
        lou.photos.add("https://img.example/lou1.jpg");
        lou.photos.add("https://img.example/lou2.jpg");
        lou.photos.add("https://img.example/lou3.jpg");
        home.graph.addFollowing(lou);
        Activity screen = home.relaunch();

        // Tapping the row's avatar opens the profile dialog, tagged insta_profile_dialog, for that
        // user.
        OldHome.row(screen, "lou.ig").findViewById(R.id.item_list_instagram_imageView_user).performClick();
        AppHost.settle();
        InstaProfileDialogFragment profile = (InstaProfileDialogFragment) ((FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentByTag("insta_profile_dialog");
        View content = profile.getView();
        assertEquals("@lou.ig", ((TextView) content.findViewById(R.id.instagram_profile_tv_user_handle)).getText().toString());
        // The media count and the grid both come from lou's three photos, and the feed request
        // carries lou's id 2061.
        assertEquals("3", ((TextView) content.findViewById(R.id.instagram_profile_tv_media_count)).getText().toString());
        assertEquals(3, ((android.widget.GridView) content.findViewById(R.id.instagram_profile_gridView)).getAdapter().getCount());
        assertEquals("2061", Backend.last("POST", "/json/instagram/feed.html").queryParam("userId"));
    }

    @Test
    public void admirersShowWhoLikesYourPhotosMostAndLikingOneOfTheirsBack() {
        OldHome home = OldHome.instagramUser();
        SocialGraph.Person mia = home.person(2071, "mia.ig");
        mia.photos.add("https://img.example/mia1.jpg");
        mia.photos.add("https://img.example/mia2.jpg");
        SocialGraph.Person ned = home.person(2072, "ned.ig");
        home.graph.likesFrom.put(ned.id, 2);
        // mia has more likes than ned (5 against 2), so she is the top admirer the page shows.
        home.graph.likesFrom.put(mia.id, 5);
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_ADMIRERES);
        assertEquals("mia.ig", ((TextView) screen.findViewById(R.id.instagram_admirers_page_tv_userhandle)).getText().toString());
        android.widget.ListView posts = screen.findViewById(R.id.instagram_admirers_page_listview);
        // Likes the first post in mia's post list.
        View like = OldHome.first(posts, R.id.instagram_admirers_post_row_btn_like);
        like.performClick();
        // The like waits in the serial task queue behind the admirers list's status check.
        OldHome.await(() -> Backend.last("GET", "/json/instagram/admirer/like.html") != null);

        // The expected id 2071-0 pairs mia's id with her first post, and the backend records it as
        // liked.
        assertEquals("2071-0", Backend.last("GET", "/json/instagram/admirer/like.html").queryParam("id"));
        assertEquals(Arrays.asList("2071-0"), new java.util.ArrayList<>(home.graph.likedPhotos));
    }

    @Test
    public void friendCheckFindsAUserShowsWhoFollowsWhomAndUnfollows() {
        OldHome home = OldHome.instagramUser();
        SocialGraph.Person ola = home.person(2081, "ola.ig");
        home.person(2082, "pia.ig");
        // The account follows ola and ola does not follow back, which sets the two relationship
        // messages checked below.
        home.graph.addFollowing(ola);   // the account follows ola; ola does not follow back
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_FRIENDCHECK);
        // Searching for "ola" matches ola.ig but not pia.ig.
        AppHost.type(screen, R.id.et_username, "ola");
        screen.findViewById(R.id.btn_search).performClick();
        AppHost.settle();
        assertEquals(Arrays.asList("ola.ig"), OldHome.handles(screen));

        // The row's action button asks for the relationship with that user rather than following
        // or unfollowing.
        OldHome.row(screen, "ola.ig").findViewById(R.id.item_list_instagram_button_action).performClick();
        AppHost.settle();
        assertEquals("2081", Backend.last("POST", "/json/instagram/relationship.html").queryParam("id"));
        assertEquals(screen.getString(R.string.FOLLOWS), ((TextView) screen.findViewById(R.id.msg1)).getText().toString());
        assertEquals(screen.getString(R.string.DOES_NOT_FOLLOW), ((TextView) screen.findViewById(R.id.msg2)).getText().toString());

        // The second action button unfollows ola, sending 2081 and removing it from the graph's
        // following.
        screen.findViewById(R.id.action_btn_2).performClick();
        AppHost.settle();
        assertEquals("2081", Backend.last("GET", "/json/instagram/unfollow.html").queryParam("id"));
        assertFalse(home.graph.following.contains(2081L));
    }
}
