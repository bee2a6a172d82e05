/*
 * Models a post being composed for one or more social accounts. Static factories build it for each
 * entry point (mentions, recommendations, share, timeline, archive, scheduled, firebot,
 * notification), each filling only the fields that entry point supplies. Accounts are held as
 * authUids and resolved on every call against UserProfileManager's current auths; the selected
 * accounts, the platform set and the per-platform uid lists all derive from that resolution, with
 * Facebook page and group accounts folded into FACEBOOK. Hashtags, mentions, URLs and tweet length
 * are re-parsed from text on each call by the Extractor and Validator helpers, and Gson
 * annotations set the serialized names.
 */
package com.synora.android.shared.publish.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.publish.exceptions.NoValidationForPlatformException;
import com.synora.android.shared.takeoff.twitter.textHelper.Extractor;
import com.synora.android.shared.takeoff.twitter.textHelper.Validator;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Represents a publishable post.
 */
public class PublishPost implements Serializable {
    /**
     * Serialized as "_id". The timeline-style, firebot and notification factories set it from
     * postId; the recommendation, mentions and share factories leave it null.
     */
    @SerializedName("_id")
    private String id;

    private ComposeType composeType;
    private PostType postType;
    private Source source;
    /**
     * Keys into the current user's auth map. Order and duplicates carry through to
     * getSelectedAccounts, which drops any uid missing from the map instead of it being dropped
     * here.
     */
    private List<String> authUids;
    private String text;
    /**
     * Set from currentSelectedTime by the timeline, archive, scheduled and firebot factories.
     */
    private Date manualDate;
    private long scheduledTime;
    private String foreignId;
    private List<TakeOffTimeLineImagesVo> images;
    /**
     * Image URIs held apart from images; hasImages is true if either list has an entry.
     */
    private List<String> localImageUri;
    /**
     * Per-platform overrides keyed by PlatformOptionKey; the mentions factory uses the twOptions
     * entry to carry the reply target.
     */
    @SerializedName("nwOptions")
    private Map<PlatformOptionKey, PlatformOption> networkOptions;
    private Location location;
    private LinkPreviewData linkPreviewData;
    /**
     * Helpers for the text-derived getters; nothing is cached, so every call re-parses the current
     * text.
     */
    private Extractor extractor = new Extractor();
    private Validator tweetValidator = new Validator();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * Fresh post to be composed
     */
    private PublishPost() {
    }

    /**
     * Create a new generic {@link PublishPost}
     *
     * @return new instance of {@link PublishPost}
     */
    public static PublishPost newInstance() {
        // Every field starts null or zero, so composeType, source and postType stay null until a
        // setter assigns them.
        return new PublishPost();
    }

    /**
     * Create a new {@link PublishPost} from Content recommendation
     *
     * @return new instance of {@link PublishPost}
     */
    public static PublishPost newInstanceFromContentReco(String foreignId, List<String> authUids, PublishPost.LinkPreviewData linkPreviewData) {
        PublishPost publishPost = new PublishPost();
        publishPost.setComposeType(PublishPost.ComposeType.NEW);
        publishPost.setSource(PublishPost.Source.CONTENT_RECOMMENDATION);
        // A foreignId that StringUtil.isEmpty rejects is not stored, so the field can stay null;
        // linkPreviewData is stored as given, null included.
        if (!StringUtil.isEmpty(foreignId))
            publishPost.setForeignId(foreignId);
        publishPost.setAuthUids(authUids);
        publishPost.setLinkPreviewData(linkPreviewData);
        return publishPost;
    }

