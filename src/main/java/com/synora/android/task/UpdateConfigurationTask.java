/*
 * Runs the settings upload in a fixed order on a background thread: the notification configuration
 * first, then each account whose configuration changed, one at a time, then a reload of all
 * accounts. Each step before the reload is waited for with get() before the next is started.
 */
package com.synora.android.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.synora.android.shared.app.Synora;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.vo.ThirdpartyVo;

import java.util.List;

public class UpdateConfigurationTask extends JuTask<Void, Void, Void> {

	private Activity activity;

    public UpdateConfigurationTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... urls) {

		try
		{
			AsyncTask<Void, Void, StatusVo> updateNotificationConfigurationTask
					= new UpdateNotificationConfigurationTask(activity).executeTask();
			
			// Wait for the notification settings to be saved first
			updateNotificationConfigurationTask.get();

			Synora application = (Synora) activity.getApplication();
			List<ThirdpartyVo> thirdpartyVos = application.getThirdpartyVos();
			if (thirdpartyVos != null)
			{
				for (ThirdpartyVo thirdpartyVo : thirdpartyVos)
				{
                    if (thirdpartyVo.isConfigurationChanged())
                    {
                        UpdateAuthConfigurationTask updateAuthConfigurationTask
                                = new UpdateAuthConfigurationTask(activity, application.getAccessToken(), thirdpartyVo);
                        AsyncTask<Void, String, StatusVo> authStatusAsyncTask = updateAuthConfigurationTask.executeTask();
                        // Waiting on each account's task keeps the uploads sequential, so at most
                        // one account update is running at a time.
                        authStatusAsyncTask.get();
                    }
				}
			}
						
			LoadAllAuthsHttpTask loadAllAuthsHttpTask =  new LoadAllAuthsHttpTask(activity);
			// The reload is started without waiting, and its result is not seen here.
			loadAllAuthsHttpTask.executeTask();
			
		}
		catch (Exception e)
		{
			
		}
		
		return null;
	}
}
