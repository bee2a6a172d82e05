/*
 * Models one post in the publishing timeline as Gson reads it from JSON, and is Serializable so it
 * can travel inside a ComposeScreenVo parcel. Fields marked @SerializedName take that JSON key;
 * the rest use their own names. Besides plain getters, it derives some values lazily: the source
 * enum from the source string, and an Experiment holding a Bahubali2 with a default trial status.
 * Because of that, the trial status chain never returns null. Equality and hashing rest on the id
 * alone.
 */
package com.synora.android.shared.takeoff.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.PostDocument;
import com.synora.android.shared.publish.core.model.PostNetworkResponse;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.v2.bahubali.model.TrialStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TakeOffTimeLineItemVo implements Serializable {

    @SerializedName("_id")
    public String id;
    @SerializedName("text")
    public String text;
    /**
     * Starts empty so that a post whose JSON omits the key still returns a list; Gson uses the
     * no-argument constructor, which keeps these initializers.
     */
    @SerializedName("images")
    public List<TakeOffTimeLineImagesVo> images = new ArrayList<>();
    @SerializedName("videos")
    public List<VideoVo> videos = new ArrayList<>();
    @SerializedName("document")
    public List<PostDocument> document=new ArrayList<>();
    @SerializedName("pending")
    public boolean pending;
    public long createdAtV2;
    public long sentTime;
    public Status status;
    @SerializedName("manual")
    public boolean manual;

    @SerializedName("canEdit")
    public boolean canEdit;

    /**
     * Under a Gson built with excludeFieldsWithoutExposeAnnotation, these two would be the only
     * fields of this class it reads or writes.
     */
    @Expose
    public boolean isReel=false;
    @Expose
    public boolean isStory=false;

    public String scheduledTime;
    public String rejectionReason;
    public String rejectedBy;
    public String rejectedByUsername;
    public List<ApprovalActivity> activities;
    public List<HashMap<String, Object>> sourceMeta;

    public String source;
    public PublishPost.Source sourceEnum;
    public PublishPost.Location location;
    @SerializedName("nwOptions")
    public PublishPost.PlatformOption platformOptions; // Field name should be nwOptions

    public Experiment experiment;
    public Link link;
    @SerializedName("networkResponse")
    public PostNetworkResponse postNetworkResponse;

    /**
     * Keeps the key order of the JSON stats object, since LinkedHashMap preserves insertion order.
     */
    @SerializedName("stats")
    public LinkedHashMap<String, Integer> postStatistics;

    public TakeOffTimeLineItemVo() {
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public List<TakeOffTimeLineImagesVo> getImages() {
        return images;
    }

    public List<VideoVo> getVideos() {
        return videos;
    }

    public boolean isPending() {
        return pending;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getCreatedAt() {
        return createdAtV2;
    }

    public String getCreatedByUsername() {
        return createdByUsername;
    }

    public String createdByUsername;

    public Status getStatus() {
        return status;
    }

    public boolean isManual() {
        return manual;
    }

    /**
     * To identify whether the post can be edited.
     *
     * @return true if the post can be edited
     */
    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isReel() {
        return isReel;
    }

    public boolean isStory() {
        return isStory;
    }

    public String getScheduledTime() {
        return scheduledTime;
    }

    public String getRejectionReason() {
        return rejectionReason;
    }

    public String getRejectedBy() {
        return rejectedBy;
    }

    public String getRejectedByUsername() {
        return rejectedByUsername;
    }

    public List<ApprovalActivity> getActivities() {
        return activities;
    }

    public PublishPost.Location getLocation() {
        return location;
    }

    public PublishPost.PlatformOption getPlatformOptions() {
        return platformOptions;
    }

    public String getSource() {
        return source;
    }

    public PublishPost.Source getSourceEnum() {
        // Derives the enum from the string on the first call and caches it. After that, a later
        // change to source alone is not reflected; setSource updates both together.
        if (this.sourceEnum == null) this.sourceEnum = PublishPost.Source.getSourceEnum(this.source);
        return sourceEnum;
    }

    /**
     * Sets the enum and its string form together so that getSource and getSourceEnum stay
     * consistent.
     */
    public void setSource(PublishPost.Source source, String sourceBackwardCompatibility) {
        this.source = sourceBackwardCompatibility;
        this.sourceEnum = source;
    }

    public Link getLink() {
        return link;
    }

    public List<HashMap<String, Object>> getSourceMeta() {
        return sourceMeta;
    }

    public Experiment getExperiment() {
        // Creating the Experiment on demand lets getBahubaliTrialStatus and
        // getPreSelectedFeatureID chain calls without null checks; as a side effect, the getter
        // changes the item.
        if (this.experiment == null) {
            this.experiment = new Experiment();
        }
        return this.experiment;
    }

    public LinkedHashMap<String, Integer> getPostStatistics() {
        return postStatistics;
    }

    public static class Experiment implements Serializable {
        public Bahubali2 bahubali2;

        public Bahubali2 getBahubali2() {
            if (this.bahubali2 == null) this.bahubali2 = new Bahubali2();
            return this.bahubali2;
        }

        public static class Bahubali2 implements Serializable {
            public TrialStatus.Status status;
            public String preSelectedFeatureID;

            public TrialStatus.Status getStatus() {
                // An absent status is stored as UNLOCKED on first read, so this getter never
                // returns null.
                if (status == null) status = TrialStatus.Status.UNLOCKED;
                return status;
            }

            public String getPreSelectedFeatureID() {
                return preSelectedFeatureID;
            }
        }
    }

    public TrialStatus.Status getBahubaliTrialStatus() {
        return getExperiment().getBahubali2().getStatus();
    }

    /**
     * Can still return null: only the containers are created on demand, not the feature id.
     */
    public String getPreSelectedFeatureID() {
        return getExperiment().getBahubali2().getPreSelectedFeatureID();
    }

    public List<PostDocument> getDocuments()
    {
        return document;
    }

    /**
     * Gson maps the lowercase JSON values to these constants; a value it does not recognise
     * becomes null.
     */
    public enum Status {
        /**"posted" - means it has been successfully posted to the network*/
        @SerializedName("posted") POSTED,
        /**"sent" - means it has been sent to the network, it is on the way*/
        @SerializedName("sent") SENT,
        /**"processing" - means it is currently just being processed at our end*/
        @SerializedName("processing") PROCESSING
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing item, and
     * serializing one also serializes that item.
     */
    public class ApprovalActivity implements Serializable {
        public String statusDisplayName;
        public String time;
        public String userDisplayName;
        public String roleDisplayName;

        public String getStatusDisplayName() {
            return statusDisplayName;
        }

        public String getTime() {
            return time;
        }

        public String getUserDisplayName() {
            return userDisplayName;
        }

        public String getRoleDisplayName() {
            return roleDisplayName;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TakeOffTimeLineItemVo that = (TakeOffTimeLineItemVo) o;

        // Two items with null ids compare equal, and items with the same id are equal whatever
        // their other fields hold.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Returns the network response of the post.
     *
     * @return the post network response
     */
    public PostNetworkResponse postNetworkResponse() {
        return postNetworkResponse;
    }
}
