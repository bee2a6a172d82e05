/*
 * Sends Google Analytics screen views and events for the app. Each event's category and action
 * come from a fixed enum of constants, and the caller supplies the label and an optional value.
 * Every tracking method builds a hit with HitBuilders, gets a Tracker through getGATracker, and
 * sends it. getGATracker asks the GoogleAnalytics singleton for a new tracker on each call, using
 * the tracking id string resource, and tags it with the current user id from UserProfileManager.
 * Any Exception raised while building or sending is caught and logged rather than thrown back to
 * the caller.
 */
package com.synora.android.shared.analytics;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;

/**
 * Holds only the application reference and keeps no tracker of its own, so each hit resolves its
 * tracker anew through getGATracker.
 */
public class v2_GATracker {

  // Application instance.
  public Synora application;

  /**
   * Maps each tracked interaction to the fixed category and action pair sent to Google Analytics.
   * Several constants share both strings, such as the four Lets Do This entries or the five
   * Automate entries. In the sent hit, those can only be told apart by the label, the value or an
   * action suffix appended by the four-argument trackEvent. A constant with an empty action sends
   * an empty action unless that overload appends a suffix.
   */
  public enum GAEvents {

    /**
     * START - PRESCRIPTION
     */
    // Push Notification
    EVENT_PUSH_NOTIFICATION_PRESCRIPTION("Push Notification", "Prescription"),
    /**
     * Shares the Publish action text with EVENT_FIREBOT_PUBLISH, so only the category (Push
     * Notification versus Firebot) separates the two.
     */
    EVENT_PUSH_NOTIFICATION_PUBLISH("Push Notification", "Publish"), 
    // Prescription Execution
    EVENT_PRESCRIPTION_SKIPPED("Prescription-Completion", "Skipped"), 
    EVENT_PRESCRIPTION_DONE("Prescription-Completion", "Done"),
    // This event has no action
    EVENT_PRESCRIPTION_VIEW_COUNT("Prescription-Completion", ""),
    // This event has no action
    EVENT_ACTION_PRESCRIPTION_PERFORMANCE_PERCENTAGE_COMPLETED("Prescription Performance Actions", ""),
    /**
     * Same category as the empty-action constant above it, but this one carries the action
     * Actions, so the two differ even without a suffix.
     */
    EVENT_ACTION_PRESCRIPTION_PERFORMANCE("Prescription Performance Actions", "Actions"), 
    // This event has no action
    EVENT_DATA_PRESCRIPTION_PERFORMANCE_DATA_ADDED("Prescriptions Performance Data", ""),
    // This event has no action
    EVENT_DATA_PRESCRIPTION_PERFORMANCE_DATA_REMOVED("Prescriptions Performance Data", ""),
    // This event has no action
    EVENT_DATA_PRESCRIPTION_PERFORMANCE_HISTORY("Prescriptions Performance Data", ""),
    // Prescription Secondary Actions
    EVENT_FULL_USER_PROFILE_VIEW("Prescription-Secondary Actions", "Full User Profile View"),
    /**
     * These action strings are reused by the EVENT_POWER_FEATURES_ context menu, description and
     * slide constants further down, where only the category differs.
     */
    EVENT_CONTEXT_MENU_VIEW("Prescription-Secondary Actions", "Secondary Menu View"), 
    EVENT_CONTEXT_MENU_WHITELIST("Prescription-Secondary Actions", "Whitelist"), 
    EVENT_CONTEXT_MENU_BLACKLIST("Prescription-Secondary Actions", "Blacklist"),
    EVENT_CONTEXT_MENU_REPLY("Prescription-Secondary Actions", "Reply"), 
    EVENT_SLIDE_WHITELIST("Prescription-Secondary Actions", "Whitelist-Slide"),
    EVENT_SLIDE_BLACKLIST("Prescription-Secondary Actions", "Blacklist-Slide"),
    EVENT_SLIDE_IGNORE("Prescription-Secondary Actions", "Ignore-Slide"),
    EVENT_PRESCRIPTION_DESCRIPTION_CLICKED("Prescription-Secondary Actions", "Description Clicks"),
    EVENT_SKIP_MODULE_PRESCRIPTION_SUSPENDED("Prescription-Secondary Actions", "Suspended"),
    EVENT_SKIP_MODULE_PRESCRIPTION_CONTINUED("Prescription-Secondary Actions", "Continued"),
    EVENT_PRESCRIPTION_CONTENT_SHARED("Prescription-Secondary Actions", "Shared"),
    EVENT_CONTENT_RECO_PRESCRIPTION_OPENED_URL("Prescription-Secondary Actions", "Opened URL"),
    EVENT_MENTIONS_PRESCRIPTION_REPLIED("Prescription-Secondary Actions",  "Replied"),
    EVENT_MENTIONS_PRESCRIPTION_TWEET_OPEN("Prescription-Secondary Actions",  "Tweet Open"),
    EVENT_MENTIONS_PRESCRIPTION_TWEET_LINK("Prescription-Secondary Actions",  "Tweet Link"),
    EVENT_MENTIONS_PRESCRIPTION_RETWEET("Prescription-Secondary Actions",  "Retweet"),
    EVENT_MENTIONS_PRESCRIPTION_UNRETWEET("Prescription-Secondary Actions",  "Unretweet"),
    EVENT_MENTIONS_PRESCRIPTION_LIKE("Prescription-Secondary Actions",  "Like"),
    EVENT_MENTIONS_PRESCRIPTION_UNLIKE("Prescription-Secondary Actions",  "Unlike"),
    EVENT_MENTIONS_PRESCRIPTION_MENTIONS_CLICK("Prescription-Secondary Actions", "Mention Click"),


