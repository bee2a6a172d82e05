// Part of the backend replacement (the real Synora backend can't be had): one HTTP request as the
// in-memory server received it, kept so tests can check what the app sent.
package com.synora.android.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Method, path (without the query), raw query, decoded query parameters (a name may repeat),
 * headers (names in lower case) and the body text of one request.
 */
public final class RecordedRequest {

    public final long sequence;
    public final String method;
    public final String path;
    public final String rawQuery;
    public final Map<String, List<String>> query;
    public final Map<String, List<String>> headers;
    public final String body;
    /** The body bytes as received (multipart uploads keep their binary parts here). */
    public final byte[] rawBody;

    RecordedRequest(long sequence, String method, String path, String rawQuery,
                    Map<String, List<String>> headers, byte[] rawBody) {
        String body = new String(rawBody, java.nio.charset.StandardCharsets.UTF_8);
        this.rawBody = rawBody;
        this.sequence = sequence;
        this.method = method;
        this.path = path;
        this.rawQuery = rawQuery;
        this.query = Collections.unmodifiableMap(parseForm(rawQuery));
        Map<String, List<String>> lower = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            lower.computeIfAbsent(e.getKey().toLowerCase(Locale.ROOT), k -> new ArrayList<>()).addAll(e.getValue());
        }
        this.headers = Collections.unmodifiableMap(lower);
        this.body = body == null ? "" : body;
    }

    /** The first value of the query parameter, or null. */
    public String queryParam(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Every value of a repeated query parameter (empty when absent). */
    public List<String> queryParams(String name) {
        List<String> values = query.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    /** The first value of the header (name matched ignoring case), or null. */
    public String header(String name) {
        List<String> values = headers.get(name.toLowerCase(Locale.ROOT));
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The body parsed as JSON, or null when it is empty or not JSON. */
    public JsonElement bodyJson() {
        if (body.trim().isEmpty()) {
            return null;
        }
        try {
            return JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The body as a JSON object; an empty object when the body is no JSON object. */
    public JsonObject bodyObject() {
        JsonElement element = bodyJson();
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** The body read as form fields (application/x-www-form-urlencoded). */
    public Map<String, List<String>> formParams() {
        return parseForm(body);
    }

    /**
     * The parts of a multipart/form-data body: name -> {filename?, contentType?, text, size}. Text
     * is the part read as UTF-8 (meaningful for text fields only).
     */
    public Map<String, Part> multipart() {
        Map<String, Part> parts = new LinkedHashMap<>();
        String contentType = header("content-type");
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            return parts;
        }
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        // ISO-8859-1 keeps one char per byte, so offsets map straight back to the bytes.
        String text = new String(rawBody, java.nio.charset.StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf(delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String partHeaders = text.substring(start, headersEnd);
            int dataEnd = next;
            if (dataEnd >= 2 && text.startsWith("\r\n", dataEnd - 2)) {
                dataEnd -= 2;
            }
            byte[] data = java.util.Arrays.copyOfRange(rawBody, headersEnd + 4, Math.max(headersEnd + 4, dataEnd));
            String name = headerParam(partHeaders, "name");
            if (name != null) {
                Part part = new Part(name, headerParam(partHeaders, "filename"), partContentType(partHeaders), data);
                parts.put(name, part);
            }
            pos = next;
        }
        return parts;
    }

    /** One multipart part. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static String headerParam(String headers, String key) {
        String lower = headers.toLowerCase(Locale.ROOT);
        int i = lower.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = lower.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }

    private static String partContentType(String headers) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                return line.substring(13).trim();
            }
        }
        return null;
    }

    /** The path with the query, as the app requested it. */
    public String pathAndQuery() {
        return rawQuery == null || rawQuery.isEmpty() ? path : path + "?" + rawQuery;
    }

    static Map<String, List<String>> parseForm(String text) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    @Override
    public String toString() {
        return method + " " + pathAndQuery() + (body.isEmpty() ? "" : " " + body);
    }
}
