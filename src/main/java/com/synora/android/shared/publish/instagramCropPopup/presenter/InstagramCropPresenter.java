/*
 * Presenter for the Instagram crop popup. Its one action, onDismissDialog, has the attached view
 * play its exit animation.
 */
package com.synora.android.shared.publish.instagramCropPopup.presenter;

import com.synora.android.shared.core.presenter.BaseDialogFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;

public class InstagramCropPresenter extends BaseDialogFragmentPresenter<InstagramCropPresenter.View> {

    @Override
    public void attachView(View view) {
        super.attachView(view);
    }

    /**
     * Hands the whole dismissal, animation included, to the view.
     */
    public void onDismissDialog() {
        getView().dismissDialogWithAnimation();
    }

    public interface View extends BasePresenter.View {
        void dismissDialogWithAnimation();
    }
}
