/*
 * Downloads a JSON category list and streams it into the local hashtag database through
 * HashDBUtil, switching the static HASH_TABLE_LOADED flag around the run. onPreExecute() creates
 * the HashDBUtil and clears the flag on the UI thread. doInBackground() fetches and parses the
 * list with Gson's streaming JsonReader and inserts one row per category as it goes.
 * onPostExecute() sets the flag from tableCleared. Only two levels of categories are stored: top
 * categories with their hashtag lists dropped, and their sub-categories with hashtags joined into
 * one string.
 */
package com.synora.android.shared.publish.timeline.network;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.stream.JsonReader;
import com.synora.android.takeoff.vo.HashTagVo;
import com.synora.android.util.HashDBUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Replaces the local hashtag table with a freshly downloaded category list. HASH_TABLE_LOADED is
 * false while the task runs and is set to true at the end, unless the rebuild failed after the
 * table was cleared.
 */
public class HashTagTask extends AsyncTask<Void, Void, Void> {

    public Context mContext;
    public HashDBUtil hashDbUtil;
    // True from the clearing of the table until the whole list has been read into it.
    public boolean tableCleared;

    public HashTagTask(Context context) {
        this.mContext = context;
    }

    @Override
    public void onPreExecute() {
        // This runs on the UI thread before the download. The old table is kept until the
        // response arrives.
        super.onPreExecute();
        hashDbUtil = new HashDBUtil(mContext);
        HashDBUtil.HASH_TABLE_LOADED = false;
    }

    @Override
    public Void doInBackground(Void... voids) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        // Any failure before the table is cleared, such as no network, leaves tableCleared false.
        // The old table then stays and is still marked loaded in onPostExecute().
        try {
            URL url = new URL("https://storage.example/hashtags/hashtag_list.txt");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Accept-Encoding", "text/plain");
            in = new BufferedInputStream(urlConnection.getInputStream());
            // The table is cleared only after getInputStream() has returned. A connection that
            // fails to open therefore never empties it.
            hashDbUtil.deleteHashTable(); // clear existing data
            tableCleared = true;

            JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
            // The expected shape is a top object whose "categories" array holds top categories.
            // Each top category may have its own "categories" array of sub-categories. Any other
            // top-level key is skipped.
            reader.beginObject();
            while (reader.hasNext()) {
                String topParamName = reader.nextName();
                if (topParamName.equals("categories")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        reader.beginObject();
                        HashTagVo topCategory = new HashTagVo();
                        while (reader.hasNext()) {
                            String catParamName = reader.nextName();
                            if (catParamName.equals("id")) {
                                topCategory.setId(reader.nextInt());
                            } else if (catParamName.equals("name")) {
                                topCategory.setName(reader.nextString());
                            } else if (catParamName.equals("categories")) {
                                reader.beginArray();
                                while (reader.hasNext()) {
                                    reader.beginObject();
                                    // Each sub-category gets a fresh HashTagVo and is inserted as
                                    // soon as its fields are read. Sub-categories therefore reach
                                    // the table before their parent, which is inserted only after
                                    // its whole object has been read.
                                    HashTagVo subCategory = new HashTagVo();
                                    while (reader.hasNext()) {
                                        String subCatParamName = reader.nextName();
                                        if(subCatParamName.equals("id")) {
                                            subCategory.setId(reader.nextInt());
                                        } else if(subCatParamName.equals("name")) {
                                            subCategory.setName(reader.nextString());
                                        } else if(subCatParamName.equals("categories")){
                                            reader.skipValue(); // skip second sub category details
                                        } else if(subCatParamName.equals("hashTags")){
                                            reader.beginArray();
                                            // Tags are joined with single spaces and no leading
                                            // separator, so ["#a", "#b", "#c"] becomes "#a #b #c".
                                            // An empty array gives "".
                                            StringBuilder builder = new StringBuilder();
                                            String separator = "";
                                            while (reader.hasNext()) {
                                                builder.append(separator).append(reader.nextString());
                                                separator = " ";
                                            }
                                            subCategory.setHashTags(builder.toString());
                                            reader.endArray();
                                        } else if(subCatParamName.equals("parentId")){
                                            subCategory.setParentId(reader.nextInt());
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    hashDbUtil.insertHashTags(subCategory);
                                    reader.endObject();
                                }
                                reader.endArray();
                            } else if(catParamName.equals("hashTags")){
                                // The top category's hashtag text is set to empty whenever the key
                                // appears, whatever the array holds.
                                topCategory.setHashTags("");
                                reader.skipValue(); // unwanted values
                            } else if (catParamName.equals("parentId")) {
                                topCategory.setParentId(reader.nextInt());
                            } else {
                                reader.skipValue();
                            }
                        }
                        hashDbUtil.insertHashTags(topCategory);
                        reader.endObject();
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            reader.close();
            // Reached only when the whole document was read without an exception. Any exception
            // after the table was cleared skips this line and leaves tableCleared true.
            tableCleared = false;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the connection and stream are released even when parsing
            // stopped midway.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Not set when the download or parse failed after the table was cleared, so "loaded"
        // never means an empty or partial table.
        HashDBUtil.HASH_TABLE_LOADED = !tableCleared;
    }
}
