/*
 * Presenter for one pricing plan's detail screen, holding that plan, its metadata and an optional
 * analytics context. It renders them as soon as a view attaches and turns taps into view commands.
 * A duration tap either opens a cancel-confirmation dialog or starts a purchase behind a
 * full-screen progress bar, which the payment callbacks later hide. Confirming a plan change
 * either opens the Play Store subscriptions page or starts a cancel request that ends in
 * onFeedbackSentToServer. The result callbacks check isViewAttached; the click handlers call
 * getView directly and need an attached view.
 */
package com.synora.android.shared.inAppBilling.presenter;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.inAppBilling.models.CreateSubscriptionResponse;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.model.ErrorVo;

import java.util.List;

public class PaymentPlanDetailsPresenter extends
		BaseFragmentPresenter<PaymentPlanDetailsPresenter.View> {

	/**
	 * Set by the constructor and read by attachView and the click handlers; they are public, so
	 * other code can read or replace them.
	 */
	public PricingPlans.Plan pricingPlan;
	public PricingPlans.MetaData planMetaData;
	public SubscriptionContext subscriptionContext;

	public PaymentPlanDetailsPresenter(PricingPlans.Plan pricingPlan,
	                                   PricingPlans.MetaData planMetaData, SubscriptionContext subscriptionContext) {
		this.pricingPlan = pricingPlan;
		this.planMetaData = planMetaData;
		this.subscriptionContext = subscriptionContext;
	}

	/**
	 * Fills the header and the duration list straight from the constructor data, so this screen
	 * has no separate loading step.
	 */
	@Override
	public void attachView(PaymentPlanDetailsPresenter.View view) {
		super.attachView(view);
		getView().renderView(pricingPlan, planMetaData);
		getView().showPlanDurationsView(pricingPlan, planMetaData);
	}

	public void onTermsConditionsClicked() {
		getView().openTermsAndConditionPopup(planMetaData.getTermsAndConditions());
	}

	public void onPlanDurationButtonClicked(String paymentSource,
	                                        PricingPlans.Plan.Duration planDuration, PricingPlans.MetaData metaData) {

		// Only CANCEL and SUBSCRIBE are handled; any other action type does nothing. metaData
		// comes from the caller, not from the planMetaData field.
		if (planDuration.getAction().getType() == PricingPlans.Plan.Duration.PlanAction.ActionType.CANCEL) {
			getView().showChangePlanConfirmationDialog(metaData);
		} else if (planDuration.getAction().getType() == PricingPlans.Plan.Duration.PlanAction.ActionType.SUBSCRIBE) {
			// The progress bar goes up before makePayment so it is showing when
			// onPaymentCompleted, onPaymentCancelledByUser or onPaymentFailed hides it; the
			// analytics event is sent after the payment starts.
			getView().showFullScreenProgressBar();
			getView().makePayment(planDuration, paymentSource);
			trackInitiatePaymentEvent(paymentSource, planDuration);
		}
	}

	public final void trackInitiatePaymentEvent(String paymentGateway, PricingPlans.Plan.Duration duration) {
		// Tracking is skipped when no subscription context was given; the gateway, long display
		// name and selling price are sent with a fixed final argument of 2.
		if (subscriptionContext != null) {
			Synora.getInstance().getAnalyticsService().initiatePayment(subscriptionContext, paymentGateway, duration.getDisplayNameLong(), duration.getDetails().getSellingPrice(), 2);
		}
	}

	public void onPaymentCompleted(CreateSubscriptionResponse serverResponse) {
		if (isViewAttached()) {
			getView().hideFullScreenProgressBar();
			getView().sendSubscriptionPurchaseSuccess(serverResponse);
		}
	}

	public void onPaymentCancelledByUser() {
		if (isViewAttached()) {
			getView().hideFullScreenProgressBar();
		}
	}

	public void onPaymentFailed(ErrorVo error) {
		if (isViewAttached()) {
			// The failure is reported before the progress bar is hidden, the reverse of the order
			// on success.
			getView().sendSubscriptionPurchaseFailure(error);
			getView().hideFullScreenProgressBar();
		}
	}

	public void onChangePlanConfirmed(PricingPlans.MetaData metaData) {
		// The gateway comes from the passed metadata: ANDROID opens the Play Store subscriptions
		// page, and every other value, null included, goes to sendCancelPlanQuery.
		if (metaData.getGateway() == PricingPlans.MetaData.Gateway.ANDROID) {
			getView().openPlayStoreManageSubscriptionsPage();
		} else {
			sendCancelPlanQuery();
		}
	}

	/**
	 * Shows the progress bar, then asks the view to send feedback; onFeedbackSentToServer hides
	 * the bar and shows the success dialog.
	 */
	public final void sendCancelPlanQuery() {
		getView().showFullScreenProgressBar();
		getView().sendFeedbackToServer();
	}

	public void onFeedbackSentToServer() {
		if (isViewAttached()) {
			getView().hideFullScreenProgressBar();
			getView().showCancelPlanSuccessDialog();
		}
	}


	/**
	 * Commands the presenter gives its screen; the progress bar shown around makePayment and
	 * sendFeedbackToServer is hidden only by this presenter's payment and feedback callbacks.
	 */
	public interface View extends BasePresenter.View {
		void showPlanDurationsView(PricingPlans.Plan plan, PricingPlans.MetaData metaData);

		void renderView(PricingPlans.Plan plan, PricingPlans.MetaData metaData);

		void makePayment(PricingPlans.Plan.Duration planDuration, String paymentSource);

		void sendSubscriptionPurchaseSuccess(CreateSubscriptionResponse serverResponse);

		void sendSubscriptionPurchaseFailure(ErrorVo error);

		void showChangePlanConfirmationDialog(PricingPlans.MetaData metaData);

		void showFullScreenProgressBar();

		void hideFullScreenProgressBar();

		void openPlayStoreManageSubscriptionsPage();

		void sendFeedbackToServer();

		void showCancelPlanSuccessDialog();

		void openTermsAndConditionPopup(List<String> details);
	}
}
