/*
 * Action carrying a campaign string, a map of string context pairs and a SubscriptionContext, each
 * read through a plain getter.
 */
package com.synora.android.v2.models.action;

import com.synora.android.shared.analytics.SubscriptionContext;

import java.util.Map;

public class OpenPaymentUpgradeScreenAction extends BaseAction {
    public String campaign;
    /**
     * getContext hands back this same map, so a caller that changes it changes the action.
     */
    public Map<String, String> context;
    public SubscriptionContext subscriptionContext;

    public Map<String, String> getContext() {
        return context;
    }

    public String getCampaign() {
        return campaign;
    }

    public SubscriptionContext getSubscriptionContext() {
        return subscriptionContext;
    }
}
