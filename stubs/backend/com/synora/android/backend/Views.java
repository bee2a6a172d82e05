// Part of the backend replacement (the real Synora backend can't be had): the JSON shapes of the
// user detail and of connected accounts, as the app's UserDetailVo / Auths / *Auth classes read
// them.
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public final class Views {

    private Views() {
    }

    /** The platforms in the order the app's Auths lists them (its JSON keys). */
    public static final String[] AUTH_KEYS = {
            "INSTAGRAM", "THREADS", "TWITTER", "FACEBOOK", "FACEBOOK_PAGE", "FACEBOOK_GROUP",
            "LINKEDIN", "LINKEDIN_COMPANY", "PINTEREST", "WORDPRESS", "SHOPIFY", "ETSY", "YOUTUBE",
            "PUBLIC_FEED_BLOG", "TWITCH", "TIKTOK"};

    /**
     * The user detail (GET /crowdfire/api/2.0/user/me/detail.html): UserDetailVo with auths for the
     * requested "thirdparty" platforms (all when none is named).
     */
    public static JsonObject userDetail(State state, State.User user, List<String> thirdparties,
                                        boolean analytics, boolean marketingProfiles) {
        boolean paid = !"FREE".equals(user.role);
        JsonObject detail = Json.obj(
                "userId", user.id,
                "firstName", user.firstName(),
                "createdDate", String.valueOf(user.createdAt),
                "emailDetails", Json.obj("email", user.email, "verified", user.emailVerified),
                "role", user.role,
                "timezone", user.timezone,
                "profilePic", user.profilePic,
                "upgradeType", paid ? user.planName : "NONE",
                "uiVersion", user.uiVersion,
                "switchAllowed", user.switchAllowed,
                "paymentVersion", user.paymentVersion,
                "notificationHour", user.notificationHour,
                "notificationMinute", user.notificationMinute,
                "instagramPaidFeatureAllowed", paid,
                "preferences", preferences(user.preferences),
                "upgradeTypeProperties", Json.obj("publishPostProEditScreenAllowedDetails", Json.obj(
                        "allowed", paid,
                        "isTrialAllowed", !paid && !"USED".equals(user.trials.get("PRO_EDIT")))));
        JsonObject auths = new JsonObject();
        for (String key : AUTH_KEYS) {
            auths.add(key, new JsonArray());
        }
        for (State.Account account : state.accountsOf(user)) {
            if (thirdparties != null && !thirdparties.isEmpty() && !containsIgnoreCase(thirdparties, account.platform)) {
                continue;
            }
            if (!auths.has(account.platform)) {
                auths.add(account.platform, new JsonArray());
            }
            auths.getAsJsonArray(account.platform).add(auth(account));
        }
        detail.add("auths", auths);
        if (marketingProfiles) {
            JsonArray profiles = new JsonArray();
            if (user.marketingProfile != null) {
                profiles.add(user.marketingProfile.deepCopy());
            }
            detail.add("marketingProfiles", profiles);
        }
        if (analytics) {
            detail.add("analytics", Json.obj(
                    "superTraits", Json.obj("plan", user.planName, "uiVersion", user.uiVersion),
                    "traits", Json.obj("Name", user.fullName, "Email", user.email,
                            "accounts", user.authUids.size()),
                    "immutableTraits", Json.obj("Identity", user.id, "created", State.iso(user.createdAt))));
        }
        return detail;
    }

    /** One account as the Auth subtype for its platform reads it. */
    public static JsonObject auth(State.Account account) {
        JsonObject json = Json.obj(
                "thirdPartySite", account.platform,
                "authUid", account.authUid,
                "isCredentialValid", account.credentialValid,
                "preferences", preferences(account.preferences));
        if ("TWITTER".equals(account.platform)) {
            json.add("twitterUserVo", Json.withoutNulls(Json.obj(
                    "idStr", account.providerUserId,
                    "name", account.displayName,
                    "screenName", account.userName,
                    "profileImageURLHttps", account.profileImageUrl,
                    "verified", false,
                    "statusesCount", 0,
                    "followersCount", account.followers,
                    "friendsCount", account.following)));
        } else if ("INSTAGRAM".equals(account.platform)) {
            json.addProperty("isBusinessAccount", account.businessAccount);
            json.add("instagramUserVo", Json.withoutNulls(Json.obj(
                    "id", account.providerUserId,
                    "fullName", account.displayName,
                    "username", account.userName,
                    "profilePicture", account.profileImageUrl,
                    "mediaCount", 0,
                    "followsCount", account.following,
                    "followersCount", account.followers,
                    "isDirectPublishingAvailable", account.businessAccount)));
        } else {
            if (account.blogProvider != null) {
                json.addProperty("thirdPartyJson", Json.obj("blogProvider", account.blogProvider).toString());
            }
            json.add("thirdPartyAuthVo", Json.withoutNulls(Json.obj(
                    "displayName", account.displayName,
                    "userName", account.userName,
                    "profileImageURL", account.profileImageUrl)));
        }
        return json;
    }

    /** The small account summary several services put in their records ("user"). */
    public static JsonObject authSummary(State.Account account) {
        return Json.obj(
                "authUid", account.authUid,
                "thirdPartySite", account.platform,
                "displayName", account.displayName,
                "userName", account.userName,
                "screenName", account.userName,
                "profilePic", account.profileImageUrl);
    }

    public static JsonArray preferences(Map<String, String> preferences) {
        JsonArray array = new JsonArray();
        for (Map.Entry<String, String> e : preferences.entrySet()) {
            array.add(Json.obj("type", e.getKey(), "status", e.getValue()));
        }
        return array;
    }

    static boolean containsIgnoreCase(List<String> list, String value) {
        for (String s : list) {
            if (s.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
