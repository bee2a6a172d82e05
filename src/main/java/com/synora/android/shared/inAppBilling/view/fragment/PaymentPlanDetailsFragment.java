/*
 * Shows one pricing plan's details and lets the user buy a duration, change plan or open the
 * terms. newInstance stores the plan, metadata and subscription context as arguments, and
 * createPresenter reads them back to build the PaymentPlanDetailsPresenter. The presenter then
 * drives the screen through the View methods below, and button clicks are passed back to it.
 * Payments run through PaymentsManager and their outcome returns to the presenter. Final success
 * or failure goes to the host, which onAttach requires to implement CreateSubscriptionCallback.
 */
package com.synora.android.shared.inAppBilling.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.inAppBilling.PaymentsManager;
import com.synora.android.shared.inAppBilling.listeners.CreateSubscriptionCallback;
import com.synora.android.shared.inAppBilling.models.CreateSubscriptionResponse;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.inAppBilling.presenter.PaymentPlanDetailsPresenter;
import com.synora.android.shared.inAppBilling.util.PricingPlanUtil;
import com.synora.android.shared.inAppBilling.view.adapter.PaymentPlanFeaturesAdapter;
import com.synora.android.shared.inAppBilling.view.widget.PricingPlanDurationButtonContainer;
import com.synora.android.shared.inAppBilling.view.widget.TermsConditionsBottomPopup;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.task.SendFeedbackTask;
import com.synora.android.v1.widget.CustomDialogFragment;

import java.util.List;

public class PaymentPlanDetailsFragment extends BaseFragment<PaymentPlanDetailsPresenter> implements PaymentPlanDetailsPresenter.View {

  @BindView(R.id.full_screen_progressbar)
  public RelativeLayout fullScreenProgressBar;
  @BindView(R.id.plan_details_recyclerview)
  public RecyclerView planDetailsRecyclerView;
  @BindView(R.id.terms_conditions_textView)
  public TextViewPlus termsConditionsTextview;
  @BindView(R.id.pricing_plans_duration_view)
  public PricingPlanDurationButtonContainer pricingPlansDurationView;
  @BindView(R.id.plan_name_textview)
  public TextViewPlus planNameTextView;

  /**
   * Set in onAttach from the host context and used only by the two sendSubscriptionPurchase
   * methods.
   */
  public CreateSubscriptionCallback createSubscriptionCallback;

  /**
   * The three keys written here must match the ones createPresenter reads; the values must be
   * Serializable to go into the Bundle.
   */
  public static PaymentPlanDetailsFragment newInstance(PricingPlans.Plan selectedPlan,
      PricingPlans.MetaData plansMetaData,
      SubscriptionContext subscriptionContext) {
    PaymentPlanDetailsFragment paymentPlanDetailsFragment = new PaymentPlanDetailsFragment();
    Bundle arguments = new Bundle();
    arguments.putSerializable("pricing_plan", selectedPlan);
    arguments.putSerializable("plan_metadata", plansMetaData);
    arguments.putSerializable("subscription_context", subscriptionContext);
    paymentPlanDetailsFragment.setArguments(arguments);
    return paymentPlanDetailsFragment;
  }

