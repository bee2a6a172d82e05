// Part of the backend replacement (the real Synora backend can't be had): connected social accounts:
// add-account / reauthentication URLs, multi-auth account picking, auth groups, credential status,
// per-account settings, removal, daily stats, Pinterest boards, the "my profile" config.
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * GET  /api/v1/twitter/add-account/url, /api/v1/instagram/add-account/url,
 *      /auth-starter/api/1.0/add-account/geturl, /auth-starter/api/1.0/add-account/geturl-multi-auth,
 *      /auth-starter/api/2.0/add-account/geturl-multi-auth
 *      ?thirdPartySite[&blogProvider][&isReAuth|&authUid][&isBusinessAccount] -> {url}
 * GET  /crowdfire/api/2.0/thirdparty/list-accounts?userId&verificationCode&thirdparty[&page]
 *      -> {thirdparty, accounts:[{thirdPartySite, authUid, displayName, profilePic}], nextPageUrl}
 * POST /crowdfire/api/2.0/thirdparty/add-accounts?userId&verificationCode&thirdparty
 *      {provider, authsToAdd:[{authUid}]}                 connects the picked accounts
 * GET  /crowdfire/api/1.0/auth-group/me/list              -> [AuthGroup]
 * GET  /crowdfire/api/2.0/user/me/credentials-status      -> {userAuths: Auths}
 * POST /crowdfire/api/2.0/auth/me/update  (auth-uid)      {preferences:[{type,status}]}
 * POST /crowdfire/api/1.0/auth/me/update  (auth-uid)      {isLogin}
 * GET  /identity/api/1.0/channel/me/summary (auth-uid)    -> {login}
 * DELETE|GET /crowdfire/api/2.0/auth/me/delete?authUid    removes the account
 * DELETE /api/v1/auths/{authUid}                          removes the account (v1)
 * GET  /crowdfire/api/1.0/auth/me/daily-stats (auth-uid)  -> DailyStats
 * GET  /crowdfire/api/1.0/auth/me/pinterest-boards?authUid -> {boards:[{id,name,imageUrl}]}
 * GET  /crowdfire/api/2.1/user/me/config                  -> {title, sections}
 */
final class AccountsHandler {

    private AccountsHandler() {
    }

    static void register(Router r) {
        r.add("GET", "/api/v1/twitter/add-account/url", call -> addAccountUrl(call, "TWITTER", false));
        r.add("GET", "/api/v1/instagram/add-account/url", call -> addAccountUrl(call, "INSTAGRAM", false));
        r.add("GET", "/auth-starter/api/1.0/add-account/geturl", call -> addAccountUrl(call, null, false));
        r.add("GET", "/auth-starter/api/1.0/add-account/geturl-multi-auth", call -> addAccountUrl(call, null, true));
        r.add("GET", "/auth-starter/api/2.0/add-account/geturl-multi-auth", call -> addAccountUrl(call, null, true));
        r.add("GET", "/crowdfire/api/2.0/thirdparty/list-accounts", AccountsHandler::listAccounts);
        r.add("POST", "/crowdfire/api/2.0/thirdparty/add-accounts", AccountsHandler::addAccounts);
        r.add("GET", "/crowdfire/api/1.0/auth-group/me/list", AccountsHandler::authGroups);
        r.add("GET", "/crowdfire/api/2.0/user/me/credentials-status", AccountsHandler::credentialsStatus);
        r.add("POST", "/crowdfire/api/2.0/auth/me/update", AccountsHandler::updateAuthPreferences);
        r.add("POST", "/crowdfire/api/1.0/auth/me/update", AccountsHandler::updateAuthLogin);
        r.add("GET", "/identity/api/1.0/channel/me/summary", AccountsHandler::channelSummary);
        r.add("DELETE", "/crowdfire/api/2.0/auth/me/delete", AccountsHandler::deleteAuth);
        r.add("GET", "/crowdfire/api/2.0/auth/me/delete", AccountsHandler::deleteAuth);
        r.add("DELETE", "/api/v1/auths/{authUid}", AccountsHandler::deleteAuthV1);
        r.add("GET", "/crowdfire/api/1.0/auth/me/daily-stats", AccountsHandler::dailyStats);
        r.add("GET", "/crowdfire/api/1.0/auth/me/pinterest-boards", AccountsHandler::pinterestBoards);
        r.add("GET", "/crowdfire/api/2.1/user/me/config", AccountsHandler::myProfileConfig);
    }

