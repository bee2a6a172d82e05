/*
 * Updates the caption, and optionally the scheduled time, of an existing update with a
 * form-encoded HTTP PUT. doInBackground sends the request and stores the status line in fields.
 * onPostExecute then passes either the raw body or a status-code-plus-reason string to the
 * listener, the same way the delete task does.
 */
package com.synora.android.takeoff.task;

import android.os.AsyncTask;
import android.util.Log;

import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.takeoff.TakeOffUtils;
import com.synora.android.task.HttpTask;

import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class TakeOffEditPostTask extends AsyncTask<Void, String, String> {

    private String mAuthUId;
    private String mAccessToken;
    private String mCaption;
    private String mUpdateId;
    private GenericAsyncTaskListener mListener;
    private int statusCode = -1;
    private String statusMessage = "";
    private boolean manualTime ;
    private Date manualDate;

    // Caption only: the scheduled time is left as it is.
    public TakeOffEditPostTask(String authUId, String accessToken, String updateId, String caption) {
        // manualDate is null here, which is only allowed because manualTime is false, so the date
        // is never read.
        this(authUId, accessToken, updateId, caption, false, null);
    }

    //primary constructor
    public TakeOffEditPostTask(String authUId, String accessToken, String updateId, String caption, boolean manualTime, Date manualDate) {
        mAuthUId = authUId;
        mUpdateId = updateId;
        mCaption = caption;
        mAccessToken = accessToken;
        this.manualTime = manualTime;
        this.manualDate = manualDate;
    }

    public void setListener(GenericAsyncTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {

        String jsonResult = null;
        try {

            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            qparams.add(new BasicNameValuePair("authUid", mAuthUId));

            List<NameValuePair> putEntity = new ArrayList<NameValuePair>();
            putEntity.add(new BasicNameValuePair("text", mCaption));
            // manualDate must be non-null whenever manualTime is true. The time is sent as a
            // decimal string of epoch milliseconds.
            if(manualTime){
                putEntity.add(new BasicNameValuePair("scheduledTime", String.valueOf(TakeOffUtils.makeSecondsZero(manualDate).getTime())));
            }
            String path = "/takeoff/api/1/updates/"+ mUpdateId;
            URI uri = URIUtils.createURI("https", "api.example", -1, path, URLEncodedUtils.format(qparams, "UTF-8"), null);
            Log.d("HTTP_REQ", uri.toURL().toExternalForm());
            HttpPut httpput = new HttpPut(uri);
            // The form body is encoded as UTF-8, for example
            // text=Hello+world&scheduledTime=1700000000000.
            httpput.setEntity(new UrlEncodedFormEntity(putEntity, "UTF-8"));

            httpput.addHeader("access-token", mAccessToken);
            HttpResponse response = HttpTask.httpclient.execute(httpput);
            // The body is read before the status, so a failure while reading it leaves statusCode
            // at -1.
            jsonResult = EntityUtils.toString(response.getEntity());
            statusCode = response.getStatusLine().getStatusCode();
            statusMessage = response.getStatusLine().getReasonPhrase();

        } catch (UnknownHostException e) {
            // A host lookup failure leaves statusCode at -1, which onPostExecute reports as the
            // error "-1".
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
                // There is no space between code and reason, so 500 and "Server Error" give
                // "500Server Error".
                String Error = statusCode + statusMessage;
                mListener.genericAsyncTaskOnError(Error);
            } else {
                mListener.genericAsyncTaskOnSuccess(jsonResult);
            }
        }

        catch(Exception e){
            e.printStackTrace();
        }
    }
}
