/*
 * Covers the Mentions tab's inbox: listing the conversations of all the user's accounts newest
 * first, paging when scrolled to the end, and refreshing on a pull. It also covers the paywall
 * shown to users without an opt:mention trial, or with one that has ended. Each test signs up its
 * own user under a distinct email, so users and mentions in the shared backend stay apart. Trials
 * are set directly on the backend's user record before the tab opens, except where a test starts
 * the trial through the app or changes the plan meanwhile.
 */
package com.synora.android.jobs.mentions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** The Mentions tab lists the conversations of the user's accounts; its paywall codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MentionsInboxJobTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void inboxListsTheConversationsOfTheUsersAccounts() {
        NavBarHomeActivity home = MentionsHost.signUp("inbox1@example.com", "danaposts", "danashop");
        State.User user = MentionsHost.user("inbox1@example.com");
        user.trials.put("opt:mention", "IN_TRIAL");
        State state = Backend.state();
        // One mention arrives on each of the user's two accounts. The second, a DM, arrives later
        // and so must be listed first.
        state.receiveMention(user.authUids.get(0), "TWITTER_POST", "sam", "Loved your post!");
        state.receiveMention(user.authUids.get(1), "TWITTER_DM", "lee", "Is the shop open on Sunday?");
        MentionsHost.tab(home, R.id.mentions_menu_item);

        List<String> texts = AppHost.visibleTexts(home);
        System.out.println("Inbox: " + texts);
        // The All label's count covers both accounts. startsWith allows further text after "All
        // (2)".
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("All (2)")));
        assertTrue(texts.contains("Loved your post!"));
        assertTrue(texts.contains("Is the shop open on Sunday?"));
        // newest first
        assertTrue(texts.indexOf("Is the shop open on Sunday?") < texts.indexOf("Loved your post!"));
        // The inbox request must carry 10 as its first labelIds parameter.
        assertEquals("10", Backend.last("GET", "/mentions/api/1.0/conversations").queryParams("labelIds").get(0));
    }

    @Test
    public void inboxPagesWhenTheListIsScrolledToItsEnd() {
        NavBarHomeActivity home = MentionsHost.signUp("inbox2@example.com", "pagerposts");
        State.User user = MentionsHost.user("inbox2@example.com");
        user.trials.put("opt:mention", "IN_TRIAL");
        // Puts twelve mentions on one account. Scrolling to the last loaded row must make the app
        // ask for an older page.
        for (int i = 1; i <= 12; i++) {
            Backend.state().receiveMention(user.authUids.get(0), "TWITTER_POST", "fan" + i, "Mention number " + i);
        }
        MentionsHost.tab(home, R.id.mentions_menu_item);
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.conversations_recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.settle();

        // A page request is recognised by its before parameter. Afterwards the list must hold
        // exactly twelve conversations, so none is duplicated or lost.
        assertTrue(Backend.requests("GET", "/mentions/api/1.0/conversations").stream()
                .anyMatch(r -> r.queryParam("before") != null));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void freePlanGetsTheStartTrialButtonAndTheTrialOpensTheInbox() {
        NavBarHomeActivity home = MentionsHost.signUp("inbox3@example.com", "trialposts");
        State.User user = MentionsHost.user("inbox3@example.com");
        // No trial is set here, so the tab shows the trial offer and hides Kim's mention.
        Backend.state().receiveMention(user.authUids.get(0), "TWITTER_POST", "kim", "Hello from Kim");
        MentionsHost.tab(home, R.id.mentions_menu_item);
        List<String> texts = AppHost.visibleTexts(home);
        System.out.println("Free plan: " + texts);
        assertTrue(texts.contains("Try the mentions inbox"));
        assertFalse(texts.contains("Hello from Kim"));

        // The button's text is a leading icon character, a space and the START_TRIAL string.
        // clickText compares it against the trimmed text exactly.
        assertTrue(MentionsHost.clickText(home.getWindow().getDecorView(), "\uf33e " + home.getString(R.string.START_TRIAL)));
        // Tapping the button must call opt-trial-v2 and put opt:mention into IN_TRIAL. The app
        // must then show a Success! dialog and load the inbox with Kim's mention.
        assertNotNull(Backend.last("GET", "/crowdfire/api/1.0/user/me/opt-trial-v2"));
        assertEquals("IN_TRIAL", user.trials.get("opt:mention"));
        assertTrue(MentionsHost.dialogTexts().contains("Success!"));
        assertTrue(AppHost.visibleTexts(home).contains("Hello from Kim"));
    }

    @Test
    public void endedTrialGetsTheUnlockButtonThatOpensThePlans() {
        NavBarHomeActivity home = MentionsHost.signUp("inbox4@example.com", "endedposts");
        State.User user = MentionsHost.user("inbox4@example.com");
        // An ENDED trial gets the unlock offer instead of the trial offer.
        user.trials.put("opt:mention", "ENDED");
        MentionsHost.tab(home, R.id.mentions_menu_item);
        assertTrue(AppHost.visibleTexts(home).contains("Unlock the mentions inbox"));

        assertTrue(MentionsHost.clickText(home.getWindow().getDecorView(), "\uf33e " + home.getString(R.string.UNLOCK)));
        // The unlock tap must start an activity whose class name contains Payment.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        System.out.println("Unlock opened: " + next.getComponent());
        assertTrue(next.getComponent().getClassName().contains("Payment"));
    }

    @Test
    public void startingATrialThePlanAlreadyIncludesShowsTheServersAnswerWithoutAnAction() {
        NavBarHomeActivity home = MentionsHost.signUp("inbox5@example.com", "planposts");
        State.User user = MentionsHost.user("inbox5@example.com");
        MentionsHost.tab(home, R.id.mentions_menu_item);
        assertTrue(AppHost.visibleTexts(home).contains("Try the mentions inbox"));
        // The plan changes in the backend after the offer is already on screen. The app's trial
        // request therefore meets a plan that already includes the feature.
        Backend.state().setPaid(user.id, "PREMIUM"); // upgraded on the web meanwhile

        assertTrue(MentionsHost.clickText(home.getWindow().getDecorView(), "\uf33e " + home.getString(R.string.START_TRIAL)));
        List<String> texts = AppHost.visibleTexts(home);
        System.out.println("94006: " + texts);
        // The server's message must be shown as is, with the list hidden and no START_TRIAL button
        // left anywhere.
        assertTrue(texts.contains("Your plan already includes this feature."));
        assertFalse(home.findViewById(R.id.conversations_recyclerView).isShown());
        assertFalse(texts.stream().anyMatch(t -> t.contains(home.getString(R.string.START_TRIAL))));
    }

    @Test
    public void pullingTheListDownShowsNewMentions() {
        NavBarHomeActivity home = MentionsHost.signUp("inbox6@example.com", "refreshposts");
        State.User user = MentionsHost.user("inbox6@example.com");
        user.trials.put("opt:mention", "IN_TRIAL");
        Backend.state().receiveMention(user.authUids.get(0), "TWITTER_POST", "ana", "First!");
        MentionsHost.tab(home, R.id.mentions_menu_item);
        // Ben's DM arrives after the first load, so it stays off screen until a refresh.
        Backend.state().receiveMention(user.authUids.get(0), "TWITTER_DM", "ben", "Just saw your launch");
        assertFalse(AppHost.visibleTexts(home).contains("Just saw your launch"));

        // The SwipeRefreshLayout is the list's direct parent. pullDown drags it down and ends the
        // spinner's animation by hand.
        MentionsHost.pullDown((androidx.swiperefreshlayout.widget.SwipeRefreshLayout)
                home.findViewById(R.id.conversations_recyclerView).getParent());
        List<String> texts = AppHost.visibleTexts(home);
        System.out.println("Refreshed: " + texts);
        assertTrue(texts.contains("Just saw your launch"));
    }
}
