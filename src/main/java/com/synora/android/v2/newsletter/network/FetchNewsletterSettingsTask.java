/*
 * Reads the user's newsletter settings with a GET on newsletter-profile and hands the parsed
 * NewsletterSettings to the success listener. UpdateNewsletterSettingsTask POSTs to the same path,
 * so the two tasks read and write one resource. Errors pass through with their status and ErrorVo
 * unchanged.
 */
package com.synora.android.v2.newsletter.network;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.newsletter.model.NewsletterSettings;

public class FetchNewsletterSettingsTask {

    public static final String TAG = "FetchNewsletterSettingsTask";
    public WebServiceErrorListener webServiceErrorListener;
    public WebServiceSuccessListener<NewsletterSettings> webServiceSuccessListener;

    public FetchNewsletterSettingsTask(WebServiceSuccessListener<NewsletterSettings> webServiceSuccessListener,
                                       WebServiceErrorListener webServiceErrorListener) {
        this.webServiceErrorListener = webServiceErrorListener;
        this.webServiceSuccessListener = webServiceSuccessListener;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/newsletter-engine/api/1.0/newsletter-profile";
        // No setUrlParams call is made, so nothing in this class chooses which profile comes back.
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        // NewsletterSettings.class is the parse target, the same type UpdateNewsletterSettingsTask
        // serializes when it writes.
        masterNetworkTask.setResponseCallbacks(NewsletterSettings.class, new MasterNetworkTask.ResponseCallbacks<NewsletterSettings>() {
            @Override
            public void onSuccessfulResponse(NewsletterSettings newsletterSettings) {
                webServiceSuccessListener.onSuccessfulResponse(newsletterSettings);
            }

            @Override
            public void onErrorResponse(int httpStatus, ErrorVo errorVo) {
                webServiceErrorListener.onErrorResponse(httpStatus, errorVo);
            }
        });

        masterNetworkTask.GET(url);
        masterNetworkTask.execute();
    }
}
