// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging). The served SDK gets
// its registration token from Google's push servers, which can't be had here. This one makes a token
// for this installation, handed back through a completed Task (the served play-services-tasks).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return FirebaseInstallations.getInstance().getId().continueWith(task -> "fcm-" + task.getResult());
    }
}
