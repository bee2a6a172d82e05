// Part of the backend replacement (the real Synora backend can't be had): the admin endpoints the
// admin panel calls on the chat engine. Only an administrator may call them; the api-key header the
// app sends must be present (its value is the app's own, not read here).
package com.synora.android.backend;

/**
 * DELETE /chat-engine/admin/1.0/firebot/chat-history?searchUserId (administrators, api-key) deletes
 * that user's chat history -> {message}
 */
final class AdminHandler {

    private AdminHandler() {
    }

    static void register(Router r) {
        r.add("DELETE", "/chat-engine/admin/1.0/firebot/chat-history", AdminHandler::deleteChatHistory);
    }

    static Reply deleteChatHistory(Call call) {
        SettingsHandler.requireAdmin(call);
        String apiKey = call.header("api-key");
        if (apiKey == null || apiKey.isEmpty()) {
            throw new ApiError(401, 401, "api-key is required");
        }
        State.User target = call.state.users.get(call.query("searchUserId"));
        if (target == null) {
            throw new ApiError(404, 404, "No such user.");
        }
        ChatEngine.clearChat(target.id);
        return Reply.message("Chat history deleted for " + target.id);
    }
}
