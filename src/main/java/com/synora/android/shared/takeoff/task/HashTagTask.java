/*
 * Fetches a JSON document of hashtag categories over HTTP on a worker thread and writes each
 * category and sub-category as a row through HashDBUtil. onPreExecute creates the HashDBUtil on
 * the UI thread before doInBackground uses it. doInBackground empties the table only once the
 * response stream is open, then streams the JSON with JsonReader and inserts one HashTagVo as each
 * object is read to its end. onPostExecute publishes the outcome through the static
 * HASH_TABLE_LOADED flag, using the tableCleared field to carry the result from the worker thread.
 */
package com.synora.android.shared.takeoff.task;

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
 * Downloads the hashtag JSON and rebuilds the local hash table from it. HASH_TABLE_LOADED stays
 * false from onPreExecute until onPostExecute, and after it when the rebuild failed after the table
 * was cleared.
 */
public class HashTagTask extends AsyncTask<Void, Void, Void> {
    Context mContext;
    /**
     * Created in onPreExecute rather than the constructor, so doInBackground depends on the normal
     * execute order having run onPreExecute first.
     */
    HashDBUtil hashDbUtil;
    // True from the clearing of the table until the whole file has been read into it.
    boolean tableCleared;

    public HashTagTask(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        hashDbUtil = new HashDBUtil(mContext);
        // Runs on the UI thread before the download starts, so the flag is already false while
        // rows are being inserted.
        HashDBUtil.HASH_TABLE_LOADED = false;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            URL url = new URL("https://cdn.example/hashtags/hashtags.txt");
            urlConnection = (HttpURLConnection) url.openConnection();
            // The body is read below as UTF-8 JSON whatever the response declares, so this header
            // does not change how it is parsed.
            urlConnection.setRequestProperty("Accept-Encoding", "text/plain");
            in = new BufferedInputStream(urlConnection.getInputStream());
            // The table is emptied only after getInputStream returned, so a connection failure
            // leaves the old rows and tableCleared false, and onPostExecute then reports the table
            // as loaded.
            hashDbUtil.deleteHashTable();
            tableCleared = true;
            // Parse errors are caught by this inner try, so tableCleared stays true while the
            // outer finally still disconnects and closes the stream.
            try {

                JsonReader jsonReader = new JsonReader(new InputStreamReader(in, "UTF-8"));
                // Expects one top-level object; only its "categories" key is read, as an array of
                // category objects, each of which may hold its own "categories" array of
                // sub-categories.
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String category = jsonReader.nextName();
                    if (category.equals("categories")) {
                        jsonReader.beginArray();
                        String catName;
                        while (jsonReader.hasNext()) {
                            jsonReader.beginObject();
                            HashTagVo hashTagVo = new HashTagVo();
                            // Keys may come in any order; each is matched by name, and unknown
                            // keys are skipped so later fields are still read.
                            while (jsonReader.hasNext()) {
                                catName = jsonReader.nextName();
                                if (catName.equals("id")) {
                                    hashTagVo.setId(jsonReader.nextInt());
                                } else if (catName.equals("name")) {
                                    hashTagVo.setName(jsonReader.nextString());
                                } else if (catName.equals("categories")) {
                                    // Sub-categories are inserted as each of their objects ends,
                                    // which is before their parent row, since the parent is
                                    // inserted only once its whole object has been read.
                                    jsonReader.beginArray();
                                    while (jsonReader.hasNext()) {
                                        jsonReader.beginObject();
                                        HashTagVo hashTagSubVo = new HashTagVo();
                                        while (jsonReader.hasNext()) {
                                            String subCatName = jsonReader.nextName();
                                            if (subCatName.equals("id")) {
                                                hashTagSubVo.setId(jsonReader.nextInt());
                                            } else if (subCatName.equals("name")) {
                                                hashTagSubVo.setName(jsonReader.nextString());
                                            } else if (subCatName.equals("categories")) {
                                                // A third level of categories is skipped, so nesting
                                                // deeper than sub-categories is not stored.
                                                jsonReader.skipValue();
                                            } else if (subCatName.equals("hashTags")) {
                                                jsonReader.beginArray();
                                                // Tags are joined with single spaces:
                                                // ["#a","#b","#c"] gives "#a #b #c", one tag gives
                                                // just that tag, and an empty array gives "".
                                                StringBuilder hash = new StringBuilder();
                                                if (jsonReader.hasNext()) hash.append(jsonReader.nextString());
                                                while (jsonReader.hasNext()) {
                                                    hash.append(" ").append(jsonReader.nextString());
                                                }
                                                hashTagSubVo.setHashTags(hash.toString());
                                                jsonReader.endArray();
                                            } else if (subCatName.equals("parentId")) {
                                                hashTagSubVo.setParentId(jsonReader.nextInt());
                                            } else {
                                                //skip every element you don't know
                                                jsonReader.skipValue();
                                            }
                                        }
                                        // Keys absent from the object leave the matching HashTagVo
                                        // fields unset.
                                        hashDbUtil.insertHashTags(hashTagSubVo);
                                        jsonReader.endObject();

                                    }
                                    jsonReader.endArray();
                                } else if (catName.equals("hashTags")) {
                                    // Top-level categories always store an empty tag string and
                                    // their own tag array is discarded; only sub-categories carry
                                    // tags.
                                    hashTagVo.setHashTags("");
                                    jsonReader.skipValue();
                                } else if (catName.equals("parentId")) {
                                    hashTagVo.setParentId(jsonReader.nextInt());
                                } else {
                                    //skip every element you don't know
                                    jsonReader.skipValue();
                                }
                            }
                            // Inserted after all of its sub-categories.
                            hashDbUtil.insertHashTags(hashTagVo);
                            jsonReader.endObject();
                        }
                        jsonReader.endArray();
                    } else {
                        //skip every thing except categories
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
                jsonReader.close();
                // Reached only when the whole document has been parsed, which marks the rebuild as
                // complete for onPostExecute.
                tableCleared = false;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including a failed parse, so the connection and stream are
            // released even when the table is left empty.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (null != in) {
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
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Set to true unless the table was cleared and not filled again.
        HashDBUtil.HASH_TABLE_LOADED = !tableCleared;
    }
}
