/*
 * Models a social post tailored per platform, read from JSON through Gson field names, with
 * scheduling data and one Content entry per platform. When no post time option was supplied, one
 * is built lazily on first read, using the manual flag and sentTime to pick the starting type, and
 * is then flagged as client-side generated. Each Content works out its post type (text, card or
 * image) and the text to preview or send by comparing its attached link with the URLs found in its
 * text. Only Facebook sends the link-stripped preview text; other platforms send the raw text.
 */
package com.synora.android.shared.publish.tailoredPosts.model;

import androidx.core.util.PatternsCompat;

import com.google.gson.annotations.SerializedName;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.Post;
import com.synora.android.shared.publish.core.model.PostImage;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("squid:S1948")
public class TailoredPost implements Serializable {

    @SerializedName("manual")
    public boolean isManual;

    @SerializedName("postTimeOptions")
    public PostTimeOption postTimeOption;

    /**
     * Set to true only by getPostTimeOption when it has to build the option locally; assigning
     * postTimeOption directly never resets it.
     */
    public boolean isPostTimeOptionClientSideGenerated;

    @SerializedName("content")
    public List<Content> contents;

    public long sentTime;
    public String source;
    /**
     * Parsed form of source, filled lazily by getSourceEnum or together with the raw string by
     * setSource.
     */
    public PublishPost.Source sourceEnum;

    public SubscriptionContext subscriptionContext;

    public long getSentTime() {
        return sentTime;
    }

    public String getSource() {
        return source;
    }

    public PublishPost.Source getSourceEnum() {
        // Parses only once, so if source is later assigned directly without setSource, the cached
        // enum no longer matches it.
        if (sourceEnum == null) {
            sourceEnum = PublishPost.Source.getSourceEnum(source);
        }
        return sourceEnum;
    }

    public void setSource(PublishPost.Source publishSource, String source) {
        this.source = source;
        this.sourceEnum = publishSource;
    }

    public List<Content> getContents() {
        return contents;
    }

    public PostTimeOption getPostTimeOption() {
        if (postTimeOption == null) {
            // The starting type is computed while postTimeOption is still null, so
            // getInitialPostType takes its manual/best-time branch instead of calling back into
            // this method. sentTime is passed to Date, so it is read as epoch milliseconds.
            postTimeOption = PublishPostUtil.initializePostTimeOptionForTP(getInitialPostType(), new Date(sentTime));
            isPostTimeOptionClientSideGenerated = true;
        }
        return postTimeOption;
    }

    /**
     * Once an option exists, it defers to the selected option. Otherwise, for example, isManual
     * true with sentTime 0 gives POST_NOW, isManual true with sentTime 5000 gives MANUAL_TIME, and
     * isManual false gives BEST_TIME whatever sentTime holds.
     */
    public final PostTimeOption.Option.Type getInitialPostType() {
        if (postTimeOption != null) {
            return getPostType();
        } else if (isManual) {
            if (sentTime <= 0) {
                //post now
                return PostTimeOption.Option.Type.POST_NOW;
            } else {
                //manually scheduled
                return PostTimeOption.Option.Type.MANUAL_TIME;
            }
        } else {
            //use best time algorithm
            return PostTimeOption.Option.Type.BEST_TIME;
        }
    }

    public PostTimeOption.Option.Type getPostType() {
        // Reads through getPostTimeOption, so calling this on a post without an option creates and
        // stores one as a side effect.
        return PublishPostUtil.getSelectedPostTimeOption(getPostTimeOption()).getType();
    }

    /**
     * Linear scan comparing enum identity; returns the first match, or null when no entry targets
     * the platform. contents must not be null or the loop throws.
     */
    public Content getContentForPlatform(Platform platform) {
        for (Content content : contents) {
            if (content.platform == platform) {
                return content;
            }
        }
        return null;
    }

    public boolean isPostTimeOptionClientSideGenerated() {
        return isPostTimeOptionClientSideGenerated;
    }

    public SubscriptionContext getSubscriptionContext() {
        return subscriptionContext;
    }

    public void setSubscriptionContext(SubscriptionContext subscriptionContext) {
        this.subscriptionContext = subscriptionContext;
    }

    /**
     * One platform's version of the post; as a Post it exposes text, images and link to the shared
     * publish code.
     */
    public static class Content implements Serializable, Post {


        @SerializedName("thirdPartySite")
        public Platform platform;
        public String text;
        public List<TakeOffTimeLineImagesVo> images = null;
        public List<PostImage> localImages = new ArrayList<>();
        public Link link;
        public PublishPost.Location location;

        public ValidationSchema.Rule firstFailedRule;