    /**
     * START - PROFILE ACTIONS
     */
    // Profile Actions
    EVENT_PROFILE_BLACKLIST("Profile-Actions",  "Profile-Blacklist"),
    /**
     * The same profile action strings reappear under the PowerFeatures category further down, so
     * the category is the only thing separating the two sets in reports.
     */
    EVENT_PROFILE_WHITELIST("Profile-Actions",  "Profile-Whitelist"),
    EVENT_PROFILE_REPLY("Profile-Actions",  "Profile-Reply"),
    EVENT_PROFILE_FOLLOW("Profile-Actions",  "Profile-Follow"),
    EVENT_PROFILE_UNFOLLOW("Profile-Actions",  "Profile-Unfollow"),
    EVENT_PROFILE_ORIGINAL("Profile-Actions",  "Profile-Original"),
    EVENT_PROFILE_BIO_LINK("Profile-Actions",  "Profile-Bio Link"),
    EVENT_PROFILE_TWEET_OPEN("Profile-Actions",  "Profile-Tweet Open"),
    EVENT_PROFILE_PIC_OPEN("Profile-Actions",  "Profile-Pic Open"),
    EVENT_PROFILE_TWEET_LINK("Profile-Actions",  "Profile-Tweet Link"),


    /**
     * START - FIREBOT
     */
    // FireBot
    EVENT_FIREBOT_HISTORY_SCROLL("Firebot", "History Scroll"),
    EVENT_FIREBOT_EXIT_CONVERSATION("Firebot", "Exit Conversation"),
    EVENT_FIREBOT_REGULAR_SEND_MESSAGE("Firebot", "Regular-Send"),
    EVENT_FIREBOT_INVITE("Firebot", "Invite"),
    EVENT_FIREBOT_PUBLISH("Firebot", "Publish"),
    EVENT_POWER_FEATURE_CLICKED("Firebot", "PowerFeatures"),
    // Firebot Lets Do This
    EVENT_LETS_DO_THIS_STARTED("Firebot", "Lets Do This"),
    /**
     * Started, completed, expired and continued all send the same Firebot / Lets Do This pair.
     * Telling them apart relies on the label, the value or the suffix passed to the four-argument
     * trackEvent.
     */
    EVENT_LETS_DO_THIS_COMPLETED("Firebot", "Lets Do This"),
    EVENT_LETS_DO_THIS_EXPIRED("Firebot", "Lets Do This"),
    EVENT_LETS_DO_THIS_CONTINUED("Firebot", "Lets Do This"),
    // Firebot Regular Prescription
    EVENT_FIREBOT_REGULAR_PRESCRIPTION_STARTED("Firebot", "Regular Prescription"),
    /**
     * Like the Lets Do This group, started and completed share one category and action pair.
     */
    EVENT_FIREBOT_REGULAR_PRESCRIPTION_COMPLETED("Firebot", "Regular Prescription"),


