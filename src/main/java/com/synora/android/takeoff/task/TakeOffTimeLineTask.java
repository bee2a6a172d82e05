package com.synora.android.takeoff.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Reads one page of the profile's takeoff posts: the latest ones (LOAD), the archived ones before
 * the timestamp (LOAD_EARLIER) or the scheduled ones after it (LOAD_NEXT). A profile that has no
 * access yet answers with its status instead ("locked" with the question and button to show, or
 * "requested"), which the listener gets as a TakeOffLockedStatus. setListener must come before
 * execute.
 */
public class TakeOffTimeLineTask extends AsyncTask<Void, String, String> {

    private Activity mActivity;
    private String mAuthUId;
    private String mAccessToken;
    //If not explicitly set we will treat this case as [LOADING_TYPE.LOAD]
    private long mTimestamp = -1;
    private LOADING_TYPE type;

    private GenericAsyncTaskListener mListener;
    private int statusCode = -1;
    private String statusMessage = "";

    public TakeOffTimeLineTask(Activity activity, String mAuthUId, String mAccessToken) {
        this.mActivity = activity;
        this.mAuthUId = mAuthUId;
        this.mAccessToken = mAccessToken;
        this.type = LOADING_TYPE.LOAD;
    }

    public TakeOffTimeLineTask(Activity activity, String mAuthUId, String mAccessToken, long timestamp, LOADING_TYPE type) {
        this(activity, mAuthUId, mAccessToken);
        this.mTimestamp = timestamp;
        this.type = type;
    }

    public void setListener(GenericAsyncTaskListener listener) {
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;
        try {
            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            qparams.add(new BasicNameValuePair("authUid", mAuthUId));
            qparams.add(new BasicNameValuePair("timezone", TimeZone.getDefault().getID()));
            if (type == LOADING_TYPE.LOAD_EARLIER) {
                qparams.add(new BasicNameValuePair("endTime", String.valueOf(mTimestamp)));
            } else if (type == LOADING_TYPE.LOAD_NEXT) {
                qparams.add(new BasicNameValuePair("startTime", String.valueOf(mTimestamp)));
            }

            String path = "/takeoff/api/1/profiles/" + mAuthUId + "/posts";
            URI uri = URIUtils.createURI("https", "api.service.example", -1, path, URLEncodedUtils.format(qparams, "UTF-8"), null);
            HttpGet httpGet = new HttpGet(uri);
            httpGet.addHeader("access-token", mAccessToken);
            HttpResponse httpResponse = HttpTask.httpclient.execute(httpGet);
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
        if (!TextUtils.isEmpty(s) && statusCode == 200) {
            try {
                Gson gson = new GsonBuilder().serializeNulls().create();
                // A profile without access answers with its status instead of a page of posts.
                if (new JSONObject(s).has("status")) {
                    TakeOffTimeLineVo.TakeOffLockedStatus takeOffLockedStatus = gson.fromJson(s, TakeOffTimeLineVo.TakeOffLockedStatus.class);
                    mListener.genericAsyncTaskOnSuccess(takeOffLockedStatus);
                } else {
                    TakeOffTimeLineVo timeLineVo = gson.fromJson(s, TakeOffTimeLineVo.class);
                    timeLineVo.setType(type);
                    mListener.genericAsyncTaskOnSuccess(timeLineVo);
                }
            } catch (Exception e) {
                mListener.genericAsyncTaskOnError(statusCode + statusMessage);
                e.printStackTrace();
            }
        } else {
            String Error = statusCode + statusMessage;
            mListener.genericAsyncTaskOnError(Error);
        }
    }

    public enum LOADING_TYPE {
        LOAD, //Loading w/o LoadEarlier or LoadNext
        LOAD_EARLIER, //Load archived posts before the timestamp
        LOAD_NEXT, //Load scheduled posts after the timestamp
    }
}
