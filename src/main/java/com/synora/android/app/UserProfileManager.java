/*
 * Holds the signed-in user's access token, user id, detail object, daily stats and selected auth
 * uid in a single instance created at class load. Each setter writes through to JuPreferences, and
 * each getter reloads its field from there when it is null. Login chains a token fetch and a
 * user-detail fetch. Login, explicit profile fetches and the sync run when the app is maximized
 * all end in processProfileUpdate, which updates analytics, merges and persists the user, repairs
 * the selected auth uid and notifies registered listeners. Lifecycle callbacks persist the
 * selection and stats on minimize.
 */
package com.synora.android.app;

import com.synora.android.models.DailyStats;
import com.synora.android.models.ErrorVo;
import com.synora.android.settings.task.UserDetailTask;
import com.synora.android.shared.publish.model.PublishProfile;
import com.synora.android.shared.publish.networkTasks.FetchUserPublishProfileTask;
import com.synora.android.shared.publish.networkTasks.UpdateUserPublishProfileTask;
import com.synora.android.shared.task.login.FetchAccessTokenTask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.LoginResponse;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.UserDetailVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UserProfileManager is responsible for managing and synchronizing User data along with AuthUID
 */
public class UserProfileManager implements AppStateChangedListener {

    /**
     * Built during class initialization, so the constructor registers for lifecycle events and
     * reads preferences the first time this class is used.
     */
    private static UserProfileManager INSTANCE = new UserProfileManager();

    /**
     * Iteration in processProfileUpdate walks a snapshot, so listeners may register or unregister
     * during a notification without breaking the loop.
     */
    private List<OnUpdateProfileListener> onUpdateProfileListeners = new CopyOnWriteArrayList<>();

    private Map<String, DailyStats> dailyStatsMap;
    private String userId;
    private String accessToken;
    private UserDetailVo user;

    /**
     * Changed only by setCurrentSelectedAuthUId, which rejects uids absent from the user's auths
     * map, or cleared by logout; the persisted copy lives in preferences as the last selected uid.
     */
    private String currentAuthUid;

    private UserProfileManager() {
        ApplicationLifecycleHelper.getInstance().register(this);

        // Initialize variables from Pref
        userId = JuPreferences.getUserId();
        accessToken = JuPreferences.getAccessToken();
        user = JuPreferences.getUserDetail();
        dailyStatsMap = JuPreferences.getDailyStats();

        // The user check comes first because isAuthUidValid reads getUserDetailVo().getAuths(); a
        // saved uid still present in the auths map is restored, otherwise the first auth is
        // selected.
        if (isUserLoggedIn() && getUserDetailVo() != null){
            if (isAuthUidValid(getLastSelectedAuthUid())){
                setCurrentSelectedAuthUId(getLastSelectedAuthUid());
            } else {
                setCurrentSelectedAuthUId(getDefaultAuthUid());
            }
        }
    }

    public static UserProfileManager getInstance(){
        return INSTANCE;
    }

    //region Getters & Setters

    public UserDetailVo getUserDetailVo() {
        /**
         * Falls back to preferences when the user object is not held in memory
         */
        if (user == null) {
            user = JuPreferences.getUserDetail();
        }

        return user;
    }

    /**
     * Publish profile and marketing profiles are carried over from the held user when the incoming
     * one lacks them, so a response that omits them keeps the old values. Passing null skips both
     * merges and clears the user in memory and in preferences.
     */
    private void setUserDetailVo(UserDetailVo user) {
        // Copy publish details from older object if not present in the new object
        if (this.user != null && this.user.getPublishProfile() != null && user != null && user.getPublishProfile() == null) {
            user.setPublishProfile(this.user.getPublishProfile());
        }

        // Copy marketing profiles if not present in the new objects
        if (this.user != null && this.user.hasMarketingProfile() && user != null && !user.hasMarketingProfile()) {
            user.setAllMarketingProfiles(this.user.getAllMarketingProfiles());
        }

        this.user = user;
        JuPreferences.setUserDetail(user);
    }

    /**
     * Never returns null: it falls back to preferences, then to an empty HashMap that is kept in
     * the field but not written to preferences until setDailyStatsMap runs.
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

    private void setDailyStatsMap(Map<String , DailyStats> dailyStatsMap) {
        this.dailyStatsMap = dailyStatsMap;
        JuPreferences.setDailyStats(dailyStatsMap);
    }

    /**
     * Edits the held user in place and passes the same object to setUserDetailVo only to persist
     * it; old and new are identical, so the merge steps change nothing.
     */
    public void setEmail(String emailId) {
        getUserDetailVo().getEmailDetails().setEmail(emailId);
        setUserDetailVo(getUserDetailVo());
    }

