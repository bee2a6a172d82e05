/*
 * Loads the automation settings for one linked account and shows them on an AutomateActivity
 * screen. onPreExecute shows a loading message and the progress bar and hides the info text.
 * doInBackground sends the auth id, dm=true and the access token to the auth endpoint and parses
 * the reply as a ThirdpartyVo. onPostExecute hides the progress bar and then either shows an error
 * or binds the result to the screen's list.
 */
package com.synora.android.twitter.automate.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.twitter.automate.adapter.AutomateSettingsAdapter;
import com.synora.android.twitter.fragment.AutomateActivity;
import com.synora.android.vo.ThirdpartyVo;

public class AutomateSettingsHttpTask extends StatusHttpTask<Void, String, ThirdpartyVo>{

	private String accessToken;
	private Long authId;
	private AutomateActivity updateActivity;

	public AutomateSettingsHttpTask(AutomateActivity updateActivity, String accessToken, Long authId){
		this.updateActivity = updateActivity;
		this.accessToken = accessToken;
		this.authId = authId;
	}

	@Override
	protected Activity getActivityContext() {
		// The host activity of the fragment is handed to the base task as its context; the
		// fragment sets it in onCreate, so the task must not start before that.
		return updateActivity.getJuActivity();
	}	

	@Override
	protected void onPreExecute(){
		updateActivity.getProgressTextView().setText(R.string.AUTOMATE_LOADING);
		updateActivity.getProgressBar().setVisibility(View.VISIBLE);
		updateActivity.getInfoTextView().setVisibility(View.GONE);
	}

	@Override
	protected ThirdpartyVo doInBackground(Void... params) {
		final ThirdpartyVo thirdpartyVo = makeRequest(ThirdpartyVo.class, "/json/user/auth.html", "authId",String.valueOf(authId), 
				"dm", String.valueOf(true), 
				"access_token",accessToken, "api_key", "YOUR_API_KEY");
		return thirdpartyVo;
	}
	
	@Override
	protected void onPostExecute(ThirdpartyVo thirdpartyVo){

		updateActivity.getProgressBar().setVisibility(View.GONE);

		// A non-null error code marks a failed load: only its message is shown, and the fragment
		// keeps the ThirdpartyVo it already held.
		if (thirdpartyVo.getBuffrErrorCode() != null) {
			updateActivity.getInfoTextView().setText(thirdpartyVo.getMessage());
			updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
		} else {
			// Storing the loaded settings on the fragment makes them the object that onPause later
			// checks for changes and saves.
			updateActivity.setThirdpartyVo(thirdpartyVo);
			AutomateSettingsAdapter automateSettingsAdapter = new AutomateSettingsAdapter(thirdpartyVo, updateActivity, R.id.txt_title);
			updateActivity.getListView().setAdapter(automateSettingsAdapter);
			
			((HomeActivity)updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
			((HomeActivity)updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
		}
	}
}
