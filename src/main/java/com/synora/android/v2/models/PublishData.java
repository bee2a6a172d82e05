/*
 * Carries one publish request parsed from JSON: a timeline item under the "post" key, target
 * account ids, an optional ready-made PublishPost, an optional tailored post, analytics properties
 * and source metadata. getPost, getPostFromContent and getBotKitPost share publishPost as a cache:
 * the first call maps the timeline item into a PublishPost, and later calls return and mutate that
 * same object. The bot-kit getters set the FIREBOT source when none is set and may attach a link
 * preview built from the caption. The nested deserializer parses each part with a plain Gson
 * instance and defaults the analytics and metadata collections to empty.
 */
package com.synora.android.v2.models;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.twitter.twittertext.Extractor;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyFeedPresenter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishData implements Serializable {
    public PublishPost publishPost;
    /**
     * Read from the JSON key "post"; when publishPost is null this item is the only thing the
     * getters can map from, so it must then be non-null.
     */
    @SerializedName("post")
    public TakeOffTimeLineItemVo timelineItem;
    public List<String> authUids;
    public TailoredPost tailoredPost;
    /**
     * Filled by the deserializer with only the known keys it copies, each converted to a fixed
     * type; an empty map when the key is absent.
     */
    public Map<String, Object> analyticsProperties;
    /**
     * When built by the deserializer, each entry holds exactly the string keys "k" and "v", and a
     * missing value is stored as an empty string.
     */
    public List<HashMap<String, Object>> sourceMeta;

    /**
     * Maps the timeline item on first use. On every call it replaces the post's subscription
     * context with one built from contentType and 0, so the context reflects the latest caller.
     */
    public PublishPost getPostFromContent(MyFeedPresenter.View.ContentType contentType) {
        if (publishPost == null) {
            publishPost = mapTimelineItemToPublishPost(timelineItem, authUids, sourceMeta);

        }
        publishPost.setSubscriptionContext(SubscriptionContext.newInstanceFromContent(contentType, 0));
        return publishPost;
    }

    /**
     * Lazily maps and caches the post. A publishPost that came from JSON is returned as it is, and
     * the timeline item is never read.
     */
    public PublishPost getPost() {
        if (publishPost == null) {
            publishPost = mapTimelineItemToPublishPost(timelineItem, authUids, sourceMeta);
        }
        return publishPost;
    }

    public TailoredPost getTailoredPost() {
        return tailoredPost;
    }

    /**
     * Tags a tailored post that has no source as FIREBOT, mutating the stored object. Returns null
     * when there is no tailored post.
     */
    public TailoredPost getBotKitTailoredPost() {
        if (tailoredPost != null) {
            if (tailoredPost.getSource() == null) {
                tailoredPost.setSource(PublishPost.Source.FIREBOT, PublishPost.Source.FIREBOT.getName());
            }
        }
        return tailoredPost;
    }

    /**
     * Dereferences timelineItem unconditionally, so it must be non-null even when publishPost is
     * already cached. The source is set on the timeline item before getPost, so a freshly mapped
     * post inherits FIREBOT, while a post cached earlier keeps its own source.
     */
    public PublishPost getBotKitPost() {
        if (this.timelineItem.getSource() == null) {
            this.timelineItem.setSource(PublishPost.Source.FIREBOT, PublishPost.Source.FIREBOT.getName());
        }
        this.publishPost = getPost();
        // A link preview is built only when the timeline item has no link, the caption contains a
        // URL and the post's source is FIREBOT.
        if(timelineItem.getLink()==null && PublishPostUtil.hasLinkInCaption(publishPost) && publishPost.getSourceEnum() == PublishPost.Source.FIREBOT){
            List<Extractor.Entity> entityList = PublishPostUtil.getPostUrlsFromCaption(publishPost);
            // Takes the first URL entity found in the caption: for an entity spanning 10 to 24,
            // characters 10 through 23 of the text become shorturl.
            String shorturl  = publishPost.getText().substring(entityList.get(0).getStart(),entityList.get(0).getEnd());
            // Removes every occurrence of that URL from the text but keeps the surrounding spaces,
            // so "Read this " followed by the URL yields the title "Read this " with its trailing
            // space.
            String title = publishPost.getText().replace(shorturl,"");
            Link link = null;
            // The first image becomes the link preview.
            if(PublishPostUtil.hasImages(publishPost)){
                link = new Link(shorturl,title,"",publishPost.getImages().get(0));
            }else {
                link = new Link(shorturl,title,"",null);
            }
            publishPost.setLink(link);
        }
        // Runs on every call, so the bot-kit context overwrites any context that
        // getPostFromContent set on the same cached post.
        publishPost.setSubscriptionContext(SubscriptionContext.newInstanceBotkit());
        return publishPost;
    }

    public List<HashMap<String, Object>> getSourceMeta() {
        return sourceMeta;
    }

    public Map<String, Object> getAnalyticsProperties() {
        return analyticsProperties;
    }

    /**
     * A manual item with a non-zero sent time becomes MANUAL_TIME, a manual item with sent time 0
     * becomes POST_NOW, and any other item becomes BEST_TIME. The sent time goes to Date as epoch
     * milliseconds, so 0 yields the epoch instant, and the compose type is always NEW.
     */
    public static PublishPost mapTimelineItemToPublishPost(TakeOffTimeLineItemVo takeOffTimeLineItemVo, List<String> authUids, List<HashMap<String, Object>> sourceMeta) {
        PostTimeOption.Option.Type timeType;
        if (takeOffTimeLineItemVo.isManual()) {
            timeType = takeOffTimeLineItemVo.getSentTime() != 0 ? PostTimeOption.Option.Type.MANUAL_TIME : PostTimeOption.Option.Type.POST_NOW;
        } else {
            timeType = PostTimeOption.Option.Type.BEST_TIME;
        }
        Link link = takeOffTimeLineItemVo.getLink();
        return PublishPost.newInstanceFromPublishData(
                takeOffTimeLineItemVo.getId(),
                PublishPost.ComposeType.NEW,
                takeOffTimeLineItemVo.getText(),
                takeOffTimeLineItemVo.getImages(),
                timeType,
                new Date(takeOffTimeLineItemVo.getSentTime()),
                authUids,
                takeOffTimeLineItemVo.getLocation(),
                takeOffTimeLineItemVo.getSourceEnum(),
                takeOffTimeLineItemVo.getSource(),
                link,
                sourceMeta
        );
    }

    public boolean hasTailoredPost() {
        return tailoredPost != null;
    }

    /**
     * Builds PublishData field by field, so the "post", "publishPost" and "tailoredPost" objects
     * and the two custom collections are each parsed on their own.
     */
    public static class PublishDataDeserializer implements JsonDeserializer<PublishData> {

        @Override
        public PublishData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // getAsJsonArray and getAsJsonObject return null for an absent key, and Gson.fromJson
            // returns null for a null element, so a missing part leaves its field null.
            JsonArray authUidsArray = jsonObject.getAsJsonArray("authUids");
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            // A fresh Gson with no registered adapters is used rather than the passed context, so
            // adapters registered on the outer Gson do not apply to these nested objects.
            Gson gson = new Gson();
            List<String> authUids = gson.fromJson(authUidsArray, listType);
            TakeOffTimeLineItemVo timelineItem = gson.fromJson(jsonObject.getAsJsonObject("post"), TakeOffTimeLineItemVo.class);
            PublishPost publishPostData = gson.fromJson(jsonObject.getAsJsonObject("publishPost"), PublishPost.class);
            TailoredPost tailoredPostData = gson.fromJson(jsonObject.getAsJsonObject("tailoredPost"), TailoredPost.class);
            Map<String, Object> analyticsProperties = new HashMap<>();
            if (jsonObject.has("analyticsProperties")) {
                analyticsProperties = getAnalyticsProperties(jsonObject.getAsJsonObject("analyticsProperties"));
            }
            List<HashMap<String, Object>> sourceMeta = new ArrayList<>();
            if (jsonObject.has("sourceMeta")) {
                sourceMeta = getSourceMeta(jsonObject.getAsJsonArray("sourceMeta"));
            }
            try {
                PublishData publishData = new PublishData();
                publishData.authUids = authUids;
                publishData.timelineItem = timelineItem;
                publishData.publishPost = publishPostData;
                publishData.tailoredPost = tailoredPostData;
                publishData.analyticsProperties = analyticsProperties;
                publishData.sourceMeta = sourceMeta;
                return publishData;
            } catch (JsonSyntaxException e) {
                return null;
            }
        }

        /**
         * Turns each array element into a two-entry map, e.g. {"k":"a"} becomes k="a", v="". A
         * JSON null or non-object element makes getAsJsonObject throw, and a non-primitive k or v
         * makes getAsString throw.
         */
        public final List<HashMap<String, Object>> getSourceMeta(JsonArray meta) {
            List<HashMap<String, Object>> sourceMeta = new ArrayList<>();
            for (JsonElement jsonElement : meta) {
                HashMap<String, Object> properties = new HashMap<>();
                if (jsonElement != null && jsonElement.getAsJsonObject() != null) {
                    String k = jsonElement.getAsJsonObject().has("k") ? jsonElement.getAsJsonObject().get("k").getAsString() : "";
                    String v = jsonElement.getAsJsonObject().has("v") ? jsonElement.getAsJsonObject().get("v").getAsString() : "";
                    properties.put("k", k);
                    properties.put("v", v);
                    sourceMeta.add(properties);
                }
            }
            return sourceMeta;
        }

        /**
         * Copies only the listed keys, each with a fixed conversion: "Article Rank" as an int,
         * "Sorted By Profx" as a boolean and the rest as strings. Any other key is dropped, and a
         * value of the wrong kind makes its getAs call throw.
         */
        public final Map<String, Object> getAnalyticsProperties(JsonObject jsonObject) {
            Map<String, Object> properties = new HashMap<>();
            if (jsonObject.has("Article Rank")) {
                properties.put("Article Rank", jsonObject.get("Article Rank").getAsInt());
            }
            if (jsonObject.has("Sorted By Profx")) {
                properties.put("Sorted By Profx", jsonObject.get("Sorted By Profx").getAsBoolean());
            }
            if (jsonObject.has("Composer Type")) {
                properties.put("Composer Type", jsonObject.get("Composer Type").getAsString());
            }
            if (jsonObject.has("Created Date")) {
                properties.put("Created Date", jsonObject.get("Created Date").getAsString());
            }
            if (jsonObject.has("Recommendation Source")) {
                properties.put("Recommendation Source", jsonObject.get("Recommendation Source").getAsString());
            }
            if (jsonObject.has("Source")) {
                properties.put("Source", jsonObject.get("Source").getAsString());
            }
            if (jsonObject.has("Source Medium")) {
                properties.put("Source Medium", jsonObject.get("Source Medium").getAsString());
            }
            if (jsonObject.has("Topic Article Source")) {
                properties.put("Topic Article Source", jsonObject.get("Topic Article Source").getAsString());
            }
            if (jsonObject.has("Composer Type")) {
                properties.put("Composer Type", jsonObject.get("Composer Type").getAsString());
            }
            return properties;
        }
    }
}
