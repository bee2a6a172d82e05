// Part of the backend replacement (the real Synora backend can't be had): the platforms a user's
// plan leaves out. Posting to one of them is refused with 91901 (third-party publish limit) and
// the sites to disable, until a trial (opt-trial-v2) or a paid plan unlocks them.
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.List;

/** POST /takeoff/api/2.1/posts to a platform in User.platformsOutsidePlan -> 403, code 91901. */
final class PlanPlatforms {

    private PlanPlatforms() {
    }

    /** The 91901 answer when the posts go to a platform the plan leaves out, else null. */
    static Reply check(State state, State.User user, List<String> authUids) {
        if (user.platformsOutsidePlan.isEmpty()) {
            return null;
        }
        String trial = UserHandler.trialStatusOf(user, "BAHUBALI_TRIAL");
        if ("IN_TRIAL".equals(trial) || "UNLOCKED".equals(trial)) {
            return null;
        }
        JsonArray sites = new JsonArray();
        for (String authUid : authUids) {
            State.Account account = state.accounts.get(authUid);
            if (account != null && user.platformsOutsidePlan.contains(account.platform) && !sites.contains(new JsonPrimitive(account.platform))) {
                sites.add(account.platform);
            }
        }
        if (sites.size() == 0) {
            return null;
        }
        return Reply.json(403, Json.obj(
                "statusCode", 403,
                "error", ApiError.reasonPhrase(403),
                "code", 91901,
                "title", "Upgrade to post there",
                "message", "Your plan does not include posting to " + sites.get(0).getAsString() + ". Start your free trial or upgrade.",
                "meta", Json.obj("bahubali", Json.obj("status", trial, "preSelectedFeatureID", "PUBLISH"),
                        "disableThirdpartySites", sites)));
    }
}
