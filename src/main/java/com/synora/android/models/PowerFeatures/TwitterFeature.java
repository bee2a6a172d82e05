/*
 * Lists the Twitter power features as enum constants, each carrying a prescription type, an
 * optional feature, a callback URL, prescription title and description ids, title, footer and font
 * resource ids, and a goal. The constructor stores these once per constant, and the
 * PlatformFeature getters hand them back unchanged. Callers pick a constant by type and feature
 * and read its text, icon, URL and goal. Several constants leave the feature, the text slots or
 * the font null, and two leave the URL empty, so readers must handle null and empty values.
 */
package com.synora.android.models.PowerFeatures;

import com.synora.android.R;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.network.UrlPaths;

public enum TwitterFeature implements PlatformFeature {
    /**
     * Arguments follow constructor order: type, feature, URL, prescription title and description
     * ids, title slot, footer slot, font, goal. Most constants put the footer-title resource in
     * the title slot and the footer-description resource in the footer slot. Each URL is built
     * once, when the enum class initializes, from whatever UrlPaths.getBaseUrlCrowdfire() returned
     * then.
     */
    NON_FOLLOWER(PrescriptionBase.Type.PrescriptionTypeUnfollowPeople,
            PrescriptionBase.Feature.NON_FOLLOWERS,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/non-followers.html",
            R.string.str_social_prescription_non_follower_title,
            R.string.str_social_prescription_non_follower_desc,
            R.string.str_social_prescription_non_follower_footer_title,
            R.string.str_social_prescription_non_follower_footer_desc,
            R.string.font_unfollow,
            PrescriptionBase.Goal.Assistive),
    /**
     * FANS, COPY_FOLLOWER and KEYWORD_FOLLOW share PrescriptionTypeFollowPeople. NON_FOLLOWER,
     * INACTIVE_FOLLOWING and ALL_FOLLOWING share PrescriptionTypeUnfollowPeople. Only getFeature
     * tells the members of each group apart.
     */
    FANS(PrescriptionBase.Type.PrescriptionTypeFollowPeople,
            PrescriptionBase.Feature.FANS,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/fans.html",
            R.string.str_social_prescription_fans_title,
            R.string.str_social_prescription_fans_desc,
            R.string.str_social_prescription_fans_footer_title,
            R.string.str_social_prescription_fans_footer_desc,
            R.string.font_follow,
            PrescriptionBase.Goal.Retention),
    /**
     * PUBLISH_TIMELINE has null type and feature and an empty URL. The footer slot carries the
     * publish-timeline title, and the title slot the empty string resource.
     */
    PUBLISH_TIMELINE(null, null , "",
            R.string.str_social_prescription_empty,
            R.string.str_social_prescription_empty,
            R.string.str_social_prescription_empty,
            R.string.str_social_prescription_publish_timeline_title,
            R.string.font_share,
            PrescriptionBase.Goal.None),
    /**
     * RECENT_UNFOLLOWERS and RECENT_FOLLOWERS have null features but distinct types, so the type
     * alone identifies each.
     */
    RECENT_UNFOLLOWERS(PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers, null,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/unfollowed.html",
            R.string.str_social_prescription_recent_unfollowers_title,
            R.string.str_social_prescription_recent_unfollowers_desc,
            R.string.str_social_prescription_recent_unfollowers_footer_title,
            R.string.str_social_prescription_recent_unfollowers_footer_desc,
            R.string.font_recent_unfollowers,
            PrescriptionBase.Goal.Assistive),
    RECENT_FOLLOWERS(PrescriptionBase.Type.PrescriptionTypeRecentFollowers, null,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/followed.html",
            R.string.str_social_prescription_recent_followers_title,
            R.string.str_social_prescription_recent_followers_desc,
            R.string.str_social_prescription_recent_followers_footer_title,
            R.string.str_social_prescription_recent_followers_footer_desc,
            R.string.font_recent_follower,
            PrescriptionBase.Goal.Retention),
    INACTIVE_FOLLOWING(PrescriptionBase.Type.PrescriptionTypeUnfollowPeople,
            PrescriptionBase.Feature.INACTIVE_FOLLOWING,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/inactive.html",
            R.string.str_social_prescription_inactive_following_title,
            R.string.str_social_prescription_inactive_following_desc,
            R.string.str_social_prescription_inactive_following_footer_title,
            R.string.str_social_prescription_inactive_following_footer_desc,
            R.string.font_inactivefollowing,
            PrescriptionBase.Goal.Assistive),
    ALL_FOLLOWING(PrescriptionBase.Type.PrescriptionTypeUnfollowPeople,
            PrescriptionBase.Feature.ALL_FOLLOWING,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/friends.html",
            R.string.str_social_prescription_following_title,
            R.string.str_social_prescription_following_desc,
            R.string.str_social_prescription_following_footer_title,
            R.string.str_social_prescription_following_footer_desc,
            R.string.font_following,
            PrescriptionBase.Goal.Assistive),
    COPY_FOLLOWER(PrescriptionBase.Type.PrescriptionTypeFollowPeople,
            PrescriptionBase.Feature.COPY_FOLLOWERS,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/copy-followers.html",
            R.string.str_social_prescription_copy_follower_title,
            R.string.str_social_prescription_copy_follower_desc,
            R.string.str_social_prescription_copy_follower_footer_title,
            R.string.str_social_prescription_copy_follower_footer_desc,
            R.string.font_copy_follower,
            PrescriptionBase.Goal.Acquisition),
    KEYWORD_FOLLOW(PrescriptionBase.Type.PrescriptionTypeFollowPeople,
            PrescriptionBase.Feature.KEYWORD_FOLLOW,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/keyword-followers.html",
            R.string.str_social_prescription_keyword_follow_title,
            R.string.str_social_prescription_keyword_follow_desc,
            R.string.str_social_prescription_keyword_follow_footer_title,
            R.string.str_social_prescription_keyword_follow_footer_desc,
            R.string.font_keyword_follow,
            PrescriptionBase.Goal.Acquisition),
    /**
     * FRIEND_CHECK keeps an empty URL, like PUBLISH_TIMELINE, while still supplying every text and
     * font resource.
     */
    FRIEND_CHECK(PrescriptionBase.Type.PrescriptionTypeFriendCheck, null,
            "",
            R.string.str_social_prescription_friend_check_title,
            R.string.str_social_prescription_friend_check_desc,
            R.string.str_social_prescription_friend_check_footer_title,
            R.string.str_social_prescription_friend_check_footer_desc,
            R.string.font_friend_check,
            PrescriptionBase.Goal.None),
    /**
     * AUTO_DM takes its URL from UrlPaths.getBaseUrlIdentity() rather than the other base, yet
     * unlike the interest constants it fills all text and font slots.
     */
    AUTO_DM(PrescriptionBase.Type.PrescriptionTypeAutoDMs, null,
            UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/dms",
            R.string.str_social_prescription_auto_dms_title,
            R.string.str_social_prescription_auto_dms_desc,
            R.string.str_social_prescription_auto_dms_footer_title,
            R.string.str_social_prescription_auto_dms_footer_desc,
            R.string.font_auto_dm,
            PrescriptionBase.Goal.None),
    BLACKLIST(PrescriptionBase.Type.PrescriptionTypeBlacklist, null,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/blacklist.html",
            R.string.str_social_prescription_blacklist_title,
            R.string.str_social_prescription_blacklist_desc,
            R.string.str_social_prescription_blacklist_footer_title,
            R.string.str_social_prescription_blacklist_footer_desc,
            R.string.font_blacklist,
            PrescriptionBase.Goal.None),
    WHITELIST(PrescriptionBase.Type.PrescriptionTypeWhitelist, null,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/whitelist.html",
            R.string.str_social_prescription_whitelist_title,
            R.string.str_social_prescription_whitelist_desc,
            R.string.str_social_prescription_whitelist_footer_title,
            R.string.str_social_prescription_whitelist_footer_desc,
            R.string.font_whitelist,
            PrescriptionBase.Goal.None),
    /**
     * The two interest constants pass null for the title slot, the footer slot and the font, so
     * getTitleTextId, getFooterTextId and getFontIcon return null for them.
     */
    CHANNEL_OF_INTEREST(PrescriptionBase.Type.PrescriptionTypeChannelsOfInterest, null,
            UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/channels",
            R.string.str_social_prescription_channel_of_interest_title,
            R.string.str_social_prescription_channel_of_interest_desc,
            null,
            null,
            null,
            PrescriptionBase.Goal.None),
    KEYWORDS_OF_INTEREST(PrescriptionBase.Type.PrescriptionTypeKeywordsOfInterest, null,
            UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/keywords",
            R.string.str_social_prescription_koi_title,
            R.string.str_social_prescription_keywords_of_interest_desc,
            null,
            null,
            null,
            PrescriptionBase.Goal.None);

