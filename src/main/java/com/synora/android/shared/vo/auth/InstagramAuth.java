/*
 * Adapts an Instagram account record to the Auth contract: the uid, site, preferences, credential
 * flag and business flag are fields on the object itself, while the id, names, picture, counts and
 * publishing flag come from the nested UserDetails. Gson fills these fields, and the JSON key
 * "instagramUserVo" maps to userDetails. UserDetailsDeserializer can build that nested object from
 * a JSON object one key at a time. Every getter that reads userDetails needs it to be set first.
 */
package com.synora.android.shared.vo.auth;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class InstagramAuth extends Auth {

    public String authUid;
    public String thirdPartySite;

    @SerializedName("instagramUserVo")
    public UserDetails userDetails;

    @Expose
    public Boolean isBusinessAccount = false;

    public Boolean isCredentialValid;
    public List<UserDetailVo.UserPreferences> preferences;

    @Override
    public String getAuthUid() {
        return this.authUid;
    }

    @Override
    public String getThirdPartySite() {
        return this.thirdPartySite;
    }

    @Override
    public Platform getPlatform() {
        return Platform.INSTAGRAM;
    }

    @Override
    public long getId() {
        // The string id is parsed on each call, so a null or non-numeric id throws
        // NumberFormatException; for example "17841400000" gives 17841400000.
        return Long.parseLong(userDetails.id);
    }

    @Override
    public String getAuthName() {
        return userDetails.fullName;
    }

    @Override
    public String getScreenName() {
        return userDetails.username;
    }

    @Override
    public boolean hasScreenName() {
        return !StringUtil.isEmpty(userDetails.username);
    }

    @Override
    public String getProfileImageUrl() {
        return userDetails.profilePicture;
    }

    @Override
    public long getFollowersCount() {
        return userDetails.followersCount;
    }

    @Override
    public long getFollowingCount() {
        return userDetails.followsCount;
    }

    @Override
    public long getPostsCount() {
        return userDetails.mediaCount;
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
        // The primitive boolean in UserDetails is autoboxed here, so this returns TRUE or FALSE
        // and never null once userDetails is set.
        return userDetails.isDirectPublishingAvailable;
    }

    @Override
    public Boolean isInstagramBusinessAccount() {
        // Unlike the publishing flag, this is a boxed field and returns null if the JSON sets it
        // to null.
        return isBusinessAccount;
    }


    public static class UserDetails implements Serializable {
        public String id;
        public String fullName;
        public String username;
        public String profilePicture;
        public long mediaCount;
        public long followsCount;
        public long followersCount;
        @SerializedName("isDirectPublishingAvailable")
        public boolean isDirectPublishingAvailable;

        /**
         * Gson uses this deserializer only when it is registered for UserDetails on a GsonBuilder;
         * otherwise fields are mapped by reflection.
         */
        public static class UserDetailsDeserializer implements JsonDeserializer<UserDetails> {

            @Override
            public UserDetails deserialize(JsonElement je, Type type, JsonDeserializationContext jdc)
                    throws JsonParseException {
                JsonObject jo = je.getAsJsonObject();
                String id = StringUtil.extractString(jo, "id");
                String fullName = StringUtil.extractString(jo, "fullName");
                String username = StringUtil.extractString(jo, "username");
                String profileImageUrl = StringUtil.extractString(jo, "profilePicture");
                // The three counts are required: a missing key makes jo.get return null, so
                // getAsLong fails before any object is built.
                long mediaCount = jo.get("mediaCount").getAsLong();
                long followsCount = jo.get("followsCount").getAsLong();
                long followersCount = jo.get("followersCount").getAsLong();
                // The publishing flag is optional and stays false unless the key is present.
                boolean isDirectPublishingAvailable = false;

                if (jo.has("isDirectPublishingAvailable")) {
                    isDirectPublishingAvailable = jo.get("isDirectPublishingAvailable").getAsBoolean();
                }

                try {
                    UserDetails userDetails = new UserDetails();
                    userDetails.id = id;
                    userDetails.fullName = fullName;
                    userDetails.username = username;
                    userDetails.profilePicture = profileImageUrl;
                    userDetails.mediaCount = mediaCount;
                    userDetails.followsCount = followsCount;
                    userDetails.followersCount = followersCount;
                    userDetails.isDirectPublishingAvailable = isDirectPublishingAvailable;
                    return userDetails;
                } catch (JsonSyntaxException e) {
                }
                return null;
            }
        }
    }
}
