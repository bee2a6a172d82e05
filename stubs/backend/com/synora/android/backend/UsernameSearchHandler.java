// Part of the backend replacement (the real Synora backend can't be had): the username
// auto-complete behind @mention suggestions (v1 GetMentionsTask, prescriptions SearchAccountsTask),
// answered from the account's social graph (SocialGraph).
package com.synora.android.backend;

import com.google.gson.JsonArray;

import java.util.Locale;

/**
 * GET /json/auth/auto-complete-usernames.html ?authUid&q[&access_token]
 *   -> [{id, name, screenName, image, service, isVerified}]: the people the account's network knows
 *   whose screen name or name starts with q (case-insensitive, a leading "@" ignored), at most 20;
 *   service is the account's network as the app names it ("TWITTER", "FACEBOOK PAGE", ...).
 */
final class UsernameSearchHandler {

    static final int LIMIT = 20;

    private UsernameSearchHandler() {
    }

    static void register(Router r) {
        SocialGraphHandler.add(r, "GET", "/json/auth/auto-complete-usernames.html", UsernameSearchHandler::search);
    }

    static Reply search(Call call, SocialGraph g) {
        String q = SocialGraphHandler.clean(call.param("q")).toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            return SocialGraphHandler.error(400, 400, "Please enter a username.");
        }
        String service = call.state.accounts.get(g.authUid).platform.replace('_', ' ');
        JsonArray found = new JsonArray();
        for (SocialGraph.Person p : g.people.values()) {
            if (found.size() < LIMIT && (startsWith(p.screenName, q) || startsWith(p.name, q))) {
                found.add(Json.obj("id", String.valueOf(p.id), "name", p.name, "screenName", p.screenName,
                        "image", call.baseUrl + "/media/avatar-" + p.screenName, "service", service,
                        "isVerified", p.verified));
            }
        }
        return Reply.json(found);
    }

    private static boolean startsWith(String value, String q) {
        return value != null && value.toLowerCase(Locale.ROOT).startsWith(q);
    }
}
