/*
 * Covers the label picker opened from the inbox's toolbar title. It checks the picker's sections
 * and account labels, and that picking a label filters the inbox. It also checks that the sections
 * stay in place after scrolling through many labels, and that a refusal is shown when the trial
 * ends after the inbox has loaded. The picker is its own activity and finishes on a pick.
 * MentionsHost.returnResult then hands its result to the home screen, which reloads the inbox for
 * that label.
 */
package com.synora.android.jobs.mentions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.mentions.MentionsMenuActivity;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The label picker lists the labels with their counts; picking one filters the inbox. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MentionsLabelsJobTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void pickingAnAccountLabelShowsOnlyItsConversations() {
        NavBarHomeActivity home = MentionsHost.signUp("labels1@example.com", "labelposts", "labelshop");
        State.User user = MentionsHost.user("labels1@example.com");
        user.trials.put("opt:mention", "IN_TRIAL");
        Backend.state().receiveMention(user.authUids.get(0), "TWITTER_POST", "ann", "Great thread");
        // Each of the two accounts gets one mention, so each account label filters the inbox down
        // to one conversation.
        Backend.state().receiveMention(user.authUids.get(1), "TWITTER_DM", "bob", "Where is my order?");
        MentionsHost.tab(home, R.id.mentions_menu_item);
        home.findViewById(R.id.toolbar_title).performClick();
        Activity menu = AppHost.follow(home);
        assertEquals(MentionsMenuActivity.class, menu.getClass());

        List<String> texts = AppHost.visibleTexts(menu);
        System.out.println("Labels: " + texts);
        assertTrue(texts.containsAll(java.util.Arrays.asList("All", "Status", "Open", "Pending", "Closed",
                "Accounts", "labelposts", "labelshop")));

        // Picking labelshop must finish the picker. The inbox header then starts with "labelshop
        // (1)" and only Bob's DM remains.
        assertTrue(MentionsHost.clickText(menu.getWindow().getDecorView(), "labelshop"));
        assertTrue(menu.isFinishing());
        MentionsHost.returnResult(menu, home);

        List<String> inbox = AppHost.visibleTexts(home);
        System.out.println("Inbox after label: " + inbox);
        assertTrue(inbox.stream().anyMatch(t -> t.startsWith("labelshop (1)")));
        assertTrue(inbox.contains("Where is my order?"));
        assertTrue(!inbox.contains("Great thread"));
    }

    @Test
    public void labelsStayInTheirSectionsAfterTheListIsScrolledDownAndBack() {
        // Thirty accounts, scrollshop1 to scrollshop30, add thirty account labels below the status
        // section.
        String[] names = new String[30];
        for (int i = 0; i < names.length; i++) {
            names[i] = "scrollshop" + (i + 1);
        }
        NavBarHomeActivity home = MentionsHost.signUp("labels2@example.com", names);
        State.User user = MentionsHost.user("labels2@example.com");
        user.trials.put("opt:mention", "IN_TRIAL");
        MentionsHost.tab(home, R.id.mentions_menu_item);
        home.findViewById(R.id.toolbar_title).performClick();
        Activity menu = AppHost.follow(home);
        assertEquals(MentionsMenuActivity.class, menu.getClass());

        androidx.recyclerview.widget.RecyclerView list = menu.findViewById(R.id.labels_recyclerView);
        // Scrolling to the last label and back to the top recycles the rows. Afterwards Status
        // must still precede Open, and tapping Pending must still pick that label.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.settle();
        assertTrue(AppHost.visibleTexts(menu).contains("scrollshop30"));
        list.scrollToPosition(0);
        AppHost.settle();

        List<String> texts = AppHost.visibleTexts(menu);
        System.out.println("Labels after scrolling: " + texts);
        assertTrue(texts.containsAll(java.util.Arrays.asList("All", "Status", "Open", "Pending", "Closed")));
        assertTrue(texts.indexOf("Status") < texts.indexOf("Open"));
        assertTrue(MentionsHost.clickText(menu.getWindow().getDecorView(), "Pending"));
        assertTrue(menu.isFinishing());
        MentionsHost.returnResult(menu, home);
        assertTrue(AppHost.visibleTexts(home).stream().anyMatch(t -> t.startsWith("Pending")));
    }

    @Test
    public void labelsRefusedAfterTheTrialEndedSayWhyAndTheLoaderGoes() {
        NavBarHomeActivity home = MentionsHost.signUp("labels3@example.com", "endedlabels");
        State.User user = MentionsHost.user("labels3@example.com");
        // The trial is IN_TRIAL while the inbox loads and becomes ENDED before the picker opens,
        // so only the labels request meets the ended trial.
        user.trials.put("opt:mention", "IN_TRIAL");
        MentionsHost.tab(home, R.id.mentions_menu_item);
        user.trials.put("opt:mention", "ENDED");
        home.findViewById(R.id.toolbar_title).performClick();
        Activity menu = AppHost.follow(home);
        assertEquals(MentionsMenuActivity.class, menu.getClass());

        List<String> dialog = MentionsHost.dialogTexts();
        System.out.println("Labels refused: " + dialog);
        // The refusal appears as a dialog, and the picker's progress_loader must be GONE rather
        // than left spinning.
        assertTrue(dialog.contains("Your trial has ended. Upgrade to keep using the mentions inbox."));
        assertEquals(android.view.View.GONE, menu.findViewById(R.id.progress_loader).getVisibility());
    }
}