    /**
     * START - Settings
     */
    // Screen view
    EVENT_SETTINGS_SCREEN("Settings", "Settings"),
    // Notification time
    EVENT_EDIT_NOTIFICATIONS_TIME("Settings","Notification Time"),
    EVENT_TWITTER_CHANNEL_CLICKED("Settings", "Channel-Tw"),
    EVENT_INSTAGRAM_CHANNEL_CLICKED("Settings", "Channel-IG"),
    // Actions from Add Channel Screen
    EVENT_ADD_ACCOUNT_DIALOG_SHOW("Settings", "Add Channel"),
    EVENT_ADD_TWITTER_CHANNEL("Settings",  "Add Channel-Tw"),
    EVENT_ADD_INSTAGRAM_CHANNEL("Settings", "Add Channel-IG"),
    // Other Lists
    EVENT_FEEDBACK_CLICKED("Settings", "Feedback"),
    EVENT_EXIT_BETA_CLICKED("Settings", "Exit Beta"),
    EVENT_LOGOUT_CLICKED("Settings", "Logout"),
    EVENT_LOGOUT_FROM_ALL_DEVICES_CLICKED("Settings", "Logout From All Devices"),
    EVENT_DELETE_ACCOUNT_CLICKED("Settings", "Delete Account"),
    // Channel Settings Actions
    EVENT_CHANNEL_SETTINGS_PRESCRIPTION_CLOSED("Settings", "Close"),

    // CHANNEL - TWITTER
    // Channel Settings Actions-Tw
    EVENT_CHANNEL_SETTINGS_TW_MARKETING_TOGGLE("Channel-Settings-Tw", "Marketing"),

    /**
     * All five automate constants send the same Channel-Settings-Tw / Automate pair, so which
     * setting changed cannot be recovered from category and action alone.
     */
    EVENT_CHANNEL_SETTINGS_TW_AUTOMATE_TWEET_DAILY ("Channel-Settings-Tw", "Automate"),
    EVENT_CHANNEL_SETTINGS_TW_AUTOMATE_TWEET_WEEKLY ("Channel-Settings-Tw", "Automate"),
    EVENT_CHANNEL_SETTINGS_TW_AUTOMATE_EMAIL_DAILY ("Channel-Settings-Tw", "Automate"),
    EVENT_CHANNEL_SETTINGS_TW_AUTOMATE_EMAIL_WEEKLY ("Channel-Settings-Tw", "Automate"),
    EVENT_CHANNEL_SETTINGS_TW_AUTOMATE_WHAT_HAPPENED_WHEN ("Channel-Settings-Tw", "Automate"),

    EVENT_CHANNEL_SETTINGS_TW_WHITELIST_ADD("Channel-Settings-Tw", "Whitelist"),
    EVENT_CHANNEL_SETTINGS_TW_BLACKLIST_ADD("Channel-Settings-Tw", "Blacklist"),
    EVENT_CHANNEL_SETTINGS_TW_PUBLISH_COMPOSE("Channel-Settings-Tw","Publish"),

