package com.synora.android.firebot;

import com.synora.android.firebot.exceptions.UnsupportedMessageException;
import com.synora.android.firebot.model.message.ChatMessage;
import com.synora.android.firebot.network.SocketInitException;
import com.synora.android.firebot.network.SocketManager;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.util.DateUtil;

import io.reactivex.subjects.BehaviorSubject;
import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Process-wide holder of the chat socket and message state. While no callback is registered,
 * incoming messages are buffered, and they are replayed to the next callback that registers.
 */
public class FirebotChatManager implements SocketManager.Callback {

    public enum ConnectionStatus {
        CONNECTING, CONNECTED, DISCONNECTED
    }

    public interface Callback {
        void onConnectionStatusChanged(ConnectionStatus status);
        void noMoreHistoryAvailable();
        void onHistoryReceived(List<ChatMessage> messages);
        void onNewMessagesReceived(List<ChatMessage> messages);
        void removeMessage(ChatMessage message);
    }

    /**
     * INSTANCE is created when getInstance first touches this holder class, not when
     * FirebotChatManager is loaded.
     */
    public static class InstanceHolder {
        public static FirebotChatManager INSTANCE = new FirebotChatManager();
    }

    public static FirebotChatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public SocketManager socketManager;
    public Callback callback;

    public ConnectionStatus currentConnectionStatus;
    /**
     * Duplicate checks run against this set. Across this class, first() is treated as the newest
     * known message and last() as the oldest.
     */
    public SortedSet<ChatMessage> allMessagesSet;
    public List<ChatMessage> historyBuffer;
    public List<ChatMessage> newMessageBuffer;
    public List<JSONObject> pendingSendMessagesBuffer;
    public BehaviorSubject<Integer> unreadMessageCount;
    public boolean isFetchHistoryInProgress;

    public long historyPageLoadedCount = 0;


    public FirebotChatManager() {
        Timber.d("FirebotChatManager()");
        allMessagesSet = new TreeSet<>();
        historyBuffer = new LinkedList<>();
        newMessageBuffer = new LinkedList<>();
        pendingSendMessagesBuffer = new ArrayList<>();
        this.unreadMessageCount = BehaviorSubject.create();
        // Seeding 0 means a new subscriber to the BehaviorSubject gets a count at once.
        this.unreadMessageCount.onNext(0);
        initSocket();
    }

    public BehaviorSubject<Integer> getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /**
     * A logged-in user connects with the access token, anyone else without it. If init fails,
     * socketManager stays null, and connect() and register() try again.
     */
    public final void initSocket() {
        try {
            if (UserProfileManager.getInstance().isUserLoggedIn()) {
                socketManager = new SocketManager(
                        UrlPaths.getChatEngineBaseUrl() + "/",
                        UserProfileManager.getInstance().getAccessToken(),
                        this);
            } else {
                socketManager = new SocketManager(
                        UrlPaths.getChatEngineBaseUrl() + "/",
                        this);
            }
        } catch (SocketInitException ex) {
            Timber.e(ex, "url = %s%s", UrlPaths.getChatEngineBaseUrl(), "/");
        }
    }

    public void connect() {
        if (socketManager == null) {
            initSocket();
        }

        // Nothing is done while the socket is connected. Otherwise it is disconnected and then
        // connected again.
        if (socketManager != null && socketManager.isConnected() == false) {
            socketManager.disconnect();
            socketManager.connect();
        }
    }

