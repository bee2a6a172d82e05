/*
 * Presenter for the quick report email screen; it adds nothing to BaseActivityPresenter.
 */
package com.synora.android.v2.settings.quickReportEmail;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class QuickReportEmailPresenter extends BaseActivityPresenter {
}
