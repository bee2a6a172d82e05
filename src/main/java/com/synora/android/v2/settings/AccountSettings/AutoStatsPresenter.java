/*
 * A presenter with no behavior beyond BaseActivityPresenter, declared without a view type.
 */
package com.synora.android.v2.settings.AccountSettings;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class AutoStatsPresenter extends BaseActivityPresenter {
}
