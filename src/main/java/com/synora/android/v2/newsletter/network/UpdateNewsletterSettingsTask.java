/*
 * Writes newsletter settings back by serializing the NewsletterSettings object with the shared
 * Gson and POSTing it to newsletter-profile, the path FetchNewsletterSettingsTask reads.
 * Serialization happens inside execute, so edits made to the settings object after construction
 * are sent. The raw response text goes to the success listener, and errors pass through unchanged.
 */
package com.synora.android.v2.newsletter.network;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.newsletter.model.NewsletterSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNewsletterSettingsTask {

    public static final String TAG = "UpdateNewsletterSettingsTask";
    public WebServiceErrorListener webServiceErrorListener;
    public WebServiceSuccessListener<String> webServiceSuccessListener;
    public NewsletterSettings newsletterSettings;

    public UpdateNewsletterSettingsTask(NewsletterSettings newsletterSettings, WebServiceSuccessListener<String> webServiceSuccessListener,
                                        WebServiceErrorListener webServiceErrorListener) {
        this.newsletterSettings = newsletterSettings;
        this.webServiceErrorListener = webServiceErrorListener;
        this.webServiceSuccessListener = webServiceSuccessListener;
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/newsletter-engine/api/1.0/newsletter-profile";
        // Gson writes a null settings object as the text null. JSONObject rejects that text with a
        // JSONException, so the empty fallback below is what gets posted.
        String jsonObjectText = Synora.getInstance().getGsonInstance().toJson(newsletterSettings);
        // Falls back to an empty payload if the serialized settings can't be parsed
        JSONObject payload = new JSONObject();
        try {
            payload = new JSONObject(jsonObjectText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                webServiceSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int httpStatus, ErrorVo errorVo) {
                webServiceErrorListener.onErrorResponse(httpStatus, errorVo);
            }
        });

        masterNetworkTask.POST(url, payload);
        masterNetworkTask.execute();
    }
}
