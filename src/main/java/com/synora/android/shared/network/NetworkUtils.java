package com.synora.android.shared.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JuPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * URL and header helpers shared by the Volley (MasterNetworkTask) and Retrofit clients.
 */
public class NetworkUtils {

    public static final String UTF_8 = "UTF-8";

    /**
     * The headers every request of the app carries: the signed-in user, the API key and the
     * device/app description. Values that are not known (e.g. no user signed in) are left out.
     * Returns a new mutable map on each call, so callers may add their own headers.
     */
    public static Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        putIfNotNull(headers, "user-id", UserProfileManager.getInstance().getUserId());
        putIfNotNull(headers, "access-token", UserProfileManager.getInstance().getAccessToken());
        headers.put("api_key", "YOUR_API_KEY");
        putIfNotNull(headers, "device-name", Build.MODEL);
        putIfNotNull(headers, "os-version", Build.VERSION.RELEASE);
        headers.put("app-version", "4.17.0");
        headers.put("build-number", String.valueOf(489));
        headers.put("platform", "Android");
        headers.put("locale", Locale.getDefault().toString());
        headers.put("timezone", TimeZone.getDefault().getID());
        putIfNotNull(headers, "device-id", JuPreferences.getDeviceInstanceId());
        headers.put("firebot-version", "3.0");
        return headers;
    }

    private static void putIfNotNull(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Appends the params, URL-encoded, to the url's query string ("?" for the first, "&" after).
     * Null values are sent as empty values.
     */
    public static String appendUrlParams(String url, Map<String, String> params) throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            appendSeparator(builder);
            builder.append(URLEncoder.encode(entry.getKey(), UTF_8));
            builder.append('=');
            builder.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), UTF_8));
        }
        return builder.toString();
    }

    /**
     * Like appendUrlParams, but a value holding an array string ("[...]", whose quotes the caller
     * has already encoded with getEncodedText) is appended as it is, so its brackets and commas
     * stay readable to the server. Every other value is URL-encoded.
     */
    public static String getUrlForArrayStringInUrlParam(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            appendSeparator(builder);
            String value = entry.getValue() == null ? "" : entry.getValue();
            builder.append(getEncodedText(entry.getKey()));
            builder.append('=');
            if (value.startsWith("[") && value.endsWith("]")) {
                builder.append(value);
            } else {
                builder.append(getEncodedText(value));
            }
        }
        return builder.toString();
    }

    /**
     * Adds "?" before the first parameter and "&" between parameters.
     */
    private static void appendSeparator(StringBuilder builder) {
        int queryStart = builder.indexOf("?");
        if (queryStart < 0) {
            builder.append('?');
        } else if (queryStart != builder.length() - 1 && builder.charAt(builder.length() - 1) != '&') {
            builder.append('&');
        }
    }

    /**
     * URL-encodes text as UTF-8 form data; null gives "".
     */
    public static String getEncodedText(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, UTF_8);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The raw query string of the url (the text after the first "?", without any "#fragment"),
     * or null when the url has none.
     */
    public static String getQueryString(String url) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        int end = url.indexOf('#', start);
        String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
        return query.isEmpty() ? null : query;
    }

    /**
     * The decoded query parameters of the url, in their order; for a repeated name the last
     * value wins. Returns null when the url has no query parameters.
     */
    public static Map<String, String> getUrlParams(String url) {
        String query = getQueryString(url);
        if (query == null) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(name, value);
        }
        return params.isEmpty() ? null : params;
    }

    /**
     * The decoded names of the url's query parameters; empty when it has none.
     */
    public static Set<String> getQueryParamNames(String url) {
        Map<String, String> params = getUrlParams(url);
        return params == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(params.keySet());
    }

    /**
     * The decoded value of the first query parameter called key, or null when it is absent.
     */
    public static String getQueryParam(String url, String key) {
        String query = getQueryString(url);
        if (query == null || key == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (key.equals(name)) {
                return eq < 0 ? "" : decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, UTF_8);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape is kept as it came.
            return text;
        }
    }

    /**
     * True when the device has a connected network that is fast enough to pre-load media: Wi-Fi,
     * Ethernet, or a 3G-or-better mobile network.
     */
    public static boolean isConnectedFast(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return isConnectionFast(info.getType(), info.getSubtype());
    }

    private static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        }
        if (type != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return true;
        }
    }
}
