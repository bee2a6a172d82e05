// Stand-in for Firebase Instance ID's FirebaseInstanceIdService (com.google.firebase:firebase-iid).
// The registry serves only firebase-iid 21.x, which no longer has this class, and the SDK gets its
// tokens from Google's Firebase servers, which can't be had here. A service whose onTokenRefresh a
// subclass overrides; nothing here calls it, as no token ever changes.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
