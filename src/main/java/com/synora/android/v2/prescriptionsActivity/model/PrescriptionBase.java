/*
 * Serializable model of one prescription. It holds server strings for type and feature, display
 * text, a callback URL and the user it belongs to, plus client-side state: download status, index,
 * outcome status and metrics counters. getTypeEnum and getFeature turn the raw strings into enums,
 * falling back to Unknown or UNKNOWN. The Type enum ties each supported type name to a fragment
 * class and a JSON model class. The counters are plain ints that callers set and that the two
 * reset methods zero in groups.
 */
package com.synora.android.v2.prescriptionsActivity.model;

import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.model.Analytics;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v2.prescriptionsActivity.model.generic.PrescriptionGeneric;
import com.synora.android.v2.prescriptionsActivity.model.updateFrequency.PrescriptionUpdateFrequency;
import com.synora.android.v2.prescriptionsActivity.prescriptions.generic.GenericPrescriptionFragment;
import com.synora.android.v2.prescriptionsActivity.prescriptions.increaseFrequency.UpdateFrequencyPrescriptionFragment;

import java.io.Serializable;

public class PrescriptionBase implements Serializable {

    public String authUid;
    public String type;
    public String feature;
    public FlowType flowType = FlowType.Prescription;
    public String title;
    public String id;
    public String desc;
    public String callbackUrl;
    /**
     * Gson fills auth from the JSON key user, not auth.
     */
    @SerializedName("user")
    public Auth auth;
    public Analytics analytics;
    public boolean isDownloaded = false;
    public Goal singlePrescriptionGoal;
    /**
     * Starts at -1 until setMyIndex assigns a position.
     */
    public int myIndex = -1;
    public Status status = Status.skipped; //by default
    public boolean isDownloadError = false;
    public boolean viewedOnce = false;
    public ErrorVo errorVo;

    // metrics events related fields
    public int marketingActionItemsSuggested = 0;
    public int marketingActionItemsCompleted = 0;
    public int marketingActionItemsViewed = 0;

    // page view event related counts
    public int dataTotalAdded = 0;
    public int dataTotalDeleted = 0;
    public int dataTotalHistory = 0;
    public int actionTotalFetched = 0;
    /**
     * Counts for page view events. resetActionCounts zeroes only the last two.
     */
    public int actionTotalCompleted = 0;

    public Goal getSinglePrescriptionGoal() {
        return singlePrescriptionGoal;
    }

