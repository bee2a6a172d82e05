/*
 * Sends Google Analytics screen views and events for the app. Each tracking call gets a Tracker
 * from getGATracker, which uses the application context and the tracking id string resource, then
 * builds a hit with HitBuilders and sends it. Each public tracking method that has a try catches
 * exceptions and logs them under the tag "GATracker", so a failed send is never passed back to the
 * caller. Events are named by GAEvents constants that carry a category and action pair, while the
 * caller gives the label and an optional numeric value. The string-based trackEvent is the shared
 * path for the transaction helpers and the modifier overload.
 */
package com.synora.android.v1.analytics;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;

/**
 * Holds only the application reference, so one instance can be shared, and every tracking call
 * builds its hit from scratch.
 */
public class GATracker {

	/**
	 * Supplies the context for getGATracker; if it is null, each tracking call fails inside its
	 * try and only logs, so no hit is sent.
	 */
	public Synora application;

	/**
	 * Short channel codes; getName returns the field, not Enum.name(), so TWITTER.getName() is
	 * "Tw" while TWITTER.name() is "TWITTER". GAEvents builds some action texts from these codes.
	 */
	public static enum Channel {
		TWITTER("Tw"), INSTAGRAM("Ig");

		/**
		 * Public and not final, so an assignment here changes what getName returns for later
		 * callers, though GAEvents actions were already fixed when GAEvents was initialised.
		 */
		public String name;

