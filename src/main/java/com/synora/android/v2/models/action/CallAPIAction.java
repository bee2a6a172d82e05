/*
 * A callAPI action describing an HTTP request: identifier, URL, GET or POST method, query
 * parameters, headers and payload map, each returned by a getter.
 * BaseAction.isLoginRequiredForAction returns false for its CALL_API type.
 */
package com.synora.android.v2.models.action;

import java.util.Map;

public class CallAPIAction extends BaseAction {

    public String apiIdentifier;
    public String url;
    public MethodType method;
    public Map<String, String> query;
    public Map<String, String> headers;
    public Map<String, Object> payload;
    public enum MethodType {
        GET, POST
    }

    public String getApiIdentifier() {
        return apiIdentifier;
    }

    public String getUrl() {
        return url;
    }

    public MethodType getMethod() {
        return method;
    }

    public Map<String, String> getQueryParams() {
        return query;
    }

    public Map<String, String> getHeaderParams() {
        return headers;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }

}