    /**
     * Throws on a null callback. Replays the current status (unless it is DISCONNECTED or not yet
     * known) and flushes any history and new messages buffered while no callback was set.
     */
    public void register(Callback callback) {
        Timber.d("register()");

        if (callback == null) {
            throw new IllegalArgumentException("Callback can't be null");
        }

        this.callback = callback;

        if (socketManager == null) {
            initSocket();
            // If the socket still cannot be created, the callback is told DISCONNECTED and the
            // buffers stay untouched until a later register.
            if (socketManager == null) {
                callback.onConnectionStatusChanged(ConnectionStatus.DISCONNECTED);
                return;
            }
        }

        if (socketManager.isConnected() == false) {
            socketManager.disconnect();
            socketManager.connect();
        }

        if (currentConnectionStatus != null
                && currentConnectionStatus != ConnectionStatus.DISCONNECTED) {
            callback.onConnectionStatusChanged(currentConnectionStatus);
        }

        if (historyBuffer.isEmpty() == false) {
            handleHistoryMessages(historyBuffer);
            historyBuffer.clear();
        }

        if (newMessageBuffer.isEmpty() == false) {
            handleNewMessages(newMessageBuffer);
            newMessageBuffer.clear();
            // Buffered messages are now shown, so the unread count goes back to 0.
            unreadMessageCount.onNext(0);
        }
    }

    public void unregister(Callback callback) {
        Timber.d("unregister()");
        // Only clears the callback it was given. An unregister from an older callback after a
        // newer one registered leaves the newer one in place.
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    @Override
    public void onConnecting() {
        Timber.d("Connecting...");

        currentConnectionStatus = ConnectionStatus.CONNECTING;

        if (callback != null) {
            callback.onConnectionStatusChanged(currentConnectionStatus);
        }
    }

    @Override
    public void onConnected() {
        Timber.d("Connected");

        currentConnectionStatus = ConnectionStatus.CONNECTED;

        if (callback != null) {
            callback.onConnectionStatusChanged(currentConnectionStatus);
        }

        // Queued outgoing messages go out only once the status has been reported as connected.
        sendPendingMessages();
    }

    @Override
    public void onDisconnected() {
        Timber.d("Disconnected");

        currentConnectionStatus = ConnectionStatus.DISCONNECTED;

        if (callback != null) {
            callback.onConnectionStatusChanged(currentConnectionStatus);
        }
    }

    @Override
    public void onConnectionError() {
        Timber.d("Connection Error");
        currentConnectionStatus = ConnectionStatus.DISCONNECTED;

        if (callback != null) {
            callback.onConnectionStatusChanged(currentConnectionStatus);
        }
    }

    @Override
    public void onConnectionTimeout() {
        Timber.d("Connection Timeout");
        currentConnectionStatus = ConnectionStatus.DISCONNECTED;

        if (callback != null) {
            callback.onConnectionStatusChanged(currentConnectionStatus);
        }
    }

    @Override
    public void onReconnecting() {
        Timber.d("Reconnecting...");
        currentConnectionStatus = ConnectionStatus.CONNECTING;

        if (callback != null) {
            callback.onConnectionStatusChanged(currentConnectionStatus);
        }
    }

    @Override
    public void onReconnected() {
        Timber.d("Reconnected...");
        currentConnectionStatus = ConnectionStatus.CONNECTED;

        if (callback != null) {
            callback.onConnectionStatusChanged(currentConnectionStatus);
        }
    }

    /* Event Emitters */

    /**
     * Use this method to send message by typing in the text box.
     *
     * @param text    Text message to send to the server.
     * @param ackCallback Will be called when socket successfully received the request by the server.
     */
    public void sendMessage(String text, Ack ackCallback) {
        JSONObject messageToSend = new JSONObject();
        try {
            messageToSend.put("inputText", text);
        } catch (JSONException ex) {
            Timber.i("Send Message Request JSON: %s", messageToSend.toString());
            Timber.e(ex, "Could not build JSON request to send message: %s", ex.getMessage());
            return;
        }

        sendMessage(messageToSend, ackCallback);
    }

    /**
     * Use this method to send message by clicking on the options/buttons provided in the
     * chat messages.
     *
     * @param actionId The action ID to be sent to the server.
     * @param text     Text message to send to the server.
     * @param replyTo  Reply messages from the chat-bot.
     * @param ackCallback  Will be called when socket successfully received the request by the server.
     */
    public void sendMessage(String actionId, String text, String replyTo, Ack ackCallback) {
        JSONObject messageToSend = new JSONObject();
        try {
            messageToSend.put("actionId", actionId);
            messageToSend.put("inputText", text);
            messageToSend.put("replyTo", replyTo);
        } catch (JSONException ex) {
            Timber.i("Send Message Request JSON: %s", messageToSend.toString());
            Timber.e(ex, "Could not build JSON request to send message: %s", ex.getMessage());
            return;
        }

        sendMessage(messageToSend, ackCallback);
    }

    public final void sendMessage(JSONObject requestJSON, Ack ackCallback) {
        if (socketManager != null) {
            Timber.d("Sending Msg: %s", requestJSON);
            socketManager.send(SocketManager.Event.CHAT_INPUT, requestJSON, ackCallback);
        } else {
            // Without a socket, the ack fires at once and the request is queued for
            // sendPendingMessages.
            ackCallback.call(); // treat this as sent to server.
            pendingSendMessagesBuffer.add(requestJSON);
        }
    }

    /**
     * Sends the queued requests oldest first, one at a time. Each one is removed, and the next one
     * sent, only from inside the previous one's ack.
     */
    public final void sendPendingMessages() {
        if (pendingSendMessagesBuffer.isEmpty() == false) {
            final JSONObject sendRequest = pendingSendMessagesBuffer.get(0);
            sendMessage(sendRequest, new Ack() {
                @Override
                public void call(Object... args) {
                    pendingSendMessagesBuffer.remove(sendRequest);
                    sendPendingMessages();
                }
            });
        }
    }

    public void fetchChatHistory() {
        // Only one history request is in flight at a time. The flag is cleared when the reply
        // arrives or when building the request fails.
        if (!isFetchHistoryInProgress) {
            isFetchHistoryInProgress = true;

            JSONObject requestJSON = new JSONObject();
            // With no known messages, the request carries no cursor. Otherwise it asks for 30
            // messages sent before the oldest known one.
            if (allMessagesSet.size() > 0) {
                try {
                    requestJSON.put("sentTimestamp", allMessagesSet.last().getSentTimestamp());
                    requestJSON.put("direction", "before");
                    requestJSON.put("pageSize", 30);

                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_FIREBOT_HISTORY_SCROLL,
                            "Pages",
                            Long.valueOf(++historyPageLoadedCount));

                } catch (JSONException ex) {
                    Timber.i("Fetch History Request JSON: %s", requestJSON.toString());
                    Timber.e(ex, "Could not build JSON request to fetch history: %s", ex.getMessage());
                    isFetchHistoryInProgress = false;
                    return;
                }
            }
            Timber.d("History request: %s", requestJSON);
            // Without a socket (its setup failed) there is nothing to ask; the flag is cleared so
            // a later call can try again.
            if (socketManager == null) {
                isFetchHistoryInProgress = false;
                return;
            }
            socketManager.send(SocketManager.Event.CHAT_HISTORY, requestJSON);
        }
    }

