/*
 * Metadata attached to a label. It holds just the platform the label belongs to and is filled by a
 * nested Gson deserializer.
 */
package com.synora.android.v2.NavBarHome.mentions.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;

import java.io.Serializable;
import java.lang.reflect.Type;

public class LabelMeta implements Serializable {

    public Platform thirdPartySite;

    public Platform getThirdPartySite() { return thirdPartySite; }

    /**
     * Turns a JSON object into a LabelMeta. The "thirdPartySite" string is passed through
     * Platform.fromString, so the stored platform is whatever that method returns for the string.
     * The input must be a JSON object, or getAsJsonObject throws.
     */
    public static class LabelMetaDeserializer implements JsonDeserializer<LabelMeta> {
        @Override
        public LabelMeta deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();

            String platformString = StringUtil.extractString(jsonObject, "thirdPartySite");
            Platform platform = Platform.fromString(platformString);

            try {
                LabelMeta labelMeta = new LabelMeta();

                labelMeta.thirdPartySite = platform;
                return labelMeta;
            } catch (JsonSyntaxException e) {
                return null;
            }
        }
    }
}
