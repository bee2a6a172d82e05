/*
 * Adds nothing to BaseActivityPresenter, so every behaviour comes from the base class.
 */
package com.synora.android.shared.billing.googleplay.presenter;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class UpgradePresenter extends BaseActivityPresenter {

}
