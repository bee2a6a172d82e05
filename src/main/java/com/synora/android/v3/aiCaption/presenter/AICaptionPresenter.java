/*
 * Drives the caption-writing screen: it renders any starting text and the available actions, loads
 * the user's caption settings, and sends generate, regenerate and action requests whose results
 * collect in the messages list. Each request shows a full-screen loader, and both success and
 * error callbacks hide it, doing nothing when no view is attached. The messages list is the shared
 * state: a new generation replaces it, while regenerate and action requests need it non-empty,
 * reuse the ids of its first element and prepend their result, keeping the newest reply at index
 * 0.
 */
package com.synora.android.v3.aiCaption.presenter;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v3.aiCaption.model.AICaptionMessage;
import com.synora.android.v3.aiCaption.model.AICaptionResult;
import com.synora.android.v3.aiCaption.model.AICaptionUserSettings;
import com.synora.android.v3.aiCaption.service.AICaptionGenerateTask;
import com.synora.android.v3.aiCaption.service.AICaptionGetUserSettingsTask;
import com.synora.android.v3.aiCaption.service.AICaptionRegenerateTask;
import com.synora.android.v3.aiCaption.service.AICaptionRegenerateWithActionTask;
import com.synora.android.v3.aiCaption.util.AICaptionUtil;

import java.util.ArrayList;
import java.util.List;

public class AICaptionPresenter extends BaseActivityPresenter<AICaptionPresenter.View> {

    /**
     * Prompt text, first from the constructor and then replaced by the text of each write-caption
     * request; regenerate sends this value again.
     */
    public String message;
    public String feature;
    /**
     * Null until a settings fetch returns a non-null response; onSettingsButtonClicked passes it
     * on as it is.
     */
    public AICaptionUserSettings userSettings;
    public List<AICaptionMessage> messages = new ArrayList<>();

    public AICaptionPresenter() {
    }

    public AICaptionPresenter(String message, String feature) {
        this.message = message;
        this.feature = feature;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        if(isViewAttached()) {
            // The initial text is rendered only when non-empty, while the actions are rendered
            // every time the screen comes to the foreground.
            if(!message.isEmpty()) {
                getView().renderCaptionText(message);
            }
            getView().renderActions(AICaptionUtil.getActions());
        }
        // Settings are refetched on each foreground, outside the attached check, so the request
        // goes out even without a view.
        getUserSettings();
    }

    public final void getUserSettings() {
        if (isViewAttached()) {
            getView().showFullScreenLoader();
        }
        new AICaptionGetUserSettingsTask(new WebServiceSuccessListener<AICaptionUserSettings>() {
            @Override
            public void onSuccessfulResponse(AICaptionUserSettings serverResponse) {
                if (isViewAttached()) {
                    getView().hideFullScreenLoader();
                    // Three outcomes: null means no settings exist yet and the user is prompted to
                    // create them; settings with no name are stored but the user is asked to
                    // review them; otherwise they are just stored.
                    if (serverResponse == null) {
                        getView().showAlertForUpdateSettings();
                    } else if(serverResponse.getName() == null){
                        updateUserSettings(serverResponse);
                        getView().showAlertForReviewSettings(serverResponse);
                    } else {
                        updateUserSettings(serverResponse);
                    }
                }
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo error) {
                if (isViewAttached()) {
                    getView().hideFullScreenLoader();
                    getView().showAlert(error);
                }
            }
        }).execute();
    }

    public final void updateUserSettings(AICaptionUserSettings userSettings) {
        this.userSettings = userSettings;
    }