    // Competitor related events
    EVENT_CHANNEL_SETTINGS_TW_CHANNELS_OF_INTEREST_ADD_CHANNEL ( "Channel-Settings-Tw", "Competitors/Similar Accounts"),
    /**
     * Add, delete and history share one pair here, and the same holds for the keyword and Auto DM
     * groups below.
     */
    EVENT_CHANNEL_SETTINGS_TW_CHANNELS_OF_INTEREST_DELETE_CHANNEL ("Channel-Settings-Tw", "Competitors/Similar Accounts"),
    EVENT_CHANNEL_SETTINGS_TW_CHANNELS_OF_INTEREST_HISTORY ("Channel-Settings-Tw", "Competitors/Similar Accounts"),

    // Keyword/Hashtag related events
    EVENT_CHANNEL_SETTINGS_TW_KEYWORDS_OF_INTEREST_ADD_KEYWORD ( "Channel-Settings-Tw", "Keywords/Hashtags"),
    EVENT_CHANNEL_SETTINGS_TW_KEYWORDS_OF_INTEREST_DELETE_KEYWORD ("Channel-Settings-Tw", "Keywords/Hashtags"),
    EVENT_CHANNEL_SETTINGS_TW_KEYWORDS_OF_INTEREST_HISTORY ( "Channel-Settings-Tw", "Keywords/Hashtags"),

    // Auto DM related events
    EVENT_CHANNEL_SETTINGS_TW_AUTO_DM_ADD_DM ( "Channel-Settings-Tw", "Auto DM"),
    EVENT_CHANNEL_SETTINGS_TW_AUTO_DM_DELETE_DM ( "Channel-Settings-Tw", "Auto DM"),
    EVENT_CHANNEL_SETTINGS_TW_AUTO_DM_HISTORY ( "Channel-Settings-Tw", "Auto DM"),

    EVENT_CHANNEL_SETTINGS_TW_DELETE_CHANNEL ( "Channel-Settings-Tw", "Delete Channel" ),
    EVENT_CHANNEL_SETTINGS_TW_ACTION_SETTINGS_TOGGLE("Channel-Settings-Tw", "Advance Setting"),

    // Limits Page
    EVENT_CHANNEL_SETTINGS_TW_LIMITS_LIKE ( "Channel-Settings-Tw", "Limits-Like" ),
    EVENT_CHANNEL_SETTINGS_TW_LIMITS_FOLLOW ( "Channel-Settings-Tw", "Limits-Follow" ),
    EVENT_CHANNEL_SETTINGS_TW_LIMITS_UNFOLLOW( "Channel-Settings-Tw", "Limits-Unfollow" ),

    // CHANNEL - INSTAGRAM
    // Channel Settings Actions-IG
    EVENT_CHANNEL_SETTINGS_IN_MARKETING_TOGGLE("Channel-Settings-IG", "Marketing"),

    /**
     * The Instagram constants mirror the Twitter ones under category Channel-Settings-IG, except
     * that this set has no automate or Auto DM entries.
     */
    EVENT_CHANNEL_SETTINGS_IN_WHITELIST_ADD("Channel-Settings-IG", "Whitelist"),
    EVENT_CHANNEL_SETTINGS_IN_BLACKLIST_ADD("Channel-Settings-IG", "Blacklist"),
    EVENT_CHANNEL_SETTINGS_IN_PUBLISH_COMPOSE("Channel-Settings-IG","Publish"),

    // Competitor Related Events
    EVENT_CHANNEL_SETTINGS_IN_CHANNELS_OF_INTEREST_ADD_CHANNEL ( "Channel-Settings-IG", "Competitors/Similar Accounts"),
    EVENT_CHANNEL_SETTINGS_IN_CHANNELS_OF_INTEREST_DELETE_CHANNEL ( "Channel-Settings-IG", "Competitors/Similar Accounts"),
    EVENT_CHANNEL_SETTINGS_IN_CHANNELS_OF_INTEREST_HISTORY ( "Channel-Settings-IG", "Competitors/Similar Accounts"),

