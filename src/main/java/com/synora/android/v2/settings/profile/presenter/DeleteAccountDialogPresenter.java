/*
 * Routes a back-key dismissal to the view: onDismissDialog calls dismissDialogWithAnimation, so
 * back closes with the same slide-out as cancel.
 */
package com.synora.android.v2.settings.profile.presenter;

import com.synora.android.shared.core.presenter.BaseDialogFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;

public class DeleteAccountDialogPresenter extends BaseDialogFragmentPresenter<DeleteAccountDialogPresenter.View> {

    public interface View extends BasePresenter.View {
        void dismissDialogWithAnimation();
    }

    public void onDismissDialog() {
        getView().dismissDialogWithAnimation();
    }

}
