/*
 * A serializable model for one chat message, built from JSON by its nested Gson deserializer
 * rather than by reflection over fields. The deserializer defaults the two numeric ids to 0 when
 * their keys are absent and takes the text fields through StringUtil.extractString. The setters
 * let callers build or change a message outside parsing.
 */
package com.synora.android.v3.aiCaption.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * One message of a caption chat: the caption text (content), the chat and message it belongs to,
 * and its role ("Header" for a question row, "Caption" for a reply in the detailed history).
 */
public class AICaptionMessage implements Serializable {

    public int messageId;
    public int chatId;
    public String content;
    public String role;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public static class AICaptionMessageDeserializer implements JsonDeserializer<AICaptionMessage> {

        @Override
        public AICaptionMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Gson's getAsJsonObject throws IllegalStateException when the element is not a JSON
            // object.
            JsonObject object = json.getAsJsonObject();
            AICaptionMessage aiCaptionMessage = new AICaptionMessage();
            // A missing key gives 0, while a present key must hold a value getAsInt accepts, or
            // Gson throws. Example: {"chatId": 12} gives messageId 0 and chatId 12.
            aiCaptionMessage.messageId = object.has("messageId") ? object.get("messageId").getAsInt() : 0;
            aiCaptionMessage.chatId = object.has("chatId") ? object.get("chatId").getAsInt() : 0;
            aiCaptionMessage.content = StringUtil.extractString(object, "content");
            aiCaptionMessage.role = StringUtil.extractString(object, "role");
            return aiCaptionMessage;
        }
    }
}
