/*
 * Asks the server to publish an update at once: a POST with no body to the update's post_now path,
 * with the auth UID in the query string and the access token in a header. doInBackground stores
 * the HTTP status and reason phrase in fields. onPostExecute reads them together with the body to
 * pick a callback on the listener from setListener, which must be set before the task finishes.
 */
package com.synora.android.takeoff.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.task.HttpTask;

import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class TakeOffPostNowTask extends AsyncTask<Void, String, String> {

    String authUId;
    String mAccessToken;

    private GenericAsyncTaskListener listener;
    /**
     * -1 until a response is fully read, which makes onPostExecute treat the call as failed.
     */
    private int statusCode = -1;
    private String statusMessage = "";
    /**
     * Id of the update to publish, placed into the path exactly as given.
     */
    String updateId;

    public TakeOffPostNowTask(String authUId, String accessToken, String updateId) {
        this.authUId = authUId;
        this.mAccessToken = accessToken;
        this.updateId = updateId;
    }

    public void setListener(GenericAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;
        try {

            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            qparams.add(new BasicNameValuePair("authUid", authUId));

            String path = "/takeoff/api/1/updates/" + updateId + "/post_now";
            URI uri = URIUtils.createURI("https", "api.service.example", -1, path, URLEncodedUtils.format(qparams, "UTF-8"), null);
            // No entity is set, so the POST carries only the URI query and the header.
            HttpPost httppost = new HttpPost(uri);

            httppost.addHeader("access-token", mAccessToken);

            HttpResponse httpResponse = HttpTask.httpclient.execute(httppost);
            // The body is read before the status is stored, so if reading fails the status stays
            // -1 and the result null, and the listener gets the error text "-1".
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
        // A non-empty body with status 200 yields success with the raw body. Any other status
        // yields error text such as "500Internal Server Error". An empty body with 200 calls
        // neither callback.
        if (!TextUtils.isEmpty(s)) {
            if (statusCode != 200) {
                String Error = statusCode + statusMessage;
                listener.genericAsyncTaskOnError(Error);
            } else {
                listener.genericAsyncTaskOnSuccess(s);
            }
        } else {
            if (statusCode != 200) {
                String Error = statusCode + statusMessage;
                listener.genericAsyncTaskOnError(Error);
            }
        }
    }
}
