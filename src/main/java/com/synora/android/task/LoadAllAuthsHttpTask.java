package com.synora.android.task;

import android.app.Activity;

import com.synora.android.shared.app.Synora;
import com.synora.android.util.DBUtil;
import com.synora.android.v1.vo.StatusList;
import com.synora.android.vo.ThirdpartyVo;

/**
 * This is an update-only background task which loads all the auths and saves it to the db.
 */
public class LoadAllAuthsHttpTask extends ThirdpartyVosBaseHttpTask{

	private Activity activity;
	
	public LoadAllAuthsHttpTask(Activity activity) {
		this.activity = activity;
		Synora application = (Synora) this.activity.getApplication();
		// The token is captured now so onPostExecute can tell whether the signed-in user changed.
		this.accessToken = application.getAccessToken();
	}

	@Override
	protected Activity getActivityContext() {
		return activity;
	}

	@Override
	protected StatusList<ThirdpartyVo> doInBackground(Void... params) {
		try {
			// The fetch waits 10 seconds. An interrupt only shortens the wait, and cancellation is
			// checked afterwards.
			Thread.sleep(10000);
		} catch (InterruptedException e) {
		}
		return isCancelled() ? null : super.doInBackground(params);
	}
	
	@Override
	protected void onPostExecute(StatusList thirdpartyVos) {
		// A null result, which happens when cancelled, or an error result stores nothing. On
		// success, both the database and the application's account list are updated.
		if (thirdpartyVos != null && thirdpartyVos.getBuffrErrorCode() == null) {
			try {
				Synora application = (Synora) activity.getApplication();
				// only store the result if the user has not changed meanwhile
				if (this.accessToken != null && this.accessToken.equals(application.getAccessToken())) {
					DBUtil dbUtil = new DBUtil(activity);
					dbUtil.insertOrUpdateAccounts(thirdpartyVos);
					application.setThirdpartyVos(thirdpartyVos);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	

	}
	
}
