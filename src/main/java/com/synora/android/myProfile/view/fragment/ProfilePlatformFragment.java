/*
 * Shows one connected social network in the profile area: a collapsing header with the network's
 * banner, name and account count, a list of blocks below it, and a footer button for adding
 * another account. The presenter is built from the fragment arguments and drives the screen
 * through the View methods here, while user actions such as the footer tap are passed back to it.
 * Account linking returns through onActivityResult from the in-app auth flow, the multi-auth
 * screen or the Facebook SDK, and is routed to the presenter. A successful add shows a
 * self-dismissing notice and tells the parent fragment so it can refresh.
 */
package com.synora.android.myProfile.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.facebook.CallbackManager;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.google.android.material.appbar.AppBarLayout;
import com.synora.android.R;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.myProfile.listener.OnMyProfileDataChangedListener;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.myProfile.model.PlatformImmediateSource;
import com.synora.android.myProfile.model.ThirdPartyNetwork;
import com.synora.android.myProfile.presenter.ProfilePlatformPresenter;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.multiAuth.MultiAuthActivity;

import java.util.Arrays;

import timber.log.Timber;

public class ProfilePlatformFragment extends BaseFragment<ProfilePlatformPresenter> implements ProfilePlatformPresenter.View {

    @BindView(R.id.header_backdrop_image)
    public ImageView headerBackdropImage;

