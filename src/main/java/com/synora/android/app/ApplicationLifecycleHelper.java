/*
 * Turns activity lifecycle callbacks into app-wide foreground and background events for registered
 * listeners. It counts activities that are started but not yet stopped. onAppMaximized fires when
 * the count rises to one, and onAppMinimized fires when it falls to zero. During a configuration
 * change the flag set in onActivityStopped suppresses both events. The single instance registers
 * itself with the Synora application when it is first obtained.
 */
package com.synora.android.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApplicationLifecycleHelper implements Application.ActivityLifecycleCallbacks{
  private int activitiesInForeground = 0;
  private boolean isChangingConfiguration = false;
  private List<AppStateChangedListener> appStateChangedListeners ;

  private ApplicationLifecycleHelper() {
    // Iteration works on a snapshot, so a listener may unregister itself inside a callback without
    // a ConcurrentModificationException.
    appStateChangedListeners = new CopyOnWriteArrayList<>();
    Synora.getInstance().registerActivityLifecycleCallbacks(this);
  }

  /**
   * Holder idiom: the instance is created thread-safely on the first getInstance call. That call
   * must come after Synora.onCreate, or getInstance() there is still null.
   */
  private static class InstanceHolder {
    private static final ApplicationLifecycleHelper INSTANCE = new ApplicationLifecycleHelper();
  }

  public static ApplicationLifecycleHelper getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Registering the same listener twice makes it fire twice, and unregister removes one occurrence
   * only.
   */
  public void register(AppStateChangedListener appStateChangedListener) {
    appStateChangedListeners.add(appStateChangedListener);
  }

  public void unregister(AppStateChangedListener appStateChangedListener) {
    appStateChangedListeners.remove(appStateChangedListener);
  }

  @Override
  public void onActivityResumed(Activity activity) {

  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivityStarted(Activity activity) {

    // On rotation, the old activity stops (count 1 to 0, flag true, no event), and then the new
    // one starts (count 0 to 1, flag true, no event). After that the flag is reset.
    activitiesInForeground++;
    if (activitiesInForeground == 1 && !isChangingConfiguration) {
      notifyListeners(true);

    }
    isChangingConfiguration = false;
  }

  @Override
  public void onActivityStopped(Activity activity) {

    activitiesInForeground--;
    isChangingConfiguration = activity.isChangingConfigurations();
    if (activitiesInForeground == 0 && !isChangingConfiguration) {
      notifyListeners(false);
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }

  private void notifyListeners(boolean appMaximized) {
    for (AppStateChangedListener appStateChangedListener : appStateChangedListeners) {
      // Skips nulls, because the list accepts a null registration.
      if (appStateChangedListener != null) {
        if (appMaximized) {
          appStateChangedListener.onAppMaximized();
        } else {
          appStateChangedListener.onAppMinimized();
        }
      }
    }
  }
}
