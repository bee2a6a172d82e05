/*
 * Declares a presenter that adds nothing to BaseAppLauncherPresenter and inherits everything
 * unchanged.
 */
package com.synora.android.v1.gcm.presenter;

import com.synora.android.shared.presenter.BaseAppLauncherPresenter;

public class NotificationHandlerPresenter extends BaseAppLauncherPresenter {

}
