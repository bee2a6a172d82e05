/*
 * Sends Google Analytics hits for the app: screen views, events, and e-commerce transactions with
 * their items. Each send looks up a tracker through the GoogleAnalytics singleton, using the
 * tracking id read from the string resources of the Synora instance given to the constructor.
 * Events are named by a GAEvents constant that pairs a category with an action; a caller may
 * append a suffix to that action or pass raw strings instead. Screen-view and event sends catch
 * and log any exception, while transaction and item sends let exceptions reach the caller.
 */
package com.synora.android.analytics;

import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.synora.android.R;
import com.synora.android.app.Synora;

public class GATracker {

	/**
	 * Used both as the Logcat tag and as the prefix of each logged message, so a filter on this
	 * tag finds every failed send.
	 */
	private static final String TAG = "GATracker";
	// Setting category actions label constants
	public static final String SUCCESS = "success";
	public static final String ERROR = "error";

	// Screen names
	public static final String SCREEN_SIGNUP = "SIGNUP";
	/**
	 * Screen name values are sent as-is in the &cd field by trackPageView. Renaming a value starts
	 * a new screen in reports rather than continuing the old one, because matching is on the
	 * string and not on the constant name.
	 */
	public static final String SCREEN_UPGRADE = "UPGRADE";
	public static final String SCREEN_HELP = "HELP";
	public static final String SCREEN_SETTINGS = "SETTINGS";
	public static final String SCREEN_WHITELIST = "WHITELIST";
	public static final String SCREEN_BLACKLIST = "BLACKLIST";
	public static final String SCREEN_ALL_FOLLOWING = "ALL_FOLLOWING";
	public static final String SCREEN_FANS = "FANS";
	public static final String SCREEN_NON_FOLLOWERS = "NON_FOLLOWERS";
	public static final String SCREEN_INACTIVE_USERS = "INACTIVE_USERS";
	public static final String SCREEN_FRIEND_CHECK = "FRIEND_CHECK";
	public static final String SCREEN_COPY_FOLLOWER = "COPY_FOLLOWER";
	public static final String SCREEN_AUTOMATE = "AUTOMATE";
	public static final String SCREEN_FEEDBACK = "FEEDBACK";
	public static final String SCREEN_LOGOUT = "LOGOUT";
	public static final String SCREEN_ADD_ACCOUNT = "ADD_ACCOUNT";
	public static final String SCREEN_NEARBY = "NEARBY";
	public static final String SCREEN_KEYWORD_SEARCH = "KEYWORD_SEARCH";
	public static final String SCREEN_NEAR_ME = "NEAR_ME";
	public static final String SCREEN_PHOTORECT_ADVT = "PHOTORECT_ADVT_SCREEN";
	public static final String SCREEN_WHO_FOLLOWED_ME = "WHO_FOLLOWED_ME";
	public static final String SCREEN_WHO_UNFOLLOWED_ME = "WHO_UNFOLLOWED_ME";
	public static final String SCREEN_ACTION_MENU = "ACTION_MENU";
	public static final String SCREEN_ACCOUNT_MENU = "ACCOUNT_MENU";
	public static final String SCREEN_POPUP_UPGRADE = "POPUP_UPGRADE";
	public static final String SCREEN_INSTAGRAM_ADMIRERS = "INSTAGRAM_ADMIRERS";
	public static final String SCREEN_INSTAGRAM_TAKEOFF = "INSTAGRAM_TAKEOFF";
	public static final String SCREEN_INSTAGRAM_WHO_FOLLOWED_ME = "INSTAGRAM_WHO_FOLLOWED_ME";
	public static final String SCREEN_INSTAGRAM_WHO_UNFOLLOWED_ME = "INSTAGRAM_WHO_UNFOLLOWED_ME";
	public static final String SCREEN_INSTAGRAM_WHITELIST = "INSTAGRAM_WHITELIST";
	public static final String SCREEN_INSTAGRAM_BLACKLIST = "INSTAGRAM_BLACKLIST";
	public static final String SCREEN_INSTAGRAM_NON_FOLLOWERS = "INSTAGRAM_NON_FOLLOWERS";
	public static final String SCREEN_INSTAGRAM_FANS = "INSTAGRAM_FANS";
	public static final String SCREEN_INSTAGRAM_FRIEND_CHECK = "INSTAGRAM_FRIEND_CHECK";
	public static final String SCREEN_INSTAGRAM_COPY_FOLLOWERS = "INSTAGRAM_COPY_FOLLOWERS";
	public static final String SCREEN_PHOTOSEARCH_TAKEOFF = "PHOTOSEARCH_TAKEOFF";
	/**
	 * The sent value differs from the constant name. Reports show "GOOGLE_PLAY_UPGRADE_FAILED",
	 * not "UPGRADE_FAILED".
	 */
	public static final String SCREEN_UPGRADE_FAILED = "GOOGLE_PLAY_UPGRADE_FAILED";
	public static final String SCREEN_UPGRADE_SUCCESSFUL = "GOOGLE_PLAY_UPGRADE_SUCCESSFUL";
	