    @BindView(R.id.app_bar_layout)
    public AppBarLayout appBarLayout;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.platform_logo_imageview)
    public ImageView platformLogoImageview;

    @BindView(R.id.platform_name_parent)
    public LinearLayout platformNameParentLayout;

    @BindView(R.id.platform_name_textview)
    public TextViewPlus platformNameTextview;

    @BindView(R.id.user_count_parent)
    public LinearLayout userCountParent;

    @BindView(R.id.user_count_textview)
    public TextViewPlus userCountTextview;

    @BindView(R.id.expanded_toolbar_view)
    public LinearLayout expandedToolbarView;

    @BindView(R.id.full_screen_progressbar)
    public RelativeLayout fullScreenProgressBar;

    @BindView(R.id.blocks_recyclerview)
    public RecyclerView blocksRecyclerView;

    @BindView(R.id.footer_action)
    public LinearLayout footerActionView;

    @BindView(R.id.add_account_button_title_textview)
    public TextViewPlus addAccountButtonTitleTextView;

    /**
     * Set only by initiateFbLogin; while it is null, activity results are not forwarded to the
     * Facebook SDK.
     */
    public CallbackManager callbackManager;

    /**
     * This is non-null only when the parent fragment implements the listener; otherwise
     * add-account success is not reported upward.
     */
    public OnMyProfileDataChangedListener profileDataChangedListener;

    @Override
    public ProfilePlatformPresenter createPresenter(Bundle savedInstanceState) {
        // All three values come from serialized arguments, and a missing key reaches the presenter
        // as null. A fragment with no arguments bundle at all fails fast here.
        if(getArguments() != null) {
            Bundle bundle = getArguments();
            ThirdPartyNetwork thirdPartyNetwork = (ThirdPartyNetwork) bundle.getSerializable("thirdPartyNetwork");
            MyProfileLaunchSource myProfileInvocationSource = (MyProfileLaunchSource) bundle.getSerializable("my_profile_invocation_source");
            PlatformImmediateSource launchSource = (PlatformImmediateSource) bundle.getSerializable("launch_source");
            return new ProfilePlatformPresenter(thirdPartyNetwork, myProfileInvocationSource, launchSource);
        } else {
            throw new IllegalStateException("Required arguments were not found. Kindly use newInstance() method to invoke this fragment");
        }
    }

    /**
     * Slides the list up by 16dp while the header is expanded and back to its natural place as it
     * collapses: collapseOffset 0 gives -16dp and 1 gives 0. At a density where 16dp is 48px, an
     * offset of 0.5 moves the list up 24px.
     */
    public void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset, float collapseOffset) {
        float headerYDelta = - DeviceUtil.convertDpToPixel(16f);
        blocksRecyclerView.setTranslationY(headerYDelta * (1 - collapseOffset));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fragmentView = inflater.inflate(getLayoutResourceId(), container, false);

        // Binding must happen before the two init calls, which read the bound views.
        ButterKnife.bind(this, fragmentView);

        initRecyclerView();
        initToolbar();

        // The parent is checked once, at view creation, so a fragment hosted directly by an
        // activity never gets a listener.
        if(getParentFragment() != null && getParentFragment() instanceof OnMyProfileDataChangedListener) {
            profileDataChangedListener = (OnMyProfileDataChangedListener) getParentFragment();
        }

        return fragmentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public final void initToolbar() {
        // Tapping anywhere on the toolbar acts as a back press.
        toolbar.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });

        // Pixel deltas are converted once here, so the offset listener only multiplies them by the
        // collapse fraction.
        final float EXPANDED_TOOLBAR_X_DELTA = DeviceUtil.convertDpToPixel(34f);
        final float EXPANDED_TOOLBAR_Y_DELTA = - DeviceUtil.convertDpToPixel(6f);
        final float PLATFORM_DELTA = - DeviceUtil.convertDpToPixel(4f);
        final float NAME_DELTA = DeviceUtil.convertDpToPixel(4f);
        final float NAME_DELTA_X = - DeviceUtil.convertDpToPixel(8f);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Maps the app bar's offset to a fraction: 0 when fully expanded and 1 when fully
            // collapsed. For example, an offset of -150 with a scroll range of 300 gives 0.5.
            private float getOffset(AppBarLayout appBarLayout, int verticalOffset) {
                return Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float offset = getOffset(appBarLayout, verticalOffset);
                // At an offset of 0.5, the title block shrinks to 0.925 scale, the logo shrinks to
                // 0.85, and the account count fades to half opacity.
                ProfilePlatformFragment.this.onAppBarOffsetChanged(appBarLayout, verticalOffset, offset);
                expandedToolbarView.setTranslationX(EXPANDED_TOOLBAR_X_DELTA * offset);
                expandedToolbarView.setTranslationY(EXPANDED_TOOLBAR_Y_DELTA * offset);

                expandedToolbarView.setScaleX(1 - 0.15f * offset);
                expandedToolbarView.setScaleY(1 - 0.15f * offset);
                // A pivot at the left edge keeps the title block anchored on the left while it
                // shrinks.
                expandedToolbarView.setPivotX(0);

                userCountParent.setAlpha(1 - offset);

                platformLogoImageview.setScaleX(1 - 0.3f * offset);
                platformLogoImageview.setScaleY(1 - 0.3f * offset);
                platformLogoImageview.setTranslationY(PLATFORM_DELTA * offset);

                platformNameTextview.setTranslationY(NAME_DELTA * offset);
                platformNameParentLayout.setTranslationX(NAME_DELTA_X * offset);
            }
        });
    }

    public void initRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        blocksRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Fills the header (banner, network name and number of connected accounts) and the footer
     * button from the network of this page.
     */
    @Override
    public void showPlatform(ThirdPartyNetwork thirdPartyNetwork) {
        // Each part is optional: a missing banner keeps the current image, and missing detail
        // keeps the current name text.
        if (thirdPartyNetwork.getBannerImage() != null) {
            Glide.with(this).load(thirdPartyNetwork.getBannerImage().getUrl()).into(headerBackdropImage);
        }
        if (thirdPartyNetwork.getDetail() != null && thirdPartyNetwork.getDetail().getThirdPartySite() != null) {
            platformNameTextview.setText(Platform.fromString(thirdPartyNetwork.getDetail().getThirdPartySite()).getDisplayName());
        }
        // A missing accounts list counts as zero accounts.
        int accountCount = thirdPartyNetwork.getAccounts() != null ? thirdPartyNetwork.getAccounts().size() : 0;
        userCountTextview.setText(String.valueOf(accountCount));
        // The footer button appears only when the network defines a footer action, and it takes
        // its title from that action.
        if (thirdPartyNetwork.getFooterAction() != null) {
            footerActionView.setVisibility(View.VISIBLE);
            addAccountButtonTitleTextView.setText(thirdPartyNetwork.getFooterAction().getTitle());
        } else {
            footerActionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoInternetToast() {
        Toast.makeText(getContext(), getString(R.string.SHARED_NO_INTERNET_CONNECTION), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showErrorMessageToast(String errorMessage) {
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showError(ErrorVo errorVo, SubscriptionContext subscriptionContext) {
        // The caller's subscription context is ignored and replaced with the one built for the
        // profile screen.
        super.showError(errorVo, SubscriptionContext.newInstanceFromMyProfile());
    }

    @Override
    public void addAccountSuccess() {
        CFAlertDialog dialog = new CFAlertDialog.Builder(getActivity())
                .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                .setTitle(R.string.DONE)
                .setMessage(R.string.ACCOUNT_ADDED_SUCCESSFULLY)
                .setTextColor(ContextCompat.getColor(getActivity(), R.color.pale_white))
                .setDialogBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_green_normal))
                .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_transparent))
                .create();

        dialog.show();
        // The notice is dismissed after five seconds even if the user has not closed it.
        autoDismissAlertDialog(dialog);

        if(profileDataChangedListener != null) {
            profileDataChangedListener.onProfilePlatformDetailsChanged();
        }
    }

    /**
     * Handler() binds to the calling thread's looper, so this must run on a thread that has one,
     * such as the main thread.
     */
    public final void autoDismissAlertDialog(CFAlertDialog dialog) {
        final int DISMISS_AT_MS = 5000;

        new Handler().postDelayed(() -> {
            dialog.dismiss();
        }, DISMISS_AT_MS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 152 with result 1028 is treated as a finished in-app account link. Inside
        // this branch, an authUid extra completes OAuth directly. Without it, a verificationCode
        // in the result URI starts multi-account selection. With neither, the result goes to the
        // base class.
        if (requestCode == 152 && resultCode == 1028) {
            ActionContext context = requestCodeToActionContextMap.get(requestCode);
            if (context == null) {
                Timber.e(new IllegalStateException("Action context lost, requestCode:" + requestCode));
            } else {
                String authUid = data.hasExtra("authUid") ? data.getStringExtra("authUid") : null;
                if (authUid != null) {
                    getPresenter().onOAuthCompleted(context, authUid);
                } else {
                    String verificationCode = data.getData().getQueryParameter("verificationCode");
                    if (verificationCode != null) {
                        getPresenter().multiAuthSelection(context, data);
                    } else {
                        super.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
            // After the inner branch, every 152/1028 result also reports the platform analytics
            // name and records an add-account engagement.
            String platform = data.getExtras().getString("platform_analytics_name");
            getPresenter().onOAuthCompleted(platform);
            Synora.getInstance().getUserHappinessManager().engage(getContext(), Event.ADD_ACCOUNT);
        } else {
            // All other results go to the Facebook callback manager when one is set, and then to
            // the base class. This includes Facebook login and the multi-auth screen's request
            // 170.
            if (this.callbackManager != null) {
                this.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onOAuthSuccess(ActionContext actionContext) {
        getPresenter().onOAuthCompleted(actionContext);
        Synora.getInstance().getUserHappinessManager().engage(getContext(), Event.ADD_ACCOUNT);
    }

    @Override
    public void showFullScreenProgressbar() {
        fullScreenProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFullScreenProgressbar() {
        fullScreenProgressBar.setVisibility(View.GONE);
    }

    public int getLayoutResourceId() {
        return R.layout.fragment_connected_platform;
    }

    public void onContactSelectionCompleted() {
        getPresenter().onContactSelectionCompleted();
    }

    @Override
    public void closeMyProfile() {
        // getActivity returns null once the fragment is detached; the isAdded check avoids calling
        // finish in that state.
        if(isAdded()) {
            getActivity().finish();
        }
    }

    @OnClick(R.id.add_account_button_title_textview)
    public void onFooterActionCtaClicked() {
        getPresenter().onFooterActionCtaClicked();
    }

    @Override
    public void showMultiAuthFragment(String verificationCode, String thirdparty) {
        // Started with request 170, so its result takes the non-152 branch of onActivityResult.
        Intent intent = new Intent(getActivity(), MultiAuthActivity.class);
        intent.putExtra("verificationCode", verificationCode);
        intent.putExtra("thirdparty", thirdparty);
        startActivityForResult(intent, 170);
    }

    @Override
    public void initiateFbLogin(CallbackManager callbackManager) {
        // Stored so that onActivityResult can hand the login result to the Facebook SDK.
        this.callbackManager = callbackManager;
        // WEB_ONLY makes the SDK log in through a web dialog instead of the installed Facebook
        // app.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList(
                        "public_profile",
                        "email",
                        "read_insights",
                        "read_page_mailboxes",
                        "pages_messaging",
                        "pages_manage_posts",
                        "pages_manage_engagement",
                        "pages_read_engagement",
                        "pages_read_user_content")
        );
    }

    @Override
    public void initiateFbLoginPhase2() {
        // Asks for publish permissions with an empty list, so no permission is named in this
        // second step.
        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList());
    }
}
