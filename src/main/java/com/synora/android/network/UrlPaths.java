package com.synora.android.network;

public class UrlPaths {

    public static enum ApiType {
        LIVE,
        QA,
        DUMMY
    }

    /**
     * Fixed once at class load; this class has no setter, so every getter below sees the value the
     * static block picks.
     */
    private static ApiType type = ApiType.LIVE;

    static{
        // The literal "release" matches neither "debug" nor "stage", so the else branch runs and
        // type stays LIVE.
        if ("release".equalsIgnoreCase("debug")) {
            type = ApiType.LIVE;
        } else if ("release".equalsIgnoreCase("stage")) {
            type = ApiType.QA;
        } else {
            type = ApiType.LIVE;
        }
    }

    public static ApiType getApiType(){
        return type;
    }

    /**
     * DUMMY and QA both resolve to the same stage host; only LIVE uses HTTPS and a per-service
     * host.
     */
    public static String getBaseUrlCrowdfire(){
        return type == ApiType.DUMMY ? "http://api.stage.example"
                : type == ApiType.QA ? "http://api.stage.example" :
                "https://api.service.example";
    }

    public static String getBaseUrlCrowdfire2(){
        return type == ApiType.DUMMY ? "http://api.stage.example"
                : type == ApiType.QA ? "http://api.stage.example" :
                "https://api2.service.example";
    }

    public static String getBaseUrlPlanning(){
        return type == ApiType.DUMMY ? "http://api.stage.example"
                : type == ApiType.QA ? "http://api.stage.example" :
                "https://api2.service.example";
    }

    public static String getBaseUrlIdentity() {
        return type == ApiType.DUMMY ? "http://api.stage.example"
                : type == ApiType.QA ? "http://api.stage.example" :
                "https://api2.service.example";
    }

    public static String getNotificationsBaseUrl() {
        return type == ApiType.DUMMY ? "http://api.stage.example"
                : type == ApiType.QA ? "http://api.stage.example" :
                "https://api2.service.example";
    }

    public static String getAccountsBaseUrl() {
        return type == ApiType.DUMMY ? "http://api.stage.example"
                : type == ApiType.QA ? "http://api.stage.example" :
                "https://accounts.service.example";
    }

    /**
     * Chat uses its own QA host instead of the shared stage host.
     */
    public static String getChatEngineBaseUrl() {
        return type == ApiType.QA || type == ApiType.DUMMY ?
                "http://chat-engine-qa.stage.example" : "https://chat-engine.service.example";
    }

    public static String getTakeOffBaseUrl() {
        return type == ApiType.DUMMY ? "http://api.stage.example"
                : type == ApiType.QA ? "http://api.stage.example" :
                "https://takeoff.service.example";
    }

}
