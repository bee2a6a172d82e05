/*
 * Hosts one per-channel settings feature in a single frame_container, chosen from intent extras.
 * onCreate sets up the toolbar with a navigation click that finishes the activity, reads the
 * feature name, auth uid and optional Platform, hides the soft keyboard and calls
 * loadFeatureFragment. That method matches the feature name case-insensitively against autodm,
 * whitelist, blacklist and publish, picks a fragment by platform, commits it, stores it in
 * mCurrentFragment and records a page view. onRequestPermissionsResult later uses mCurrentFragment
 * to forward permission results, and finish adds an exit animation.
 */
package com.synora.android.settings.AccountSettings;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.takeoff.facebook.fragment.FacebookTimelineFragment;
import com.synora.android.shared.takeoff.fragment.TakeOffTimelineFragment;
import com.synora.android.shared.takeoff.twitter.fragment.TwitterTimelineFragment;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.instagram.blacklist.fragment.InstaBlacklistFragment;
import com.synora.android.v1.instagram.whitelist.fragment.InstaWhitelistActivity;
import com.synora.android.v1.twitter.automate.fragment.AutomateFragment;
import com.synora.android.v1.twitter.blacklist.fragment.BlackListFragment;
import com.synora.android.v1.twitter.whitelist.fragment.WhiteListFragment;
import com.synora.android.widget.BaseActivity;

public class V1FeaturesAcivity extends BaseActivity {

