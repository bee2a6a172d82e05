/*
 * Application subclass that sets up process-wide services at startup and exposes them through
 * static getters. onCreate stores the instance first, then initialises Crashlytics, BranchIo,
 * Timber, the analytics service, both GA trackers, DBUtil, version info, fonts and the image
 * loader in that order. switchUI and forceLogout restart the task at a chosen screen. clearState
 * tears down per-user state, and forceLogout runs it before launching the splash screen.
 */
package com.synora.android.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.multidex.MultiDexApplication;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.synora.android.R;
import com.synora.android.analytics.AnalyticsService;
import com.synora.android.analytics.MixpanelAnalytics;
import com.synora.android.analytics.v2_GATracker;
import com.synora.android.firebot.FirebotChatManager;
import com.synora.android.firebot.presenter.FirebotPresenter;
import com.synora.android.firebot.view.activity.FirebotActivity;
import com.synora.android.log.CrashReportingTree;
import com.synora.android.shared.activity.SplashScreenActivity;
import com.synora.android.shared.analytics.GATracker;
import com.synora.android.shared.store.Store;
import com.synora.android.shared.store.StoreUtil;
import com.synora.android.shared.util.DBUtil;
import com.synora.android.shared.util.JUFonts;
import com.synora.android.utils.BranchIo;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.vo.DailyLimitVo;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class Synora extends MultiDexApplication {

  /**
   * Null until onCreate runs, so every static getter here depends on the application having
   * started.
   */
  private static Synora mSynora;
  private static GATracker tracker = null;
  private static v2_GATracker v2_tracker = null;
  /**
   * These defaults stay in place if the package-info lookup in onCreate fails.
   */
  public static String versionName = "Not Set";
  public static int versionCode = 0;
  private AnalyticsService analyticsService;
  public volatile ExecutorService followExcecutionService;
  public volatile ExecutorService unfollowExcecutionService;
  /**
   * volatile makes the replacement map from clearState visible to other threads. Iterating over a
   * synchronizedMap still needs a manual synchronized block on the map.
   */
  public volatile Map<String,DailyLimitVo> dailyLimitVoMap = Collections.synchronizedMap(new HashMap<String,
          DailyLimitVo>());

  @Override
  public void onCreate() {
    super.onCreate();
    // Set first so that later initialisation steps reaching Synora.getInstance() see this
    // instance.
    mSynora = this;

    // Crashlytics is set up before the later steps that may report through it.
    Fabric.with(this, new Crashlytics());
    BranchIo.init();

    initLogger();

    analyticsService = new MixpanelAnalytics(this, "YOUR_MIXPANEL_TOKEN");

    tracker = new GATracker(this);
    v2_tracker = new v2_GATracker(this);
    new DBUtil(this);

    // On failure the exception is only printed, and the version fields keep their defaults.
    try
    {
      versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    CalligraphyConfig.initDefault("fonts/Roboto-Regular.ttf", R.attr.fontPath);

    initFonts();
    initImageLoaderConfiguration();
  }

  private void initLogger() {
    Timber.plant(new CrashReportingTree());
  }

  private void initFonts() {
    new JUFonts(this);
  }

  private void initImageLoaderConfiguration() {
    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .build();
    // Reads mSynora, which is already assigned at this point in onCreate.
    File cacheDir = StorageUtils.getCacheDirectory(mSynora);
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
            .threadPoolSize(5)
            .diskCache(new LimitedAgeDiscCache(cacheDir, 172800 * 4))
            .defaultDisplayImageOptions(defaultOptions)
            .diskCacheExtraOptions(1600, 1600, null)
            .build();
    ImageLoader.getInstance().init(config);
  }

  /**
   * A uiVersion of 1 opens FirebotActivity, 0 opens HomeActivity, and any other value starts
   * nothing. NEW_TASK is required when starting from a non-Activity context, and CLEAR_TASK drops
   * the existing back stack.
   */
  public void switchUI() {
    if(UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 1) {
      Intent intent = FirebotActivity.getCallingIntent( this, FirebotPresenter.View.LaunchSource.UI_SWITCH);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
    }
    else if(UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0){
      Intent intent = new Intent( this, HomeActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
    }
  }

  /**
   * Toast.makeText needs a thread with a Looper, so this is called from the main thread.
   */
  public void forceLogout() {
    Toast.makeText(this, getString(R.string.toast_session_timeout), Toast.LENGTH_SHORT).show();

    Synora.getInstance().clearState();
    Intent intent = SplashScreenActivity.getCallingIntent(this, 1500);
    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
    startActivity( intent );
  }

  public static Synora getInstance() {
    return mSynora;
  }

  public static String getVersionName() {
    return versionName;
  }

  public static int getVersionCode() {
    return versionCode;
  }

  public static GATracker getTracker() {  /** Return the Tracker singleton.*/
    return tracker;
  }

  public static v2_GATracker getV2Tracker() {  /** Return the Tracker singleton.*/
    return v2_tracker;
  }

  public AnalyticsService getAnalyticsService() {
    return analyticsService;
  }

  public void clearState() {
    Store store = StoreUtil.getStore();
    if(store != null) {
      // The store is destroyed with the current user id before UserProfileManager.logout() runs.
      store.destroy(this, UserProfileManager.getInstance().getUserId());
    }

    Synora.getInstance().getAnalyticsService().reset();
    UserProfileManager.getInstance().logout();
    FirebotChatManager.getInstance().logout();
    // Assigns a new map instead of clearing the old one, so a thread still holding the old
    // reference keeps its entries.
    dailyLimitVoMap = Collections.synchronizedMap(new HashMap<String,
            DailyLimitVo>());

    BranchIo.logout();
    SharedPreferences pref = this.getSharedPreferences("CONFIGURATION", 0); // 0 - for private mode
    // apply() writes asynchronously, so the flag reset may not be on disk yet when this method
    // returns.
    pref.edit().putBoolean("NOTIFICATION_CONFIGURATION_CHANGED", false).apply();

    NotificationManager notificationManager = (NotificationManager) mSynora.getSystemService(Context.NOTIFICATION_SERVICE);
    // Removes every notification this app has posted.
    notificationManager.cancelAll();
  }

}
