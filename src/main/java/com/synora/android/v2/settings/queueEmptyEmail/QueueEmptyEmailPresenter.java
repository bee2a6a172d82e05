/*
 * Presenter for the queue-empty email screen, adding no behaviour beyond its base.
 */
package com.synora.android.v2.settings.queueEmptyEmail;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class QueueEmptyEmailPresenter extends BaseActivityPresenter {
}
