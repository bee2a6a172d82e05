/*
 * Saves a list of contacts to the subscriber-lists endpoint with an HTTP PUT, wrapped as a JSON
 * object with a single contacts array. The contacts pass through two JSON libraries. The shared
 * Gson serializes the list to a tree, and its text is then reparsed by org.json into a JSONArray,
 * since the payload given to PUT is an org.json JSONObject. The raw response string goes to the
 * success listener.
 */
package com.synora.android.v2.newsletter.network;

import com.google.gson.JsonElement;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.newsletter.model.NewsletterContact;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UpdateContactsListTask {

    public static final String TAG = "UpdateContactsListTask";
    public WebServiceSuccessListener<String> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;
    public List<NewsletterContact> newsletterContacts;
    public JSONObject payload;

    public UpdateContactsListTask(List<NewsletterContact> newsletterContacts,
                                  WebServiceSuccessListener<String> webServiceSuccessListener,
                                  WebServiceErrorListener webServiceErrorListener) {
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
        this.newsletterContacts = newsletterContacts;
        // One payload is created per task. Each execute puts the contacts key into it, so a second
        // call replaces that key instead of adding a new one.
        payload = new JSONObject();
    }

    public void execute() {
        String url = UrlPaths.getBaseUrlCrowdfire2() + "/newsletter-engine/api/1.0/subscriber-lists";
        // Gson turns a null list into JsonNull, and getAsJsonArray then throws
        // IllegalStateException, so newsletterContacts must be non-null. An empty list gives an
        // empty array.
        JsonElement contactsJsonArray = Synora.getInstance().getGsonInstance()
                .toJsonTree(newsletterContacts).getAsJsonArray();
        try {
            // If reparsing fails, the exception is only printed and the request still goes out
            // with a payload that has no contacts key.
            payload.put("contacts", new JSONArray(contactsJsonArray.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                Timber.d("Fetched successfully");
                webServiceSuccessListener.onSuccessfulResponse(response);
            }

            @Override
            public void onErrorResponse(int httpStatus, ErrorVo errorVo) {
                webServiceErrorListener.onErrorResponse(httpStatus, errorVo);
            }
        });

        // DeleteSubscriberTask and FetchMailingListTask use this same subscriber-lists path, and
        // PUT is what makes this request an update.
        masterNetworkTask.PUT(url, payload);
        masterNetworkTask.execute();
    }
}
