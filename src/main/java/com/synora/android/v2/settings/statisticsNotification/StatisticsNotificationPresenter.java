/*
 * Presenter for the statistics notification screen, adding nothing to its base.
 */
package com.synora.android.v2.settings.statisticsNotification;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class StatisticsNotificationPresenter extends BaseActivityPresenter {

}
