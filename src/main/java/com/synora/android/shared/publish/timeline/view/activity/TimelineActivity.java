/*
 * Shows the publish timeline for one connected account on a screen where the user can switch
 * accounts from a toolbar dropdown. A TimelineActivityPresenter, built from the launch intent's
 * flag, makes the decisions and calls back through the view methods here. Those calls fill the
 * account list, show the selected account, open or close the dropdown and load a TimelineFragment
 * into the frame. Clicks, back presses and add-account results go the other way, to the presenter.
 * populateAuthsToolbar must run before the methods that refresh accountsAdapter, and
 * loadTimelineFragment before onNewPostAdded, because both fields start null.
 */
package com.synora.android.shared.publish.timeline.view.activity;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.addAccount.listener.AddAccountListener;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.timeline.presenter.TimelineActivityPresenter;
import com.synora.android.shared.publish.timeline.presenter.TimelinePostDialogPresenter;
import com.synora.android.shared.publish.timeline.view.fragment.TimelineFragment;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.AuthGroup;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.v1.popup.InfoPopupDialogFragment;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.powerFeatures.AccountsAdapter;

import java.util.List;

/**
 * Serves as the presenter's view and forwards AddAccountListener results straight to the
 * presenter.
 */
@Deprecated
public class TimelineActivity extends BaseActivity<TimelineActivityPresenter>
    implements TimelineActivityPresenter.View, AddAccountListener,
    TimelinePostDialogPresenter.Listener {

  @BindView(R.id.auths_toolbar)
  public Toolbar authsToolbar;

  @BindView(R.id.selected_account_profile_image_miv)
  public MaskImageView selectedAccountProfileImageMiv;

  @BindView(R.id.selected_account_screenname_txtview)
  public TextView selectedAccountScreenNameTextView;

  @BindView(R.id.selected_account_platform_icon_view)
  public PlatformIconView selectedAccountPlatformIconView;

  @BindView(R.id.auths_toolbar_down_arrow_iv)
  public ImageView authsToolbarDownArrowIv;

  @BindView(R.id.progress)
  public RelativeLayout progress;

  @BindView(R.id.select_account_btn)
  public LinearLayout selectAccountBtn;

  @BindView(R.id.account_list_container)
  public LinearLayout accountListContainer;

  @BindView(R.id.overlay_view)
  public View overlayView;

  @BindView(R.id.list_of_accounts_rv)
  public RecyclerView listOfAccountsRv;

  @BindView(R.id.fragment_frame_layout)
  public FrameLayout fragmentFrameLayout;

  /**
   * Created in populateAuthsToolbar; it is null until then, and both refresh paths depend on it.
   */
  public AccountsAdapter accountsAdapter;

  /**
   * Set by loadTimelineFragment. Permission results and new-post events are passed on to the
   * fragment currently on screen through this field.
   */
  public TimelineFragment currentFragment;

  /**
   * createPresenter reads the same "disable_account_switching" extra back and defaults to false
   * when it is absent.
   */
  public static Intent getCallingIntent(Context context, boolean disableAccountSwitching) {
    Intent i = new Intent(context, TimelineActivity.class);
    i.putExtra("disable_account_switching", disableAccountSwitching);
    return i;
  }

  @Override
  public TimelineActivityPresenter createPresenter(Bundle savedInstanceState) {
    boolean disableAccountSwitching = getIntent().getBooleanExtra("disable_account_switching", false);
    return new TimelineActivityPresenter(disableAccountSwitching);
  }

  @Override
  public int getLayoutResourceId() {
    return R.layout.timeline_activity;
  }

  @Override
  public void hideSoftKeyboard() {
    // Sets the window's soft input mode so that the keyboard is kept hidden when this window takes
    // focus.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }

  @Override
  public void initAuthsToolbar(boolean disableAccountSwitching) {
    updateAccountSwitcherVisibility(disableAccountSwitching);
    initAuthsToolbarLayoutTransitions();
  }

  @Override
  public void populateAuthsToolbar(List<Auth> authsList, String currentlySelectedAuthUid) {
    // The selection callback passes only the auth uid to the presenter; the platform argument is
    // ignored.
    accountsAdapter = new AccountsAdapter(authsList, currentlySelectedAuthUid,
        (authUid, platform) -> getPresenter().onAccountSelected(authUid));
    listOfAccountsRv.setLayoutManager(new LinearLayoutManager(this));
    listOfAccountsRv.setAdapter(accountsAdapter);
  }

  public final void updateAccountSwitcherVisibility(boolean disableAccountSwitching) {
    // A disabled selectAccountBtn does not fire its click handler, so the dropdown cannot be
    // opened. Hiding the arrow removes the visual cue as well.
    if (disableAccountSwitching) {
      authsToolbarDownArrowIv.setVisibility(View.GONE);
      selectAccountBtn.setEnabled(false);
    } else {
      authsToolbarDownArrowIv.setVisibility(View.VISIBLE);
      selectAccountBtn.setEnabled(true);
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public final void initAuthsToolbarLayoutTransitions() {
    LayoutTransition lt = new LayoutTransition(); //hack to have smooth layout changes
    // LayoutTransition leaves CHANGING off by default, so it must be enabled for the toolbar to
    // animate when its children change size.
    lt.enableTransitionType(LayoutTransition.CHANGING);
    Animator animator = lt.getAnimator(LayoutTransition.CHANGING);
    animator.setDuration(300);
    animator.setInterpolator(new DecelerateInterpolator(1.5f));
    lt.setAnimator(LayoutTransition.CHANGING, animator);
    // The 300 ms duration and the deceleration factor of 1.5 are set on the transition as well as
    // on its animator, so the transition's own defaults do not replace them.
    lt.setDuration(LayoutTransition.CHANGING, 300);
    lt.setInterpolator(LayoutTransition.CHANGING, new DecelerateInterpolator(1.5f));
    authsToolbar.setLayoutTransition(lt);
  }

  @Override
  public void showAccountChangingLoader() {
    // INVISIBLE rather than GONE keeps the fragment frame and the switch button in the layout, so
    // nothing shifts when they reappear behind the overlay.
    overlayView.setVisibility(View.VISIBLE);
    fragmentFrameLayout.setVisibility(View.INVISIBLE);
    selectAccountBtn.setVisibility(View.INVISIBLE);
    new Handler().postDelayed(new Runnable() { // reveal the content again after a short delay
      @Override
      public void run() {
        overlayView.setVisibility(View.GONE);
        hideProgress();
        // One animation instance is started on both views, so the button and the content slide in
        // together with the same timing.
        Animation animation1 = AnimationUtils.loadAnimation(TimelineActivity.this, R.anim.v2_slide_from_bottom_1_percent);
        selectAccountBtn.setVisibility(View.VISIBLE);
        selectAccountBtn.startAnimation(animation1);
        fragmentFrameLayout.setVisibility(View.VISIBLE);
        fragmentFrameLayout.startAnimation(animation1);
      }
    }, 500);
  }

  @OnClick(R.id.select_account_btn)
  public void onSelectAccountButtonClicked() {
    getPresenter().onSelectAccountButtonClicked();
  }

  @OnClick(R.id.addAccountButton)
  public void onAddAccountButtonClicked() {
    // When a selected group and a group list are both stored, an explanatory alert is shown
    // instead of starting the add. Its wording depends on whether the user owns the selected
    // group. Without that data, the presenter handles the add.
    if (JuPreferences.getSelectedAuthGroupId() != null && JuPreferences.getAuthGroups() != null) {
      Boolean isOwner = false;
      String authGroupName = "";
      // The loop does not break, so if several groups share the selected id, the last match wins.
      // With no match, isOwner stays false and the name stays empty, which selects the non-owner
      // text. Example: selected id g2 with groups g1 (owner) and g2 (not owner, named Team) gives
      // the others' title and a message with Team in place of the placeholder.
      for (AuthGroup item : JuPreferences.getAuthGroups()) {
        if (JuPreferences.getSelectedAuthGroupId()
            .equals(item.getAuthGroupId())) {
          isOwner = item.getIsOwner();
          authGroupName = item.getName();
        }
      }

      CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this);
      if (isOwner) {

        builder.setTitle(getString(R.string.ADD_ACCOUNT_MY_AUTH_GROUP_ALERT_TITLE));
        String primaryMessage = getString(R.string.ADD_ACCOUNT_MY_AUTH_GROUP_ALERT_MESSAGE);

        // Only the literal {{auth_group_name}} token is replaced; a message without that token is
        // shown unchanged.
        primaryMessage = primaryMessage.replace("{{auth_group_name}}", authGroupName);

        builder.setMessage(primaryMessage);
      } else {

        builder.setTitle(getString(R.string.ADD_ACCOUNT_OTHERS_AUTH_GROUP_ALERT_TITLE));
        String primaryMessage = getString(R.string.ADD_ACCOUNT_OTHERS_AUTH_GROUP_ALERT_MESSAGE);

        primaryMessage = primaryMessage.replace("{{auth_group_name}}", authGroupName);

        builder.setMessage(primaryMessage);
      }
      // The single OK button only dismisses the alert, so this path never reaches the presenter's
      // add flow.
      builder.addButton(getString(R.string.OK),
          ContextCompat.getColor(this, android.R.color.white),
          getResources().getColor(R.color.cfdialog_neutral_button_color), CFAlertDialog.CFAlertActionStyle.DEFAULT,
          CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            dialog.dismiss();
          });

      builder.create()
          .show();
    } else {
      getPresenter().onAddAccountButtonClicked();
    }
  }

  @OnClick(R.id.closeButton)
  public void onCloseButtonClicked() {
    finish();
  }

  @OnClick(R.id.overlay_view)
  public void onOverlayViewClicked() {
    getPresenter().onOverlayViewClicked();
  }

  @Override
  public void showProgress() {
    progress.setVisibility(View.VISIBLE);
  }

  public void hideProgress() {
    progress.setVisibility(View.GONE);
  }

  @Override
  public void hideAccountsLists() {
    Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_180_to_0);
    // setFillAfter keeps the arrow at its final rotation after the animation ends; without it, the
    // arrow would snap back to its layout orientation.
    rotateAnim.setFillAfter(true);
    authsToolbarDownArrowIv.startAnimation(rotateAnim);
    accountListContainer.setVisibility(View.GONE);
    overlayView.setVisibility(View.GONE);
  }

  @Override
  public void showAccountsLists() {
    Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_0_to_180);
    rotateAnim.setFillAfter(true);
    authsToolbarDownArrowIv.startAnimation(rotateAnim);
    accountListContainer.setVisibility(View.VISIBLE);
    overlayView.setVisibility(View.VISIBLE);
  }

  @Override
  public void close() {
    finish();
  }

  @Override
  public void showCurrentlySelectedAuth(Auth selectedAuth) {
    // Refreshes the dropdown with the timeline publish auths from the user's profile rather than
    // with a list passed in, and marks the given auth as selected.
    accountsAdapter.refresh(selectedAuth.getAuthUid(),
        UserProfileManager.getInstance()
            .getUserDetailVo()
            .getAuths()
            .getPublishAuthsTimeline());
    // Example: the screen name acme shows as @acme, while an empty screen name falls back to the
    // auth name without the @ prefix.
    if (StringUtil.isEmpty(selectedAuth.getScreenName())) {
      selectedAccountScreenNameTextView.setText(selectedAuth.getAuthName());
    } else {
      selectedAccountScreenNameTextView.setText("@" + selectedAuth.getScreenName());
    }
    selectedAccountProfileImageMiv.setImageUrl(selectedAuth.getProfileImageUrl(),
        R.drawable.v2_shared_default_user);
    selectedAccountPlatformIconView.setIcon(selectedAuth.getPlatform());
  }

  @Override
  public void showAddAccountDialog() {
    // Any earlier add-account dialog is removed in the same transaction, so only one dialog is on
    // screen. addToBackStack lets back dismiss the dialog by popping the transaction, and show
    // commits it under the same tag the lookup uses.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    Fragment prev = getSupportFragmentManager().findFragmentByTag("add_account_dialog");
    if (prev != null) {
      transaction.remove(prev);
    }
    transaction.addToBackStack(null);

    AddAccountDialogFragment addAccountDialogFragment = AddAccountDialogFragment.newInstance(AddAccountPresenter.View.LaunchSource.PUBLISH, null, null, true, true);
    addAccountDialogFragment.show(transaction, "add_account_dialog");
  }

  @Override
  public void onAddAccountSuccess(Platform platform) {
    getPresenter().onAddAccountSuccess(platform);
  }

  @Override
  public void onAddAccountError(ErrorVo errorVo) {
    getPresenter().onAddAccountError(errorVo);
  }

  @Override
  public void showAddAccountErrorDialog(String message) {
    InfoPopupDialogFragment.newInstance(R.string.SHARE_ERROR, message, R.string.OK)
        .show(getSupportFragmentManager(), "error_popup", true);
  }

  @Override
  public void refreshAuthsList(String currentlySelectedAuthUid, List<Auth> authsList) {
    accountsAdapter.refresh(currentlySelectedAuthUid, authsList);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Only these request codes reach the timeline fragment. Any other code goes to super, which
    // hands the results of requests made by fragments to those fragments.
    switch (requestCode) {
      case 106:
      case 107:
      case 112:
        // Results for these codes are dropped when no fragment has been loaded yet.
        if (currentFragment != null && currentFragment instanceof TimelineFragment) {
          currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void loadTimelineFragment(Auth auth) {
    // Skipped while the activity is finishing, so no fragment is attached to a closing screen.
    // commitAllowingStateLoss avoids the exception a plain commit throws after state has been
    // saved, but this change can then be lost on restore.
    if (!isFinishing()) {
      currentFragment = TimelineFragment.getInstance(auth);
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.fragment_frame_layout, currentFragment)
          .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
          .commitAllowingStateLoss();
    }
  }

  @Override
  public void onNewPostAdded() {
    // Requires loadTimelineFragment to have run first, since currentFragment is null before that.
    currentFragment.onNewPostAdded();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Passes results on unchanged, so requests started by fragments still reach those fragments
    // through super.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // super is not called, so back does not finish the activity on its own; the presenter decides
    // and can end the screen through close.
    getPresenter().onBackPressed();
  }
}