    // ------------------------------------------------------------------ adding accounts

    static Reply addAccountUrl(Call call, String pathPlatform, boolean multiAuth) {
        State.User user = call.requireUser();
        String platform = pathPlatform != null ? pathPlatform : AuthHandler.platformParam(call);
        if (platform == null || platform.isEmpty()) {
            throw ApiError.badRequest("thirdPartySite is required");
        }
        String blogProvider = call.param("blogProvider");
        String authUid = call.param("authUid");
        String reauthParam = call.param("isReAuth");
        boolean reauth = authUid != null || "1".equals(reauthParam) || "true".equalsIgnoreCase(reauthParam);
        State.OAuthAttempt attempt = ProviderHandler.startAttempt(call, reauth ? "reauth" : "add", platform, user);
        attempt.multiAuth = multiAuth;
        attempt.reauthAuthUid = authUid;
        attempt.blogProvider = blogProvider;
        attempt.businessAccount = "true".equalsIgnoreCase(call.param("isBusinessAccount"))
                || "true".equalsIgnoreCase(call.param("isBusiness"));
        if ("TIKTOK".equals(platform)) {
            attempt.blogProvider = null;
        }
        return Reply.json(Json.obj("url", ProviderHandler.pageUrl(call, attempt)));
    }

    /** 908 when the plan's account limit would be passed by connecting one more account. */
    static void checkAccountLimit(State state, State.User user, State.Account account) {
        if (user.authUids.contains(account.authUid)) {
            return;
        }
        int limit = BillingHandler.plan(user.planName).maxAccounts;
        if (user.authUids.size() >= limit) {
            throw new ApiError(403, 908, "Account limit reached",
                    "Your " + BillingHandler.plan(user.planName).displayName + " plan lets you connect "
                            + limit + " accounts. Upgrade to connect more.");
        }
    }

    static State.Grant requireGrant(Call call, State.User user) {
        String code = call.param("verificationCode");
        State.Grant grant = code == null ? null : call.state.grants.get(code);
        if (grant == null || !user.id.equals(grant.userId)) {
            throw new ApiError(400, 400, "This account selection has expired. Please connect the account again.");
        }
        String userId = call.param("userId");
        if (userId != null && !userId.equals(user.id)) {
            throw new ApiError(403, 403, "This account selection belongs to another user.");
        }
        return grant;
    }

