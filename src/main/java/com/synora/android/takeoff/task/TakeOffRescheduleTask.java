/*
 * Sends a reschedule request for one timeline item and reports the outcome to a
 * GenericAsyncTaskListener. doInBackground posts the caption and a JSON schedule as form fields,
 * and records the response's status code and reason phrase in fields that onPostExecute then reads
 * on the main thread. A status of exactly 200 passes the raw response body to
 * genericAsyncTaskOnSuccess, and anything else passes an error string to genericAsyncTaskOnError.
 * setListener has to be called before execute; with no listener, the exception in onPostExecute is
 * caught and printed and no one is told.
 */
package com.synora.android.takeoff.task;

import android.os.AsyncTask;
import android.util.Log;

import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.takeoff.TakeOffUtils;
import com.synora.android.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.task.HttpTask;

import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Puts an existing (sent or missed) update back in the queue of the selected profiles, with its
 * caption, by sending form fields with an HTTP POST. The schedule is built as the add-post task
 * builds it: one entry per profile, with a scheduled time only when the time is manual.
 */
public class TakeOffRescheduleTask extends AsyncTask<Void, String, String> {

    private String mAuthUId;
    private String mAccessToken;
    private String[] mAuthUids;
    private String mCaption;
    private TakeOffTimeLineItemVo mItemVo;
    private GenericAsyncTaskListener mListener;
    /**
     * Stays -1 when no response arrives, so a network failure is reported as the error "-1".
     */
    private int statusCode = -1;
    private String statusMessage = "";
    private boolean manualTime;
    private Date manualDate;

    public TakeOffRescheduleTask(String authUId, String accessToken, String[] authUids, String caption, TakeOffTimeLineItemVo itemVo) {
        // Sends no scheduledTime for any profile.
        this(authUId, accessToken, authUids, caption, itemVo, false, null);
    }

    //primary constructor
    public TakeOffRescheduleTask(String authUId, String accessToken, String[] authUids, String caption, TakeOffTimeLineItemVo itemVo, boolean manualTime, Date manualDate) {
        mAuthUId = authUId;
        mAccessToken = accessToken;
        mAuthUids = authUids;
        mCaption = caption;
        mItemVo = itemVo;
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

            JSONArray scheduleForJsonArray = new JSONArray();
            // For two profiles without a manual time, scheduledFor becomes
            // [{"authUid":"a"},{"authUid":"b"}].
            for (int i = 0; i < mAuthUids.length; i++) {
                JSONObject jsn = new JSONObject();
                jsn.put("authUid", mAuthUids[i]);
                if (manualTime) {
                    // Each profile gets the same time, the one TakeOffUtils.makeSecondsZero
                    // returns for manualDate, as epoch milliseconds; manualDate must not be null
                    // here.
                    jsn.put("scheduledTime", TakeOffUtils.makeSecondsZero(manualDate).getTime());
                }
                scheduleForJsonArray.put(jsn);
            }

            List<NameValuePair> postEntity = new ArrayList<NameValuePair>();
            postEntity.add(new BasicNameValuePair("text", mCaption));
            postEntity.add(new BasicNameValuePair("scheduledFor", scheduleForJsonArray.toString()));

            String path = "/takeoff/api/1/updates/" + mItemVo.getId() + "/reschedule";
            // The account's authUid goes in the query string, while the caption and schedule go in
            // the form-encoded body.
            URI uri = URIUtils.createURI("https", "api.example", -1, path, URLEncodedUtils.format(qparams, "UTF-8"), null);
            Log.d("HTTP_REQ", uri.toURL().toExternalForm());
            HttpPost httppost = new HttpPost(uri);
            httppost.setEntity(new UrlEncodedFormEntity(postEntity, "UTF-8"));

            httppost.addHeader("access-token", mAccessToken);
            HttpResponse response = HttpTask.httpclient.execute(httppost);
            jsonResult = EntityUtils.toString(response.getEntity());
            statusCode = response.getStatusLine().getStatusCode();
            statusMessage = response.getStatusLine().getReasonPhrase();

        } catch (UnknownHostException e) {
            // An unknown host leaves the status at -1, so onPostExecute reports an error.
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
            // The status code and reason phrase are joined with no space, so a 404 gives "404Not
            // Found".
            if (statusCode != 200) {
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
