package com.synora.android.shared.store;

import android.app.Activity;

import com.synora.android.shared.app.Synora;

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
		Synora.getInstance().deviceRegistrationManager.onAppMaximized();
	}
}
