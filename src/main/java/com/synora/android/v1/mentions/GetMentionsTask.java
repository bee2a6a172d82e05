/*
 * Runs one username lookup off the main thread. doInBackground builds a GET URL with the auth,
 * query and token parameters, reads the whole reply and parses it with the app's Gson into
 * MentionUserVo objects. onPostExecute then routes the result to the listener on the main thread.
 * The handle is saved in searchString by the background step and read back in onPostExecute, so
 * each task instance serves one search.
 */
package com.synora.android.v1.mentions;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Looks up accounts whose username starts with the typed text, for the account given by its
 * authUid. Run with execute(handle, authUid); the listener gets the accounts found together with
 * the handle that was searched, so it can drop answers to older searches.
 */
public class GetMentionsTask extends AsyncTask<String, Void, ArrayList<MentionUserVo>> {

    /**
     * Read only in onPostExecute, so it may be set any time before the search ends; if it is still
     * null then, the result is dropped.
     */
    public GetMentionsListener listener;
    /**
     * Written on the worker thread in doInBackground and read on the main thread in onPostExecute;
     * AsyncTask runs these two steps in that order.
     */
    public String searchString;

    public void setListener(GetMentionsListener listener) {
        this.listener = listener;
    }

    /**
     * params[0] is the handle typed after "@", params[1] the authUid of the account. Returns null
     * when the search failed.
     */
    @Override
    public ArrayList<MentionUserVo> doInBackground(String... params) {
        searchString = params[0];
        String authUid = params[1];
        HttpURLConnection connection = null;
        try {
            // appendQueryParameter encodes each value, so a handle typed as "a b" is sent as
            // q=a%20b.
            String url = Uri.parse(UrlPaths.getBaseUrlCrowdfire() + "/json/auth/auto-complete-usernames.html")
                    .buildUpon()
                    .appendQueryParameter("authUid", authUid)
                    .appendQueryParameter("q", searchString)
                    .appendQueryParameter("access_token", UserProfileManager.getInstance().getAccessToken())
                    .appendQueryParameter("api_key", "YOUR_API_KEY")
                    .build().toString();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // Both connecting and reading are limited to 30 seconds; a timeout throws, lands in
            // the catch and returns null.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Any status other than 200 counts as a failed search, not as an empty one.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            // readLine drops the line breaks, so the body is joined into one line; JSON parsing
            // does not depend on them.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            Type listType = new TypeToken<ArrayList<MentionUserVo>>() {
            }.getType();
            ArrayList<MentionUserVo> mentions = Synora.getInstance().getGsonInstance().fromJson(body.toString(), listType);
            // Gson returns null for an empty body, so that case becomes an empty list and reaches
            // getMentionsOnSuccess rather than getMentionsOnFailed.
            return mentions != null ? mentions : new ArrayList<MentionUserVo>();
        } catch (Exception e) {
            // Any exception, including a JSON parse error, is reported as a failure.
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onPostExecute(ArrayList<MentionUserVo> mentions) {
        if (listener == null) {
            return;
        }
        // null is the failure marker from doInBackground; an empty list is a successful search
        // with no matches.
        if (mentions == null) {
            listener.getMentionsOnFailed();
        } else {
            listener.getMentionsOnSuccess(mentions, searchString);
        }
    }

    /**
     * Both methods are called on the main thread, at most one of them per task, and neither when
     * listener is null.
     */
    public interface GetMentionsListener {
        void getMentionsOnSuccess(ArrayList<MentionUserVo> mentions, String searchString);

        void getMentionsOnFailed();
    }
}