    // Keyword/Hashtag Related Events
    EVENT_CHANNEL_SETTINGS_IN_KEYWORDS_OF_INTEREST_ADD_KEYWORD ( "Channel-Settings-IG", "Keywords/Hashtags"),
    EVENT_CHANNEL_SETTINGS_IN_KEYWORDS_OF_INTEREST_DELETE_KEYWORD ( "Channel-Settings-IG", "Keywords/Hashtags"),
    EVENT_CHANNEL_SETTINGS_IN_KEYWORDS_OF_INTEREST_HISTORY ( "Channel-Settings-IG", "Keywords/Hashtags"),

    EVENT_CHANNEL_SETTINGS_IN_DELETE_CHANNEL("Channel-Settings-IG", "Delete Channel"),
    EVENT_CHANNEL_SETTINGS_IN_ACTION_SETTINGS_TOGGLE("Channel-Settings-IG", "Advance Setting"),

    // Limits Page
    EVENT_CHANNEL_SETTINGS_IN_LIMITS_LIKE ( "Channel-Settings-IG", "Limits-Like" ),
    EVENT_CHANNEL_SETTINGS_IN_LIMITS_FOLLOW ( "Channel-Settings-IG", "Limits-Follow" ),
    EVENT_CHANNEL_SETTINGS_IN_LIMITS_UNFOLLOW( "Channel-Settings-IG", "Limits-Unfollow" ),

    /**
     * START - POWER FEATURES
     */

    EVENT_POWER_FEATURES_CHANNEL_LIST ("PowerFeatures", "Channel List"),
    EVENT_POWER_FEATURES_TYPE_OF_CHANNEL_SELECTED("PowerFeatures", "Channel Selected"),
    EVENT_POWER_FEATURES_NON_FOLLOWERS_SELECTED("PowerFeatures", "Non Followers"),
    EVENT_POWER_FEATURES_FANS_SELECTED ("PowerFeatures","Fans"),
    EVENT_POWER_FEATURES_SMART_FEED_SELECTED("PowerFeatures", "Smartfeed"),
    EVENT_POWER_FEATURES_RECENT_UNFOLLOWERS_SELECTED("PowerFeatures", "Recent Unfollowers"),
    EVENT_POWER_FEATURES_RECENT_FOLLOWERS_SELECTED("PowerFeatures", "Recent Followers"),
    EVENT_POWER_FEATURES_INACTIVE_FOLLOWING_SELECTED("PowerFeatures", "Inactive Following"),
    EVENT_POWER_FEATURES_ALL_FOLLOWING_SELECTED("PowerFeatures", "All Following"),
    EVENT_POWER_FEATURES_COPY_FOLLOWERS_SELECTED("PowerFeatures", "Copy Followers"),
    EVENT_POWER_FEATURES_KEYWORD_FOLLOW_SELECTED("PowerFeatures", "Keyword Follow"),
    EVENT_POWER_FEATURES_FRIEND_CHECK_SELECTED("PowerFeatures", "Friend Check"),
    EVENT_POWER_FEATURES_AUTO_DM_SELECTED("PowerFeatures", "Auto DM"),
    EVENT_POWER_FEATURES_PUBLISH_TIMELINE_SELECTED("PowerFeatures", "Publish Timeline"),
    EVENT_POWER_FEATURES_ADMIRERS_SELECTED("PowerFeatures", "Admirers"),

    EVENT_POWER_FEATURES_CLOSED("PowerFeatures", "Close"),

