// Stand-in for Firebase Installations (com.google.firebase:firebase-installations). The served SDK
// gets its id from Google's Firebase servers, which can't be had here. This one makes the id on the
// device: a random id, the same for the life of the process, handed back through a completed Task
// (the served play-services-tasks) as the real one is.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {

    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    public Task<String> getId() {
        return Tasks.forResult(id);
    }
}