    /**
     * Builds an immediate reply (PostType.NOW) to one status. networkOptions becomes a new map
     * whose only entry is twOptions carrying replyStatusId, so other platforms get no options.
     * foreignId is stored even when empty, unlike the recommendation factories.
     */
    public static PublishPost newInstanceFromMentions(String foreignId, String replyStatusId, String text, List<String> authUids) {
        PublishPost publishPost = new PublishPost();
        publishPost.setComposeType(PublishPost.ComposeType.NEW);
        publishPost.setSource(PublishPost.Source.MENTIONS);
        publishPost.setForeignId(foreignId);
        PlatformOption twitter = new PlatformOption();
        twitter.setInReplyToStatusId(replyStatusId);
        Map<PlatformOptionKey, PlatformOption> map = new HashMap<>();
        map.put(PlatformOptionKey.twOptions, twitter);
        publishPost.setNetworkOptions(map);
        // Null or empty text is not stored, leaving text null.
        if (text != null && !TextUtils.isEmpty(text))
            publishPost.setText(text);
        publishPost.setAuthUids(authUids);
        // Assigned directly rather than through setPostType; the effect is the same.
        publishPost.postType = PostType.NOW;
        return publishPost;
    }

    /**
     * Create a new {@link PublishPost} from firebot
     *
     * @return new instance of {@link PublishPost}
     */
    public static PublishPost newInstanceFromFirebot(String postId, ComposeType composeType, String text,
                                                     List<TakeOffTimeLineImagesVo> images,
                                                     PostType postType, Date currentSelectedTime, List<String> selectedAccounts
            , PublishPost.Location location) {
        PublishPost publishPost = new PublishPost();
        publishPost.setId(postId);
        publishPost.setComposeType(composeType);
        // Same fields as newInstanceFromTimeline, with the source fixed to FIREBOT.
        publishPost.setSource(Source.FIREBOT);
        publishPost.setText(text);
        publishPost.setImages(images);
        publishPost.setPostType(postType);
        publishPost.setManualDate(currentSelectedTime);
        publishPost.setAuthUids(selectedAccounts);
        // setLocation stores null for a location missing latitude, longitude or name.
        publishPost.setLocation(location);
        return publishPost;
    }

    /**
     * Create a new {@link PublishPost} from archive
     *
     * @return new instance of {@link PublishPost}
     */
    public static PublishPost newInstanceFromArchive(String postId, ComposeType composeType, String text,
                                                     List<TakeOffTimeLineImagesVo> images,
                                                     PostType postType, Date currentSelectedTime, List<String> selectedAccounts,
                                                     PublishPost.Location location) {
        // Delegates with Source.ARCHIVE, so an archived post is built exactly like a timeline one.
        return newInstanceFromTimeline(postId, composeType, text, images, postType, currentSelectedTime, selectedAccounts, location, Source.ARCHIVE);
    }

    /**
     * Create a new {@link PublishPost} from scheduled
     *
     * @return new instance of {@link PublishPost}
     */
    public static PublishPost newInstanceFromScheduled(String postId, ComposeType composeType, String text,
                                                       List<TakeOffTimeLineImagesVo> images,
                                                       PostType postType, Date currentSelectedTime, List<String> selectedAccounts,
                                                       PublishPost.Location location) {
        // Delegates with Source.SCHEDULED; otherwise identical to the archive factory.
        return newInstanceFromTimeline(postId, composeType, text, images, postType, currentSelectedTime, selectedAccounts, location, Source.SCHEDULED);
    }

    /**
     * Create a new {@link PublishPost} from archive
     *
     * @return new instance of {@link PublishPost}
     */
    public static PublishPost newInstanceFromArchiveWithLink(String postId, ComposeType composeType, String text,
                                                             List<TakeOffTimeLineImagesVo> images,
                                                             PostType postType, Date currentSelectedTime, List<String> selectedAccounts,
                                                             PublishPost.Location location, LinkPreviewData linkPreviewData) {
        // Delegates with Source.ARCHIVE and also keeps linkPreviewData.
        return newInstanceFromTimelineWithLink(postId, composeType, text, images, postType, currentSelectedTime, selectedAccounts, location, linkPreviewData, Source.ARCHIVE);
    }

