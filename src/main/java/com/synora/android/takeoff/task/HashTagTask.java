/*
 * Downloads a JSON category tree and writes it, one row per category, into the local hashtag table
 * through HashDBUtil. onPreExecute clears the table on the UI thread before the download starts.
 * doInBackground then streams the file with a JsonReader and inserts each category as its object
 * closes. onPostExecute publishes the outcome through the static HASH_TABLE_LOADED flag. The
 * tableCleared field carries the success of the background read over to onPostExecute.
 */
package com.synora.android.takeoff.task;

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
 * Rebuilds the local hashtag table from a remote JSON file. HASH_TABLE_LOADED is false while the
 * rebuild runs and true after it, unless the rebuild failed after the table was cleared.
 */
public class HashTagTask extends AsyncTask<Void, Void, Void>{

	Context mContext;
	HashDBUtil hashDbUtil;
	// True from the clearing of the table until the whole file has been read into it.
	boolean tableCleared;

	public HashTagTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		hashDbUtil = new HashDBUtil(mContext);
		HashDBUtil.HASH_TABLE_LOADED = false;
		// The table is emptied before any data is fetched, so a failed download leaves it empty or
		// only partly filled.
		hashDbUtil.deleteHashTable();
		tableCleared = true;
	}
	@Override
	protected Void doInBackground(Void... params) {
		URL url;
		InputStream in = null;
		HttpURLConnection urlConnection = null;

		try {
			url = new URL("https://storage.example/hashtags/hashtags.txt");
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("Accept-Encoding", "text/plain");
			in = new BufferedInputStream(urlConnection.getInputStream());

			JsonReader j_reader = new JsonReader(new InputStreamReader(in, "UTF-8"));

			// The document is expected to be an object whose "categories" array holds parent
			// categories. Each parent has id, name and parentId and a nested "categories" array of
			// children, which carry "hashTags" arrays. Any other top-level key is skipped.
			j_reader.beginObject();                
			while (j_reader.hasNext()) {
				String name = j_reader.nextName();
				if (name.equals("categories")) {
					j_reader.beginArray();                            
					while (j_reader.hasNext()) {
						j_reader.beginObject();
						HashTagVo hashTagVo_parent = new HashTagVo();

						while (j_reader.hasNext()) {
							name = j_reader.nextName();
							if (name.equals("id")) {
								hashTagVo_parent.setId(j_reader.nextInt());                            
							} else if (name.equals("name")) {
								hashTagVo_parent.setName(j_reader.nextString());

							} else if (name.equals("categories")){
								j_reader.beginArray();
								
								while (j_reader.hasNext()) {
									j_reader.beginObject();
									HashTagVo hashTagVo = new HashTagVo();

									while (j_reader.hasNext()) {
										name = j_reader.nextName();
										if (name.equals("id")) {
											hashTagVo.setId(j_reader.nextInt());                            
										} else if (name.equals("name")) {
											hashTagVo.setName(j_reader.nextString());
										} else if (name.equals("categories")){
											// A child's own "categories" are skipped, so only two
											// levels of the tree are stored.
											j_reader.skipValue();

										} else if (name.equals("hashTags")) {
											j_reader.beginArray();
											StringBuilder tags = new StringBuilder();
											// Read data until end of array
											if (j_reader.hasNext()) tags.append(j_reader.nextString());
											while (j_reader.hasNext()) {
												tags.append(" " + j_reader.nextString());
											}
											hashTagVo.setHashTags(tags.toString());
											j_reader.endArray();
										} else if (name.equals("parentId")) {
											hashTagVo.setParentId(j_reader.nextInt());

										} else {
											j_reader.skipValue();
										}
									}
									// Each child is inserted as soon as its object has been read.
									// That happens before its parent is inserted below, because
									// the parent's fields are only complete once all of its keys
									// have been read.
									hashDbUtil.insertHashTags(hashTagVo);
									j_reader.endObject();
								}
								j_reader.endArray();

							} else if (name.equals("hashTags")){
								j_reader.skipValue();
								// A parent's own tag list is discarded and stored as an empty
								// string.
								hashTagVo_parent.setHashTags("");

							} else if (name.equals("parentId")) {
								hashTagVo_parent.setParentId(j_reader.nextInt());
							} else {
								j_reader.skipValue();
							}
						}
						hashDbUtil.insertHashTags(hashTagVo_parent);
						j_reader.endObject();
					}
					j_reader.endArray();
				} else {
					j_reader.skipValue();
				}
			}
			j_reader.endObject();
			j_reader.close();
			// Reached only when the whole document parsed without an exception. Any exception
			// skips this line and leaves tableCleared true.
			tableCleared = false;

		} 
		catch (MalformedURLException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			// A failure partway through keeps the rows already inserted. onPostExecute then leaves
			// the table marked as not loaded.
			e.printStackTrace();
		} finally {
			if (urlConnection != null){
				urlConnection.disconnect();
			}
			if (in != null){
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
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		HashDBUtil.HASH_TABLE_LOADED = !tableCleared;
	}
}
