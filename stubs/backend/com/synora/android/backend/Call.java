// Part of the backend replacement (the real Synora backend can't be had): what a handler gets for
// one request: the recorded request, the path variables, the shared state and who is calling.
package com.synora.android.backend;

import com.google.gson.JsonObject;

import java.util.Map;

public final class Call {

    public final RecordedRequest request;
    public final Map<String, String> pathVars;
    public final State state;
    /** The server's own base URL, e.g. "http://127.0.0.1:40123" (for URLs the server hands out). */
    public final String baseUrl;

    Call(RecordedRequest request, Map<String, String> pathVars, State state, String baseUrl) {
        this.request = request;
        this.pathVars = pathVars;
        this.state = state;
        this.baseUrl = baseUrl;
    }

    public String var(String name) {
        return pathVars.get(name);
    }

    public String query(String name) {
        return request.queryParam(name);
    }

    public String header(String name) {
        return request.header(name);
    }

    public JsonObject body() {
        return request.bodyObject();
    }

    /** A value from the query string, else from a form body. */
    public String param(String name) {
        String value = request.queryParam(name);
        if (value == null) {
            java.util.List<String> values = request.formParams().get(name);
            value = values == null || values.isEmpty() ? null : values.get(0);
        }
        return value;
    }

    /**
     * The signed-in user of this request, from the "access-token" header or the "access_token"
     * query parameter; null when neither names a live session.
     */
    public State.User user() {
        String token = header("access-token");
        if (token == null || token.isEmpty()) {
            token = param("access_token");
        }
        if (token == null || token.isEmpty()) {
            return null;
        }
        return state.userForToken(token);
    }

    /** The signed-in user, or a 601 "session expired" error. */
    public State.User requireUser() {
        State.User user = user();
        if (user == null) {
            throw ApiError.sessionExpired();
        }
        return user;
    }

    /** The access token the request carries (header first, then query), or null. */
    public String token() {
        String token = header("access-token");
        return token == null || token.isEmpty() ? param("access_token") : token;
    }

    /**
     * The account named by the "auth-uid" header (or the given query parameter), which must belong
     * to the user.
     */
    public State.Account requireAccount(State.User user, String queryName) {
        String authUid = header("auth-uid");
        if ((authUid == null || authUid.isEmpty()) && queryName != null) {
            authUid = param(queryName);
        }
        if (authUid == null || authUid.isEmpty()) {
            throw ApiError.badRequest("auth-uid is required");
        }
        State.Account account = state.accounts.get(authUid);
        if (account == null || !user.id.equals(account.ownerUserId)) {
            throw new ApiError(404, 404, "No such account: " + authUid);
        }
        return account;
    }
}