    // This event has no action
    EVENT_POWER_FEATURES_PRESCRIPTION_PERFORMANCE_PERCENTAGE_COMPLETED("PowerFeatures", ""),
    /**
     * From here down, the PowerFeatures constants reuse the action strings of the prescription and
     * profile groups above, with PowerFeatures as the category.
     */
    EVENT_POWER_FEATURES_PRESCRIPTION_ACTION("PowerFeatures", "Actions"),
    EVENT_POWER_FEATURES_FULL_PROFILE_VIEW("PowerFeatures", "Full User Profile View"),
    EVENT_POWER_FEATURES_CONTEXT_MENU_VIEW("PowerFeatures", "Secondary Menu View"),
    EVENT_POWER_FEATURES_CONTEXT_MENU_WHITELIST("PowerFeatures", "Whitelist"),
    EVENT_POWER_FEATURES_CONTEXT_MENU_BLACKLIST("PowerFeatures", "Blacklist"),
    EVENT_POWER_FEATURES_CONTEXT_MENU_REPLY("PowerFeatures", "Reply"),
    EVENT_POWER_FEATURES_DESCRIPTION_CLICKED("PowerFeatures", "Description Clicks"),
    EVENT_POWER_FEATURES_SLIDE_WHITELIST("PowerFeatures", "Whitelist-Slide"),
    EVENT_POWER_FEATURES_SLIDE_BLACKLIST("PowerFeatures", "Blacklist-Slide"),
    EVENT_POWER_FEATURES_SLIDE_IGNORE("PowerFeatures", "Ignore-Slide"),

    EVENT_POWER_FEATURES_PROFILE_WHITELIST("PowerFeatures",  "Profile-Whitelist"),
    EVENT_POWER_FEATURES_PROFILE_BLACKLIST("PowerFeatures",  "Profile-Blacklist"),
    EVENT_POWER_FEATURES_PROFILE_REPLY("PowerFeatures",  "Profile-Reply"),
    EVENT_POWER_FEATURES_PROFILE_BIO_LINK_CLICKED("PowerFeatures",  "Profile-Bio Link"),
    EVENT_POWER_FEATURES_PROFILE_TWEET_OPEN("PowerFeatures",  "Profile-Tweet Open"),
    EVENT_POWER_FEATURES_PROFILE_PIC_OPEN("PowerFeatures",  "Profile-Pic Open"),
    EVENT_POWER_FEATURES_PROFILE_ORIGINAL("PowerFeatures",  "Profile-Original"),
    EVENT_POWER_FEATURES_PROFILE_TWEET_LINK("PowerFeatures",  "Profile-Tweet Link"),
    EVENT_POWER_FEATURES_PROFILE_FOLLOW("PowerFeatures",  "Profile-Follow"),
    EVENT_POWER_FEATURES_PROFILE_UNFOLLOW("PowerFeatures",  "Profile-Unfollow"),

    /**
     * START - PLANS 
     */

    // Upgrade popup and screen
    EVENT_UPGRADE_POPUP_SHOW_FROM_LIMIT_HIT("Upgrade", "Popup from LimitHit"),
    EVENT_UPGRADE_POPUP_SHOW_FROM_HIDE_BUTTON("Upgrade", "Popup from HideButton"),
    EVENT_UPGRADE_SCREEN_OPENED_FROM_LIMIT_HIT_POPUP("Upgrade", "Opened from LimitHit"),
    EVENT_UPGRADE_SCREEN_OPENED_FROM_HIDE_BUTTON("Upgrade", "Opened from HideButton"),
    EVENT_UPGRADE_SCREEN_OPENED_FROM_SETTINGS("Upgrade", "Opened from Settings"),

    // From Popup
    EVENT_PLAN_SELECTED_FROM_POPUP("Upgrade", "Plan Selected from Popup"),
    EVENT_PLAN_SUCCESS_FROM_POPUP("Upgrade", "Plan Success from Popup"),
    EVENT_PLAN_FAILURE_FROM_POPUP("Upgrade", "Plan Failure from Popup"),
    EVENT_PLAN_CANCELLED_FROM_POPUP("Upgrade", "Plan Cancelled from Popup"),
    // From Upgrade Screen
    EVENT_PLAN_SELECTED_FROM_SETTINGS("Upgrade", "Plan Selected"),
    /**
     * Settings variants differ from the popup variants only by the missing from Popup suffix, e.g.
     * Plan Success versus Plan Success from Popup.
     */
    EVENT_PLAN_SUCCESS_FROM_SETTINGS("Upgrade", "Plan Success"),
    EVENT_PLAN_FAILURE_FROM_SETTINGS("Upgrade", "Plan Failure"),
    EVENT_PLAN_CANCELLED_FROM_SETTINGS("Upgrade", "Plan Cancelled"),

