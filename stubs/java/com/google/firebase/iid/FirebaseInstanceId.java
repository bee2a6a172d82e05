// Stand-in for Firebase Instance ID's FirebaseInstanceId (com.google.firebase:firebase-iid). The
// served SDK gets the id and token from Google's Firebase servers, which can't be had here. This one
// makes the id on the device (a random id, the same for the life of the process) and has no token.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return null;
    }
}
