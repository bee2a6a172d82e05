/*
 * Boots the whole process and then serves as its registry. Android runs onCreate once, before any
 * activity. It sets the static self reference, builds the dependency-injection component, starts
 * the crash, attribution, analytics and logging SDKs, reads the package version, and sets up
 * fonts, image loading, the network client and background screen hiding. Code elsewhere reaches
 * the instance through getInstance() or get(context) for the analytics services, the trackers and
 * a lazily built shared Gson. clearState tears down per-user state across many singletons, and
 * forceLogout and the no-argument clearState both go through it. The rest holds the older screens'
 * account selection, Twitter id, open activities and Localytics session in plain fields.
 */
package com.synora.android.shared.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.view.Display;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.stetho.Stetho;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synora.android.R;
import com.synora.android.firebot.FirebotChatManager;
import com.synora.android.myProfile.model.Block;
import com.synora.android.myProfile.service.MyProfileService;
import com.synora.android.shared.activity.SplashScreenActivity;
import com.synora.android.shared.analytics.AnalyticsClientUtil;
import com.synora.android.shared.analytics.AnalyticsService;
import com.synora.android.shared.analytics.AnalyticsServiceUtil;
import com.synora.android.shared.analytics.CFAnalyticsService;
import com.synora.android.shared.analytics.CacAnalytics;
import com.synora.android.shared.analytics.CacAnalyticsService;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.appShortcut.AppShortcutManager;
import com.synora.android.shared.components.ApplicationComponent;
import com.synora.android.shared.components.DaggerApplicationComponent;
import com.synora.android.shared.inAppBilling.models.CreateSubscriptionResponse;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.inAppRating.UserHappinessManager;
import com.synora.android.shared.log.CrashReportingTree;
import com.synora.android.shared.model.BackgroundGradient;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.model.Icon;
import com.synora.android.shared.model.LogoutSource;
import com.synora.android.shared.modules.ApplicationModule;
import com.synora.android.shared.publish.core.model.PostDocument;
import com.synora.android.shared.publish.hashtagManager.database.HashtagManagerDB;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.publish.timeline.model.FrequencyResponse;
import com.synora.android.shared.store.Store;
import com.synora.android.shared.store.StoreUtil;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.util.DBUtil;
import com.synora.android.shared.util.JUFonts;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.utils.BranchIo;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.InstagramAuth;
import com.synora.android.shared.vo.auth.ThirdPartyAuth;
import com.synora.android.shared.vo.auth.TwitterAuth;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.webservices.RetrofitNetworkClient;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.vo.ProfileVo;
import com.synora.android.v1.vo.StatusList;
import com.synora.android.vo.ThirdpartyVo;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationUser;
import com.synora.android.v2.NavBarHome.mentions.models.LabelMeta;
import com.synora.android.v2.NavBarHome.myContent.model.AdvanceAnalyticsData;
import com.synora.android.v2.NavBarHome.myContent.model.StatisticsData;
import com.synora.android.v2.NavBarHome.presenter.NavBarHomePresenter;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.addEditTopics.model.AlgoliaTopic;
import com.synora.android.v2.addEditTopics.model.MarketingTopics;
import com.synora.android.v2.bahubali.PaymentExperimentManager;
import com.synora.android.v2.models.PublishData;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.OpenPostForApprovalFlow;
import com.synora.android.v2.powerFeatures.service.PowerFeaturesService;
import com.synora.android.v2.prescriptionsActivity.model.AdditionalActions;
import com.synora.android.v2.prescriptionsActivity.model.InFeedAuthor;
import com.synora.android.v2.prescriptionsActivity.model.UrlDetails;
import com.synora.android.v3.aiCaption.model.AICaptionDetailedHistory;
import com.synora.android.v3.aiCaption.model.AICaptionHistory;
import com.synora.android.v3.aiCaption.model.AICaptionMessage;
import com.synora.android.v3.aiCaption.model.AICaptionResult;
import com.synora.android.v3.aiCaption.model.AICaptionUserSettings;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * get(context) casts the application context to this class, so it only works while this class is
 * the app's Application.
 */
