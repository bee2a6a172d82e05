package com.synora.android.v2.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.network.NetworkUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * One HTTP call through the app's Volley queue. Callers set the url params, headers, the method
 * with its url and body, and the callbacks with the type the response body is read as (String,
 * JSONObject, or any type the app's Gson reads), then call execute(). Every request carries the
 * default headers (user, access token, device, app version); headers set by the caller win.
 * Callbacks run on the main thread.
 */
public class MasterNetworkTask {

    public static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    public static final int TIMEOUT_MS = 30000;

    /**
     * Receives the parsed response body, or the status code (0 when no response came) and the
     * error the server sent (or one built locally).
     */
    public interface ResponseCallbacks<T> {
        void onSuccessfulResponse(T responseObject);

        void onErrorResponse(int statusCode, ErrorVo errorVo);
    }

    public String tag;
    public int method = Request.Method.GET;
    public String url;
    public Map<String, String> urlParams;
    public Map<String, String> headerParams;
    /**
     * Body sent as JSON text (JSON object or String bodies).
     */
    public String body;
    /**
     * Body sent as form fields (Map bodies), or as multipart text parts.
     */
    public Map<String, String> bodyParams;
    public boolean isMultipart = false;
    public int maxNumRetries = 0;
    public int statusCode = 0;

    public Type responseType = String.class;
    public ResponseCallbacks responseCallbacks;

    public MasterNetworkTask() {
        this(MasterNetworkTask.class.getSimpleName());
    }

    public MasterNetworkTask(String tag) {
        this.tag = tag;
    }

    public void setUrlParams(Map<String, String> urlParams) {
        this.urlParams = urlParams;
    }

    public void setHeaderParams(Map<String, String> headerParams) {
        this.headerParams = headerParams;
    }

    public void setMaxNumRetries(int maxNumRetries) {
        this.maxNumRetries = maxNumRetries;
    }

    /**
     * The HTTP status code of the last response, 0 before one arrives.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * responseType is a Class (String.class, JSONObject.class, a model class) or a generic type
     * (e.g. from a Gson TypeToken).
     */
    public <T> void setResponseCallbacks(Type responseType, ResponseCallbacks<T> responseCallbacks) {
        this.responseType = responseType;
        this.responseCallbacks = responseCallbacks;
    }

    public void GET(String url) {
        setRequest(Request.Method.GET, url, null, null);
    }

    public void DELETE(String url) {
        setRequest(Request.Method.DELETE, url, null, null);
    }

    public void POST(String url, JSONObject body) {
        setRequest(Request.Method.POST, url, body == null ? null : body.toString(), null);
    }

    public void POST(String url, String body) {
        setRequest(Request.Method.POST, url, body, null);
    }

    public void POST(String url, Map<String, String> formParams) {
        setRequest(Request.Method.POST, url, null, formParams);
    }

    public void PUT(String url, JSONObject body) {
        setRequest(Request.Method.PUT, url, body == null ? null : body.toString(), null);
    }

    public void PUT(String url, String body) {
        setRequest(Request.Method.PUT, url, body, null);
    }

    public void PUT(String url, Map<String, String> formParams) {
        setRequest(Request.Method.PUT, url, null, formParams);
    }

    /**
     * A POST whose params go as multipart/form-data text parts.
     */
    public void postMultipartRequest(String url, Map<String, String> params) {
        setRequest(Request.Method.POST, url, null, params);
        isMultipart = true;
    }

    private void setRequest(int method, String url, String body, Map<String, String> bodyParams) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.bodyParams = bodyParams;
        this.isMultipart = false;
    }

    /**
     * Cancels every request of this tag that is queued or running; their callbacks are not
     * called.
     */
    public void cancelAll(String tag) {
        NetworkManager.getInstance().cancel(tag);
    }

    public void execute() {
        final String finalUrl = getFinalUrl();
        final Map<String, String> headers = getHeaders();

        Request<?> request;
        if (isMultipart) {
            request = new VolleyMultipartRequest(finalUrl, headers, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Object parsed;
                    try {
                        parsed = parse(response);
                    } catch (Exception e) {
                        Timber.e(e, "url: %s", finalUrl);
                        deliverError(new ParseError(e), finalUrl);
                        return;
                    }
                    deliverSuccess(parsed);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    deliverError(error, finalUrl);
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    return getBodyParams();
                }

                @Override
                public Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
        } else {
            request = new TaskRequest(method, finalUrl, headers);
        }
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, maxNumRetries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NetworkManager.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * The url with the url params appended. If they can't be encoded the url goes without them.
     */
    public String getFinalUrl() {
        if (urlParams == null || urlParams.isEmpty()) {
            return url;
        }
        try {
            return NetworkUtils.appendUrlParams(url, urlParams);
        } catch (UnsupportedEncodingException e) {
            Timber.e(e, "url: %s", url);
            return url;
        }
    }

    /**
     * The form/multipart fields, with a null value sent as "" (Volley refuses null values).
     */
    public Map<String, String> getBodyParams() {
        if (bodyParams == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> param : bodyParams.entrySet()) {
            if (param.getKey() != null) {
                params.put(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        return params;
    }

    /**
     * The default headers with the caller's headers over them.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = NetworkUtils.getDefaultHeaders();
        if (headerParams != null) {
            for (Map.Entry<String, String> header : headerParams.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
        }
        return headers;
    }

    /**
     * Reads the response body as the type given to setResponseCallbacks.
     */
    public Object parse(String response) throws Exception {
        if (responseType == null || responseType == String.class) {
            return response;
        }
        if (responseType == JSONObject.class) {
            return new JSONObject(response == null || response.trim().isEmpty() ? "{}" : response);
        }
        return Synora.getInstance().getGsonInstance().fromJson(response, responseType);
    }

    @SuppressWarnings("unchecked")
    public void deliverSuccess(Object parsed) {
        if (responseCallbacks != null) {
            responseCallbacks.onSuccessfulResponse(parsed);
        }
    }

    public void deliverError(VolleyError error, String requestUrl) {
        if (error.networkResponse != null) {
            statusCode = error.networkResponse.statusCode;
        }
        Timber.d("%s failed (%d): %s", tag, statusCode, requestUrl);
        if (responseCallbacks != null) {
            ErrorVo errorVo = ErrorHandler.getErrorVo(error, requestUrl);
            responseCallbacks.onErrorResponse(error.networkResponse != null ? error.networkResponse.statusCode : 0, errorVo);
        }
    }

    /**
     * The Volley request of a non-multipart task. The body is parsed on Volley's worker thread;
     * the callbacks run on the main thread.
     */
    public class TaskRequest extends Request<Object> {

        private final Map<String, String> headers;

        public TaskRequest(int method, String url, Map<String, String> headers) {
            super(method, url, null);
            this.headers = headers;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return headers;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return getBodyParams();
        }

        @Override
        public String getBodyContentType() {
            if (body != null) {
                return JSON_CONTENT_TYPE;
            }
            return super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (body != null) {
                return body.getBytes(Charset.forName("UTF-8"));
            }
            return super.getBody();
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            statusCode = response.statusCode;
            try {
                String text = response.data == null ? ""
                        : new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                return Response.success(parse(text), HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                Timber.e(e, "url: %s", getUrl());
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(Object response) {
            deliverSuccess(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            MasterNetworkTask.this.deliverError(error, getUrl());
        }
    }
}
