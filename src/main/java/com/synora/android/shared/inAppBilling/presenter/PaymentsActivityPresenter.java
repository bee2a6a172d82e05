/*
 * Presenter for the payments screen that hosts the plan screens. It sets up a billing client on
 * attach and disconnects it on detach. Plans are fetched from onBillingClientSetupCompleted rather
 * than from attachView, so the fetch waits for billing setup to be reported as finished. A
 * successful fetch hands the plans, the analytics context and any error info to the view. After a
 * purchase it refreshes trial details and shows a success popup; dismissing that popup starts the
 * user happiness flow and fetches the plans again.
 */
package com.synora.android.shared.inAppBilling.presenter;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.inAppBilling.PaymentsManager;
import com.synora.android.shared.inAppBilling.models.CreateSubscriptionResponse;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.bahubali.PaymentExperimentManager;

import java.util.HashMap;

import timber.log.Timber;

public class PaymentsActivityPresenter extends
		BaseActivityPresenter<PaymentsActivityPresenter.View> {

	public SubscriptionContext subscriptionContext;
	public String campaign;
	/**
	 * Stays null unless the three-argument constructor is used, and is passed as is to
	 * showPaymentPlans.
	 */
	public HashMap<String, String> errorInfo;

	public PaymentsActivityPresenter(SubscriptionContext subscriptionContext, String campaign) {
		this.subscriptionContext = subscriptionContext;
		this.campaign = campaign;
	}

	public PaymentsActivityPresenter(SubscriptionContext subscriptionContext, String campaign, HashMap errorInfo) {
		this.subscriptionContext = subscriptionContext;
		this.campaign = campaign;
		this.errorInfo = errorInfo;
	}

	/**
	 * Delegates with a null context and campaign, so the pricing-plan analytics is skipped and
	 * getPricingPlans receives a null campaign.
	 */
	public PaymentsActivityPresenter() {
		this(null, null);
	}

	@Override
	public void attachView(PaymentsActivityPresenter.View view) {
		super.attachView(view);
		// The loader stays up until one of the fetch callbacks hides it.
		getView().showFullScreenLoader();
		getView().setupBillingClient();
	}

	@Override
	public void detachView() {
		// getView is used before the base class detaches the view, so the billing client is
		// disconnected first.
		getView().disconnectBillingClient();
		super.detachView();
	}

	public void onBillingClientSetupCompleted() {
		fetchPricingPlans();
	}

	public final void fetchPricingPlans() {
		// Both callbacks check isViewAttached before using the view, so a result that arrives
		// after detachView is dropped; on success the analytics event is dropped too.
		PaymentsManager.getInstance(). getPricingPlans(campaign, new PaymentsManager.OnPricingPlansFetchListener() {

			@Override
			public void onPricingPlansFetchSuccess(PricingPlans pricingPlans) {
				if (isViewAttached()) {
					getView().showPaymentPlans(pricingPlans, subscriptionContext, errorInfo);
					getView().hideFullScreenLoader();

					if (subscriptionContext != null) {
						Synora.getInstance().getAnalyticsService().viewPricingPlans(subscriptionContext, 2);
					}
				}
			}

			@Override
			public void onPricingPlansFetchFailure(ErrorVo error) {
				// The failure is logged even when no view is attached; the popup is shown with
				// toFinishView true, while a failed subscription uses false.
				Timber.e("Payment Plans Fetch Failed");
				if (isViewAttached()) {
					getView().hideFullScreenLoader();
					getView().showErrorPopup(error, true);
				}
			}
		});
	}

	public void onExplorePlanFeaturesClicked(PricingPlans.Plan selectedPricingPlan,
	                                         PricingPlans.MetaData metaData) {
		getView().showPlanFeatures(selectedPricingPlan, metaData, subscriptionContext);
	}

	public void onCreateSubscriptionSuccess(
			CreateSubscriptionResponse serverResponse) {
		// Trial details are refreshed even when the view is gone; only the popup needs an attached
		// view.
		PaymentExperimentManager.getInstance().fetchTrialDetails();
		if (isViewAttached())
			getView().showPaymentSuccessPopup(serverResponse);
	}

	public void onCreateSubscriptionFailure(ErrorVo error) {
		if (isViewAttached())
			getView().showErrorPopup(error, false);
	}

	public void onPaymentSuccessPopupButtonClicked() {
		getView().dismissPaymentSuccessPopup();
	}

	/**
	 * The loader shown here is hidden by whichever fetch callback runs next.
	 */
	public void onPaymentSuccessPopupDismissed() {
		// Show Loader
		getView().showFullScreenLoader();

		// User Happiness manager flow
		getView().engageWithUserHappinessManager();

		// Fetch Payment Plans
		fetchPricingPlans();
	}



	public interface View extends BasePresenter.View {
		void showFullScreenLoader();

		void hideFullScreenLoader();

		void setupBillingClient();

		void disconnectBillingClient();

		void showPaymentPlans(PricingPlans pricingPlans, SubscriptionContext subscriptionContext, HashMap<String, String> errorInfo);

		void showPlanFeatures(PricingPlans.Plan pricingPlan, PricingPlans.MetaData metaData, SubscriptionContext subscriptionContext);

		void showPaymentSuccessPopup(CreateSubscriptionResponse serverResponse);

		void dismissPaymentSuccessPopup();

		void showErrorPopup(ErrorVo error, boolean toFinishView);

		void engageWithUserHappinessManager();
	}
}