public class Synora extends MultiDexApplication {

    /**
     * Stays "Not Set", and versionCode stays 0, until onCreate reads the package info, and for
     * good if that lookup throws.
     */
    public static String versionName = "Not Set";
    public static int versionCode;
    public volatile ExecutorService followExcecutionService;
    public volatile ExecutorService unfollowExcecutionService;
    /**
     * Synchronized so that threads can read and write entries concurrently. It is volatile because
     * clearState swaps in a fresh map, and readers on other threads must see the new reference,
     * not the map holding the logged-out user's limits.
     */
    public volatile Map<String, DailyLimitVo> dailyLimitVoMap;
    public AnalyticsService analyticsService;
    public CacAnalyticsService cacAnalyticsService;
    public AnalyticsServiceUtil analyticsServiceUtil;
    /**
     * Static trackers assigned in onCreate; getTracker and getV2Tracker return null if called
     * earlier.
     */
    public static GATracker tracker;
    public static v2_GATracker v2_tracker;

    /**
     * Set as the first step after super.onCreate(), before the component module and the image
     * loader use it. It is null before then, so getInstance() and getLocalytics() depend on
     * onCreate having run.
     */
    public static Synora mSynora;

    /**
     * Built once in onCreate and returned by getApplicationComponent; null before then.
     */
    public ApplicationComponent applicationComponent;

    /**
     * Both are built lazily under this object's lock by getGsonBuilder and getGsonInstance.
     */
    public Gson gsonInstance;
    public GsonBuilder gsonBuilder;

    public UserHappinessManager userHappinessManager;
    public DeviceRegistrationManager deviceRegistrationManager;

    public Synora() {
        // Created in the constructor rather than in onCreate, so the map already exists for
        // anything that touches it during startup.
        dailyLimitVoMap = Collections.synchronizedMap(new HashMap<String, DailyLimitVo>());
    }

    @Override
    public void onCreate() {
        // Hooks the CleverTap SDK into activity lifecycle events, placed ahead of even
        // super.onCreate().
        ActivityLifecycleCallback.register(this);
        super.onCreate();

        mSynora = this;

        // The module is handed the instance just stored, so injected dependencies that need the
        // application receive this one.
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(mSynora))
                .build();

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        BranchIo.init();

        // Only creates the default CleverTap instance; the returned object is not kept here.
        CleverTapAPI.getDefaultInstance(getApplicationContext());

        //Analytics service initialization
        analyticsService = new CFAnalyticsService(this);
        analyticsServiceUtil = new AnalyticsClientUtil();

        // The Facebook SDK is initialized before activateApp logs the app-activation event through
        // it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        
        cacAnalyticsService = new CacAnalytics(this);

        // Planted after the analytics services exist, so Timber logs from earlier steps reach no
        // CrashReportingTree.
        initLogger();

        // Power features start here only for a logged-in user on the prescription UI; switchUI
        // starts or stops the service later when the UI version changes.
        if (UserProfileManager.getInstance().isUserLoggedIn() && UserProfileManager.getInstance().isPrescriptionUI())
            initPowerFeaturesService();

        PaymentExperimentManager.init();
        AppShortcutManager.init(this);

        tracker = new GATracker(this);
        v2_tracker = new v2_GATracker(this);

        userHappinessManager = new UserHappinessManager();
        deviceRegistrationManager = new DeviceRegistrationManager();

        // Constructed for its side effects only; the instance is not kept.
        new DBUtil(this);

