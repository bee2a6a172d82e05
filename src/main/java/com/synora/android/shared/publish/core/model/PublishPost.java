/*
 * Holds one social-media post while it is composed, edited or re-posted for a set of connected
 * accounts, and maps it to JSON through Gson annotations. Static factories build a post for each
 * entry point, such as recommendations, mention replies, share intents, archived or scheduled
 * timeline items and tailored posts. Each factory sets the compose type, source, accounts, text,
 * media and link. The add*OptionsToPost methods then fill the networkOptions map from the post's
 * own accounts, text, link and local media, so those fields must be set before these methods run.
 * The posting-time option and post type are derived lazily from composeType and scheduledTime when
 * they were never set. Nested types hold per-network options, thread parts, caption mentions, a
 * location and the enum codes used on the wire.
 */
package com.synora.android.shared.publish.core.model;

import android.text.TextUtils;

import com.google.android.libraries.places.api.model.Place;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.twitter.twittertext.Extractor;
import com.synora.android.shared.publish.proEdit.model.ProEditPostDetail;
import com.synora.android.shared.publish.reply.MentionsReplyOption;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.publish.tailoredPosts.presenter.TailoredPostPreviewPresenter;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.mentions.MentionInCaptionText;
import com.synora.android.v1.mentions.MentionUserVo;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObject;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyFeedPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances come only from the static factories or the PostTimeOption constructor, because the
 * no-argument constructor is private. Each factory starts from a fresh post and sets only the
 * fields its entry point knows, leaving the rest at null or their defaults.
 */
public class PublishPost implements Serializable, Post, Cloneable {

    /**
     * Read by getPostType and getPostTimeOption. APPROVE_OR_REJECT switches both of them to their
     * approval defaults instead of the normal publish defaults.
     */
    @Expose
    private ComposeType composeType;
    /**
     * Written to JSON as "postTimeOptions". It stays null until it is set explicitly or built on
     * first use by getPostTimeOption.
     */
    @Expose
    @SerializedName("postTimeOptions")
    private PostTimeOption postTimeOption;
    private ConversationObject conversation;
    private List<LabelObject> statusLabels;
    private HashMap<String, Object> messageMeta;
    @Expose
    private List<String> authUids;
    @Expose
    private String text;
    @SerializedName("currentThread")
    private PostThread currentThread;
    /**
     * Starts as an empty list, so getPostThreads is non-null unless setPostThreads is given null.
     */
    private ArrayList<PostThread> postThreads = new ArrayList<>();
    @Expose
    private String foreignId;
    @Expose
    @SerializedName("document")
    private List<PostDocument> documents;
    private List<PostDocumentMeta> documentMeta;
    /**
     * Remote images that are already uploaded. They are kept apart from localImages, which holds
     * files on the device; hasLocalImages and the Facebook, LinkedIn and Pinterest option builders
     * read only the local lists.
     */
    @Expose
    private List<TakeOffTimeLineImagesVo> images;
    @Expose
    private List<VideoVo> videos;
    private List<PostImage> localImages;
    private List<PostVideo> localVideos;
    @Expose
    private List<HashMap<String, Object>> sourceMeta;
    @Expose
    private boolean isReel = false;
    @Expose
    private boolean isStory = false;

    /**
     * Cached enum form of source. It is filled together with source by setSource, or lazily from
     * the source string by getSourceEnum.
     */
    private Source sourceEnum;
    /**
     * Wire string of the source. Several Source constants share the same string; for example
     * SCHEDULED, TIMELINE and SHARE_EXTENSION all store "publish".
     */
    @Expose
    private String source;
    @Expose(serialize = false)
    private SubscriptionContext subscriptionContext;

    @Expose
    private Location location;

    @Expose
    private Link link;
    private String replyToUserName;
    private String facebookMentionReplyToId;
    private MentionsReplyOption replyOption;
    @Expose
    @SerializedName("_id")
    private String id;
    /**
     * Read as milliseconds since the epoch, because getPostTimeOption passes it to new Date(long).
     * It stays 0 unless set.
     */
    @Expose
    private long scheduledTime;

    /**
     * Null means "not chosen". getPostType then reports a default without storing it here.
     */
    @Expose
    private PostTimeOption.Option.Type postType;

    /**
     * Becomes true only when getPostTimeOption builds the option itself. setPostTimeOption never
     * clears it.
     */
    private boolean isPostTimeOptionClientSideGenerated;

    private InstagramPostingItem instagramPostingItem;

    /**
     * Written as "nwOptions". The field itself may be null; getNetworkOptions and the add* methods
     * create an empty map on demand, but addPinterestBoardsInOptions does not.
     */
    @Expose
    @SerializedName("nwOptions")
    private HashMap<PlatformOptionKey, PlatformOption> networkOptions;
    private ProEditPostDetail proEditPostDetail;
    @Expose
    private String timezone;

    private boolean isPublished;


    @SerializedName("networkResponse")
    private PostNetworkResponse postNetworkResponse;

    /**
     * Extra settings for one network. getFacebookPlatformOptionMap and
     * getLinkedinPlatformOptionMap store one instance under several keys, so a change made through
     * one key shows under the others.
     */
    public static class PlatformOption implements Serializable {
        @Expose
        @SerializedName("in_reply_to_status_id")
        private String inReplyToStatusId;

        @Expose
        private String text;
        @Expose
        private String link;
        /**
         * Caption mentions whose positions and encoded ids validatePlatformOptions rebuilds into
         * MentionInCaptionText objects.
         */
        @Expose
        private List<Mentions> mentions;
        @Expose
        private String objectId;
        @Expose
        @SerializedName("recipient_id")
        private String recipientId;
        @Expose
        private String sendMessageToId;
        @Expose
        private List<TakeOffTimeLineImagesVo> images;
        @Expose
        private List<Board> boards;
        @Expose
        private List<PinterestBoard> boardsData;
        @Expose
        @SerializedName("firstComment")
        private String firstComment;

        /**
         * A Boolean wrapper, so null means unset. isAutoCrop and isSendReminder return it as is,
         * and unboxing null into a boolean throws NullPointerException.
         */
        @Expose
        @SerializedName("autoCrop")
        private Boolean autoCrop;

        @Expose
        @SerializedName("sendReminder")
        private Boolean sendReminder;

        /**
         * Serialized as "thread" and read through getTwitterPostThreads. validatePlatformOptions
         * files an option that has threads but no mentions under TWITTER_OPTIONS.
         */
        @Expose
        @SerializedName("thread")
        private List<PostThread> threads;

        /**
         * Pairs one account uid with the boards chosen for it. addPinterestBoardsInOptions builds
         * one of these for each account key of the boards map.
         */
        public static class PinterestBoard implements Serializable {
            @Expose
            private String authUid;
            @Expose
            private List<Board> boards;

