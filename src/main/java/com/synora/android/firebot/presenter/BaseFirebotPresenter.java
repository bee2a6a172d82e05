/*
 * Runs a chat screen with a bot. Chat manager callbacks put new messages into a blocking queue,
 * and a background display thread takes them one at a time, adds each to the front of allMessages
 * and pushes an unmodifiable view of that list to the screen, sometimes after a typing-indicator
 * pause. allMessages is kept newest-first, so index 0 is the latest message, and history pages are
 * appended at the end. Writers build a fresh list under the presenter's monitor instead of editing
 * the old one. onViewForeground starts the thread and registers with the manager; onViewBackground
 * unregisters and stops the thread.
 */
package com.synora.android.firebot.presenter;

import com.synora.android.firebot.ChatMessageFactory;
import com.synora.android.firebot.FirebotChatManager;
import com.synora.android.firebot.model.ActionContext;
import com.synora.android.firebot.model.analytics.AnalyticsV2;
import com.synora.android.firebot.model.analytics.GoogleAnalytics;
import com.synora.android.firebot.model.message.ChatMessage;
import com.synora.android.firebot.model.userInput.Input;
import com.synora.android.firebot.model.userInput.Keyboard;
import com.synora.android.myProfile.model.MyProfileLaunchSource;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.exceptions.UnsupportedActionException;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.publish.timeline.presenter.PostToInstagramPresenter;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.models.action.OpenTrialPopupAction;
import com.synora.android.v2.widget.bahubali2UpgradeDialog.IntroPopupDialog;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

public abstract class BaseFirebotPresenter<V extends BaseFirebotPresenter.View> extends BaseActivityPresenter<V> implements FirebotChatManager.Callback {

    /**
     * A non-null runnable means a display thread has been started; startDisplayMessageThread
     * checks it, and stopDisplayMessageThread sets both fields back to null.
     */
    public Runnable displayMessagesRunnable;
    public Thread displayMessagesThread;
    /**
     * Filled by onNewMessagesReceived and drained by the display thread. The same queue is handed
     * to every new runnable, so messages queued while no thread runs are shown when the next
     * thread starts.
     */
    public BlockingQueue<ChatMessage> displayQueue;

    /**
     * Newest-first. History, removal, the display thread and hideTypingIndicator each swap in a
     * new list while holding the presenter's monitor.
     */
    public List<ChatMessage> allMessages;
    public FirebotChatManager firebotChatManager;

    /**
     * Counts bot messages that arrive while the scroll-to-bottom button is showing;
     * onUserScrolledDown and cleanup reset it to zero.
     */
    public int unreadMessagesCount = 0;
    /**
     * True while the user has scrolled away from the latest message. The display thread reads it
     * to decide whether to auto-scroll or to bump the unread badge.
     */
    public boolean isScrollToBottomButtonVisible;

    public BaseFirebotPresenter() {
        Timber.d("BaseFirebotPresenter()");
        this.allMessages = new ArrayList<>();
        this.displayQueue = new LinkedBlockingQueue<>();
        this.firebotChatManager = FirebotChatManager.getInstance();
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();

        // The consumer is started before registering; messages delivered before it runs wait in
        // the queue.
        startDisplayMessageThread();

        firebotChatManager.register(this);
    }

    public void startDisplayMessageThread() {
        Timber.i("startDisplayMessageThread()");
        // Repeated foreground calls do nothing while a runnable exists, so at most one thread is
        // started between stops.
        if (displayMessagesRunnable == null) {
            displayMessagesRunnable = new DisplayMessageRunnable(displayQueue);
            displayMessagesThread = new Thread(displayMessagesRunnable);
            displayMessagesThread.start();
        }
    }

    public void onUserScrolledUp() {
        // The flag makes the button show only once per scroll-away, not on every scroll event.
        if (!isScrollToBottomButtonVisible) {
            getView().showScrollToBottomButton();
            isScrollToBottomButtonVisible = true;
        }
    }

    public void onUserScrolledDown() {
        if (isScrollToBottomButtonVisible) {
            // The unread count is cleared only when the button was visible, meaning the user has
            // just returned to the bottom.
            unreadMessagesCount = 0;
            getView().hideUnreadMessageCount();
            getView().hideScrollToBottomButton();
            isScrollToBottomButtonVisible = false;
        }
    }

