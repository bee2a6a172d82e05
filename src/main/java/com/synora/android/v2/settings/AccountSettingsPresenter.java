/*
 * Presenter for the account settings screen that turns an add-account click into a request for the
 * attached view to show the add-all-accounts dialog, tagged with its launch source.
 */
package com.synora.android.v2.settings;

import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;

public class AccountSettingsPresenter extends BaseFragmentPresenter<AccountSettingsPresenter.View>{

    public interface View extends BasePresenter.View {
        void showAddAllAccountsDialog(AddAccountPresenter.View.LaunchSource launchSource);
    }

    // MARK - View Delegate
    public void addAccountButtonClicked(){
        // Clicks arriving while no view is attached are ignored.
        if(isViewAttached()) {
            getView().showAddAllAccountsDialog(getAddAccountLaunchSource());
        }
    }

    /**
     * Always reports ADD_ACCOUNT; final, so subclasses cannot change it.
     */
    public final AddAccountPresenter.View.LaunchSource getAddAccountLaunchSource() {
        return AddAccountPresenter.View.LaunchSource.ADD_ACCOUNT;
    }
}
