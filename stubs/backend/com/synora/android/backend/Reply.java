// Part of the backend replacement (the real Synora backend can't be had): the answer a handler
// gives to one request.
package com.synora.android.backend;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Status, content type, body and extra headers of one answer.
 */
public final class Reply {

    public final int status;
    public final String contentType;
    public final String body;
    public final Map<String, String> headers = new LinkedHashMap<>();
    /** Binary body (media); when set it is sent instead of body. */
    public byte[] bytes;

    public Reply(int status, String contentType, String body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? "" : body;
    }

    public static Reply json(JsonElement json) {
        return new Reply(200, "application/json; charset=utf-8", Json.GSON.toJson(json));
    }

    public static Reply json(int status, JsonElement json) {
        return new Reply(status, "application/json; charset=utf-8", Json.GSON.toJson(json));
    }

    /** {"message": text}: the shape the app reads for plain confirmations. */
    public static Reply message(String text) {
        return json(Json.obj("message", text));
    }

    public static Reply bytes(String contentType, byte[] data) {
        Reply reply = new Reply(200, contentType, "");
        reply.bytes = data;
        return reply;
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html);
    }

    /** A 302 redirect, e.g. from the sign-in provider page back to synora://login?... */
    public static Reply redirect(String location) {
        Reply reply = new Reply(302, "text/plain; charset=utf-8", location);
        reply.headers.put("Location", location);
        return reply;
    }

    public static Reply error(ApiError error) {
        com.google.gson.JsonObject body = Json.obj(
                "statusCode", error.status,
                "error", ApiError.reasonPhrase(error.status),
                "message", error.getMessage(),
                "code", error.code);
        if (error.title != null) {
            body.addProperty("title", error.title);
        }
        return json(error.status, body);
    }
}
