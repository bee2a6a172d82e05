/*
 * Holds an icon as unicode text, colour and image strings, with a Gson deserializer that copies
 * the three keys of the same names from a JSON object.
 */
package com.synora.android.shared.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;

public class Icon implements Serializable {

    public String getUnicode() {
        return unicode;
    }

    public String getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }

    public String unicode;
    public String color;
    public String image;

    public static class IconDeserializer implements JsonDeserializer<Icon> {

        public Icon deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

            // getAsJsonObject throws for a non-object element, so only JSON objects reach the
            // field reads.
            JsonObject object = json.getAsJsonObject();

            // Each value comes straight from StringUtil.extractString, so whatever that helper
            // returns for a missing or non-string key ends up in the field unchanged.
            String unicode = StringUtil.extractString(object, "unicode");
            String color = StringUtil.extractString(object, "color");
            String image = StringUtil.extractString(object, "image");

            Icon model = null;
            try {
                model = new Icon();
                model.unicode = unicode;
                model.color = color;
                model.image = image;

            } catch (JsonSyntaxException exception) {
                return null;
            }
            return model;
        }

    }
}
