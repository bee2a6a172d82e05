/*
 * Checks the power features screen that the chat bot's greeting card opens. It seeds the backend's
 * social graph for the user's connected account, refreshes the profile so the app learns of that
 * account, opens the chat and taps the card. It then reads the counts shown and checks that
 * choosing a feature sends a chat event. A second test shows that a user with no connected account
 * is sent to the profile instead.
 */
package com.synora.android.jobs.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.ChatEngine;
import com.synora.android.backend.SocialGraph;
import com.synora.android.backend.State;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.myprofile.MyProfileActivity;
import com.synora.android.v2.powerFeatures.view.PowerFeaturesFragment;

import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Power features: the bot's card opens the platform's features with graph counts. */
@RunWith(RobolectricTestRunner.class)
public class PowerFeaturesJobTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once before the tests so the backend is ready before any sign-up or launch.
        AppHost.backend();
    }

    /** The bot's greeting offers the Twitter features: a tap on its button (the chat hides the power menu button). */
    static void openTwitterFeaturesFromTheBotsCard(Activity chat) {
        // The card's text is waited for first, because the bot's greeting arrives after the chat
        // opens; clicking before then would find no view.
        ChatJobTest.waitForText(chat, "Twitter Growth Features");
        ActionsJobTest.findText(chat.getWindow().getDecorView(), "Twitter Growth Features").performClick();
    }

    @Test
    public void powerMenuShowsFeaturesWithCountsAndRunsTheChosenOne() {
        State.User user = PushJobTest.loggedInWithAccount("pf.one@example.com");
        SocialGraph graph = Backend.state().socialGraph(user.authUids.get(0));
        // The graph object is shared with the backend, so it is changed only while holding its
        // lock.
        synchronized (graph) {
            // Followers {1,2,3,4} and following {3,4,5} give 2 fans (1 and 2 are not followed
            // back) and 1 non-follower (5 does not follow back).
            graph.followers.addAll(java.util.Arrays.asList(1L, 2L, 3L, 4L));
            graph.following.addAll(java.util.Arrays.asList(3L, 4L, 5L));
        }
        Activity home = AppHost.launch();
        // the app learns of the account connected on the server side when it refreshes the profile
        UserProfileManager.getInstance().fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
            @Override
            public void onProfileUpdated(UserDetailVo userDetailVo) {
            }

            @Override
            public void onProfileUpdateFailed(ErrorVo errorVo) {
            }
        });
        AppHost.settle();
        // The right toolbar button on home opens the chat.
        Activity chat = AppHost.click(home, R.id.right_toolbar_button);
        openTwitterFeaturesFromTheBotsCard(chat);
        AppHost.settle();

        assertNotNull(((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("power_feature_fragment"));
        assertTrue(((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("power_feature_fragment") instanceof PowerFeaturesFragment);
        // The counts load after the labels, so the test settles and re-reads the screen up to 20
        // times until the expected "2" appears.
        List<String> texts = ChatJobTest.waitForText(chat, "Non-followers");
        for (int i = 0; i < 20 && !texts.contains("2"); i++) {
            AppHost.settle();
            texts = AppHost.visibleTexts(chat);
        }
        System.out.println("Power features: " + texts);
        assertTrue(texts.toString(), texts.contains("Fans"));
        // Each count is expected two text views after its label in the visible text list, so
        // indexOf plus 2 reads the number for that row.
        assertEquals("2", texts.get(texts.indexOf("Fans") + 2)); // followers not followed back
        assertEquals("1", texts.get(texts.indexOf("Non-followers") + 2)); // followed, not following back
        assertNotNull(Backend.last("GET", "/json/twitter/graph-counts.html"));

        // The label itself takes no clicks, so the walk climbs parent views until it reaches the
        // row that has a click listener.
        View row = ActionsJobTest.findText(chat.getWindow().getDecorView(), "Fans");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHost.settle();
        boolean sent = false;
        // Scans every event the chat engine received; the |= keeps sent true once any chat_input
        // event carries actionId fans.
        for (JsonObject event : ChatEngine.received()) {
            JsonObject data = event.getAsJsonObject("data");
            sent |= "chat_input".equals(event.get("event").getAsString()) && data.has("actionId")
                    && "fans".equals(data.get("actionId").getAsString());
        }
        assertTrue(sent);
    }

    @Test
    public void withoutAnAccountOnThePlatformThePowerMenuOpensTheProfileToAddOne() {
        // Sign-up alone connects no platform account, unlike loggedInWithAccount.
        AppHost.signUpAndLogIn("Ada Lovelace", "pf.none@example.com", "secret123");
        // Marks onboarding as shown, as loggedInWithAccount does for its users.
        com.synora.android.shared.util.JuPreferences.setOnboardingShown(true);
        Activity chat = AppHost.click(AppHost.launch(), R.id.right_toolbar_button);
        openTwitterFeaturesFromTheBotsCard(chat);
        Activity next = AppHost.follow(chat);

        assertEquals(MyProfileActivity.class, next.getClass());
        // With no account, the power features fragment is never added, so the tag lookup finds
        // nothing.
        assertEquals(null, ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("power_feature_fragment"));
    }
}
