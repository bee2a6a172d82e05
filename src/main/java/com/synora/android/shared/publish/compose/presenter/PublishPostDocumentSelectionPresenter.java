/*
 * Gates a document picker behind a read permission. On attach, the picker opens at once if the
 * view reports the permission; otherwise a rationale is shown. Accepting the rationale requests
 * the permission: a grant opens the picker and a denial marks storage as denied. Cancelling shows
 * a permission-required message and marks no document selected.
 */
package com.synora.android.shared.publish.compose.presenter;

import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;

public class PublishPostDocumentSelectionPresenter extends BaseFragmentPresenter<PublishPostDocumentSelectionPresenter.View> {

    public interface View extends BasePresenter.View {

        void openDocumentPicker();

        void showReadPermissionRationale();

        void setNoDocumentSelected();

        boolean hasDocumentSelectionPermission();

        void requestReadPermission();

        void hideReadPermissionRationale();

        void showPermissionRequiredMessage();

        void setStoragePermissiondenied();
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);

        // The permission check runs right after attach, so the view must be able to answer it by
        // then.
        if(!getView().hasDocumentSelectionPermission()){
            getView().showReadPermissionRationale();
        } else {
            getView().openDocumentPicker();
        }
    }

    public void onReadPermissionRequested(){
        getView().hideReadPermissionRationale();
        getView().requestReadPermission();
    }

    /**
     * Leaves the screen with no document selected rather than asking again.
     */
    public void onReadPermissionCancelled(){
        getView().hideReadPermissionRationale();
        getView().showPermissionRequiredMessage();
        getView().setNoDocumentSelected();
    }

    public void onStoragePermissionGranted() {
        if (isViewAttached()) {
            getView().openDocumentPicker();
        }
    }

    public void onStoragePermissionDenied(){
        if (isViewAttached()) {
            getView().hideReadPermissionRationale();
            getView().setStoragePermissiondenied();
        }
    }

    /**
     * Resets to no document selected when picking fails.
     */
    public void onDocumentSelectionFailed(){
        if(isViewAttached()){
            getView().setNoDocumentSelected();
        }
    }
}
