/*
 * Holds one exchange of a chat: the question with its chat and message ids, and the list of
 * response messages. It is rebuilt from a JSON object through the nested Gson deserializer.
 * Missing ids default to 0, the question goes through StringUtil.extractString, and a separate
 * Gson instance maps the responseMessage array to AICaptionMessage objects.
 */
package com.synora.android.v3.aiCaption.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AICaptionDetailedHistory implements Serializable {

    public int chatId;
    public int messageId;
    public String question;

    /**
     * Starts empty, but the deserializer replaces it: when the JSON has no responseMessage key,
     * getAsJsonArray yields null, Gson returns null for it, and this field becomes null.
     */
    public List<AICaptionMessage> responseMessage = new ArrayList<>();

    public int getChatId() {
        return chatId;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getQuestion() {
        return question;
    }

    public List<AICaptionMessage> getResponseMessage() {
        return responseMessage;
    }

    public static class AICaptionDetailedHistoryDeserializer implements JsonDeserializer<AICaptionDetailedHistory> {

        @Override
        public AICaptionDetailedHistory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            // Only an absent key defaults to 0; a present key must hold a value getAsInt can read.
            int chatId = object.has("chatId")?object.get("chatId").getAsInt():0;
            int messageId = object.has("messageId")?object.get("messageId").getAsInt():0;
            String question = StringUtil.extractString(object, "question");

            // A plain Gson is used instead of the context, so AICaptionMessage is mapped by its
            // fields and annotations, not by adapters registered on the calling Gson.
            Gson gson = new Gson();
            Type responseMessageType = new TypeToken<List<AICaptionMessage>>() {}.getType();
            List<AICaptionMessage> responseMessageList = gson.fromJson(object.getAsJsonArray("responseMessage"), responseMessageType);

            try {
                AICaptionDetailedHistory aiCaptionDetailedHistory = new AICaptionDetailedHistory();
                aiCaptionDetailedHistory.chatId = chatId;
                aiCaptionDetailedHistory.messageId = messageId;
                aiCaptionDetailedHistory.question = question;
                aiCaptionDetailedHistory.responseMessage = responseMessageList;
                return aiCaptionDetailedHistory;
            } catch (JsonSyntaxException ex) {
            }
            return null;
        }
    }
}
