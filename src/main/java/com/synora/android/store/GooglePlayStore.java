/*
 * Implements Store on Google Play services. initialize sets up the in-app billing helper, which
 * consumes owned in-app purchases once setup succeeds. If the Play services check passes, it then
 * loads or requests a push registration id, cached in SharedPreferences together with the app
 * version code. It also connects a location client whose callbacks save the last known location.
 * Location reads and periodic updates use that client while Play services is available, and
 * otherwise fall back to the platform LocationManager, trying GPS first and then network.
 * initialize must run first, because it sets homeActivity, which every other path dereferences.
 */
package com.synora.android.store;

import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.billing.googleplay.activity.UpgradeActivity;
import com.synora.android.shared.billing.googleplay.util.IabHelper;
import com.synora.android.shared.billing.googleplay.util.IabResult;
import com.synora.android.shared.billing.googleplay.util.Inventory;
import com.synora.android.shared.billing.googleplay.util.Purchase;
import com.synora.android.shared.store.ServerUtilities;
import com.synora.android.nearme.task.SaveLocationTask;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class GooglePlayStore implements Store, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
	private HomeActivity homeActivity;
	private final String TAG = "GooglePlayStore";

	private GoogleCloudMessaging gcm;
	/**
	 * Written both on the main thread and inside the background registration task;
	 * storeRegistrationId and unregisterInBackground read this field rather than the stored
	 * preference.
	 */
	private String regId;

	/**
	 * Stays null until fetchLocationManager first runs; stopPeriodicUpdates uses that null as a
	 * sign that no platform updates were requested.
	 */
	private LocationManager locationManager;
	private LocationClient mLocationClient;
	/**
	 * Set to null by dispose, which lets the setup listener detect a teardown that happened while
	 * setup was still running.
	 */
	private IabHelper mHelper;

	@Override
	public Class getUpgradeActivityClass() {
		return UpgradeActivity.class;
	}

	@Override
	public void initialize(final HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
		Synora app = (Synora) homeActivity.getApplication();
		mHelper = new IabHelper(homeActivity, app.getAccessToken());
		IabHelper.OnIabSetupFinishedListener mSetupListener = new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// Setup finishes asynchronously, so dispose may already have cleared or disposed
				// the helper by the time this runs. In that case no inventory query is made, and
				// any exception from the query is dropped.
				if (!result.isFailure() && mHelper != null && !mHelper.isDisposed()) {
					try {
						mHelper.queryInventoryAsync(mGotInventoryListener);
					} catch (Exception ex) {

					}
				}
			}
		};
		mHelper.startSetup(mSetupListener);

		try {
			// The whole push and location block is skipped when checkPlayServices returns false.
			// Any exception ends it early and silently, for example before the location client is
			// created.
			if (homeActivity.checkPlayServices()) {
				gcm = GoogleCloudMessaging.getInstance(homeActivity);
				// An empty result, meaning no id is stored or the app version changed, triggers a
				// fresh registration on a background thread.
				regId = getRegistrationId();

				// Logs only whether an id exists, never its value.
				Log.d(TAG, "Available RegId : " + (TextUtils.isEmpty(regId) ? "" : "<present>"));

				if (TextUtils.isEmpty(regId)) {
					registerInBackground();
				}

				ServerUtilities.setAccessToken(app.getAccessToken());
				// This object serves as both callback listener, so connect ends in either
				// onConnected or onConnectionFailed.
				mLocationClient = new LocationClient(homeActivity, this, this);
				mLocationClient.connect();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Lazily fetches the system location service once, under this object's lock, so concurrent
	 * callers share a single instance.
	 */
	private LocationManager fetchLocationManager() {
		synchronized (this) {
			if (locationManager == null) {
				locationManager = (LocationManager) homeActivity.getSystemService(Context.LOCATION_SERVICE);
			}
		}
		return locationManager;
	}

	@Override
	public void dispose() {
		// Nulling the helper after disposing it stops a late setup callback from querying the
		// inventory.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		if(mLocationClient != null) {
			mLocationClient.disconnect();
		}
	}

	// Consumes every owned in-app purchase so it can be bought again
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// On a failed query nothing is consumed. On success, entries whose type is not "inapp"
			// are removed in place from the list getAllPurchases returned, and the rest go to
			// consumeAsync with no completion listener. For example, one inapp and one subs
			// purchase leave only the inapp one to consume.
			if (!result.isFailure()) {
				List<Purchase> purchases = inventory.getAllPurchases();
				if(purchases != null && purchases.size() > 0) {
					Iterator<Purchase> iterator = purchases.iterator();
					while (iterator.hasNext()) {
						Purchase purchase = iterator.next();
						if (!"inapp".equals(purchase.getItemType())) {
							iterator.remove();
						}
					}
					mHelper.consumeAsync(purchases, null);
				}
			}
		}
	};

	@Override
	public void destroy(Synora app) {
		try {
			unregisterInBackground();
		} catch (Exception e) {
			e.printStackTrace();
		}

		ServerUtilities.setAccessToken(null);
		this.dispose();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// The connected check guards against the client dropping between connect and this
		// callback; a null last location is ignored by updateLocation.
		if(mLocationClient != null && mLocationClient.isConnected()) {
			Location loc = mLocationClient.getLastLocation();
			updateLocation(loc);
		}
	}

	/**
	 * Null locations are dropped; otherwise the location is sent with the current access token
	 * through a SaveLocationTask.
	 */
	private void updateLocation(Location location) {
		if (location != null) {
			Synora app = (Synora) homeActivity.getApplication();
			new SaveLocationTask(homeActivity, app.getAccessToken(), location).executeTask();
		}
	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// When Play services offers a resolution, the activity is asked to start it and no
		// location is saved now. Otherwise the platform's last-known GPS fix, or failing that the
		// network fix, is saved the same way onConnected saves one.
		if(result.hasResolution()){
			try{
				result.startResolutionForResult(homeActivity , 9000);
			}catch(IntentSender.SendIntentException en){
				en.printStackTrace();
			}
		}else {
			LocationManager lm = fetchLocationManager();
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			updateLocation(location);
		}
	}

	private boolean servicesConnected() {
		// True only for SUCCESS; any other availability code selects the platform fallback.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(homeActivity);
		return (resultCode == ConnectionResult.SUCCESS);
	}

	@Override
	public Location getLocation() {
		Location currentLocation;

		// Availability alone is not enough, because the client must also have finished connecting.
		// The fallback may still return null when neither provider has a cached fix.
		if(servicesConnected() && mLocationClient.isConnected()) {
			currentLocation = mLocationClient.getLastLocation();
		} else {
			LocationManager locationManager = fetchLocationManager();
			currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (currentLocation == null) {
				currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}

		return currentLocation;
	}

	@Override
	public void startPeriodicUpdates(LocationListener gpLocationListener, android.location.LocationListener locationListener) {
		try{
			if(servicesConnected()) {
				// Play services path: high accuracy, a 5000 ms normal interval and 1000 ms as the
				// fastest delivery rate. The platform path registers the same listener on both GPS
				// and network, with a minimum of 1000 ms and 1 metre between updates. Exceptions
				// are only printed.
				LocationRequest mLocationRequest = LocationRequest.create();
				mLocationRequest.setInterval(5000);
				mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
				mLocationRequest.setFastestInterval(1000);
				mLocationClient.requestLocationUpdates(mLocationRequest, gpLocationListener);
			} else {
				LocationManager locationManager = fetchLocationManager();
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, locationListener);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void stopPeriodicUpdates(LocationListener gpLocationListener, android.location.LocationListener locationListener) {
		try{
			if(servicesConnected()) {
				mLocationClient.removeLocationUpdates(gpLocationListener);
			}

			// Platform updates are removed only if locationManager was already created, which
			// happens on any fallback path or after fetchLocationManager ran. fetchLocationManager
			// then returns that same instance.
			if(this.locationManager != null) {
				LocationManager locationManager = fetchLocationManager();
				locationManager.removeUpdates(locationListener);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when no id is stored or when the stored version code differs from the current
	 * one. For example, an id saved under version 41 reads as "" once the app reports 42, which
	 * forces re-registration.
	 */
	private String getRegistrationId() {
		String regId = homeActivity.getSharedPreferences("GCM_REGISTRATION", Context.MODE_PRIVATE)
				.getString("GCM_ID", "");
		if (regId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}

		int registeredVersion = homeActivity.getSharedPreferences("GCM_REGISTRATION", Context.MODE_PRIVATE)
				.getInt("GCM_APP_VERSION", 0);
		int currentVersion = Synora.getVersionCode();
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return regId;
	}

	/**
	 * Runs on a background thread: it registers, assigns the regId field, reports the id to the
	 * server, and then persists it. storeRegistrationId reads the field, so the assignment must
	 * come first. An IOException anywhere before the store leaves the preferences unchanged.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, String, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(homeActivity);
					}
					regId = gcm.register("YOUR_GCM_SENDER_ID");
					msg = "Device registered, registration ID=" + regId;

					ServerUtilities.register(homeActivity, regId);
					storeRegistrationId();
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
		}.execute();
	}

	/**
	 * Unregisters on a background thread, tells the server using the current regId field, and then
	 * clears the stored id; an IOException stops it before the reset.
	 */
	private void unregisterInBackground() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(homeActivity);
					}
					gcm.unregister();

					ServerUtilities.unregister(homeActivity, regId);
					resetRegistrationId();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Saves the id with the current version code so getRegistrationId can detect an app upgrade.
	 * commit writes synchronously, which is acceptable on the background thread that calls it.
	 */
	private void storeRegistrationId() {
		final SharedPreferences prefs = homeActivity.getSharedPreferences("GCM_REGISTRATION", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("GCM_ID", regId);
		editor.putInt("GCM_APP_VERSION", Synora.getVersionCode());
		editor.commit();
	}

	/**
	 * Only the id is cleared and the version stays, but an empty id alone makes getRegistrationId
	 * return "".
	 */
	private void resetRegistrationId() {
		final SharedPreferences prefs = homeActivity.getSharedPreferences("GCM_REGISTRATION", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("GCM_ID", "");
		editor.commit();
	}

	@Override
	public void registerAgain() {
		try {
			if (homeActivity.checkPlayServices()) {
				gcm = GoogleCloudMessaging.getInstance(homeActivity);
				regId = getRegistrationId();

				if (TextUtils.isEmpty(regId)) {
					registerInBackground();
				}
			}
		} catch (Exception e) {

		}
	}
}
