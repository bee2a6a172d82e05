/*
 * Deletes one update by id with an HTTP DELETE and reports the result to a
 * GenericAsyncTaskListener. doInBackground stores the status line in fields, and onPostExecute
 * uses them to pass either the raw body or an error string. The listener is set with setmListener
 * before execute.
 */
package com.synora.android.takeoff.task;

import android.os.AsyncTask;

import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.task.HttpTask;

import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class TakeOffDeletePostTask extends AsyncTask<Void, String, String> {

    String mAuthUId = null;
    String mAccessToken = null;
    String mPostId = null;
    private GenericAsyncTaskListener mListener;
    private int statusCode = -1;
    private String statusMessage = "";

    public void setmListener(GenericAsyncTaskListener mListener) {
        this.mListener = mListener;
    }

    //primary constructor
    public TakeOffDeletePostTask(String authUId, String access_token, String postid) {
        mAuthUId = authUId;
        mPostId = postid;
        mAccessToken = access_token;
    }



    @Override
    protected String doInBackground(Void... params) {

        String jsonResult = null;
        try {

            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            qparams.add(new BasicNameValuePair("authUid", mAuthUId));
            String path = "/takeoff/api/1/updates/"+ mPostId;

            URI uri = URIUtils.createURI("https", "api.example", -1, path, URLEncodedUtils.format(qparams, "UTF-8"), null);

            HttpDelete httpdelete = new HttpDelete(uri);
            httpdelete.addHeader("access-token", mAccessToken);
            HttpResponse response = HttpTask.httpclient.execute(httpdelete);

            // The body is read before the status, so a failure while reading it leaves statusCode
            // at -1.
            jsonResult = EntityUtils.toString(response.getEntity());
            statusCode = response.getStatusLine().getStatusCode();
            statusMessage = response.getStatusLine().getReasonPhrase();

        } catch (UnknownHostException e) {
            // A host lookup failure leaves statusCode at -1, so the error string becomes "-1".
            jsonResult = null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    @Override
    protected void onPostExecute(String jsonResult) {
        try {
            if (statusCode != 200) {
               // The int and the reason phrase are joined with no separator, for example 404 and
               // "Not Found" give "404Not Found".
               String Error = statusCode + statusMessage;
                mListener.genericAsyncTaskOnError(Error);
            } else {
                // The raw response body is passed on, and it is not parsed.
                mListener.genericAsyncTaskOnSuccess(jsonResult);
            }
        }

            catch(Exception e){
                // Also catches exceptions thrown by the listener's own callbacks, which are only
                // printed.
                e.printStackTrace();
            }
        }
}
