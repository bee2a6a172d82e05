/*
 * Presenter for the email screen; adds nothing to BaseActivityPresenter.
 */
package com.synora.android.v2.settings.EditEmailSetting;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class EditEmailPresenter extends BaseActivityPresenter {

}
