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
 * POST /json/user/daily-stats.html                  -> {followLimit, followCount, unfollowLimit, ...}
 * POST /json/twitter/process-connections.html       -> {message}
 * GET|POST /json/twitter/non-followers.html         following - followers - whitelist
 * POST /json/twitter/fans.html                      followers - following - blacklist
 * POST /json/twitter/friends.html                   following
 * POST /json/twitter/inactive-following.html        following not posting for 30 days
 * POST /json/twitter/new-followers-v2.html, new-unfollowers-v2.html -> {whos, cursor, deltaCount, firstTime}
 * GET|POST /json/twitter/follow.html?id, unfollow.html?id   (904/903 daily limits)
 * POST /json/list/whitelist-show-new.html, blacklist-show-new.html -> {records:[{user, friendship}]}
 * POST /json/list/add-to-whitelist.html, add-to-blacklist.html ?twitterUserId | twitterUsername
 * POST /json/list/whitelist-remove.html, blacklist-remove.html ?twitterUserId
 * Errors: a non-200 status with {buffrErrorCode, message}, as v1 StatusVoImpl reads it.
 */
final class SocialGraphHandler {

    static final int PAGE = 20;
    static final long INACTIVE_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private SocialGraphHandler() {
    }

    interface GraphCall {
        Reply handle(Call call, SocialGraph graph);
    }

    static void register(Router r) {
        add(r, "POST", "/json/auth/social-graph-status.html", SocialGraphHandler::status);
        add(r, "POST", "/json/user/daily-stats.html", SocialGraphHandler::dailyStats);
        add(r, "POST", "/json/twitter/process-connections.html", (c, g) -> {
            g.graphEndTime = System.currentTimeMillis();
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
            String authUid = call.param("authUid");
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

    static Reply status(Call call, SocialGraph g) {
        return Reply.json(Json.obj("currentState", g.graphState, "endTime", g.graphEndTime,
                "statusMessage", "COMPLETED".equals(g.graphState) ? "Up to date" : g.graphState));
    }

    static Reply dailyStats(Call call, SocialGraph g) {
        return Reply.json(Json.obj("followLimit", g.followLimit, "followCount", g.followCount,
                "unfollowLimit", g.unfollowLimit, "unfollowCount", g.unfollowCount,
                "maxFollowLimit", g.followLimit, "maxUnfollowLimit", g.unfollowLimit));
    }

    static Reply nonFollowers(Call call, SocialGraph g) {
        List<Long> ids = new ArrayList<>();
        for (Long id : g.following) {
            if (!g.followers.contains(id) && !g.whitelist.contains(id)) {
                ids.add(id);
            }
        }
        return page(call, g, ids);
    }

    static Reply fans(Call call, SocialGraph g) {
        List<Long> ids = new ArrayList<>();
        for (Long id : g.followers) {
            if (!g.following.contains(id) && !g.blacklist.contains(id)) {
                ids.add(id);
            }
        }
        return page(call, g, ids);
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
        for (int i = from; i < Math.min(ids.size(), from + PAGE); i++) {
            records.add(Json.obj("user", user(g, ids.get(i))));
        }
        return Reply.json(Json.obj("records", records, "cursor", next(from, ids.size())));
    }

    static Reply whos(Call call, SocialGraph g, List<Long> events) {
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

    // ------------------------------------------------------------------ records

    /** The person named by id / twitterUserId, or by twitterUsername (screen name). */
    static SocialGraph.Person person(Call call, SocialGraph g) {
        String id = call.param("id");
        if (id == null) {
            id = call.param("twitterUserId");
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
