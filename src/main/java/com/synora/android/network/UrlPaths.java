/*
 * Resolves the base URL for each backend service from an ApiType fixed once when the class loads.
 * If the system property "synora.backend" is set, every getter returns that value instead. The
 * property is read again on each call, so setting or clearing it at runtime takes effect on the
 * next lookup.
 */
package com.synora.android.network;

public class UrlPaths {

    /**
     * In every getter here, DUMMY and QA return the same address.
     */
    public static enum ApiType {
        LIVE,
        QA,
        DUMMY
    }

    /**
     * Private with no setter, so only the static block below can change it.
     */
    private static ApiType type = ApiType.LIVE;

    static{
        // Only a case-insensitive match on "stage" selects QA; the other two branches both give
        // LIVE.
        if ("release".equalsIgnoreCase("debug")) {
            type = ApiType.LIVE;
        } else if ("release".equalsIgnoreCase("stage")) {
            type = ApiType.QA;
        } else {
            type = ApiType.LIVE;
        }
    }

    /**
     * The base URL given by the system property "synora.backend" (e.g. "http://127.0.0.1:8080"),
     * or null when it is unset. When set, every base URL below (and Parameters') points at it.
     */
    public static String getBackendOverride() {
        return System.getProperty("synora.backend");
    }

    public static ApiType getApiType(){
        // An overridden backend is not the live one, so callers use plain (non-https) connections.
        return getBackendOverride() != null ? ApiType.QA : type;
    }

    public static String getBaseUrlCrowdfire(){
        // The getters test the `type` field directly rather than calling getApiType, so an
        // override does not turn into the QA stage host.
        if (getBackendOverride() != null) return getBackendOverride();
        // The non-live types return plain http on the stage host, while LIVE returns https on the
        // service's own host.
        return type == ApiType.DUMMY ? "http://api.stage.example"
                : type == ApiType.QA ? "http://api.stage.example" :
                "https://api.service.example";
    }

    /**
     * This getter, getBaseUrlPlanning, getBaseUrlIdentity and getNotificationsBaseUrl all share
     * the same live host, api2.
     */
    public static String getBaseUrlCrowdfire2(){
        if (getBackendOverride() != null) return getBackendOverride();
        return type == ApiType.DUMMY ? "http://api.stage.example"
                : type == ApiType.QA ? "http://api.stage.example" :
                "https://api2.service.example";
    }

    public static String getBaseUrlPlanning(){
        if (getBackendOverride() != null) return getBackendOverride();
        return type == ApiType.DUMMY ? "http://api.stage.example"
                : type == ApiType.QA ? "http://api.stage.example" :
                "https://api2.service.example";
    }

    public static String getBaseUrlIdentity() {
        if (getBackendOverride() != null) return getBackendOverride();
        return type == ApiType.DUMMY ? "http://api.stage.example"
                : type == ApiType.QA ? "http://api.stage.example" :
                "https://api2.service.example";
    }

    public static String getNotificationsBaseUrl() {
        if (getBackendOverride() != null) return getBackendOverride();
        return type == ApiType.DUMMY ? "http://api.stage.example"
                : type == ApiType.QA ? "http://api.stage.example" :
                "https://api2.service.example";
    }

    public static String getAccountsBaseUrl() {
        if (getBackendOverride() != null) return getBackendOverride();
        return type == ApiType.DUMMY ? "http://api.stage.example"
                : type == ApiType.QA ? "http://api.stage.example" :
                "https://accounts.service.example";
    }

    public static String getChatEngineBaseUrl() {
        if (getBackendOverride() != null) return getBackendOverride();
        // Chat engine has its own QA host, unlike the other services, which share the stage host.
        return type == ApiType.QA || type == ApiType.DUMMY ?
                "http://chat-engine-qa.stage.example" : "https://chat-engine.service.example";
    }

    public static String getTakeOffBaseUrl() {
        if (getBackendOverride() != null) return getBackendOverride();
        return type == ApiType.DUMMY ? "http://api.stage.example"
                : type == ApiType.QA ? "http://api.stage.example" :
                "https://takeoff.service.example";
    }

}
