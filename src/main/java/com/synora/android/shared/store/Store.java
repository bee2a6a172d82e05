package com.synora.android.shared.store;

import android.app.Activity;

import com.synora.android.shared.app.Synora;

/**
 * This interface provide basic life cycle management for the Store. 
 *
 */
public interface Store {
	
	/**
	 * Check whether Play services are available.
	 * @param activity
	 * @return true if Play services are available
	 */
	boolean checkPlayServices(Activity activity);
	/**
	 * Connect the playstore (in-app billing) for the given activity
	 * @param activity
	 */
	void initialize(Activity activity);
	/**
	 * dispose the playstore connection
	 * @param activity
	 */
	void dispose(Activity activity);
	
	/**
	 * Clear the resources which the Synora app holds in the playstore
	 * @param synora
	 * @param senderId
	 */
	void destroy(Synora synora, String senderId);
}