    /**
     * Create a new {@link PublishPost} from scheduled
     *
     * @return new instance of {@link PublishPost}
     */
    public static PublishPost newInstanceFromScheduledWithLink(String postId, ComposeType composeType, String text,
                                                               List<TakeOffTimeLineImagesVo> images,
                                                               PostType postType, Date currentSelectedTime, List<String> selectedAccounts,
                                                               PublishPost.Location location, PublishPost.LinkPreviewData linkPreviewData) {
        // Same as the archive link variant, but tagged Source.SCHEDULED.
        return newInstanceFromTimelineWithLink(postId, composeType, text, images, postType, currentSelectedTime, selectedAccounts, location, linkPreviewData, Source.SCHEDULED);
    }

    /**
     * Create a new {@link PublishPost} from timeline
     *
     * @return new instance of {@link PublishPost}
     */
    public static PublishPost newInstanceFromTimeline(String postId, ComposeType composeType, String text,
                                                      List<TakeOffTimeLineImagesVo> images,
                                                      PostType postType, Date currentSelectedTime, List<String> selectedAccounts,
                                                      PublishPost.Location location, Source timelineSource) {
        PublishPost publishPost = new PublishPost();
        publishPost.setId(postId);
        publishPost.setComposeType(composeType);
        // The caller picks the source. Every argument is stored as given, null included, except a
        // partial location, which setLocation turns into null.
        publishPost.setSource(timelineSource);
        publishPost.setText(text);
        publishPost.setImages(images);
        publishPost.setPostType(postType);
        publishPost.setManualDate(currentSelectedTime);
        publishPost.setAuthUids(selectedAccounts);
        publishPost.setLocation(location);
        return publishPost;
    }

    /**
     * Create a new {@link PublishPost} from timeline
     *
     * @return new instance of {@link PublishPost}
     */
    public static PublishPost newInstanceFromTimelineWithLink(String postId, ComposeType composeType, String text,
                                                              List<TakeOffTimeLineImagesVo> images,
                                                              PostType postType, Date currentSelectedTime, List<String> selectedAccounts,
                                                              PublishPost.Location location, LinkPreviewData linkPreviewData, Source timelineSource) {
        PublishPost publishPost = new PublishPost();
        publishPost.setId(postId);
        publishPost.setComposeType(composeType);
        publishPost.setSource(timelineSource);
        publishPost.setText(text);
        publishPost.setImages(images);
        publishPost.setPostType(postType);
        publishPost.setManualDate(currentSelectedTime);
        publishPost.setAuthUids(selectedAccounts);
        publishPost.setLocation(location);
        // The only difference from newInstanceFromTimeline is that linkPreviewData is stored too.
        publishPost.setLinkPreviewData(linkPreviewData);
        return publishPost;
    }

    /**
     * Create a new {@link PublishPost} using shared link
     *
     * @return new instance of {@link PublishPost}
     */
    public static PublishPost newInstanceFromShare(LinkPreviewData linkPreviewData) {
        // No authUids are set, so getSelectedAccounts and the platform getters return empty
        // results until setAuthUids is called.
        PublishPost post = new PublishPost();
        post.setComposeType(ComposeType.NEW);
        post.setSource(PublishPost.Source.SHARE_EXTENSION);
        post.setLinkPreviewData(linkPreviewData);
        return post;
    }

    /**
     * Create a new {@link PublishPost} using shared caption and image
     *
     * @return new instance of {@link PublishPost}
     */
    public static PublishPost newInstanceFromShare(String caption, String localImageUri) {
        PublishPost post = new PublishPost();
        post.setComposeType(ComposeType.NEW);
        post.setSource(PublishPost.Source.SHARE_EXTENSION);
        post.setText(caption);
        // The single URI goes into a new one-element list. Even a null URI makes the list
        // non-empty, so hasImages returns true.
        List<String> localImagesUri = new ArrayList<>();
        localImagesUri.add(localImageUri);
        post.setLocalImageUri(localImagesUri);
        return post;
    }

