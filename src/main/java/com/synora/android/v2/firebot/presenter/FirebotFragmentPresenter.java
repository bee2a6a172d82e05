/*
 * Presents a chat with a bot. It receives messages from the shared FirebotChatManager through
 * callbacks, keeps them in a newest-first list, and pushes unmodifiable snapshots of that list to
 * the view. Incoming messages go into a blocking queue that a background thread drains one at a
 * time: it prepends each one, resets the input area, may show a typing indicator for a delay, and
 * then restores the default input. Older history is appended at the end of the list instead. The
 * display thread and the chat-manager registration follow the view's foreground and background
 * callbacks, and a timer clears all chat state sixty seconds after the app is minimized unless it
 * is maximized first.
 */
package com.synora.android.v2.firebot.presenter;

import com.synora.android.firebot.ChatMessageFactory;
import com.synora.android.firebot.FirebotChatManager;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.firebot.model.analytics.AnalyticsV2;
import com.synora.android.firebot.model.analytics.GoogleAnalytics;
import com.synora.android.firebot.model.message.ChatMessage;
import com.synora.android.firebot.model.userInput.Input;
import com.synora.android.firebot.model.userInput.Keyboard;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.app.exceptions.UnsupportedActionException;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.publish.timeline.presenter.PostToInstagramPresenter;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.OpenTrialPopupAction;
import com.synora.android.v2.widget.bahubali2UpgradeDialog.IntroPopupDialog;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

/**
 * Code that replaces allMessages synchronizes on this presenter. The inner DisplayMessageRunnable
 * takes the same monitor through FirebotFragmentPresenter.this.
 */
public class FirebotFragmentPresenter extends BaseFragmentPresenter<FirebotFragmentPresenter.View> implements FirebotChatManager.Callback {

    /**
     * Newest message is at index 0: the display thread prepends and history is appended. Updates
     * build a new list and swap the reference inside the lock, so a snapshot already handed to the
     * view is not changed by later additions. Only cleanup() clears the current list in place.
     */
    public List<ChatMessage> allMessages;
    /**
     * Filled by onNewMessagesReceived and drained by DisplayMessageRunnable. Messages that arrive
     * while the thread is stopped wait here until it restarts.
     */
    public BlockingQueue<ChatMessage> displayQueue;
    /**
     * Number of bot messages that arrived while the scroll-to-bottom button was showing. It is
     * reset to zero when the user scrolls back down.
     */
    public int unreadMessagesCount = 0;
    /**
     * Mirrors whether the view shows the scroll-to-bottom button, so show and hide calls happen
     * only on a change of state. While it is true, new messages do not auto-scroll.
     */
    public boolean isScrollToBottomButtonVisible;
    /**
     * Both this field and the thread are null while no display thread runs.
     * startDisplayMessageThread uses the runnable as its guard, and stopDisplayMessageThread nulls
     * both.
     */
    public Runnable displayMessagesRunnable;
    public Thread displayMessagesThread;
    public FirebotChatManager firebotChatManager;
    /**
     * Replaced on each onAppMinimized. The instances created in the constructor are never
     * scheduled, but they keep cancelCleanupTask from hitting null when a maximize comes without a
     * prior minimize.
     */
    public Timer cleanupTimer;
    public TimerTask cleanupTask;

    public FirebotFragmentPresenter() {
        Timber.d("FirebotFragmentPresenter()");
        this.allMessages = new ArrayList<>();
        this.displayQueue = new LinkedBlockingQueue<>();
        // Every presenter shares the single chat manager instance.
        this.firebotChatManager = FirebotChatManager.getInstance();

        Timber.d("FirebotPresenter()");
        Synora.getV2Tracker().trackPageView("Firebot");

        cleanupTask = new CleanupTask();
        cleanupTimer = new Timer();
    }

    /**
     * Starts the consumer thread and then registers for callbacks. onViewBackground reverses this:
     * it unregisters first and stops the thread last.
     */
    @Override
    public void onViewForeground() {
        super.onViewForeground();
        startDisplayMessageThread();
        firebotChatManager.register(this);
    }