    /* Callback Methods */

    @Override
    public void onHistoryReceived(JSONArray historyJSON) {
        Timber.d("onHistoryReceived: %s", historyJSON);

        isFetchHistoryInProgress = false;

        List<ChatMessage> historyMessages = parseChatMessages(historyJSON);

        // Drop messages that are already known or buffered
        historyMessages.removeAll(allMessagesSet);
        historyMessages.removeAll(historyBuffer);

        if (historyMessages.size() > 0) {
            // If even the last entry of the page is newer than the newest known message, the whole
            // page lies after what is shown. It is then treated as new messages, without its
            // unread marker.
            if (!allMessagesSet.isEmpty() && historyMessages.get(historyMessages.size() - 1).getSentTimestamp() > allMessagesSet.first().getSentTimestamp()) {
                removeUnreadMessage(historyMessages);

                // History is now new messages, reverse and let this be added as new messages
                Collections.reverse(historyMessages);
                onNewMessagesReceived(historyMessages);
            } else {
                // The dedup above checks both the set and the buffer, so a page fetched again
                // while buffered is not added twice.
                historyMessages = addDateSeparatorsInHistoryMessages(historyMessages);

                if (callback != null) {
                    handleHistoryMessages(historyMessages);
                } else {
                    historyBuffer.addAll(historyMessages);
                }
            }
        } else if (callback != null) {
            callback.noMoreHistoryAvailable();
        }
    }

