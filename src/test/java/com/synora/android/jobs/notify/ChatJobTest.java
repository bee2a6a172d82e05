package com.synora.android.jobs.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import com.google.gson.JsonObject;
import com.synora.android.R;
import com.synora.android.backend.ChatEngine;
import com.synora.android.firebot.FirebotChatManager;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.firebot.model.userInput.Action;
import com.synora.android.shared.activity.QuickReportsWebViewActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.firebot.view.NotificationsActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/** The bot chat: opened from the home's bell, history and answers over Socket.IO. */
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
    public void bellOpensChatWithHistoryAndAnswersReportRequest() throws Exception {
        com.synora.android.backend.State.User user = PushJobTest.loggedInWithAccount("chat.one@example.com");
        // the user taps the screen, so its window is in touch mode (out of it, as with a keyboard,
        // a row's button takes the focus and the list keeps that row in place)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity home = AppHost.launch();
        Activity chat = AppHost.click(home, R.id.right_toolbar_button);
        assertEquals(NotificationsActivity.class, chat.getClass());

        List<String> texts = waitForText(chat, "Hi Grace!");
        assertTrue(texts.toString(), texts.toString().contains("Hi Grace! I'm your Synora assistant."));
        RecyclerView list = chat.findViewById(R.id.chats_recyclerview);
        // at rest the chat offers no way back to the latest message: it shows the latest already
        assertFalse(chat.findViewById(R.id.scroll_to_bottom_button_container).isShown());

        // the bot's answer to each typed message shows in the list without scrolling, its button
        // too: in a short chat, and once the chat is longer than the list
        for (String topic : new String[] {"reels", "stories", "hashtags", "threads", "live videos", "polls", "captions", "drafts"}) {
            AppHost.type(chat, R.id.chat_edittext, "what about " + topic);
            AppHost.click(chat, R.id.send_button);
            String answer = "I can't help with \"what about " + topic + "\" yet. Tap below for a report of your accounts.";
            waitForText(chat, answer);
            View answerRow = rowOf(list, answer);
            assertInListOnScreen(list, ActionsJobTest.findText(answerRow, answer));
            assertInListOnScreen(list, ActionsJobTest.findText(answerRow, "Show my report"));
        }

        // a card the server sends into the open chat shows with its button
        FirebotChatManager.getInstance().onNewMessagesReceived(new org.json.JSONArray("[{\"id\":\"card-1\",\"type\":\"genericTemplate\","
                + "\"from\":\"firebot\",\"sentTimestamp\":" + System.currentTimeMillis() + ",\"description\":\"Your weekly report is ready\","
                + "\"actions\":[[{\"type\":\"sendChatMessage\",\"id\":\"report\",\"title\":\"Open the weekly report\"}]]}]"));
        waitForText(chat, "Open the weekly report");
        View cardRow = rowOf(list, "Your weekly report is ready");
        assertInListOnScreen(list, ActionsJobTest.findText(cardRow, "Your weekly report is ready"));
        assertInListOnScreen(list, ActionsJobTest.findText(cardRow, "Open the weekly report"));

        // "Scroll to latest" shows only once the user scrolls up to older messages, and brings the
        // latest back
        assertFalse(chat.findViewById(R.id.scroll_to_bottom_button_container).isShown());
        list.scrollBy(0, -list.getHeight());
        AppHost.settle();
        assertTrue(chat.findViewById(R.id.scroll_to_bottom_button_container).isShown());
        AppHost.click(chat, R.id.scroll_to_bottom_button_container);
        cardRow = rowOf(list, "Your weekly report is ready");
        assertInListOnScreen(list, ActionsJobTest.findText(cardRow, "Open the weekly report"));
        assertFalse(chat.findViewById(R.id.scroll_to_bottom_button_container).isShown());

        AppHost.type(chat, R.id.chat_edittext, "show my report please");
        AppHost.click(chat, R.id.send_button);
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

    /** The list's row that holds the text, once the list has settled. */
    static View rowOf(RecyclerView list, String text) {
        AppHost.settle();
        View view = ActionsJobTest.findText(list, text);
        assertNotNull("no row shows " + text, view);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Fails unless the view is shown, has a size and lies wholly inside the list's part of the screen. */
    static void assertInListOnScreen(RecyclerView list, View view) {
        assertNotNull(view);
        Rect visible = new Rect();
        assertTrue("the list is off the screen", list.getGlobalVisibleRect(visible));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect rect = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        String what = view + " at " + rect.toShortString() + ", the list's visible area " + visible.toShortString();
        assertTrue(what, view.isShown());
        assertTrue(what, view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(what, visible.contains(rect));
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

    @Test
    @SuppressWarnings("unchecked")
    public void anOldChatActionKeepsItsPhotoPopupPublishDataAndStyleInTheScreensSavedState() {
        Action action = Synora.getInstance().getGsonInstance().fromJson("{\"id\":\"a1\",\"title\":\"Share it\",\"type\":\"openPopup\","
                + "\"photo\":{\"url\":\"https://img.example/a1.png\"},"
                + "\"popupData\":{\"title\":\"Pick one\",\"actions\":[[{\"id\":\"b1\",\"title\":\"Yes\",\"type\":\"sendChatMessage\"}]]},"
                + "\"publishData\":{\"post\":{\"_id\":\"p1\",\"text\":\"Hello\"},\"authUids\":[\"u1\"]},"
                + "\"style\":{\"width\":120,\"backgroundColor\":\"#ff6600\"}}", Action.class);
        // the old chat screen keeps the action of a screen it opened in its saved state, which the system parcels
        HashMap<Integer, ActionContext> pending = new HashMap<>();
        pending.put(131, ActionContext.newInstance(action, "m1"));
        Bundle state = new Bundle();
        state.putSerializable("actionContextData", pending);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        restored.setClassLoader(ActionContext.class.getClassLoader());
        Action copy = ((HashMap<Integer, ActionContext>) restored.getSerializable("actionContextData")).get(131).userInputAction;

        assertEquals("a1", copy.getId());
        assertEquals("https://img.example/a1.png", copy.getPhoto().getUrl());
        assertEquals("Yes", copy.getPopupData().getActions().get(0).get(0).getTitle());
        assertEquals("Hello", copy.getPublishData().getPost().getText());
        assertEquals("#ff6600", copy.getStyle().getBackgroundColor());
    }
}
