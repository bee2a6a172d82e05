/*
 * Presenter for the name screen; adds nothing to BaseActivityPresenter.
 */
package com.synora.android.v2.settings.EditNameSetting;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class EditNamePresenter extends BaseActivityPresenter {

}
