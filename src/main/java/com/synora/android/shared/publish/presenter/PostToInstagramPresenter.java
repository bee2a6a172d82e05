/*
 * Runs the screen that hands a scheduled post to Instagram. The constructor resolves which
 * publishing account the post belongs to, and attachView fills the view with caption, location,
 * time and image. Image loading then flows through onPostImageLoadingStarted, onImageDownloaded
 * and, when the post has coordinates, onLocationDetailsAddedToImage before the main button is
 * enabled. Posting passes an optional account-confirmation dialog; postImage then notifies a
 * PostToInstagramInteractor, copies the caption and asks the view to open Instagram, and the
 * interactor reports back through the Callback methods. Analytics go through static
 * AnalyticsHandler calls using the Source and TimelineItemType given at construction.
 */
package com.synora.android.shared.publish.presenter;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.publish.AnalyticsHandler;
import com.synora.android.shared.publish.PostToInstagramInteractor;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class PostToInstagramPresenter extends MvpPresenter<PostToInstagramPresenter.View> implements PostToInstagramInteractor.Callback {

    private PublishPost post;
    private TimelineItemType timelineItemType;
    private Source source;
    /**
     * The account the post is sent from, resolved once in the constructor. Its screen name feeds
     * the title, the confirmation dialog and the profile launch.
     */
    private Auth currentSelectedAuth;
    private AnalyticsHandler analyticsHandler;
    /**
     * Set by either confirmation button, so after one answer, later taps on the post button skip
     * the dialog for the life of this presenter.
     */
    private boolean hasConfirmedInstagramAccount;
    /**
     * Counts openings of the caption tutorial. The count is sent on detach only when the post has
     * text.
     */
    private int viewCaptionTutorialCount = 0;

    public PostToInstagramPresenter(PublishPost post, TimelineItemType timelineItemType, Source source) {
        this.post = post;
        this.timelineItemType = timelineItemType;
        this.source = source;
        // post must be assigned first, because getCurrentAuth reads its first auth uid.
        this.currentSelectedAuth = getCurrentAuth();
        analyticsHandler = new AnalyticsHandler();
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        AnalyticsHandler.trackScreenView(source);
        displayPostDetails();
    }

    @Override
    public void detachView() {
        if (!StringUtil.isEmpty(post.getText())) {
            AnalyticsHandler.trackTutorialVideoViewed(viewCaptionTutorialCount);
        }
        AnalyticsHandler.trackScreenClosed(source, timelineItemType);
        super.detachView();
    }

    private Auth getCurrentAuth() {
        Auth auth = UserProfileManager.getInstance().getCurrentSelectedAuth();
        // Starts from the globally selected account. When that account's uid differs from the
        // post's first auth uid, the publish accounts are searched for a match, and with no match
        // the selected account is kept. The post needs at least one auth uid, and the selected
        // account and the user details must both be present.
        if (!auth.getAuthUid().equals(post.getAuthUids().get(0))) {
            List<Auth> auths = UserProfileManager.getInstance().getUserDetailVo().getAuths().getPublishAuths();
            String postToAuthUid = post.getAuthUids().get(0);
            for (Auth authToPick : auths) {
                if (postToAuthUid.equals(authToPick.getAuthUid())) {
                    auth = authToPick;
                    break;
                }
            }
        }

        return auth;
    }

    private void displayPostDetails() {
        if (isViewAttached()) {
            getView().showScreenTitle("@" + currentSelectedAuth.getScreenName());
            if (!StringUtil.isEmpty(post.getText())) {
                getView().showPostCaption(post.getText());
                getView().initializePostCaptionTutorial();
            } else {
                getView().hidePostCaption();
                getView().hidePostCaptionTutorial();
            }

            if (post.getLocation() != null && !StringUtil.isEmpty(post.getLocation().getName())) {
                getView().showLocationDetails(post.getLocation().getName());
            } else {
                getView().hideLocationDetails();
            }

            // A post with no manual date shows the current time.
            if (post.getManualDate() != null) {
                getView().showPostScheduleTime(post.getManualDate());
            } else {
                getView().showPostScheduleTime(new Date());
            }

            // The image loads only once storage permission is held; otherwise loading waits for
            // onStoragePermissionGranted. Both paths show the post's first image.
            if (!getView().hasStoragePermission()) {
                getView().askStoragePermission();
            } else {
                getView().showPostImage(post.getImages().get(0).getHigh(), post.getImages().get(0).getGuid());
            }
        }
    }

    public void onPostImageLoadingStarted() {
        if (isViewAttached()) {
            getView().disableMainCta();
            getView().showButtonLoader();
            getView().showImageLoadingState();
        }
    }

    public void onImageDownloaded() {
        Timber.d("onImageDownloaded");
        if (isViewAttached()) {
            getView().hideImageLoadingState();
            // The button is enabled here only when latitude or longitude is missing. For example,
            // latitude set with longitude null enables it at once, while both set defers enabling
            // until onLocationDetailsAddedToImage.
            if (post.getLocation() == null || post.getLocation().getLatitude() == null || post.getLocation().getLongitute() == null) {
                getView().enableMainCta();
                getView().hideButtonLoader();
            } else {
                getView().addLocationDetailsToImage(post.getLocation());
            }
        }
    }

    public void onLocationDetailsAddedToImage() {
        Timber.d("onLocationDetailsAddedToImage");
        if (isViewAttached()) {
            getView().enableMainCta();
            getView().hideButtonLoader();
        }
    }

    public void onCloseScreenButtonClicked() {
        if (isViewAttached()) {
            // Launches from a notification go to the home screen instead of just closing.
            if (source == Source.NOTIFICATION) {
                getView().openHomeScreen();
            } else {
                getView().closeScreen();
            }
        }
    }

    public void onPostToInstagramButtonClicked() {
        Timber.d("onPostToInstagramButtonClicked");
        if (isViewAttached()) {
            // The dialog is skipped when the stored preference says not to show it, or when an
            // answer was already given to this presenter.
            if (JuPreferences.dontShowInstagramConfirmation() || hasConfirmedInstagramAccount) {
                postImage();
            } else {
                getView().showPublishConfirmationDialog(currentSelectedAuth.getScreenName());
            }
        }
    }

    public void onConfirmationDialogPositiveCtaClicked() {
        hasConfirmedInstagramAccount = true;

        if (isViewAttached()) {
            getView().hidePublishConfirmationDialog();
            postImage();
        }
    }

    public void onConfirmationDialogNegativeCtaClicked() {
        // The negative choice also counts as confirmed, so after the view opens the account's
        // profile, the next tap posts without asking.
        hasConfirmedInstagramAccount = true;
        if (isViewAttached()) {
            getView().launchInstagramUserProfile(currentSelectedAuth.getScreenName());
            getView().hidePublishConfirmationDialog();
        }
    }

    public void onConfirmationDismissed(boolean hideConfirmation) {
        // Kept in preferences, so unlike hasConfirmedInstagramAccount it outlives this presenter.
        JuPreferences.setDontShowInstagramConfirmation(hideConfirmation);
    }

    public void onStoragePermissionGranted() {
        if (isViewAttached()) {
            getView().showPostImage(post.getImages().get(0).getHigh(), post.getImages().get(0).getGuid());
        }
    }

    public void onStoragePermissionDenied() {
        if (isViewAttached()) {
            getView().showStoragePermissionDeniedError();
        }
    }

    public void onInstagramLaunched() {
        AnalyticsHandler.trackInstagramLaunched(source, timelineItemType);
    }

    public void onOpenCaptionTutorialCtaClicked() {
        if (isViewAttached()) {
            getView().hidePostDetails();
            getView().showPostCaptionTutorial();
            getView().hideOpenCaptionTutorialCta();
            getView().showCloseCaptionTutorialCta();
            // Counted only while the view is attached; each opening adds one.
            ++viewCaptionTutorialCount;
        }
    }

    public void onCloseCaptionTutorialCtaClicked() {
        if (isViewAttached()) {
            getView().hidePostCaptionTutorial();
            getView().showPostDetails();
            getView().hideCloseCaptionTutorialCta();
            getView().showOpenCaptionTutorialCta();
        }
    }

    public void onBackPressed() {
        if (isViewAttached()) {
            // From a notification, back launches a screen chosen by the user's uiVersion: 1 gives
            // the Firebot screen, and any other value or missing user details gives home. From
            // other sources the screen closes.
            if (source.equals(Source.NOTIFICATION)) {
                if (UserProfileManager.getInstance().getUserDetailVo() != null && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 1) {
                    getView().launchFirebotScreen();
                } else {
                    getView().launchHomeScreen();
                }
            } else {
                if (source == Source.NOTIFICATION) {
                    getView().openHomeScreen();
                } else {
                    getView().closeScreen();
                }
            }
        }
    }

    public enum Source implements Serializable {
        NOTIFICATION,
        TIMELINE
    }

    public enum TimelineItemType implements Serializable {
        PENDING,
        SENT,
        MISSED
    }

    @Override
    public void onPostToInstagramSuccess() {
        // Only timeline launches are tracked. Pending items count as a post-now, and sent or
        // missed items as a publish success with empty extra data; notification launches send
        // nothing.
        if (source == Source.TIMELINE) {
            if (timelineItemType == TimelineItemType.PENDING) {
                AnalyticsHandler.trackPostNowFromScheduledPosts();
            } else {
                AnalyticsHandler.trackPublishSuccessEvent(post, new ArrayList<>(), new HashMap<>());
            }
        }
    }

    @Override
    public void onPostToInstagramFailure() {

    }

    private void postImage() {
        Timber.d("postImage");
        if (isViewAttached()) {
            // A new interactor is made on each post, with this presenter as its callback for
            // onPostToInstagramSuccess and onPostToInstagramFailure.
            PostToInstagramInteractor postToInstagramInteractor = new PostToInstagramInteractor(this);
            // The interactor gets the uid of currentSelectedAuth, the post's resolved account.
            postToInstagramInteractor.postToInstagram(currentSelectedAuth.getAuthUid(), post.getId());
            // The caption is copied before the view opens Instagram with the post, so it is
            // already on the clipboard at that point.
            getView().copyCaptionToclipboard(post.getText());
            getView().postToInstagram(post);
            AnalyticsHandler.trackPostButtonClicked();
        }
    }

    public interface View extends MvpPresenter.View {

        void openHomeScreen();

        void closeScreen();

        void postToInstagram(PublishPost post);

        void askStoragePermission();

        void showPostDetails();

        void showPostCaption(String caption);

        void hidePostCaption();

        void showPostScheduleTime(Date manualDate);

        void addLocationDetailsToImage(PublishPost.Location location);

        void showPostImage(String image, String imageId);

        void disableMainCta();

        void enableMainCta();

        boolean hasStoragePermission();

        void showPublishConfirmationDialog(String authScreenName);

        void hidePublishConfirmationDialog();

        void copyCaptionToclipboard(String caption);

        void launchInstagramUserProfile(String authScreenName);

        void showImageLoadingState();

        void hideImageLoadingState();

        void showScreenTitle(String screenName);

        void hidePostDetails();

        void showLocationDetails(String locationName);

        void hideLocationDetails();

        void initializePostCaptionTutorial();

        void hidePostCaptionTutorial();

        void showPostCaptionTutorial();

        void hideOpenCaptionTutorialCta();

        void showOpenCaptionTutorialCta();

        void showCloseCaptionTutorialCta();

        void hideCloseCaptionTutorialCta();

        void showButtonLoader();

        void hideButtonLoader();

        void showStoragePermissionDeniedError();

        void launchFirebotScreen();

        void launchHomeScreen();
    }
}
