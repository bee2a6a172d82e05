/*
 * Loads and pages the publishing timeline of one account and passes the results to a fragment
 * view. attachView calls initData, which resets the paging state and starts a
 * GetPublishTimelineTask with the URL and end time chosen by loadingType. Each response goes
 * through onGetPublishTimelineSuccess, which hands posts to the view, widens the min/max timestamp
 * window and stores nextPageUrl. The four on*ItemsRequested methods then fetch further pages from
 * that URL. isLoading is shared by these paths, so only one request runs at a time. The presenter
 * also handles compose-button tracking, the storage-permission gate before composing, and checks
 * of the account's paused queue.
 */
package com.synora.android.shared.publish.timeline.presenter;

import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.network.UrlPaths;
import com.synora.android.shared.publish.timeline.task.GetPublishTimelineTask;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineVo;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v2.models.action.BaseAction;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class TimelineFragmentPresenter extends BaseFragmentPresenter<TimelineFragmentPresenter.View> {

    public enum TimelineLayout {GRID, LIST}


    public enum LoadingType {LOAD, LOAD_EARLIER, LOAD_NEXT, LOAD_DRAFT, LOAD_REVIEW}

    /**
     * Set just before a task starts and cleared in the success or failure callback; every paging
     * method refuses to start while it is true.
     */
    public boolean isLoading;
    /**
     * -1 means no timestamp has been received yet, and setMaxTimestamp and setMinTimestamp treat
     * -1 as a sentinel, not a real time.
     */
    public long maxTimestamp = -1;
    public long minTimestamp = -1;
    /**
     * Set when a response carries no max timestamp; after that onPublishedItemsRequested and
     * onScheduledItemsRequested stop paging until initData clears it.
     */
    public boolean isLastItemFetched;
    /**
     * Replaced on each successful response, null included, and every paging request needs it to be
     * non-null.
     */
    public String nextPageUrl;
    public Auth auth;
    public String authUid;
    public TimelineLayout timelineLayout;
    public LoadingType loadingType = LoadingType.LOAD;

    public TimelineFragmentPresenter(Auth auth, LoadingType loadingType, TimelineLayout timelineLayout) {
        // A null auth falls back to the account currently selected in UserProfileManager, so
        // authUid is taken from that account.
        if (auth == null) {
            auth = UserProfileManager.getInstance().getCurrentSelectedAuth();
        }
        this.authUid = auth.getAuthUid();
        this.auth = auth;
        // Fixed for the presenter's life unless changed elsewhere, and used by getPublishTimeline,
        // getUrl and getEndTime to shape the first request.
        this.loadingType = loadingType;
        this.timelineLayout = timelineLayout;
    }


    @Override
    public void attachView(View view) {
        super.attachView(view);
        // Starts the first fetch as soon as the view is attached.
        initData();
        if (isViewAttached()) {
            getView().checkForPublishPauseQueue(authUid);
        }

        // Asks for storage permission only on the first open of the publish screen, and only when
        // the permission is missing.
        if (JuPreferences.isPublishFirstTimeOpen() && !getView().hasStorageWritePermission()) {
            getView().ensureStoragePermission();
        }

        // Platforms not listed here record no page view.
        switch (auth.getPlatform()) {
            case FACEBOOK_GROUP:
            case FACEBOOK:
            case FACEBOOK_PAGE:
                Synora.getTracker().trackPageView("FACEBOOK_TAKEOFF");
                break;
            case TWITTER:
                Synora.getTracker().trackPageView("TWITTER_TAKEOFF");
                break;
            case INSTAGRAM:
                Synora.getTracker().trackPageView("INSTAGRAM_TAKEOFF");
                break;
            case PINTEREST:
                Synora.getTracker().trackPageView("PINTEREST_TAKEOFF");
                break;
            case THREADS:
                Synora.getTracker().trackPageView("THREADS_TAKEOFF");
                break;
        }
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        // Reapplies the chosen layout each time the view returns to the foreground.
        getView().updateLayout(timelineLayout);
    }

    /**
     * Resets the paging window and the last-page flag before fetching, so a new first load never
     * keeps bounds from an earlier account or list.
     */
    public final void initData() {
        if (isViewAttached()) {
            getView().init(auth);
        }
        minTimestamp = -1;
        maxTimestamp = -1;
        isLastItemFetched = false;
        getPublishTimeline();
    }

    public void onTimelineLayoutChanged(TimelineLayout timelineLayout) {
        this.timelineLayout = timelineLayout;
        getView().updateLayout(timelineLayout);
    }

    public void resetData() {
        // Ignored while a request is running.
        if (!isLoading) {
            minTimestamp = -1;
            maxTimestamp = -1;
            isLastItemFetched = false;
            initData();
        }
    }


    /**
     * The success lambda captures the loadingType field, so the response is handled with the same
     * type that shaped the URL and end time.
     */
    public final void getPublishTimeline() {
        if (isViewAttached()) {
            isLoading = true;
            GetPublishTimelineTask getPublishTimelineTask = new GetPublishTimelineTask(getUrl(),
                    authUid,
                    TimeZone.getDefault(),
                    loadingType, getEndTime(),
                    vo -> onGetPublishTimelineSuccess(vo, loadingType),
                    this::onGetPublishTimelineFailed);
            getPublishTimelineTask.execute();
        }
    }

    public final String getUrl() {
        String baseUrl = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/posts";
        // Only LOAD_REVIEW goes to the approval endpoint; every other type uses the posts endpoint
        // on the same base URL.
        if (loadingType == LoadingType.LOAD_REVIEW) {
            baseUrl = UrlPaths.getTakeOffBaseUrl() + "/takeoff/api/2.1/posts-for-approval";
        }
        return baseUrl;
    }

    public final long getEndTime() {
        // LOAD_EARLIER sends the current time as the end time, and every other type sends -1.
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_EARLIER) {
            return System.currentTimeMillis();
        }
        return -1;
    }

    public final void onGetPublishTimelineSuccess(TakeOffTimeLineVo timeLineVo, LoadingType loadingType) {
        if (isViewAttached()) {
            isLoading = false;
            int visibleItemsCounter = 0;
            getView().hideEarlierItemLoadingProgress();
            getView().restoreV1ActionBar();

            // A null or empty post list skips the list update and scroll, but the empty view,
            // footer, timestamps and next-page URL below are still updated.
            if (timeLineVo.getPosts() != null && !timeLineVo.getPosts().isEmpty()) {
                List<TakeOffTimeLineItemVo> itemVoArrayList = timeLineVo.getPosts();
                // Read before the list is updated so the view can scroll back to where the user
                // was.
                int firstVisibleItem = getView().getFirstVisibleItem();
                if (loadingType == LoadingType.LOAD) {
                    visibleItemsCounter = getView().updateTimelineList(itemVoArrayList, timeLineVo.getNextPageUrl(), loadingType);
                } else if (loadingType == LoadingType.LOAD_EARLIER) {
                    visibleItemsCounter = getView().updateTimelineList(itemVoArrayList, timeLineVo.getNextPageUrl(), loadingType);
                } else if (loadingType == LoadingType.LOAD_NEXT) {
                    visibleItemsCounter = getView().updateTimelineList(itemVoArrayList, timeLineVo.getNextPageUrl(), loadingType);
                } else if (loadingType == LoadingType.LOAD_DRAFT) {
                    visibleItemsCounter = getView().updateTimelineList(itemVoArrayList, timeLineVo.getNextPageUrl(), loadingType);
                } else if (loadingType == LoadingType.LOAD_REVIEW) {
                    visibleItemsCounter = getView().updateTimelineList(itemVoArrayList, timeLineVo.getNextPageUrl(), loadingType);
                }

                // Scrolls only when the view reports that the update produced visible items.
                if (visibleItemsCounter > 0) {
                    getView().scrollTo(firstVisibleItem);
                }
            }

            getView().setListEmptyView(timeLineVo.getPosts());
            getView().hideFooterView();
            // For example, with maxTimestamp at -1 a response carrying 1000 sets it to 1000; a
            // response with no max timestamp sets isLastItemFetched instead.
            if (timeLineVo.getMaxTimestamp() != null) {
                setMaxTimestamp(timeLineVo.getMaxTimestamp());
            } else {
                // no max timestamp means there is nothing further to fetch
                isLastItemFetched = true;
            }

            if (timeLineVo.getMinTimestamp() != null) {
                setMinTimestamp(timeLineVo.getMinTimestamp());
            }

            if (timeLineVo.getNextPageUrl() != null) {
                nextPageUrl = timeLineVo.getNextPageUrl();
            } else {
                nextPageUrl = null;
            }
        }
    }

    public final void onGetPublishTimelineFailed(int errorCode, ErrorVo errorVo) {
        // Cleared before the attachment check, so a failure always frees isLoading for the next
        // request.
        isLoading = false;
        if (isViewAttached()) {
            getView().hideEarlierItemLoadingProgress();
            getView().handleError(errorVo);
        }
    }

    /**
     * Keeps the largest value seen: from -1, 1000 gives 1000, then 900 leaves 1000 and 1200 gives
     * 1200.
     */
    public final void setMaxTimestamp(long maxTs) {
        if (maxTimestamp == -1) {
            maxTimestamp = maxTs;
        } else {
            if (maxTimestamp < maxTs) {
                maxTimestamp = maxTs;
            }
        }
    }

    /**
     * Keeps the smallest value seen: from -1, 1000 gives 1000, then 1200 leaves 1000 and 900 gives
     * 900.
     */
    public final void setMinTimestamp(long minTs) {
        if (minTimestamp == -1) {
            minTimestamp = minTs;
        } else {
            if (minTimestamp > minTs) {
                minTimestamp = minTs;
            }
        }
    }


    public void onComposeNewPostClicked() {
        if (isViewAttached()) {
            // Platforms not listed send no click event, but the permission check and compose flow
            // below still run.
            switch (auth.getPlatform()) {
                case FACEBOOK_GROUP:
                case FACEBOOK:
                case FACEBOOK_PAGE:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_ADD_POST_BUTTON, "Button Clicked");
                    break;
                case TWITTER:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_ADD_POST_BUTTON, "Button Clicked");
                    break;
                case INSTAGRAM:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_ADD_POST_BUTTON, "Button Clicked");
                    break;
                case PINTEREST:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_PINTEREST_ADD_POST_BUTTON, "Button Clicked");
                    break;
                case LINKEDIN:
                case LINKEDIN_COMPANY:
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_ADD_POST_BUTTON, "Button Clicked");
                    break;
            }
            // Without the permission the compose screen opens later, from
            // onStorageWritePermissionGranted.
            if (!getView().hasStorageWritePermission()) {
                getView().requestWriteStoragePermission();
            } else {
                openComposeScreen();
            }
        }
    }


    public final void openComposeScreen() {
        if (isViewAttached()) {
            List<String> authsList = new ArrayList<>();
            // For PINTEREST the compose screen gets an empty list. For any other platform it gets
            // the uid selected in UserProfileManager, not this presenter's authUid.
            if (auth.getPlatform() != Platform.PINTEREST) {
                authsList.add(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
            }

            getView().openTakeOffComposeScreen(authsList);
        }
    }

    public void onNewPostAdded() {
        if (isViewAttached()) {
            // Clears the list and fetches again with the current loadingType, without resetting
            // the timestamps the way initData does.
            getView().clearTimeline();
            getView().showFooterAndNewPostLoader();
            getPublishTimeline();
        }

    }


    public void onPublishedItemsRequested() {
        // Pages older items from nextPageUrl as LOAD_EARLIER. If no min timestamp has been
        // received, the current time becomes the lower bound.
        if (!isLoading && !isLastItemFetched && nextPageUrl != null) {
            getView().showFooterAndNewPostLoader();
            if (isViewAttached()) {
                if (minTimestamp == -1) {
                    minTimestamp = System.currentTimeMillis();
                }
                isLoading = true;
                GetPublishTimelineTask getPublishTimelineTask = new GetPublishTimelineTask(nextPageUrl, authUid, TimeZone.getDefault(), LoadingType.LOAD_EARLIER,
                        vo -> onGetPublishTimelineSuccess(vo, LoadingType.LOAD_EARLIER),
                        this::onGetPublishTimelineFailed);
                getPublishTimelineTask.execute();
            }
        }
    }

    public void onScheduledItemsRequested() {
        if (!isLoading && !isLastItemFetched && nextPageUrl != null) {
            getView().showFooterAndNewPostLoader();
            if (isViewAttached()) {
                // Sends the request only after an earlier response has recorded a max timestamp;
                // otherwise the footer loader is shown and nothing is fetched.
                if (maxTimestamp != -1) {
                    isLoading = true;
                    GetPublishTimelineTask getPublishTimelineTask = new GetPublishTimelineTask(nextPageUrl, authUid, TimeZone.getDefault(), LoadingType.LOAD_NEXT,
                            vo -> onGetPublishTimelineSuccess(vo, LoadingType.LOAD_NEXT),
                            this::onGetPublishTimelineFailed);
                    getPublishTimelineTask.execute();
                }
            }
        }
    }

    public void onDraftItemsRequested() {
        // Unlike published and scheduled paging, drafts do not check isLastItemFetched, so paging
        // goes on for as long as a next-page URL exists.
        if (!isLoading && nextPageUrl != null) {
            getView().showFooterAndNewPostLoader();
            if (isViewAttached()) {
                if (minTimestamp == -1) {
                    minTimestamp = System.currentTimeMillis();
                }
                isLoading = true;
                GetPublishTimelineTask getPublishTimelineTask = new GetPublishTimelineTask(nextPageUrl, authUid, TimeZone.getDefault(), LoadingType.LOAD_DRAFT,
                        vo -> onGetPublishTimelineSuccess(vo, LoadingType.LOAD_DRAFT),
                        this::onGetPublishTimelineFailed);
                getPublishTimelineTask.execute();
            }
        }
    }

    public void onReviewItemsRequested() {
        // As with drafts, review paging depends only on isLoading and nextPageUrl, and each
        // response goes through the shared success handler as LOAD_REVIEW.
        if (!isLoading && nextPageUrl != null) {
            getView().showFooterAndNewPostLoader();
            if (isViewAttached()) {
                if (minTimestamp == -1) {
                    minTimestamp = System.currentTimeMillis();
                }
                isLoading = true;
                GetPublishTimelineTask getPublishTimelineTask = new GetPublishTimelineTask(nextPageUrl, authUid, TimeZone.getDefault(), LoadingType.LOAD_REVIEW,
                        vo -> onGetPublishTimelineSuccess(vo, LoadingType.LOAD_REVIEW),
                        this::onGetPublishTimelineFailed);
                getPublishTimelineTask.execute();
            }
        }
    }

    @Override
    public void onActionClicked(BaseAction action) {
        Synora.getInstance().getAnalyticsServiceUtil().addPublishFeatureToBahubaliActionAnalytics(action);
        super.onActionClicked(action);
    }

    //if the user has granted storage permission then open compose screen
    public void onStorageWritePermissionGranted() {
        if (isViewAttached()) {
            openComposeScreen();
        }
    }

    /**
     * Switches the presenter to another account and runs the full reset and first fetch through
     * initData before checking that account's paused queue.
     */
    public void onAuthUpdate(Auth auth) {
        this.auth = auth;
        this.authUid = auth.getAuthUid();
        initData();
        if (isViewAttached()) {
            getView().checkForPublishPauseQueue(authUid);
        }
    }

    public void checkPausedQueueForFragmentChange() {
        if (isViewAttached()) {
            getView().checkForPublishPauseQueue(authUid);
        }
    }

    public void onUnpausedQueueClicked() {
        // Passes this presenter's current authUid, so it acts on the account set most recently by
        // the constructor or onAuthUpdate.
        getView().unpauseQueueApiCall(authUid);
    }

    public Auth getAuth() {
        return auth;
    }




    public interface View extends BasePresenter.View {
        void init(Auth auth);

        void scrollTo(int firstVisibleItem);

        void setListEmptyView(List<TakeOffTimeLineItemVo> itemVoArrayList);

        void hideFooterView();

        void handleError(ErrorVo error);

        void hideEarlierItemLoadingProgress();

        /**
         * Returns the number of visible items after the update, which onGetPublishTimelineSuccess
         * uses to decide whether to scroll.
         */
        int updateTimelineList(List<TakeOffTimeLineItemVo> itemVoArrayList, String nextPageUrl, LoadingType loadingType);

        int getFirstVisibleItem();

        void openTakeOffComposeScreen(List<String> authUids);

        void showFooterAndNewPostLoader();

        void clearTimeline();

        void requestWriteStoragePermission();

        boolean hasStorageWritePermission();

        void ensureStoragePermission();

        void checkForPublishPauseQueue(String authUid);

        void unpauseQueueApiCall(String authUid);

        void updateLayout(TimelineFragmentPresenter.TimelineLayout timelineLayout);

        void restoreV1ActionBar();

    }
}
