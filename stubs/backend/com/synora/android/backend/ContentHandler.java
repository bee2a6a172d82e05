// Part of the backend replacement (the real Synora backend can't be had): the content feeds of "My
// Content" (articles, images, the user's own posts, RSS), image search, ignoring items, and the
// user's RSS sources. Recommendations come from the content catalogue in State (articles, images,
// an RSS directory), which starts empty; a test adds what it needs.
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * GET  /content-engine/api/4.0/articles[?page]              -> ArticlesFeed {records, nextPageUrl, feature}
 * GET  /content-engine/api/4.0/images?userId[&page]         -> ImagesFeed {records, nextPageUrl}
 * GET  /content-engine/api/4.0/images/search?topic&source&userId -> ImagesFeed (77008 when nothing matches)
 * GET  /property-engine/api/1.0/smartposts?flowType&userId  -> ArticlesFeed of the user's published posts
 * GET  /property-engine/api/1.0/feeds/rss                   -> ArticlesFeed from the followed feeds
 * POST /content-engine/api/4.0/ignore?feature  {id, ...}    hides an item (the options' callbackUrl)
 * GET  /crowdfire/api/1.0/user/me/feeds/list?userId         -> {feeds:[RSSObject]}
 * GET  /proxybox/api/1.0/feeds/search?userId&query          -> {feeds:[RSSObject]} from the RSS directory
 * POST /auth-starter/api/1.0/feeds/add?userId  {url} | {feed:{displayName, feedUrl, ...}} -> RSSObject
 * GET  /crowdfire/api/1.0/user/me/feeds/remove?userId&id
 */
final class ContentHandler {

    static final int PAGE_SIZE = 20;

    private ContentHandler() {
    }

    static void register(Router r) {
        r.add("GET", "/content-engine/api/4.0/articles", ContentHandler::articles);
        r.add("GET", "/content-engine/api/4.0/images", ContentHandler::images);
        r.add("GET", "/content-engine/api/4.0/images/search", ContentHandler::imageSearch);
        r.add("GET", "/property-engine/api/1.0/smartposts", ContentHandler::smartPosts);
        r.add("GET", "/property-engine/api/1.0/feeds/rss", ContentHandler::rssArticles);
        r.add("POST", "/content-engine/api/4.0/ignore", ContentHandler::ignore);
        r.add("GET", "/crowdfire/api/1.0/user/me/feeds/list", ContentHandler::listFeeds);
        r.add("GET", "/proxybox/api/1.0/feeds/search", ContentHandler::searchFeeds);
        r.add("POST", "/auth-starter/api/1.0/feeds/add", ContentHandler::addFeed);
        r.add("GET", "/crowdfire/api/1.0/user/me/feeds/remove", ContentHandler::removeFeed);
    }

    // ------------------------------------------------------------------ feeds

    static List<String> interests(State.User user) {
        List<String> topics = new ArrayList<>();
        JsonObject interests = user.marketingProfile == null ? null : Json.objOf(user.marketingProfile, "interests");
        JsonArray list = interests == null ? null : Json.arrOf(interests, "topics");
        if (list != null) {
            for (JsonElement t : list) {
                if (t.isJsonObject() && Json.str(t.getAsJsonObject(), "name") != null) {
                    topics.add(Json.str(t.getAsJsonObject(), "name").toLowerCase(Locale.ROOT));
                }
            }
        }
        return topics;
    }

    static boolean matchesInterests(JsonObject item, List<String> topics) {
        if (topics.isEmpty()) {
            return true;
        }
        JsonArray itemTopics = Json.arrOf(item, "topics");
        if (itemTopics == null) {
            return false;
        }
        for (JsonElement t : itemTopics) {
            if (topics.contains(t.getAsString().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    static boolean ignored(State state, State.User user, String id) {
        List<String> ids = state.ignoredItems.get(user.id);
        return ids != null && ids.contains(id);
    }

    /** Whether one of the user's posts links the URL (the item was shared). */
    static boolean shared(State state, State.User user, String url) {
        if (url == null) {
            return false;
        }
        for (JsonObject post : state.posts.values()) {
            if (user.id.equals(Json.str(post, "userId")) && Json.str(post, "text", "").contains(url)) {
                return true;
            }
        }
        return false;
    }

    static List<String> publishAuths(State state, State.User user) {
        List<String> uids = new ArrayList<>();
        for (State.Account account : state.accountsOf(user)) {
            uids.add(account.authUid);
        }
        return uids;
    }

    static JsonObject ignoreOption(Call call, String id, String feature) {
        return Json.obj(
                "originId", id,
                "title", "Not interested",
                "subtitle", "Show me less like this",
                "callbackUrl", call.baseUrl + "/content-engine/api/4.0/ignore",
                "params", Json.obj("urlid", Json.obj("id", id, "feature", feature)));
    }

    static JsonObject articleRecord(Call call, State.User user, JsonObject article, String feature) {
        String id = Json.str(article, "id");
        String url = Json.str(article, "url");
        String title = Json.str(article, "title");
        String domain = null;
        try {
            domain = url == null ? null : new URI(url).getHost();
        } catch (Exception ignored) {
            // no domain
        }
        JsonArray auths = Json.arr(publishAuths(call.state, user));
        JsonObject post = Json.obj("text", (title == null ? "" : title + " ") + (url == null ? "" : url));
        if (Json.str(article, "image") != null) {
            String image = Json.str(article, "image");
            post.add("images", Json.arr(Json.obj("small", image, "medium", image, "high", image)));
        }
        JsonObject publishData = Json.obj("authUids", auths, "post", post,
                "sourceMeta", Json.arr(Json.obj("k", "urlid", "v", id)));
        if (Json.objOf(article, "tailoredPost") != null) {
            // an article the editors tailored per platform: shared through the tailored-post preview
            publishData.add("tailoredPost", Json.objOf(article, "tailoredPost"));
        }
        return Json.obj(
                "urlid", id,
                "urlDetails", Json.obj("url", url, "title", title, "description", Json.str(article, "description"),
                        "domain", domain, "image", Json.str(article, "image")),
                "authUids", auths,
                "publishData", publishData,
                "notes", Json.str(article, "notes"),
                "additionalActions", Json.obj("options", Json.arr(ignoreOption(call, id, feature))),
                "originIds", Json.arr(id),
                "interactionStatus", shared(call.state, user, url) ? "SHARED" : "NOT_VIEWED");
    }

    static Reply page(Call call, String feature, List<JsonObject> records, String listKey) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(call.query("page") == null ? "1" : call.query("page")));
        } catch (NumberFormatException ignored) {
            // first page
        }
        int from = (page - 1) * PAGE_SIZE;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(records.size(), from + PAGE_SIZE); i++) {
            out.add(Json.withoutNulls(records.get(i)));
        }
        String next = null;
        if (from + PAGE_SIZE < records.size()) {
            String query = call.request.rawQuery == null ? "" : call.request.rawQuery.replaceAll("(^|&)page=[^&]*", "");
            next = call.baseUrl + call.request.path + "?" + (query.isEmpty() ? "" : query.replaceFirst("^&", "") + "&")
                    + "page=" + (page + 1);
        }
        return Reply.json(Json.obj(listKey, out, "nextPageUrl", next, "feature", feature,
                "refreshUrl", call.baseUrl + call.request.path));
    }

    static Reply articles(Call call) {
        State.User user = call.requireUser();
        List<String> topics = interests(user);
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject article : call.state.articles) {
            if (Json.str(article, "feedUrl") == null && matchesInterests(article, topics)
                    && !ignored(call.state, user, Json.str(article, "id"))) {
                records.add(articleRecord(call, user, article, "CONTENT_RECO"));
            }
        }
        return page(call, "CONTENT_RECO", records, "records");
    }

    static Reply rssArticles(Call call) {
        State.User user = call.requireUser();
        List<String> followed = new ArrayList<>();
        for (JsonObject feed : call.state.rssFeeds.values()) {
            if (user.id.equals(Json.str(feed, "userId"))) {
                followed.add(Json.str(feed, "feedUrl"));
            }
        }
        if (followed.isEmpty()) {
            throw new ApiError(404, 105, "No sources yet", "Add RSS sources to see their latest articles here.");
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject article : call.state.articles) {
            if (followed.contains(Json.str(article, "feedUrl")) && !ignored(call.state, user, Json.str(article, "id"))) {
                records.add(articleRecord(call, user, article, "RSS"));
            }
        }
        return page(call, "RSS", records, "records");
    }

    static Reply smartPosts(Call call) {
        State.User user = call.requireUser();
        TakeoffHandler.publishDue(call.state);
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject post : call.state.posts.values()) {
            if (!user.id.equals(Json.str(post, "userId")) || !"posted".equals(Json.str(post, "status"))
                    || ignored(call.state, user, Json.str(post, "_id"))) {
                continue;
            }
            String id = Json.str(post, "_id");
            JsonObject repost = Json.obj("text", Json.str(post, "text"));
            if (post.has("images")) {
                repost.add("images", post.get("images"));
            }
            JsonArray auths = Json.arr(publishAuths(call.state, user));
            records.add(Json.obj(
                    "urlid", id,
                    "urlDetails", Json.obj("title", Json.str(post, "text"), "url", null,
                            "description", "Posted to " + ProviderHandler.display(Json.str(post, "thirdPartySite"))),
                    "authUids", auths,
                    "publishData", Json.obj("authUids", auths, "post", repost,
                            "sourceMeta", Json.arr(Json.obj("k", "postId", "v", id))),
                    "additionalActions", Json.obj("options", Json.arr(ignoreOption(call, id, "SMART_POST"))),
                    "originIds", Json.arr(id),
                    "interactionStatus", "NOT_VIEWED"));
        }
        if (records.isEmpty() && call.state.accountsOf(user).isEmpty()) {
            throw new ApiError(404, 106, "No accounts yet", "Connect your accounts to see your best posts here.");
        }
        return page(call, "SMART_POST", records, "records");
    }

    static JsonObject imageRecord(Call call, State.User user, JsonObject image, String feature) {
        String id = Json.str(image, "id");
        String url = Json.str(image, "url");
        JsonArray auths = Json.arr(publishAuths(call.state, user));
        JsonObject imageVo = Json.obj("guid", id, "small", url, "medium", url, "high", url);
        return Json.obj(
                "id", id,
                "caption", Json.str(image, "caption"),
                "image", imageVo,
                "author", Json.obj("name", Json.str(image, "authorName"), "profileUrl", Json.str(image, "authorProfileUrl"),
                        "source", Json.str(image, "source")),
                "isArticleShared", shared(call.state, user, url),
                "authUids", auths,
                "publishData", Json.obj("authUids", auths,
                        "post", Json.obj("text", Json.str(image, "caption", ""), "images", Json.arr(imageVo.deepCopy())),
                        "sourceMeta", Json.arr(Json.obj("k", "imageId", "v", id))),
                "additionalActions", Json.obj("options", Json.arr(ignoreOption(call, id, feature))),
                "originIds", Json.arr(id));
    }

    static Reply images(Call call) {
        State.User user = call.requireUser();
        List<String> topics = interests(user);
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject image : call.state.images) {
            if (matchesInterests(image, topics) && !ignored(call.state, user, Json.str(image, "id"))) {
                records.add(imageRecord(call, user, image, "IMAGE_RECO"));
            }
        }
        return page(call, "IMAGE_RECO", records, "records");
    }

    static Reply imageSearch(Call call) {
        State.User user = call.requireUser();
        String topic = call.query("topic");
        if (topic == null || topic.trim().isEmpty()) {
            throw new ApiError(400, 400, "Please enter something to search for.");
        }
        String source = call.query("source");
        String needle = topic.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject image : call.state.images) {
            if (source != null && !source.isEmpty() && !source.equals(Json.str(image, "source"))) {
                continue;
            }
            boolean hit = Json.str(image, "caption", "").toLowerCase(Locale.ROOT).contains(needle);
            JsonArray topics = Json.arrOf(image, "topics");
            if (topics != null) {
                for (JsonElement t : topics) {
                    hit |= t.getAsString().toLowerCase(Locale.ROOT).contains(needle);
                }
            }
            if (hit) {
                records.add(imageRecord(call, user, image, "IMAGE_SEARCH"));
            }
        }
        if (records.isEmpty()) {
            throw new ApiError(404, 77008, "No images found", "No images match \"" + topic.trim() + "\". Try another word.");
        }
        return page(call, "IMAGE_SEARCH", records, "records");
    }

    static Reply ignore(Call call) {
        State.User user = call.requireUser();
        JsonObject body = call.body();
        String id = Json.str(body, "id");
        JsonObject urlid = Json.objOf(body, "urlid");
        if (id == null && urlid != null) {
            id = Json.str(urlid, "id");
        }
        if (id == null) {
            throw ApiError.badRequest("id is required");
        }
        List<String> ids = call.state.ignoredItems.computeIfAbsent(user.id, k -> new ArrayList<>());
        if (!ids.contains(id)) {
            ids.add(id);
        }
        return Reply.message("You won't see this again.");
    }

    // ------------------------------------------------------------------ RSS sources

    static JsonObject feedView(JsonObject feed) {
        return Json.obj(
                "id", Json.str(feed, "id"),
                "displayName", Json.str(feed, "displayName"),
                "description", Json.str(feed, "description"),
                "feedUrl", Json.str(feed, "feedUrl"),
                "website", Json.str(feed, "website"),
                "imageURL", Json.str(feed, "imageURL"));
    }

    static Reply listFeeds(Call call) {
        State.User user = call.requireUser();
        JsonArray feeds = new JsonArray();
        for (JsonObject feed : call.state.rssFeeds.values()) {
            if (user.id.equals(Json.str(feed, "userId"))) {
                feeds.add(feedView(feed));
            }
        }
        return Reply.json(Json.obj("feeds", feeds));
    }

    static Reply searchFeeds(Call call) {
        call.requireUser();
        String query = call.query("query") == null ? "" : call.query("query").trim().toLowerCase(Locale.ROOT);
        JsonArray feeds = new JsonArray();
        if (!query.isEmpty()) {
            for (JsonObject feed : call.state.rssDirectory.values()) {
                String haystack = (Json.str(feed, "displayName", "") + " " + Json.str(feed, "website", "") + " "
                        + Json.str(feed, "feedUrl", "")).toLowerCase(Locale.ROOT);
                if (haystack.contains(query)) {
                    feeds.add(feedView(feed));
                }
            }
        }
        return Reply.json(Json.obj("feeds", feeds));
    }

    static Reply addFeed(Call call) {
        State.User user = call.requireUser();
        JsonObject body = call.body();
        JsonObject given = Json.objOf(body, "feed");
        String feedUrl = given != null ? Json.str(given, "feedUrl") : Json.str(body, "url");
        if (feedUrl == null || feedUrl.trim().isEmpty()) {
            throw new ApiError(400, 400, "Please enter the address of an RSS feed.");
        }
        feedUrl = feedUrl.trim();
        JsonObject known = call.state.rssDirectory.get(feedUrl);
        if (known == null && given == null) {
            throw new ApiError(422, 422, "No feed found", "We couldn't find an RSS feed at " + feedUrl + ".");
        }
        int count = 0;
        for (JsonObject feed : call.state.rssFeeds.values()) {
            if (user.id.equals(Json.str(feed, "userId"))) {
                if (feedUrl.equals(Json.str(feed, "feedUrl"))) {
                    throw new ApiError(409, 409, "You already follow this feed.");
                }
                count++;
            }
        }
        int limit = "FREE".equals(BillingHandler.plan(user.planName).name) ? 3 : 50;
        if (count >= limit) {
            throw new ApiError(403, 908, "RSS source limit reached",
                    "Your " + BillingHandler.plan(user.planName).displayName + " plan lets you follow " + limit
                            + " RSS sources. Upgrade to add more.");
        }
        JsonObject source = known != null ? known : given;
        JsonObject feed = feedView(source);
        feed.addProperty("feedUrl", feedUrl);
        feed.addProperty("id", call.state.newId("rss"));
        feed.addProperty("userId", user.id);
        call.state.rssFeeds.put(Json.str(feed, "id"), feed);
        if (known == null) {
            call.state.rssDirectory.put(feedUrl, feedView(feed));
        }
        return Reply.json(feedView(feed));
    }

    static Reply removeFeed(Call call) {
        State.User user = call.requireUser();
        JsonObject feed = call.state.rssFeeds.get(call.query("id"));
        if (feed == null || !user.id.equals(Json.str(feed, "userId"))) {
            throw new ApiError(404, 404, "You don't follow this feed.");
        }
        call.state.rssFeeds.remove(call.query("id"));
        return Reply.message("Feed removed");
    }
}
