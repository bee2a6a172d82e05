/*
 * Handles the settings screen's add account button by asking the attached view to show the add
 * accounts dialog.
 */
package com.synora.android.v2.settings;

import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;

public class SettingsPresenter extends BaseActivityPresenter<SettingsPresenter.View> {

    public void addAccountButtonClicked(){
        // A tap while no view is attached does nothing.
        if(isViewAttached()){
            getView().showAddAllAccountsDialog(getAddAccountLaunchSource());
        }
    }

    public final AddAccountPresenter.View.LaunchSource getAddAccountLaunchSource(){
        // This always returns the same source, so every dialog opened here is tagged ADD_ACCOUNT.
        return AddAccountPresenter.View.LaunchSource.ADD_ACCOUNT;
    }

    public interface View extends BasePresenter.View {
        void showAddAllAccountsDialog(AddAccountPresenter.View.LaunchSource launchSource);
    }
}
