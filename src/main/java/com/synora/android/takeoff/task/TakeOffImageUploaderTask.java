/*
 * Uploads a local JPEG to the image service as a multipart POST and reports progress, success or
 * failure to a GenericAsyncTaskListener. The file named by a file: Uri is read fully into memory,
 * then sent as the "file" part alongside "guid" and "authUid" text parts. The UID is repeated in
 * the query string, and the access token goes in a header. doInBackground stores the response's
 * status code and reason phrase in fields. onPostExecute reads them and picks the success callback
 * only for status 200, passing the response body as one string; any other status becomes an
 * ErrorVo.
 */
package com.synora.android.takeoff.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.task.HttpTask;
import com.synora.android.vo.ErrorVo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Takes the file and parameters in the constructor and the listener through setListener, which
 * must come before execute because onPreExecute calls the listener at once.
 */
public class TakeOffImageUploaderTask extends AsyncTask<Void, String, String> {

    Context mContext;
    /**
     * The file name the server sees for the upload part; the file itself is located by mFilepath.
     */
    String mFilename = "";
    Uri mFilepath;
    String mAuthUId;
    String mUuid;
    String mAccessToken;

    GenericAsyncTaskListener mListener;

    /**
     * -1 until a response arrives, so an exception before that makes onPostExecute report an error
     * with code -1.
     */
    private int statusCode = -1;
    private String statusMessage = "";

    public TakeOffImageUploaderTask(Context context, String filename, Uri filepath, String uuid, String accessToken, String authUId) {
        this.mContext = context;
        this.mFilename = filename;
        this.mFilepath = filepath;
        this.mUuid = uuid;
        this.mAccessToken = accessToken;
        this.mAuthUId = authUId;
    }

    public void setListener(GenericAsyncTaskListener listener) {
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        // publishProgress hands this message to onProgressUpdate on the main thread, after the
        // message onPreExecute already sent.
        publishProgress("Starting Upload");
        String socialUpdateId = null;
        try {

            // using apache commons
            InputStream iStream = new FileInputStream(new File(URI.create(mFilepath.toString())));

            // The whole image is held as bytes before the request is built, so memory use grows
            // with the file size.
            byte[] data = IOUtils.toByteArray(iStream);

            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            qparams.add(new BasicNameValuePair("authUid", mAuthUId));

            URI uri = URIUtils.createURI("https", "api.service.example", -1, "/imagemaker/upload.json", URLEncodedUtils.format(qparams, "UTF-8"), null);

            HttpPost httpPostRequest = new HttpPost(uri);


            // ContentType.create is used only to get the string "image/jpeg". The body reads from
            // a new ByteArrayInputStream over the bytes already loaded.
            InputStreamBody media = new InputStreamBody(new ByteArrayInputStream(data), ContentType.create("image/jpeg").getMimeType(), mFilename);
            // Both text parts use the charset of ContentType.DEFAULT_TEXT, ISO-8859-1.
            StringBody uuid = new StringBody(mUuid, ContentType.DEFAULT_TEXT.getCharset());
            StringBody authUId = new StringBody(mAuthUId, ContentType.DEFAULT_TEXT.getCharset());
            MultipartEntityBuilder multiPartEntityBuilder = MultipartEntityBuilder.create();
            multiPartEntityBuilder.addPart("file", media);
            multiPartEntityBuilder.addPart("guid", uuid);
            multiPartEntityBuilder.addPart("authUid", authUId);

            httpPostRequest.setEntity(multiPartEntityBuilder.build());

            httpPostRequest.addHeader("access-token", mAccessToken);
            Log.d("HTTP_REQ", httpPostRequest.getURI().toURL().toExternalForm());
            HttpResponse httpResponse = HttpTask.httpclient.execute(httpPostRequest);

            // The status is stored before the body is read, so a failure while reading still
            // leaves the real code for onPostExecute.
            statusCode = httpResponse.getStatusLine().getStatusCode();
            statusMessage = httpResponse.getStatusLine().getReasonPhrase();

            InputStream inputStream = httpResponse.getEntity().getContent();
            // A null content stream gives the fixed text "Did not work!" as the result.
            if (inputStream != null)
                socialUpdateId = convertInputStreamToString(inputStream);
            else
                socialUpdateId = "Did not work!";

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            socialUpdateId = null;
        } catch (Exception ex) {

        }

        return socialUpdateId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mListener.genericAsyncTaskOnPregress("Uploading image to server");
    }

    @Override
    protected void onPostExecute(String s) {
        Log.i("HTTP_RES", " Image Uploaded  : " + s);
        // The status alone decides the branch. With 200 the success callback gets the body as it
        // was read, which may be empty.
        if (statusCode != 200) {
            ErrorVo errorVo = new ErrorVo(statusCode, statusMessage, "Upload");
            mListener.genericAsyncTaskOnError(errorVo);
        } else {
            mListener.genericAsyncTaskOnSuccess(s);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Only the first message is forwarded, so each publishProgress call must pass at least one
        // value.
        mListener.genericAsyncTaskOnPregress(values[0]);
    }

    /**
     * Decodes with the platform default charset and joins lines with no separator, so a body of
     * "a\nb" becomes "ab". It closes the stream once the end is reached.
     */
    private String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String result = "", line = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        inputStream.close();
        return result;
    }
}
