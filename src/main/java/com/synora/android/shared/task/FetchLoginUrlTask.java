/*
 * Requests a login URL for a chosen Platform and passes the "url" string from the JSON reply to
 * the success listener. execute() adds fixed query parameters, picks one of two base URLs by
 * platform, and sends a GET through MasterNetworkTask. The reply is handled by callbacks attached
 * before the task runs. The static isRunning flag is shared by every instance: it becomes true
 * when a request starts and false in either callback.
 */
package com.synora.android.shared.task;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FetchLoginUrlTask {

    public WebServiceSuccessListener<String> mSuccessListener;
    public WebServiceErrorListener mErrorListener;

    public Platform platform;
    public Map<String, String> urlParams;
    public MasterNetworkTask masterNetworkTask;

    /**
     * Static, so one flag covers all instances; only execute() and the two response callbacks
     * write it.
     */
    public static boolean isRunning = false;

    public FetchLoginUrlTask(Platform platform, Map<String, String> urlParams, WebServiceSuccessListener<String> success, WebServiceErrorListener error) {
        this.platform = platform;
        this.urlParams = urlParams;

        this.mSuccessListener = success;
        this.mErrorListener = error;
    }

    public void execute() {

        isRunning = true;

        if (urlParams == null) {
            // When the caller passes a map, the entries below are written into that same object,
            // so the caller's map changes as well.
            urlParams = new HashMap<String, String>();
        }

        urlParams.put("redirect_url", "synora://login");
        urlParams.put("api_key", "YOUR_API_KEY");
        urlParams.put("api_secret", "YOUR_API_SECRET");

        // TWITTER and INSTAGRAM use the accounts base URL, and every other platform uses the
        // second base URL; both append platform.getLoginUrl().
        String url = (platform.equals(Platform.TWITTER) || platform.equals(Platform.INSTAGRAM))
                ? UrlPaths.getAccountsBaseUrl() + platform.getLoginUrl()
                : UrlPaths.getBaseUrlCrowdfire2() + platform.getLoginUrl();

        // Platforms other than Twitter and Instagram also send their platform name
        if (!platform.equals(Platform.TWITTER) && !platform.equals(Platform.INSTAGRAM)) {
            urlParams.put("thirdPartySite", platform.getValue());
        }

        // Kept in a field so the reply callback can read getStatusCode() when parsing fails.
        // cancelAll is given the same tag this task was created with.
        masterNetworkTask = new MasterNetworkTask("FetchLoginUrlTask");
        masterNetworkTask.cancelAll("FetchLoginUrlTask");
        masterNetworkTask.setUrlParams(urlParams);
        masterNetworkTask.GET(url);

        // Callbacks are attached after GET(url) but before execute(), so they are in place when
        // the request runs.
        masterNetworkTask.setResponseCallbacks(JSONObject.class, new MasterNetworkTask.ResponseCallbacks<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject response) {
                isRunning = false;

                String loginUrl;
                try {
                    loginUrl = response.getString("url");

                    mSuccessListener.onSuccessfulResponse(loginUrl);

                } catch (JSONException e) {
                    // Reached when the reply has no "url" string. The platform and raw reply are
                    // logged together with the exception, and the error listener gets an empty
                    // error.
                    Timber.i("Platform: %s", platform);
                    Timber.i("Response: %s", response);
                    Timber.e(e);
                    mErrorListener.onErrorResponse(masterNetworkTask.getStatusCode(), new ErrorVo());
                }
            }

            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                isRunning = false;
                mErrorListener.onErrorResponse(errorCode, errorVo);
            }
        });

        masterNetworkTask.execute();
    }

}
