/*
 * Exercises the tools in the old home's left menu under Robolectric, against a backend started
 * once for the class. Each test seeds a SocialGraph through a fresh OldHome, then relaunches the
 * screen so that it starts from that state. It then picks a tool by its menu string. The shown
 * handles are checked, along with the backend's last recorded request for a method and path, so
 * both what the screen lists and what was sent are verified. Clicks that reach the backend are
 * followed by AppHost.settle() before any assertion. dialogTexts and collectTexts read the visible
 * text of the latest dialog for the reconnect test.
 */
package com.synora.android.jobs.oldhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.SocialGraph;
import com.synora.android.shared.inAppBilling.view.activity.PaymentsActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.v1.widget.CustomDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The old home's Twitter tools from the left menu, each listing from the backend's social graph.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterToolsTest {

    /**
     * Runs once, before the first test of the class and ahead of any seeding or screen launch that
     * the tests do.
     */
    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void recentUnfollowersShowFirstTimeScreenThenTheUnfollowersNewestFirst() {
        // All people and graph edits are made before relaunch, so the relaunched screen starts
        // from them.
        OldHome home = OldHome.twitterUser();
        SocialGraph.Person hal = home.person(401, "hal");
        SocialGraph.Person ida = home.person(402, "ida");
        home.graph.addFollower(hal);
        home.graph.addFollower(ida);
        // With no snapshot taken, the first visit must show the first-time screen instead of a
        // list.
        home.graph.snapshotTaken = false;
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_SHOWUNFOLLOWEDME);
        assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.v1_who_unfollowed_first_time)));

        // Turning the snapshot on and then losing both followers gives the second visit a real
        // list. ida is lost after hal, so newest first is @ida, then @hal.
        home.graph.snapshotTaken = true;
        home.graph.loseFollower(hal);
        home.graph.loseFollower(ida);
        OldHome.chooseTool(screen, R.string.LEFTNAV_SHOWUNFOLLOWEDME);
        List<String> shown = OldHome.handles(screen);
        System.out.println("Recent unfollowers: " + shown);
        assertEquals(Arrays.asList("@ida", "@hal"), shown);
        // A recorded POST to the new-unfollowers endpoint shows that the list was fetched from the
        // backend.
        assertNotNull(Backend.last("POST", "/json/twitter/new-unfollowers-v2.html"));
    }

    @Test
    public void recentFollowersShowFirstTimeScreenThenNewFollowersAndFollowBack() {
        OldHome home = OldHome.twitterUser();
        SocialGraph.Person jo = home.person(501, "jo");
        SocialGraph.Person kim = home.person(502, "kim");
        // No one follows yet, so after the snapshot both jo and kim arrive as new followers; kim
        // is added last and is expected first.
        home.graph.snapshotTaken = false;
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_SHOWFOLLOWEDME);
        assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.v1_who_followed_first_time)));

        home.graph.snapshotTaken = true;
        home.graph.addFollower(jo);
        home.graph.addFollower(kim);
        OldHome.chooseTool(screen, R.string.LEFTNAV_SHOWFOLLOWEDME);
        List<String> shown = OldHome.handles(screen);
        System.out.println("Recent followers: " + shown);
        assertEquals(Arrays.asList("@kim", "@jo"), shown);

        // The row's action button follows jo back: the id sent is "501" as text, and the graph's
        // following set gains 501L.
        OldHome.row(screen, "jo").findViewById(R.id.item_follow_unfollow_action_button).performClick();
        AppHost.settle();
        assertEquals("501", Backend.last("GET", "/json/twitter/follow.html").queryParam("id"));
        assertTrue(home.graph.following.contains(501L));
    }

    @Test
    public void inactiveFollowingListsOnlyQuietAccountsAndUnfollows() {
        OldHome home = OldHome.twitterUser();
        SocialGraph.Person lee = home.person(601, "lee");
        SocialGraph.Person max = home.person(602, "max");
        // The L suffix keeps the product in long: 90 × 24 × 60 × 60 × 1000 = 7,776,000,000 ms,
        // which is more than an int can hold. lee last posted 90 days ago and max just now, so
        // only lee is listed as inactive.
        lee.lastPostAt = System.currentTimeMillis() - 90L * 24 * 60 * 60 * 1000;
        max.lastPostAt = System.currentTimeMillis();
        home.graph.addFollowing(lee);
        home.graph.addFollowing(max);
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_INACTIVEFOLLOWING);
        List<String> shown = OldHome.handles(screen);
        System.out.println("Inactive following: " + shown);
        assertEquals(Arrays.asList("@lee"), shown);

        // Here the same action button unfollows: "601" is sent, and 601L leaves the following set.
        OldHome.row(screen, "lee").findViewById(R.id.item_follow_unfollow_action_button).performClick();
        AppHost.settle();
        assertEquals("601", Backend.last("GET", "/json/twitter/unfollow.html").queryParam("id"));
        assertFalse(home.graph.following.contains(601L));
    }

    @Test
    public void allFollowingPagesThroughEveryoneFollowed() {
        OldHome home = OldHome.twitterUser();
        // 23 accounts, f0 to f22 with ids 700 to 722. That is more than the 20 that the first page
        // shows, so a second page must be requested.
        for (int i = 0; i < 23; i++) {
            home.graph.addFollowing(home.person(700 + i, "f" + i));
        }
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_ALLFOLLOWING);
        OldHome.handles(screen);   // drawing the last row asks for the next page
        // Waits until more than 20 handles show, meaning the second page has been added.
        OldHome.await(() -> OldHome.handles(screen).size() > 20);
        List<String> shown = OldHome.handles(screen);
        System.out.println("All following: " + shown);

        // All 23 are listed in the order they were followed, @f0 first and @f22 last.
        assertEquals(23, shown.size());
        assertEquals("@f0", shown.get(0));
        assertEquals("@f22", shown.get(22));
        // The last friends request carried cursor "20", matching the 20 rows already on the first
        // page.
        assertEquals("20", Backend.last("POST", "/json/twitter/friends.html").queryParam("cursor"));
    }

    @Test
    public void whitelistShowsTheListAndAddsATypedUser() {
        OldHome home = OldHome.twitterUser();
        SocialGraph.Person ned = home.person(801, "ned");
        // oli exists but is not whitelisted, so only ned is listed at first, and oli can then be
        // added by name.
        home.person(802, "oli");
        home.graph.whitelist.add(ned.id);
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_WHITELIST);
        assertEquals(Arrays.asList("@ned"), OldHome.handles(screen));

        // The name is typed without @. The request sends it as twitterUsername exactly as typed,
        // while the list shows handles with @.
        AppHost.type(screen, R.id.et_username, "oli");
        screen.findViewById(R.id.btn_whitelist).performClick();
        AppHost.settle();

        assertEquals("oli", Backend.last("POST", "/json/list/add-to-whitelist.html").queryParam("twitterUsername"));
        // The whitelist holds ids, so the typed name must have resolved to 802.
        assertTrue(home.graph.whitelist.contains(802L));
        List<String> shown = OldHome.handles(screen);
        System.out.println("Whitelist: " + shown);
        // Checked with contains, so the order of the two rows after the add is not pinned.
        assertTrue(shown.contains("@oli"));
        assertTrue(shown.contains("@ned"));
    }

    @Test
    public void blacklistShowsTheListAndAddsATypedUser() {
        OldHome home = OldHome.twitterUser();
        SocialGraph.Person pam = home.person(901, "pam");
        // quin exists but is not blacklisted, so only pam is listed until quin is added by name.
        home.person(902, "quin");
        home.graph.blacklist.add(pam.id);
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_BLACKLIST);
        assertEquals(Arrays.asList("@pam"), OldHome.handles(screen));

        AppHost.type(screen, R.id.et_username, "quin");
        screen.findViewById(R.id.btn_blacklist).performClick();
        AppHost.settle();

        assertEquals("quin", Backend.last("POST", "/json/list/add-to-blacklist.html").queryParam("twitterUsername"));
        // As with the whitelist, the stored entry is the id 902, not the name.
        assertTrue(home.graph.blacklist.contains(902L));
        List<String> shown = OldHome.handles(screen);
        System.out.println("Blacklist: " + shown);
        assertTrue(shown.contains("@quin"));
        assertTrue(shown.contains("@pam"));
    }

    @Test
    public void whitelistOfAnAccountWhoseAccessEndedAsksToReconnectIt() {
        OldHome home = OldHome.twitterUser();
        Activity screen = home.relaunch();
        // Access ends after the relaunch, so the screen opens normally and only the whitelist
        // fetch meets the ended credentials.
        Backend.state().invalidateCredentials(home.account.authUid);

        OldHome.chooseTool(screen, R.string.LEFTNAV_WHITELIST);
        // Waits, instead of asserting at once, until the latest dialog carries the reauthenticate
        // button text.
        OldHome.await(() -> dialogTexts().contains(screen.getString(R.string.tw_reauthenticate_dialog_button_text)));

        // The whitelist fetch was still sent, and the same dialog also shows the
        // reauthentication-needed message.
        assertNotNull(Backend.last("POST", "/json/list/whitelist-show-new.html"));
        assertTrue(dialogTexts().contains(screen.getString(R.string.reauthentication_needed)));
    }

    /** The texts of the dialog shown last, if it is showing. */
    private static List<String> dialogTexts() {
        // getLatestDialog can return null when no dialog has been shown. A dismissed dialog is
        // skipped, so either case gives an empty list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            // Starting at the decor view reaches every text in the dialog's window. Buttons are
            // TextViews, so their labels are collected too.
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Walks the view tree depth-first, adding a parent's text before its children's, so the list
     * follows the layout order.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void copyFollowersListsTheSourcesFollowersAndHidingPreviouslyFollowedNeedsAnUpgrade() {
        OldHome home = OldHome.twitterUser();
        SocialGraph.Person sam = home.person(1001, "sam");
        SocialGraph.Person uma = home.person(1003, "uma");
        // uma follows sam but is already followed by the account. tom is listed and uma is not, so
        // followed accounts are left out.
        home.graph.addFollowerOf(sam, home.person(1002, "tom"));
        home.graph.addFollowerOf(sam, uma);
        home.graph.addFollowing(uma);
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_COPYFOLLOWERS);
        AppHost.type(screen, R.id.et_username, "sam");
        screen.findViewById(R.id.btn_showfollowers).performClick();
        AppHost.settle();
        assertEquals(Arrays.asList("@tom"), OldHome.handles(screen));
        // The source name is sent as the un parameter.
        assertEquals("sam", Backend.last("POST", "/json/twitter/advance-copy-follower.html").queryParam("un"));

        View hide = screen.findViewById(R.id.cb_copy_follower_hide_pre_followed);
        assertEquals(View.VISIBLE, hide.getVisibility());   // shown to free users only
        // Ticking the hide box opens a dialog, found by its class-name tag, instead of hiding
        // anything at once.
        hide.performClick();
        AppHost.settle();
        CustomDialogFragment dialog = (CustomDialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(CustomDialogFragment.class.getName());
        assertEquals(screen.getString(R.string.copy_follower_hide_followed_user_dialog_title), dialog.mTitleView.getText().toString());
        // Agreeing must start another screen, which is compared by class name.
        dialog.mAgreeView.performClick();
        // The payments screen (the billing part's) is where the upgrade goes.
        assertEquals(PaymentsActivity.class.getName(), OldHome.startedScreen());
    }

    @Test
    public void copyFollowersRecentSourcesCopyAgainAndRemoveASource() {
        OldHome home = OldHome.twitterUser();
        SocialGraph.Person rae = home.person(1011, "rae");
        SocialGraph.Person sid = home.person(1012, "sid");
        home.graph.addFollowerOf(sid, home.person(1013, "tia"));
        // The sources are stored as sid, then rae. The list shows rae before sid, newest first, as
        // plain names without @.
        home.graph.copySources.add(sid.id);
        home.graph.copySources.add(rae.id);
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_COPYFOLLOWERS);
        screen.findViewById(R.id.et_username).performClick();   // opens the recent sources
        AppHost.settle();
        assertEquals(Arrays.asList("rae", "sid"), OldHome.handles(screen));

        // In this list the row's action button removes a source: "rae" is sent as un, and
        // copySources keeps only sid's id.
        OldHome.row(screen, "rae").findViewById(R.id.item_follow_unfollow_action_button).performClick();
        AppHost.settle();
        assertEquals("rae", Backend.last("POST", "/json/twitter/remove-copy-follower.html").queryParam("un"));
        assertEquals(Arrays.asList(sid.id), home.graph.copySources);
        assertEquals(Arrays.asList("sid"), OldHome.handles(screen));

        // Clicking the remaining row copies from sid again and lists sid's follower, tia.
        OldHome.row(screen, "sid").performClick();
        AppHost.settle();
        assertEquals(Arrays.asList("@tia"), OldHome.handles(screen));
    }

    @Test
    public void friendCheckShowsWhoFollowsWhomAndFollowsFromTheResult() {
        OldHome home = OldHome.twitterUser();
        home.graph.addFollower(home.person(1101, "vic"));   // vic follows the account, not back
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_FRIENDCHECK);
        // The first field is filled in with the account's own user name; only the second is typed.
        assertEquals(home.account.userName, ((TextView) screen.findViewById(R.id.friend1)).getText().toString());
        AppHost.type(screen, R.id.friend2, "vic");
        screen.findViewById(R.id.btn_check).performClick();
        AppHost.settle();

        assertEquals("@vic", ((TextView) screen.findViewById(R.id.friend2_handle)).getText().toString());
        // msg1 tells whether the account follows vic, and msg2 whether vic follows the account: no
        // and yes here.
        assertEquals(screen.getString(R.string.DOES_NOT_FOLLOW), ((TextView) screen.findViewById(R.id.msg1)).getText().toString());
        assertEquals(screen.getString(R.string.FOLLOWS), ((TextView) screen.findViewById(R.id.msg2)).getText().toString());

        // The second action button follows vic: "1101" is sent, the graph gains 1101L, and msg1
        // turns to FOLLOWS.
        screen.findViewById(R.id.action_btn_2).performClick();
        AppHost.settle();
        assertEquals("1101", Backend.last("POST", "/json/twitter/follow.html").queryParam("id"));
        assertTrue(home.graph.following.contains(1101L));
        assertEquals(screen.getString(R.string.FOLLOWS), ((TextView) screen.findViewById(R.id.msg1)).getText().toString());
    }

    @Test
    public void friendCheckWithAnEmptyHandleAsksForItAndSendsNothing() {
        OldHome home = OldHome.twitterUser();
        Activity screen = home.relaunch();
        OldHome.chooseTool(screen, R.string.LEFTNAV_FRIENDCHECK);
        // Clearing the recorded requests means a null below proves the click sent nothing,
        // whatever the setup sent before.
        Backend.clearRequests();

        screen.findViewById(R.id.btn_check).performClick();
        AppHost.settle();

        // An empty second field shows the FORGOT_USERNAME text, and no relationship request goes
        // out.
        assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.FORGOT_USERNAME)));
        assertEquals(null, Backend.last("POST", "/json/twitter/relationship.html"));
    }

    @Test
    public void whitelistingAnUnknownNameShowsTheServersAnswerAndAddsNoOne() {
        OldHome home = OldHome.twitterUser();
        Activity screen = home.relaunch();
        OldHome.chooseTool(screen, R.string.LEFTNAV_WHITELIST);

        // No person has this name. The server's answer is shown as-is, and the whitelist stays
        // empty.
        AppHost.type(screen, R.id.et_username, "nobody_here");
        screen.findViewById(R.id.btn_whitelist).performClick();
        AppHost.settle();

        assertTrue(AppHost.visibleTexts(screen).contains("No user named @nobody_here was found."));
        assertTrue(home.graph.whitelist.isEmpty());
    }
}
