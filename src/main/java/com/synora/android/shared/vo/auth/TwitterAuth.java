/*
 * Represents a connected Twitter account: the platform is fixed to TWITTER, while profile data and
 * counts come from the UserDetails read from the JSON key twitterUserVo. Getters for name, handle,
 * picture, id and counts read that nested object directly, while authUid, thirdPartySite,
 * preferences and credential validity are plain top-level fields. UserDetailsDeserializer builds
 * UserDetails from a JSON object, using zero for a missing count and false for a missing verified
 * flag.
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

public class TwitterAuth extends Auth {
    /**
     * Returned as is by getThirdPartySite; getPlatform does not read it, so the two values are
     * independent.
     */
    public String thirdPartySite;

    public String authUid;

    public Boolean isCredentialValid;

    @SerializedName("twitterUserVo")
    public UserDetails userDetails;

    public List<UserDetailVo.UserPreferences> preferences;

    @Override
    public Platform getPlatform() {
        // Fixed, whatever thirdPartySite or the JSON contains.
        return Platform.TWITTER;
    }

    @Override
    public long getId() {
        // Parses the string id on every call: "12345" gives 12345. A null or non-numeric idStr
        // throws NumberFormatException, and a null userDetails throws NullPointerException.
        return Long.parseLong(userDetails.idStr);
    }

    @Override
    public String getAuthName() {
        return userDetails.name;
    }

    @Override
    public String getScreenName() {
        return userDetails.screenName;
    }

    @Override
    public boolean hasScreenName() {
        return !StringUtil.isEmpty(userDetails.screenName);
    }

    @Override
    public String getProfileImageUrl() {
        return userDetails.profileImageURLHttps;
    }

    @Override
    public long getFollowersCount() {
        return userDetails.followersCount;
    }

    @Override
    public long getFollowingCount() {
        // Following maps to friendsCount, the only following-style count UserDetails holds.
        return userDetails.friendsCount;
    }

    @Override
    public long getPostsCount() {
        return userDetails.statusesCount;
    }

    @Override
    public String getAuthUid() {
        return this.authUid;
    }

    @Override
    public String getThirdPartySite() {
        return this.thirdPartySite;
    }

    @Override
    public List<UserDetailVo.UserPreferences> getPreferences() {
        return this.preferences;
    }

    @Override
    public Boolean getCredentialValid() {
        return this.isCredentialValid;
    }

    @Override
    public Boolean isInstagramDirectPublishingAvailable() {
        return false;
    }

    @Override
    public Boolean isInstagramBusinessAccount() {
        return false;
    }

    public static class UserDetails implements Serializable {
        public String name;
        public String screenName;
        public String profileImageURLHttps;
        public String idStr;
        public boolean verified;
        public long statusesCount;
        public long followersCount;
        public long friendsCount;

        public static class UserDetailsDeserializer implements JsonDeserializer<UserDetails> {
            @Override
            public UserDetails deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                JsonObject userDetailsJsonObject = json.getAsJsonObject();

                // The four strings are stored exactly as extractString returns them.
                String idStr = StringUtil.extractString(userDetailsJsonObject, "idStr");
                String name = StringUtil.extractString(userDetailsJsonObject, "name");
                String screenName = StringUtil.extractString(userDetailsJsonObject, "screenName");
                String profileImageURLHttps = StringUtil.extractString(userDetailsJsonObject, "profileImageURLHttps");
                // Only an absent key falls back to 0; a present value must be something getAsLong
                // accepts, such as 42 or "42". Example: {"followersCount":10} with no friendsCount
                // key gives followersCount 10 and friendsCount 0.
                long statusesCount = userDetailsJsonObject.get("statusesCount") != null ? userDetailsJsonObject.get("statusesCount").getAsLong() : 0;

                long followersCount = userDetailsJsonObject.get("followersCount") != null ? userDetailsJsonObject.get("followersCount").getAsLong() : 0;
                long friendsCount = userDetailsJsonObject.get("friendsCount") != null ? userDetailsJsonObject.get("friendsCount").getAsLong() : 0;
                // The same rule holds for the flag: a missing key means false, and a present value
                // must read as a boolean.
                boolean verified = userDetailsJsonObject.get("verified") != null ? userDetailsJsonObject.get("verified").getAsBoolean() : false;

                try {
                    UserDetails userDetails = new UserDetails();
                    if (screenName != null) {
                        userDetails.screenName = screenName;
                    }

                    userDetails.idStr = idStr;
                    userDetails.name = name;
                    userDetails.profileImageURLHttps = profileImageURLHttps;

                    userDetails.statusesCount = statusesCount;
                    userDetails.followersCount = followersCount;
                    userDetails.friendsCount = friendsCount;
                    userDetails.verified = verified;

                    return userDetails;
                } catch (JsonSyntaxException jsonSyntaxException) {
                    return null;
                }
            }
        }
    }
}