    static Reply listAccounts(Call call) {
        State.User user = call.requireUser();
        State.Grant grant = requireGrant(call, user);
        int pageSize = 20;
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(call.param("page") == null ? "1" : call.param("page")));
        } catch (NumberFormatException ignored) {
            // first page
        }
        JsonArray accounts = new JsonArray();
        int from = (page - 1) * pageSize;
        for (int i = from; i < Math.min(grant.candidates.size(), from + pageSize); i++) {
            State.Account candidate = grant.candidates.get(i);
            accounts.add(Json.obj(
                    "thirdPartySite", candidate.platform,
                    "authUid", candidate.authUid,
                    "displayName", candidate.displayName,
                    "profilePic", candidate.profileImageUrl,
                    "isConnected", user.id.equals(candidate.ownerUserId)));
        }
        String next = null;
        if (from + pageSize < grant.candidates.size()) {
            next = call.baseUrl + "/crowdfire/api/2.0/thirdparty/list-accounts?userId=" + ProviderHandler.enc(user.id)
                    + "&verificationCode=" + grant.verificationCode + "&thirdparty=" + grant.thirdparty
                    + "&page=" + (page + 1);
        }
        return Reply.json(Json.obj("thirdparty", grant.thirdparty, "accounts", accounts, "nextPageUrl", next));
    }

    static Reply addAccounts(Call call) {
        State.User user = call.requireUser();
        State.Grant grant = requireGrant(call, user);
        JsonArray picked = Json.arrOf(call.body(), "authsToAdd");
        if (picked == null) {
            throw ApiError.badRequest("authsToAdd is required");
        }
        List<State.Account> toConnect = new ArrayList<>();
        for (JsonElement element : picked) {
            String authUid = element.isJsonObject() ? Json.str(element.getAsJsonObject(), "authUid") : element.getAsString();
            State.Account match = null;
            for (State.Account candidate : grant.candidates) {
                if (candidate.authUid.equals(authUid)) {
                    match = candidate;
                }
            }
            if (match == null) {
                if (grant.reauth && user.authUids.contains(authUid)) {
                    // Reauthentication of an account this login no longer manages: left as it is.
                    continue;
                }
                throw new ApiError(400, 400, "The account " + authUid + " was not offered by " + grant.thirdparty + ".");
            }
            toConnect.add(match);
        }
        int newOnes = 0;
        for (State.Account account : toConnect) {
            if (!user.authUids.contains(account.authUid)) {
                newOnes++;
            }
        }
        int limit = BillingHandler.plan(user.planName).maxAccounts;
        if (newOnes > 0 && user.authUids.size() + newOnes > limit) {
            throw new ApiError(403, 908, "Account limit reached",
                    "Your " + BillingHandler.plan(user.planName).displayName + " plan lets you connect "
                            + limit + " accounts. Upgrade to connect more.");
        }
        JsonArray added = new JsonArray();
        for (State.Account account : toConnect) {
            call.state.connect(user, account);
            added.add(account.authUid);
        }
        call.state.grants.remove(grant.verificationCode);
        return Reply.json(Json.obj("message", added.size() + " account(s) connected", "authUids", added));
    }

    // ------------------------------------------------------------------ groups and status

    static Reply authGroups(Call call) {
        State.User user = call.requireUser();
        JsonArray groups = new JsonArray();
        for (State.AuthGroup group : user.authGroups) {
            groups.add(Json.obj(
                    "authGroupId", group.authGroupId,
                    "name", group.name,
                    "imageUrl", group.imageUrl,
                    "isOwner", group.isOwner,
                    "authGroupPermissions", new JsonArray()));
        }
        return Reply.json(groups);
    }

    static Reply credentialsStatus(Call call) {
        State.User user = call.requireUser();
        JsonObject detail = Views.userDetail(call.state, user, call.request.queryParams("thirdparty"), false, false);
        return Reply.json(Json.obj("userAuths", detail.get("auths")));
    }

    // ------------------------------------------------------------------ per-account settings

    static Reply updateAuthPreferences(Call call) {
        State.User user = call.requireUser();
        State.Account account = call.requireAccount(user, "authUid");
        JsonArray preferences = Json.arrOf(call.body(), "preferences");
        if (preferences == null || preferences.size() == 0) {
            throw ApiError.badRequest("preferences are required");
        }
        UserHandler.applyPreferences(account.preferences, preferences);
        return Reply.json(Json.obj("authUid", account.authUid, "preferences", Views.preferences(account.preferences)));
    }

    static Reply updateAuthLogin(Call call) {
        State.User user = call.requireUser();
        State.Account account = call.requireAccount(user, "authUid");
        Boolean isLogin = Json.bool(call.body(), "isLogin");
        if (isLogin == null) {
            throw ApiError.badRequest("isLogin is required");
        }
        String key = account.platform + ":" + account.providerUserId;
        if (isLogin) {
            String other = call.state.loginIdentities.get(key);
            if (other != null && !other.equals(user.id) && call.state.users.containsKey(other)) {
                throw new ApiError(409, 409, "This account is already used to log in to another user.");
            }
            call.state.loginIdentities.put(key, user.id);
        } else if (user.id.equals(call.state.loginIdentities.get(key))) {
            call.state.loginIdentities.remove(key);
        }
        return Reply.json(Json.obj("authUid", account.authUid, "login", isLogin));
    }

    static Reply channelSummary(Call call) {
        State.User user = call.requireUser();
        State.Account account = call.requireAccount(user, "authUid");
        boolean login = user.id.equals(call.state.loginIdentities.get(account.platform + ":" + account.providerUserId));
        return Reply.json(Json.obj("authUid", account.authUid, "login", login));
    }

    static Reply deleteAuth(Call call) {
        State.User user = call.requireUser();
        String authUid = call.query("authUid");
        return removeAccount(call, user, authUid);
    }

    static Reply deleteAuthV1(Call call) {
        State.User user = call.requireUser();
        return removeAccount(call, user, call.var("authUid"));
    }

    static Reply removeAccount(Call call, State.User user, String authUid) {
        if (authUid == null || !user.authUids.contains(authUid)) {
            throw new ApiError(404, 404, "No such account: " + authUid);
        }
        State.Account account = call.state.accounts.get(authUid);
        if (account != null) {
            call.state.loginIdentities.remove(account.platform + ":" + account.providerUserId);
        }
        call.state.disconnect(user, authUid);
        // Posts still waiting for that account are dropped with it.
        call.state.posts.values().removeIf(p -> authUid.equals(Json.str(p, "authUid"))
                && !"POSTED".equals(Json.str(p, "status")));
        return Reply.json(Json.obj("message", "Account removed", "authUid", authUid, "status", "SUCCESS"));
    }

    static Reply dailyStats(Call call) {
        State.User user = call.requireUser();
        State.Account account = call.requireAccount(user, "authUid");
        BillingHandler.Plan plan = BillingHandler.plan(user.planName);
        SocialGraph graph = call.state.socialGraph(account.authUid);
        return Reply.json(Json.obj(
                "authUid", account.authUid,
                "followCount", graph.followCount,
                "followLimit", plan.dailyActionLimit,
                "followTimeRemaining", 0,
                "unfollowCount", graph.unfollowCount,
                "unfollowLimit", plan.dailyActionLimit,
                "unfollowTimeRemaining", 0,
                "showLimit", true));
    }

    static Reply pinterestBoards(Call call) {
        State.User user = call.requireUser();
        State.Account account = call.requireAccount(user, "authUid");
        if (!"PINTEREST".equals(account.platform)) {
            throw ApiError.badRequest(account.authUid + " is not a Pinterest account");
        }
        JsonArray boards = new JsonArray();
        List<State.ProviderAccount> managed = call.state.providerManaged.get("PINTEREST:" + account.providerUserId);
        if (managed != null) {
            for (State.ProviderAccount board : managed) {
                boards.add(Json.obj("id", board.providerUserId, "name", board.displayName, "imageUrl", null));
            }
        }
        return Reply.json(Json.obj("boards", boards));
    }

    static Reply myProfileConfig(Call call) {
        State.User user = call.requireUser();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (State.Account account : call.state.accountsOf(user)) {
            counts.merge(account.platform, 1, Integer::sum);
        }
        JsonArray sections = new JsonArray();
        StringBuilder byline = new StringBuilder();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            if (byline.length() > 0) {
                byline.append(", ");
            }
            byline.append(e.getValue()).append(' ').append(ProviderHandler.display(e.getKey()));
        }
        // one integration per network the user can connect, with its accounts and its add-account action
        JsonArray integrations = new JsonArray();
        for (String platform : new String[] {"TWITTER", "INSTAGRAM", "LINKEDIN", "PINTEREST"}) {
            JsonArray accounts = new JsonArray();
            for (State.Account account : call.state.accountsOf(user)) {
                if (account.platform.equals(platform)) {
                    accounts.add(Json.obj("authUid", account.authUid));
                }
            }
            String site = platform.toLowerCase(Locale.ROOT);
            String url = call.baseUrl + (platform.equals("TWITTER") || platform.equals("INSTAGRAM")
                    ? "/api/v1/" + site + "/add-account/url" : "/auth-starter/api/1.0/add-account/geturl?thirdPartySite=" + site);
            integrations.add(Json.obj("isConnected", accounts.size() > 0, "detail", Json.obj("thirdPartySite", site),
                    "accounts", accounts, "footerAction", Json.obj("type", "authentication", "authenticationType", "addAccount",
                            "thirdPartySite", site, "webUrlApi", url, "title", "Connect " + ProviderHandler.display(platform))));
        }
        sections.add(Json.obj(
                "type", "thirdpartyIntegration",
                "title", "Connected accounts",
                "byline", byline.length() == 0 ? "No accounts connected yet" : byline.toString(),
                "integrations", integrations));
        String name = user.firstName() == null ? "My profile" : user.firstName().toLowerCase(Locale.ROOT).isEmpty() ? "My profile" : user.firstName();
        JsonObject profile = Json.obj("title", name, "sections", sections);
        // a free user who can still start the trial gets its banner, which starts it through opt-trial-v2
        if ("START_TRIAL".equals(UserHandler.trialStatusOf(user, "BAHUBALI_TRIAL"))) {
            profile.add("trialBanner", Json.obj("title", "Try every feature free", "action", Json.obj("type", "callAPI",
                    "apiIdentifier", "START_TRIAL", "method", "GET", "title", "Start trial",
                    "url", call.baseUrl + "/crowdfire/api/1.0/user/me/opt-trial-v2?trial=platforms")));
        }
        return Reply.json(profile);
    }
}
