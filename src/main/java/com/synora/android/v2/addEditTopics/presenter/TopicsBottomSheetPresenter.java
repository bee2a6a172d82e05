/*
 * Drives the topic-editing bottom sheet: it receives fetched topic data, decides what the view
 * shows, tracks the current MarketingTopics model and uploads the selection. Fetched data is
 * rendered only when its version is at least 2.0; otherwise the view is asked to fetch again. The
 * view reports selection changes through onSelectionChanged, which swaps in the view's model and
 * updates the save button. Saving requires launchSource to be set and at least one non-custom
 * topic to be selected. The upload runs as UpdateMarketingProfileTask, whose callbacks check
 * isViewAttached before updating the view, the cached user profile and analytics.
 */
package com.synora.android.v2.addEditTopics.presenter;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.task.UpdateMarketingProfileTask;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.vo.auth.UserMarketingProfile;
import com.synora.android.v2.addEditTopics.model.MarketingTopics;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class TopicsBottomSheetPresenter extends MvpPresenter<TopicsBottomSheetPresenter.View> {

    /**
     * The current model, null until showNewData or onSelectionChanged sets it. Of the methods that
     * read it, only isAtleastOneTopicSelected and checkFUE allow for null.
     */
    public MarketingTopics marketingTopics;
    /**
     * Topics appended on each version-2 fetch; the list grows across fetches because nothing here
     * clears it.
     */
    public List<UserMarketingProfile.Interests.Topic> initiallySelectedTopics = new ArrayList<>();
    /**
     * When true, cancelling closes the view instead of collapsing it.
     */
    public boolean isViewInForcedFullScreenMode = false;

    /**
     * Must be set through setLaunchSource before any save attempt, or tryToSaveTopics throws. It
     * is passed to analytics after a successful upload.
     */
    public View.LaunchSource launchSource;

    public TopicsBottomSheetPresenter(boolean isViewInForcedFullScreenMode) {
        Timber.d("BottomSheetPresenter()");
        this.isViewInForcedFullScreenMode = isViewInForcedFullScreenMode;
    }

    public void setLaunchSource(View.LaunchSource launchSource) {
        this.launchSource = launchSource;
    }

    public void onMarketingTopicsFetched(MarketingTopics marketingTopics) {
        if (isViewAttached()) {
            // Older payload versions are not rendered; instead the view is asked to load topics
            // again and shows the loader.
            if (marketingTopics.getVersion() >= 2.0F) {
                showNewData(marketingTopics);
                checkFUE(marketingTopics);
                getView().hideFullScreenError();
                getView().hideProgress();
                getView().showToolbar();
                getView().showSearchBar();
                // Read after showNewData, so getSelectedTopics has already marked these topics
                // selected.
                saveInitiallySelectedTopics(marketingTopics.getSelectedTopics());
            } else {
                getView().getTopics();
                getView().showProgress();
            }
        }
    }

    public void onMarketingTopicsFailed(ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideProgress();
            getView().showFullScreenError(errorVo.getTitle(), errorVo.getMessage());
        }
    }

    public final void saveInitiallySelectedTopics(List<UserMarketingProfile.Interests.Topic> tags) {
        initiallySelectedTopics.addAll(tags);
    }

    public void onBottomSheetExpanded() {
        getView().showExpandedToolbar();
        getView().hideCollapsedToolbar();
        getView().updateProgressLoaderPositionForFullScreen();
        // Reads the stored model; checkFUE does nothing while the model is still null.
        checkFUE(marketingTopics);
    }

    public void onBottomSheetCollapsed() {
        getView().showExpandButton();
        getView().hideExpandedToolbar();
        getView().showCollapsedToolbar();
        getView().updateProgressLoaderPositionForCollapsedScreen();
    }

    /**
     * While the sheet is dragged, both toolbars are shown and the expand button is hidden; the
     * collapsed and expanded handlers then decide which toolbar stays.
     */
    public void onBottomSheetDragged() {
        getView().hideExpandButton();
        getView().showExpandedToolbar();
        getView().showCollapsedToolbar();
    }

    public void onCollapseButtonClicked() {
        tryToCancelTopicsSelection(false);
    }

    public void onCancelButtonClicked() {
        tryToCancelTopicsSelection(false);
    }

    public final void tryToCancelTopicsSelection(boolean isBackButtonPressed) {
        if (isViewInForcedFullScreenMode) {
            getView().close();
        } else {
            getView().collapse();
        }
    }

    public void onSaveButtonClicked() {
        tryToSaveTopics(false);
    }

    public final boolean isAtleastOneTopicSelected() {
        // Handles a null model. Reading the list also marks its topics selected.
        return marketingTopics != null && marketingTopics.getSelectedTopics().size() > 0;
    }

    /**
     * The back-press flag only travels through the upload to the analytics call.
     */
    public final void tryToSaveTopics(boolean isBackPressed) {
        if(launchSource == null) {
            throw new NullPointerException("LaunchSource was not set.");
        }

        // containsNonCustomTopic returns false for an empty list, so an empty selection also leads
        // to the validation dialog.
        if ((containsNonCustomTopic(marketingTopics.getSelectedTopics()))) {
            uploadSelectedTopics(marketingTopics.getSelectedTopics(), isBackPressed);

            if (isViewAttached()) {
                // Search stays disabled and the loader stays visible until the success or failure
                // callback runs.
                getView().disableTopicsSearch();
                getView().showProgress();
            }
        } else {
            // if the selected topics only contains custom topics, we display the
            // custom topics validation dialog
            getView().showCustomTopicErrorDialog(marketingTopics.getCustomTopicsOnlyValidationDialog());
        }
    }

    public void onBackPressed() {
        // Back saves whenever something is selected, so the selection is uploaded rather than
        // dropped; with nothing selected, back behaves like cancel.
        if (isAtleastOneTopicSelected()) {
            tryToSaveTopics(true);
        } else {
            tryToCancelTopicsSelection(true);
        }

    }

    /**
     * Returns at the first non-custom topic; for example, [custom, custom, regular] returns true
     * at the third item.
     */
    public final boolean containsNonCustomTopic(List<UserMarketingProfile.Interests.Topic> selectedTopics) {
        for(UserMarketingProfile.Interests.Topic t: selectedTopics){
            if(!t.isCustom()) return true;
        }

        return false;
    }

    public void onExpandButtonClicked() {
        getView().hideExpandButton();
        getView().expand();
    }

    public void onSearchTopicsClicked() {
        // Unselected custom topics are stripped before the model is handed to search; selected
        // custom topics remain.
        marketingTopics.removeAllUnselectedCustomTopics();
        getView().startTopicSearch(marketingTopics);
    }

    public void onFindMoreClicked() {
        marketingTopics.removeAllUnselectedCustomTopics();
        getView().startTopicSearch(marketingTopics);
    }

    public void onRetryClicked() {
        getView().getTopics();
        getView().showProgress();
    }

    public final void uploadSelectedTopics(List<UserMarketingProfile.Interests.Topic> selectedTopics, boolean isBackPressed) {
        // The success lambda captures the back-press flag; the failure lambda ignores the error
        // code and details.
        final UpdateMarketingProfileTask updateMarketingProfileTask =
                new UpdateMarketingProfileTask(UserMarketingProfile.newInstanceWithTopics(selectedTopics),
                        userMarketingProfile ->
                                handleUploadSelectedTopicsSuccess(userMarketingProfile, isBackPressed),
                        (errorCode, errorVo) -> handleUploadSelectedTopicsFailure());
        updateMarketingProfileTask.execute();
    }

    public final void handleUploadSelectedTopicsSuccess(UserMarketingProfile userMarketingProfile,
            boolean isBackPressed) {
        // If the view has detached when the callback runs, nothing is updated, including the
        // cached profile and analytics.
        if (isViewAttached()) {
            getView().enableTopicsSearch();
            getView().hideProgress();
            getView().collapse();
            getView().deactivateSaveButton();
            getView().onTopicsUpdated(userMarketingProfile.getSelectedTopicsDescription());
            // The cached profile's topics are replaced by the current selection only when a
            // marketing profile exists. Clearing first means deselected topics are not kept.
            if (UserProfileManager.getInstance().getUserDetailVo().hasMarketingProfile()) {
                UserProfileManager.getInstance()
                        .getUserDetailVo()
                        .getMarketingProfile()
                        .getTopics()
                        .clear();
                UserProfileManager.getInstance()
                        .getUserDetailVo()
                        .getMarketingProfile()
                        .getTopics()
                        .addAll(marketingTopics.getSelectedTopics());
            }

            // The non-custom count is the selected count minus the custom count; for example, 5
            // selected with 2 custom reports 3.
            Synora.getInstance()
                    .getAnalyticsService()
                    .confirmSelectedTopics(launchSource,
                            marketingTopics.getCustomTopicsCount(),
                            marketingTopics.getSelectableLimit(),
                            marketingTopics.getSelectedTopics().size() -
                                    marketingTopics.getCustomTopicsCount(),
                            isBackPressed);
        }
    }

    /**
     * Re-enables search and reports the failure; unlike the success path, it does not collapse the
     * sheet.
     */
    public final void handleUploadSelectedTopicsFailure() {
        if (isViewAttached()) {
            getView().enableTopicsSearch();
            getView().showUpdateTopicsFailedMessage();
            getView().hideProgress();
        }
    }

    public void onMarketingTopicsUpdated(MarketingTopics updatedMarketingTopics) {
        if (isViewAttached()) {
            showNewData(updatedMarketingTopics);
        }
    }

    public final void checkFUE(MarketingTopics marketingTopics) {
        // Shows the tooltip only while JuPreferences reports the edit-topics flag as pending. The
        // model's info dialog must be non-null.
        if (marketingTopics != null && JuPreferences.isEditTopicsFuePending()) {
            getView().showToolTip(marketingTopics.getInfoDialog().getTitle(), marketingTopics.getInfoDialog().getDescription());
        }
    }

    public final void showNewData(MarketingTopics marketingTopics) {
        this.marketingTopics = marketingTopics;
        getView().renderTopics(marketingTopics);
        // Visibility depends on selected and suggested topics together; when both lists are empty,
        // the topic area is hidden.
        if (marketingTopics.getAllTopics().size() > 0) {
            getView().showTopics();
        } else {
            getView().hideTopics();
        }
        updateSaveButtonState();
        // The info dialog, save button, search bar and find-more button must all be non-null in
        // the model, because their texts are read directly.
        getView().initToolbar(marketingTopics.getTitle(), marketingTopics.getInfoDialog().getTitle(), marketingTopics.getInfoDialog().getDescription());
        getView().initSaveButton(marketingTopics.getSaveButton().getTitle());
        getView().initSearchBar(marketingTopics.getSearchBar().getPlaceholderText());
        getView().initFindMore(marketingTopics.getFindMoreButton().getTitle());
    }

    public void onInfoButtonClicked() {
        getView().showToolTip(marketingTopics.getInfoDialog().getTitle(), marketingTopics.getInfoDialog().getDescription());
    }

    public void onSelectionChanged(MarketingTopics marketingTopics) {
        // Adopts the view's model as the current one, so a later save uploads this selection.
        this.marketingTopics = marketingTopics;
        updateSaveButtonState();
    }

    public void onLimitHit() {
        getView().showLimitHitError(marketingTopics.getSelectedTopicsMaxLimitErrorMessage());
    }

    /**
     * Save is active while at least one topic is selected. Whether any selected topic is
     * non-custom is checked later, by tryToSaveTopics.
     */
    public final void updateSaveButtonState() {
        if (isViewAttached()) {
            if (isAtleastOneTopicSelected()) {
                getView().activateSaveButton();
            } else {
                getView().deactivateSaveButton();
            }
        }
    }

    public interface View extends MvpPresenter.View {
        interface Listeners {
            void onSearchTopicsClicked(MarketingTopics marketingTopics);
            void onTopicsUpdateComplete(String selectedTopicsDescription);
            void onBackButtonClicked();
            void onCustomTopicsValidationFailed(MarketingTopics.CustomTopicsOnlyValidationDialog dialog);
        }

        void collapse();

        void expand();

        void getTopics();

        void showExpandButton();

        void hideExpandButton();

        void showProgress();

        void hideProgress();

        void showFullScreenError(String errorTitle, String errorMessage);

        void hideFullScreenError();

        void showTopics();

        void hideTopics();

        void renderTopics(MarketingTopics marketingTopics);

        void showToolTip(String title, String description);

        void updateProgressLoaderPositionForCollapsedScreen();

        void updateProgressLoaderPositionForFullScreen();

        void initToolbar(String title, String infoDialogTitle, String infoDialogDesc);

        void hideCollapsedToolbar();

        void showCollapsedToolbar();

        void showExpandedToolbar();

        void hideExpandedToolbar();

        void initSaveButton(String saveButtonTitle);

        void initSearchBar(String searchBarPlaceHolder);

        void activateSaveButton();

        void deactivateSaveButton();

        void startTopicSearch(MarketingTopics marketingTopics);

        void disableTopicsSearch();

        void enableTopicsSearch();

        void showUpdateTopicsFailedMessage();

        void onTopicsUpdated(String name);

        void showCustomTopicErrorDialog(MarketingTopics.CustomTopicsOnlyValidationDialog marketIngErrorDialog);

        void showSearchBar();

        void initFindMore(String findMoreButtonTitle);

        void close();

        void showLimitHitError(String message);

        void showToolbar();

        /**
         * Where the sheet was opened from; it is reported to analytics on a successful save.
         */
        enum LaunchSource {
            BOTKIT,
            SETTINGS,
            MY_CONTENT,
            PRESCRIPTIONS,
        }
    }
}