    /**
     * These fields are package-private and not final, so a write from this package would change
     * the shared constant for every caller. Constant declaration order sets ordinal() and the
     * order returned by values().
     */
    PrescriptionBase.Type type;
    PrescriptionBase.Feature feature;
    Integer titleStringId;
    Integer footerStringId;
    Integer fontId;
    String callBackUrl;
    Integer prescriptionTitleId;
    Integer prescriptionDescId;
    PrescriptionBase.Goal goal;

    /**
     * Stores each argument as given, with no checks. The two int ids are boxed and cannot be null,
     * while the three Integer arguments may be null.
     */
    TwitterFeature(PrescriptionBase.Type type,
                     PrescriptionBase.Feature feature,
                     String callbackUrl,
                     int prescriptionTitleId,
                     int prescriptionDescId,
                     Integer title,
                     Integer footer,
                     Integer fontId,
                     PrescriptionBase.Goal goal) {
        this.type = type;
        this.feature = feature;
        this.titleStringId = title;
        this.footerStringId = footer;
        this.fontId = fontId;
        this.callBackUrl = callbackUrl;
        this.prescriptionTitleId = prescriptionTitleId;
        this.prescriptionDescId = prescriptionDescId;
        this.goal = goal;
    }

    /**
     * Unboxing cannot throw, since this field is filled only from an int.
     */
    @Override
    public int getPrescriptionTitleId() {
        return prescriptionTitleId;
    }

