// Part of the backend replacement (the real Synora backend can't be had): statistics ("eagle eye").
// Counts come from what the server knows: posts it published per account and period, and the
// follower counts held on the accounts. Engagement the social networks would report is not
// rebuilt and reads 0.
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;

/**
 * GET /eagle-eye/api/4.2/analytics?analyticsType=DAILY|WEEKLY|MONTHLY[&page]
 *     -> StatisticsData {analytics:[{user, followers, newPosts, ...}], emptyStateAnalytics, nextPageUrl, periodInDays}
 *     (10007 when no account is connected; MONTHLY on the free plan: 10014 start a trial / 10006 upgrade)
 * GET /eagle-eye/api/4.2/advanced-analytics?analyticsType=DAILY|WEEKLY|BIWEEKLY|MONTHLY|CUSTOM[&startTimestamp&endTimestamp]
 *     (auth-uid) -> AdvanceAnalyticsData {records:[{type, displayName, chartType, data}], info}
 *     (10014 start a trial / 10006 upgrade, for the free plan)
 * GET /eagle-eye/api/4.0/analytics-video: see ViralVideoHandler
 */
final class StatsHandler {

    static final long DAY = 24L * 3600 * 1000;

    private StatsHandler() {
    }

    static void register(Router r) {
        r.add("GET", "/eagle-eye/api/4.2/analytics", StatsHandler::analytics);
        r.add("GET", "/eagle-eye/api/4.2/advanced-analytics", StatsHandler::advancedAnalytics);
        r.add("GET", "/eagle-eye/api/4.0/analytics-video", ViralVideoHandler::analyticsVideo);
    }

    static int periodDays(String type) {
        if (type == null) {
            return 7;
        }
        switch (type) {
            case "DAILY": return 1;
            case "BIWEEKLY": return 14;
            case "MONTHLY": return 30;
            case "QUARTERLY": return 90;
            default: return 7;
        }
    }

    static int postsBetween(State state, String authUid, long from, long to) {
        int count = 0;
        for (JsonObject post : state.posts.values()) {
            Long sent = Json.num(post, "sentTime");
            if (authUid.equals(Json.str(post, "authUid")) && "posted".equals(Json.str(post, "status"))
                    && sent != null && sent >= from && sent < to) {
                count++;
            }
        }
        return count;
    }

    static JsonObject countable(long count, long previous) {
        long change = previous == 0 ? (count > 0 ? 100 : 0) : Math.round((count - previous) * 100.0 / previous);
        return Json.obj("count", String.valueOf(count), "change", change,
                "indicator", count > previous ? "UP" : count < previous ? "DOWN" : "NEUTRAL");
    }

    static Reply analytics(Call call) {
        State.User user = call.requireUser();
        TakeoffHandler.publishDue(call.state);
        List<State.Account> accounts = call.state.accountsOf(user);
        if (accounts.isEmpty()) {
            throw new ApiError(404, 10007, "No accounts yet", "Connect an account to see its statistics.");
        }
        int days = periodDays(call.query("analyticsType"));
        if (days > 7 && "FREE".equals(user.role)) {
            String trial = UserHandler.trialStatusOf(user, "BAHUBALI_TRIAL");
            if ("START_TRIAL".equals(trial)) {
                throw new ApiError(403, 10014, "Try 30-day statistics",
                        "Start your free trial to see the statistics of the last 30 days.");
            }
            if (!"IN_TRIAL".equals(trial)) {
                throw new ApiError(403, 10006, "Upgrade to see 30-day statistics",
                        "Statistics beyond the last 7 days are part of the Plus and Premium plans.");
            }
        }
        long now = call.state.now();
        long from = now - days * DAY;
        JsonArray analytics = new JsonArray();
        JsonArray empty = new JsonArray();
        for (State.Account account : accounts) {
            JsonObject user1 = Json.obj("displayName", account.displayName, "profilePic", account.profileImageUrl,
                    "authUid", account.authUid, "thirdPartySite", account.platform);
            if (!account.credentialValid) {
                empty.add(Json.obj("user", user1, "emptyStateReason", Json.obj("title", "Reconnect your account",
                        "message", "We can't read the statistics of " + account.displayName + " until you reconnect it.")));
                continue;
            }
            int posts = postsBetween(call.state, account.authUid, from, now);
            int previousPosts = postsBetween(call.state, account.authUid, from - days * DAY, from);
            JsonObject zero = countable(0, 0);
            analytics.add(Json.obj(
                    "user", user1,
                    "followers", String.valueOf(account.followers),
                    "fans", String.valueOf(account.followers),
                    "subscriberCount", String.valueOf(account.followers),
                    "followersStats", countable(account.followers, account.followers),
                    "unfollowersStats", zero.deepCopy(),
                    "likes", zero.deepCopy(),
                    "replies", Json.obj("count", "0"),
                    "retweets", Json.obj("count", "0"),
                    "newPosts", countable(posts, previousPosts),
                    "saves", Json.obj("count", "0"),
                    "comments", zero.deepCopy(),
                    "reactions", Json.obj("count", "0"),
                    "postEngagement", Json.obj("count", "0"),
                    "subscriberGained", zero.deepCopy(),
                    "shares", zero.deepCopy(),
                    "views", zero.deepCopy()));
        }
        return Reply.json(Json.obj("analytics", analytics, "emptyStateAnalytics", empty, "nextPageUrl", null,
                "periodInDays", days));
    }

