/*
 * Describes a background gradient as a list of colour strings and an angle, with a Gson
 * deserializer that builds it from a JSON object.
 */
package com.synora.android.shared.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class BackgroundGradient implements Serializable {

    public List<String> getColours() {
        return colours;
    }

    public int getAngle() {
        return angle;
    }

    public List<String> colours;
    public int angle;

    public static class BackgroundGradientDeserializer implements JsonDeserializer<BackgroundGradient> {

        public BackgroundGradient deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {

            JsonObject object = json.getAsJsonObject();

            // A missing angle key gives 0, so {"colours":["#fff","#000"]} yields angle 0 and two
            // colours.
            int angle = object.has("angle") ? object.get("angle").getAsInt() : 0;

            // getAsJsonArray returns null when "colours" is absent, and Gson turns a null element
            // into a null list, so colours can be null. A non-array value makes getAsJsonArray
            // throw.
            JsonArray coloursArr = object.getAsJsonArray("colours");
            Type type = new TypeToken<List<String>>() {}.getType();
            List<String> coloursList = new Gson().fromJson(coloursArr, type);

            BackgroundGradient model = null;
            try {
                model = new BackgroundGradient();
                model.angle = angle;
                model.colours = coloursList;

            } catch (JsonSyntaxException exception) {
                return null;
            }
            return model;
        }

    }
}
