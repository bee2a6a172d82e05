/*
 * Holds the signed-in user's profile, plan and settings as read from JSON, with the analytics
 * properties mapped from the key analytics. The constructor seeds empty EmailDetails and Auths
 * objects, and the getters for the two analytics property objects create and store one on first
 * use when it is absent. Plan checks derive from role: isFreeUser, isAdmin and isUserUpgraded all
 * compare it with the Role constants. The nested types carry plan properties and preferences; two
 * of them have their own JSON deserializers, and one of those parses its child with a fresh Gson
 * instance.
 */
package com.synora.android.shared.vo.auth;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.publish.core.model.PublishProfile;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class UserDetailVo implements Serializable {
    public String firstName;
    public String lastName;

    public String userId;
    public String createdDate;

    public Auths auths;
    public EmailDetails emailDetails;
    public Role role;
    public String timezone;
    public String profilePic;
    public String upgradeType;
    public PublishProfile publishProfile;
    public UpgradeTypeProperties upgradeTypeProperties;
    public int notificationHour;
    public int notificationMinute;
    public List<UserMarketingProfile> marketingProfiles;
    /**
     * The field shares its type's name: in this class a bare CleverTapProperties inside an
     * expression means this field, while after new it means the type.
     */
    @SerializedName("analytics")
    public CleverTapProperties CleverTapProperties;
    public MixpanelProperties mixpanelProperties;

    public boolean instagramPaidFeatureAllowed;

    public boolean switchAllowed;

    public List<UserPreferences> preferences;

    public int paymentVersion;

    public int uiVersion;

    /**
     * Gson uses a no-argument constructor when one exists, so emailDetails and auths start as
     * fresh objects and keep them when the JSON omits those keys.
     */
    public UserDetailVo() {
        emailDetails = new EmailDetails();
        auths = new Auths();
    }

    /**
     * Call this before getMarketingProfile: it is true only for a non-null list with at least one
     * entry.
     */
    public boolean hasMarketingProfile() {
        return marketingProfiles != null && marketingProfiles.size() > 0;
    }

    public UserMarketingProfile getMarketingProfile() {
        // Returns the first profile; a null list throws NullPointerException and an empty one
        // throws IndexOutOfBoundsException.
        return marketingProfiles.get(0);
    }

    public List<UserMarketingProfile> getAllMarketingProfiles() {
        return marketingProfiles;
    }

    public void setAllMarketingProfiles(List<UserMarketingProfile> marketingProfiles) {
        this.marketingProfiles = marketingProfiles;
    }

    public CleverTapProperties getCleverTapProperties() {
        // The object is created on first access and stored, so every later call returns the same
        // instance and never null.
        if(CleverTapProperties == null) {
            CleverTapProperties = new CleverTapProperties();
        }

        return CleverTapProperties;
    }

    public MixpanelProperties getMixpanelProperties() {
        // Same lazy creation as getCleverTapProperties.
        if(mixpanelProperties == null) {
            mixpanelProperties = new MixpanelProperties();
        }

        return mixpanelProperties;
    }

    public int getNotificationMinute() {
        return notificationMinute;
    }

    public int getNotificationHour() {
        return notificationHour;
    }

    public void setNotificationHour(int notificationHour) {
        this.notificationHour = notificationHour;
    }

    public void setNotificationMinute(int notificationMinute) {
        this.notificationMinute = notificationMinute;
    }

    public boolean hasEmail() {
        // False when emailDetails is null, and also when StringUtil.isEmpty finds the address
        // empty.
        return emailDetails != null && !StringUtil.isEmpty(emailDetails.getEmail());
    }

    public EmailDetails getEmailDetails() {
        return emailDetails;
    }

    public boolean isSwitchAllowed() {
        return switchAllowed;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public boolean isFreeUser() {
        // Any role other than ADMINISTRATOR or PAID counts as free, including FREE and a null
        // role; for example, PAID gives false and null gives true.
        return role != Role.ADMINISTRATOR && role != Role.PAID;
    }

    public Auths getAuths() {
        return auths;
    }

    public String getUserId() {
        return userId;
    }

    public Role getRole() {
        return role;
    }

    public boolean isAdmin() {
        return role == Role.ADMINISTRATOR;
    }

    // an unset version (0) falls back to 1
    public int getUiVersion() {
        // Goes through setUiVersion, so after the first call the field itself holds 1.
        if(uiVersion == 0) setUiVersion(1);
        return uiVersion;
    }

    public boolean isPrescriptionUI(){
        // Examples: a uiVersion of 0 or 1 gives true, and 2 gives false.
        int version = getUiVersion();
        return version == 1;
    }

    public void setUiVersion(int ui_version) {
        this.uiVersion = ui_version;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public PublishProfile getPublishProfile() {
        return publishProfile;
    }

    public List<UserPreferences> getPreferences() {
        return preferences;
    }

    public void setPublishProfile(PublishProfile publishProfile) {
        this.publishProfile = publishProfile;
    }

    public boolean isInstagramPaidFeatureAllowed() {
        return instagramPaidFeatureAllowed;
    }

    public int getPaymentVersion() {
        return paymentVersion;
    }

    public enum Role {
        ADMINISTRATOR,
        PAID,
        FREE,
    }

    public static class PublishPostProEditScreenAllowedDetails implements Serializable {
        public PublishPostProEditScreenAllowedDetails() {
        }

        public boolean isTrialAllowed;

        public boolean allowed;

        public boolean isTrialAllowed() {
            return isTrialAllowed;
        }

        public boolean isAllowed() {
            return allowed;
        }

        public static class PublishPostProEditScreenAllowedDetailsDeserializer implements JsonDeserializer<PublishPostProEditScreenAllowedDetails> {
            @Override
            public PublishPostProEditScreenAllowedDetails deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                JsonObject publishPostProEditScreenAllowedDetailsJsonObject = json.getAsJsonObject();

                // Both keys are required: get returns null for a missing key, and calling
                // getAsBoolean on that null throws NullPointerException.
                boolean isTrialAllowed = publishPostProEditScreenAllowedDetailsJsonObject.get("isTrialAllowed").getAsBoolean();
                boolean allowed = publishPostProEditScreenAllowedDetailsJsonObject.get("allowed").getAsBoolean();

                try {
                    PublishPostProEditScreenAllowedDetails publishPostProEditScreenAllowedDetails = new PublishPostProEditScreenAllowedDetails();

                    publishPostProEditScreenAllowedDetails.isTrialAllowed = isTrialAllowed;
                    publishPostProEditScreenAllowedDetails.allowed = allowed;

                    return publishPostProEditScreenAllowedDetails;
                } catch (JsonSyntaxException jsonSyntaxException) {
                    return null;
                }
            }
        }
    }

    public static class UpgradeTypeProperties implements Serializable {
        public PublishPostProEditScreenAllowedDetails getPublishPostProEditScreenAllowedDetails() {
            return publishPostProEditScreenAllowedDetails;
        }

        public PublishPostProEditScreenAllowedDetails publishPostProEditScreenAllowedDetails;

        public static class UpgradeTypePropertiesDeserializer implements JsonDeserializer<UpgradeTypeProperties> {

            @Override
            public UpgradeTypeProperties deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                JsonObject upgradeTypeProperties = json.getAsJsonObject();

                // A fresh Gson maps the nested object by field name (isTrialAllowed, allowed) and
                // has no custom deserializers registered. If the key is absent, getAsJsonObject
                // yields null, fromJson returns null and the property ends up null.
                PublishPostProEditScreenAllowedDetails publishPostProEditScreenAllowedDetails = new Gson().fromJson(upgradeTypeProperties.getAsJsonObject("publishPostProEditScreenAllowedDetails"), PublishPostProEditScreenAllowedDetails.class);
                try {
                    UpgradeTypeProperties upgradeTypeProperties1 = new UpgradeTypeProperties();
                    upgradeTypeProperties1.publishPostProEditScreenAllowedDetails = publishPostProEditScreenAllowedDetails;

                    return upgradeTypeProperties1;
                } catch (JsonSyntaxException jsonSyntaxException) {
                    return null;
                }
            }
        }
    }

    /**
     * A pair of type and status strings; the no-argument constructor leaves both null.
     */
    public static class UserPreferences implements Serializable {

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String type;

        public String status;

        public UserPreferences(){
        }

        public UserPreferences(String type, String status) {
            this.type = type;
            this.status = status;
        }
    }

    public InstagramLoginSunsetMessage getInstagramLoginSunsetMessage() {
        // Always returns null; the message type has no fields.
        return null;
    }

    public static class InstagramLoginSunsetMessage implements Serializable {

    }

    public UpgradeTypeProperties getUpgradeTypeProperties() {
        return upgradeTypeProperties;
    }

    /**
     * The plan check of the older screens: a paid or administrator role is an upgraded user.
     */
    public boolean isUserUpgraded() {
        // A null role, like FREE, therefore means not upgraded.
        return !isFreeUser();
    }
}
