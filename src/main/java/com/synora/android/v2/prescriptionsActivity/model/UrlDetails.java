/*
 * Holds a URL with its title, description, domain, image and optional image metadata, built from
 * JSON by UrlDetailsDeserializer. The deserializer reads each string key separately and parses
 * imageMeta into ImageMeta with a plain Gson instance. title and imageMeta stay null when their
 * keys are absent.
 */
package com.synora.android.v2.prescriptionsActivity.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

public class UrlDetails implements Serializable {
    public String title;
    /**
     * description has no getter and is read only through the public field.
     */
    public String description;
    public String domain;
    public String image;
    public String url;
    public ImageMeta imageMeta;


    public String getTitle() {
        return title;
    }

    public String getDomain() {
        return domain;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public ImageMeta getImageMeta() {
        return imageMeta;
    }

    public static class UrlDetailsDeserializer implements JsonDeserializer<UrlDetails> {
        @Override
        public UrlDetails deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            String title = null;
            // get returns null only for an absent key. A JSON null is present as JsonNull, and
            // getAsString throws for it and for objects.
            if (jsonObject.get("title") != null) {
                title = jsonObject.get("title").getAsString();
            }

            String description = StringUtil.extractString(jsonObject, "description");
            String domain = StringUtil.extractString(jsonObject, "domain");
            String image = StringUtil.extractString(jsonObject, "image");
            String url = StringUtil.extractString(jsonObject, "url");

            ImageMeta imageMeta = null;
            // has is true even for a JSON null value, and then getAsJsonObject throws
            // ClassCastException. An absent key leaves imageMeta null.
            if (jsonObject.has("imageMeta")) {
                JsonObject imageMetaObject = jsonObject.getAsJsonObject("imageMeta");
                // Plain Gson fills ImageMeta by reflection, matching the JSON keys url and
                // aspectRatio to its fields.
                imageMeta = new Gson().fromJson(imageMetaObject, ImageMeta.class);
            }

            UrlDetails urlDetails = null;
            try {
                urlDetails = new UrlDetails();
                if (title != null) {
                    urlDetails.title = title;
                }
                urlDetails.description = description;
                urlDetails.domain = domain;
                urlDetails.image = image;
                urlDetails.url = url;
                if (imageMeta != null) {
                    urlDetails.imageMeta = imageMeta;
                }
            } catch (JsonSyntaxException e) {
                return null;
            }

            return urlDetails;
        }
    }

    /**
     * aspectRatio is kept as the string received, not parsed into a number.
     */
    public static class ImageMeta implements Serializable {
        public String url;
        public String aspectRatio;

        public String getUrl() {
            return url;
        }

        public String getAspectRatio() {
            return aspectRatio;
        }
    }
}
