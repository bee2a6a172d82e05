// Part of the backend replacement (the real Synora backend can't be had): the signed-in user's own
// record: profile detail, email (update / claim / verify), UI version, names, notification time,
// preferences, marketing profile, trials, deletion.
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * GET  /crowdfire/api/2.0/user/me/detail.html?thirdparty=..[&analytics][&marketingProfiles]
 * PUT|POST /crowdfire/api/2.0/user/me/update-email.html?email   (932 when another user has it)
 * POST /crowdfire/api/2.0/user/me/resend-email-verification.html?email -> {message}
 * GET  /crowdfire/api/1.0/user/me/email-verify?code               -> {message}
 * POST /crowdfire/api/1.0/user/me/update-ui.html {isPrescriptionUI}
 * POST /crowdfire/api/1.0/user/me/update.html {firstName | timezone}
 * POST /crowdfire/api/1.0/user/me/update-notification-time.html {notificationHour, notificationMinute}
 * POST /crowdfire/api/2.0/user/me/update {preferences:[{type,status}]}
 * GET|PUT /identity/api/2.0/marketing-profile/default
 * GET  /crowdfire/api/2.1/user/me/forget-my-data                   -> {message}; the user is gone
 * GET  /crowdfire/api/2.1/user/me/gdpr-status
 * GET  /crowdfire/api/1.0/user/me/trial-details?campaignName, /trial-status[?campaignName],
 *      /opt-trial-v2?trial
 */
final class UserHandler {

    private UserHandler() {
    }

    static void register(Router r) {
        r.add("GET", "/crowdfire/api/2.0/user/me/detail.html", UserHandler::detail);
        r.add("PUT", "/crowdfire/api/2.0/user/me/update-email.html", UserHandler::updateEmail);
        r.add("POST", "/crowdfire/api/2.0/user/me/update-email.html", UserHandler::updateEmail);
        r.add("POST", "/crowdfire/api/2.0/user/me/resend-email-verification.html", UserHandler::resendVerification);
        r.add("GET", "/crowdfire/api/1.0/user/me/email-verify", UserHandler::verifyEmail);
        r.add("POST", "/crowdfire/api/1.0/user/me/update-ui.html", UserHandler::updateUi);
        r.add("POST", "/crowdfire/api/1.0/user/me/update.html", UserHandler::updateDetails);
        r.add("POST", "/crowdfire/api/1.0/user/me/update-notification-time.html", UserHandler::updateNotificationTime);
        r.add("POST", "/crowdfire/api/2.0/user/me/update", UserHandler::updatePreferences);
        r.add("GET", "/identity/api/2.0/marketing-profile/default", UserHandler::getMarketingProfile);
        r.add("PUT", "/identity/api/2.0/marketing-profile/default", UserHandler::putMarketingProfile);
        r.add("GET", "/crowdfire/api/2.1/user/me/forget-my-data", UserHandler::forgetMyData);
        r.add("GET", "/crowdfire/api/2.1/user/me/gdpr-status", UserHandler::gdprStatus);
        r.add("GET", "/crowdfire/api/1.0/user/me/trial-details", UserHandler::trialDetails);
        r.add("GET", "/crowdfire/api/1.0/user/me/trial-status", UserHandler::trialStatus);
        r.add("GET", "/crowdfire/api/1.0/user/me/opt-trial-v2", UserHandler::optTrial);
    }

    static Reply detail(Call call) {
        State.User user = call.requireUser();
        String userIdHeader = call.header("user-id");
        if (userIdHeader != null && !userIdHeader.isEmpty() && !userIdHeader.equals(user.id)) {
            throw ApiError.sessionExpired();
        }
        return Reply.json(Views.userDetail(call.state, user, call.request.queryParams("thirdparty"),
                "true".equalsIgnoreCase(call.query("analytics")),
                "true".equalsIgnoreCase(call.query("marketingProfiles"))));
    }

