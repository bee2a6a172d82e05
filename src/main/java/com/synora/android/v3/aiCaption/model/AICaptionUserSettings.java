/*
 * Holds a user's caption settings (name, industry and tone) along with an id and a creation time,
 * and builds them from a JSON object through the nested deserializer. The id defaults to 0 when
 * absent, and StringUtil.extractString reads each of the four strings. Setters exist only for
 * name, industry and tone.
 */
package com.synora.android.v3.aiCaption.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class AICaptionUserSettings implements Serializable {

    /**
     * Has no setter; only the deserializer or Gson's reflective mapping, which uses the field name
     * id, writes it.
     */
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("industry")
    public String industry;

    @SerializedName("tone")
    public String tone;

    /**
     * Kept as the raw string from the JSON, not parsed as a date, and has no getter.
     */
    @SerializedName("createdAt")
    public String createdAt;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public static class AICaptionUserSettingsDeserializer implements JsonDeserializer<AICaptionUserSettings> {

        @Override
        public AICaptionUserSettings deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            // Only an absent id defaults to 0; a present one must be a number getAsInt can read.
            int id = object.has("id")?object.get("id").getAsInt():0;
            String name = StringUtil.extractString(object, "name");
            String industry = StringUtil.extractString(object, "industry");
            String tone = StringUtil.extractString(object, "tone");
            String createdAt = StringUtil.extractString(object, "createdAt");

            try {
                AICaptionUserSettings aiCaptionUserSettings = new AICaptionUserSettings();
                aiCaptionUserSettings.id = id;
                aiCaptionUserSettings.name = name;
                aiCaptionUserSettings.industry = industry;
                aiCaptionUserSettings.tone = tone;
                aiCaptionUserSettings.createdAt = createdAt;
                return aiCaptionUserSettings;
            } catch (JsonSyntaxException ex) {
            }
            return null;
        }
    }
}
