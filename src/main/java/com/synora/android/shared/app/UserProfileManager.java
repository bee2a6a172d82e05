/*
 * Keeps the signed-in user's session and profile in one process-wide instance. Each value is
 * cached in memory and written through to JuPreferences, so it survives restarts. Login exchanges
 * a code for a token, fetches user details, stores them and then notifies the caller and
 * registered listeners; logout clears the same values. Every profile fetch or sync ends in
 * processProfileUpdate, which saves the details, refreshes stored auth groups, repairs the
 * selected auth uid and then notifies update listeners. The instance registers itself for
 * lifecycle events: on minimize it persists the selection and daily stats, and on maximize it
 * re-syncs, in both cases only while a token is present.
 */
package com.synora.android.shared.app;

import android.os.Build;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.shared.publish.compose.network.FetchUserPublishProfileTask;
import com.synora.android.shared.publish.compose.network.UpdateUserPublishProfileTask;
import com.synora.android.shared.publish.core.model.PublishProfile;
import com.synora.android.shared.task.login.FetchAccessTokenTask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.AuthUtil;
import com.synora.android.shared.vo.AuthGroup;
import com.synora.android.shared.vo.LoginResponse;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.PlatformLists;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.shared.webservices.AuthGroupsWebService;
import com.synora.android.shared.webservices.RetrofitNetworkClient;
import com.synora.android.shared.webservices.UserProfileWebService;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.prescriptionsActivity.model.DailyStats;
import com.synora.android.v2.queuemeter.models.QueueMeterData;
import com.synora.android.v2.queuemeter.views.QueueMeterFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileManager implements AppStateChangedListener {

    /**
     * Created eagerly when the class loads, so the constructor's preference reads and lifecycle
     * registration run on first use of any static member. The field is public and non-final, so it
     * can be reassigned.
     */
    public static UserProfileManager INSTANCE = new UserProfileManager();

    /**
     * These fields are in-memory caches of persisted values. The getters reload from JuPreferences
     * whenever a field is null, so null here means not yet read or cleared, not necessarily absent
     * from storage.
     */
    public String userId;
    public String accessToken;
    public UserDetailVo user;
    public Map<String, DailyStats> dailyStatsMap;
    public QueueMeterData userQueueMeterData;
    /**
     * Held only in memory. Its persisted counterpart is the last-selected auth uid in
     * JuPreferences, which setCurrentSelectedAuthUId writes only for publish-capable platforms.
     */
    public String currentAuthUid;
    /**
     * Mirrors the value written to JuPreferences by the setter; isQueueMeterFirstTimeLaunched()
     * reads preferences, not this field.
     */
    public boolean isQueueMeterFirstTimeLaunched;
    /**
     * Held only in memory, so it starts as false on every process start.
     */
    public boolean isQueueMeterWeeklyTargetComplete = false;

    /**
     * Copy-on-write lists let listeners register or unregister while a notification loop is
     * iterating, with no ConcurrentModificationException. Each loop walks a snapshot taken when it
     * starts.
     */
    public List<OnUpdateProfileListener> onUpdateProfileListeners = new CopyOnWriteArrayList<>();
    public List<OnLoginCompleteListener> onLoginCompleteListeners = new CopyOnWriteArrayList<>();

    public UserProfileManager() {
        // Lifecycle registration happens before any state is loaded, and it happens once, since
        // the constructor runs once for INSTANCE.
        ApplicationLifecycleHelper.getInstance().register(this);

        userId = JuPreferences.getUserId();
        accessToken = JuPreferences.getAccessToken();
        user = JuPreferences.getUserDetail();
        dailyStatsMap = JuPreferences.getDailyStats();

        // Selection is restored only when a token exists and user details load. The stored last
        // selection is preferred, with the first auth as fallback. If the user has no auths,
        // getDefaultAuthUid returns null, which fails validation, so currentAuthUid stays null.
        if (isUserLoggedIn() && getUserDetailVo() != null) {
            if (isAuthUidValid(getLastSelectedAuthUid())) {
                setCurrentSelectedAuthUId(getLastSelectedAuthUid());
            } else {
                setCurrentSelectedAuthUId(getDefaultAuthUid());
            }
        }
    }

    public static UserProfileManager getInstance() {
        return INSTANCE;
    }

    /**
     * Lazily reloads from preferences and may still return null after logout. Many callers here
     * dereference the result without a check, so they require a loaded user.
     */
    public UserDetailVo getUserDetailVo() {
        if (user == null) {
            user = JuPreferences.getUserDetail();
        }
        return user;
    }

    /**
     * Merges before saving: a new object without a publish profile or marketing profiles inherits
     * them from the current one, and the incoming object is mutated to do so. Publish profiles
     * arrive through a separate task, and marketing data only when requested. Example: a sync
     * without MARKETING_PROFILE keeps the earlier marketing data. Passing null skips both merges
     * and clears memory and storage.
     */
    public final void setUserDetailVo(UserDetailVo userDetail) {
        if (this.user != null && this.user.getPublishProfile() != null && userDetail != null && userDetail.getPublishProfile() == null) {
            userDetail.setPublishProfile(this.user.getPublishProfile());
        }

        if (this.user != null && this.user.hasMarketingProfile() && userDetail != null && !userDetail.hasMarketingProfile()) {
            userDetail.setAllMarketingProfiles(this.user.getAllMarketingProfiles());
        }

        this.user = userDetail;
        JuPreferences.setUserDetail(userDetail);
    }

    /**
     * Never returns null: it falls back to preferences, then to a new empty HashMap. That empty
     * map is not persisted until setDailyStatsMap is called.
     */
    public Map<String, DailyStats> getDailyStatsMap() {
        if (dailyStatsMap == null) {
            dailyStatsMap = JuPreferences.getDailyStats();

            if (dailyStatsMap == null) {
                dailyStatsMap = new HashMap<String, DailyStats>();
            }
        }
        return dailyStatsMap;
    }

    /**
     * Passing null, as logout does, clears memory, so the next getDailyStatsMap reloads from
     * preferences.
     */
    public final void setDailyStatsMap(Map<String, DailyStats> dailyStatsMap) {
        this.dailyStatsMap = dailyStatsMap;
        JuPreferences.setDailyStats(dailyStatsMap);
    }

    /**
     * Mutates the cached details in place, then re-saves them through setUserDetailVo so the
     * change reaches preferences. Throws if no user is loaded.
     */
    public void setEmail(String email) {
        getUserDetailVo().getEmailDetails().setEmail(email);
        setUserDetailVo(getUserDetailVo());
    }

    public String getUserId() {
        if (userId == null) {
            userId = JuPreferences.getUserId();
        }
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
        JuPreferences.setUserId(userId);
    }

    public String getAccessToken() {
        if (accessToken == null) {
            accessToken = JuPreferences.getAccessToken();
        }
        return accessToken;
    }

    public final void setAccessToken(String accessToken) {
        // The shared Retrofit client is reset on every token change, including the null set at
        // logout, before the new token is stored.
        RetrofitNetworkClient.resetRetrofitClient();
        this.accessToken = accessToken;
        JuPreferences.setAccessToken(accessToken);
    }

    public QueueMeterData getUserQueueMeterData() {
        if (userQueueMeterData == null) {
            userQueueMeterData = JuPreferences.getUserQueueMeterData();
        }
        return userQueueMeterData;
    }

    public final void setUserQueueMeterData(QueueMeterData userQueueMeterData) {
        this.userQueueMeterData = userQueueMeterData;
        JuPreferences.setUserQueueMeterData(userQueueMeterData);
    }

    /**
     * Returns only the in-memory value, which is null until a valid uid has been set.
     */
    public String getCurrentSelectedAuthUId() {
        return currentAuthUid;
    }

    /**
     * An invalid uid is ignored silently and the previous selection stays. Only a uid whose
     * platform supports publishing is remembered across sessions.
     */
    public void setCurrentSelectedAuthUId(String currentAuthUid) {
        if (isAuthUidValid(currentAuthUid)) {
            this.currentAuthUid = currentAuthUid;
            if (isAuthUidValidForPublish(currentAuthUid)) {
                setLastSelectedAuthUid(currentAuthUid);
            }
        }
    }

    /**
     * Valid means non-empty and present as a key in the current user's auth map. Throws if no user
     * details are loaded.
     */
    public final boolean isAuthUidValid(String authUid) {
        return !StringUtil.isEmpty(authUid) && getUserDetailVo().getAuths().getAllAuthsMap().containsKey(authUid);
    }

    /**
     * Both branches check whether the uid's platform appears in the publish-supported timeline
     * list. The plain loop covers API levels below 24, where Arrays.stream is unavailable.
     */
    public final boolean isAuthUidValidForPublish(String authUid) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Platform[] supportedPlatforms = PlatformLists.getPublishSupportedPlatformsTimeline();

            for (Platform supportedPlatform : supportedPlatforms) {
                if (supportedPlatform == AuthUtil.getPlatformFromAuthUid(authUid)) {
                    return true;
                }
            }

            return false;
        } else {
            return Arrays.stream(PlatformLists.getPublishSupportedPlatformsTimeline()).anyMatch(platform -> platform.equals(AuthUtil.getPlatformFromAuthUid(authUid)));
        }
    }

    /**
     * When the user has no auths, the default is null, so currentAuthUid is left unchanged.
     */
    public final void resetAuthUid() {
        if (isAuthUidValid(getDefaultAuthUid())) {
            setCurrentSelectedAuthUId(getDefaultAuthUid());
        }
    }

    /**
     * Null-safe, unlike most accessors here; returns false when no user is loaded.
     */
    public boolean isPrescriptionUI() {
        return getUserDetailVo() != null && getUserDetailVo().isPrescriptionUI();
    }

    public void setIsPrescriptionUI(boolean isPrescriptionUi) {
        // Saves only when the flag differs from the stored value.
        if (getUserDetailVo().isPrescriptionUI() != isPrescriptionUi) {
            if (isPrescriptionUi) {
                getUserDetailVo().setUiVersion(1);
            } else {
                getUserDetailVo().setUiVersion(1);
            }
            setUserDetailVo(getUserDetailVo());
        }
        // The analytics profile update runs on every call, whether or not anything changed.
        Synora.getInstance().getAnalyticsService().updateUserProfile(getUserDetailVo());
    }

    /**
     * Returns whatever getAuthVo yields for the in-memory uid, which may be null before any
     * selection.
     */
    public Auth getCurrentSelectedAuth() {
        return getUserDetailVo().getAuths().getAuthVo(currentAuthUid);
    }

    /**
     * The first entry of getAllAuths is the default; returns null when that list is empty.
     */
    public final String getDefaultAuthUid() {
        if (getUserDetailVo().getAuths().getAllAuths().size() > 0) {
            return getUserDetailVo().getAuths().getAllAuths().get(0).getAuthUid();
        }

        return null;
    }

    public final String getLastSelectedAuthUid() {
        return JuPreferences.getLastSelectedAuthUid();
    }

    /**
     * Stores null instead of any uid not found in the current user's auths. For that reason,
     * logout's call with null clears the stored selection.
     */
    public final void setLastSelectedAuthUid(String authUid) {
        if (isAuthUidValid(authUid)) {
            JuPreferences.setLastSelectedAuthUid(authUid);
        } else {
            JuPreferences.setLastSelectedAuthUid(null);
        }
    }

    /**
     * Logged in means only that a non-empty token is cached or stored; the user details may still
     * be absent.
     */
    public boolean isUserLoggedIn() {
        return !StringUtil.isEmpty(getAccessToken());
    }

    /**
     * Removes the auth from the cached details and persists them, then reselects the first
     * remaining auth if the removed one was current. A null authUid throws at equals.
     */
    public void removeAuth(String authUid) {
        getUserDetailVo().getAuths().removeAuth(authUid);
        setUserDetailVo(getUserDetailVo());

        if (authUid.equals(currentAuthUid)) {
            resetAuthUid();
        }
    }

    // ////////////////////////////////////////////////////////////////
    //
    // LOGIN HANDLING
    //
    // ////////////////////////////////////////////////////////////////

    public interface LoginCallback {
        /**
         * Receives the fetched details plus the sign-up flag and UI version, both of which come
         * from the token response rather than the details.
         */
        void onLoginCompleted(UserDetailVo userDetail, boolean isCfSignUp, int uiVersion);

        void onLoginFailed(ErrorVo error);
    }

    /**
     * Two-step flow: the code is exchanged for a token, then the details are fetched. A failure in
     * either step reaches onLoginFailed.
     */
    public void login(String code, final LoginCallback callback) {
        new FetchAccessTokenTask(code,
                response -> handleAccessTokenFetchSuccess(response, callback),
                (error, buffrErrorVo) -> callback.onLoginFailed(buffrErrorVo)).execute();
    }

    /**
     * The token and user id are stored only after the details arrive, so a failed details fetch
     * leaves the previous session values untouched.
     */
    public final void handleAccessTokenFetchSuccess(LoginResponse response, LoginCallback callback) {
        new UserProfileWebService().getUserDetails(response.getUserId(), response.getAccessToken(), null,
                userDetail -> {
                    setAccessToken(response.getAccessToken());
                    setUserId(response.getUserId());
                    // Passes false, so login does not update analytics. This also validates the
                    // auth selection against the new details before the callback and then the
                    // listeners run.
                    processProfileUpdate(userDetail, false);

                    callback.onLoginCompleted(userDetail, response.isCfSignUp(), response.getUiVersion());
                    notifyLoginCompleteListeners(userDetail);
                }, (error, buffrErrorVo) -> callback.onLoginFailed(buffrErrorVo));
    }

    public final void notifyLoginCompleteListeners(UserDetailVo userDetail) {
        for (OnLoginCompleteListener listener : onLoginCompleteListeners) {
            listener.onLoginCompleted(userDetail);
        }
    }

    // ////////////////////////////////////////////////////////////////
    //
    // LOGOUT
    //
    // ////////////////////////////////////////////////////////////////

    public void logout() {
        // Cleared directly because setCurrentSelectedAuthUId rejects null.
        currentAuthUid = null;

        setLastSelectedAuthUid(null);
        setUserId(null);
        setAccessToken(null);
        // Null skips both merges in setUserDetailVo and removes the stored details.
        setUserDetailVo(null);
        setDailyStatsMap(null);
    }

    // ////////////////////////////////////////////////////////////////
    //
    // APP LIFECYCLE
    //
    // ////////////////////////////////////////////////////////////////

    @Override
    public void onAppMinimized() {
        if (isUserLoggedIn()) {
            // persist the last selected authUid and dailyStatsMap
            setLastSelectedAuthUid(getCurrentSelectedAuthUId());
            // Writes the field rather than getDailyStatsMap, so a map that was never loaded is
            // stored as null.
            setDailyStatsMap(dailyStatsMap);
        }
    }

    @Override
    public void onAppMaximized() {
        if (isUserLoggedIn()) {
            // Each return to the foreground triggers a silent sync while a token exists.
            syncUserProfile();
        }
    }

    // ////////////////////////////////////////////////////////////////
    //
    // UPDATE PROFILE
    //
    // ////////////////////////////////////////////////////////////////

    public interface OnUpdateProfileListener {
        void onUserProfileUpdated(UserDetailVo userDetail);
    }

    public void register(OnUpdateProfileListener onUpdateProfileListener) {
        // Duplicates are allowed: a listener added twice is notified twice, and each unregister
        // call removes only one copy.
        onUpdateProfileListeners.add(onUpdateProfileListener);
    }

    public void unregister(OnUpdateProfileListener onUpdateProfileListener) {
        onUpdateProfileListeners.remove(onUpdateProfileListener);
    }

    // ////////////////////////////////////////////////////////////////
    //
    // LOGIN COMPLETE
    //
    // ////////////////////////////////////////////////////////////////

    public interface OnLoginCompleteListener {
        void onLoginCompleted(UserDetailVo userDetail);
    }

    public void register(OnLoginCompleteListener onLoginCompleteListener) {
        // Login listeners stay until the process ends; only update listeners can be removed here.
        onLoginCompleteListeners.add(onLoginCompleteListener);
    }

    public interface ProfileUpdateCallback {
        void onProfileUpdated(UserDetailVo userDetail);

        void onProfileUpdateFailed(ErrorVo error);
    }

    public interface UpdateEmailCallback {
        void onUpdateEmailComplete();

        void onUpdateEmailFailed(ErrorVo error);
    }

    public interface ResendEmailVerificationCallback {
        void onResendEmailVerificationComplete(String message);

        void onResendEmailVerificationFailed(ErrorVo error);
    }

    /**
     * Caller-facing options, translated to the web service's own ExtraParam values by
     * getUserDetailParams.
     */
    public enum ExtraParam {
        MARKETING_PROFILE
    }

    // fetches the latest user profile from the web service
    public void fetchUserProfile(final ProfileUpdateCallback callback, ExtraParam... extraParams) {
        // When logged out, this does nothing and never invokes the callback.
        if (isUserLoggedIn()) {
            new UserProfileWebService().getUserDetails(getUserId(), getAccessToken(), getUserDetailParams(
                    extraParams), userDetail -> handleFetchProfileSuccess(callback, userDetail), (error, buffrErrorVo) -> handleFetchProfileFailure(callback, buffrErrorVo));
        }
    }

    public final void handleFetchProfileSuccess(ProfileUpdateCallback callback, UserDetailVo userDetail) {
        // Analytics, storage and update listeners are all handled before the callback, so the
        // callback sees details that are already stored.
        processProfileUpdate(userDetail, true);
        callback.onProfileUpdated(userDetail);

    }

    public final void handleFetchProfileFailure(ProfileUpdateCallback callback, ErrorVo errorVo) {
        // 601: user session expired
        if (errorVo.getBuffrErrorCode() == 601) {
            Synora.getInstance().forceLogout(LogoutSource.SESSION_EXPIRED);
        } else {
            callback.onProfileUpdateFailed(errorVo);
        }
    }

    public void updateUserEmail(String email, final UpdateEmailCallback callback) {
        // Leaves the cached details untouched; setEmail is the separate step that changes them
        // locally.
        new UserProfileWebService().updateUserEmail(email, response -> callback.onUpdateEmailComplete(), (error, buffrErrorVo) -> callback.onUpdateEmailFailed(buffrErrorVo));
    }

    public void resendEmailVerification(String email, final ResendEmailVerificationCallback callback) {
        new UserProfileWebService().resendEmailVerification(email, new WebServiceSuccessListener<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject response) {
                // Default text, kept when the response is null, lacks a message, or the message
                // cannot be read as a string.
                String message = "Email verification sent.";
                if (response != null && response.has("message")) {
                    try {
                        message = response.getString("message");
                    } catch (JSONException e) {
                        // keep the default message
                    }
                }

                callback.onResendEmailVerificationComplete(message);
            }
        }, (error, buffrErrorVo) -> callback.onResendEmailVerificationFailed(buffrErrorVo));
    }

    public void fetchUserPublishProfile() {
        //if user logged out don't make UserPublishProfile network request
        if (StringUtil.isEmpty(getAccessToken())) {
            return;
        }

        // Only the success path acts; errors leave the cached publish profile as it was.
        new FetchUserPublishProfileTask(publishProfile -> {
            handleFetchPublishProfileSuccess(publishProfile);
        }, (error, buffrErrorVo) -> {

        }).execute();
    }

    public final void handleFetchPublishProfileSuccess(PublishProfile publishProfile) {
        // Checks the field directly rather than calling getUserDetailVo, so nothing is stored if
        // details were never loaded into memory. Writes straight to preferences, skipping
        // setUserDetailVo's merge.
        if (user == null) {
            return;
        }
        user.setPublishProfile(publishProfile);
        JuPreferences.setUserDetail(user);
    }

    public void updateUserPublishProfile(PublishProfile publishProfile) {
        if (StringUtil.isEmpty(getAccessToken())) {
            return;
        }

        // After a successful update, the publish profile is re-fetched so the cached copy matches
        // the server; failures are dropped.
        new UpdateUserPublishProfileTask(publishProfile,
                publishResponse -> {
                    fetchUserPublishProfile();
                },
                (error, buffrErrorVo) -> {

                }).execute();
    }

    // fetches the latest user profile from the web service but without any
    // callback calls
    // this method is automatically called when the app is maximized
    public void syncUserProfile() {
        // Has no token check of its own; onAppMaximized checks first. Requests only the analytics
        // fields.
        new UserProfileWebService().getUserDetails(getUserId(), getAccessToken(), getUserDetailParams(),
                userDetail -> handleSyncProfileSuccess(userDetail),
                (error, buffrErrorVo) -> handleSyncProfileFailure(buffrErrorVo));
    }

    public final void handleSyncProfileSuccess(UserDetailVo userDetail) {
        // The UI version must be compared before processProfileUpdate overwrites the cached
        // details. In the opposite order, the new version would be compared with itself and the UI
        // would never switch.
        boolean shouldSwitchUi = shouldSwitchUi(userDetail);
        processProfileUpdate(userDetail, true);
        if (shouldSwitchUi) {
            Synora.getInstance().switchUI();
        }
    }

    public final void handleSyncProfileFailure(ErrorVo errorVo) {
        // 601: user session expired
        if (errorVo.getBuffrErrorCode() == 601) {
            Synora.getInstance().forceLogout(LogoutSource.SESSION_EXPIRED);
        }
    }

    public final boolean shouldSwitchUi(UserDetailVo freshUserDetailVo) {
        // without a current user, UI version 1 is assumed
        return ((getUserDetailVo() != null) ? getUserDetailVo().getUiVersion() : 1) != freshUserDetailVo.getUiVersion();
    }

    public final void processProfileUpdate(UserDetailVo userDetail, boolean shouldUpdateAnalytics) {
        if (shouldUpdateAnalytics) {
            Synora.getInstance().getAnalyticsService().updateUserProfile(userDetail);
        }
        // Saving first means isAuthUidValid and resetAuthUid check the new auth list.
        setUserDetailVo(userDetail);
        // The auth groups request is asynchronous, has no failure handler, and its result only
        // updates preferences.
        new AuthGroupsWebService().fetchAuthGroups(authGroups -> handleFetchAuthGroups(authGroups), null);

        if (!isAuthUidValid(currentAuthUid)) {
            resetAuthUid();
        }

        // Listeners run last, after the auth selection has been repaired.
        for (OnUpdateProfileListener listener : onUpdateProfileListeners) {
            listener.onUserProfileUpdated(userDetail);
        }
    }

    public final void handleFetchAuthGroups(List<AuthGroup> authGroups) {
        JuPreferences.setAuthGroups(authGroups);
    }

    public final UserProfileWebService.ExtraParam[] getUserDetailParams(ExtraParam... extraParams) {
        // ANALYTICS always comes first. Each MARKETING_PROFILE argument adds one entry, so
        // repeated arguments repeat it. Example: (MARKETING_PROFILE) gives [ANALYTICS,
        // MARKETING_PROFILE], and no arguments give [ANALYTICS].
        List<UserProfileWebService.ExtraParam> params = new ArrayList<>(extraParams.length + 1);
        params.add(UserProfileWebService.ExtraParam.ANALYTICS);

        for (ExtraParam extraParam : extraParams) {
            if (extraParam == ExtraParam.MARKETING_PROFILE) {
                params.add(UserProfileWebService.ExtraParam.MARKETING_PROFILE);
            }
        }

        return params.toArray(new UserProfileWebService.ExtraParam[params.size()]);
    }
    public interface FetchQueueMeterCallback {
        void queueMeterDataUpdated(QueueMeterData queueMeterData);
    }

    public void fetchQueueMeterData(final FetchQueueMeterCallback callback) {
        new UserProfileWebService().getUserQueueMeterDetails(response -> {
            if (response != null) {
                QueueMeterData queueMeterData = response.getResponse();
                // The data is stored before the weekly target status is reported and before the
                // callback runs.
                setUserQueueMeterData(queueMeterData);
                // More than zero left to queue reports the target as incomplete; zero or less
                // reports it as complete.
                if (queueMeterData.getMoreToQueue() > 0) {
                    new QueueMeterFragment().triggerQueueMeterWeeklyTargetCompleteAnalyticsIfRequired(false);
                } else {
                    new QueueMeterFragment().triggerQueueMeterWeeklyTargetCompleteAnalyticsIfRequired(true);
                }
                if (callback != null) {
                    callback.queueMeterDataUpdated(queueMeterData);
                }
            } else if (callback != null) {
                callback.queueMeterDataUpdated(null);
            }
        }, (error, buffrErrorVo) -> {
            if (callback != null) {
                callback.queueMeterDataUpdated(null);
            }
        });
    }

    public interface FetchReauthenticationRequiredCallback {
        void reauthenticationRequiredAuths(List<Auth> reauthenticationRequiredAuthes);
    }

    public void fetchReauthenticationRequiredChannels(FetchReauthenticationRequiredCallback callback) {
        // Collects the auths whose credential flag is explicitly false; a null flag does not
        // count. The whole auth list is stored, then the callback runs. A null response or list
        // produces no callback on success, while an error sends null.
        new UserProfileWebService().fetchUserAuthsCredentialStatus(userAuths -> {
            if (userAuths != null) {
                List<Auth> reauthenticationRequiredAuthes = new ArrayList<>();
                if (userAuths.getUserAuths() != null && userAuths.getUserAuths().getAllAuths() != null) {
                    for (Auth user1 : userAuths.getUserAuths().getAllAuths()) {
                        // The flag is a boxed Boolean that may be null, so this check comes before
                        // unboxing.
                        if (user1.getCredentialValid() != null) {
                            if (user1.getCredentialValid() == false) {
                                reauthenticationRequiredAuthes.add(user1);
                            }
                        }
                    }
                    JuPreferences.setReauthenticationRequiredAuths(userAuths.getUserAuths());
                    callback.reauthenticationRequiredAuths(reauthenticationRequiredAuthes);
                }
            }
        }, (error, buffrErrorVo) -> {
            if (callback != null) {
                callback.reauthenticationRequiredAuths(null);
            }

        });
    }

    public boolean isQueueMeterFirstTimeLaunched() {
        // Reads preferences each time instead of the field.
        return JuPreferences.isQueueMeterFirstTimeLaunched();
    }

    public void setQueueMeterFirstTimeLaunched(boolean isQueueMeterFirstTimeLaunched) {
        this.isQueueMeterFirstTimeLaunched = isQueueMeterFirstTimeLaunched;
        JuPreferences.setQueueMeterFirstTimeLaunched(isQueueMeterFirstTimeLaunched);
    }

    public boolean isQueueMeterWeeklyTargetComplete() {
        return isQueueMeterWeeklyTargetComplete;
    }

    public void setQueueMeterWeeklyTargetComplete(boolean queueMeterWeeklyTargetComplete) {
        isQueueMeterWeeklyTargetComplete = queueMeterWeeklyTargetComplete;
    }

}