    static Reply updateEmail(Call call) {
        State.User user = call.requireUser();
        String email = AuthHandler.trim(call.param("email"));
        if (email == null || !AuthHandler.EMAIL.matcher(email).matches()) {
            throw new ApiError(400, 400, "Please enter a valid email address.");
        }
        State.User owner = call.state.userByEmail(email);
        if (owner != null && owner != user) {
            throw new ApiError(409, AuthHandler.CODE_EMAIL_TAKEN,
                    "A user with this email already exists.");
        }
        if (owner == user && user.email.equalsIgnoreCase(email)) {
            return Reply.message("Your email is " + email + ".");
        }
        call.state.setEmail(user, email, false);
        sendVerification(call.state, user, email);
        return Reply.message("Your email has been updated. We have sent a verification link to " + email + ".");
    }

    /** Sends a verification link for the address; the email is the user's once verified. */
    static State.Email sendVerification(State state, State.User user, String email) {
        String code = state.secret(12);
        state.emailVerifications.put(code, new String[]{user.id, email});
        return state.sendEmail(email, "verify-email", "Verify your email address", code, user.id);
    }

    static Reply resendVerification(Call call) {
        State.User user = call.requireUser();
        String email = AuthHandler.trim(call.param("email"));
        if (email == null || !AuthHandler.EMAIL.matcher(email).matches()) {
            throw new ApiError(400, 400, "Please enter a valid email address.");
        }
        if (user.email != null && user.email.equalsIgnoreCase(email) && user.emailVerified) {
            throw new ApiError(409, 409, "Your email is already verified.");
        }
        sendVerification(call.state, user, email);
        return Reply.message("We have sent a verification email to " + email + ".");
    }

    static Reply verifyEmail(Call call) {
        String code = call.query("code");
        String[] pending = code == null ? null : call.state.emailVerifications.remove(code);
        State.User user = pending == null ? null : call.state.users.get(pending[0]);
        if (user == null) {
            throw new ApiError(400, 400, "This verification link is invalid or has expired.");
        }
        String email = pending[1];
        State.User other = call.state.userByEmail(email);
        if (other != null && other != user) {
            // Verifying proves ownership: the address moves to the claiming user.
            call.state.setEmail(other, null, false);
        }
        call.state.setEmail(user, email, true);
        return Reply.message("Your email " + email + " has been verified.");
    }

    static Reply updateUi(Call call) {
        State.User user = call.requireUser();
        Boolean prescription = Json.bool(call.body(), "isPrescriptionUI");
        if (prescription == null) {
            throw ApiError.badRequest("isPrescriptionUI is required");
        }
        user.uiVersion = prescription ? 1 : 0;
        return Reply.json(Json.obj("uiVersion", user.uiVersion));
    }

    static Reply updateDetails(Call call) {
        State.User user = call.requireUser();
        JsonObject body = call.body();
        String firstName = Json.str(body, "firstName");
        String timezone = Json.str(body, "timezone");
        if (firstName == null && timezone == null) {
            throw ApiError.badRequest("Nothing to update");
        }
        if (firstName != null) {
            if (firstName.trim().isEmpty()) {
                throw new ApiError(400, 400, "Please enter your name.");
            }
            String rest = user.fullName == null ? "" : user.fullName.trim();
            int space = rest.indexOf(' ');
            user.fullName = firstName.trim() + (space < 0 ? "" : rest.substring(space));
        }
        if (timezone != null) {
            if (java.util.TimeZone.getTimeZone(timezone).getID().equals("GMT") && !timezone.equals("GMT")) {
                throw new ApiError(400, 400, "Unknown time zone " + timezone);
            }
            user.timezone = timezone;
        }
        return Reply.message("Your details have been updated.");
    }

    static Reply updateNotificationTime(Call call) {
        State.User user = call.requireUser();
        Long hour = Json.num(call.body(), "notificationHour");
        Long minute = Json.num(call.body(), "notificationMinute");
        if (hour == null || minute == null || hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            throw ApiError.badRequest("notificationHour 0-23 and notificationMinute 0-59 are required");
        }
        user.notificationHour = hour.intValue();
        user.notificationMinute = minute.intValue();
        return Reply.message("Notification time updated.");
    }