        try {
            // Both values come from the same package lookup, done twice. If the first call throws,
            // neither field changes; if only the second throws, versionName is already set while
            // versionCode stays 0.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Makes Roboto Regular the default font Calligraphy applies to views, and lets layouts
        // override it per view through the fontPath attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-RobotoRegular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        initFonts();
        // Runs after mSynora is set, since the image loader setup reads the cache directory
        // through it.
        initImageLoaderConfiguration();

        // clearState calls this too, so the client is rebuilt at every process start and after
        // every logout.
        RetrofitNetworkClient.resetRetrofitClient();

        Stetho.initializeWithDefaults(this);

        // Any exception from the TikTok setup is caught and ignored, so the steps after it still
        // run.
        try {
            TikTokOpenConfig tikTokOpenConfig = new TikTokOpenConfig("YOUR_TIKTOK_CLIENT_KEY");
            TikTokOpenApiFactory.init(tikTokOpenConfig);
        } catch (Exception e) {

        }

        // Hide screen contents while an activity is not in the foreground
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Cleared on resume so the screen in the foreground can be captured normally.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Set on pause, so while the activity is in the background Android treats its
                // window as secure: screenshots are blocked and the recent-apps preview shows no
                // content.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Called once from onCreate; each further call would plant one more tree, and every message
     * would then be logged once per tree.
     */
    public final void initLogger() {
        Timber.plant(new CrashReportingTree());
    }

    /**
     * Shared by onCreate and switchUI; the matching stop calls are in switchUI and clearState.
     */
    public final void initPowerFeaturesService() {
        PowerFeaturesService.getInstance().start();
    }

    public final void initFonts() {
        new JUFonts(this);
    }

    public final void initImageLoaderConfiguration() {
        // Disk caching is on by default for every display request made through the shared loader.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();

        File cacheDir = StorageUtils.getCacheDirectory(mSynora);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5)
                .diskCache(new LimitedAgeDiskCache(cacheDir, 60 * 60 * 24 * 8))
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheExtraOptions(1600, 1600, null)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public void switchUI() {
        // Routes by getUiVersion(): 1 opens the nav-bar home and starts power features, 0 opens
        // the older HomeActivity and stops them, and any other value does nothing at all.
        if (UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 1) {
            Intent intent = NavBarHomeActivity.getCallingIntent(this, NavBarHomePresenter.View.LaunchSource.UI_SWITCH);
            // NEW_TASK is required because this starts an activity from the application context,
            // not from an activity. CLEAR_TASK drops the old UI's back stack, so Back cannot
            // return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            initPowerFeaturesService();
        } else if (UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            PowerFeaturesService.getInstance().stop();
        }
    }

    public void forceLogout(LogoutSource logoutSource) {
        // The message is shown first. clearState then tears down all per-user state, and only
        // after that does the splash screen start on a fresh task, so no screen from the old
        // session stays in the back stack.
        Toast.makeText(this, getString(R.string.crowdfire_access_token_expire_message), Toast.LENGTH_SHORT).show();
        clearState(logoutSource);
        Intent intent = SplashScreenActivity.getCallingIntent(this, 1500);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public static Synora getInstance() {
        // Returns null until onCreate has run.
        return mSynora;
    }

    public static Synora get(Context context) {
        // Throws ClassCastException if the context's application is not this class.
        return (Synora) context.getApplicationContext();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static GATracker getTracker() {
        return tracker;
    }

    public static v2_GATracker getV2Tracker() {
        return v2_tracker;
    }

    public AnalyticsService getAnalyticsService() {
        return analyticsService;
    }

    public CacAnalyticsService getCacAnalyticsService() {
        return cacAnalyticsService;
    }

    public AnalyticsServiceUtil getAnalyticsServiceUtil() {
        return analyticsServiceUtil;
    }

    public UserHappinessManager getUserHappinessManager() {
        return userHappinessManager;
    }

    public void clearState(LogoutSource logoutSource) {
        // The store, when one exists, is destroyed with the current user's id, which is read here
        // before UserProfileManager's logout runs further down.
        Store store = StoreUtil.getStore();
        if (store != null)
            store.destroy(this, UserProfileManager.getInstance().getUserId());
        analyticsService.logout(logoutSource);
        cacAnalyticsService.flush();
        AppShortcutManager.getInstance().logout();
        UserProfileManager.getInstance().logout();
        FirebotChatManager.getInstance().logout();
        PowerFeaturesService.getInstance().stop();
        MyProfileService.getInstance().clearMyCrowdfireProfile();
        RetrofitNetworkClient.resetRetrofitClient();
        // A new map replaces the old one instead of clearing it. Code still holding the previous
        // map keeps it, while every later read through the field sees an empty map.
        dailyLimitVoMap = Collections.synchronizedMap(new HashMap<String, DailyLimitVo>());
        BranchIo.logout();
        SharedPreferences configurationPreferences = getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
        // Resets only the notification-configuration flag, leaving the rest of the CONFIGURATION
        // preferences in place.
        configurationPreferences.edit().putBoolean("NOTIFICATION_CONFIGURATION_CHANGED", false).apply();
        NotificationManager notificationManager = (NotificationManager) mSynora.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, so none from the old account remain.
        notificationManager.cancelAll();
        JuPreferences.clear();
        new HashtagManagerDB(this).deleteAllHashtagManagerData();
    }

    public synchronized GsonBuilder getGsonBuilder() {
        // Lazily builds the one builder that the app's Gson comes from; synchronized so two
        // threads cannot each build one. BaseAction, Auth and Block are polymorphic and go through
        // runtime type adapter factories; each other listed class gets its own deserializer.
        if (gsonBuilder == null) {
            gsonBuilder = new GsonBuilder();
            // Maps whose keys are objects are written as arrays of key-value pairs instead of
            // being keyed by each key's toString().
            gsonBuilder.enableComplexMapKeySerialization();
            gsonBuilder.registerTypeAdapter(TakeOffTimeLineImagesVo.class, new TakeOffTimeLineImagesVo.TakeOffTimeLineImagesVoDeserializer());
            gsonBuilder.registerTypeAdapterFactory(BaseAction.getRuntimeTypeAdapterFactory());
            gsonBuilder.registerTypeAdapterFactory(Auth.getRuntimeTypeAdapterFactory());
            gsonBuilder.registerTypeAdapterFactory(Block.getRuntimeTypeAdapterFactory());
            gsonBuilder.registerTypeAdapter(UrlDetails.class, new UrlDetails.UrlDetailsDeserializer());
            gsonBuilder.registerTypeAdapter(InFeedAuthor.class, new InFeedAuthor.InFeedAuthorDeserializer());
            gsonBuilder.registerTypeAdapter(ThirdPartyAuth.UserDetails.class, new ThirdPartyAuth.UserDetails.UserDetailsDeserializer());
            gsonBuilder.registerTypeAdapter(TwitterAuth.UserDetails.class, new TwitterAuth.UserDetails.UserDetailsDeserializer());
            gsonBuilder.registerTypeAdapter(InstagramAuth.UserDetails.class, new InstagramAuth.UserDetails.UserDetailsDeserializer());
            gsonBuilder.registerTypeAdapter(FrequencyResponse.Profile.class, new FrequencyResponse.Profile.ProfileDeserializer());
            gsonBuilder.registerTypeAdapter(FrequencyResponse.FrequencyData.class, new FrequencyResponse.FrequencyData.FrequencyDataDeserializer());
            gsonBuilder.registerTypeAdapter(FrequencyResponse.ScheduleData.class, new FrequencyResponse.ScheduleData.ScheduleDataDeserializer());
            gsonBuilder.registerTypeAdapter(MarketingTopics.InfoDialog.class, new MarketingTopics.InfoDialog.InfoDialogDeserializer());
            gsonBuilder.registerTypeAdapter(MarketingTopics.Button.class, new MarketingTopics.Button.ButtonDeserializer());
            gsonBuilder.registerTypeAdapter(MarketingTopics.CustomTopicsOnlyValidationDialog.class, new MarketingTopics.CustomTopicsOnlyValidationDialog.CustomTopicsOnlyValidationDialogDeserializer());
            gsonBuilder.registerTypeAdapter(MarketingTopics.SearchBar.class, new MarketingTopics.SearchBar.SearchBarDeserializer());
            gsonBuilder.registerTypeAdapter(MarketingTopics.CustomTopicsAdditionSection.class, new MarketingTopics.CustomTopicsAdditionSection.CustomTopicsAdditionSectionDeserializer());
            gsonBuilder.registerTypeAdapter(ConversationUser.class, new ConversationUser.ConversationUserDeserializer());
            gsonBuilder.registerTypeAdapter(PublishData.class, new PublishData.PublishDataDeserializer());
            gsonBuilder.registerTypeAdapter(StatisticsData.StatisticsParameters.class, new StatisticsData.StatisticsParameters.StatisticsParametersDeserializer());
            gsonBuilder.registerTypeAdapter(StatisticsData.EmptyState.class, new StatisticsData.EmptyState.EmptyStateDeserializer());
            gsonBuilder.registerTypeAdapter(AdvanceAnalyticsData.Data.class, new AdvanceAnalyticsData.Data.DataDeserializer());
            gsonBuilder.registerTypeAdapter(AdvanceAnalyticsData.Advanced.class, new AdvanceAnalyticsData.Advanced.AdvancedDeserializer());
            gsonBuilder.registerTypeAdapter(AdvanceAnalyticsData.Overview.class, new AdvanceAnalyticsData.Overview.OverviewDeserializer());
            gsonBuilder.registerTypeAdapter(AdvanceAnalyticsData.Error.class, new AdvanceAnalyticsData.Error.ErrorDeserializer());
            gsonBuilder.registerTypeAdapter(AdvanceAnalyticsData.Info.class, new AdvanceAnalyticsData.Info.InfoDeserializer());
            gsonBuilder.registerTypeAdapter(LabelMeta.class, new LabelMeta.LabelMetaDeserializer());
            gsonBuilder.registerTypeAdapter(PricingPlans.Plan.Duration.Details.class, new PricingPlans.Plan.Duration.Details.DetailsDeserializer());
            gsonBuilder.registerTypeAdapter(PricingPlans.Plan.Duration.PlanAction.class, new PricingPlans.Plan.Duration.PlanAction.PlanActionDeserializer());
            gsonBuilder.registerTypeAdapter(PricingPlans.Plan.PlanTheme.class, new PricingPlans.Plan.PlanTheme.PlanThemeDeserializer());
            gsonBuilder.registerTypeAdapter(BackgroundGradient.class, new BackgroundGradient.BackgroundGradientDeserializer());
            gsonBuilder.registerTypeAdapter(ErrorVo.Meta.class, new ErrorVo.Meta.MetaDeserializer());
            gsonBuilder.registerTypeAdapter(ErrorVo.Meta.Bahubali.class, new ErrorVo.Meta.Bahubali.BahubaliDeserializer());
            gsonBuilder.registerTypeAdapter(AlgoliaTopic.HighlightResult.class, new AlgoliaTopic.HighlightResult.HighlightResultDeserializer());
            gsonBuilder.registerTypeAdapter(AlgoliaTopic.HighlightResult.Name.class, new AlgoliaTopic.HighlightResult.Name.NameDeserializer());
            gsonBuilder.registerTypeAdapter(UserDetailVo.PublishPostProEditScreenAllowedDetails.class, new UserDetailVo.PublishPostProEditScreenAllowedDetails.PublishPostProEditScreenAllowedDetailsDeserializer());
            gsonBuilder.registerTypeAdapter(UserDetailVo.UpgradeTypeProperties.class, new UserDetailVo.UpgradeTypeProperties.UpgradeTypePropertiesDeserializer());
            gsonBuilder.registerTypeAdapter(CreateSubscriptionResponse.class, new CreateSubscriptionResponse.CreateSubscriptionResponseDeserializer());
            gsonBuilder.registerTypeAdapter(Icon.class, new Icon.IconDeserializer());
            gsonBuilder.registerTypeAdapter(PricingPlans.SubscribedPlanDetails.class, new PricingPlans.SubscribedPlanDetails.SubscribedPlanDetailsDeserializer());
            gsonBuilder.registerTypeAdapter(PricingPlans.MetaData.class, new PricingPlans.MetaData.MetaDataDeserializer());
            gsonBuilder.registerTypeAdapter(AdditionalActions.class, new AdditionalActions.AdditionalActionsDeserializer());
            gsonBuilder.registerTypeAdapter(AdditionalActions.Option.class, new AdditionalActions.Option.OptionDeserializer());
            gsonBuilder.registerTypeAdapter(AdditionalActions.Analytics.class, new AdditionalActions.Analytics.AnalyticsDeserializer());
            gsonBuilder.registerTypeAdapter(AdditionalActions.Analytics.EventData.class, new AdditionalActions.Analytics.EventData.EventDataDeserializer());
            gsonBuilder.registerTypeAdapter(AICaptionUserSettings.class, new AICaptionUserSettings.AICaptionUserSettingsDeserializer());
            gsonBuilder.registerTypeAdapter(AICaptionMessage.class, new AICaptionMessage.AICaptionMessageDeserializer());
            gsonBuilder.registerTypeAdapter(AICaptionResult.class, new AICaptionResult.AICaptionResultDeserializer());
            gsonBuilder.registerTypeAdapter(AICaptionHistory.class, new AICaptionHistory.AICaptionHistoryDeserializer());
            gsonBuilder.registerTypeAdapter(AICaptionDetailedHistory.class, new AICaptionDetailedHistory.AICaptionDetailedHistoryDeserializer());
            gsonBuilder.registerTypeAdapter(PostDocument.class, new PostDocument.PostDocumentDeserializer());
            gsonBuilder.registerTypeAdapter(OpenPostForApprovalFlow.PostApproval.class, new OpenPostForApprovalFlow.PostApproval.PostApprovalDeserializer());
            gsonBuilder.registerTypeAdapter(ValidationSchema.class, new ValidationSchema.ValidationSchemaDeserializer());
            gsonBuilder.registerTypeAdapter(ValidationSchema.PostType.class, new ValidationSchema.PostType.PostTypeDeserializer());
            gsonBuilder.registerTypeAdapter(ValidationSchema.Rule.class, new ValidationSchema.Rule.RuleDeserializer());
            gsonBuilder.registerTypeAdapter(ValidationSchema.Limit.class, new ValidationSchema.Limit.LimitDeserializer());
            gsonBuilder.registerTypeAdapter(ValidationSchema.Predicate.class, new ValidationSchema.Predicate.PredicateDeserializer());
            gsonBuilder.registerTypeAdapter(ValidationSchema.ValidationError.class, new ValidationSchema.ValidationError.ValidationErrorDeserializer());
        }
        // Returns the builder itself, not a copy. Anything a caller registers on it reaches Gson
        // objects created from it later, but not the cached instance once that is built.
        return gsonBuilder;
    }

    public synchronized Gson getGsonInstance() {
        // Both methods lock this object, and Java locks are reentrant, so calling getGsonBuilder
        // from here cannot deadlock. The Gson is created once, from the builder as it stands at
        // the first call.
        if (gsonInstance == null) {
            gsonInstance = getGsonBuilder().create();
        }
        return gsonInstance;
    }

    /**
     * The older version's account state, read by its Twitter tool screens and tasks: the access
     * token (kept by UserProfileManager now), the selected account's id, the accounts loaded by
     * LoadAllAuthsHttpTask and the profile.
     */
    private Long authId;
    private String authUId;
    private List<ThirdpartyVo> thirdpartyVos;
    private ProfileVo profileVo;

    public String getAccessToken() {
        // The access token lives in UserProfileManager; these methods only forward to it.
        return UserProfileManager.getInstance().getAccessToken();
    }

    public void setAccessToken(String accessToken) {
        UserProfileManager.getInstance().setAccessToken(accessToken);
    }

    public void setUserId(String userId) {
        UserProfileManager.getInstance().setUserId(userId);
    }

    public Long getAuthId() {
        return authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public String getAuthUId() {
        return authUId;
    }

    public NameValuePair getAuthParams() {
        // Request parameter named authUid for the selected account; its value is null when no
        // account is selected.
        return new BasicNameValuePair("authUid", authUId);
    }

    public void setAuthUId(String authUId) {
        this.authUId = authUId;
    }

    public List<ThirdpartyVo> getThirdpartyVos() {
        return thirdpartyVos;
    }

    public void setThirdpartyVos(List<ThirdpartyVo> thirdpartyVos) {
        this.thirdpartyVos = thirdpartyVos;
    }

    public ProfileVo getProfileVo() {
        return profileVo;
    }

    /**
     * Keeps the accounts just loaded. The selected account stays when it is still among them;
     * otherwise the first account is selected (none when the list is empty).
     */
    public void updateState(Activity activity, StatusList<ThirdpartyVo> thirdpartyVos) {
        // The list is stored first, even when it is null or empty. For example, with authId 7 and
        // loaded ids 3 and 7, authId stays 7 and authUId is refreshed from account 7; with authId
        // 9, account 3 becomes the selection.
        setThirdpartyVos(thirdpartyVos);
        if (thirdpartyVos == null || thirdpartyVos.isEmpty()) {
            changeAuth(null, null);
            return;
        }
        if (authId != null) {
            for (ThirdpartyVo thirdpartyVo : thirdpartyVos) {
                if (thirdpartyVo.getId() == authId) {
                    // Only the uid is refreshed, because authId already matches this account.
                    authUId = thirdpartyVo.getUId();
                    return;
                }
            }
        }
        ThirdpartyVo first = thirdpartyVos.get(0);
        changeAuth(first.getId(), first.getUId());
    }

    /**
     * Selects the account the older screens and tasks work on.
     */
    public void changeAuth(Long authId, String authUId) {
        this.authId = authId;
        this.authUId = authUId;
    }

    public void setProfileVo(ProfileVo profileVo) {
        this.profileVo = profileVo;
    }

    /**
     * The older version's Admirers screen keeps the default display here, and sizes its photos by
     * the screen width.
     */
    public static Display display;

    public int getScreenWidth() {
        // Delegates to DeviceUtil; nothing is cached here.
        return DeviceUtil.getScreenWidth();
    }

    // the older screens' Twitter id and the activities they keep open
    private long twitterId;
    /**
     * Filled by addActivity and emptied by removeActivity; clearActivities finishes all of them.
     */
    private final List<Activity> oldActivities = new java.util.ArrayList<>();

    public long getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(long twitterId) {
        this.twitterId = twitterId;
    }

    public void addActivity(Activity activity) {
        oldActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        oldActivities.remove(activity);
    }

    /**
     * Finishes every activity the older screens registered, so a switch of account starts afresh.
     */
    public void clearActivities() {
        // Loops over a copy, so the list may change while activities finish without breaking the
        // loop. The clear afterwards empties it even for activities that never unregistered.
        for (Activity activity : new java.util.ArrayList<>(oldActivities)) {
            activity.finish();
        }
        oldActivities.clear();
    }

    // the older takeoff composer tags its events on a Localytics session.
    private static com.localytics.android.LocalyticsSession localyticsSession;

    public static com.localytics.android.LocalyticsSession getLocalytics() {
        // Created on first use and reused after that; it needs getInstance() to be non-null, so
        // callers must come after onCreate.
        if (localyticsSession == null) {
            localyticsSession = new com.localytics.android.LocalyticsSession(getInstance());
        }
        return localyticsSession;
    }

    /**
     * The older screens reset the session without naming a source; for the analytics that is a
     * manual logout.
     */
    public void clearState() {
        // Runs the same teardown as forceLogout, without the message and without the splash
        // restart.
        clearState(LogoutSource.MANUAL);
    }
}
