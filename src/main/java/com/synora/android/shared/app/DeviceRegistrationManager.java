/*
 * Each time the app returns to the foreground, sends the Firebase Cloud Messaging token to the
 * server, but only when the current Firebase installation ID matches the one stored in
 * JuPreferences. Construction subscribes the instance to ApplicationLifecycleHelper.
 * onAppMaximized chains two Firebase tasks, first the installation ID and then the token, and
 * passes both, along with the app version name and code, to UpdateFcmTokenTask.
 */
package com.synora.android.shared.app;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.synora.android.shared.notifications.firebase.UpdateFcmTokenTask;
import com.synora.android.shared.util.JuPreferences;

public class DeviceRegistrationManager implements AppStateChangedListener{

    public DeviceRegistrationManager() {
        ApplicationLifecycleHelper.getInstance().register(this);
    }

    @Override
    public void onAppMaximized() {
        // Only success listeners are attached. If either Firebase task fails, nothing is sent
        // until the next foreground event repeats the chain.
        FirebaseInstallations.getInstance().getId()
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(final String fcmInstanceID) {
                        if (isDeviceRegistered(fcmInstanceID)) {
                            FirebaseMessaging.getInstance().getToken()
                                    .addOnSuccessListener(new OnSuccessListener<String>() {
                                        @Override
                                        public void onSuccess(String fcmToken) {
                                            sendFcmTokenToServer(fcmInstanceID, fcmToken);
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public void onAppMinimized() {

    }

    public boolean isDeviceRegistered(String fcmInstanceID) {
        String installationInstanceID = JuPreferences.getDeviceInstanceId();
        // The comparison ignores case. A mismatch means this foreground pass sends no token.
        return installationInstanceID.equalsIgnoreCase(fcmInstanceID);
    }

    public void sendFcmTokenToServer(String instanceId, String fcmToken) {
        // App version name and version code
        UpdateFcmTokenTask updateFcmTokenTask = new UpdateFcmTokenTask(instanceId, fcmToken,
                null, Synora.versionName, Synora.versionCode);
        updateFcmTokenTask.execute();
    }
}