    /**
     * Does nothing while a thread is running: a second call before stopDisplayMessageThread sees a
     * non-null runnable. The runnable holds displayQueue by reference, so it sees everything added
     * later.
     */
    public final void startDisplayMessageThread() {
        Timber.i("startDisplayMessageThread()");

        if (this.displayMessagesRunnable == null) {
            this.displayMessagesRunnable = new DisplayMessageRunnable(displayQueue);
            this.displayMessagesThread = new Thread(this.displayMessagesRunnable);
            this.displayMessagesThread.start();
        }
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        view.initPowerMenuKeyboard(Keyboard.newTwitterPowerFeatureKeyboardInstance());
    }

    /**
     * Operations the presenter drives on the screen. Several are called from the display thread
     * and from the cleanup timer thread, not only from UI callbacks.
     */
    public interface View extends BasePresenter.View {
        void updateMessages(List<ChatMessage> chatMessages);

        void showUnreadMessageCount(int unreadMessagesCount);

        void hideUnreadMessageCount();

        void scrollToBottom();

        void scrollToMessage(int position);

        void hideScrollToBottomButton();

        void showScrollToBottomButton();

        void showSystemKeyboard(Keyboard.Type type);

        void hideSystemKeyboard();

        void showUserInputEditor();

        void hideCustomKeyboard();

        void hideUserInputEditor();

        void showUserInputCursor();

        void hideUserInputCursor();

        void clearMessages();

        void showProgressbar();

        void hideProgressbar();

        void hideBottomSheet();

        void hidePowerMenuCustomKeyboard();

        void showPowerMenuCustomKeyboard();

        void setUserInputHint(String userInputHint);

        void updateUserInputSendButtonText(String buttonText);

        void setUserInputText(String message);

        void disableUserInputEditor();

        void enableUserInputEditor();

        void disableSendMessageButton();

        void dismissPopup();

        void hideHamburgerMenuButton();

        void initPowerMenuKeyboard(Keyboard keyboard);
    }

    /**
     * Shows the button only on the first scroll-up after it was hidden; repeated scroll events
     * make no view calls.
     */
    public void onUserScrolledUp() {
        if (!isScrollToBottomButtonVisible) {
            getView().showScrollToBottomButton();
            isScrollToBottomButtonVisible = true;
        }
    }

    /**
     * Scrolling back down clears the unread badge along with the button, so the next run of unread
     * messages counts from one.
     */
    public void onUserScrolledDown() {
        if (isScrollToBottomButtonVisible) {
            unreadMessagesCount = 0;
            getView().hideUnreadMessageCount();
            getView().hideScrollToBottomButton();
            isScrollToBottomButtonVisible = false;
        }
    }

    public void onScrollToBottomClicked() {
        FirebotFragmentPresenter.this.getView().scrollToBottom();
    }

    /**
     * With an empty list it only logs an error. On gaining focus, the system alphanumeric keyboard
     * replaces the custom one; on losing it, only the system keyboard and the cursor are hidden.
     */
    public void onUserInputFocusChanged(boolean hasFocus) {
        if (allMessages.isEmpty()) {
            Timber.e(new IllegalStateException("allMessages list has been cleared."));
            return;
        }
        Timber.d("onUserInputFocusChanged()");

        Input input = allMessages.get(0).getInput();

        if (hasFocus) {
            getView().showSystemKeyboard(Keyboard.Type.ALPHA_NUMERIC);
            getView().showUserInputCursor();
            getView().hideCustomKeyboard();
        } else {
            getView().hideSystemKeyboard();
            getView().hideUserInputCursor();
        }
    }

    /**
     * Disables the send button at once, then sends the raw text as a freestyle message, with a
     * progress bar shown until the server acknowledges.
     */
    public void onSendButtonClicked(String message) {
        getView().disableSendMessageButton();
        Input input = allMessages.isEmpty() ? null : allMessages.get(0).getInput();

        sendFreestyleInputMessage(message);
    }

