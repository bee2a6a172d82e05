package com.synora.android.v2.prescriptionsActivity.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * The author of an image shown in a feed: the id and handle on its network, the full name, the
 * profile picture and the link to the profile page. Every field stays null when its key is
 * missing.
 */
public class InFeedAuthor implements Serializable {
    public String id;
    public String username;
    public String fullName;
    public String profilePicture;
    public String profileUrl;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public static class InFeedAuthorDeserializer implements JsonDeserializer<InFeedAuthor> {
        @Override
        public InFeedAuthor deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            InFeedAuthor inFeedAuthor = new InFeedAuthor();
            inFeedAuthor.id = StringUtil.extractString(jsonObject, "id");
            inFeedAuthor.username = StringUtil.extractString(jsonObject, "username");
            inFeedAuthor.fullName = StringUtil.extractString(jsonObject, "fullName");
            inFeedAuthor.profilePicture = StringUtil.extractString(jsonObject, "profilePicture");
            inFeedAuthor.profileUrl = StringUtil.extractString(jsonObject, "profileUrl");
            return inFeedAuthor;
        }
    }
}
