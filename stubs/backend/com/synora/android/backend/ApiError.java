// Part of the backend replacement (the real Synora backend can't be had): an error answer, sent as
// the JSON the app's ErrorVo reads ({statusCode, error, title, message, code}).
package com.synora.android.backend;

/**
 * Thrown by a handler to answer with an HTTP error status and the app's error body. code is the
 * app-level error code (ErrorVo.buffrErrorCode, e.g. 601 session expired, 932 email taken).
 */
public class ApiError extends RuntimeException {

    public final int status;
    public final int code;
    public final String title;

    public ApiError(int status, int code, String message) {
        this(status, code, null, message);
    }

    public ApiError(int status, int code, String title, String message) {
        super(message);
        this.status = status;
        this.code = code;
        this.title = title;
    }

    public static ApiError badRequest(String message) {
        return new ApiError(400, 400, message);
    }

    public static ApiError notFound(String message) {
        return new ApiError(404, 404, message);
    }

    /** 601: the access token is missing or no longer valid; the app logs out on it. */
    public static ApiError sessionExpired() {
        return new ApiError(401, 601, "Your session has expired. Please log in again.");
    }

    public static String reasonPhrase(int status) {
        switch (status) {
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 402: return "Payment Required";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 409: return "Conflict";
            case 410: return "Gone";
            case 422: return "Unprocessable Entity";
            default: return status >= 500 ? "Internal Server Error" : "Error";
        }
    }
}
