/*
 * Drives a bottom sheet where the user picks marketing topics, tracking the current selection and
 * uploading it when Done is tapped. Sheet state callbacks switch between collapsed and expanded
 * toolbars; onNewDataReceived resets the sheet and renders topics, onSelectionChanged keeps
 * selectedTopics current and toggles Done, and onDoneButtonClicked starts an
 * UpdateMarketingProfileTask whose success or failure handler later updates the view if it is
 * still attached.
 */
package com.synora.android.firebot.presenter;

import com.synora.android.firebot.model.userInput.BottomSheet;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.v2.addEditTopics.model.MarketingTopics;
import com.synora.android.shared.vo.auth.UserMarketingProfile;
import com.synora.android.task.UpdateMarketingProfileTask;

import java.util.List;

import timber.log.Timber;

public class BottomSheetPresenter extends MvpPresenter<BottomSheetPresenter.View> {

    /**
     * Null until a topics picker is shown or a selection arrives; updateDoneButtonVisibility reads
     * its size, so one of those must happen first.
     */
    private List<UserMarketingProfile.Interests.Topic> selectedTopics;

    public BottomSheetPresenter() {
        Timber.d("BottomSheetPresenter()");
    }

    public void onBottomSheetExpanded() {
        getView().showExpandedToolbar();
        getView().hideCollapsedToolbar();
    }

    public void onBottomSheetCollapsed() {
        getView().showExpandButton();
        getView().hideExpandedToolbar();
        getView().showCollapsedToolbar();
    }

    /**
     * Both toolbars stay visible while the sheet moves, and the expand button stays hidden until
     * the sheet settles collapsed.
     */
    public void onBottomSheetDragged() { // The bottom sheet is in transition
        getView().hideExpandButton();
        getView().showExpandedToolbar();
        getView().showCollapsedToolbar();
    }

    public void onBackButtonClicked() {
        getView().close();
    }

    public void onCollapseButtonClicked() {
        getView().collapse();
    }

    public void onDoneButtonClicked() {
        // The upload starts before the view changes; the loader then stands in for the Done text
        // until the success or failure handler runs.
        uploadSelectedTopics();
        if (isViewAttached()) {
            getView().hideDoneButtonText();
            getView().showDoneButtonLoader();
        }
    }

    public void onExpandButtonClicked() {
        getView().hideExpandButton();
        getView().expand();
    }

    private void uploadSelectedTopics() {
        new UpdateMarketingProfileTask(UserMarketingProfile.newInstanceWithTopics(selectedTopics),
                new VolleyOnSuccessListener() {
                    // Runs when the response arrives, by which time the view may be detached,
                    // which is why both handlers check isViewAttached.
                    @Override
                    public void onSuccessfulResponse(Object response) {
                        handleUploadSelectedTopicsSuccess();
                    }
                },
                new VolleyOnErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                        handleUploadSelectedTopicsFailure();
                    }
                }).execute();
    }

    /**
     * Returns the field's value at response time, so if the selection changed during the upload
     * the view receives the newer list rather than the uploaded one.
     */
    private void handleUploadSelectedTopicsSuccess() {
        if (isViewAttached()) {
            // Collapse the bottom sheet
            getView().collapse();

            // Hide the done button
            getView().hideDoneButton();

            // Return the selected topics to the view
            getView().returnSelectedTopics(selectedTopics);
        }
    }

    private void handleUploadSelectedTopicsFailure() {
        if (isViewAttached()) {
            // Restores the Done text and hides the loader so the user can retry with the same
            // selection.
            getView().showUpdateTopicsFailedMessage();
            getView().showDoneButtonText();
            getView().hideDoneButtonLoader();
        }
    }

    /**
     * Resets the sheet to collapsed with an idle Done button and cleared content before rendering,
     * so nothing from the previous sheet remains.
     */
    public void onNewDataReceived(BottomSheet bottomSheet) {
        if (isViewAttached()) {
            getView().collapse();
            getView().showDoneButtonText();
            getView().hideDoneButtonLoader();
            getView().clearOldData();
            showNewData(bottomSheet);
        }
    }

    private void showNewData(BottomSheet bottomSheet) {
        // Only TOPICS_PICKER is rendered; any other type leaves the sheet cleared and
        // selectedTopics unchanged.
        if (bottomSheet.getType() == BottomSheet.Type.TOPICS_PICKER) {
            selectedTopics = bottomSheet.getMarketingTopics().getSelectedTopics();
            getView().renderTopics(bottomSheet.getMarketingTopics());
            updateDoneButtonVisibility();
        }
    }

    public void onSelectionChanged(List<UserMarketingProfile.Interests.Topic> selectedTopics) {
        this.selectedTopics = selectedTopics;
        updateDoneButtonVisibility();
    }

    private void updateDoneButtonVisibility() {
        if (isViewAttached()) {
            // For example, two selected topics show Done, while an empty list hides it.
            if (selectedTopics.size() > 0) {
                getView().showDoneButton();
            } else {
                getView().hideDoneButton();
            }
        }
    }

    public interface View extends MvpPresenter.View {

        void showCollapsedToolbar();

        void hideCollapsedToolbar();

        void showExpandedToolbar();

        void hideExpandedToolbar();

        void showExpandButton();

        void hideExpandButton();

        void collapse();

        void expand();

        void hideDoneButtonText();

        void renderTopics(MarketingTopics marketingTopics);

        void clearOldData();

        void showDoneButtonText();

        void hideDoneButtonLoader();

        void close();

        void returnSelectedTopics(List<UserMarketingProfile.Interests.Topic> selectedTopics);

        void showDoneButton();

        void hideDoneButton();

        void showDoneButtonLoader();

        void showUpdateTopicsFailedMessage();

    }
}
