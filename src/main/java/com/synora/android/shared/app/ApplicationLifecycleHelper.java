/*
 * Tracks when the app as a whole enters or leaves the foreground by counting started activities,
 * and tells each registered AppStateChangedListener. The singleton registers itself for activity
 * callbacks on the Synora application when it is constructed. onActivityStarted and
 * onActivityStopped adjust the count, and notifications fire only on the transitions from 0 to 1
 * and from 1 to 0. A stop caused by a configuration change sets a flag that suppresses both the
 * background event and the foreground event of the recreated activity.
 */
package com.synora.android.shared.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApplicationLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Copy-on-write, so listeners can register or unregister, even from inside a callback, while
     * notifyListeners is iterating.
     */
    public List<AppStateChangedListener> appStateChangedListeners = new CopyOnWriteArrayList<AppStateChangedListener>();
    public int activitiesInForeground = 0;
    private boolean isChangingConfiguration = false;

    public static class InstanceHolder {
        public static final ApplicationLifecycleHelper INSTANCE = new ApplicationLifecycleHelper();
    }

    /**
     * The holder class is initialised on the first getInstance() call, so construction and
     * callback registration happen at that point.
     */
    public static ApplicationLifecycleHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ApplicationLifecycleHelper() {
        Synora.getInstance().registerActivityLifecycleCallbacks(this);
    }

    public void register(AppStateChangedListener listener) {
        appStateChangedListeners.add(listener);
    }

    public void unregister(AppStateChangedListener listener) {
        appStateChangedListeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activitiesInForeground += 1;

        // Detect if App is in the foreground
        if (activitiesInForeground == 1 && !isChangingConfiguration) {
            notifyListeners(true);
        }
        isChangingConfiguration = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activitiesInForeground -= 1;
        isChangingConfiguration = activity.isChangingConfigurations();

        // Detect if App is in the background
        if (activitiesInForeground == 0 && !isChangingConfiguration) {
            notifyListeners(false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public final void notifyListeners(boolean maximized) {
        for (AppStateChangedListener listener : appStateChangedListeners) {
            if (listener != null) {
                if (maximized) {
                    listener.onAppMaximized();
                } else {
                    listener.onAppMinimized();
                }
            }
        }
    }

}
