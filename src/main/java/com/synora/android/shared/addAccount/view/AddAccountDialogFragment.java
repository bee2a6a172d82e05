/*
 * Shows a full-screen dialog with one connect button per social platform and passes every tap to
 * AddAccountPresenter. The presenter then calls back through the View methods here to show
 * loading, errors, success and dismissal. The factory methods pack the launch source, an optional
 * auto-click platform and the source context into the arguments Bundle, and createPresenter reads
 * them back to build the presenter. Logins run in other activities: an OAuth web view,
 * MultiAuthActivity or the Facebook SDK login. Their results return through onActivityResult,
 * which routes them by request code and extras to the presenter or to the Facebook
 * CallbackManager. Outcomes reach hosting code through up to three optional listeners.
 */
package com.synora.android.shared.addAccount.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.facebook.CallbackManager;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.synora.android.R;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.activity.OAuthWebViewActivity;
import com.synora.android.shared.addAccount.listener.AddAccountListener;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseDialogFragment;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.store.StoreUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;
import com.synora.android.v2.models.action.AuthenticationAction;
import com.synora.android.v2.multiAuth.MultiAuthActivity;

import java.util.Arrays;

public class AddAccountDialogFragment extends BaseDialogFragment<AddAccountPresenter> implements AddAccountPresenter.View {

    /**
     * Request code for the OAuth web view. onActivityResult compares against it to decide whether
     * a result carries an OAuth outcome or a verification code for multi-auth.
     */
    private static final int OAUTH_WEB_VIEW_RESULT_CODE = 1027;
    /**
     * Request code for MultiAuthActivity. Its results go through the same oAuthCompleted path as
     * the web view's results.
     */
    private static final int FQ_RESULT_CODE = 170;

    /**
     * Full-screen root of the layout. Its measured height sets how far the account panel slides
     * when the dialog shows and when it is dismissed. When background-tap dismissal is allowed, it
     * also takes taps.
     */
    @BindView(R.id.fl_add_account_top_parent) public FrameLayout frameLayoutTopParent;
    /**
     * The scrolling panel that holds the buttons. This is the view that slides and fades, and its
     * first layout pass triggers performAutoClick.
     */
    @BindView(R.id.fl_add_account_parent) public ScrollView frameLayoutAccountParent;

    /**
     * Each platform has four bound views: the tappable row, an icon, a label and a progress bar.
     * While loading, the icon and label slide left and the icon fades; on cancel they slide back.
     */
    @BindView(R.id.fl_add_account_insta) public RelativeLayout instagramButtonView;
    @BindView(R.id.iv_add_account_insta_icon) public ImageView instaIconView;
    @BindView(R.id.tv_add_account_insta_connect_text) public TextView instaTextView;
    @BindView(R.id.pb_add_account_insta_loader) public ProgressBar instagramProgressBar;

    @BindView(R.id.fl_add_account_thread_app) public RelativeLayout threadAppButtonView;
    @BindView(R.id.iv_add_account_thread_app_icon) public ImageView threadAppIconView;
    @BindView(R.id.tv_add_account_thread_app_connect_text) public TextView threadAppTextView;
    @BindView(R.id.pb_add_account_thread_app_loader) public ProgressBar threadAppProgressBar;

    @BindView(R.id.fl_add_account_insta_business) public RelativeLayout instagramBusinessButtonView;
    @BindView(R.id.iv_add_account_insta_business_icon) public ImageView instaBusinessIconView;
    @BindView(R.id.tv_add_account_insta_business_connect_text) public TextView instaBusinessTextView;
    @BindView(R.id.pb_add_account_insta_business_loader) public ProgressBar instagramBusinessProgressBar;

    @BindView(R.id.fl_add_account_twitter) public RelativeLayout twitterButtonView;
    @BindView(R.id.iv_add_account_twitter_icon) public ImageView twitterIconView;
    @BindView(R.id.tv_add_account_twitter_connect_text) public TextView twitterTextView;
    @BindView(R.id.pb_add_account_twitter_loader) public ProgressBar twitterProgressBar;

    @BindView(R.id.fl_add_account_linkedin) public RelativeLayout linkedinButtonView;
    @BindView(R.id.iv_add_account_linkedin_icon) public ImageView linkedinIconView;
    @BindView(R.id.tv_add_account_linkedin_connect_text) public TextView linkedinTextView;
    @BindView(R.id.pb_add_account_linkedin_loader) public ProgressBar linkedinProgressBar;

    @BindView(R.id.fl_add_account_linkedin_company) public RelativeLayout linkedinCompanyButtonView;
    @BindView(R.id.iv_add_account_linkedin_company_icon) public ImageView linkedinCompanyIconView;
    @BindView(R.id.tv_add_account_linkedin_company_connect_text) public TextView linkedinCompanyTextView;
    @BindView(R.id.pb_add_account_linkedin_company_loader) public ProgressBar linkedinCompanyProgressBar;

    @BindView(R.id.fl_add_account_pinterest) public RelativeLayout pinterestButtonView;
    @BindView(R.id.iv_add_account_pinterest_icon) public ImageView pinterestIconView;
    @BindView(R.id.tv_add_account_pinterest_text) public TextView pinterestTextView;
    @BindView(R.id.pb_add_account_pinterest_loader) public ProgressBar pinterestProgressBar;

