/*
 * Empty presenter type that satisfies ActionSettingsActvity's BaseActivity type parameter.
 */
package com.synora.android.v2.settings.AccountSettings.ActionSettings;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class ActionSettingsPresenter extends BaseActivityPresenter {

}
