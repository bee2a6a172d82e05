/*
 * One presenter serves one feed type, fixed when it is built. loadContent picks the service call
 * for that type, and the answers go to onFetchSuccess or onFetchFailure. These store the feed in
 * content and show either the records, the empty-state panel or the error panel. The panel's
 * action code is kept in lastErrorAction so that onErrorActionClicked can act on it later. A swipe
 * refresh fetches the feed again and passes the view only the records whose ids are not already
 * shown. Sharing and opening build a PublishPost from a record, using the server's prepared
 * publish data when there is some. View calls are made only while a view is attached, and
 * showContent and showEmptyState leave that check to their callers.
 */
package com.synora.android.v2.NavBarHome.myContent.presenter;

import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.presenter.BaseFragmentPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v2.NavBarHome.myContent.model.ArticlesFeed;
import com.synora.android.v2.NavBarHome.myContent.model.BaseContent;
import com.synora.android.v2.NavBarHome.myContent.model.ImagesFeed;
import com.synora.android.v2.NavBarHome.myContent.network.MyFeedService;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.models.PublishData;
import com.synora.android.v2.prescriptionsActivity.model.AdditionalActions;
import com.synora.android.v2.prescriptionsActivity.model.BaseRecord;
import com.synora.android.v2.prescriptionsActivity.model.InFeedAuthor;
import com.synora.android.v2.prescriptionsActivity.model.UrlDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads one My Content feed (articles, images, your posts or RSS), refreshes it, and turns empty
 * feeds and errors into the error panel with its action. It also starts sharing, opens articles
 * and sends ignored items to the server.
 */
public class MyFeedPresenter extends BaseFragmentPresenter<MyFeedPresenter.View> {

    /**
     * Action codes carried by the error panel and read back in onErrorActionClicked.
     * onFetchFailure also takes a server error code from 102 to 106 as one of these actions.
     */
    public static final int ACTION_RETRY = 101;
    public static final int ACTION_CHOOSE_TOPICS = 102;
    public static final int ACTION_CONNECT_NOW = 103;
    public static final int ACTION_UNLOCK = 104;
    public static final int ACTION_ADD_SOURCES = 105;
    public static final int ACTION_CONNECT_ACCOUNTS = 106;

    /**
     * Selects the service call used to load and refresh the feed and the empty-state text.
     * IMAGE_SEARCH has no case of its own and falls through to the article recommendations.
     */
    public View.ContentType contentType;
    /**
     * The feed on screen. Its record list is the adapter's list, so rows the adapter adds or
     * removes are seen here too.
     */
    public BaseContent content;
    /**
     * Starts as retry, so pressing the action before any error was shown reloads the feed.
     */
    public int lastErrorAction = ACTION_RETRY;
    /**
     * Kept from the last unlock error so that the upgrade screen receives that error's code; it
     * stays null until such an error occurs.
     */
    public SubscriptionContext lastSubscriptionContext;

    /**
     * The type does not change during the presenter's life, so another feed type needs another
     * presenter.
     */
    public MyFeedPresenter(View.ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // The image search button is shown only on the image recommendations feed.
        getView().updateImageSearchButton(contentType == View.ContentType.IMAGE_RECO);
        // The presenter outlives a recreated view, so a feed already loaded is shown again.
        if (content != null && content.getRecordsCount() > 0) {
            showContent(content);
        } else {
            loadContent();
        }
    }

    /**
     * A manual refresh, a finished upgrade and a change of RSS sources each reload the feed from
     * scratch behind the loader.
     */
    public void refreshContent() {
        loadContent();
    }

    public void onUpgradeSuccess() {
        loadContent();
    }

    public void onRSSUpdated() {
        loadContent();
    }

