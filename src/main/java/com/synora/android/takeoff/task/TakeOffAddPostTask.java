/*
 * Uploads an image file with a caption as a multipart POST that creates a post scheduled for one
 * or more profiles. The shorter constructor leaves scheduling to the server, and the longer one
 * can pin a manual time. doInBackground builds and sends the request and stores the status line in
 * fields. onPostExecute parses the body into a TakeOffAddPostVo and calls the listener. On success
 * it also sets the static TakeOffComposeActivity.comingFrom, and on failure it sends an analytics
 * event and an ErrorVo.
 */
package com.synora.android.takeoff.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.takeoff.TakeOffUtils;
import com.synora.android.takeoff.activity.TakeOffComposeActivity;
import com.synora.android.takeoff.vo.TakeOffAddPostVo;
import com.synora.android.task.HttpTask;
import com.synora.android.vo.ErrorVo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TakeOffAddPostTask extends AsyncTask<Void, String, String> {

    String mAuthUId = null;
    /**
     * Each entry becomes one object in the scheduledFor JSON array.
     */
    String[] mAuthUids;
    String mUUID;
    String mCaption;
    String mAccessToken;
    Uri mFilepath;
    String mFilename = "";

    private GenericAsyncTaskListener mListener;
    private int statusCode = -1;
    private String statusMessage = "";
    private boolean manualTime ;
    private Date manualDate;

    // Best-time schedule: no manual time is sent.
    public TakeOffAddPostTask(String authUId, String access_token, String[] authuids, String imageCaption, String guid, String filename, Uri filepath) {
        // manualDate is null here, which is only allowed because manualTime is false, so the date
        // is never read.
        this(authUId, access_token, authuids, imageCaption, guid, filename, filepath, false, null);
    }

    //primary constructor
    public TakeOffAddPostTask(String authUId, String access_token, String[] authuids, String imageCaption, String guid, String filename, Uri filepath, boolean manualTime, Date manualDate) {
        mAuthUId = authUId;
        mAuthUids = authuids;
        mCaption = imageCaption;
        mUUID = guid;
        mAccessToken = access_token;
        mFilename = filename;
        mFilepath = filepath;
        this.manualTime = manualTime;
        this.manualDate = manualDate;
    }

    public void setListener(GenericAsyncTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected String doInBackground(Void... params) {

        String jsonResult = null;
        try {

            // mFilepath must hold an absolute file: URI. Any other form makes the File constructor
            // throw, and the task then returns null.
            File mImageFile = new File(URI.create(mFilepath.toString()));

            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            qparams.add(new BasicNameValuePair("authUid", mAuthUId));



            // The profile id appears both in the path and as the authUid query parameter.
            String path = "/takeoff/api/1/profiles/"+ mAuthUId +"/posts";
            URI uri = URIUtils.createURI("https", "api.example", -1, path, URLEncodedUtils.format(qparams, "UTF-8"), null);
            HttpPost httppost = new HttpPost(uri);
            Log.d("HTTP_REQ", httppost.getURI().toURL().toExternalForm());

            MultipartEntityBuilder mpEntityBuilder = MultipartEntityBuilder.create();
            mpEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            StringBody guidStringBody = new StringBody(mUUID, ContentType.DEFAULT_TEXT);
            StringBody imageCaptionStringBody = new StringBody(mCaption, ContentType.create("text", "UTF-8"));

            // Builds for example [{"authUid":"a"},{"authUid":"b"}]. With a manual time, every
            // entry gets the same scheduledTime, in epoch milliseconds, from the date returned by
            // TakeOffUtils.makeSecondsZero.
            JSONArray scheduleForJsonArray = new JSONArray();
            for (int i = 0; i < mAuthUids.length; i++) {
                JSONObject jsn = new JSONObject();
                jsn.put("authUid", mAuthUids[i]);
                if(manualTime){
                    jsn.put("scheduledTime", TakeOffUtils.makeSecondsZero(manualDate).getTime());
                }
                scheduleForJsonArray.put(jsn);
            }

            StringBody scheduledForStringBody = new StringBody(scheduleForJsonArray.toString(), ContentType.create("text", "UTF-8"));
            mpEntityBuilder.addPart("scheduledFor", scheduledForStringBody);
            // The part is always labelled image/jpeg, and mFilename is sent as its file name.
            mpEntityBuilder.addBinaryBody("file", mImageFile, ContentType.create("image/jpeg"), mFilename);
            mpEntityBuilder.addPart("guid", guidStringBody);
            mpEntityBuilder.addPart("text", imageCaptionStringBody);
            httppost.setEntity(mpEntityBuilder.build());

            httppost.addHeader("access-token", mAccessToken);

            Log.d("HTTP_REQ", httppost.getURI().toURL().toExternalForm());

            HttpResponse response = HttpTask.httpclient.execute(httppost);
            // Here the status is read before the body, so statusCode is kept even if reading the
            // body throws.
            statusCode = response.getStatusLine().getStatusCode();
            statusMessage = response.getStatusLine().getReasonPhrase();

            jsonResult = EntityUtils.toString(response.getEntity());
            if (TextUtils.isEmpty(jsonResult)) {
                // A non-empty marker keeps an empty 200 response out of the empty-result path, so
                // it goes to the Gson parse instead.
                jsonResult = "Did not work!";
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            jsonResult = null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            jsonResult = null;
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure returns null. statusCode stays -1 unless the exception came after the
            // status line was read.
            jsonResult = null;
        }
        return jsonResult;
    }


    @Override
    protected void onPostExecute(String jsonResult) {
        String LOG_TAG = "HTTP_RES";
        Log.i(LOG_TAG, " Response  : " + jsonResult);

        TakeOffAddPostVo takeOffAddPostVo = null;
        if (!TextUtils.isEmpty(jsonResult)) {
            try {
                Gson gson = new Gson();
                takeOffAddPostVo = gson.fromJson(jsonResult, TakeOffAddPostVo.class);
            } catch (Exception e) {
                e.printStackTrace();
                takeOffAddPostVo = null;
            }
        }
        // Success needs both a parsed object and status 200. A 200 response whose body fails to
        // parse calls neither callback.
        if (takeOffAddPostVo != null && statusCode == 200) {
            // Set before the success callback, so the listener already sees the new value.
            TakeOffComposeActivity.comingFrom = "addPost";
            try {
                mListener.genericAsyncTaskOnSuccess(takeOffAddPostVo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            if (statusCode != 200) {
                Log.i(LOG_TAG, " ERROR CODE  : " + statusCode);
                // A request that never got a response is tracked with the code "-1".
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_UPLOAD_ERROR, "" + statusCode);
                ErrorVo errorVo = new ErrorVo(statusCode, statusMessage, "Post");
                mListener.genericAsyncTaskOnError(errorVo);
            }
        }



    }

    /**
     * Concatenates lines without their terminators and closes the stream, so "a\nb" becomes "ab".
     */
    private String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
}