	//Event names
	public enum GAEvents {
		//DO NOT REMOVE ANY EVENT FROM HERE							
		//IF YOU DON'T NEED ANY EVENT THEN SIMPLY DON'T CHECK IT ON GA
		
		//-------------------Special events
		EVENT_PURCHASE_NOT_INTERACTED("Purchase Funnel", "Not Interacted"),
		EVENT_PURCHASE_INTERACTED("Purchase Funnel", "Interacted"),
		//-------------------Login events
		EVENT_INSTA_LOGIN_HELP("Instagram Login Help", "Tapped on url"),
		EVENT_INSTA_LOGIN_SUCCESS("Instagram Login Success", "Instagram Login Success"),
		EVENT_INSTA_LOGIN_CLICKED("Instagram Login Button Click", "Instagram Login Button Click"),
		EVENT_TWITTER_LOGIN_SUCCESS("Tweeter Login Success", "Tweeter Login Success"),
		EVENT_TWITTER_LOGIN_CLICKED("Tweeter Login Button Click", "Tweeter Login Button Click"),
		EVENT_LOGOUT("Logout", "buttonPress"),
		
		//-------------------Signup flow analytics events
		EVENT_SIGNUP_EMAIL("Signup Email", "Signup Email"),
		EVENT_SIGNUP_EMAIL_ENTERED("Signup Email", "Signup Email Entered"),
		EVENT_SIGNUP_EMAIL_NOT_ENTERED("Signup Email", "Signup Email Not Entered"),
				
		EVENT_UPDATE_GOOGLE_PLAY_SERVICE("GOOGLE PLAY SERVICE", "STATUS"),
				
		//-------------------- App rating dialog events---------------
		EVENT_APPRATE_DIALOG_CANCEL("App Rating Dialog", "Cancel"),
		EVENT_APPRATE_DIALOG_LATER("App Rating Dialog", "Rate Later"),
		EVENT_APPRATE_DIALOG_RATE("App Rating Dialog", "Rate the app"),
		
