/*
 * Hosts the bot chat screen, whose presenter is built from the launch source in the starting
 * intent and drives this view through the `FirebotPresenter.View` callbacks. Those callbacks
 * toggle the toolbar subtitle, error bar, progress indicators, topics bottom sheet and the
 * fragments hosted in this activity. Hand-offs to the publish screen or the location picker store
 * the presenter's `ActionContext` under a request code (131 or 130). The matching result callback
 * looks that context up again to report completion or cancellation. The map is written to the
 * saved state so it survives recreation. Lifecycle hooks set a static foreground flag, cancel one
 * notification, start pending email verification and initialize or dispose the Store.
 */
package com.synora.android.firebot.view.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.firebot.model.userInput.BottomSheet;
import com.synora.android.firebot.powerFeatures.PowerFeatureFragment;
import com.synora.android.firebot.presenter.FirebotPresenter;
import com.synora.android.firebot.view.fragment.FirebotLocationPickerFragment;
import com.synora.android.location.model.Location;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.network.ErrorHandler;
import com.synora.android.prescriptionsActivity.activity.PrescriptionsActivity;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.view.ComposeActivity;
import com.synora.android.shared.store.Store;
import com.synora.android.shared.store.StoreUtil;
import com.synora.android.shared.task.EmailVerificationTask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.TopicsBottomSheetView;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.widget.ErrorBarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class FirebotActivity extends BaseFirebotActivity<FirebotPresenter> implements FirebotPresenter.View,
        FirebotLocationPickerFragment.OnLocationsSelectedListener {

    /**
     * The fragment's class name is used as its tag, so a fragment restored by the fragment manager
     * is found and reused instead of a second copy being added.
     */
    private static final String POWER_FEATURE_FRAG = PowerFeatureFragment.class.getName();

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.progressbar)
    protected ProgressBar progressbar;
    @Bind(R.id.toolbar_subtitle)
    protected TextView firebotToolbarSubTitle;
    @Bind(R.id.toolbar_title_container)
    protected LinearLayout firebotToolbarTitleContainer;
    @Bind(R.id.error_bar)
    protected ErrorBarView errorBarView;
    @Bind(R.id.topics_bottom_sheet_view)
    protected TopicsBottomSheetView topicsBottomSheetView;
    @Bind(R.id.full_screen_loader)
    protected RelativeLayout fullScreenProgressbar;

    /**
     * This is the same instance that `createPresenter` returns, and it stays null until that
     * method has run.
     */
    private FirebotPresenter firebotPresenter;

    /**
     * Keys are request codes (130 for locations, 131 for publish) and values are the contexts
     * waiting for that result. A new request with the same code overwrites the earlier context,
     * and entries are never removed after a result.
     */
    private HashMap<Integer, ActionContext> requestCodeToActionContextMap;
    /**
     * This is set only by `addPowerFeaturesSection`, and both `showPowerFeaturesSection` and
     * `onBackPressed` dereference it, so that method must have been called before either of them.
     */
    private PowerFeatureFragment powerFeatureFragment;

    /**
     * The flag is static, so it is shared by every instance; it is true between `onStart` and
     * `onStop`.
     */
    public static boolean isInForeground = false;

    /**
     * The `launch_source` extra written here is read back in `createPresenter`.
     */
    public static Intent getCallingIntent(Context packageContext, LaunchSource launchSource) {
        Intent intent = new Intent(packageContext, FirebotActivity.class);
        intent.putExtra("launch_source", launchSource);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGcm();
        initToolbar();
        initFirebotActionContextMap(savedInstanceState);
    }

    private void initGcm() {
        Store store = StoreUtil.getStore();
        if (store != null) {
            store.initialize(this);
        }
        StoreUtil.checkForGCMRegistration(this);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // The layout-change animation of the title container is shortened to 100 ms. This requires
        // the container to have a `LayoutTransition`, because `getLayoutTransition` returns null
        // otherwise.
        firebotToolbarTitleContainer.getLayoutTransition().setDuration(100);
    }

    private void initFirebotActionContextMap(Bundle savedInstanceState) {
        // On a first launch there is no saved bundle and the map starts empty. After recreation
        // the map written by `onSaveInstanceState` under the same key is restored.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("actionContextData")) {
            requestCodeToActionContextMap = (HashMap<Integer, ActionContext>) savedInstanceState.getSerializable("actionContextData");
        } else {
            requestCodeToActionContextMap = new HashMap<>();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_firebot;
    }

    @Override
    public FirebotPresenter createPresenter(Bundle savedInstanceState) {
        // The launch source is null if the intent was not built with `getCallingIntent`, and it is
        // passed to the presenter either way.
        LaunchSource launchSource = (LaunchSource) getIntent().getSerializableExtra("launch_source");
        firebotPresenter = new FirebotPresenter(launchSource);
        return firebotPresenter;
    }

    @Override
    public FirebotPresenter getPresenter() {
        return firebotPresenter;
    }

    @OnClick(R.id.toolbar_menu_container)
    void onMenuClicked() {
        firebotPresenter.onMenuButtonClicked();
    }

    @OnClick(R.id.toolbar_publish_container)
    void onPublishClicked() {
        firebotPresenter.onPublishClicked();
    }

    @Override
    public void onStart() {
        super.onStart();

        isInForeground = true;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Reaching the foreground cancels the notification posted under id 3002.
        notificationManager.cancel(3002);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Verification is checked on every resume, so the task starts again each time as long as a
        // stored code is non-empty.
        checkForEmailVerificationCode();
    }

    private void checkForEmailVerificationCode() {
        if (!StringUtil.isEmpty(JuPreferences.getEmailVerficationCode())) {
            new EmailVerificationTask(JuPreferences.getEmailVerficationCode()).execute();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A copy of the map is stored, so the bundle holds a snapshot that later `put` calls do
        // not change.
        outState.putSerializable("actionContextData", new HashMap<>(requestCodeToActionContextMap));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 131 is the request code used when opening the publish screen
        if (requestCode == 131) {
            // A missing context is logged rather than thrown. `RESULT_OK` reports completion, and
            // any other result code, including a cancel, reports cancellation.
            ActionContext actionContext = requestCodeToActionContextMap.get(requestCode);
            if (actionContext == null) {
                Timber.e(new IllegalStateException("Action context lost, requestCode:" + requestCode));
            } else if (resultCode == RESULT_OK) {
                firebotPresenter.onPublishCompleted(actionContext);
            } else {
                firebotPresenter.onPublishCanceled(actionContext);
            }
        }
    }

    @Override
    public void addPowerFeaturesSection() {
        // An existing fragment is reused when one is found. The `isAdded` check keeps a restored
        // fragment from being added a second time.
        PowerFeatureFragment fragment = (PowerFeatureFragment) getSupportFragmentManager()
                .findFragmentByTag(POWER_FEATURE_FRAG);

        if (fragment == null) {
            fragment = new PowerFeatureFragment();
        }
        powerFeatureFragment = fragment;

        if (!fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.firebot_container, fragment, POWER_FEATURE_FRAG);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void showPowerFeaturesSection() {
        // This call requires `addPowerFeaturesSection` to have run first.
        powerFeatureFragment.show();
    }

    @Override
    public void openPublishScreen() {
        // The publish screen is opened without a result and without recording an action context,
        // so `onActivityResult` never sees this launch.
        Intent intent = new Intent(this, ComposeActivity.class);
        startActivity(intent);
    }

    @Override
    public void openPublishScreen(ActionContext actionContext,
                                  PublishPost publishPost,
                                   Map<String,String> analyticsProperties) {
        // The context is stored before the activity starts, so the result for code 131 can find it
        // in `onActivityResult`.
        requestCodeToActionContextMap.put(131, actionContext);
        Intent intent = ComposeActivity.getCallingIntent(this,publishPost,analyticsProperties);
        startActivityForResult(intent, 131);
    }

    @Override
    public void openPrescriptionsScreen(String schemaURL) {
        Intent intent = new Intent(this, PrescriptionsActivity.class);
        intent.putExtra("PrescriptionSchemaURL",schemaURL);
        intent.putExtra("flowType", PrescriptionBase.FlowType.Prescription);
        startActivity(intent);
    }

    @Override
    public void showBotConnecting() {
        // The presenter may call from any thread. `runOnUiThread` runs the action at once on the
        // UI thread and posts it otherwise, so every view change below happens on the UI thread.
        runOnUiThread(() -> setToolbarSubtitle(getString(R.string.firebot_connecting)));
    }

    @Override
    public void showBotOnline() {
        runOnUiThread(() -> {
            // An empty subtitle hides the subtitle view, as handled in `setToolbarSubtitle`.
            setToolbarSubtitle("");
            errorBarView.setVisibility(View.GONE);
        });
    }

    @Override
    public void showBotOffline() {
        runOnUiThread(() -> {
            setToolbarSubtitle(getString(R.string.firebot_currently_not_available));
            errorBarView.setVisibility(View.VISIBLE);
        });
    }

    private void setToolbarSubtitle(String subtitle) {
        // Empty text hides the view instead of showing a blank line; the old text stays set on it
        // while it is hidden.
        if (StringUtil.isEmpty(subtitle)) {
            firebotToolbarSubTitle.setVisibility(View.GONE);
        } else {
            firebotToolbarSubTitle.setText(subtitle);
            firebotToolbarSubTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFirebotUnavailableError() {
    }

    @Override
    public void hideFirebotUnavailableError() {
    }

    @Override
    public void showProgressbar() {
        runOnUiThread(() -> progressbar.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideProgressbar() {
        runOnUiThread(() -> progressbar.setVisibility(View.GONE));
    }

    @Override
    public void showFullScreenProgressbar() {
        runOnUiThread(() -> fullScreenProgressbar.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideFullScreenProgressbar() {
        runOnUiThread(() -> fullScreenProgressbar.setVisibility(View.GONE));
    }

    @Override
    public void showBottomSheet(BottomSheet bottomSheet) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bottom sheet is rendered, wired and then shown. The listener forwards the
                // selected topics to the presenter.
                topicsBottomSheetView.render(bottomSheet);
                topicsBottomSheetView.setOnDoneButtonClickListener(selectedTopics ->
                        firebotPresenter.onBottomSheetDoneButtonClicked(selectedTopics));
                topicsBottomSheetView.setVisibility(View.VISIBLE);

                // `getDimension` returns pixels as a float, and the cast truncates them. The chat
                // margin is the collapsed sheet height minus the input container's minimum height;
                // for example, 120 px − 56 px gives a 64 px bottom margin.
                int userInputContainerMinHeight = (int) getResources().getDimension(R.dimen.user_input_container_min_height);
                int bottomSheetCollapsedHeight = (int) getResources().getDimension(R.dimen.bottom_sheet_collapsed_height);

                setChatLayoutBottomMargin(bottomSheetCollapsedHeight - userInputContainerMinHeight);
            }
        });
    }

    @Override
    public void hideBottomSheet() {
        runOnUiThread(() -> {
            // The margin is reset only when the sheet is visible, so repeated hide calls do not
            // replace the container's layout params.
            if (topicsBottomSheetView.getVisibility() == View.VISIBLE) {
                setChatLayoutBottomMargin(0);
                topicsBottomSheetView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds bottom margin to firebot container by setting a new set of layout params on it.
     *
     * @param bottomMargin in px
     */
    private void setChatLayoutBottomMargin(int bottomMargin) {
        // Fresh full-size params replace whatever params the container had, so only the bottom
        // margin set here remains.
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, bottomMargin);
        firebotContainer.setLayoutParams(lp);
    }

    @Override
    public void openLocationsPicker(ActionContext actionContext) {
        // 130 is the request code for the location picker
        requestCodeToActionContextMap.put(130, actionContext);

        // The fragment is given code 130, and its callbacks send that code back to
        // `onLocationsSelected` or `onNoLocationSelected`.
        FirebotLocationPickerFragment fragment = FirebotLocationPickerFragment
                .newInstance(130);

        getSupportFragmentManager().
                beginTransaction()
                .add(R.id.locations_picker_frame_layout, fragment, FirebotLocationPickerFragment.class.getName())
                .commit();
    }

    @Override
    public void onLocationsSelected(int requestCode, List<Location> locations) {
        // The request code sent back by the picker selects the stored context. A missing entry is
        // logged and the presenter is not called.
        ActionContext actionContext = requestCodeToActionContextMap.get(requestCode);
        if (actionContext != null) {
            firebotPresenter.onLocationsSelected(actionContext, locations);
        } else {
            Timber.e(new IllegalStateException("Action context lost, requestCode:" + requestCode));
        }
    }

    @Override
    public void onNoLocationSelected(int requestCode) {
        // A cancelled picker reports the stored context to the presenter as cancelled.
        ActionContext actionContext = requestCodeToActionContextMap.get(requestCode);
        if (actionContext != null) {
            firebotPresenter.onLocationsSelectionCanceled(actionContext);
        } else {
            Timber.e(new IllegalStateException("Action context lost, requestCode:" + requestCode));
        }
    }

    @Override
    public void hideLocationsPicker() {
        Fragment locationPickerFragment = getSupportFragmentManager().
                findFragmentByTag(FirebotLocationPickerFragment.class.getName());
        if (locationPickerFragment != null) {
            // The first argument to `setCustomAnimations` is the enter animation and the second is
            // the exit animation. Passing 0 as the enter animation means only the removal slides
            // down.
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(0, R.animator.slide_down)
                    .remove(locationPickerFragment)
                    .commit();
        }
    }

    @Override
    public void openAddAccountsScreen(ActionContext actionContext) {
        AddAccountDialogFragment addAccountDialogFragment = AddAccountDialogFragment
                .newInstance(AddAccountPresenter.View.LaunchSource.FIREBOT);

        // The action context is captured by the lambda instead of the request-code map, so it is
        // not part of the saved instance state.
        addAccountDialogFragment.setOnAddAccountsCompletedListener(
                () -> firebotPresenter.onAddAccountsCompleted(actionContext));

        addAccountDialogFragment.show(getSupportFragmentManager(), AddAccountDialogFragment.class.getName());
    }

    @Override
    public void closeAddAccountsScreen() {
        // The lookup uses the same tag that `openAddAccountsScreen` passes to `show`.
        AddAccountDialogFragment addAccountDialogFragment = (AddAccountDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(AddAccountDialogFragment.class.getName());

        if (addAccountDialogFragment != null) {
            addAccountDialogFragment.dismissDialogWithAnimation();
        }
    }

    @Override
    public void switchToV1() {
        Intent intent = new Intent(FirebotActivity.this, HomeActivity.class);
        // The new-task and clear-task flags leave the home screen as the only activity in the
        // task, so Back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void handleSwitchUiError(int errorCode, ErrorVo errorResponse) {
        // The shared error handler runs first. A toast appears only if it did not mark the error
        // as handled, using the server message when there is one and a generic string otherwise.
        ErrorHandler.handleErrorState(this, errorResponse, null,
                null, null, "UpdateUITask");

        if (errorResponse != null && !errorResponse.isErrorHandled()) {
            if (!StringUtil.isEmpty(errorResponse.getMessage())) {
                Toast.makeText(this, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.unfortunately_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {

        FirebotLocationPickerFragment locationPickerFragment = (FirebotLocationPickerFragment) getSupportFragmentManager()
                .findFragmentByTag(FirebotLocationPickerFragment.class.getName());

        // Back is offered first to the power features, then to the location picker if it is shown,
        // then to the bottom sheet. Short-circuiting stops at the first one that consumes it, and
        // the activity finishes only if none does.
        if (!powerFeatureFragment.onBackPressed() &&
                (locationPickerFragment == null || !locationPickerFragment.onBackPressed()) &&
                !topicsBottomSheetView.onBackPressed()) {
            finish();
        }
    }

    @Override
    public void onStop() {
        // The foreground flag is cleared before the superclass stops the activity.
        isInForeground = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        disposeGcm();
        super.onDestroy();
    }

    private void disposeGcm() {
        Store store = StoreUtil.getStore();
        if (store != null) {
            // Any exception from `dispose` is logged, so `super.onDestroy` still runs.
            try {
                store.dispose(this);
            } catch (Exception e) {
                Timber.e(e, "Exception in disposing GCM");
            }
        }
    }
}
