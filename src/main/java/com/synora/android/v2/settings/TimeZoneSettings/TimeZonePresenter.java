/*
 * Presenter for TimeZoneActivity with no behaviour of its own beyond BaseActivityPresenter.
 */
package com.synora.android.v2.settings.TimeZoneSettings;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class TimeZonePresenter extends BaseActivityPresenter {

}
