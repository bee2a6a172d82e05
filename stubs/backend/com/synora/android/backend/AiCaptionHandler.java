// Part of the backend replacement (the real Synora backend can't be had): the caption writer
// ("firebotx"): chats, their history and the user's caption settings. No language model is
// rebuilt: a caption is composed from the user's own message, settings (tone, industry) and the
// action asked for, so the same input gives the same caption.
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * POST /mentions/api/1.0/firebotx/chat/generate {country, message, feature[, id, messageId, type|action]}
 *      -> {chatId, responseMessage:{messageId, chatId, content, role, createdAt}}
 * GET  /mentions/api/1.0/firebotx/chat/history/list          -> [{chatId, userId, message}]
 * GET  /mentions/api/1.0/firebotx/chat/history/messages?chatId -> [{chatId, messageId, question, responseMessage:[...]}]
 * GET|POST|PUT /mentions/api/1.0/firebotx/user {name, industry, tone} -> {id, name, industry, tone, createdAt}
 */
final class AiCaptionHandler {

    private AiCaptionHandler() {
    }

    static void register(Router r) {
        r.add("POST", "/mentions/api/1.0/firebotx/chat/generate", AiCaptionHandler::generate);
        r.add("GET", "/mentions/api/1.0/firebotx/chat/history/list", AiCaptionHandler::history);
        r.add("GET", "/mentions/api/1.0/firebotx/chat/history/messages", AiCaptionHandler::historyMessages);
        r.add("GET", "/mentions/api/1.0/firebotx/user", AiCaptionHandler::getSettings);
        r.add("POST", "/mentions/api/1.0/firebotx/user", AiCaptionHandler::saveSettings);
        r.add("PUT", "/mentions/api/1.0/firebotx/user", AiCaptionHandler::saveSettings);
    }

    static int numericUserId(State.User user) {
        String digits = user.id.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    static String compose(State state, State.User user, String message, String action) {
        JsonObject settings = state.aiSettings.get(user.id);
        String text = message.trim().replaceAll("\\s+", " ");
        if (!text.isEmpty()) {
            text = Character.toUpperCase(text.charAt(0)) + text.substring(1);
        }
        if (action != null) {
            String a = action.toLowerCase(Locale.ROOT);
            if (a.contains("short")) {
                int cut = text.indexOf(". ");
                text = cut > 0 ? text.substring(0, cut + 1) : text;
            } else if (a.contains("emoji")) {
                text = text + " \u2728";
            } else if (a.contains("hashtag")) {
                StringBuilder tags = new StringBuilder();
                for (String word : text.split("[^\\p{L}\\p{N}]+")) {
                    if (word.length() > 4 && tags.length() < 60) {
                        tags.append(" #").append(word.toLowerCase(Locale.ROOT));
                    }
                }
                text = text + tags;
            }
        }
        if (!text.endsWith(".") && !text.endsWith("!") && !text.endsWith("?") && !text.endsWith("\u2728") && !text.contains(" #")) {
            text = text + ("excited".equalsIgnoreCase(settings == null ? null : Json.str(settings, "tone")) ? "!" : ".");
        }
        String industry = settings == null ? null : Json.str(settings, "industry");
        if (industry != null && !industry.isEmpty() && !text.contains("#")) {
            text = text + " #" + industry.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
        }
        return text;
    }

    static Reply generate(Call call) {
        State.User user = call.requireUser();
        JsonObject body = call.body();
        String message = Json.str(body, "message");
        String chatId = Json.str(body, "id");
        JsonObject chat;
        if (chatId != null && !chatId.isEmpty() && !"0".equals(chatId)) {
            chat = call.state.aiChats.get(chatId);
            if (chat == null || !user.id.equals(Json.str(chat, "userId"))) {
                throw new ApiError(404, 404, "This chat no longer exists.");
            }
        } else {
            if (message == null || message.trim().isEmpty()) {
                throw new ApiError(400, 400, "Tell us what your post is about.");
            }
            chatId = String.valueOf(call.state.nextNumber());
            chat = Json.obj("chatId", Integer.parseInt(chatId), "userId", user.id, "message", message,
                    "feature", Json.str(body, "feature"), "turns", new JsonArray());
            call.state.aiChats.put(chatId, chat);
        }
        String question = message == null || message.trim().isEmpty() ? Json.str(chat, "message") : message;
        String action = Json.str(body, "action", Json.str(body, "type"));
        int messageId = (int) call.state.nextNumber();
        JsonObject response = Json.obj("messageId", messageId, "chatId", Json.num(chat, "chatId"),
                "content", compose(call.state, user, question, action), "role", "assistant",
                "createdAt", State.iso(call.state.now()));
        chat.getAsJsonArray("turns").add(Json.obj("chatId", Json.num(chat, "chatId"), "messageId", messageId,
                "question", question, "responseMessage", Json.arr(response)));
        return Reply.json(Json.obj("chatId", Json.num(chat, "chatId"), "responseMessage", response));
    }

    static Reply history(Call call) {
        State.User user = call.requireUser();
        JsonArray list = new JsonArray();
        for (JsonObject chat : call.state.aiChats.values()) {
            if (user.id.equals(Json.str(chat, "userId"))) {
                list.add(Json.obj("chatId", Json.num(chat, "chatId"), "userId", numericUserId(user),
                        "message", Json.str(chat, "message")));
            }
        }
        return Reply.json(list);
    }

    static Reply historyMessages(Call call) {
        State.User user = call.requireUser();
        JsonObject chat = call.query("chatId") == null ? null : call.state.aiChats.get(call.query("chatId"));
        if (chat == null || !user.id.equals(Json.str(chat, "userId"))) {
            throw new ApiError(404, 404, "This chat no longer exists.");
        }
        JsonArray turns = new JsonArray();
        for (JsonElement turn : chat.getAsJsonArray("turns")) {
            turns.add(turn.deepCopy());
        }
        return Reply.json(turns);
    }

    static JsonObject settingsOf(Call call, State.User user) {
        return call.state.aiSettings.computeIfAbsent(user.id, k -> Json.obj("id", numericUserId(user),
                "name", user.fullName, "industry", "", "tone", "", "createdAt", State.iso(call.state.now())));
    }

    static Reply getSettings(Call call) {
        State.User user = call.requireUser();
        return Reply.json(settingsOf(call, user));
    }

    static Reply saveSettings(Call call) {
        State.User user = call.requireUser();
        JsonObject settings = settingsOf(call, user);
        JsonObject body = call.body();
        for (String key : new String[]{"name", "industry", "tone"}) {
            if (body.has(key)) {
                settings.add(key, body.get(key));
            }
        }
        return Reply.json(settings);
    }
}