    public final void loadContent() {
        // Both panels are hidden so that only the loader shows until an answer arrives. The fetch
        // still runs when no view is attached.
        if (isViewAttached()) {
            getView().hideError();
            getView().hideFeed();
            getView().showProgressLoader();
        }
        MyFeedService myFeedService = new MyFeedService();
        // Service errors and a null success answer both end in onFetchFailure.
        WebServiceErrorListener errorListener = (statusCode, errorVo) -> onFetchFailure(errorVo);
        switch (contentType) {
            case IMAGE_RECO:
                myFeedService.getImageRecommendations(imagesFeed -> onFetchSuccess(imagesFeed), errorListener);
                break;
            case SMART_POST:
                myFeedService.getSmartPost(articlesFeed -> onFetchSuccess(articlesFeed), errorListener);
                break;
            case RSS:
                myFeedService.getRSSFeed(articlesFeed -> onFetchSuccess(articlesFeed), errorListener);
                break;
            case CONTENT_RECO:
            default:
                myFeedService.getContentReco(articlesFeed -> onFetchSuccess(articlesFeed), errorListener);
                break;
        }
    }

    public final void onFetchSuccess(BaseContent fetchedContent) {
        if (fetchedContent == null) {
            // A null answer is treated as an error with no details. It gives the generic message,
            // and a retry panel unless records are already on screen.
            onFetchFailure(null);
            return;
        }
        // A feed sent without records counts as empty.
        if (fetchedContent instanceof ImagesFeed && ((ImagesFeed) fetchedContent).getRecords() == null) {
            ((ImagesFeed) fetchedContent).records = new ArrayList<>();
        } else if (fetchedContent instanceof ArticlesFeed && ((ArticlesFeed) fetchedContent).getRecords() == null) {
            ((ArticlesFeed) fetchedContent).records = new ArrayList<>();
        }
        // The feed is stored before the attach check, so a feed that arrives while the view is
        // away is kept for attachView to show.
        content = fetchedContent;
        if (!isViewAttached()) return;
        getView().hideProgressLoader();
        getView().hideSwipeToRefreshProgress();
        // An empty feed gets its type's empty-state panel instead of an empty list.
        if (content.getRecordsCount() == 0) {
            showEmptyState();
        } else {
            showContent(content);
        }
    }

    public final void showContent(BaseContent feed) {
        getView().hideError();
        getView().showFeed();
        getView().enablePullToRefresh();
        // Any feed that is not an ImagesFeed is cast to ArticlesFeed, so the service must return
        // only these two kinds.
        if (feed instanceof ImagesFeed) {
            getView().showImages((ImagesFeed) feed, contentType);
        } else {
            getView().showArticles((ArticlesFeed) feed, contentType);
        }
    }

    /**
     * Each feed points the user to what fills it: topics for the recommendations, connected
     * accounts for their own posts, sources for RSS.
     */
    public final void showEmptyState() {
        getView().hideFeed();
        // lastErrorAction is set with each panel, so the panel's button does what its text asks
        // for.
        switch (contentType) {
            case IMAGE_RECO:
                lastErrorAction = ACTION_CHOOSE_TOPICS;
                getView().showError("", "No images yet", "Choose the topics you like and we will find images for you.",
                        ACTION_CHOOSE_TOPICS, "", contentType, false);
                break;
            case SMART_POST:
                lastErrorAction = ACTION_CONNECT_ACCOUNTS;
                getView().showError("", "No posts yet", "Connect your accounts to get posts made from your own content.",
                        ACTION_CONNECT_ACCOUNTS, "", contentType, false);
                break;
            case RSS:
                lastErrorAction = ACTION_ADD_SOURCES;
                getView().showError("", "No RSS feeds yet", "Add the blogs and sites you follow to share their latest posts.",
                        ACTION_ADD_SOURCES, "", contentType, false);
                break;
            case CONTENT_RECO:
            default:
                lastErrorAction = ACTION_CHOOSE_TOPICS;
                getView().showError("", "No articles yet", "Choose the topics you like and we will find articles for you.",
                        ACTION_CHOOSE_TOPICS, "", contentType, false);
                break;
        }
    }

