// Stand-in for FirebaseMessagingService (com.google.firebase:firebase-messaging). The served SDK's
// service is fed by Google Play services' push channel, which can't be had here: a push is handed
// to onMessageReceived by whoever delivers it (a test, as the push channel would).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
