// Part of the backend replacement (the real Synora backend can't be had): the planning engine's
// prescriptions ("suggested actions"), worked out from the user's state: an account whose queue is
// empty gets a "schedule a post" card, an account still on the default posting frequency gets a
// frequency card. Done / skipped cards do not come back.
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * GET  /planning-engine/api/1.0/prescriptions              -> PrescriptionSchema {totalCount, prescriptions}
 * GET  /planning-engine/api/1.0/prescriptions/{id}         -> the card (PrescriptionGeneric {info, action}
 *                                                             or PrescriptionUpdateFrequency {profile, frequencyData})
 * POST /planning-engine/api/1.0/prescriptions/{id}/status  {prescriptionId, status, feature} -> PrescriptionSchema
 */
final class PrescriptionsHandler {

    private PrescriptionsHandler() {
    }

    static void register(Router r) {
        r.add("GET", "/planning-engine/api/1.0/prescriptions", PrescriptionsHandler::schema);
        r.add("GET", "/planning-engine/api/1.0/prescriptions/{id}", PrescriptionsHandler::card);
        r.add("POST", "/planning-engine/api/1.0/prescriptions/{id}/status", PrescriptionsHandler::status);
    }

    /** Creates the cards the user's state calls for (once each) and returns the open ones. */
    static JsonArray open(Call call, State.User user) {
        TakeoffHandler.publishDue(call.state);
        for (State.Account account : call.state.accountsOf(user)) {
            int scheduled = 0;
            for (JsonObject post : call.state.posts.values()) {
                if (account.authUid.equals(Json.str(post, "authUid")) && "scheduled".equals(Json.str(post, "state"))) {
                    scheduled++;
                }
            }
            if (scheduled == 0) {
                ensure(call, user, account, "QUEUE_EMPTY", "PrescriptionTypeGeneric",
                        "Your queue is empty", "Nothing is scheduled for " + account.displayName + ".");
            }
            Long frequency = Json.num(account.publishSettings, "frequency");
            if (frequency != null && frequency < 3 && Json.arrOf(account.publishSettings, "completeSchedule") == null) {
                ensure(call, user, account, "POSTING_FREQUENCY", "PrescriptionTypeUpdateFrequency",
                        "Post more often", account.displayName + " posts " + frequency + " times a day.");
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : call.state.prescriptions.values()) {
            if (user.id.equals(Json.str(p, "userId")) && "open".equals(Json.str(p, "status"))
                    && user.authUids.contains(Json.str(p, "authUid"))) {
                list.add(view(call, p));
            }
        }
        return list;
    }

    static void ensure(Call call, State.User user, State.Account account, String feature, String type, String title, String desc) {
        String id = "rx-" + feature.toLowerCase() + "-" + account.authUid;
        if (!call.state.prescriptions.containsKey(id)) {
            call.state.prescriptions.put(id, Json.obj("id", id, "userId", user.id, "authUid", account.authUid,
                    "feature", feature, "type", type, "title", title, "desc", desc, "status", "open"));
        }
    }

    static JsonObject view(Call call, JsonObject p) {
        State.Account account = call.state.accounts.get(Json.str(p, "authUid"));
        return Json.obj(
                "id", Json.str(p, "id"),
                "type", Json.str(p, "type"),
                "feature", Json.str(p, "feature"),
                "title", Json.str(p, "title"),
                "desc", Json.str(p, "desc"),
                "authUid", Json.str(p, "authUid"),
                "callbackUrl", call.baseUrl + "/planning-engine/api/1.0/prescriptions/" + Json.str(p, "id"),
                "user", account == null ? null : Views.auth(account));
    }

    static JsonObject schemaOf(Call call, State.User user) {
        JsonArray list = open(call, user);
        return Json.obj("totalCount", list.size(), "prescriptions", list);
    }

    static Reply schema(Call call) {
        State.User user = call.requireUser();
        JsonObject schema = schemaOf(call, user);
        if (schema.getAsJsonArray("prescriptions").size() == 0) {
            if (call.state.accountsOf(user).isEmpty()) {
                throw new ApiError(404, 958, "No accounts yet", "Connect an account to get suggestions.");
            }
            throw new ApiError(404, 959, "All done", "You have no suggestions right now. Come back later.");
        }
        return Reply.json(schema);
    }

    static JsonObject require(Call call, State.User user, String id) {
        JsonObject p = call.state.prescriptions.get(id);
        if (p == null || !user.id.equals(Json.str(p, "userId"))) {
            throw new ApiError(404, 404, "This suggestion no longer exists.");
        }
        return p;
    }

    static Reply card(Call call) {
        State.User user = call.requireUser();
        JsonObject p = require(call, user, call.var("id"));
        State.Account account = call.state.accounts.get(Json.str(p, "authUid"));
        JsonObject card = view(call, p);
        if ("PrescriptionTypeGeneric".equals(Json.str(p, "type"))) {
            card.addProperty("info", Json.str(p, "desc") + " Schedule a post to keep your audience engaged.");
            card.add("action", Json.obj("type", "openPublishCompose", "title", "Schedule a post",
                    "publishData", Json.obj("authUids", Json.arr(Json.str(p, "authUid")), "post", Json.obj("text", ""))));
        } else {
            long frequency = Json.num(account.publishSettings, "frequency") == null ? 3 : Json.num(account.publishSettings, "frequency");
            card.add("profile", Json.obj("frequency", frequency));
            card.add("frequencyData", Json.obj("minPossibleFrequency", 1,
                    "maxPossibleFrequency", TakeoffHandler.maxFrequency(BillingHandler.plan(user.planName)),
                    "title", "Post more often", "desc", "Accounts that post 3 or more times a day grow faster."));
        }
        return Reply.json(card);
    }

    static Reply status(Call call) {
        State.User user = call.requireUser();
        JsonObject p = require(call, user, call.var("id"));
        String status = Json.str(call.body(), "status");
        if (status == null) {
            throw ApiError.badRequest("status is required");
        }
        switch (status) {
            case "done":
            case "skipped":
            case "unsupported":
            case "error":
            case "nodata":
                p.addProperty("status", status);
                break;
            default:
                throw ApiError.badRequest("Unknown status " + status);
        }
        return Reply.json(schemaOf(call, user));
    }
}
