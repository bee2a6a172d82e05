// Part of the backend replacement (the real Synora backend can't be had): a plain stand-in for the
// social networks' sign-in pages. The login / add-account URLs the server hands out open this
// page; approving it redirects to the app's synora://login?... as the real flow would.
package com.synora.android.backend;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

/**
 * GET /provider/authorize?attempt=ID                  an HTML page (user name field, Allow / Deny)
 * GET /provider/authorize?attempt=ID&username=NAME&approve=1
 *                                                    302 to synora://login?... :
 *     login:         bcode, authUid, thirdparty
 *     add account:   authUid, thirdparty  (the account is connected before the redirect)
 *     multi-auth:    thirdparty, verificationCode (accounts are picked via thirdparty/list-accounts)
 *     reauth:        authUid, thirdparty, isReAuth=true
 * GET /provider/authorize?attempt=ID&deny=1          302 to synora://login?error=1&code&title&message
 * A test reads the URL the app opened, adds username/approve, requests it without following
 * redirects and hands the Location to the app (OAuthWebViewActivity.onNewIntent / the web view).
 */
final class ProviderHandler {

    private ProviderHandler() {
    }

    static void register(Router r) {
        r.add("GET", "/provider/authorize", ProviderHandler::authorize);
    }

    static State.OAuthAttempt startAttempt(Call call, String flow, String platform, State.User user) {
        String redirect = call.param("redirect_url");
        State.OAuthAttempt attempt = new State.OAuthAttempt(call.state.secret(10), flow, platform,
                user == null ? null : user.id, redirect == null || redirect.isEmpty() ? "synora://login" : redirect);
        attempt.blogProvider = call.param("blogProvider");
        call.state.oauthAttempts.put(attempt.id, attempt);
        return attempt;
    }

    static String pageUrl(Call call, State.OAuthAttempt attempt) {
        return call.baseUrl + "/provider/authorize?attempt=" + attempt.id
                + "&platform=" + attempt.platform.toLowerCase(Locale.ROOT);
    }

    static Reply authorize(Call call) {
        State.OAuthAttempt attempt = call.state.oauthAttempts.get(call.query("attempt"));
        if (attempt == null || attempt.completed) {
            return Reply.html(page("This sign-in link has expired.", null));
        }
        if (call.query("deny") != null) {
            attempt.completed = true;
            return failure(attempt, 401, "Permission denied",
                    "You did not allow Synora to access your " + display(attempt.platform) + " account.");
        }
        if (call.query("approve") == null) {
            return Reply.html(page("Sign in to " + display(attempt.platform) + " to continue to Synora.", attempt));
        }
        String userName = call.query("username");
        if (userName == null || userName.trim().isEmpty()) {
            userName = attempt.platform.toLowerCase(Locale.ROOT) + "user" + call.state.nextNumber();
        }
        userName = userName.trim();
        String providerUserId = call.state.providerUserId(attempt.platform, userName);
        String displayName = call.query("name") == null ? userName : call.query("name");
        attempt.completed = true;
        State.Account account = call.state.accountFor(attempt.platform, providerUserId, displayName, userName);
        account.blogProvider = attempt.blogProvider;
        account.businessAccount = attempt.businessAccount;
        try {
            switch (attempt.flow) {
                case "login":
                    return login(call, attempt, account);
                case "reauth":
                    return reauth(call, attempt, account);
                default:
                    return add(call, attempt, account);
            }
        } catch (ApiError e) {
            return failure(attempt, e.code, e.title == null ? "Oops!" : e.title, e.getMessage());
        }
    }

    static Reply login(Call call, State.OAuthAttempt attempt, State.Account account) {
        String key = attempt.platform + ":" + account.providerUserId;
        String userId = call.state.loginIdentities.get(key);
        State.User user = userId == null ? null : call.state.users.get(userId);
        boolean signUp = user == null;
        if (signUp) {
            user = call.state.createUser(account.displayName, null);
            call.state.loginIdentities.put(key, user.id);
            call.state.connect(user, account);
        } else if (user.id.equals(account.ownerUserId)) {
            // Signing in again proves the credentials work.
            account.credentialValid = true;
        }
        String bcode = call.state.issueBcode(user, signUp).code;
        return redirect(attempt, "bcode=" + enc(bcode) + "&authUid=" + enc(account.authUid)
                + "&thirdparty=" + attempt.platform);
    }

