/*
 * Empty presenter adding nothing to BaseActivityPresenter; TailoredPostTestCasesActivity creates
 * it.
 */
package com.synora.android.v2.settings.AdminPanel;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class TailoredPostTestCasesPresenter extends BaseActivityPresenter {
}