    /**
     * These are public intent and argument keys. Callers put FEATURE, AUTHUID and optionally
     * AUTHTYPE (a serializable Platform) into the intent extras, and FROM_V2_Settings and AUTHUID
     * are reused as keys in fragment argument bundles.
     */
    public static String FEATURE = "FEATURE";
    public static String AUTHUID = "AUTHUID";
    public static String AUTHTYPE = "AUTHTYPE";
    public static String FROM_V2_Settings = "FROM_V2_Settings";
    /**
     * Starts as an empty string but is replaced in onCreate by the AUTHUID extra, which is null if
     * that key is absent.
     */
    private String authUid = "";
    private String feature;
    private Platform platform;


    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    /**
     * Holds the fragment last placed in frame_container. It stays null when no branch of
     * loadFeatureFragment matches, and then no permission result is forwarded.
     */
    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_features);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed just above, so both calls act on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                V1FeaturesAcivity.this.finish();
            }
        });
        // The intent must carry extras and a FEATURE value: a missing Bundle fails here, and a
        // null feature fails in loadFeatureFragment at equalsIgnoreCase.
        feature = getIntent().getExtras().getString(FEATURE);
        authUid = getIntent().getExtras().getString(AUTHUID);
        // platform stays null without AUTHTYPE; whitelist and blacklist then show no fragment,
        // while publish falls through to the Facebook timeline.
        if (getIntent().getExtras().containsKey(AUTHTYPE)) {
            platform = (Platform) getIntent().getExtras().getSerializable(AUTHTYPE);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loadFeatureFragment();

    }

    /**
     * A feature name that matches none of the four branches leaves the container empty, the title
     * unchanged and mCurrentFragment null.
     */
    void loadFeatureFragment() {
        if (feature.equalsIgnoreCase("autodm")) {
            // The autodm branch skips all work if the activity is already finishing, before any
            // transaction is created.
            if (isFinishing())
                return;

            getSupportActionBar().setTitle(getString(R.string.title_autodm_activity));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            AutomateFragment automateFragment = new AutomateFragment();
            mCurrentFragment = automateFragment;
            Bundle bundle = new Bundle();
            // The automate, whitelist and blacklist fragments get the same two arguments:
            // FROM_V2_Settings set to true and the account's auth uid.
            bundle.putBoolean(FROM_V2_Settings, true);
            bundle.putString(AUTHUID, authUid);
            automateFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state, at the cost that the change can be lost if the activity is later
            // restored.
            ft.replace(R.id.frame_container, automateFragment).commitAllowingStateLoss();
            Synora.getV2Tracker().trackPageView("Settings-Channel-Automate");

        } else if (feature.equalsIgnoreCase("whitelist")) {
            getSupportActionBar().setTitle(getString(R.string.title_whitelist_activity));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean(FROM_V2_Settings, true);
            bundle.putString(AUTHUID, authUid);
            // Only Twitter and Instagram get a whitelist fragment; for any other platform the
            // title changes but nothing is committed.
            if (platform == Platform.TWITTER) {
                WhiteListFragment whiteListFragment = new WhiteListFragment();
                whiteListFragment.setArguments(bundle);
                ft.replace(R.id.frame_container, whiteListFragment).commitAllowingStateLoss();
                mCurrentFragment = whiteListFragment;
                Synora.getV2Tracker().trackPageView("Settings-Channel-Whitelist-Tw");

            } else if (platform == Platform.INSTAGRAM) {
                InstaWhitelistActivity instaWhitelistActivity = new InstaWhitelistActivity();
                instaWhitelistActivity.setArguments(bundle);
                ft.replace(R.id.frame_container, instaWhitelistActivity).commitAllowingStateLoss();
                mCurrentFragment = instaWhitelistActivity;
                Synora.getV2Tracker().trackPageView("Settings-Channel-Whitelist-IG");

            }

        } else if (feature.equalsIgnoreCase("blacklist")) {
            getSupportActionBar().setTitle(getString(R.string.title_blacklist_activity));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean(FROM_V2_Settings, true);
            bundle.putString(AUTHUID, authUid);
            // Same platform split as the whitelist branch, using the Twitter and Instagram
            // blacklist fragments.
            if (platform == Platform.TWITTER) {
                BlackListFragment blackListFragment = new BlackListFragment();
                blackListFragment.setArguments(bundle);
                ft.replace(R.id.frame_container, blackListFragment).commitAllowingStateLoss();
                mCurrentFragment = blackListFragment;
                Synora.getV2Tracker().trackPageView("Settings-Channel-Blacklist-Tw");

            } else if (platform == Platform.INSTAGRAM) {
                InstaBlacklistFragment instaBlacklistFragment = new InstaBlacklistFragment();
                instaBlacklistFragment.setArguments(bundle);
                ft.replace(R.id.frame_container, instaBlacklistFragment).commitAllowingStateLoss();
                mCurrentFragment = instaBlacklistFragment;
                Synora.getV2Tracker().trackPageView("Settings-Channel-Blacklist-IG");

            }

        } else if (feature.equalsIgnoreCase("publish")) {

            getSupportActionBar().setTitle(getString(R.string.title_publish_activity));
            // The publish timelines get no arguments; the chosen account reaches them through
            // UserProfileManager, which is set before any fragment is created.
            UserProfileManager.getInstance().setCurrentSelectedAuthUId(authUid);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (platform == Platform.TWITTER) {
                TwitterTimelineFragment twitterTimelineFragment = new TwitterTimelineFragment();
                ft.replace(R.id.frame_container, twitterTimelineFragment).commitAllowingStateLoss();
                mCurrentFragment = twitterTimelineFragment;
                Synora.getV2Tracker().trackPageView("Settings-Channel-Publish-Tw");
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_PUBLISH_COMPOSE,"Compose");
            } else if (platform == Platform.INSTAGRAM) {
                TakeOffTimelineFragment takeOffTimelineFragment = new TakeOffTimelineFragment();
                ft.replace(R.id.frame_container, takeOffTimelineFragment).commitAllowingStateLoss();
                mCurrentFragment = takeOffTimelineFragment;
                Synora.getV2Tracker().trackPageView("Settings-Channel-Publish-IG");
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_PUBLISH_COMPOSE,"Compose");

            } else {

                // Every platform other than Twitter and Instagram, null included, gets the
                // Facebook timeline.
                FacebookTimelineFragment facebookTimelineFragment = new FacebookTimelineFragment();
                ft.replace(R.id.frame_container, facebookTimelineFragment).commitAllowingStateLoss();
                mCurrentFragment = facebookTimelineFragment;
                Synora.getV2Tracker().trackPageView("Settings-Channel-Publish-IG");
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_PUBLISH_COMPOSE,"Compose");

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each code is forwarded only when mCurrentFragment is of the timeline class checked in
        // its case. 106, 107 and 112 check TwitterTimelineFragment, 108 and 109 check
        // TakeOffTimelineFragment, and 139 to 141 check FacebookTimelineFragment; any other code
        // is ignored.
        switch (requestCode) {
            case 106:
                if (mCurrentFragment != null && mCurrentFragment instanceof TwitterTimelineFragment) {
                    mCurrentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;

            case 107:

                if (mCurrentFragment != null && mCurrentFragment instanceof TwitterTimelineFragment) {
                    mCurrentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }

            case 109:
                if (mCurrentFragment != null && mCurrentFragment instanceof TakeOffTimelineFragment) {
                    mCurrentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;

            case 108:
                if (mCurrentFragment != null && mCurrentFragment instanceof TakeOffTimelineFragment) {
                    mCurrentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;

            case 112:
                if (mCurrentFragment != null && mCurrentFragment instanceof TwitterTimelineFragment) {
                    mCurrentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;

            case 139:
            case 140:
            case 141:
                if (mCurrentFragment != null && mCurrentFragment instanceof FacebookTimelineFragment) {
                    mCurrentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;


        }


    }

    @Override
    public void finish() {
        super.finish();
        // The animation override must follow super.finish to replace the default exit transition;
        // the toolbar back arrow and every other finish call use it.
        overridePendingTransition(R.anim.fragment_exit, R.anim.fragment_pop_exit);
    }
}