    /**
     * With records on screen only an alert is shown, so the loaded feed stays visible. 908 is the
     * content limit of the user's plan and offers the upgrade; an action code (102-106) offers
     * that action; anything else offers a retry.
     */
    public final void onFetchFailure(ErrorVo errorVo) {
        if (!isViewAttached()) return;
        getView().hideProgressLoader();
        getView().hideSwipeToRefreshProgress();

        String title = "";
        String message = "Oops! Something went wrong.";
        // The server's title and message replace the defaults only when the error is marked
        // unhandled and the text is not empty.
        if (errorVo != null && errorVo.isUnHandledError()) {
            if (!StringUtil.isEmpty(errorVo.getTitle())) title = errorVo.getTitle();
            if (!StringUtil.isEmpty(errorVo.getMessage())) message = errorVo.getMessage();
            if (errorVo.getBuffrErrorCode() == 3333) title = "Oops!";
        }

        if (content != null && content.getRecordsCount() > 0) {
            getView().showFeed();
            getView().showErrorAlert(message);
            return;
        }

        getView().hideFeed();
        // Without an error object the code is 0, and the panel offers a retry.
        int code = errorVo == null ? 0 : errorVo.getBuffrErrorCode();
        // The unlock action code itself is accepted as well as 908. For example, code 908 sets
        // ACTION_UNLOCK and a subscription context built from the content type and 908.
        if (code == 908 || code == ACTION_UNLOCK) {
            lastErrorAction = ACTION_UNLOCK;
            lastSubscriptionContext = SubscriptionContext.newInstanceFromContent(contentType, code);
        } else if (code >= ACTION_CHOOSE_TOPICS && code <= ACTION_CONNECT_ACCOUNTS) {
            // The server names the way out (choose topics, connect, add sources).
            lastErrorAction = code;
        } else {
            lastErrorAction = ACTION_RETRY;
        }
        // The panel has an empty header and the dark theme is off, and its title stays empty when
        // the server sent none.
        getView().showError("", title, message, lastErrorAction, "\uD83D\uDE15", contentType, false);
    }

    public void onErrorActionClicked() {
        if (!isViewAttached()) return;
        // Codes with no case here do nothing, and ACTION_CONNECT_NOW opens the same connect screen
        // as ACTION_CONNECT_ACCOUNTS.
        switch (lastErrorAction) {
            case ACTION_RETRY:
                loadContent();
                break;
            case ACTION_CHOOSE_TOPICS:
                getView().openTopicsPicker();
                break;
            case ACTION_CONNECT_NOW:
            case ACTION_CONNECT_ACCOUNTS:
                getView().openConnectPlatform();
                break;
            case ACTION_UNLOCK:
                // A context with code 0 is built when none was kept.
                getView().openUpgradeScreen(lastSubscriptionContext != null ? lastSubscriptionContext
                        : SubscriptionContext.newInstanceFromContent(contentType, 0));
                break;
            case ACTION_ADD_SOURCES:
                getView().openManageRSSScreen();
                break;
        }
    }

    /**
     * Asks for the feed again (through its refresh URL when the server gave one) and puts the
     * records not yet on screen at the top.
     */
    public void onSwipeRefreshed() {
        // With nothing on screen, a refresh becomes a full load. The swipe spinner is hidden
        // because loadContent shows the main loader instead.
        if (content == null || content.getRecordsCount() == 0) {
            if (isViewAttached()) getView().hideSwipeToRefreshProgress();
            loadContent();
            return;
        }
        MyFeedService myFeedService = new MyFeedService();
        // Image and article feeds refresh through different calls. A refresh URL from the server
        // comes before the feed type's first-page call.
        String refreshUrl = content.getRefreshUrl();
        WebServiceErrorListener errorListener = (statusCode, errorVo) -> onFetchFailure(errorVo);
        if (content instanceof ImagesFeed) {
            WebServiceSuccessListener<ImagesFeed> successListener = imagesFeed -> onLatestImagesFetched(imagesFeed);
            if (!StringUtil.isEmpty(refreshUrl)) {
                myFeedService.getMoreImagesFeed(refreshUrl, successListener, errorListener);
            } else {
                myFeedService.getImageRecommendations(successListener, errorListener);
            }
        } else {
            WebServiceSuccessListener<ArticlesFeed> successListener = articlesFeed -> onLatestArticlesFetched(articlesFeed);
            if (!StringUtil.isEmpty(refreshUrl)) {
                myFeedService.getMoreArticlesFeed(refreshUrl, successListener, errorListener);
            } else if (contentType == View.ContentType.SMART_POST) {
                myFeedService.getSmartPost(successListener, errorListener);
            } else if (contentType == View.ContentType.RSS) {
                myFeedService.getRSSFeed(successListener, errorListener);
            } else {
                myFeedService.getContentReco(successListener, errorListener);
            }
        }
    }

