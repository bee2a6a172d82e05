/*
 * Runs the subscription purchase screen. The extras set by the static intent builders decide which
 * presenter constructor createPresenter uses, and the presenter then drives this activity through
 * its View methods: billing client setup and teardown, plan lists, plan details, the loader and
 * the popups. Plan and detail screens are stacked as tagged fragments in one container through
 * addFragment, and onBackPressed walks that back stack before leaving. Subscription results from
 * CreateSubscriptionCallback and clicks from PaymentPlansFragment go to the presenter, which then
 * asks for the success popup, the error popup or their dismissal. The ButterKnife unbinder taken
 * in onCreate is released in onDestroy.
 */
package com.synora.android.shared.inAppBilling.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.activity.SplashScreenActivity;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.inAppBilling.PaymentsManager;
import com.synora.android.shared.inAppBilling.listeners.CreateSubscriptionCallback;
import com.synora.android.shared.inAppBilling.models.CreateSubscriptionResponse;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.inAppBilling.presenter.PaymentsActivityPresenter;
import com.synora.android.shared.inAppBilling.view.fragment.PaymentPlanDetailsFragment;
import com.synora.android.shared.inAppBilling.view.fragment.PaymentPlansFragment;
import com.synora.android.shared.inAppRating.model.Event;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;

import java.util.HashMap;

public class PaymentsActivity extends BaseActivity<PaymentsActivityPresenter> implements PaymentsActivityPresenter.View, PaymentPlansFragment.Callback, CreateSubscriptionCallback {

    /**
     * Full-screen overlay container; showFullScreenLoader and hideFullScreenLoader toggle its
     * visibility, and onCreate tints the loader view inside it.
     */
    @BindView(R.id.progressbar_container)
    public RelativeLayout progressLoader;

    /**
     * Kept from onCreate until onDestroy so the bindings can be cleared there.
     */
    public Unbinder unbinder;
    /**
     * Reassigned on every showPaymentPlans call, so it holds only the most recent plans fragment.
     */
    public PaymentPlansFragment paymentPlansFragment;

    /**
     * Set only by showDialog; dismissPaymentSuccessPopup dereferences it, so that call must come
     * after a success popup has been shown.
     */
    public CFAlertDialog cfAlertDialog;

    /**
     * Carries only the subscription context, so createPresenter reads a null campaign and null
     * errorInfo and uses the two-argument constructor.
     */
    public static Intent getCallingIntent(Context context, SubscriptionContext subscriptionContext) {
        Intent intent = new Intent(context, PaymentsActivity.class);
        intent.putExtra("subscription_context", subscriptionContext);
        return intent;
    }

    /**
     * Adds a campaign string; errorInfo stays absent, so the two-argument presenter constructor
     * receives this campaign.
     */
    public static Intent getCallingIntentWithCampaign(Context context, SubscriptionContext subscriptionContext, String campaign) {
        Intent intent = new Intent(context, PaymentsActivity.class);
        intent.putExtra("subscription_context", subscriptionContext);
        intent.putExtra("campaign", campaign);
        return intent;
    }

    /**
     * This overload stores errorInfo and no campaign, so createPresenter takes the three-argument
     * branch with a null campaign. Its "title" and "message" entries are later passed to
     * showInfoDialog as Strings.
     */
    public static Intent getCallingIntentWithCampaign(Context context, SubscriptionContext subscriptionContext, HashMap errorInfo) {
        Intent intent = new Intent(context, PaymentsActivity.class);
        intent.putExtra("subscription_context", subscriptionContext);
        intent.putExtra("errorInfo", errorInfo);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run after super.onCreate and before the field is read on the next line; otherwise
        // progressLoader is still null.
        unbinder = ButterKnife.bind(this);

        // This local shadows the field: it is the loader view inside the bound container, not the
        // container itself.
        CFProgressLoader progressLoader = (CFProgressLoader) this.progressLoader.findViewById(R.id.progress_loader);
        progressLoader.setBarColor(ContextCompat.getColor(this, R.color.orange));

    }

    @Override
    public PaymentsActivityPresenter createPresenter(Bundle savedInstanceState) {
        // Without a subscription_context extra the no-argument presenter is used, even if campaign
        // or errorInfo are present. Example: getCallingIntentWithCampaign(ctx, sc, "promo") gives
        // campaign "promo" and errorInfo null, so the two-argument constructor is chosen.
        if (getIntent().hasExtra("subscription_context")) {
            SubscriptionContext subscriptionContext = (SubscriptionContext) getIntent().getSerializableExtra("subscription_context");
            String campaign = getIntent().getStringExtra("campaign");
            HashMap<String, String> errorInfo = (HashMap<String, String>) getIntent().getSerializableExtra("errorInfo");
            if (errorInfo != null) {
                return new PaymentsActivityPresenter(subscriptionContext, campaign, errorInfo);
            }
            return new PaymentsActivityPresenter(subscriptionContext, campaign);
        }

        return new PaymentsActivityPresenter();
    }

