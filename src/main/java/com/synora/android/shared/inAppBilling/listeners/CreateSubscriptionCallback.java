/*
 * Receives the outcome of a subscription creation request: a response object on success, or an
 * ErrorVo describing the failure.
 */
package com.synora.android.shared.inAppBilling.listeners;

import com.synora.android.shared.inAppBilling.models.CreateSubscriptionResponse;
import com.synora.android.shared.model.ErrorVo;

public interface CreateSubscriptionCallback {
    void onSubscriptionSuccess(CreateSubscriptionResponse response);

    void onSubscriptionFailure(ErrorVo error);
}