    public String getUserId() {
        if (userId == null) {
            userId = JuPreferences.getUserId();
        }
        return userId;
    }

    private void setUserId(String userId) {
        this.userId = userId;
        JuPreferences.setUserId(userId);
    }

    public String getAccessToken() {
        if (accessToken == null) {
            accessToken = JuPreferences.getAccessToken();
        }
        return accessToken;
    }

    private void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        JuPreferences.setAccessToken(accessToken);
    }

    public String getCurrentSelectedAuthUId() {
        return currentAuthUid;
    }

    /**
     * An empty or unknown uid is ignored and the previous selection stays.
     */
    public void setCurrentSelectedAuthUId(String authUid) {
        if (isAuthUidValid(authUid)){
            currentAuthUid = authUid;
            setLastSelectedAuthUid(authUid);
        }
    }

    private boolean isAuthUidValid(String authUid){
        // Fails for null and empty strings; any other uid needs a held user with auths, since both
        // are dereferenced.
        return (!StringUtil.isEmpty(authUid) && getUserDetailVo().getAuths().getAllAuthsMap().containsKey(authUid));
    }

    private void resetAuthUid() {
        // With an empty auth list the default is null, so nothing changes and the current
        // selection is kept.
        if (isAuthUidValid(getDefaultAuthUid())) {
            setCurrentSelectedAuthUId(getDefaultAuthUid());
        }
    }

    public boolean isPrescriptionUI(){
        return (getUserDetailVo() != null && getUserDetailVo().isPrescriptionUI());
    }

    public void setIsPrescriptionUI(boolean isPrescriptionUI) {
        // Prescription UI maps to uiVersion 1, otherwise 0; the user is persisted only when the
        // flag changes, but analytics is updated on every call.
        if (getUserDetailVo().isPrescriptionUI() != isPrescriptionUI) {
            if (isPrescriptionUI) {
                getUserDetailVo().setUiVersion(1);
            } else {
                getUserDetailVo().setUiVersion(0);
            }

            setUserDetailVo(getUserDetailVo());
        }

        Synora.getInstance().getAnalyticsService().updateUserProfile(getUserDetailVo());
    }

    public Auth getCurrentSelectedAuth(){
        return getUserDetailVo().getAuths().getAuthVo(currentAuthUid);
    }

    private String getDefaultAuthUid() {
        // First entry of the auth list, or null when the list is empty.
        return getUserDetailVo().getAuths().getAllAuths().size() > 0 ? getUserDetailVo().getAuths().getAllAuths().get(0).getAuthUid() : null;
    }

    private String getLastSelectedAuthUid() {
        return JuPreferences.getLastSelectedAuthUid();
    }

    /**
     * Stores null rather than an invalid uid, so preferences only keep a uid present in the
     * current user's auths.
     */
    private void setLastSelectedAuthUid(String lastSelectedAuthUid) {
        if (isAuthUidValid(lastSelectedAuthUid)) {
            JuPreferences.setLastSelectedAuthUid(lastSelectedAuthUid);
        } else {
            JuPreferences.setLastSelectedAuthUid(null);
        }
    }

    public boolean isUserLoggedIn() {
        // Login state depends only on the access token being non-empty.
        return !StringUtil.isEmpty(getAccessToken());
    }
    //endregion

    public void removeAuth(String authUid) {
        /**
         * The edit is persisted through setUserDetailVo
         */
        getUserDetailVo().getAuths().removeAuth(authUid);
        // Persisting before the selection check keeps the stored user in step with the removal
        // even when the removed auth was not selected.
        setUserDetailVo(getUserDetailVo());

        // authUid must be non-null here; if the selected auth was removed, the selection moves to
        // the first remaining auth, or is left unchanged when none remain.
        if (authUid.equals(currentAuthUid)) {
            resetAuthUid();
        }
    }

    /**
     * Either task failing reports through onLoginFailed; on success the new token is used for the
     * user-detail request before anything is stored.
     */
    public void login(String bCode, final LoginCallback loginCallback){
        FetchAccessTokenTask fetchAccessTokenTask
                = new FetchAccessTokenTask(bCode,
                (response) -> handleAccessTokenFetchSuccess((LoginResponse) response, loginCallback),
                (errorCode, errorResponse) -> loginCallback.onLoginFailed(errorResponse));
        fetchAccessTokenTask.execute();
    }

    private void handleAccessTokenFetchSuccess(LoginResponse loginResponse, final LoginCallback loginCallback) {
        UserDetailTask userDetailTask = new UserDetailTask(loginResponse.getAccessToken(), loginResponse.getUserId(), (response) -> {
            UserDetailVo user = (UserDetailVo) response;

            // Wait till user detail is fetched before updating these values
            setAccessToken(loginResponse.getAccessToken());
            setUserId(loginResponse.getUserId());

            // Runs after the token and id are stored, so isUserLoggedIn is already true when
            // listeners and the callback see the new user.
            processProfileUpdate(user);

            loginCallback.onLoginCompleted(user);
        }, (errorCode, errorResponse) -> loginCallback.onLoginFailed(errorResponse));
        userDetailTask.execute();
    }

    public void logout() {
        // Cleared directly because setCurrentSelectedAuthUId would reject null.
        currentAuthUid = null;

        // The null argument fails isAuthUidValid at the empty check before any user access, so
        // calling it before the user is cleared works and stores null.
        setLastSelectedAuthUid(null);
        setUserId(null);
        setAccessToken(null);
        setUserDetailVo(null);
        setDailyStatsMap(null);
    }

    @Override
    public void onAppMinimized() {
        if(isUserLoggedIn()) {
            setLastSelectedAuthUid(getCurrentSelectedAuthUId());
            // Writes the in-memory map, including changes callers made through getDailyStatsMap,
            // back to preferences.
            setDailyStatsMap(dailyStatsMap);
        }
    }

    @Override
    public void onAppMaximized() {
        if(isUserLoggedIn()) {
            // Each return to the foreground while logged in refreshes the profile from the server.
            syncUserProfile();
        }
    }

    //region Sync methods with server
    public void register(OnUpdateProfileListener onUpdateProfileListener) {
        onUpdateProfileListeners.add(onUpdateProfileListener);
    }

    public void unregister(OnUpdateProfileListener onUpdateProfileListener) {
        onUpdateProfileListeners.remove(onUpdateProfileListener);
    }

    /**
     * When logged out, no request is sent and the callback is never invoked.
     */
    public void fetchUserProfile(ProfileUpdateCallback callback, ExtraParam... extraParams) {
        if (isUserLoggedIn()) {
            new UserDetailTask(getAccessToken(), getUserId(), (response) -> handleFetchProfileSuccess(callback, (UserDetailVo) response),
                    (errorCode, errorResponse) -> handleFetchProfileFailure(callback, errorResponse),
                    getUserDetailParams(extraParams))
                    .execute();
        }
    }

    private void handleFetchProfileSuccess(ProfileUpdateCallback callback, UserDetailVo response) {
        // A user with no auths ends the session; in that branch the callback is not called.
        if (shouldForceLogout(response)) {
            Synora.getInstance().forceLogout();
        } else {
            processProfileUpdate(response);
            callback.onProfileUpdated(response);
        }
    }

    private void handleFetchProfileFailure(ProfileUpdateCallback callback, ErrorVo errorVo) {
        // Error code 601 forces a logout
        if (errorVo.getBuffrErrorCode() == 601) {
            Synora.getInstance().forceLogout();
        } else {
            callback.onProfileUpdateFailed(errorVo);
        }
    }

    public void fetchUserPublishProfile(){
        if (!StringUtil.isEmpty(getAccessToken())) {
            FetchUserPublishProfileTask task = new FetchUserPublishProfileTask(
                    (response) -> handleFetchPublishProfileSuccess((PublishProfile) response),
                    (errorCode, errorResponse) -> {});
            task.execute();
        }
    }

    /**
     * Stores through JuPreferences directly, so analytics and profile listeners are not told about
     * this change.
     */
    private void handleFetchPublishProfileSuccess(PublishProfile response){
        UserDetailVo user = getUserDetailVo();
        if (user == null) {
            return;
        }
        user.setPublishProfile(response);
        JuPreferences.setUserDetail(user);
    }

    public void updateUserPublishProfile(PublishProfile profile){
        if (!StringUtil.isEmpty(getAccessToken())) {
            UpdateUserPublishProfileTask task = new UpdateUserPublishProfileTask(
                    profile,
                    (response) -> {
                        String userId = (String) response;
                        // After a successful update the publish profile is fetched again so the
                        // stored copy matches the server.
                        fetchUserPublishProfile();
                    },
                    (errorCode, errorResponse) -> {});
            task.execute();
        }
    }

    /**
     * Has no login check of its own; onAppMaximized checks first. Only the ANALYTICS extra is
     * requested.
     */
    private void syncUserProfile() {
        new UserDetailTask(getAccessToken(), getUserId(),
                (response) -> handleSyncProfileSuccess((UserDetailVo) response),
                (errorCode, errorResponse) -> handleSyncProfileFailure(errorResponse),
                getUserDetailParams()
        ).execute();
    }

    private void handleSyncProfileSuccess(UserDetailVo response) {
        if (shouldForceLogout(response)) {
            Synora.getInstance().forceLogout();
        } else {
            // Must be computed before processProfileUpdate replaces the held user, otherwise both
            // versions would come from the new user and always match.
            boolean shouldSwitchUi = shouldSwitchUi(response);
            processProfileUpdate(response);
            if (shouldSwitchUi) {
                Synora.getInstance().switchUI();
            }
        }
    }

    private void handleSyncProfileFailure(ErrorVo errorVo) {
        // Error code 601 forces a logout
        if (errorVo.getBuffrErrorCode() == 601) {
            Synora.getInstance().forceLogout();
        }
    }

    private boolean shouldForceLogout(UserDetailVo user) {
        return (user.getAuths() == null || user.getAuths().getAllAuths().size() == 0);
    }

    private boolean shouldSwitchUi(UserDetailVo newUser) {
        // With no held user the current version is taken as 1, so a new user with uiVersion 0
        // gives 1 != 0 and triggers a UI switch.
        int currentUiVersion = getUserDetailVo() != null ? getUserDetailVo().getUiVersion() : 1;
        int newUiVersion = newUser.getUiVersion();

        return (currentUiVersion != newUiVersion);
    }

    private void processProfileUpdate(UserDetailVo user) {
        // update user in analytics service
        Synora.getInstance().getAnalyticsService().updateUserProfile(user);

        setUserDetailVo(user);

        // The selection survives the refresh only if its uid is still in the new auths map;
        // otherwise it falls back to the first auth.
        if (!isAuthUidValid(currentAuthUid)){
            resetAuthUid();
        }

        // Notify everyone!
        for (OnUpdateProfileListener onUpdateProfileListener : onUpdateProfileListeners) {
            onUpdateProfileListener.onUserProfileUpdated(user);
        }
    }
    //endregion

    //region Nested data types
    public interface OnUpdateProfileListener{
        /**
         * Called synchronously from processProfileUpdate after the user is persisted and the
         * selection repaired.
         */
        void onUserProfileUpdated(UserDetailVo user);
    }

    public interface LoginCallback{
        void onLoginCompleted(UserDetailVo user);
        void onLoginFailed(ErrorVo errorVo);
    }

    public interface ProfileUpdateCallback{
        void onProfileUpdated(UserDetailVo user);
        void onProfileUpdateFailed(ErrorVo errorVo);
    }

    /**
     * Public counterpart of UserDetailTask.ExtraParam, translated by getUserDetailParams.
     */
    public enum ExtraParam {
        MARKETING_PROFILE
    }
    //endregion

    private UserDetailTask.ExtraParam[] getUserDetailParams(ExtraParam... extraParams) {
        // Capacity is the caller's count plus one for ANALYTICS, which is always first. Example:
        // fetchUserProfile(cb, MARKETING_PROFILE) yields [ANALYTICS, MARKETING_PROFILE]; no
        // arguments yields [ANALYTICS].
        List<UserDetailTask.ExtraParam> userDetailTaskExtraParams = new ArrayList<>(extraParams.length + 1);

        userDetailTaskExtraParams.add(UserDetailTask.ExtraParam.ANALYTICS);

        for (ExtraParam extraParam : extraParams) {
            if (extraParam == ExtraParam.MARKETING_PROFILE) {
                userDetailTaskExtraParams.add(UserDetailTask.ExtraParam.MARKETING_PROFILE);
            }
        }

        return userDetailTaskExtraParams.toArray(new UserDetailTask.ExtraParam[userDetailTaskExtraParams.size()]);
    }
}
