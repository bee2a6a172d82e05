/*
 * Holds the reply to one caption request: the chat id and a single AICaptionMessage. It is built
 * from JSON through the nested deserializer, which defaults a missing chatId to 0 and maps the
 * responseMessage object with a separate plain Gson.
 */
package com.synora.android.v3.aiCaption.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AICaptionResult {
    public int chatId = 0;

    /**
     * The annotation matters when Gson maps this class by reflection; the deserializer below reads
     * the responseMessage key by name itself.
     */
    @SerializedName("responseMessage")
    public AICaptionMessage message;

    public int getChatId() {
        return chatId;
    }

    public AICaptionMessage getMessage() {
        return message;
    }

    public static class AICaptionResultDeserializer implements JsonDeserializer<AICaptionResult> {

        @Override
        public AICaptionResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            int chatId = object.has("chatId")?object.get("chatId").getAsInt():0;
            Gson gson = new Gson();
            Type type = new TypeToken<AICaptionMessage>() {}.getType();
            // Unlike chatId, responseMessage has no default: the JSON must carry it as an object
            // for parsing to succeed.
            AICaptionMessage responseMessage = gson.fromJson(object.get("responseMessage").getAsJsonObject(), type);

            try {
                AICaptionResult aiCaptionResult = new AICaptionResult();
                aiCaptionResult.chatId = chatId;
                aiCaptionResult.message = responseMessage;
                return aiCaptionResult;
            } catch (JsonSyntaxException ex) {
            }
            return null;
        }
    }
}
