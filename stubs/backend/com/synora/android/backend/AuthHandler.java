// Part of the backend replacement (the real Synora backend can't be had): sign-up, sign-in, the
// bcode -> access token exchange, password reset, social login URLs, Facebook SSO and logout.
package com.synora.android.backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * POST /crowdfire/api/1.0/auth/sign-up               {fullName,email,password} -> {bcode}
 * POST /crowdfire/api/1.0/auth/sign-in               {email,password} -> {bcode}
 * POST /crowdfire/api/1.0/auth/reset-password-initiate {email} -> {message}
 * GET  /api/v1/users/access-token?bcode              -> {userId, accessToken, isCfSignUp, uiVersion}
 * GET  /api/v1/twitter/login/url, /api/v1/instagram/login/url, /auth-starter/api/1.0/auth/geturl
 *                                                    -> {url} (a provider page, see ProviderHandler)
 * POST /auth-starter/api/1.0/auth/sso/facebook       {accessToken, thirdPartyID, extraParams,
 *                                                    isMultiAuth}[?isReAuth=true]
 *                                                    -> {bcode} (signed out) or
 *                                                       {verificationCode, thirdparty} (signed in)
 * POST /crowdfire/api/1.0/logout.html                ends this session
 * POST /crowdfire/api/2.0/user/me/logout-all-devices.html ends every session of the user
 */
final class AuthHandler {

    /** The app's own email pattern (InputEmailActivityPresenter). */
    static final Pattern EMAIL = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    /** sign-in with an unknown email or a wrong password. */
    static final int CODE_BAD_CREDENTIALS = 401;
    /** the email already belongs to a user (also used by update-email). */
    static final int CODE_EMAIL_TAKEN = 932;

    private AuthHandler() {
    }

    static void register(Router r) {
        r.add("POST", "/crowdfire/api/1.0/auth/sign-up", AuthHandler::signUp);
        r.add("POST", "/crowdfire/api/1.0/auth/sign-in", AuthHandler::signIn);
        r.add("POST", "/crowdfire/api/1.0/auth/reset-password-initiate", AuthHandler::resetPasswordInitiate);
        r.add("GET", "/api/v1/users/access-token", AuthHandler::accessToken);
        r.add("GET", "/api/v1/twitter/login/url", call -> loginUrl(call, "TWITTER"));
        r.add("GET", "/api/v1/instagram/login/url", call -> loginUrl(call, "INSTAGRAM"));
        r.add("GET", "/auth-starter/api/1.0/auth/geturl", call -> loginUrl(call, platformParam(call)));
        r.add("POST", "/auth-starter/api/1.0/auth/sso/facebook", AuthHandler::facebookSso);
        r.add("POST", "/crowdfire/api/1.0/logout.html", AuthHandler::logout);
        r.add("POST", "/crowdfire/api/2.0/user/me/logout-all-devices.html", AuthHandler::logoutAll);
    }

