/*
 * Turns each data push into a notification that opens the handler activity when tapped. The
 * activity's intent carries the push's notification_type (DEFAULT when absent), the
 * notification_data_map JSON parsed into NotificationTypeMeta, authGroupId and message. That
 * intent is wrapped in a PendingIntent keyed by an id drawn from the clock for each push. On
 * Android O and later the channel is created by the first push that finds it missing. A refreshed
 * token goes out only when a device instance id is already stored.
 */
package com.synora.android.shared.notifications.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.synora.android.R;
import com.synora.android.shared.activity.FirebaseNotificationHandlerActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.publish.core.model.NotificationTypeMeta;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;

import java.util.Map;

/**
 * Receives the app's Firebase pushes: shows each one as a system notification whose tap opens
 * FirebaseNotificationHandlerActivity with the push's type, meta and auth group, and sends a
 * refreshed FCM token to the backend once the device is registered.
 */
public class FirebasePushService extends FirebaseMessagingService {

    /**
     * Single channel for every push; on Android O and later the channel's name and importance come
     * from the call that first creates it.
     */
    private static final String CHANNEL_ID = "synora_notifications";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String type = data.get("notification_type");
        if (type == null) {
            type = "DEFAULT";
        }
        NotificationTypeMeta meta = null;
        // An empty or missing map leaves meta null; malformed JSON makes Gson throw out of
        // onMessageReceived, and no notification is shown.
        if (!StringUtil.isEmpty(data.get("notification_data_map"))) {
            meta = Synora.getInstance().getGsonInstance().fromJson(data.get("notification_data_map"), NotificationTypeMeta.class);
        }
        String title = data.get("title");
        String message = data.get("message");

        Intent intent = FirebaseNotificationHandlerActivity.getCallingIntent(this, type, meta, data.get("authGroupId"), message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The clock truncated to int is both the notification id and the PendingIntent request
        // code. Two pushes therefore get separate notifications and separate intents, instead of
        // FLAG_UPDATE_CURRENT overwriting the first one's extras.
        int notificationId = (int) System.currentTimeMillis();
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone;
        // newer platform versions require a mutability flag.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, flags);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A push without a title shows the app name; a null message leaves the body text empty.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(title != null ? title : getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(notificationId, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        String instanceId = JuPreferences.getDeviceInstanceId();
        // Only a registered device has a record to update; registration sends the token itself.
        if (!StringUtil.isEmpty(instanceId) && !StringUtil.isEmpty(token)) {
            new UpdateFcmTokenTask(instanceId, token, null, Synora.versionName, Synora.versionCode).execute();
        }
    }
}
