/*
 * Drives the add-feed screen: adding a feed by URL or from a picked suggestion, and searching for
 * suggestions. Both flows go through RSSWebService and report back only while a view is attached.
 * A response that arrives after detach is dropped. ongoingSearchRSSCall holds the latest search so
 * that each new query cancels the one before it. An empty query clears the suggestions without any
 * network call.
 */
package com.synora.android.v2.rss.presenter;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyFeedPresenter;
import com.synora.android.v2.rss.models.RSSAddRequest;
import com.synora.android.v2.rss.models.RSSObject;
import com.synora.android.v2.rss.network.RSSWebService;

import java.util.List;

import retrofit2.Call;

public class RSSAddFragmentPresenter extends BaseFragmentPresenter<RSSAddFragmentPresenter.View> {

    /**
     * Holds the most recent search request. It is cancelled at the start of every searchRSS call.
     */
    public Call ongoingSearchRSSCall;

    public interface View extends BasePresenter.View {
        void rssAdded(RSSObject rssObj);
        void showFailureMessage(String title, String message);
        void showRSSSuggestions(List<RSSObject> rssObjectsResponseList);
    }

    public void addRSSClicked(String rssUrl) {
        RSSAddRequest rssAddRequestObj = new RSSAddRequest(rssUrl);
        addRSS(rssAddRequestObj);
    }

    public void addRSSClicked(RSSObject filledRSSObj) {
        RSSAddRequest rssAddRequestObj = new RSSAddRequest(filledRSSObj);
        addRSS(rssAddRequestObj);
    }

    /**
     * Progress is shown before the request, and each of the two handlers hides it. The user id is
     * read from UserProfileManager at the moment the call is made.
     */
    public final void addRSS(RSSAddRequest rssAddRequestObj) {
        if (isViewAttached()) {
            getView().showFullScreenProgressbar();
        }
        RSSWebService rssWebService = new RSSWebService();
        rssWebService.addRSS(rssAddRequestObj,
                UserProfileManager.getInstance().getUserId(),
                (rssObjectResponse) -> handleAddRSSSuccess(rssObjectResponse),
                (statusCode, error) -> handleAddRSSFailure(error));
    }

    public final void handleAddRSSSuccess(RSSObject rssObject) {
        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
            getView().rssAdded(rssObject);
        }
    }

    public final void handleAddRSSFailure(ErrorVo errorVo) {
        if (isViewAttached()) {
            getView().hideFullScreenProgressbar();
            // Error code 908 goes to the base showError with a subscription context for RSS
            // content. Any other code shows a dialog with the error's title and message.
            if(errorVo.getBuffrErrorCode() == 908) {
                getView().showError(errorVo,
                        SubscriptionContext.newInstanceFromContent(MyFeedPresenter.View.ContentType.RSS, 908));
            } else {
                getView().showFailureMessage(errorVo.getTitle(), errorVo.getMessage());
            }
        }
    }

    public void searchRSS(String inputSearchString) {
        // Cancelling happens before the empty check, so clearing the text also stops a search that
        // is still in flight.
        if(ongoingSearchRSSCall != null) {
            ongoingSearchRSSCall.cancel();
        }
        if(StringUtil.isEmpty(inputSearchString)) {
            // Passing a null list tells the view to clear its suggestions.
            handleSearchResults(inputSearchString, null);
        } else {
            RSSWebService rssWebService = new RSSWebService();
            ongoingSearchRSSCall = rssWebService.searchRSS(inputSearchString,
                    UserProfileManager.getInstance().getUserId(),
                    (rssObjectResponse) -> handleSearchResults(inputSearchString, rssObjectResponse.getFeeds()),
                    (statusCode, error) -> { });
        }
    }

    /**
     * inputSearchString is not used here; only the results reach the view.
     */
    public final void handleSearchResults(String inputSearchString, List<RSSObject> searchResults) {
        if (isViewAttached()) {
            getView().showRSSSuggestions(searchResults);
        }
    }
}
