/*
 * Covers the prescriptions feed that the openPrescriptions push opens. openPrescriptions sends a
 * push whose callbackUrl points at the backend's prescriptions endpoint and returns the screen the
 * tap opens. The main test seeds the account's posting frequency and today's follow counts. It
 * then walks the cards in order: the daily stats tooltip on the first card, skipping it, raising
 * the frequency on the next one and marking that one done. Each step is checked against both the
 * screen and the backend state it changed.
 */
package com.synora.android.jobs.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.Json;
import com.synora.android.backend.RecordedRequest;
import com.synora.android.backend.State;
import com.synora.android.testing.AppHost;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.v2.prescriptionsActivity.activity.PrescriptionsActivity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The prescriptions feed, opened by the server's openPrescriptions action. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionsJobTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once before the tests so the backend is ready before the first push.
        AppHost.backend();
    }

    /**
     * Builds the push the server sends for new suggestions; the callbackUrl tells the app where to
     * load the cards from.
     */
    static Activity openPrescriptions() {
        Map<String, String> data = new HashMap<>();
        data.put("notification_type", "APP_ACTION");
        data.put("message", "You have new suggestions");
        data.put("notification_data_map", "{\"action\":{\"type\":\"openPrescriptions\",\"title\":\"See suggestions\","
                + "\"callbackUrl\":\"" + Backend.baseUrl() + "/planning-engine/api/1.0/prescriptions\"}}");
        return PushJobTest.deliverAndTap(data);
    }

    @Test
    public void cardsByTypeWithStatsThenSkipAndDone() {
        State.User user = PushJobTest.loggedInWithAccount("rx.flow@example.com");
        String authUid = user.authUids.get(0);
        State.Account account = Backend.state().accounts.get(authUid);
        // The starting posting frequency is 2 posts a day, so one press of the increase button
        // should save 3.
        account.publishSettings.addProperty("frequency", 2);
        // the account followed 3 people and unfollowed 2 today (the follow tools count them in its social graph)
        Backend.state().socialGraph(authUid).followCount = 3;
        // These counts feed the tooltip, which is expected to show 3 follows and 2 unfollows.
        Backend.state().socialGraph(authUid).unfollowCount = 2;

        Activity screen = openPrescriptions();
        assertEquals(PrescriptionsActivity.class, screen.getClass());
        List<String> texts = AppHost.visibleTexts(screen);
        System.out.println("Generic card: " + texts);
        // The first card is the generic empty-queue card, whose call to action is to schedule a
        // post.
        assertTrue(texts.toString(), texts.contains("Your queue is empty"));
        assertTrue(texts.toString(), texts.contains("Schedule a post"));

        // the daily stats tooltip shows the account's follow usage and limit
        screen.findViewById(R.id.daily_stats_body).performClick();
        // The tooltip is a PopupWindow rather than a view in the activity, so it is reached
        // through Robolectric's record of the latest popup.
        PopupWindow tooltip = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        View content = tooltip.getContentView();
        System.out.println("Daily stats: " + ((TextView) content.findViewById(R.id.follow_usage_textview)).getText()
                + " / " + ((TextView) content.findViewById(R.id.follow_limit_textview)).getText());
        assertEquals("3", ((TextView) content.findViewById(R.id.follow_usage_textview)).getText().toString());
        assertEquals("2", ((TextView) content.findViewById(R.id.unfollow_usage_textview)).getText().toString());
        // Dismissing and settling before the next click keeps the popup from standing between the
        // test and the toolbar button.
        tooltip.dismiss();
        AppHost.settle();

        // skip the generic card: the frequency card comes next
        AppHost.click(screen, R.id.prescription_toolbar_skip_done_btn);
        // A skip is stored as status skipped on the prescription keyed rx-queue_empty-<authUid>,
        // the id form the backend uses for each card type.
        assertEquals("skipped", Json.str(Backend.state().prescriptions.get("rx-queue_empty-" + authUid), "status"));
        texts = AppHost.visibleTexts(screen);
        System.out.println("Frequency card: " + texts);
        assertTrue(texts.toString(), texts.toString().contains("Post more often"));

        // one more post a day is saved for the account, and the card is then done
        AppHost.click(screen, R.id.increase_frequency_button);
        // Json.num returns a Long, so the expected value is Long 3, that is the starting 2 plus
        // one.
        assertEquals(Long.valueOf(3), Json.num(account.publishSettings, "frequency"));
        TextView skipDone = screen.findViewById(R.id.prescription_toolbar_skip_done_btn);
        // After the card's action the same toolbar button reads Done instead of skip, and its next
        // click marks the card done.
        assertEquals(screen.getString(R.string.prescription_Done), skipDone.getText().toString());
        AppHost.click(screen, R.id.prescription_toolbar_skip_done_btn);
        // Marking done posts to the status path of rx-posting_frequency-<authUid>, and the stored
        // status becomes done.
        RecordedRequest done = Backend.last("POST", "/planning-engine/api/1.0/prescriptions/rx-posting_frequency-" + authUid + "/status");
        assertNotNull(done);
        assertEquals("done", Json.str(Backend.state().prescriptions.get("rx-posting_frequency-" + authUid), "status"));
        // Once the last card is done the screen closes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cardActionOpensTheComposerForTheAccount() {
        PushJobTest.loggedInWithAccount("rx.cta@example.com");
        Activity screen = openPrescriptions();
        // The card's call to action opens the thread composer; follow returns the activity it
        // started.
        screen.findViewById(R.id.cta_button).performClick();
        Activity composer = AppHost.follow(screen);
        System.out.println("Composer: " + AppHost.visibleTexts(composer));
        assertEquals(ThreadComposeActivity.class, composer.getClass());
    }

    @Test
    public void withoutAccountsTheServersAnswerIsShownAndClosesTheScreen() {
        // The user signs up without any connected account, so the server answers with a message
        // instead of cards.
        AppHost.signUpAndLogIn("Ada Lovelace", "rx.none@example.com", "secret123");
        Activity screen = openPrescriptions();

        // The dialog fragment is tagged with the activity's class name, which is how the test
        // finds it.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(PrescriptionsActivity.class.getName());
        View dialogView = dialog.getDialog().getWindow().getDecorView();
        assertNotNull(ActionsJobTest.findText(dialogView, "Connect an account to get suggestions."));
        // The dialog's action button dismisses it, and the screen closes with it.
        dialogView.findViewById(R.id.tv_dialog_action_button).performClick();
        AppHost.settle();
        assertTrue(screen.isFinishing());
    }
}
