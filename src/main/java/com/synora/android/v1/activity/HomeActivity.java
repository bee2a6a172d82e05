package com.synora.android.v1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.synora.android.R;
import com.synora.android.shared.addAccount.listener.AddAccountListener;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.store.StoreUtil;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.task.UpdateUITask;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.fragment.RightMenuFragment;
import com.synora.android.v1.listener.ActionSelectedListener;
import com.synora.android.v1.listener.ChangeFragmentListener;
import com.synora.android.v1.listener.RightMenuListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.fragment.LeftMenuFragment;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.widget.CustomDialogFragment;
import com.synora.android.v2.NavBarHome.presenter.NavBarHomePresenter;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.synora.android.v2.NavBarHome.view.TimelineScreenFragment;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.settings.AccountSettings.AccountSettingsActivity;
import com.synora.android.v2.settings.SettingsActivity;

import java.util.List;

/**
 * The old (v1) home: an action bar, the screen of the chosen tool, a left sliding menu with the
 * tools of the selected account (LeftMenuFragment) and a right sliding menu with the accounts,
 * settings and upgrade (RightMenuFragment). Tool screens reach it as their ChangeFragmentListener
 * and through getJuFocusView / getJuActionBar.
 */
public class HomeActivity extends BaseSlidingActivity implements ActionSelectedListener, ChangeFragmentListener,
        RightMenuListener, AddAccountListener {

    // Bound by HomeActivity_ViewBinding.
    public TextView mTextTitleView;
    public RelativeLayout mLayoutJuActionBar;
    public View mLeftMenuView;
    public LinearLayout mLayoutFocus;
    public MaskImageView mImageUser;

    /**
     * The tool screen shown in home_content. The left menu draws the entry of its class as
     * selected.
     */
    public Fragment mCurrentFragment;
    public LeftMenuFragment mLeftMenuFragment;
    public RightMenuFragment mRightMenuFragment;
    public Unbinder unbinder;
    public boolean isHomeSetUp = false;

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without a user profile the saved menu and tool screens cannot be rebuilt (they read the
        // selected account), so they are dropped and built after the profile has been fetched.
        boolean hasUserDetail = UserProfileManager.getInstance().getUserDetailVo() != null;
        super.onCreate(hasUserDetail ? savedInstanceState : null);

        setContentView(R.layout.v1_activity_home);
        unbinder = ButterKnife.bind(this);

        // The tools add happiness points as the user works; the rating prompt shows over this home.
        SmartRatingManager ratingManager = SmartRatingManager.getSmartRatingManagerInstance();
        ratingManager.setFragmentActivity(this);
        ratingManager.loadSavedRateInfo();

        setBehindContentView(R.layout.v1_home_left_menu_frame);
        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        slidingMenu.setSecondaryMenu(R.layout.v1_home_right_menu_frame);

        mLeftMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        mImageUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSecondaryMenu();
            }
        });

        if (hasUserDetail) {
            setupHome(savedInstanceState);
        } else {
            fetchUserProfileAndSetupHome();
        }
    }

    /**
     * The profile is missing when the app was started without it. Once fetched, users of the
     * prescription UI go to the new home; the others get this home.
     */
    public final void fetchUserProfileAndSetupHome() {
        UserProfileManager.getInstance().fetchUserProfile(new UserProfileManager.ProfileUpdateCallback() {
            @Override
            public void onProfileUpdated(UserDetailVo userDetail) {
                if (isFinishing() || isDestroyed()) return;
                if (UserProfileManager.getInstance().isPrescriptionUI()) {
                    openNavBarHome();
                } else {
                    setupHome(null);
                }
            }

            @Override
            public void onProfileUpdateFailed(ErrorVo error) {
                if (isFinishing() || isDestroyed()) return;
                showErrorMessage(error);
                finish();
            }
        });
    }

    public final void setupHome(Bundle savedInstanceState) {
        if (!selectV1Account()) {
            // No account to show tools for; the new home lets the user connect one.
            openNavBarHome();
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            mLeftMenuFragment = (LeftMenuFragment) fragmentManager.findFragmentById(R.id.home_left_menu_frame);
            mRightMenuFragment = (RightMenuFragment) fragmentManager.findFragmentById(R.id.home_right_menu_frame);
            mCurrentFragment = fragmentManager.findFragmentById(R.id.home_content);
        }
        if (mLeftMenuFragment == null || mRightMenuFragment == null || mCurrentFragment == null) {
            mLeftMenuFragment = new LeftMenuFragment();
            mRightMenuFragment = new RightMenuFragment();
            // Set before the menus draw their rows, which read the current screen's class.
            mCurrentFragment = newActionFragment(getDefaultActionClass(), true);
            fragmentManager.beginTransaction()
                    .replace(R.id.home_left_menu_frame, mLeftMenuFragment)
                    .replace(R.id.home_right_menu_frame, mRightMenuFragment)
                    .replace(R.id.home_content, mCurrentFragment)
                    .commitAllowingStateLoss();
        }
        isHomeSetUp = true;
        updateTitle();
        updateUserImage();
    }

    /**
     * Makes sure a Twitter or Instagram account is selected when the user has one, since this
     * home's tools are for those networks. Returns false when the user has no account at all.
     */
    public final boolean selectV1Account() {
        UserProfileManager userProfileManager = UserProfileManager.getInstance();
        Auth current = userProfileManager.getCurrentSelectedAuth();
        if (current == null || getActionType(current) == null) {
            List<Auth> v1Auths = userProfileManager.getUserDetailVo().getAuths().getV1Auths();
            if (v1Auths != null && !v1Auths.isEmpty()) {
                userProfileManager.setCurrentSelectedAuthUId(v1Auths.get(0).getAuthUid());
            } else if (current == null) {
                userProfileManager.resetAuthUid();
            }
        }
        return userProfileManager.getCurrentSelectedAuth() != null;
    }

    public final void openNavBarHome() {
        Intent intent = NavBarHomeActivity.getCallingIntent(this, NavBarHomePresenter.View.LaunchSource.UI_SWITCH);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Accounts may have been added or removed on the settings screens meanwhile.
        if (isHomeSetUp) {
            updateUserImage();
            if (mRightMenuFragment != null) {
                mRightMenuFragment.notifyDataChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SmartRatingManager.getSmartRatingManagerInstance().saveAppRateInfo();
    }

    @Override
    public void onBackPressed() {
        if (getSlidingMenu().isMenuShowing()) {
            showContent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public View getJuFocusView() {
        return mLayoutFocus;
    }

    public RelativeLayout getJuActionBar() {
        return mLayoutJuActionBar;
    }

    // ////////////////////////////////////////////////////////////////
    // Tool screens
    // ////////////////////////////////////////////////////////////////

    @Override
    public void onActionSelected(Action action) {
        // The menu's footer row has no action.
        if (action == null) {
            return;
        }
        // A tool may have put another screen in its place (a first-time screen): compare with the
        // screen shown.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.home_content);
        if (shown == null || shown.getClass() != action.getActionClass()) {
            changeFragment(newActionFragment(action.getActionClass(), false));
        }
        showContent();
    }

    @Override
    public void changeFragment(Fragment fragment) {
        mCurrentFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_content, fragment)
                .commitAllowingStateLoss();
        updateTitle();
        if (mLeftMenuFragment != null) {
            mLeftMenuFragment.notifyDataChanged();
        }
    }

    @Override
    public Fragment currentFragment() {
        return mCurrentFragment;
    }

    /**
     * A new screen of the given tool class. launch marks the first screen shown after start.
     */
    public final Fragment newActionFragment(Class actionClass, boolean launch) {
        Fragment fragment;
        try {
            fragment = (Fragment) actionClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create screen " + actionClass.getName(), e);
        }
        if (launch) {
            Bundle arguments = new Bundle();
            arguments.putBoolean("launch", true);
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    /**
     * The actions the left menu lists for the selected account, as ActionAdapter chooses them.
     */
    public final Action[] getCurrentMenuActions() {
        Auth auth = UserProfileManager.getInstance().getCurrentSelectedAuth();
        if (auth != null) {
            if (auth.getPlatform() == Platform.TWITTER) {
                return Action.TWITTER_ACTIONS;
            } else if (auth.getPlatform() == Platform.INSTAGRAM) {
                if (UserProfileManager.getInstance().getUserDetailVo().isInstagramPaidFeatureAllowed()) {
                    return Action.INSTAGRAM_ACTIONS_PAID_USER;
                }
                return Action.INSTAGRAM_ACTIONS;
            }
        }
        return new Action[0];
    }

    /**
     * The first menu entry of the selected account; the publish timeline when the menu is empty.
     */
    public final Class getDefaultActionClass() {
        Action[] actions = getCurrentMenuActions();
        if (actions.length > 0) {
            return actions[0].getActionClass();
        }
        return TimelineScreenFragment.class;
    }

    public final boolean isInCurrentMenu(Class actionClass) {
        for (Action action : getCurrentMenuActions()) {
            if (action.getActionClass() == actionClass) {
                return true;
            }
        }
        return false;
    }

    /**
     * The Action type string of an account's network, or null for networks this home has no tools
     * for.
     */
    public final String getActionType(Auth auth) {
        if (auth.getPlatform() == Platform.TWITTER) {
            return "TWITTER";
        } else if (auth.getPlatform() == Platform.INSTAGRAM) {
            return "INSTAGRAM";
        }
        return null;
    }

    public final void updateTitle() {
        if (mCurrentFragment == null) return;
        Action action = Action.getActionForClass(mCurrentFragment.getClass());
        if (action != null) {
            mTextTitleView.setText(action.getLabelId());
        }
    }

    public final void updateUserImage() {
        Auth auth = UserProfileManager.getInstance().getCurrentSelectedAuth();
        if (auth == null) return;
        mImageUser.setImageUrl(auth.getProfileImageUrl(), R.drawable.shared_default_user);
        if (auth.getPlatform() == Platform.TWITTER) {
            mImageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.TWITTER);
        } else if (auth.getPlatform() == Platform.INSTAGRAM) {
            mImageUser.setAccountType(MaskImageView.ACCOUNT_TYPE.INSTAGRAM);
        } else {
            mImageUser.removeAccountType();
        }
    }

    // ////////////////////////////////////////////////////////////////
    // Right menu
    // ////////////////////////////////////////////////////////////////

    /**
     * Switches every screen to the chosen account: the same tool when that account's menu has it,
     * otherwise the first tool of its menu.
     */
    @Override
    public void onAccountSelected(Auth auth) {
        if (auth == null) {
            return;
        }
        UserProfileManager.getInstance().setCurrentSelectedAuthUId(auth.getAuthUid());
        updateUserImage();
        mRightMenuFragment.notifyDataChanged();

        Class target = null;
        String actionType = getActionType(auth);
        if (mCurrentFragment != null && actionType != null) {
            target = Action.getCorrespondingActivityClass(mCurrentFragment.getClass(), actionType);
        }
        if (target == null || !isInCurrentMenu(target)) {
            target = getDefaultActionClass();
        }
        // Tool screens read the account when they are created, so a new one is always made.
        changeFragment(newActionFragment(target, false));
        showContent();
    }

    @Override
    public void startManageAccountsActivity(String authUid) {
        Auth auth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAuthVo(authUid);
        if (auth == null) {
            return;
        }
        Intent intent = new Intent(this, AccountSettingsActivity.class);
        intent.putExtra("auth", auth);
        startActivity(intent);
    }

    @Override
    public void startSettingsActivity() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public void showAddAccountDialog() {
        AddAccountDialogFragment dialogFragment = AddAccountDialogFragment.newInstance(
                AddAccountPresenter.View.LaunchSource.V1, null, null, true, true);
        dialogFragment.show(getSupportFragmentManager(), AddAccountDialogFragment.class.getName());
    }

    @Override
    public void onAddAccountSuccess(Platform platform) {
        updateUserImage();
        mRightMenuFragment.notifyDataChanged();
        mLeftMenuFragment.notifyDataChanged();
    }

    @Override
    public void onAddAccountError(ErrorVo errorVo) {
        showErrorMessage(errorVo);
    }

    /**
     * Offers the new interface; on yes the choice is sent to the server and the app switches to
     * the new home once it is accepted.
     */
    public void showSwitchToBetaDialog() {
        CustomDialogFragment dialogFragment = CustomDialogFragment.getInstance(
                getString(R.string.v1_switch_to_beta_title),
                getString(R.string.v1_switch_to_beta_message),
                getString(R.string.v1_switch_to_beta_button),
                getString(R.string.SHARED_CANCEL));
        dialogFragment.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {
            @Override
            public void onPositiveButtonClicked(CustomDialogFragment customDialogFragment) {
                customDialogFragment.dismiss();
                switchToBeta();
            }

            @Override
            public void onNegativeButtonClicked(CustomDialogFragment customDialogFragment) {
                customDialogFragment.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), CustomDialogFragment.class.getName());
    }

    public final void switchToBeta() {
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_V1_ENTER_BETA, null);
        Synora.getInstance().getAnalyticsService().switchToBeta();
        new UpdateUITask(new WebServiceSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                Synora.getInstance().switchUI();
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int responseCode, ErrorVo errorVo) {
                showErrorMessage(errorVo);
            }
        }, true).execute();
    }

    public final void showErrorMessage(ErrorVo errorVo) {
        String message = errorVo != null && !TextUtils.isEmpty(errorVo.getMessage())
                ? errorVo.getMessage() : getString(R.string.UNKNOWN_ERROR);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Whether Google Play services are available here, as the store finds them; the older store
     * registers for push and location only when they are.
     */
    public boolean checkPlayServices() {
        return StoreUtil.getStore().checkPlayServices(this);
    }

    /**
     * The old version showed an interstitial ad after some popups closed. No ad service is kept,
     * so no ad is loaded.
     */
    public boolean shouldLoadInterstitialAd() {
        return false;
    }
}