        public Content() {

        }

        /**
         * Shallow copy: the image lists, link and location are shared with the original, and
         * firstFailedRule is not copied, so the clone starts with no failed rule.
         */
        public Content clone() {
            TailoredPost.Content content = new TailoredPost.Content();
            content.text = this.text;
            content.images = this.images;
            content.localImages = this.localImages;
            content.location = this.location;
            content.link = this.link;
            content.platform = this.platform;
            return content;
        }

        public Platform getPlatform() {
            return platform;
        }

        public String getText() {
            // Stores the empty string back into the field, so after this call the text field
            // itself is no longer null.
            if (text == null) {
                text = "";
            }
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<TakeOffTimeLineImagesVo> getImages() {
            return images;
        }

        public Link getLink() {
            return link;
        }

        public PublishPost.Location getLocation() {
            return location;
        }

        public boolean hasFailedRule() {
            return firstFailedRule != null;
        }

        public ValidationSchema.Rule getFirstFailedRule() {
            return firstFailedRule;
        }

        public void setFirstFailedRule(ValidationSchema.Rule firstFailedRule) {
            this.firstFailedRule = firstFailedRule;
        }

        public boolean hasAnyImage() {
            return (hasRemoteImage() || hasLocalImages());
        }

        public boolean hasRemoteImage() {
            // Only the first remote image is checked; the list counts as having an image only if
            // that entry's getHigh value is non-empty.
            return ((this.images != null) && (this.images.size() > 0) && !StringUtil.isEmpty(this.images.get(0).getHigh()));
        }

        public boolean hasLocalImages() {
            return ((getLocalImages() != null) && (getLocalImages().size() > 0));
        }

        public boolean hasValidLink() {
            // A valid link needs a URL plus either an image or a title, whereas hasLink below
            // needs only the URL.
            return ((this.link != null) && (!StringUtil.isEmpty(this.link.getUrl())) && (this.link.hasImage() || !StringUtil.isEmpty(this.link.getTitle())));
        }

        public boolean hasLink() {
            return ((this.link != null) && (!StringUtil.isEmpty(this.link.getUrl())));
        }

        public List<PostImage> getLocalImages() {
            return this.localImages;
        }

        public PropertyMeta getPropertyMeta() {
            return null;
        }

        /**
         * Content carries no videos or property meta; each call returns a new empty list.
         */
        @Override
        public List<PostVideo> getLocalVideos() {
            return new ArrayList<>();
        }

        @Override
        public List<VideoVo> getVideos() {
            return new ArrayList<>();
        }

        public boolean isPropertyMetaAvailable() {
            return false;
        }

        public TailoredPost.Content.PostType getPostType() {
            switch (getPlatform()) {

                case TWITTER:
                    if (hasAnyImage()) {
                        return TailoredPost.Content.PostType.IMAGE;
                    } else if (hasValidLink()) {
                        if (getLastMatchingUrlFromText() != null) {
                            return TailoredPost.Content.PostType.CARD;
                        } else {
                            return TailoredPost.Content.PostType.TEXT;
                        }
                    } else {
                        return TailoredPost.Content.PostType.TEXT;
                    }
                case FACEBOOK:
                case LINKEDIN:
                case THREADS:
                    if (hasAnyImage()) {
                        return TailoredPost.Content.PostType.IMAGE;
                    } else if (hasValidLink()) {
                        if (getFirstMatchingUrlFromText() != null) {
                            return TailoredPost.Content.PostType.CARD;
                        } else {
                            return TailoredPost.Content.PostType.TEXT;
                        }
                    } else {
                        return TailoredPost.Content.PostType.TEXT;
                    }
                case INSTAGRAM:
                case PINTEREST:
                    // These platforms are always treated as image posts, even with no image
                    // attached.
                    return TailoredPost.Content.PostType.IMAGE;
                default:
                    // Any other platform fails here rather than falling back to TEXT.
                    throw new IllegalStateException("Platform not supported yet: " + getPlatform().getValue());
            }
        }

        public enum PostType {
            TEXT,
            CARD,
            IMAGE
        }

        public static class PropertyMeta implements Serializable {

        }

        public Link getFirstMatchingUrlFromText() {
            String text = getText().trim();
            // Returns null whenever an image is present, so an image post never reports a matching
            // link.
            if (!hasValidLink() || StringUtil.isEmpty(text) || hasAnyImage()) {
                return null;
            }
            for (String url : getUrlsInText(text)) {
                if (getLink().getUrl().replaceAll("/$", "").equals(url.replaceAll("/$", ""))) {
                    return this.getLink();
                }
            }
            return null;
        }

        public Link getLastMatchingUrlFromText() {

            String text = getText().trim();
            if (!hasValidLink() || StringUtil.isEmpty(text) || hasAnyImage()) {
                return null;
            }
            List<String> urlsInText = getUrlsInText(text);
            // Only the final URL is compared; a matching link that appears earlier in the text
            // does not count.
            if (urlsInText.size() > 0) {
                String lastUrl = urlsInText.get(urlsInText.size() - 1);
                if (getLink().getUrl().replaceAll("/$", "").equals(lastUrl.replaceAll("/$", ""))) {
                    return this.getLink();
                }

            }
            return null;
        }


        /**
         * Copies the edited post's content over this entry; platform and firstFailedRule are left
         * unchanged. Both link branches amount to copying the value, including null.
         */
        public void updateFromPublishPost(PublishPost targetPost) {
            this.text = targetPost.getText();
            this.images = targetPost.getImages();
            this.localImages = targetPost.getLocalImages();
            this.location = targetPost.getLocation();
            if (targetPost.getLink() != null) {
                this.link = targetPost.getLink();
            } else {
                this.link = null;
            }

        }


        //This is to show the post preview and hence we will only show the text
        // hence we will remove the url which will be shown separately in the preview
        public String getPreviewText() {
            // Strips the attached link's URL from the end of the text when it will be rendered
            // separately as a card. Unlike the matching methods, comparisons here are exact, so a
            // trailing-slash difference prevents stripping.
            switch (this.platform) {
                case LINKEDIN:
                case THREADS:
                    String textForLinkedIn = getText().trim();
                    if (!StringUtil.isEmpty(textForLinkedIn) && hasValidLink() && !hasAnyImage()) {
                        List<String> urlsInText = getUrlsInText(textForLinkedIn);
                        if (urlsInText.size() == 1) {
                            String lastUrl = urlsInText.get(0);

                            if (this.link.getUrl().equals(lastUrl) && textForLinkedIn.endsWith(lastUrl)) {
                                textForLinkedIn = textForLinkedIn.substring(0, textForLinkedIn.indexOf(lastUrl)).trim();
                            }

                        }
                    }


                    return textForLinkedIn;
                case FACEBOOK:
                    String textForFacebook = getText().trim();
                    if (!StringUtil.isEmpty(textForFacebook) && hasValidLink() && !hasAnyImage()) {
                        List<String> urlsInText = getUrlsInText(textForFacebook);
                        // Facebook strips the last URL even when other URLs precede it, by cutting
                        // its length off the end and trimming again.
                        if (urlsInText.size() > 0) {
                            String lastUrl = urlsInText.get(urlsInText.size() - 1);

                            if (this.link.getUrl().equals(lastUrl) && textForFacebook.endsWith(lastUrl)) {
                                textForFacebook = textForFacebook.substring(0, textForFacebook.length() - lastUrl.length()).trim();
                            }

                        }
                    }


                    return textForFacebook;
                case INSTAGRAM:
                    return getText();
                case TWITTER:
                    String textForTwitter = getText().trim();
                    if (!StringUtil.isEmpty(textForTwitter) && hasValidLink() && !hasAnyImage()) {
                        List<String> urlsInText = getUrlsInText(textForTwitter);
                        // Same rule as Facebook: the last URL is removed only if it equals the
                        // link exactly and ends the text.
                        if (urlsInText.size() > 0) {
                            String lastUrl = urlsInText.get(urlsInText.size() - 1);

                            if (this.link.getUrl().equals(lastUrl) && textForTwitter.endsWith(lastUrl)) {
                                textForTwitter = textForTwitter.substring(0, textForTwitter.length() - lastUrl.length()).trim();
                            }

                        }
                    }


                    return textForTwitter;

                case PINTEREST:
                    return getText();

            }

            // Platforms not listed above get an empty preview.
            return "";
        }

        public String getFinalText() {
            // Only Facebook sends the trimmed, link-stripped text; every other platform sends
            // getText unchanged, untrimmed and with its URLs kept.
            switch (this.platform) {
                case FACEBOOK:
                    return getPreviewText();
                default:
                    return getText();
            }
        }

        public List<String> getUrlsInText(String text) {
            List<String> links = new ArrayList<>();
            if (StringUtil.isEmpty(text)) {
                return links;
            }
            // The WEB_URL regex is recompiled on each call; matches are collected in order of
            // appearance, and empty text returns an empty list without running it.
            Matcher m = Pattern.compile(PatternsCompat.WEB_URL.pattern())
                    .matcher(text);
            while (m.find()) {
                links.add(m.group());
            }
            return links;
        }
    }

}
