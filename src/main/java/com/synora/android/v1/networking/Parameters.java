/*
 * Picks the backend base URL: a set override is returned as is, the DUMMY and QA API types get the
 * plain-HTTP host, and every other type gets the HTTPS host.
 */
package com.synora.android.v1.networking;

import com.synora.android.network.UrlPaths;

public class Parameters {

    public static String getCrowdfireBaseUrl(){
        if (UrlPaths.getBackendOverride() != null) return UrlPaths.getBackendOverride();
        if(UrlPaths.getApiType() == UrlPaths.ApiType.DUMMY){
            return "http://api.socialtool.example";
        }else if(UrlPaths.getApiType() == UrlPaths.ApiType.QA){
            return "http://api.socialtool.example";
        }
        return "https://api.socialtool.example";
    }

}
