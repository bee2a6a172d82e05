/*
 * A panel that slides up over its host and shows the power features for the account currently
 * selected in the shared UserProfileManager. It also lets the user switch accounts, add an
 * account, open settings or launch a feature. onCreateView binds the views, registers for profile
 * updates, builds the account and feature adapters and draws the selected account. onResume
 * refreshes the account list, reselects the current account and requests graph counts.
 * currentlyShowingAuthUid records what is on screen, so selectAccount and onUserProfileUpdated
 * redraw only when the selection really changes. The flags isShowing and isActivityLaunching keep
 * show/dismiss and feature launches from running twice.
 */
package com.synora.android.firebot.powerFeatures;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.InstagramUserVo;
import com.synora.android.models.PowerFeatures.FacebookFeatures;
import com.synora.android.models.PowerFeatures.FacebookGroupFeatures;
import com.synora.android.models.PowerFeatures.FacebookPageFeatures;
import com.synora.android.models.PowerFeatures.InstagramFeature;
import com.synora.android.models.PowerFeatures.PinterestFeatures;
import com.synora.android.models.PowerFeatures.PlatformFeature;
import com.synora.android.models.PowerFeatures.TwitterFeature;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.PrescriptionSchema;
import com.synora.android.models.TwitterUserVo;
import com.synora.android.models.User;
import com.synora.android.network.ErrorHandler;
import com.synora.android.prescriptionsActivity.activity.PrescriptionsActivity;
import com.synora.android.prescriptionsActivity.prescriptionManager.PrescriptionsManager;
import com.synora.android.settings.AccountSettings.V1FeaturesAcivity;
import com.synora.android.v2.settings.SettingsActivity;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.analytics.AnalyticsUtil;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.vo.GraphCountVo;
import com.synora.android.widget.TextViewPlus;

import java.util.HashMap;
import java.util.List;

/**
 * Implementing OnUpdateProfileListener lets the manager push profile changes into
 * onUserProfileUpdated. Registration starts in onCreateView and ends in onDestroyView.
 */
public class PowerFeatureFragment extends Fragment implements UserProfileManager.OnUpdateProfileListener{
    /**
     * This tag is passed to ErrorHandler when a graph-count request fails.
     */
    private final String TAG = "MorePowerFeatureFrag";

    @Bind(R.id.parent_container)
    protected RelativeLayout parentContainer;
    @Bind(R.id.powerFeatures_body)
    protected RelativeLayout powerFeaturesBody;
    @Bind(R.id.account_list_container)
    protected LinearLayout accountListContainer;
    @Bind(R.id.select_account_btn)
    protected LinearLayout selectAccountBtn;
    @Bind(R.id.list_of_accounts_rv)
    protected RecyclerView listOfAccountsRv;

    @Bind(R.id.selected_account_thirdparty_icon_iv)
    protected ImageView selectedAccountThirdpartyIconIv;
    @Bind(R.id.selected_account_profile_image_miv)
    protected MaskImageView selectedAccountProfileImageMiv;
    @Bind(R.id.selected_account_screenname_txtview)
    protected TextView selectedAccountScreennameTxtview;

    @Bind(R.id.power_feature_toolbar_close_btn)
    protected TextViewPlus powerFeatureToolbarCloseBtn;
    @Bind(R.id.power_feature_toolbar_settings_btn)
    protected ImageView powerFeatureToolbarSettingsBtn;
    @Bind(R.id.power_feature_toolbar_container_rl)
    protected RelativeLayout powerFeatureToolbarContainerRl;
    @Bind(R.id.power_feature_down_arrow_iv)
    protected ImageView powerFeatureDownArrowIv;

    @Bind(R.id.power_features_recycler_view)
    protected RecyclerView powerFeaturesRecyclerView;

    @Bind(R.id.overlay_view)
    protected View overlayView;
    @Bind(R.id.add_account_btn)
    protected LinearLayout addAccountBtn;

    @Bind(R.id.power_feature_toolbar)
    protected Toolbar powerFeatureToolbar;

    @Bind(R.id.progress)
    protected RelativeLayout progress;

    private PowerFeaturesAdapter powerFeaturesAdapter;
    private AccountsAdapter accountsAdapter;
    private DialogFragment addAccountDialogFragment;
    private UserProfileManager userProfileManager;