    static Reply signUp(Call call) {
        JsonObject body = call.body();
        String fullName = trim(Json.str(body, "fullName"));
        String email = trim(Json.str(body, "email"));
        String password = Json.str(body, "password");
        if (fullName == null || fullName.isEmpty()) {
            throw new ApiError(400, 400, "Please enter your full name.");
        }
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new ApiError(400, 400, "Please enter a valid email address.");
        }
        if (password == null || password.isEmpty()) {
            throw new ApiError(400, 400, "Please enter a password.");
        }
        if (call.state.userByEmail(email) != null) {
            throw new ApiError(409, CODE_EMAIL_TAKEN, "An account with this email already exists. Please log in instead.");
        }
        State.User user = call.state.createUser(fullName, email);
        call.state.setPassword(user, password);
        UserHandler.sendVerification(call.state, user, email);
        return Reply.json(Json.obj("bcode", call.state.issueBcode(user, true).code));
    }

    static Reply signIn(Call call) {
        JsonObject body = call.body();
        String email = trim(Json.str(body, "email"));
        String password = Json.str(body, "password");
        State.User user = call.state.userByEmail(email);
        if (user == null || !call.state.checkPassword(user, password)) {
            throw new ApiError(401, CODE_BAD_CREDENTIALS, "Incorrect email or password.");
        }
        return Reply.json(Json.obj("bcode", call.state.issueBcode(user, false).code));
    }

    static Reply resetPasswordInitiate(Call call) {
        String email = trim(Json.str(call.body(), "email"));
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new ApiError(400, 400, "Please enter a valid email address.");
        }
        State.User user = call.state.userByEmail(email);
        if (user == null) {
            throw new ApiError(404, 404, "We couldn't find an account with that email address.");
        }
        String code = call.state.secret(12);
        call.state.passwordResets.put(code, user.id);
        call.state.sendEmail(email, "reset-password", "Reset your password", code, user.id);
        return Reply.message("We have sent a password reset link to " + email + ". Please check your inbox.");
    }

    static Reply accessToken(Call call) {
        String code = call.query("bcode");
        State.Bcode bcode = code == null ? null : call.state.bcodes.remove(code);
        State.User user = bcode == null ? null : call.state.users.get(bcode.userId);
        if (user == null) {
            throw new ApiError(400, 400, "This sign-in code is invalid or has already been used. Please try again.");
        }
        String token = call.state.openSession(user);
        return Reply.json(Json.obj(
                "userId", user.id,
                "accessToken", token,
                "isCfSignUp", bcode.signUp,
                "uiVersion", user.uiVersion));
    }

    static Reply loginUrl(Call call, String platform) {
        if ("INSTAGRAM".equals(platform)) {
            throw new ApiError(410, 989, "Instagram login is no longer available",
                    "Instagram no longer allows logging in with an Instagram account. Please log in with email, X/Twitter or Facebook.");
        }
        if (platform == null || "UNKNOWN".equals(platform)) {
            throw ApiError.badRequest("thirdPartySite is required");
        }
        State.OAuthAttempt attempt = ProviderHandler.startAttempt(call, "login", platform, null);
        return Reply.json(Json.obj("url", ProviderHandler.pageUrl(call, attempt)));
    }

    static Reply facebookSso(Call call) {
        JsonObject body = call.body();
        String facebookId = Json.str(body, "thirdPartyID");
        String encryptedToken = Json.str(body, "accessToken");
        if (facebookId == null || facebookId.isEmpty() || encryptedToken == null || encryptedToken.isEmpty()) {
            throw new ApiError(400, 400, "Facebook did not return an access token. Please try again.");
        }
        boolean reauth = "true".equalsIgnoreCase(call.query("isReAuth"));
        State.User sessionUser = call.user();
        String displayName = "Facebook user " + facebookId;
        if (sessionUser == null) {
            String key = "FACEBOOK:" + facebookId;
            String userId = call.state.loginIdentities.get(key);
            State.User user = userId == null ? null : call.state.users.get(userId);
            boolean signUp = user == null;
            if (signUp) {
                user = call.state.createUser(displayName, null);
                call.state.loginIdentities.put(key, user.id);
                call.state.connect(user, call.state.accountFor("FACEBOOK", facebookId, displayName, null));
            } else {
                State.Account profile = call.state.accounts.get(facebookId + State.suffix("FACEBOOK"));
                if (profile != null && user.id.equals(profile.ownerUserId)) {
                    profile.credentialValid = true;
                }
            }
            return Reply.json(Json.obj("bcode", call.state.issueBcode(user, signUp).code));
        }
        // Signed in: the Facebook login offers its profile and the pages it manages to pick from.
        State.Grant grant = new State.Grant(call.state.secret(12), sessionUser.id, "FACEBOOK", reauth);
        grant.candidates.add(call.state.accountFor("FACEBOOK", facebookId, displayName, null));
        List<State.ProviderAccount> managed = call.state.providerManaged.get("FACEBOOK:" + facebookId);
        if (managed != null) {
            for (State.ProviderAccount page : managed) {
                grant.candidates.add(call.state.accountFor(page.platform, page.providerUserId, page.displayName, page.userName));
            }
        }
        call.state.grants.put(grant.verificationCode, grant);
        return Reply.json(Json.obj("verificationCode", grant.verificationCode, "thirdparty", "FACEBOOK"));
    }

    static Reply logout(Call call) {
        String token = call.token();
        if (token == null || call.state.sessions.remove(token) == null) {
            throw ApiError.sessionExpired();
        }
        return Reply.message("Logged out");
    }

    static Reply logoutAll(Call call) {
        State.User user = call.requireUser();
        call.state.closeSessions(user.id);
        return Reply.message("Logged out from all devices");
    }

    /** The platform named by "thirdPartySite" (any case), or null. */
    static String platformParam(Call call) {
        String site = call.param("thirdPartySite");
        return site == null ? null : site.trim().toUpperCase(Locale.ROOT);
    }

    static String trim(String s) {
        return s == null ? null : s.trim();
    }
}
