/*
 * Declares a presenter that inherits all its behavior from the base activity presenter.
 */
package com.synora.android.shared.presenter;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class QuickReportsWebViewPresenter extends BaseActivityPresenter{
}
