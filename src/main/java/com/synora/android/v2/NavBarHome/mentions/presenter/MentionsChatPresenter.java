/*
 * Drives one mentions conversation screen. It loads the conversation's messages and, for one
 * conversation type, sends a second request for message properties. It also changes the
 * conversation's label and runs actions or deletion on single messages. Each request method builds
 * a new MentionsWebService and passes lambdas that send the reply to a handle method, which
 * updates the view only while one is attached. The conversation stored by fetchChatMessages is
 * shared state, so it must run before handleFetchMessagesSuccess or fetchMessageProperties read
 * its type and auth uid. Every failure goes through handleFetchMessagesFailure.
 */
package com.synora.android.v2.NavBarHome.mentions.presenter;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObject;
import com.synora.android.v2.NavBarHome.mentions.models.MessageObject;
import com.synora.android.v2.NavBarHome.mentions.models.MessageObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.network.MentionsWebService;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyFeedPresenter;

import java.util.List;

public class MentionsChatPresenter extends BaseFragmentPresenter<MentionsChatPresenter.View> {
    /**
     * Assigned in this class only by fetchChatMessages, and only when the conversation passed in
     * is not null.
     */
    public ConversationObject conversationObject;

    public interface View extends BasePresenter.View {
        void showProgressLoader();
        void hideProgressLoader();
        void showMessages(MessageObjectsResponse response);
        void showFailureMessage(String title, String message);
        void refreshAdapter(MessageObjectsResponse response);
        void updateMessage(MessageObject messageObject);
        void updateConversation(List<Integer> label);
        void deleteMessage();
    }

    public MentionsChatPresenter() {
    }

    /**
     * Sends the loaded messages with the stored conversation's auth uid. The reply goes to
     * handleFetchMessagePropertiesSuccess, which refreshes the adapter instead of replacing the
     * list.
     */
    public final void fetchMessageProperties(List<MessageObject> messageObjectList) {
        // Api call to fetch twitter message objects using their external ids
        MentionsWebService mentionsWebService = new MentionsWebService();
        mentionsWebService.getMessageProperties(messageObjectList, conversationObject.getAuthUid(), response -> handleFetchMessagePropertiesSuccess(response), (code, vo) -> handleFetchMessagesFailure(vo));
    }

    /**
     * The loader is shown before the null check. The conversation is then stored so the success
     * handler can read its type.
     */
    public void fetchChatMessages(ConversationObject  conversationObject) {
        if(isViewAttached()){
            getView().showProgressLoader();
        }
        if(conversationObject != null){
            this.conversationObject = conversationObject;
            MentionsWebService mentionsWebService = new MentionsWebService();
            mentionsWebService.getMessages(conversationObject.getId(), conversationObject.getAuthUid(), response -> handleFetchMessagesSuccess(response), (code, vo) -> handleFetchMessagesFailure(vo));
        }
    }

    public void updateConversationStatus(ConversationObject conversationObject, LabelObject labelObject){
        if(isViewAttached()){
            getView().showProgressLoader();
            }
        // The service takes an array of label ids, so the one chosen label is wrapped in a
        // one-element array.
        int[] labelId = {labelObject.getId()};
        MentionsWebService mentionsWebService = new MentionsWebService();
        mentionsWebService.updateConversation(conversationObject.getId(), conversationObject.getAuthUid(), labelId, response -> {
            handleUpdateMessageSuccess(response);
            // Analytics is recorded only inside the success lambda, with the label name, the
            // conversation's third party and its auth uid.
            Synora.getInstance().getAnalyticsService().trackMentionsConversationStatusUpdate(labelObject.getName(), conversationObject.getThirdPartyUser().getThirdParty(), "1", conversationObject.getAuthUid());
        }, (code, vo) -> handleFetchMessagesFailure(vo));
    }

    public final void handleUpdateMessageSuccess(ConversationObjectsResponse conversationsObjectsResponse) {
        if(isViewAttached()){
            getView().hideProgressLoader();
            // Only the returned conversation's label ids reach the view.
            getView().updateConversation(conversationsObjectsResponse.getConversation().getLabelIds());
        }
    }

    public final void handleFetchMessagesSuccess(MessageObjectsResponse messageObjectsResponse) {
        if(isViewAttached()){
            getView().hideProgressLoader();
            getView().showMessages(messageObjectsResponse);
            // The properties request is chained only for this conversation type, and only while a
            // view is attached.
            if(conversationObject.getConversationType() == ConversationObject.ConversationType.TWITTER_POST) {
                fetchMessageProperties(messageObjectsResponse.getRecords());
            }
        }
    }

    public final void handleFetchMessagesFailure(ErrorVo vo) {
        if(isViewAttached()){
            getView().hideProgressLoader();
            // Code 908 goes to the base showError with a subscription context built from the RSS
            // content type. Any other code shows the error's own title and message.
            if(vo.getBuffrErrorCode() == 908){
                getView().showError(vo, SubscriptionContext.newInstanceFromContent(MyFeedPresenter.View.ContentType.RSS, 908));
            }else {
                getView().showFailureMessage(vo.getTitle(), vo.getMessage());
            }
        }
    }

    public final void handleFetchMessagePropertiesSuccess(MessageObjectsResponse messageObjectsResponse) {
        if(isViewAttached()){
            getView().hideProgressLoader();
            getView().refreshAdapter(messageObjectsResponse);
        }
    }

    public void performActionOnMessage(String actionType, MessageObject messageObject){
        //perform the given action on the message
        MentionsWebService mentionsWebService = new MentionsWebService();
        // actionType is passed through unchanged. The returned message is handed to updateMessage.
        mentionsWebService.performAction(actionType, messageObject.getId(), messageObject.getAuthUid(), response -> handlePerformActionOnMessageSuccess(response), (code, vo) -> handleFetchMessagesFailure(vo));
    }

    public final void handlePerformActionOnMessageSuccess(MessageObject messageObject) {
        if(isViewAttached()) {
            getView().hideProgressLoader();
            getView().updateMessage(messageObject);
        }
    }

    public void performDeleteMessage(MessageObject messageObject){
        MentionsWebService mentionsWebService = new MentionsWebService();
        mentionsWebService.deleteMessage(messageObject.getId(), messageObject.getAuthUid(), response -> handlePerformDeleteMessageSuccess(response), (code, vo) -> handleFetchMessagesFailure(vo));

    }

    /**
     * The Boolean reply is not inspected, so any successful response calls deleteMessage on the
     * view.
     */
    public final void handlePerformDeleteMessageSuccess(Boolean deleted) {
        if(isViewAttached()) {
            getView().hideProgressLoader();
            getView().deleteMessage();
        }
    }

}