    public void onMessageActionClicked(BaseAction action, String messageId) {
        performAction(action, messageId);
    }

    /**
     * The progress bar is hidden from the socket acknowledgement callback, and only if a view is
     * still attached when the ack fires, because the ack can come after the view is gone.
     */
    public final void sendFreestyleInputMessage(String message) {
        getView().showProgressbar();
        firebotChatManager.sendMessage(message, new Ack() {
            @Override
            public void call(Object... args) {
                if (isViewAttached()) {
                    getView().hideProgressbar();
                }
            }
        });
    }

    /**
     * Actions the inherited actionHandler cannot process go back to the bot as a chat reply that
     * carries the action's id and title and is tied to messageId.
     */
    @Override
    public void performAction(BaseAction action, String messageId, String... params) {
        try {
            actionHandler.handle(action, messageId, params);
        } catch (UnsupportedActionException e) {
            sendChatMessage(action.getId(), action.getTitle(), messageId);
        }
    }

    /**
     * Results come back asynchronously through onHistoryReceived or noMoreHistoryAvailable, and
     * each of them hides the progress bar.
     */
    public void fetchHistory() {
        getView().showProgressbar();
        firebotChatManager.fetchChatHistory();
    }

    @Override
    public void onConnectionStatusChanged(FirebotChatManager.ConnectionStatus status) {
        Timber.d("onConnectionStatusChanged(): %s", status.toString());
    }

