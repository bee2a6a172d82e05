/*
 * Keeps one process-wide profile service that answers requests from a preferences-backed cache and
 * falls back to a network fetch when the cache is empty. A successful fetch notifies the optional
 * listener and then stores the profile, so later calls are answered synchronously from the cache.
 * The service also listens for app state changes: minimizing the app clears the cache, so the next
 * request goes back to the server.
 */
package com.synora.android.myProfile.service;

import androidx.annotation.Nullable;

import com.synora.android.myProfile.model.MyCrowdfireProfile;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.app.AppStateChangedListener;
import com.synora.android.shared.app.ApplicationLifecycleHelper;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.JuPreferences;

public class MyProfileService implements AppStateChangedListener {

    public static MyProfileService INSTANCE = new MyProfileService();

    public interface Listener {
        void onMyProfileFetchSuccess(MyCrowdfireProfile myCrowdfireProfile);
        void onMyProfileFetchFailure(ErrorVo errorVo);
    }

    public static MyProfileService getInstance() {
        return INSTANCE;
    }

    static {
        // This runs after INSTANCE is assigned because static initializers run in textual order;
        // moving this block above the field would register null.
        ApplicationLifecycleHelper.getInstance().register(INSTANCE);
    }

    /**
     * With a cached profile, the listener is called synchronously before this method returns.
     * Otherwise it is called later from the network callback. A null listener still triggers a
     * fetch, which fills the cache.
     */
    public void getMyProfile(MyProfileLaunchSource myProfileLaunchSource, @Nullable final Listener listener) {
        MyCrowdfireProfile myCrowdfireProfile = getCachedMyCrowdfireProfile();
        if(myCrowdfireProfile != null) {
            if(listener != null) {
                listener.onMyProfileFetchSuccess(myCrowdfireProfile);
            }
        }
        else {
            fetchFromServer(myProfileLaunchSource, listener);
        }
    }

    /**
     * Always goes to the network, even when a profile is cached. The two lambdas capture the given
     * listener, so each request reports back to its own caller.
     */
    public final void fetchFromServer(MyProfileLaunchSource myProfileLaunchSource, @Nullable final Listener listener) {

        // Create a new fetch task
        FetchMyProfileTask fetchMyProfileTask = new FetchMyProfileTask(myProfileLaunchSource, response -> onFetchMyProfileSuccess(response, listener),
                (networkResponse, errorVo) -> onFetchMyProfileFailure(errorVo, listener));

        // Execute the fetch
        fetchMyProfileTask.execute();
    }

    public boolean isCached() {
        return getCachedMyCrowdfireProfile() != null;
    }

    public final void onFetchMyProfileSuccess(MyCrowdfireProfile myCrowdfireProfile, @Nullable Listener listener) {
        if(listener != null) {
            listener.onMyProfileFetchSuccess(myCrowdfireProfile);
        }

        // The profile is saved after the listener has run, so during that callback the cache still
        // holds the previous value, or nothing.
        saveMyCrowdfireProfileInCache(myCrowdfireProfile);
    }

    /**
     * A failure leaves any existing cached profile untouched.
     */
    public final void onFetchMyProfileFailure(ErrorVo errorVo, @Nullable Listener listener) {
        if(listener != null) {
            listener.onMyProfileFetchFailure(errorVo);
        }
    }

    public final MyCrowdfireProfile getCachedMyCrowdfireProfile() {
        return JuPreferences.getMyCrowdfireProfileCache();
    }

    public final void saveMyCrowdfireProfileInCache(MyCrowdfireProfile myCrowdfireProfile) {
        JuPreferences.setMyCrowdfireProfileCache(myCrowdfireProfile);
    }

    public void clearMyCrowdfireProfile() {
        // Clear both the V1 and V2 caches
        JuPreferences.clearMyCrowdfireProfileV1();
        JuPreferences.clearMyCrowdfireProfileV2();
    }

    @Override
    public void onAppMinimized() {
        MyProfileService.getInstance().clearMyCrowdfireProfile();
    }

    @Override
    public void onAppMaximized() {

    }
}
