package com.synora.android.jobs.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.synora.android.R;
import com.synora.android.backend.ChatEngine;
import com.synora.android.firebot.FirebotChatManager;
import com.synora.android.shared.activity.QuickReportsWebViewActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.firebot.view.NotificationsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The bot chat (job 1): opened from the home's bell, history and answers over Socket.IO. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    /** Settles until the screen shows the text (the chat arrives over the socket's own threads). */
    static List<String> waitForText(Activity screen, String text) {
        List<String> texts = AppHost.visibleTexts(screen);
        for (int i = 0; i < 40 && !texts.toString().contains(text); i++) {
            AppHost.settle();
            texts = AppHost.visibleTexts(screen);
        }
        return texts;
    }

    @Test
    public void bellOpensChatWithHistoryAndAnswersReportRequest() {
        com.synora.android.backend.State.User user = PushJobTest.loggedInWithAccount("chat.one@example.com");
        Activity home = AppHost.launch();
        Activity chat = AppHost.click(home, R.id.right_toolbar_button);
        assertEquals(NotificationsActivity.class, chat.getClass());

        List<String> texts = waitForText(chat, "Hi Grace!");
        assertTrue(texts.toString(), texts.toString().contains("Hi Grace! I'm your Synora assistant."));

        AppHost.type(chat, R.id.chat_edittext, "show my report please");
        chat.findViewById(R.id.send_button).performClick();
        texts = waitForText(chat, "Your accounts");

        assertTrue(texts.toString(), texts.contains("Your accounts"));
        assertTrue(texts.toString(), texts.contains("Followers"));
        boolean sent = false;
        for (JsonObject event : ChatEngine.received()) {
            JsonObject data = event.getAsJsonObject("data");
            sent |= "chat_input".equals(event.get("event").getAsString()) && data.has("inputText")
                    && "show my report please".equals(data.get("inputText").getAsString());
        }
        assertTrue(sent);

        // the report item's quick-report action opens the report in the app's web view
        ActionsJobTest.findText(chat.getWindow().getDecorView(), "Details").performClick();
        Activity report = AppHost.follow(chat);
        assertEquals(QuickReportsWebViewActivity.class, report.getClass());
        String loaded = org.robolectric.Shadows.shadowOf((android.webkit.WebView) findWebView(report.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(com.synora.android.backend.Backend.baseUrl() + "/quick-reports/" + user.authUids.get(0) + "?webview=1"));
    }

    static android.view.View findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void botMessagesWhileTheChatIsClosedShowOnTheBellBadge() throws Exception {
        PushJobTest.loggedInWithAccount("chat.three@example.com");
        Activity home = AppHost.launch();
        long now = System.currentTimeMillis();
        // the chat socket delivers two bot messages while no chat screen is open
        FirebotChatManager.getInstance().onNewMessagesReceived(new org.json.JSONArray("["
                + "{\"id\":\"b1\",\"type\":\"message\",\"from\":\"firebot\",\"sentTimestamp\":" + (now - 1000) + ",\"text\":\"Your weekly report is ready\"},"
                + "{\"id\":\"b2\",\"type\":\"message\",\"from\":\"firebot\",\"sentTimestamp\":" + now + ",\"text\":\"You gained 3 followers\"}]"));
        AppHost.settle();

        android.widget.TextView badge = home.findViewById(R.id.unread_message_count);
        assertTrue(badge.isShown());
        assertEquals("2", badge.getText().toString());

        AppHost.click(home, R.id.right_toolbar_button);
        assertEquals(Integer.valueOf(0), FirebotChatManager.getInstance().getUnreadMessageCount().getValue());
    }

    @Test
    public void logoutTearsTheChatDown() {
        PushJobTest.loggedInWithAccount("chat.two@example.com");
        Activity home = AppHost.launch();
        Activity chat = AppHost.click(home, R.id.right_toolbar_button);
        waitForText(chat, "Hi Grace!");

        Synora.getInstance().clearState(LogoutSource.SESSION_EXPIRED);
        AppHost.settle();

        FirebotChatManager manager = FirebotChatManager.getInstance();
        assertNull(manager.socketManager);
        assertTrue(manager.allMessagesSet.isEmpty());
        assertEquals(Integer.valueOf(0), manager.getUnreadMessageCount().getValue());
    }
}
