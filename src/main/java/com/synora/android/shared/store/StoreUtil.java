package com.synora.android.shared.store;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.synora.android.shared.notifications.firebase.UpdateFcmTokenTask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;

public class StoreUtil {
	
	public static Store store;
	
	/**
	 * Creates a single GooglePlayStore on the first call and reuses it afterwards.
	 */
	public static Store getStore(){
		if(null == store){
			store = new GooglePlayStore();
		}
		return store;
	}

	/**
	 * Checks that this device is registered for push: when its installation id is the registered
	 * one, the current FCM token is sent to the server again so pushes keep reaching it.
	 */
	public static void checkForGCMRegistration(Activity activity){
		FirebaseInstallations.getInstance().getId().addOnSuccessListener(new OnSuccessListener<String>() {
			@Override
			public void onSuccess(final String instanceId) {
				if(JuPreferences.getDeviceInstanceId().equalsIgnoreCase(instanceId)){
					FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
						@Override
						public void onSuccess(String fcmToken) {
							if(!StringUtil.isEmpty(fcmToken)){
								new UpdateFcmTokenTask(instanceId, fcmToken, null, "4.17.0", 489).execute();
							}
						}
					});
				}
			}
		});
	}
}
