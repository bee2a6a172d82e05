/*
 * Holds one prescription: its identifying strings, the owning User, download and error flags, a
 * Status outcome, counters for data and actions, and analytics events for view, skip and complete.
 * The nested Type enum links each accepted type string to a fragment class that presents it and a
 * class its JSON maps to, and isPrescrptionTypeSupported checks a string against those names.
 * isFollowUnfollowPrescription reads both type and user, so both must be set before it is called.
 * The class and its nested value types implement Serializable, so an instance and its User can be
 * serialized together as one object graph.
 */
package com.synora.android.models;

import com.google.gson.annotations.SerializedName;
import com.synora.android.models.prescriptions.ActionUrls;
import com.synora.android.models.prescriptions.AutoDMs.TwitterPrescriptionAutoDMs;
import com.synora.android.models.prescriptions.Identity.PrescriptionIdentity;
import com.synora.android.models.prescriptions.blacklistWhitelist.PrescriptionBlacklistWhitelist;
import com.synora.android.models.prescriptions.channelsOfInterest.PrescriptionChannelsOfInterest;
import com.synora.android.models.prescriptions.contentRecoV2.PrescriptionContentRecoV2;
import com.synora.android.models.prescriptions.favoriteTweets.PrescriptionFavoriteTweets;
import com.synora.android.models.prescriptions.followUnfollowPeople.PrescriptionFollowUnfollowPeople;
import com.synora.android.models.prescriptions.imageReco.PrescriptionImageReco;
import com.synora.android.models.prescriptions.keywordsOfInterest.PrescriptionKeywordsOfInterest;
import com.synora.android.models.prescriptions.locationOfInterest.PrescriptionLocationOfInterest;
import com.synora.android.models.prescriptions.mentions.PrescriptionMentionsVo;
import com.synora.android.models.prescriptions.prescriptionLikeImages.InstaPrescriptionLikeImages;
import com.synora.android.models.prescriptions.recentFollowUnfollow.PrescriptionRecentFollowUnfollow;
import com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddEditLocationPrescription.AddEditLocationPrescriptionFragment;
import com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddEditProfileHeaderImagePrescription.AddEditProfileHeaderImageFragment;
import com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddEditUrlPrescription.AddEditUrlPrescriptionFragment;
import com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddUpdateBioPrescription.AddUpdateBioPrescriptionFragment;
import com.synora.android.prescriptionsActivity.prescriptions.autoDM.AutoDMsFragment;
import com.synora.android.prescriptionsActivity.prescriptions.blacklistWhitelist.BlacklistWhitelistFragment;
import com.synora.android.prescriptionsActivity.prescriptions.channelsOfInterest.ChannelsOfInterestFragment;
import com.synora.android.prescriptionsActivity.prescriptions.contentRecoV2.ContentRecoV2Fragment;
import com.synora.android.prescriptionsActivity.prescriptions.favoriteTweets.FavoriteTweetsFragment;
import com.synora.android.prescriptionsActivity.prescriptions.followUnfollow.FollowUnfollowFragment;
import com.synora.android.prescriptionsActivity.prescriptions.friendCheck.FriendCheckFragment;
import com.synora.android.prescriptionsActivity.prescriptions.imageReco.ImageRecoFragment;
import com.synora.android.prescriptionsActivity.prescriptions.keywordsOfInterest.KeywordsOfInterestFragment;
import com.synora.android.prescriptionsActivity.prescriptions.likeImages.LikeImageFragment;
import com.synora.android.prescriptionsActivity.prescriptions.locationOfInterest.LocationOfInterestFragment;
import com.synora.android.prescriptionsActivity.prescriptions.mentions.MentionsFragment;
import com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow.RecentFollowUnfollowFragment;
import com.synora.android.shared.vo.auth.Platform;