            public PinterestBoard(String authUid, List<Board> boards) {
                this.authUid = authUid;
                this.boards = boards;
            }

            public String getAuthUid() {
                return authUid;
            }

            public List<Board> getBoards() {
                return boards;
            }
        }

        public String getInReplyToStatusId() {
            return inReplyToStatusId;
        }

        public void setInReplyToStatusId(String inReplyToStatusId) {
            this.inReplyToStatusId = inReplyToStatusId;
        }

        public void setRecipientId(String recipientId) {
            this.recipientId = recipientId;
        }

        public String getRecipientId() {
            return recipientId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setSendMessageToId(String sendMessageToId) {
            this.sendMessageToId = sendMessageToId;
        }

        public String getSendMessageToId() {
            return sendMessageToId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public List<TakeOffTimeLineImagesVo> getImages() {
            return images;
        }

        public void setImages(List<TakeOffTimeLineImagesVo> images) {
            this.images = images;
        }

        public List<Mentions> getMentions() {
            return mentions;
        }

        public void setMentions(List<Mentions> mentions) {
            this.mentions = mentions;
        }

        public List<PinterestBoard> getBoardsData() {
            return boardsData;
        }

        public void setBoardsData(List<PinterestBoard> boardsData) {
            this.boardsData = boardsData;
        }

        public List<Board> getBoards() {
            return boards;
        }

        public void setBoards(List<Board> boards) {
            this.boards = boards;
        }

        public String getFirstComment() {
            return firstComment;
        }

        public void setFirstComment(String firstComment) {
            this.firstComment = firstComment;
        }

        public Boolean isAutoCrop() {
            return autoCrop;
        }

        public void setAutoCrop(Boolean autoCrop) {
            this.autoCrop = autoCrop;
        }

        public Boolean isSendReminder() {
            return sendReminder;
        }

        public void setSendReminder(Boolean sendReminder) {
            this.sendReminder = sendReminder;
        }

        /**
         * Returns the "thread" list. The name differs from its setter, setThreads.
         */
        public List<PostThread> getTwitterPostThreads() {
            return threads;
        }

        public void setThreads(List<PostThread> threads) {
            this.threads = threads;
        }
    }

    /**
     * One part of a multi-part post. The local media lists start empty, while the remote images
     * and videos stay null until they are set.
     */
    public static class PostThread implements Serializable, Cloneable {
        @Expose
        private List<TakeOffTimeLineImagesVo> images;
        @Expose
        private List<VideoVo> videos;
        @Expose
        private String text;
        private List<PostImage> localImages = new ArrayList<>();
        private List<PostVideo> localVideos = new ArrayList<>();

        /**
         * The caption becomes the part's text. Media are added afterwards through the setters.
         */
        public PostThread(String caption) {
            this.text = caption;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<TakeOffTimeLineImagesVo> getImages() {
            return images;
        }

        public void setImages(List<TakeOffTimeLineImagesVo> images) {
            this.images = images;
        }

        public List<VideoVo> getVideos() {
            return videos;
        }

        public void setVideos(List<VideoVo> videos) {
            this.videos = videos;
        }

        public List<PostImage> getLocalImages() {
            return localImages;
        }

        public void setLocalImages(List<PostImage> localImages) {
            this.localImages = localImages;
        }

        public List<PostVideo> getLocalVideos() {
            return localVideos;
        }

        public void setLocalVideos(List<PostVideo> localVideos) {
            this.localVideos = localVideos;
        }
    }

    public void setReplyToUserName(String replyToUserName) {
        this.replyToUserName = replyToUserName;
    }

    public String getReplyToUserName() {
        return replyToUserName;
    }

    public void setConversation(ConversationObject conversation) {
        this.conversation = conversation;
    }

    public ConversationObject getConversation() {
        return conversation;
    }

    public HashMap<String, Object> getMessageMeta() {
        return messageMeta;
    }

    public void setMessageMeta(HashMap<String, Object> messageMeta) {
        this.messageMeta = messageMeta;
    }

    public void setReplyOption(MentionsReplyOption replyOption) {
        this.replyOption = replyOption;
    }

    public MentionsReplyOption getReplyOption() {
        return replyOption;
    }

    public void setStatusLabels(List<LabelObject> statusLabels) {
        this.statusLabels = statusLabels;
    }

    public List<LabelObject> getStatusLabels() {
        return statusLabels;
    }

    public void setFacebookMentionReplyToId(String facebookMentionReplyToId) {
        this.facebookMentionReplyToId = facebookMentionReplyToId;
    }

    public String getFacebookMentionReplyToId() {
        return facebookMentionReplyToId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    //Prevent Object Creation
    private PublishPost() {
    }

    public PublishPost(PostTimeOption postTimeOption) {
        this.postTimeOption = postTimeOption;
    }

    /**
     * Builds the option lazily and caches it, so later calls return the same object. For example,
     * with composeType EDIT, no postType and scheduledTime 0, it calls
     * initializePostTimeOptionForPublish(BEST_TIME, new Date(0)) and sets the client-side flag.
     */
    public PostTimeOption getPostTimeOption() {
        if (postTimeOption == null) {

            if (composeType == ComposeType.APPROVE_OR_REJECT) {
                // The approval path always uses UPDATE and ignores postType.
                this.postTimeOption = PublishPostUtil.initializePostTimeOptionForApprovePublish(PostTimeOption.Option.Type.UPDATE, new Date(scheduledTime));
                isPostTimeOptionClientSideGenerated = true;
            } else {
                // getPostType supplies BEST_TIME here when no type was chosen.
                this.postTimeOption = PublishPostUtil.initializePostTimeOptionForPublish(getPostType(), new Date(scheduledTime));
                isPostTimeOptionClientSideGenerated = true;
            }
        }

        return postTimeOption;
    }

    public void setPostTimeOption(PostTimeOption postTimeOption) {
        this.postTimeOption = postTimeOption;
    }

    public boolean isPostTimeOptionClientSideGenerated() {
        return isPostTimeOptionClientSideGenerated;
    }

    public boolean isPublished() {
        return isPublished;
    }

    public void setPublished(boolean published) {
        isPublished = published;
    }

    public ProEditPostDetail getProEditPostDetail() {
        return proEditPostDetail;
    }

    public void setProEditPostDetail(ProEditPostDetail proEditPostDetail) {
        this.proEditPostDetail = proEditPostDetail;
    }

    /**
     * Not exposed to JSON. Its fields are a String and an enum, both immutable, so the shallow
     * clone from super.clone() does not share mutable state with the source.
     */
    public static class InstagramPostingItem implements Serializable, Cloneable {

        private InstagramPostingOption instagramPostingOption;

        private String firstComment;

        public String getFirstComment() {
            return firstComment;
        }

        public void setFirstComment(String firstComment) {
            this.firstComment = firstComment;
        }

        public InstagramPostingOption getInstagramPostingOption() {
            return instagramPostingOption;
        }

        public void setInstagramPostingOption(InstagramPostingOption instagramPostingOption) {
            this.instagramPostingOption = instagramPostingOption;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public enum InstagramPostingOption {
        AUTO_CROP,
        SEND_REMINER,
        CHECK_MEDIA_FOR_POSTING,
        SKIP_PROCESS
    }

    public enum PlatformOptionKey {
        @SerializedName("twOptions")
        TWITTER_OPTIONS,
        @SerializedName("inOptions")
        INSTAGRAM_OPTIONS,
        @SerializedName("fbOptions")
        FACEBOOK_OPTIONS,
        @SerializedName("fpOptions")
        FACEBOOK_PAGE_OPTIONS,
        @SerializedName("fgOptions")
        FACEBOOK_GROUP_OPTIONS,
        @SerializedName("piOptions")
        PINTEREST_OPTIONS,
        @SerializedName("liOptions")
        LINKEDIN_OPTIONS,
        @SerializedName("lcOptions")
        LINKEDIN_COMPANY_OPTIONS,
        @SerializedName("ttOptions")
        TIKTOK_OPTIONS,
        @SerializedName("thOptions")
        THREADS_OPTIONS
    }

    /**
     * A caption mention. start and end are character offsets kept as strings, and value encodes
     * the mentioned id in a per-network form that validatePlatformOptions decodes.
     */
    public static class Mentions implements Serializable {

        private MentionInCaptionText mention;

        @Expose
        @SerializedName("start")
        private String start;
        @Expose
        @SerializedName("end")
        private String end;
        @Expose
        @SerializedName("value")
        private String value;

        /**
         * The mention and its user must be non-null, and the user must have a service. For service
         * "FACEBOOK PAGE" and id "123", value becomes "@[123]". For "LINKEDIN COMPANY", value is
         * the bare id. For any other service, value stays null.
         */
        public Mentions(MentionInCaptionText mention) {
            this.mention = mention;
            this.start = mention.getStartIndex();
            this.end = mention.getEndIndex();

            // equalsIgnoreCase also matches lower-case or mixed-case service names.
            if (mention.getMention().getService().equalsIgnoreCase("FACEBOOK PAGE")) {
                this.value = "@[" + mention.getMention().getId() + "]";
            } else if (mention.getMention().getService().equalsIgnoreCase("LINKEDIN COMPANY")) {
                this.value = mention.getMention().getId();
            }
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public MentionInCaptionText getMention() {
            return mention;
        }

        public void setMention(MentionInCaptionText mentions) {
            this.mention = mentions;
        }
    }

    /**
     * Latitude and longitude are kept as strings and written as "lat" and "long". setLocation
     * drops any instance in which one of the three fields is null.
     */
    public static class Location implements Serializable, Cloneable {

        @SerializedName("lat")
        @Expose
        private String latitude;
        @SerializedName("long")
        @Expose
        private String longitute;
        @Expose
        private String name;

        //Prevent Constructor instantiation
        private Location() {
        }

        public Location(String latitude, String longitute, String name) {
            this.latitude = latitude;
            this.longitute = longitute;
            this.name = name;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * Fills coordinates and name only when the Place has a LatLng. Otherwise all three fields
         * stay null, and setLocation would then store null.
         */
        public static Location newInstance(Place place) {
            Location location = new Location();

            if (place.getLatLng() != null) {
                location.latitude = String.valueOf(place.getLatLng().latitude);
                location.longitute = String.valueOf(place.getLatLng().longitude);
                location.name = place.getName();
            }

            return location;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitute() {
            return longitute;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Exposed to JSON with no format check; the string is stored as given.
     */
    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * super.clone() is shallow, so the copy shares the original's lists and maps, including
     * networkOptions. Adding to a list through the clone changes the original as well, while
     * assigning a new list through a setter does not.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public List<HashMap<String, Object>> getSourceMeta() {
        return sourceMeta;
    }

    public void setSourceMeta(List<HashMap<String, Object>> sourceMeta) {
        this.sourceMeta = sourceMeta;
    }

    public enum Source {
        @SerializedName("mentions")
        MENTIONS("mentions"),
        @SerializedName("content_recommendation")
        CONTENT_RECOMMENDATION("content_recommendation"),
        @SerializedName("publish")
        PUBLISH("publish"),
        @SerializedName("publish")
        SHARE_EXTENSION("publish"),
        @SerializedName("timeline")
        ARCHIVE("timeline"),
        @SerializedName("publish")
        SCHEDULED("publish"),
        @SerializedName("publish")
        TIMELINE("publish"),
        @SerializedName("botkit")
        FIREBOT("botkit"),
        @SerializedName("image_recommendation")
        IMAGE_RECOMMENDATION("image_recommendation"),
        @SerializedName("smart_posts")
        SMART_POSTS("smart_posts"),
        @SerializedName("cross_post")
        CROSS_POST("cross_post"),
        RSS("feeds"),
        ANALYTICS_VIDEO("analytics_video"),
        MANAGE_FEATURES("manage_features"),
        UNKNOWN("unknown");

        /**
         * getName returns this wire string, not Enum.name(). For ARCHIVE the two differ:
         * "timeline" versus "ARCHIVE".
         */
        public String name;

        Source(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Scans in declaration order and returns the first constant whose string matches. So
         * "publish" maps to PUBLISH, and "timeline" maps to ARCHIVE. A null name returns null, and
         * any string that no constant carries returns UNKNOWN.
         */
        public static Source getSourceEnum(String name) {

            if (name == null) return null;

            for (Source source : Source.values()) {
                if (StringUtil.equals(source.getName(), name)) {
                    return source;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * EDIT_AND_APPROVE and APPROVE_OR_REJECT are both written as "edit", so the JSON value alone
     * does not tell them apart. The other constants are written by their own names.
     */
    public enum ComposeType {
        NEW, EDIT, RESCHEDULE, DRAFT, MENTIONS, @SerializedName("edit") EDIT_AND_APPROVE, @SerializedName("edit") APPROVE_OR_REJECT, NON_EDITABLE
    }

    public SubscriptionContext getSubscriptionContext() {
        return subscriptionContext;
    }

    public void setSubscriptionContext(SubscriptionContext subscriptionContext) {
        this.subscriptionContext = subscriptionContext;
    }

    public String getSource() {
        return source;
    }

    /**
     * Caches the result of the lookup. If source is null the result is null, and the lookup runs
     * again on each call. A post built as SCHEDULED keeps SCHEDULED here, but one that only has
     * the string "publish" resolves to PUBLISH.
     */
    public Source getSourceEnum() {

        if (sourceEnum == null) {
            sourceEnum = Source.getSourceEnum(source);
        }

        return sourceEnum;
    }

    /**
     * Stores the enum and the string as given, without checking that they agree. The factories
     * pass each constant's own getName() value.
     */
    public void setSource(Source source, String name) {
        this.source = name;
        this.sourceEnum = source;
    }

    public List<String> getAuthUids() {
        return authUids;
    }

    public void setAuthUids(List<String> authUids) {
        this.authUids = authUids;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    public long getScheduledTime() {
        return scheduledTime;
    }

    public void setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public String getForeignId() {
        return this.foreignId;
    }

    /**
     * Private, so only the factories in this class set foreignId.
     */
    private void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    @Override
    public List<TakeOffTimeLineImagesVo> getImages() {
        return images;
    }

    public void setImages(List<TakeOffTimeLineImagesVo> images) {
        this.images = images;
    }

    @Override
    public List<VideoVo> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoVo> videos) {
        this.videos = videos;
    }

    @Override
    public List<PostImage> getLocalImages() {
        return localImages;
    }

    @Override
    public List<PostVideo> getLocalVideos() {
        return localVideos;
    }

    public void setLocalImages(List<PostImage> images) {
        this.localImages = images;
    }

    /**
     * Never returns null. A missing map, including one cleared by setNetworkOptions(null), is
     * replaced with a new empty map, which is then kept.
     */
    public HashMap<PlatformOptionKey, PlatformOption> getNetworkOptions() {

        if (networkOptions == null) {
            networkOptions = new HashMap<>();
        }

        return networkOptions;
    }

    public void setNetworkOptions(HashMap<PlatformOptionKey, PlatformOption> networkOptions) {
        this.networkOptions = networkOptions;
    }

    /**
     * True only when localImages exists and holds at least one entry.
     */
    @Override
    public boolean hasLocalImages() {
        return (getLocalImages() != null && getLocalImages().size() > 0);
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /**
     * A location missing latitude, longitude or name is stored as null. For example, a Location
     * built by newInstance from a Place with no LatLng is dropped. Passing null also stores null.
     */
    public void setLocation(Location location) {
        if (location != null && (location.getLatitude() == null || location.getLongitute() == null || location.getName() == null)) {
            this.location = null;
        } else {
            this.location = location;
        }
    }

    @Override
    public Link getLink() {
        return link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public void setLocalVideos(List<PostVideo> videos) {
        this.localVideos = videos;
    }

    /**
     * No posting-time option is set here; getPostTimeOption builds one on first use.
     */
    public static PublishPost newInstance() {
        PublishPost post = new PublishPost();
        return post;
    }

    /**
     * Sets the option right away, so getPostTimeOption never builds one and the client-side flag
     * stays false.
     */
    public static PublishPost newInstance(PostTimeOption.Option.Type postType, Date scheduledTs) {
        PublishPost post = new PublishPost();
        post.setPostTimeOption(PublishPostUtil.initializePostTimeOptionForPublish(postType, scheduledTs));
        return post;
    }

    /**
     * link must be non-null, because its image and shareable text are read without a check.
     * foreignId is kept only when it is non-empty, and sourceMeta only when it is non-null.
     */
    public static PublishPost newInstanceFromContentReco(String foreignId, List<String> authUids, Link link, List<HashMap<String, Object>> sourceMeta) {
        PublishPost post = new PublishPost();

        post.setComposeType(ComposeType.NEW);
        post.setSource(Source.CONTENT_RECOMMENDATION, Source.CONTENT_RECOMMENDATION.getName());

        if (!StringUtil.isEmpty(foreignId)) {
            post.setForeignId(foreignId);
        }

        post.setAuthUids(authUids);

        post.setLink(link);

        post.setText(PublishPostUtil.getShareableTextFromLink(link));

        // The link's preview image, when there is one, becomes the post's only remote image.
        if (link.getImage() != null) {
            List<TakeOffTimeLineImagesVo> images = new ArrayList<>(1);
            images.add(0, link.getImage());
            post.setImages(images);
        }

        if (sourceMeta != null) {
            post.setSourceMeta(sourceMeta);
        }

        // The analytics context marks the post as coming from a content recommendation.
        post.setSubscriptionContext(SubscriptionContext.newInstanceFromContentReco());

        return post;
    }

    /**
     * Builds the same post as newInstanceFromContentReco. The only difference is the subscription
     * context, which is created from the given content type and 0.
     */
    public static PublishPost newInstanceFromContent(String foreignId, List<String> authUids, Link link, List<HashMap<String, Object>> sourceMeta, MyFeedPresenter.View.ContentType type) {
        PublishPost post = new PublishPost();

        post.setComposeType(ComposeType.NEW);
        post.setSource(Source.CONTENT_RECOMMENDATION, Source.CONTENT_RECOMMENDATION.getName());

        if (!StringUtil.isEmpty(foreignId)) {
            post.setForeignId(foreignId);
        }

        post.setAuthUids(authUids);

        post.setLink(link);

        post.setText(PublishPostUtil.getShareableTextFromLink(link));

        if (link.getImage() != null) {
            List<TakeOffTimeLineImagesVo> images = new ArrayList<>(1);
            images.add(0, link.getImage());

            post.setImages(images);
        }

        if (sourceMeta != null) {
            post.setSourceMeta(sourceMeta);
        }

        post.setSubscriptionContext(SubscriptionContext.newInstanceFromContent(type, 0));

        return post;
    }

    /**
     * Always POST_NOW with a null date. conversation must be non-null, because its type chooses
     * which network options to build. Conversation types other than the Facebook, Twitter and
     * Instagram ones shown get an empty options map.
     */
    public static PublishPost newInstanceFromMentions(String foreignId,
                                                      String replyMessageToId,
                                                      String sendMessageToId,
                                                      String text,
                                                      List<String> authUids,
                                                      ConversationObject conversation,
                                                      List<HashMap<String, Object>> sourceMeta) {

        PublishPost post = newInstance(PostTimeOption.Option.Type.POST_NOW, null);

        post.setComposeType(PublishPost.ComposeType.NEW);
        post.setSource(Source.MENTIONS, Source.MENTIONS.getName());
        post.setForeignId(foreignId);

        HashMap<PlatformOptionKey, PlatformOption> permOptions = new HashMap<>();
        PlatformOption option;
        // Facebook posts and direct messages both file their ids under FACEBOOK_PAGE_OPTIONS.
        if (conversation.getConversationType() == ConversationObject.ConversationType.FACEBOOK_POST ||
                conversation.getConversationType() == ConversationObject.ConversationType.FACEBOOK_DM) {

            // A post reply remembers the replied-to message id, while a DM remembers the recipient
            // id.
            if (conversation.getConversationType() == ConversationObject.ConversationType.FACEBOOK_POST) {
                post.setFacebookMentionReplyToId(replyMessageToId);
            } else if (conversation.getConversationType() == ConversationObject.ConversationType.FACEBOOK_DM) {
                post.setFacebookMentionReplyToId(sendMessageToId);
            }

            option = new PlatformOption();
            if (replyMessageToId != null) {
                option.setObjectId(replyMessageToId);
            }

            if (sendMessageToId != null) {
                option.setSendMessageToId(sendMessageToId);
            }
            permOptions.put(PlatformOptionKey.FACEBOOK_PAGE_OPTIONS, option);

        } else if (conversation.getConversationType() == ConversationObject.ConversationType.TWITTER_POST ||
                conversation.getConversationType() == ConversationObject.ConversationType.TWITTER_DM) {
            // Twitter uses different fields: the reply target becomes in_reply_to_status_id and
            // the DM target becomes recipient_id.
            option = new PlatformOption();
            if (replyMessageToId != null) {
                option.setInReplyToStatusId(replyMessageToId);
            }
            if (sendMessageToId != null) {
                option.setRecipientId(sendMessageToId);
            }
            permOptions.put(PlatformOptionKey.TWITTER_OPTIONS, option);
        } else if (conversation.getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST) {

            // Instagram keeps only the reply target; sendMessageToId is not used here.
            option = new PlatformOption();

            if (replyMessageToId != null) {
                option.setInReplyToStatusId(replyMessageToId);
            }

            permOptions.put(PlatformOptionKey.INSTAGRAM_OPTIONS, option);
        }
        // The map replaces any options, so this factory's network options hold at most this one
        // entry.
        post.setNetworkOptions(permOptions);

        // Null or empty text leaves the post's text null.
        if (text != null && !TextUtils.isEmpty(text)) {
            post.setText(text);
        }

        post.setAuthUids(authUids);

        if (sourceMeta != null) {
            post.setSourceMeta(sourceMeta);
        }

        post.setSubscriptionContext(SubscriptionContext.newInstanceFromMentions());

        return post;
    }

    /**
     * A null sourceName falls back to PUBLISH and ignores the source argument. The location passes
     * through setLocation, so an incomplete one is dropped.
     */
    public static PublishPost newInstanceFromPublishData(String id,
                                                         ComposeType composeType,
                                                         String text,
                                                         List<TakeOffTimeLineImagesVo> images,
                                                         PostTimeOption.Option.Type postType,
                                                         Date scheduledTs,
                                                         List<String> authUids,
                                                         Location location,
                                                         Source source,
                                                         String sourceName,
                                                         Link link,
                                                         List<HashMap<String, Object>> sourceMeta) {

        PublishPost post = newInstance(postType, scheduledTs);
        post.setId(id);
        post.setComposeType(composeType);
        post.setText(text);

        if (sourceName != null) {
            post.setSource(source, sourceName);
        } else {
            post.setSource(Source.PUBLISH, Source.PUBLISH.getName());
        }

        if (link != null) {
            post.setLink(link);
        }

        post.setImages(images);
        post.setAuthUids(authUids);
        post.setLocation(location);

        if (sourceMeta != null) {
            post.setSourceMeta(sourceMeta);
        }

        return post;
    }

    /**
     * Fixes the source to ARCHIVE, whose wire string is "timeline". The Scheduled variant below
     * uses SCHEDULED, whose wire string is "publish".
     */
    public static PublishPost newInstanceFromArchive(String id,
                                                     ComposeType composeType,
                                                     String text,
                                                     List<TakeOffTimeLineImagesVo> images,
                                                     List<VideoVo> videos,
                                                     PostTimeOption.Option.Type postType,
                                                     Date scheduledTs,
                                                     List<String> authUids,
                                                     Location location,
                                                     List<HashMap<String, Object>> sourceMeta,
                                                     PlatformOption platformOption) {

        return newInstanceFromTimeline(id, composeType, text, images, videos, postType, scheduledTs, authUids, location,
                Source.ARCHIVE, Source.ARCHIVE.getName(), sourceMeta, platformOption);
    }

    public static PublishPost newInstanceFromScheduled(String id,
                                                       ComposeType composeType,
                                                       String text,
                                                       List<TakeOffTimeLineImagesVo> images,
                                                       List<VideoVo> videos,
                                                       PostTimeOption.Option.Type postType,
                                                       Date scheduledTs,
                                                       List<String> authUids,
                                                       Location location,
                                                       List<HashMap<String, Object>> sourceMeta,
                                                       PlatformOption platformOption) {

        return newInstanceFromTimeline(id, composeType, text, images, videos, postType, scheduledTs, authUids, location,
                Source.SCHEDULED, Source.SCHEDULED.getName(), sourceMeta, platformOption);
    }

    /**
     * Same as newInstanceFromArchive, but a non-null link is also attached.
     */
    public static PublishPost newInstanceFromArchiveWithLink(String id,
                                                             ComposeType composeType,
                                                             String text,
                                                             List<TakeOffTimeLineImagesVo> images,
                                                             List<VideoVo> videos,
                                                             PostTimeOption.Option.Type postType,
                                                             Date scheduledTs,
                                                             List<String> authUids,
                                                             Location location,
                                                             Link link,
                                                             List<HashMap<String, Object>> sourceMeta,
                                                             PlatformOption platformOption) {

        return newInstanceFromTimelineWithLink(id, composeType, text, images, videos, postType, scheduledTs, authUids, location, link,
                Source.ARCHIVE, Source.ARCHIVE.getName(), sourceMeta, platformOption);
    }

    public static PublishPost newInstanceFromScheduledWithLink(String id,
                                                               ComposeType composeType,
                                                               String text,
                                                               List<TakeOffTimeLineImagesVo> images,
                                                               List<VideoVo> videos,
                                                               PostTimeOption.Option.Type postType,
                                                               Date scheduledTs,
                                                               List<String> authUids,
                                                               Location location,
                                                               Link link,
                                                               List<HashMap<String, Object>> sourceMeta,
                                                               PlatformOption platformOption) {

        return newInstanceFromTimelineWithLink(id, composeType, text, images, videos, postType, scheduledTs, authUids, location, link,
                Source.SCHEDULED, Source.SCHEDULED.getName(), sourceMeta, platformOption);
    }

    /**
     * Builds the post with the given source. Network options are replaced only when platformOption
     * is non-null, and then by the result of validatePlatformOptions. That result may be null,
     * which getNetworkOptions later turns into an empty map.
     */
    public static PublishPost newInstanceFromTimeline(String id,
                                                      ComposeType composeType,
                                                      String text,
                                                      List<TakeOffTimeLineImagesVo> images,
                                                      List<VideoVo> videos,
                                                      PostTimeOption.Option.Type postType,
                                                      Date scheduledTs,
                                                      List<String> authUids,
                                                      Location location,
                                                      Source source,
                                                      String sourceName,
                                                      List<HashMap<String, Object>> sourceMeta,
                                                      PlatformOption platformOption) {

        PublishPost post = PublishPost.newInstance(postType, scheduledTs);

        post.setId(id);
        post.setComposeType(composeType);
        post.setSource(source, sourceName);
        // The stored text gets a trailing space. validatePlatformOptions receives the unmodified
        // text and appends its own space.
        post.setText(text + " ");
        post.setImages(images);
        post.setVideos(videos);
        post.setAuthUids(authUids);
        post.setLocation(location);
        // Assigned directly, so a null list is stored as null.
        post.sourceMeta = sourceMeta;
        if (platformOption != null) {
            post.setNetworkOptions(validatePlatformOptions(text, platformOption));
        }

        return post;
    }

    public static PublishPost newInstanceFromTimelineWithLink(String id,
                                                              ComposeType composeType,
                                                              String text,
                                                              List<TakeOffTimeLineImagesVo> images,
                                                              List<VideoVo> videos,
                                                              PostTimeOption.Option.Type postType,
                                                              Date scheduledTs,
                                                              List<String> authUids,
                                                              Location location,
                                                              Link link,
                                                              Source source,
                                                              String sourceName,
                                                              List<HashMap<String, Object>> sourceMeta,
                                                              PlatformOption platformOption) {

        // The link is set after the timeline build, so it never affects the platform options
        // derived there.
        PublishPost post = newInstanceFromTimeline(id, composeType, text, images, videos, postType, scheduledTs, authUids, location, source,
                sourceName, sourceMeta, platformOption);

        if (link != null) {
            post.setLink(link);
        }

        return post;
    }

    /**
     * Rebuilds display objects for stored mentions and chooses a map key. When the mentions list
     * is non-null, even if empty, the threads are never checked. The whole options object goes
     * under a single key: the one chosen by the last in-range mention. For a Facebook mention
     * followed by a LinkedIn one, the key is LINKEDIN_COMPANY_OPTIONS.
     */
    private static HashMap<PlatformOptionKey, PlatformOption> validatePlatformOptions(String text, PlatformOption options) {
        // The added space lets a mention end at the last character. For "Hi Acme" (length 7, now
        // 8), start 3 and end 7 pass the check, and substring(3, 7) gives "Acme". Without the
        // space, 7 < 7 would fail.
        text = text + " ";
        PlatformOptionKey optionKey = null;
        HashMap<PlatformOptionKey, PlatformOption> hashMap = new HashMap<>();
        if (options != null && options.getMentions() != null) {
            for (Mentions mentions : options.getMentions()) {


                // start and end must be numeric strings, because parseInt throws
                // NumberFormatException otherwise. Each mention must also carry a non-null value.
                int start = Integer.parseInt(mentions.getStart());
                int end = Integer.parseInt(mentions.getEnd());

                // Mentions outside the text are skipped. They stay in the list and are stored with
                // the options, but are not rebuilt.
                if (start < text.length() && end < text.length()) {
                    String id;
                    String service;
                    // Decodes the form written by the Mentions constructor. "@[123]" yields id
                    // "123" and means a Facebook page; any other value is taken as a LinkedIn
                    // company id.
                    if (mentions.getValue().startsWith("@[")) {
                        id = mentions.getValue().substring(2, mentions.getValue().length() - 1);
                        optionKey = PlatformOptionKey.FACEBOOK_PAGE_OPTIONS;
                        service = "FACEBOOK PAGE";
                    } else {
                        id = mentions.getValue();
                        optionKey = PlatformOptionKey.LINKEDIN_COMPANY_OPTIONS;
                        service = "LINKEDIN COMPANY";
                    }
                    // The caption's own text at those offsets becomes both the screen name and the
                    // display name.
                    String value = text.substring(start, end);

                    MentionUserVo mentionUserVo = new MentionUserVo();
                    mentionUserVo.setId(id);
                    mentionUserVo.setScreenName(value);
                    mentionUserVo.setName(value);
                    mentionUserVo.setService(service);
                    mentionUserVo.setIsVerified(false);

                    MentionInCaptionText mentionInCaptionText = new MentionInCaptionText();
                    mentionInCaptionText.setStartIndex(mentions.getStart());
                    mentionInCaptionText.setEndIndex(mentions.getEnd());
                    mentionInCaptionText.setMention(mentionUserVo);

                    // Replaces the mention object in place, so the caller's PlatformOption is
                    // changed.
                    mentions.setMention(mentionInCaptionText);
                }
            }
            // When every mention was out of range, no key is set and an empty map is returned.
            if (optionKey != null) {
                hashMap.put(optionKey, options);
            }
            return hashMap;
        } else if (options != null && options.getTwitterPostThreads() != null) {
            hashMap.put(PlatformOptionKey.TWITTER_OPTIONS, options);
            return hashMap;
        } else {
            // Returned when options is null or has neither mentions nor threads. The caller then
            // stores a null map.
            return null;
        }
    }

    /**
     * Source is SHARE_EXTENSION, which is written as "publish". The text comes from the link, so
     * link must be usable by getShareableTextFromLink.
     */
    public static PublishPost newInstanceFromShare(List<TakeOffTimeLineImagesVo> images, Link link) {
        PublishPost post = new PublishPost();

        post.setComposeType(ComposeType.NEW);
        post.setSource(Source.SHARE_EXTENSION, Source.SHARE_EXTENSION.getName());
        post.setText(PublishPostUtil.getShareableTextFromLink(link));
        post.setImages(images);
        post.setLink(link);

        return post;
    }

    /**
     * The shared file becomes the post's only local image, created through PostImage.newInstance
     * from its name.
     */
    public static PublishPost newInstanceFromShare(String text, String fileName) {
        PublishPost post = new PublishPost();

        post.setComposeType(ComposeType.NEW);
        post.setSource(Source.SHARE_EXTENSION, Source.SHARE_EXTENSION.getName());
        post.setText(text);

        List<PostImage> localImages = new ArrayList<>();
        localImages.add(PostImage.newInstance(fileName));
        post.setLocalImages(localImages);

        return post;
    }

    /**
     * Copies a timeline item without setting composeType or source, so getSourceEnum returns null.
     * sentTime becomes scheduledTime, which getPostTimeOption later reads as milliseconds.
     */
    public static PublishPost newInstanceFromTakeoffTimelineItemVo(TakeOffTimeLineItemVo post, List<String> authUids) {
        PublishPost publishPost = new PublishPost();
        publishPost.setText(post.getText());
        publishPost.setImages(post.getImages());
        publishPost.setVideos(post.getVideos());
        publishPost.setAuthUids(authUids);
        publishPost.setId(post.getId());
        publishPost.setLocation(post.getLocation());
        publishPost.setScheduledTime(post.getSentTime());

        // A link is built only from a non-empty platform-option link. The other three Link
        // arguments are null.
        if (post.getPlatformOptions() != null && post.getPlatformOptions().getLink() != null && !post.getPlatformOptions().getLink().isEmpty()) {
            Link link = new Link(post.getPlatformOptions().getLink(), null, null, null);
            publishPost.setLink(link);
        }

        return publishPost;
    }

    /**
     * Sets composeType, source and media but no subscription context. foreignId is kept only when
     * it is non-empty.
     */
    public static PublishPost newInstanceFromImageReco(String foreignId, String text, List<String> authUids, List<TakeOffTimeLineImagesVo> images, List<HashMap<String, Object>> sourceMeta) {
        PublishPost post = new PublishPost();

        post.setComposeType(ComposeType.NEW);
        post.setSource(Source.IMAGE_RECOMMENDATION, Source.IMAGE_RECOMMENDATION.getName());

        if (!StringUtil.isEmpty(foreignId)) {
            post.setForeignId(foreignId);
        }

        post.setText(text);

        post.setAuthUids(authUids);
        post.setImages(images);

        if (sourceMeta != null) {
            post.setSourceMeta(sourceMeta);
        }
        return post;
    }

    /**
     * Sets no compose type, source or text. The subscription context is created last, after the
     * accounts and sourceMeta, so anything it reads from the post already sees them.
     */
    public static PublishPost newInstanceFromTailoredPost(List<String> authUids, List<HashMap<String, Object>> sourceMeta, TailoredPostPreviewPresenter.View.Source sourceView) {

        PublishPost post = newInstance();

        post.setAuthUids(authUids);
        post.setSourceMeta(sourceMeta);
        post.setSubscriptionContext(SubscriptionContext.newInstanceFromTailoredPost(post, sourceView));

        return post;
    }

    /**
     * boards must be non-null, because its size is read. Account uids are first filtered to the
     * content's platform.
     */
    public static PublishPost newInstanceFromTailoredPostComposeEdit(
            TailoredPost.Content content, List<String> selectedAccountUidList,
            Map<String, Set<Board>> boards,
            PostTimeOption postTimeOption,
            PublishPost.Source sourceEnum,
            String sourceName,
            List<HashMap<String, Object>> sourceMetaList) {
        selectedAccountUidList = PublishPostUtil.getAuthUidsForPlatform(selectedAccountUidList, content.getPlatform());

        PublishPost publishPost = new PublishPost(postTimeOption);
        // Fields are assigned directly, so the location skips setLocation's check and is stored
        // even when incomplete.
        publishPost.composeType = ComposeType.DRAFT;
        publishPost.authUids = selectedAccountUidList;
        publishPost.text = content.getText();
        publishPost.images = content.getImages();
        publishPost.localImages = content.getLocalImages();
        publishPost.location = content.getLocation();
        if (content.getLink() != null) {
            publishPost.setLink(content.getLink());
        }

        // Facebook link options are added only when a link exists and one of the filtered accounts
        // is on Facebook. This relies on authUids and link being set just above.
        if (publishPost.getLink() != null &&
                PublishPostUtil.getSelectedPlatforms(publishPost.getAuthUids()).contains(Platform.FACEBOOK)) {
            PublishPostUtil.addFacebookLinkOptionsToPublishPost(publishPost, null);
        }

        // Boards are attached only when the Pinterest options step actually put a Pinterest entry
        // in the map.
        if (boards.size() > 0) {
            PublishPostUtil.addPinterestOptionsToPost(publishPost, null);
            if (publishPost.getNetworkOptions().containsKey(PublishPost.PlatformOptionKey.PINTEREST_OPTIONS)) {
                PublishPostUtil.addPinterestBoardsInOptions(publishPost, boards);
            }
        }

        // The source is set at the end and directly, so the enum and the string are taken as
        // given.
        publishPost.source = sourceName;
        publishPost.sourceEnum = sourceEnum;
        publishPost.sourceMeta = sourceMetaList;

        return publishPost;
    }

    /**
     * Accounts start as an empty list. The link is built from the URL and page title, with the
     * last two arguments fixed to "" and null.
     */
    public static PublishPost newInstanceFromWebViewShare(String baseUrl, String pageTitle) {
        PublishPost post = new PublishPost();

        post.setComposeType(ComposeType.NEW);
        post.setSource(Source.CONTENT_RECOMMENDATION, Source.CONTENT_RECOMMENDATION.getName());

        post.setAuthUids(new ArrayList<>());

        Link link = new Link(baseUrl, pageTitle, "", null);
        post.setLink(link);

        post.setText(PublishPostUtil.getShareableTextFromLink(link));

        return post;
    }

    public ArrayList<PostThread> getPostThreads() {
        return postThreads;
    }

    public void setPostThreads(ArrayList<PostThread> postThreads) {
        this.postThreads = postThreads;
    }

    public PostThread getCurrentThread() {
        return currentThread;
    }

    public void setCurrentThread(PostThread currentThread) {
        this.currentThread = currentThread;
    }

    public InstagramPostingItem getInstagramPostingItem() {
        return instagramPostingItem;
    }

    public void setInstagramPostingItem(InstagramPostingItem instagramPostingItem) {
        this.instagramPostingItem = instagramPostingItem;
    }

    public ComposeType getComposeType() {
        return composeType;
    }

    public void setComposeType(ComposeType composeType) {
        this.composeType = composeType;
    }

    /**
     * Derives a default without storing it: APPROVE for APPROVE_OR_REJECT, otherwise BEST_TIME. An
     * explicit postType always wins.
     */
    public PostTimeOption.Option.Type getPostType() {

        PostTimeOption.Option.Type type = postType;
        if (type == null) {

            if (composeType == ComposeType.APPROVE_OR_REJECT) {
                type = PostTimeOption.Option.Type.APPROVE;
            } else {
                type = PostTimeOption.Option.Type.BEST_TIME;
            }
        }

        return type;
    }

    public void setPostType(PostTimeOption.Option.Type type) {
        this.postType = type;
    }

    /**
     * Acts only when LINKEDIN is among the selected platforms. An empty option text is filled from
     * the post text. The same option object is then stored under each LinkedIn key that matches an
     * account.
     */
    public void addLinkedinOptionsToPost(PlatformOption option) {

        if (networkOptions == null) {
            networkOptions = new HashMap<>();
        }

        if (option == null) {
            option = new PlatformOption();
        }

        if (PublishPostUtil.getSelectedPlatforms(authUids).contains(Platform.LINKEDIN)) {

            if (StringUtil.isEmpty(option.getText())) {
                option.setText(text);
            }

            // A link post without local media is sent with an empty image list
            if (link != null
                    && (localImages == null || localImages.size() < 1)
                    && (localVideos == null || localVideos.size() <= 0)
            ) {
                if (option.getImages() == null || option.getImages().size() == 0) {
                    option.setImages(new ArrayList<>());
                }

                networkOptions.putAll(getLinkedinPlatformOptionMap(option));
            } else {
                networkOptions.putAll(getLinkedinPlatformOptionMap(option));
            }
        }
    }

    /**
     * Stores the option unconditionally, even when it is null, and replaces any earlier Instagram
     * entry.
     */
    public void addInstagramOptionsToPost(PlatformOption option) {
        if (networkOptions == null) {
            networkOptions = new HashMap<>();
        }

        networkOptions.put(PlatformOptionKey.INSTAGRAM_OPTIONS, option);
    }

    /**
     * Stores the option unconditionally, even when it is null, and replaces any earlier Twitter
     * entry.
     */
    public void addTwitterOptionsToPost(PlatformOption option) {
        if (networkOptions == null) {
            networkOptions = new HashMap<>();
        }

        networkOptions.put(PlatformOptionKey.TWITTER_OPTIONS, option);
    }

    /**
     * Acts only when Pinterest is selected. The pin link comes from the post's link, or else from
     * the first URL in the caption. With neither, the option's existing link is left unchanged.
     */
    public void addPinterestOptionsToPost(PlatformOption option) {
        if (networkOptions == null) {
            networkOptions = new HashMap<>();
        }

        if (PublishPostUtil.getSelectedPlatforms(authUids).contains(Platform.PINTEREST)) {
            if (option == null) {
                option = new PlatformOption();
            }

            if (link != null && !TextUtils.isEmpty(link.getUrl())) {
                option.setLink(link.getUrl());
            } else if (PublishPostUtil.hasLinkInCaption(this)) {
                List<Extractor.Entity> links = PublishPostUtil.getPostUrlsFromCaption(this);
                // get(0) throws on an empty list, so this relies on hasLinkInCaption guaranteeing
                // at least one URL.
                option.setLink(links.get(0).getDisplayURL());
            }

            networkOptions.put(PlatformOptionKey.PINTEREST_OPTIONS, option);
        }
    }

    /**
     * networkOptions must already exist, because get is called on it directly, so this normally
     * runs after addPinterestOptionsToPost. Each account's set of boards is copied into a new
     * list, and the result replaces any earlier boardsData.
     */
    public void addPinterestBoardsInOptions(Map<String, Set<Board>> boards) {
        if (networkOptions.get(PlatformOptionKey.PINTEREST_OPTIONS) != null) {
            List<PlatformOption.PinterestBoard> pinterestBoards = new ArrayList<>();
            for (String authUid : boards.keySet()) {
                pinterestBoards.add(new PlatformOption.PinterestBoard(authUid, new ArrayList<>(boards.get(authUid))));
            }

            networkOptions.get(PlatformOptionKey.PINTEREST_OPTIONS).setBoardsData(pinterestBoards);
        }
    }

    public void addFacebookLinkOptionsToPost(PlatformOption option) {

        if (networkOptions == null) {
            networkOptions = new HashMap<>();
        }

        if (option == null) {
            option = new PlatformOption();
        }

        if (PublishPostUtil.getSelectedPlatforms(authUids).contains(Platform.FACEBOOK)) {
            if (link != null && (localImages != null && localImages.size() >= 1)) {
                option.setText(text + " " + link.getUrl());
                networkOptions.putAll(getFacebookPlatformOptionMap(option));
            } else if (link != null) {
                option.setLink(this.link.getUrl());
                option.setImages(new ArrayList<>());
                networkOptions.putAll(getFacebookPlatformOptionMap(option));
            } else {
                // Adding an empty map changes nothing, so with no link the earlier options stay as
                // they were.
                networkOptions.putAll(new HashMap<>());
            }
        }
    }

    /**
     * Puts the one option object under each Facebook key that matches a selected account. Null
     * accounts and accounts on other platforms are skipped, and repeated platforms just overwrite
     * the same key.
     */
    private HashMap<PlatformOptionKey, PlatformOption> getFacebookPlatformOptionMap(PlatformOption option) {

        HashMap<PlatformOptionKey, PlatformOption> map = new HashMap<>();

        for (Auth auth : PublishPostUtil.getSelectedAccounts(authUids)) {
            if (auth == null) {
                continue;
            }
            switch (auth.getPlatform()) {
                case FACEBOOK:
                    map.put(PlatformOptionKey.FACEBOOK_OPTIONS, option);
                    break;
                case FACEBOOK_PAGE:
                    map.put(PlatformOptionKey.FACEBOOK_PAGE_OPTIONS, option);
                    break;
                case FACEBOOK_GROUP:
                    map.put(PlatformOptionKey.FACEBOOK_GROUP_OPTIONS, option);
                    break;
            }
        }
        return map;
    }

    /**
     * Works the same way for LinkedIn: the shared option goes under LINKEDIN_COMPANY_OPTIONS
     * and/or LINKEDIN_OPTIONS, depending on the selected accounts.
     */
    private HashMap<PlatformOptionKey, PlatformOption> getLinkedinPlatformOptionMap(PlatformOption option) {

        HashMap<PlatformOptionKey, PlatformOption> map = new HashMap<>();

        for (Auth auth : PublishPostUtil.getSelectedAccounts(authUids)) {
            if (auth == null) {
                continue;
            }
            switch (auth.getPlatform()) {
                case LINKEDIN_COMPANY:
                    map.put(PlatformOptionKey.LINKEDIN_COMPANY_OPTIONS, option);
                    break;
                case LINKEDIN:
                    map.put(PlatformOptionKey.LINKEDIN_OPTIONS, option);
                    break;
            }
        }
        return map;
    }

    public boolean isReel() {
        return isReel;
    }

    public void setReel(boolean reel) {
        isReel = reel;
    }

    public boolean isStory() {
        return isStory;
    }

    public void setStory(boolean story) {
        isStory = story;
    }

    public List<PostDocumentMeta> getDocumentMeta() {
        return documentMeta;
    }

    public void setDocumentMeta(List<PostDocumentMeta> documentMeta) {
        this.documentMeta = documentMeta;
    }

    public List<PostDocument> getDocuments() {
        return documents;
    }

    public void setDocuments(List<PostDocument> documents) {
        this.documents = documents;
    }
}
