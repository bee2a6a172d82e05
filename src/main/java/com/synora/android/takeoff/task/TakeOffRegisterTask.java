/*
 * Registers the current profile with the service by POSTing a form holding the device time-zone ID
 * and an auth pair from the Synora application, with the access token in a header. doInBackground
 * stores the HTTP status and reason phrase in fields, and onPostExecute reads them together with
 * the body. A JSON object with a "status" key is parsed into a TakeOffLockedStatus and handed to
 * the listener as success; other outcomes reach the error callback only when the status is not
 * 200. Each callback is followed by an analytics event marked "Success" or "Failed". The Activity
 * must belong to a Synora application, and setListener must be called before the task finishes.
 */
package com.synora.android.takeoff.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.takeoff.vo.TakeOffTimeLineVo;
import com.synora.android.task.HttpTask;

import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeOffRegisterTask extends AsyncTask<Void, String, String> {

    /**
     * Held only to reach its Application for the auth parameters.
     */
    private Activity mActivity;
    private String mAuthUId;
    private String mAccessToken;

    private GenericAsyncTaskListener mListener;
    /**
     * -1 until a response is read, so a failed request makes onPostExecute report the error text
     * "-1".
     */
    private int statusCode = -1;
    private String statusMessage = "";

    public TakeOffRegisterTask(Activity activity, String mAuthUId, String mAccessToken) {
        this.mActivity = activity;
        this.mAuthUId = mAuthUId;
        this.mAccessToken = mAccessToken;

    }

    public void setListener(GenericAsyncTaskListener listener) {
        this.mListener = listener;
    }


    @Override
    protected String doInBackground(Void... params) {
        String response = null;
        String path;
        TimeZone tZone = TimeZone.getDefault();
        String timeZone = tZone.getID();
        try {
            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            // The zone goes out as its ID string, read from the device when the request is built.
            qparams.add(new BasicNameValuePair("timezone", timeZone));

            // The Activity's Application must be a Synora, or the cast throws and the result
            // stays null. getAuthParams supplies exactly one form pair.
            Synora synora = (Synora) mActivity.getApplication();
            qparams.add(synora.getAuthParams());

            path = "/takeoff/api/1/profiles/register";
            // No query string: all parameters travel in the form body.
            URI uri = URIUtils.createURI("https", "api.service.example", -1, path, null, null);
            HttpPost httpPost = new HttpPost(uri);
            httpPost.setEntity(new UrlEncodedFormEntity(qparams));
            httpPost.addHeader("access-token", mAccessToken);
            HttpResponse httpResponse = HttpTask.httpclient.execute(httpPost);
            // The body is read before the status is stored, so a failure while reading leaves the
            // status at -1 and the result null.
            response = EntityUtils.toString(httpResponse.getEntity());
            statusCode = httpResponse.getStatusLine().getStatusCode();
            statusMessage = httpResponse.getStatusLine().getReasonPhrase();
        } catch (UnknownHostException uhe) {
            response = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                // Only a JSON object containing "status" is parsed. A valid object without that
                // key reaches the error callback only when the status is not 200.
                if (new JSONObject(s).has("status")) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // The same string is parsed a second time, now into the nested status type. A
                    // parsed object goes to success whatever the HTTP status was.
                    TakeOffTimeLineVo.TakeOffLockedStatus takeOffLockedStatus = gson.fromJson(s, TakeOffTimeLineVo.TakeOffLockedStatus.class);

                    if (takeOffLockedStatus != null) {
                        mListener.genericAsyncTaskOnSuccess(takeOffLockedStatus);
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EARLY_ACCESS_REQUEST,"Success");
                    }
                } else if (statusCode != 200) {
                    String Error = statusCode + statusMessage;
                    mListener.genericAsyncTaskOnError(Error);
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EARLY_ACCESS_REQUEST,"Failed");
                }
            } catch (JSONException jsonException) {
                if (statusCode != 200) {
                    String Error = statusCode + statusMessage;
                    mListener.genericAsyncTaskOnError(Error);
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EARLY_ACCESS_REQUEST,"Failed");
                }
                jsonException.printStackTrace();
            } catch (Exception e) {
                if (statusCode != 200) {
                    String Error = statusCode + statusMessage;
                    mListener.genericAsyncTaskOnError(Error);
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EARLY_ACCESS_REQUEST,"Failed");
                }
                e.printStackTrace();
            }
        } else {
            // An empty or null body, e.g. after a network error with status -1, yields the error
            // string "-1" and a "Failed" event.
            if (statusCode != 200) {
                String Error = statusCode + statusMessage;
                mListener.genericAsyncTaskOnError(Error);
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EARLY_ACCESS_REQUEST,"Failed");
            }
        }
    }
}
