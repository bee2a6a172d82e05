/*
 * Downloads a hash-tag suggestion file from a fixed S3 URL in the background and streams it byte
 * for byte into the file that TakeOffUtils.getHashTagFile returns. Then, on the main thread, it
 * reads that same file back and parses it as JSON into a HashTagModel. Each step looks the file up
 * separately through the same helper, so they meet only while it returns the same location on each
 * call. Network and file errors are printed and swallowed, and no listener is told of the outcome.
 */
package com.synora.android.takeoff.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.synora.android.takeoff.TakeOffUtils;
import com.synora.android.takeoff.vo.HashTagModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Async task to download hash tag suggestions from S3 and saves in file
 */
public class TakeOffHashTagTask extends AsyncTask<Void, Void, Void> {
    /**
     * Used only to look up the hash-tag file in both background and main-thread steps.
     */
    Context mContext;

    public TakeOffHashTagTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        OutputStream fileOutput = null;
        try {
            URL url = new URL("https://s3.amazonaws.com/example-bucket/hashtags/hashtags.txt");
             // The cast holds because the URL's scheme is HTTPS, for which openConnection yields
             // an HttpsURLConnection, a subclass of HttpURLConnection.
             urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Accept-Encoding", "text/plain");
            inputStream = new BufferedInputStream(urlConnection.getInputStream());

            // A null file means there is no download target. The response is then left unread, and
            // the connection and stream are closed in finally.
            File file = TakeOffUtils.getHashTagFile(mContext);
            if (file != null) {
                 fileOutput = new FileOutputStream(file);
                // Copies in 1 KB chunks. read returns -1 at end of stream, and writing only
                // bufferLength bytes keeps a short last chunk from adding bytes left over from the
                // previous pass.
                byte[] buffer = new byte[1024];
                int bufferLength;
                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike: the connection is dropped first, then each stream
            // is closed only if it was opened.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if(fileOutput!=null) {
                    fileOutput.close();
                }
            } catch (IOException i) {
                i.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // If the download failed before the output stream was opened, a file from an earlier run,
        // if any, is what gets parsed here.
        File hashTagFile = TakeOffUtils.getHashTagFile(mContext);
        if (hashTagFile == null) {
            return;
        }
        try {
            // A missing file and malformed content are both caught, so parsing cannot crash the
            // main thread.
            JsonReader jsonReader = new JsonReader(new FileReader(hashTagFile));
            Gson gson = new Gson();
            HashTagModel hashTags = gson.fromJson(jsonReader, HashTagModel.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }
}
