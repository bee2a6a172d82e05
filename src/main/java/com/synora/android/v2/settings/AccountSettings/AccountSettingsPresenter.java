/*
 * Asks the shared UserProfileManager for channels whose authorization must be renewed, and hands a
 * non-empty result to the attached view through reauthenticationRequiredAuths.
 */
package com.synora.android.v2.settings.AccountSettings;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.vo.auth.Auth;

import java.util.List;

public class AccountSettingsPresenter extends BaseActivityPresenter<AccountSettingsPresenter.View> {

    public void fetchReauthenticationRequiredChannels() {
        UserProfileManager.getInstance().fetchReauthenticationRequiredChannels(new UserProfileManager.FetchReauthenticationRequiredCallback() {
            @Override
            public void reauthenticationRequiredAuths(List<Auth> output) {
                // The result arrives in a callback, possibly after the view has detached, so it is
                // delivered only while a view is attached.
                if(isViewAttached()) {
                    // A null or empty list is dropped without telling the view.
                    if (output != null && !output.isEmpty()) {
                        getView().reauthenticationRequiredAuths(output);
                    }
                }
            }
        });
    }

    public interface View extends BasePresenter.View {
        void reauthenticationRequiredAuths(List<Auth> authList);
    }
}
