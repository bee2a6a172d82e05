// Part of the backend replacement (the real Synora backend can't be had): the weekly "viral video",
// a short video the server renders of an account's week (posts published in the last 7 days,
// followers), which the user may post to that account. Rendering itself is not rebuilt: the video
// and its thumbnail are addressed on this server by account and week.
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * GET /eagle-eye/api/4.0/analytics-video?type=LAST_7_DAYS (auth-uid)
 *     -> {records:[{id, authUid, videos:[{originalUrl, playerUrl, thumbnailImage}], sharingText,
 *        postingStatus, postedAt}]}; no record for an account that published nothing that week or
 *        whose credentials stopped working. postedAt is the time the week's video was posted
 *        (POST /takeoff/api/2.1/posts with source "analytics_video", sourceMeta id = the record's id).
 */
final class ViralVideoHandler {

    static final long WEEK = 7 * StatsHandler.DAY;

    private ViralVideoHandler() {
    }

    static Reply analyticsVideo(Call call) {
        State.User user = call.requireUser();
        State.Account account = call.requireAccount(user, null);
        TakeoffHandler.publishDue(call.state);
        JsonArray records = new JsonArray();
        long now = call.state.now();
        int posts = StatsHandler.postsBetween(call.state, account.authUid, now - WEEK, now);
        if (account.credentialValid && posts > 0) {
            long week = now / WEEK;
            String id = String.valueOf(week);
            String video = call.baseUrl + "/eagle-eye/videos/" + account.authUid + "/" + id;
            long postedAt = postedAt(call.state, account.authUid, id);
            records.add(Json.obj(
                    "id", week,
                    "authUid", account.authUid,
                    "videos", Json.arr(Json.obj("originalUrl", video + ".mp4", "playerUrl", video + ".html",
                            "thumbnailImage", Json.obj("small", video + ".jpg", "medium", video + ".jpg", "high", video + ".jpg"))),
                    "sharingText", "My week on " + ProviderHandler.display(account.platform) + ": " + posts
                            + (posts == 1 ? " post" : " posts") + " published, " + account.followers + " followers.",
                    "postingStatus", postedAt > 0 ? "posted" : "not_posted",
                    "postedAt", postedAt));
        }
        return Reply.json(Json.obj("records", records, "type", call.query("type")));
    }

    /** When this week's video was posted to the account (0 when not yet). */
    static long postedAt(State state, String authUid, String id) {
        for (JsonObject post : state.posts.values()) {
            if (!authUid.equals(Json.str(post, "authUid")) || !"analytics_video".equals(Json.str(post, "source"))) {
                continue;
            }
            JsonArray meta = Json.arrOf(post, "sourceMeta");
            for (JsonElement entry : meta == null ? new JsonArray() : meta) {
                if (entry.isJsonObject() && "id".equals(Json.str(entry.getAsJsonObject(), "k"))
                        && id.equals(Json.str(entry.getAsJsonObject(), "v"))) {
                    Long created = Json.num(post, "createdAtV2");
                    return created == null ? state.now() : created;
                }
            }
        }
        return 0;
    }
}
