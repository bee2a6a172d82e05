/*
 * Fetches the next page of Instagram fans from the fans endpoint, starting at a given cursor, and
 * passes the result to an auto-load adapter. doInBackground repeats the request while mTryAgain
 * stays below 5. The connection callbacks store the response or error and push mTryAgain to 5 or
 * more to stop the loop, except a 916 error, which waits three seconds and counts one retry.
 * onPostExecute gives the adapter whatever resultVo holds, while a cancel clears the adapter's
 * auto-load instead.
 */
package com.synora.android.v1.instagram.fans.task;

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

public class InstaFansAutoLoadHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks{

	public UpdateActivity updateActivity;
	public String cursor;
	public InstagramResultVo resultVo;
	public StatusVo statusVo;
	/**
	 * Retry counter shared by the request loop and the callbacks; any value of 5 or more ends the
	 * loop.
	 */
	public int mTryAgain = 0;
	public AutoLoadAdapter<InstagramResultVo> autoLoadAdapter;
	
	public InstaFansAutoLoadHttpTask(UpdateActivity updateActivity, AutoLoadAdapter<InstagramResultVo> autoLoadAdapter, String cursor){
		this.updateActivity = updateActivity;
		this.cursor = cursor;
		this.autoLoadAdapter = autoLoadAdapter;
	}
	
	@Override
	public Void doInBackground(Void... params) {
		String localAuthUID = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
		String accessToken = UserProfileManager.getInstance().getAccessToken();
		NameValueVo nameValuePairs = new NameValueVo();
		nameValuePairs.put("authUid", localAuthUID);
		nameValuePairs.put("access_token", accessToken);
		nameValuePairs.put("api_key", "YOUR_API_KEY");
		// With no cursor, the request carries no paging position.
		if (cursor != null) nameValuePairs.put("cursor", cursor);
		// Worked case: four 916 errors in a row raise mTryAgain from 0 to 4, so a fifth request is
		// sent; a fifth 916 makes it 5 and the loop ends with statusVo still holding that error.
		while(mTryAgain < 5){
			if (isCancelled() == true) { return null; }
			final InstaFansAutoLoadHttpTask task = this;
			NetworkCall networkCall = new NetworkCall(updateActivity.getJuActivity(), this, nameValuePairs);
			if (isCancelled() == true) { 
				// Views may only be touched on the UI thread, so the error is shown from there. A
				// cancel by the screen going away stores no error and its views are released.
				if (statusVo != null) {
					updateActivity.getJuActivity().runOnUiThread(() -> task.displayError());
				}
				return null;
			}
			networkCall.createHTTPSConnection("/json/instagram/fans.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
			networkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_VO);
		}
	    return null;
	}
	
	@Override
    public void onPostExecute(Void result) {
		// resultVo stays null when every attempt ended in an error, so the adapter then receives
		// null.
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
	public void onConnectionFailedWithError(Object responseHolder) {
		statusVo = (StatusVo) ((ResponseFormat)responseHolder).getServerResponse();
		mTryAgain = 5;
	}

	@Override
	public void onResponseReceived(Object responseHolder) {
		resultVo = (InstagramResultVo) ((ResponseFormat)responseHolder).getServerResponse();
		mTryAgain = 5;
	}

	@Override
	public void onErrorReceived(Object responseHolder) {
		statusVo = (StatusVo) ((ResponseFormat)responseHolder).getServerResponse();
		if (Integer.valueOf(916).equals(statusVo.getBuffrErrorCode())){ //if 916, try again
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				// An interrupted wait replaces the server error with a generic one and stops
				// retrying; the increment below then lifts mTryAgain to 6, which still ends the
				// loop.
				statusVo = new StatusVoImpl();
				statusVo.setBuffrErrorCode(2303); //Exception thrown
				statusVo.setMessage(updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
				e.printStackTrace();
				mTryAgain=5;
			}
			mTryAgain++;
		} else { //if not 916, then do not try again
			// Any other code keeps the server's error code but replaces its text with the generic
			// unknown-error message.
			statusVo.setMessage(updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
			mTryAgain=5;
		}
	}
	
}
