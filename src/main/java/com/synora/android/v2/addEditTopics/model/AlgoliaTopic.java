/*
 * Models one topic search hit that carries, beside the inherited topic data, the hit's highlight
 * result, whose name.value holds the highlighted form of the topic name. Gson maps the
 * "_highlightResult" key onto highlightResult. HighlightResultDeserializer reads the "name" object
 * with a plain Gson instance, and NameDeserializer copies the "value" string. Both build their
 * objects by hand from a JsonObject.
 */
package com.synora.android.v2.addEditTopics.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.UserMarketingProfile;

import java.io.Serializable;
import java.lang.reflect.Type;

public class AlgoliaTopic extends UserMarketingProfile.Interests.Topic {

    /**
     * Mapped from the JSON key "_highlightResult"; it stays null when a hit has no such key.
     */
    @SerializedName("_highlightResult") public HighlightResult highlightResult;

    public HighlightResult getHighlightResult() {
        return highlightResult;
    }

    public static class HighlightResult implements Serializable {

        public Name name;

        public Name getName() {
            return name;
        }

        public static class Name implements Serializable {
            public String value;

            public String getValue() {
                return value;
            }

            public static class NameDeserializer implements JsonDeserializer<Name> {
                @Override
                public Name deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    // Expects a JSON object; getAsJsonObject throws for any other element, such as
                    // a string or an array.
                    JsonObject jsonObject = json.getAsJsonObject();
                    String value = StringUtil.extractString(jsonObject, "value");

                    Name name = null;
                    try {
                        name = new Name();
                        name.value = value;
                    } catch (JsonSyntaxException e) {
                    }
                    return name;
                }
            }
        }

        public static class HighlightResultDeserializer implements JsonDeserializer<HighlightResult> {
            @Override
            public HighlightResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                JsonObject jsonObject = json.getAsJsonObject();
                // A new Gson has no registered adapters, so NameDeserializer is not used here and
                // "value" is mapped by field name. An absent "name" key makes fromJson receive
                // null, which gives a null name.
                Name name = new Gson().fromJson(jsonObject.getAsJsonObject("name"), Name.class);

                HighlightResult highlightResult = null;
                try {
                    highlightResult = new HighlightResult();
                    highlightResult.name = name;
                } catch (JsonSyntaxException e) {
                }
                return highlightResult;
            }
        }
    }
}
