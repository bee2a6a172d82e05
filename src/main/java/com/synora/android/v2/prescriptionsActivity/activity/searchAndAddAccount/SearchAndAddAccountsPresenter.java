/*
 * Presenter for the search-and-add screen, adding nothing to the base.
 */
package com.synora.android.v2.prescriptionsActivity.activity.searchAndAddAccount;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class SearchAndAddAccountsPresenter extends BaseActivityPresenter {
}
