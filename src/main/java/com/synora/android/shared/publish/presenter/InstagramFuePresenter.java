/*
 * Drives a multi-slide introduction screen. Slide actions arrive through performAction and become
 * view calls, while page changes and reminder-notification clicks send analytics events through
 * static AnalyticsHandler methods. Dismissing is the one path that writes state: it marks the seen
 * flag on a fresh PublishProfile handed to UserProfileManager before the view closes. Every view
 * call is guarded by isViewAttached, so actions that arrive after detach do nothing.
 */
package com.synora.android.shared.publish.presenter;

import com.synora.android.analytics.MixpanelConstants;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.publish.AnalyticsHandler;
import com.synora.android.shared.publish.model.InstagramFueSlide;
import com.synora.android.shared.publish.core.model.PublishProfile;

public class InstagramFuePresenter extends MvpPresenter<InstagramFuePresenter.View> {
    private AnalyticsHandler analyticsHandler;

    public InstagramFuePresenter() {
        analyticsHandler = new AnalyticsHandler();
    }

    /**
     * Each action maps to one view call. DISMISS also saves the seen flag first, and
     * SEND_TEXT_REMINDER also records an analytics event. An action with no case here passes
     * through the switch with no effect.
     */
    public void performAction(InstagramFueSlide.Action action) {
        switch (action) {
            case DISMISS:
                if (isViewAttached()) {
                    completeInstagramFue();
                    getView().dismiss();
                }
                break;
            case SHOW_HOW_IT_WORKS:
                if (isViewAttached()) {
                    getView().showHowItWorksDialog();
                }
                break;
            case SEND_TEXT_REMINDER:
                if (isViewAttached()) {
                    getView().showNotification();
                    AnalyticsHandler.trackInstagramFueExploredEvent(MixpanelConstants.InstagramFueScreen.GET_NOTIFICATION);
                }
                break;
            case GO_NEXT:
                if (isViewAttached()) {
                    getView().goToNextPage();
                }
                break;
        }
    }

    private void completeInstagramFue() {
        // A new profile carrying only the seen flag goes to the update. The flag is written before
        // the dismiss call in performAction.
        PublishProfile profile = new PublishProfile();
        profile.setHasSeenInstagramFUE(true);
        UserProfileManager.getInstance().updateUserPublishProfile(profile);
    }

    public void onInstagramReminderNotificationClicked() {
        if (isViewAttached()) {
            getView().hideNotification();
            // The last slide is added in response to opening the reminder, and the reminder is
            // hidden at the same moment.
            getView().addFinalSlide();
            AnalyticsHandler.trackInstagramFueExploredEvent(MixpanelConstants.InstagramFueScreen.OPEN_NOTIFICATION);
        }
    }

    public void onViewpagerPageSelected(int position) {
        // Positions 1 and 2 each send one analytics event. Any other position, including 0, sends
        // nothing.
        switch (position) {
            case 1:
                AnalyticsHandler.trackInstagramFueExploredEvent(MixpanelConstants.InstagramFueScreen.INTRODUCTION);
                break;
            case 2:
                AnalyticsHandler.trackInstagramFueExploredEvent(MixpanelConstants.InstagramFueScreen.HOW_IT_WORKS);
                break;
        }
    }

    public interface View extends MvpPresenter.View {

        void showHowItWorksDialog();

        void addFinalSlide();

        void dismiss();

        void showNotification();

        void hideNotification();

        void goToNextPage();
    }
}