		//------------- App rating events per app version -----------
		EVENT_APPRATING_VERSION_CHANGE("App Rating : "+Synora.versionName, "App Version Change : Rating Not Given"),
		EVENT_APPRATING_LEFT_APP("App Rating : "+Synora.versionName, "Left View : App Rating"),
		EVENT_APPRATING_LEFT_PLAYSTORE("App Rating : "+Synora.versionName, "Left View : App Store Rating"),
		EVENT_APPRATING_MAX_HAPPINESS("App Rating : "+Synora.versionName, "Max Happiness Points"),
		EVENT_APPRATING_AVERAGE_HAPPINESS("App Rating : "+Synora.versionName, "Average Happiness Points"),
		/**
		 * An action ending in ": " is shaped for the trackEvent overload that appends a modifier.
		 * For example, a modifier of "3" sends the action "App Usage Level : 3".
		 */
		EVENT_APPRATING_APP_USAGE_LEVEL("App Rating : "+Synora.versionName, "App Usage Level : "),
		EVENT_APPRATING_OVERALL("App Rating : "+Synora.versionName, "Overall App Rating"),
		EVENT_APPRATING_POPUP("App Rating : "+Synora.versionName, "Popup : App Rating"),
		EVENT_APPRATING_POPUP_SHOWN("App Rating : "+Synora.versionName, "Rating Popup Shown"),
		EVENT_APPRATING_POPUP_HAPPY("App Rating : "+Synora.versionName, "Popup : Happy"),
		/**
		 * With the appending overload, a modifier such as "Later" sends the action "Popup :
		 * Later". The plain overloads send just "Popup : ".
		 */
		EVENT_APPRATING_POPUP_CUSTOM("App Rating : "+Synora.versionName, "Popup : "),
		EVENT_APPRATING_NOT_GIVEN("App Rating : "+Synora.versionName, "Rating not given in previous version"),
		
		//---------------------Empty States for twitter---------------------------
		EVENT_EMPTY_STATES_TWITTER("Empty States", "Twitter"),
		EVENT_EMPTY_STATES_REDIRECTION_TWITTER("Empty States Redirection", "Twitter"),
		
		//---------------------Empty States for instagram-----------------------------
		EVENT_EMPTY_STATES_INSTAGRAM("Empty States", "Instagram"),
		EVENT_EMPTY_STATES_REDIRECTION_INSTAGRAM("Empty States Redirection", "Instagram"),
		
		//---------------------Disconnected accounts-----------------------------
		EVENT_DISCONNECTED_ACCOUNT_TWITTER("Discoonected Account", "Twitter"),
		EVENT_DISCONNECTED_ACCOUNT_INSTAGRAM("Discoonected Account", "Instagram"),
		//---------------------Add Account flow: automatic or web-----------------------------
		EVENT_TWITTER_ADD_ACCOUNT_AUTO("Twitter Add Account", "Auto Login"),
		EVENT_TWITTER_ADD_ACCOUNT_WEB("Twitter Add Account", "Web"),
		
		//--------------------Login flow: automatic or web
		EVENT_TWITTER_LOGIN_AUTO("Twitter Login", "Auto Login"),
		EVENT_TWITTER_LOGIN_WEB("Twitter Login", "Web"),
		
		//----------------------Upgrade Funnel events
		EVENT_UPGRADE_FOLLOW("Upgrade Funnel", "Follow"),
		EVENT_UPGRADE_UNFOLLOW("Upgrade Funnel", "Unfollow"),
		EVENT_UPGRADE_WHITELIST("Upgrade Funnel", "Whitelist"),
		EVENT_UPGRADE_BLACKLIST("Upgrade Funnel", "Blacklist"),
		EVENT_UPGRADE_ACCOUNTS("Upgrade Funnel", "Accounts"),
				
		//-------------------Push Notifications----------------------------------
		EVENT_PUSH_RECEIVED("Push Notification", "Received"),				
		EVENT_PUSH_HANDLED("Push Notification", "Handled"),
		EVENT_PUSH_DELIVERED_NOT_HANDLED("Push Notification", "Delivered But Not Handled"),
		
		//------------------Add Account events-----------------------
		EVENT_ADD_ACCOUNT_TWITTER("Add account", "Twitter"),		
		EVENT_ADD_ACCOUNT_INSTAGRAM("Add account", "Instagram"),
		