    @BindView(R.id.fl_add_account_tiktok) public RelativeLayout tiktokButtonView;
    @BindView(R.id.iv_add_account_tiktok_icon) public ImageView tiktokIconView;
    @BindView(R.id.tv_add_account_tiktok_connect_text) public TextView tiktokTextView;
    @BindView(R.id.pb_add_account_tiktok_loader) public ProgressBar tiktokProgressBar;

    @BindView(R.id.fl_add_account_tumblr) public RelativeLayout tumblrButtonView;
    @BindView(R.id.iv_add_account_tumblr_icon) public ImageView tumblrIconView;
    @BindView(R.id.tv_add_account_tumblr_connect_text) public TextView tumblrTextView;
    @BindView(R.id.pb_add_account_tumblr_loader) public ProgressBar tumblrProgressBar;

    @BindView(R.id.fl_add_account_facebook_group) public RelativeLayout facebookGroupButtonView;
    @BindView(R.id.iv_add_account_facebook_group_icon) public ImageView facebookGroupIconView;
    @BindView(R.id.tv_add_account_facebook_group_connect_text) public TextView facebookGroupTextView;
    @BindView(R.id.pb_add_account_facebook_group_loader) public ProgressBar facebookGroupProgressBar;

    @BindView(R.id.fl_add_account_facebook) public RelativeLayout facebookButtonView;
    @BindView(R.id.iv_add_account_facebook_icon) public ImageView facebookIconView;
    @BindView(R.id.tv_add_account_facebook_connect_text) public TextView facebookTextView;
    @BindView(R.id.pb_add_account_facebook_loader) public ProgressBar facebookProgressBar;

    @BindView(R.id.fl_add_account_wordpress) public RelativeLayout wordpressButtonView;
    @BindView(R.id.iv_add_account_wordpress_icon) public ImageView wordpressIconView;
    @BindView(R.id.tv_add_account_wordpress_connect_text) public TextView wordpressTextView;
    @BindView(R.id.pb_add_account_wordpress_loader) public ProgressBar wordpressProgressBar;

    @BindView(R.id.fl_add_account_shopify) public RelativeLayout shopifyButtonView;
    @BindView(R.id.iv_add_account_shopify_icon) public ImageView shopifyIconView;
    @BindView(R.id.tv_add_account_shopify_text) public TextView shopifyTextView;
    @BindView(R.id.pb_add_account_shopify_loader) public ProgressBar shopifyProgressBar;

    @BindView(R.id.fl_add_account_etsy) public RelativeLayout etsyButtonView;
    @BindView(R.id.iv_add_account_etsy_icon) public ImageView etsyIconView;
    @BindView(R.id.tv_add_account_etsy_text) public TextView etsyTextView;
    @BindView(R.id.pb_add_account_etsy_loader) public ProgressBar etsyProgressBar;

    @BindView(R.id.fl_add_account_youtube) public RelativeLayout youtubeButtonView;
    /**
     * For this platform and the four below it, the icon view is a TextView rather than an
     * ImageView. The animation helpers take a plain View for the icon, so both kinds work.
     */
    @BindView(R.id.iv_add_account_youtube_icon) public TextView youtubeIconView;
    @BindView(R.id.tv_add_account_youtube_connect_text) public TextView youtubeTextView;
    @BindView(R.id.pb_add_account_youtube_loader) public ProgressBar youtubeProgressBar;

    @BindView(R.id.fl_add_account_feed) public RelativeLayout feedButtonView;
    @BindView(R.id.iv_add_account_feed_icon) public TextView feedIconView;
    @BindView(R.id.tv_add_account_feed_connect_text) public TextView feedTextView;
    @BindView(R.id.pb_add_account_feed_loader) public ProgressBar feedProgressBar;

    /**
     * Shown and given a click listener only when shouldShowCancelButton is true in onViewCreated;
     * otherwise it is set to GONE.
     */
    @BindView(R.id.fl_add_account_cancel_dialog) public FrameLayout cancelButtonView;
    @BindView(R.id.fl_add_account_twitch) public RelativeLayout twitchButtonView;
    @BindView(R.id.iv_add_account_twitch_icon) public TextView twitchIconView;
    @BindView(R.id.tv_add_account_twitch_connect_text) public TextView twitchTextView;
    @BindView(R.id.pb_add_account_twitch_loader) public ProgressBar twitchProgressBar;

    @BindView(R.id.fl_add_account_vimeo) public RelativeLayout vimeoButtonView;
    @BindView(R.id.iv_add_account_vimeo_icon) public TextView vimeoIconView;
    @BindView(R.id.tv_add_account_vimeo_connect_text) public TextView vimeoTextView;
    @BindView(R.id.pb_add_account_vimeo_loader) public ProgressBar vimeoProgressBar;

    @BindView(R.id.fl_add_account_fpx) public RelativeLayout fpxButtonView;
    @BindView(R.id.iv_add_account_fpx_icon) public TextView fpxIconView;
    @BindView(R.id.tv_add_account_fpx_connect_text) public TextView fpxTextView;
    @BindView(R.id.pb_add_account_fpx_loader) public ProgressBar fpxProgressBar;

    /**
     * Holds the error dialog most recently shown by showAddAccountErrorDialog, so
     * dismissErrorDialog can close it later.
     */
    public SingleButtonDialogFragment singleButtonDialogFragment;

    /**
     * Set from the host context in onAttach when that context implements AddAccountListener, or by
     * setAddAccountListener. It receives both success and error notifications.
     */
    public AddAccountListener addAccountListener;
    public ReauthenticatedChannelListener reauthenticatedChannelListener;
    /**
     * Set only by initiateFbLogin. While it is null, onActivityResult forwards nothing to the
     * Facebook SDK.
     */
    public CallbackManager callbackManager;
    /**
     * Filled by createPresenter from the arguments. showError uses it to build the subscription
     * context.
     */
    public AddAccountPresenter.View.LaunchSource launchSource;

