/*
 * Fetches one news item from the server on a background thread and hands the result to a Listener
 * on the UI thread. doInBackground builds a form of device, app and locale values plus the access
 * token, then runs a NetworkCall with this task registered as its ConnectionCallbacks. Those
 * callbacks only store what they receive in statusCode, statusMessage or newsVo. onPostExecute
 * then reads these fields, so it sees only what the callbacks stored before it runs.
 */
package com.synora.android.v1.news.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.news.vo.NewsVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

import java.util.Date;
import java.util.Locale;

public class GetNewsTask extends AsyncTask<Void, String, Void> implements
		ConnectionCallbacks {

	public Activity activity;
	public String mAccessToken;

	/**
	 * Stays -1 when no callback sets it, so the failure message is then "-1 - " with the empty
	 * statusMessage.
	 */
	public int statusCode = -1;
	public String statusMessage = "";
	/**
	 * A non-null value here is the only thing onPostExecute treats as success.
	 */
	public NewsVo newsVo = null;

	public Listener listener;

	public GetNewsTask(Activity activity, String accessToken, Listener listener) {
		this.activity = activity;
		this.mAccessToken = accessToken;
		this.listener = listener;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	public Void doInBackground(Void... params) {
		NameValueVo postParams = new NameValueVo();
		postParams.put("device", android.os.Build.MODEL);
		postParams.put("resolutionWidth",
				String.valueOf(DeviceUtil.getScreenWidth()));
		postParams.put("resolutionHeight",
				String.valueOf(DeviceUtil.getScreenHeight()));
		// Milliseconds since the epoch, taken when the request is built.
		postParams.put("timeStamp", String.valueOf(new Date().getTime()));
		postParams.put("appVersion", Synora.getVersionName());
		postParams.put("osVersion", android.os.Build.VERSION.RELEASE);
		postParams.put("JFNewsControlVersion", "1.0");
		postParams.put("packageName",
				activity.getPackageName());
		postParams.put("caller", "Android");
		// Two-letter language of the default locale, for example "en".
		postParams.put("language", Locale.getDefault().getLanguage());

		postParams.put("access_token", mAccessToken);
		postParams.put("api_key", "YOUR_API_KEY");

		// Passing this makes the task the receiver of onResponseReceived, onErrorReceived and
		// onConnectionFailedWithError below.
		NetworkCall networkCall = new NetworkCall(activity, this, postParams);
		networkCall.createHTTPSConnection(
				"/json/news/get-news.html", "POST",
				Enumerations.REQUEST_CATEGORY.CROWDFIRE);
		networkCall.executeRequest(Enumerations.RESPONSE_TYPE.NEWS_VO);

		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		// Success is decided by newsVo alone, not by statusCode. If onResponseReceived stored a
		// null response with code 200, this takes the failure branch and reports "200 - ".
		if (this.newsVo != null) {
			listener.onSuccess(newsVo);
		} else {
			String message = this.statusCode + " - " + this.statusMessage;
			listener.onFailure(message);
		}
	}

	@Override
	public void onConnectionFailedWithError(Object output) {
		// The cast assumes output is a ResponseFormat whose server response is a StatusVo; any
		// other type throws ClassCastException on the calling thread.
		ResponseFormat responseFormat = (ResponseFormat) output;
		statusCode = responseFormat.getStatusCode();
		statusMessage = ((StatusVo) responseFormat.getServerResponse())
				.getMessage();
	}

	@Override
	public void onResponseReceived(Object output) {
		ResponseFormat responseFormat = (ResponseFormat) output;
		statusCode = responseFormat.getStatusCode();
		this.newsVo = (NewsVo) responseFormat.getServerResponse();
	}

	@Override
	public void onErrorReceived(Object output) {
		ResponseFormat responseFormat = (ResponseFormat) output;
		statusCode = responseFormat.getStatusCode();
		statusMessage = ((StatusVo) responseFormat.getServerResponse())
				.getMessage();
	}

	/**
	 * Exactly one of these two methods is called per task run, from onPostExecute on the main
	 * thread.
	 */
	public interface Listener {
		public void onSuccess(NewsVo newsVo);

		public void onFailure(String message);
	}
}
