/*
 * Turns one incoming push payload (a Bundle carrying type and data strings, or an mp_message
 * entry) into a system notification that opens NotificationHandlerActivity when tapped. notify
 * makes sure the user profile is loaded through UserProfileManager, then resumeNotificationFlow
 * routes by message type to a plain big-text builder, a prescription builder, a take-off share
 * builder with a custom expanded layout, or an inbox-style builder fed from DBUtil. Most builders
 * put routing extras into an Intent, wrap it in a PendingIntent keyed by the ID from
 * generateNotificationId, cancel any notification with that ID and post again. When posting with
 * custom sound and light settings throws SecurityException, those builders retry with fewer
 * settings.
 */
package com.synora.android.v1.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.synora.android.R;
import com.synora.android.analytics.MixpanelConstants;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.firebot.view.activity.FirebotActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.models.PrescriptionNotificationVo;
import com.synora.android.prescriptionsActivity.activity.PrescriptionsActivity;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.util.DBUtil;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.utils.ImageUtil;
import com.synora.android.v1.gcm.activity.NotificationHandlerActivity;
import com.synora.android.v1.gcm.vo.JuNotificationVo;
import com.synora.android.v1.gcm.vo.NotificationTakeOffVo;
import com.synora.android.v1.gcm.vo.NotificationVo;
import com.synora.android.v1.networking.ProcessOutput;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-notification state: the application is held only for its package name in sound URIs
 * and to open DBUtil, and account data is read from the UserProfileManager singleton at each call.
 */
public class JuNotificationManager {

    private Synora mApplication;
    private final String TAG = "JuNotificationManager";


    public JuNotificationManager(Synora application) {
        this.mApplication = application;
    }