    /**
     * Graph counts are cached per auth uid, filled as responses arrive and read by
     * showCurrentlySelected. Switching back to an account therefore shows its counts without a new
     * request. A uid with no response yet yields null.
     */
    private HashMap<String, GraphCountVo> graphCountsVos = new HashMap<>();
    @Bind(R.id.insta_features_missing_view)
    protected RelativeLayout instagramFeaturesMissingView;
    /**
     * Holds the uid of the account whose header and features are on screen. Only
     * showCurrentlySelected assigns it.
     */
    private String currentlyShowingAuthUid;

    private Animation mSlideEnterFromBottomAnimation;
    private Animation mSlideExitToBottomAnimation;
    /**
     * True from show until dismiss. Both methods test it, so a repeated call does not replay the
     * slide animation.
     */
    private boolean isShowing;
    /**
     * Set once a feature activity starts and cleared in onResume, so rapid taps start at most one
     * activity.
     */
    private boolean isActivityLaunching;

    public PowerFeatureFragment(){
        // Required empty constructor
        isShowing = false;
        isActivityLaunching = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resetting the flag here means a recreated fragment starts hidden, matching the GONE
        // container set in onCreateView.
        isShowing = false;
        userProfileManager = UserProfileManager.getInstance();
        // Both slide animations are loaded once and reused for every show and dismiss call.
        mSlideEnterFromBottomAnimation = AnimationUtils.loadAnimation(getActivity(), 2130968668);
        mSlideExitToBottomAnimation = AnimationUtils.loadAnimation(getActivity(), 2130968674);
    }