    public final void onLatestArticlesFetched(ArticlesFeed articlesFeed) {
        // The answer is dropped when no view is attached or the stored feed is not an article
        // feed, since only article ids can be compared here.
        if (!isViewAttached() || !(content instanceof ArticlesFeed)) return;
        getView().hideSwipeToRefreshProgress();
        // Shown ids are collected first. For example, shown ids a and b with an answer of a, c, d
        // pass only c and d, in the answer's order.
        Set<String> shownIds = new HashSet<>();
        for (ArticlesFeed.Record record : ((ArticlesFeed) content).getRecords()) {
            // The record list is not null here, because onFetchSuccess replaces a missing list
            // with an empty one.
            shownIds.add(record.getUrlid());
        }
        List<ArticlesFeed.Record> latestItems = new ArrayList<>();
        if (articlesFeed != null && articlesFeed.getRecords() != null) {
            for (ArticlesFeed.Record record : articlesFeed.getRecords()) {
                if (!shownIds.contains(record.getUrlid())) latestItems.add(record);
            }
        }
        // An empty list is still passed when nothing is new.
        getView().addLatestArticleItems(latestItems);
    }

    public final void onLatestImagesFetched(ImagesFeed imagesFeed) {
        if (!isViewAttached() || !(content instanceof ImagesFeed)) return;
        getView().hideSwipeToRefreshProgress();
        // Works like the article case, with records compared by image id.
        Set<String> shownIds = new HashSet<>();
        for (ImagesFeed.Record record : ((ImagesFeed) content).getRecords()) {
            shownIds.add(record.getId());
        }
        List<ImagesFeed.Record> latestItems = new ArrayList<>();
        if (imagesFeed != null && imagesFeed.getRecords() != null) {
            for (ImagesFeed.Record record : imagesFeed.getRecords()) {
                if (!shownIds.contains(record.getId())) latestItems.add(record);
            }
        }
        getView().addLatestImageItems(latestItems);
    }

    /**
     * The header's settings icon leads to where the feed comes from: the RSS sources or the
     * topics.
     */
    public void onHeaderClicked() {
        if (!isViewAttached()) return;
        if (contentType == View.ContentType.RSS) {
            getView().openManageRSSScreen();
        } else {
            getView().openTopicsPicker();
        }
    }

    public void onImageAuthorClicked(InFeedAuthor inFeedAuthor) {
        // Authors without a profile URL are not opened.
        if (isViewAttached() && inFeedAuthor != null && !StringUtil.isEmpty(inFeedAuthor.getProfileUrl())) {
            getView().openAuthorProfile(inFeedAuthor);
        }
    }

    /**
     * A record shared before asks first whether to share it again.
     */
    public void onShareButtonClicked(ArticlesFeed.Record record, int position) {
        if (!isViewAttached()) return;
        // Shared records go to askAgainForSharing, and the user's confirmation comes back through
        // onShareAgainClicked.
        if (record.getInteractionStatus() == BaseRecord.InteractionStatus.SHARED) {
            getView().askAgainForSharing(record, position);
        } else {
            shareArticle(record, position);
        }
    }

    public void onShareAgainClicked(ArticlesFeed.Record record, int position) {
        if (isViewAttached()) {
            shareArticle(record, position);
        }
    }

