/*
 * Read-only holder of an HTTP method, a parameter map and a URL, the same inputs ServiceCallTask
 * takes.
 */
package com.synora.android.v1.news.vo;

import java.util.HashMap;

public class ServiceCall {
    private String method;
    private HashMap<String,String> params;
    private String URL;

    public String getMethod() {
        return method;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getURL() {
        return URL;
    }
}