		private Channel(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Readable post-type texts; getName gives for example "Image with Text" for IMAGE_WITH_TEXT
	 * rather than the constant name.
	 */
	public static enum PostType {
		TEXT("Text"), IMAGE("Image"), IMAGE_WITH_TEXT("Image with Text");

		public String name;

		private PostType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Readable texts for when a post goes out; getName gives for example "Best" for BEST.
	 */
	public static enum PostTime {
		NOW("Now"), BEST("Best"), MANUAL("Manual");

		public String name;

		private PostTime(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Fixed label texts that can be passed as an event label; getLabel gives "With Content" for
	 * PUBLISH_CLOSE_WITH_CONTENT.
	 */
	public static enum Labels {
		PUBLISH_CLOSE_WITH_CONTENT("With Content"),
		PUBLISH_CLOSE_WITHOUT_CONTENT("Without Content");

		public String label;

		private Labels(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	// To track the google analytics
	public enum GAEvents {

		/**
		 * Each constant's first argument becomes the hit's category and the second its action.
		 * Many constants share a category and differ only by action, so the pair, not the category
		 * alone, identifies the event.
		 */
		EVENT_ADMIRERS_FEATURE_UNLOCK("Admirers Feature Unlock", "buttonPress"),
		EVENT_ADMIRERS_EARLY_IMAGE_CLICKED("Insta Admirers Early Access Image", "buttonPress"),
		EVENT_ADMOB("AdMob", "Interstitial"),
		EVENT_BETA_FEATURE_SIGNUP("Beta Feature Signup Email", "Beta Feature Signup Email Entered"),
		EVENT_DAILY_LIMIT_POPUP("Daily Limit Popup Hits", "Daily Limit Popup Hits"),
		EVENT_FACEBOOK_CLICKED("Facebook", "buttonPress"),
		EVENT_FRIENDCHECK_CLICKED("Friend Check", "buttonPress"),
		EVENT_INSTA_LOGIN_CLICKED("Instagram Login Button Click", "Instagram Login Button Click"),
		EVENT_INSTA_LOGIN_HELP("Instagram Login Help", "Tapped on url"),
		EVENT_INSTA_LOGIN_SUCCESS("Instagram Login Success", "Instagram Login Success"),
		EVENT_KEYWORD_FOLLOW("Keyword Follow", "Location Sent"),
		EVENT_LOGOUT("Logout", "buttonPress"),
		EVENT_REATHENTICATION_ERROR("Reauthentication Error", "Shown"),
		EVENT_TELL_YOUR_FRIEND("Tell Your Friend", "buttonPress"),
		EVENT_TWITTER_LOGIN_CLICKED("Tweeter Login Button Click", "Tweeter Login Button Click"),
		EVENT_TWITTER_LOGIN_SUCCESS("Tweeter Login Success", "Tweeter Login Success"),
		EVENT_ADD_ACCOUNT_INSTAGRAM("Add account", "Instagram"),
		EVENT_ADD_ACCOUNT_TWITTER("Add account", "Twitter"),
		EVENT_ADMIRERS_CLICKED("Insta Admirers", "buttonPress"),
		EVENT_ADMIRERS_EARLY_SHARE("Insta Admirers", "Early Access Instagram Image Share"),
		EVENT_ADMIRERS_EARLY_REQUEST("Insta Admirers", "Early Access Request"),
		EVENT_ADMIRERS_LIKES_FAILED("Insta Admirers", "Image Likes Failed"),
		EVENT_ADMIRERS_UNLIKES_FAILED("Insta Admirers", "Image Unlikes Failed"),
		EVENT_ADMIRERS_LIKES_COMMENTS_CLICKED("Insta Admirers", "Like-Comment Button Clicked"),
		EVENT_ADMIRERS_LIKED("Insta Admirers", "Liked Images"),
		EVENT_ADMIRERS_MAX_ADMIRER_VIEWED_INDEX("Insta Admirers", "Max Viewed Admirer Index"),
		EVENT_ADMIRERS_MAX_IMAGES_VIEWED_INDEX("Insta Admirers", "Max Viewed Image Index"),
		EVENT_ADMIRERS_NO_ADMIRERS("Insta Admirers", "No Admirers Found"),
		EVENT_ADMIRERS_PROFILE_BTN_HIDDEN("Insta Admirers", "Profile Follow Button Hidden"),
		EVENT_ADMIRERS_PROFILE_BTN_SHOWN("Insta Admirers", "Profile Follow Button Shown"),
		EVENT_ADMIRERS_PROFILE_VIEWS("Insta Admirers", "Profile Views"),
		EVENT_ADMIRERS_UNLIKED("Insta Admirers", "Unliked Images"),
		EVENT_ADMIRERS_VISITS_VIA_NOTIFICATIONS("Insta Admirers", "Visit Through Notification"),
		EVENT_APPRATE_DIALOG_CANCEL("App Rating Dialog", "Cancel"),
		EVENT_APPRATE_DIALOG_LATER("App Rating Dialog", "Rate Later"),
		EVENT_APPRATE_DIALOG_RATE("App Rating Dialog", "Rate the app"),
		EVENT_DISCONNECTED_ACCOUNT_INSTAGRAM("Discoonected Account", "Instagram"),
		EVENT_DISCONNECTED_ACCOUNT_TWITTER("Discoonected Account", "Twitter"),
		EVENT_EMPTY_STATES_INSTAGRAM("Empty States", "Instagram"),
		EVENT_EMPTY_STATES_TWITTER("Empty States", "Twitter"),
		EVENT_EMPTY_STATES_REDIRECTION_INSTAGRAM("Empty States Redirection", "Instagram"),
		EVENT_EMPTY_STATES_REDIRECTION_TWITTER("Empty States Redirection", "Twitter"),
		EVENT_LIMIT_POPUP_CLOSE("Limit popup", "Close"),
		EVENT_LIMIT_POPUP_UPGRADE("Limit popup", "Upgrade"),
		EVENT_PURCHASE_INTERACTED("Purchase Funnel", "Interacted"),
		EVENT_PURCHASE_NOT_INTERACTED("Purchase Funnel", "Not Interacted"),
		EVENT_PUSH_DELIVERED_NOT_HANDLED("Push Notification", "Delivered But Not Handled"),
		EVENT_PUSH_HANDLED("Push Notification", "Handled"),
		EVENT_PUSH_RECEIVED("Push Notification", "Received"),
		EVENT_SIGNUP_EMAIL("Signup Email", "Signup Email"),
		EVENT_SIGNUP_EMAIL_ENTERED("Signup Email", "Signup Email Entered"),
		EVENT_SIGNUP_EMAIL_NOT_ENTERED("Signup Email", "Signup Email Not Entered"),
		EVENT_TWITTER_ADD_ACCOUNT_AUTO("Twitter Add Account", "Auto Login"),
		EVENT_TWITTER_ADD_ACCOUNT_WEB("Twitter Add Account", "Web"),
		EVENT_TWITTER_LOGIN_AUTO("Twitter Login", "Auto Login"),
		EVENT_TWITTER_LOGIN_WEB("Twitter Login", "Web"),
		EVENT_UPDATE_GOOGLE_PLAY_SERVICE("GOOGLE PLAY SERVICE", "STATUS"),
		EVENT_PLUS_ONE_CLICKED("GOOGLE PLUS ONE", "Plus Clicked"),
		EVENT_NEARBY_LOCATION_DISABLED("Nearby", "Location Disabled"),
		EVENT_NEARBY_FILTERS("Nearby", "Filters"),
		EVENT_NEARBY_LOCATION_SELECTED("Nearby", "Location Selected"),
		EVENT_NEARBY_KEYWORD_ENTERED("Nearby", "Keyword Entered"),
		/**
		 * The category "Take Off : " is sent as written, trailing separator included, because the
		 * modifier overload appends only to the action and never to the category.
		 */
		EVENT_TAKEOFF_RESCHEDULE_POST("Take Off : ", "Reschedule Post"),
		// the old takeoff composer's Instagram events, as the old analytics.GATracker names them.
		EVENT_TAKEOFF_INSTA_NEW_POST("Take Off : Instagram", "New Post"),
		EVENT_TAKEOFF_INSTA_COMPOSE_POST("Take Off : Instagram", "Compose Post"),
		EVENT_TAKEOFF_INSTA_POST_SCHEDULED_FOR_ACCOUNTS("Take Off : Instagram", "Post Scheduled For Accounts"),
		EVENT_TAKEOFF_INSTA_UPLOAD_ERROR("Take Off : Instagram", "Upload Error Code"),
		EVENT_TAKEOFF_POST_SCHEDULED_FOR_ACCOUNTS("Take Off : ", "Post Scheduled For Accounts"),
		EVENT_TAKEOFF_NEW_POST("Take Off : ", "New Post"),
		EVENT_TAKEOFF_EDIT_POST("Take Off : ", "Edit Post"),
		EVENT_TAKEOFF_EARLY_ACCESS_REQUEST("Take Off : ", "Early Access Request"),
		EVENT_TAKEOFF_COMPOSE_POST("Take Off : ", "Compose Post"),
		EVENT_TAKEOFF_SHARE_POPUP("Take Off : Share Popup", "General"),
		EVENT_TAKEOFF_INSTA_ADD_POST_BUTTON("Take Off : Instagram", "Add Post Button"),
		EVENT_TAKEOFF_INSTA_DELETE_POST("Take Off : Instagram", "Delete Post"),
		EVENT_TAKEOFF_INSTA_EDIT_POST("Take Off : Instagram", "Edit Post"),
		EVENT_TAKEOFF_INSTA_DUPLICATE_POST("Take Off : Instagram", "Duplicate Post"),
		EVENT_TAKEOFF_INSTA_VIEW_POST("Take Off : Instagram", "View Post"),
		/**
		 * Actions ending in " : " are meant to be completed through the overload that takes a
		 * modifier: with "3" this action becomes "Question : 3". Through the label-only overloads
		 * the action is sent ending in the separator.
		 */
		EVENT_TAKEOFF_INSTA_QUESTION("Take Off : Instagram", "Question : "),
		EVENT_TAKEOFF_INSTA_RESCHEDULE_POST("Take Off : Instagram", "Reschedule Post"),
		EVENT_TAKEOFF_INSTA_SETTINGS("Take Off : Instagram", "Settings"),
		EVENT_TAKEOFF_INSTA_EARLY_ACCESS_REQUEST("Take Off : Instagram", "Early Access Request"),
		EVENT_TAKEOFF_INSTA_SHARE_POPUP("Take Off : Share Popup", "Instagram"),
		EVENT_TAKEOFF_INSTA_APPROVE_POST("Take Off : Instagram", "Approve Post"),
		EVENT_TAKEOFF_INSTA_REJECT_POST("Take Off : Instagram", "Reject Post"),
		EVENT_TAKEOFF_THREADS_SHARE_POPUP("Take Off : Share Popup", "Threads"),
		EVENT_TAKEOFF_TWITTER_ADD_POST_BUTTON("Take Off : Twitter", "Add Post Button"),
		EVENT_TAKEOFF_TWITTER_DELETE_POST("Take Off : Twitter", "Delete Post"),
		EVENT_TAKEOFF_TWITTER_PERMANENT_DELETE_POST("Take Off : Twitter", "Delete Post Permanently"),
		EVENT_TAKEOFF_TWITTER_EDIT_POST("Take Off : Twitter", "Edit Post"),
		EVENT_TAKEOFF_TWITTER_DUPLICATE_POST("Take Off : Twitter", "Duplicate Post"),
		EVENT_TAKEOFF_TWITTER_VIEW_POST("Take Off : Twitter", "View Post"),
		EVENT_TAKEOFF_TWITTER_QUESTION("Take Off : Twitter", "Question : "),
		EVENT_TAKEOFF_TWITTER_RESCHEDULE_POST("Take Off : Twitter", "Reschedule Post"),
		EVENT_TAKEOFF_TWITTER_SETTINGS("Take Off : Twitter", "Settings"),
		EVENT_TAKEOFF_TWITTER_SHARE_POPUP("Take Off : Share Popup", "Twitter"),
		EVENT_TAKEOFF_TWITTER_APPROVE_POST("Take Off : Twitter", "Approve Post"),
		EVENT_TAKEOFF_TWITTER_REJECT_POST("Take Off : Twitter", "Reject Post"),
		EVENT_TAKEOFF_FACEBOOK_ADD_POST_BUTTON("Take Off : Facebook", "Add Post Button"),
		EVENT_TAKEOFF_FACEBOOK_DELETE_POST("Take Off : Facebook", "Delete Post"),
		EVENT_TAKEOFF_FACEBOOK_PERMANENT_DELETE_POST("Take Off : Facebook", "Delete Post Permanently"),
		EVENT_TAKEOFF_FACEBOOK_EDIT_POST("Take Off : Facebook", "Edit Post"),
		EVENT_TAKEOFF_FACEBOOK_DUPLICATE_POST("Take Off : Facebook", "Duplicate Post"),
		EVENT_TAKEOFF_FACEBOOK_VIEW_POST("Take Off : Facebook", "View Post"),
		EVENT_TAKEOFF_FACEBOOK_QUESTION("Take Off : Facebook", "Question : "),
		EVENT_TAKEOFF_FACEBOOK_RESCHEDULE_POST("Take Off : Facebook", "Reschedule Post"),
		EVENT_TAKEOFF_FACEBOOK_SETTINGS("Take Off : Facebook", "Settings"),
		EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP("Take Off : Share Popup", "Facebook"),
		EVENT_TAKEOFF_FACEBOOK_APPROVE_POST("Take Off : Facebook", "Approve Post"),
		EVENT_TAKEOFF_FACEBOOK_REJECT_POST("Take Off : Facebook", "Reject Post"),
		EVENT_TAKEOFF_PINTEREST_ADD_POST_BUTTON("Take Off : Pinterest", "Add Post Button"),
		EVENT_TAKEOFF_PINTEREST_DELETE_POST("Take Off : Pinterest", "Delete Post"),
		EVENT_TAKEOFF_PINTEREST_EDIT_POST("Take Off : Pinterest", "Edit Post"),
		EVENT_TAKEOFF_PINTEREST_DUPLICATE_POST("Take Off : Pinterest", "Duplicate Post"),
		EVENT_TAKEOFF_PINTEREST_VIEW_POST("Take Off : Pinterest", "View Post"),
		EVENT_TAKEOFF_PINTEREST_QUESTION("Take Off : Pinterest", "Question : "),
		EVENT_TAKEOFF_PINTEREST_RESCHEDULE_POST("Take Off : Pinterest", "Reschedule Post"),
		EVENT_TAKEOFF_PINTEREST_SETTINGS("Take Off : Pinterest", "Settings"),
		EVENT_TAKEOFF_PINTEREST_SHARE_POPUP("Take Off : Share Popup", "Pinterest"),
		EVENT_TAKEOFF_PINTEREST_APPROVE_POST("Take Off : Pinterest", "Approve Post"),
		EVENT_TAKEOFF_PINTEREST_REJECT_POST("Take Off : Pinterest", "Reject Post"),
		EVENT_TAKEOFF_LINKEDIN_DELETE_POST("Take Off : LinkedIn", "Delete Post"),
		EVENT_TAKEOFF_LINKEDIN_PERMANENT_DELETE_POST("Take Off : LinkedIn", "Delete Post Permanently"),
		EVENT_TAKEOFF_LINKEDIN_APPROVE_POST("Take Off : LinkedIn", "Approve Post"),
		EVENT_TAKEOFF_LINKEDIN_REJECT_POST("Take Off : LinkedIn", "Reject Post"),
		EVENT_TAKEOFF_LINKEDIN_EDIT_POST("Take Off : LinkedIn", "Edit Post"),
		EVENT_TAKEOFF_LINKEDIN_DUPLICATE_POST("Take Off : LinkedIn", "Duplicate Post"),
		EVENT_TAKEOFF_LINKEDIN_VIEW_POST("Take Off : LinkedIn", "View Post"),
		EVENT_TAKEOFF_THREADS_APPROVE_POST("Take Off : Threads", "Approve Post"),
		EVENT_TAKEOFF_THREADS_REJECT_POST("Take Off : Threads", "Reject Post"),
		EVENT_TAKEOFF_THREADS_EDIT_POST("Take Off : Threads", "Edit Post"),
		EVENT_TAKEOFF_THREADS_DUPLICATE_POST("Take Off : Threads", "Duplicate Post"),
		EVENT_TAKEOFF_THREADS_VIEW_POST("Take Off : Threads", "View Post"),
		EVENT_TAKEOFF_TIKTOK_APPROVE_POST("Take Off : Tiktok", "Approve Post"),
		EVENT_TAKEOFF_TIKTOK_REJECT_POST("Take Off : Tiktok", "Reject Post"),
		EVENT_TAKEOFF_TIKTOK_EDIT_POST("Take Off : Tiktok", "Edit Post"),
		EVENT_TAKEOFF_TIKTOK_DUPLICATE_POST("Take Off : Tiktok", "Duplicate Post"),
		EVENT_TAKEOFF_TIKTOK_VIEW_POST("Take Off : Tiktok", "View Post"),
		EVENT_TAKEOFF_UPLOAD_ERROR("Take Off : ", "Upload Error Code"),
		EVENT_TAKEOFF_TIMELINE_ERROR("Take Off : ", "Timeline Error Code"),
		EVENT_TAKEOFF_POST_BEST_TIME("Take Off Post", "Publish At Best Time"),
		EVENT_TAKEOFF_POST_MUNAUAL("Take Off Post", "Publish At Manual Time"),
		EVENT_TAKEOFF_POST_NOW("Take Off Post", "Publish Now"),
		EVENT_TAKE_A_TOUR("Take a Tour", "Tour button clicked from settings screen"),
		EVENT_EMAIL_CHANGE_SAVE("Email changed", "Changed email - save button clicked"),
		EVENT_ADD_ACCOUNT_CLICK("Add Account", "Add Account clicked"),
		EVENT_TAKEOFF_HASHTAG_BACK_BUTTON_CLICK("HashTag screen", "Back Button Clicked"),
		EVENT_TAKEOFF_HASHTAG_SUGGESTED_ADDED("HashTag screen", "Hashtags added: Suggested"),
		EVENT_TAKEOFF_HASHTAG_REMOVE_SUGGESTIONS_CLICK("HashTag screen", "Button Click: Remove suggested hashtags"),
		EVENT_TAKEOFF_HASHTAG_WARNING("HashTag screen", "Warning popup"),
		EVENT_TAKEOFF_SCHEDULE_BEST_TIME("Scheduling", "Schedule: Best Time"),
		EVENT_TAKEOFF_SCHEDULE_MANUAL("Scheduling", "Schedule: Manual"),
		EVENT_TAKEOFF_SCHEDULE_MANUAL_TIME("Scheduling", "Schedule: Manual Time(UTC)"),
		EVENT_TAKEOFF_SCHEDULE_FROM_APP("Scheduling", "Scheduled from apps"),
		EVENT_TAKEOFF_SCHEDULE_FOR_INSTAGRAM("Scheduling", "Post Scheduled For Instagram Accounts"),
		EVENT_TAKEOFF_SCHEDULE_FOR_TWITTER("Scheduling", "Post Scheduled For Twitter Accounts"),
		EVENT_TAKEOFF_PHOTOSEARCH_USAGE("Take Off : PhotoSearch", "Suggested Images Screen"),
		EVENT_TAKEOFF_PHOTOSEARCH_SCROLL("Take Off : PhotoSearch", "Suggested Images Scroll Images"),
		EVENT_TAKEOFF_PHOTOSEARCH_SEARCH_TERMS("Take Off : PhotoSearch", "Suggested Images Search Terms"),
		EVENT_TAKEOFF_IMAGE_SHARING("Sharing", "Image Shared from apps"),
		EVENT_TAKEOFF_TEXT_SHARING("Sharing", "Text Shared from apps"),
		EVENT_TAKEOFF_LINK_SHARING_BROWSER("Sharing", "Link Shared from apps or browser"),
		EVENT_TAKEOFF_LINK_SHARING_CLIPBOARD("Sharing", "Link Shared from clipboard"),
		/**
		 * Both JU error actions end in a separator so that an error code or auth list can be
		 * appended through the modifier overload, for example "Error Code : " + "500" gives "Error
		 * Code : 500".
		 */
		EVENT_JU_REQUEST_ERROR("JU : EORRORS", "Error Code : "),
		EVENT_JU_REQUEST_ERROR_AUTHS("JU : EORRORS", "Errors for auths : "),
		EVENT_INSTAGRAM_COPYFOLLOWER_REMOVAL("announcement", "readmore"),
		EVENT_JU_PAYMENT_GET_IN_TOUCH("Payment", "Got in touch"),
		EVENT_JU_PAYMENT_INFO("Payment", "Info"),
		EVENT_UPGRADE_POPUP_SHOW_FROM_LIMIT_HIT("Upgrade", "Popup from LimitHit"),
		EVENT_UPGRADE_POPUP_SHOW_FROM_HIDE_BUTTON("Upgrade", "Popup from HideButton"),
		EVENT_UPGRADE_SCREEN_OPENED_FROM_LIMIT_HIT_POPUP("Upgrade", "Opened from LimitHit"),
		EVENT_UPGRADE_SCREEN_OPENED_FROM_HIDE_BUTTON("Upgrade", "Opened from HideButton"),
		EVENT_UPGRADE_SCREEN_OPENED_FROM_SETTINGS("Upgrade", "Opened from Settings"),
		EVENT_PLAN_SELECTED_FROM_POPUP("Upgrade", "Plan Selected from Popup"),
		EVENT_PLAN_SUCCESS_FROM_POPUP("Upgrade", "Plan Success from Popup"),
		EVENT_PLAN_FAILURE_FROM_POPUP("Upgrade", "Plan Failure from Popup"),
		EVENT_PLAN_CANCELLED_FROM_POPUP("Upgrade", "Plan Cancelled from Popup"),
		EVENT_PLAN_SELECTED_FROM_SETTINGS("Upgrade", "Plan Selected"),
		EVENT_PLAN_SUCCESS_FROM_SETTINGS("Upgrade", "Plan Success"),
		EVENT_PLAN_FAILURE_FROM_SETTINGS("Upgrade", "Plan Failure"),
		EVENT_PLAN_CANCELLED_FROM_SETTINGS("Upgrade", "Plan Cancelled"),
		EVENT_TWEET_TO_UPGRADE("Upgrade", "Tweet to Upgrade"),
		EVENT_UPGRADE_FOLLOW("Upgrade Funnel", "Follow"),
		EVENT_UPGRADE_UNFOLLOW("Upgrade Funnel", "Unfollow"),
		EVENT_UPGRADE_WHITELIST("Upgrade Funnel", "Whitelist"),
		EVENT_UPGRADE_BLACKLIST("Upgrade Funnel", "Blacklist"),
		EVENT_UPGRADE_ACCOUNTS("Upgrade Funnel", "Accounts"),
		EVENT_V1_ENTER_BETA("Settings", "Enter Beta"),
		EVENT_PUSH_NOTIFICATION_PUBLISH("Push Notification", "Publish"),
		/**
		 * These actions come from Channel when GAEvents is initialised, so this action is the
		 * fixed string "Tw". Channel is a separate enum class and is initialised first, so the
		 * value is never null here.
		 */
		EVENT_USER_SIGNUP_TWITTER("SignUp", Channel.TWITTER.getName()),
		EVENT_USER_SIGNUP_INSTAGRAM("SignUp", Channel.INSTAGRAM.getName()),
		EVENT_USER_SIGNIN_TWITTER("SignIn", Channel.TWITTER.getName()),
		EVENT_USER_SIGNIN_INSTAGRAM("SignIn", Channel.INSTAGRAM.getName()),
		EVENT_USER_EMAIL_TWITTER("Email", Channel.TWITTER.getName()),
		EVENT_USER_EMAIL_INSTAGRAM("Email", Channel.INSTAGRAM.getName()),
		EVENT_EDIT_POST("Publish", "Edit Post"),
		EVENT_PUBLISH_CLOSE("Publish", "Close"),
		EVENT_PUBLISH_POST_CHANNEL("Publish", "Publish Post Channel"),
		EVENT_PUBLISH_POST_TYPE("Publish", "Publish Post Type"),
		EVENT_PUBLISH_POST_TIME("Publish", "Publish Post Time"),
		EVENT_RESCHEDULE_POST_CHANNEL("Publish", "Reschedule Post Channel"),
		EVENT_RESCHEDULE_POST_TYPE("Publish", "Reschedule Post Type"),
		EVENT_RESCHEDULE_POST_TIME("Publish", "Reschedule Post Time"),
		TOTAL_ACCOUNT("Publish", "Total Account"),
		ADD_CHANNEL_INSTAGRAM("Publish", "Add Channel-IG"),
		/**
		 * The action is built by concatenation when the class is initialised and comes out as "Add
		 * Channel-Tw". The Instagram constant above spells out "Add Channel-IG" rather than
		 * reading Channel.INSTAGRAM, whose code is "Ig".
		 */
		ADD_CHANNEL_TWITTER("Publish", "Add Channel-" + Channel.TWITTER.getName());

		/**
		 * Public and not final. Each enum constant is a single shared instance, so reassigning
		 * either field changes every later hit sent for that constant.
		 */
		public String category;
		public String action;

		/**
		 * Stores the pair as given; no check is made, so a null category or action passes straight
		 * through to the hit builder.
		 */
		GAEvents(String category, String action) {
			this.category = category;
			this.action = action;
		}


		public String getCategory() {
			return category;
		}

		public String getAction() {
			return action;
		}
	}

	/**
	 * Only stores the application; no tracker is created here, because getGATracker obtains one on
	 * each call.
	 */
	public GATracker(Synora application) {
		this.application = application;
	}

	/**
	 * The screen name is set on the tracker before the hit is built and sent, so this screen-view
	 * hit carries it. If an exception occurs anywhere here, it is logged and nothing is sent.
	 */
	public void trackPageView (String page) {
		try {
			Tracker tracker = getGATracker();
			tracker.setScreenName(page);
			HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
			tracker.send(screenViewBuilder.build());
		} catch (Exception e) {
			Log.e("GATracker", "GATracker ::trackPageView: ", e);
		}
	}

	/**
	 * Passes a null value to the three-argument overload, so the hit is sent with no value field.
	 */
	public void trackEvent (final GAEvents gaEvents, final String label) {
		trackEvent(gaEvents, label, null);
	}

	/**
	 * Reads category and action from the constant and the label from the caller. A null gaEvents
	 * throws at getCategory inside the try, so it is only logged and no hit is sent.
	 */
	public void trackEvent (final GAEvents gaEvents, final String label, final Long value) {
		try {
			String category = gaEvents.getCategory();
			String action = gaEvents.getAction();

			Tracker tracker = getGATracker();
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(label);
			// The value is optional; unboxing a null value would throw
			if (value != null) {
				// Reached only for a non-null value; the Long is unboxed here, for example 500000L
				// is set as the event value.
				eventBuilder.setValue(value);
			}
			tracker.send(eventBuilder.build());
		} catch (Exception e) {
			Log.e("GATracker", "GATracker :: trackEvent: ", e);
		}
	}

	/**
	 * Same hit building as the constant-based overload, but the category and action come straight
	 * from the caller. The transaction helpers and the modifier overload send through this method,
	 * so they share its catch-and-log behaviour.
	 */
	public void trackEvent (String category, String action, String label, Long value) {
		try {
			Tracker tracker = getGATracker();
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(label);
			// The value is optional; unboxing a null value would throw
			if (value != null) {
				eventBuilder.setValue(value);
			}
			tracker.send(eventBuilder.build());
		} catch (Exception e) {
			Log.e("GATracker", "GATracker :: trackEvent: ", e);
		}
	}

	/**
	 * Gets the GoogleAnalytics instance for the application context and asks it for a tracker with
	 * the id from R.string.v1_ga_trackingId. There is no try here, so a direct caller sees any
	 * exception, for example a NullPointerException when application is null. The tracking methods
	 * in this class call it inside their try blocks.
	 */
	public final Tracker getGATracker() {
		return GoogleAnalytics.getInstance(application.getApplicationContext()).newTracker(application.getApplicationContext().getString(R.string.v1_ga_trackingId));
	}

	// the older upgrade screen's purchase tracking, sent as events (price in micros as the value)
	public void trackTransaction(String orderId, double price) {
		// The price is multiplied by one million and cast to long, which truncates toward zero:
		// 2.5 gives 2500000. By Java's cast rules, NaN becomes 0 and values past the long range
		// clamp to Long.MAX_VALUE or Long.MIN_VALUE. The category is "Transaction", the action is
		// "purchase", and orderId is the label.
		trackEvent("Transaction", "purchase", orderId, Long.valueOf((long) (price * 1e6)));
	}

	/**
	 * Sends the sku as the action and the item name as the label under the "Transaction" category,
	 * with the price in micros as the value: a price of 0.5 is sent as 500000.
	 */
	public void trackItem(String orderId, String name, String sku, double price) {
		trackEvent("Transaction", sku, name, Long.valueOf((long) (price * 1e6)));
	}

	/**
	 * As trackEvent with a value, with categoryModifier appended to the constant's action (the
	 * category stays as it is): EVENT_TAKEOFF_INSTA_QUESTION with "2" sends action "Question : 2".
	 */
	public void trackEvent (final GAEvents gaEvents, final String categoryModifier, final String label, final Long value) {
		// The inner trackEvent catches its own send failures. This outer try covers what runs
		// before that call, such as a null gaEvents failing at getCategory.
		try {
			// String concatenation turns a null modifier into the text "null", so
			// EVENT_TAKEOFF_TWITTER_QUESTION with null sends action "Question : null" rather than
			// failing.
			trackEvent(gaEvents.getCategory(), gaEvents.getAction() + categoryModifier, label, value);
		} catch (Exception e) {
			Log.e("GATracker", "GATracker :: trackEvent: ", e);
		}
	}
}
