/*
 * Coordinates the image search screen: it keeps the chosen image source and layout, loads search
 * results through ImageSearchService, and hands them to the View. imagesFeedResponse holds the
 * latest page, and performPagination reads its next page URL, so a successful search must come
 * first. Records gathered here decide whether an error replaces the screen or only shows an alert,
 * and lastError decides whether the error action retries. Share clicks become either a tailored
 * post screen or a compose screen.
 */
package com.synora.android.v2.imageSearch.presenter;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.exceptions.InvalidImageException;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.v2.NavBarHome.myContent.model.ImagesFeed;
import com.synora.android.v2.NavBarHome.myContent.presenter.MyFeedPresenter;
import com.synora.android.v2.imageSearch.service.ImageSearchService;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.models.PublishData;

import java.util.ArrayList;
import java.util.List;

public class ImageSearchPresenter extends BaseActivityPresenter<ImageSearchPresenter.View> {

    /**
     * The current filter; both values change only through onFilterApplied while a view is
     * attached.
     */
    public View.LayoutType layoutType;
    public View.SourceType sourceType;
    public ImagesFeed imagesFeedResponse;
    /**
     * Loaded records, replaced by each new search and extended by each page; handleNoContent uses
     * them to choose between a full error screen and an alert.
     */
    public List<ImagesFeed.Record> records = new ArrayList<>();
    /**
     * Error code from the last handleNoContent call; 1 and 77008 are the only values that enable
     * the retry in onErrorActionClicked.
     */
    public int lastError;


    public ImageSearchPresenter(View.LayoutType layoutType, View.SourceType sourceType) {
        this.layoutType = layoutType;
        this.sourceType = sourceType;
    }

    /**
     * The analytics event for the image search section fires on every attach, even if the base
     * class leaves no view attached.
     */
    @Override
    public void attachView(View view) {
        super.attachView(view);
        if (isViewAttached()) {
            getView().initialiseRecyclerView();
        }
        Synora.getInstance().getAnalyticsService().exploreSection(MyFeedPresenter.View.ContentType.IMAGE_SEARCH);
    }

    public void onFilterClicked() {
        getView().showFilterView(sourceType, layoutType);
    }

    public void onSwipeRefreshed() {
        if (isViewAttached()) {
            getView().refreshData();
        }
    }

    /**
     * Each value is stored and pushed to the view only when it differs and a view is attached;
     * with no view, the change is dropped and the old value stays.
     */
    public void onFilterApplied(final View.SourceType sourceType, final View.LayoutType layoutType) {
        if (this.layoutType != layoutType && this.isViewAttached()) {
            this.layoutType = layoutType;
            getView().updateLayout(layoutType);
        }
        if (this.sourceType != sourceType && this.isViewAttached()) {
            this.sourceType = sourceType;
            getView().updateSource(sourceType);
        }
    }

    /**
     * The request uses the source's short code. On success both loaders are hidden, but on error
     * only the progress loader is. The result is stored even if the view has detached.
     */
    public void getDataForSearch(String topicName) {
        new ImageSearchService(topicName, sourceType.getValue(), new WebServiceSuccessListener<ImagesFeed>() {
            @Override
            public void onSuccessfulResponse(ImagesFeed response) {
                if (isViewAttached()) {
                    getView().hideProgressLoader();
                    getView().hideRefreshLaoder();
                }
                showDataResult(response);
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                if (isViewAttached()) {
                    getView().hideProgressLoader();
                }
                handleNoContent(errorVo);
            }
        }).execute();
    }

    public final void showDataResult(ImagesFeed imagesFeedResponse) {
        this.imagesFeedResponse = imagesFeedResponse;
        // This replaces the records with the response's list, which addPaginationResult later
        // appends to. The adapter appends each page to its own copy.
        this.records = imagesFeedResponse.getRecords();
        if (isViewAttached()) {
            getView().showFeed();
            getView().showImages(new ArrayList<>(records), this.imagesFeedResponse.getNextPageUrl(), layoutType);
        }

    }

    /**
     * Tracing an unhandled error with no records loaded: code 77008 gives header "Image Search",
     * title "Empty!", and keeps lastError at 77008. Code 3333 keeps the no-internet image and
     * "Oops!" title but resets lastError to 1. Any other code also resets it to 1. When records
     * exist, only an alert shows and lastError keeps the raw code, so the action does nothing. A
     * null or handled error shows a generic screen.
     */
    public final void handleNoContent(ErrorVo errorVo) {
        // 1 marks a generic error
        lastError = 1;
        String headerString = "";
        String errorTitle = "";
        String error_message;
        String errorImage = "generic_error_img";
        if (null != errorVo && errorVo.isUnHandledError()) {
            lastError = errorVo.getBuffrErrorCode();
            errorTitle = errorVo.getTitle();
            // no network connection
            if (errorVo.getBuffrErrorCode() == 3333) {
                errorTitle = "Oops!";
                errorImage = "no_internet_error_img";
            }
            error_message = errorVo.getMessage();
            if (null == records || records.size() == 0) {
                if (lastError == 77008) {
                    headerString = "Image Search";
                    errorTitle = "Empty!";
                    errorImage = "generic_error_img";
                } else {
                    lastError = 1;
                }
                if (isViewAttached()) {
                    getView().showError(headerString, errorTitle, error_message, 101, errorImage, false);
                }
            } else {
                if (isViewAttached()) {
                    getView().showErrorAlert(error_message);
                }
            }

        } else {
            error_message = "Oops! Something went wrong.";
            if (isViewAttached()) {
                getView().showError("", errorTitle, error_message, 101, errorImage, false);
            }
        }
    }