    static Reply add(Call call, State.OAuthAttempt attempt, State.Account account) {
        State.User user = call.state.users.get(attempt.userId);
        if (user == null) {
            throw ApiError.sessionExpired();
        }
        if (attempt.multiAuth) {
            State.Grant grant = grant(call, attempt, account, user, false);
            // verificationCode goes last: the app's Custom Tab path takes everything after it.
            return redirect(attempt, "thirdparty=" + attempt.platform + "&verificationCode=" + grant.verificationCode);
        }
        AccountsHandler.checkAccountLimit(call.state, user, account);
        call.state.connect(user, account);
        return redirect(attempt, "authUid=" + enc(account.authUid) + "&thirdparty=" + attempt.platform);
    }

    static Reply reauth(Call call, State.OAuthAttempt attempt, State.Account account) {
        State.User user = call.state.users.get(attempt.userId);
        if (user == null) {
            throw ApiError.sessionExpired();
        }
        if (attempt.multiAuth) {
            State.Grant grant = grant(call, attempt, account, user, true);
            for (State.Account candidate : grant.candidates) {
                if (user.id.equals(candidate.ownerUserId)) {
                    candidate.credentialValid = true;
                }
            }
            return redirect(attempt, "thirdparty=" + attempt.platform + "&isReAuth=true&verificationCode="
                    + grant.verificationCode + "&isReauth=true");
        }
        if (attempt.reauthAuthUid != null && !attempt.reauthAuthUid.equals(account.authUid)) {
            throw new ApiError(409, 409, "Please sign in with the account you are reconnecting.");
        }
        call.state.connect(user, account);
        return redirect(attempt, "authUid=" + enc(account.authUid) + "&thirdparty=" + attempt.platform + "&isReAuth=true");
    }

    static State.Grant grant(Call call, State.OAuthAttempt attempt, State.Account profile, State.User user, boolean reauth) {
        State.Grant grant = new State.Grant(call.state.secret(12), user.id, attempt.platform, reauth);
        grant.candidates.add(profile);
        List<State.ProviderAccount> managed = call.state.providerManaged.get(attempt.platform + ":" + profile.providerUserId);
        if (managed != null) {
            for (State.ProviderAccount page : managed) {
                grant.candidates.add(call.state.accountFor(page.platform, page.providerUserId, page.displayName, page.userName));
            }
        }
        call.state.grants.put(grant.verificationCode, grant);
        return grant;
    }

    static Reply failure(State.OAuthAttempt attempt, int code, String title, String message) {
        return redirect(attempt, "error=1&code=" + code + "&title=" + enc(title) + "&message=" + enc(message));
    }

    static Reply redirect(State.OAuthAttempt attempt, String query) {
        String base = attempt.redirectUrl;
        return Reply.redirect(base + (base.contains("?") ? "&" : "?") + query);
    }

    static String page(String text, State.OAuthAttempt attempt) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>Sign in</title></head><body><p>")
                .append(escape(text)).append("</p>");
        if (attempt != null) {
            html.append("<form method=\"get\" action=\"/provider/authorize\">")
                    .append("<input type=\"hidden\" name=\"attempt\" value=\"").append(attempt.id).append("\"/>")
                    .append("<input type=\"text\" name=\"username\" placeholder=\"User name\"/>")
                    .append("<button type=\"submit\" name=\"approve\" value=\"1\">Allow</button>")
                    .append("<button type=\"submit\" name=\"deny\" value=\"1\">Deny</button></form>");
        }
        return html.append("</body></html>").toString();
    }

    static String display(String platform) {
        return "TWITTER".equals(platform) ? "X/Twitter"
                : platform.charAt(0) + platform.substring(1).toLowerCase(Locale.ROOT).replace('_', ' ');
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