    /**
     * Entry point for one payload. When no UserDetailVo is cached, the flow continues only from
     * the profile-fetch callback, so the later steps that walk the profile's auths always see a
     * loaded profile.
     */
    public void notify(final Context context, final Bundle bundle) {
        // The notification flow needs the user details, so fetch them first if they are not loaded yet
        UserDetailVo userDetailVo = UserProfileManager.getInstance().getUserDetailVo();
        if (userDetailVo == null) {
            UserProfileManager.getInstance().fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
                @Override
                public void onProfileUpdated(UserDetailVo user) {
                    resumeNotificationFlow(context, bundle);
                }

                // If the profile fetch fails, the payload is dropped and nothing is shown; there
                // is no retry here.
                @Override
                public void onProfileUpdateFailed(ErrorVo errorResponse) {
                }
            });
        } else {
            resumeNotificationFlow(context, bundle);
        }
    }

    /**
     * An mp_message key wins over any type field. Types are matched case-insensitively here, but
     * generateNotificationId compares case-sensitively, so only the exact upper-case spelling gets
     * its type-specific ID. For example, "MARKET" is posted under 3001, while "market" takes the
     * same route but is posted under the default 1.
     */
    private void resumeNotificationFlow(Context context, Bundle bundle) {
        if (bundle.containsKey("mp_message")) {
            handleMixpanelNotification(context, bundle);
        } else {
            String messageType = bundle.getString("type");
            String data = bundle.getString("data");
			// Read separately from the Gson parse, so a data string without appLaunchSource simply
			// yields null.
			String appLaunchSource = getAppLaunchSourceIfPresent(bundle);
            if ("PRESCRIPTION".equalsIgnoreCase(messageType)) {
                PrescriptionNotificationVo prescriptionNotificationVo = new Gson().fromJson(data, PrescriptionNotificationVo.class);
                // A prescription is shown only when the data parsed and neither FirebotActivity
                // nor PrescriptionsActivity is in the foreground; the analytics event is tracked
                // only when it is shown.
                if (prescriptionNotificationVo != null && !FirebotActivity.isInForeground && !PrescriptionsActivity.isInForeground) {
                    sendPrescriptionNotification(context, messageType, appLaunchSource, prescriptionNotificationVo, generateNotificationId(messageType));
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PUSH_NOTIFICATION_PRESCRIPTION, null);
                }
            } else {
                // A data string that fails to parse is logged with its raw text to Crashlytics,
                // and no notification is posted.
                NotificationVo notificationVo = ProcessOutput.fromJson(data, NotificationVo.class);
                if (notificationVo == null) {
                    String logMsg = "Notification failed to parse JSON data to NotificationVo - data : " + data;
					Crashlytics.getInstance().core.log(logMsg);
                } else {
                    String authUid = notificationVo.getAuthUid();
                    NotificationTakeOffVo notificationTakeOffVo = notificationVo.getTakeOffVo();
                    if ("MARKET".equalsIgnoreCase(messageType)) {
						sendNotification(context, messageType, appLaunchSource, notificationVo, generateNotificationId(messageType));
                    } else if ("MANUAL_RENEW".equalsIgnoreCase(messageType)) {
						// MANUAL_RENEW has no case in generateNotificationId, so it is posted
						// under the default ID 1.
						sendNotification(context, messageType, appLaunchSource, notificationVo, generateNotificationId(messageType));
                    } else if ("TAKEOFF_SHARE".equalsIgnoreCase(messageType)) {
                        // A share without its take-off object is reported as a non-fatal exception
                        // together with the type and raw data, and nothing is shown.
                        if (notificationTakeOffVo == null) {
                            Crashlytics.log("MessageType : " + messageType);
                            Crashlytics.log("data : " + data);
                            Crashlytics.logException(new RuntimeException("notificationTakeOffVo is null"));

                        } else if (!TextUtils.isEmpty(authUid)) {
                            Auth auth = null;
                            // Picks the user's auth whose UID matches the payload and falls back
                            // to the currently selected auth; its name and screen name become the
                            // notification title.
                            for (Auth tempAuth : UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths()) {
                                if (tempAuth.getAuthUid().contentEquals(authUid)) {
                                    auth = tempAuth;
                                    break;
                                }
                            }
                            if (auth == null) {
                                auth = UserProfileManager.getInstance().getCurrentSelectedAuth();
                            }
							sendTakeOffNotification(context, messageType, appLaunchSource, notificationVo, notificationTakeOffVo, generateNotificationId(messageType), auth);
                        }
                    } else if ("PUBLISH_SHARE_FAILED".equalsIgnoreCase(messageType)) {
                        // Skips DBUtil and builds a fresh record under ID 4000 that holds only the
                        // current message. It is timestamped now in seconds so it passes the
                        // 12-hour age check in sendInboxStyleNotification, and it is shown as long
                        // as its description is non-empty.
                        if (checkToShowNotification(notificationVo.getAuthUid(), messageType)) {
                            JuNotificationVo juNotificationVo = new JuNotificationVo(notificationVo.getAuthUid(), generateNotificationId(messageType));
                            juNotificationVo = getThirdPartyData(juNotificationVo);
                            juNotificationVo.AddNotification(messageType, notificationVo.getTitle(), notificationVo.getDescription(), System.currentTimeMillis() / 1000L);
							sendInboxStyleNotification(context, messageType, appLaunchSource, juNotificationVo, notificationVo);
                        }
                    } else if ("GENERAL".equalsIgnoreCase(messageType)) {
                        //only show if a user is logged in
                        if (!StringUtil.isEmpty(UserProfileManager.getInstance().getAccessToken())) {
                            sendNotification(context, messageType, appLaunchSource, notificationVo, generateNotificationId(messageType));
                        }
                    } else if (!TextUtils.isEmpty(authUid) && checkToShowNotification(authUid, messageType)) {
                        JuNotificationVo juNotificationVo = getJuNotificationVo(authUid, messageType, notificationVo);
                        // A null record from the database step means nothing is posted.
                        if (juNotificationVo != null) {
                            sendInboxStyleNotification(context, messageType, appLaunchSource, juNotificationVo, notificationVo);
                        }
                    }
                }
            }
        }
    }
	
    /**
     * Returns null when data is absent, is not a JSON object, or has no appLaunchSource key; the
     * JSONException thrown in the last two cases is swallowed.
     */
    private String getAppLaunchSourceIfPresent(Bundle bundle) {

        String dataString = bundle.getString("data");

        String appLaunchSource = null;

        if(dataString != null){
            try {
                JSONObject dataJson = new JSONObject(bundle.getString("data"));
                appLaunchSource = dataJson.getString("appLaunchSource");
            } catch (JSONException e) {
            }
        }

        return appLaunchSource;
    }

    /**
     * Handles the NOTIFICATION_DELETED broadcast sent when a take-off share is dismissed. It logs
     * a cancellation event and then unregisters itself, so each registration handles a single
     * dismissal.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_SHARE_POPUP, "Notification : Cancelled");
            context.unregisterReceiver(this); //unregister notification
        }
    };

    /**
     * All prescriptions share ID 3002. The cancel-and-notify pair replaces the previous one in the
     * tray, and FLAG_UPDATE_CURRENT on the same request code swaps the extras of the earlier
     * PendingIntent, so tapping an older entry opens with the newest userId.
     */
    private void sendPrescriptionNotification(Context context, String messageType, String appLaunchSource, PrescriptionNotificationVo prescriptionNotificationVo, int notificationId) {
        NotificationCompat.Builder mBuilder;
        Intent resultIntent = new Intent(context, NotificationHandlerActivity.class);

        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra("notif_id", notificationId);
        resultIntent.putExtra("activity", prescriptionNotificationVo.getActivity());
        resultIntent.putExtra("messageType", messageType);
        resultIntent.putExtra("appLaunchSource", appLaunchSource);
        resultIntent.putExtra("userId", prescriptionNotificationVo.getUserId());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);
        // The request code is the notification ID, so PendingIntents for different IDs stay
        // separate.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(15092794)
                    .setTicker(prescriptionNotificationVo.getTitle())
                    .setContentTitle(context.getResources().getString(R.string.notification_prescription))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(prescriptionNotificationVo.getTitle()))
                    .setContentText(prescriptionNotificationVo.getTitle())
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent);

            Notification notif = mBuilder.build();

            // Plays the app's raw new_notif sound, addressed through an android.resource URI built
            // from the package name.
            notif.sound = Uri.parse("android.resource://" + mApplication.getPackageName() + "/raw/new_notif");
            notif.defaults |= Notification.DEFAULT_VIBRATE;
            notif.defaults |= Notification.DEFAULT_LIGHTS;
            notif.ledARGB = 0xffffffff;
            notif.ledOnMS = 100;
            notif.ledOffMS = 100;
            notif.flags |= Notification.FLAG_SHOW_LIGHTS;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling first removes any notification with the same ID, so this one is posted
            // again rather than updated in place.
            mNotificationManager.cancel(notificationId);
            mNotificationManager.notify(notificationId, notif);
        } catch (SecurityException e) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(15092794)
                    .setTicker(prescriptionNotificationVo.getTitle())
                    .setContentTitle(context.getResources().getString(R.string.notification_prescription))
                    .setContentText(prescriptionNotificationVo.getTitle())
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent);

            Notification notif = mBuilder.build();
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(notificationId);
            mNotificationManager.notify(notificationId, notif);
        }
    }

    /**
     * Plain big-text notification with the title and description. Unlike the other builders it
     * puts no notif_id extra in the intent.
     */
    private void sendNotification(Context context, String messageType, String appLaunchSource, NotificationVo notificationVo, int notificationId) {
        Long authId = notificationVo.getAuthId();
        String authUid = notificationVo.getAuthUid();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(notificationVo.getTitle())
                .setColor(15092794)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationVo.getDescription()))
                .setContentText(notificationVo.getDescription())
                .setAutoCancel(true);

        Intent resultIntent = new Intent(context, NotificationHandlerActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra("activity", notificationVo.getActivity());
        resultIntent.putExtra("messageType", messageType);
        resultIntent.putExtra("appLaunchSource", appLaunchSource);
        // authId and authUid are added only when present, so the handler finds no key at all when
        // the payload lacked them.
        if (authId != null) {
            resultIntent.putExtra("authId", authId);
        }
        if (!TextUtils.isEmpty(authUid)) {
            resultIntent.putExtra("authUid", authUid);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        try {
            Notification notif = mBuilder.build();

            // Uses the system's default notification sound rather than the app's raw resource.
            String ringtoneStr = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
            notif.sound = Uri.parse(ringtoneStr);
            notif.defaults |= Notification.DEFAULT_VIBRATE;
            notif.defaults |= Notification.DEFAULT_LIGHTS;
            notif.ledARGB = 0xffffffff;
            notif.ledOnMS = 100;
            notif.ledOffMS = 100;
            notif.flags |= Notification.FLAG_SHOW_LIGHTS;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(notificationId);
            mNotificationManager.notify(notificationId, notif);
        } catch (SecurityException se) {
            //fall back to a notification without the default sound
            se.printStackTrace();
            // The retry reuses the same builder, so only the sound, vibration and light fields set
            // on the built Notification are lost. Any other exception is printed, and nothing is
            // posted.
            try {
                Notification notif = mBuilder.build();

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(notificationId);
                mNotificationManager.notify(notificationId, notif);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a share notification with a large custom expanded view: the shared picture, the
     * caption, the account's title and avatar, and a Post button that opens the handler with
     * action POST.
     */
    private void sendTakeOffNotification(Context context, String messageType, String appLaunchSource, NotificationVo notificationVo, NotificationTakeOffVo notifTakeOffVo, int notificationId, Auth auth) {
        Long authId = notificationVo.getAuthId();
        String authUid = notificationVo.getAuthUid();
        Bitmap remote_picture = null;

        try {
            // The picture is first looked up in local storage by the take-off GUID. Only on a miss
            // is it downloaded, and the download is saved back under that GUID so a later
            // notification for the same GUID reads it from storage.
            remote_picture = ImageUtils.getBitmapBigFromStorage(context, notifTakeOffVo.getGuid());
            if (remote_picture == null) {
                //Download the image
                remote_picture = ImageLoader.getInstance().loadImageSync(notifTakeOffVo.getImageUrl());
                if (remote_picture != null) {
                    ImageUtils.saveBitmapAsJpegInStorage(remote_picture, notifTakeOffVo.getGuid());
                }
            }
        } catch (Exception e) {
            // Any failure leaves remote_picture null, and the expanded view then gets a null
            // bitmap.
            e.printStackTrace();
        }

        Intent resultIntent = new Intent(context, NotificationHandlerActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra("notif_id", notificationId);
        resultIntent.putExtra("activity", notificationVo.getActivity());
        resultIntent.putExtra("messageType", messageType);
        resultIntent.putExtra("appLaunchSource", appLaunchSource);
        if (authId != null) {
            resultIntent.putExtra("authId", authId);
        }
        if (!TextUtils.isEmpty(authUid)) {
            resultIntent.putExtra("authUid", authUid);
        }

        resultIntent.putExtra("takeoff_id", notifTakeOffVo.get_id());
        resultIntent.putExtra("takeoff_guid", notifTakeOffVo.getGuid());
        resultIntent.putExtra("takeoff_caption", notifTakeOffVo.getCaption());
        resultIntent.putExtra("takeoff_image", notifTakeOffVo.getImageUrl());
        resultIntent.putExtra("location", notifTakeOffVo.getLocation());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        //Intent for the Post Button
        Intent postIntent = new Intent(context, NotificationHandlerActivity.class);
        postIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        postIntent.putExtra("notif_id", notificationId);
        postIntent.putExtra("activity", notificationVo.getActivity());
        postIntent.putExtra("messageType", messageType);
        postIntent.putExtra("appLaunchSource", appLaunchSource);
        if (authId != null) {
            postIntent.putExtra("authId", authId);
        }
        if (!TextUtils.isEmpty(authUid)) {
            postIntent.putExtra("authUid", authUid);
        }

        postIntent.putExtra("takeoff_id", notifTakeOffVo.get_id());
        postIntent.putExtra("takeoff_guid", notifTakeOffVo.getGuid());
        postIntent.putExtra("takeoff_caption", notifTakeOffVo.getCaption());
        postIntent.putExtra("takeoff_image", notifTakeOffVo.getImageUrl());
        postIntent.putExtra("location", notifTakeOffVo.getLocation());
        postIntent.putExtra("action", "POST");
        // The negated ID keeps this PendingIntent apart from the content one. With ID 5000, the
        // body uses request code 5000 and the button uses -5000, so neither overwrites the other's
        // extras.
        PendingIntent postPendingIntent = PendingIntent.getActivity(context, -notificationId, postIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews expandedView =
                new RemoteViews(context.getPackageName(), R.layout.notification);
        // The caption, the default background, the downloaded picture and the user info are set
        // before the view is attached to the notification below.
        expandedView.setTextViewText(R.id.message, notifTakeOffVo.getCaption()); //Replace Content for TextView
        expandedView.setImageViewResource(R.id.image, R.drawable.takeoff_notification_bg); // Setting Default Image
        expandedView.setImageViewBitmap(R.id.notification_image, remote_picture); //Setting Image Large
        setUserInfoNotif(authUid, expandedView); //Setting title & user image on Remote Notification
        expandedView.setOnClickPendingIntent(R.id.post_button, postPendingIntent); //postPendingIntent is added with Clicking PostButton

        // The profile picture, loaded synchronously, scaled and circular-cropped by
        // getBitmapFromURL; it may be null.
        Bitmap largeIcon = getBitmapFromURL(auth.getProfileImageUrl());
        //Intent for Notification Deleted 
        android.content.Intent intent = new android.content.Intent("NOTIFICATION_DELETED");
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        context.registerReceiver(receiver, new IntentFilter("NOTIFICATION_DELETED"));
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setColor(15092794)
                    .setContentIntent(resultPendingIntent)
                    .setDeleteIntent(deleteIntent)
                    .setContentTitle(auth.getAuthName() + " (@" + auth.getScreenName() + ")")
                    .setContentText(notificationVo.getTitle());

            if (largeIcon != null) {
                builder = builder.setLargeIcon(largeIcon);
            }

            Notification notif = builder.build();

            notif.sound = Uri.parse("android.resource://" + mApplication.getPackageName() + "/raw/new_notif");
            notif.defaults |= Notification.DEFAULT_VIBRATE;
            notif.defaults |= Notification.DEFAULT_LIGHTS;
            notif.ledARGB = 0xffffffff;
            notif.ledOnMS = 100;
            notif.ledOffMS = 100;
            notif.flags |= Notification.FLAG_SHOW_LIGHTS;
            // The custom expanded layout is attached only on API 16 and above, where
            // bigContentView exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notif.bigContentView = expandedView; //Set Remoteview
            }
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(notificationId);
            mNotificationManager.notify(notificationId, notif);
        } catch (SecurityException se) {
            // The first fallback swaps the title to the payload title and the text to the caption,
            // and uses the system default sound instead of the raw resource.
            Crashlytics.getInstance().core.logException(se);
            try {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setAutoCancel(true)
                        .setLargeIcon(largeIcon)
                        .setContentIntent(resultPendingIntent)
                        .setDeleteIntent(deleteIntent)
                        .setContentTitle(notificationVo.getTitle())
                        .setContentText(notifTakeOffVo.getCaption());
                Notification notif = builder.build();
                String ringtoneStr = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
                notif.sound = Uri.parse(ringtoneStr);
                notif.defaults |= Notification.DEFAULT_VIBRATE;
                notif.defaults |= Notification.DEFAULT_LIGHTS;
                notif.ledARGB = 0xffffffff;
                notif.ledOnMS = 100;
                notif.ledOffMS = 100;
                notif.flags |= Notification.FLAG_SHOW_LIGHTS;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notif.bigContentView = expandedView; //Set Remoteview
                }
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(notificationId);
                mNotificationManager.notify(notificationId, notif);
            } catch (SecurityException e) {
                // The last fallback keeps the layout but sets no sound, vibration or lights.
                try {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setAutoCancel(true)
                            .setLargeIcon(largeIcon)
                            .setContentIntent(resultPendingIntent)
                            .setDeleteIntent(deleteIntent)
                            .setContentTitle(notificationVo.getTitle())
                            .setContentText(notifTakeOffVo.getCaption());
                    Notification notif = builder.build();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notif.bigContentView = expandedView; //Set Remoteview
                    }
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(notificationId);
                    mNotificationManager.notify(notificationId, notif);
                } catch (Exception e1) {
                    Crashlytics.getInstance().core.logException(se);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the expanded view's title and avatar from the user's auth whose UID matches. The
     * avatar is loaded synchronously and circular-cropped when the load succeeds.
     */
    private void setUserInfoNotif(String authUid, RemoteViews expandedView) {
        String userHandle = "";
        boolean isSet = false;
        if (!TextUtils.isEmpty(authUid)) {
            for (Auth auth : UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths()) {
                if (!TextUtils.isEmpty(auth.getAuthUid()) && authUid.equals(auth.getAuthUid())) {
                    userHandle = auth.getAuthName() + " (@" + auth.getScreenName() + ")";
                    expandedView.setTextViewText(R.id.notification_title, userHandle); // set title
                    Bitmap userIcon = ImageLoader.getInstance().loadImageSync(auth.getProfileImageUrl());
                    if (userIcon != null) {
                        userIcon = ImageUtil.getCircularCroppedBitmap(userIcon);
                    }
                    expandedView.setImageViewBitmap(R.id.user_image, userIcon);
                    isSet = true;
                    break;
                }
            }
            // When no auth matches, the title is set to an empty string and the super_progress
            // drawable is shown. When authUid is empty, neither view is touched and the layout
            // keeps its own defaults.
            if (!isSet) {
                expandedView.setTextViewText(R.id.notification_title, userHandle); //set title
                expandedView.setImageViewResource(R.id.user_image, R.drawable.super_progress); //set default image
            }
        }
    }

    /**
     * Shows the stored entries of one account as a single notification. Only entries with a
     * non-empty description that are younger than 43200 seconds (12 hours) count: an entry dated
     * 50000 seconds ago is ignored. With none counted nothing is posted; with one, a big-text
     * layout shows the new description; with more, an inbox layout lists them.
     */
    private void sendInboxStyleNotification(Context context, String messageType, String appLaunchSource, JuNotificationVo juNotificationVo, NotificationVo NewnotificationVo) {
        NotificationCompat.Builder mBuilder;
        int NotifCount = 0;
        List<JuNotificationVo.Notification> notifs = juNotificationVo.getNotifications();
        for (JuNotificationVo.Notification notification : notifs) {
            if (!TextUtils.isEmpty(notification.Description) && System.currentTimeMillis() / 1000L - notification.dateTime < 12 * 60 * 60) {
                NotifCount++;
            }
        }

        if (NotifCount > 0) {
            Intent resultIntent = new Intent(context, NotificationHandlerActivity.class);

            Bitmap largeBitmap = getBitmapFromURL(juNotificationVo.getProfile_picture());

            if (NotifCount == 1) {
                String title = juNotificationVo.getName() + " (@" + juNotificationVo.getScreenName() + ")";
                mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(15092794)
                        .setTicker(NewnotificationVo.getDescription())
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(NewnotificationVo.getDescription()))
                        .setContentText(NewnotificationVo.getDescription())
                        .setAutoCancel(true);
                // An ID of 4000 or more switches the small icon and the colour, for example the
                // 4000 given to PUBLISH_SHARE_FAILED. This applies only in the single-entry
                // branch.
                if (juNotificationVo.getNotification_ID() >= 4000) {
                    mBuilder.setSmallIcon(R.drawable.ju_notif).setColor(16531309);
                }

                if (largeBitmap != null) {
                    mBuilder = mBuilder.setLargeIcon(largeBitmap);
                }

            } else {
                mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(15092794)
                        .setTicker(NewnotificationVo.getDescription())
                        .setContentTitle(juNotificationVo.getName() + " (@" + juNotificationVo.getScreenName() + ")")
                        .setAutoCancel(true);

                if (largeBitmap != null) {
                    mBuilder = mBuilder.setLargeIcon(largeBitmap);
                }

                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                // The new message's description is always the first line.
                inboxStyle.addLine(NewnotificationVo.getDescription());

                ArrayList<String> str = new ArrayList<>();

                for (JuNotificationVo.Notification notification : notifs) {
                    // Entries of the new message's type are skipped because its line was already
                    // added first. Entries older than 12 hours are skipped as well.
                    if (!TextUtils.isEmpty(notification.Description) && !messageType.contentEquals(notification.Type)) {
                        if (System.currentTimeMillis() / 1000L - notification.dateTime >= 12 * 60 * 60) {
                            continue;
                        }
                        inboxStyle.addLine(notification.Description);
                    }
                    // Follower labels are collected for every entry, whatever its age or
                    // description.
                    if ("WHO_FOLLOWED_ME".contentEquals(notification.Type)) {
                        str.add("Followers");
                    } else if ("WHO_UNFOLLOWED_ME".contentEquals(notification.Type)) {
                        str.add("Unfollowers");
                    }
                }
                // The summary appears only with two or more labels: ["Followers", "Unfollowers"]
                // gives "You have new Followers and Unfollowers". With fewer labels, the
                // multi-entry layout sets no content text.
                if (str.size() > 1) {
                    String SummeryText = "";
                    for (int i = 0; i < str.size(); i++) {
                        if (i < str.size() - 1) {
                            SummeryText += str.get(i) + " and ";
                        } else {
                            SummeryText += str.get(i);
                        }
                    }
                    SummeryText = "You have new " + SummeryText;
                    mBuilder.setContentText(SummeryText);
                    inboxStyle.setSummaryText(SummeryText);
                }
                mBuilder.setStyle(inboxStyle);
            }

            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra("activity", NewnotificationVo.getActivity());
            resultIntent.putExtra("messageType", messageType);
            // Passes the ID under the key NotificationID, not notif_id, and uses the same ID as
            // the request code and the tray ID.
            resultIntent.putExtra("NotificationID", juNotificationVo.getNotification_ID());
            resultIntent.putExtra("appLaunchSource", appLaunchSource);
            if (!TextUtils.isEmpty(juNotificationVo.getAuthUId())) {
                resultIntent.putExtra("authUid", juNotificationVo.getAuthUId());
            }

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(juNotificationVo.getNotification_ID(), PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            try {
                Notification notif = mBuilder.build();

                notif.sound = Uri.parse(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
                notif.defaults |= Notification.DEFAULT_VIBRATE;
                notif.defaults |= Notification.DEFAULT_LIGHTS;
                notif.ledARGB = 0xffffffff;
                notif.ledOnMS = 100;
                notif.ledOffMS = 100;
                notif.flags |= Notification.FLAG_SHOW_LIGHTS;

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(juNotificationVo.getNotification_ID());
                mNotificationManager.notify(juNotificationVo.getNotification_ID(), notif);
            } catch (SecurityException se) {
                se.printStackTrace();
                try {
                    Notification notif = mBuilder.build();
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(juNotificationVo.getNotification_ID());
                    mNotificationManager.notify(juNotificationVo.getNotification_ID(), notif);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the message through DBUtil.insertOrUpdateNotification and, when a record comes back,
     * fills in the account's display data. A null return leads the caller to show nothing.
     */
    private JuNotificationVo getJuNotificationVo(String authUid, String messageType, NotificationVo notificationVo) {
        DBUtil dbUtil = new DBUtil(mApplication);
        JuNotificationVo juNotificationVo = dbUtil.insertOrUpdateNotification(authUid, messageType, notificationVo.getTitle(), notificationVo.getDescription());
        if (juNotificationVo != null) {
            juNotificationVo = getThirdPartyData(juNotificationVo);
        }
        return juNotificationVo;
    }

    /**
     * Copies the screen name, display name and picture URL from the auths whose UID matches.
     * Without a break, the last match wins, and with no match the fields stay as they were.
     */
    private JuNotificationVo getThirdPartyData(JuNotificationVo juNotificationVo) {
        String authUid = juNotificationVo.getAuthUId();
        for (Auth auth : UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths()) {
            if (!TextUtils.isEmpty(auth.getAuthUid()) && auth.getAuthUid().contentEquals(authUid)) {
                juNotificationVo.setScreenName(auth.getScreenName());
                juNotificationVo.setName(auth.getAuthName());
                juNotificationVo.setProfile_picture(auth.getProfileImageUrl());
            }
        }
        return juNotificationVo;
    }

    //Check User have same accounts or not
    private boolean checkToShowNotification(String authUid, String messageType) {
        boolean showNotification;
        UserDetailVo userDetailVo = UserProfileManager.getInstance().getUserDetailVo();

        if (userDetailVo == null || userDetailVo.getAuths() == null || userDetailVo.getAuths().getAllAuths().size() == 0) {
            showNotification = false;
        } else {
            List<Auth> auths = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths();
            showNotification = false;
            if (!TextUtils.isEmpty(authUid) && auths != null) {
                for (Auth auth : auths) {
                    if (!TextUtils.isEmpty(auth.getAuthUid()) && auth.getAuthUid().contentEquals(authUid)) {
                        if ("WHO_UNFOLLOWED_ME".equals(messageType)) {
                            showNotification = true;
                        } else if ("WHO_FOLLOWED_ME".equals(messageType)) {
                            showNotification = true;
                        } else if ("INSTA_TAKEOFF".equals(messageType)) {
                            showNotification = true;
                        } else if ("PUBLISH_SHARE_FAILED".equals(messageType)) {
                            showNotification = true;
                        }
                        break;
                    }
                }
            }
        }
        return showNotification;
    }

    /**
     * Fixed IDs make a new notification replace the previous one of the same type. The five inbox
     * types and every unlisted type share 1, so they also replace each other.
     */
    private int generateNotificationId(String messageType) {
        int notificationId = 1;
        //Inbox Style
        if ("WHO_UNFOLLOWED_ME".equals(messageType)) { //WHO_UNFOLLOWER
            notificationId = 1;
        } else if ("WHO_FOLLOWED_ME".equals(messageType)) { //WHO_FOLLOWER
            notificationId = 1;
        } else if ("NON_FOLLOWERS".equals(messageType)) { //NON_FOLLOWERS
            notificationId = 1;
        } else if ("FANS".equals(messageType)) { //FANS
            notificationId = 1;
        } else if ("ADMIRERS".equals(messageType)) { //ADMIRER
            notificationId = 1;
        }
        //Inbox Style End

        //TakeOFF Notifications
        else if ("INSTA_TAKEOFF".equals(messageType)) {
            notificationId = 2002;
        }

        //Market Notifications
        else if ("MARKET".equals(messageType)) {
            notificationId = 3001;
        }

        else if ("PRESCRIPTION".equals(messageType)) {
            notificationId = 3002;
        }

        //Report Failure Notifications
        else if ("PUBLISH_SHARE_FAILED".equals(messageType)) {
            notificationId = 4000;
        }else if ("GENERAL".equals(messageType)) {
            notificationId = 1001;
        }

        //TakeOff Share
        else if("TAKEOFF_SHARE".equals(messageType)){
            final int max = 10000;
            final int min = 0;
            Random rand = new Random();
            // nextInt(10001) returns 0 to 10000, so share IDs fall between 4001 and 14001 and
            // several shares can usually sit in the tray together.
            notificationId = 4001 + rand.nextInt((max - min) + 1) + min;
        }

        return notificationId;
    }

    /**
     * Loads the image synchronously. A failure is logged with the URL and returns null. A success
     * is scaled to 144 by 144 pixels without filtering and then circular-cropped.
     */
    public Bitmap getBitmapFromURL(String url) {
        Bitmap myBitmap = null;
        try {
            myBitmap = ImageLoader.getInstance().loadImageSync(url);
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
        }

        if (myBitmap == null) {
            String logMsg = "Notification Profile Picture Load Fail - Url : " + url;
            Crashlytics.getInstance().core.log(logMsg);
        } else {
            myBitmap = Bitmap.createScaledBitmap(myBitmap, 144, 144, false);
            myBitmap = ImageUtil.getCircularCroppedBitmap(myBitmap);
        }
        return myBitmap;
    }

    /**
     * The campaign ID must parse as an int and becomes both the tray ID and the request code, so a
     * repeat of the same campaign replaces the earlier one. The title is the app label.
     * appLaunchSource is read from the bundle itself rather than from a data JSON. Sound and
     * vibration come from the system defaults, with no cancel beforehand and no fallback.
     */
    public void handleMixpanelNotification(Context context, Bundle bundle) {
        final int notificationId = Integer.parseInt(bundle.getString("mp_campaign_id"));

        Intent resultIntent = new Intent(context, NotificationHandlerActivity.class);
        resultIntent.putExtra("messageType", "mp_message");
        resultIntent.putExtra("appLaunchMedium", MixpanelConstants.AppLaunchMedium.PUSH_NOTIFICATION.getValue());

        resultIntent.putExtra("mp_campaign_id", bundle.getString("mp_campaign_id"));
        resultIntent.putExtra("appLaunchSource", bundle.getString("appLaunchSource"));

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(context.getApplicationInfo().labelRes))
                .setColor(15092794)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bundle.getString("mp_message")))
                .setContentText(bundle.getString("mp_message"))
                .setAutoCancel(true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        Notification notif = mBuilder.build();
        notif.defaults |= Notification.DEFAULT_SOUND;
        notif.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId, notif);
    }
}
