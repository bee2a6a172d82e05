/*
 * Builds the Intent for the payment screen, choosing the screen from the current user's payment
 * version. A version of exactly 2 opens PaymentsActivity; every other value opens UpgradeActivity.
 */
package com.synora.android.shared.inAppBilling;

import android.content.Context;
import android.content.Intent;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.billing.googleplay.activity.UpgradeActivity;
import com.synora.android.shared.inAppBilling.view.activity.PaymentsActivity;

import java.util.HashMap;

public class PaymentActivityManager {

	/**
	 * The chooseable-flow flag is passed on only in the UpgradeActivity branch; PaymentsActivity
	 * never receives it.
	 */
	public static Intent getActivityIntent(Context context, SubscriptionContext subscriptionContext, boolean isFromChooseableFlow) {
		if(UserProfileManager.getInstance().getUserDetailVo().getPaymentVersion() == 2) {
			return PaymentsActivity.getCallingIntent(context, subscriptionContext);
		} else {
			return UpgradeActivity.getCallingIntent(context, subscriptionContext, isFromChooseableFlow);
		}
	}

	/**
	 * Same version switch as getActivityIntent, but the campaign string is forwarded to whichever
	 * screen is chosen.
	 */
	public static Intent getActivityIntentWithCampaign(Context context, SubscriptionContext subscriptionContext, boolean isFromChooseableFlow, String campaign) {
		if(UserProfileManager.getInstance().getUserDetailVo().getPaymentVersion() == 2) {
			return PaymentsActivity.getCallingIntentWithCampaign(context, subscriptionContext, campaign);
		} else {
			return UpgradeActivity.getCallingIntent(context, subscriptionContext, isFromChooseableFlow, campaign);
		}
	}

	/**
	 * The campaign details map reaches only PaymentsActivity. When the payment version is not 2,
	 * this returns the same Intent as getActivityIntent, without any campaign data.
	 */
	public static Intent getActivityIntentWithCampaignError(Context context, SubscriptionContext subscriptionContext, boolean isFromChooseableFlow, HashMap<String, String> campaignDetails) {
		if(UserProfileManager.getInstance().getUserDetailVo().getPaymentVersion() == 2) {
			return PaymentsActivity.getCallingIntentWithCampaign(context, subscriptionContext, campaignDetails);
		} else {
			// campaignDetails is not forwarded on this branch.
			return UpgradeActivity.getCallingIntent(context, subscriptionContext, isFromChooseableFlow);
		}
	}
}
