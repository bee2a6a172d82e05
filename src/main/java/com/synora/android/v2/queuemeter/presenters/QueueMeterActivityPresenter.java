/*
 * Activity presenter for the queue meter screen. It adds nothing to BaseActivityPresenter.
 */
package com.synora.android.v2.queuemeter.presenters;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class QueueMeterActivityPresenter extends BaseActivityPresenter {
}
