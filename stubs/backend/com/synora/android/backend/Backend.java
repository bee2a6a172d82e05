// Part of the backend replacement (the real Synora backend can't be had): an in-memory HTTP server
// on a free loopback port that answers the app's endpoints from state that earlier calls made, and
// records every request it receives.
package com.synora.android.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Use from a test:
 * <pre>
 *   String base = Backend.start();          // also sets System property "synora.backend"
 *   ... drive the app ...
 *   RecordedRequest r = Backend.last("POST", "/crowdfire/api/1.0/auth/sign-in");
 *   r.bodyObject().get("email") ...
 *   Backend.reset();                         // fresh state and an empty request log
 * </pre>
 * Every base URL of the app (network/UrlPaths, v1/networking/Parameters) resolves to the one
 * server, so endpoints are told apart by method and path. The server is a small HTTP/1.1 reader
 * on a java.net.ServerSocket (127.0.0.1, port 0): com.sun.net.httpserver refuses the raw '"', '['
 * and spaces some app URLs carry (e.g. profiles/me?features=["frequency","schedule"]).
 * State.java holds the data (and a few set-up helpers for tests: addManagedAccount, setPaid,
 * acceptPurchases, addArticle, receiveMention, ...); State.outbox holds the emails "sent"
 * (verification and reset codes).
 */
public final class Backend {

    public static final String PROPERTY = "synora.backend";