import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PrescriptionBase implements Serializable {
    private String authUid;
    private String type;
    private String feature;
    private String title;
    private String id;
    private String desc;
    private String callbackUrl;
    private User user;
    /**
     * The download flags are independent booleans that each start false; setting one never clears
     * the other, so callers must check both.
     */
    private boolean isDownloaded = false;
    /**
     * Starts at -1, which no list index can equal, so an instance that setMyIndex has never been
     * called on can be told apart.
     */
    private int myIndex = -1;
    private boolean isDownloadError = false;
    private boolean viewedOnce = false;
    /**
     * The marketing counters have no setter; they start at 0 and change only through add,
     * increment, decrement and reset.
     */
    private int marketingActionItemsSuggested = 0;
    private int marketingActionItemsCompleted = 0;
    @SuppressWarnings({"unused"})
    private String nextPageUrl;

    /**
     * A new instance reports skipped until setStatus records another outcome.
     */
    private Status status = Status.skipped;
    private ErrorVo errorVo;
    private Rejection rejectDetails;
    private FlowType flowType = FlowType.Prescription;

    /**
     * These data totals are kept apart from the action totals below; resetActionCounts leaves all
     * three untouched.
     */
    private int dataTotalAdded = 0;
    private int dataTotalDeleted = 0;
    private int dataTotalHistory = 0;

    /**
     * The fetched and completed action counts are set independently, and nothing keeps completed
     * at or below fetched.
     */
    private int actionTotalFetched = 0;
    private int actionTotalCompleted = 0;
    private Analytics analytics;
    private ActionUrls actionUrls;
    private Goal singlePrescriptionGoal;

    public Goal getSinglePrescriptionGoal() {
        return singlePrescriptionGoal;
    }

    public void setSinglePrescriptionGoal(Goal singlePrescriptionGoal) {
        this.singlePrescriptionGoal = singlePrescriptionGoal;
    }

    public boolean isViewedOnce() {
        return viewedOnce;
    }

    public void setViewedOnce(boolean viewedOnce) {
        this.viewedOnce = viewedOnce;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getAuthUid() {
        return authUid;
    }

    public void setAuthUid(String authUid) {
        this.authUid = authUid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFeature() {
        // A null feature is replaced by the four-letter string "null" and stored, so this getter
        // never returns null and later calls return the same string; setFeature(null) restores the
        // null until the next read.
        if (feature == null) {
            feature = "null";
        }
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public FlowType getFlowType() {
        return flowType;
    }

    public void setFlowType(FlowType flowType) {
        this.flowType = flowType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public int getMyIndex() {
        return myIndex;
    }

    public void setMyIndex(int myIndex) {
        this.myIndex = myIndex;
    }

    public boolean isDownloadError() {
        return isDownloadError;
    }

    public void setDownloadError(boolean isDownloadError) {
        this.isDownloadError = isDownloadError;
    }

    public ErrorVo getErrorVo() {
        return errorVo;
    }

    public void setErrorVo(ErrorVo errorVo) {
        this.errorVo = errorVo;
    }

    public Rejection getRejectDetails() {
        return rejectDetails;
    }

    public void setRejectDetails(Rejection rejectDetails) {
        this.rejectDetails = rejectDetails;
    }

    public int getDataTotalAdded() {
        return dataTotalAdded;
    }

    public void setDataTotalAdded(int prescriptionTotalAdded) {
        this.dataTotalAdded = prescriptionTotalAdded;
    }

    public int getDataTotalDeleted() {
        return dataTotalDeleted;
    }

    public void setDataTotalDeleted(int prescriptionTotalDeleted) {
        this.dataTotalDeleted = prescriptionTotalDeleted;
    }

    public int getDataTotalHistory() {
        return dataTotalHistory;
    }

    public void setDataTotalHistory(int dataTotalHistory) {
        this.dataTotalHistory = dataTotalHistory;
    }

    public int getActionTotalFetched() {
        return actionTotalFetched;
    }

    public void setActionTotalFetched(int actionTotalFetched) {
        this.actionTotalFetched = actionTotalFetched;
    }

    /**
     * Clears only the two action counters; the data totals and marketing counters keep their
     * values.
     */
    public void resetActionCounts() {
        this.actionTotalFetched = 0;
        this.actionTotalCompleted = 0;
    }

    public int getActionTotalCompleted() {
        return actionTotalCompleted;
    }

    public void setActionTotalCompleted(int actionTotalCompleted) {
        this.actionTotalCompleted = actionTotalCompleted;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public void setAnalytics(Analytics analytics) {
        this.analytics = analytics;
    }

    public ActionUrls getActionUrls() {
        return actionUrls;
    }

    public void setActionUrls(ActionUrls actionUrls) {
        this.actionUrls = actionUrls;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public boolean isFollowUnfollowPrescription() {
        // type must be non-null or this throws; user is read only when type matches blacklist or
        // whitelist, because || and && short-circuit. For example, type
        // "prescriptiontypeblacklist" gives true for a Twitter user and false for an Instagram
        // one, while "PrescriptionTypeFollowPeople" gives true on any platform. Enum toString
        // returns the constant name here, which matches each prescriptionName.
        return type.equalsIgnoreCase(Type.PrescriptionTypeFollowPeople.toString()) ||
                (type.equalsIgnoreCase(Type.PrescriptionTypeUnfollowPeople.toString())) ||
                (type.equalsIgnoreCase(Type.PrescriptionTypeRecentFollowers.toString())) ||
                (type.equalsIgnoreCase(Type.PrescriptionTypeRecentUnfollowers.toString())) ||
                (type.equalsIgnoreCase(Type.PrescriptionTypeBlacklist.toString()) &&
                        user.getPlatform() == Platform.TWITTER) ||
                (type.equalsIgnoreCase(Type.PrescriptionTypeWhitelist.toString()) &&
                        user.getPlatform() == Platform.TWITTER);
    }

    public int getMarketingActionItemsSuggested() {
        return marketingActionItemsSuggested;
    }

    public int getMarketingActionItemsCompleted() {
        return marketingActionItemsCompleted;
    }

    /**
     * The argument is added as given, with no check, so a negative value lowers the count, and
     * very large sums wrap around as ordinary int arithmetic does.
     */
    public void addMarketingActionItemsSuggested(int itemsAdded) {
        this.marketingActionItemsSuggested += itemsAdded;
    }

    /**
     * Zeroes both marketing counters together, unlike resetActionCounts, which touches only the
     * action pair.
     */
    public void resetMarketingActionCounts() {
        this.marketingActionItemsSuggested = 0;
        this.marketingActionItemsCompleted = 0;
    }

    /**
     * No lower bound is applied, so a decrement without a matching increment leaves the count
     * below zero.
     */
    public void decrementMarketingActionItemsCompleted() {
        marketingActionItemsCompleted--;
    }

    public void incrementMarketingActionItemsCompleted() {
        marketingActionItemsCompleted++;
    }

    /**
     * The constants are lowercase, so name() and valueOf use these exact lowercase strings.
     */
    public enum Status {
        skipped, done, unsupported, error, nodata
    }

    /**
     * Each constant carries the type string it accepts, the fragment class that shows it and the
     * class its JSON maps to. Several constants share one fragment or JSON class. Both follow and
     * unfollow use FollowUnfollowFragment and PrescriptionFollowUnfollowPeople, and both recent
     * followers and recent unfollowers use RecentFollowUnfollowFragment and
     * PrescriptionRecentFollowUnfollow.
     */
    public enum Type {
        PrescriptionTypeFollowPeople (
                "PrescriptionTypeFollowPeople",
                FollowUnfollowFragment.class,
                PrescriptionFollowUnfollowPeople.class),
        PrescriptionTypeFavoriteTweets(
                "PrescriptionTypeFavoriteTweets",
                FavoriteTweetsFragment.class,
                PrescriptionFavoriteTweets.class),
        PrescriptionTypeLikeImages (
                "PrescriptionTypeLikeImages",
                LikeImageFragment.class,
                InstaPrescriptionLikeImages.class),
        PrescriptionTypeUnfollowPeople (
                "PrescriptionTypeUnfollowPeople",
                FollowUnfollowFragment.class,
                PrescriptionFollowUnfollowPeople.class),
        PrescriptionTypeChannelsOfInterest (
                "PrescriptionTypeChannelsOfInterest",
                ChannelsOfInterestFragment.class,
                PrescriptionChannelsOfInterest.class),
        PrescriptionTypeAutoDMs(
                "PrescriptionTypeAutoDMs",
                AutoDMsFragment.class,
                TwitterPrescriptionAutoDMs.class),
        PrescriptionTypeRecentFollowers(
                "PrescriptionTypeRecentFollowers",
                RecentFollowUnfollowFragment.class,
                PrescriptionRecentFollowUnfollow.class),
        PrescriptionTypeRecentUnfollowers(
                "PrescriptionTypeRecentUnfollowers",
                RecentFollowUnfollowFragment.class,
                PrescriptionRecentFollowUnfollow.class),
        /**
         * This is the only constant with no JSON class, so getJsonPojo returns null for it and
         * callers must handle that.
         */
        PrescriptionTypeFriendCheck(
                "PrescriptionTypeFriendCheck",
                FriendCheckFragment.class,
                null),
        PrescriptionTypeKeywordsOfInterest(
                "PrescriptionTypeKeywordsOfInterest",
                KeywordsOfInterestFragment.class,
                PrescriptionKeywordsOfInterest.class),
        PrescriptionTypeContentRecoV2(
                "PrescriptionTypeContentRecoV2",
                ContentRecoV2Fragment.class,
                PrescriptionContentRecoV2.class),
        PrescriptionTypeMentions(
                "PrescriptionTypeMentions",
                MentionsFragment.class,
                PrescriptionMentionsVo.class),
        PrescriptionTypeImageReco(
                "PrescriptionTypeImageReco",
                ImageRecoFragment.class,
                PrescriptionImageReco.class),
        /**
         * All twelve identity constants map to PrescriptionIdentity. Each add and edit pair shares
         * one fragment, and the profile image and header image pairs all share
         * AddEditProfileHeaderImageFragment.
         */
        PrescriptionTypeIdentityBioAdd(
                "PrescriptionTypeIdentityBioAdd",
                AddUpdateBioPrescriptionFragment.class,
                PrescriptionIdentity.class),
        PrescriptionTypeIdentityBioEdit(
                "PrescriptionTypeIdentityBioEdit",
                AddUpdateBioPrescriptionFragment.class,
                PrescriptionIdentity.class),
        PrescriptionTypeIdentityLinkAdd(
                "PrescriptionTypeIdentityLinkAdd",
                AddEditUrlPrescriptionFragment.class,
                PrescriptionIdentity.class),
        PrescriptionTypeIdentityLinkEdit(
                "PrescriptionTypeIdentityLinkEdit",
                AddEditUrlPrescriptionFragment.class,
                PrescriptionIdentity.class),
        PrescriptionTypeIdentityLocationAdd(
                "PrescriptionTypeIdentityLocationAdd",
                AddEditLocationPrescriptionFragment.class,
                PrescriptionIdentity.class),
        PrescriptionTypeIdentityLocationEdit(
                "PrescriptionTypeIdentityLocationEdit",
                AddEditLocationPrescriptionFragment.class,
                PrescriptionIdentity.class),
        PrescriptionTypeIdentityProfileImageAdd(
                "PrescriptionTypeIdentityProfileImageAdd",
                AddEditProfileHeaderImageFragment.class,
                PrescriptionIdentity.class),
        PrescriptionTypeIdentityProfileImageEdit(
                "PrescriptionTypeIdentityProfileImageEdit",
                AddEditProfileHeaderImageFragment.class,
                PrescriptionIdentity.class),
        PrescriptionTypeIdentityHeaderImageAdd(
                "PrescriptionTypeIdentityHeaderImageAdd",
                AddEditProfileHeaderImageFragment.class,
                PrescriptionIdentity.class),
        PrescriptionTypeIdentityHeaderImageEdit(
                "PrescriptionTypeIdentityHeaderImageEdit",
                AddEditProfileHeaderImageFragment.class,
                PrescriptionIdentity.class),
        PrescriptionTypeLocationsOfInterest (
                "PrescriptionTypeLocationsOfInterest",
                LocationOfInterestFragment.class,
                PrescriptionLocationOfInterest.class),
        /**
         * Blacklist and whitelist share one fragment and JSON class, and
         * isFollowUnfollowPrescription counts them as follow-style only when the user's platform
         * is Twitter.
         */
        PrescriptionTypeBlacklist(
                "PrescriptionTypeBlacklist",
                BlacklistWhitelistFragment.class,
                PrescriptionBlacklistWhitelist.class
        ),
        PrescriptionTypeWhitelist(
                "PrescriptionTypeWhitelist",
                BlacklistWhitelistFragment.class,
                PrescriptionBlacklistWhitelist.class
        );
        /**
         * In every constant this string equals the constant's own name, so matching against it or
         * against name() gives the same result.
         */
        private final String prescriptionName;
        /**
         * These are raw Class references, so code that instantiates them gets no compile-time type
         * check.
         */
        private final Class prescriptionFragment;
        private final Class jsonPojo;

        Type(String prescriptionName, Class prescriptionFragment, Class jsonPojo) {
            this.prescriptionName = prescriptionName;
            this.prescriptionFragment = prescriptionFragment;
            this.jsonPojo = jsonPojo;
        }

        public String getPrescriptionName() {
            return prescriptionName;
        }

        public Class getPrescriptionFragment() {
            return prescriptionFragment;
        }

        public Class getJsonPojo() {
            return jsonPojo;
        }

        /**
         * Scans all constants in declaration order and stops at the first name that matches,
         * ignoring case. For example, "prescriptiontypemention" returns false because it lacks the
         * final "s", and an empty string returns false because no name is empty.
         */
        public static boolean isPrescrptionTypeSupported(String prescriptionType) {
            boolean result = false;

            for (Type currentPrescriptionType : Type.values()) {
                // A null argument throws NullPointerException here, since the call is made on the
                // argument rather than on the constant name.
                if (prescriptionType.equalsIgnoreCase(currentPrescriptionType.getPrescriptionName())) {
                    result = true;
                    break;
                }
            }

            return result;
        }
    }

    public enum ActionType {
        MAIN,
        SKIP
    }

    public enum Feature {
        FANS,
        COPY_FOLLOWERS,
        KEYWORD_FOLLOW,
        ADMIRERS,
        SMARTFEED,
        ALL_FOLLOWING,
        INACTIVE_FOLLOWING,
        NON_FOLLOWERS,
        NEARBY_FEED,
        SMART_DISCOVERY,
        NEARBY_DISCOVERY,
        SIMILAR_DISCOVERY
    }

    public enum FlowType {
        Prescription,
        PowerFeatureMenu,
        Settings,
        Tooltip
    }

    public enum Goal {
        Acquisition,
        Retention,
        Assistive,
        None
    }

    /**
     * Wraps the analytics events that come with a prescription; it has no setter, so
     * eventCollections is only filled from JSON.
     */
    public static class Analytics implements Serializable {
        /**
         * Maps the JSON key "event" onto this field, so the Java name differs from the wire name.
         */
        @SerializedName("event")
        private EventCollections eventCollections;

        public EventCollections getEventCollections() {
            return eventCollections;
        }
    }

    /**
     * Groups events by trigger: view, skip and complete. Any list missing from the JSON stays null
     * rather than empty, so callers must null-check before iterating.
     */
    public static class EventCollections implements Serializable {
        private List<Event> onView;
        private List<Event> onSkip;
        private List<Event> onComplete;

        public List<Event> getOnView() {
            return onView;
        }

        public List<Event> getOnSkip() {
            return onSkip;
        }

        public List<Event> getOnComplete() {
            return onComplete;
        }
    }

    /**
     * A single named event and its properties.
     */
    public static class Event implements Serializable {
        private String event;
        /**
         * Property values are untyped Objects, so readers must check and cast each value
         * themselves.
         */
        private Map<String, Object> properties;

        public Map<String, Object> getProperties() {
            return properties;
        }

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setProperties(Map<String, Object> properties) {
            this.properties = properties;
        }
    }
}