    public final void shareArticle(ArticlesFeed.Record record, int position) {
        // The analytics event is sent before either screen opens and records whether a tailored
        // post exists.
        Synora.getInstance().getAnalyticsService().contentShareAction(record, contentType, false, record.hasTailoredPost());
        if (record.hasTailoredPost()) {
            // The tailored post gets a subscription context with code 0 before its screen opens.
            record.getPublishData().getTailoredPost().setSubscriptionContext(SubscriptionContext.newInstanceFromContent(contentType, 0));
            getView().launchTailoredPostScreen(record.getPublishData(), position);
        } else {
            // Without a tailored post, the compose screen receives a post from getPostFromRecord
            // together with the record's publish data.
            getView().launchTakeOffComposeScreen(getPostFromRecord(record), record.getPublishData(), position);
        }
    }

    /**
     * Images already shared are left as they are.
     */
    public void onShareButtonClicked(ImagesFeed.Record record, int position) {
        if (!isViewAttached() || record.isArticleShared()) return;
        // Publish data may be null here; in that case there is no tailored post and the compose
        // path is taken.
        PublishData publishData = record.getPublishData();
        Synora.getInstance().getAnalyticsService().contentShareAction(record, contentType, false,
                publishData != null && publishData.hasTailoredPost());
        if (publishData != null && publishData.hasTailoredPost()) {
            publishData.getTailoredPost().setSubscriptionContext(SubscriptionContext.newInstanceFromContent(contentType, 0));
            getView().launchTailoredPostScreen(publishData, position);
        } else {
            getView().launchTakeOffComposeScreen(getPostFromRecord(record), publishData, position);
        }
    }

    public void onArticleClicked(ArticlesFeed.Record record, int position) {
        if (!isViewAttached()) return;
        if (record.getInteractionStatus() == BaseRecord.InteractionStatus.NOT_VIEWED) {
            // Only NOT_VIEWED moves to VIEWED. A SHARED status is kept, so the share-again prompt
            // still applies.
            record.setInteractionStatus(BaseRecord.InteractionStatus.VIEWED);
        }
        // The properties are copied into a new map, so the view can add or remove keys without
        // changing the record's map.
        HashMap<String, Object> analyticsProperties = new HashMap<>();
        if (record.getAnalyticsProperties() != null) {
            analyticsProperties.putAll(record.getAnalyticsProperties());
        }
        getView().openArticleInWebView(record, getPostFromRecord(record), position, analyticsProperties, contentType);
    }

    /**
     * The adapter has already taken the rows off the screen. The server is told (unless actions
     * are disabled, which the service checks), and an emptied feed shows its empty state.
     */
    public void onItemIgnored(String ignoredId, String thirdPartyUserId, AdditionalActions.Option option) {
        // Without a feed, the ignore request is still sent, with null auth uid, feature and action
        // URLs.
        String authUid = content != null ? content.getAuthUid() : null;
        String feature = content != null ? content.getFeature() : null;
        // Both callbacks are empty, so the rows stay removed whatever the server answers.
        new MyFeedService().ignoreItem(ignoredId, option, authUid, thirdPartyUserId, feature,
                content != null ? content.getActionUrls() : null,
                response -> {
                },
                (statusCode, errorVo) -> {
                });
        // The adapter has already taken the rows out of the shared list, so a count of 0 means the
        // last row was just ignored.
        if (isViewAttached() && content != null && content.getRecordsCount() == 0) {
            showEmptyState();
        }
    }

