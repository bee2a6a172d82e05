/*
 * Represents a connected account on a platform other than Twitter, built by Gson from keys such as
 * thirdPartySite, thirdPartyAuthVo and thirdPartyJson. Name, handle and picture come from the
 * nested UserDetails, which its own deserializer builds from a JSON object, while the counts are
 * always zero and both Instagram flags are always false. getPlatform is the central method: it
 * turns a null platform into UNKNOWN, lets a blogProvider entry inside thirdPartyJson override it
 * and stores the result. getThirdPartySite and the static getDisplayName both go through it.
 */
package com.synora.android.shared.vo.auth;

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
import java.util.List;

import org.json.JSONObject;

public class ThirdPartyAuth extends Auth {
    public String authUid;

    public Boolean isCredentialValid;

    @SerializedName("thirdPartyJson")
    public String thirdPartyJson;

    @SerializedName("thirdPartyAuthVo")
    public UserDetails userDetails;

    @SerializedName("thirdPartySite")
    public Platform platform;


    public List<UserDetailVo.UserPreferences> preferences;

    @Override
    public String getAuthUid() {
        return authUid;
    }

    @Override
    public String getThirdPartySite() {
        // Derived from getPlatform rather than a stored string, so a blogProvider override in
        // thirdPartyJson shows up here too.
        return getPlatform().getValue();
    }

    @Override
    public Platform getPlatform() {
        // Writes back to the field, so the UNKNOWN default and any override persist; the JSON is
        // still parsed again on every call.
        if(platform == null) platform = Platform.UNKNOWN;

        if (thirdPartyJson != null) {
            try {
                JSONObject thirdPartyJsonObject = new JSONObject(thirdPartyJson);
                // Example: {"blogProvider":"vimeo"} turns whatever platform was read into VIMEO;
                // any other provider value, or no such key, keeps the current platform.
                if (thirdPartyJsonObject.has("blogProvider")) {
                    String blogProvider = thirdPartyJsonObject.getString("blogProvider");
                    if ("fpx".equals(blogProvider)) {
                        platform = Platform.FPX;
                    } else if ("vimeo".equals(blogProvider)) {
                        platform = Platform.VIMEO;
                    }
                }
            } catch (Throwable t) {
                // unparsable JSON leaves the platform as it is
            }
        }

        return platform;
    }

    @Override
    public long getId() {
        // Always throws: this type holds no numeric id, so callers must not ask a ThirdPartyAuth
        // for one, whereas UnknownAuth returns 0.
        throw new IllegalStateException("id is not set");
    }

    @Override
    public String getAuthName() {
        // Reads straight from userDetails, so a null userDetails throws NullPointerException here
        // and in the next three methods.
        return userDetails.displayName;
    }

    @Override
    public String getScreenName() {
        return userDetails.userName;
    }

    @Override
    public boolean hasScreenName() {
        // True only when StringUtil.isEmpty rejects userName, the same field that getScreenName
        // returns.
        return !StringUtil.isEmpty(userDetails.userName);
    }

    @Override
    public String getProfileImageUrl() {
        return userDetails.profileImageURL;
    }

    @Override
    public long getFollowersCount() {
        return 0;
    }

    @Override
    public long getFollowingCount() {
        return 0;
    }

    @Override
    public long getPostsCount() {
        return 0;
    }

    @Override
    public List<UserDetailVo.UserPreferences> getPreferences() {
        return preferences;
    }

    @Override
    public Boolean getCredentialValid() {
        return isCredentialValid;
    }

    @Override
    public Boolean isInstagramDirectPublishingAvailable() {
        return false;
    }

    @Override
    public Boolean isInstagramBusinessAccount() {
        return false;
    }

    /**
     * Twitter and Instagram accounts show their handle and every other platform shows its display
     * name. Works for any Auth; for a ThirdPartyAuth, each getPlatform call parses thirdPartyJson
     * again.
     */
    public static String getDisplayName(Auth auth) {
        if (auth.getPlatform() == Platform.TWITTER || auth.getPlatform() == Platform.INSTAGRAM) {
            return auth.getScreenName();
        }
        return auth.getAuthName();
    }

    public static class UserDetails implements Serializable {
        public String displayName;
        public String userName;
        public String profileImageURL;

        /**
         * Builds UserDetails field by field; json must be a JSON object, since getAsJsonObject
         * throws IllegalStateException for anything else.
         */
        public static class UserDetailsDeserializer implements JsonDeserializer<UserDetails> {
            @Override
            public UserDetails deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                JsonObject userDetailsJsonObject = json.getAsJsonObject();

                // A missing or JSON-null displayName leaves the field null. The other two strings go
                // through extractString.
                String displayName = userDetailsJsonObject.get("displayName") != null && !userDetailsJsonObject.get("displayName").isJsonNull() ? userDetailsJsonObject.get("displayName").getAsString() : null;
                // profileImageURL and userName are stored exactly as extractString returns them.
                String profileImageURL = StringUtil.extractString(userDetailsJsonObject, "profileImageURL");
                String userName = StringUtil.extractString(userDetailsJsonObject, "userName");

                try {
                    UserDetails userDetails = new UserDetails();
                    if (displayName != null) {
                        userDetails.displayName = displayName;
                    }

                    userDetails.profileImageURL = profileImageURL;
                    userDetails.userName = userName;

                    return userDetails;
                } catch (JsonSyntaxException jsonSyntaxException) {
                    return null;
                }
            }
        }
    }
}