  @Override
  public PaymentPlanDetailsPresenter createPresenter(Bundle savedInstanceState) {
    PricingPlans.Plan selectedPlan = null;
    PricingPlans.MetaData plansMetaData = null;
    SubscriptionContext subscriptionContext = null;
    // Without arguments, all three values stay null and the presenter is built with nulls.
    if (getArguments() != null) {
      selectedPlan = (PricingPlans.Plan) getArguments().getSerializable("pricing_plan");
      plansMetaData = (PricingPlans.MetaData) getArguments().getSerializable("plan_metadata");
      subscriptionContext = (SubscriptionContext) getArguments().getSerializable("subscription_context");
    }
    return new PaymentPlanDetailsPresenter(selectedPlan, plansMetaData, subscriptionContext);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_payment_plan_details, container, false);
    // Binding must come before initRecyclerView, which reads planDetailsRecyclerView and would
    // otherwise find the field null.
    ButterKnife.bind(this, view);
    initRecyclerView();
    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throwing on attach means the purchase success and failure methods never run without a
    // receiver.
    if (context instanceof CreateSubscriptionCallback) {
      this.createSubscriptionCallback = (CreateSubscriptionCallback) context;
    } else {
      throw new IllegalStateException("Callbacks not implemented");
    }
  }

  public final void initRecyclerView() {
    // Only the layout manager is set here; the adapter is attached later, when the presenter calls
    // renderView.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    planDetailsRecyclerView.setLayoutManager(linearLayoutManager);
  }

  @Override
  public void renderView(PricingPlans.Plan plan, PricingPlans.MetaData plansMetaData) {
    planNameTextView.setText(String.format(getContext().getResources().getString(R.string.plan_name_placeholder), plan.getDisplayName()));
    // The title colour is the first entry of the theme's tint colour list; Color.parseColor throws
    // IllegalArgumentException for a string it cannot parse, and get(0) throws on an empty list.
    planNameTextView.setTextColor(Color.parseColor(plan.getTheme().getTintColor().getColours().get(0)));

    showPlanFeatures(plan.getTheme(), plan.getFeatures());
  }

  public void showPlanFeatures(PricingPlans.Plan.PlanTheme theme, List<PricingPlans.Plan.Feature> features) {
    // A new adapter is built on each call and replaces whatever list was shown before.
    PaymentPlanFeaturesAdapter adapter = new PaymentPlanFeaturesAdapter(theme, features);
    planDetailsRecyclerView.setAdapter(adapter);
  }

  @Override
  public void showPlanDurationsView(PricingPlans.Plan plan, PricingPlans.MetaData plansMetaData) {
    // Free plans use GONE here, so the container takes no space, whereas the list rows use
    // INVISIBLE; render also gets true here and false in the list rows.
    if (PricingPlanUtil.isFree(plan)) {
      pricingPlansDurationView.setVisibility(View.GONE);
    } else {
      pricingPlansDurationView.setVisibility(View.VISIBLE);
      pricingPlansDurationView.render(plan, plansMetaData, true);
      // Duration clicks go to the presenter together with the metadata captured from this call.
      pricingPlansDurationView.setButtonClickListener((planName, durationClicked) -> getPresenter().onPlanDurationButtonClicked(planName, durationClicked, plansMetaData));
    }
  }

  @Override
  public void makePayment(PricingPlans.Plan.Duration selectedDuration, String orderType) {
    // The activity is passed so PaymentsManager can run the purchase flow; each of the three
    // outcomes (success, user cancel, failure) is handed back to the presenter.
    PaymentsManager.getInstance().makePayment(getActivity(), selectedDuration, orderType, 126, new PaymentsManager.OnPaymentCompletedListener() {
      @Override
      public void onPaymentCompleteSuccess(CreateSubscriptionResponse createsubscriptionResponse) {
        getPresenter().onPaymentCompleted(createsubscriptionResponse);
      }

      @Override
      public void onPaymentFlowCancelledByUser() {
        getPresenter().onPaymentCancelledByUser();
      }

      @Override
      public void onPaymentCompleteFailure(ErrorVo errorVo) {
        getPresenter().onPaymentFailed(errorVo);
      }
    });
  }

  @Override
  public void openTermsAndConditionPopup(List<String> termsConditions) {
    // The popup is shown against this fragment's root view with bottom gravity.
    new TermsConditionsBottomPopup(getContext(), termsConditions).show(getView(), Gravity.BOTTOM);
  }

  @Override
  public void showFullScreenProgressBar() {
    fullScreenProgressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideFullScreenProgressBar() {
    fullScreenProgressBar.setVisibility(View.GONE);
  }

  @Override
  public void showChangePlanConfirmationDialog(PricingPlans.MetaData plansMetaData) {
    // Title, content and both action labels come from string resources; only the positive action
    // informs the presenter, and both actions dismiss the dialog.
    FragmentTransaction dialogFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    CustomDialogFragment dialogFragment = CustomDialogFragment
        .getInstance(getString(R.string.upgrade_change_plan_confirm_dialog_title),
            getString(R.string.upgrade_change_plan_confirm_dialog_content),
            getString(R.string.upgrade_change_plan_confirm_dialog_positive_action),
            getString(R.string.upgrade_change_plan_confirm_dialog_negative_action));
    dialogFragment.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {
      @Override
      public void onPositiveButtonClicked(CustomDialogFragment dialogFragment) {
        getPresenter().onChangePlanConfirmed(plansMetaData);
        dialogFragment.dismiss();
      }

      @Override
      public void onNegativeButtonClicked(CustomDialogFragment dialogFragment) {
        dialogFragment.dismiss();
      }
    });
    dialogFragment.show(dialogFragmentTransaction, CustomDialogFragment.class.getName());
  }

  @Override
  public void openPlayStoreManageSubscriptionsPage() {
    // An ACTION_VIEW intent hands the link to whichever app on the device handles it.
    Intent openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account"));
    this.startActivity(openBrowser);
  }

  @Override
  public void sendFeedbackToServer() {
    // Sends the stored user email with a fixed feedback body. On success the presenter is told; on
    // failure only a toast with the error message is shown, so the presenter is not notified.
    new SendFeedbackTask(UserProfileManager.getInstance().getUserDetailVo().getEmailDetails().getEmail(), getString(R.string.upgrade_feedback_body), sendFeedbackResponse -> getPresenter().onFeedbackSentToServer(), (statusCode, errorVo) -> Toast.makeText(getContext(), errorVo.getMessage(), Toast.LENGTH_SHORT).show()).execute();
  }

  @Override
  public void showCancelPlanSuccessDialog() {
    FragmentTransaction dialogFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    // A null title and a null negative label leave only the content and one positive action, and
    // both handlers simply dismiss.
    CustomDialogFragment dialogFragment = CustomDialogFragment
        .getInstance(null,
            getString(R.string.upgrade_change_plan_feedback_done_content),
            getString(R.string.upgrade_change_plan_feedback_done_positive_action), null);
    dialogFragment.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {
      @Override
      public void onPositiveButtonClicked(CustomDialogFragment dialogFragment) {
        dialogFragment.dismiss();
      }

      @Override
      public void onNegativeButtonClicked(CustomDialogFragment dialogFragment) {
        dialogFragment.dismiss();
      }
    });
    dialogFragment.show(dialogFragmentTransaction, CustomDialogFragment.class.getName());
  }

  @Override
  public void sendSubscriptionPurchaseSuccess(CreateSubscriptionResponse createSubscriptionResponse) {
    createSubscriptionCallback.onSubscriptionSuccess(createSubscriptionResponse);
  }

  @Override
  public void sendSubscriptionPurchaseFailure(ErrorVo errorVo) {
    createSubscriptionCallback.onSubscriptionFailure(errorVo);
  }

  @OnClick(R.id.close_button)
  public void onCloseButtonClicked() {
    // Closing goes through the activity's back handling, so it acts the same as a back press.
    getActivity().onBackPressed();
  }

  @OnClick(R.id.terms_conditions_textView)
  public void onViewClicked() {
    // Only notifies the presenter; the popup itself opens through openTermsAndConditionPopup.
    getPresenter().onTermsConditionsClicked();
  }
}
