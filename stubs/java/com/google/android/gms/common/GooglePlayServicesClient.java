// Stand-in for com.google.android.gms.common.GooglePlayServicesClient of Google Play services 4.x
// (removed from later Play services; no registry serves the old library). Only the callback
// interfaces that the older store.GooglePlayStore implements are declared.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
