/*
 * Loads the full conversation history of one chat and turns it into a single flat message list for
 * display. attachView starts the fetch when a nonzero chatId was given. getDetailedHistory shows a
 * loader and runs the request task; on either outcome it hides the loader, then renders the
 * flattened list or shows the error. Every view call is guarded by isViewAttached, so a response
 * that arrives after the view is gone is dropped.
 */
package com.synora.android.v3.aiCaption.presenter;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v3.aiCaption.model.AICaptionDetailedHistory;
import com.synora.android.v3.aiCaption.model.AICaptionMessage;
import com.synora.android.v3.aiCaption.service.AICaptionGetDetailedHistoryTask;

import java.util.ArrayList;
import java.util.List;

public class AICaptionDetailedHistoryPresenter extends BaseActivityPresenter<AICaptionDetailedHistoryPresenter.View> {

    /**
     * Chat whose history is fetched. It stays 0 with the no-argument constructor, and with 0 no
     * request is made automatically.
     */
    public int chatId;

    public AICaptionDetailedHistoryPresenter() {
    }

    public AICaptionDetailedHistoryPresenter(int chatId) {
        this.chatId = chatId;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        if (chatId != 0) {
            getDetailedHistory();
        }
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
    }

    public final void getDetailedHistory() {
        if (isViewAttached()) {
            getView().showFullScreenLoader();
        }
        // The task runs even when no view is attached; only the loader and the handling of the
        // result depend on the view.
        new AICaptionGetDetailedHistoryTask(chatId, new WebServiceSuccessListener<List<AICaptionDetailedHistory>>() {
            @Override
            public void onSuccessfulResponse(List<AICaptionDetailedHistory> serverResponse) {
                if (isViewAttached()) {
                    getView().hideFullScreenLoader();
                    List<AICaptionMessage> messages = new ArrayList<>();
                    for (AICaptionDetailedHistory detailedHistory : serverResponse) {
                        AICaptionMessage headerMessage = new AICaptionMessage();
                        headerMessage.setChatId(detailedHistory.getChatId());
                        headerMessage.setMessageId(detailedHistory.getMessageId());
                        headerMessage.setContent(detailedHistory.getQuestion());
                        // Each history entry becomes one header message holding the question,
                        // followed by its response messages marked as captions, all carrying the
                        // entry's chat and message ids. For example, two entries with three and
                        // one responses give six messages: header, caption, caption, caption,
                        // header, caption.
                        headerMessage.setRole("Header");
                        messages.add(headerMessage);
                        for (AICaptionMessage aiCaptionMessage : detailedHistory.getResponseMessage()) {
                            // The response message objects from the server list are changed in
                            // place rather than copied.
                            aiCaptionMessage.setChatId(detailedHistory.getChatId());
                            aiCaptionMessage.setMessageId(detailedHistory.getMessageId());
                            aiCaptionMessage.setRole("Caption");
                            messages.add(aiCaptionMessage);
                        }
                    }
                    getView().showDetailedHistory(messages);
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

    public void onCloseButtonClicked() {
        if (isViewAttached()) {
            getView().close();
        }
    }

    public interface View extends BasePresenter.View {

        void showFullScreenLoader();

        void showDetailedHistory(List<AICaptionMessage> messages);

        void hideFullScreenLoader();

        void showAlert(ErrorVo error);

        void close();
    }

}