    @Override
    public void setupBillingClient() {
        PaymentsManager paymentsManager = PaymentsManager.getInstance();
        // The listener ignores billingResult, so the presenter is told that setup completed
        // whenever PaymentsManager invokes it, whatever result code it carries.
        paymentsManager.setupBillingClient(this,
                billingResult -> getPresenter().onBillingClientSetupCompleted());
    }

    @Override
    public void disconnectBillingClient() {
        PaymentsManager paymentsManager = PaymentsManager.getInstance();
        paymentsManager.disconnectBillingClient();
    }

    @Override
    public void showPaymentPlans(PricingPlans pricingPlans, SubscriptionContext subscriptionContext, HashMap<String, String> errorInfo) {
        paymentPlansFragment = PaymentPlansFragment.newInstance(pricingPlans, subscriptionContext);
        addFragment(paymentPlansFragment, "payment_plans_fragment_tag");

        // The info dialog is posted 500 ms after the plans fragment is added rather than shown at
        // once. A map without a "title" or "message" key passes null for that text.
        if (errorInfo != null) {
            new Handler().postDelayed(() -> showInfoDialog(errorInfo.get("title"), errorInfo.get("message")), 500);
        }
    }

    @Override
    public void showPlanFeatures(PricingPlans.Plan plan, PricingPlans.MetaData metaData, SubscriptionContext subscriptionContext) {
        PaymentPlanDetailsFragment paymentPlanDetailsFragment = PaymentPlanDetailsFragment.newInstance(plan, metaData, subscriptionContext);
        addFragment(paymentPlanDetailsFragment, "payment_plan_details_fragment_tag");
    }

    @Override
    public void showFullScreenLoader() {
        progressLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFullScreenLoader() {
        progressLoader.setVisibility(View.GONE);
    }

    /**
     * The first fragment is added without animation, and later ones replace the current one with
     * slide animations. Example: plans on an empty stack are added (count 1), then details replace
     * them (count 2). If the tag is already present, the whole stack is popped first. popBackStack
     * is asynchronous, so the count checked below may still include the entries queued for
     * popping. commitAllowingStateLoss lets the transaction run even after state has been saved.
     */
    public final void addFragment(Fragment fragment, String tag) {
        FragmentTransaction ft;

        // a fragment with this tag is already present: clear the whole back stack
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        ft = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The four animations are enter, exit, pop-enter and pop-exit, so pressing back slides
            // in the opposite direction.
            ft.setCustomAnimations(R.anim.slide_enter_end, R.anim.slide_exit_start, R.anim.slide_enter_start, R.anim.slide_exit_end);
            ft.replace(R.id.fragment_container, fragment, tag);
        } else {
            ft.add(R.id.fragment_container, fragment, tag);
        }

        // Even the first fragment gets a back stack entry, which is why onBackPressed treats a
        // count of one as the root screen.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // With two or more entries, for example details over plans, one entry is popped. At one
        // entry the activity leaves instead of popping to an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        }
        else {
            // When this activity is alone in its task, the splash screen is started before
            // finishing so the task does not simply end.
            if (isTaskRoot()) {
                launchSplashScreenActivity();
            }
            finish();
        }
    }