    /**
     * Retry works by hiding the error and re-applying the current source to the view.
     */
    public void onErrorActionClicked() {
        if (isViewAttached() && (lastError == 1 || lastError == 77008)) {
            getView().hideError();
            getView().updateSource(sourceType);
        }
    }

    /**
     * When no next URL exists, the view receives a failure with code 0 and a null error instead of
     * a request.
     */
    public void performPagination() {
        if (imagesFeedResponse.getNextPageUrl() != null) {
            new ImageSearchService(imagesFeedResponse.getNextPageUrl(), new WebServiceSuccessListener<ImagesFeed>() {
                @Override
                public void onSuccessfulResponse(ImagesFeed response) {
                    addPaginationResult(response);
                }

            }, new WebServiceErrorListener() {
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                    if (isViewAttached()) {
                        getView().paginationFailed(errorCode, errorVo);
                    }
                }
            }).execute();
        } else {
            if (isViewAttached()) {
                getView().paginationFailed(0, null);
            }
        }
    }

    /**
     * Replacing imagesFeedResponse makes the next performPagination call follow this page's next
     * URL.
     */
    public final void addPaginationResult(ImagesFeed imagesFeedResponse) {
        records.addAll(imagesFeedResponse.getRecords());
        this.imagesFeedResponse = imagesFeedResponse;
        if (isViewAttached()) {
            getView().addPaginationResultToAdapter(imagesFeedResponse);
        }
    }

    /**
     * Does nothing for records already shared. Both branches tag the post with an IMAGE_SEARCH
     * subscription context with value 0: tailored posts open their own screen, and anything else
     * opens the compose screen.
     */
    public void onShareButtonClicked(ImagesFeed.Record record, int adapterPosition) {
        if (!record.isArticleShared()) {
            if (record.getPublishData()!=null && record.getPublishData().getTailoredPost() != null) {
                final SubscriptionContext tailoredSubContext = SubscriptionContext.newInstanceFromContent(MyFeedPresenter.View.ContentType.IMAGE_SEARCH, 0);
                record.getPublishData().getTailoredPost().setSubscriptionContext(tailoredSubContext);

                getView().launchTailoredPostScreen(record.getPublishData(), adapterPosition);
            } else {
                final SubscriptionContext subscriptionContext = SubscriptionContext.newInstanceFromContent(MyFeedPresenter.View.ContentType.IMAGE_SEARCH, 0);
                if (record.getPublishData() != null) {
                    record.getPublishData().getPost().setSubscriptionContext(subscriptionContext);
                }

                getView().launchTakeOffComposeScreen(getPostFromRecord(record), record.getPublishData(), adapterPosition);
            }
        }
    }

    /**
     * Without publish data, a post is built from the record's own ID, caption, account IDs, image
     * sizes and source metadata. An InvalidImageException leaves the image list empty instead of
     * failing.
     */
    public final PublishPost getPostFromRecord(ImagesFeed.Record record) {
        if (record.getPublishData() != null) {
            return record.getPublishData().getPostFromContent(MyFeedPresenter.View.ContentType.IMAGE_SEARCH);
        } else {
            List<String> socialAccountList = new ArrayList<>();
            if (record.getAuthUids() != null) {
                socialAccountList.addAll(record.getAuthUids());
            }
            List<TakeOffTimeLineImagesVo> imageList = new ArrayList<>();
            try {
                imageList.add(new TakeOffTimeLineImagesVo(record.getImage().getSmall(), record.getImage().getMedium(), record.getImage().getHigh()));
            } catch (InvalidImageException e) {
            }
            return PublishPost.newInstanceFromImageReco(
                    record.getId(),
                    record.getCaption(),
                    socialAccountList,
                    imageList,
                    record.getSourceMeta()
            );
        }
    }

    public void onCloseButtonClicked() {
        if (isViewAttached()) {
            getView().close();
        }
    }

    public interface View extends BasePresenter.View {

        /**
         * Each source carries the short code that getDataForSearch sends to the search service.
         */
        enum SourceType {

            UNPLASH("us"),
            IMGUR("iu"),
            PIXABAY("px");

            public String value;

            SourceType(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }

        enum LayoutType {
            LIST,
            GRID
        }

        void showFeed();

        void showImages(List<ImagesFeed.Record> records, String nextPageUrl, LayoutType layoutType);

        void showError(final String headerString, final String title, final String errorMessage, final int actionType, final String emojiUnicode, final boolean showImageMagick);

        void hideError();

        void refreshData();

        void hideRefreshLaoder();

        void hideProgressLoader();

        void updateLayout(LayoutType layoutType);

        void updateSource(SourceType sourceType);

        void showFilterView(SourceType sourceType, LayoutType layoutType);

        void initialiseRecyclerView();

        void showErrorAlert(String errorMessage);

        void paginationFailed(int errorCode, ErrorVo errorVo);

        void addPaginationResultToAdapter(ImagesFeed imagesFeedResponse);

        void launchTailoredPostScreen(PublishData data, int imageSearchAdapterPosition);

        void launchTakeOffComposeScreen(PublishPost post, PublishData publishData, int adapterPosition);

        void close();
    }
}