    EVENT_TWEET_TO_UPGRADE("Upgrade", "Tweet to Upgrade"),

    /**
     * START - PUBLISH
     */
    EVENT_PUBLISH_ADD_POST_BEST_TIME ("Publish", "Publish Compose Best-Time"),
    /**
     * Compose, timeline and reschedule each have best-time, now and manual variants, giving nine
     * distinct action strings under Publish.
     */
    EVENT_PUBLISH_ADD_POST_NOW("Publish", "Publish Compose Now"),
    EVENT_PUBLISH_ADD_POST_MANUAL("Publish", "Publish Compose Manual-Time"),

    EVENT_PUBLISH_EDIT_BEST_TIME ("Publish", "Publish Timeline Best-Time"),
    EVENT_PUBLISH_EDIT_NOW("Publish", "Publish Timeline Now"),
    EVENT_PUBLISH_EDIT_MANUAL("Publish", "Publish Timeline Manual-Time"),

    EVENT_PUBLISH_RESCHEDULE_BEST_TIME("Publish", "Publish Reschedule Best-Time"),
    EVENT_PUBLISH_RESCHEDULE_NOW("Publish", "Publish Reschedule Now"),
    EVENT_PUBLISH_RESCHEDULE_MANUAL("Publish", "Publish Reschedule Manual-Time"),

    EVENT_PUBLISH_EDIT_POST ("Publish", "Edit Post"),

    EVENT_PUBLISH_POST_ON_INSTA("Publish", "Post on Instagram"),
    EVENT_PUBLISH_POST_ON_FACEBOOK("Publish", "Post on Facebook"),

    /**
        START - AUTH
     */
    EVENT_USER_SIGNUP_TWITTER("SignUp","Twitter"),
    EVENT_USER_SIGNUP_INSTAGRAM("SignUp","Instagram"),

    /**
     * Sign-up, sign-in and email use the category for the step and the action for the network
     * name.
     */
    EVENT_USER_SIGNIN_TWITTER("SignIn","Twitter"),
    EVENT_USER_SIGNIN_INSTAGRAM("SignIn","Instagram"),

    EVENT_USER_EMAIL_TWITTER("Email","Twitter"),
    EVENT_USER_EMAIL_INSTAGRAM("Email","Instagram");

    /**
     * Assigned by the constructor from the constant's first argument and read through getCategory
     * by the enum-based trackEvent overloads.
     */
    public String category;
    /**
     * Action text sent with the hit. It may be empty, in which case the three-argument trackEvent
     * sends an empty action.
     */
    public String action;

    /**
     * Used by the enum-based trackEvent overloads as the hit category.
     */
    public String getCategory() {
      return category;
    }

    public String getAction() {
      return action;
    }

    /**
     * Stores both strings as given, so an empty action reaches the hit unchanged.
     */
    GAEvents(String category, String action) {
      this.category = category;
      this.action   = action;
    }
  }

  /**
   * The application supplies the context for GoogleAnalytics.getInstance and for the tracking id
   * resource. getGATracker dereferences it on every hit, so a null here surfaces as a logged
   * exception at tracking time, not at construction.
   */
  public v2_GATracker(Synora application) {
    this.application = application;
  }

  /*
  *   Tracks a screen view with the given screen name.
  * */
  public void trackPageView(String screenName) {
    try {
      // getGATracker requests a new tracker on each call, so the screen name set next stays on
      // this tracker and is not seen by trackers that later events obtain.
      Tracker  gaTracker       = getGATracker();
      gaTracker.setScreenName(screenName);
      // The screen view hit carries no fields of its own. The screen name comes from the tracker,
      // so setScreenName must run before send.
      HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
      gaTracker.send(builder.build());
    } catch (Exception e) {
      Log.e("v2_GATracker", "v2_GATracker ::trackPageView: ", e);
    }
  }