    public final PublishPost getPostFromRecord(ArticlesFeed.Record record) {
        PublishData publishData = record.getPublishData();
        // Prepared publish data holding a post or a timeline item is used when present; otherwise
        // the post is built from the record's URL details.
        if (publishData != null && (publishData.publishPost != null || publishData.timelineItem != null)) {
            return publishData.getPostFromContent(contentType);
        }
        // The uids are copied into a new list, so the post does not hold the record's own list.
        List<String> authUids = new ArrayList<>();
        if (record.getAuthUids() != null) {
            authUids.addAll(record.getAuthUids());
        }
        UrlDetails urlDetails = record.getUrlDetails();
        Link link;
        // Missing URL details still produce a Link, with every field null.
        if (urlDetails == null) {
            link = new Link(null, null, null, null);
        } else {
            String imageUrl = urlDetails.getImage();
            // The image meta URL is used when the plain image field is empty; when both are empty
            // the link has no image.
            if (StringUtil.isEmpty(imageUrl) && urlDetails.getImageMeta() != null) {
                imageUrl = urlDetails.getImageMeta().getUrl();
            }
            link = new Link(urlDetails.getUrl(), urlDetails.getTitle(), urlDetails.getDomain(),
                    StringUtil.isEmpty(imageUrl) ? null : new TakeOffTimeLineImagesVo(imageUrl));
        }
        // The record's urlid becomes the post's id.
        return PublishPost.newInstanceFromContent(record.getUrlid(), authUids, link, record.getSourceMeta(), contentType);
    }

    public final PublishPost getPostFromRecord(ImagesFeed.Record record) {
        PublishData publishData = record.getPublishData();
        if (publishData != null && (publishData.publishPost != null || publishData.timelineItem != null)) {
            return publishData.getPostFromContent(contentType);
        }
        List<String> authUids = new ArrayList<>();
        if (record.getAuthUids() != null) {
            authUids.addAll(record.getAuthUids());
        }
        List<TakeOffTimeLineImagesVo> images = new ArrayList<>();
        if (record.getImage() != null) {
            // The image's three sizes go into one TakeOffTimeLineImagesVo, and a record without an
            // image gives an empty list.
            images.add(new TakeOffTimeLineImagesVo(record.getImage().getSmall(), record.getImage().getMedium(), record.getImage().getHigh()));
        }
        PublishPost post = PublishPost.newInstanceFromImageReco(record.getId(), record.getCaption(), authUids, images, record.getSourceMeta());
        // Unlike the article path, the image post gets its subscription context with code 0 here.
        post.setSubscriptionContext(SubscriptionContext.newInstanceFromContent(contentType, 0));
        return post;
    }

    public interface View extends BasePresenter.View {

        enum ContentType {
            CONTENT_RECO,
            IMAGE_RECO,
            SMART_POST,
            RSS,
            IMAGE_SEARCH
        }

        void updateImageSearchButton(boolean visible);

        void openAuthorProfile(InFeedAuthor inFeedAuthor);

        void showProgressLoader();

        void hideProgressLoader();

        void showArticles(ArticlesFeed articlesFeed, ContentType contentType);

        void showImages(ImagesFeed imagesFeed, ContentType contentType);

        void showErrorAlert(String message);

        /**
         * actionCode is one of the ACTION_ codes, and onErrorActionClicked acts on it when the
         * panel's button is pressed.
         */
        void showError(String header, String title, String description, int actionCode, String emoji, ContentType fragType, boolean useDarkTheme);

        void hideError();

        void hideFeed();

        void showFeed();

        void openTopicsPicker();

        void openConnectPlatform();

        void hideSwipeToRefreshProgress();

        void addLatestImageItems(List<ImagesFeed.Record> items);

        /**
         * Receives only the records a swipe refresh found that were not already on screen.
         */
        void addLatestArticleItems(List<ArticlesFeed.Record> items);

        void enablePullToRefresh();

        void openUpgradeScreen(SubscriptionContext subscriptionContext);

        void openManageRSSScreen();

        void launchTailoredPostScreen(PublishData publishData, int itemSelectedPosition);

        void launchTakeOffComposeScreen(PublishPost publishPost, PublishData publishData, int itemSelectedPosition);

        void openArticleInWebView(ArticlesFeed.Record record, PublishPost publishPost, int itemSelectedPosition, HashMap<String, Object> analyticsProperties, ContentType fragType);

        void askAgainForSharing(ArticlesFeed.Record record, int position);
    }
}
