/*
 * Holds no state; it routes dismissal requests from the close button, the back key and a
 * successful reject back to the view's animated dismiss.
 */
package com.synora.android.shared.publish.timeline.view.dialogPopup;

import com.synora.android.shared.core.presenter.BaseDialogFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;

public class RejectPostDialogPresenter extends BaseDialogFragmentPresenter<RejectPostDialogPresenter.View> {

    public void onDismissDialog() {
        getView().dismissDialogWithAnimation();
    }

    public interface View extends BasePresenter.View {
        void dismissDialogWithAnimation();
    }
}