    /**
     *  Used to track an event on Google Analytics, using the category and action of the enum
     * @param event - Event whose category and action are sent
     * @param label - Description of the event
     */
    public void trackEvent(GAEvents event, String label) {
      // Delegates with a null value, which the three-argument overload treats as no value, so the
      // hit carries only category, action and label.
      trackEvent(event,label,null);
    }

    /**
     *  Used to track an event on Google Analytics, using the category and action of the enum
     * @param event - Event whose category and action are sent
     * @param label - Description of the event
     * @param value - Value of the event, may be null
     */
    public void trackEvent(GAEvents event, String label, Long value) {
      try {
        // A null event throws here and lands in the catch block below, so nothing is sent.
        String category = event.getCategory();
        String action   = event.getAction();

        HitBuilders.EventBuilder builder =
            new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label);
        // Only a non-null value is set. setValue takes a primitive long, so passing a null Long
        // through would fail on unboxing.
        if (value != null) {
          builder.setValue(value);
        }
        // The tracker is obtained only after the hit is built, so a failure in getGATracker also
        // skips the send and ends up in the log.
        getGATracker().send(builder.build());
      } catch (Exception e) {
        // Logged with the stack trace and not rethrown, so callers get no signal that the event
        // was dropped.
        Log.e("v2_GATracker", "v2_GATracker :: trackEvent: ", e);
      }
    }

    /**
     *  Used to track an event on Google Analytics
     * @param event - Event whose category is sent
     * @param action - Appended to the action of the event
     * @param label - Description of the event
     * @param value - Value of the event, may be null
     */
    public void trackEvent(GAEvents event, String action, String label, Long value) {
      try {
        String category = event.getCategory();
        // Joins the enum's action and the caller's suffix with no separator.
        // EVENT_LETS_DO_THIS_STARTED with suffix " Started" sends Lets Do This Started. An
        // empty-action constant such as EVENT_PRESCRIPTION_VIEW_COUNT with suffix Views sends just
        // Views. A null suffix is appended as the text null.
        action = event.getAction() + action;
        HitBuilders.EventBuilder builder =
            new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label);
        // As in the three-argument overload, a null value leaves the value field unset.
        if (value != null) {
          builder.setValue(value);
        }
        getGATracker().send(builder.build());
      } catch (Exception e) {
        Log.e("v2_GATracker", "v2_GATracker :: trackEvent: ", e);
      }
    }

    /**
     *  Used to track an event on Google Analytics
     * @param category - Category of the event
     * @param action - Action name of the event
     * @param label - Description of this event
     * @param value - Value of the event, may be null
     */
    public void trackEvent(String category, String action, String label, Long value) {
      // Bypasses the enum, so category and action are taken exactly as the caller passes them.
      try {
        HitBuilders.EventBuilder builder =
            new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label);
        if (value != null) {
          builder.setValue(value);
        }
        getGATracker().send(builder.build());
      } catch (Exception e) {
        Log.e("v2_GATracker", "v2_GATracker :: trackEvent: ", e);
      }
    }

    /**
     * Creates a tracker for the configured tracking id, tagged with the current user id
     * @return the tracker
     */
  public final Tracker getGATracker() {
    // Called with the application context on every hit, so this method depends on the application
    // field being set.
    GoogleAnalytics analytics     = GoogleAnalytics.getInstance(application.getApplicationContext());
    // newTracker runs on each invocation, so every hit gets a newly created Tracker for the
    // tracking id from the string resource rather than a reused one.
    Tracker tracker       = analytics.newTracker(application.getApplicationContext().getString(R.string.v1_ga_trackingId));
    // Sets the Google Analytics user id parameter from UserProfileManager at the time of the call.
    // Because the id is read on every hit and never cached here, hits sent after the user changes
    // carry the new id.
    tracker.set("&uid", UserProfileManager.getInstance().getUserId());
    return tracker;
  }
}
