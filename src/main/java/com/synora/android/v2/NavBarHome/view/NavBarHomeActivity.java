/*
 * Hosts the home screen's bottom navigation bar and swaps tab fragments inside one container. A
 * tab tap goes to the presenter, which calls back into a show method. Each show method adds its
 * fragment under a fixed tag on first use, hides every fragment and then shows the tagged one,
 * records currentScreen, tints the status bar and syncs the bar's selected item. Compose is not a
 * tab: it starts a separate activity, resuming any draft kept in preferences. Back presses go to
 * the visible tab fragment before the default handling.
 */
package com.synora.android.v2.NavBarHome.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.addAccount.listener.AddAccountListener;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.utils.ViewUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v2.NavBarHome.myContent.view.MyContentFragment;
import com.synora.android.v2.NavBarHome.presenter.NavBarHomePresenter;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.synora.android.v2.onboarding.view.OnboardingActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class NavBarHomeActivity extends BaseActivity<NavBarHomePresenter> implements NavBarHomePresenter.View,
        TabFragment.TabFragmentListener,
        AddAccountListener {

    /**
     * Tab on display, null until the first show method runs; onNavBarMenuItemSelected compares
     * against it to skip redundant presenter calls.
     */
    public Screen currentScreen;

    @BindView(R.id.home_navigation_bar)
    public BottomNavigationView bottomNavigationView;
    /**
     * Set only when showMyContentScreen creates the fragment; while null, the content event and
     * the feed refresh after adding an account are skipped.
     */
    public MyContentFragment myContentFragment;

    /**
     * Writes the presenter's default landing screen; createPresenter reads the landing_screen
     * extra back, so the key must match there.
     */
    public static Intent getCallingIntent(Context fromActivity, NavBarHomePresenter.View.LaunchSource launchSource) {
        Intent intent = new Intent(fromActivity, NavBarHomeActivity.class);
        intent.putExtra("launch_source", launchSource);
        intent.putExtra("landing_screen", NavBarHomePresenter.DEFAULT_LANDING_SCREEN);
        return intent;
    }

    /**
     * Writes the same landing_screen key a second time, so the later value replaces the default.
     */
    public static Intent getCallingIntent(Context fromActivity, NavBarHomePresenter.View.LaunchSource launchSource, Screen landingScreen) {
        Intent intent = getCallingIntent(fromActivity, launchSource);
        intent.putExtra("landing_screen", landingScreen);
        return intent;
    }

    @Override
    public NavBarHomePresenter createPresenter(Bundle savedInstanceState) {
        // The extra is read as a Serializable; an intent built by neither factory yields null,
        // which is passed to the presenter as is.
        Screen landingScreen = (Screen) getIntent().getSerializableExtra("landing_screen");
        return new NavBarHomePresenter(landingScreen);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_nav_bar_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener is attached only after super.onCreate, because bottomNavigationView is a
        // bound view and is used right away.
        super.onCreate(savedInstanceState);
        bottomNavigationView.setOnNavigationItemSelectedListener(this::onNavBarMenuItemSelected);
        ViewUtil.removeShiftMode(bottomNavigationView);
        checkInstagramRemovalPopupExists();
    }

    @Override
    public void checkAndShowOnBoarding() {
        // On first run the user goes to onboarding; the notification permission is requested only
        // once onboarding has been shown.
        if (!JuPreferences.isOnboardingShown()) {
            startActivity(OnboardingActivity.getCallingIntent(this));
        } else {
            // The notification permission is a runtime permission only from API 33, so older
            // devices skip the request; 128 is the request code returned to the permission result
            // callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    this.requestPermissions(
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            128
                    );
                }
        }
    }

    /**
     * Returning true lets the bar mark the item selected, and false leaves the selection as it
     * was. Each show method sets currentScreen before calling setSelectedItemId, which runs this
     * listener again; the guard then finds the tab already current and prevents a second presenter
     * call.
     */
    public final boolean onNavBarMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.compose_menu_item:
                if (currentScreen != Screen.COMPOSE) {
                    getPresenter().onComposeBottomNavClicked();
                }
                // Compose opens a separate activity, so returning false keeps the previous tab
                // highlighted.
                return false;
            case R.id.content_menu_item:
                if (currentScreen != Screen.MY_CONTENT) {
                    getPresenter().onMyContentBottomNavClicked();
                }
                return true;
            case R.id.mentions_menu_item:
                if (currentScreen != Screen.MENTIONS) {
                    getPresenter().onMentionsBottomNavClicked();
                }
                return true;
            case R.id.scheduling_menu_item:
                if (currentScreen != Screen.SCHEDULING) {
                    getPresenter().onSchedulingNavClicked();
                }
                return true;
            case R.id.statistics_menu_item:
                if (currentScreen != Screen.STATISTICS) {
                    getPresenter().onStatisticsNavClicked();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void showStatisticsScreen() {
        // isFragmentAdded is true when the tag is absent, so the fragment is created once and
        // reused on later visits.
        if (isFragmentAdded("STATISTICS_FRAG_TAG"))
            addFragment(StatisticsFragment.newInstance(), "STATISTICS_FRAG_TAG");
        showFragment("STATISTICS_FRAG_TAG");
        currentScreen = Screen.STATISTICS;
        changeStatusBarBackground(getColor(R.color.white));
        bottomNavigationView.setSelectedItemId(R.id.statistics_menu_item);
    }

    @Override
    public void showSchedulingScreen() {
        UserDetailVo userDetailVo = UserProfileManager.getInstance().getUserDetailVo();
        // There are three outcomes. No auths at all opens the add-account dialog. Auths with none
        // for timeline publishing shows an alert. Anything else, including a null profile or null
        // auths, shows the scheduling tab. The first two leave currentScreen unchanged.
        if (userDetailVo != null && userDetailVo.getAuths() != null && userDetailVo.getAuths().getAllAuths().isEmpty()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Any earlier dialog under this tag is removed in the same transaction, so only one
            // copy shows; addToBackStack lets back dismiss it.
            Fragment addAccountFrag = fm.findFragmentByTag("add_account_dialog");
            if (addAccountFrag != null) {
                ft.remove(addAccountFrag);
            }
            ft.addToBackStack(null);
            AddAccountDialogFragment addAuthOnboardingFragmentAd = AddAccountDialogFragment.newInstance(AddAccountPresenter.View.LaunchSource.PUBLISH, null, null, false, false);
            addAuthOnboardingFragmentAd.show(ft, "add_account_dialog");
        } else if (userDetailVo != null && userDetailVo.getAuths() != null && userDetailVo.getAuths().getPublishAuthsTimeline().isEmpty()) {
            showAlert(getString(R.string.oops_title), getString(R.string.no_scheduling_auth_message));
        } else {
            if (isFragmentAdded("SCHEDULING_FRAG_TAG"))
                addFragment(new TimelineScreenFragment(), "SCHEDULING_FRAG_TAG");
            showFragment("SCHEDULING_FRAG_TAG");
            currentScreen = Screen.SCHEDULING;
            changeStatusBarBackground(getColor(R.color.white));
            bottomNavigationView.setSelectedItemId(R.id.scheduling_menu_item);
        }
    }

    @Override
    public void showMyContentScreen() {
        changeStatusBarBackground(getColor(R.color.pale_white));
        // The assignment inside this call is the only place myContentFragment is set, and it
        // happens only when the fragment is new.
        if (isFragmentAdded("MY_CONTENT_FRAGMENT_TAG"))
            addFragment(myContentFragment = MyContentFragment.newInstance(), "MY_CONTENT_FRAGMENT_TAG");
        if (myContentFragment != null) {
            myContentFragment.triggerCleverTapEvent();
        }
        showFragment("MY_CONTENT_FRAGMENT_TAG");
        currentScreen = Screen.MY_CONTENT;
        changeStatusBarBackground(getColor(R.color.pale_white));
        bottomNavigationView.setSelectedItemId(R.id.content_menu_item);
    }

    @Override
    public void showComposeScreen() {
        changeStatusBarBackground(getColor(R.color.white));
        // A saved draft is resumed. When boards were saved with it, they are sent as a one-entry
        // map from the saved auth to a set of those boards; otherwise only the draft is passed.
        // With no draft, compose starts empty. currentScreen is not changed here.
        if (JuPreferences.getComposeDraftPost() != null) {
            if (!JuPreferences.getComposeDraftPostPinterestBoards().isEmpty()) {
                PublishPost publishPost = JuPreferences.getComposeDraftPost();
                Map pinterestBoards = new HashMap<>();
                pinterestBoards.put(
                        JuPreferences.getComposeDraftPostPinterestAuth(),
                        new HashSet<>(JuPreferences.getComposeDraftPostPinterestBoards())
                );
                startActivity(ThreadComposeActivity.getCallingIntentForPinterest(this, publishPost, pinterestBoards));
            } else {
                startActivity(ThreadComposeActivity.getCallingIntent(this, JuPreferences.getComposeDraftPost()));
            }
        } else {
            startActivity(ThreadComposeActivity.getCallingIntent(this));
        }
    }

    public final void changeStatusBarBackground(int color) {
        Window window = this.getWindow();
        // setStatusBarColor takes effect only when the window draws system bar backgrounds, so
        // that flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    @Override
    public void showMentionsScreen() {
        if (isFragmentAdded("MENTIONS_FRAGMENT_TAG"))
            addFragment(MentionsInboxFragment.newInstance(), "MENTIONS_FRAGMENT_TAG");
        showFragment("MENTIONS_FRAGMENT_TAG");
        currentScreen = Screen.MENTIONS;
        changeStatusBarBackground(getColor(R.color.white));
        bottomNavigationView.setSelectedItemId(R.id.mentions_menu_item);
    }

    @Override
    public void onBackPressed() {
        // Each tab fragment, if visible, may consume the press in turn, and the first to return
        // true ends the chain. The My content tab is not asked and falls to the default handling.
        if (fragmentBackPressed("SCHEDULING_FRAG_TAG")) return;
        if (fragmentBackPressed("MENTIONS_FRAGMENT_TAG")) return;
        if (fragmentBackPressed("STATISTICS_FRAG_TAG")) return;
        super.onBackPressed();
    }

    // Returns true when no fragment with this tag exists yet.
    public final boolean isFragmentAdded(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag) == null;
    }

    public final void addFragment(TabFragment fragment, String tag) {
        fragment.setTabFragmentListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, fragment, tag)
                .commit();
    }

    public final void showFragment(String tag) {
        // addFragment commits asynchronously, so pending transactions run first; without this,
        // findFragmentByTag below could return null for a fragment just added.
        getSupportFragmentManager().executePendingTransactions();
        // Every fragment, the target included, is hidden, and then only the target is shown again.
        for (Fragment frag : getSupportFragmentManager().getFragments()) {
            getSupportFragmentManager().beginTransaction().hide(frag).commit();
        }
        getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager().findFragmentByTag(tag)).commit();
        // The bar is laid out again 100 ms later, after these transactions have been queued.
        bottomNavigationView.postDelayed(() -> bottomNavigationView.requestLayout(), 100);
    }

    public final boolean fragmentBackPressed(String tag) {
        // True only when the tagged fragment exists, is visible, and its own onBackPressed reports
        // the press handled; the cast requires a TabFragment under that tag.
        return getSupportFragmentManager().findFragmentByTag(tag) != null
                && getSupportFragmentManager().findFragmentByTag(tag).isVisible()
                && ((TabFragment) getSupportFragmentManager().findFragmentByTag(tag)).onBackPressed();
    }

    @Override
    public void showTabmenu() {
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAlert(String title, String message) {
        // A single Ok button that only dismisses the dialog.
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.addButton(
                "Ok",
                ContextCompat.getColor(this, R.color.white_95),
                Color.RED,
                CFAlertDialog.CFAlertActionStyle.DEFAULT,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                ((dialog, position) -> dialog.dismiss())
        );
        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
        final CFAlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void showAddAccountDialog() {
        // Same steps as the no-auth branch of showSchedulingScreen.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment addAccountFrag = fm.findFragmentByTag("add_account_dialog");
        if (addAccountFrag != null) {
            ft.remove(addAccountFrag);
        }
        ft.addToBackStack(null);
        AddAccountDialogFragment addAuthOnboardingFragmentAd = AddAccountDialogFragment.newInstance(AddAccountPresenter.View.LaunchSource.PUBLISH, null, null, false, false);
        addAuthOnboardingFragmentAd.show(ft, "add_account_dialog");
    }

    @Override
    public void onAddAccountSuccess(Platform selectedPlatform) {
        // The feed is refreshed only when this activity created the content fragment.
        if (myContentFragment != null) {
            myContentFragment.refreshMyFeedAdapter();
        }
    }

    @Override
    public void onAddAccountError(ErrorVo errorVo) {
    }

    @Override
    public void showError(ErrorVo errorVo, SubscriptionContext subscriptionContext) {
        // errorVo must be non-null, because its title and message are read directly. Read more
        // opens the help article; Got it only dismisses the dialog.
        CFAlertDialog
                .Builder builder = new CFAlertDialog.Builder(this)
                .setTitle(errorVo.getTitle())
                .setMessage(errorVo.getMessage())
                .setTextGravity(Gravity.LEFT);


        String READ_MORE_CTA = getString(R.string.READ_MORE);
        String GOT_IT = getString(R.string.GOT_IT);

        builder.addButton(
                        READ_MORE_CTA,
                        ContextCompat.getColor(this, R.color.bright_berry),
                        ContextCompat.getColor(this, R.color.white_95),
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.CENTER,
                        (dialog, which) -> openHelpArticle()
                )
                .addButton(
                        GOT_IT,
                        ContextCompat.getColor(this, R.color.white_95),
                        ContextCompat.getColor(this, R.color.bright_berry),
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> dialog.dismiss()
                )
                .create()
                .show();
    }

    public final void openHelpArticle() {
        // Opens a fixed support article in the in-app web view.
        this.startActivity(WebViewActivity.getCallingIntentForAction(this, OpenBrowserAction.newInstanceForWebview("https://support.example/support/solutions/articles/5000847214-deprecating-instagram-login-here-s-what-you-need-to-do-", true)));
    }
}