    @Override
    public int getPrescriptionDescId() {
        return prescriptionDescId;
    }

    /**
     * Returns null for CHANNEL_OF_INTEREST and KEYWORDS_OF_INTEREST. For PUBLISH_TIMELINE it
     * returns the publish-timeline title.
     */
    @Override
    public Integer getFooterTextId() {
        return footerStringId;
    }

    @Override
    public Integer getTitleTextId() {
        return titleStringId;
    }

    /**
     * Returns null for PUBLISH_TIMELINE and for every constant declared with a null feature.
     */
    @Override
    public PrescriptionBase.Feature getFeature() {
        return feature;
    }

    @Override
    public PrescriptionBase.Type getType() {
        return type;
    }

    /**
     * Returns null for the two interest constants, so callers must check it before using it as an
     * icon resource.
     */
    @Override
    public Integer getFontIcon() {
        return fontId;
    }

    /**
     * Never null, since every constant passes a literal or a concatenation. It is empty for
     * PUBLISH_TIMELINE and FRIEND_CHECK.
     */
    @Override
    public String getCallbackUrl() {
        return callBackUrl;
    }

    /**
     * Never null: each constant passes a Goal value, using None where no goal applies.
     */
    @Override
    public PrescriptionBase.Goal getGoal () { return goal; }
}
