/*
 * Loads one further page of the Instagram non-followers list in the background, sending the stored
 * access token, the selected auth id and, when given, the paging cursor to the non-followers
 * endpoint. doInBackground builds one NetworkCall with this task as its callback target and
 * repeats the request while mTryAgain stays below 5. The callbacks fill resultVo or statusVo and
 * move mTryAgain. On normal completion the result, which may be null, goes to the adapter; on
 * cancellation the adapter's auto-load is cleared instead.
 */
package com.synora.android.v1.instagram.nonfollowers.task;

import android.os.AsyncTask;
import android.view.View;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class InstaNonFollowersAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {
	public UpdateActivity updateActivity;
	public AutoLoadAdapter<InstagramResultVo> autoLoadAdapter;
	public String cursor;
	public InstagramResultVo resultVo;
	public StatusVo statusVo;
	/**
	 * Attempt counter read by the loop in doInBackground; only the callbacks change it, so the
	 * loop advances once per handled response.
	 */
	public int mTryAgain = 0;

	public InstaNonFollowersAutoLoadHttpTask(UpdateActivity updateActivity, AutoLoadAdapter<InstagramResultVo> autoLoadAdapter, String cursor) {
		this.updateActivity = updateActivity;
		this.cursor = cursor;
		this.autoLoadAdapter = autoLoadAdapter;
	}

	@Override
	public Void doInBackground(Void... params) {
		String token = UserProfileManager.getInstance().getAccessToken();
		String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();

		NameValueVo nameValueVo = new NameValueVo();
		nameValueVo.put("authUid", authUid);
		nameValueVo.put("access_token", token);
		nameValueVo.put("api_key", "YOUR_API_KEY");
		// A null cursor sends no cursor parameter at all.
		if(cursor!=null){
			nameValueVo.put("cursor", cursor);
		}

		NetworkCall networkCall = new NetworkCall(this.updateActivity.getJuActivity(), this, nameValueVo);

		if (this.isCancelled()) {
			// doInBackground runs off the main thread, so the view changes are posted to the UI
			// thread. A cancel by the screen going away stores no error and its views are released.
			if (statusVo != null) {
				updateActivity.getJuActivity().runOnUiThread(this::displayError);
			}
			return null;
		}

		// The callbacks set mTryAgain to 5 to stop retrying
		while (mTryAgain < 5) {
			if(this.isCancelled()) {
				return null;
			}
			networkCall.createHTTPSConnection("/json/instagram/non-followers.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
			networkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_VO);
		}

		return null;
	}

	@Override
	public void onPostExecute(Void aVoid) {
		// AsyncTask runs this only when the task was not cancelled; resultVo is still null when
		// every attempt ended in an error.
		autoLoadAdapter.update(resultVo);
	}

	public final void displayError() {
		updateActivity.getProgressBar().setVisibility(View.GONE);
		updateActivity.getInfoTextView().setText(statusVo.getMessage());
		updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
	}

	@Override
	public void onCancelled() {
		autoLoadAdapter.clearAutoLoad();
	}

	@Override
	public void onConnectionFailedWithError(Object resFormat) {
		statusVo = (StatusVo) ((ResponseFormat) resFormat).getServerResponse();
		if (statusVo.getBuffrErrorCode() == 3333) {
			// Error code 3333 also cancels the task, so onCancelled clears the auto-load and
			// onPostExecute does not run.
			InstaNonFollowersAutoLoadHttpTask.this.cancel(true);
		}
		mTryAgain = 5;
	}

	@Override
	public void onResponseReceived(Object resFormat) {
		resultVo = (InstagramResultVo) ((ResponseFormat) resFormat).getServerResponse();
		mTryAgain = 5;
	}

	@Override
	public void onErrorReceived(Object resFormat) {
		int buffrErrorCode;
		statusVo = (StatusVo) ((ResponseFormat) resFormat).getServerResponse();
		buffrErrorCode = statusVo.getBuffrErrorCode() != null ? statusVo.getBuffrErrorCode() : 0;
		// Code 916 keeps retrying: each one waits 3 seconds and adds one to mTryAgain, so starting
		// from 0 at most five requests go out, after which resultVo stays null.
		if (buffrErrorCode == 916) {
			// wait and retry
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {

				// If the wait is interrupted, a generic 2303 status replaces the server one;
				// mTryAgain becomes 5 and then 6 after the increment below, which still ends the
				// loop.
				statusVo = new StatusVoImpl();
				statusVo.setBuffrErrorCode(2303);
				statusVo.setMessage(this.updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
				e.printStackTrace();
				mTryAgain = 5;
			}
			mTryAgain++;
		} else {
			// Any other code keeps the server status but replaces its message with the generic
			// unknown-error text, and retrying stops.
			statusVo.setMessage(this.updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
			mTryAgain = 5;
		}
	}
}