		//------------------ App usage and popups
		EVENT_LIMIT_POPUP_CLOSE("Limit popup", "Close"),
		EVENT_LIMIT_POPUP_UPGRADE("Limit popup", "Upgrade"),
		
		
		//---------------------Admirers---------------------
		EVENT_ADMIRERS_PROFILE_VIEWS("Insta Admirers", "Profile Views"), 
		EVENT_ADMIRERS_UNLIKED("Insta Admirers", "Unliked Images"),
		EVENT_ADMIRERS_LIKED("Insta Admirers", "Liked Images"),
		EVENT_ADMIRERS_LIKES_COMMENTS_CLICKED("Insta Admirers", "Like-Comment Button Clicked"),
		EVENT_ADMIRERS_NO_ADMIRERS("Insta Admirers", "No Admirers Found"),
		EVENT_ADMIRERS_PROFILE_BTN_SHOWN("Insta Admirers", "Profile Follow Button Shown"),
		EVENT_ADMIRERS_PROFILE_BTN_HIDDEN("Insta Admirers", "Profile Follow Button Hidden"),
		EVENT_ADMIRERS_CLICKED("Insta Admirers", "buttonPress"),
		EVENT_ADMIRERS_VISITS_VIA_NOTIFICATIONS("Insta Admirers", "Visit Through Notification"),
		EVENT_ADMIRERS_MAX_ADMIRER_VIEWED_INDEX("Insta Admirers", "Max Viewed Admirer Index"),
		EVENT_ADMIRERS_MAX_IMAGES_VIEWED_INDEX("Insta Admirers", "Max Viewed Image Index"),
		EVENT_ADMIRERS_EARLY_REQUEST("Insta Admirers","Early Access Request"),
		EVENT_ADMIRERS_EARLY_SHARE("Insta Admirers","Early Access Instagram Image Share"),
		EVENT_ADMIRERS_EARLY_IMAGE_CLICKED("Insta Admirers Early Access Image","buttonPress"),
		EVENT_ADMIRERS_FEATURE_UNLOCK("Admirers Feature Unlock","buttonPress"),
		EVENT_ADMIRERS_LIKES_FAILED("Insta Admirers","Image Likes Failed"),
		EVENT_ADMIRERS_UNLIKES_FAILED("Insta Admirers","Image Unlikes Failed"),
		//---------------------Take-off -----------------------
		EVENT_TAKEOFF_SHARE_POPUP("Take Off : Share Popup", "Instagram"),
		EVENT_TAKEOFF_INSTA_NEW_POST("Take Off : Instagram", "New Post"),		
		EVENT_TAKEOFF_INSTA_SETTINGS("Take Off : Instagram", "Settings"),
		EVENT_TAKEOFF_INSTA_COMPOSE_POST("Take Off : Instagram", "Compose Post"),
		EVENT_TAKEOFF_INSTA_MENTIONS_ADDED("Take Off : Instagram", "Mentions Added In Compose"),
		EVENT_TAKEOFF_INSTA_HASHTAGS_ADDED("Take Off : Instagram", "Hashtags Added In Compose"),
		EVENT_TAKEOFF_INSTA_POST_SCHEDULED_FOR_ACCOUNTS("Take Off : Instagram", "Post Scheduled For Accounts"),
		EVENT_TAKEOFF_INSTA_RESCHEDULE_POST("Take Off : Instagram", "Reschedule Post"),
		EVENT_TAKEOFF_INSTA_EDIT_POST("Take Off : Instagram", "Edit Post"),
		EVENT_TAKEOFF_INSTA_DELETE_POST("Take Off : Instagram", "Delete Post"),
		EVENT_TAKEOFF_INSTA_ADD_POST_BUTTON("Take Off : Instagram", "Add Post Button"),
		/**
		 * The action reads "Question : " plus whatever modifier is appended. For example, "2"
		 * gives "Question : 2".
		 */
		EVENT_TAKEOFF_INSTA_QUESTION("Take Off : Instagram", "Question : "),
		EVENT_TAKEOFF_INSTA_TUTORIAL("Take Off : Instagram", "Tutorial"),
		EVENT_TAKEOFF_INSTA_EARLY_ACCESS_REQUEST("Take Off : Instagram", "Early Access Request"),
		EVENT_TAKEOFF_INSTA_TIMELINE_ERROR("Take Off : Instagram", "Timeline Error Code"),
		EVENT_TAKEOFF_INSTA_UPLOAD_ERROR("Take Off : Instagram", "Upload Error Code"),
		//-------------------- Networks---------------------
		EVENT_FACEBOOK_CLICKED("Facebook", "buttonPress"),
		EVENT_REATHENTICATION_ERROR("Reauthentication Error", "Shown"),
		EVENT_DAILY_LIMIT_POPUP("Daily Limit Popup Hits","Daily Limit Popup Hits"),
		EVENT_ADMOB("AdMob", "Interstitial"),
		//-------------------Beta Features-------------------------
		EVENT_BETA_FEATURE_SIGNUP("Beta Feature Signup Email","Beta Feature Signup Email Entered"),
		EVENT_TELL_YOUR_FRIEND("Tell Your Friend", "buttonPress"),
		EVENT_FRIENDCHECK_CLICKED("Friend Check", "buttonPress"),
		//------------------Google Plus-----------------------------------
		EVENT_PLUS_ONE_CLICKED("GOOGLE PLUS ONE","Plus Clicked"),
		//---------------------- Keyword Follow------------------------
		EVENT_KEYWORD_FOLLOW("Keyword Follow","Location Sent"),
		
