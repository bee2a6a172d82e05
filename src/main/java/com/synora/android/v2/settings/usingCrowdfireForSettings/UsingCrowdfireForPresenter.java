/*
 * Presenter for the activity; it adds nothing to BaseActivityPresenter's behaviour.
 */
package com.synora.android.v2.settings.usingCrowdfireForSettings;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class UsingCrowdfireForPresenter extends BaseActivityPresenter {
}