    /**
     * Create a new {@link PublishPost} using notifications
     *
     * @return new instance of {@link PublishPost}
     */
    public static PublishPost newInstanceFromNotification(String postId, String caption, List<TakeOffTimeLineImagesVo> images, List<String> authUids, Location location) {
        // Unlike the other named factories, composeType and source are not set and stay null.
        PublishPost post = new PublishPost();
        post.setText(caption);
        post.setImages(images);
        post.setAuthUids(authUids);
        post.setId(postId);
        post.setLocation(location);
        return post;
    }

    /**
     * Create a new {@link PublishPost} from Image recommendation
     *
     * @return new instance of {@link PublishPost}
     */
    public static PublishPost newInstanceFromImageReco(String foreignId, String caption, List<String> authUids,
                                                       List<TakeOffTimeLineImagesVo> images
    ) {
        PublishPost publishPost = new PublishPost();
        publishPost.setComposeType(ComposeType.NEW);
        publishPost.setSource(Source.IMAGE_RECOMMENDATION);
        // As with content recommendations, a foreignId that StringUtil.isEmpty rejects is not
        // stored.
        if (!StringUtil.isEmpty(foreignId))
            publishPost.setForeignId(foreignId);
        publishPost.setText(caption);
        publishPost.setAuthUids(authUids);
        publishPost.setImages(images);
        return publishPost;
    }

    public ComposeType getComposeType() {
        return composeType;
    }

    public void setComposeType(ComposeType composeType) {
        this.composeType = composeType;
    }

    public PostType getPostType() {
        return postType;
    }

