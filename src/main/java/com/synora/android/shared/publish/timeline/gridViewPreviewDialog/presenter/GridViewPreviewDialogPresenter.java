/*
 * Presenter whose single action turns a dismiss request into a call asking the attached view to
 * dismiss the dialog with its animation.
 */
package com.synora.android.shared.publish.timeline.gridViewPreviewDialog.presenter;

import com.synora.android.shared.core.presenter.BaseDialogFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;

public class GridViewPreviewDialogPresenter extends BaseDialogFragmentPresenter<GridViewPreviewDialogPresenter.View> {

    public void onDismissDialog() {
        getView().dismissDialogWithAnimation();
    }

    public interface View extends BasePresenter.View {
        void dismissDialogWithAnimation();
    }
}
