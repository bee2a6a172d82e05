/*
 * Runs the mentions inbox: it loads the user's labels, loads one label's conversations, applies
 * bulk label actions, marks conversations read and starts a free trial. handleFetchLabelsSuccess
 * stores the labels and chains into fetchConversations. As a result, selectedLabelObject and
 * labelObjectsResponse are the shared state that the conversation handlers pass to the view. All
 * failures reach handleFetchFailure, which records the code in lastError. onErrorActionClicked
 * later reads that code to choose between opening the upgrade screen, starting the trial and
 * reloading through refreshContent.
 */
package com.synora.android.v2.NavBarHome.mentions.presenter;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObject;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.models.StartTrialObjectResponse;
import com.synora.android.v2.NavBarHome.mentions.network.MentionsWebService;

import java.util.ArrayList;
import java.util.List;

public class MentionsInboxPresenter extends BaseFragmentPresenter<MentionsInboxPresenter.View> {
    public interface View extends BasePresenter.View{
        void showProgressLoader();
        void hideProgressLoader();
        void hideError();
        void enablePullToRefresh();
        void disablePullToRefresh();
        void hideSwipeToRefreshProgress();
        void showSelectedLabelDetail(LabelObject labelObject);
        void showError(String heading, String title, String description, int actionCode, String emojiUnicode);
        void showConversations(ConversationObjectsResponse conversationObjectsResponse, LabelObject labelObject, LabelObjectsResponse labelObjectsResponse);
        void updateConversations(ConversationObjectsResponse response, LabelObject labelObject, LabelObjectsResponse labelObjectsResponse);
        void updateConversation(List<Integer> labels);
        void showDialog(String title, String text);
        void setSelectedLabel(LabelObject labelObject);
        void openUpgradeScreen(SubscriptionContext from);
    }

    /**
     * The label whose conversations are shown. refreshContent reloads its conversations when it is
     * set and reloads the labels when it is null.
     */
    public LabelObject selectedLabelObject;
    /**
     * The last label list received. markConversationRead looks up the READ label here, and the
     * view gets it with every conversation list.
     */
    public LabelObjectsResponse labelObjectsResponse;
    /**
     * Code of the latest failure, kept so onErrorActionClicked can react to the error screen
     * later. It is 0 until a failure occurs.
     */
    public int lastError;

    public void fetchMentionsLabels(){
        if(isViewAttached()){
            getView().showProgressLoader();
        }
        MentionsWebService mentionsWebService = new MentionsWebService();
        // The current user's id from UserProfileManager selects which labels are returned.
        mentionsWebService.getLabels(UserProfileManager.getInstance().getUserDetailVo().getUserId(), response -> handleFetchLabelsSuccess(response), (code, vo) -> handleFetchFailure(vo));
    }

    public void fetchConversations(LabelObject labelObject){
        // Stored before the request so that the success handler pairs the conversations with this
        // label.
        this.selectedLabelObject = labelObject;
        getView().showSelectedLabelDetail(labelObject);
        String assignedTo = null;
        // Only the ASSIGNEDTOME category sends the label's user id as assignedTo. Every other
        // category leaves it null.
        if(labelObject.getLabelCategory() == LabelObject.LabelCategory.ASSIGNEDTOME){
            assignedTo = labelObject.getUserId();
        }
        int[] labelId = {labelObject.getId()};
        if(isViewAttached()){
            getView().showProgressLoader();
        }
        MentionsWebService mentionsWebService = new MentionsWebService();
        mentionsWebService.getConversations(labelId, assignedTo, response -> handleFetchConversationsSuccess(response), (code, vo) -> handleFetchFailure(vo));
    }

    public void markConversationRead(ConversationObject conversationObject){
        // Uses the first label of the READ category. This needs labelObjectsResponse, which is set
        // only once labels have loaded.
        List<LabelObject> readLabelObject = labelObjectsResponse.getLabelsWithCategory(LabelObject.LabelCategory.READ);
        if(readLabelObject != null) {
            LabelObject labelObject = readLabelObject.get(0);
            int[] labelId = {labelObject.getId()};
            MentionsWebService mentionsWebService = new MentionsWebService();
            mentionsWebService.updateConversation(conversationObject.getId(), conversationObject.getAuthUid(), labelId, response -> handleUpdateMessageSuccess(response), null);
        }
    }

    public void performAction(List<ConversationObject> conversationObjectList, LabelObject label, LabelObject.LabelCategory from){
        if(isViewAttached()){
            getView().showProgressLoader();
        }

        // The two lists are filled in the same order, so index i pairs a conversation id with its
        // auth uid. For example, conversations A and B give ids [A.id, B.id] and uids [A.uid,
        // B.uid].
        List<String> conversationIds = new ArrayList<>();
        List<String> authUids = new ArrayList<>();

        for(ConversationObject conversationObject1 : conversationObjectList) {
            conversationIds.add(conversationObject1.getId());
            authUids.add(conversationObject1.getAuthUid());
        }

        MentionsWebService mentionsWebService = new MentionsWebService();
        // One request applies the target label's id to every selected conversation. The from
        // category is passed through unchanged.
        mentionsWebService.performBulkAction(conversationIds, label.getId(), authUids, from, response -> handlePerformActionSuccess(response), (code, vo) -> handleFetchFailure(vo));
    }

