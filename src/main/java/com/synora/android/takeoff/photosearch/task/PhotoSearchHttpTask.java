/*
 * Fetches one page of photo suggestions from the takeoff API on a background thread and hands the
 * parsed PhotoSearchVo to a GenericAsyncTaskListener. doInBackground sends a GET request and
 * records the status code and reason phrase in fields. onPostExecute reads those fields on the UI
 * thread to choose between the success and error callbacks. An optional LoadingListener is started
 * before the request and stopped when the result arrives, before any callback runs. The listener
 * must be set before execute whenever a body or a non-200 status can reach onPostExecute.
 */
package com.synora.android.takeoff.photosearch.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.takeoff.photosearch.vo.PhotoSearchVo;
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

public class PhotoSearchHttpTask extends AsyncTask<Void, String, String> {

    private String mAuthUId = null;
    private String mAccessToken;
    private String page_no;
    private String query;

    private GenericAsyncTaskListener mListener;
    private LoadingListener loadingListener;
    /**
     * Stays -1 until a response arrives, so a request that never got a response counts as not 200
     * in onPostExecute.
     */
    private int statusCode = -1;
    private String statusMessage = "";

    //primary constructor
    public PhotoSearchHttpTask(String authUId, String access_token, String page, String query) {
        mAuthUId = authUId;
        mAccessToken = access_token;
        page_no = page;
        this.query = query;
    }

    public void setListener(GenericAsyncTaskListener listener) {
        mListener = listener;
    }
    public void setLoadingListener(LoadingListener loadingListener){
        this.loadingListener = loadingListener;
    }

    @Override
    protected void onPreExecute() {
        if(loadingListener != null){
            loadingListener.startLoadingAnim();
        }
    }

    @Override
    protected String doInBackground(Void... params) {

        String jsonResult = null;
        try {

            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            qparams.add(new BasicNameValuePair("authUid", mAuthUId));
            // query must not be null. A blank or whitespace-only query drops the q parameter, but
            // a non-blank one is sent untrimmed.
            if(query.trim().length() > 0){
                qparams.add(new BasicNameValuePair("q", query));
            }
            qparams.add(new BasicNameValuePair("page", page_no));
            String path = "/takeoff/api/1/photo_suggestions";
            // Port -1 selects the scheme's default port, and the pairs are form-encoded into the
            // query string, for example authUid=u1&q=red+car&page=2.
            URI uri = URIUtils.createURI("https", "api.example", -1, path, URLEncodedUtils.format(qparams, "UTF-8"), null);
            HttpGet httpget = new HttpGet(uri);
            httpget.addHeader("access-token", mAccessToken);
            HttpResponse response = HttpTask.httpclient.execute(httpget);
            // The body is read before the status, so a non-200 response with a body still reaches
            // onPostExecute as text.
            jsonResult = EntityUtils.toString(response.getEntity());
            statusCode = response.getStatusLine().getStatusCode();
            statusMessage = response.getStatusLine().getReasonPhrase();

        } catch (UnknownHostException e) {
            // A host lookup failure returns null. The status code stays -1, so onPostExecute
            // reports an error.
            jsonResult = null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return jsonResult;
    }

    @Override
    protected void onPostExecute(String jsonResult) {
        if(loadingListener != null){
            loadingListener.stopLoadingAnim();
        }

        PhotoSearchVo photoSearchVo;
        // A non-empty body takes one of three paths: a non-200 status reports an error, a 200
        // status is parsed and passed on, and a parse failure also reports an error.
        if (!TextUtils.isEmpty(jsonResult)) {
            if(statusCode != 200){
                mListener.genericAsyncTaskOnError("download_failed");
            }
            else{

                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    photoSearchVo = gson.fromJson(jsonResult, PhotoSearchVo.class);
                    mListener.genericAsyncTaskOnSuccess(photoSearchVo);
                } catch (Exception e) {
                    mListener.genericAsyncTaskOnError("download_failed");
                }

            }

        }
        else{
            // With a null or empty body only a non-200 status is reported, so an empty 200
            // response calls neither callback.
            if(statusCode != 200){
                mListener.genericAsyncTaskOnError("download_failed");
            }
        }
    }

    //callbacks for the loading animation while results are fetched from the server
    public interface LoadingListener {
        public void startLoadingAnim();
        public void stopLoadingAnim();
    }

}
