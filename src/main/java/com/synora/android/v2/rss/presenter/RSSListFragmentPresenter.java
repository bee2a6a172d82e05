/*
 * Loads the user's feed list and handles deletes optimistically. The row is removed from the view
 * at once and put back only if the server call fails. A failed fetch hides progress and passes
 * null to showRSSList, so the view shows no list.
 */
package com.synora.android.v2.rss.presenter;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.v2.rss.models.RSSObject;
import com.synora.android.v2.rss.network.RSSWebService;

import java.util.List;

public class RSSListFragmentPresenter extends BaseFragmentPresenter<RSSListFragmentPresenter.View> {

    public interface View extends BasePresenter.View {
        void showRSSList(List<RSSObject> rssObjectsResponseList);
        void removeRSSFromList(int position);
        void addRSSIntoList(RSSObject rssObject);
        void openAddRssScreen();
    }

    /**
     * Only delegates to the base presenter.
     */
    @Override
    public void attachView(RSSListFragmentPresenter.View view) {
        super.attachView(view);
    }

    public void fetchData() {
        if (isViewAttached()) {
            getView().showFullScreenProgressbar();
        }
        RSSWebService rssWebService = new RSSWebService();
        rssWebService.getUserRSSList(UserProfileManager.getInstance().getUserId(),
                (rssObjectResponse) -> {
                    if (isViewAttached()) {
                        // The list is shown before the progress bar is hidden. Nothing updates if
                        // the view has detached by the time the response arrives.
                        getView().showRSSList(rssObjectResponse.getFeeds());
                        getView().hideFullScreenProgressbar();
                    }
                },
                (statusCode, error) -> {
                    if (isViewAttached()) {
                        getView().hideFullScreenProgressbar();
                        // null stands for "no list" when the fetch fails.
                        getView().showRSSList(null);
                    }
                });
    }

    public void addRSSClicked() {
        if(isViewAttached()) {
            getView().openAddRssScreen();
        }
    }

    public void deleteRSSClicked(RSSObject rssObject, int position) {
        if(isViewAttached()) {
            // The row leaves the view before the request is sent. The position must match the
            // view's list at the moment of the tap.
            getView().removeRSSFromList(position);
        }

        RSSWebService rssWebService = new RSSWebService();
        rssWebService.deleteRSS(rssObject,
                UserProfileManager.getInstance().getUserId(),
                success -> handleDeleteRSS(rssObject, true),
                (error, object) -> handleDeleteRSS(rssObject, false));
    }

    public final void handleDeleteRSS(RSSObject rssObject, boolean isSuccess) {
        if (isViewAttached()) {
            if(!isSuccess) {
                // On failure the object is added back without its old position, so where it
                // reappears depends on the view's addRSSIntoList.
                getView().addRSSIntoList(rssObject);
            }
        }
    }
}