    public void onSwipeRefreshed() {
        refreshContent();
    }

    public final void startMentionsFreeTrial() {
        if(isViewAttached()){
            getView().showProgressLoader();
        }
        MentionsWebService mentionsWebService = new MentionsWebService();
        mentionsWebService.startFreeTrial(response -> handleStartMentionsTrialSuccess(response), (code, vo) -> handleFetchFailure(vo));
    }

    public final void handleStartMentionsTrialSuccess(StartTrialObjectResponse startTrialObjectResponse) {
        if(isViewAttached()){
            getView().hideProgressLoader();
            getView().showDialog("Success!", startTrialObjectResponse.getMessage());
            // Reloads the selected label's conversations, or the labels when no label is selected.
            refreshContent();
        }
    }
    public final void handleFetchLabelsSuccess(LabelObjectsResponse labelObjectsResponse) {
        if(isViewAttached()){
            this.labelObjectsResponse = labelObjectsResponse;

            // Keeps the current label across a reload. The new list is searched by id, and the
            // matching fresh object replaces the stored one.
            if(selectedLabelObject != null) {
                for (LabelObject labelObject : labelObjectsResponse.getRecords()) {

                    if (labelObject.getId() == selectedLabelObject.getId()) {
                        selectedLabelObject = labelObject;
                        fetchConversations(labelObject);
                        return;
                    }
                }

            }
            // With no stored label, or when its id is not in the new list, the first label of the
            // NONSTATUS category is loaded.
            LabelObject labelObject = labelObjectsResponse.getLabelsWithCategory(LabelObject.LabelCategory.NONSTATUS).get(0);
            fetchConversations(labelObject);
        }
    }

    /**
     * Differs from handleFetchConversationsSuccess only in calling updateConversations instead of
     * showConversations.
     */
    public final void handlePerformActionSuccess(ConversationObjectsResponse conversationObjectsResponse) {
        if(isViewAttached()){
            getView().hideProgressLoader();
            getView().hideError();
            getView().updateConversations(conversationObjectsResponse, selectedLabelObject, labelObjectsResponse);
            getView().enablePullToRefresh();
        }
    }

    public final void handleFetchConversationsSuccess(ConversationObjectsResponse conversationObjectsResponse) {
        if(isViewAttached()){
            getView().hideProgressLoader();
            getView().hideError();
            getView().showConversations(conversationObjectsResponse, selectedLabelObject, labelObjectsResponse);
            getView().enablePullToRefresh();
        }
    }

    public final void handleUpdateMessageSuccess(ConversationObjectsResponse conversationsObjectsResponse) {
        if(isViewAttached()){
            getView().hideProgressLoader();
            getView().updateConversation(conversationsObjectsResponse.getConversation().getLabelIds());
        }
    }

    public final void handleFetchFailure(ErrorVo vo) {
        if(isViewAttached()){
            String title = vo.getTitle();
            getView().hideProgressLoader();
            this.lastError = vo.getBuffrErrorCode();
            // Each listed code maps to an action code for the error screen: 94002 to 101, 94004 to
            // 102 and 94006 to 100. Every other code gets 103 and an empty heading.
            if(vo.getBuffrErrorCode() == 94002){
                //Upgrade to access mentions
                getView().showError("Mentions", title, vo.getMessage(), 101, "mentions_error_img");
            }else if(vo.getBuffrErrorCode() == 94004) {
                //start to access mentions
                getView().showError("Mentions", title, vo.getMessage(), 102, "mentions_error_img");

            }else if(vo.getBuffrErrorCode() == 94006) {
                getView().showError("Mentions", title, vo.getMessage(), 100, "mentions_error_img");
            }else {
                String errorImage = "generic_error_img";
                // Code 3333 keeps action code 103 but replaces the title with "Oops!" and uses the
                // no-internet image.
                if(vo.getBuffrErrorCode() == 3333){
                    title = "Oops!";
                    errorImage = "no_internet_error_img";
                }
                getView().showError("", title, vo.getMessage(), 103, errorImage);
            }
            // Pull to refresh stays off after any failure until a conversation load or a bulk
            // action succeeds. The selected label is handed back to the view.
            getView().disablePullToRefresh();
            getView().setSelectedLabel(selectedLabelObject);
        }
    }

    /**
     * The swipe spinner is hidden right after the request is sent. The request's handlers hide the
     * progress loader.
     */
    public void refreshContent() {
        if(selectedLabelObject != null) {
            fetchConversations(selectedLabelObject);
        }else{
            fetchMentionsLabels();
        }
        if(isViewAttached()){
            getView().hideSwipeToRefreshProgress();
        }
    }

    public void onErrorActionClicked() {
        if(isViewAttached()){
            // 94002 opens the upgrade screen and 94004 starts the free trial. Any other stored
            // code, including 0, reloads content.
            if(lastError == 94002){
                //Upgrade to access mentions
                getView().openUpgradeScreen(SubscriptionContext.newInstanceFromMentionsv2());
            } else if(lastError == 94004){
                //start to access mentions
                startMentionsFreeTrial();
            } else {
                refreshContent();
            }
        }
    }
}
