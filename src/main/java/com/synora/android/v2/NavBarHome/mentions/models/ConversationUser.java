/*
 * Author of a conversation or message: id, profile picture, username, display name and platform. A
 * nested Gson deserializer builds it field by field so the platform string goes through
 * Platform.fromString.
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

public class ConversationUser implements Serializable {

    public String id;
    public String profilePic;
    public String username;
    public String displayName;
    public Platform thirdParty;

    public String getDisplayName() {
        return this.displayName;
    }

    public String getUsername() {
        return this.username;
    }

    public Platform getThirdParty() {
        return this.thirdParty;
    }

    public String getProfilePic() {
        return this.profilePic;
    }

    /**
     * Builds a ConversationUser by hand from a JSON object. Gson calls this only when the
     * deserializer is registered for the type. The input must be a JSON object, or getAsJsonObject
     * throws.
     */
    public static class ConversationUserDeserializer implements JsonDeserializer<ConversationUser> {
        @Override
        public ConversationUser deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();

            String displayName;

            // Both a missing "displayName" key and an explicit JSON null leave displayName null. A
            // non-primitive value such as an object makes getAsString throw.
            if (jsonObject.get("displayName") != null && !jsonObject.get("displayName").isJsonNull()) {
                JsonElement element = jsonObject.get("displayName");
                displayName = element.getAsString();
            } else {
                displayName = null;
            }

            String id = StringUtil.extractString(jsonObject, "id");
            String profilePic = StringUtil.extractString(jsonObject, "profilePic");
            String username = StringUtil.extractString(jsonObject, "username");
            // The platform is read as a plain string and then mapped through Platform.fromString,
            // so the enum value comes from that method rather than from Gson's enum handling.
            String platformString = StringUtil.extractString(jsonObject, "thirdParty");
            Platform platform = Platform.fromString(platformString);

            try {
                ConversationUser user = new ConversationUser();

                // When displayName is null, nothing is assigned and the field keeps its default
                // null.
                if (null != displayName) {
                    user.displayName = displayName;
                }
                user.id = id;
                user.profilePic = profilePic;
                user.username = username;
                user.thirdParty = platform;
                return user;
            } catch (JsonSyntaxException e) {
                return null;
            }
        }

    }
}