    public void onScrollToBottomClicked() {
        getView().scrollToBottom();
    }

    public void onUserInputFocusChanged(boolean isFocussed) {
        // The method needs at least one message. On an empty chat it logs an error and the focus
        // change has no effect.
        if (allMessages.isEmpty()) {
            Timber.e(new IllegalStateException("allMessages list has been cleared."));
            return;
        }

        Timber.d("onUserInputFocusChanged()");
        Input input = allMessages.get(0).getInput();

        // Gaining focus swaps the custom keyboard for the alphanumeric system keyboard. Losing
        // focus hides the system keyboard and cursor but leaves the custom keyboard as it is.
        if (isFocussed) {
            getView().showSystemKeyboard(Keyboard.Type.ALPHA_NUMERIC);
            getView().showUserInputCursor();
            getView().hideCustomKeyboard();
        } else {
            getView().hideSystemKeyboard();
            getView().hideUserInputCursor();
        }
    }

    public void onSendButtonClicked(String messageText) {
        // The send button is disabled before the text goes out; the progress bar then stays up
        // until the ack arrives.
        getView().disableSendMessageButton();

        Input input = allMessages.isEmpty() ? null : allMessages.get(0).getInput();
        sendFreestyleInputMessage(messageText);
    }

    public void onMessageActionClicked(BaseAction action, String messageId) {
        performAction(action, messageId);
    }

    /**
     * The ack can come back after the view has been detached, so isViewAttached is checked before
     * the progress bar is hidden.
     */
    public final void sendFreestyleInputMessage(String text) {
        getView().showProgressbar();

        firebotChatManager.sendMessage(text, new Ack() {
            @Override
            public void call(Object... args) {
                if (isViewAttached()) {
                    getView().hideProgressbar();
                }
            }
        });
    }

    @Override
    public void performAction(BaseAction action, String messageId, String... extraParameters) {
        try {
            actionHandler.handle(action, messageId, extraParameters);
        } catch (UnsupportedActionException ex) {
            sendChatMessage(action.getId(), action.getTitle(), messageId);
        }
    }

    /**
     * what the older chat screens call to end a conversation: stops the display thread,
     * clears the chat manager's state and drops the queued and shown messages.
     */
    public void cleanup() {
        // The thread is stopped first so nothing takes from the queue while it is cleared.
        // allMessages gets a new list instead of being cleared, because the views already passed
        // to updateMessages wrap the old list and would change with it.
        stopDisplayMessageThread();
        firebotChatManager.cleanup();
        displayQueue.clear();
        allMessages = new ArrayList<>();
        unreadMessagesCount = 0;
    }

    public void fetchHistory() {
        // The progress bar is hidden again by onHistoryReceived or noMoreHistoryAvailable.
        getView().showProgressbar();
        firebotChatManager.fetchChatHistory();
    }