		//-------JU request errors----------------------------------------------
		EVENT_JU_REQUEST_ERROR("JU : EORRORS","Error Code : "),
		EVENT_JU_REQUEST_ERROR_AUTHS("JU : EORRORS","Errors for auths : "),
		
		//-------Nearby----------------------------------------------
		EVENT_NEARBY_LOCATION_DISABLED("Nearby","Location Disabled"),
		EVENT_NEARBY_FILTERS("Nearby","Filters"),
		EVENT_NEARBY_KEYWORD_ENTERED("Nearby","Keyword Entered"),
		EVENT_NEARBY_LOCATION_SELECTED("Nearby","Location Selected"),
		
		//------Photo search analytics
		EVENT_TAKEOFF_PHOTOSEARCH_USAGE("Take Off : PhotoSearch", "Suggested Images Screen"),
		EVENT_TAKEOFF_PHOTOSEARCH_SCROLL("Take Off : PhotoSearch", "Suggested Images Scroll Images"),
		EVENT_TAKEOFF_PHOTOSEARCH_SEARCH_TERMS("Take Off : PhotoSearch", "Suggested Images Search Terms");
		
		/**
		 * Set only by the constructor and never reassigned, so each constant always reports the
		 * same category and action pair.
		 */
		private String category;
		private String action;
		
		/**
		 * Enum constructors run once per constant during class initialisation. That is also when
		 * the version-based categories above are fixed.
		 */
		private GAEvents(String category, String action) {
			this.category = category;
			this.action = action;
		}
		
		public String getCategory() {
			return category;
		};
		
		public String getAction() {
			return action;
		};
	}

	/**
	 * This is the only source of the Context used to read the tracking id and to get the
	 * GoogleAnalytics instance. If the object is built with null, every lookup throws.
	 * trackPageView and the trackEvent overloads turn that into a log line, whereas
	 * trackTransaction and trackItem pass it up to the caller.
	 */
	private Synora application = null;
	
	public GATracker(Synora application) {
		this.application = application;
	}
	/**
	 * The screen name is stored on the tracker with set("&cd", ...) rather than built into this
	 * one hit. The tracker therefore keeps it, and later hits through the same tracker, including
	 * events, carry the last screen name recorded here. An exception from any step is logged and
	 * dropped, so the caller cannot tell whether the view was sent.
	 */
	public void trackPageView(String screenName){
		try{
			Tracker gaTracker = getGATracker(); 
			gaTracker.set("&cd", screenName);	
			gaTracker.send(MapBuilder.createAppView().build());
		} catch(Exception e){
			Log.e(TAG, TAG+" ::trackPageView: ",e);
		}
	}
	/**
	 * Convenience form with no numeric value. It delegates to the three-argument overload with a
	 * null value, so failures are logged there.
	 */
	public void trackEvent(GAEvents category,String label){
		trackEvent(category, label, null);
	}
	/**
	 * The category and action both come from the enum constant; only the label and value are
	 * chosen per call. The value is a boxed Long so that null can mean "no value". A null category
	 * throws inside the try and is only logged.
	 */
	public void trackEvent(GAEvents category,String label, Long value){
		try{
			String categoryName = category.getCategory();
			String action = category.getAction();
			Tracker gaTracker = getGATracker(); 
			gaTracker.send(MapBuilder.createEvent(categoryName, action, label, value).build());
		} catch(Exception e){
			Log.e(TAG, TAG+" :: trackEvent: ",e);
		}
	}
	