    /**
     * The given text becomes the prompt that later regenerations reuse.
     */
    public void onWriteCaptionButtonClicked(String message) {
        this.message = message;
        if(isViewAttached()) {
            getView().showFullScreenLoader();
        }
        new AICaptionGenerateTask(this.message, feature, new WebServiceSuccessListener<AICaptionResult>() {
            @Override
            public void onSuccessfulResponse(AICaptionResult serverResponse) {
                if (isViewAttached()) {
                    getView().hideFullScreenLoader();
                    if (serverResponse != null && serverResponse.getMessage() != null) {
                        AICaptionMessage msg = serverResponse.getMessage();
                        msg.setChatId(serverResponse.getChatId());
                        // A fresh list discards earlier replies, so later regenerate and action
                        // requests build on this new chat. When the response or its message is
                        // null, the old list is kept and rendered again.
                        messages = new ArrayList<>();
                        messages.add(0, msg);
                    }
                    getView().renderMessages(messages);
                }}
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo error) {
                if (isViewAttached()) {
                    getView().hideFullScreenLoader();
                    getView().showAlert(error);
                }
            }
        }).execute();
    }

    /**
     * Needs a non-empty message list; with none there is no chat to apply the action to, so the
     * call is ignored.
     */
    public void onActionChanged(String action) {
        if (isViewAttached()) {
            if(!messages.isEmpty()) {
                getView().showFullScreenLoader();
                // Uses the chat and message ids of the newest reply, so the action applies to the
                // latest reply.
                new AICaptionRegenerateWithActionTask(messages.get(0).getChatId(), messages.get(0).getMessageId(), action, feature, new WebServiceSuccessListener<AICaptionResult>() {
                    @Override
                    public void onSuccessfulResponse(AICaptionResult serverResponse) {
                        if (isViewAttached()) {
                            getView().hideFullScreenLoader();
                            if (serverResponse != null && serverResponse.getMessage() != null) {
                                AICaptionMessage msg = serverResponse.getMessage();
                                msg.setChatId(serverResponse.getChatId());
                                // Prepending keeps the newest first: after a generate gives [A],
                                // an action gives [B, A], and a regenerate then gives [C, B, A].
                                messages.add(0, msg);
                            }
                            getView().renderMessages(messages);
                        }
                    }
                }, new WebServiceErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo error) {
                        if (isViewAttached()) {
                            getView().hideFullScreenLoader();
                            getView().showAlert(error);
                        }
                    }
                }).execute();
            }
        }
    }

    public void onRegenerateCaptionTapped() {
        if (isViewAttached()) {
            // Nothing happens with an empty list, for example before the first caption is written
            // or after a first generate that returned no message.
            if(!messages.isEmpty()) {
                getView().showFullScreenLoader();
                // Regenerates from the stored prompt with the newest reply's ids, without asking
                // the user for text again.
                new AICaptionRegenerateTask(messages.get(0).getChatId(), messages.get(0).getMessageId(), message, feature, new WebServiceSuccessListener<AICaptionResult>() {
                    @Override
                    public void onSuccessfulResponse(AICaptionResult serverResponse) {
                        if (isViewAttached()) {
                            getView().hideFullScreenLoader();
                            if (serverResponse != null && serverResponse.getMessage() != null) {
                                AICaptionMessage msg = serverResponse.getMessage();
                                msg.setChatId(serverResponse.getChatId());
                                messages.add(0, msg);
                            }
                            getView().renderMessages(messages);
                        }
                    }
                }, new WebServiceErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo error) {
                        if (isViewAttached()) {
                            getView().hideFullScreenLoader();
                            getView().showAlert(error);
                        }
                    }
                }).execute();
            }
        }
    }

    public void onHistoryButtonClicked() {
        if (isViewAttached()) {
            getView().openHistory();
        }
    }

    /**
     * Settings may still be null here if the fetch has not succeeded or returned nothing.
     */
    public void onSettingsButtonClicked() {
        if (isViewAttached()) {
            getView().openSettings(userSettings);
        }
    }

    public void onCloseButtonClicked() {
        if (isViewAttached()) {
            getView().close();
        }
    }

    public interface View extends BasePresenter.View {

        void showFullScreenLoader();

        void hideFullScreenLoader();

        void showAlert(ErrorVo error);

        void close();

        void openHistory();

        void openSettings(AICaptionUserSettings userSettings);

        void renderCaptionText(String caption);

        void showAlertForUpdateSettings();

        void renderActions(List<String> actions);

        void showAlertForReviewSettings(AICaptionUserSettings userSettings);

        void renderMessages(List<AICaptionMessage> messages);
    }

}