    /**
     * These two flags are plain fields set by the full factory method, not entries in the
     * arguments Bundle. onViewCreated reads them to wire the cancel button and the background tap.
     */
    public boolean shouldShowCancelButton;
    public boolean shouldAllowBackgroundTapDismiss;

    /**
     * the older firebot screens open the dialog with their launch source only; it shows the
     * cancel button and a background tap dismisses it.
     */
    public static AddAccountDialogFragment newInstance(AddAccountPresenter.View.LaunchSource launchSource) {
        return AddAccountDialogFragment.newInstance(launchSource, null, null, true, true);
    }

    public static AddAccountDialogFragment newInstance(AddAccountPresenter.View.LaunchSource launchSource,
                                                       PublishPost.Source sourceContext, String sourceString,
                                                       boolean showCancelButton, boolean allowBackgroundTap) {
        // Delegates with auto click off, so the platform and authUid arguments are stored as null.
        return AddAccountDialogFragment.newInstance(false, null, null, launchSource,
                sourceContext, sourceString, showCancelButton, allowBackgroundTap);
    }

    /**
     * Builds the fragment and its arguments. The string keys written here are the ones
     * createPresenter reads back.
     */
    public static AddAccountDialogFragment newInstance(boolean shouldPerformAutoClick, Platform platform, String authUid,
                                                       AddAccountPresenter.View.LaunchSource launchSource,
                                                       PublishPost.Source sourceContext, String sourceString,
                                                       boolean showCancelButton, boolean allowBackgroundTap) {
        // Both checks run before anything is stored. A null launch source always throws. An auto
        // click without a platform also throws, while a null authUid is accepted in either case.
        if (launchSource == null) {
            throw new IllegalArgumentException("Launch source cannot be null");
        }
        if (shouldPerformAutoClick && platform == null) {
            throw new IllegalArgumentException("Platform for auto click cannot be null");
        }
        AddAccountDialogFragment fragment = new AddAccountDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("arg_perform_auto_click", shouldPerformAutoClick);
        args.putSerializable("platform", platform);
        args.putSerializable("authUid", authUid);
        args.putSerializable("arg_launch_source", launchSource);
        args.putSerializable("arg_source_context", sourceContext);
        args.putSerializable("arg_source_string", sourceString);
        fragment.setArguments(args);
        // Set directly on the instance after the arguments. Only this factory path gives them
        // values.
        fragment.shouldShowCancelButton = showCancelButton;
        fragment.shouldAllowBackgroundTapDismiss = allowBackgroundTap;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the dialog as cancelable. The back key itself is intercepted in onCreateDialog and
        // handed to the presenter.
        setCancelable(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host context that implements AddAccountListener is taken. Otherwise the field
        // keeps whatever setAddAccountListener stored, which may be null.
        if (context instanceof AddAccountListener) {
            addAccountListener = (AddAccountListener) context;
        }
    }

    /**
     * told when an account was added, for the older firebot screen that opened the dialog.
     */
    public interface OnAddAccountsCompletedListener {
        void onAddAccountsCompleted();
    }

    /**
     * Called from notifyAddAccountSuccess after addAccountListener and
     * reauthenticatedChannelListener. It stays null unless its setter is used.
     */
    public OnAddAccountsCompletedListener onAddAccountsCompletedListener;

    public void setOnAddAccountsCompletedListener(OnAddAccountsCompletedListener onAddAccountsCompletedListener) {
        this.onAddAccountsCompletedListener = onAddAccountsCompletedListener;
    }

    public void setReauthenticatedChannelListener(ReauthenticatedChannelListener reauthenticatedChannelListener) {
        this.reauthenticatedChannelListener = reauthenticatedChannelListener;
    }

    @Override
    public AddAccountPresenter createPresenter(Bundle savedInstanceState) {
        // Reads back the keys written by the full newInstance. launchSource is stored on the field
        // here because showError needs it later.
        boolean performAutoClick = getArguments().getBoolean("arg_perform_auto_click");
        Platform autoClickPlatform = (Platform) getArguments().getSerializable("platform");
        String autoClickAuthUid = (String) getArguments().getSerializable("authUid");
        launchSource = (AddAccountPresenter.View.LaunchSource) getArguments().getSerializable("arg_launch_source");
        PublishPost.Source sourceContext = (PublishPost.Source) getArguments().getSerializable("arg_source_context");
        String sourceString = getArguments().getString("arg_source_string");
        // Only when auto click was requested does the presenter receive the platform and authUid.
        // Otherwise the three-argument constructor is used.
        if (performAutoClick) {
            return new AddAccountPresenter(autoClickPlatform, autoClickAuthUid, launchSource, sourceContext, sourceString);
        }
        return new AddAccountPresenter(launchSource, sourceContext, sourceString);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must happen before any bound field is touched. Each listener below only tells
        // the presenter which platform was tapped.
        ButterKnife.bind(this, view);
        twitterButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.TWITTER));
        instagramButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.INSTAGRAM));
        // The Instagram business row sends the same INSTAGRAM value as the plain Instagram row,
        // but through the separate business method.
        instagramBusinessButtonView.setOnClickListener(clickedView -> getPresenter().onAddBusinessAccountButtonClicked(Platform.INSTAGRAM));
        threadAppButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.THREADS));
        pinterestButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.PINTEREST));
        tumblrButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.TUMBLR));
        facebookButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.FACEBOOK));
        facebookGroupButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.FACEBOOK_GROUP));
        wordpressButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.WORDPRESS));
        linkedinButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.LINKEDIN));
        linkedinCompanyButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.LINKEDIN_COMPANY));
        tiktokButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.TIKTOK));
        shopifyButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.SHOPIFY));
        etsyButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.ETSY));
        youtubeButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.YOUTUBE));
        feedButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.FEED));
        twitchButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.TWITCH));
        vimeoButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.VIMEO));
        fpxButtonView.setOnClickListener(clickedView -> getPresenter().onAddAccountButtonClicked(Platform.FPX));
        // When hidden, the cancel row also gets no listener, so only the back key or a background
        // tap can lead to cancelling.
        if (shouldShowCancelButton) {
            cancelButtonView.setVisibility(View.VISIBLE);
            cancelButtonView.setOnClickListener(clickedView -> getPresenter().onCancelButtonClicked());
        } else {
            cancelButtonView.setVisibility(View.GONE);
        }
        if (shouldAllowBackgroundTapDismiss) {
            // A background tap goes through the same onCancelButtonClicked call as the cancel
            // button, so the presenter treats both the same way.
            frameLayoutTopParent.setOnClickListener(clickedView -> getPresenter().onCancelButtonClicked());
        }
        // The entrance animation starts before the base class's onViewCreated runs.
        showDialogAnimation();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void performAutoClick(final Platform platform, final String authUid) {
        // Waits for the panel's first global layout so the buttons are laid out before the click
        // is simulated.
        frameLayoutAccountParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Instagram with an authUid takes the business route. Any other platform, or
                // Instagram without an authUid, takes the normal add-account route.
                if (platform == Platform.INSTAGRAM && authUid != null) {
                    getPresenter().onAddBusinessAccountButtonClicked(platform);
                } else {
                    getPresenter().onAddAccountButtonClicked(platform);
                }
                // Removing the listener inside its own callback makes the click fire exactly once.
                // Without this, every later layout pass would repeat it.
                frameLayoutAccountParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void initButtons(Platform[] platforms) {
        // Only makes rows visible; rows for platforms not in the array keep the visibility set by
        // the layout. For example, [INSTAGRAM, FACEBOOK_PAGE] shows both Instagram rows and the
        // Facebook row.
        for (Platform platform : platforms) {
            switch (platform) {
                case TWITTER:
                    twitterButtonView.setVisibility(View.VISIBLE);
                    break;
                case INSTAGRAM:
                    instagramButtonView.setVisibility(View.VISIBLE);
                    instagramBusinessButtonView.setVisibility(View.VISIBLE);
                    break;
                case THREADS:
                    threadAppButtonView.setVisibility(View.VISIBLE);
                    break;
                case LINKEDIN:
                    linkedinButtonView.setVisibility(View.VISIBLE);
                    break;
                case LINKEDIN_COMPANY:
                    linkedinCompanyButtonView.setVisibility(View.VISIBLE);
                    break;
                case FACEBOOK:
                // FACEBOOK and FACEBOOK_PAGE share one row, whose click always sends FACEBOOK.
                case FACEBOOK_PAGE:
                    facebookButtonView.setVisibility(View.VISIBLE);
                    break;
                case FACEBOOK_GROUP:
                    facebookGroupButtonView.setVisibility(View.VISIBLE);
                    break;
                case TIKTOK:
                    tiktokButtonView.setVisibility(View.VISIBLE);
                    break;
                case PINTEREST:
                    pinterestButtonView.setVisibility(View.VISIBLE);
                    break;
                case TUMBLR:
                    tumblrButtonView.setVisibility(View.VISIBLE);
                    break;
                case WORDPRESS:
                    wordpressButtonView.setVisibility(View.VISIBLE);
                    break;
                case SHOPIFY:
                    shopifyButtonView.setVisibility(View.VISIBLE);
                    break;
                case ETSY:
                    etsyButtonView.setVisibility(View.VISIBLE);
                    break;
                case YOUTUBE:
                    youtubeButtonView.setVisibility(View.VISIBLE);
                    break;
                case FEED:
                    feedButtonView.setVisibility(View.VISIBLE);
                    break;
                case TWITCH:
                    twitchButtonView.setVisibility(View.VISIBLE);
                    break;
                case VIMEO:
                    vimeoButtonView.setVisibility(View.VISIBLE);
                    break;
                case FPX:
                    fpxButtonView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public final void showDialogAnimation() {
        // Passing 0 for both specs measures in UNSPECIFIED mode, so the root reports its wanted
        // height before layout. For example, a measured height of 1600 px starts the panel 1600 px
        // below its rest position; it then rises to 0 while fading in.
        frameLayoutTopParent.measure(0, 0);
        int height = frameLayoutTopParent.getMeasuredHeight();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                frameLayoutAccountParent, "alpha", 0f, 1f
        );
        Animator animation = ObjectAnimator.ofFloat(frameLayoutAccountParent, "translationY",
                new float[]{height, 0});
        animation.setInterpolator(new DecelerateInterpolator(1));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animation, alphaAnimator);
        // The set's duration of 200 ms overrides the duration of both child animators.
        animatorSet.setDuration(200).start();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The transparent-background theme plus MATCH_PARENT width and height make the window
        // cover the screen, so the root can act as a tappable backdrop.
        final Dialog dialog = new Dialog(getContext(), R.style.v2_transparent_bg_dialog_theme);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // copyFrom keeps the theme's other window attributes and overrides only the size.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {

                // Only the release of the back key reaches the presenter, and returning true
                // consumes it. This stops the dialog's own back handling from cancelling on
                // release. The key press returns false and is left to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        getPresenter().onBackButtonPressed();
                        return true;
                    }
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void showAddAccountLoading(Platform platform) {
        // Starts the slide-out, marks the row enabled and shows that platform's progress bar. A
        // platform with no case here, such as FACEBOOK_PAGE, changes nothing. The Instagram
        // business row uses showInstagramBusinessAccountLoading instead.
        switch (platform) {
            case TWITTER:
                startButtonClickAnimation(twitterIconView, twitterTextView);
                twitterButtonView.setEnabled(true);
                twitterProgressBar.setVisibility(View.VISIBLE);
                break;
            case INSTAGRAM:
                startButtonClickAnimation(instaIconView, instaTextView);
                instagramButtonView.setEnabled(true);
                instagramProgressBar.setVisibility(View.VISIBLE);
                break;
            case THREADS:
                startButtonClickAnimation(threadAppIconView, threadAppTextView);
                threadAppButtonView.setEnabled(true);
                threadAppProgressBar.setVisibility(View.VISIBLE);
                break;
            case LINKEDIN:
                startButtonClickAnimation(linkedinIconView, linkedinTextView);
                linkedinButtonView.setEnabled(true);
                linkedinProgressBar.setVisibility(View.VISIBLE);
                break;
            case LINKEDIN_COMPANY:
                startButtonClickAnimation(linkedinCompanyIconView, linkedinCompanyTextView);
                linkedinCompanyButtonView.setEnabled(true);
                linkedinCompanyProgressBar.setVisibility(View.VISIBLE);
                break;
            case FACEBOOK:
                startButtonClickAnimation(facebookIconView, facebookTextView);
                facebookButtonView.setEnabled(true);
                facebookProgressBar.setVisibility(View.VISIBLE);
                break;
            case FACEBOOK_GROUP:
                startButtonClickAnimation(facebookGroupIconView, facebookGroupTextView);
                facebookGroupButtonView.setEnabled(true);
                facebookGroupProgressBar.setVisibility(View.VISIBLE);
                break;
            case TIKTOK:
                startButtonClickAnimation(tiktokIconView, tiktokTextView);
                tiktokButtonView.setEnabled(true);
                tiktokProgressBar.setVisibility(View.VISIBLE);
                break;
            case PINTEREST:
                startButtonClickAnimation(pinterestIconView, pinterestTextView);
                pinterestButtonView.setEnabled(true);
                pinterestProgressBar.setVisibility(View.VISIBLE);
                break;
            case TUMBLR:
                startButtonClickAnimation(tumblrIconView, tumblrTextView);
                tumblrButtonView.setEnabled(true);
                tumblrProgressBar.setVisibility(View.VISIBLE);
                break;
            case WORDPRESS:
                startButtonClickAnimation(wordpressIconView, wordpressTextView);
                wordpressButtonView.setEnabled(true);
                wordpressProgressBar.setVisibility(View.VISIBLE);
                break;
            case SHOPIFY:
                startButtonClickAnimation(shopifyIconView, shopifyTextView);
                shopifyButtonView.setEnabled(true);
                shopifyProgressBar.setVisibility(View.VISIBLE);
                break;
            case ETSY:
                startButtonClickAnimation(etsyIconView, etsyTextView);
                etsyButtonView.setEnabled(true);
                etsyProgressBar.setVisibility(View.VISIBLE);
                break;
            case YOUTUBE:
                startButtonClickAnimation(youtubeIconView, youtubeTextView);
                youtubeButtonView.setEnabled(true);
                youtubeProgressBar.setVisibility(View.VISIBLE);
                break;
            case FEED:
                startButtonClickAnimation(feedIconView, feedTextView);
                feedButtonView.setEnabled(true);
                feedProgressBar.setVisibility(View.VISIBLE);
                break;
            case TWITCH:
                startButtonClickAnimation(twitchIconView, twitchTextView);
                twitchButtonView.setEnabled(true);
                twitchProgressBar.setVisibility(View.VISIBLE);
                break;
            case VIMEO:
                startButtonClickAnimation(vimeoIconView, vimeoTextView);
                vimeoButtonView.setEnabled(true);
                vimeoProgressBar.setVisibility(View.VISIBLE);
                break;
            case FPX:
                startButtonClickAnimation(fpxIconView, fpxTextView);
                fpxButtonView.setEnabled(true);
                fpxProgressBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showInstagramBusinessAccountLoading() {
        startButtonClickAnimation(instaBusinessIconView, instaBusinessTextView);
        instagramBusinessButtonView.setEnabled(true);
        instagramBusinessProgressBar.setVisibility(View.VISIBLE);
    }

    public final void startButtonClickAnimation(View imageView, TextView titleView) {
        // The slide distance is the label's left edge minus 15 dp converted to pixels. For
        // example, a left of 180 px at a density of 2 gives 180 - 30 = 150 px, so icon and label
        // both move 150 px left.
        float distanceToCover = titleView.getLeft() - DeviceUtil.convertDpToPixel(15);

        ObjectAnimator fadeOutAnimatior = ObjectAnimator.ofFloat(
                imageView, "alpha", 1f, 0f
        );
        // With a single target value, the animator starts from the view's current translation. A
        // repeated call from an already shifted state therefore does not jump.
        Animator animation = ObjectAnimator.ofFloat(imageView, "translationX",
                new float[]{-distanceToCover});

        Animator textMoveAnimation = ObjectAnimator.ofFloat(titleView, "translationX",
                new float[]{-distanceToCover});

        animation.setInterpolator(new DecelerateInterpolator(1));
        textMoveAnimation.setInterpolator(new DecelerateInterpolator(1));
        AnimatorSet animatorSet = new AnimatorSet();
        // The 50 ms duration set on the AnimatorSet applies to all three animators, so the fade
        // and both slides finish together.
        animatorSet.setDuration(50);
        animatorSet.playTogether(textMoveAnimation, animation, fadeOutAnimatior);
        animatorSet.start();
    }

    @Override
    public void changeAddAccountButtonsState(boolean isEnabled) {
        // Sets every row to the same enabled state and hides every progress bar whichever way
        // isEnabled goes. It does not reverse the slide animation; cancelAddAccountLoading does
        // that, which is why the popup's cancel button calls both.
        twitterButtonView.setEnabled(isEnabled);
        twitterProgressBar.setVisibility(View.GONE);
        instagramButtonView.setEnabled(isEnabled);
        instagramProgressBar.setVisibility(View.GONE);
        threadAppButtonView.setEnabled(isEnabled);
        threadAppProgressBar.setVisibility(View.GONE);
        instagramBusinessButtonView.setEnabled(isEnabled);
        instagramBusinessProgressBar.setVisibility(View.GONE);
        pinterestButtonView.setEnabled(isEnabled);
        pinterestProgressBar.setVisibility(View.GONE);
        tumblrButtonView.setEnabled(isEnabled);
        tumblrProgressBar.setVisibility(View.GONE);
        facebookButtonView.setEnabled(isEnabled);
        facebookProgressBar.setVisibility(View.GONE);
        facebookGroupButtonView.setEnabled(isEnabled);
        facebookGroupProgressBar.setVisibility(View.GONE);
        wordpressButtonView.setEnabled(isEnabled);
        wordpressProgressBar.setVisibility(View.GONE);
        linkedinButtonView.setEnabled(isEnabled);
        linkedinProgressBar.setVisibility(View.GONE);
        linkedinCompanyButtonView.setEnabled(isEnabled);
        linkedinCompanyProgressBar.setVisibility(View.GONE);
        tiktokButtonView.setEnabled(isEnabled);
        tiktokProgressBar.setVisibility(View.GONE);
        shopifyButtonView.setEnabled(isEnabled);
        shopifyProgressBar.setVisibility(View.GONE);
        etsyButtonView.setEnabled(isEnabled);
        etsyProgressBar.setVisibility(View.GONE);
        youtubeButtonView.setEnabled(isEnabled);
        youtubeProgressBar.setVisibility(View.GONE);
        feedButtonView.setEnabled(isEnabled);
        feedProgressBar.setVisibility(View.GONE);
        twitchButtonView.setEnabled(isEnabled);
        twitchProgressBar.setVisibility(View.GONE);
        vimeoButtonView.setEnabled(isEnabled);
        vimeoProgressBar.setVisibility(View.GONE);
        fpxButtonView.setEnabled(isEnabled);
        fpxProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void cancelAddAccountLoading(Platform platform) {
        // Reverses startButtonClickAnimation for the given platform only. A platform without a
        // case leaves its views as they are.
        switch (platform) {
            case TWITTER:
                stopButtonClickAnimation(twitterIconView, twitterTextView);
                break;
            case INSTAGRAM:
                stopButtonClickAnimation(instaIconView, instaTextView);
                break;
            case THREADS:
                stopButtonClickAnimation(threadAppIconView, threadAppTextView);
                break;
            case LINKEDIN:
                stopButtonClickAnimation(linkedinIconView, linkedinTextView);
                break;
            case LINKEDIN_COMPANY:
                stopButtonClickAnimation(linkedinCompanyIconView, linkedinCompanyTextView);
                break;
            case FACEBOOK:
                stopButtonClickAnimation(facebookIconView, facebookTextView);
                break;
            case FACEBOOK_GROUP:
                stopButtonClickAnimation(facebookGroupIconView, facebookGroupTextView);
                break;
            case TIKTOK:
                stopButtonClickAnimation(tiktokIconView, tiktokTextView);
                break;
            case PINTEREST:
                stopButtonClickAnimation(pinterestIconView, pinterestTextView);
                break;
            case TUMBLR:
                stopButtonClickAnimation(tumblrIconView, tumblrTextView);
                break;
            case WORDPRESS:
                stopButtonClickAnimation(wordpressIconView, wordpressTextView);
                break;
            case SHOPIFY:
                stopButtonClickAnimation(shopifyIconView, shopifyTextView);
                break;
            case ETSY:
                stopButtonClickAnimation(etsyIconView, etsyTextView);
                break;
            case YOUTUBE:
                stopButtonClickAnimation(youtubeIconView, youtubeTextView);
                break;
            case FEED:
                stopButtonClickAnimation(feedIconView, feedTextView);
                break;
            case TWITCH:
                stopButtonClickAnimation(twitchIconView, twitchTextView);
                break;
            case VIMEO:
                stopButtonClickAnimation(vimeoIconView, vimeoTextView);
                break;
            case FPX:
                stopButtonClickAnimation(fpxIconView, fpxTextView);
                break;
        }
    }

    public final void stopButtonClickAnimation(View imageView, TextView titleView) {
        // The fade always restarts from alpha 0, and both translations return to 0. At 500 ms this
        // is ten times slower than the 50 ms slide-out.
        ObjectAnimator fadeInAnimatior = ObjectAnimator.ofFloat(
                imageView, "alpha", 0f, 1f
        );
        Animator animation = ObjectAnimator.ofFloat(imageView, "translationX",
                new float[]{0});
        Animator textMoveAnimation = ObjectAnimator.ofFloat(titleView, "translationX",
                new float[]{0});

        animation.setInterpolator(new DecelerateInterpolator(1));
        textMoveAnimation.setInterpolator(new DecelerateInterpolator(1));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(textMoveAnimation, animation, fadeInAnimatior);
        animatorSet.start();
    }

    @Override
    public void startOAuthWebView(AuthenticationAction action, String authUid) {
        // The web view's result returns to onActivityResult tagged with
        // OAUTH_WEB_VIEW_RESULT_CODE. The transition is applied to the host activity right after
        // launch.
        startActivityForResult(OAuthWebViewActivity.getAddAccountIntent(getContext(), action, MyProfileLaunchSource.UNKNOWN, authUid, 0),
                OAUTH_WEB_VIEW_RESULT_CODE);
        getActivity().overridePendingTransition(R.anim.end_in, R.anim.start_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing depends first on whether the returned Intent names a platform. Only such results
        // can reach the presenter.
        if (data != null && data.hasExtra("platform")) {
            Platform platform = (Platform) data.getSerializableExtra("platform");
            // An OAuth result whose data URI carries a verificationCode query parameter goes to
            // multi-auth selection with the whole Intent. Neither the base class nor the Facebook
            // callback sees it.
            if (requestCode == OAUTH_WEB_VIEW_RESULT_CODE
                    && data.getData() != null && data.getData().getQueryParameter("verificationCode") != null) {
                getPresenter().multiAuthSelection(null, data, platform);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
                // Results from both the web view and MultiAuthActivity end in oAuthCompleted.
                // Other request codes that carry a platform extra only reach the base class and
                // the Facebook callback.
                if (requestCode == OAUTH_WEB_VIEW_RESULT_CODE || requestCode == FQ_RESULT_CODE) {
                    oAuthCompleted(resultCode, data, platform);
                }
                if (callbackManager != null) {
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else {
            // Results without a platform extra go only to the Facebook CallbackManager, and only
            // once initiateFbLogin has stored it.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public final void oAuthCompleted(int resultCode, Intent data, Platform platform) {
        // Result codes other than RESULT_CANCELED, 1028 and 1029 fall through the switch with no
        // action.
        switch (resultCode) {
            // web view closed with back press
            case Activity.RESULT_CANCELED:
                getPresenter().onOAuthWebViewBackPress(platform);
                break;
            // authentication completed
            case 1028:
                onOAuthSuccess(platform);
                break;
            // authentication failed
            case 1029:
                // A missing message or title arrives at the presenter as null. A missing code
                // falls back to "0", which parses to 0.
                String errorMessage = data.getExtras().getString("message");
                String errorTitle = data.getExtras().getString("title");
                // OAuthWebViewActivity puts the code as a String.
                int errorCode = Integer.parseInt(data.getExtras().getString("code", "0"));
                getPresenter().onOAuthWebViewFailure(errorCode, errorTitle, errorMessage, platform);
                break;
        }
    }

    @Override
    public void onOAuthSuccess(Platform platform) {
        // The presenter hears of the success first; the ADD_ACCOUNT engagement event is recorded
        // afterwards.
        getPresenter().onOAuthWebViewSuccess(platform);
        Synora.getInstance().getUserHappinessManager().engage(getContext(), Event.ADD_ACCOUNT);
    }

    @Override
    public void showError(ErrorVo error, SubscriptionContext subscriptionContext) {
        // The caller's subscriptionContext is ignored. It is always rebuilt from the launchSource
        // read in createPresenter.
        super.showError(error, SubscriptionContext.newInstanceFromAddAccount(launchSource));
    }

    @Override
    public void showAddAccountErrorDialog(String message, final boolean isAccountLimitExceeded) {
        // An empty or null message becomes the generic unknown-error text. When the account limit
        // is exceeded, the button uses the limit-warning text on green; otherwise it shows CLOSE
        // on red.
        singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(
                getString(R.string.add_account_error_dialog_default_title),
                TextUtils.isEmpty(message) ? getString(R.string.UNKNOWN_ERROR) : message,
                getString(isAccountLimitExceeded ? R.string.follow_limit_reached_warning_button_text : R.string.CLOSE),
                isAccountLimitExceeded ? R.drawable.v2_dialog_button_green_solid_drawable :
                        R.drawable.v2_dialog_button_red_solid_drawable
        );

        singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment dialogFragment) {
                // The presenter receives the same limit flag, so it can choose the follow-up
                // action for the button tapped.
                getPresenter().onErrorDialogButtonClicked(isAccountLimitExceeded);
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment dialogFragment) {
            }
        });
        // Shown in the activity's fragment manager, tagged with this class's name.
        singleButtonDialogFragment.show(getActivity().getSupportFragmentManager(), this.getClass().getName());
    }

    @Override
    public void dismissErrorDialog() {
        // Dismisses only a dialog that was created and is currently visible; otherwise the call
        // does nothing.
        if (singleButtonDialogFragment != null && singleButtonDialogFragment.isVisible()) {
            singleButtonDialogFragment.dismiss();
        }
    }

    @Override
    public void startUpgradeActivity(SubscriptionContext subscriptionContext) {
        // When no store is available, the call does nothing and shows no message.
        if (StoreUtil.getStore() != null) {
            startActivity(PaymentActivityManager.getActivityIntent(getContext(), subscriptionContext, true));
            getActivity().overridePendingTransition(R.anim.end_in, R.anim.start_out);
        }
    }

    @Override
    public void notifyAddAccountSuccess(Platform platform) {
        // The listeners are notified in a fixed order: add-account, then reauthentication, then
        // completion. Each is skipped when null.
        if (addAccountListener != null) {
            addAccountListener.onAddAccountSuccess(platform);
        }
        if (reauthenticatedChannelListener != null) {
            reauthenticatedChannelListener.onReauthenticationCompletion();
        }
        if (onAddAccountsCompletedListener != null) {
            onAddAccountsCompletedListener.onAddAccountsCompleted();
        }
    }

    @Override
    public void notifyAddAccountError(ErrorVo errorVo) {
        // Only addAccountListener hears of errors; the other two listeners are told only about
        // success.
        if (addAccountListener != null) {
            addAccountListener.onAddAccountError(errorVo);
        }
    }

    @Override
    public void dismissDialogWithAnimation() {
        // Uses the height from the last measure, as done in showDialogAnimation or by layout,
        // without measuring again.
        int height = frameLayoutTopParent.getMeasuredHeight();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                frameLayoutAccountParent, "alpha", 1f, 0f
        );
        Animator animation = ObjectAnimator.ofFloat(frameLayoutAccountParent, "translationY",
                new float[]{height});

        // Accelerates as the panel leaves, mirroring the decelerating entrance.
        animation.setInterpolator(new AccelerateInterpolator(1));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.playTogether(animation, alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Dismissing only when the animation ends keeps the window open until the
                    // panel has slid away. The end callback also runs if the set is cancelled.
                    dismiss();
                } catch (IllegalStateException illegalStateException) {
                    //No handling needed, doing this so the app does not crash.
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animatorSet.start();
    }

    @Override
    public void showMultiAuthFragment(String verficationCode, String thirdparty, Platform platform) {
        // The platform extra sent here matches the key onActivityResult checks, so a returned
        // Intent that carries it is routed by FQ_RESULT_CODE to oAuthCompleted.
        Intent multiAuthIntent = new Intent(getActivity(), MultiAuthActivity.class);
        multiAuthIntent.putExtra("verificationCode", verficationCode);
        multiAuthIntent.putExtra("thirdparty", thirdparty);
        multiAuthIntent.putExtra("platform", platform);
        startActivityForResult(multiAuthIntent, FQ_RESULT_CODE);
    }

    @Override
    public void initiateFbLogin(CallbackManager CallbackManager) {
        // The manager must be stored before logIn starts, so the login result can be forwarded
        // from onActivityResult.
        this.callbackManager = CallbackManager;
        // WEB_ONLY makes the Facebook SDK run the login in a web flow.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        LoginManager.getInstance().logIn(this, Arrays.asList("public_profile", "email", "read_insights", "read_page_mailboxes",
                "pages_messaging", "pages_manage_posts", "pages_manage_engagement", "pages_read_engagement", "pages_read_user_content"));

    }

    @Override
    public void initiateFbLoginPhase2() {
        // A second login with an empty permission list. Its result reaches the SDK only through
        // the callbackManager stored by initiateFbLogin, so that call has to come first.
        LoginManager.getInstance().logIn(this, Arrays.asList());
    }

    @Override
    public void showFacebookGroupReminderPopup(Platform platformSelected) {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getContext());
        builder.setTitle(R.string.FACEBOOK_GROUP_REMINDER_POPUP_TITLE);
        builder.setMessage(R.string.FACEBOOK_GROUP_REMINDER_POPUP_MESSAGE);
        // Not cancelable, so the user must pick one of the two buttons to leave the popup.
        builder.setCancelable(false);
        builder.setTextGravity(Gravity.START);
        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
        int positiveButtonColor = ContextCompat.getColor(getContext(), R.color.white);
        int positiveButtonWrapTextColor = getResources().getColor(R.color.popup_dialog_purple_button_solid);
        builder.addButton("Okay", positiveButtonColor, positiveButtonWrapTextColor, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            // Okay hands the selected platform back to the presenter to continue the Facebook
            // group flow, then closes the popup.
            getPresenter().startFacebookGroupAddAccountFlow(platformSelected);
            dialog.dismiss();
        });
        builder.addButton("Cancel", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            // Cancel re-enables every row and hides the progress bars, then slides the selected
            // platform's icon and label back, undoing showAddAccountLoading.
            changeAddAccountButtonsState(true);
            cancelAddAccountLoading(platformSelected);
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Told from notifyAddAccountSuccess, after addAccountListener, once an account has been added.
     * It is set through setReauthenticatedChannelListener.
     */
    public interface ReauthenticatedChannelListener {
        void onReauthenticationCompletion();
    }

    /**
     * For a caller that is not the host activity: replaces the listener taken in onAttach.
     */
    public void setAddAccountListener(AddAccountListener addAccountListener) {
        // onAttach assigns the listener only when the host implements the interface. A listener
        // set here before attach is therefore replaced in that case, while one set after attach
        // stays.
        this.addAccountListener = addAccountListener;
    }
}
