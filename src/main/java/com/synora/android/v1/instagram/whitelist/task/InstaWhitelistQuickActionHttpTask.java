/*
 * Adds one user to the whitelist with a POST that carries the user id, auth uid, access token and
 * key as the payload. When statusVo ends up with an error code, onPostExecute puts the user back
 * at the top of the adapter. It then shows the limit popup for 906, the re-authenticate dialog for
 * 931, and a toast for any other code. A null statusVo, or one with no code, counts as success and
 * changes nothing.
 */
package com.synora.android.v1.instagram.whitelist.task;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.DailyLimitType;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.popup.PopupDialogFragment;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

public class InstaWhitelistQuickActionHttpTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks {

	public IdVo idVo;
	public StatusVo statusVo;

	public UpdateActivity updateActivity;
	public ArrayAdapter<IdVo> arrayAdapter;
	public FragmentActivity fragmentActivity;
	public Fragment mFragment;
	public Action mAction;
	public String mScreenName;

	/**
	 * The UpdateActivity must also be a Fragment and its activity a FragmentActivity, or these
	 * casts throw ClassCastException.
	 */
	public InstaWhitelistQuickActionHttpTask(UpdateActivity update, ArrayAdapter<IdVo> adapter, IdVo id, String screenName, Action action) {
		updateActivity = update;
		arrayAdapter = adapter;
		idVo = id;
		this.fragmentActivity = (FragmentActivity) update.getJuActivity();
		this.mFragment = (Fragment) update;
		this.mScreenName = screenName;
		this.mAction = action;
	}

	@Override
	public Void doInBackground(Void... voids) {
		// Read when the task runs, so the values are the ones selected at that moment, not when
		// the task was created.
		String accessToken = UserProfileManager.getInstance().getAccessToken();
		String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
		NameValueVo payload = new NameValueVo();
		payload.put("instagramUserId", String.valueOf(idVo.getId()));
		payload.put("authUid", authUid);
		payload.put("access_token", accessToken);
		payload.put("api_key", "YOUR_API_KEY");
		NetworkCall call = new NetworkCall(updateActivity.getJuActivity(), this, payload);
		
		if (isCancelled()) {
			updateActivity.getJuActivity().runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					if (statusVo != null) {
						Toast.makeText(updateActivity.getJuActivity(), statusVo.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			// The payload goes in through the NetworkCall constructor, so no header map is built
			// here, unlike in the GET tasks.
			call.createHTTPSConnection("/json/instagram/whitelist-add.html" , "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
			call.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
		}
		return null;
	}

	@Override
	public void onPostExecute(Void aVoid)  {
		Synora.getInstance();
		String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();

		// Success needs no work here; only a status that carries an error code changes the list or
		// the UI.
		if (statusVo != null && statusVo.getBuffrErrorCode() != null) {
			// The whitelist request failed, so the user goes back into the list
			arrayAdapter.insert(idVo, 0);

			if(statusVo.getBuffrErrorCode().equals(906)) {
				if (!mFragment.isRemoving()) {
					FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
					// The "limit_popup" tag check stops a second popup from opening while one is
					// already shown.
					if (fragmentManager.findFragmentByTag("limit_popup") == null) {
						PopupDialogFragment fragment = PopupDialogFragment.newInstance(authUid, DailyLimitType.INSTAGRAM_WHITELIST, mScreenName, mAction);
						// The popup reports back to this fragment with request code 0.
						fragment.setTargetFragment(mFragment, 0);
						if (!fragmentActivity.isFinishing()) {
							fragment.show(fragmentManager, "limit_popup", true);
						}
					}
				}
			} else if (statusVo.getBuffrErrorCode() == 931) {
				JUFUtil.showReAuthenticateDialog((FragmentActivity) updateActivity.getJuActivity());
			} else {
				Toast.makeText(updateActivity.getJuActivity(), statusVo.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onConnectionFailedWithError(Object result) {
		statusVo = (StatusVo) ((ResponseFormat) result).getServerResponse();
		Integer errorCode = statusVo.getBuffrErrorCode();
		// Code 3333 cancels the task, so AsyncTask skips onPostExecute and none of its handling
		// runs.
		if (errorCode == 3333) {
			cancel(true);
		}
	}

	@Override
	public void onResponseReceived(Object result) {
		statusVo = (StatusVo) ((ResponseFormat) result).getServerResponse();
	}

	@Override
	public void onErrorReceived(Object result) {
		statusVo = (StatusVo) ((ResponseFormat) result).getServerResponse();
		Integer errorCode = statusVo.getBuffrErrorCode();
		// The generic message set here is the one the toast in onPostExecute shows; code 931 goes
		// to the re-authenticate dialog instead.
		if(errorCode != 931) {
			statusVo.setMessage(updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
		}
	}

}
