/*
 * Loads one mailing list, either subscribers or unsubscribers, and mailingListType picks both the
 * endpoint and the response key. Unlike the other fetch tasks, it asks MasterNetworkTask for the
 * raw String body and unwraps it in two steps. First org.json pulls out the nested list, then the
 * app's shared Gson turns that into a MailingList. A body that org.json cannot read, or that lacks
 * the expected key, goes to the error listener instead of the success listener.
 */
package com.synora.android.v2.newsletter.network;

import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.network.MasterNetworkTask;
import com.synora.android.v2.newsletter.model.MailingList;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FetchMailingListTask {

    public static final String TAG = "FetchMailingListTask";
    public WebServiceSuccessListener<MailingList> webServiceSuccessListener;
    public WebServiceErrorListener webServiceErrorListener;
    public String listId;
    public MailingList.Type mailingListType;

    public FetchMailingListTask(String listId, MailingList.Type mailingListType,
                                WebServiceSuccessListener<MailingList> webServiceSuccessListener,
                                WebServiceErrorListener webServiceErrorListener) {
        this.listId = listId;
        this.webServiceSuccessListener = webServiceSuccessListener;
        this.webServiceErrorListener = webServiceErrorListener;
        this.mailingListType = mailingListType;
    }

    public void execute() {
        // SUBSCRIBER selects .../subscriber-lists. UNSUBSCRIBER, and also a null type, falls to
        // .../unsubscriber-lists.
        String url = (mailingListType == MailingList.Type.SUBSCRIBER) ? UrlPaths.getBaseUrlCrowdfire2() + "/newsletter-engine/api/1.0/subscriber-lists"
                : UrlPaths.getBaseUrlCrowdfire2() + "/newsletter-engine/api/1.0/unsubscriber-lists";
        final Map<String, String> params = new HashMap<>();
        params.put("listId", listId);
        MasterNetworkTask masterNetworkTask = new MasterNetworkTask(TAG);
        masterNetworkTask.setUrlParams(params);

        masterNetworkTask.setResponseCallbacks(String.class, new MasterNetworkTask.ResponseCallbacks<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                Timber.d("Fetched successfully");
                try {
                    // The list is nested under a key that depends on the list type
                    JSONObject mailingListObject = new JSONObject(response);
                    // Repeats the check on the same field, so path and key always match:
                    // SUBSCRIBER reads subscriberList, and anything else reads unsubscriberList.
                    // getString throws JSONException when the key is absent, and for a nested
                    // object it returns that object's JSON text for Gson to parse.
                    String mailingListData = (mailingListType == MailingList.Type.SUBSCRIBER) ? mailingListObject.getString("subscriberList")
                            : mailingListObject.getString("unsubscriberList");
                    // The anonymous TypeToken subclass captures MailingList as a reflective Type
                    // for fromJson. For this non-generic class it is the same as
                    // MailingList.class.
                    Type typeMailingList = new TypeToken<MailingList>() {
                    }.getType();
                    // id, title and contacts come from the listId, name and emails keys. This code
                    // never calls setType, so type holds only what the JSON itself carries.
                    MailingList mailingList = Synora.getInstance().getGsonInstance().fromJson(mailingListData, typeMailingList);
                    webServiceSuccessListener.onSuccessfulResponse(mailingList);
                    Timber.d("Fetched contacts successfully");
                } catch (JSONException je) {
                    Timber.i("Could not build JSON response for Newsletter contact suggestions: %s, %s",
                            response, je.getMessage());
                    Timber.e(je);
                    // Status 200 goes with this error because the HTTP call succeeded and only
                    // unwrapping failed. Listeners that branch on the status code will see a
                    // success code here.
                    webServiceErrorListener.onErrorResponse(200, new ErrorVo("Oops! Somthing went wrong."));
                }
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
