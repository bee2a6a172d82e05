/*
 * Publishes a newsletter email. publishEmail builds a JSON payload from EmailData with the subject
 * text, newsletter id, the ids of the chosen mailing lists and the send-time options, then posts
 * it with PublishEmailTask. The send-time options are serialized with the app's Gson and re-parsed
 * into a JSONObject. The constructor runs the whole flow immediately, and the listener learns only
 * whether it succeeded or the ErrorVo; the success body is ignored.
 */
package com.synora.android.v2.newsletter.interactor;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.newsletter.model.EmailData;
import com.synora.android.v2.newsletter.network.PublishEmailTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishEmailInteractor {
    public OnEmailPublishedListener onEmailPublishedListener;

    public PublishEmailInteractor(EmailData emailData, OnEmailPublishedListener onEmailPublishedListener) {
        this.onEmailPublishedListener = onEmailPublishedListener;
        publishEmail(emailData);
    }

    public void publishEmail(EmailData emailData) {
        JSONObject payload = new JSONObject();
        // Gson yields a JSON string; it is re-parsed below so the payload nests an object, not a
        // quoted string. If the options are null, Gson yields "null", which JSONObject rejects
        // with a JSONException.
        String sendTimeOptionsJson = Synora.getInstance()
            .getGsonBuilder()
            .create()
            .toJson(emailData.getPostTimeOptions());

        // A JSONException stops the remaining puts, but the task is still sent with whatever keys
        // were already added.
        try {
            // The subject key is omitted when no subject is set.
            if (emailData.getSubject() != null) {
                payload.put("subject", emailData.getSubject().getText());
            }
            payload.put("newsletterId", emailData.getId());
            payload.put("subscriberListIds", new JSONArray(getSubscriberListIds(emailData.getMailingLists())));
            payload.put("postTimeOptions", new JSONObject(sendTimeOptionsJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new PublishEmailTask(payload, new WebServiceSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String s) {
                onEmailPublishedListener.onEmailPublished();
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                onEmailPublishedListener.onEmailPublishFailed(errorVo);
            }
        }).execute();
    }

    /**
     * Maps each MailingListInfo to its id, in list order. A null list gives an empty list, which
     * becomes [] in the payload.
     */
    public final List<String> getSubscriberListIds(List<EmailData.MailingListInfo> mailingListInfoList) {
        List<String> mailingListIds = new ArrayList<>();
        if (mailingListInfoList == null) {
            return mailingListIds;
        }
        for (EmailData.MailingListInfo mailingListInfo : mailingListInfoList) {
            mailingListIds.add(mailingListInfo.getId());
        }
        return mailingListIds;
    }

    public interface OnEmailPublishedListener {
        void onEmailPublished();

        void onEmailPublishFailed(ErrorVo errorVo);
    }
}
