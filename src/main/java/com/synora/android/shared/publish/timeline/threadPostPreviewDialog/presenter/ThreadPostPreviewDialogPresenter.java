/*
 * Presenter whose single action, onDismissDialog, asks the attached view to dismiss itself with an
 * animation, the one callback its View interface adds.
 */
package com.synora.android.shared.publish.timeline.threadPostPreviewDialog.presenter;

import com.synora.android.shared.core.presenter.BaseDialogFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;

public class ThreadPostPreviewDialogPresenter
    extends BaseDialogFragmentPresenter<ThreadPostPreviewDialogPresenter.View> {


    public interface View extends BasePresenter.View {
        void dismissDialogWithAnimation();
    }

    public void onDismissDialog() {
        getView().dismissDialogWithAnimation();
    }
}
