/*
 * Fetches the stored posting frequency for a profile with a GET and reports the outcome to a
 * GenericAsyncTaskListener on the main thread. doInBackground records the HTTP status code and
 * reason phrase in fields. onPostExecute then reads those fields to choose between the success and
 * error callbacks, so setListener must be called before the task finishes. The body is handed to
 * the listener unparsed.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class TakeOffGetFrequencyTask extends AsyncTask<Void, String, String> {
    private String mAuthUId;
    private String mAccessToken;

    private GenericAsyncTaskListener mListener;
    /**
     * Stays -1 when no response was read, which counts as not 200 and so routes to the error
     * callback.
     */
    private int statusCode = -1;
    /**
     * Stays empty on failure, so the error text is then just the code, e.g. "-1".
     */
    private String statusMessage = "";

    public TakeOffGetFrequencyTask(String mAuthUId, String mAccessToken) {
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
        try {
            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            qparams.add(new BasicNameValuePair("authUid", mAuthUId));


            path = "/takeoff/api/1/profiles/" + mAuthUId + "/schedule/frequency";
            // The UID is sent here as a UTF-8 encoded query string rather than a body, so
            // authUid=abc gives a URI ending in "?authUid=abc".
            URI uri = URIUtils.createURI("https", "api.service.example", -1, path, URLEncodedUtils.format(qparams, "UTF-8"), null);
            HttpGet httpGet = new HttpGet(uri);
            httpGet.addHeader("access-token", mAccessToken);
            HttpResponse httpResponse = HttpTask.httpclient.execute(httpGet);
            response = EntityUtils.toString(httpResponse.getEntity());
            // The body is read before the status is stored, so a failure while reading leaves the
            // status at -1 and the result null.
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
        // A non-empty body with status 200 goes to success. Any non-200 status, including -1 after
        // a failure, goes to error as the code and phrase joined with no separator, e.g. "404Not
        // Found". An empty body with 200 calls neither callback.
        if (!TextUtils.isEmpty(s)) {
            if (statusCode != 200) {
                String Error = statusCode + statusMessage;
                mListener.genericAsyncTaskOnError(Error);
            } else {
                mListener.genericAsyncTaskOnSuccess(s);
            }
        } else {
            if (statusCode != 200) {
                String Error = statusCode + statusMessage;
                mListener.genericAsyncTaskOnError(Error);
            }
        }
    }
}
