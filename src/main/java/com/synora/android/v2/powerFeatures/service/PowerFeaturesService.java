/*
 * Fetches and caches each platform's power menu. The cache map is loaded from JuPreferences when
 * the singleton is created and written back on every successful fetch, so cached menus survive
 * across runs. platformFeaturesFetchedList records which platforms were fetched in this process,
 * and no new request starts for a platform once a fetch has succeeded. After a login with the
 * prescription UI it prefetches every power-feature platform, and it does so again whenever the
 * app is maximized. Callers get cached data first and fresh data later through Listener.
 */
package com.synora.android.v2.powerFeatures.service;

import com.synora.android.shared.app.AppStateChangedListener;
import com.synora.android.shared.app.ApplicationLifecycleHelper;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.PlatformLists;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.powerFeatures.model.PowerMenu;
import com.synora.android.v2.powerFeatures.task.GetPlatformFeaturesTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PowerFeaturesService implements AppStateChangedListener, UserProfileManager.OnLoginCompleteListener {

    public static PowerFeaturesService INSTANCE;
    /**
     * A platform is added only after a fetch returns a non-null menu, so failed or empty fetches
     * are retried on the next call. Only completed fetches count, so a call made while a task is
     * still running starts another task.
     */
    public List<Platform> platformFeaturesFetchedList = new ArrayList<>();
    public Map<Platform, PowerMenu> platformPowerMenuCacheMap = JuPreferences.getPowerMenuData();

    /**
     * Lazily creates the single instance on first use; its constructor registers it for login
     * events.
     */
    public static PowerFeaturesService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PowerFeaturesService();
        }
        return INSTANCE;
    }

    public PowerFeaturesService() {
        UserProfileManager.getInstance().register(this);
    }

    public void start() {
        ApplicationLifecycleHelper.getInstance().register(this);
    }

    public void stop() {
        ApplicationLifecycleHelper.getInstance().unregister(this);

    }

    public void fetchPlatformFeature(Platform platform, Listener listener) {
        // A cached menu is delivered at once, before any network task. A listener may therefore
        // get success twice: cached data now and fresh data later.
        if (platformPowerMenuCacheMap.containsKey(platform) && listener != null) {
            listener.onPowerFeatureFetchSuccess(platformPowerMenuCacheMap.get(platform));
        }
        if (!isPlatformFeatureFetchedOnceInThisSession(platform)) {
            new GetPlatformFeaturesTask(platform, (powerMenu) -> onGetPlatformFeaturesSuccess(powerMenu, platform, listener),
                    (errorCode, err) -> onGetPlatformFeatureFailure(err, platform, listener)).execute();
        }
    }

    public final void onGetPlatformFeaturesSuccess(PowerMenu powerMenu, Platform platform, Listener listener) {
        // A null menu is still passed to the listener but is neither cached nor marked as fetched.
        if (powerMenu != null) {
            addPlatformFeatures(platform, powerMenu);
        }
        if (listener != null) {
            listener.onPowerFeatureFetchSuccess(powerMenu);
        }
    }

    public final void onGetPlatformFeatureFailure(ErrorVo er, Platform platform, Listener listener) {
        // With a cached menu the failure stays silent, because the listener already received the
        // cached data.
        if (listener != null && !platformPowerMenuCacheMap.containsKey(platform)) {
            listener.onPowerFeatureFetchFailure(er);
        }
    }

    public void fetchAllPlatformFeatures() {
        for (Platform platform : PlatformLists.getPowerFeaturePlatforms()) {
            if (!isPlatformFeatureFetchedOnceInThisSession(platform)) {
                // With a null listener the result only fills the cache.
                fetchPlatformFeature(platform, null);
            }
        }
    }

    public final boolean isPlatformFeatureFetchedOnceInThisSession(Platform platform) {
        return platformFeaturesFetchedList.contains(platform);
    }

    public final void addPlatformFeatures(Platform platform, PowerMenu powerMenu) {
        // Runs before the listener is called, so getPlatformPowerMenu already returns the new menu
        // inside the callback; the whole map is persisted on each add.
        platformPowerMenuCacheMap.put(platform, powerMenu);
        JuPreferences.setPowerMenuData(platformPowerMenuCacheMap);
        platformFeaturesFetchedList.add(platform);
    }

    public PowerMenu getPlatformPowerMenu(Platform platform) {
        return platformPowerMenuCacheMap.get(platform);
    }

    @Override
    public void onAppMaximized() {
        fetchAllPlatformFeatures();
    }

    @Override
    public void onAppMinimized() {

    }

    @Override
    public void onLoginCompleted(UserDetailVo userDetailVo) {
        // Only prescription-UI users get the login prefetch and the refetches driven by app
        // maximize events.
        if (userDetailVo.isPrescriptionUI()) {
            start();
            fetchAllPlatformFeatures();
        }
    }

    public interface Listener {
        void onPowerFeatureFetchSuccess(PowerMenu powerMenu);

        void onPowerFeatureFetchFailure(ErrorVo er);
    }
}
