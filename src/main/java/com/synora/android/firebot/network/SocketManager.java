/*
 * Wraps a Socket.IO client connection for the chat: both constructors build the socket through
 * initSocket, which attaches header injection, connection lifecycle listeners and chat listeners
 * before anything connects. Callers then call connect, exchange data through send with an Event
 * name, and end with disconnect. Every incoming lifecycle or chat event is logged with Timber, and
 * most are forwarded to the single Callback given at construction, with chat payloads passed on as
 * raw JSONArrays. Whether an access token is present decides which authentication header each
 * transport request carries.
 */
package com.synora.android.firebot.network;

import android.os.Build;

import com.synora.android.network.UrlPaths;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class SocketManager {

    public interface Callback {

        void onConnected();

        void onConnecting();

        void onDisconnected();

        void onConnectionError();

        void onReconnecting();

        void onReconnected();

        void onConnectionTimeout();

        void onHistoryReceived(JSONArray history);

        void onNewMessagesReceived(JSONArray messages);
    }

    /**
     * Created once in the constructor; connect, isConnected, send and disconnect all delegate to
     * it.
     */
    public Socket socket;
    public final String url;
    /**
     * Null when the two-argument constructor is used, which makes the header listener send
     * socket-secret-key instead of access-token.
     */
    public final String accessToken;
    /**
     * Invoked from inside the socket listeners, so it must be non-null before any event arrives.
     */
    public Callback callback;

    /**
     * A malformed url makes IO.socket throw URISyntaxException, which is rethrown wrapped as
     * SocketInitException.
     */
    public SocketManager(String url, String accessToken, Callback callback) throws SocketInitException {
        Timber.d("SocketManager()");
        this.url = url;
        this.accessToken = accessToken;
        this.callback = callback;
        try {
            this.socket = initSocket();
        } catch (URISyntaxException e) {
            throw new SocketInitException(e);
        }
    }

    public SocketManager(String url, Callback callback) throws SocketInitException {
        this.url = url;
        this.accessToken = null;
        this.callback = callback;
        try {
            this.socket = initSocket();
        } catch (URISyntaxException e) {
            throw new SocketInitException(e);
        }
    }

    /**
     * All listeners are registered before the socket is returned, so they are in place before
     * connect is first called.
     */
    public final Socket initSocket() throws URISyntaxException {
        IO.Options opts = new IO.Options();
        // Transports are listed in order of preference: websocket first, with long polling as the
        // alternative.
        opts.transports = new String[]{"websocket", "polling"};
        Socket socket = IO.socket(url, opts);

        addHeaders(socket);
        setSocketListeners(socket);
        setChatListeners(socket);
        Timber.d("Socket created");
        return socket;
    }

    public void connect() {
        Timber.d("Connect(): isConnected = %b", socket.connected());
        socket.connect();
    }

    public boolean isConnected() {
        return socket.connected();
    }

    // Attaches auth and device headers to every transport request
    public final void addHeaders(Socket socket) {
        // The manager fires "transport" for each transport it creates, so headers are attached
        // again after a reconnect or a transport change, not just on the first connection.
        socket.io().on("transport", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Transport transport = (Transport)args[0];

                // requestHeaders hands over the mutable header map just before the request goes
                // out; entries put here are sent with it.
                transport.on("requestHeaders", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        @SuppressWarnings("unchecked")
                        Map<String, List<String>> headers = (Map<String, List<String>>)args[0];
                        // An empty or null token falls back to a secret-key header whose value
                        // depends on whether the API type is QA.
                        if(!StringUtil.isEmpty(accessToken))
                            headers.put("access-token", Arrays.asList(accessToken));
                        else {
                            if(UrlPaths.getApiType() == UrlPaths.ApiType.QA)
                                headers.put("socket-secret-key", Arrays.asList("YOUR_QA_SOCKET_SECRET_KEY"));
                            else
                                headers.put("socket-secret-key", Arrays.asList("YOUR_SOCKET_SECRET_KEY"));
                        }
                        // Build.MODEL is passed through removeNonAsciiChars so the header value
                        // stays within ASCII.
                        headers.put("device-name", Arrays.asList(removeNonAsciiChars(Build.MODEL)));
                        headers.put("os-version", Arrays.asList(Build.VERSION.RELEASE));
                        headers.put("app-version", Arrays.asList("4.17.0"));
                        headers.put("build-number", Arrays.asList(String.valueOf(489)));
                        headers.put("platform", Arrays.asList("Android"));
                        headers.put("locale", Arrays.asList(Locale.getDefault().toString()));
                        headers.put("timezone", Arrays.asList(TimeZone.getDefault().getID()));
                        // device-id is sent only when the stored instance id is non-null;
                        // otherwise the header is left out entirely.
                        if(JuPreferences.getDeviceInstanceId() != null) {
                            headers.put("device-id", Arrays.asList(JuPreferences.getDeviceInstanceId()));
                        }
                        headers.put("firebot-version", Arrays.asList("3.0"));
                    }
                });
            }
        });
    }

    // Strips accents and any other non-ASCII characters
    public final String removeNonAsciiChars(String src) {
        // NFD splits accented letters into a base letter plus combining marks, and the regex then
        // drops every character above 0x7F: "Café" becomes "Cafe", while characters with no ASCII
        // base, such as CJK, vanish completely.
        return Normalizer.normalize(src, Normalizer.Form.NFD)
                .replaceAll("[^\\x00-\\x7F]", "");
    }

    /**
     * Seven lifecycle events are forwarded to the matching Callback method; reconnect_error,
     * reconnect_failed and reconnect_attempt are only logged.
     */
    public final void setSocketListeners(Socket socket) {
        socket.on("connecting", args -> {
            Timber.d("Socket Connecting...");
            callback.onConnecting();
        });
        socket.on("connect", args -> {
            Timber.d("Socket Connected");
            callback.onConnected();
        });
        socket.on("disconnect", args -> {
            Timber.d("Socket Disconnected");
            callback.onDisconnected();
        });
        socket.on("connect_error", args -> {
            Timber.d("Socket Connection Error");
            callback.onConnectionError();
        });
        socket.on("connect_timeout", args -> {
            Timber.d("Socket Connection Timeout");
            callback.onConnectionTimeout();
        });
        socket.on("reconnecting", args -> {
            Timber.d("Socket Reconnecting...");
            callback.onReconnecting();
        });
        socket.on("reconnect", args -> {
            Timber.d("Socket Reconnected");
            callback.onReconnected();
        });
        socket.on("reconnect_error", args -> {
            Timber.d("Socket Reconnect Error");
        });
        socket.on("reconnect_failed", args -> {
            Timber.d("Socket Reconnection Failed");
        });
        socket.on("reconnect_attempt", args -> {
            Timber.d("Socket Reconnect Attempt");
        });
    }

    /**
     * The first event argument is cast to JSONArray; a payload of any other type throws
     * ClassCastException inside the listener and reaches no callback.
     */
    public final void setChatListeners(Socket socket) {
        socket.on(Event.CHAT_MESSAGE.getValue(), args -> {
            Timber.d("Chat Messages Received: %s", args[0].toString());
            callback.onNewMessagesReceived((JSONArray) args[0]);
        });

        socket.on(Event.CHAT_HISTORY.getValue(), args -> {
            Timber.d("Chat History Received: %s", args[0].toString());
            callback.onHistoryReceived((JSONArray) args[0]);
        });
    }


    public enum Event {
        /**
         * Wire event names; only the first two have incoming listeners in setChatListeners.
         */
        CHAT_HISTORY("chat_history"), CHAT_MESSAGE("chat_messages"), CHAT_INPUT("chat_input");

        public String value;

        Event(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The server's acknowledgement, if it sends one, is delivered to ack.
     */
    public void send(Event event, JSONObject data, Ack ack) {
        Timber.d("SendWithCB: %s", data.toString());
        socket.emit(event.getValue(), data, ack);
    }

    /**
     * Fire-and-forget variant: the event is emitted with no acknowledgement handler.
     */
    public void send(Event event, JSONObject data) {
        Timber.d("Send: %s", data.toString());
        socket.emit(event.getValue(), data);
    }

    public void disconnect() {
        Timber.d("disconnect()");
        socket.disconnect();
    }
}