    /**
     * ButterKnife.bind must run before anything else here, because every later line reads bound
     * fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130903329, container, false);
        ButterKnife.bind(this, view);
        userProfileManager.register(this);

        // The panel stays hidden until show is called.
        parentContainer.setVisibility(View.GONE);
        listOfAccountsRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        powerFeaturesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Both adapters have to exist before showCurrentlySelected runs below, because it
        // refreshes both of them.
        initAccountsAdapter();
        initFeaturesAdapter();

        // The CHANGING transition type needs API 16, so older devices simply get no toolbar
        // animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            initToolbarLayoutTransitions();
        }

        setListeners();
        // Drawing the initial account also sets currentlyShowingAuthUid, which the account
        // listener and selectAccount compare against later.
        showCurrentlySelected(userProfileManager.getCurrentSelectedAuthUId());

        return view;
    }

    /**
     * Adding simple layout transition
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void initToolbarLayoutTransitions(){
        // CHANGING transitions are off by default, so the type is enabled explicitly. The 300 ms
        // duration and decelerating curve are then set both on the animator and on the transition.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        Animator animator = layoutTransition.getAnimator(LayoutTransition.CHANGING);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        layoutTransition.setAnimator(LayoutTransition.CHANGING, animator);
        layoutTransition.setDuration(LayoutTransition.CHANGING, 300);
        layoutTransition.setInterpolator(LayoutTransition.CHANGING, new DecelerateInterpolator(1.5f));
        powerFeatureToolbar.setLayoutTransition(layoutTransition);
    }

    /**
     * Opens the account dropdown. The overlay that appears catches taps outside the list, and its
     * listener closes the list again.
     */
    void showAccountsLists(){
        accountListContainer.setVisibility(View.VISIBLE);
        Animation rotateUp = AnimationUtils.loadAnimation(getContext(), 2130968655);
        // setFillAfter keeps the arrow at its rotated end position; without it the arrow would
        // snap back when the animation finishes.
        rotateUp.setFillAfter(true);
        powerFeatureDownArrowIv.startAnimation(rotateUp);
        overlayView.setVisibility(View.VISIBLE);
        hideToolbarSettingsButton();
        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_CHANNEL_LIST, null);
    }

    /**
     * This runs even when the list is already closed, from selectAccount, dismiss and profile
     * updates. The arrow rotation and settings fade-in replay each time.
     */
    void hideAccountsLists(){
        Animation rotateDown = AnimationUtils.loadAnimation(getContext(), 2130968656);
        rotateDown.setFillAfter(true);
        powerFeatureDownArrowIv.startAnimation(rotateDown);

        accountListContainer.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        showToolbarSettingsButton();
    }

    /**
     * Hides the features and account button behind a progress view for a fixed 500 ms, then slides
     * them back in. The delay is timed and does not wait for any data.
     */
    void showAccountChangingLoader(){
        overlayView.setVisibility(View.VISIBLE);
        hideToolbarSettingsButton();
        powerFeaturesRecyclerView.setVisibility(View.INVISIBLE);
        selectAccountBtn.setVisibility(View.INVISIBLE);
        showProgress();
        Handler mHander = new Handler();
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached before the 500 ms pass. In that case getContext
                // gives null and the views must not be touched.
                if(isAdded()) {
                    overlayView.setVisibility(View.GONE);
                    showToolbarSettingsButton();
                    hideProgress();
                    Animation slideInAnimation = AnimationUtils.loadAnimation(getContext(), 2130968684);
                    selectAccountBtn.setVisibility(View.VISIBLE);
                    // The same Animation instance is started on both views, so they slide in
                    // together.
                    selectAccountBtn.startAnimation(slideInAnimation);

                    powerFeaturesRecyclerView.setVisibility(View.VISIBLE);
                    powerFeaturesRecyclerView.startAnimation(slideInAnimation);
                }
            }
        }, 500);
    }

    /**
     * clearAnimation stops any fade still running so the two fades cannot overlap. The button is
     * made visible when the fade-in starts, so the fade can actually be seen.
     */
    private void showToolbarSettingsButton(){
        powerFeatureToolbarSettingsBtn.clearAnimation();
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), 2130968616);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                powerFeatureToolbarSettingsBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        powerFeatureToolbarSettingsBtn.startAnimation(fadeIn);
    }

    /**
     * Visibility changes only when the fade ends, so the fade-out stays visible while it plays.
     * INVISIBLE keeps the button's layout space.
     */
    private void hideToolbarSettingsButton(){
        powerFeatureToolbarSettingsBtn.clearAnimation();
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), 2130968617);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                powerFeatureToolbarSettingsBtn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        powerFeatureToolbarSettingsBtn.startAnimation(fadeOut);
    }

    void setListeners(){
        powerFeatureToolbarCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        powerFeatureToolbarSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSettingsActivity();
            }
        });

        selectAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container's visibility is the only record of whether the list is open;
                // onBackPressed reads it the same way.
                if(accountListContainer.getVisibility() == View.VISIBLE){
                    hideAccountsLists();
                }else{
                    showAccountsLists();
                }
            }
        });

        addAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddAccountDialog();
            }
        });

        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAccountsLists();
            }
        });
    }

    /**
     * The list shows the power-features auths, with the manager's selected uid marked.
     */
    void initAccountsAdapter(){
        accountsAdapter = new AccountsAdapter(userProfileManager.getUserDetailVo().getAuths().getPowerFeaturesAuths(), userProfileManager.getCurrentSelectedAuthUId(),
                new AccountsAdapter.OnAccountSelectedListener() {
            @Override
            public void onAccountSelected(String authUid, Platform platform) {
                // The switch event is tracked only when the tapped account differs from the one
                // shown. selectAccount still runs either way and closes the list.
                if(!currentlyShowingAuthUid.equalsIgnoreCase(authUid)) {
                    Synora.getInstance().getAnalyticsService().switchAccountInPowerTools();
                }
                selectAccount(authUid);
                // Only TWITTER and INSTAGRAM selections send a channel-type event; other platforms
                // send none.
                if(platform == Platform.TWITTER){
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_TYPE_OF_CHANNEL_SELECTED, "TW");
                }else if(platform == Platform.INSTAGRAM){
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_TYPE_OF_CHANNEL_SELECTED, "IG");
                }
            }
        });
        listOfAccountsRv.setAdapter(accountsAdapter);
    }

    void initFeaturesAdapter(){
        // The adapter starts with the list for the selected account's platform. Later account
        // switches replace it through refreshList.
        powerFeaturesAdapter = new PowerFeaturesAdapter(getFeatureList(), new PowerFeaturesAdapter.OnPowerFeatureSelectedListener() {
            @Override
            public void onPowerFeatureSelected(PlatformFeature powerFeature) {
                onFeatureSelected(powerFeature);
            }
        });

        powerFeaturesRecyclerView.setAdapter(powerFeaturesAdapter);
    }

    /**
     * The dialog fragment is created once and reused on later taps. Nothing is shown while the
     * fragment is detached.
     */
    public void showAddAccountDialog(){
        if(getActivity() != null && isAdded()){
            if(addAccountDialogFragment == null){
                addAccountDialogFragment = AddAccountDialogFragment.newInstance(AddAccountPresenter.View.LaunchSource.POWER_FEATURE);
            }
            addAccountDialogFragment.show(getActivity().getSupportFragmentManager(), "add_account_dialog");
        }
    }

    /**
     * Builds a User from the selected Auth. INSTAGRAM fills an InstagramUserVo and TWITTER fills a
     * TwitterUserVo, while other platforms pass neither. The feature is then routed to one of two
     * launchers.
     */
    private void onFeatureSelected(PlatformFeature platformFeature){
        if(getActivity() != null) {
            Auth auth = userProfileManager.getCurrentSelectedAuth();
            User user;


            if(auth.getPlatform() == Platform.INSTAGRAM){
                InstagramUserVo instagramUserVo = new InstagramUserVo();
                instagramUserVo.setUsername(auth.getScreenName());
                instagramUserVo.setProfilePicture(auth.getProfileImageUrl());
                instagramUserVo.setFullName(auth.getAuthName());
                user = User.newInstance(auth.getPlatform(), null, instagramUserVo);
            }else if(auth.getPlatform() == Platform.TWITTER){
                TwitterUserVo twitterUserVo = new TwitterUserVo();
                twitterUserVo.setScreenName(auth.getScreenName());
                twitterUserVo.setProfileImageURLHttps(auth.getProfileImageUrl());
                twitterUserVo.setName(auth.getAuthName());
                user = User.newInstance(auth.getPlatform(), twitterUserVo, null);
            }else{
                user = User.newInstance(auth.getPlatform(), null, null);
            }

            // Each platform has its own PUBLISH_TIMELINE constant, so all six are matched by
            // identity. Any of them opens the publish screen; every other feature opens the
            // prescriptions flow.
            if(platformFeature == TwitterFeature.PUBLISH_TIMELINE || platformFeature == InstagramFeature.PUBLISH_TIMELINE||
                    platformFeature == FacebookFeatures.PUBLISH_TIMELINE||
                    platformFeature == FacebookGroupFeatures.PUBLISH_TIMELINE||
                    platformFeature == FacebookPageFeatures.PUBLISH_TIMELINE||
                    platformFeature == PinterestFeatures.PUBLISH_TIMELINE) {
                launchPublishTimeline(user);
            }else{
                PrescriptionSchema prescriptionSchema = PrescriptionsManager.fetchSinglePrescription(platformFeature,
                        user, userProfileManager.getCurrentSelectedAuthUId(), PrescriptionBase.FlowType.PowerFeatureMenu);
                launchPrescriptionsActivity(prescriptionSchema);
            }

            // The explore event is tracked even when isActivityLaunching stopped the launch.
            AnalyticsUtil.trackPowerFeatureExplore(platformFeature, user.getPlatform());
        }
    }

    private void fetchGraphCounts(){
        // One request is made for each V1 auth, not each power-features auth.
        List<Auth> auths = userProfileManager.getUserDetailVo().getAuths().getV1Auths();
        for(final Auth auth : auths){
            final String authUid = auth.getAuthUid();
            new GetGraphCountTask(new VolleyOnSuccessListener<GraphCountVo>() {
                @Override
                public void onSuccessfulResponse(GraphCountVo response) {
                    graphCountsVos.put(authUid, response);
                    // The selection is checked when the response arrives. Suppose auths A and B
                    // are requested and B is selected: A's result is only cached, while B's is
                    // also pushed to the adapter. Switching to A later reads A's result from the
                    // cache.
                    if(authUid.equalsIgnoreCase(userProfileManager.getCurrentSelectedAuthUId())) {
                        powerFeaturesAdapter.updateGraphCounts(graphCountsVos.get(authUid));
                    }
                }
            }, new VolleyOnErrorListener() {
                @Override
                public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                    // Errors are shown only while the fragment is attached, since handling them
                    // needs the activity.
                    if(isAdded()) {
                        ErrorHandler.handleErrorState(getActivity(), errorVo, null, null, null, TAG);
                    }
                }
            }, authUid, auth.getPlatform()).execute();
        }
    }

    /**
     * Clears the launch guard so features can be opened again after returning. selectAccount only
     * closes the list when the uid matches the one shown. Graph counts are requested again on
     * every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActivityLaunching = false;
        refreshAuthsList(userProfileManager.getCurrentSelectedAuthUId(), userProfileManager.getUserDetailVo().getAuths().getPowerFeaturesAuths());
        selectAccount(userProfileManager.getCurrentSelectedAuthUId());
        fetchGraphCounts();
    }

    /**
     * The account list is always refreshed with the new auths. Header and features are redrawn
     * only if the manager's selection no longer matches the account on screen.
     */
    @Override
    public void onUserProfileUpdated(UserDetailVo userDetailVo) {
        String selectedAuthUid = userProfileManager.getCurrentSelectedAuthUId();
        refreshAuthsList(selectedAuthUid, userDetailVo.getAuths().getPowerFeaturesAuths());
        if(!selectedAuthUid.equalsIgnoreCase(currentlyShowingAuthUid)) {
            hideAccountsLists();
            showCurrentlySelected(userProfileManager.getCurrentSelectedAuthUId());
        }
    }

    public void refreshAuthsList(String selectedAuthUid, List<Auth> authList){
        accountsAdapter.refresh(selectedAuthUid, authList);
    }

    private void selectAccount(String authUid){
        hideAccountsLists();
        // The manager's selection is stored before showCurrentlySelected runs, because
        // getFeatureList reads the manager's selected auth rather than the uid passed in.
        if(!authUid.equalsIgnoreCase(currentlyShowingAuthUid)) {
            showAccountChangingLoader();
            userProfileManager.setCurrentSelectedAuthUId(authUid);
            showCurrentlySelected(authUid);
        }
    }

    /**
     * Instagram checks admin first, then paid access, then falls back to the basic list, so an
     * admin with paid access gets the admin list. A platform without a case gets an empty array,
     * which leaves the feature list empty.
     */
    private PlatformFeature[] getFeatureList(){
        switch (userProfileManager.getCurrentSelectedAuth().getPlatform()){
            case TWITTER:
                return PowerFeaturesList.getTwitterPowerFeature();
            case INSTAGRAM:
                if(userProfileManager.getUserDetailVo().isAdmin()) {
                    return PowerFeaturesList.getInstaPowerFeatureAdmin();
                }else if(userProfileManager.getUserDetailVo().isInstagramPaidFeatureAllowed()){
                    return PowerFeaturesList.getInstaFeaturesPaid();
                }else{
                    return PowerFeaturesList.getInstaPowerFeature();
                }
            case FACEBOOK:
                return PowerFeaturesList.getFacebookPowerFeature();
            case FACEBOOK_PAGE:
                return PowerFeaturesList.getFacebookPagesPowerFeature();
            case FACEBOOK_GROUP:
                return PowerFeaturesList.getFacebookGroupPowerFeature();
            case PINTEREST:
                return PowerFeaturesList.getPinterestPowerFeature();
        }
        return new PlatformFeature[]{};
    }

    private void showCurrentlySelected(String authUid){
        // The uid is recorded first so comparisons elsewhere see the new account.
        this.currentlyShowingAuthUid = authUid;
        Auth auth = userProfileManager.getUserDetailVo().getAuths().getAuthVo(authUid);
        accountsAdapter.refresh(userProfileManager.getCurrentSelectedAuthUId(), UserProfileManager.getInstance().getUserDetailVo().getAuths().getPowerFeaturesAuths());
        powerFeaturesAdapter.refreshList(getFeatureList());
        // Returns the new list to its top, instead of keeping the previous account's scroll
        // offset.
        powerFeaturesRecyclerView.scrollToPosition(0);
        // Gets null when no count has arrived for this uid yet.
        powerFeaturesAdapter.updateGraphCounts(graphCountsVos.get(authUid));

        selectedAccountProfileImageMiv.setImageUrl(auth.getProfileImageUrl(), Integer.valueOf(2130837818));

        // The plain text set here is replaced in both branches below. An empty screen name falls
        // back to the auth name; a screen name "abc" is shown as "@abc".
        selectedAccountScreennameTxtview.setText(auth.getScreenName());
        if(StringUtil.isEmpty(auth.getScreenName())){
            selectedAccountScreennameTxtview.setText(auth.getAuthName());
        }else{
            selectedAccountScreennameTxtview.setVisibility(View.VISIBLE);
            selectedAccountScreennameTxtview.setText("@" + auth.getScreenName());
        }

        if(getActivity() != null) {
            // Loading the badge drawable needs a context, so it is skipped while detached.
            selectedAccountThirdpartyIconIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), auth.getPlatform().getAsset().getBadgeDrawable()));
        }

        // The removed-features notice shows only for an INSTAGRAM account whose user was created
        // before the fixed cutoff in milliseconds and has no paid Instagram access. In every other
        // case it is hidden.
        if(auth.getPlatform() == Platform.INSTAGRAM
                && Long.parseLong(UserProfileManager.getInstance().getUserDetailVo().getCreatedDate()) < 1481155200000l
                && !UserProfileManager.getInstance().getUserDetailVo().isInstagramPaidFeatureAllowed()){
            showInstaFeaturesRemovedLayout();
        }else{
            hideInstaFeaturesRemovedLayout();
        }
    }

    private void showInstaFeaturesRemovedLayout(){
        instagramFeaturesMissingView.setVisibility(View.VISIBLE);
    }

    private void hideInstaFeaturesRemovedLayout(){
        instagramFeaturesMissingView.setVisibility(View.GONE);
    }

    /**
     * isShowing becomes false at once, so show can run again before the slide-out ends. The
     * container is hidden only when the animation ends, so it stays visible while it moves.
     */
    public void dismiss(){
        if(isAdded() && isShowing){
            // The duration is forced to 300 ms on each dismiss. The listener is also replaced each
            // time, so only one is ever attached.
            mSlideExitToBottomAnimation.setDuration(300);
            mSlideExitToBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    parentContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mSlideExitToBottomAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
            parentContainer.startAnimation(mSlideExitToBottomAnimation);
            hideAccountsLists();
            isShowing = false;
        }
    }

    public void show(){
        if(isAdded() && !isShowing) {
            // The container must be visible before the enter animation starts, or nothing would be
            // drawn.
            parentContainer.setVisibility(View.VISIBLE);
            mSlideEnterFromBottomAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
            parentContainer.startAnimation(mSlideEnterFromBottomAnimation);
            isShowing = true;
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURE_CLICKED, null);
        }
    }

    public boolean isShowing(){
        return this.isShowing;
    }

    /**
     * Returns whether the back press was consumed. The first press closes an open account list,
     * and the next one dismisses the panel. False lets the host handle back normally.
     */
    public boolean onBackPressed(){
        boolean onBackPressHandled = false;
        if(accountListContainer.getVisibility() == View.VISIBLE){
            hideAccountsLists();
            onBackPressHandled = true;
        }else if(isShowing()){
            dismiss();
            onBackPressHandled = true;
        }

        return onBackPressHandled;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops profile updates from reaching views that are being torn
        // down.
        userProfileManager.unregister(this);
        super.onDestroyView();
    }

    private void launchSettingsActivity(){
        if(getActivity() != null && isAdded()) {
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_SETTINGS_SCREEN, null);
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(intent);
            // Starts the settings screen with a custom transition.
            getActivity().overridePendingTransition(2130968652, 2130968638);
        }
    }

    private void launchPrescriptionsActivity(PrescriptionSchema prescriptionSchema){
        // Passing 0, 0 to overridePendingTransition turns the transition off. isActivityLaunching
        // then blocks further launches until onResume.
        if(getActivity() != null && isAdded() && !isActivityLaunching) {
            Intent intent = new Intent(getActivity(), PrescriptionsActivity.class);
            intent.putExtra("flowType", PrescriptionBase.FlowType.PowerFeatureMenu);
            intent.putExtra("prescription_schema", prescriptionSchema);
            startActivity(intent);
            getActivity().overridePendingTransition(0,0);
            isActivityLaunching = true;
        }
    }

    private void launchPublishTimeline(User user){
        // Passes the "publish" feature, the platform and the selected uid, and respects the same
        // launch guard as the prescriptions flow.
        if(!isActivityLaunching) {
            Intent intent = new Intent(getContext(), V1FeaturesAcivity.class);
            intent.putExtra(V1FeaturesAcivity.FEATURE, "publish");
            intent.putExtra(V1FeaturesAcivity.AUTHTYPE, user.getPlatform());
            intent.putExtra(V1FeaturesAcivity.AUTHUID, userProfileManager.getCurrentSelectedAuthUId());
            startActivity(intent);
            getActivity().overridePendingTransition(2130968671, 2130968672);
            isActivityLaunching = true;
        }
    }

    private void showProgress(){
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress(){
        progress.setVisibility(View.GONE);
    }

    /**
     * The binder's debounced click listener calls this, and it opens an explanatory page in
     * WebViewActivity.
     */
    @OnClick(R.id.insta_features_missing_view)
    public void onInstaFeaturesMissingClicked(){
        Intent intent = WebViewActivity.getCallingIntent(getContext(), "https://links.example/sunset-ig-feature", true);
        startActivity(intent);
    }
}
