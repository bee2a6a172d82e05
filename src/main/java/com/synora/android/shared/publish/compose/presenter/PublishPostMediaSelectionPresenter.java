/*
 * Drives the storage-permission and media-picking flow of a media selection screen through the
 * View interface. Attaching a view either shows the permission rationale or, when permission is
 * already held, opens the picker straight away. Later permission and picker outcomes arrive as the
 * on... calls. Each of these updates the view only while one is attached, so results that arrive
 * after detach are dropped.
 */
package com.synora.android.shared.publish.compose.presenter;

import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.publish.core.model.PostImage;
import com.synora.android.shared.publish.core.model.PostVideo;

import java.util.List;

public class PublishPostMediaSelectionPresenter extends BaseFragmentPresenter<PublishPostMediaSelectionPresenter.View> {

    /**
     * Implemented by the screen; the presenter only calls these methods and keeps no state of its
     * own.
     */
    public interface View extends BasePresenter.View {
        void showPermissionRequiredMessage();

        void showStoragePermissionRationale();

        void hideStoragePermissionRationale();

        void requestStoragePermission();

        void setNoMediaSelected();

        boolean hasStoragePermission();

        void setStoragePermissiondenied();

        void openMediaPicker();

        void setSelectedMedia(List<PostImage> selectedImages, List<PostVideo> selectedVideos);
    }

    /**
     * getView() is used only after super.attachView has run; the picker opens at once only when
     * hasStoragePermission reports true, otherwise the rationale is shown first.
     */
    @Override
    public void attachView(View view) {
        super.attachView(view);

        if (!getView().hasStoragePermission()) {
            getView().showStoragePermissionRationale();
        } else {
            getView().openMediaPicker();
        }
    }

    public void onStoragePermissionRequested() {
        if (isViewAttached()) {
            getView().hideStoragePermissionRationale();
            getView().requestStoragePermission();
        }
    }

    /**
     * Cancelling the rationale also clears the selection, unlike a denial, which only hides the
     * rationale and marks the permission denied.
     */
    public void onStoragePermissionCancelled() {
        if (isViewAttached()) {
            getView().hideStoragePermissionRationale();
            getView().showPermissionRequiredMessage();
            getView().setNoMediaSelected();
        }
    }

    /**
     * Unlike the other permission outcomes, a grant leaves the rationale untouched and just opens
     * the picker.
     */
    public void onStoragePermissionGranted() {
        if (isViewAttached()) {
            getView().openMediaPicker();
        }
    }

    public void onStoragePermissionDenied() {
        if (isViewAttached()) {
            getView().hideStoragePermissionRationale();
            getView().setStoragePermissiondenied();
        }
    }

    /**
     * Both lists are handed to the view as given, with no copying or null checks.
     */
    public void onMediaSelected(List<PostImage> selectedImages, List<PostVideo> selectedVideos) {
        if (isViewAttached()) {
            getView().setSelectedMedia(selectedImages, selectedVideos);
        }
    }

    public void onMediaSelectionFailed() {
        if (isViewAttached()) {
            getView().setNoMediaSelected();
        }
    }
}
