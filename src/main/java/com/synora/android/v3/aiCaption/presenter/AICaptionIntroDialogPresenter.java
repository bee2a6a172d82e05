/*
 * Presenter for an intro dialog whose only behaviour is to forward a dismiss request to the view,
 * which plays the animated dismissal.
 */
package com.synora.android.v3.aiCaption.presenter;

import com.synora.android.shared.core.presenter.BaseDialogFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;

public class AICaptionIntroDialogPresenter extends BaseDialogFragmentPresenter<AICaptionIntroDialogPresenter.View> {

    public void onDismissDialog() {
        getView().dismissDialogWithAnimation();
    }

    public interface View extends BasePresenter.View {

        void dismissDialogWithAnimation();
    }

}