    private static ServerSocket server;
    private static ExecutorService executor;
    private static String baseUrl;
    private static final Router router = new Router();
    private static State state = new State();
    private static final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());
    private static long sequence = 0;
    private static final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    static {
        DeviceHandler.register(router);
        AuthHandler.register(router);
        ProviderHandler.register(router);
        UserHandler.register(router);
        AccountsHandler.register(router);
        TakeoffHandler.register(router);
        ContentHandler.register(router);
        MentionsHandler.register(router);
        StatsHandler.register(router);
        SettingsHandler.register(router);
        BillingHandler.register(router);
        PrescriptionsHandler.register(router);
        NewsletterHandler.register(router);
        AiCaptionHandler.register(router);
        PowerFeaturesHandler.register(router);
        SocialGraphHandler.register(router);
        TopicSearchHandler.register(router);
        UsernameSearchHandler.register(router);
    }

    private Backend() {
    }

    /**
     * Starts the server once (later calls return the same base URL), points the app at it through
     * the "synora.backend" system property and returns "http://127.0.0.1:PORT".
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException("backend replacement could not bind a loopback port", e);
            }
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "synora-backend");
                thread.setDaemon(true);
                return thread;
            });
            final ServerSocket listening = server;
            final ExecutorService workers = executor;
            workers.execute(() -> acceptLoop(listening, workers));
            baseUrl = "http://127.0.0.1:" + server.getLocalPort();
        }
        System.setProperty(PROPERTY, baseUrl);
        return baseUrl;
    }

    /** Stops the server and clears the "synora.backend" property. State is kept until reset(). */
    public static synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            executor.shutdownNow();
            server = null;
            executor = null;
            baseUrl = null;
        }
        System.clearProperty(PROPERTY);
    }

    /** The base URL while running, else null. */
    /** Connections accepted and not yet answered (the host waits for these before it idles). */
    public static int inFlight() {
        return inFlight.get();
    }

    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /** Drops all state (users, sessions, accounts, posts, ...) and the request log. */
    public static void reset() {
        synchronized (Backend.class) {
            state = new State();
        }
        clearRequests();
    }

    /** The live state, for a test's own checks or set-up (e.g. state().setPaid(userId, true)). */
    public static synchronized State state() {
        return state;
    }

    /** Every request received so far, oldest first (a copy). */
    public static List<RecordedRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests with this method and path (path without the query). */
    public static List<RecordedRequest> requests(String method, String path) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest r : requests()) {
            if (r.method.equalsIgnoreCase(method) && r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The latest request with this method and path, or null. */
    public static RecordedRequest last(String method, String path) {
        List<RecordedRequest> found = requests(method, path);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public static void clearRequests() {
        requests.clear();
    }

    /** The endpoints served, as "METHOD /path/{var}". */
    public static List<String> endpoints() {
        List<String> list = new ArrayList<>();
        for (Router.Route route : router.routes()) {
            list.add(route.toString());
        }
        return list;
    }

    private static void acceptLoop(ServerSocket listening, ExecutorService workers) {
        while (!listening.isClosed()) {
            try {
                Socket socket = listening.accept();
                inFlight.incrementAndGet();
                workers.execute(() -> {
                    try {
                        serve(socket);
                    } finally {
                        inFlight.decrementAndGet();
                    }
                });
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                if (listening.isClosed()) {
                    return;
                }
            }
        }
    }

    /**
     * A small HTTP/1.1 reader: the app sends URLs with raw characters ("[", "\"", spaces) that
     * stricter servers refuse, so the request line is taken as it comes. One request per
     * connection ("Connection: close").
     */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            int firstSpace = requestLine.indexOf(' ');
            int lastSpace = requestLine.lastIndexOf(' ');
            if (firstSpace < 0) {
                return;
            }
            String method = requestLine.substring(0, firstSpace).toUpperCase(Locale.ROOT);
            String target = lastSpace > firstSpace && requestLine.substring(lastSpace + 1).startsWith("HTTP/")
                    ? requestLine.substring(firstSpace + 1, lastSpace) : requestLine.substring(firstSpace + 1);
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            Map<String, List<String>> headers = new LinkedHashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.computeIfAbsent(line.substring(0, colon).trim(), k -> new ArrayList<>())
                            .add(line.substring(colon + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(first(headers, "Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            if (target.startsWith("/socket.io/")) {
                // The chat engine's Socket.IO connection stays open: it does not count as in flight.
                inFlight.decrementAndGet();
                try {
                    ChatEngine.serve(s, in, out, headers);
                } finally {
                    inFlight.incrementAndGet();
                }
                return;
            }
            byte[] raw = readBody(in, headers);
            String encoding = first(headers, "Content-Encoding");
            if (encoding != null && encoding.toLowerCase(Locale.ROOT).contains("gzip") && raw.length > 0) {
                raw = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(raw)));
            }
            int q = target.indexOf('?');
            String rawPath = q < 0 ? target : target.substring(0, q);
            String rawQuery = q < 0 ? null : target.substring(q + 1);
            int hash = rawQuery == null ? -1 : rawQuery.indexOf('#');
            if (hash >= 0) {
                rawQuery = rawQuery.substring(0, hash);
            }
            Reply reply;
            try {
                RecordedRequest request;
                synchronized (Backend.class) {
                    request = new RecordedRequest(++sequence, method, rawPath, rawQuery, headers, raw);
                }
                requests.add(request);
                reply = dispatch(request);
            } catch (RuntimeException e) {
                reply = Reply.error(new ApiError(500, 500, String.valueOf(e)));
            }
            write(out, method, reply);
        } catch (SocketException ignored) {
            // the client went away
        } catch (IOException ignored) {
            // a broken request: nothing to answer
        }
    }

    private static void write(OutputStream out, String method, Reply reply) throws IOException {
        byte[] bytes = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        boolean noBody = "HEAD".equals(method) || reply.status == 204 || reply.status == 304;
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(reply.status).append(' ').append(reason(reply.status)).append("\r\n");
        head.append("Content-Type: ").append(reply.contentType).append("\r\n");
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        if (!noBody) {
            head.append("Content-Length: ").append(bytes.length).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        if (!noBody) {
            out.write(bytes);
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 302: return "Found";
            default: return ApiError.reasonPhrase(status);
        }
    }

    private static String first(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    private static byte[] readBody(InputStream in, Map<String, List<String>> headers) throws IOException {
        String transfer = first(headers, "Transfer-Encoding");
        if (transfer != null && transfer.toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    break;
                }
                int semi = sizeLine.indexOf(';');
                int size = Integer.parseInt((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
                if (size == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                        // trailers are ignored
                    }
                    break;
                }
                body.write(readExactly(in, size));
                readLine(in);
            }
            return body.toByteArray();
        }
        String length = first(headers, "Content-Length");
        if (length == null) {
            return new byte[0];
        }
        return readExactly(in, Integer.parseInt(length.trim()));
    }

    private static byte[] readExactly(InputStream in, int size) throws IOException {
        byte[] data = new byte[size];
        int read = 0;
        while (read < size) {
            int n = in.read(data, read, size - read);
            if (n < 0) {
                throw new IOException("body ended early");
            }
            read += n;
        }
        return data;
    }

    /** One line in ISO-8859-1 without its CRLF; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        // Request lines and headers are ASCII; UTF-8 keeps any raw non-ASCII URL text readable.
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Reply dispatch(RecordedRequest request) {
        String path = RecordedRequest.decode(request.path);
        Object[] found = router.find(request.method, request.path);
        if (found == null) {
            return Reply.error(ApiError.notFound("No endpoint " + request.method + " " + path));
        }
        if (found[0] == null) {
            return Reply.error(new ApiError(405, 405, "Method " + request.method + " not allowed on " + path));
        }
        Router.Route route = (Router.Route) found[0];
        @SuppressWarnings("unchecked")
        Map<String, String> vars = (Map<String, String>) found[1];
        State current = state();
        synchronized (current) {
            try {
                return route.handler.handle(new Call(request, vars, current, baseUrl()));
            } catch (ApiError e) {
                return Reply.error(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