    @Override
    public void onConnectionStatusChanged(FirebotChatManager.ConnectionStatus status) {
        Timber.d("onConnectionStatusChanged(): %s", status.toString());

        switch (status) {
            case CONNECTING: {
                if (isViewAttached()) {
                    getView().showBotConnecting();
                }
                break;
            }

            case CONNECTED: {
                if (isViewAttached()) {
                    getView().showBotOnline();
                    getView().hideFirebotUnavailableError();
                }

                break;
            }

            case DISCONNECTED: {
                if (isViewAttached()) {
                    getView().showBotOffline();

                    // if the allMessages list is empty, then that means we weren't able to send or receive any messages
                    // which means that firebot is actually unavailable
                    if (allMessages.size() == 0) {
                        getView().showFirebotUnavailableError();
                    }
                }

                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onHistoryReceived(List<ChatMessage> chatMessages) {
        Timber.i("onHistoryReceived(): %d", chatMessages.size());
        getView().hideProgressbar();

        synchronized (this) {
            List<ChatMessage> updatedMessages = new ArrayList<>(allMessages.size() + chatMessages.size());
            updatedMessages.addAll(allMessages);
            updatedMessages.addAll(chatMessages);
            allMessages = updatedMessages;
        }
        getView().updateMessages(Collections.unmodifiableList(allMessages));

        // Equal sizes mean the list was empty before this page, as on a first load. Then 0 + 20 =
        // 20 and the input section is set up. With 3 + 20 = 23 versus 20, it is skipped.
        if (allMessages.size() == chatMessages.size()) {
            resetUserInputSection();
            showDefaultInput();
        }

        // Only the first UNREAD-type item, which is the newest one in this order, is marked READ.
        int unreadMessageIndex = getUnreadMessageIndex(allMessages);

        if (unreadMessageIndex != -1) {
            if (allMessages.get(unreadMessageIndex).getStatus() != ChatMessage.Status.READ) {
                allMessages.get(unreadMessageIndex).setStatus(ChatMessage.Status.READ);
            }
        }
    }

    /**
     * A linear scan that returns the first index whose type is UNREAD, or -1 when there is none,
     * including for an empty list.
     */
    public final int getUnreadMessageIndex(List<ChatMessage> messages) {
        for (int index = 0; index < messages.size(); index++) {
            if (messages.get(index).getType() == ChatMessage.Type.UNREAD) {
                return index;
            }
        }

        return -1;
    }

    @Override
    public void onNewMessagesReceived(List<ChatMessage> messages) {
        Timber.i("onNewMessagesReceived(): %d", messages.size());
        // Only enqueues; the display thread does all rendering. LinkedBlockingQueue here has no
        // capacity limit, so addAll does not block the caller.
        displayQueue.addAll(messages);
    }

    @Override
    public void removeMessage(ChatMessage message) {
        Timber.d("removeMessage(): %s", message);

        // When the view is detached, the removal is skipped and the message stays in allMessages.
        if (isViewAttached()) {
            synchronized (this) {
                List<ChatMessage> updatedAllMessages = new ArrayList<>(allMessages);
                // remove(Object) drops the first element equal to the message and leaves the list
                // unchanged if it isn't present.
                updatedAllMessages.remove(message);
                allMessages = updatedAllMessages;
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
     * Clears hint and text, disables the editor and send button, hides both keyboards, any popup
     * and the subclass's custom input. All of this is skipped when no view is attached.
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

    public final void showDefaultInput() {
        Timber.d("showDefaultInput()");

        if (isViewAttached()) {
            getView().enableUserInputEditor();
            getView().showUserInputEditor();
            getView().updateUserInputSendButtonText("SEND");
        }
    }

    @Override
    public void openTrialPopupAction(OpenTrialPopupAction openTrialPopupAction){
        // The passed action is modified in place to carry the deep-link launch source before the
        // base presenter handles it.
        openTrialPopupAction.setLaunchSource(IntroPopupDialog.LaunchSource.DEEP_LINK);
        super.openTrialPopupAction(openTrialPopupAction);
    }

    @Override
    public void performSystemNotificationDoneAction(ActionContext actionContext) {
        // Runs the done action of the context's action against the same message id.
        performAction(actionContext.getAction().getDoneAction(), actionContext.getMessageId());
    }

    @Override
    public void sendChatMessage(String value, String label, String repliedTo) {
        if (isViewAttached()) {
            resetUserInputSection();
            getView().showProgressbar();
        }

        firebotChatManager.sendMessage(value, label, repliedTo, new Ack() {
            @Override
            public void call(Object... args) {
                if (isViewAttached()) {
                    getView().hideProgressbar();
                }
            }
        });
    }

    /**
     * Always restores the default text input; the argument is not read.
     */
    public final void handleMessageInput(Input input) {
        Timber.d("handleMessageInput(): null");
        showDefaultInput();
    }

    @Override
    public void onViewBackground() {
        // After unregistering, messages already in the queue stay there for the next display
        // thread.
        firebotChatManager.unregister(this);

        getView().hideSystemKeyboard();
        getView().hideCustomKeyboard();
        getView().hideUserInputEditor();
        hideCustomUserInput();

        stopDisplayMessageThread();

        super.onViewBackground();
    }


    public void stopDisplayMessageThread() {
        Timber.i("stopDisplayMessageThread()");

        // The interrupt wakes the thread from take() or sleep() so its loop exits. Nulling the
        // fields lets the next startDisplayMessageThread create a new thread.
        if (displayMessagesThread != null) {
            displayMessagesThread.interrupt();
            displayMessagesThread = null;
        }

        displayMessagesRunnable = null;
    }

    /**
     * Consumer loop for the display queue. It reads and writes the outer presenter's fields
     * directly and calls the view from its own thread.
     */
    public class DisplayMessageRunnable implements Runnable {

        public final BlockingQueue<ChatMessage> messageQueue;
        /**
         * Holds the previous message's display duration in milliseconds. It sets the typing pause
         * before the next bot message.
         */
        public int typingIndicatorDuration;
        public boolean shouldScrollToLatestMessage;

        public DisplayMessageRunnable(BlockingQueue<ChatMessage> queue) {
            messageQueue = queue;
            typingIndicatorDuration = 0;
        }

        @Override
        public void run() {

            // If the newest message is still marked TYPING when the thread starts, it is switched
            // to READ first.
            if (!allMessages.isEmpty() && allMessages.get(0).getStatus() == ChatMessage.Status.TYPING) {
                hideTypingIndicator();
            }

            // With nothing queued, the input area for the latest message is rebuilt, restoring
            // what onViewBackground hid.
            if (messageQueue.isEmpty() && !allMessages.isEmpty()) {
                reRenderLastMessageInput();
            }

            while (!Thread.currentThread().isInterrupted()) {
                ChatMessage newMessage;

                // The queue's monitor is held while a message is processed, including the typing
                // sleep. LinkedBlockingQueue uses its own internal locks, so producers calling
                // addAll are not blocked by it.
                synchronized (messageQueue) {
                    try {
                        newMessage = messageQueue.take();
                    } catch (InterruptedException ex) {
                        // Restores the interrupt flag and ends the thread;
                        // stopDisplayMessageThread relies on this.
                        Thread.currentThread().interrupt();
                        return;
                    }

                    // The subclass sees each message's config before the message is added or
                    // rendered.
                    handleConfig(newMessage.getConfig());

                    // When the user has scrolled away, no auto-scroll happens; bot messages raise
                    // the unread badge, and the user's own messages do not.
                    if (isScrollToBottomButtonVisible) {
                        shouldScrollToLatestMessage = false;

                        if (newMessage.getFrom() == ChatMessage.From.FIREBOT && isViewAttached()) {
                            unreadMessagesCount += 1;
                            getView().showUnreadMessageCount(unreadMessagesCount);
                        }

                    } else {
                        shouldScrollToLatestMessage = true;
                    }

                    // Prepending into a fresh list under the presenter's monitor keeps the newest
                    // message at index 0. This is the same lock that history and removal take.
                    synchronized (BaseFirebotPresenter.this) {
                        List<ChatMessage> updatedMessages = new ArrayList<>(allMessages.size() + 1);
                        updatedMessages.add(newMessage);
                        updatedMessages.addAll(allMessages);
                        allMessages = updatedMessages;
                    }

                    resetUserInputSection();

                    handleMessageAnalytics(newMessage);

                    if (shouldShowTypingIndicator(newMessage)) {
                        // The pause is at least 500 ms. A previous duration of 1200 waits 1200 ms;
                        // a previous duration of 0 waits 500 ms.
                        showMessageWithTypingIndicator(Math.max(typingIndicatorDuration, 500));
                    } else {
                        showMessageWithoutTypingIndicator();
                    }

                    newMessage.getInput();
                    handleMessageInput(null);

                    // Stored for the next message, so each pause is set by the message shown
                    // before it.
                    typingIndicatorDuration = newMessage.getDisplayDuration();
                }
            }
        }

        public final void reRenderLastMessageInput() {
            Timber.d("Re-rendering last message input");

            resetUserInputSection();
            // Index 0 is the newest message; the caller has already checked that the list is not
            // empty.
            ChatMessage latestMessage = allMessages.get(0);
            latestMessage.getInput();
            handleMessageInput(null);
        }

        public final boolean shouldShowTypingIndicator(ChatMessage message) {
            return message.getFrom() == ChatMessage.From.FIREBOT;
        }

        /**
         * Marks the newest message TYPING and renders it, then waits. An interrupt cuts the wait
         * short, and the finally block still hides the indicator before the loop ends.
         */
        public final void showMessageWithTypingIndicator(int sleepDuration) {
            showTypingIndicator();

            if (shouldScrollToLatestMessage && isViewAttached()) {
                getView().scrollToMessage(0);
            }

            try {
                Thread.sleep(sleepDuration);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            } finally {
                // cleanup can swap in an empty list from another thread; this guard keeps
                // hideTypingIndicator from calling get(0) on it.
                if (allMessages.size() > 0) {
                    hideTypingIndicator();
                }
            }
        }

        public final void showTypingIndicator() {
            // The status is changed on the shown message object itself, without copying or
            // locking.
            ChatMessage firstMessage = allMessages.get(0);
            firstMessage.setStatus(ChatMessage.Status.TYPING);

            if (isViewAttached()) {
                getView().updateMessages(Collections.unmodifiableList(allMessages));
            }
        }

        public final void hideTypingIndicator() {
            // The newest message is replaced by a READ copy instead of being edited in place. The
            // rest of the list keeps its order.
            synchronized (BaseFirebotPresenter.this) {
                ChatMessage firstMessage = allMessages.get(0);
                firstMessage = ChatMessageFactory.copyOf(firstMessage);
                firstMessage.setStatus(ChatMessage.Status.READ);

                List<ChatMessage> messages = new ArrayList<>(allMessages.size());
                messages.add(firstMessage);
                messages.addAll(allMessages.subList(1, allMessages.size()));

                allMessages = messages;
            }

            if (isViewAttached()) {
                getView().updateMessages(Collections.unmodifiableList(allMessages));
            }
        }

        public final void showMessageWithoutTypingIndicator() {
            if (isViewAttached()) {
                getView().updateMessages(Collections.unmodifiableList(allMessages));

                // Scrolls to position 0, the newest message, only when the user has not scrolled
                // away.
                if (shouldScrollToLatestMessage) {
                    getView().scrollToMessage(0);
                }
            }
        }

        /**
         * Sends every entry from both analytics lists on the message. A null list is skipped, and
         * an empty list sends nothing.
         */
        public final void handleMessageAnalytics(ChatMessage newMessage) {
            if (newMessage.getGoogleAnalytics() != null && newMessage.getGoogleAnalytics().size() > 0) {
                List<GoogleAnalytics> googleAnalyticsList = newMessage.getGoogleAnalytics();
                for (GoogleAnalytics ga: googleAnalyticsList) {
                    Synora.getV2Tracker().trackEvent(ga.getCategory(), ga.getAction(), ga.getLabel(), null);
                }
            }

            if (newMessage.getAnalyticsV2() != null && newMessage.getAnalyticsV2().getEvents() != null) {
                List<AnalyticsV2.Event> analyticsV2Events = newMessage.getAnalyticsV2().getEvents();
                for (AnalyticsV2.Event event : analyticsV2Events) {
                    Synora.getInstance().getAnalyticsService().chatMessageShown(event);
                }
            }
        }
    }

    /**
     * Called on the display thread for each dequeued message, before it is added to allMessages.
     */
    public abstract void handleConfig(ChatMessage.Config config);


    public abstract void onAppMinimized();

    public abstract void onAppMaximized();

    /**
     * Called from resetUserInputSection and onViewBackground.
     */
    public abstract void hideCustomUserInput();

    @Override
    public String getPublishPostShareSheetLaunchSource() {
        return PostToInstagramPresenter.Source.BOTKIT.name();
    }

    @Override
    public MyProfileLaunchSource getAddAccountInvocationSource() {
        return MyProfileLaunchSource.BOTKIT;
    }

    /**
     * Screen contract. Several of these methods are also called from the display thread and from
     * ack callbacks.
     */
    public interface View extends BasePresenter.View {

        /**
         * Receives an unmodifiable wrapper of the newest-first list, so position 0 is the latest
         * message.
         */
        void updateMessages(List<ChatMessage> messages);

        void clearMessages();

        void scrollToMessage(int position);

        void scrollToBottom();

        void disableSendMessageButton();
        void showSystemKeyboard(Keyboard.Type type);
        void hideSystemKeyboard();
        void hideCustomKeyboard();

        void showUserInputEditor();
        void hideUserInputEditor();

        void showUserInputCursor();
        void hideUserInputCursor();

        void setUserInputHint(String hint);
        void setUserInputText(String text);
        void enableUserInputEditor();
        void disableUserInputEditor();

        void showProgressbar();
        void hideProgressbar();

        void showBotOnline();
        void showBotOffline();
        void showBotConnecting();

        void updateUserInputSendButtonText(String text);

        void dismissPopup();

        void showFirebotUnavailableError();
        void hideFirebotUnavailableError();

        void showScrollToBottomButton();
        void hideScrollToBottomButton();

        void showUnreadMessageCount(int unreadMessagesCount);
        void hideUnreadMessageCount();
    }
}