    static Reply updatePreferences(Call call) {
        State.User user = call.requireUser();
        JsonArray preferences = Json.arrOf(call.body(), "preferences");
        if (preferences == null || preferences.size() == 0) {
            throw ApiError.badRequest("preferences are required");
        }
        applyPreferences(user.preferences, preferences);
        return Reply.json(Json.obj("preferences", Views.preferences(user.preferences)));
    }

    static void applyPreferences(java.util.Map<String, String> target, JsonArray preferences) {
        for (JsonElement element : preferences) {
            if (!element.isJsonObject()) {
                continue;
            }
            String type = Json.str(element.getAsJsonObject(), "type");
            String status = Json.str(element.getAsJsonObject(), "status");
            if (type == null || status == null) {
                throw ApiError.badRequest("a preference needs type and status");
            }
            target.put(type, status);
        }
    }

    static Reply getMarketingProfile(Call call) {
        State.User user = call.requireUser();
        if (user.marketingProfile == null) {
            throw new ApiError(404, 404, "No marketing profile yet");
        }
        return Reply.json(user.marketingProfile);
    }

    static Reply putMarketingProfile(Call call) {
        State.User user = call.requireUser();
        JsonObject body = call.body();
        JsonObject profile = user.marketingProfile == null ? new JsonObject() : user.marketingProfile;
        for (String key : body.keySet()) {
            profile.add(key, body.get(key));
        }
        if (!profile.has("interests")) { // a profile holds its topics, none yet
            profile.add("interests", Json.obj("topics", new com.google.gson.JsonArray()));
        }
        user.marketingProfile = profile;
        return Reply.json(profile);
    }

    static Reply forgetMyData(Call call) {
        State.User user = call.requireUser();
        call.state.deleteUser(user);
        return Reply.message("Your account and all its data have been deleted.");
    }

    static Reply gdprStatus(Call call) {
        State.User user = call.requireUser();
        return Reply.json(Json.obj("userId", user.id, "status", "ACTIVE"));
    }

    // ------------------------------------------------------------------ trials

    static final String[] TRIAL_FEATURES = {"PUBLISH", "MENTIONS", "ANALYTICS", "PRO_EDIT"};

    /** A user's trial state for a campaign; a new free user may start one. */
    static String trialStatusOf(State.User user, String campaign) {
        if (!"FREE".equals(user.role)) {
            return "UNLOCKED";
        }
        String status = user.trials.get(campaign);
        return status == null ? "START_TRIAL" : status;
    }

    static Reply trialDetails(Call call) {
        State.User user = call.requireUser();
        String campaign = call.query("campaignName") == null ? "BAHUBALI_TRIAL" : call.query("campaignName");
        JsonArray collection = new JsonArray();
        for (String feature : TRIAL_FEATURES) {
            collection.add(Json.obj("feature", feature, "status", trialStatusOf(user, campaign)));
        }
        return Reply.json(Json.obj("campaignName", campaign, "bahubali2StatusCollection", collection));
    }

    static Reply trialStatus(Call call) {
        State.User user = call.requireUser();
        String campaign = call.query("campaignName") == null ? "BAHUBALI_TRIAL" : call.query("campaignName");
        return Reply.json(Json.obj("campaignName", campaign, "status", trialStatusOf(user, campaign)));
    }

    static Reply optTrial(Call call) {
        State.User user = call.requireUser();
        String trial = call.query("trial") == null ? "mention" : call.query("trial");
        if (!"FREE".equals(user.role)) {
            throw new ApiError(409, 94006, "Your plan already includes this feature.");
        }
        if (user.trials.containsKey("opt:" + trial)) {
            throw new ApiError(403, 94002, "Your free trial has ended. Upgrade to keep using this feature.");
        }
        user.trials.put("opt:" + trial, "IN_TRIAL");
        user.trials.put("BAHUBALI_TRIAL", "IN_TRIAL");
        return Reply.message("Your free trial has started.");
    }
}