    public void setPostType(PostType postType) {
        this.postType = postType;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public List<String> getAuthUids() {
        return authUids;
    }

    public void setAuthUids(List<String> authUids) {
        this.authUids = authUids;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getManualDate() {
        return manualDate;
    }

    public void setManualDate(Date manualDate) {
        this.manualDate = manualDate;
    }

    public void setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    public List<TakeOffTimeLineImagesVo> getImages() {
        return images;
    }

    public void setImages(List<TakeOffTimeLineImagesVo> images) {
        this.images = images;
    }

    public List<String> getLocalImageUri() {
        return localImageUri;
    }

    public void setLocalImageUri(List<String> localImageUri) {
        this.localImageUri = localImageUri;
    }

    public Map<PlatformOptionKey, PlatformOption> getNetworkOptions() {
        return networkOptions;
    }

    public void setNetworkOptions(Map<PlatformOptionKey, PlatformOption> networkOptions) {
        this.networkOptions = networkOptions;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        // Accepts null or a location whose latitude, longitude and name are all non-null; anything
        // partial is stored as null instead. For example, latitude "1", longitude "2" and no name
        // clears the location.
        if (location == null || ((location.getLatitude() != null && location.getLongitute() != null && location.getName() != null))) {
            this.location = location;
        } else {
            this.location = null;
        }
    }

    public LinkPreviewData getLinkPreviewData() {
        return linkPreviewData;
    }

    public void setLinkPreviewData(LinkPreviewData linkPreviewData) {
        this.linkPreviewData = linkPreviewData;
    }

    public static TakeOffTimeLineImagesVo getImageFromUrl(String url) {
        // Uses the one URL for the high, medium and small sizes, so every size points at the same
        // image.
        TakeOffTimeLineImagesVo imagesVo = new TakeOffTimeLineImagesVo();
        imagesVo.setHigh(url);
        imagesVo.setMedium(url);
        imagesVo.setSmall(url);
        return imagesVo;
    }

    public boolean hasInstagramChannel() {
        boolean isInstagram = false;
        // Goes through getSelectedAccounts, so UserProfileManager is consulted on each call. It
        // checks the account's own platform, returning true at the first INSTAGRAM account and
        // false when there are no accounts.
        for (Auth auth : getSelectedAccounts()) {
            if (auth.getPlatform() == Platform.INSTAGRAM) {
                isInstagram = true;
                break;
            }
        }
        return isInstagram;
    }

    /**
     * Resolves authUids against the current user's auths on every call, keeping the order and
     * duplicates of authUids. A uid absent from the map is skipped. Null or empty authUids
     * returns an empty list without touching UserProfileManager.
     */
    public List<Auth> getSelectedAccounts() {
        List<Auth> accounts = new ArrayList<>();
        if (authUids != null && authUids.size() > 0) {
            Map<String, Auth> allAccountsMap =
                    UserProfileManager.getInstance()
                            .getUserDetailVo()
                            .getAuths()
                            .getAllAuthsMap();
            for (String authUid : authUids) {
                Auth auth = allAccountsMap.get(authUid);
                if (auth != null) {
                    accounts.add(auth);
                }
            }
        }

        return accounts;
    }

    public Set<Platform> getSelectedPlatforms() {
        Set<Platform> platforms = new HashSet<>();
        // Each account's platform is folded by getPublishPlatform, and the set drops duplicates:
        // accounts on TWITTER, FACEBOOK_PAGE and FACEBOOK_GROUP give {TWITTER, FACEBOOK}. An
        // unmapped platform adds null to the set.
        for (Auth auth : getSelectedAccounts()) {
            platforms.add(getPublishPlatform(auth.getPlatform()));
        }
        return platforms;
    }

    public List<String> getAuthUidsForPlatform(Platform platform) {
        List<String> authUids = new ArrayList<>();
        for (Auth auth : getSelectedAccounts()) {
            // The argument is compared with the folded platform. FACEBOOK therefore returns the
            // uids of FACEBOOK, FACEBOOK_PAGE and FACEBOOK_GROUP accounts, while FACEBOOK_PAGE or
            // FACEBOOK_GROUP never match and give an empty list. Order follows authUids.
            if (platform.equals(getPublishPlatform(auth.getPlatform()))) {
                authUids.add(auth.getAuthUid());
            }
        }
        return authUids;
    }

    private Platform getPublishPlatform(Platform platform) {
        Platform publishPlatform;
        try {
            // TWITTER and INSTAGRAM map to themselves and the three Facebook types map to
            // FACEBOOK. Any other platform throws NoValidationForPlatformException, which the
            // catch below turns into an info log and a null result, so callers never see the
            // exception.
            switch (platform) {
                case TWITTER:
                    publishPlatform = Platform.TWITTER;
                    break;
                case INSTAGRAM:
                    publishPlatform = Platform.INSTAGRAM;
                    break;
                case FACEBOOK:
                case FACEBOOK_PAGE:
                case FACEBOOK_GROUP:
                    publishPlatform = Platform.FACEBOOK;
                    break;
                default:
                    throw new NoValidationForPlatformException(String.format("Platform not found for authType: %s",
                            platform.getValue()));
            }
        } catch (NoValidationForPlatformException e) {
            Timber.i(e);
            publishPlatform = null;
        }
        return publishPlatform;
    }

    public List<String> getHashtags() {
        // Parsed fresh from the current text on every call.
        return extractor.extractHashtags(text);
    }

    public List<String> getMentions() {
        // Screen names mentioned in the current text, parsed fresh each call.
        return extractor.extractMentionedScreennames(text);
    }

    public int getTweetLength() {
        // Length as counted by the Validator helper rather than String.length(); it is recomputed
        // on each call.
        return tweetValidator.getTweetLength(text);
    }

    public boolean hasImages() {
        // True when either the images list or the localImageUri list has at least one entry; a
        // null list counts as empty.
        return ((images != null && images.size() != 0) || (localImageUri != null && localImageUri.size() != 0));
    }

    public boolean hasLink() {
        // True when the extractor finds at least one URL in the current text.
        return extractor.extractURLs(text).size() > 0;
    }

    public List<Extractor.Entity> getPostUrls() {
        // URLs in text together with their indices, as the extractor reports them.
        return extractor.extractURLsWithIndices(text);
    }


    /**
     * Post location with coordinates held as strings and serialized as "lat" and "long".
     * setLocation keeps one only when all three fields are set.
     */
    public static class Location implements Serializable {

        @SerializedName("lat")
        private String latitude;

        @SerializedName("long")
        private String longitute;

        private String name;

        private Location() {
        }

        /**
         * Copies latitude, longitude and name from a location model. The argument must be
         * non-null, because it is read without a check.
         */
        public static PublishPost.Location newInstance(com.synora.android.location.model.Location location) {
            PublishPost.Location postLocation = new PublishPost.Location();
            postLocation.latitude = location.getLatitude();
            postLocation.longitute = location.getLongitude();
            postLocation.name = location.getName();
            return postLocation;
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

        /**
         * The same place from a timeline item's location; no location gives none.
         */
        public static PublishPost.Location newInstance(com.synora.android.shared.publish.core.model.PublishPost.Location location) {
            if (location == null) {
                return null;
            }
            PublishPost.Location postLocation = new PublishPost.Location();
            postLocation.latitude = location.getLatitude();
            postLocation.longitute = location.getLongitute();
            postLocation.name = location.getName();
            return postLocation;
        }
    }

    /**
     * Preview of a shared link. The three factories differ only in how many of url, description
     * and image they fill, leaving the rest null.
     */
    public static class LinkPreviewData implements Serializable {
        private String url;
        private String description;
        private TakeOffTimeLineImagesVo image;

        private LinkPreviewData() {
        }

        public static LinkPreviewData newInstance(String url) {
            LinkPreviewData postLinkPreview = new LinkPreviewData();
            postLinkPreview.setUrl(url);
            return postLinkPreview;
        }

        public static LinkPreviewData newInstanceWithDescription(String url, String description) {
            LinkPreviewData postLinkPreview = new LinkPreviewData();
            postLinkPreview.setUrl(url);
            postLinkPreview.setDescription(description);
            return postLinkPreview;
        }

        public static LinkPreviewData newInstanceWithDescriptionAndImage(String url, String description, TakeOffTimeLineImagesVo image) {
            LinkPreviewData postLinkPreview = new LinkPreviewData();
            postLinkPreview.setUrl(url);
            postLinkPreview.setDescription(description);
            postLinkPreview.setImage(image);
            return postLinkPreview;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public TakeOffTimeLineImagesVo getImage() {
            return image;
        }

        public void setImage(TakeOffTimeLineImagesVo image) {
            this.image = image;
        }
    }

    /**
     * Per-platform overrides stored in networkOptions; the reply target is serialized as
     * "in_reply_to_status_id".
     */
    public static class PlatformOption implements Serializable {
        private String text;
        private String link;

        @SerializedName("in_reply_to_status_id")
        private String inReplyToStatusId;

        private List<TakeOffTimeLineImagesVo> images;

        public void setInReplyToStatusId(String inReplyToStatusId) {
            this.inReplyToStatusId = inReplyToStatusId;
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

        public void setImages(List<TakeOffTimeLineImagesVo> images) {
            this.images = images;
        }
    }

    public enum ComposeType {
        NEW, EDIT, RESCHEDULE
    }

    /**
     * Serialized in lower case as "auto", "manual" and "now".
     */
    public enum PostType {
        @SerializedName("auto")
        AUTO, @SerializedName("manual")
        MANUAL, @SerializedName("now")
        NOW
    }

    /**
     * PUBLISH, SHARE_EXTENSION, ARCHIVE, SCHEDULED and TIMELINE all serialize as "publish", so the
     * JSON value alone cannot tell these five apart; FIREBOT serializes as "botkit".
     */
    public enum Source {
        @SerializedName("mentions")
        MENTIONS,
        @SerializedName("content_recommendation")
        CONTENT_RECOMMENDATION,
        @SerializedName("publish")
        PUBLISH,
        @SerializedName("publish")
        SHARE_EXTENSION,
        @SerializedName("publish")
        ARCHIVE,
        @SerializedName("publish")
        SCHEDULED,
        @SerializedName("publish")
        TIMELINE,
        @SerializedName("botkit")
        FIREBOT,
        @SerializedName("image_recommendation")
        IMAGE_RECOMMENDATION;
    }

    public enum PlatformOptionKey {
        twOptions, inOptions, fbOptions, fpOptions, fgOptions //page and group facebook
    }
}
