// Stand-in for com.google.android.gms.location.LocationClient of Google Play services 4.x (removed
// from later Play services; no registry serves the old library). The old location service can't be
// reached, so connect() reports a failed connection without a resolution: callers fall back to the
// framework LocationManager, as they do on a device without Play services. Called members only.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements GooglePlayServicesClient {

    private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
    private boolean connected;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                          GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.failedListener = failedListener;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failedListener != null) {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Null while not connected, as the old client answered.
     */
    public Location getLastLocation() {
        return null;
    }

    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        if (!connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
    }
}