    public final void launchSplashScreenActivity(){
        Intent intent = SplashScreenActivity.getCallingIntent(this, 0);
        // NEW_TASK together with CLEAR_TASK makes the splash screen start in a cleared task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The plans fragment is checked first, so it wins if both report visible. Returns null when
     * neither tagged fragment is visible, for example before any fragment has been added.
     */
    public Fragment getVisibleFragment() {
        Fragment paymentPlansFragment =
                getSupportFragmentManager().findFragmentByTag("payment_plans_fragment_tag");
        Fragment paymentPlanDetailsFragment =
                getSupportFragmentManager().findFragmentByTag("payment_plan_details_fragment_tag");

        if (paymentPlansFragment != null && paymentPlansFragment.isVisible())
            return paymentPlansFragment;
        else if (paymentPlanDetailsFragment != null && paymentPlanDetailsFragment.isVisible())
            return paymentPlanDetailsFragment;

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results reach only the visible tagged fragment; nothing is forwarded when
        // getVisibleFragment returns null.
        if (getVisibleFragment() != null)
            getVisibleFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onExploreFeaturesClicked(PricingPlans.Plan plan, PricingPlans.MetaData metaData) {
        getPresenter().onExplorePlanFeaturesClicked(plan, metaData);
    }

    @Override
    public void showPaymentSuccessPopup(CreateSubscriptionResponse response) {
        Drawable backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.bg_success_green_4dp);
        showDialog(response, backgroundDrawable);
    }

    /**
     * The message comes from errorVo.getMessage() under a fixed title. When
     * isPricingPlansFetchError is true, the dismiss callback calls onBackPressed. With at most one
     * fragment entry, that finishes the activity rather than leaving an empty plan screen.
     */
    @Override
    public void showErrorPopup(ErrorVo errorVo, boolean isPricingPlansFetchError) {
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(
                getString(R.string.oops_title), errorVo.getMessage(), getString(R.string.okay_button_text),
                R.drawable.v2_dialog_button_purple_solid_drawable);

        singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment singleButtonDialogFragment) {
                singleButtonDialogFragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment singleButtonDialogFragment) {
                if (isPricingPlansFetchError) {
                    PaymentsActivity.this.onBackPressed();
                }
            }
        });
        // Uses the activity class name as the tag, the same tag showInfoDialog uses.
        singleButtonDialogFragment.show(getSupportFragmentManager(), getClass().getName());
    }

    public void showInfoDialog(String title, String message) {
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(title, message, getString(R.string.okay_button_text),
                R.drawable.v2_dialog_button_purple_solid_drawable);

        singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment singleButtonDialogFragment) {
                singleButtonDialogFragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment singleButtonDialogFragment) {
                singleButtonDialogFragment.dismissAllowingStateLoss();
            }
        });

        singleButtonDialogFragment.show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * Dismissing the alert by any route notifies the presenter through
     * onPaymentSuccessPopupDismissed. The dialog is kept in cfAlertDialog so the presenter can
     * close it later through dismissPaymentSuccessPopup.
     */
    public final void showDialog(CreateSubscriptionResponse response, Drawable backgroundDrawable) {
        View headerView = inflatePopupHeader(response, backgroundDrawable);

        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setHeaderView(headerView)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTextGravity(Gravity.CENTER_HORIZONTAL)
                .onDismissListener(dialog -> getPresenter().onPaymentSuccessPopupDismissed());

        cfAlertDialog = builder.create();
        cfAlertDialog.show();
    }

    /**
     * The header is inflated without a parent and handed to the dialog builder as its header view.
     * The icon text is the response icon's unicode string, and the button click goes to the
     * presenter separately from the dismiss callback.
     */
    public final View inflatePopupHeader(CreateSubscriptionResponse response, Drawable backgroundDrawable) {
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.v2_layout_payment_response_popup, null);

        TextViewPlus tv_icon = (TextViewPlus) view.findViewById(R.id.tv_icon);
        TextViewPlus tv_messageTitle = (TextViewPlus) view.findViewById(R.id.tv_message_title);
        TextViewPlus tv_messageDescription = (TextViewPlus) view.findViewById(R.id.tv_message_description);
        // The link colour and linkify are set before the description text is assigned below.
        tv_messageDescription.setLinkTextColor(ContextCompat.getColor(this, R.color.pink));
        tv_messageDescription.linkify();

        tv_messageDescription.setText(response.getDescription());
        TextViewPlus tv_button = (TextViewPlus) view.findViewById(R.id.tv_button);

        tv_icon.setText(response.getIcon().getUnicode());
        tv_button.setText(response.getButtonTitle());

        tv_messageTitle.setText(response.getTitle());
        tv_messageDescription.setText(response.getDescription());

        tv_button.setBackgroundDrawable(backgroundDrawable);
        // Clicking the button only informs the presenter; it does not dismiss the dialog here.
        tv_button.setOnClickListener(view1 -> getPresenter().onPaymentSuccessPopupButtonClicked());

        return view;
    }

    @Override
    public void onSubscriptionSuccess(CreateSubscriptionResponse response) {
        // The presenter decides from the response which popup to request, for example
        // showPaymentSuccessPopup.
        getPresenter().onCreateSubscriptionSuccess(response);
    }

    @Override
    public void onSubscriptionFailure(ErrorVo errorVo) {
        getPresenter().onCreateSubscriptionFailure(errorVo);
    }

    @Override
    public void dismissPaymentSuccessPopup() {
        cfAlertDialog.dismiss();
    }

    @Override
    public void engageWithUserHappinessManager() {
        // Reports Event.UPGRADE_ACCOUNT to the app-wide user happiness manager, with this activity
        // as the host.
        Synora.getInstance().getUserHappinessManager().engage(this, Event.UPGRADE_ACCOUNT);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_payment_plans;
    }

    @Override
    public void onDestroy() {
        // Bindings are cleared before super.onDestroy; after this call progressLoader is null.
        unbinder.unbind();
        super.onDestroy();
    }
}
