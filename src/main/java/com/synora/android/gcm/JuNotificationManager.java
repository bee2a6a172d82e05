/*
 * Turns an incoming push message, given as a type string and a JSON body, into either a preference
 * update or a system notification. notify parses the body, stores the type in mMessageType and
 * routes to sendNotification or sendTakeOffNotification. The preference checks,
 * generateNotificationId and the intent extras all read that same field, so they only make sense
 * after notify has set it for the current message. Whether a follow-type message is shown depends
 * on per-account switches in the application's third-party list, matched by numeric id or by uid.
 * Each notification opens NotificationHandlerActivity with extras describing the message, and the
 * take-off variant adds an expanded layout with an image and a post button.
 */
package com.synora.android.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.synora.android.R;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.gcm.activity.NotificationHandlerActivity;
import com.synora.android.v1.gcm.vo.NotificationTakeOffVo;
import com.synora.android.v1.gcm.vo.NotificationVo;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.util.JUFUtil;
import com.synora.android.util.JsonUtil;
import com.synora.android.vo.ConfigurationVo;
import com.synora.android.vo.ThirdpartyVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class JuNotificationManager {

	/**
	 * Application object that supplies the linked third-party accounts and receives preference
	 * updates.
	 */
	private Synora mApplication;

	/**
	 * Action shared by the take-off notification's delete intent and the matching receiver filter.
	 */
	private static final String NOTIFICATION_DELETED_ACTION = "NOTIFICATION_DELETED";
	
	/**
	 * Fixed ids per message type: posting again with the same id replaces the earlier notification
	 * of that type instead of stacking a new one.
	 */
	private final int NOTIF_ID_FOLLOWED   = 1001;
	private final int NOTIF_ID_UNFOLLOWED = 1002;
	private final int NOTIF_ID_NON_FOLLOWERS = 1003;
	private final int NOTIF_ID_FANS   = 1004;
	private final int NOTIF_ID_INSTA_ADMIRER = 2001;
	private final int NOTIF_ID_INSTA_TAKEOFF_UNLOCK = 2002;
	private final int NOTIF_ID_MARKET = 3001;
	/**
	 * Base for take-off share ids; a random offset from 10 to 990 is added, so successive share
	 * notifications usually get distinct ids and can be shown side by side.
	 */
	private final int NOTIF_ID_TAKEOFF_SHARE   = 5001;	

	/**
	 * Type of the message being handled, written by notify and read by the checks, the id
	 * generation and the intent extras during that call.
	 */
	private String    mMessageType;
	
	/**
	 * Runs when the user dismisses a take-off notification: it logs a cancel event, then
	 * unregisters itself, so each registration handles one dismissal.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_SHARE_POPUP, "Notification : Cancelled");
			context.unregisterReceiver(this);
		}
	};	

	public JuNotificationManager(Synora application) {
		mApplication =  application;
	}

	/**
	 * Configuration messages update notification preferences; anything else is parsed as a
	 * NotificationVo. MARKET is always shown, TAKEOFF_SHARE needs a non-empty uid, and other types
	 * must pass checkToShowNotification, which uses the uid when present and otherwise the numeric
	 * auth id.
	 */
	public void notify(Context context, String messageType, String data) {
		mMessageType  = messageType;

		// Type matching here ignores case, while the checks and the id table below compare
		// exactly; for example "market" is routed to sendNotification here but gets no MARKET id,
		// so its id falls back to the auth id or 1.
		if( "configuration".equalsIgnoreCase(mMessageType) ) {
			ConfigurationVo configurationVo =  JsonUtil.fromJson(data, ConfigurationVo.class);
			JUFUtil.updateNotificationPreferences(mApplication, configurationVo);
		} else {
			NotificationVo notificationVo =  JsonUtil.fromJson(data, NotificationVo.class);
			Long authId = notificationVo.getAuthId();
			String authUid = notificationVo.getAuthUid();
			NotificationTakeOffVo notificationTakeOffVo = notificationVo.getTakeOffVo();

			if( "MARKET".equalsIgnoreCase( mMessageType ) ) {
				// MARKET skips the per-account check; the auth id is passed, but the type table
				// overrides it with 3001.
				sendNotification(context, notificationVo, generateNotificationId(authId) );
			} else if( "TAKEOFF_SHARE".equalsIgnoreCase( mMessageType ) ) {
				if(!TextUtils.isEmpty(authUid)) {
					// Null is passed, so the id comes only from the random share range: 5011 to
					// 5991.
					sendTakeOffNotification(context, notificationVo, notificationTakeOffVo, generateNotificationId(null) );
				}
			} else {
				if(!TextUtils.isEmpty(authUid)) {
					if( checkToShowNotification( authUid ) ) {
						// The uid path passes null, so a type outside the table gets id 1.
						sendNotification(context, notificationVo, generateNotificationId(null) );
					}
				} else {
					if( checkToShowNotification( authId ) ) {
						sendNotification(context, notificationVo, generateNotificationId(authId) );
					}
				}
			}
		}
	}

	/**
	 * Finds the account whose numeric id equals authId and shows the message only if that account
	 * allows it: unfollow and follow each have their own switch, INSTA_TAKEOFF is always allowed,
	 * and any other type is refused. A null id or a null account list gives false.
	 */
	private boolean checkToShowNotification(Long authId) {
		boolean showNotification = false;
		List<ThirdpartyVo> thirdpartyVos = mApplication.getThirdpartyVos();

		if( authId != null && thirdpartyVos != null ) {		
			for (ThirdpartyVo thirdpartyVo : thirdpartyVos) {
				// The loop stops at the first account with this id even when its switch is off, so
				// a later account with the same id is never consulted.
				if(thirdpartyVo.getId() == authId.longValue()) {
					if("WHO_UNFOLLOWED_ME".equals( mMessageType ) && thirdpartyVo.isUnfollowDeviceNotification() ) {
						showNotification = true;
					} else if("WHO_FOLLOWED_ME".equals( mMessageType ) && thirdpartyVo.isFollowDeviceNotification() ) {
						showNotification = true;
					} else if("INSTA_TAKEOFF".equals( mMessageType )) {
						showNotification = true;
					}
					break;
				}
			} //for loop ends here
		}

		return showNotification;
	}
	
	/**
	 * Same decision as the numeric overload, but matched on the account uid; accounts whose uid is
	 * empty are skipped.
	 */
	private boolean checkToShowNotification(String authUid) {
		boolean showNotification = false;
		List<ThirdpartyVo> thirdpartyVos = mApplication.getThirdpartyVos();

		if( !TextUtils.isEmpty(  authUid ) && thirdpartyVos != null ) {		
			for (ThirdpartyVo thirdpartyVo : thirdpartyVos) {
				if(  !TextUtils.isEmpty(  thirdpartyVo.getUId() ) && thirdpartyVo.getUId().contentEquals( authUid ) ) {
					if("WHO_UNFOLLOWED_ME".equals( mMessageType ) && thirdpartyVo.isUnfollowDeviceNotification() ) {
						showNotification = true;
					} else if("WHO_FOLLOWED_ME".equals( mMessageType ) && thirdpartyVo.isFollowDeviceNotification() ) {
						showNotification = true;
					} else if("INSTA_TAKEOFF".equals( mMessageType )) {
						showNotification = true;
					}
					break;
				}
			} //for loop ends here
		}

		return showNotification;
	}	


	/**
	 * Starts from 1, or from the auth id cut to int, and then lets a known message type override
	 * it. Example: FANS with auth id 42 gives 1004; an unlisted type with auth id 42 gives 42; an
	 * unlisted type with null gives 1.
	 */
	private int generateNotificationId(Long authId) {
		int notificationId = 1;

		if(authId != null) {
			// intValue keeps only the low 32 bits, so a large id may wrap to a different or
			// negative int.
			notificationId = authId.intValue();
		}

		if     ("WHO_UNFOLLOWED_ME".equals(mMessageType)) notificationId = NOTIF_ID_UNFOLLOWED;
		else if("WHO_FOLLOWED_ME".equals(mMessageType))   notificationId = NOTIF_ID_FOLLOWED;
		else if("NON_FOLLOWERS".equals(mMessageType))     notificationId = NOTIF_ID_NON_FOLLOWERS;
		else if("FANS".equals(mMessageType))              notificationId = NOTIF_ID_FANS;
		else if("ADMIRERS".equals(mMessageType))          notificationId = NOTIF_ID_INSTA_ADMIRER;
		else if("INSTA_TAKEOFF".equals(mMessageType))     notificationId = NOTIF_ID_INSTA_TAKEOFF_UNLOCK;
		else if("MARKET".equals(mMessageType))            notificationId = NOTIF_ID_MARKET;
		else if("TAKEOFF_SHARE".equals(mMessageType)) {
			Random rand = new Random();
			// nextInt(981) yields 0 to 980, shifted to 10 to 990 before the base of 5001 is added.
			notificationId = rand.nextInt((990 - 10) + 1) + 10;
			notificationId = notificationId+NOTIF_ID_TAKEOFF_SHARE;
		}

		return notificationId;
	}	

	/**
	 * Builds a plain title-and-description notification that opens NotificationHandlerActivity and
	 * posts it under notificationId.
	 */
	private void sendNotification(Context context, NotificationVo notificationVo, int notificationId) {

		Long   authId   = notificationVo.getAuthId();
		String authUid = notificationVo.getAuthUid();

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
			    .setSmallIcon( R.drawable.notification )
			    .setContentTitle( notificationVo.getTitle() )
			    .setContentText( notificationVo.getDescription() )
			    .setAutoCancel(true);

		Intent resultIntent = new Intent(context, NotificationHandlerActivity.class);
		// NEW_TASK is needed because the activity is started from outside any activity context;
		// CLEAR_TOP brings an existing instance to the front and removes the activities above it.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		resultIntent.putExtra("activity", notificationVo.getActivity());
		resultIntent.putExtra("messageType", mMessageType);
		// Extras are added only when present, so the handler activity must treat authId and
		// authUid as optional.
		if(authId != null)
			resultIntent.putExtra("authId", authId);
		if(!TextUtils.isEmpty(authUid))
			resultIntent.putExtra("authUid", authUid);

		// The stack builder object will contain an artificial back stack for the  started Activity.
		// This ensures that navigating backward from the Activity leads out of  your application to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

		stackBuilder.addNextIntent(resultIntent);

		// The notification id doubles as the request code, so notifications with different ids
		// keep separate pending intents; FLAG_UPDATE_CURRENT replaces the extras when an id is
		// reused.
		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(notificationId,
		            PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		
		/*
		 * Personalized notification
		 */
		
		try {
			// Sound, vibration and a white LED blinking 100 ms on and 100 ms off are set directly
			// on the built Notification rather than through the builder.
			Notification notif = mBuilder.build();
			
			String ringtoneStr = android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString();
			Uri uri = Uri.parse(ringtoneStr);
			
			notif.sound = uri;
			notif.defaults |= Notification.DEFAULT_VIBRATE;
			notif.defaults |= Notification.DEFAULT_LIGHTS;
			notif.ledARGB = 0xFFFFFFFF;
			notif.ledOnMS = 100;
			notif.ledOffMS = 100;
			
			notif.flags |= Notification.FLAG_SHOW_LIGHTS;
		
			NotificationManager mNotificationManager =    (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
			// Cancelling first removes any existing notification with this id before the new one
			// is posted under it.
			mNotificationManager.cancel( notificationId);
			mNotificationManager.notify( notificationId, notif);
		} catch(SecurityException se) {
			se.printStackTrace();
			
			try {
				Notification notif = mBuilder.build();
				
				NotificationManager mNotificationManager =    (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
				mNotificationManager.cancel( notificationId);
				mNotificationManager.notify( notificationId, notif);
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a take-off notification whose expanded view holds the caption, the take-off image, the
	 * account handle and avatar, and a post button. Both the body tap and the button open
	 * NotificationHandlerActivity with the take-off fields.
	 */
	private void sendTakeOffNotification(Context context, NotificationVo notificationVo, NotificationTakeOffVo notifTakeOffVo, int notificationId) {

		Long   authId   = notificationVo.getAuthId();
		String authUid = notificationVo.getAuthUid();
		Bitmap remotePicture = null;
		
		try {
			// Cached image first, otherwise load it and cache it
			String imgFrmStorage = notifTakeOffVo.getGuid();
			remotePicture = ImageUtils.getBitmapBigFromStorage(context, imgFrmStorage);
			
			if(remotePicture == null) {
				remotePicture = ImageLoader.getInstance().loadImageSync(notifTakeOffVo.getImageUrl());
				if(remotePicture != null)
					ImageUtils.saveBitmapAsJpegInStorage(remotePicture, notifTakeOffVo.getGuid());
			}
		} catch(Exception e) {
			// Any load failure leaves remotePicture null; the notification is still posted, just
			// without the big image.
			e.printStackTrace();
		}
		
		Intent resultIntent = new Intent(context, NotificationHandlerActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The id is passed along because, for share messages, it is random and cannot be
		// recomputed from the message.
		resultIntent.putExtra("notif_id", notificationId );
		resultIntent.putExtra("activity", notificationVo.getActivity());
		resultIntent.putExtra("messageType", mMessageType);
		
		if(authId != null)
			resultIntent.putExtra("authId", authId);
		if(!TextUtils.isEmpty(authUid))
			resultIntent.putExtra("authUid", authUid);
		
		resultIntent.putExtra("takeoff_id", notifTakeOffVo.get_id());
		resultIntent.putExtra("takeoff_guid", notifTakeOffVo.getGuid());
		resultIntent.putExtra("takeoff_caption", notifTakeOffVo.getCaption());
		resultIntent.putExtra("takeoff_image", notifTakeOffVo.getImageUrl());

		// The stack builder object will contain an artificial back stack for the started Activity.
		// This ensures that navigating backward from the Activity leads out of  your application to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

		stackBuilder.addNextIntent(resultIntent);

		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(notificationId,
		            PendingIntent.FLAG_UPDATE_CURRENT);

		// Intent for the post button, with the same extras plus action POST. Setting the action
		// makes it differ from resultIntent under Intent.filterEquals, so even with the same
		// request code it gets its own PendingIntent instead of overwriting the content intent.
		Intent postIntent = new Intent(context, NotificationHandlerActivity.class);
		postIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		postIntent.putExtra("notif_id", notificationId );
		postIntent.putExtra("activity", notificationVo.getActivity());
		postIntent.putExtra("messageType", mMessageType);
		
		if(authId != null)
			postIntent.putExtra("authId", authId);
		if(!TextUtils.isEmpty(authUid))
			postIntent.putExtra("authUid", authUid);
		
		postIntent.putExtra("takeoff_id", notifTakeOffVo.get_id());
		postIntent.putExtra("takeoff_guid", notifTakeOffVo.getGuid());
		postIntent.putExtra("takeoff_caption", notifTakeOffVo.getCaption());
		postIntent.putExtra("takeoff_image", notifTakeOffVo.getImageUrl());
		
		postIntent.putExtra("action", "POST");
		postIntent.setAction("POST");
		PendingIntent postPendingIntent = PendingIntent.getActivity(context, notificationId,  postIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// The expanded layout is filled before posting; setUserInfoNotif may block while it
		// fetches the avatar.
		RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
		expandedView.setTextViewText(R.id.layout_notification_tv_text, notifTakeOffVo.getCaption() );
		
		expandedView.setImageViewResource(R.id.layout_notification_iv_logo, R.drawable.ic_launcher );

		// remotePicture may be null here if both the cache lookup and the download failed.
		expandedView.setImageViewBitmap(R.id.layout_notification_iv_big, remotePicture);
		
		setUserInfoNotif(authUid, expandedView);
		
		expandedView.setOnClickPendingIntent(R.id.layout_notification_iv_post_on_insta, postPendingIntent);
		
		/*
		 * Personalized notification
		 */
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		
		// The delete intent uses request code 0 and a fixed action, so all take-off notifications
		// share one PendingIntent; the receiver is registered on each call and unregisters itself
		// on its first delivery.
		Intent deleteNotificationIntent = new Intent(NOTIFICATION_DELETED_ACTION);
		PendingIntent deleteIntent = PendingIntent.getBroadcast(context, 0, deleteNotificationIntent, 0);
        context.registerReceiver(receiver, new IntentFilter(NOTIFICATION_DELETED_ACTION));		
		
		try {
			Notification notif = new NotificationCompat.Builder(context)
		    .setSmallIcon( R.drawable.notification )
		    .setAutoCancel(true)
		    .setLargeIcon(largeIcon)
		    .setContentIntent(resultPendingIntent)
		    .setDeleteIntent(deleteIntent)
		    .setContentTitle( notificationVo.getTitle() )
		    .setContentText( notifTakeOffVo.getCaption() )
			.build();
			
			String ringtoneStr = android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString();
			Uri uri = Uri.parse(ringtoneStr);
			
			notif.sound = uri;
			notif.defaults |= Notification.DEFAULT_VIBRATE;
			notif.defaults |= Notification.DEFAULT_LIGHTS;
			notif.ledARGB = 0xFFFFFFFF;
			notif.ledOnMS = 100;
			notif.ledOffMS = 100;
			
			notif.flags |= Notification.FLAG_SHOW_LIGHTS;
			
			// bigContentView exists from API 16, so older devices show only the collapsed title
			// and caption.
			if (Build.VERSION.SDK_INT >= 16) {
				notif.bigContentView = expandedView;
			}		
		
			NotificationManager mNotificationManager =    (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
			mNotificationManager.cancel( notificationId);
			mNotificationManager.notify( notificationId, notif);
			
		} catch(SecurityException e) {
			e.printStackTrace();
			
			try {
				Notification notif = new NotificationCompat.Builder(context)
			    .setSmallIcon( R.drawable.notification )
			    .setAutoCancel(true)
			    .setLargeIcon(largeIcon)
			    .setContentIntent(resultPendingIntent)
			    .setDeleteIntent(deleteIntent)
			    .setContentTitle( notificationVo.getTitle() )
			    .setContentText( notifTakeOffVo.getCaption() )
				.build();
						
				if (Build.VERSION.SDK_INT >= 16) {
					notif.bigContentView = expandedView;
				}		
			
				NotificationManager mNotificationManager =    (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
				mNotificationManager.cancel( notificationId);
				mNotificationManager.notify( notificationId, notif);
				
			} catch(Exception e1) {
				e1.printStackTrace();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Sets the expanded view's title to "@" plus the screen name of the account whose uid equals
	 * authUid, and its avatar. TWITTER and INSTAGRAM each use their own profile image url; other
	 * sites keep the layout's default image. With no match the title is left empty and a default
	 * user drawable is shown; with an empty uid nothing is set.
	 */
	private void setUserInfoNotif(String authUid, RemoteViews expandedView) {
		String userHandle = "";
		boolean isSet = false;
		
		if(!TextUtils.isEmpty(authUid)) {
			List<ThirdpartyVo> thirdpartyVos = mApplication.getThirdpartyVos();
			if(thirdpartyVos == null)
				thirdpartyVos = Collections.emptyList();
			
			for (ThirdpartyVo thirdpartyVo : thirdpartyVos) {
				if( !TextUtils.isEmpty(  thirdpartyVo.getUId() ) && authUid.equals( thirdpartyVo.getUId() ) ){
					userHandle = "@"+thirdpartyVo.getAuthVo().getAuthScreenName();
					
					expandedView.setTextViewText(R.id.layout_notification_tv_title, userHandle );
					
					if("TWITTER".equals(thirdpartyVo.getThirdPartySite() )) {
						// Synchronous fetch, blocking the calling thread until the avatar is
						// loaded or fails.
						Bitmap userIcon = ImageLoader.getInstance().loadImageSync( thirdpartyVo.getTwitterAuth().getAuthProfileImageUrl() );
						
						expandedView.setImageViewBitmap(R.id.layout_notification_iv_user, userIcon);
					} else if("INSTAGRAM".equals(thirdpartyVo.getThirdPartySite() )) {
						Bitmap userIcon = ImageLoader.getInstance().loadImageSync( thirdpartyVo.getInstagramAuth().getAuthProfileImageUrl() );
						
						expandedView.setImageViewBitmap(R.id.layout_notification_iv_user, userIcon);
					}
										
					isSet = true;
					break;
				}
			}
			
			// Reached when no account matched, so userHandle is still the empty string.
			if( !isSet ) {
				expandedView.setTextViewText(R.id.layout_notification_tv_title, userHandle );
				expandedView.setImageViewResource(R.id.layout_notification_iv_user, R.drawable.default_user );
			}
			
		}
	}

}