	/**
	 * Despite its name, categoryModifier is appended to the action; the category is left
	 * unchanged. Java string concatenation turns a null modifier into the text "null". For
	 * example, EVENT_JU_REQUEST_ERROR with modifier "500" sends category "JU : EORRORS" and action
	 * "Error Code : 500".
	 */
	public void trackEvent(GAEvents category,String categoryModifier, String label, Long value){
		try{
			String categoryName = category.getCategory();
			String action = category.getAction();
			action = action+categoryModifier;
			Tracker gaTracker = getGATracker(); 
			gaTracker.send(MapBuilder.createEvent(categoryName, action, label, value).build());
		} catch(Exception e){
			Log.e(TAG, TAG+" :: trackEvent: ",e);
		}
	}
	
	/**
	 * Bypasses GAEvents for events whose category or action are built at run time. The strings
	 * reach the hit exactly as given, and failures are logged and dropped like the other
	 * overloads.
	 */
	public void trackEvent(String category,String action, String label, Long value){
		try{
			Tracker gaTracker = getGATracker(); 
			gaTracker.send(MapBuilder.createEvent(category, action, label, value).build());
		} catch(Exception e){
			Log.e(TAG, TAG+" :: trackEvent: ",e);
		}
	}
	
	/**
	 * Records a purchase with the affiliation fixed to "Play Store", tax and shipping fixed at
	 * zero, and the currency fixed to USD, so transactionPrice is taken as a USD amount. There is
	 * no try block here, so a failed tracker lookup or send throws to the caller. Matching item
	 * hits should use the same transactionID so the two can be linked.
	 */
	public void trackTransaction(String transactionID, Double transactionPrice) {
		Tracker gaTracker = getGATracker();
		gaTracker.send(MapBuilder.createTransaction(transactionID, 	// (String) Transaction ID
				"Play Store", 		// (String) Affiliation
				transactionPrice,	// (Double) Order revenue
				(double) 0, 		// (Double) Tax
				(double) 0, 		// (Double) Shipping
				"USD")            	// (String) Currency code
		.build());
	}

	/**
	 * Records one product line of a purchase, with the quantity always 1 and the category always
	 * "In-App". GA e-commerce ties an item to its transaction by transactionID, so this should
	 * carry the same id passed to trackTransaction. As with trackTransaction, exceptions are not
	 * caught here.
	 */
	public void trackItem(String transactionID, String productName, String productId, Double price) {
		Tracker gaTracker = getGATracker();
		gaTracker.send(MapBuilder.createItem(transactionID, 			// (String) Transaction ID
				productName, 	// (String) Product name
				productId, 			// (String) ProductSKU/code
				"In-App", 		// (String) Product category
				price, 				// (Double) Product price
				(long) 1, 			// (Long) Product quantity
				"USD")             	// (String) Currency code
		.build());
	}
	
	/**
	 * Resolves the tracker again on every send from the ga_trackingId string resource. A change to
	 * that resource redirects all hits from this class to a different property.
	 */
	private Tracker getGATracker(){
		return getGAInstance().getTracker(this.application.getApplicationContext().getString(R.string.ga_trackingId));
	}
	
	/**
	 * GoogleAnalytics.getInstance returns the library's process-wide singleton for the context.
	 * Passing the application context rather than an Activity avoids tying that singleton to a
	 * screen's lifecycle.
	 */
	private GoogleAnalytics getGAInstance() {
		return GoogleAnalytics.getInstance(this.application.getApplicationContext());
	}
}
