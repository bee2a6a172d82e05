// Part of the backend replacement (the real Synora chat engine can't be had, and no served Java
// Socket.IO server fits the io.socket:socket.io-client 1.0.0 client): a small Socket.IO v2 /
// engine.io v3 server over WebSocket, answering the bot chat from the backend's state.
package com.synora.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat engine at "/socket.io/" (websocket transport only, as the app asks for it first):
 * <ul>
 *   <li>on connect: the latest page of the user's chat (newest first) as "chat_history"; a new
 *       user is greeted first;</li>
 *   <li>"chat_history" {sentTimestamp, direction:"before", pageSize}: the older page (empty when
 *       none is left);</li>
 *   <li>"chat_input" {inputText[, actionId, replyTo]} (acked): the user's message and the bot's
 *       answer as "chat_messages" (oldest first). "report" (typed or the report button) answers
 *       with a report card of the user's connected accounts.</li>
 * </ul>
 * The user is the one whose session the "access-token" header names. Tests read received().
 */
public final class ChatEngine {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    static final int PAGE_SIZE = 30;

    /** Messages per user id, oldest first. */
    private static final Map<String, List<JsonObject>> chats = new LinkedHashMap<>();
    /** Every event the engine received, as {event, data, userId}. */
    private static final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());
    private static long clock;

    private ChatEngine() {
    }

    /** The events received so far (a copy). */
    public static List<JsonObject> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The chat of a user, oldest first (a copy). */
    public static synchronized List<JsonObject> chat(String userId) {
        return new ArrayList<>(chats.getOrDefault(userId, Collections.emptyList()));
    }

    /** Deletes a user's chat history (the admin panel's chat-history delete). */
    static synchronized boolean clearChat(String userId) {
        return chats.remove(userId) != null;
    }

    /** Serves one websocket connection until it closes. */
    static void serve(Socket socket, InputStream in, OutputStream out, Map<String, List<String>> headers) throws IOException {
        String key = header(headers, "Sec-WebSocket-Key");
        if (key == null) {
            out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return;
        }
        socket.setSoTimeout(0);
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept(key) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        Connection connection = new Connection(out, header(headers, "access-token"));
        connection.send("0{\"sid\":\"" + Long.toHexString(System.nanoTime()) + "\",\"upgrades\":[],"
                + "\"pingInterval\":25000,\"pingTimeout\":60000}");
        connection.send("40");
        connection.emit("chat_history", history(connection.userId(), Long.MAX_VALUE));
        while (true) {
            String text = readFrame(in, connection);
            if (text == null) {
                return;
            }
            connection.onPacket(text);
        }
    }

    /** One client: writes frames and handles the engine.io / Socket.IO packets it sends. */
    private static final class Connection {
        final OutputStream out;
        final String token;

        Connection(OutputStream out, String token) {
            this.out = out;
            this.token = token;
        }

        String userId() {
            State.User user = token == null ? null : Backend.state().userForToken(token);
            return user == null ? null : user.id;
        }

        void onPacket(String packet) throws IOException {
            if (packet.startsWith("2")) { // engine.io ping
                send("3" + packet.substring(1));
                return;
            }
            if (!packet.startsWith("42")) { // only socket.io events matter here
                return;
            }
            int i = 2;
            while (i < packet.length() && Character.isDigit(packet.charAt(i))) {
                i++;
            }
            String ackId = packet.substring(2, i);
            JsonArray args = JsonParser.parseString(packet.substring(i)).getAsJsonArray();
            String event = args.get(0).getAsString();
            JsonObject data = args.size() > 1 && args.get(1).isJsonObject() ? args.get(1).getAsJsonObject() : new JsonObject();
            String userId = userId();
            received.add(Json.obj("event", event, "data", data, "userId", userId));
            if (!ackId.isEmpty()) {
                send("43" + ackId + "[]");
            }
            if (userId == null) {
                return; // no session: nothing to answer from
            }
            if ("chat_history".equals(event)) {
                Long before = Json.num(data, "sentTimestamp");
                emit("chat_history", history(userId, before == null ? Long.MAX_VALUE : before));
            } else if ("chat_input".equals(event)) {
                emit("chat_messages", answer(userId, data));
            }
        }

        void emit(String event, JsonElement data) throws IOException {
            JsonArray packet = new JsonArray();
            packet.add(event);
            packet.add(data);
            send("42" + packet);
        }

        synchronized void send(String text) throws IOException {
            byte[] payload = text.getBytes(StandardCharsets.UTF_8);
            out.write(0x81);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >>> 8);
                out.write(payload.length & 0xff);
            } else {
                out.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    out.write((int) (((long) payload.length >>> shift) & 0xff));
                }
            }
            out.write(payload);
            out.flush();
        }

        synchronized void control(int opcode, byte[] payload) throws IOException {
            out.write(0x80 | opcode);
            out.write(payload.length);
            out.write(payload);
            out.flush();
        }
    }

    // ------------------------------------------------------------------ the bot

    private static synchronized long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    private static synchronized List<JsonObject> chatOf(String userId) {
        List<JsonObject> chat = chats.get(userId);
        if (chat == null) {
            chat = new ArrayList<>();
            chats.put(userId, chat);
            State.User user = Backend.state().users.get(userId);
            String name = user == null || user.firstName() == null ? "there" : user.firstName();
            chat.add(botMessage("Hi " + name + "! I'm your Synora assistant. Ask me for a report of your accounts,"
                    + " or grow your Twitter following with its features.", reportButton(), twitterFeaturesButton()));
        }
        return chat;
    }

    /** Up to a page of messages sent before the given time, newest first. */
    static synchronized JsonArray history(String userId, long before) {
        JsonArray page = new JsonArray();
        if (userId == null) {
            return page;
        }
        List<JsonObject> chat = chatOf(userId);
        for (int i = chat.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
            if (Json.num(chat.get(i), "sentTimestamp") < before) {
                page.add(chat.get(i).deepCopy());
            }
        }
        return page;
    }

    /** Stores the user's input and the bot's answer; returns both, oldest first. */
    static synchronized JsonArray answer(String userId, JsonObject input) {
        List<JsonObject> chat = chatOf(userId);
        String text = Json.str(input, "inputText", "");
        JsonObject mine = message("user", text);
        chat.add(mine);
        JsonObject reply;
        if ("report".equals(Json.str(input, "actionId")) || text.toLowerCase().contains("report")) {
            reply = reportCard(userId);
        } else {
            reply = botMessage("I can't help with \"" + text + "\" yet. Tap below for a report of your accounts.",
                    reportButton());
        }
        chat.add(reply);
        JsonArray both = new JsonArray();
        both.add(mine.deepCopy());
        both.add(reply.deepCopy());
        return both;
    }

    private static JsonObject message(String from, String text) {
        long at = now();
        return Json.obj("id", "msg-" + at, "type", "message", "from", from, "sentTimestamp", at, "text", text);
    }

    /** A bot card (genericTemplate: the chat shows buttons on these) with a row of buttons. */
    private static JsonObject botMessage(String text, JsonObject... buttons) {
        long at = now();
        JsonObject message = Json.obj("id", "msg-" + at, "type", "genericTemplate", "from", "firebot",
                "sentTimestamp", at, "description", text);
        JsonArray row = new JsonArray();
        for (JsonObject button : buttons) {
            row.add(button);
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        message.add("actions", rows);
        return message;
    }

    private static JsonObject reportButton() {
        return Json.obj("type", "sendChatMessage", "id", "report", "title", "Show my report");
    }

    /** Opens the power features of the user's Twitter accounts (the profile, to add one, when none). */
    private static JsonObject twitterFeaturesButton() {
        return Json.obj("type", "openPowerFeaturesScreen", "thirdPartySite", "Twitter", "platform", "TWITTER",
                "title", "Twitter Growth Features");
    }

    /** A report card with one item per connected account: followers and following. */
    private static JsonObject reportCard(String userId) {
        State state = Backend.state();
        State.User user = state.users.get(userId);
        JsonArray items = new JsonArray();
        if (user != null) {
            for (State.Account account : state.accountsOf(user)) {
                JsonArray metrics = new JsonArray();
                metrics.add(Json.obj("displayName", "Followers", "displayCount", String.valueOf(account.followers)));
                metrics.add(Json.obj("displayName", "Following", "displayCount", String.valueOf(account.following)));
                items.add(Json.obj("metrics", metrics,
                        "auth", Json.obj("authUid", account.authUid, "authName", account.displayName,
                                "screenName", account.userName, "thirdPartySite", account.platform.toLowerCase()),
                        "action", Json.obj("type", "openQuickReport", "title", "Details",
                                "url", Backend.baseUrl() + "/quick-reports/" + account.authUid)));
            }
        }
        long at = now();
        return Json.obj("id", "msg-" + at, "type", "reportCard", "from", "firebot", "sentTimestamp", at,
                "reportTitle2", items.size() == 0 ? "No accounts connected yet" : "Your accounts",
                "reportTimestamp", at, "reportData", items);
    }

    // ------------------------------------------------------------------ websocket frames

    private static String accept(String key) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            return Base64.getEncoder().encodeToString(sha1.digest((key.trim() + GUID).getBytes(StandardCharsets.ISO_8859_1)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next text message (fragments joined); answers pings; null when the client closes. */
    private static String readFrame(InputStream in, Connection connection) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 < 0 || b1 < 0) {
                return null;
            }
            boolean fin = (b0 & 0x80) != 0;
            int opcode = b0 & 0x0f;
            long length = b1 & 0x7f;
            if (length == 126) {
                length = (in.read() << 8) | in.read();
            } else if (length == 127) {
                length = 0;
                for (int k = 0; k < 8; k++) {
                    length = (length << 8) | in.read();
                }
            }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) {
                readFully(in, mask);
            }
            byte[] payload = new byte[(int) length];
            readFully(in, payload);
            for (int k = 0; k < payload.length; k++) {
                payload[k] ^= mask[k % 4];
            }
            if (opcode == 8) {
                connection.control(8, new byte[0]);
                return null;
            } else if (opcode == 9) {
                connection.control(10, payload);
            } else if (opcode == 0 || opcode == 1 || opcode == 2) {
                message.write(payload);
                if (fin) {
                    return new String(message.toByteArray(), StandardCharsets.UTF_8);
                }
            }
        }
    }

    private static void readFully(InputStream in, byte[] into) throws IOException {
        int read = 0;
        while (read < into.length) {
            int n = in.read(into, read, into.length - read);
            if (n < 0) {
                throw new IOException("frame ended early");
            }
            read += n;
        }
    }

    private static String header(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }
}
