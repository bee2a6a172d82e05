/*
 * Opens a mentions conversation from the inbox and checks its messages. It then replies through
 * the post composer and checks that the reply reaches the backend and appears in the conversation.
 * A second test checks that tapping a message's media opens an image preview that counts its
 * photos. Activity lifecycles are driven by hand through MentionsHost.cover and uncover. The
 * conversation is paused and stopped while the composer is on top, then restarted and handed the
 * composer's result once it finishes.
 */
package com.synora.android.jobs.mentions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.synora.android.R;
import com.synora.android.backend.Backend;
import com.synora.android.backend.State;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.testing.AppHost;
import com.synora.android.v2.NavBarHome.mentions.MentionsChatActivity;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A conversation shows its messages; a reply is sent to the backend and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MentionsChatJobTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void conversationShowsItsMessagesAndAReplyIsSentAndShown() {
        NavBarHomeActivity home = MentionsHost.signUp("chat1@example.com", "chatposts");
        State.User user = MentionsHost.user("chat1@example.com");
        // In MentionsInboxJobTest a user without this opt:mention trial gets the trial offer
        // instead of the conversations.
        user.trials.put("opt:mention", "IN_TRIAL");
        // Both mentions come from sam on the first account. The second is tapped in the inbox to
        // open the conversation, which must then show both messages.
        Backend.state().receiveMention(user.authUids.get(0), "TWITTER_POST", "sam", "Do you ship abroad?");
        Backend.state().receiveMention(user.authUids.get(0), "TWITTER_POST", "sam", "Asking for Canada");
        MentionsHost.tab(home, R.id.mentions_menu_item);
        assertTrue(MentionsHost.clickText(home.getWindow().getDecorView(), "Asking for Canada"));
        Activity chat = AppHost.follow(home);
        assertEquals(MentionsChatActivity.class, chat.getClass());
        List<String> texts = AppHost.visibleTexts(chat);
        System.out.println("Chat: " + texts);
        assertTrue(texts.containsAll(java.util.Arrays.asList("sam", "Do you ship abroad?", "Asking for Canada")));

        chat.findViewById(R.id.conversation_reply).performClick();
        Activity compose = AppHost.follow(chat);
        // The conversation is paused and stopped only after the composer has started, matching the
        // order a covered screen goes through.
        MentionsHost.cover(chat);
        assertEquals(ThreadComposeActivity.class, compose.getClass());
        System.out.println("Compose: " + AppHost.visibleTexts(compose));
        EditText caption = compose.findViewById(R.id.caption_edit_text);
        caption.requestFocus();
        caption.setText("@sam Yes, we ship to Canada");
        // This tap sends the reply; the POST body checked below comes from it.
        compose.findViewById(R.id.schedule_button_text).performClick();
        AppHost.settle();

        JsonObject body = Backend.last("POST", "/mentions/api/1.0/messages").bodyObject();
        System.out.println("Reply: " + body);
        // The reply goes to the conversation the screen loaded: the convoId of the last messages
        // GET must equal the convoId in the POST body.
        assertEquals(Backend.last("GET", "/mentions/api/1.0/messages").queryParam("convoId"), body.get("convoId").getAsString());
        assertEquals("@sam Yes, we ship to Canada", body.getAsJsonObject("publishData").get("text").getAsString());
        // The composer finishes itself after sending. uncover then restarts the conversation and
        // hands it the composer's result, which must place the reply below the last earlier
        // message.
        assertTrue(compose.isFinishing());
        MentionsHost.uncover(compose, chat);
        List<String> after = AppHost.visibleTexts(chat);
        System.out.println("Chat after reply: " + after);
        assertTrue(after.indexOf("@sam Yes, we ship to Canada") > after.indexOf("Asking for Canada"));
        // The replying account's name, chatposts, is also shown after the reply.
        assertTrue(after.contains("chatposts"));
    }

    @Test
    public void tappingTheMediaOfAMessageOpensItsPhotos() {
        NavBarHomeActivity home = MentionsHost.signUp("chat2@example.com", "mediaposts");
        State.User user = MentionsHost.user("chat2@example.com");
        user.trials.put("opt:mention", "IN_TRIAL");
        // receiveMention returns the conversation. Before the inbox is opened, the test adds two
        // photo attachments under attachments.messageAttachments to its message.
        JsonObject conversation = Backend.state().receiveMention(user.authUids.get(0), "TWITTER_POST", "pat", "Look at these");
        com.google.gson.JsonArray photos = new com.google.gson.JsonArray();
        for (String name : new String[] {"front", "back"}) {
            JsonObject photo = new JsonObject();
            photo.addProperty("type", "photo");
            photo.addProperty("imageUrl", "https://images.example/" + name + ".jpg");
            photos.add(photo);
        }
        JsonObject attachments = new JsonObject();
        attachments.add("messageAttachments", photos);
        conversation.getAsJsonObject("message").add("attachments", attachments);
        MentionsHost.tab(home, R.id.mentions_menu_item);
        assertTrue(MentionsHost.clickText(home.getWindow().getDecorView(), "Look at these"));
        Activity chat = AppHost.follow(home);
        android.view.View media = chat.findViewById(R.id.message_media_view);
        assertTrue(media.isShown());
        media.performClick();
        AppHost.settle();

        // The preview is found by its fragment tag, imagePreview, in the chat activity's support
        // fragment manager.
        androidx.fragment.app.Fragment preview = ((androidx.fragment.app.FragmentActivity) chat)
                .getSupportFragmentManager().findFragmentByTag("imagePreview");
        android.widget.TextView count = preview.getView().findViewById(R.id.tv_preview_count);
        assertTrue(count.isShown());
        // The tap opens the first of the two attached photos, so the count reads "1 of 2".
        assertEquals("1 of 2", count.getText().toString());
    }
}
