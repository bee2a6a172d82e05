/*
 * Fetches the signed-in user's detail record with a GET, sending the user id and access token as
 * headers. execute() builds the request in two stages. First, each supported platform is appended
 * to the URL string as a thirdparty parameter. Then the optional flags chosen through ExtraParam
 * go to the network task as separate URL parameters. A parsed UserDetailVo reaches the success
 * listener, and a null body is turned into an error.
 */
package com.synora.android.settings.task;

import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.MasterNetworkTask;
import com.synora.android.shared.network.NetworkUtils;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.PlatformLists;
import com.synora.android.shared.vo.auth.UserDetailVo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class UserDetailTask {

    private String accessToken;
    private String userId;

    private String url = null;
    /**
     * Varargs from the constructor; passing none gives an empty array, so the flag loop adds
     * nothing.
     */
    private ExtraParam[] extraParams;
    VolleyOnSuccessListener<UserDetailVo> successListener;
    VolleyOnErrorListener errorListener;

    public UserDetailTask(String accessToken, String userId, VolleyOnSuccessListener<UserDetailVo> successListener,
                          VolleyOnErrorListener errorListener, ExtraParam... parameters) {
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.accessToken = accessToken;
        this.userId = userId;

        this.extraParams = parameters;
    }

    public void execute() {
        HashMap<String, String> urlParams = new HashMap<String, String>();
        try {
            url = UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/user/me/detail.html";
            Platform[] supportedPlatforms = PlatformLists.getUserDetailSupportedPlatforms();
            for (Platform platform : supportedPlatforms) {
                // The map holds a single thirdparty key that each pass overwrites with the next
                // platform, and the URL built so far is fed back in, so the platforms are appended
                // one after another.
                urlParams.put("thirdparty", platform.getValue());
                url = NetworkUtils.appendUrlParams(url, urlParams);
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is logged, and the request continues with the URL as built up to
            // that point.
            Timber.e(e);
        }
        // Empties the map so the last platform's thirdparty entry is not sent a second time
        // through setUrlParams below; the map is then reused for the extra flags.
        urlParams.clear();
        // A repeated flag overwrites the same key with true, so each flag appears at most once;
        // ANALYTICS alone yields analytics=true.
        for (ExtraParam extraParam : extraParams) {
            if (extraParam == ExtraParam.ANALYTICS) {
                urlParams.put("analytics", String.valueOf(true));
            } else if (extraParam == ExtraParam.MARKETING_PROFILE) {
                urlParams.put("marketingProfiles", String.valueOf(true));
            }
        }

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("user-id", userId);
        headerParams.put("access-token", accessToken);
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask("UserDetailTask");
        masterNetworkTask.setHeaderParams(headerParams);
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.GET(url);
        masterNetworkTask.setResponseCallbacks(UserDetailVo.class, new MasterNetworkTask.ResponseCallbacks<UserDetailVo>() {
            @Override
            public void onSuccessfulResponse(UserDetailVo response) {
                if (response != null) {
                    successListener.onSuccessfulResponse(response);
                } else {
                    ErrorVo errorVo = new ErrorVo();
                    // A null parsed body is reported with status 200 and an empty ErrorVo, so the
                    // error listener can receive 200 even though the HTTP exchange succeeded.
                    errorListener.onErrorResponse(200, errorVo);
                }
            }

            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                errorListener.onErrorResponse(StatusCode, errorVo);
            }
        });
        masterNetworkTask.execute();

    }

    /**
     * Optional sections of the detail response; each constant passed to the constructor adds its
     * flag, set to true, to the request.
     */
    public enum ExtraParam {
        MARKETING_PROFILE, ANALYTICS
    }
}
