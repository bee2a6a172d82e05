/*
 * Stores and reads app-wide settings and cached objects as key/value preferences, mostly through
 * one lazily created PreferenceHelper. Simple values such as ids, tokens, flags, counters and
 * timestamps go straight to typed get/set calls. Objects, lists and maps are turned into JSON by
 * the application's Gson instance on write and parsed back on read. Most object setters delete the
 * key when given null, and most object getters turn a missing key or a parse failure into null or
 * an empty collection. Two values live outside the helper: the old compose-screen store and the
 * debug analytics flag in the default shared preferences.
 */
package com.synora.android.shared.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.synora.android.myProfile.model.MyCrowdfireProfile;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.inAppBilling.util.CustomPurchase;
import com.synora.android.shared.inAppRating.model.InAppRating;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.vo.AuthGroup;
import com.synora.android.shared.vo.auth.Auths;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.bahubali.model.TrialDetails;
import com.synora.android.v2.powerFeatures.model.PowerMenu;
import com.synora.android.v2.prescriptionsActivity.model.DailyStats;
import com.synora.android.v2.queuemeter.models.QueueMeterData;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class JuPreferences {

    /**
     * Shared by every helper-based accessor below. It is public and static, so getPreferenceHelper
     * creates it once and then reuses it for the process, unless some code assigns it directly.
     */
    public static PreferenceHelper preferenceHelper;

    /**
     * Creates the helper on the first call from the application instance and returns that same
     * instance afterwards. Every key in this class goes through it except the
     * COMPOSE_SCREEN_STATE_PREF key and the debug analytics flag.
     */
    public static PreferenceHelper getPreferenceHelper() {
        if (preferenceHelper == null) {
            preferenceHelper = PreferenceHelper.getInstance(Synora.getInstance());
        }
        return preferenceHelper;
    }

    public static String getDeviceInstanceId() {
        return getPreferenceHelper().getString("device_instance_id", "");
    }

    public static void setDeviceInstanceId(String deviceInstanceId) {
        getPreferenceHelper().setString("device_instance_id", deviceInstanceId);
    }

    public static String getEmailVerficationCode() {
        return getPreferenceHelper().getString("email_verification_code", "");
    }

    public static void setEmailVerficationCode(String emailVerificationCode) {
        getPreferenceHelper().setString("email_verification_code", emailVerificationCode);
    }

    public static String getUserId() {
        return getPreferenceHelper().getString("user_id", "");
    }

    public static void setUserId(String userId) {
        getPreferenceHelper().setString("user_id", userId);
    }

    /**
     * The default passed here is null rather than an empty string, so callers can detect a missing
     * token with a null check.
     */
    public static String getAccessToken() {
        return getPreferenceHelper().getString("access_token", null);
    }

    public static void setAccessToken(String accessToken) {
        getPreferenceHelper().setString("access_token", accessToken);
    }

    public static String getSelectedAuthGroupId() {
        return getPreferenceHelper().getString("selected_auth_group_id", null);
    }

    public static void setSelectedAuthGroupId(String selectedAuthGroupId) {
        getPreferenceHelper().setString("selected_auth_group_id", selectedAuthGroupId);
    }

    /**
     * Removes the key of the older user-detail format. getUserDetail and setUserDetail use
     * new_user_data_object instead, so the two keys never overlap. The contains check skips the
     * delete when the old key is absent.
     */
    public static void removeDeprecatedUserDetail() {
        if (getPreferenceHelper().contains("user_data_object")) {
            getPreferenceHelper().deletePreference("user_data_object");
        }
    }

    /**
     * Returns null in three cases: the key is absent, Gson rejects the stored JSON
     * (JsonParseException also covers syntax errors), or the parse itself yields null.
     */
    public static UserDetailVo getUserDetail() {
        try {
            if (getPreferenceHelper().contains("new_user_data_object")) {
                String stringUserDetail = getPreferenceHelper().getString("new_user_data_object", null);
                return Synora.getInstance().getGsonInstance().fromJson(stringUserDetail, UserDetailVo.class);
            }
        } catch (JsonParseException e) {
            return null;
        }
        return null;
    }

    /**
     * Null removes the key instead of storing a JSON null, so a later getUserDetail finds the key
     * absent and returns null.
     */
    public static void setUserDetail(UserDetailVo userDetail) {
        if (userDetail != null) {
            String stringUserDetail = Synora.getInstance().getGsonInstance().toJson(userDetail);
            getPreferenceHelper().setString("new_user_data_object", stringUserDetail);
        } else {
            getPreferenceHelper().deletePreference("new_user_data_object");
        }
    }

    /**
     * Same null-deletes rule as setUserDetail. A non-null list, including an empty one, is stored
     * as a JSON array.
     */
    public static void setAuthGroups(List<AuthGroup> authGroups) {
        if (authGroups != null) {
            String authGroupsStr = Synora.getInstance().getGsonInstance().toJson(authGroups);
            getPreferenceHelper().setString("auth_groups", authGroupsStr);
        } else {
            getPreferenceHelper().deletePreference("auth_groups");
        }
    }

    /**
     * Unlike most object getters, this has no contains check and no catch. A missing key hands the
     * empty default to Gson, and malformed JSON throws a JsonParseException to the caller.
     */
    public static List<AuthGroup> getAuthGroups() {
        String authGroupsJson = getPreferenceHelper().getString("auth_groups", "");
        Type authGroupsType = new TypeToken<List<AuthGroup>>() {
        }.getType();
        return Synora.getInstance().getGsonInstance().fromJson(authGroupsJson, authGroupsType);
    }

    /**
     * The anonymous TypeToken keeps the full generic type, so values come back as DailyStats
     * objects and not as generic maps. A missing key or a parse failure gives null.
     */
    public static Map<String, DailyStats> getDailyStats() {
        try {
            if (getPreferenceHelper().contains("daily_stats")) {
                Type type = new TypeToken<Map<String, DailyStats>>() {
                }.getType();
                String dailyStatsStr = getPreferenceHelper().getString("daily_stats", null);
                return Synora.getInstance().getGsonInstance().fromJson(dailyStatsStr, type);
            }
        } catch (JsonParseException e) {
            return null;
        }
        return null;
    }

    /**
     * Null deletes the key, matching the contains check in getDailyStats.
     */
    public static void setDailyStats(Map<String, DailyStats> dailyStats) {
        if (dailyStats != null) {
            String dailyStatsStr = Synora.getInstance().getGsonInstance().toJson(dailyStats);
            getPreferenceHelper().setString("daily_stats", dailyStatsStr);
        } else {
            getPreferenceHelper().deletePreference("daily_stats");
        }
    }

    public static String getLastSelectedAuthUid() {
        return getPreferenceHelper().getString("last_selected_auth_uid", "");
    }

    public static void setLastSelectedAuthUid(String uid) {
        getPreferenceHelper().setString("last_selected_auth_uid", uid);
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    public static long getLastAppLaunchTime() {
        return getPreferenceHelper().getLong("last_app_launch_time", 0L);
    }

    public static void setLastAppLaunchTime(long val) {
        getPreferenceHelper().setLong("last_app_launch_time", val);
    }

    /**
     * Same unguarded parse as getAuthGroups: there is no catch, so malformed JSON propagates to
     * the caller.
     */
    public static List<String> getPublishRecentlyUsedAccountIds() {
        String accountsJson = getPreferenceHelper().getString("publish_recently_used_account_ids", "");
        Type authGroupsType = new TypeToken<List<String>>() {
        }.getType();
        return Synora.getInstance().getGsonInstance().fromJson(accountsJson, authGroupsType);
    }

    /**
     * Has no null branch: the list is always written as whatever Gson produces for it, and the key
     * is never deleted here. clear() removes this key.
     */
    public static void setPublishRecentlyUsedAccountIds(List<String> uidStringList) {
        String uidStringListJson = Synora.getInstance().getGsonInstance()
                .toJson(uidStringList);
        getPreferenceHelper().setString("publish_recently_used_account_ids", uidStringListJson);
    }

    /**
     * A null parse result is replaced by a new empty HashMap, so callers can add to the result
     * directly. Malformed JSON is not caught.
     */
    public static Map<String, Set<Board>> getPublishRecentlyUsedPinterestBoards() {
        String publishRecentlyUsedPinterestBoardsJson = getPreferenceHelper().getString("publish_recently_used_pinterest_boards", "");
        Type publishRecentlyUsedPinterestBoardsType = new TypeToken<Map<String, Set<Board>>>() {
        }.getType();
        Map<String, Set<Board>> boardsPerAccounts =  Synora.getInstance().getGsonInstance().fromJson(publishRecentlyUsedPinterestBoardsJson, publishRecentlyUsedPinterestBoardsType);
        return boardsPerAccounts == null ? new HashMap<>() : boardsPerAccounts;
    }

    public static void setPublishRecentlyUsedPinterestBoards(Map<String, Set<Board>> publishRecentlyUsedPinterestBoards) {
        String publishRecentlyUsedPinterestBoardsJson = Synora.getInstance().getGsonInstance().toJson(publishRecentlyUsedPinterestBoards);
        getPreferenceHelper().setString("publish_recently_used_pinterest_boards", publishRecentlyUsedPinterestBoardsJson);
    }

    /**
     * Reads from the separate COMPOSE_SCREEN_STATE_PREF store, not through the helper.
     */
    public static String getRecentlyUsedAccounts(){
        SharedPreferences preferences = Synora.getInstance().getSharedPreferences("COMPOSE_SCREEN_STATE_PREF", Context.MODE_PRIVATE);
        return preferences.getString("RECENTLY_USED_ACCOUNTS", "");
    }

    /**
     * commit() writes synchronously before returning, unlike the apply() used for the debug
     * analytics flag.
     */
    public static void removeRecentlyUsedAccountsKey() {
        SharedPreferences preferences = Synora.getInstance().getSharedPreferences("COMPOSE_SCREEN_STATE_PREF", Context.MODE_PRIVATE);
        preferences.edit().remove("RECENTLY_USED_ACCOUNTS").commit();
    }

    /**
     * Splits on commas, so "a,b,c" becomes [a, b, c] and "a,b," becomes [a, b], because split
     * drops trailing empty strings. The old key is removed only after the new list is written. A
     * null argument throws NullPointerException before anything is stored.
     */
    public static void migrateRecentlyUsedAccountsPreferences(String selectedAccountsString) {
        JuPreferences.setPublishRecentlyUsedAccountIds(Arrays.asList(selectedAccountsString.split(",")));
        JuPreferences.removeRecentlyUsedAccountsKey();
    }

    /**
     * Each platform has its own opt-out key. The matching readers default to false, so a
     * confirmation is shown until its setter stores true.
     */
    public static void setDontShowInstagramConfirmation(boolean isChecked) {
        getPreferenceHelper().setBoolean("dont_show_instagram_confirmation", isChecked);
    }

    public static void setDontShowTiktokConfirmation(boolean isChecked) {
        getPreferenceHelper().setBoolean("dont_show_tiktok_confirmation", isChecked);
    }

    public static void setDontShowThreadsConfirmation(boolean isChecked) {
        getPreferenceHelper().setBoolean("dont_show_threads_confirmation", isChecked);
    }

    public static boolean dontShowInstagramConfirmation() {
        return getPreferenceHelper().getBoolean("dont_show_instagram_confirmation", false);
    }

    public static boolean dontShowTiktokConfirmation() {
        return getPreferenceHelper().getBoolean("dont_show_tiktok_confirmation", false);
    }

    public static boolean dontShowThreadsConfirmation() {
        return getPreferenceHelper().getBoolean("dont_show_threads_confirmation", false);
    }

    /**
     * Defaults to false when the flag has never been written.
     */
    public static boolean isDisableActions(){
        return getPreferenceHelper().getBoolean("ISACTIONSDISABLED",false);
    }

    public static void setIsDisableActions(boolean actionstatus){
        getPreferenceHelper().setBoolean("ISACTIONSDISABLED",actionstatus);
    }

    /**
     * Read directly from the default shared preferences rather than through the helper.
     */
    public static boolean isDebugAnalyticsEnabled() {
        return PreferenceManager
                .getDefaultSharedPreferences(Synora.getInstance())
                .getBoolean("IS_DEBUG_ANALYTICS_ENABLED", false);
    }

    /**
     * apply() writes to disk asynchronously, while the in-memory value is visible to
     * isDebugAnalyticsEnabled right away.
     */
    public static void setDebugAnalyticsEnabled(boolean isEnable) {
        PreferenceManager
                .getDefaultSharedPreferences(Synora.getInstance())
                .edit()
                .putBoolean("IS_DEBUG_ANALYTICS_ENABLED", isEnable)
                .apply();
    }

    /**
     * Only ever writes true; nothing in this class sets the flag back to false.
     */
    public static void setEditTopicsFueComplete() {
        getPreferenceHelper().setBoolean("is_edit_topis_fue_complete", true);
    }

    /**
     * Inverts the stored flag, so a missing key, read as false, means pending.
     */
    public static boolean isEditTopicsFuePending() {
        return !getPreferenceHelper().getBoolean("is_edit_topis_fue_complete", false);
    }

    /**
     * Never returns null: a missing key, a null parse result or a JsonSyntaxException all give a
     * new empty HashMap.
     */
    public static HashMap<Platform, PowerMenu> getPowerMenuData() {
        if(getPreferenceHelper().contains("power_menu_data")) {
            try {
                Type hashMapType = new TypeToken<HashMap<Platform, PowerMenu>>() {}.getType();
                HashMap<Platform, PowerMenu> responseMenuData = Synora.getInstance().getGsonInstance().fromJson(getPreferenceHelper().getString("power_menu_data", null), hashMapType);
                return responseMenuData == null ? new HashMap<>() : responseMenuData;
            } catch (JsonSyntaxException e) {
                return new HashMap<>();
            }
        }
        return new HashMap<>();
    }

    /**
     * Always writes whatever Gson produces for the map; there is no delete branch.
     */
    public static void setPowerMenuData(Map<Platform, PowerMenu> powerMenuData) {
        String powerMenuDataStr = Synora.getInstance().getGsonInstance().toJson(powerMenuData);
        getPreferenceHelper().setString("power_menu_data", powerMenuDataStr);
    }

    /**
     * On a missing key, Gson receives a null string and returns null. A corrupt stored profile is
     * deleted on JsonSyntaxException, so the next call does not hit the same bad JSON again.
     */
    public static MyCrowdfireProfile getMyCrowdfireProfileCache() {
        String myCrowdfireProfileDataStr = getPreferenceHelper().getString("my_crowdfire_profile_data_v2", null);
        try {
            return Synora.getInstance().getGsonInstance().fromJson(myCrowdfireProfileDataStr, MyCrowdfireProfile.class);
        } catch (JsonSyntaxException e) {
            clearMyCrowdfireProfileV2();
            return null;
        }
    }

    public static void setMyCrowdfireProfileCache(MyCrowdfireProfile myCrowdfireProfile) {
        String myCrowdfireProfileDataStr = Synora.getInstance().getGsonInstance().toJson(myCrowdfireProfile);
        getPreferenceHelper().setString("my_crowdfire_profile_data_v2", myCrowdfireProfileDataStr);
    }

    /**
     * Removes the key of the earlier profile cache. The current cache uses
     * my_crowdfire_profile_data_v2, which clearMyCrowdfireProfileV2 removes.
     */
    public static void clearMyCrowdfireProfileV1() {
        getPreferenceHelper().deletePreference("my_crowdfire_profile_data");
    }

    public static void clearMyCrowdfireProfileV2() {
        getPreferenceHelper().deletePreference("my_crowdfire_profile_data_v2");
    }

    /**
     * Same pattern as getUserDetail: an absent key or a JsonParseException gives null.
     */
    public static InAppRating getInAppRatingConfig() {
        try {
            if (getPreferenceHelper().contains("in_app_rating_config")) {
                String inAppRatingConfigStr = getPreferenceHelper().getString("in_app_rating_config", null);
                return Synora.getInstance().getGsonInstance().fromJson(inAppRatingConfigStr, InAppRating.class);
            }
        } catch (JsonParseException e) {
            return null;
        }
        return null;
    }

    /**
     * Null deletes the key, so getInAppRatingConfig then returns null through its contains check.
     */
    public static void setInAppRatingConfig(InAppRating inAppRatingConfig) {
        if (inAppRatingConfig != null) {
            String inAppRatingConfigStr = Synora.getInstance().getGsonInstance().toJson(inAppRatingConfig);
            getPreferenceHelper().setString("in_app_rating_config", inAppRatingConfigStr);
        } else {
            getPreferenceHelper().deletePreference("in_app_rating_config");
        }
    }

    public static int getTailoredPostSneakPeekCount() {
        return getPreferenceHelper().getInt("tailored_post_sneak_peek_count", 0);
    }

    /**
     * A read-modify-write with no upper bound. For example, a stored 4 becomes 5, and a missing
     * key is read as 0 and stored as 1.
     */
    public static void incrementTailoredPostSneakPeekCount() {
        int count = getPreferenceHelper().getInt("tailored_post_sneak_peek_count", 0);
        getPreferenceHelper().setInt("tailored_post_sneak_peek_count", count + 1);
    }

    /**
     * Parses only when StringUtil.isEmpty reports the string non-empty. On a parse failure it
     * deletes the cached value through setTrialDetailsCache(null), so the bad JSON is not parsed
     * again.
     */
    public static TrialDetails getTrialDetailsCache() {
        String paymentPlanExperimentCacheStr = getPreferenceHelper().getString("payment_experiment_cache", null);
        if (!StringUtil.isEmpty(paymentPlanExperimentCacheStr)) {
            try {
                return Synora.getInstance().getGsonInstance().fromJson(paymentPlanExperimentCacheStr, TrialDetails.class);
            } catch (JsonParseException e) {
                setTrialDetailsCache(null);
                return null;
            }
        }
        return null;
    }

    /**
     * Null deletes the key; otherwise the object is stored as JSON.
     */
    public static void setTrialDetailsCache(TrialDetails trialDetails) {
        if (trialDetails == null) {
            getPreferenceHelper().deletePreference("payment_experiment_cache");
        }
        else {
            String paymentPlanExperimentCacheStr = Synora.getInstance().getGsonInstance().toJson(trialDetails);
            getPreferenceHelper().setString("payment_experiment_cache", paymentPlanExperimentCacheStr);
        }
    }

    public static boolean hasUpdatedNewsletterSettings() {
        return getPreferenceHelper().getBoolean("has_updated_newsletter_settings", false);
    }

    public static void setHasUpdatedNewsletterSettings(boolean value) {
        getPreferenceHelper().setBoolean("has_updated_newsletter_settings", value);
    }

    /**
     * Removes the sneak-peek count, the recently used account ids and boards, the app-open date
     * run, the add-account counter and the plan name, then the compose draft with its Pinterest
     * keys. Other keys in this class, such as user id, access token and user detail, are left in
     * place.
     */
    public static void clear() {
        getPreferenceHelper().deletePreference("tailored_post_sneak_peek_count");
        getPreferenceHelper().deletePreference("publish_recently_used_account_ids");
        getPreferenceHelper().deletePreference("publish_recently_used_pinterest_boards");
        getPreferenceHelper().deletePreference("last_app_open_event");
        getPreferenceHelper().deletePreference("add_account_event");
        getPreferenceHelper().deletePreference("plan_name");
        clearComposeDraftPost();
    }

    /**
     * There is a single receipt slot, so each call overwrites the previous receipt.
     */
    public static void savePaymentReceipt(CustomPurchase purchase) {
        String purchaseStr = Synora.getInstance().getGsonInstance().toJson(purchase);
        getPreferenceHelper().setString("payment_receipt", purchaseStr);
    }

    /**
     * Same guarded pattern as getUserDetail: an absent key or a parse failure gives null.
     */
    public static CustomPurchase getPaymentReceipt() {
        try {
            if (getPreferenceHelper().contains("payment_receipt")) {
                String purchaseStr = getPreferenceHelper().getString("payment_receipt", null);
                return Synora.getInstance().getGsonInstance().fromJson(purchaseStr,
                        CustomPurchase.class);
            }
        } catch (JsonParseException e) {
            return null;
        }
        return null;
    }

    /**
     * clear() also removes this key, unlike the payment receipt.
     */
    public static void savePlanName(String planName) {
        getPreferenceHelper().setString("plan_name", planName);
    }

    public static String getPlanName() {
        return getPreferenceHelper().getString("plan_name", null);
    }

    public static void clearSavedPaymentReceipt() {
        getPreferenceHelper().deletePreference("payment_receipt");
    }

    /**
     * Records that the store purchases have been reported to the server (legacy in-app billing).
     */
    public static void setSyncInAppData(Context context, boolean synced) {
        getPreferenceHelper().setBoolean("sync_in_app_data", synced);
    }

    /**
     * Defaults to true, so a read before any setter call reports a first open.
     */
    public static boolean isPublishFirstTimeOpen(){
        return getPreferenceHelper().getBoolean("isPublishFirstTimeOpen",true);
    }

    public static void setPublishFirstTimeOpen(boolean isFirstTime){
        getPreferenceHelper().setBoolean("isPublishFirstTimeOpen",isFirstTime);
    }

    /**
     * An absent key or a JsonParseException gives null.
     */
    public static QueueMeterData getUserQueueMeterData() {
        try {
            if (getPreferenceHelper().contains("user_queue_meter_data")) {
                String userQueueMeterStr = getPreferenceHelper().getString("user_queue_meter_data", null);
                return Synora.getInstance().getGsonInstance().fromJson(userQueueMeterStr,
                        QueueMeterData.class);
            }
        } catch (JsonParseException e) {
            return null;
        }
        return null;
    }

    /**
     * The flag is stored as JSON text through Gson, not as a boolean preference. This reader and
     * setQueueMeterFirstTimeLaunched must therefore both use the string form. An absent key or a
     * parse failure gives false.
     */
    public static boolean isQueueMeterFirstTimeLaunched() {
        try {
            if (getPreferenceHelper().contains("is_queue_meter_firs_time_launched")) {
                String isQueueMeterFirstTimeLaunchedStr = getPreferenceHelper().getString("is_queue_meter_firs_time_launched", null);
                return Synora.getInstance().getGsonInstance().fromJson(isQueueMeterFirstTimeLaunchedStr, Boolean.class);
            }
        } catch (JsonParseException e) {
            return false;
        }
        return false;
    }

    /**
     * Gson writes the boolean as the text true or false under the key that
     * isQueueMeterFirstTimeLaunched reads.
     */
    public static void setQueueMeterFirstTimeLaunched(boolean isQueueMeterLaunched){
        String userQueueMeterDataStr = Synora.getInstance().getGsonInstance().toJson(isQueueMeterLaunched);
        getPreferenceHelper().setString("is_queue_meter_firs_time_launched", userQueueMeterDataStr);
    }

    /**
     * Always writes whatever Gson produces for the argument; there is no delete branch.
     */
    public static void setUserQueueMeterData(QueueMeterData userQueueMeterData) {
        String userQueueMeterDataStr = Synora.getInstance().getGsonInstance().toJson(userQueueMeterData);
        getPreferenceHelper().setString("user_queue_meter_data", userQueueMeterDataStr);
    }

    public static Boolean isOnboardingShown() {
        return getPreferenceHelper().getBoolean("isOnboardingShown", false);
    }

    public static void setOnboardingShown(boolean isOnboardingShown) {
        getPreferenceHelper().setBoolean("isOnboardingShown", isOnboardingShown);
    }

    /**
     * Has no contains check or catch: a missing key hands the empty default to Gson, and malformed
     * JSON propagates to the caller.
     */
    public static Auths getReauthenticationRequiredAuths() {
        String reauthenticationRequiredAuthsStr = getPreferenceHelper().getString("reauthentication_required_auths", "");
        Type reauthenticationRequiredAuthsType = new TypeToken<Auths>() {
        }.getType();
        return Synora.getInstance().getGsonInstance().fromJson(reauthenticationRequiredAuthsStr, reauthenticationRequiredAuthsType);
    }

    /**
     * Null deletes the key instead of storing a JSON null.
     */
    public static void setReauthenticationRequiredAuths(Auths reauthenticationRequiredAuths) {
        if (reauthenticationRequiredAuths != null) {
            String reauthenticationRequiredAuthsStr = Synora.getInstance().getGsonInstance().toJson(reauthenticationRequiredAuths);
            getPreferenceHelper().setString("reauthentication_required_auths", reauthenticationRequiredAuthsStr);
        } else {
            getPreferenceHelper().deletePreference("reauthentication_required_auths");
        }
    }

    public static void setReauthenticationAlertLastSeenTime(Long lastSeenTimeMillis) {
        getPreferenceHelper().setLong("reauthentication_alert_last_seen_time", lastSeenTimeMillis);
    }

    /**
     * Returns 0 when the alert has never been recorded.
     */
    public static Long getReauthenticationAlertLastSeenTime() {
        return getPreferenceHelper().getLong("reauthentication_alert_last_seen_time", 0L);
    }

    /**
     * Read back by getViralVideoLastSeenTime, which returns 0 when nothing is stored.
     */
    public static void setViralVideoLastSeenTime(Long lastSeenTimeMillis){
        getPreferenceHelper().setLong("viral_video_last_seen_time", lastSeenTimeMillis);
    }
    public static Long getViralVideoLastSeenTime(){
        return getPreferenceHelper().getLong("viral_video_last_seen_time", 0L);
    }

    public static int getAddAccountCount(){
        return getPreferenceHelper().getInt("add_account_event",0);
    }

    /**
     * Counts up to 3 and then stops: a stored 2 becomes 3 and a stored 3 stays 3. The value is
     * written back even when unchanged.
     */
    public static void incrementAddAccountCount(){
        int addAccountEventCount = getAddAccountCount();
        if (addAccountEventCount < 3){
            addAccountEventCount++;
        }
        getPreferenceHelper().setInt("add_account_event", addAccountEventCount);
    }

    /**
     * Writes 0 instead of deleting the key, while clear() deletes the same key.
     */
    public static void resetAddAccountCount(){
        getPreferenceHelper().setInt("add_account_event", 0);
    }

    /**
     * Written by setLastAppOpenDate and resetAppOpenDateSet, and removed by clear().
     */
    public static Set<String> getLastAppOpenDates(){
        return getPreferenceHelper().getStringSet("last_app_open_event");
    }

    // Tracks a run of consecutive days on which the app was opened; a gap of more than a day restarts it.
    public static void setLastAppOpenDate(String dateString) {
        // A null set means the key has never been written, so only the given dateString is stored.
        // This is the only branch that uses the argument; the other branches work from today's
        // date.
        Set<String> lastAppOpenDates = getPreferenceHelper().getStringSet("last_app_open_event");
        if(lastAppOpenDates == null){
            Set<String> dates = new HashSet<>();
            dates.add(dateString);
            getPreferenceHelper().setStringSet("last_app_open_event", dates);
        }else{
            // Today is formatted and then parsed back, so currentDate falls at midnight, the same
            // as stored entries parsed with this pattern. That way the difference below is a whole
            // number of days.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String currentDateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            try {
                Date currentDate = dateFormat.parse(currentDateString);
                    // An empty set, such as the one resetAppOpenDateSet writes, starts a new run
                    // with today's date.
                    if(lastAppOpenDates.size() == 0 ) {
                        lastAppOpenDates.add(currentDateString);
                        getPreferenceHelper().setStringSet("last_app_open_event", lastAppOpenDates);
                    }else{
                        List<String> dateList = new ArrayList<String>();
                        dateList.addAll(lastAppOpenDates);
                        // yyyy-MM-dd strings sort chronologically, so the last entry is the latest date
                        Collections.sort(dateList);
                        try {
                            Date lastPlusDate = dateFormat.parse(dateList.get(dateList.size() - 1));
                            // Here are some examples. If the latest entry is yesterday, the
                            // difference is 1, so today is added and the run grows. If the latest
                            // entry is three days ago, the difference is 3, so the set is replaced
                            // by today alone. If the app was already opened today, the difference
                            // is 0 and nothing is written.
                            long mDifference = currentDate.getTime() - lastPlusDate.getTime();
                            long mDifferenceDates = TimeUnit.MILLISECONDS.toDays(mDifference);
                            if(mDifferenceDates == 1){
                                lastAppOpenDates.add(currentDateString);
                                getPreferenceHelper().setStringSet("last_app_open_event", lastAppOpenDates);
                            }else if (mDifferenceDates > 1){
                                // A new set replaces the old one, so the earlier dates of the
                                // broken run are dropped from storage.
                                lastAppOpenDates = new HashSet<>();
                                lastAppOpenDates.add(currentDateString);
                                getPreferenceHelper().setStringSet("last_app_open_event", lastAppOpenDates);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Stores an empty set rather than deleting the key, so setLastAppOpenDate takes its empty-set
     * branch and starts again from today.
     */
    public static void resetAppOpenDateSet(){
        Set<String> dates = new HashSet<>();
        getPreferenceHelper().setStringSet("last_app_open_event", dates);
    }

    /**
     * Defaults to false, unlike isPublishFirstTimeOpen, which defaults to true.
     */
    public static boolean isPaymentFirstTimeOpen(){
        return getPreferenceHelper().getBoolean("isPaymentFirstTimeOpen",false);
    }

    public static void setPaymentFirstTimeOpen(boolean isFirstTime){
        getPreferenceHelper().setBoolean("isPaymentFirstTimeOpen",isFirstTime);
    }

    /**
     * Saves the draft as JSON. If the draft has Pinterest options with at least one board entry,
     * it also saves that entry's auth uid and boards under two separate keys. If there are no
     * Pinterest boards, the earlier selectedPinterest keys are left as they were. Null deletes all
     * three keys, the same as clearComposeDraftPost.
     */
    public static void setComposeDraftPost(PublishPost post) {
        if(post != null){
            String draftPostStr = Synora.getInstance().getGsonInstance().toJson(post);
            getPreferenceHelper().setString("composeDraftPost", draftPostStr);
            if(post.getNetworkOptions() != null && post.getNetworkOptions().get(PublishPost.PlatformOptionKey.PINTEREST_OPTIONS) != null){
                PublishPost.PlatformOption pinterestPlatformOption = post.getNetworkOptions().get(PublishPost.PlatformOptionKey.PINTEREST_OPTIONS);
                // Assumes getBoardsData() is non-null. Only the first entry is kept, so with two
                // entries only the first one's uid and boards are saved.
                if (!pinterestPlatformOption.getBoardsData().isEmpty()) {
                    PublishPost.PlatformOption.PinterestBoard boardData = pinterestPlatformOption.getBoardsData().get(0);
                    getPreferenceHelper().setString("selectedPinterestAuthUid", boardData.getAuthUid());
                    String boardsStr = Synora.getInstance().getGsonInstance().toJson(boardData.getBoards());
                    getPreferenceHelper().setString("selectedPinterestBoards", boardsStr);
                }
            }
        }else{
            getPreferenceHelper().deletePreference("composeDraftPost");
            getPreferenceHelper().deletePreference("selectedPinterestAuthUid");
            getPreferenceHelper().deletePreference("selectedPinterestBoards");
        }
    }

    /**
     * An absent key or a JsonParseException gives null.
     */
    public static PublishPost getComposeDraftPost() {
        try {
            if (getPreferenceHelper().contains("composeDraftPost")) {
                String draftPostStr = getPreferenceHelper().getString("composeDraftPost", null);
                return Synora.getInstance().getGsonInstance().fromJson(draftPostStr,
                        PublishPost.class);
            }
        } catch (JsonParseException e) {
            return null;
        }
        return null;
    }

    /**
     * The uid is stored as a plain string, not JSON, so this returns either the stored value or
     * null.
     */
    public static String getComposeDraftPostPinterestAuth() {
        try {
            if (getPreferenceHelper().contains("selectedPinterestAuthUid")) {
                return getPreferenceHelper().getString("selectedPinterestAuthUid", null);
            }
        } catch (JsonParseException e) {
            return null;
        }
        return null;
    }

    /**
     * Returns an empty list when the key is missing or the JSON fails to parse. A stored JSON null
     * still parses to null.
     */
    public static List<Board> getComposeDraftPostPinterestBoards() {
        try {
            if (getPreferenceHelper().contains("selectedPinterestBoards")) {
                String boardsJson = getPreferenceHelper().getString("selectedPinterestBoards", null);
                Type boardsType = new TypeToken<List<Board>>() {
                }.getType();
                return Synora.getInstance().getGsonInstance().fromJson(boardsJson, boardsType);
            }
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
        return new ArrayList<>();
    }

    /**
     * Removes the draft and both Pinterest keys together so they stay in step. clear() calls this
     * method.
     */
    public static void clearComposeDraftPost() {
        getPreferenceHelper().deletePreference("composeDraftPost");
        getPreferenceHelper().deletePreference("selectedPinterestAuthUid");
        getPreferenceHelper().deletePreference("selectedPinterestBoards");
    }
}