    static Reply advancedAnalytics(Call call) {
        State.User user = call.requireUser();
        TakeoffHandler.publishDue(call.state);
        State.Account account = call.requireAccount(user, "authUid");
        if ("FREE".equals(user.role)) {
            String trial = UserHandler.trialStatusOf(user, "BAHUBALI_TRIAL");
            if ("START_TRIAL".equals(trial)) {
                throw new ApiError(403, 10014, "Try advanced analytics",
                        "Start your free trial to see advanced analytics for your accounts.");
            }
            if (!"IN_TRIAL".equals(trial)) {
                throw new ApiError(403, 10006, "Upgrade to see advanced analytics",
                        "Advanced analytics are part of the Plus and Premium plans.");
            }
        }
        String type = call.query("analyticsType");
        long now = call.state.now();
        long from;
        long to = now;
        if ("CUSTOM".equals(type)) {
            Long start = Json.num(Json.obj("t", call.query("startTimestamp")), "t");
            Long end = Json.num(Json.obj("t", call.query("endTimestamp")), "t");
            if (start == null || end == null || end <= start) {
                throw new ApiError(400, 400, "Please pick a valid date range.");
            }
            from = start;
            to = end;
        } else {
            from = now - periodDays(type) * DAY;
        }
        long span = to - from;
        int current = postsBetween(call.state, account.authUid, from, to);
        int previous = postsBetween(call.state, account.authUid, from - span, from);
        JsonArray perDay = new JsonArray();
        for (long day = from; day < to; day += DAY) {
            String key = Instant.ofEpochMilli(day).atZone(ZoneOffset.UTC).toLocalDate().toString();
            perDay.add(Json.obj("count", postsBetween(call.state, account.authUid, day, Math.min(day + DAY, to)),
                    "key", key, "timestamp", day));
        }
        int change = current - previous;
        int percentage = previous == 0 ? (current > 0 ? 100 : 0) : Math.round(change * 100f / previous);
        JsonObject postsData = Json.obj(
                "metric", "Posts published",
                "metricKey", "newPosts",
                "overView", Json.obj("indicator", change > 0 ? "UP" : change < 0 ? "DOWN" : "NEUTRAL",
                        "gainInCurrentPeriod", current, "gainInPreviousPeriod", previous,
                        "change", change, "percentage", percentage),
                "advanced", Json.obj("currentPeriod", perDay));
        JsonObject followersData = Json.obj(
                "metric", "Followers",
                "metricKey", "followers",
                "overView", Json.obj("indicator", "NEUTRAL", "gainInCurrentPeriod", 0, "gainInPreviousPeriod", 0,
                        "change", 0, "percentage", 0),
                "advanced", Json.obj("currentPeriod", new JsonArray()));
        JsonArray records = new JsonArray();
        records.add(Json.obj("type", "overview", "displayName", "Overview", "chartType", "consolidated",
                "data", Json.arr(postsData.deepCopy(), followersData)));
        records.add(Json.obj("type", "posts", "displayName", "Posts", "chartType", "line",
                "data", Json.arr(postsData)));
        return Reply.json(Json.obj("authUid", account.authUid, "records", records,
                "info", Json.obj("message", "Statistics for " + account.displayName + ".")));
    }
}
