/*
 * Presenter for the pager that lists every pricing plan, holding the full PricingPlans response
 * and an optional analytics context. On attach it shows a plan navigator only when there are at
 * least two plans, then fills the pager. Page changes and navigator taps keep the pager, the
 * navigator and the background tint in step. Duration taps, payment callbacks and the cancel flow
 * follow the same steps as the single-plan details presenter. Confirming a plan change is decided
 * by the gateway of the current subscription rather than by the metadata passed in.
 */
package com.synora.android.shared.inAppBilling.presenter;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.inAppBilling.models.CreateSubscriptionResponse;
import com.synora.android.shared.inAppBilling.models.PricingPlans;
import com.synora.android.shared.model.BackgroundGradient;
import com.synora.android.shared.model.ErrorVo;

import java.util.List;

public class PaymentPlansPresenter extends
		BaseFragmentPresenter<PaymentPlansPresenter.View> {

	/**
	 * Set by the constructor; getPlans is indexed directly by pager and navigator positions, so
	 * those positions must lie inside the list.
	 */
	public PricingPlans pricingPlans;
	public SubscriptionContext subscriptionContext;

	public PaymentPlansPresenter(PricingPlans pricingPlans, SubscriptionContext subscriptionContext) {
		this.pricingPlans = pricingPlans;
		this.subscriptionContext = subscriptionContext;
	}

	/**
	 * With zero or one plan the navigator is hidden; with two or more, say three, it gets all
	 * three plans. In both cases the pager is filled next.
	 */
	@Override
	public void attachView(PaymentPlansPresenter.View view) {
		super.attachView(view);

		// Render Plan Navigator
		if (pricingPlans.getPlans().size() < 2)
			getView().hidePlansNavigator();
		else
			getView().showPlansNavigator(pricingPlans.getPlans());

		// The pager receives the full plan list along with the shared metadata and the current
		// subscription details.
		if (isViewAttached())
			getView().showPricingPlansPager(pricingPlans.getPlans(),
			                                pricingPlans.getMetaData(),
			                                pricingPlans.getSubscribedPlanDetails());
	}

	/**
	 * The background takes the chosen plan's theme tint and the navigator scrolls to the same
	 * index; a position outside the plan list makes the list lookup throw.
	 */
	public void onPlanPositionChanged(int position) {
		PricingPlans.Plan plan =  pricingPlans.getPlans().get(position);
		getView().setBackground(plan.getTheme().getTintColor());
		getView().scrollPlanNavigator(position);
	}

	public void onTermsConditionsClicked() {
		getView().openTermsAndConditionPopup(pricingPlans.getMetaData().getTermsAndConditions());
	}

	/**
	 * A navigator tap only scrolls the pager; the background and navigator position are changed in
	 * onPlanPositionChanged, not here.
	 */
	public void onPlanNavigatorClicked(int planPos) {
		getView().scrollPlanPager(planPos);
	}

	public void onPlanDurationButtonClicked(String paymentGateway,
	                                        PricingPlans.Plan.Duration planDuration, PricingPlans.MetaData metaData) {

		// Only CANCEL and SUBSCRIBE are handled; any other action type does nothing.
		if (planDuration.getAction().getType() == PricingPlans.Plan.Duration.PlanAction.ActionType.CANCEL) {
			getView().showChangePlanConfirmationDialog(metaData);
		} else if (planDuration.getAction().getType() == PricingPlans.Plan.Duration.PlanAction.ActionType.SUBSCRIBE) {
			// The progress bar goes up before makePayment so one of the three payment callbacks
			// can hide it; analytics is sent after the payment starts.
			getView().showFullScreenProgressBar();
			getView().makePayment(planDuration, paymentGateway);
			trackInitiatePaymentEvent(paymentGateway, planDuration);
		}
	}

	public final void trackInitiatePaymentEvent(String paymentGateway, PricingPlans.Plan.Duration duration) {
		// Skipped when no subscription context was given; the final argument is a fixed 2.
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
			// The failure is passed on before the progress bar is hidden, the reverse of the
			// success order.
			getView().sendSubscriptionPurchaseFailure(error);
			getView().hideFullScreenProgressBar();
		}
	}

	public void onChangePlanConfirmed(PricingPlans.MetaData metaData) {
		// The gateway is read from the subscribed plan details: ANDROID opens the Play Store
		// subscriptions page, and any other value, null included, sends a cancel request.
		if (pricingPlans.getSubscribedPlanDetails().getGateway() == PricingPlans.MetaData.Gateway.ANDROID) {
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
	 * setBackground gets the gradient from the chosen plan's theme tint; scrollPlanPager and
	 * scrollPlanNavigator take an index into the plan list.
	 */
	public interface View extends BasePresenter.View {
		void showPlansNavigator(List<PricingPlans.Plan> plans);

		void hidePlansNavigator();

		void showPricingPlansPager(List<PricingPlans.Plan> plans,
		                           PricingPlans.MetaData metaData,
		                           PricingPlans.SubscribedPlanDetails subscribedPlanDetails);

		void makePayment(PricingPlans.Plan.Duration planDuration, String paymentGateway);

		void scrollPlanPager(int positon);

		void scrollPlanNavigator(int positon);

		void sendSubscriptionPurchaseSuccess(CreateSubscriptionResponse serverResponse);

		void sendSubscriptionPurchaseFailure(ErrorVo error);

		void showChangePlanConfirmationDialog(PricingPlans.MetaData metaData);

		void showFullScreenProgressBar();

		void hideFullScreenProgressBar();

		void openPlayStoreManageSubscriptionsPage();

		void sendFeedbackToServer();

		void showCancelPlanSuccessDialog();

		void setBackground(BackgroundGradient bgGradient);

		void openTermsAndConditionPopup(List<String> details);
	}
}
