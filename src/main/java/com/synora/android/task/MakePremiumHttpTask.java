/*
 * Asks the server to make one account premium and shows the outcome. Before running it shows a
 * progress message naming the handle. Afterwards it shows the server's message, and on success
 * marks the matching cached account as PAID, saves it to the database and refreshes the list.
 */
package com.synora.android.task;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.util.DBUtil;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.vo.ThirdpartyVo;

import java.util.List;

public class MakePremiumHttpTask extends StatusHttpTask<Void, Void, StatusVo>{

	Activity mActivity;
	String accessToken;
	long authId;
	String handle;
	UpdateActivity updateActivity;
	
	public MakePremiumHttpTask(Activity activity, String accessToken, long authId, String handle) {
		this.mActivity = activity;
		this.accessToken = accessToken;
		this.authId = authId;
		this.handle = handle;
		// The activity must implement UpdateActivity, or this cast throws ClassCastException.
		this.updateActivity = (UpdateActivity) activity;
	}
	
	@Override
    protected void onPreExecute() {
		if (updateActivity != null) {
			String msg = mActivity.getResources().getString(R.string.MAKE_PREMIUM_PROGRESS, handle);
			updateActivity.getProgressTextView().setText(msg);
			updateActivity.getProgressBar().setVisibility(View.VISIBLE);
			updateActivity.getInfoTextView().setVisibility(View.GONE);
		}
	}
	
	@Override
	protected StatusVo doInBackground(Void... params) {
		StatusVo statusVo = (StatusVo) this.makeRequest(StatusVoImpl.class, "/json/user/make-premium.html", 
				"authId", String.valueOf(authId),
				"access_token", accessToken,
				"api_key", "YOUR_API_KEY");
		
	    return statusVo;
	}
	
	@Override
    protected void onPostExecute(StatusVo statusVo) {		
		// A null status keeps the previous info text but still makes the info view visible.
		updateActivity.getProgressBar().setVisibility(View.GONE);
		if (statusVo != null) {
			updateActivity.getInfoTextView().setText(statusVo.getMessage());
		}
		updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
		// Success means the status carries no error code. The account list is taken from the
		// Synora application object.
		if (statusVo != null && statusVo.getBuffrErrorCode() == null) {
			Synora application = (Synora) updateActivity.getJuActivity().getApplication();
			List<ThirdpartyVo> thirdpartyVos = application.getThirdpartyVos();
			if (thirdpartyVos != null) {
				for (ThirdpartyVo thirdpartyVo : thirdpartyVos) {
					// Matched by id; each matching entry is updated, saved and triggers
					// notifyDataSetChanged, which requires the list's adapter to be an
					// ArrayAdapter.
					if (thirdpartyVo.getId() == authId) {
						thirdpartyVo.setAccountType("PAID");
						DBUtil dbUtil = new DBUtil(updateActivity.getJuActivity());
						dbUtil.insertOrUpdateAccount(thirdpartyVo);
						((ArrayAdapter) updateActivity.getListView().getAdapter()).notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected Activity getActivityContext() {
		return mActivity;
	}

}
