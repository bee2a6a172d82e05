// Part of the backend replacement (the real Synora backend can't be had): the mentions inbox
// (conversations, messages, labels, replies, actions). The social networks are not rebuilt, so
// mentions arrive only through State (MentionsHandler.receive, for a test); replies and actions
// the app sends change that state.
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * GET  /mentions/api/1.0/labels?thirdPartySites..&userId   -> {records:[{id,name,userId,category,count,meta}]}
 *      "All" (no category: the app's default, non-status label), Open/Pending/Closed ("status"),
 *      Read ("read": a conversation without it is unread), one per account ("auth")
 * GET  /mentions/api/1.0/conversations?labelIds&convoTypes[&before]  (member-user-id) -> {records, nextPageUrl}
 *      newest first, PAGE_SIZE a page; nextPageUrl carries the cursor of the next page
 * PUT  /mentions/api/1.0/conversations/{id}?labelIds        (auth-uid) adds the labels (a status
 *      label replaces the other status) -> {conversation, records}
 * POST /mentions/api/1.0/conversations {authUids, conversationIds, labelIds | labelIdsToRemove}
 * GET  /mentions/api/1.0/messages?convoId                   (auth-uid) -> {records, nextPageUrl}
 * POST /mentions/api/1.0/messages {convoId, replyToId, type, publishData}  a reply from the team
 * POST /mentions/api/1.0/messages/thirdparty-properties [{id}] -> {records}
 * POST /mentions/api/1.0/messages/action/{like|unlike|retweet|unretweet}/{id} -> the message
 * DELETE /mentions/api/1.0/messages/{id}                    -> true
 * Free plan: 94004 (a trial can be started: opt-trial-v2?trial=mention) or 94002 (trial over).
 */
final class MentionsHandler {

    static final int OPEN = 1;
    static final int PENDING = 2;
    static final int CLOSED = 3;
    static final int READ = 4;
    static final int ALL = 10;
    static final int PAGE_SIZE = 10;

    private MentionsHandler() {
    }

    static void register(Router r) {
        r.add("GET", "/mentions/api/1.0/labels", MentionsHandler::labels);
        r.add("GET", "/mentions/api/1.0/conversations", MentionsHandler::conversations);
        r.add("POST", "/mentions/api/1.0/conversations", MentionsHandler::bulkAction);
        r.add("PUT", "/mentions/api/1.0/conversations/{id}", MentionsHandler::updateConversation);
        r.add("GET", "/mentions/api/1.0/messages", MentionsHandler::messages);
        r.add("POST", "/mentions/api/1.0/messages", MentionsHandler::reply);
        r.add("POST", "/mentions/api/1.0/messages/thirdparty-properties", MentionsHandler::properties);
        r.add("POST", "/mentions/api/1.0/messages/action/{action}/{id}", MentionsHandler::action);
        r.add("DELETE", "/mentions/api/1.0/messages/{id}", MentionsHandler::deleteMessage);
    }

    /**
     * Test set-up / the networks' side: a mention or direct message from someone to the account.
     * Opens (or continues) a conversation, labelled Open and Unread. Returns the conversation.
     */
    public static JsonObject receive(State state, String authUid, String convoType, String fromUserName, String text) {
        State.Account account = state.accounts.get(authUid);
        if (account == null) {
            throw new IllegalArgumentException("no account " + authUid);
        }
        JsonObject conversation = null;
        for (JsonObject c : state.conversations.values()) {
            if (authUid.equals(Json.str(c, "authUid")) && convoType.equals(Json.str(c, "convoType"))
                    && fromUserName.equals(Json.str(Json.objOf(c, "thirdPartyUser"), "username"))) {
                conversation = c;
            }
        }
        JsonObject from = Json.obj("id", state.providerUserId(account.platform, fromUserName), "username", fromUserName,
                "displayName", fromUserName, "thirdParty", account.platform);
        if (conversation == null) {
            conversation = Json.obj("id", state.newId("c"), "authUid", authUid, "convoType", convoType,
                    "thirdPartyUserId", Json.str(from, "id"), "thirdPartyUser", from, "labelIds", Json.arr(OPEN),
                    "userId", account.ownerUserId);
            state.conversations.put(Json.str(conversation, "id"), conversation);
        } else {
            conversation.add("labelIds", Json.arr(OPEN));
        }
        JsonObject message = Json.obj("id", state.newId("msg"), "convoId", Json.str(conversation, "id"),
                "authUid", authUid, "text", text, "publishedAt", publishedAt(convoType, state.now()), "isDeleted", false,
                "isLiked", false, "isRetweeted", false, "thirdPartyUser", from, "from", "user",
                "originalId", String.valueOf(9000000000000L + state.nextNumber()), "sortKey", state.nextNumber());
        state.messages.put(Json.str(message, "id"), message);
        conversation.add("message", message);
        return conversation;
    }

    /** Twitter DMs carry milliseconds in their time stamps; the other networks' posts don't. */
    static String publishedAt(String convoType, long millis) {
        String iso = State.iso(millis);
        return "TWITTER_DM".equals(convoType) ? iso : iso.replaceAll("\\.\\d+Z$", "Z");
    }


    static State.User requireMentionsAccess(Call call) {
        State.User user = call.requireUser();
        if ("FREE".equals(user.role)) {
            String trial = user.trials.get("opt:mention");
            if (trial == null) {
                throw new ApiError(403, 94004, "Try the mentions inbox",
                        "Start your free trial to reply to mentions and messages from one inbox.");
            }
            if (!"IN_TRIAL".equals(trial)) {
                throw new ApiError(403, 94002, "Unlock the mentions inbox",
                        "Your trial has ended. Upgrade to keep using the mentions inbox.");
            }
        }
        return user;
    }

    static List<JsonObject> conversationsOf(State state, State.User user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : state.conversations.values()) {
            if (user.authUids.contains(Json.str(c, "authUid"))) {
                list.add(c);
            }
        }
        return list;
    }

    static boolean hasLabel(JsonObject conversation, int label) {
        for (JsonElement e : conversation.getAsJsonArray("labelIds")) {
            if (e.getAsInt() == label) {
                return true;
            }
        }
        return false;
    }

    static JsonObject label(int id, String name, String userId, String category, int count, String platform) {
        JsonObject label = Json.obj("id", id, "name", name, "userId", userId, "count", String.valueOf(count));
        if (category != null) {
            label.addProperty("category", category);
        }
        if (platform != null) {
            label.add("meta", Json.obj("thirdPartySite", platform));
        }
        return label;
    }

    static Reply labels(Call call) {
        State.User user = requireMentionsAccess(call);
        List<JsonObject> conversations = conversationsOf(call.state, user);
        JsonArray records = new JsonArray();
        records.add(label(ALL, "All", user.id, null, conversations.size(), null));
        String[] names = {"Open", "Pending", "Closed"};
        for (int id = OPEN; id <= CLOSED; id++) {
            int count = 0;
            for (JsonObject c : conversations) {
                count += hasLabel(c, id) ? 1 : 0;
            }
            records.add(label(id, names[id - 1], user.id, "status", count, null));
        }
        int read = 0;
        for (JsonObject c : conversations) {
            read += hasLabel(c, READ) ? 1 : 0;
        }
        records.add(label(READ, "Read", user.id, "read", read, null));
        List<String> sites = call.request.queryParams("thirdPartySites");
        int index = 0;
        for (State.Account account : call.state.accountsOf(user)) {
            index++;
            if (!sites.isEmpty() && !Views.containsIgnoreCase(sites, account.platform)) {
                continue;
            }
            int count = 0;
            for (JsonObject c : conversations) {
                count += account.authUid.equals(Json.str(c, "authUid")) ? 1 : 0;
            }
            records.add(label(100 + index, account.displayName, user.id, "auth", count, account.platform));
        }
        return Reply.json(Json.obj("records", records));
    }

    static int authLabelIndex(State state, State.User user, String authUid) {
        int index = 0;
        for (State.Account account : state.accountsOf(user)) {
            index++;
            if (account.authUid.equals(authUid)) {
                return 100 + index;
            }
        }
        return -1;
    }

    static Reply conversations(Call call) {
        State.User user = requireMentionsAccess(call);
        List<String> labelIds = call.request.queryParams("labelIds");
        List<String> types = call.request.queryParams("convoTypes");
        JsonArray records = new JsonArray();
        List<JsonObject> list = conversationsOf(call.state, user);
        list.sort((a, b) -> Long.compare(Json.num(Json.objOf(b, "message"), "sortKey"), Json.num(Json.objOf(a, "message"), "sortKey")));
        String before = call.query("before");
        String nextPageUrl = null;
        for (JsonObject c : list) {
            long key = Json.num(Json.objOf(c, "message"), "sortKey");
            if (before != null && key >= Long.parseLong(before)) {
                continue;
            }
            if (!types.isEmpty() && !types.contains(Json.str(c, "convoType"))) {
                continue;
            }
            boolean matches = labelIds.isEmpty();
            for (String id : labelIds) {
                int label = Integer.parseInt(id);
                matches |= label == ALL || hasLabel(c, label) || label == authLabelIndex(call.state, user, Json.str(c, "authUid"));
            }
            if (matches) {
                if (records.size() == PAGE_SIZE) {
                    nextPageUrl = Backend.baseUrl() + "/mentions/api/1.0/conversations?before="
                            + Json.num(Json.objOf(records.get(PAGE_SIZE - 1).getAsJsonObject(), "message"), "sortKey");
                    break;
                }
                records.add(conversationView(c));
            }
        }
        return Reply.json(Json.obj("records", records, "nextPageUrl", nextPageUrl));
    }

    static JsonObject conversationView(JsonObject c) {
        JsonObject json = c.deepCopy();
        json.remove("userId");
        return json;
    }

    static JsonObject requireConversation(Call call, State.User user, String id) {
        JsonObject c = id == null ? null : call.state.conversations.get(id);
        if (c == null || !user.authUids.contains(Json.str(c, "authUid"))) {
            throw new ApiError(404, 404, "This conversation no longer exists.");
        }
        return c;
    }

    static Reply updateConversation(Call call) {
        State.User user = requireMentionsAccess(call);
        JsonObject c = requireConversation(call, user, call.var("id"));
        List<Integer> labels = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("labelIds")) {
            labels.add(e.getAsInt());
        }
        for (String id : call.request.queryParams("labelIds")) {
            addLabel(labels, Integer.parseInt(id));
        }
        c.add("labelIds", Json.arr(labels));
        JsonObject view = conversationView(c);
        return Reply.json(Json.obj("conversation", view, "records", Json.arr(view)));
    }

    static Reply bulkAction(Call call) {
        State.User user = requireMentionsAccess(call);
        JsonObject body = call.body();
        JsonArray ids = Json.arrOf(body, "conversationIds");
        if (ids == null || ids.size() == 0) {
            throw ApiError.badRequest("conversationIds are required");
        }
        JsonArray add = Json.arrOf(body, "labelIds");
        JsonArray remove = Json.arrOf(body, "labelIdsToRemove");
        JsonArray records = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject c = requireConversation(call, user, id.getAsString());
            List<Integer> labels = new ArrayList<>();
            for (JsonElement e : c.getAsJsonArray("labelIds")) {
                labels.add(e.getAsInt());
            }
            if (add != null) {
                for (JsonElement e : add) {
                    addLabel(labels, e.getAsInt());
                }
            }
            if (remove != null) {
                for (JsonElement e : remove) {
                    labels.remove(Integer.valueOf(e.getAsInt()));
                }
            }
            c.add("labelIds", Json.arr(labels));
            records.add(conversationView(c));
        }
        return Reply.json(Json.obj("records", records));
    }

    /** Adds a label; a status label replaces the conversation's other status. */
    static void addLabel(List<Integer> labels, int label) {
        if (label >= OPEN && label <= CLOSED) {
            labels.removeIf(l -> l >= OPEN && l <= CLOSED);
        }
        if (!labels.contains(label)) {
            labels.add(label);
        }
    }

    static List<JsonObject> messagesOf(State state, String convoId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : state.messages.values()) {
            if (convoId.equals(Json.str(m, "convoId"))) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(Json.num(a, "sortKey"), Json.num(b, "sortKey")));
        return list;
    }

    static Reply messages(Call call) {
        State.User user = requireMentionsAccess(call);
        JsonObject c = requireConversation(call, user, call.query("convoId"));
        JsonArray records = new JsonArray();
        for (JsonObject m : messagesOf(call.state, Json.str(c, "id"))) {
            records.add(m.deepCopy());
        }
        return Reply.json(Json.obj("records", records, "nextPageUrl", null));
    }

    static Reply reply(Call call) {
        State.User user = requireMentionsAccess(call);
        JsonObject body = call.body();
        JsonObject c = requireConversation(call, user, Json.str(body, "convoId"));
        JsonObject publishData = Json.objOf(body, "publishData");
        String text = publishData == null ? null : Json.str(publishData, "text");
        if (publishData != null && text == null) {
            JsonObject options = Json.objOf(publishData, "nwOptions");
            if (options != null) {
                for (String key : options.keySet()) {
                    JsonObject o = Json.objOf(options, key);
                    if (o != null && Json.str(o, "text") != null) {
                        text = Json.str(o, "text");
                    }
                }
            }
        }
        if (text == null || text.trim().isEmpty()) {
            throw new ApiError(400, 400, "Your reply is empty.");
        }
        State.Account account = call.state.accounts.get(Json.str(c, "authUid"));
        JsonObject message = Json.obj("id", call.state.newId("msg"), "convoId", Json.str(c, "id"),
                "authUid", Json.str(c, "authUid"), "text", text, "publishedAt", publishedAt(Json.str(c, "convoType"), call.state.now()),
                "replyToId", Json.str(body, "replyToId"), "isDeleted", false, "isLiked", false, "isRetweeted", false,
                "thirdPartyUser", Json.withoutNulls(Json.obj("id", account.providerUserId, "username", account.userName,
                        "displayName", account.displayName, "profilePic", account.profileImageUrl, "thirdParty", account.platform)),
                "from", "team", "originalId", String.valueOf(9000000000000L + call.state.nextNumber()),
                "sortKey", call.state.nextNumber());
        call.state.messages.put(Json.str(message, "id"), message);
        c.add("message", message);
        List<Integer> labels = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("labelIds")) {
            labels.add(e.getAsInt());
        }
        addLabel(labels, READ);
        c.add("labelIds", Json.arr(labels));
        return Reply.json(Json.obj("message", message.deepCopy(), "conversation", conversationView(c)));
    }

    static JsonObject requireMessage(Call call, State.User user, String id) {
        JsonObject m = id == null ? null : call.state.messages.get(id);
        if (m == null || !user.authUids.contains(Json.str(m, "authUid"))) {
            throw new ApiError(404, 404, "This message no longer exists.");
        }
        return m;
    }

    static Reply properties(Call call) {
        State.User user = requireMentionsAccess(call);
        JsonElement body = call.request.bodyJson();
        JsonArray records = new JsonArray();
        if (body != null && body.isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray()) {
                String id = e.isJsonObject() ? Json.str(e.getAsJsonObject(), "id") : e.getAsString();
                JsonObject m = call.state.messages.get(id);
                if (m != null && user.authUids.contains(Json.str(m, "authUid"))) {
                    records.add(Json.obj("id", id, "isLiked", m.get("isLiked"), "isRetweeted", m.get("isRetweeted"),
                            "isDeleted", m.get("isDeleted")));
                }
            }
        }
        return Reply.json(Json.obj("records", records, "nextPageUrl", null));
    }

    static Reply action(Call call) {
        State.User user = requireMentionsAccess(call);
        JsonObject m = requireMessage(call, user, call.var("id"));
        switch (call.var("action").toLowerCase()) {
            case "like":
                m.addProperty("isLiked", true);
                break;
            case "unlike":
                m.addProperty("isLiked", false);
                break;
            case "retweet":
                m.addProperty("isRetweeted", true);
                break;
            case "unretweet":
                m.addProperty("isRetweeted", false);
                break;
            default:
                throw ApiError.badRequest("Unknown action " + call.var("action"));
        }
        return Reply.json(m.deepCopy());
    }

    static Reply deleteMessage(Call call) {
        State.User user = requireMentionsAccess(call);
        JsonObject m = requireMessage(call, user, call.var("id"));
        if (!"team".equals(Json.str(m, "from"))) {
            throw new ApiError(403, 403, "You can only delete your own replies.");
        }
        m.addProperty("isDeleted", true);
        return new Reply(200, "application/json; charset=utf-8", "true");
    }
}
