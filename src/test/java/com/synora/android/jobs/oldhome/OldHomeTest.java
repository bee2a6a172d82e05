/*
 * Exercises the old home end to end against the backend's state. Each test builds a Twitter user
 * kept on the old interface through OldHome, shapes that user's social graph or limits, relaunches
 * into HomeActivity and drives rows, menus and dialogs. Results are checked on both sides: in the
 * last request the backend recorded for a path, and in the graph's following, whitelist and
 * counters; and on screen, through OldHome's handle and row helpers. AppHost.settle after each tap
 * lets the app's queued work and backend calls finish before anything is read.
 */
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
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.inAppBilling.view.activity.PaymentsActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.v1.popup.PopupDialogFragment;
import com.synora.android.v1.rating.SmartRatingDialogFragment;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.profile.fragment.ProfileDialogFragment;
import com.synora.android.v1.twitter.tweet.fragment.TweetDialogFragment;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.widget.CustomDialogFragment;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;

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

    /**
     * Runs once before this class's tests; each test still signs up its own user under a fresh
     * email, so users and graphs are not shared between tests.
     */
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

        Activity screen = home.relaunch();
        List<String> texts = AppHost.visibleTexts(screen);
        System.out.println("Old home: " + screen.getClass().getName() + " " + texts);

        assertEquals(HomeActivity.class, screen.getClass());
        assertTrue(texts.contains(screen.getString(R.string.LEFTNAV_NONFOLLOWERS)));
        List<String> shown = OldHome.handles(screen);
        System.out.println("Non-followers: " + shown);
        assertEquals(java.util.Arrays.asList("@alice", "@bob"), shown);
        RecordedRequest list = Backend.last("GET", "/json/twitter/non-followers.html");
        // The list is asked for the connected Twitter account, identified by its authUid.
        assertEquals(home.account.authUid, list.queryParam("authUid"));

        View bobRow = OldHome.row(screen, "bob");
        // Tapping bob's action button sends the unfollow with his id 102; the graph drops him and
        // counts one unfollow, and his row stays listed with the completed indicator shown.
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
        Activity screen = home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_FANS);
        List<String> shown = OldHome.handles(screen);
        System.out.println("Fans: " + shown);
        assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.LEFTNAV_FANS)));
        assertEquals(java.util.Arrays.asList("@dan", "@erin"), shown);
        assertNotNull(Backend.last("POST", "/json/twitter/fans.html"));

        // Following erin sends a GET follow with her id 202; the graph then follows her and counts
        // the follow.
        OldHome.row(screen, "erin").findViewById(R.id.item_follow_unfollow_action_button).performClick();
        AppHost.settle();

        assertEquals("202", Backend.last("GET", "/json/twitter/follow.html").queryParam("id"));
        assertTrue(home.graph.following.contains(202L));
        assertEquals(1, home.graph.followCount);
    }

    /**
     * A post queued through the server API before the relaunch must appear in the publish tool's
     * timeline, which puts TimelineScreenFragment in the home content and sets the title and its
     * action-bar text colour.
     */
    @Test
    public void publishFromLeftMenuShowsTheQueueInTheOldHomeAndLeavingItWorks() {
        OldHome home = OldHome.twitterUser();
        home.graph.addFollowing(home.person(211, "gil"));
        home.queuePost("Spring sale starts Monday");
        HomeActivity screen = (HomeActivity) home.relaunch();

        OldHome.chooseTool(screen, R.string.LEFTNAV_PUBLISH);
        List<String> texts = AppHost.visibleTexts(screen);
        System.out.println("Publish: " + texts);
        assertEquals(TimelineScreenFragment.class, screen.getSupportFragmentManager().findFragmentById(R.id.home_content).getClass());
        assertTrue(texts.contains("Spring sale starts Monday"));
        assertEquals(screen.getString(R.string.LEFTNAV_PUBLISH), screen.mTextTitleView.getText().toString());
        assertEquals(screen.getResources().getColor(R.color.color_actionbar_text), screen.mTextTitleView.getCurrentTextColor());

        // Leaving publish for non-followers must bring back the light grey action bar (0xffebebeb)
        // and that tool's title, and gil, the only person followed, is listed again.
        OldHome.chooseTool(screen, R.string.LEFTNAV_NONFOLLOWERS);
        assertEquals(0xffebebeb, ((android.graphics.drawable.ColorDrawable) screen.getJuActionBar().getBackground()).getColor());
        assertEquals(screen.getString(R.string.LEFTNAV_NONFOLLOWERS), screen.mTextTitleView.getText().toString());
        assertEquals(java.util.Arrays.asList("@gil"), OldHome.handles(screen));
    }

    /**
     * With an unfollow limit of 0 the tap is refused: gus stays followed, his action button stays
     * visible and the limit popup is added under the tag limit_popup.
     */
    @Test
    public void unfollowAtDailyLimitShowsLimitPopupWhoseUpgradeOpensPayments() {
        OldHome home = OldHome.twitterUser();
        SocialGraph.Person gus = home.person(301, "gus");
        home.graph.addFollowing(gus);
        home.graph.unfollowLimit = 0;
        Activity screen = home.relaunch();

        OldHome.row(screen, "gus").findViewById(R.id.item_follow_unfollow_action_button).performClick();
        AppHost.settle();

        assertTrue(home.graph.following.contains(301L));
        PopupDialogFragment popup = (PopupDialogFragment) ((HomeActivity) screen).getSupportFragmentManager().findFragmentByTag("limit_popup");
        assertEquals(View.VISIBLE, OldHome.row(screen, "gus").findViewById(R.id.item_follow_unfollow_action_button).getVisibility());

        // The upgrade button only asks for PaymentsActivity to start; startedScreen reads that
        // request from Robolectric without the screen being started.
        popup.getView().findViewById(R.id.popup_limit_btn_upgrade).performClick();
        // The payments screen (the billing part's) is where the upgrade goes.
        assertEquals(PaymentsActivity.class.getName(), OldHome.startedScreen());
    }

    /**
     * The user is allowed to switch interfaces; confirming the switch dialog from the right menu
     * leads to the new home, sends the UI choice through update-ui and leaves the server's user on
     * uiVersion 1.
     */
    @Test
    public void rightMenuSwitchesBackToTheNewHome() {
        OldHome home = OldHome.twitterUser();
        home.user.switchAllowed = true;
        HomeActivity screen = (HomeActivity) home.relaunch();
        JuPreferences.setOnboardingShown(true);   // the user signed up on the new home and saw its onboarding

        // The switch entry sits in the right (secondary) menu, which has to be shown before its
        // view is tapped.
        screen.showSecondaryMenu();
        screen.mRightMenuFragment.switchToV2.performClick();
        AppHost.settle();
        CustomDialogFragment dialog = (CustomDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(CustomDialogFragment.class.getName());
        assertEquals(screen.getString(R.string.v1_switch_to_beta_title), dialog.mTitleView.getText().toString());
        dialog.mAgreeView.performClick();
        Activity next = AppHost.follow(screen);

        assertEquals(NavBarHomeActivity.class, next.getClass());
        assertEquals(true, Backend.last("POST", "/crowdfire/api/1.0/user/me/update-ui.html")
                .bodyObject().get("isPrescriptionUI").getAsBoolean());
        assertEquals(1, home.user.uiVersion);
    }

    /**
     * A process restored without the saved profile fetches it when the old home opens; the screen
     * is turned twice before the answer comes: the answer sets up the last screen only.
     */
    @Test
    public void turningTheScreenWhileTheProfileIsFetchedSetsUpTheLastScreen() {
        OldHome home = OldHome.twitterUser();
        HomeActivity screen = (HomeActivity) home.relaunch();
        UserProfileManager.getInstance().setUserDetailVo(null);

        screen.recreate();
        HomeActivity turned = AppHost.recreate(screen);

        // Only the last instance, turned, is checked: it must be set up and titled with the
        // non-followers tool, the one the old home opens on.
        assertTrue(turned.isHomeSetUp);
        assertEquals(screen.getString(R.string.LEFTNAV_NONFOLLOWERS), turned.mTextTitleView.getText().toString());
    }

    /**
     * With both the daily and the maximum unfollow limit at 0, the tap brings a
     * CustomDialogFragment titled with the handle; hugo stays followed, and agreeing asks for the
     * payments screen.
     */
    @Test
    public void unfollowAtThePlansMostOffersTheUpgrade() {
        OldHome home = OldHome.twitterUser();
        home.graph.addFollowing(home.person(311, "hugo"));
        home.graph.unfollowLimit = 0;
        home.graph.maxUnfollowLimit = 0;
        Activity screen = home.relaunch();

        OldHome.row(screen, "hugo").findViewById(R.id.item_follow_unfollow_action_button).performClick();
        AppHost.settle();

        CustomDialogFragment dialog = (CustomDialogFragment) ((HomeActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(CustomDialogFragment.class.getName());
        assertEquals("Unable to unfollow @hugo", dialog.mTitleView.getText().toString());
        assertTrue(home.graph.following.contains(311L));
        dialog.mAgreeView.performClick();
        // The payments screen (the billing part's) is where the upgrade goes.
        assertEquals(PaymentsActivity.class.getName(), OldHome.startedScreen());
    }

    /**
     * At a daily limit of 0 the limit popup offers a tweet; posting it through tweet-promote with
     * the app's share text makes the graph raise the unfollow limit to 50 and closes the popup,
     * after which the same tap unfollows iris.
     */
    @Test
    public void tweetingFromTheLimitPopupRaisesTheLimitAndTheUnfollowThenGoesThrough() {
        OldHome home = OldHome.twitterUser();
        home.graph.addFollowing(home.person(321, "iris"));
        home.graph.unfollowLimit = 0;
        Activity screen = home.relaunch();
        OldHome.row(screen, "iris").findViewById(R.id.item_follow_unfollow_action_button).performClick();
        AppHost.settle();

        PopupDialogFragment popup = (PopupDialogFragment) ((HomeActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("limit_popup");
        assertEquals(View.VISIBLE, popup.vgTweet.getVisibility());
        popup.btnTweet.performClick();
        AppHost.settle();

        assertEquals(screen.getString(R.string.tw_copy_follower_limit_hit_share_text),
                Backend.last("POST", "/json/twitter/tweet-promote.html").queryParam("tweet"));
        assertEquals(50, home.graph.unfollowLimit);
        assertNull(((HomeActivity) screen).getSupportFragmentManager().findFragmentByTag("limit_popup"));

        OldHome.row(screen, "iris").findViewById(R.id.item_follow_unfollow_action_button).performClick();
        AppHost.settle();
        assertFalse(home.graph.following.contains(321L));
    }

    /**
     * The graph starts out RUNNING, so the first list is the one it already holds and a refreshing
     * notice is shown; bea is added while the app keeps polling the status.
     */
    @Test
    public void aRunningRecalculationIsPolledAndItsNewListOfferedWhenDone() {
        OldHome home = OldHome.twitterUser();
        home.graph.addFollowing(home.person(141, "abe"));
        home.graph.graphState = "RUNNING";
        home.graph.runningChecks = 1;
        Activity screen = home.relaunch();

        assertEquals(java.util.Arrays.asList("@abe"), OldHome.handles(screen));
        assertTrue(AppHost.visibleTexts(screen).contains("Refreshing your followers and following..."));
        home.graph.addFollowing(home.person(142, "bea"));   // the recalculation finds a new one

        // awaitDialog settles the app for up to 15 s, enough for status checks 3 s apart; agreeing
        // to the dialog reloads the list with @abe and @bea, and the graph is then COMPLETED.
        CustomDialogFragment dialog = OldHome.awaitDialog(screen);
        dialog.mAgreeView.performClick();
        AppHost.settle();

        assertEquals("COMPLETED", home.graph.graphState);
        assertEquals(java.util.Arrays.asList("@abe", "@bea"), OldHome.handles(screen));
    }

    /**
     * Tapping liv's picture opens the profile dialog, which fetches her timeline by user id and
     * lists the tweets in the order they were added; its whitelist button adds her id 151 to the
     * graph's whitelist.
     */
    @Test
    public void profilePopupShowsTheTimelineAndWhitelistsFromIt() {
        OldHome home = OldHome.twitterUser();
        SocialGraph.Person liv = home.person(151, "liv");
        liv.tweets.add("Out on the lake today");
        liv.tweets.add("Hello world");
        home.graph.addFollowing(liv);
        Activity screen = home.relaunch();

        OldHome.row(screen, "liv").findViewById(R.id.item_record_profileimage).performClick();
        AppHost.settle();
        ProfileDialogFragment profile = (ProfileDialogFragment) ((HomeActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("twitter_profile_dialog");
        assertEquals("@liv", ((android.widget.TextView) profile.content.findViewById(R.id.profile_dialog_fragment_tv_handle)).getText().toString());
        android.widget.ListView timeline = profile.content.findViewById(R.id.profile_dialog_fragment_list_profile);
        // OldHome.texts first lays the timeline out at 1080 by 20000 px, so every tweet row exists
        // before its text is read.
        assertEquals(java.util.Arrays.asList("Out on the lake today", "Hello world"), OldHome.texts(timeline, R.id.item_tweet_tv_tweet));
        assertEquals("151", Backend.last("POST", "/json/twitter/show-user-timeline.html").queryParam("userId"));
        // Someone followed is offered unfollow and whitelist; the other rows, which get no listener, stay hidden.
        assertEquals(View.VISIBLE, profile.content.findViewById(R.id.profile_dialog_fragment_ll_unfollow).getVisibility());
        assertEquals(View.VISIBLE, profile.content.findViewById(R.id.profile_dialog_fragment_ll_whitelist).getVisibility());
        for (int row : new int[] {R.id.profile_dialog_fragment_ll_follow, R.id.profile_dialog_fragment_ll_blacklist,
                R.id.profile_dialog_fragment_ll_unblacklist, R.id.profile_dialog_fragment_ll_unwhitelist}) {
            assertEquals(View.GONE, profile.content.findViewById(row).getVisibility());
        }

        profile.content.findViewById(R.id.profile_dialog_fragment_llbtn_whitelist).performClick();
        AppHost.settle();
        assertEquals("151", Backend.last("POST", "/json/list/add-to-whitelist.html").queryParam("twitterUserId"));
        assertTrue(home.graph.whitelist.contains(151L));
    }

    /**
     * The row's reply button opens the tweet popup prefilled with the handle and a space; saving
     * sends the full text as status, and the graph records it once in sentTweets.
     */
    @Test
    public void replyFromARowsMenuPostsTheTweet() {
        OldHome home = OldHome.twitterUser();
        home.graph.addFollowing(home.person(161, "max"));
        Activity screen = home.relaunch();

        OldHome.row(screen, "max").findViewById(R.id.item_record_profile).performClick();   // opens the row's menu
        AppHost.settle();
        // The row is fetched again rather than reused, because row lays the list out again and
        // returns the view that now holds max.
        OldHome.row(screen, "max").findViewById(R.id.button_reply).performClick();
        AppHost.settle();
        TweetDialogFragment reply = (TweetDialogFragment) ((HomeActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("v1_tweet_popup");
        android.widget.EditText text = reply.getDialog().findViewById(R.id.tweet_popup_edt_tweet);
        assertEquals("@max ", text.getText().toString());
        text.append("thanks for the tip!");
        reply.getDialog().findViewById(R.id.tweet_popup_btn_save).performClick();
        AppHost.settle();

        assertEquals("@max thanks for the tip!", Backend.last("GET", "/json/twitter/status").queryParam("status"));
        assertNull(Backend.last("GET", "/json/twitter/status").queryParam("access_token"));   // only in the header
        assertEquals(java.util.Arrays.asList("@max thanks for the tip!"), home.graph.sentTweets);
    }

    /**
     * The prompt must be absent after the first whitelist tap and present after the second;
     * dismissing it through the thanks text removes it and raises the expected happiness level to
     * VERY_HAPPY.
     */
    @Test
    public void aHappyRegularGetsTheRatingPromptAndClosingItRaisesTheBar() {
        // The last-reset date written below lies 3 × 24 × 3600 × 1000 = 259,200,000 ms, three
        // days, back from now.
        OldHome home = OldHome.twitterUser();
        // Two days and more ago the user earned 4 happiness points: a small-usage user, whom one
        // point in the new period makes happy enough to be asked.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("RATING_CONFIGURATION", 0).edit()
                .putLong("JFAppRateCurrentHappinessPointLastResetDateKey", System.currentTimeMillis() - 3L * 24 * 3600 * 1000)
                .putFloat("JFAppRateCurrentTwitterHappinessPointsKey", 4f)
                .commit();
        Activity screen = home.relaunch();
        OldHome.chooseTool(screen, R.string.LEFTNAV_WHITELIST);
        androidx.fragment.app.FragmentManager fragments = ((HomeActivity) screen).getSupportFragmentManager();

        screen.findViewById(R.id.btn_whitelist).performClick();   // half a point each
        AppHost.settle();
        assertNull(fragments.findFragmentByTag("SmartRatingDialogFragment"));
        screen.findViewById(R.id.btn_whitelist).performClick();
        AppHost.settle();

        SmartRatingDialogFragment prompt = (SmartRatingDialogFragment) fragments.findFragmentByTag("SmartRatingDialogFragment");
        assertNotNull(prompt);
        prompt.thanksTextView.performClick();
        AppHost.settle();
        assertNull(fragments.findFragmentByTag("SmartRatingDialogFragment"));
        assertEquals(SmartRatingManager.HappinessLevel.VERY_HAPPY.ordinal(),
                SmartRatingManager.getSmartRatingManagerInstance().expectedHappinessLevel);
    }

    /**
     * Same prompt and dismissal as above; after another relaunch through onAppMaximized and a
     * launch, the rating manager still reports VERY_HAPPY as the expected level.
     */
    @Test
    public void theBarRaisedByClosingTheRatingPromptOutlastsARestart() {
        OldHome home = OldHome.twitterUser();
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("RATING_CONFIGURATION", 0).edit()
                .putLong("JFAppRateCurrentHappinessPointLastResetDateKey", System.currentTimeMillis() - 3L * 24 * 3600 * 1000)
                .putFloat("JFAppRateCurrentTwitterHappinessPointsKey", 4f)
                .commit();
        Activity screen = home.relaunch();
        OldHome.chooseTool(screen, R.string.LEFTNAV_WHITELIST);
        screen.findViewById(R.id.btn_whitelist).performClick();
        AppHost.settle();
        screen.findViewById(R.id.btn_whitelist).performClick();
        AppHost.settle();
        ((SmartRatingDialogFragment) ((HomeActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("SmartRatingDialogFragment")).thanksTextView.performClick();
        AppHost.settle();

        // The screen this relaunch returns is not needed; only the manager's level afterwards is
        // checked.
        home.relaunch();
        assertEquals(SmartRatingManager.HappinessLevel.VERY_HAPPY.ordinal(),
                SmartRatingManager.getSmartRatingManagerInstance().expectedHappinessLevel);
    }

    @Test
    public void whitelistingFromARowsMenuTakesTheRowOffNonFollowers() {
        OldHome home = OldHome.twitterUser();
        home.graph.addFollowing(home.person(171, "ned"));
        home.graph.addFollowing(home.person(172, "ora"));
        Activity screen = home.relaunch();

        OldHome.row(screen, "ned").findViewById(R.id.item_record_profile).performClick();   // opens the row's menu
        AppHost.settle();
        OldHome.row(screen, "ned").findViewById(R.id.button_whitelist).performClick();
        AppHost.settle();

        assertEquals("171", Backend.last("POST", "/json/list/add-to-whitelist.html").queryParam("twitterUserId"));
        assertTrue(home.graph.whitelist.contains(171L));
        assertEquals(java.util.Arrays.asList("@ora"), OldHome.handles(screen));
    }
}
