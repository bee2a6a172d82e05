/*
 * Implements the Store lifecycle on Google Play: it checks that Play services are available, sets
 * up in-app billing through IabHelper for one activity, and tears that setup down again.
 * initialize must run before dispose or destroy, since both act on the helper and the activity it
 * records. dispose acts only when handed that same activity, and destroy also clears the shared
 * access token in ServerUtilities. The class also receives GoogleApiClient connection callbacks.
 */
package com.synora.android.shared.store;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.billing.googleplay.util.IabHelper;
import com.synora.android.shared.billing.googleplay.util.IabResult;
import com.synora.android.v1.analytics.GATracker;

public class GooglePlayStore implements Store, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public final String TAG = "GooglePlayStore";
	public IabHelper mHelper;
	// The Google API client
    public GoogleApiClient mGoogleApiClient;
    public Activity activity;

	@Override
	public boolean checkPlayServices(Activity gActivity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int result = apiAvailability.isGooglePlayServicesAvailable(gActivity);
        if (result != ConnectionResult.SUCCESS) {
        	Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPDATE_GOOGLE_PLAY_SERVICE, result+"");
            if (apiAvailability.isUserResolvableError(result)) {
            	apiAvailability.getErrorDialog(gActivity, result, 9000).show();
            }
            return false;
        } else {
            return true;
        }
    }
	
	@Override
	public void initialize(Activity activity) {
		// dispose releases the helper only for the activity set here.
		this.activity = activity;
		mHelper = new IabHelper(activity, Synora.getInstance().getAccessToken());
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// Setup finishes later on the main thread, after dispose may have nulled the helper.
				if (!result.isFailure() && mHelper != null && !mHelper.isDisposed()) {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});
	}

	@Override
	public void dispose(Activity activity) {
		// A different activity, such as an older one finishing after a newer one initialized,
		// leaves the current helper and client untouched.
		if(this.activity == activity){
			if (mHelper != null) {
				mHelper.dispose();
				mHelper = null;
			}
			if( mGoogleApiClient !=null && mGoogleApiClient.isConnected()){
				mGoogleApiClient.disconnect();
			}
		}
	}
	
	@Override
	public void destroy(Synora appContext, String gcmSenderId) {
		// The token is cleared before disposing, and dispose is called with the activity recorded
		// by initialize rather than with any argument of this method.
		ServerUtilities.setAccessToken(null);
		dispose(activity);
	}
	
	public IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		};
		
	   @Override
		public void onConnected(Bundle arg0) {
		   
		}
	    
		@Override
		public void onConnectionSuspended(int cause) {
		    // Asks the client to reconnect each time the connection is suspended.
		    mGoogleApiClient.connect();
		}
		
		@Override
		public void onConnectionFailed(ConnectionResult result) {

		}

}
