/*
 * Lists the Instagram power features as enum constants, each bundling a prescription type, an
 * optional feature, a callback URL, prescription title and description ids, title, footer and font
 * resource ids, and a goal. The constructor stores these once per constant, and the
 * PlatformFeature getters return them unchanged. Callers can tell constants apart by type and
 * feature, read their text and icon ids, and load the URL. Some slots are null or empty on
 * particular constants, so readers of getType, getFeature, getTitleTextId, getFooterTextId and
 * getFontIcon must allow for null.
 */
package com.synora.android.models.PowerFeatures;

import com.synora.android.R;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.network.UrlPaths;

public enum InstagramFeature implements PlatformFeature {

    /**
     * Arguments follow constructor order: type, feature, URL, prescription title id, prescription
     * description id, title slot, footer slot, font icon, goal. Here, as in most constants, the
     * title slot gets the footer-title resource and the footer slot the footer-description
     * resource. The URL concatenation runs once, when the enum class initializes, so the stored
     * string keeps the base that UrlPaths.getBaseUrlCrowdfire() returned at that moment.
     */
    NON_FOLLOWER(PrescriptionBase.Type.PrescriptionTypeUnfollowPeople,
            PrescriptionBase.Feature.NON_FOLLOWERS,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/non-followers.html",
            R.string.str_social_prescription_non_follower_title,
            R.string.str_social_prescription_non_follower_desc,
            R.string.str_social_prescription_non_follower_footer_title,
            R.string.str_social_prescription_non_follower_footer_desc,
            R.string.font_unfollow,
            PrescriptionBase.Goal.Assistive),
    FANS(PrescriptionBase.Type.PrescriptionTypeFollowPeople,
            PrescriptionBase.Feature.FANS,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/fans.html",
            R.string.str_social_prescription_fans_title,
            R.string.str_social_prescription_fans_desc,
            R.string.str_social_prescription_fans_footer_title,
            R.string.str_social_prescription_fans_footer_desc,
            R.string.font_follow,
            PrescriptionBase.Goal.Retention),
    /**
     * PUBLISH_TIMELINE has null type and feature and an empty URL. Its footer slot holds the
     * publish-timeline title, and its title slot holds the empty string resource.
     */
    PUBLISH_TIMELINE(null, null , "",
            R.string.str_social_prescription_empty,
            R.string.str_social_prescription_empty,
            R.string.str_social_prescription_empty,
            R.string.str_social_prescription_publish_timeline_title,
            R.string.font_share,
            PrescriptionBase.Goal.None),
    /**
     * ADMIRER, SMART_FEED and NEARBY_FEED share PrescriptionTypeLikeImages. FANS, SMART_DISCOVERY,
     * NEARBY_DISCOVERY and SIMILAR_DISCOVERY share PrescriptionTypeFollowPeople. Only getFeature
     * separates constants within each group, so a lookup by type alone can match several
     * constants.
     */
    ADMIRER(PrescriptionBase.Type.PrescriptionTypeLikeImages, PrescriptionBase.Feature.ADMIRERS,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/admirers.html",
            R.string.str_social_prescription_admirers_title,
            R.string.str_social_prescription_admirers_desc,
            R.string.str_social_prescription_admirers_footer_title,
            R.string.str_social_prescription_admirers_footer_desc,
            R.string.font_admirer,
            PrescriptionBase.Goal.Retention),
    /**
     * From here through WHITELIST the feature is null, and each constant has its own type, so the
     * type alone identifies it.
     */
    RECENT_UNFOLLOWERS(PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers, null,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/unfollowed.html",
            R.string.str_social_prescription_recent_unfollowers_title,
            R.string.str_social_prescription_recent_unfollowers_desc,
            R.string.str_social_prescription_recent_unfollowers_footer_title,
            R.string.str_social_prescription_recent_unfollowers_footer_desc,
            R.string.font_recent_unfollowers,
            PrescriptionBase.Goal.Assistive),
    RECENT_FOLLOWERS(PrescriptionBase.Type.PrescriptionTypeRecentFollowers, null,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/followed.html",
            R.string.str_social_prescription_recent_followers_title,
            R.string.str_social_prescription_recent_followers_desc,
            R.string.str_social_prescription_recent_followers_footer_title,
            R.string.str_social_prescription_recent_followers_footer_desc,
            R.string.font_recent_follower,
            PrescriptionBase.Goal.Retention),
    /**
     * FRIEND_CHECK has an empty callback URL, like PUBLISH_TIMELINE, even though it has a real
     * type and full text and font resources.
     */
    FRIEND_CHECK(PrescriptionBase.Type.PrescriptionTypeFriendCheck, null,
            "",
            R.string.str_social_prescription_friend_check_title,
            R.string.str_social_prescription_friend_check_desc,
            R.string.str_social_prescription_friend_check_footer_title,
            R.string.str_social_prescription_friend_check_footer_desc,
            R.string.font_friend_check,
            PrescriptionBase.Goal.None),
    BLACKLIST(PrescriptionBase.Type.PrescriptionTypeBlacklist, null,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/blacklist.html",
            R.string.str_social_prescription_blacklist_title,
            R.string.str_social_prescription_blacklist_desc,
            R.string.str_social_prescription_blacklist_footer_title,
            R.string.str_social_prescription_blacklist_footer_desc,
            R.string.font_blacklist,
            PrescriptionBase.Goal.None),
    WHITELIST(PrescriptionBase.Type.PrescriptionTypeWhitelist, null ,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/whitelist.html",
            R.string.str_social_prescription_whitelist_title,
            R.string.str_social_prescription_whitelist_desc,
            R.string.str_social_prescription_whitelist_footer_title,
            R.string.str_social_prescription_whitelist_footer_desc,
            R.string.font_whitelist,
            PrescriptionBase.Goal.None),
    /**
     * SMART_FEED gets a Feature value, unlike the five constants above it, so it can be told apart
     * from ADMIRER and NEARBY_FEED, which share its type.
     */
    SMART_FEED(PrescriptionBase.Type.PrescriptionTypeLikeImages, PrescriptionBase.Feature.SMARTFEED,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/tag-media.html",
            R.string.str_social_prescription_smart_feed_title,
            R.string.str_social_prescription_smart_feed_desc,
            R.string.str_social_prescription_smart_feed_footer_title,
            R.string.str_social_prescription_smart_feed_footer_desc,
            R.string.font_smartfeed,
            PrescriptionBase.Goal.Acquisition),
    SMART_DISCOVERY(PrescriptionBase.Type.PrescriptionTypeFollowPeople,
            PrescriptionBase.Feature.SMART_DISCOVERY,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/tag.html",
            R.string.str_social_prescription_smart_feed_title,
            R.string.str_social_prescription_hashtag_disc_desc,
            R.string.str_social_prescription_hashtag_disc_footer_title,
            R.string.str_social_prescription_hashtag_disc_footer_desc,
            R.string.font_discover_by_hashtag,
            PrescriptionBase.Goal.Acquisition),
    NEARBY_FEED(PrescriptionBase.Type.PrescriptionTypeLikeImages,
            PrescriptionBase.Feature.NEARBY_FEED,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/location-media.html",
            R.string.str_social_prescription_location_feed_title,
            R.string.str_social_prescription_location_feed_desc,
            R.string.str_social_prescription_location_feed_footer_title,
            R.string.str_social_prescription_location_feed_footer_desc,
            R.string.font_location_feed,
            PrescriptionBase.Goal.Acquisition),
    NEARBY_DISCOVERY(PrescriptionBase.Type.PrescriptionTypeFollowPeople,
            PrescriptionBase.Feature.NEARBY_DISCOVERY,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/location.html",
            R.string.str_social_prescription_location_discovery_title,
            R.string.str_social_prescription_location_discovery_desc,
            R.string.str_social_prescription_location_discovery_footer_title,
            R.string.str_social_prescription_location_discovery_footer_desc,
            R.string.font_discover_by_location,
            PrescriptionBase.Goal.Acquisition),
    SIMILAR_DISCOVERY(PrescriptionBase.Type.PrescriptionTypeFollowPeople,
            PrescriptionBase.Feature.SIMILAR_DISCOVERY,
            UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/target.html",
            R.string.str_social_prescription_similar_disc_title,
            R.string.str_social_prescription_similar_disc_desc,
            R.string.str_social_prescription_similar_disc_footer_title,
            R.string.str_social_prescription_similar_disc_footer_desc,
            R.string.font_copy_follower,
            PrescriptionBase.Goal.Acquisition),
    /**
     * The three interest constants take their URL from UrlPaths.getBaseUrlIdentity() and pass null
     * for the title slot, the footer slot and the font, so getTitleTextId, getFooterTextId and
     * getFontIcon return null for them.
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
            R.string.str_social_prescription_keywords_of_interest_title,
            R.string.str_social_prescription_keywords_of_interest_desc,
            null,
            null,
            null,
            PrescriptionBase.Goal.None),
    LOCATIONS_OF_INTEREST(PrescriptionBase.Type.PrescriptionTypeLocationsOfInterest, null,
            UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/locations",
            R.string.str_social_prescription_locations_of_interest_title,
            R.string.str_social_prescription_locations_of_interest_desc,
            null,
            null,
            null,
            PrescriptionBase.Goal.None);

    /**
     * These fields are package-private and not final, so a write from this package would change
     * the shared constant for every caller. Declaration order of the constants sets ordinal() and
     * the order returned by values().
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
     * Copies each argument into its field without checks. The two int ids are boxed into Integer
     * fields and so cannot be null. The three Integer arguments, title, footer and fontId, may be
     * null and are stored as given.
     */
    InstagramFeature (PrescriptionBase.Type type,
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
     * Unboxing cannot throw here, because this field is only ever filled from an int.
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
     * Returns null for the three interest constants. For most others it returns the
     * footer-description resource.
     */
    @Override
    public Integer getFooterTextId() {
        return footerStringId;
    }

    /**
     * Returns the sixth constructor argument. That is the footer-title resource for most
     * constants, the empty string resource for PUBLISH_TIMELINE, and null for the interest
     * constants.
     */
    @Override
    public Integer getTitleTextId() {
        return titleStringId;
    }

    @Override
    public PrescriptionBase.Feature getFeature() {
        return feature;
    }

    @Override
    public PrescriptionBase.Type getType() {
        return type;
    }

    /**
     * Returns null for the three interest constants, so check it before using it as an icon
     * resource.
     */
    @Override
    public Integer getFontIcon() {
        return fontId;
    }

    /**
     * Never null, since every constant passes either a literal or a concatenation. It is empty for
     * PUBLISH_TIMELINE and FRIEND_CHECK.
     */
    @Override
    public String getCallbackUrl() {
        return callBackUrl;
    }

    /**
     * Never null: every constant passes a Goal value, with None where no goal applies.
     */
    @Override
    public PrescriptionBase.Goal getGoal () {
        return goal;
    }
}
