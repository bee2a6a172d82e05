// Part of the backend replacement (the real Synora backend can't be had): the v1 /json/* endpoints
// of the old home's follow tools, answered from the account's social graph (SocialGraph).
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * All take ?authUid&access_token&api_key in the query (v1 NetworkCall puts every parameter there).
 * Lists page by "cursor" (the index of the next record; null on the last page).
 * POST /json/auth/social-graph-status.html          -> {currentState, endTime, statusMessage}
 *   (a RUNNING recalculation completes after SocialGraph.runningChecks more checks)
 * POST /json/twitter/process-connections.html       starts a recalculation (RUNNING)
 * POST /json/user/daily-stats.html                  -> {followLimit, followCount, unfollowLimit, ...}
 * GET|POST /json/twitter/non-followers.html         following - followers - whitelist
 * POST /json/twitter/fans.html                      followers - following - blacklist
 * POST /json/twitter/friends.html                   following
 * POST /json/twitter/inactive-following.html        following not posting for 30 days, each with
 *   inactiveUsers [INACTIVE_30, and INACTIVE_90 or INACTIVE_180 when quiet that long]
 * POST /json/twitter/new-followers-v2.html, new-unfollowers-v2.html -> {whos, cursor, deltaCount, firstTime}
 *   (firstTime and no whos before the account's first follower snapshot)
 * GET|POST /json/twitter/follow.html?id, unfollow.html?id   (903/904 daily limits; 953/954 at the plan's most)
 * POST /json/list/whitelist-show-new.html, blacklist-show-new.html -> {records:[{user, friendship}]}
 * POST /json/list/add-to-whitelist.html, add-to-blacklist.html ?twitterUserId | twitterUsername
 * POST /json/list/whitelist-remove.html, blacklist-remove.html ?twitterUserId
 * GET /json/twitter/keyword-search.html ?keyword[&lat&lng] -> people not followed whose last tweet has the
 *   keyword and / or was sent within NEAR_KM of lat,lng
 * POST /json/twitter/show-user-timeline.html ?userId[&maxId] -> [{id, createdAt, text, user}] newest first
 * POST /json/twitter/advance-copy-follower.html ?un -> followers of @un the account does not follow
 * POST /json/twitter/previously-followed-from.html -> [{name, screenName, profileImageURL}] newest first
 * POST /json/twitter/remove-copy-follower.html ?un
 * POST /json/twitter/relationship.html ?sourceUsername&targetUsername -> {sourceUserId, targetUserId,
 *   sourceFollowingTarget, sourceFollowedByTarget, sourceProfile, targetProfile}
 * GET /json/twitter/status ?status   posts a tweet (1 to 280 characters)
 * POST /json/twitter/tweet-promote.html ?tweet   a posted promote tweet raises both daily limits by 50, up to the plan's most
 * Instagram accounts (records {id, username, fullName, ...}): POST /json/instagram/non-followers.html,
 * fans.html, new-followers.html, new-unfollowers.html; GET follow.html / unfollow.html ?id;
 * GET /crowdfire/api/3.0/instagram/me/whitelist.html, blacklist.html (auth-uid header);
 * POST /json/instagram/whitelist-add.html, blacklist-add.html, *-remove.html ?instagramUserId
 * POST /json/instagram/search.html, cp.html (next pages) ?q[&cursor]; relationship.html ?id ->
 *   {outgoingStatus FOLLOWS|NONE, incomingStatus FOLLOWED_BY|NONE}
 * POST /json/instagram/admirer/admirers.html -> {status UNLOCKED, records:[{instagramUserVo, posts, likesCount}]}
 *   (people who liked the account's photos, most likes first; posts: their photos not yet liked back)
 * GET /json/instagram/admirer/like.html ?id&instaUserId   likes one of their photos
 * POST /json/instagram/user.html ?userId -> the user; feed.html ?userId -> [{thumbnail_image}]
 * Errors: a non-200 status with {buffrErrorCode, message}, as v1 StatusVoImpl reads it.
 */
final class SocialGraphHandler {

    static final int PAGE = 20;
    static final long INACTIVE_MILLIS = 30L * 24 * 60 * 60 * 1000;
    static final double NEAR_KM = 25;

    private SocialGraphHandler() {
    }

    interface GraphCall {
        Reply handle(Call call, SocialGraph graph);
    }

    static void register(Router r) {
        add(r, "POST", "/json/auth/social-graph-status.html", SocialGraphHandler::status);
        add(r, "POST", "/json/user/daily-stats.html", SocialGraphHandler::dailyStats);
        add(r, "POST", "/json/twitter/process-connections.html", (c, g) -> {
            g.graphState = "RUNNING";
            g.runningChecks = 1;
            return Reply.json(Json.obj("message", "Your connections are being refreshed."));
        });
        add(r, "GET", "/json/twitter/non-followers.html", SocialGraphHandler::nonFollowers);
        add(r, "POST", "/json/twitter/non-followers.html", SocialGraphHandler::nonFollowers);
        add(r, "POST", "/json/twitter/fans.html", SocialGraphHandler::fans);
        add(r, "POST", "/json/twitter/friends.html", (c, g) -> page(c, g, new ArrayList<>(g.following)));
        add(r, "POST", "/json/twitter/inactive-following.html", SocialGraphHandler::inactive);
        add(r, "POST", "/json/twitter/new-followers-v2.html", (c, g) -> whos(c, g, g.newFollowers));
        add(r, "POST", "/json/twitter/new-unfollowers-v2.html", (c, g) -> whos(c, g, g.newUnfollowers));
        add(r, "GET", "/json/twitter/follow.html", SocialGraphHandler::follow);
        add(r, "POST", "/json/twitter/follow.html", SocialGraphHandler::follow);
        add(r, "GET", "/json/twitter/unfollow.html", SocialGraphHandler::unfollow);
        add(r, "POST", "/json/twitter/unfollow.html", SocialGraphHandler::unfollow);
        add(r, "GET", "/json/twitter/keyword-search.html", SocialGraphHandler::keywordSearch);
        add(r, "POST", "/json/twitter/show-user-timeline.html", SocialGraphHandler::timeline);
        Places.register(r);
        add(r, "POST", "/json/twitter/advance-copy-follower.html", SocialGraphHandler::copyFollowers);
        add(r, "POST", "/json/twitter/previously-followed-from.html", SocialGraphHandler::copySources);
        add(r, "POST", "/json/twitter/remove-copy-follower.html", SocialGraphHandler::removeCopySource);
        add(r, "POST", "/json/twitter/relationship.html", SocialGraphHandler::relationship);
        add(r, "POST", "/json/twitter/tweet-promote.html", SocialGraphHandler::tweetPromote);
        add(r, "GET", "/json/twitter/status", SocialGraphHandler::postTweet);
        // Instagram accounts: the same graph, records in Instagram's shape.
        add(r, "POST", "/json/instagram/non-followers.html", (c, g) -> instaPage(c, g, nonFollowerIds(g)));
        add(r, "POST", "/json/instagram/fans.html", (c, g) -> instaPage(c, g, fanIds(g)));
        add(r, "POST", "/json/instagram/new-followers.html", (c, g) -> instaWhos(c, g, g.newFollowers));
        add(r, "POST", "/json/instagram/new-unfollowers.html", (c, g) -> instaWhos(c, g, g.newUnfollowers));
        add(r, "GET", "/json/instagram/follow.html", SocialGraphHandler::follow);
        add(r, "GET", "/json/instagram/unfollow.html", SocialGraphHandler::unfollow);
        add(r, "GET", "/crowdfire/api/3.0/instagram/me/whitelist.html", (c, g) -> instaPage(c, g, new ArrayList<>(g.whitelist)));
        add(r, "GET", "/crowdfire/api/3.0/instagram/me/blacklist.html", (c, g) -> instaPage(c, g, new ArrayList<>(g.blacklist)));
        add(r, "POST", "/json/instagram/whitelist-add.html", (c, g) -> addTo(c, g, g.whitelist, g.blacklist, "whitelist"));
        add(r, "POST", "/json/instagram/blacklist-add.html", (c, g) -> addTo(c, g, g.blacklist, g.whitelist, "blacklist"));
        add(r, "POST", "/json/instagram/whitelist-remove.html", (c, g) -> removeFrom(c, g, g.whitelist, "whitelist"));
        add(r, "POST", "/json/instagram/blacklist-remove.html", (c, g) -> removeFrom(c, g, g.blacklist, "blacklist"));
        add(r, "POST", "/json/instagram/search.html", SocialGraphHandler::instaSearch);
        add(r, "POST", "/json/instagram/cp.html", SocialGraphHandler::instaSearch);
        add(r, "POST", "/json/instagram/relationship.html", (c, g) -> {
            SocialGraph.Person p = byId(g, c.param("id"));
            if (p == null) {
                return error(404, 404, "No such user.");
            }
            return Reply.json(Json.obj("outgoingStatus", g.following.contains(p.id) ? "FOLLOWS" : "NONE",
                    "incomingStatus", g.followers.contains(p.id) ? "FOLLOWED_BY" : "NONE"));
        });
        add(r, "POST", "/json/instagram/admirer/admirers.html", SocialGraphHandler::admirers);
        add(r, "GET", "/json/instagram/admirer/like.html", SocialGraphHandler::likePhoto);
        add(r, "POST", "/json/instagram/user.html", (c, g) -> {
            SocialGraph.Person p = byId(g, c.param("userId"));
            return p == null ? error(404, 404, "No such user.") : Reply.json(instaUser(g, p.id));
        });
        add(r, "POST", "/json/instagram/feed.html", (c, g) -> {
            SocialGraph.Person p = byId(g, c.param("userId"));
            if (p == null) {
                return error(404, 404, "No such user.");
            }
            JsonArray feed = new JsonArray();
            for (String photo : p.photos) {
                feed.add(Json.obj("thumbnail_image", photo));
            }
            return Reply.json(feed);
        });
        add(r, "POST", "/json/list/whitelist-show-new.html", (c, g) -> list(c, g, g.whitelist));
        add(r, "POST", "/json/list/blacklist-show-new.html", (c, g) -> list(c, g, g.blacklist));
        add(r, "POST", "/json/list/add-to-whitelist.html", (c, g) -> addTo(c, g, g.whitelist, g.blacklist, "whitelist"));
        add(r, "POST", "/json/list/add-to-blacklist.html", (c, g) -> addTo(c, g, g.blacklist, g.whitelist, "blacklist"));
        add(r, "POST", "/json/list/whitelist-remove.html", (c, g) -> removeFrom(c, g, g.whitelist, "whitelist"));
        add(r, "POST", "/json/list/blacklist-remove.html", (c, g) -> removeFrom(c, g, g.blacklist, "blacklist"));
    }

    /** Resolves the caller's account (error 601 / 404 as v1 errors) and runs the endpoint on its graph. */
    static void add(Router r, String method, String path, GraphCall endpoint) {
        r.add(method, path, call -> {
            State.User user = call.user();
            if (user == null) {
                return error(401, 601, "Your session has expired. Please log in again.");
            }
            String authUid = call.param("authUid") != null ? call.param("authUid") : call.header("auth-uid");
            State.Account account = authUid == null ? null : call.state.accounts.get(authUid);
            if (account == null || !user.id.equals(account.ownerUserId)) {
                return error(404, 404, "No such account: " + authUid);
            }
            if (!account.credentialValid) {
                return error(401, 703, "Please re-authenticate your " + account.platform.toLowerCase(Locale.ROOT) + " account.");
            }
            SocialGraph graph = call.state.socialGraph(authUid);
            synchronized (graph) {
                return endpoint.handle(call, graph);
            }
        });
    }

    static Reply error(int status, int code, String message) {
        return Reply.json(status, Json.obj("buffrErrorCode", code, "message", message));
    }

    /** A running recalculation completes after g.runningChecks more status checks. */
    static Reply status(Call call, SocialGraph g) {
        if ("RUNNING".equals(g.graphState)) {
            if (g.runningChecks > 0) {
                g.runningChecks--;
            } else {
                g.graphState = "COMPLETED";
                g.graphEndTime = System.currentTimeMillis();
            }
        }
        String message = "RUNNING".equals(g.graphState) ? "Refreshing your followers and following..."
                : "COMPLETED".equals(g.graphState) ? "Up to date" : "We could not refresh your connections.";
        return Reply.json(Json.obj("currentState", g.graphState, "endTime", g.graphEndTime, "statusMessage", message));
    }

    static Reply dailyStats(Call call, SocialGraph g) {
        return Reply.json(Json.obj("followLimit", g.followLimit, "followCount", g.followCount,
                "unfollowLimit", g.unfollowLimit, "unfollowCount", g.unfollowCount,
                "maxFollowLimit", g.maxFollowLimit, "maxUnfollowLimit", g.maxUnfollowLimit));
    }

    static Reply nonFollowers(Call call, SocialGraph g) {
        return page(call, g, nonFollowerIds(g));
    }

    static List<Long> nonFollowerIds(SocialGraph g) {
        List<Long> ids = new ArrayList<>();
        for (Long id : g.following) {
            if (!g.followers.contains(id) && !g.whitelist.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    static Reply fans(Call call, SocialGraph g) {
        return page(call, g, fanIds(g));
    }

    static List<Long> fanIds(SocialGraph g) {
        List<Long> ids = new ArrayList<>();
        for (Long id : g.followers) {
            if (!g.following.contains(id) && !g.blacklist.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    static Reply inactive(Call call, SocialGraph g) {
        long since = System.currentTimeMillis() - INACTIVE_MILLIS;
        int from = cursor(call);
        List<Long> ids = new ArrayList<>();
        for (Long id : g.following) {
            SocialGraph.Person p = g.people.get(id);
            if (p != null && p.lastPostAt < since && !g.whitelist.contains(id)) {
                ids.add(id);
            }
        }
        JsonArray records = new JsonArray();
        long now = System.currentTimeMillis();
        for (int i = from; i < Math.min(ids.size(), from + PAGE); i++) {
            // The periods the person has been quiet for, as the screen's 30 / 90 / 180-day tabs read them.
            long quiet = now - g.people.get(ids.get(i)).lastPostAt;
            List<String> periods = new ArrayList<>();
            periods.add("INACTIVE_30");
            if (quiet >= 3 * INACTIVE_MILLIS) {
                periods.add(quiet >= 6 * INACTIVE_MILLIS ? "INACTIVE_180" : "INACTIVE_90");
            }
            records.add(Json.obj("user", user(g, ids.get(i)), "inactiveUsers", Json.arr(periods)));
        }
        return Reply.json(Json.obj("records", records, "cursor", next(from, ids.size())));
    }

    static Reply whos(Call call, SocialGraph g, List<Long> events) {
        if (!g.snapshotTaken) {
            return Reply.json(Json.obj("whos", new JsonArray(), "cursor", null, "deltaCount", 0,
                    "latestCheckTimestamp", g.graphEndTime, "firstTime", true));
        }
        int from = cursor(call);
        List<Long> ids = new ArrayList<>(events);
        java.util.Collections.reverse(ids);
        JsonArray whos = new JsonArray();
        for (int i = from; i < Math.min(ids.size(), from + PAGE); i++) {
            long id = ids.get(i);
            whos.add(Json.obj("user", user(g, id), "timestamp", g.graphEndTime, "friendship", friendship(g, id)));
        }
        return Reply.json(Json.obj("whos", whos, "cursor", next(from, ids.size()), "deltaCount", ids.size(),
                "latestCheckTimestamp", g.graphEndTime, "firstTime", false));
    }

    static Reply follow(Call call, SocialGraph g) {
        SocialGraph.Person person = person(call, g);
        if (person == null) {
            return error(404, 404, "No such user.");
        }
        if (g.followCount >= g.followLimit) {
            if (g.followLimit >= g.maxFollowLimit) {
                return error(400, 953, "You have used all " + g.followLimit + " follows of your plan today. Upgrade to follow more.");
            }
            return error(400, 903, "You have reached your daily follow limit of " + g.followLimit + ".");
        }
        if (g.following.add(person.id)) {
            g.followCount++;
        }
        return Reply.json(Json.obj("message", "You followed @" + person.screenName + "."));
    }

    static Reply unfollow(Call call, SocialGraph g) {
        SocialGraph.Person person = person(call, g);
        if (person == null) {
            return error(404, 404, "No such user.");
        }
        if (g.unfollowCount >= g.unfollowLimit) {
            if (g.unfollowLimit >= g.maxUnfollowLimit) {
                return error(400, 954, "You have used all " + g.unfollowLimit + " unfollows of your plan today. Upgrade to unfollow more.");
            }
            return error(400, 904, "You have reached your daily unfollow limit of " + g.unfollowLimit + ".");
        }
        if (g.following.remove(person.id)) {
            g.unfollowCount++;
        }
        return Reply.json(Json.obj("message", "You unfollowed @" + person.screenName + "."));
    }

    static Reply list(Call call, SocialGraph g, Collection<Long> members) {
        int from = cursor(call);
        List<Long> ids = new ArrayList<>(members);
        JsonArray records = new JsonArray();
        for (int i = from; i < Math.min(ids.size(), from + PAGE); i++) {
            records.add(userFriendship(g, ids.get(i)));
        }
        return Reply.json(Json.obj("records", records, "cursor", next(from, ids.size())));
    }

    static Reply addTo(Call call, SocialGraph g, Collection<Long> list, Collection<Long> other, String name) {
        SocialGraph.Person person = person(call, g);
        if (person == null) {
            String handle = call.param("twitterUsername");
            if (handle == null || handle.trim().isEmpty()) {
                return error(400, 400, "Please enter a username.");
            }
            return error(404, 404, "No user named @" + handle.trim().replace("@", "") + " was found.");
        }
        other.remove(person.id);
        list.add(person.id);
        JsonObject added = userFriendship(g, person.id);
        added.addProperty("message", "@" + person.screenName + " was added to your " + name + ".");
        return Reply.json(added);
    }

    static Reply removeFrom(Call call, SocialGraph g, Collection<Long> list, String name) {
        SocialGraph.Person person = person(call, g);
        if (person == null || !list.remove(person.id)) {
            return error(404, 404, "This user is not on your " + name + ".");
        }
        return Reply.json(Json.obj("message", "@" + person.screenName + " was removed from your " + name + "."));
    }

    static Reply keywordSearch(Call call, SocialGraph g) {
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim().toLowerCase(Locale.ROOT);
        double[] at = Places.latLng(call.param("lat") + "," + call.param("lng"));
        if (keyword.isEmpty() && at == null) {
            return error(400, 400, "Please choose a place or enter a keyword.");
        }
        List<Long> ids = new ArrayList<>();
        for (SocialGraph.Person p : g.people.values()) {
            boolean said = keyword.isEmpty() || (!p.tweets.isEmpty() && p.tweets.get(0).toLowerCase(Locale.ROOT).contains(keyword));
            boolean near = at == null || (p.lat != null && p.lng != null && Places.km(at[0], at[1], p.lat, p.lng) <= NEAR_KM);
            if (said && near && !g.following.contains(p.id)) {
                ids.add(p.id);
            }
        }
        return page(call, g, ids);
    }

    /** The person's tweets, newest first; maxId (a tweet id) pages to older ones. */
    static Reply timeline(Call call, SocialGraph g) {
        SocialGraph.Person p = null;
        try {
            p = g.people.get(Long.parseLong(call.param("userId")));
        } catch (NumberFormatException e) {
            // no such user
        }
        if (p == null) {
            return error(404, 404, "No such user.");
        }
        int from = 0;
        String maxId = call.param("maxId");
        if (maxId != null && maxId.startsWith(p.id + "-")) {
            from = Integer.parseInt(maxId.substring(maxId.indexOf('-') + 1)) + 1;
        }
        JsonArray tweets = new JsonArray();
        for (int i = from; i < Math.min(p.tweets.size(), from + PAGE); i++) {
            tweets.add(Json.obj("id", p.id + "-" + i, "createdAt", p.lastPostAt - i * 60000L,
                    "text", p.tweets.get(i), "user", user(g, p.id)));
        }
        return Reply.json(tweets);
    }

    static Reply copyFollowers(Call call, SocialGraph g) {
        SocialGraph.Person source = byScreenName(g, call.param("un"));
        if (source == null) {
            return error(404, 404, "No user named @" + clean(call.param("un")) + " was found.");
        }
        if (cursor(call) == 0) {
            g.copySources.remove(source.id);
            g.copySources.add(source.id);
        }
        List<Long> ids = new ArrayList<>();
        for (Long id : g.followersOf.getOrDefault(source.id, java.util.Collections.emptySet())) {
            if (!g.following.contains(id) && !g.blacklist.contains(id)) {
                ids.add(id);
            }
        }
        return page(call, g, ids);
    }

    static Reply copySources(Call call, SocialGraph g) {
        List<Long> ids = new ArrayList<>(g.copySources);
        java.util.Collections.reverse(ids);
        JsonArray sources = new JsonArray();
        for (Long id : ids) {
            SocialGraph.Person p = g.people.get(id);
            if (p != null) {
                sources.add(Json.obj("name", p.name, "screenName", p.screenName,
                        "profileImageURL", "https://pbs.example/" + p.screenName + ".png"));
            }
        }
        return Reply.json(sources);
    }

    static Reply removeCopySource(Call call, SocialGraph g) {
        SocialGraph.Person source = byScreenName(g, call.param("un"));
        if (source == null || !g.copySources.remove(source.id)) {
            return error(404, 404, "@" + clean(call.param("un")) + " is not among your recent searches.");
        }
        return Reply.json(Json.obj("message", "@" + source.screenName + " was removed from your recent searches."));
    }

    static Reply relationship(Call call, SocialGraph g) {
        State.Account account = call.state.accounts.get(g.authUid);
        String sourceName = clean(call.param("sourceUsername"));
        String targetName = clean(call.param("targetUsername"));
        long accountId = Long.parseLong(account.providerUserId);
        Long source = sourceName.equalsIgnoreCase(account.userName) ? Long.valueOf(accountId) : idOf(g, sourceName);
        Long target = targetName.equalsIgnoreCase(account.userName) ? Long.valueOf(accountId) : idOf(g, targetName);
        if (source == null || target == null) {
            return error(404, 404, "No user named @" + (source == null ? sourceName : targetName) + " was found.");
        }
        JsonObject answer = Json.obj("sourceUserId", source, "targetUserId", target,
                "sourceFollowingTarget", follows(g, accountId, source, target),
                "sourceFollowedByTarget", follows(g, accountId, target, source));
        answer.add("sourceProfile", profile(g, account, accountId, source));
        answer.add("targetProfile", profile(g, account, accountId, target));
        return Reply.json(answer);
    }

    static Reply tweetPromote(Call call, SocialGraph g) {
        String tweet = call.param("tweet");
        if (tweet == null || tweet.trim().isEmpty()) {
            return error(400, 400, "Please write a tweet.");
        }
        g.sentTweets.add(tweet);
        g.followLimit = Math.min(g.maxFollowLimit, g.followLimit + 50);
        g.unfollowLimit = Math.min(g.maxUnfollowLimit, g.unfollowLimit + 50);
        return Reply.json(Json.obj("message", "Thanks for spreading the word! Your daily limits went up."));
    }

    /** Posts a tweet (a reply from the tweet dialog): 1 to 280 characters. */
    static Reply postTweet(Call call, SocialGraph g) {
        String tweet = call.param("status");
        if (tweet == null || tweet.trim().isEmpty()) {
            return error(400, 400, "Please write a tweet.");
        }
        if (tweet.codePointCount(0, tweet.length()) > 280) {
            return error(400, 186, "Your tweet is over 280 characters.");
        }
        g.sentTweets.add(tweet);
        return Reply.json(Json.obj("message", "Your tweet was posted."));
    }

    /** Does a follow b (the account known by its graph, others by followersOf). */
    static boolean follows(SocialGraph g, long accountId, long a, long b) {
        if (a == accountId) {
            return g.following.contains(b);
        }
        if (b == accountId) {
            return g.followers.contains(a);
        }
        return g.followersOf.getOrDefault(b, java.util.Collections.emptySet()).contains(a);
    }

    static JsonObject profile(SocialGraph g, State.Account account, long accountId, long id) {
        if (id == accountId) {
            return Json.obj("id", id, "name", account.displayName, "screenName", account.userName,
                    "followersCount", g.followers.size(), "friendsCount", g.following.size());
        }
        return user(g, id);
    }

    static String clean(String handle) {
        return handle == null ? "" : handle.trim().replace("@", "");
    }

    static Long idOf(SocialGraph g, String screenName) {
        SocialGraph.Person p = byScreenName(g, screenName);
        return p == null ? null : p.id;
    }

    static SocialGraph.Person byScreenName(SocialGraph g, String handle) {
        String name = clean(handle);
        for (SocialGraph.Person p : g.people.values()) {
            if (p.screenName != null && p.screenName.equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ records

    static Reply instaPage(Call call, SocialGraph g, List<Long> ids) {
        int from = cursor(call);
        JsonArray records = new JsonArray();
        for (int i = from; i < Math.min(ids.size(), from + PAGE); i++) {
            records.add(instaUser(g, ids.get(i)));
        }
        return Reply.json(Json.obj("records", records, "cursor", next(from, ids.size())));
    }

    static Reply instaWhos(Call call, SocialGraph g, List<Long> events) {
        if (!g.snapshotTaken) {
            return Reply.json(Json.obj("whos", new JsonArray(), "cursor", null,
                    "latestCheckTimestamp", g.graphEndTime, "firstTime", true));
        }
        int from = cursor(call);
        List<Long> ids = new ArrayList<>(events);
        java.util.Collections.reverse(ids);
        JsonArray whos = new JsonArray();
        for (int i = from; i < Math.min(ids.size(), from + PAGE); i++) {
            long id = ids.get(i);
            whos.add(Json.obj("user", instaUser(g, id), "timestamp", g.graphEndTime, "friendship", Json.obj(
                    "outgoingStatus", g.following.contains(id) ? "FOLLOWS" : "NONE",
                    "incomingStatus", g.followers.contains(id) ? "FOLLOWED_BY" : "NONE")));
        }
        return Reply.json(Json.obj("whos", whos, "cursor", next(from, ids.size()),
                "latestCheckTimestamp", g.graphEndTime, "firstTime", false));
    }

    /** People whose user name or full name holds ?q. */
    static Reply instaSearch(Call call, SocialGraph g) {
        String q = clean(call.param("q")).toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            return error(400, 400, "Please enter a username.");
        }
        List<Long> ids = new ArrayList<>();
        for (SocialGraph.Person p : g.people.values()) {
            if ((p.screenName != null && p.screenName.toLowerCase(Locale.ROOT).contains(q))
                    || (p.name != null && p.name.toLowerCase(Locale.ROOT).contains(q))) {
                ids.add(p.id);
            }
        }
        return instaPage(call, g, ids);
    }

    /** People who liked the account's photos, most likes first, each with their own photos. */
    static Reply admirers(Call call, SocialGraph g) {
        List<Long> ids = new ArrayList<>(g.likesFrom.keySet());
        ids.sort((a, b) -> g.likesFrom.get(b) - g.likesFrom.get(a));
        int from = cursor(call);
        JsonArray records = new JsonArray();
        for (int i = from; i < Math.min(ids.size(), from + PAGE); i++) {
            SocialGraph.Person p = g.people.get(ids.get(i));
            JsonArray posts = new JsonArray();
            for (int k = 0; k < p.photos.size(); k++) {
                String postId = p.id + "-" + k;
                if (!g.likedPhotos.contains(postId)) {
                    posts.add(Json.obj("id", postId, "imageUrl", p.photos.get(k), "imageUrlThumbnail", p.photos.get(k),
                            "noOfLikes", 0, "noOfComments", 0));
                }
            }
            JsonObject admirer = Json.obj("id", String.valueOf(p.id), "likesCount", g.likesFrom.get(p.id), "commentsCount", 0,
                    "mediaUrl", new JsonArray());
            admirer.add("instagramUserVo", instaUser(g, p.id));
            admirer.add("posts", posts);
            records.add(admirer);
        }
        return Reply.json(Json.obj("status", "UNLOCKED", "records", records, "cursor", next(from, ids.size())));
    }

    /** Likes a photo ?id ("personId-index") of ?instaUserId. */
    static Reply likePhoto(Call call, SocialGraph g) {
        String id = call.param("id");
        SocialGraph.Person p = byId(g, call.param("instaUserId"));
        int dash = id == null ? -1 : id.lastIndexOf('-');
        if (p == null || dash < 0 || !id.substring(0, dash).equals(String.valueOf(p.id))) {
            return error(404, 404, "No such photo.");
        }
        g.likedPhotos.add(id);
        return Reply.json(Json.obj("message", "Liked."));
    }

    static SocialGraph.Person byId(SocialGraph g, String id) {
        try {
            return id == null ? null : g.people.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static JsonObject instaUser(SocialGraph g, long id) {
        SocialGraph.Person p = g.people.get(id);
        return Json.obj("id", String.valueOf(id), "username", p == null ? null : p.screenName,
                "fullName", p == null ? null : p.name, "bio", p == null ? null : p.description,
                "profilePicture", p == null ? null : "https://ig.example/" + p.screenName + ".jpg",
                "followersCount", p == null ? 0 : p.followersCount, "followsCount", p == null ? 0 : p.friendsCount,
                "mediaCount", p == null ? 0 : Math.max(p.statusesCount, p.photos.size()));
    }

    /** The person named by id / twitterUserId, or by twitterUsername (screen name). */
    static SocialGraph.Person person(Call call, SocialGraph g) {
        String id = call.param("id");
        if (id == null) {
            id = call.param("twitterUserId") != null ? call.param("twitterUserId") : call.param("instagramUserId");
        }
        if (id != null) {
            try {
                return g.people.get(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        String handle = call.param("twitterUsername");
        if (handle != null) {
            String name = handle.trim().replace("@", "");
            for (SocialGraph.Person p : g.people.values()) {
                if (p.screenName != null && p.screenName.equalsIgnoreCase(name)) {
                    return p;
                }
            }
        }
        return null;
    }

    static Reply page(Call call, SocialGraph g, List<Long> ids) {
        int from = cursor(call);
        JsonArray records = new JsonArray();
        for (int i = from; i < Math.min(ids.size(), from + PAGE); i++) {
            records.add(user(g, ids.get(i)));
        }
        return Reply.json(Json.obj("records", records, "cursor", next(from, ids.size()),
                "offset", from, "totalSize", String.valueOf(ids.size())));
    }

    static int cursor(Call call) {
        String cursor = call.param("cursor");
        try {
            return cursor == null ? 0 : Math.max(0, Integer.parseInt(cursor));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String next(int from, int size) {
        return from + PAGE < size ? String.valueOf(from + PAGE) : null;
    }

    static JsonObject user(SocialGraph g, long id) {
        SocialGraph.Person p = g.people.get(id);
        JsonObject user = Json.obj("id", id, "name", p == null ? null : p.name,
                "screenName", p == null ? null : p.screenName,
                "description", p == null ? null : p.description,
                "followersCount", p == null ? 0 : p.followersCount,
                "friendsCount", p == null ? 0 : p.friendsCount,
                "statusesCount", p == null ? 0 : p.statusesCount,
                "verified", p != null && p.verified);
        user.add("friendship", friendship(g, id));
        return user;
    }

    static JsonObject friendship(SocialGraph g, long id) {
        return Json.obj("following", g.following.contains(id), "followedBy", g.followers.contains(id));
    }

    static JsonObject userFriendship(SocialGraph g, long id) {
        return Json.obj("user", user(g, id), "friendship", friendship(g, id));
    }
}