    public void setSinglePrescriptionGoal(Goal goal) {
        this.singlePrescriptionGoal = goal;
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

    public Type getTypeEnum() {
        Type prescriptionType;
        // Enum.valueOf matches the exact constant name, case included. "PrescriptionTypeGeneric"
        // gives PrescriptionTypeGeneric, while "prescriptiontypegeneric" throws and falls back to
        // Unknown. Only IllegalArgumentException is caught, so a null type surfaces as
        // NullPointerException.
        try {
            prescriptionType = Type.valueOf(type);
        } catch (IllegalArgumentException e) {
            prescriptionType = Type.Unknown;
        }
        return prescriptionType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Feature getFeature() {
        // Catches both exceptions, so a null feature and an unmatched one such as "fans" both give
        // UNKNOWN, while "FANS" gives FANS.
        try {
            return Feature.valueOf(feature);
        } catch (IllegalArgumentException |NullPointerException e) {
            return Feature.UNKNOWN;
        }
    }

    /**
     * The raw string as received, which may be null or not one of the Feature names.
     */
    public String getFeatureString() {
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

    public Auth getAuth() {
        return auth;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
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

    public void setDownloadError(boolean downloadError) {
        isDownloadError = downloadError;
    }

    public ErrorVo getErrorVo() {
        return errorVo;
    }

    public void setErrorVo(ErrorVo errorVo) {
        this.errorVo = errorVo;
    }

    public int getDataTotalAdded() {
        return dataTotalAdded;
    }

    public void setDataTotalAdded(int dataTotalAdded) {
        this.dataTotalAdded = dataTotalAdded;
    }

    public int getDataTotalDeleted() {
        return dataTotalDeleted;
    }

    public void setDataTotalDeleted(int dataTotalDeleted) {
        this.dataTotalDeleted = dataTotalDeleted;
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
     * Zeroes only the two action counters. The dataTotal counters keep their values.
     */
    public void resetActionCounts() {
        actionTotalFetched = 0;
        actionTotalCompleted = 0;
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

    /**
     * Zeroes suggested and completed but leaves marketingActionItemsViewed unchanged.
     */
    public void resetMarketingActionCounts() {
        marketingActionItemsSuggested = 0;
        marketingActionItemsCompleted = 0;
    }

    /**
     * Callers must cope with null, which this class always returns.
     */
    public ActionUrls getActionUrls() {
        return null;
    }

    public Rejection getRejectDetails() {
        return null;
    }

    /**
     * Ignores its argument in this class, so getRejectDetails still returns null afterwards.
     */
    public void setRejectDetails(Rejection rejectDetails) {
    }

    public enum Status {
        skipped, done, unsupported, error, nodata
    }

    public enum FlowType {
        Prescription, PowerFeatureMenu, Settings, Tooltip, MyProfile, QueueMeter, DeepLink
    }

    public enum Type {
        /**
         * Each prescriptionName equals its constant's name, so a type string accepted by valueOf
         * in getTypeEnum also passes isPrescriptionTypeSupported.
         */
        PrescriptionTypeGeneric("PrescriptionTypeGeneric", GenericPrescriptionFragment.class, PrescriptionGeneric.class),
        PrescriptionTypeUpdateFrequency("PrescriptionTypeUpdateFrequency", UpdateFrequencyPrescriptionFragment.class, PrescriptionUpdateFrequency.class),
        /**
         * Fallback with null fragment and model classes, so getPrescriptionFragment and
         * getJsonPojo return null for Unknown.
         */
        Unknown("", null, null);

        public final String prescriptionName;
        /**
         * Raw Class fields: no generic bound ties them to a fragment or model base type.
         */
        public final Class prescriptionFragment;
        public final Class jsonPojo;

        Type(String prescriptionName, Class prescriptionFragment, Class jsonPojo) {
            this.prescriptionName = prescriptionName;
            this.prescriptionFragment = prescriptionFragment;
            this.jsonPojo = jsonPojo;
        }

        public String getPrescriptionName() {
            return this.prescriptionName;
        }

        public Class getPrescriptionFragment() {
            return this.prescriptionFragment;
        }

        public Class getJsonPojo() {
            return this.jsonPojo;
        }

        /**
         * Compares against every constant's name, ignoring case, so "prescriptiontypegeneric"
         * returns true here even though getTypeEnum maps it to Unknown. A null argument throws
         * NullPointerException at equalsIgnoreCase.
         */
        public static boolean isPrescriptionTypeSupported(String prescriptionType) {
            Type[] prescriptionTypes = Type.values();
            for (Type type : prescriptionTypes) {
                if (prescriptionType.equalsIgnoreCase(type.getPrescriptionName())) {
                    return true;
                }
            }
            return false;
        }
    }

    public enum Goal {
        Acquisition,
        Retention,
        Assistive,
        None;
    }

    /**
     * getFeature matches these names exactly, so a server string must use the same upper-case
     * spelling. UNKNOWN is the fallback.
     */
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
        SIMILAR_DISCOVERY,
        FRIEND_CHECK,
        AUTO_DM,
        MENTIONS,
        BLACKLIST,
        WHITELIST,
        RECENT_UNFOLLOWERS,
        RECENT_FOLLOWERS,

        CONTENT_RECOMMENDATION,
        IMAGE_RECOMMENDATION,
        SMART_POSTS_DAILY_IDEAS,

        IDENTITY_ADD_ACCOUNT,
        IDENTITY_PROMOTION,
        IDENTITY_ADD_CHANNELS_OF_INTEREST,

        PAYMENT_START_TRIAL,

        UNKNOWN;

        Feature() {
        }
    }

    public enum ActionType {
        MAIN, SKIP
    }
}
