/*
 * Sends only one account's discoverable flag to auth-update. Its onPostExecute then saves the
 * account to the database and switches to a new NearMeFragment through the host activity's
 * ChangeFragmentListener. The save and switch happen whatever the server returned, including a
 * null result or an error code.
 */
package com.synora.android.task;

import android.app.Activity;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.twitter.fragment.NearMeFragment;
import com.synora.android.util.DBUtil;
import com.synora.android.util.ParameterBuilder;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.vo.ThirdpartyVo;

public class UpdateNearByMeSettingTask extends StatusHttpTask<Void, String, StatusVo> {

	private UpdateActivity updateActivity;
    private ThirdpartyVo thirdpartyVo;
    private String accessToken;
	ChangeFragmentListener changeFragmentListener;


    public UpdateNearByMeSettingTask(UpdateActivity updateActivity,
                                     String accessToken,
                                     ThirdpartyVo thirdpartyVo) {

        this.updateActivity = updateActivity;
		// The host activity must implement ChangeFragmentListener, or this cast throws
		// ClassCastException at construction.
		changeFragmentListener = (ChangeFragmentListener) updateActivity.getJuActivity();
        this.thirdpartyVo = thirdpartyVo;
        this.accessToken = accessToken;
	}

	@Override
	protected Activity getActivityContext() {
		return updateActivity.getJuActivity();
	}

	/**
	 * Left empty without a super call, so no progress is shown and any base onPreExecute work is
	 * not run.
	 */
	@Override
	protected void onPreExecute() {
		
	}

    @Override
    protected StatusVo doInBackground(Void... urls) {

        ParameterBuilder builder = new ParameterBuilder();
        builder.add("authId", String.valueOf(thirdpartyVo.getId()));
        builder.add("discoverable", String.valueOf(thirdpartyVo.isDiscoverable()));
        builder.add("access_token", accessToken);
        builder.add("api_key", "YOUR_API_KEY");
        return makeRequest(StatusVoImpl.class, "/json/user/auth-update.html",
                builder.toArray()
        );
    }

	protected void onPostExecute(StatusVo statusVo) {
        DBUtil dbUtil = new DBUtil(updateActivity.getJuActivity());
        // The statusVo is not checked, so the local copy is written with the flag as set on the
        // vo.
        dbUtil.insertOrUpdateAccount(thirdpartyVo);

		// A new NearMeFragment instance is created for each switch.
		changeFragmentListener.changeFragment(new NearMeFragment());
	}


}
