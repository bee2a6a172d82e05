/*
 * Shows the subscription upgrade screen: a pager of plans, a current-plan note with a link for
 * asking to change plans, and a terms panel that can be shown or hidden. onCreate reads the launch
 * extras, wires the views, and starts in-app billing setup through IabHelper. Only when setup
 * succeeds does it start UpgradeHttpTask, which receives this activity along with the token, the
 * helper and the flags. Purchase results come back through onActivityResult, which hands them to
 * the helper and then reports success, cancel or failure to analytics. The public setters and view
 * getters let other code fill the screen, and the plan adapter's payment callback sets the result
 * the caller receives.
 */
package com.synora.android.shared.billing.googleplay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.synora.android.R;
import com.synora.android.shared.activity.SplashScreenActivity;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.analytics.GATrackingCode;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.billing.googleplay.adapter.UpgradeViewPagerAdapter;
import com.synora.android.shared.billing.googleplay.presenter.UpgradePresenter;
import com.synora.android.shared.billing.googleplay.task.UpgradeHttpTask;
import com.synora.android.shared.billing.googleplay.util.IabHelper;
import com.synora.android.shared.billing.googleplay.util.IabResult;
import com.synora.android.shared.billing.googleplay.util.Purchase;
import com.synora.android.shared.billing.googleplay.util.SkuDetails;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.util.JUFonts;
import com.synora.android.shared.util.SnackBar;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v1.task.SendFeedbackHttpTask;
import com.synora.android.v1.vo.UpgradeVo;
import com.synora.android.v1.widget.CustomDialogFragment;
import com.synora.android.v1.widget.ProgressWheel;
import com.synora.android.v2.bahubali.PaymentExperimentManager;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Gives BaseActivity an UpgradePresenter and the progress and info views it asks for. Clicks on
 * the terms icon and on the terms panel's dismiss label come to the onClick method below.
 */
public class UpgradeActivity extends BaseActivity<UpgradePresenter> implements UpdateActivity, View.OnClickListener {

    /**
     * The centred progress container, returned by getProgressBar. It is hidden when billing setup
     * fails or when the success dialog appears, and shown while a change-plan request is sent.
     */
    public LinearLayout mProgressWheelParentLayout;
    public ProgressWheel mProgressWheel;
    /**
     * Created in onCreate as a standalone TextView rather than found in the layout, so the base
     * class always gets a non-null view.
     */
    public TextView txtProgress;
    public TextView txtInfo;
    public CoordinatorLayout mSnackBar;
    public RelativeLayout unSubCurrentPlanDetailLayout;
    public TextView mCurrentPlanDetailText;
    public ViewPager mViewPagerForPlans;
    public TextView mChangePlanTextView;
    public UserProfileManager mUserProfileManager;
    public ImageButton mTermsAndConditionsIcon;
    public LinearLayout mTermsAndConditionsDialogLayout;
    /**
     * Read from the "is_opened_from_settings" extra, with false as the default. It is passed to
     * UpgradeHttpTask and to every payment analytics call.
     */
    public boolean mIsOpenedFromSettings;
    /**
     * Tracks whether the terms panel is showing. onTermsAndConditionsClicked flips it, so it must
     * stay in step with the panel's visibility.
     */
    public boolean isTermsAndConditionsVisible;
    public SubscriptionContext mSubscriptionContext;
    public IabHelper iabHelper;
    public String campaign;

    /**
     * Stays -1 until onCreate sets it to 1 for the prescription UI or to 0 otherwise. Analytics
     * and UpgradeHttpTask read it after that point.
     */
    public int mUiVersion = -1;
    public UpgradeVo mUpgradeVo;
    public ViewPager.OnPageChangeListener mPlansChangeListener;


    /**
     * Static, so it is shared by every instance. This class only reads it, in
     * sendPurchaseAnalytics, to match a purchased SKU to its details.
     */
    public static ArrayList<SkuDetails> listSkuDetails = new ArrayList<>();

    /**
     * The plan adapter reports purchase outcomes through this callback, and setPlansAdapter uses
     * it to set this activity's result.
     */
    public interface PaymentCallback {
        void onPaymentSuccess();

        void onPaymentFailed();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.v1_upgrade_payment;
    }

    @Override
    public LinearLayout getProgressBar() {
        return mProgressWheelParentLayout;
    }

    @Override
    public TextView getProgressTextView() {
        return txtProgress;
    }

    @Override
    public TextView getInfoTextView() {
        return txtInfo;
    }

