// Part of the backend replacement (the real Synora backend can't be had): the power menu of a
// platform and an account's graph counts, worked out from the account's follower graph.
package com.synora.android.backend;

import com.google.gson.JsonArray;

import java.util.HashSet;
import java.util.Set;

/**
 * GET /planning-engine/api/1.0/power-features?platform      -> PowerMenu {features:[{icon, name,
 *                                                              description, featureType, action}]}
 * GET /json/{twitter|instagram}/graph-counts.html?authUid    -> GraphCountVo {fans, nonFollowers,
 *                                                              newFollowers, newUnfollowers}
 * The counts come from the account's SocialGraph (as the v1 fans / non-followers lists do).
 */
final class PowerFeaturesHandler {

    private PowerFeaturesHandler() {
    }

    static void register(Router r) {
        r.add("GET", "/planning-engine/api/1.0/power-features", PowerFeaturesHandler::menu);
        r.add("GET", "/json/{platform}/graph-counts.html", PowerFeaturesHandler::graphCounts);
    }

    static Reply menu(Call call) {
        call.requireUser();
        String platform = call.query("platform");
        if (platform == null || !platform.equalsIgnoreCase("twitter")) {
            throw new ApiError(404, 404, "No power features for " + platform);
        }
        JsonArray features = new JsonArray();
        features.add(feature("FANS", "Fans", "People who follow you but you don't follow back"));
        features.add(feature("NON_FOLLOWERS", "Non-followers", "People you follow who don't follow you back"));
        features.add(feature("RECENT_FOLLOWERS", "New followers", "People who followed you recently"));
        features.add(feature("RECENT_UNFOLLOWERS", "Recent unfollowers", "People who unfollowed you recently"));
        return Reply.json(Json.obj("features", features));
    }

    static com.google.gson.JsonObject feature(String type, String name, String description) {
        return Json.obj("icon", name.substring(0, 1), "name", name, "description", description, "featureType", type,
                "action", Json.obj("type", "sendChatMessage", "id", type.toLowerCase(), "title", name));
    }

    static Reply graphCounts(Call call) {
        State.User user = call.requireUser();
        String authUid = call.query("authUid");
        State.Account account = authUid == null ? null : call.state.accounts.get(authUid);
        if (account == null || !user.id.equals(account.ownerUserId)) {
            throw new ApiError(404, 404, "No such account: " + authUid);
        }
        SocialGraph g = call.state.socialGraph(authUid);
        synchronized (g) {
            Set<Long> fans = new HashSet<>(g.followers);
            fans.removeAll(g.following);
            fans.removeAll(g.blacklist);
            Set<Long> nonFollowers = new HashSet<>(g.following);
            nonFollowers.removeAll(g.followers);
            nonFollowers.removeAll(g.whitelist);
            return Reply.json(Json.obj("type", call.var("platform"), "fans", fans.size(), "nonFollowers", nonFollowers.size(),
                    "newFollowers", g.newFollowers.size(), "newUnfollowers", g.newUnfollowers.size()));
        }
    }
}
