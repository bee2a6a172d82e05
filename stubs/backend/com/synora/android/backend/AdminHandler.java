// Part of the backend replacement (the real Synora backend can't be had): the admin endpoints the
// admin panel calls (chat engine, planning engine, tailored-post test cases). Only an administrator
// may call them; the api-key header the app sends must be present where the app sends one (its value
// is the app's own, not read here).
package com.synora.android.backend;

/**
 * DELETE /chat-engine/admin/1.0/firebot/chat-history?searchUserId (administrators, api-key) deletes
 * that user's chat history -> {message}
 * POST /planning-engine/admin/1.0/prescriptions/fast-forward {searchUserId} (administrators, api-key)
 * moves that user on to the next day: the suggestions done or skipped come back open -> {message}
 * POST /planning-engine/admin/1.0/firebot/onboard-chat {searchUserId} (administrators, api-key)
 * starts that user's bot chat over from the greeting -> {message}
 * GET /property-engine/admin/1.0/smartpost/dailyideas/dummy-response?searchUserId (administrators)
 * -> {records} the catalogue's tailored articles as that user's daily ideas (the test cases)
 */
final class AdminHandler {

    private AdminHandler() {
    }

    static void register(Router r) {
        r.add("DELETE", "/chat-engine/admin/1.0/firebot/chat-history", AdminHandler::deleteChatHistory);
        r.add("POST", "/planning-engine/admin/1.0/prescriptions/fast-forward", AdminHandler::fastForward);
        r.add("POST", "/planning-engine/admin/1.0/firebot/onboard-chat", AdminHandler::onboardChat);
        r.add("GET", "/property-engine/admin/1.0/smartpost/dailyideas/dummy-response", AdminHandler::tailoredPostTestCases);
    }

    /** The user an admin call names (query or body searchUserId), after the admin and api-key checks. */
    static State.User target(Call call, boolean needsApiKey) {
        SettingsHandler.requireAdmin(call);
        String apiKey = call.header("api-key");
        if (needsApiKey && (apiKey == null || apiKey.isEmpty())) {
            throw new ApiError(401, 401, "api-key is required");
        }
        String id = call.query("searchUserId");
        if (id == null && call.body() != null) {
            id = Json.str(call.body(), "searchUserId");
        }
        State.User target = id == null ? null : call.state.users.get(id);
        if (target == null) {
            throw new ApiError(404, 404, "No such user.");
        }
        return target;
    }

    static Reply fastForward(Call call) {
        State.User target = target(call, true);
        int reopened = 0;
        for (com.google.gson.JsonObject p : call.state.prescriptions.values()) {
            String status = Json.str(p, "status");
            if (target.id.equals(Json.str(p, "userId")) && ("done".equals(status) || "skipped".equals(status))) {
                p.addProperty("status", "open");
                reopened++;
            }
        }
        return Reply.message(reopened + " suggestions reopened for " + target.id);
    }

    static Reply onboardChat(Call call) {
        State.User target = target(call, true);
        ChatEngine.clearChat(target.id);
        ChatEngine.history(target.id, Long.MAX_VALUE); // a new chat opens with the greeting
        return Reply.message("Onboarding chat started for " + target.id);
    }

    static Reply tailoredPostTestCases(Call call) {
        State.User target = target(call, false);
        com.google.gson.JsonArray records = new com.google.gson.JsonArray();
        for (com.google.gson.JsonObject article : call.state.articles) {
            if (Json.objOf(article, "tailoredPost") != null) {
                records.add(Json.withoutNulls(ContentHandler.articleRecord(call, target, article, "SMART_POSTS")));
            }
        }
        return Reply.json(Json.obj("records", records));
    }

    static Reply deleteChatHistory(Call call) {
        State.User target = target(call, true);
        ChatEngine.clearChat(target.id);
        return Reply.message("Chat history deleted for " + target.id);
    }
}
