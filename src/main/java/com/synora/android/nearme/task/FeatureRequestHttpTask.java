/*
 * Registers the user's email for the NEARME feature invite and reflects progress in the near-me
 * fragment's views. Before the request it hides the beta view and shows a progress message.
 * Afterwards it hides the progress bar. The info text reports success only when a status came back
 * with no error code. Otherwise it reports failure and shows the beta view again so the user can
 * retry.
 */
package com.synora.android.nearme.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.nearme.INearMeFragment;
import com.synora.android.task.StatusHttpTask;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class FeatureRequestHttpTask extends StatusHttpTask<Void, String, StatusVo> {

	private String accessToken;
	private INearMeFragment iNearMeFragment;
	private String email;

	public FeatureRequestHttpTask(INearMeFragment iNearMeFragment, String accessToken, String email) {
		this.iNearMeFragment = iNearMeFragment;
		this.accessToken = accessToken;
		this.email = email;
	}

	@Override
	protected Activity getActivityContext() {
		return iNearMeFragment.getJuActivity();
	}

	@Override
	protected void onPreExecute() {
		iNearMeFragment.getBetaView().setVisibility(View.GONE);
		iNearMeFragment.getProgressBar().setVisibility(View.VISIBLE);
		iNearMeFragment.getProgressTextView().setText("Registering you for invite");
	}

	@Override
	protected StatusVo doInBackground(Void... params) {
		return makeRequest(StatusVoImpl.class,
				"/json/user/feature-request.html", "email", email, "feature", "NEARME", "access_token", accessToken, "api_key", "YOUR_API_KEY");
	}

	@Override
	protected void onPostExecute(StatusVo statusVo) {
		iNearMeFragment.getProgressBar().setVisibility(View.GONE);
		iNearMeFragment.getInfoTextView().setVisibility(View.VISIBLE);
		// A null status, such as from a failed request, is treated as a failure just like a status
		// carrying an error code.
		if(statusVo != null && statusVo.getBuffrErrorCode() == null) {
			iNearMeFragment.getInfoTextView().setText("Successfully registered.");
		} else {
			iNearMeFragment.getInfoTextView().setText("Failed to register. Please try again");
			iNearMeFragment.getBetaView().setVisibility(View.VISIBLE);
		}
	}
}
