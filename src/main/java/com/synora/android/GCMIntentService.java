/*
 * Receives GCM push events for the app: registration changes go to the server helper, and incoming
 * messages are dispatched by their "type" extra. Follow and unfollow messages are shown only if
 * the matching linked account has that device notification enabled, market messages are always
 * shown, and configuration messages update stored preferences instead of showing anything. Every
 * shown notification gets its id from generateNotificationId, and that id is both the
 * NotificationManager id and the PendingIntent request code, so a later message with the same id
 * replaces the earlier one. Tapping a notification opens HomeActivity with the message's activity
 * and, when present, its authId.
 */
package com.synora.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.gcm.ServerUtilities;
import com.synora.android.v1.gcm.vo.NotificationVo;
import com.synora.android.util.JUFUtil;
import com.synora.android.util.JsonUtil;
import com.synora.android.vo.ConfigurationVo;
import com.synora.android.vo.ThirdpartyVo;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        Log.i(TAG, "Device registered: regId = " + regId);
        ServerUtilities.register(context, regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Log.i(TAG, "Device unregistered");
        // The server is told to unregister only when the registrar records this device as
        // registered there; otherwise the callback is just logged.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, regId);
        } else {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // The payload arrives as JSON in the "data" extra; a type other than the four handled
        // below is ignored and shows nothing.
        String data = intent.getStringExtra("data");
        String notificationType = intent.getStringExtra("type");
        if("unfollow".equals(notificationType) || "follow".equals(notificationType)){
            NotificationVo notificationVo = JsonUtil.fromJson(data, NotificationVo.class);
            Long authId = notificationVo.getAuthId();
            if(showNotification(authId, notificationType)) {
                int notificationId = generateNotificationId(authId, notificationType);
                generateNotification(context, notificationVo, notificationId);
            }
        } else if("market".equals(notificationType)) {
            NotificationVo notificationVo = JsonUtil.fromJson(data, NotificationVo.class);
            Long authId = notificationVo.getAuthId();
            int notificationId = generateNotificationId(authId, notificationType);
            generateNotification(context, notificationVo, notificationId);
        } else if("configuration".equals(notificationType)) {
            ConfigurationVo configurationVo = JsonUtil.fromJson(data, ConfigurationVo.class);
            // Configuration messages change stored notification preferences through the
            // application object and post no notification.
            JUFUtil.updateNotificationPreferences((Synora) getApplication(), configurationVo);
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        NotificationVo notificationVo = new NotificationVo();
        notificationVo.setTitle("SynoRa");
        notificationVo.setDescription("You have updates. Check out.");
        // A null authId gives base id 1, which the delete_messages rule turns into -1, so repeated
        // deletion notices reuse one notification slot.
        int notificationId = generateNotificationId(null, "delete_messages");
        generateNotification(context, notificationVo, notificationId);
    }

    @Override
    public void onError(Context context, String errorId) {

    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    private void generateNotification(Context context, NotificationVo notificationVo, int notificationId) {

        Long authId = notificationVo.getAuthId();

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle(notificationVo.getTitle())
                        .setContentText(notificationVo.getDescription())
                        .setAutoCancel(true);

        Intent resultIntent = new Intent(this, HomeActivity.class);
        resultIntent.putExtra("activity", notificationVo.getActivity());
        // NEW_TASK is needed because the intent starts from a service, and CLEAR_TOP reuses an
        // existing HomeActivity instead of stacking another.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The authId extra is added only when present, so HomeActivity sees no authId for messages
        // without one, such as the deletion notice.
        if(authId != null) {
            resultIntent.putExtra("authId", authId);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        // With FLAG_UPDATE_CURRENT, a PendingIntent already held for this request code is kept but
        // takes the new extras.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under an id already on screen replaces that notification rather than adding a
        // second one.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Returns false when authId or the account list is null, when no account id matches, or when
     * the matching account has that type's flag off.
     */
    private boolean showNotification(Long authId, String notificationType) {
        boolean showNotification = false;
        Synora appState = (Synora) getApplication();
        List<ThirdpartyVo> thirdpartyVos = appState.getThirdpartyVos();
        if(authId != null && thirdpartyVos != null) {
            for(ThirdpartyVo thirdpartyVo : thirdpartyVos){
                // only the first account with a matching id decides
                if(thirdpartyVo.getId() == authId.longValue()){
                    if("unfollow".equals(notificationType) && thirdpartyVo.isUnfollowDeviceNotification()) {
                        showNotification = true;
                    } else if("follow".equals(notificationType) && thirdpartyVo.isFollowDeviceNotification()) {
                        showNotification = true;
                    }
                    break;
                }
            }
        }
        return showNotification;
    }

    /**
     * Derives the id from the account id and the type: for authId 5, unfollow gives 10, follow
     * gives 15 and market gives 5, while a null authId with delete_messages gives -1.
     */
    private int generateNotificationId(Long authId, String notificationType) {
        int notificationId = 1;
        if(authId != null) {
            // intValue keeps only the low 32 bits of the long account id.
            notificationId = authId.intValue();
        }
        if("unfollow".equals(notificationType)){
            notificationId = notificationId * 2;
        } else if("follow".equals(notificationType)){
            notificationId = notificationId * 3;
        }

        if("market".equals(notificationType)){
            notificationId = notificationId * 1;
        }

        if("delete_messages".equals(notificationType)){
            notificationId = notificationId * -1;
        }
        return notificationId;
    }

}