    /**
     * The upgrade screen has no list for the base class, so it returns null.
     */
    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    public UpgradePresenter createPresenter(Bundle savedInstanceState) {
        return new UpgradePresenter();
    }


    /**
     * Builds the launch intent. Its extra keys must match the ones onCreate reads.
     */
    public static Intent getCallingIntent(Context context, SubscriptionContext subscriptionContext, boolean isOpenedFromSettings) {
        Intent callingIntent = new Intent(context, UpgradeActivity.class);
        callingIntent.putExtra("subscription_context", subscriptionContext);
        callingIntent.putExtra("is_opened_from_settings", isOpenedFromSettings);
        return callingIntent;
    }

    /**
     * Adds "campaign" only when it is not empty. Otherwise onCreate's hasExtra check fails and
     * campaign stays null.
     */
    public static Intent getCallingIntent(Context context, SubscriptionContext subscriptionContext, boolean isOpenedFromSettings, String campaign) {
        Intent callingIntent = new Intent(context, UpgradeActivity.class);
        callingIntent.putExtra("subscription_context", subscriptionContext);
        callingIntent.putExtra("is_opened_from_settings", isOpenedFromSettings);
        if (!StringUtil.isEmpty(campaign))
            callingIntent.putExtra("campaign", campaign);
        return callingIntent;
    }

    @Override
    public Activity getJuActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enter animation. finish plays the reverse pair.
        overridePendingTransition(R.anim.end_in, R.anim.start_out);
        inflateToolbar();

        mUserProfileManager = UserProfileManager.getInstance();
        txtProgress = new TextView(this);
        txtInfo = new TextView(this);
        mIsOpenedFromSettings = getIntent().getBooleanExtra("is_opened_from_settings", false);

        // The prescription-UI flag picks version 1. Any other user gets version 0.
        if (mUserProfileManager.isPrescriptionUI()) {
            mUiVersion = 1;
        } else {
            mUiVersion = 0;
        }

        // The subscription context is optional. The pricing-plans view event is sent only when a
        // non-null context was passed in.
        if (getIntent() != null && getIntent().hasExtra("subscription_context") && getIntent().getSerializableExtra("subscription_context") != null) {
            mSubscriptionContext = (SubscriptionContext) getIntent().getSerializableExtra("subscription_context");
            Synora.getInstance().getAnalyticsService().viewPricingPlans(mSubscriptionContext, 1);
        }

        if (getIntent() != null && getIntent().hasExtra("campaign"))
            campaign = getIntent().getStringExtra("campaign");

        isTermsAndConditionsVisible = false;
        unSubCurrentPlanDetailLayout = (RelativeLayout) findViewById(R.id.rl_upgrade_unsub_current_plan_detail);

        mCurrentPlanDetailText = (TextView) findViewById(R.id.tv_upgrade_unsub_current_plan_detail);
        mCurrentPlanDetailText.setTypeface(JUFonts.ROBOTTO_MEDIUM);

        mTermsAndConditionsDialogLayout = (LinearLayout) findViewById(R.id.terms_popup);

        mTermsAndConditionsIcon = (ImageButton) findViewById(R.id.ib_upgrade_unsub_terms_and_condition);
        mTermsAndConditionsIcon.setOnClickListener(this);


        mViewPagerForPlans = (ViewPager) findViewById(R.id.viewpager_upgrade_subsription_plans);
        // Must run after the pager is found, because it attaches a page listener to
        // mViewPagerForPlans.
        adjustMarginsForPlans();

        mChangePlanTextView = (TextView) findViewById(R.id.tv_upgrade_sub_change_plan_detail);

