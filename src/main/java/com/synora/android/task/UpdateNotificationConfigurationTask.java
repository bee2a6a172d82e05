/*
 * Reads the linked accounts from the Synora application when the task runs, not when it is built.
 * It then sends the notification flags of all of them in a single request.
 */
package com.synora.android.task;

import android.app.Activity;

import com.synora.android.shared.app.Synora;
import com.synora.android.util.ParameterBuilder;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.vo.ThirdpartyVo;

import java.util.List;

/**
 * Sends the device notification settings of each account (notify on a new follower, on an
 * unfollow) to the backend.
 */
public class UpdateNotificationConfigurationTask extends StatusHttpTask<Void, Void, StatusVo> {

	private Activity activity;

	public UpdateNotificationConfigurationTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Activity getActivityContext() {
		return activity;
	}

	@Override
	protected StatusVo doInBackground(Void... params) {
		// The cast requires the activity's application object to be Synora.
		Synora application = (Synora) activity.getApplication();
		ParameterBuilder builder = new ParameterBuilder();
		List<ThirdpartyVo> thirdpartyVos = application.getThirdpartyVos();
		// With a null account list, only the token and key are added.
		if (thirdpartyVos != null) {
			for (ThirdpartyVo thirdpartyVo : thirdpartyVos) {
				// Three parameters are added per account, each group starting with its authId. For
				// example, two accounts give authId, followNotification, unfollowNotification,
				// followed by the same three names again.
				builder.add("authId", String.valueOf(thirdpartyVo.getId()));
				builder.add("followNotification", String.valueOf(thirdpartyVo.isFollowDeviceNotification()));
				builder.add("unfollowNotification", String.valueOf(thirdpartyVo.isUnfollowDeviceNotification()));
			}
		}
		builder.add("access_token", application.getAccessToken());
		builder.add("api_key", "YOUR_API_KEY");
		// toArray turns the collected pairs into the argument list that makeRequest takes.
		return makeRequest(StatusVoImpl.class, UPDATE_NOTIFICATION_CONFIGURATION_URL, builder.toArray());
	}
}
