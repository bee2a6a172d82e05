/*
 * Loads the current user's mentions labels for a menu and shows them, with a loader shown around
 * the request. fetchMentionsLabels sends the request through a new MentionsWebService and routes
 * the reply to one of two handlers, which act only while a view is attached.
 */
package com.synora.android.v2.NavBarHome.mentions.presenter;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.network.MentionsWebService;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyFeedPresenter;

public class MentionsMenuPresenter extends BaseFragmentPresenter<MentionsMenuPresenter.View> {
    public interface View extends BasePresenter.View{
        void showProgressLoader();
        void hideProgressLoader();
        void showFailureMessage(String title, String message);
        void showLabels(LabelObjectsResponse labelObjectsResponse);
    }

    public void fetchMentionsLabels(){
        if(isViewAttached()){
            getView().showProgressLoader();
        }
        MentionsWebService mentionsWebService = new MentionsWebService();
        // The user id from UserProfileManager selects the labels. A failure passes only its
        // ErrorVo on.
        mentionsWebService.getLabels(UserProfileManager.getInstance().getUserDetailVo().getUserId(), response -> handleFetchLabelsSuccess(response), (code, vo) -> handleFetchLabelsFailure(vo));
    }

    public final void handleFetchLabelsSuccess(LabelObjectsResponse labelObjectsResponse) {
        if(isViewAttached()){
            getView().hideProgressLoader();
            getView().showLabels(labelObjectsResponse);
        }
    }

    public final void handleFetchLabelsFailure(ErrorVo vo) {
        if(isViewAttached()){
            getView().hideProgressLoader();
            // Code 908 uses the base showError with a subscription context from the RSS content
            // type. Other codes show the error's title and message.
            if(vo.getBuffrErrorCode() == 908){
                getView().showError(vo, SubscriptionContext.newInstanceFromContent(MyFeedPresenter.View.ContentType.RSS, 908));
            }else {
                getView().showFailureMessage(vo.getTitle(), vo.getMessage());
            }
        }
    }

}
