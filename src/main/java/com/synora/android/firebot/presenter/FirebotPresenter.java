/*
 * Runs the signed-in chat screen. Results from the bottom sheet, locations picker, add-accounts
 * screen and publish screen go back into the conversation. Each goes through performAction with
 * the stored done or cancel action and the id of the message that asked for it. Open-screen
 * requests become View calls, mostly only while a view is attached. A CleanupTask run by a timer
 * clears conversation state 60 seconds after the app is minimized, unless onAppMaximized or
 * detachView cancels it first. On a LOGIN launch, a full-screen progress bar stays up until the
 * first batch of history or new messages arrives.
 */
package com.synora.android.firebot.presenter;

import com.synora.android.firebot.model.ActionContext;
import com.synora.android.firebot.model.message.ChatMessage;
import com.synora.android.firebot.model.userInput.BottomSheet;
import com.synora.android.firebot.model.userInput.Input;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.location.model.Location;
import com.synora.android.models.ErrorVo;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.exceptions.UnsupportedActionException;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserMarketingProfile;
import com.synora.android.task.UpdateUITask;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class FirebotPresenter extends BaseFirebotPresenter<FirebotPresenter.View> {

    /**
     * These hold the pending cleanup job and the timer that runs it. Both are replaced on every
     * minimize, because a cancelled Timer cannot schedule again and a TimerTask can be scheduled
     * only once.
     */
    private TimerTask cleanupTask;
    private Timer cleanupTimer;

    /**
     * Only LOGIN changes behavior here, by showing the full-screen progress bar when the view
     * attaches.
     */
    private  View.LaunchSource launchSource;

    /**
     * Records a page view each time the presenter is built. Creates an unscheduled task and timer
     * so that cancelCleanupTask has objects to cancel even if the app was never minimized.
     */
    public FirebotPresenter(View.LaunchSource launchSource) {
        Timber.d("FirebotPresenter()");
        Synora.getV2Tracker().trackPageView("Firebot");
        this.cleanupTask = new CleanupTask();
        this.cleanupTimer = new Timer();
        this.launchSource =launchSource;
    }

    @Override
    public void attachView(View view) {
        Timber.i("attachView()");
        super.attachView(view);
        // The view starts in a connecting state. The progress bar shown for a LOGIN launch is
        // hidden later, in onHistoryReceived or onNewMessagesReceived.
        view.showBotConnecting();
        view.addPowerFeaturesSection();

        if(launchSource==View.LaunchSource.LOGIN) {
            view.showFullScreenProgressbar();
        }
    }

    @Override
    public void onViewForeground() {
        Timber.i("onViewForeground()");
        super.onViewForeground();
    }

    public void onMenuButtonClicked() {
        Synora.getInstance().getAnalyticsService().accessPowerTools();
        getView().hideSystemKeyboard();
        getView().showPowerFeaturesSection();
    }

    public void onPublishClicked() {
        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_FIREBOT_PUBLISH, null);
        getView().openPublishScreen();
    }

    /**
     * Treats the first entry of the inherited allMessages list as the message that opened the
     * bottom sheet. If the list is empty, or that message has no input or no done action, the
     * selection is only logged and the sheet stays open.
     */
    public void onBottomSheetDoneButtonClicked(List<UserMarketingProfile.Interests.Topic> selectedTopics) {
        if (allMessages.size() == 0
                || allMessages.get(0).getInput() == null
                || allMessages.get(0).getInput().getDoneAction() == null) {
            Timber.e(
                    new IllegalStateException("Messages list has been updated! \nInput:%s"
                            + (allMessages.size() > 0 ? allMessages.get(0).getInput() : null)));
        } else {
            getView().hideBottomSheet();
            // Topic objects are reduced to their names in list order; for example, topics named A
            // and B become {"A", "B"} and are passed as the done action's arguments.
            String[] topicsArray = new String[selectedTopics.size()];
            for (int i = 0; i < selectedTopics.size(); i++) {
                topicsArray[i] = selectedTopics.get(i).getName();
            }
            performAction(allMessages.get(0).getInput().getDoneAction(),
                    allMessages.get(0).getId(),
                    topicsArray);
        }
    }

    /**
     * Sends the chosen location names, in list order, as arguments of the context's done action,
     * tagged with the id of the message that opened the picker.
     */
    public void onLocationsSelected(ActionContext actionContext, List<Location> locations) {
        getView().hideLocationsPicker();
        String[] locationsArray = new String[locations.size()];
        for (int i = 0; i < locations.size(); i++) {
            locationsArray[i] = locations.get(i).getName();
        }
        performAction(actionContext.getAction().getDoneAction(), actionContext.getMessageId(), locationsArray);
    }

    /**
     * The picker is hidden only when a view exists. The cancel action is optional; without one,
     * cancelling sends nothing back to the conversation.
     */
    public void onLocationsSelectionCanceled(ActionContext actionContext) {
        if (isViewAttached()) {
            getView().hideLocationsPicker();
        }
        if (actionContext.getAction().getCancelAction() != null) {
            performAction(actionContext.getAction().getCancelAction(), actionContext.getMessageId());
        }
    }

    public void onAddAccountsCompleted(ActionContext actionContext) {
        getView().closeAddAccountsScreen();
        performAction(actionContext.getAction().getDoneAction(), actionContext.getMessageId());
    }

    public void onPublishCompleted(ActionContext actionContext) {
        performAction(actionContext.getAction().getDoneAction(), actionContext.getMessageId());
    }

    public void onPublishCanceled(ActionContext actionContext) {
        if (actionContext.getAction().getCancelAction() != null) {
            performAction(actionContext.getAction().getCancelAction(), actionContext.getMessageId());
        }
    }

    /**
     * Handles only the BOTTOM_SHEET input type. It pauses the calling thread for 500 ms, swaps the
     * text editor for the sheet and returns true. Every other type returns false and leaves the
     * view unchanged.
     */
    protected boolean showCustomUserInput(Input input) throws InterruptedException {
        boolean showCustomUserInput = false;
        switch (input.getType()) {
            case BOTTOM_SHEET:
                Thread.sleep(500);
                getView().hideUserInputEditor();
                getView().showBottomSheet(input.getBottomSheetData());
                showCustomUserInput = true;
                break;
        }
        return showCustomUserInput;
    }

    @Override
    public void hideCustomUserInput() {
        getView().hideBottomSheet();
    }

    /**
     * This screen takes nothing from a message's config.
     */
    @Override
    public void handleConfig(ChatMessage.Config config) {
    }

    @Override
    public void onAppMinimized() {
        // Each minimize builds a new task and timer, because the previous pair may already be
        // cancelled. After 60000 ms the task runs on the timer's own thread.
        Timber.i("onAppMinimized(): Scheduling cleanup timer for %d secs", 60L);
        cleanupTask = new CleanupTask();
        cleanupTimer = new Timer();
        cleanupTimer.schedule(cleanupTask, 60000L);
    }

    @Override
    public void onAppMaximized() {
        Timber.i("onAppMaximized(): Canceling cleanup timer");
        cancelCleanupTask();
    }

    /**
     * Clears the shared conversation state through cleanup. If a view is still attached, it also
     * empties the message list and hides the input editor.
     */
    private class CleanupTask extends TimerTask {

        @Override
        public void run() {
            cleanup();
            if (isViewAttached()) {
                getView().clearMessages();
                getView().hideUserInputEditor();
            }
        }
    }
    @Override
    public void onViewBackground() {
        Timber.i("onViewBackground()");
        super.onViewBackground();
    }

    @Override
    public void onHistoryReceived(List<ChatMessage> history) {
        super.onHistoryReceived(history);
        // Runs after the base class handles each batch, so the hide call repeats on every arrival,
        // not only the first.
        if(isViewAttached()) {
            getView().hideFullScreenProgressbar();
        }
    }

    @Override
    public void onNewMessagesReceived(List<ChatMessage> messages) {
        super.onNewMessagesReceived(messages);
        if(isViewAttached()) {
            getView().hideFullScreenProgressbar();
        }
    }
    @Override
    public void detachView() {
        Timber.i("detachView()");
        // Cancels the pending cleanup and runs cleanup at once, so state is cleared before the
        // base class releases the view.
        cancelCleanupTask();
        cleanup();
        super.detachView();
    }

    /**
     * Cancels the task and the timer and purges the timer's queue. The timer cannot be reused
     * after this, so onAppMinimized always creates a new one.
     */
    private void cancelCleanupTask() {
        Timber.d("cancelCleanupTask()");
        cleanupTask.cancel();
        cleanupTimer.cancel();
        cleanupTimer.purge();
    }

    // UI ACTIONS

    @Override
    public void openPrescriptions(String prescriptionsUrl) {
        if (isViewAttached()) {
            getView().openPrescriptionsScreen(prescriptionsUrl);
        }
    }

    public void openLocationsPicker(ActionContext actionContext) {
        if (isViewAttached()) {
            getView().openLocationsPicker(actionContext);
        }
    }

    /**
     * Shows the progress bar, then runs UpdateUITask. On success the view switches to v1; on error
     * it gets the status code and error. Both callbacks check isViewAttached again, because the
     * response can arrive after the view is gone.
     */
    @Override
    public void switchUi() {
        if (isViewAttached()) {
            UpdateUITask updateUITask =
                    new UpdateUITask(new VolleyOnSuccessListener<String>() {
                        @Override
                        public void onSuccessfulResponse(String response) {
                            if (isViewAttached()) {
                                getView().hideFullScreenProgressbar();
                                getView().switchToV1();
                            }
                        }
                    }, new VolleyOnErrorListener() {
                        @Override
                        public void onErrorResponse(int errorStatusCode, ErrorVo error) {
                            if (isViewAttached()) {
                                getView().hideFullScreenProgressbar();
                                getView().handleSwitchUiError(errorStatusCode, error);
                            }
                        }
                    }, false);
            getView().showFullScreenProgressbar();
            updateUITask.execute();
        }
    }

    @Override
    public void startLoginFlow(ActionContext actionContext, Platform platform) {
        // This presenter does not handle login; the request is only logged as an
        // UnsupportedActionException.
        Timber.e(new UnsupportedActionException("Login action not supported in authenticated state, action:" + actionContext.getAction().toString()));
    }

    public void startAddAccountFlow(ActionContext actionContext) {
        // Needs the view in the foreground, not just attached; otherwise the request is dropped
        // without notice.
        if (isViewForeground()) {
            getView().openAddAccountsScreen(actionContext);
        }
    }

    public void openPublish(ActionContext actionContext, PublishPost publishPost, Map<String, String> analyticsProperties) {
        if (isViewAttached()) {
            getView().openPublishScreen(actionContext, publishPost, analyticsProperties);
        }
    }

    /**
     * Screen contract for the signed-in chat. It adds picker, publish, account, power-features and
     * UI-switch operations to the base view.
     */
    public interface View extends BaseFirebotPresenter.View {

        enum LaunchSource{
            SPLASH,
            LOGIN,
            POST_TO_INSTAGRAM,
            UI_SWITCH,
            NOTIFICATION
        }
        void openLocationsPicker(ActionContext actionContext);

        void hideLocationsPicker();

        void switchToV1();

        void openPrescriptionsScreen(String url);

        void openAddAccountsScreen(ActionContext actionContext);

        void closeAddAccountsScreen();

        void openPublishScreen(ActionContext actionContext, PublishPost publishPost, Map<String, String> analyticsProperties);

        void openPublishScreen();

        void showBottomSheet(BottomSheet bottomSheet);

        void hideBottomSheet();

        void handleSwitchUiError(int statusCode, ErrorVo error);

        void addPowerFeaturesSection();

        void showPowerFeaturesSection();
    }
}
