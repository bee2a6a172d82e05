/*
 * Robolectric tests for actions the server attaches to pushes and chat cards. tapPushWithAction
 * wraps an action's JSON in an APP_ACTION push and hands it to PushJobTest.deliverAndTap, which
 * returns the screen the tap lands on; each test then checks that screen's class, the dialog shown
 * or the backend's record of the user. findText walks the view tree to find a label to click.
 * Users come from PushJobTest.loggedInWithAccount, except in the test that launches with nobody
 * logged in.
 */
package com.synora.android.jobs.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.synora.android.R;
import com.synora.android.backend.ChatEngine;
import com.synora.android.shared.activity.FirebaseNotificationHandlerActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.firebot.view.NotificationsActivity;
import com.synora.android.v2.login.view.LoginActivity;
import com.synora.android.v2.widget.bahubali2UpgradeDialog.IntroPopupDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;

/** Server-driven actions as a chat card and pushes carry them. */
@RunWith(RobolectricTestRunner.class)
public class ActionsJobTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /**
     * Builds the data map the push handler reads; the action is nested under "action" inside the
     * JSON string notification_data_map, so actionJson must be one JSON object, e.g.
     * {"type":"openProfile"} becomes {"action":{"type":"openProfile"}}.
     */
    static Activity tapPushWithAction(String actionJson) {
        Map<String, String> data = new HashMap<>();
        data.put("notification_type", "APP_ACTION");
        data.put("message", "Something for you");
        data.put("notification_data_map", "{\"action\":" + actionJson + "}");
        return PushJobTest.deliverAndTap(data);
    }

    @Test
    public void chatCardButtonSendsItsMessageAndGetsTheReport() {
        PushJobTest.loggedInWithAccount("act.chat@example.com");
        Activity chat = tapPushWithAction("{\"type\":\"openNotificationCenter\",\"title\":\"Open\"}");
        assertEquals(NotificationsActivity.class, chat.getClass());
        // The chat fills over its socket, so the button's label is awaited before it is looked up.
        ChatJobTest.waitForText(chat, "Show my report");

        // The button is the first view, in a depth-first walk of the window, whose text equals the
        // label exactly.
        android.view.View button = findText(chat.getWindow().getDecorView(), "Show my report");
        button.performClick();
        // the report itself (its followers count), not a line that only quotes its title
        List<String> texts = ChatJobTest.waitForText(chat, "Followers");

        assertTrue(texts.toString(), texts.contains("Your accounts"));
        assertTrue(texts.toString(), texts.contains("act.chat")); // the report of this user's account
        // The button's message reaches the chat engine as a chat_input event; the OR over all
        // recorded events accepts any one carrying actionId "report", in any order.
        boolean sent = false;
        for (com.google.gson.JsonObject event : ChatEngine.received()) {
            com.google.gson.JsonObject data = event.getAsJsonObject("data");
            sent |= "chat_input".equals(event.get("event").getAsString()) && data.has("actionId")
                    && "report".equals(data.get("actionId").getAsString());
        }
        assertTrue(sent);
    }

    @Test
    public void introPopupAndDeepLinkActions() {
        PushJobTest.loggedInWithAccount("act.popup@example.com");
        Activity screen = tapPushWithAction("{\"type\":\"openIntroPopup\",\"title\":\"What's new\"}");
        // ShadowDialog keeps the last dialog the app showed, so the intro popup is read from there
        // rather than from the returned screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IntroPopupDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bahubali_upgrade_dialog_close_btn).performClick();
        assertTrue(!dialog.isShowing());

        // An openBrowser action whose callbackUrl uses the app's own scheme lands on the home
        // screen, not in a browser.
        Activity home = tapPushWithAction("{\"type\":\"openBrowser\",\"title\":\"Open\",\"callbackUrl\":\"synora://home\"}");
        assertEquals(NavBarHomeActivity.class, home.getClass());
        // the app's link scheme resolves to its deep-link screen
        android.content.pm.ResolveInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("synora://home")), 0);
        assertEquals(com.synora.android.shared.deeplinking.DeepLinkingActivity.class.getName(), info.activityInfo.name);
    }

    @Test
    public void actionNeedingLoginFallsBackToTheStartWhenLoggedOut() {
        // Launching without a login first leaves no session, so an action that needs one ends on
        // the login screen.
        AppHost.launch(); // a new install: nobody is logged in
        Activity screen = tapPushWithAction("{\"type\":\"openNotificationCenter\",\"title\":\"Open\"}");
        assertEquals(LoginActivity.class, screen.getClass());
    }

    @Test
    public void profileUpgradeAndSwitchUiActions() {
        com.synora.android.backend.State.User user = PushJobTest.loggedInWithAccount("act.more@example.com");

        Activity profile = tapPushWithAction("{\"type\":\"openProfile\",\"title\":\"Your accounts\"}");
        assertEquals(com.synora.android.v2.myprofile.MyProfileActivity.class, profile.getClass());

        Activity upgrade = tapPushWithAction("{\"type\":\"openPaymentUpgradeScreen\",\"title\":\"Upgrade\"}");
        // The upgrade action opens the payments screen, whose visible texts must include the
        // Premium plan.
        assertEquals(com.synora.android.shared.inAppBilling.view.activity.PaymentsActivity.class, upgrade.getClass());
        assertTrue(AppHost.visibleTexts(upgrade).toString(), AppHost.visibleTexts(upgrade).contains("Premium"));

        // switching the UI tells the server and opens the old home
        Activity oldHome = tapPushWithAction("{\"type\":\"switchUI\",\"title\":\"Classic view\"}");
        assertEquals(com.synora.android.v1.activity.HomeActivity.class, oldHome.getClass());
        // uiVersion is the backend's record for the user, so 0 here shows the switch reached the
        // server as well as opening the classic home.
        assertEquals(0, user.uiVersion);
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; a matching view is
     * returned before its children are searched, and null means nothing in the subtree matches.
     * For a group holding label "A" and an inner group with label "B", searching "B" passes "A",
     * recurses into the inner group and returns its label.
     */
    static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
