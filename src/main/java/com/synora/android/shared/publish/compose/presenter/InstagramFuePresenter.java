/*
 * Turns the user's actions on the Instagram first-use slides into view commands and analytics
 * events, and records in the user's publish profile that the flow has been seen. performAction
 * dispatches on the slide action, and every branch does nothing unless a view is attached. Opening
 * the reminder notification hides it and appends a final slide. Page changes are tracked by
 * position only and never touch the view.
 */
package com.synora.android.shared.publish.compose.presenter;

import com.synora.android.shared.analytics.PublishAnalyticsHandler;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.publish.compose.model.InstagramFueSlide;
import com.synora.android.shared.publish.core.model.PublishProfile;

public class InstagramFuePresenter extends BaseFragmentPresenter<InstagramFuePresenter.View> {

    public interface View extends BasePresenter.View {
        void goToNextPage();

        void showNotification();

        void hideNotification();

        void addFinalSlide();

        void showHowItWorksDialog();

        void dismiss();
    }

    /**
     * Each case checks for an attached view first. In DISMISS the profile is marked complete
     * before the view dismisses itself, so the update is sent even though the screen is about to
     * close.
     */
    public void performAction(InstagramFueSlide.Action action) {

        switch (action) {
            case GO_NEXT:
                if (isViewAttached()) {
                    getView().goToNextPage();
                }
                break;
            case SEND_TEXT_REMINDER:
                if (isViewAttached()) {
                    getView().showNotification();

                    // The GET_NOTIFICATION event is tracked only after the notification is
                    // actually shown.
                    PublishAnalyticsHandler.trackInstagramFueExploredEvent(
                        InstagramFueScreen.GET_NOTIFICATION);
                }
                break;
            case SHOW_HOW_IT_WORKS:
                if (isViewAttached()) {
                    getView().showHowItWorksDialog();
                }
                break;
            case DISMISS:
                if (isViewAttached()) {
                    completeInstagramFue();
                    getView().dismiss();
                }
        }
    }

    /**
     * Builds a new PublishProfile with only the seen flag set to true and passes it to the shared
     * UserProfileManager instance to update the stored profile.
     */
    public final void completeInstagramFue() {
        PublishProfile publishProfile = new PublishProfile();
        publishProfile.setHasSeenInstagramFUE(true);
        UserProfileManager.getInstance().updateUserPublishProfile(publishProfile);
    }

    /**
     * Opening the reminder hides the notification, adds the last slide and then tracks
     * OPEN_NOTIFICATION, all only while a view is attached.
     */
    public void onInstagramReminderNotificationClicked() {
        if (isViewAttached()) {
            getView().hideNotification();
            getView().addFinalSlide();

            PublishAnalyticsHandler.trackInstagramFueExploredEvent(
                InstagramFueScreen.OPEN_NOTIFICATION);
        }
    }

    /**
     * Position 1 maps to INTRODUCTION and 2 to HOW_IT_WORKS. Any other position, including 0,
     * sends no event.
     */
    public void onViewpagerPageSelected(int position) {
        switch (position) {
            case 1:
                PublishAnalyticsHandler.trackInstagramFueExploredEvent(
                    InstagramFueScreen.INTRODUCTION);
                break;
            case 2:
                PublishAnalyticsHandler.trackInstagramFueExploredEvent(
                    InstagramFueScreen.HOW_IT_WORKS);
                break;
        }
    }

    /**
     * Identifiers of the flow's screens, passed to PublishAnalyticsHandler.
     */
    public enum InstagramFueScreen {
        GET_NOTIFICATION,
        OPEN_NOTIFICATION,
        INTRODUCTION,
        HOW_IT_WORKS
    }
}
