// Part of the backend replacement (the real Synora backend can't be had): the publish service
// ("takeoff"): posts and the queue per account, media uploads, publish settings (frequency,
// schedule, pause, time zone), the queue meter, the publish profile, hashtag suggestions and
// hashtag groups. The social networks are not rebuilt: a post that falls due is marked posted
// with a generated remote id (or waits as a reminder for platforms the user posts to by hand).
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /takeoff/api/2.1/posts                 PublishPost JSON (auth-uid) -> {post, posts:[...]}
 * PUT  /takeoff/api/2.1/posts/{id}            edit / approve / reject via postType
 * GET  /takeoff/api/2.1/posts?state=scheduled|draft|archived[&endTime][&page] (auth-uid)
 *                                             -> {posts, nextPageUrl, max_timestamp, min_timestamp}
 * GET  /takeoff/api/2.1/posts-for-approval    same shape, posts waiting for review
 * GET  /takeoff/api/2.1/posts/{id}            -> {post}
 * DELETE /takeoff/api/2.1/posts/{id}
 * POST /takeoff/api/2.1/posts/{id}/post_now   -> {post, posts}
 * POST /takeoff/api/2.1/posts/approve  form postId;  POST /takeoff/api/2.1/posts/reject form postId, rejectionReason
 * DELETE /takeoff/api/2.1/posts/thirdparty/{remoteId};  POST /takeoff/api/2.1/posts/delete-from-thirdparty {postId, remoteIds}
 * GET  /takeoff/api/2.1/generate-public-url/{postId} -> [{publicUrl}]
 * POST /takeoff/api/2.1/upload[?isStory=true] multipart "file" -> {image:{guid, small, medium, high}}
 * POST /takeoff/api/3.0/media/verify?userId   {mediaType video|document, ...} -> signed upload URLs
 * PUT  /media/{id}?signature=..               stores an upload;  GET /media/{id} serves it
 * GET  /takeoff/api/2.1/queue-meter           -> {response:{target, scheduled, moreToQueue, auths}}
 * GET|PUT /takeoff/api/3.0/profiles/me (auth-uid) -> FrequencyResponse
 * GET|PUT /takeoff/api/2.1/user-profiles/me   -> {userProfile}
 * GET  /takeoff/api/2.1/hashtags/me?authUids&text -> {hashtags:[{tag}]} (from the user's own posts and groups)
 * GET  /crowdfire/api/1.0/hashtag-manager/list, POST create-group, POST update-group,
 *      GET delete-group?hashtagGroupId       -> {hashtagGroups}  (create-group: 988 past the Free plan's 3 groups)
 * POST /crowdfire/api/3.0/twitter/me/promotion/tweet {tweet} (auth-uid)
 */
final class TakeoffHandler {

    static final int PAGE_SIZE = 20;
    static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");

    private TakeoffHandler() {
    }

    static void register(Router r) {
        r.add("POST", "/takeoff/api/2.1/posts", TakeoffHandler::createPosts);
        r.add("GET", "/takeoff/api/2.1/posts", call -> listPosts(call, false));
        r.add("GET", "/takeoff/api/2.1/posts-for-approval", call -> listPosts(call, true));
        r.add("POST", "/takeoff/api/2.1/posts/approve", TakeoffHandler::approve);
        r.add("POST", "/takeoff/api/2.1/posts/reject", TakeoffHandler::reject);
        r.add("POST", "/takeoff/api/2.1/posts/delete-from-thirdparty", TakeoffHandler::deleteFromThirdparty);
        r.add("DELETE", "/takeoff/api/2.1/posts/thirdparty/{remoteId}", TakeoffHandler::deleteByRemoteId);
        r.add("GET", "/takeoff/api/2.1/posts/{id}", TakeoffHandler::getPost);
        r.add("PUT", "/takeoff/api/2.1/posts/{id}", TakeoffHandler::updatePost);
        r.add("DELETE", "/takeoff/api/2.1/posts/{id}", TakeoffHandler::deletePost);
        r.add("POST", "/takeoff/api/2.1/posts/{id}/post_now", TakeoffHandler::postNow);
        r.add("GET", "/takeoff/api/2.1/generate-public-url/{id}", TakeoffHandler::publicUrl);
        r.add("POST", "/takeoff/api/2.1/upload", TakeoffHandler::upload);
        r.add("POST", "/takeoff/api/3.0/media/verify", TakeoffHandler::verifyMedia);
        r.add("PUT", "/media/{id}", TakeoffHandler::putMedia);
        r.add("GET", "/media/{id}", TakeoffHandler::getMedia);
        r.add("GET", "/takeoff/api/2.1/queue-meter", TakeoffHandler::queueMeter);
        r.add("GET", "/takeoff/api/3.0/profiles/me", TakeoffHandler::getPublishSettings);
        r.add("PUT", "/takeoff/api/3.0/profiles/me", TakeoffHandler::putPublishSettings);
        r.add("GET", "/takeoff/api/2.1/user-profiles/me", TakeoffHandler::getUserProfile);
        r.add("PUT", "/takeoff/api/2.1/user-profiles/me", TakeoffHandler::putUserProfile);
        r.add("GET", "/takeoff/api/2.1/hashtags/me", TakeoffHandler::hashtagSuggestions);
        r.add("GET", "/crowdfire/api/1.0/hashtag-manager/list", TakeoffHandler::hashtagGroups);
        r.add("POST", "/crowdfire/api/1.0/hashtag-manager/create-group", TakeoffHandler::createHashtagGroup);
        r.add("POST", "/crowdfire/api/1.0/hashtag-manager/update-group", TakeoffHandler::updateHashtagGroup);
        r.add("GET", "/crowdfire/api/1.0/hashtag-manager/delete-group", TakeoffHandler::deleteHashtagGroup);
        r.add("POST", "/crowdfire/api/3.0/twitter/me/promotion/tweet", TakeoffHandler::promotionalTweet);
    }

    // ------------------------------------------------------------------ publishing clock

    /** Platforms the user posts to by hand: a due post waits as a reminder (pending). */
    static boolean manualPlatform(State.Account account) {
        switch (account.platform) {
            case "INSTAGRAM":
                return !account.businessAccount;
            case "FACEBOOK_GROUP":
            case "TIKTOK":
            case "THREADS":
                return true;
            default:
                return false;
        }
    }

    /** Publishes every scheduled post that has fallen due (queues of paused accounts wait). */
    static void publishDue(State state) {
        long now = state.now();
        for (JsonObject post : state.posts.values()) {
            if (!"scheduled".equals(Json.str(post, "state"))) {
                continue;
            }
            Long sentTime = Json.num(post, "sentTime");
            if (sentTime == null || sentTime > now) {
                continue;
            }
            State.Account account = state.accounts.get(Json.str(post, "authUid"));
            if (account == null || Boolean.TRUE.equals(Json.bool(account.publishSettings, "isQueuePaused"))) {
                continue;
            }
            if (manualPlatform(account)) {
                post.addProperty("pending", true);
            } else {
                markPosted(state, post);
            }
        }
    }

    static void markPosted(State state, JsonObject post) {
        post.addProperty("state", "archived");
        post.addProperty("status", "posted");
        post.addProperty("pending", false);
        post.addProperty("canEdit", false);
        post.addProperty("sentTime", Math.min(state.now(), Json.num(post, "sentTime") == null ? state.now() : Json.num(post, "sentTime")));
        JsonArray remoteIds = new JsonArray();
        JsonObject options = Json.objOf(post, "nwOptions");
        JsonArray thread = options == null ? null : Json.arrOf(options, "thread");
        int parts = thread == null || thread.size() == 0 ? 1 : thread.size();
        for (int i = 0; i < parts; i++) {
            remoteIds.add(String.valueOf(9000000000000L + state.nextNumber()));
        }
        post.add("networkResponse", Json.obj("remoteId", remoteIds.get(0).getAsString(), "remoteIds", remoteIds,
                "text", Json.str(post, "text")));
        post.add("stats", new JsonObject());
    }

    // ------------------------------------------------------------------ posts

    static String optionKey(String platform) {
        switch (platform) {
            case "TWITTER": return "twOptions";
            case "INSTAGRAM": return "inOptions";
            case "FACEBOOK": return "fbOptions";
            case "FACEBOOK_PAGE": return "fpOptions";
            case "FACEBOOK_GROUP": return "fgOptions";
            case "PINTEREST": return "piOptions";
            case "LINKEDIN": return "liOptions";
            case "LINKEDIN_COMPANY": return "lcOptions";
            case "TIKTOK": return "ttOptions";
            case "THREADS": return "thOptions";
            default: return platform.toLowerCase(Locale.ROOT) + "Options";
        }
    }

    static Reply createPosts(Call call) {
        State.User user = call.requireUser();
        publishDue(call.state);
        JsonObject body = call.body();
        List<String> authUids = authUids(call, body);
        String groupId = call.state.newId("g");
        JsonArray created = new JsonArray();
        List<JsonObject> newPosts = new ArrayList<>();
        for (String authUid : authUids) {
            State.Account account = ownedAccount(call.state, user, authUid);
            JsonObject post = buildPost(call.state, user, account, body, groupId);
            newPosts.add(post);
        }
        Reply outsidePlan = PlanPlatforms.check(call.state, user, authUids);
        if (outsidePlan != null) {
            return outsidePlan;
        }
        for (JsonObject post : newPosts) {
            checkQueueLimit(call.state, user, post);
        }
        for (JsonObject post : newPosts) {
            call.state.posts.put(Json.str(post, "_id"), post);
            if ("now".equals(Json.str(post, "postType"))) {
                publishDue(call.state);
            }
            created.add(view(call.state, post));
        }
        return Reply.json(Json.obj("post", created.get(0), "posts", created, "groupId", groupId));
    }

    static List<String> authUids(Call call, JsonObject body) {
        List<String> authUids = new ArrayList<>();
        JsonArray array = Json.arrOf(body, "authUids");
        if (array != null) {
            for (JsonElement e : array) {
                authUids.add(e.getAsString());
            }
        }
        if (authUids.isEmpty()) {
            JsonObject options = Json.objOf(body, "nwOptions");
            if (options != null) {
                // Pro edit: one "<authUid>-xxOptions" entry per account.
                for (String key : options.keySet()) {
                    int dash = key.lastIndexOf('-');
                    if (dash > 0 && key.endsWith("Options")) {
                        authUids.add(key.substring(0, dash));
                    }
                }
            }
        }
        if (authUids.isEmpty() && call.header("auth-uid") != null) {
            authUids.add(call.header("auth-uid"));
        }
        if (authUids.isEmpty()) {
            throw new ApiError(400, 400, "Please choose at least one account to post to.");
        }
        return new ArrayList<>(new LinkedHashSet<>(authUids));
    }

    static State.Account ownedAccount(State state, State.User user, String authUid) {
        State.Account account = state.accounts.get(authUid);
        if (account == null || !user.id.equals(account.ownerUserId)) {
            throw new ApiError(404, 404, "No such account: " + authUid);
        }
        if (!account.credentialValid) {
            throw new ApiError(403, 931, "Reconnect your account",
                    "Please reconnect " + account.displayName + " to keep posting.");
        }
        return account;
    }

    static JsonObject buildPost(State state, State.User user, State.Account account, JsonObject body, String groupId) {
        JsonObject post = new JsonObject();
        for (String key : new String[]{"text", "images", "videos", "document", "sourceMeta", "isReel", "isStory",
                "source", "subscriptionContext", "location", "link", "replyToUserName", "foreignId", "timezone",
                "frequencyParams", "currentThread"}) {
            if (body.has(key) && !body.get(key).isJsonNull()) {
                JsonElement value = body.get(key).deepCopy();
                if (value.isJsonPrimitive() && ("images".equals(key) || "videos".equals(key) || "document".equals(key)
                        || "sourceMeta".equals(key) || "location".equals(key) || "link".equals(key))) {
                    // Some callers send these as JSON text (e.g. the viral-video post's "videos").
                    JsonElement parsed = Json.parse(value.getAsString());
                    if (parsed != null && (parsed.isJsonArray() || parsed.isJsonObject())) {
                        value = parsed;
                    }
                }
                post.add(key, value);
            }
        }
        JsonObject options = Json.objOf(body, "nwOptions");
        if (options != null) {
            JsonElement own = options.get(account.authUid + "-" + optionKey(account.platform));
            if (own == null) {
                own = options.get(optionKey(account.platform));
            }
            if (own != null && own.isJsonObject()) {
                JsonObject ownOptions = own.getAsJsonObject().deepCopy();
                // the account's own text (set in review or pro edit) is what goes to that network
                if (ownOptions.has("text") && (!post.has("text") || !Json.str(ownOptions, "text", "").trim().isEmpty())) {
                    post.add("text", ownOptions.get("text"));
                }
                if (ownOptions.has("images") && !post.has("images")) {
                    post.add("images", ownOptions.get("images"));
                }
                post.add("nwOptions", ownOptions);
            }
        }
        validateContent(account, post);
        String id = state.newId("p");
        post.addProperty("_id", id);
        post.addProperty("groupId", groupId);
        post.addProperty("userId", user.id);
        post.addProperty("authUid", account.authUid);
        post.addProperty("thirdPartySite", account.platform);
        post.addProperty("createdAtV2", state.now());
        post.addProperty("createdByUsername", user.fullName);
        post.addProperty("manual", manualPlatform(account));
        post.addProperty("pending", false);
        post.addProperty("canEdit", true);
        post.add("activities", new JsonArray());
        post.add("experiment", Json.obj("bahubali2", Json.obj("status", "UNLOCKED")));
        schedule(state, account, post, Json.str(body, "postType", "auto"), Json.num(body, "scheduledTime"));
        return post;
    }

    static void validateContent(State.Account account, JsonObject post) {
        String text = Json.str(post, "text");
        JsonArray images = Json.arrOf(post, "images");
        JsonArray videos = Json.arrOf(post, "videos");
        JsonArray documents = Json.arrOf(post, "document");
        boolean media = (images != null && images.size() > 0) || (videos != null && videos.size() > 0);
        boolean empty = (text == null || text.trim().isEmpty()) && !media && (documents == null || documents.size() == 0);
        if (empty) {
            throw new ApiError(400, 400, "Your post is empty. Add some text or media.");
        }
        if (!media && ("INSTAGRAM".equals(account.platform) || "PINTEREST".equals(account.platform)
                || "TIKTOK".equals(account.platform) || "YOUTUBE".equals(account.platform))) {
            throw new ApiError(400, 400, ProviderHandler.display(account.platform) + " posts need an image or a video.");
        }
        // photos and videos in one post are invalid mixed media for Instagram's direct posting, unless sent as a reminder
        if ("INSTAGRAM".equals(account.platform) && !manualPlatform(account) && images != null && images.size() > 0
                && videos != null && videos.size() > 0 && !Boolean.TRUE.equals(Json.bool(Json.objOf(post, "nwOptions"), "sendReminder"))) {
            throw new ApiError(400, 926, "Invalid media",
                    "Instagram can't post photos and videos together directly. Should we send you a reminder to post it yourself?");
        }
        if ("TWITTER".equals(account.platform) && text != null && text.codePointCount(0, text.length()) > 280) {
            JsonObject options = Json.objOf(post, "nwOptions");
            JsonArray thread = options == null ? null : Json.arrOf(options, "thread");
            if (thread == null || thread.size() == 0) {
                throw new ApiError(400, 400, "Tweets can be at most 280 characters long.");
            }
        }
    }

    /** Sets postType, state and sentTime: now, a manual time, or the next free slot of the queue. */
    static void schedule(State state, State.Account account, JsonObject post, String postType, Long scheduledTime) {
        long now = state.now();
        post.addProperty("state", "scheduled");
        post.remove("status");
        switch (postType == null ? "auto" : postType) {
            case "now":
                post.addProperty("postType", "now");
                post.addProperty("sentTime", now);
                break;
            case "manual":
            case "update":
                if (scheduledTime == null || scheduledTime <= 0) {
                    if ("update".equals(postType) && Json.num(post, "sentTime") != null) {
                        break;
                    }
                    post.addProperty("postType", "auto");
                    post.addProperty("sentTime", nextSlot(state, account, now, Json.str(post, "_id")));
                    break;
                }
                if (scheduledTime < now - 60000) {
                    throw new ApiError(400, 400, "The time you picked is in the past. Please pick a later time.");
                }
                post.addProperty("postType", "manual");
                post.addProperty("sentTime", scheduledTime);
                break;
            default:
                post.addProperty("postType", "auto");
                post.addProperty("sentTime", nextSlot(state, account, now, Json.str(post, "_id")));
        }
        post.addProperty("scheduledTime", String.valueOf(Json.num(post, "sentTime")));
    }

    /** The app's key for a day in the schedule and the day counts: "mon", "tue", ... */
    static String dayKey(DayOfWeek day) {
        return day.name().substring(0, 3).toLowerCase(Locale.ROOT);
    }

    /**
     * The posting times of a day for the account: its own schedule (the first as many as the day's
     * count in customFrequencies, as the app reads them), or its frequency spread out.
     */
    static List<LocalTime> slotsFor(State.Account account, DayOfWeek day) {
        List<LocalTime> times = new ArrayList<>();
        JsonArray schedule = Json.arrOf(account.publishSettings, "completeSchedule");
        if (schedule != null && schedule.size() > 0) {
            for (JsonElement e : schedule) {
                if (!e.isJsonObject() || !dayKey(day).equalsIgnoreCase(Json.str(e.getAsJsonObject(), "day"))) {
                    continue;
                }
                JsonArray dayTimes = Json.arrOf(e.getAsJsonObject(), "times");
                if (dayTimes != null) {
                    for (JsonElement t : dayTimes) {
                        try {
                            times.add(LocalTime.parse(t.getAsString()));
                        } catch (RuntimeException ignored) {
                            // not a time
                        }
                    }
                }
            }
            Long count = Json.num(Json.objOf(account.publishSettings, "customFrequencies"), dayKey(day));
            if (count != null && count < times.size()) {
                times = new ArrayList<>(times.subList(0, (int) Math.max(0, count)));
            }
            times.sort(Comparator.naturalOrder());
            return times;
        }
        long frequency = Json.num(account.publishSettings, "frequency") == null ? 3 : Json.num(account.publishSettings, "frequency");
        frequency = Math.max(1, Math.min(frequency, 24));
        int spacing = (int) Math.max(30, (12 * 60) / frequency);
        for (int i = 0; i < frequency; i++) {
            times.add(LocalTime.of(9, 0).plusMinutes((long) i * spacing));
        }
        return times;
    }

    static long nextSlot(State state, State.Account account, long after, String ignoreId) {
        ZoneId zone;
        try {
            zone = ZoneId.of(Json.str(account.publishSettings, "timezone", "UTC"));
        } catch (RuntimeException e) {
            zone = ZoneId.of("UTC");
        }
        Set<Long> taken = new java.util.HashSet<>();
        for (JsonObject post : state.posts.values()) {
            if (account.authUid.equals(Json.str(post, "authUid")) && "scheduled".equals(Json.str(post, "state"))
                    && !Json.str(post, "_id").equals(ignoreId) && Json.num(post, "sentTime") != null) {
                taken.add(Json.num(post, "sentTime"));
            }
        }
        LocalDate day = Instant.ofEpochMilli(after).atZone(zone).toLocalDate();
        for (int d = 0; d < 366; d++, day = day.plusDays(1)) {
            for (LocalTime time : slotsFor(account, day.getDayOfWeek())) {
                long slot = ZonedDateTime.of(day, time, zone).toInstant().toEpochMilli();
                if (slot > after + 60000 && !taken.contains(slot)) {
                    return slot;
                }
            }
        }
        return after + 3600000L;
    }

    static void checkQueueLimit(State state, State.User user, JsonObject post) {
        if (!"scheduled".equals(Json.str(post, "state")) || "now".equals(Json.str(post, "postType"))) {
            return;
        }
        BillingHandler.Plan plan = BillingHandler.plan(user.planName);
        int queued = 0;
        for (JsonObject other : state.posts.values()) {
            if (Json.str(post, "authUid").equals(Json.str(other, "authUid")) && "scheduled".equals(Json.str(other, "state"))
                    && !Json.str(other, "_id").equals(Json.str(post, "_id"))) {
                queued++;
            }
        }
        if (queued >= plan.maxQueuedPostsPerAccount) {
            throw new ApiError(403, 91904, "Queue limit reached",
                    "Your " + plan.displayName + " plan lets you schedule " + plan.maxQueuedPostsPerAccount
                            + " posts per account. Upgrade to schedule more.");
        }
    }

    /** The post as TakeOffTimeLineItemVo reads it. */
    static JsonObject view(State state, JsonObject post) {
        JsonObject json = post.deepCopy();
        State.User owner = state.users.get(Json.str(post, "userId"));
        if (owner != null) {
            String status = UserHandler.trialStatusOf(owner, "BAHUBALI_TRIAL");
            if (!"START_TRIAL".equals(status) && !"UNLOCKED".equals(status)) {
                json.add("experiment", Json.obj("bahubali2", Json.obj("status", status)));
            }
        }
        return json;
    }

    static JsonObject requirePost(Call call, State.User user, String id) {
        JsonObject post = id == null ? null : call.state.posts.get(id);
        if (post == null || !user.id.equals(Json.str(post, "userId"))) {
            throw new ApiError(404, 404, "This post no longer exists.");
        }
        return post;
    }

    static Reply listPosts(Call call, boolean forApproval) {
        State.User user = call.requireUser();
        publishDue(call.state);
        State.Account account = call.requireAccount(user, "authUid");
        String state = forApproval ? "review" : call.query("state") == null ? "scheduled" : call.query("state");
        Long endTime = Json.num(Json.obj("t", call.query("endTime")), "t");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject post : call.state.posts.values()) {
            if (!account.authUid.equals(Json.str(post, "authUid")) || !state.equals(Json.str(post, "state"))) {
                continue;
            }
            if ("archived".equals(state) && endTime != null && endTime > 0 && Json.num(post, "sentTime") > endTime) {
                continue;
            }
            matching.add(post);
        }
        boolean newestFirst = "archived".equals(state);
        String sortKey = "scheduled".equals(state) || "archived".equals(state) ? "sentTime" : "createdAtV2";
        matching.sort((a, b) -> {
            long x = Json.num(a, sortKey) == null ? 0 : Json.num(a, sortKey);
            long y = Json.num(b, sortKey) == null ? 0 : Json.num(b, sortKey);
            return newestFirst ? Long.compare(y, x) : Long.compare(x, y);
        });
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(call.query("page") == null ? "1" : call.query("page")));
        } catch (NumberFormatException ignored) {
            // first page
        }
        int from = (page - 1) * PAGE_SIZE;
        JsonArray posts = new JsonArray();
        Long max = null;
        Long min = null;
        for (int i = from; i < Math.min(matching.size(), from + PAGE_SIZE); i++) {
            JsonObject post = matching.get(i);
            posts.add(view(call.state, post));
            long t = Json.num(post, sortKey) == null ? 0 : Json.num(post, sortKey);
            max = max == null ? t : Math.max(max, t);
            min = min == null ? t : Math.min(min, t);
        }
        String next = null;
        if (from + PAGE_SIZE < matching.size()) {
            next = call.baseUrl + call.request.path + "?state=" + state
                    + (endTime != null ? "&endTime=" + endTime : "") + "&page=" + (page + 1);
        }
        JsonObject reply = Json.obj("posts", posts, "nextPageUrl", next);
        reply.add("max_timestamp", Json.el(max));
        reply.add("min_timestamp", Json.el(min));
        return Reply.json(reply);
    }

    static Reply getPost(Call call) {
        State.User user = call.requireUser();
        publishDue(call.state);
        return Reply.json(Json.obj("post", view(call.state, requirePost(call, user, call.var("id")))));
    }

    static Reply updatePost(Call call) {
        State.User user = call.requireUser();
        publishDue(call.state);
        JsonObject post = requirePost(call, user, call.var("id"));
        JsonObject body = call.body();
        String postType = Json.str(body, "postType", "update");
        if ("approve".equals(postType)) {
            return Reply.json(approvePost(call, user, post, body));
        }
        if ("reject".equals(postType)) {
            return Reply.json(rejectPost(call, user, post, Json.str(body, "rejectionReason")));
        }
        if ("archived".equals(Json.str(post, "state"))) {
            throw new ApiError(409, 409, "This post has already been published and can't be edited.");
        }
        State.Account account = ownedAccount(call.state, user, Json.str(post, "authUid"));
        JsonObject edited = buildPost(call.state, user, account, body, Json.str(post, "groupId"));
        edited.addProperty("_id", Json.str(post, "_id"));
        edited.addProperty("createdAtV2", Json.num(post, "createdAtV2"));
        if ("update".equals(postType) && (Json.num(body, "scheduledTime") == null || Json.num(body, "scheduledTime") <= 0)) {
            edited.add("sentTime", post.get("sentTime"));
            edited.add("scheduledTime", post.get("scheduledTime"));
            edited.add("postType", post.get("postType"));
        }
        call.state.posts.put(Json.str(post, "_id"), edited);
        publishDue(call.state);
        JsonObject json = view(call.state, edited);
        return Reply.json(Json.obj("post", json, "posts", Json.arr(json)));
    }

    static JsonObject approvePost(Call call, State.User user, JsonObject post, JsonObject edits) {
        if (!"review".equals(Json.str(post, "state")) && !"draft".equals(Json.str(post, "state"))) {
            throw new ApiError(409, 409, "This post is not waiting for approval.");
        }
        State.Account account = ownedAccount(call.state, user, Json.str(post, "authUid"));
        if (edits != null && edits.has("text")) {
            post.add("text", edits.get("text"));
        }
        schedule(call.state, account, post, Json.str(post, "postType", "auto"), Json.num(post, "scheduledTime"));
        post.getAsJsonArray("activities").add(Json.obj("statusDisplayName", "Approved", "time", State.iso(call.state.now()),
                "userDisplayName", user.fullName, "roleDisplayName", "Owner"));
        publishDue(call.state);
        JsonObject json = view(call.state, post);
        return Json.obj("message", "Post approved", "post", json, "posts", Json.arr(json));
    }

    static JsonObject rejectPost(Call call, State.User user, JsonObject post, String reason) {
        if (!"review".equals(Json.str(post, "state"))) {
            throw new ApiError(409, 409, "This post is not waiting for approval.");
        }
        if (reason == null || reason.trim().isEmpty()) {
            throw new ApiError(400, 400, "Please give a reason for rejecting the post.");
        }
        post.addProperty("state", "draft");
        post.addProperty("rejectionReason", reason);
        post.addProperty("rejectedBy", user.id);
        post.addProperty("rejectedByUsername", user.fullName);
        post.getAsJsonArray("activities").add(Json.obj("statusDisplayName", "Rejected", "time", State.iso(call.state.now()),
                "userDisplayName", user.fullName, "roleDisplayName", "Owner"));
        return Json.obj("message", "Post rejected", "post", view(call.state, post));
    }

    static Reply approve(Call call) {
        State.User user = call.requireUser();
        return Reply.json(approvePost(call, user, requirePost(call, user, call.param("postId")), null));
    }

    static Reply reject(Call call) {
        State.User user = call.requireUser();
        return Reply.json(rejectPost(call, user, requirePost(call, user, call.param("postId")), call.param("rejectionReason")));
    }

    static Reply deletePost(Call call) {
        State.User user = call.requireUser();
        JsonObject post = requirePost(call, user, call.var("id"));
        call.state.posts.remove(Json.str(post, "_id"));
        // The queue's delete task removes the row only when the body's "status" is 200.
        return Reply.json(Json.obj("status", 200, "message", "Post deleted", "_id", Json.str(post, "_id")));
    }

    static Reply postNow(Call call) {
        State.User user = call.requireUser();
        JsonObject post = requirePost(call, user, call.var("id"));
        if ("archived".equals(Json.str(post, "state")) && "posted".equals(Json.str(post, "status"))) {
            throw new ApiError(409, 409, "This post has already been published.");
        }
        ownedAccount(call.state, user, Json.str(post, "authUid"));
        post.addProperty("sentTime", call.state.now());
        post.addProperty("postType", "now");
        markPosted(call.state, post);
        JsonObject json = view(call.state, post);
        return Reply.json(Json.obj("post", json, "posts", Json.arr(json)));
    }

    static Reply deleteByRemoteId(Call call) {
        State.User user = call.requireUser();
        String remoteId = call.var("remoteId");
        for (JsonObject post : call.state.posts.values()) {
            JsonObject response = Json.objOf(post, "networkResponse");
            if (user.id.equals(Json.str(post, "userId")) && response != null && remoteId.equals(Json.str(response, "remoteId"))) {
                post.addProperty("status", "deleted");
                post.addProperty("deletedFromNetwork", true);
                call.state.posts.remove(Json.str(post, "_id"));
                return Reply.json(Json.obj("status", 200, "message",
                        "The post was deleted from " + ProviderHandler.display(Json.str(post, "thirdPartySite")) + "."));
            }
        }
        throw new ApiError(404, 404, "No published post " + remoteId);
    }

    static Reply deleteFromThirdparty(Call call) {
        State.User user = call.requireUser();
        JsonObject post = requirePost(call, user, Json.str(call.body(), "postId"));
        JsonObject response = Json.objOf(post, "networkResponse");
        if (response == null) {
            throw new ApiError(409, 409, "This post has not been published.");
        }
        call.state.posts.remove(Json.str(post, "_id"));
        return Reply.json(Json.obj("status", 200, "message",
                "The thread was deleted from " + ProviderHandler.display(Json.str(post, "thirdPartySite")) + "."));
    }

    static Reply publicUrl(Call call) {
        State.User user = call.requireUser();
        JsonObject post = requirePost(call, user, call.var("id"));
        JsonArray documents = Json.arrOf(post, "document");
        JsonArray urls = new JsonArray();
        if (documents != null) {
            for (JsonElement e : documents) {
                if (e.isJsonObject()) {
                    String url = Json.str(e.getAsJsonObject(), "docUrl");
                    urls.add(Json.obj("publicUrl", url));
                }
            }
        }
        if (urls.size() == 0) {
            throw new ApiError(404, 404, "This post has no document.");
        }
        return Reply.json(urls);
    }

    // ------------------------------------------------------------------ media

    static Reply upload(Call call) {
        State.User user = call.requireUser();
        RecordedRequest.Part file = call.request.multipart().get("file");
        if (file == null || file.data.length == 0) {
            throw ApiError.badRequest("file is required");
        }
        String id = call.state.newId("m");
        String url = call.baseUrl + "/media/" + id;
        call.state.uploads.put(id, Json.obj("id", id, "owner", user.id, "contentType",
                file.contentType == null ? "image/jpeg" : file.contentType, "filename", file.filename,
                "size", file.data.length, "isStory", "true".equals(call.query("isStory")),
                "data", java.util.Base64.getEncoder().encodeToString(file.data)));
        JsonObject image = Json.obj("guid", id, "small", url, "medium", url, "high", url);
        image.add("imageMeta", imageMeta(file));
        return Reply.json(Json.obj("image", image));
    }

    /** Instagram's verdict on an uploaded image: GIFs go as reminders; the aspect ratio must lie within 4:5 to 1.91:1. */
    static JsonObject imageMeta(RecordedRequest.Part file) {
        JsonObject meta = Json.obj("isValidInstagramImage", true, "mustSendAsReminder", false);
        if ("image/gif".equals(file.contentType) || (file.filename != null && file.filename.endsWith(".gif"))) {
            meta.addProperty("mustSendAsReminder", true);
            meta.addProperty("displayTitle", "GIFs can't be posted directly");
            meta.addProperty("displayMessage", "Instagram doesn't take GIFs. We can send you a reminder to post it yourself.");
            return meta;
        }
        try {
            java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file.data));
            if (picture != null) {
                double ratio = (double) picture.getWidth() / picture.getHeight();
                if (ratio < 0.8 || ratio > 1.91) {
                    meta.addProperty("isValidInstagramImage", false);
                    meta.addProperty("displayMessage", "Invalid aspect ratio. (Valid aspect ratio must be within a 4:5 to 1.91:1 range)");
                }
            }
        } catch (java.io.IOException ignored) {
            // not an image this server can read: no verdict
        }
        return meta;
    }

    static Reply verifyMedia(Call call) {
        State.User user = call.requireUser();
        JsonObject body = call.body();
        String mediaType = Json.str(body, "mediaType", "video");
        String primary = call.state.newId("m");
        String thumbnail = call.state.newId("m");
        for (String id : new String[]{primary, thumbnail}) {
            call.state.uploads.put(id, Json.obj("id", id, "owner", user.id, "pendingUpload", true,
                    "signature", call.state.secret(8)));
        }
        if ("video".equals(mediaType)) {
            JsonObject meta = Json.objOf(body, "videoMeta");
            Long duration = meta == null ? null : Json.num(meta, "duration");
            if (duration != null && duration > 600) {
                throw new ApiError(400, 400, "Videos can be at most 10 minutes long.");
            }
        }
        String key = "document".equals(mediaType) ? "signedUrlDocument" : "signedUrlVideo";
        return Reply.json(Json.obj(key, signedUrl(call, primary), "signedUrlThumbnail", signedUrl(call, thumbnail)));
    }

    static String signedUrl(Call call, String id) {
        return call.baseUrl + "/media/" + id + "?signature=" + Json.str(call.state.uploads.get(id), "signature");
    }

    static Reply putMedia(Call call) {
        JsonObject upload = call.state.uploads.get(call.var("id"));
        if (upload == null || !Json.str(upload, "signature", "").equals(call.query("signature"))) {
            throw new ApiError(403, 403, "This upload link is not valid.");
        }
        upload.addProperty("pendingUpload", false);
        upload.addProperty("contentType", call.header("content-type") == null ? "application/octet-stream" : call.header("content-type"));
        upload.addProperty("size", call.request.rawBody.length);
        upload.addProperty("data", java.util.Base64.getEncoder().encodeToString(call.request.rawBody));
        return new Reply(200, "text/plain; charset=utf-8", "");
    }

    static Reply getMedia(Call call) {
        JsonObject upload = call.state.uploads.get(call.var("id"));
        if (upload == null || Json.str(upload, "data") == null) {
            throw ApiError.notFound("No such media");
        }
        byte[] data = java.util.Base64.getDecoder().decode(Json.str(upload, "data"));
        return Reply.bytes(Json.str(upload, "contentType", "application/octet-stream"), data);
    }

    // ------------------------------------------------------------------ queue meter, publish settings

    static Reply queueMeter(Call call) {
        State.User user = call.requireUser();
        publishDue(call.state);
        long now = call.state.now();
        long weekEnd = now + 7L * 24 * 3600 * 1000;
        int target = 0;
        int scheduled = 0;
        JsonArray auths = new JsonArray();
        for (State.Account account : call.state.accountsOf(user)) {
            int frequency = Json.num(account.publishSettings, "frequency") == null ? 3 : Json.num(account.publishSettings, "frequency").intValue();
            int accountTarget = 0;
            for (int d = 0; d < 7; d++) {
                accountTarget += slotsFor(account, DayOfWeek.of(d + 1)).size();
            }
            int accountScheduled = 0;
            for (JsonObject post : call.state.posts.values()) {
                Long sentTime = Json.num(post, "sentTime");
                if (account.authUid.equals(Json.str(post, "authUid")) && "scheduled".equals(Json.str(post, "state"))
                        && sentTime != null && sentTime <= weekEnd) {
                    accountScheduled++;
                }
            }
            target += accountTarget;
            scheduled += Math.min(accountScheduled, accountTarget);
            auths.add(Json.obj("authUid", account.authUid, "target", accountTarget, "scheduled", accountScheduled,
                    "frequency", frequency));
        }
        return Reply.json(Json.obj("response", Json.obj("target", target, "scheduled", scheduled,
                "moreToQueue", Math.max(0, target - scheduled), "auths", auths)));
    }

    static Reply getPublishSettings(Call call) {
        State.User user = call.requireUser();
        State.Account account = call.requireAccount(user, "authUid");
        return Reply.json(frequencyResponse(user, account, call.query("features")));
    }

    static Reply putPublishSettings(Call call) {
        State.User user = call.requireUser();
        State.Account account = call.requireAccount(user, "authUid");
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : call.request.formParams().entrySet()) {
            if (!e.getValue().isEmpty()) {
                values.put(e.getKey(), e.getValue().get(0));
            }
        }
        JsonObject json = call.body();
        for (String key : json.keySet()) {
            JsonElement v = json.get(key);
            values.put(key, v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        if (values.isEmpty()) {
            throw ApiError.badRequest("Nothing to update");
        }
        BillingHandler.Plan plan = BillingHandler.plan(user.planName);
        for (Map.Entry<String, String> e : values.entrySet()) {
            String value = e.getValue();
            switch (e.getKey()) {
                case "frequency":
                    int frequency;
                    try {
                        frequency = (int) Double.parseDouble(value);
                    } catch (NumberFormatException ex) {
                        throw ApiError.badRequest("frequency must be a number");
                    }
                    if (frequency < 1 || frequency > maxFrequency(plan)) {
                        throw new ApiError(403, 91902, "Posting frequency limit",
                                "Your " + plan.displayName + " plan allows up to " + maxFrequency(plan) + " posts a day.");
                    }
                    account.publishSettings.addProperty("frequency", frequency);
                    account.publishSettings.remove("completeSchedule");
                    account.publishSettings.remove("customFrequencies");
                    break;
                case "completeSchedule":
                case "customFrequencies":
                    JsonElement parsed = Json.parse(value);
                    if (parsed == null) {
                        throw ApiError.badRequest(e.getKey() + " must be JSON");
                    }
                    account.publishSettings.add(e.getKey(), parsed);
                    break;
                case "autoCalculate":
                case "isQueuePaused":
                    account.publishSettings.addProperty(e.getKey(), Boolean.parseBoolean(value));
                    break;
                case "timezone":
                    try {
                        ZoneId.of(value);
                    } catch (RuntimeException ex) {
                        throw new ApiError(400, 400, "Unknown time zone " + value);
                    }
                    account.publishSettings.addProperty("timezone", value);
                    break;
                default:
                    // other profile fields are kept as given
                    account.publishSettings.addProperty(e.getKey(), value);
            }
        }
        if (!Boolean.TRUE.equals(Json.bool(account.publishSettings, "isQueuePaused"))) {
            publishDue(call.state);
        }
        return Reply.json(frequencyResponse(user, account, null));
    }

    static int maxFrequency(BillingHandler.Plan plan) {
        return "FREE".equals(plan.name) ? 5 : 24;
    }

    static JsonObject frequencyResponse(State.User user, State.Account account, String features) {
        JsonObject settings = account.publishSettings;
        JsonArray schedule = Json.arrOf(settings, "completeSchedule");
        if (schedule == null) {
            schedule = new JsonArray();
            for (DayOfWeek day : DayOfWeek.values()) {
                JsonArray times = new JsonArray();
                for (LocalTime time : slotsFor(account, day)) {
                    times.add(time.toString());
                }
                // then the further times the day can take, up to the app's 50 a day
                for (LocalTime time = LocalTime.MIDNIGHT; times.size() < 50; time = time.plusMinutes(15)) {
                    if (!times.contains(new JsonPrimitive(time.toString()))) {
                        times.add(time.toString());
                    }
                }
                schedule.add(Json.obj("day", dayKey(day), "times", times));
            }
        }
        JsonObject profile = Json.obj(
                "frequency", Json.num(settings, "frequency") == null ? 3 : Json.num(settings, "frequency"),
                "autoCalculate", Boolean.TRUE.equals(Json.bool(settings, "autoCalculate")),
                "isQueuePaused", Boolean.TRUE.equals(Json.bool(settings, "isQueuePaused")),
                "timezone", Json.str(settings, "timezone", "UTC"),
                "completeSchedule", schedule);
        // each day's count of posts: the first as many of its times are posted
        JsonObject custom = Json.objOf(settings, "customFrequencies");
        custom = custom == null ? new JsonObject() : custom.deepCopy();
        for (DayOfWeek day : DayOfWeek.values()) {
            if (!custom.has(dayKey(day))) {
                custom.addProperty(dayKey(day), slotsFor(account, day).size());
            }
        }
        profile.add("customFrequencies", custom);
        BillingHandler.Plan plan = BillingHandler.plan(user.planName);
        JsonObject frequencyData = Json.obj(
                "displayName", "Posts per day",
                "minPossibleFrequency", 1,
                "maxPossibleFrequency", 24,
                "frequencyLimit", maxFrequency(plan),
                "preselectedFeatureId", "POSTING_FREQUENCY",
                "title", "Posting frequency",
                "desc", "How many posts a day go out from your queue.",
                "message", "Your " + plan.displayName + " plan allows up to " + maxFrequency(plan) + " posts a day.");
        JsonObject reply = Json.obj("authUid", account.authUid, "profile", profile, "frequencyData", frequencyData,
                "customFrequencyData", frequencyData.deepCopy());
        if (features == null || features.contains("schedule")) {
            reply.add("scheduleData", Json.obj("title", "Posting schedule",
                    "desc", "Posts in the queue go out at these times."));
        }
        return reply;
    }

    static Reply getUserProfile(Call call) {
        State.User user = call.requireUser();
        return Reply.json(Json.obj("userProfile", user.publishProfile.deepCopy()));
    }

    static Reply putUserProfile(Call call) {
        State.User user = call.requireUser();
        JsonObject body = call.body();
        for (String key : body.keySet()) {
            if (!"_id".equals(key)) {
                user.publishProfile.add(key, body.get(key));
            }
        }
        return Reply.json(Json.obj("userProfile", user.publishProfile.deepCopy()));
    }

    // ------------------------------------------------------------------ hashtags

    static Reply hashtagSuggestions(Call call) {
        State.User user = call.requireUser();
        Set<String> accounts = new LinkedHashSet<>();
        JsonElement parsed = Json.parse(call.query("authUids"));
        if (parsed != null && parsed.isJsonArray()) {
            for (JsonElement e : parsed.getAsJsonArray()) {
                accounts.add(e.getAsString());
            }
        }
        String prefix = call.query("text") == null ? "" : call.query("text").trim();
        while (prefix.startsWith("#")) {
            prefix = prefix.substring(1);
        }
        String lowerPrefix = prefix.toLowerCase(Locale.ROOT);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject post : call.state.posts.values()) {
            if (!user.id.equals(Json.str(post, "userId"))) {
                continue;
            }
            if (!accounts.isEmpty() && !accounts.contains(Json.str(post, "authUid"))) {
                continue;
            }
            Matcher m = HASHTAG.matcher(Json.str(post, "text", ""));
            while (m.find()) {
                counts.merge(m.group(1), 1, Integer::sum);
            }
        }
        for (JsonObject group : call.state.hashtagGroups.values()) {
            if (user.id.equals(Json.str(group, "userId"))) {
                for (JsonElement tag : group.getAsJsonArray("hashtags")) {
                    counts.merge(tag.getAsString().replaceFirst("^#", ""), 1, Integer::sum);
                }
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray hashtags = new JsonArray();
        for (Map.Entry<String, Integer> e : sorted) {
            if (e.getKey().toLowerCase(Locale.ROOT).startsWith(lowerPrefix)) {
                hashtags.add(Json.obj("tag", e.getKey()));
            }
        }
        return Reply.json(Json.obj("hashtags", hashtags));
    }

    static JsonArray groupsOf(State state, State.User user) {
        JsonArray groups = new JsonArray();
        for (JsonObject group : state.hashtagGroups.values()) {
            if (user.id.equals(Json.str(group, "userId"))) {
                JsonObject json = group.deepCopy();
                json.remove("userId");
                groups.add(json);
            }
        }
        return groups;
    }

    static Reply hashtagGroups(Call call) {
        State.User user = call.requireUser();
        return Reply.json(Json.obj("hashtagGroups", groupsOf(call.state, user)));
    }

    static void fillGroup(JsonObject group, JsonObject body) {
        String name = Json.str(body, "displayName");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(400, 400, "Please give the group a name.");
        }
        JsonArray tags = Json.arrOf(body, "hashtags");
        if (tags == null || tags.size() == 0) {
            throw new ApiError(400, 400, "Please add at least one hashtag.");
        }
        if (tags.size() > 30) {
            throw new ApiError(400, 400, "A group can hold at most 30 hashtags.");
        }
        group.addProperty("displayName", name.trim());
        group.addProperty("color", Json.str(body, "color"));
        group.add("hashtags", tags.deepCopy());
    }

    /** Hashtag groups a Free plan holds; one more is answered with 988 (the app opens the payment screen). */
    static final int FREE_HASHTAG_GROUPS = 3;

    static Reply createHashtagGroup(Call call) {
        State.User user = call.requireUser();
        if ("FREE".equals(user.role) && groupsOf(call.state, user).size() >= FREE_HASHTAG_GROUPS) {
            throw new ApiError(403, 988, "Hashtag group limit reached", "The Free plan holds "
                    + FREE_HASHTAG_GROUPS + " hashtag groups. Upgrade to save more.");
        }
        JsonObject group = Json.obj("id", call.state.newId("hg"), "userId", user.id,
                "createdAtTimestamp", String.valueOf(call.state.now()));
        fillGroup(group, call.body());
        call.state.hashtagGroups.put(Json.str(group, "id"), group);
        return Reply.json(Json.obj("hashtagGroups", groupsOf(call.state, user)));
    }

    static JsonObject requireGroup(Call call, State.User user, String id) {
        JsonObject group = id == null ? null : call.state.hashtagGroups.get(id);
        if (group == null || !user.id.equals(Json.str(group, "userId"))) {
            throw new ApiError(404, 404, "This hashtag group no longer exists.");
        }
        return group;
    }

    static Reply updateHashtagGroup(Call call) {
        State.User user = call.requireUser();
        JsonObject group = requireGroup(call, user, Json.str(call.body(), "hashtagGroupId"));
        fillGroup(group, call.body());
        return Reply.json(Json.obj("hashtagGroups", groupsOf(call.state, user)));
    }

    static Reply deleteHashtagGroup(Call call) {
        State.User user = call.requireUser();
        JsonObject group = requireGroup(call, user, call.query("hashtagGroupId"));
        call.state.hashtagGroups.remove(Json.str(group, "id"));
        return Reply.json(Json.obj("hashtagGroups", groupsOf(call.state, user)));
    }

    // ------------------------------------------------------------------ promotional tweet

    static Reply promotionalTweet(Call call) {
        State.User user = call.requireUser();
        State.Account account = call.requireAccount(user, "authUid");
        if (!"TWITTER".equals(account.platform)) {
            throw ApiError.badRequest(account.authUid + " is not an X/Twitter account");
        }
        String tweet = Json.str(call.body(), "tweet");
        if (tweet == null || tweet.trim().isEmpty()) {
            throw ApiError.badRequest("tweet is required");
        }
        JsonObject body = Json.obj("text", tweet, "source", "promotion");
        JsonObject post = buildPost(call.state, user, account, body, call.state.newId("g"));
        schedule(call.state, account, post, "now", null);
        call.state.posts.put(Json.str(post, "_id"), post);
        markPosted(call.state, post);
        user.trials.put("PROMOTION_TWEET", "USED");
        return Reply.message("Thanks for spreading the word!");
    }
}
