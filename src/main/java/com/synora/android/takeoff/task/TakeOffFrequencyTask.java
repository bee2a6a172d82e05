/*
 * Sends a profile's posting frequency to the server on a background thread. It uses a PUT whose
 * URL-encoded form body carries the frequency, the device's default time-zone ID and the auth UID,
 * with the access token in a header. The response body becomes the task result, and onPostExecute
 * does nothing with it.
 */
package com.synora.android.takeoff.task;

import android.os.AsyncTask;
import android.util.Log;

import com.synora.android.task.HttpTask;

import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class TakeOffFrequencyTask extends AsyncTask<Void, String, String> {

    private String mAuthUId;
    private int mFrequency;
    private String mAccessToken;

    public TakeOffFrequencyTask(String mAuthUId, String mAccessToken, int frequency) {
        this.mAuthUId = mAuthUId;
        this.mFrequency = frequency;
        this.mAccessToken = mAccessToken;
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;
        String path;
        // The zone is read when the request is built, so the server gets whatever zone the device
        // has at that moment, sent as an ID string such as "America/New_York" rather than a
        // numeric offset.
        TimeZone tZone = TimeZone.getDefault();
        String timeZone = tZone.getID();
        try {
            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            // The int becomes text through concatenation, so a frequency of 3 is sent as "3".
            qparams.add(new BasicNameValuePair("frequency", "" + mFrequency));
            qparams.add(new BasicNameValuePair("timezone", timeZone));
            qparams.add(new BasicNameValuePair("authUid", mAuthUId));


            // The UID goes into the path as it is, and is also sent as a form field above.
            path = "/takeoff/api/1/profiles/" + mAuthUId + "/schedule/frequency";
            // Port -1 leaves the port out of the URI, so the HTTPS default applies. No query is
            // set because the parameters travel in the body.
            URI uri = URIUtils.createURI("https", "api.service.example", -1, path, null, null);
            Log.d("HTTP_REQ", uri.toURL().toExternalForm());
            HttpPut httpPut = new HttpPut(uri);
            httpPut.setEntity(new UrlEncodedFormEntity(qparams));
            httpPut.addHeader("access-token", mAccessToken);
            HttpResponse httpResponse = HttpTask.httpclient.execute(httpPut);
            response = EntityUtils.toString(httpResponse.getEntity());

        } catch (UnknownHostException uhe) {
            response = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String s) {
    }
}