    /**
     * Needs a non-null callback. The set is updated only after the callback returns, so during the
     * callback it does not yet hold these messages.
     */
    public final void handleHistoryMessages(List<ChatMessage> historyMessages) {

        // An unread marker that is already shown is removed before the new list is shown
        int unReadMessageIndex = getUnreadMessageIndex(historyMessages);
        if (-1 != unReadMessageIndex) {
            ChatMessage unReadMessage = historyMessages.get(unReadMessageIndex);
            // Every unread marker has the same fixed id, so a marker already shown is taken off
            // the view before the page with the new one is handed over.
            if (allMessagesSet.contains(unReadMessage)) {
                allMessagesSet.remove(unReadMessage);
                callback.removeMessage(unReadMessage);
            }
        }

        callback.onHistoryReceived(Collections.unmodifiableList(historyMessages));
        allMessagesSet.addAll(historyMessages);
    }

    public final void removeUnreadMessage(List<ChatMessage> messages) {
        int unReadMessageIndex = getUnreadMessageIndex(messages);
        if (-1 != unReadMessageIndex) {
            messages.remove(unReadMessageIndex);
        }
    }

    /**
     * Returns the index of the first UNREAD message, or -1 if there is none.
     */
    public final int getUnreadMessageIndex(List<ChatMessage> messages) {
        int unReadMessageIndex = -1;
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = messages.get(i);
            if (message.getType() == ChatMessage.Type.UNREAD) {
                unReadMessageIndex = i;
                break;
            }
        }
        return unReadMessageIndex;
    }

    @Override
    public void onNewMessagesReceived(JSONArray newMessagesJSON) {
        Timber.d("onNewMessagesReceived: %s", newMessagesJSON);
        List<ChatMessage> messages = parseChatMessages(newMessagesJSON);
        onNewMessagesReceived(messages);
    }

    /**
     * Changes the given list in place by removing known and already buffered messages. With no
     * callback, the unread count becomes the buffer size, and that size includes date separators.
     */
    public final void onNewMessagesReceived(List<ChatMessage> messages) {
        Timber.d("onNewMessagesReceived: %d", messages.size());

        messages.removeAll(allMessagesSet);
        messages.removeAll(newMessageBuffer);

        if (messages.size() > 0) {
            messages = addDateSeparatorsInNewMessages(messages);

            if (callback != null) {
                handleNewMessages(messages);
            } else {
                newMessageBuffer.addAll(messages);
                unreadMessageCount.onNext(newMessageBuffer.size());
            }
        }
    }

    public final void handleNewMessages(List<ChatMessage> messages) {
        callback.onNewMessagesReceived(Collections.unmodifiableList(messages));
        allMessagesSet.addAll(messages);
    }

    /**
     * An entry that is not an object, has no "type", or has an unsupported type is logged and
     * skipped. The other entries are still returned.
     */
    public final List<ChatMessage> parseChatMessages(JSONArray messagesJSON) {
        List<ChatMessage> messages = new ArrayList<>();

        JSONObject messageJSON = null;
        String messageType = null;
        for (int i = 0; i < messagesJSON.length(); i++) {
            try {
                messageJSON = messagesJSON.getJSONObject(i);

                if (messageJSON != null) {
                    messageType = messageJSON.getString("type");
                    messages.add(ChatMessageFactory.create(messageType, messageJSON));
                }
            } catch (JSONException ex) {
                Timber.i("Message JSON: %s", messageJSON != null ? messageJSON.toString() : "");
                Timber.e(ex, "Failed to parse chat messages");
            } catch (UnsupportedMessageException ex) {
                Timber.e(ex, "Unsupported message type: %s", messageType);
            }
        }
        return messages;
    }

    /**
     * Adds a separator at the head, dated on the oldest known message's day, when that day differs
     * from the page's first message. The list must not be empty while messages are known.
     */
    public final List<ChatMessage> addDateSeparatorsInHistoryMessages(List<ChatMessage> orderedMessages) {
        List<ChatMessage> resultMessages = addDateSeparatorMessages(orderedMessages);

        if (allMessagesSet.isEmpty() == false) {
            long lastKnown = allMessagesSet.last().getSentTimestamp();
            long earlier = resultMessages.get(0).getSentTimestamp();

            if (DateUtil.getMidnightTimestamp(lastKnown) != DateUtil.getMidnightTimestamp(earlier)) {
                resultMessages.add(0, ChatMessageFactory.newDateSeparatorMessage(lastKnown));
            }
        }

        return resultMessages;
    }

    /**
     * Reverses the caller's list in place. The list must not be empty while messages are known.
     * The extra separator carries the date of the message at the boundary.
     */
    public final List<ChatMessage> addDateSeparatorsInNewMessages(List<ChatMessage> orderedMessages) {
        Collections.reverse(orderedMessages);
        List<ChatMessage> resultMessages = addDateSeparatorMessages(orderedMessages);
        if (allMessagesSet.isEmpty() == false) {
            long lastKnown = allMessagesSet.first().getSentTimestamp();
            long later = resultMessages.get(resultMessages.size() - 1).getSentTimestamp();

            if (DateUtil.getMidnightTimestamp(lastKnown) != DateUtil.getMidnightTimestamp(later)) {
                resultMessages.add(ChatMessageFactory.newDateSeparatorMessage(later));
            }
        }
        Collections.reverse(resultMessages);

        return resultMessages;
    }

    /**
     * Adds a separator after each message whose day differs from the next one's, dated on that
     * message's day. For example, [a (day 2), b (day 2), c (day 1)] becomes [a, b, separator(day
     * 2), c]. An empty input gives an empty list.
     */
    public final List<ChatMessage> addDateSeparatorMessages(List<ChatMessage> orderedMessages) {
        if (orderedMessages.size() == 0) {
            return new LinkedList<>();
        }

        List<ChatMessage> resultMessages = new LinkedList<>();
        ChatMessage prevMessage;
        ChatMessage nextMessage;
        for (int i = 0; i < orderedMessages.size() - 1; i++) {
            prevMessage = orderedMessages.get(i);
            nextMessage = orderedMessages.get(i + 1);

            if (DateUtil.getMidnightTimestamp(prevMessage.getSentTimestamp())
                    != DateUtil.getMidnightTimestamp(nextMessage.getSentTimestamp())) {

                resultMessages.add(prevMessage);
                resultMessages.add(ChatMessageFactory.newDateSeparatorMessage(prevMessage.getSentTimestamp()));
            } else {
                resultMessages.add(prevMessage);
            }
        }
        resultMessages.add(orderedMessages.get(orderedMessages.size() - 1));

        return resultMessages;
    }

    public void logout() {
        cleanup();
    }

    /**
     * Clears all state and publishes an unread count of 0. The null socket is created again on the
     * next connect() or register().
     */
    public void cleanup() {
        Timber.i("cleanup()");

        destroySocket();

        callback = null;
        currentConnectionStatus = null;
        allMessagesSet.clear();
        historyBuffer.clear();
        newMessageBuffer.clear();
        pendingSendMessagesBuffer.clear();
        unreadMessageCount.onNext(0);
    }

    /////////// Socket Operations ///////////
    public final synchronized void destroySocket() {
        Timber.i("destroySocket()");
        if (socketManager != null) {
            socketManager.disconnect();
            socketManager = null;
        }
    }
}
