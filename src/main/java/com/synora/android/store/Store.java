/*
 * Contract for an app-store-specific backend. It names the upgrade activity class, runs setup and
 * teardown, redoes push registration, and serves location reads and periodic updates.
 */
package com.synora.android.store;

import android.location.Location;

import com.google.android.gms.location.LocationListener;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.shared.app.Synora;

public interface Store {

	/**
	 * Integer ids for the two store kinds; nothing in this interface reads them.
	 */
	public static final int GOOGLE_STORE = 1;
	public static final int AMAZON_STORE = 2;

	public Class getUpgradeActivityClass();

	public void initialize(HomeActivity homeActivity);

	public void registerAgain();

	public void dispose();

	public void destroy(Synora app);

	public Location getLocation();

	/**
	 * Both listener types are passed so an implementation can choose which location source
	 * actually receives updates.
	 */
	public void startPeriodicUpdates(LocationListener gpLocationListener, android.location.LocationListener locationListener);

	public void stopPeriodicUpdates(LocationListener gpLocationListener, android.location.LocationListener locationListener);

}
