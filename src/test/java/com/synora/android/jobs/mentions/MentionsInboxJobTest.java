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

/** Job 1: the Mentions tab lists the conversations of the user's accounts; its paywall codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MentionsInboxJobTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void inboxListsTheConversationsOfTheUsersAccounts() {
        State.User user = MentionsHost.user("inbox1@example.com", "danaposts", "danashop");
        user.trials.put("opt:mention", "IN_TRIAL");
        State state = Backend.state();
        state.receiveMention(user.authUids.get(0), "TWITTER_POST", "sam", "Loved your post!");
        state.receiveMention(user.authUids.get(1), "TWITTER_DM", "lee", "Is the shop open on Sunday?");

        NavBarHomeActivity home = MentionsHost.logIn("inbox1@example.com");
        MentionsHost.tab(home, R.id.mentions_menu_item);

        List<String> texts = AppHost.visibleTexts(home);
        System.out.println("Inbox: " + texts);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("All (2)")));
        assertTrue(texts.contains("Loved your post!"));
        assertTrue(texts.contains("Is the shop open on Sunday?"));
        // newest first
        assertTrue(texts.indexOf("Is the shop open on Sunday?") < texts.indexOf("Loved your post!"));
        assertEquals("10", Backend.last("GET", "/mentions/api/1.0/conversations").queryParams("labelIds").get(0));
    }

    @Test
    public void inboxPagesWhenTheListIsScrolledToItsEnd() {
        State.User user = MentionsHost.user("inbox2@example.com", "pagerposts");
        user.trials.put("opt:mention", "IN_TRIAL");
        for (int i = 1; i <= 12; i++) {
            Backend.state().receiveMention(user.authUids.get(0), "TWITTER_POST", "fan" + i, "Mention number " + i);
        }

        NavBarHomeActivity home = MentionsHost.logIn("inbox2@example.com");
        MentionsHost.tab(home, R.id.mentions_menu_item);
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.conversations_recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.settle();

        assertTrue(Backend.requests("GET", "/mentions/api/1.0/conversations").stream()
                .anyMatch(r -> r.queryParam("before") != null));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void freePlanGetsTheStartTrialButtonAndTheTrialOpensTheInbox() {
        State.User user = MentionsHost.user("inbox3@example.com", "trialposts");
        Backend.state().receiveMention(user.authUids.get(0), "TWITTER_POST", "kim", "Hello from Kim");

        NavBarHomeActivity home = MentionsHost.logIn("inbox3@example.com");
        MentionsHost.tab(home, R.id.mentions_menu_item);
        List<String> texts = AppHost.visibleTexts(home);
        System.out.println("Free plan: " + texts);
        assertTrue(texts.contains("Try the mentions inbox"));
        assertFalse(texts.contains("Hello from Kim"));

        assertTrue(MentionsHost.clickText(home.getWindow().getDecorView(), "\uf33e " + home.getString(R.string.START_TRIAL)));
        assertNotNull(Backend.last("GET", "/crowdfire/api/1.0/user/me/opt-trial-v2"));
        assertEquals("IN_TRIAL", user.trials.get("opt:mention"));
        assertTrue(MentionsHost.dialogTexts().contains("Success!"));
        assertTrue(AppHost.visibleTexts(home).contains("Hello from Kim"));
    }

    @Test
    public void endedTrialGetsTheUnlockButtonThatOpensThePlans() {
        State.User user = MentionsHost.user("inbox4@example.com", "endedposts");
        user.trials.put("opt:mention", "ENDED");

        NavBarHomeActivity home = MentionsHost.logIn("inbox4@example.com");
        MentionsHost.tab(home, R.id.mentions_menu_item);
        assertTrue(AppHost.visibleTexts(home).contains("Unlock the mentions inbox"));

        assertTrue(MentionsHost.clickText(home.getWindow().getDecorView(), "\uf33e " + home.getString(R.string.UNLOCK)));
        android.content.Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        System.out.println("Unlock opened: " + next.getComponent());
        assertTrue(next.getComponent().getClassName().contains("Payment"));
    }
}
