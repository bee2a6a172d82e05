/*
 * Holds a chat entry with its chat id, user id and message text, and builds it from a JSON object
 * through the nested deserializer. Missing ids are set to 0, and the message is read by
 * StringUtil.extractString.
 */
package com.synora.android.v3.aiCaption.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class AICaptionHistory implements Serializable {

    /**
     * These 0 defaults match what the deserializer writes for absent chatId and userId keys, so
     * both ways of building the object give the same value.
     */
    public int chatId = 0;
    public int userId = 0;
    /**
     * Has no default, unlike the ids, and stays null until it is set.
     */
    public String message;

    public int getChatId() {
        return chatId;
    }

    public String getMessage() {
        return message;
    }

    public static class AICaptionHistoryDeserializer implements JsonDeserializer<AICaptionHistory> {

        @Override
        public AICaptionHistory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            int chatId = object.has("chatId")?object.get("chatId").getAsInt():0;
            int userId = object.has("userId")?object.get("userId").getAsInt():0;
            String message = StringUtil.extractString(object, "message");

            try {
                AICaptionHistory aiCaptionHistory = new AICaptionHistory();
                aiCaptionHistory.chatId = chatId;
                aiCaptionHistory.userId = userId;
                aiCaptionHistory.message = message;
                return aiCaptionHistory;
            } catch (JsonSyntaxException ex) {
            }
            return null;
            }
        }
}
