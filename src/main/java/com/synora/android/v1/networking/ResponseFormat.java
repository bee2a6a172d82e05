package com.synora.android.v1.networking;

/**
 * What NetworkCall hands to its ConnectionCallbacks: the HTTP status code (or an app code such as
 * 3333 for no connection) and the parsed server response.
 */
public class ResponseFormat {

    public int statusCode;
    public Object serverResponse;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Object getServerResponse() {
        return serverResponse;
    }

    public void setServerResponse(Object serverResponse) {
        this.serverResponse = serverResponse;
    }
}
