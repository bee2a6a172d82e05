/*
 * Turns one parsed Action into analytics events and then a single Callback call chosen by its
 * type. handle fires every analytics entry the action carries, then switches on the type: most
 * types optionally echo the action's title as a chat message and then open a screen or flow,
 * passing an ActionContext that pairs the action with replyTo so the result can be answered later.
 * Types without a case raise UnsupportedActionException after their analytics have already fired.
 */
package com.synora.android.firebot.presenter;

import com.synora.android.firebot.model.ActionContext;
import com.synora.android.firebot.model.analytics.AnalyticsV2;
import com.synora.android.firebot.model.analytics.GoogleAnalytics;
import com.synora.android.firebot.model.userInput.Action;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.exceptions.UnsupportedActionException;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.AuthType;
import com.synora.android.shared.vo.auth.Platform;

import java.util.Arrays;
import java.util.Map;

import timber.log.Timber;

/**
 * This class handles parsed actions, firing their analytics events and dispatching them to the callback.
 */
class ActionHandler {

    /**
     * Receives every dispatched action; set once at construction and never replaced.
     */
    private final Callback callback;

    public ActionHandler(Callback callback) {
        this.callback = callback;
    }

    /**
     * replyTo goes unchanged into every sendChatMessage and ActionContext; userInputMetadata is
     * read only by SEND_USER_FORMATTED_MESSAGE.
     */
    void handle(Action action, String replyTo, String... userInputMetadata) throws UnsupportedActionException {
        Timber.d("handle, replyTo: %s, action: %s", replyTo, action.toString());
        // Runs before the switch, so analytics are sent even for an action that then throws.
        handleActionAnalytics(action);
        switch (action.getType()) {
            case OPEN_PRESCRIPTIONS:
                // The chat message is requested before the screen is opened; the same order holds
                // in every case that echoes the title.
                if (action.canSendMessage()) {
                    callback.sendChatMessage(action.getId(), action.getTitle(), replyTo);
                }
                callback.openPrescriptions(action.getCallbackUrl());
                break;
            case OPEN_BROWSER:
                if (action.canSendMessage()) {
                    callback.sendChatMessage(action.getId(), action.getTitle(), replyTo);
                }
                callback.openBrowser(action.getCallbackUrl());
                break;
            case SEND_CHAT_MESSAGE:
                // Unlike the other cases, this one sends without checking canSendMessage.
                callback.sendChatMessage(action.getId(), action.getTitle(), replyTo);
                break;
            case SEND_USER_FORMATTED_MESSAGE:
                // Joins the user's inputs, in order, into one comma-separated string sent in place
                // of the title; two picked values become one message listing both.
                String userFormattedMessage = StringUtil.getCommaSeparatedConcatenatedString(Arrays.asList(userInputMetadata));
                callback.sendChatMessage(action.getId(), userFormattedMessage, replyTo);
                break;
            case SELECT_LOCATIONS:
                if (action.canSendMessage()) {
                    callback.sendChatMessage(action.getId(), action.getTitle(), replyTo);
                }
                callback.openLocationsPicker(ActionContext.newInstance(action, replyTo));
                break;
            case AUTHENTICATION:
                if (action.canSendMessage()) {
                    callback.sendChatMessage(action.getId(), action.getTitle(), replyTo);
                }
                // Only AuthType.LOGIN starts the login flow with the action's platform; any other
                // value, null included, starts the add-account flow.
                if (action.getAuthType() == AuthType.LOGIN) {
                    callback.startLoginFlow(ActionContext.newInstance(action, replyTo), action.getPlatform());
                } else {
                    callback.startAddAccountFlow(ActionContext.newInstance(action, replyTo));
                }
                break;
            case OPEN_PUBLISH_COMPOSE:
                if (action.canSendMessage()) {
                    callback.sendChatMessage(action.getId(), action.getTitle(), replyTo);
                }
                // getPublishData() must be non-null for this type, since it is dereferenced twice
                // here.
                callback.openPublish(ActionContext.newInstance(action, replyTo), action.getPublishData().getPost(),
                        action.getPublishData().getAnalyticsProperties());
                break;
            case OPEN_POPUP:
                if (action.canSendMessage()) {
                    callback.sendChatMessage(action.getId(), action.getTitle(), replyTo);
                }
                callback.openPopup(ActionContext.newInstance(action, replyTo), action.getPopupData());
                break;
            case SWITCH_UI:
                if (action.canSendMessage()) {
                    callback.sendChatMessage(action.getId(), action.getTitle(), replyTo);
                }
                callback.switchUi();
                break;
            default:
                throw new UnsupportedActionException(String.format("Unsupported action type: %s", action.toString()));
        }
    }

    private void handleActionAnalytics(Action action) {
        Timber.d("handleActionAnalytics(): %s", action.toString());
        // Each Google Analytics entry becomes one tracker event with a null value; a null or empty
        // list sends nothing.
        if (action.getGoogleAnalytics() != null && action.getGoogleAnalytics().size() > 0) {
            for (GoogleAnalytics googleAnalytics : action.getGoogleAnalytics()) {
                Synora.getV2Tracker().trackEvent(googleAnalytics.getCategory(), googleAnalytics.getAction(),
                        googleAnalytics.getLabel(), null);
            }
        }
        // V2 events are forwarded one by one as they are; a missing block or event list is
        // skipped.
        if (action.getAnalyticsV2() != null && action.getAnalyticsV2().getEvents() != null) {
            for (AnalyticsV2.Event event : action.getAnalyticsV2().getEvents()) {
                Synora.getInstance().getAnalyticsService().fireRawEvent(event);
            }
        }
    }

    interface Callback {

        /**
         * The first argument receives the action's id, not the action object.
         */
        void sendChatMessage(String action, String message, String replyTo);

        void openBrowser(String url);

        void openPrescriptions(String url);

        void openLocationsPicker(ActionContext actionContext);

        void startLoginFlow(ActionContext actionContext, Platform platform);

        void startAddAccountFlow(ActionContext actionContext);

        void openPublish(ActionContext actionContext, PublishPost publishPost, Map<String, String> analyticsProperties);

        void openPopup(ActionContext actionContext, Action.PopupData popupData);

        void switchUi();
    }
}