    @Override
    public void onHistoryReceived(List<ChatMessage> chatMessages) {
        Timber.i("onHistoryReceived(): %d", chatMessages.size());
        getView().hideProgressbar();

        // History is appended after the messages already shown
        synchronized (this) {
            List<ChatMessage> augmentedAllMessages = new ArrayList<>(allMessages.size() + chatMessages.size());
            augmentedAllMessages.addAll(allMessages);
            augmentedAllMessages.addAll(chatMessages);
            allMessages = augmentedAllMessages;
        }
        getView().updateMessages(Collections.unmodifiableList(allMessages));

        // True whenever messages were present before this batch. With 0 existing and 20 received,
        // the sizes match (20 == 20), so this counts as the first load and the input area and
        // toolbar config are set up. With 20 existing and 20 received, 40 != 20 and that setup is
        // skipped.
        boolean hasMoreHistory = allMessages.size() != chatMessages.size();
        if (!hasMoreHistory) {
            resetUserInputSection();
            showDefaultInput();
        }

        // Mark the first unread message as 'read'
        int firstUnreadMessageIndex = getUnreadMessageIndex(allMessages);
        // -1 means the list has no UNREAD-type entry. The status is changed in place on the shared
        // message object, not on a copy.
        boolean hasUnreadMessages = firstUnreadMessageIndex != -1;
        if (hasUnreadMessages) {
            ChatMessage unreadMessage = allMessages.get(firstUnreadMessageIndex);
            if (unreadMessage.getStatus() != ChatMessage.Status.READ) {
                unreadMessage.setStatus(ChatMessage.Status.READ);
            }
        }

        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
            if (!hasMoreHistory) {
                // Index 0 is the newest message, so its config drives the toolbar on the first
                // load.
                ChatMessage firstMessage = allMessages.get(0);
                handleConfig(firstMessage.getConfig());
            }
        }
    }

    /**
     * Scans linearly from the newest end and returns the first index whose type is UNREAD, or -1
     * when there is none or the list is empty.
     */
    public final int getUnreadMessageIndex(List<ChatMessage> chatMessages) {
        for (int i = 0; i < chatMessages.size(); i++) {
            if (chatMessages.get(i).getType() == ChatMessage.Type.UNREAD) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Only enqueues. The display thread does the prepending and rendering, so messages appear one
     * by one in arrival order, with any typing delays.
     */
    @Override
    public void onNewMessagesReceived(List<ChatMessage> chatMessages) {
        Timber.i("onNewMessagesReceived(): %d", chatMessages.size());
        displayQueue.addAll(chatMessages);

        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
        }
    }

    /**
     * Ignored entirely when no view is attached. List.remove(Object) drops only the first element
     * equal to the argument, and the copy-and-swap leaves earlier snapshots unchanged.
     */
    @Override
    public void removeMessage(ChatMessage messageToBeRemoved) {
        Timber.d("removeMessage(): %s", messageToBeRemoved);
        if (isViewAttached()) {
            synchronized (this) {
                List<ChatMessage> modifiedChatMessages = new ArrayList<>(allMessages);
                modifiedChatMessages.remove(messageToBeRemoved);
                allMessages = modifiedChatMessages;
            }
            getView().updateMessages(Collections.unmodifiableList(allMessages));
        }
    }

    @Override
    public void noMoreHistoryAvailable() {
        Timber.d("noMoreHistoryAvailable()");
        if (isViewAttached()) {
            getView().hideProgressbar();
        }
    }

    /**
     * Puts the input area in a blank, disabled state and skips every view call when detached. It
     * runs before each displayed message, and handleMessageInput rebuilds the input afterwards.
     */
    public final void resetUserInputSection() {
        Timber.d("resetUserInputSection()");
        if (isViewAttached()) {
            getView().setUserInputHint("");
            getView().setUserInputText("");
            getView().disableUserInputEditor();
            getView().disableSendMessageButton();
            getView().hideSystemKeyboard();
            getView().hideCustomKeyboard();
            getView().dismissPopup();

            hideCustomUserInput();
        }
    }

    /**
     * Calls the view without an attachment check, so callers must make sure a view is attached.
     */
    public final void hideCustomUserInput() {
        getView().hideBottomSheet();
    }

    /**
     * Re-enables the editor that resetUserInputSection disabled and labels the button SEND.
     */
    public final void showDefaultInput() {
        Timber.d("showDefaultInput()");
        if (isViewAttached()) {
            getView().enableUserInputEditor();
            getView().showUserInputEditor();
            getView().updateUserInputSendButtonText("SEND");
        }
    }

    /**
     * Tags the trial popup as launched from a deep link before the base presenter opens it.
     */
    @Override
    public void openTrialPopupAction(OpenTrialPopupAction action) {
        action.setLaunchSource(IntroPopupDialog.LaunchSource.DEEP_LINK);
        super.openTrialPopupAction(action);
    }

    @Override
    public void performSystemNotificationDoneAction(ActionContext actionContext) {
        performAction(actionContext.getAction().getDoneAction(), actionContext.getMessageId());
    }

    /**
     * The input area is reset and progress shown only with a view attached, but the message is
     * sent either way. The ack hides the progress bar if a view is still there.
     */
    @Override
    public void sendChatMessage(String actionId, String inputText, final String replyTo) {
        if (isViewAttached()) {
            resetUserInputSection();
            getView().showProgressbar();
        }
        firebotChatManager.sendMessage(actionId, inputText, replyTo, new Ack() {
            @Override
            public void call(Object... args) {
                if (isViewAttached()) {
                    getView().hideProgressbar();
                }
            }
        });
    }

    public void onDestroy() {
        Timber.i("onDestroy()");
    }

    /**
     * Called for every displayed message, and for the newest message on the first history load.
     */
    public final void handleConfig(ChatMessage.Config config) {
        updateToolbarState(config);
    }

    /**
     * The config contents are not read; when attached, the hamburger button is simply hidden.
     */
    public final void updateToolbarState(ChatMessage.Config config) {
        if (isViewAttached()) {
            getView().hideHamburgerMenuButton();
        }
    }

    /**
     * Unregisters first so callbacks stop reaching a backgrounded view, then stops the display
     * thread. Queued messages stay in displayQueue until the next foreground.
     */
    @Override
    public void onViewBackground() {
        firebotChatManager.unregister(this);
        getView().hideSystemKeyboard();
        getView().hideCustomKeyboard();
        getView().hideUserInputEditor();
        hideCustomUserInput();
        stopDisplayMessageThread();
        super.onViewBackground();
    }

    /**
     * interrupt() either wakes the thread from take(), which then returns, or cuts a
     * typing-indicator sleep short. The thread reference is dropped without waiting for the thread
     * to finish.
     */
    public void stopDisplayMessageThread() {
        Timber.i("stopDisplayMessageThread()");
        if (this.displayMessagesThread != null) {
            this.displayMessagesThread.interrupt();
            this.displayMessagesThread = null;
        }

        this.displayMessagesRunnable = null;
    }

    /**
     * Runs on the timer thread when scheduled by onAppMinimized. It clears the current list in
     * place rather than swapping it, empties the queue, and resets the shared chat manager.
     */
    public void cleanup() {
        Timber.i("cleanup()");
        allMessages.clear();
        displayQueue.clear();
        cleanUpFirebotChatManager();

        if (isViewAttached()) {
            getView().clearMessages();
        }
    }

    public void cleanUpFirebotChatManager() {
        firebotChatManager.cleanup();
    }

    /**
     * This method and getAddAccountInvocationSource both report BOTKIT as the source for screens
     * opened from this chat.
     */
    @Override
    public String getPublishPostShareSheetLaunchSource() {
        return PostToInstagramPresenter.Source.BOTKIT.name();
    }

    @Override
    public MyProfileLaunchSource getAddAccountInvocationSource() {
        return MyProfileLaunchSource.BOTKIT;
    }

    /**
     * Pauses the display thread while the power menu is open. Incoming messages wait in the queue
     * until hidePowerMenuCustomKeyboard restarts it.
     */
    public void onHamburgerMenuClicked() {
        getView().showPowerMenuCustomKeyboard();
        getView().hideSystemKeyboard();
        stopDisplayMessageThread();
    }

    public void onPowerMenuOverlayClicked() {
        hidePowerMenuCustomKeyboard();
    }

    public void onPowerMenuKeyboardCollapseButtonClicked() {
        hidePowerMenuCustomKeyboard();
    }

    public void onPowerMenuOverlayBackPressed() {
        hidePowerMenuCustomKeyboard();
    }

    /**
     * If the user has at least one linked account for the platform, opens its power features;
     * otherwise opens the profile screen with BOT_MENU as the source. Twitter selections log an
     * extra analytics event, and every selection logs the power-feature click.
     */
    public void onPowerMenuKeyboardButtonClicked(Platform selectedPlatform) {
        if (UserProfileManager.getInstance().getUserDetailVo().getAuths().getPlatformAuths(selectedPlatform).size() > 0) {
            openPowerFeaturesScreen(selectedPlatform);
        } else {
            openMyProfileScreen(selectedPlatform.getValue(), MyProfileLaunchSource.BOT_MENU);
        }

        hidePowerMenuCustomKeyboard();

        if (selectedPlatform == Platform.TWITTER)
            Synora.getInstance().getAnalyticsService().exploreTwitterFeatures();
        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURE_CLICKED, null);
    }

    /**
     * Every way of closing the power menu restarts the display thread that onHamburgerMenuClicked
     * stopped. Starting does nothing if a thread is still running.
     */
    public final void hidePowerMenuCustomKeyboard() {
        getView().hidePowerMenuCustomKeyboard();
        startDisplayMessageThread();
    }

    /**
     * Creates a fresh task and timer on each call, because a cancelled java.util.Timer cannot be
     * scheduled again. The task fires once, after 60000 ms.
     */
    public void onAppMinimized() {
        Timber.i("onAppMinimized(): Scheduling cleanup timer for %d secs", 60L);
        cleanupTask = new CleanupTask();
        cleanupTimer = new Timer();
        cleanupTimer.schedule(cleanupTask, 60000L);
    }

    /**
     * Cancels both the task and the timer; a later minimize creates new ones.
     */
    public void onAppMaximized() {
        Timber.i("onAppMaximized(): Canceling cleanup timer");
        cancelCleanupTask();
    }

    /**
     * Hides the custom keyboard and restores the editor before the base presenter opens the
     * screen.
     */
    @Override
    public void openPowerFeaturesScreen(Platform platform) {
        getView().hideCustomKeyboard();
        getView().showUserInputEditor();
        super.openPowerFeaturesScreen(platform);
    }

    public final void cancelCleanupTask() {
        Timber.d("cancelCleanupTask()");
        cleanupTask.cancel();
        cleanupTimer.cancel();
        cleanupTimer.purge();
    }

    /**
     * Runs on its own thread and is the only consumer of displayQueue. It reads and writes the
     * outer presenter's fields and takes the outer monitor whenever it swaps allMessages.
     */
    public class DisplayMessageRunnable implements Runnable {

        public final BlockingQueue<ChatMessage> messageQueue;
        /**
         * False while the user is scrolled up, so the view is not moved away from what they are
         * reading. It is recomputed for every message.
         */
        public boolean shouldScrollToLatestMessage;
        /**
         * Display duration of the previously shown message, used as the typing delay before the
         * next bot message. It starts at 0, so the first bot message waits the 500 ms minimum.
         */
        public int typingIndicatorDuration;

        public DisplayMessageRunnable(BlockingQueue<ChatMessage> messageQueue) {
            this.messageQueue = messageQueue;
            this.typingIndicatorDuration = 0; // In Millis
        }

        @Override
        public void run() {
            // Clear a typing indicator left over from an earlier run
            if (allMessages.isEmpty() == false && allMessages.get(0).getStatus() == ChatMessage.Status.TYPING) {
                hideTypingIndicator();
            }

            // When nothing is pending but messages are already shown, the input area is rebuilt
            // for the newest message instead of being left as it was.
            if (this.messageQueue.isEmpty() && allMessages.isEmpty() == false) {
                reRenderLastMessageInput();
            }

            while (!Thread.currentThread().isInterrupted()) {
                // The queue monitor is held while blocked in take(). LinkedBlockingQueue uses its
                // own internal locks, so producers calling addAll are not blocked by this monitor.
                synchronized (messageQueue) {
                    ChatMessage message;
                    try {
                        message = messageQueue.take();
                    } catch (InterruptedException e) {
                        // Restore interrupted state...
                        Thread.currentThread().interrupt();
                        return;
                    }
                    ChatMessage.Config config = message.getConfig();
                    handleConfig(config);

                    // Example: with the button showing, two bot messages in a row raise the badge
                    // to 1 and then 2 without scrolling. Messages not from the bot never count.
                    if (isScrollToBottomButtonVisible) {
                        shouldScrollToLatestMessage = false;
                        if (message.getFrom() == ChatMessage.From.FIREBOT && isViewAttached()) {
                            unreadMessagesCount++;
                            getView().showUnreadMessageCount(unreadMessagesCount);
                        }
                    } else {
                        shouldScrollToLatestMessage = true;
                    }

                    synchronized (FirebotFragmentPresenter.this) {
                        final List<ChatMessage> augmentedAllMessages = new ArrayList<>(allMessages.size() + 1);
                        augmentedAllMessages.add(message);
                        augmentedAllMessages.addAll(allMessages);
                        allMessages = augmentedAllMessages;
                    }

                    // Each message clears the input area first. handleMessageInput restores it
                    // after the message, and any typing delay, has been shown.
                    resetUserInputSection();
                    handleMessageAnalytics(message);

                    if (shouldShowTypingIndicator(message)) {
                        // Example: a previous duration of 1200 gives a 1200 ms indicator; 0 or 300
                        // is raised to 500.
                        showMessageWithTypingIndicator(Math.max(typingIndicatorDuration, 500));
                    } else {
                        showMessageWithoutTypingIndicator();
                    }

                    Input input = message.getInput();
                    handleMessageInput(input);
                    // Stored for the next iteration, so each message's duration sets the delay
                    // before the message after it, not its own.
                    typingIndicatorDuration = message.getDisplayDuration();
                }
            }
        }

        /**
         * Requires a non-empty list; run() checks this before calling.
         */
        public final void reRenderLastMessageInput() {
            Timber.d("Re-rendering last message input");
            resetUserInputSection();
            Input input = allMessages.get(0).getInput();
            handleMessageInput(input);
        }

        /**
         * Only bot messages get the typing indicator; other messages render immediately.
         */
        public final boolean shouldShowTypingIndicator(ChatMessage message) {
            return message.getFrom() == ChatMessage.From.FIREBOT;
        }

        /**
         * The message is already at index 0, so the typing state is shown on it and, after the
         * sleep, replaced with a READ copy. An interrupt ends the sleep early and restores the
         * flag, so the loop stops after this message; the finally block still clears the
         * indicator.
         */
        public final void showMessageWithTypingIndicator(int displayDuration) {
            showTypingIndicator();

            if (shouldScrollToLatestMessage && isViewAttached()) {
                getView().scrollToMessage(0);
            }

            try {
                Thread.sleep(displayDuration);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                // Should not be empty when message with typing indicator is being displayed
                if (allMessages.size() > 0) {
                    hideTypingIndicator();
                }
            }
        }

        /**
         * Marks the newest message as TYPING in place and renders. The list was just prepended to,
         * so index 0 exists.
         */
        public final void showTypingIndicator() {
            ChatMessage firstMessage = allMessages.get(0);
            firstMessage.setStatus(ChatMessage.Status.TYPING);
            if (isViewAttached()) {
                getView().updateMessages(Collections.unmodifiableList(allMessages));
            }
        }

        /*
         * This should only be called if the allMessages is not empty
         */
        public final void hideTypingIndicator() {
            // Swaps in a copy with READ status instead of changing the shared object, under the
            // outer monitor like every other swap.
            synchronized (FirebotFragmentPresenter.this) {
                ChatMessage firstMessage = ChatMessageFactory.copyOf(allMessages.get(0));
                firstMessage.setStatus(ChatMessage.Status.READ);
                List<ChatMessage> augmentedAllMessages = new ArrayList<>(allMessages.size());
                augmentedAllMessages.add(firstMessage);
                augmentedAllMessages.addAll(allMessages.subList(1, allMessages.size()));
                allMessages = augmentedAllMessages;
            }
            if (isViewAttached()) {
                getView().updateMessages(Collections.unmodifiableList(allMessages));
            }
        }

        /**
         * Scrolls to index 0, the newest message, only if the user was at the bottom when it
         * arrived.
         */
        public final void showMessageWithoutTypingIndicator() {
            if (isViewAttached()) {
                getView().updateMessages(Collections.unmodifiableList(allMessages));

                if (shouldScrollToLatestMessage) {
                    getView().scrollToMessage(0);
                }
            }
        }

        /**
         * Reports every legacy analytics entry as a tracker event and every V2 event as a
         * chat-message-shown event. Null or empty lists report nothing.
         */
        public final void handleMessageAnalytics(ChatMessage message) {
            if (message.getGoogleAnalytics() != null && message.getGoogleAnalytics().size() > 0) {
                for (GoogleAnalytics analytics : message.getGoogleAnalytics()) {
                    Synora.getV2Tracker().trackEvent(analytics.getCategory(), analytics.getAction(), analytics.getLabel(), null);
                }
            }

            if (message.getAnalyticsV2() != null && message.getAnalyticsV2().getEvents() != null) {
                for (AnalyticsV2.Event event : message.getAnalyticsV2().getEvents()) {
                    Synora.getInstance().getAnalyticsService().chatMessageShown(event);
                }
            }
        }

    }

    /**
     * The input argument is not read: every message leaves the default text editor with a SEND
     * button.
     */
    public final void handleMessageInput(Input input) {
        Timber.d("handleMessageInput(): null");
        showDefaultInput();
    }

    /**
     * Runs on the Timer's thread. cleanup() already clears the view when attached; this then
     * clears it again and hides the editor.
     */
    public class CleanupTask extends TimerTask {
        @Override
        public void run() {
            cleanup();
            if (isViewAttached()) {
                getView().clearMessages();
                getView().hideUserInputEditor();
            }
        }
    }

}