        final SpannableString contactSupportDetailText = new SpannableString(
                getString(R.string.upgrade_sub_change_plan_detail));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showChangePlanConfirmDialog();
            }
        };
        // The clickable range is fixed at offsets 39 to 51 of the string resource. That resource
        // text must therefore be at least 51 characters long, and the link sits wherever those
        // characters fall.
        contactSupportDetailText.setSpan(clickableSpan, 39, 51,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mChangePlanTextView.setText(contactSupportDetailText);
        mChangePlanTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mChangePlanTextView.setLinksClickable(true);

        mProgressWheelParentLayout = (LinearLayout) findViewById(R.id.ll_center_progress_bar);
        mProgressWheel = (ProgressWheel) findViewById(R.id.pw_upgrade_center);
        mProgressWheel.setBarColor(getResources().getColor(R.color.ju_app_color));
        mProgressWheel.setProgress(0);
        mProgressWheel.spin();

        mSnackBar = (CoordinatorLayout) findViewById(R.id.snackbar_upgrade_plan);

        // Setup runs asynchronously. The progress wheel keeps spinning until the listener below or
        // later code hides it.
        iabHelper = new IabHelper(this, mUserProfileManager.getAccessToken());
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    // campaign and mSubscriptionContext may still be null here when the extras
                    // were absent.
                    UpgradeHttpTask upgradeHttpTask = new UpgradeHttpTask(UpgradeActivity.this, mUserProfileManager.getAccessToken(), iabHelper, mIsOpenedFromSettings, mUiVersion, mSubscriptionContext, campaign);
                    upgradeHttpTask.execute();
                } else {
                    // If billing setup fails, no plans are loaded. The spinner is hidden and a
                    // snackbar with the upgrade-failed text is shown instead.
                    getProgressBar().setVisibility(View.GONE);
                    SnackBar.showSnackbar(UpgradeActivity.this, mSnackBar,
                            getString(R.string.UPGRADE_FAILED), 0);
                }
            }
        });

        final TextView titleTandC = (TextView) mTermsAndConditionsDialogLayout.findViewById(R.id.tv_tc_title);
        titleTandC.setTypeface(JUFonts.ROBOTTO_MEDIUM);

        final TextView tvFirstCondition = (TextView) mTermsAndConditionsDialogLayout.findViewById(R.id.first_condition);
        tvFirstCondition.setTypeface(JUFonts.ROBOTTO_REGULAR);
        tvFirstCondition.setText(Html.fromHtml(getString(R.string.FIRST_TERM)));
        tvFirstCondition.setMovementMethod(LinkMovementMethod.getInstance());
        tvFirstCondition.setLinksClickable(true);

        final TextView tvSecondCondition = (TextView) mTermsAndConditionsDialogLayout.findViewById(R.id.second_condition);
        tvSecondCondition.setTypeface(JUFonts.ROBOTTO_REGULAR);
        final String termsOfServiceText = getString(R.string.upgrade_terms_of_service);
        final String privacyPolicyText = getString(R.string.upgrade_privacy_policy);
        // The SECOND_TERM resource must hold two format placeholders, filled in order with the
        // terms and privacy phrases.
        final String mSecondTermText = String.format(getString(R.string.SECOND_TERM), termsOfServiceText, privacyPolicyText);
        final SpannableString spannableSecondCondition = new SpannableString(mSecondTermText);

        ClickableSpan termsOfServiceSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openTermsOfService();
            }
        };
        // Links the first occurrence of the terms phrase only. If the formatted text did not
        // contain the phrase, indexOf would give -1 and the span range would be invalid.
        spannableSecondCondition.setSpan(termsOfServiceSpan, spannableSecondCondition.toString().indexOf(termsOfServiceText),
                spannableSecondCondition.toString().indexOf(termsOfServiceText) + termsOfServiceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privayPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy();
            }
        };

        // Same approach for the privacy phrase. It reuses the same string, so the two spans must
        // not depend on each other's offsets.
        spannableSecondCondition.setSpan(privayPolicySpan, spannableSecondCondition.toString().indexOf(privacyPolicyText),
                spannableSecondCondition.toString().indexOf(privacyPolicyText) + privacyPolicyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvSecondCondition.setText(spannableSecondCondition);
        tvSecondCondition.setMovementMethod(LinkMovementMethod.getInstance());
        tvSecondCondition.setLinksClickable(true);

        final TextView tvThirdCondition = (TextView) mTermsAndConditionsDialogLayout.findViewById(R.id.third_condition);
        tvThirdCondition.setTypeface(JUFonts.ROBOTTO_REGULAR);
        tvThirdCondition.setText(Html.fromHtml(getString(R.string.THIRD_TERM)));
        tvThirdCondition.setMovementMethod(LinkMovementMethod.getInstance());
        tvThirdCondition.setLinksClickable(true);

        final TextView tvFourthCondition = (TextView) mTermsAndConditionsDialogLayout.findViewById(R.id.fourth_condition);
        tvFourthCondition.setTypeface(JUFonts.ROBOTTO_REGULAR);
        // The fourth term gets its spans through setUpFourthCondition rather than plain
        // Html.fromHtml.
        setUpFourthCondition(tvFourthCondition);

        final TextView tvFifthCondition = (TextView) mTermsAndConditionsDialogLayout.findViewById(R.id.fifth_condition);
        tvFifthCondition.setTypeface(JUFonts.ROBOTTO_REGULAR);

        final TextView gotitTextView = (TextView) mTermsAndConditionsDialogLayout.findViewById(R.id.tv_upgrade_plan_dialog_got_it);
        gotitTextView.setTypeface(JUFonts.ROBOTTO_MEDIUM);
        // The dismiss label shares onClick with the terms icon, and both toggle the panel.
        gotitTextView.setOnClickListener(this);

        // Sends the page view with the resolved UI version, so it must come after mUiVersion is
        // set.
        GATrackingCode.trackUpgradeActivityPageView(mUiVersion);

    }

    public final void openTermsOfService() {
        openWebViewActivity("https://www.app-vendor.example/tos");
    }

    public final void openPrivacyPolicy() {
        openWebViewActivity("https://www.app-vendor.example/privacy");
    }

    /**
     * Opens the page in the in-app web view and plays the same enter animation as this screen.
     */
    public final void openWebViewActivity(String url) {
        startActivity(WebViewActivity.getCallingIntent(UpgradeActivity.this, url, true));
        overridePendingTransition(R.anim.end_in, R.anim.start_out);
    }

    /**
     * Every exit goes through here, so the exit animation pair is applied no matter how the screen
     * closes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.start_in, R.anim.end_out);
    }

    /**
     * Disposal errors are swallowed so that super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        try {
            iabHelper.dispose();
        } catch (Exception e) {
            // ignored
        }
        super.onDestroy();
    }

    /**
     * Results go to the helper first, and only results it does not consume fall through to super.
     * Purchase analytics run on every result, even after the helper is disposed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (iabHelper.isDisposed()) {
            // helper already disposed, nothing to forward
        } else {
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        sendPurchaseAnalytics(requestCode, resultCode, data);
    }

    /**
     * Item type is fixed to "subs". Nothing is tracked when the intent lacks purchase data or
     * signature. Any JSONException from parsing the purchase is printed, and no event is sent.
     */
    public final void sendPurchaseAnalytics(int requestCode, int resultCode, Intent data) {
        int purchaseResponseCode = getResponseCodeFromIntent(data);

        String itemType = "subs";
        String purchaseData = null;
        String dataSignature = null;

        if (data != null) {
            purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        }

        // Success needs RESULT_OK and response code 0. A missing response code also counts as 0,
        // as getResponseCodeFromIntent shows.
        if (resultCode == RESULT_OK && purchaseResponseCode == 0) {
            if (purchaseData != null && dataSignature != null) {
                try {
                    Purchase purchase = new Purchase(itemType, purchaseData, dataSignature);
                    SkuDetails detail = null;
                    String durationOfSubscription = "";
                    // Case-insensitive SKU match. If several details share the SKU, the last one
                    // in the list wins.
                    for (SkuDetails skuDetails : listSkuDetails) {
                        if (skuDetails.getSku().equalsIgnoreCase(purchase.getSku())) {
                            detail = skuDetails;
                        }
                    }
                    if (detail != null && !TextUtils.isEmpty(detail.getTitle())) {
                        String title = null;
                        // Example: the title "Premium 12 Months (App)" has a "(" at index 18, so
                        // title becomes "Premium 12 Months" and the text after the last space
                        // gives "Months".
                        int index = detail.getTitle().indexOf("(");
                        if (index != -1)
                            title = detail.getTitle().subSequence(0, index).toString().trim();
                        else
                            title = detail.getTitle().trim();

                        durationOfSubscription = title.substring(title.lastIndexOf(" ") + 1);
                    }
                    // The success event carries the purchased SKU, whether or not any matching
                    // details were found.
                    GATrackingCode.paymentSuccess(mUiVersion, mIsOpenedFromSettings, purchase.getSku());
                    Synora.getInstance().getUserHappinessManager().engage(this, Event.UPGRADE_ACCOUNT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (purchaseData != null && dataSignature != null) {
                try {
                    Purchase purchase = new Purchase(itemType, purchaseData, dataSignature);
                    // A response code of -1005 is reported as a user cancellation. Every other
                    // non-success code is reported as a payment failure.
                    if (purchaseResponseCode == -1005) {
                        GATrackingCode.userCancelledPayment(mUiVersion, mIsOpenedFromSettings, purchase.getSku());
                    } else {
                        GATrackingCode.paymentFailure(mUiVersion, mIsOpenedFromSettings, purchase.getSku());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * A null intent, null extras or a missing "RESPONSE_CODE" all give 0. An Integer is returned
     * as is, and a Long is narrowed with a cast. Any other type throws a RuntimeException, which
     * escapes through sendPurchaseAnalytics and onActivityResult.
     */
    public int getResponseCodeFromIntent(Intent intent) {
        Object code = null;
        if (intent != null && intent.getExtras() != null) {
            code = intent.getExtras().get("RESPONSE_CODE");
        }

        if (code == null) {
            return 0;
        }

        if (code instanceof Integer) {
            return ((Integer) code).intValue();
        } else if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        } else {
            throw new RuntimeException("Unexpected type for intent response code: " + code.getClass().getName());
        }
    }

    /**
     * The callback is set before the adapter is attached. A success sets RESULT_OK and refetches
     * trial details, and a failure sets RESULT_CANCELED. Either way, the result reaches the caller
     * when this activity finishes.
     */
    public void setPlansAdapter(UpgradeViewPagerAdapter adapter) {
        adapter.setCallback(new PaymentCallback() {
            @Override
            public void onPaymentSuccess() {

                UpgradeActivity.this.setResult(Activity.RESULT_OK);
                PaymentExperimentManager.getInstance().fetchTrialDetails();
            }

            @Override
            public void onPaymentFailed() {
                UpgradeActivity.this.setResult(Activity.RESULT_CANCELED);
            }
        });
        mViewPagerForPlans.setAdapter(adapter);
    }

    public RelativeLayout getUnSubCurrentPlanDetailLayout() {
        return unSubCurrentPlanDetailLayout;
    }

    public TextView getCurrentPlanDetailText() {
        return mCurrentPlanDetailText;
    }

    public TextView getChangePlanTextView() {
        return mChangePlanTextView;
    }

    /**
     * The listener only reacts to onPageSelected. Page 0 gets padding of 30 on the left and 50 on
     * the right, and every other page gets the mirror image, in raw pixels.
     */
    public final void adjustMarginsForPlans() {
        mPlansChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mViewPagerForPlans.setPadding(30, 0, 50, 0);
                } else {
                    mViewPagerForPlans.setPadding(50, 0, 30, 0);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        mViewPagerForPlans.addOnPageChangeListener(mPlansChangeListener);

    }

    /**
     * Html.fromHtml turns underline tags into UnderlineSpans. Each one gets a ClickableSpan over
     * the same range with the same flags, so the underline stays and the text becomes tappable
     * through LinkMovementMethod.
     */
    public final void setUpFourthCondition(TextView textView) {
        CharSequence text = Html.fromHtml(getString(R.string.FOURTH_TERM));

        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder(text);
        // The search range ends one character before the text's end. getSpans returns spans that
        // overlap that range.
        int end = text.length() - 1;
        UnderlineSpan[] underlined = spanStringBuilder.getSpans(0, end, UnderlineSpan.class);
        for (UnderlineSpan span : underlined) {
            int start = spanStringBuilder.getSpanStart(span);
            int endIndex = spanStringBuilder.getSpanEnd(span);
            int flags = spanStringBuilder.getSpanFlags(span);
            // overwrite the underline with a clickable span
            ClickableSpan myActivityLauncher = new ClickableSpan() {
                public void onClick(View view) {
                }
            };
            spanStringBuilder.setSpan(myActivityLauncher, start, endIndex, flags);
        }

        textView.setText(spanStringBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLinksClickable(true);
    }

    /**
     * With clipToPadding off, the neighbouring pages show inside the padding. The 30/50 values
     * match what onPageSelected sets for page 0.
     */
    public void setPaddingForPlansList() {
        mViewPagerForPlans.setClipToPadding(false);
        mViewPagerForPlans.setPadding(30, 0, 50, 0);
        mViewPagerForPlans.setPageMargin(20);
    }

    /**
     * Even padding on both sides, unlike the per-page values the page listener sets.
     */
    public void setPaddingForPaidPlans() {
        mViewPagerForPlans.setPadding(30, 0, 30, 0);
    }


    /**
     * The icon and the dismiss label both toggle the panel, so the label closes it only while it
     * is open.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_upgrade_unsub_terms_and_condition:
                onTermsAndConditionsClicked();
                break;
            case R.id.tv_upgrade_plan_dialog_got_it:
                onTermsAndConditionsClicked();
                break;
        }
    }

    /**
     * Called early in onCreate. The toolbar's navigation icon goes through onBackPressed, so the
     * task-root handling there also applies.
     */
    public final void inflateToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_upgrade_activity);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setTitle(getString(R.string.UPGRADE));


        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The payment-info event is tracked only when the panel opens, not when it closes.
     */
    public final void onTermsAndConditionsClicked() {
        if (!isTermsAndConditionsVisible) {
            mTermsAndConditionsDialogLayout.setVisibility(View.VISIBLE);
            isTermsAndConditionsVisible = true;

            //adding GA event here
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_JU_PAYMENT_INFO, null);

        } else {
            mTermsAndConditionsDialogLayout.setVisibility(View.GONE);
            isTermsAndConditionsVisible = false;
        }
    }

    public CoordinatorLayout getSnackBar() {
        return mSnackBar;
    }

    public void setUpgradeVo(UpgradeVo upgradeVo) {
        mUpgradeVo = upgradeVo;
    }

    /**
     * Confirming calls sendCancelPlanQuery and tracks the "yes" label. Declining only tracks the
     * "no" label. Both buttons dismiss the dialog.
     */
    public final void showChangePlanConfirmDialog() {


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();


        final CustomDialogFragment dialog = CustomDialogFragment.getInstance(
                getString(R.string.upgrade_change_plan_confirm_dialog_title),
                getString(R.string.upgrade_change_plan_confirm_dialog_content),
                getString(R.string.upgrade_change_plan_confirm_dialog_positive_action),
                getString(R.string.upgrade_change_plan_confirm_dialog_negative_action)
        );

        dialog.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {
            @Override
            public void onPositiveButtonClicked(CustomDialogFragment customDialogFragment) {

                sendCancelPlanQuery();
                customDialogFragment.dismiss();
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_JU_PAYMENT_GET_IN_TOUCH,
                        getString(R.string.payment_dialog_yes));
            }

            @Override
            public void onNegativeButtonClicked(CustomDialogFragment customDialogFragment) {
                customDialogFragment.dismiss();
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_JU_PAYMENT_GET_IN_TOUCH,
                        getString(R.string.payment_dialog_no));
            }
        });
        dialog.show(ft, CustomDialogFragment.class.getName());
    }

    /**
     * Shows the spinner, then sends a feedback request with the user's email, or an empty string
     * when the profile has none.
     */
    public final void sendCancelPlanQuery() {

        mProgressWheelParentLayout.setVisibility(View.VISIBLE);

        Synora.getInstance();

        String email = "";

        if (mUserProfileManager.getUserDetailVo() != null
                && mUserProfileManager.getUserDetailVo().hasEmail()) {
            email = mUserProfileManager.getUserDetailVo().getEmailDetails().getEmail();
        }

        SendFeedbackHttpTask sendFeedbackHttpTask =
                new SendFeedbackHttpTask(this, UserProfileManager.getInstance().getAccessToken(), email, getString(R.string.upgrade_feedback_body), 0);
        sendFeedbackHttpTask.execute();

        final UpgradeActivity upgradeActivity = this;

        // The success dialog appears 2000 ms after the task starts, on the looper of the calling
        // thread, whatever the task's outcome.
        new Handler().postDelayed(() -> {
            upgradeActivity.showSuccessDialog();
        }, 2000);
    }

    /**
     * Hides the spinner shown by sendCancelPlanQuery. The dialog has no title and no negative
     * label, and both buttons just dismiss it.
     */
    public final void showSuccessDialog() {

        mProgressWheelParentLayout.setVisibility(View.GONE);


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();


        final CustomDialogFragment successDialog = CustomDialogFragment.getInstance(null,
                getString(R.string.upgrade_change_plan_feedback_done_content),
                getString(R.string.upgrade_change_plan_feedback_done_positive_action),
                null
        );

        successDialog.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {
            @Override
            public void onPositiveButtonClicked(CustomDialogFragment customDialogFragment) {
                customDialogFragment.dismiss();
            }

            @Override
            public void onNegativeButtonClicked(CustomDialogFragment customDialogFragment) {
                customDialogFragment.dismiss();
            }
        });

        successDialog.show(ft, CustomDialogFragment.class.getName());
    }

    /**
     * When this is the last activity in its task, the splash screen is started first so that
     * closing does not leave the app. super is not called, because finish handles the exit.
     */
    @Override
    public void onBackPressed() {

        if (isTaskRoot()) {

            launchSplashScreenActivity();
        }

        finish();
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts the splash screen in a fresh task and clears the
     * old one.
     */
    public final void launchSplashScreenActivity() {

        Intent intent = SplashScreenActivity.getCallingIntent(this, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
