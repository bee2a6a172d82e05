/*
 * Models a paged statistics response. analytics holds per-account StatisticsParameters,
 * emptyStateAnalytics holds EmptyState entries that pair a user with a reason, and nextPageUrl and
 * periodInDays describe the page. Every metric type extends Countable, whose count is a String,
 * and some of them add an int change and a String indicator. The two static deserializers read
 * top-level strings through StringUtil and map each nested object with a fresh plain Gson, so
 * nested types are filled by field name. A nested key that is missing leaves its field null.
 */
package com.synora.android.v2.NavBarHome.myContent.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class StatisticsData implements Serializable {
    public List<StatisticsParameters> analytics;
    public List<EmptyState> emptyStateAnalytics;
    public String nextPageUrl;
    /**
     * A primitive int, so it reads as 0 when the key is absent.
     */
    public int periodInDays;

    public int getPeriodInDays() {
        return periodInDays;
    }

    public List<StatisticsParameters> getAnalytics() {
        return analytics;
    }

    public List<EmptyState> getEmptyStateAnalytics() {
        return emptyStateAnalytics;
    }

    /**
     * Replaces the whole list reference; it does not merge into the existing one.
     */
    public void setAnalytics(List<StatisticsParameters> analytics) {
        this.analytics = analytics;
    }

    public void setEmptyStateAnalytics(List<EmptyState> emptyStateAnalytics) {
        this.emptyStateAnalytics = emptyStateAnalytics;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    /**
     * Holds the metrics for one account. followers, fans and subscriberCount are plain strings,
     * while every other metric is its own Countable object.
     */
    public static class StatisticsParameters implements Serializable {
        public UserDetails user;
        public String followers;
        public String fans;
        public String subscriberCount;
        public FollowersStats followersStats;
        public UnfollowersStats unfollowersStats;
        public Likes likes;
        public Replies replies;
        public Retweets retweets;
        public NewPosts newPosts;
        public Saves saves;
        public Comments comments;
        public Reactions reactions;
        public PostEngagement postEngagement;
        public SubscriberGained subscriberGained;
        public Shares shares;
        public Views views;

        public NewPosts getNewPosts() {
            return newPosts;
        }

        public FollowersStats getFollowersStats() {
            return followersStats;
        }

        public UnfollowersStats getUnfollowersStats() {
            return unfollowersStats;
        }

        public Likes getLikes(){
            return likes;
        }

        public Replies getReplies() {
            return replies;
        }

        public Retweets getRetweets() {
            return retweets;
        }

        public UserDetails getUser() {
            return user;
        }

        public String getFollowers() {
            return followers;
        }

        public Saves getSaves() {
            return saves;
        }

        public Comments getComments() {
            return comments;
        }

        public String getFans() {
            return fans;
        }

        public Reactions getReactions() {
            return reactions;
        }

        public PostEngagement getPostEngagement() {
            return postEngagement;
        }

        public SubscriberGained getSubscriberGained() {
            return subscriberGained;
        }

        public Shares getShares() {
            return shares;
        }

        public Views getViews() {
            return views;
        }

        public String getSubscriberCount() {
            return subscriberCount;
        }

        public static class StatisticsParametersDeserializer implements JsonDeserializer<StatisticsParameters> {
            @Override
            public StatisticsParameters deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException
            {
                // getAsJsonObject throws IllegalStateException when the element is not a JSON
                // object.
                JsonObject jsonObject = json.getAsJsonObject();

                // These three values are taken as StringUtil.extractString returns them, with no
                // parsing to numbers.
                String followers = StringUtil.extractString(jsonObject, "followers");
                String fans = StringUtil.extractString(jsonObject, "fans");
                String subscriberCount = StringUtil.extractString(jsonObject, "subscriberCount");

                // One Gson with no custom adapters is reused for all fourteen nested lookups
                // below, so each object is mapped by reflection.
                Gson gson = new Gson();
                // get returns null for a missing key, and fromJson returns null for null or JSON null.
                // A key holding a non-object throws JsonSyntaxException.
                NewPosts newPosts = gson.fromJson(jsonObject.get("newPosts"), NewPosts.class);
                FollowersStats followersStats = gson.fromJson(jsonObject.get("followersStats"), FollowersStats.class);
                UnfollowersStats unfollowersStats = gson.fromJson(jsonObject.get("unfollowersStats"), UnfollowersStats.class);
                Likes likes = gson.fromJson(jsonObject.get("likes"), Likes.class);
                Replies replies = gson.fromJson(jsonObject.get("replies"), Replies.class);
                Retweets retweets = gson.fromJson(jsonObject.get("retweets"), Retweets.class);
                UserDetails user = gson.fromJson(jsonObject.get("user"), UserDetails.class);
                Saves saves = gson.fromJson(jsonObject.get("saves"), Saves.class);
                Comments comments = gson.fromJson(jsonObject.get("comments"), Comments.class);
                Reactions reactions = gson.fromJson(jsonObject.get("reactions"), Reactions.class);
                PostEngagement postEngagement = gson.fromJson(jsonObject.get("postEngagement"), PostEngagement.class);
                SubscriberGained subscriberGained = gson.fromJson(jsonObject.get("subscriberGained"), SubscriberGained.class);
                Shares shares = gson.fromJson(jsonObject.get("shares"), Shares.class);
                Views views = gson.fromJson(jsonObject.get("views"), Views.class);

                try {
                    // Every parsed value is copied over, so a key that was absent stays null on
                    // the result.
                    StatisticsParameters p = new StatisticsParameters();
                    p.followers = followers;
                    p.fans = fans;
                    p.subscriberCount = subscriberCount;
                    p.newPosts = newPosts;
                    p.followersStats = followersStats;
                    p.unfollowersStats = unfollowersStats;
                    p.likes = likes;
                    p.replies = replies;
                    p.retweets = retweets;
                    p.user = user;
                    p.saves = saves;
                    p.comments = comments;
                    p.reactions = reactions;
                    p.postEngagement = postEngagement;
                    p.subscriberGained = subscriberGained;
                    p.shares = shares;
                    p.views = views;

                    return p;
                } catch (JsonSyntaxException e) {
                    return null;
                }
            }
        }
    }

    /**
     * Pairs an account with the reason it has no statistics.
     */
    public static class EmptyState implements Serializable {
        public UserDetails user;
        public EmptyStateReason emptyStateReason;

        public EmptyStateReason getEmptyStateReason() {
            return emptyStateReason;
        }

        public UserDetails getUser() {
            return user;
        }

        public static class EmptyStateDeserializer implements JsonDeserializer<EmptyState> {
            @Override
            public EmptyState deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException
            {
                // Like StatisticsParametersDeserializer, this requires an object element and
                // parses both nested values with a plain Gson.
                JsonObject jsonObject = json.getAsJsonObject();
                Gson gson = new Gson();

                // A missing user or emptyStateReason key yields null for that field. A value that
                // is not an object throws JsonSyntaxException.
                UserDetails returnUser = gson.fromJson(jsonObject.get("user"), UserDetails.class);
                EmptyStateReason returnEmptyStateReason = gson.fromJson(jsonObject.get("emptyStateReason"), EmptyStateReason.class);

                try {
                    EmptyState e = new EmptyState();
                    e.user = returnUser;
                    e.emptyStateReason = returnEmptyStateReason;
                    return e;
                } catch (JsonSyntaxException e) {
                    return null;
                }
            }
        }
    }

    /**
     * An inner class that identifies an account. thirdPartySite is typed as the Platform model.
     */
    public class UserDetails implements Serializable {
        public String displayName;
        public String profilePic;
        public String authUid;
        public Platform thirdPartySite;

        public String getDisplayName() {
            return displayName;
        }

        public String getProfilePic() {
            return profilePic;
        }

        public String getAuthUid() {
            return authUid;
        }

        public Platform getThirdPartySite() {
            return thirdPartySite;
        }
    }

    /**
     * Holds the title and message to show for an empty state, copied from the JSON as they are.
     */
    public class EmptyStateReason implements Serializable {
        public String title;
        public String message;

        public String getTitle() { return title; }
        public String getMessage() { return message; }
    }


    // Class defined to get the count values inside statistics parameters
    public class Countable implements Serializable {
        /**
         * count is a String. Gson's String mapping accepts both a JSON number and a JSON string,
         * so 1500 arrives as "1500", and callers must parse it before doing any arithmetic.
         */
        public String count;

        public String getCount() {
            return count;
        }
    }

    public class FollowersStats extends Countable {
        /**
         * change is a primitive int, so it reads 0 when missing. Reflective Gson accepts -4 but
         * rejects 3.5 with a JsonSyntaxException.
         */
        public int change;
        public String indicator;

        public int getChange(){
            return change;
        }
        public String getIndicator(){
            return indicator;
        }
    }
    public class UnfollowersStats extends Countable {
        public int change;
        public  String indicator;

        public int getChange(){
            return change;
        }
        public String getIndicator(){
            return indicator;
        }
    }
    public class Likes extends Countable {
        public int change;
        public  String indicator;

        public int getChange(){
            return change;
        }
        public String getIndicator(){
            return indicator;
        }
    }
    /**
     * Replies, Retweets, NewPosts, Saves, Reactions and PostEngagement carry only the inherited
     * count. FollowersStats, UnfollowersStats, Likes, Comments, SubscriberGained, Shares and Views
     * also add change and indicator.
     */
    public class Replies extends Countable {}
    public class Retweets extends Countable {}
    public class NewPosts extends Countable {}
    public class Saves extends Countable {}
    public class Comments extends Countable {
        public int change;
        public  String indicator;

        public int getChange(){
            return change;
        }
        public String getIndicator(){
            return indicator;
        }
    }
    public class Reactions extends Countable {}
    public class PostEngagement extends Countable {}
    public class SubscriberGained extends Countable {
        public int change;
        public  String indicator;

        public int getChange(){
            return change;
        }
        public String getIndicator(){
            return indicator;
        }
    }
    public class Shares extends Countable {
        public int change;
        public  String indicator;

        public int getChange(){
            return change;
        }
        public String getIndicator(){
            return indicator;
        }
    }
    public class Views extends Countable {
        public int change;
        public  String indicator;

        public int getChange(){
            return change;
        }
        public String getIndicator(){
            return indicator;
        }
    }
}
