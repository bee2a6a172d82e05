/*
 * Drives a screen that shows one publish post and hands it to an external app through the View.
 * The post comes straight from the first constructor, or by id through the second, which fetches
 * it with FetchPublishPostTask and builds it in onFetchPostSuccess. Once a view is attached,
 * displayPostDetails fills in the title, caption, location and schedule time, then downloadMedia
 * checks storage permission and either starts a video download or previews the first image. Image
 * and video callbacks turn the main button on or off, and it stays disabled until the media is
 * ready. postImage then reports the post through PostToTiktokInteractor, copies the caption and
 * asks the view to open the app.
 */
package com.synora.android.shared.publish.timeline.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.synora.android.shared.analytics.PublishAnalyticsHandler;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.exceptions.ImageNotDownloadedException;
import com.synora.android.shared.core.presenter.BaseActivityPresenter;
import com.synora.android.shared.core.presenter.BasePresenter;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.core.helper.MediaHandler;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.timeline.interactor.PostToTiktokInteractor;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.task.FetchPublishPostTask;
import com.synora.android.shared.util.Const;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Implements the interactor Callback, so the result of the server report made in postImage arrives
 * in onPostToTiktokSuccess or onPostToTiktokFailure.
 */
public class PostToTiktokPresenter extends BaseActivityPresenter<PostToTiktokPresenter.View> implements PostToTiktokInteractor.Callback {

    /**
     * With the id constructor this stays null until a fetch succeeds and is not posted yet.
     * displayPostDetails and onViewForeground check it for null before any media work.
     */
    public PublishPost post;
    public String postId;
    /**
     * Set only by the id constructor, and used in onFetchPostSuccess as the single entry of the
     * built post's auth uid list.
     */
    public String authUid;
    /**
     * The account the screen title, the confirmation dialog and the server report use;
     * getCurrentAuth resolves it.
     */
    public Auth currentSelectedAuth;
    public Context context;

    /**
     * Where the screen was opened from; it decides close and back navigation and is passed to
     * analytics.
     */
    public enum Source {
        NOTIFICATION,
        TIMELINE,
        BOTKIT, EMAIL
    }
    /**
     * Only PENDING is tested, in onPostToTiktokSuccess, to choose which analytics event is sent.
     */
    public enum TimelineItemType {
        PENDING,SENT,MISSED
    }

    public interface View extends BasePresenter.View {
        void hidePostLoader();

        void showError(ErrorVo error, SubscriptionContext subscriptionContext);

        void showAlreadyPostedError();

        void showScreenTitle(String username);

        void showPostCaption(String postText);

        void hidePostCaption();

        void showLocationDetails(String address);

        void hideLocationDetails();

        void showPostScheduleTime(Date manualDate);

        void showPostImage(List<TakeOffTimeLineImagesVo> images);

        void showImageLoadingState();

        void hideImageLoadingState();

        void addLocationDetailsToImage(PublishPost.Location postLocation);

        void enableMainCta();

        void disableMainCta();

        void hideButtonLoader();

        void showButtonLoader();

        void hidePostCaptionTutorial();

        void showPostCaptionTutorial();

        void showCloseCaptionTutorialCta();

        void hideCloseCaptionTutorialCta();

        void showOpenCaptionTutorialCta();

        void hideOpenCaptionTutorialCta();

        void showPublishConfirmationDialog(String username);

        void hidePublishConfirmationDialog();

        void copyCaptionToclipboard(String postText);

        /**
         * Returns whether the external app could be launched; false makes postImage show
         * showTiktokUnavailableError instead of closing.
         */
        boolean postToTiktok(PublishPost post);

        void showTiktokUnavailableError();

        void closeScreen();

        void openHomeScreen();

        void initializePostCaptionTutorial();

        void showPostVideo(String pathOnDevice, long width, long height);

        void startVideoDownloaderService(String path, String url);

        void showRetryView();

        void hideRetryView();

        void launchTiktokUserProfile(String authName);

        void hidePostDetails();

        void showPostDetails();

        void launchNavBarHomeScreen();

        void showStoragePermissionDeniedError();

        void launchHomeScreen();

        boolean hasStoragePermission();

        void askStoragePermission();

        void showPermissionRationale();
    }

    public Source source;
    /**
     * Passed through to trackPublishPost when a post succeeds from the timeline.
     */
    public boolean wasFailedRepost = false;
    /**
     * Becomes true once the user chooses to request permission from the rationale. After that,
     * downloadMedia shows the denied error instead of the rationale again.
     */
    public boolean hasSeenStoragePermissionRationale;
    public TimelineItemType timelineItemType;
    public PublishPost.Location postLocation;

    /**
     * Resolves currentSelectedAuth at once, so post must be non-null here and have at least one
     * auth uid.
     */
    public PostToTiktokPresenter(Context context, PublishPost post,TimelineItemType timelineItemType, Source source, boolean wasFailedRepost) {
        this.context = context;
        this.post = post;
        this.timelineItemType = timelineItemType;
        this.source = source;
        this.wasFailedRepost = wasFailedRepost;
        this.currentSelectedAuth = getCurrentAuth();
    }

    /**
     * Starts the fetch at construction. The result is shown only if a view is attached when a
     * callback runs, and attachView's displayPostDetails does nothing while post is still null.
     */
    public PostToTiktokPresenter(Context context, String postId, String auddid, Source source, PublishPost.Location postLocation) {
        this.context = context;
        this.postId = postId;
        this.authUid = auddid;
        this.source = source;
        this.postLocation = postLocation;
        fetchPostFromServer(auddid, postId);
    }

    /**
     * Both callbacks come back through lambdas into this presenter; execute() runs the task.
     */
    public final void fetchPostFromServer(String auddid, String postId) {
        new FetchPublishPostTask(auddid, postId,
                (TakeOffTimeLineItemVo postVo) -> onFetchPostSuccess(postVo),
                (int errorCode, ErrorVo error) -> onFetchPostFailure(errorCode, error)
        ).execute();
    }

    public final void onFetchPostSuccess(TakeOffTimeLineItemVo postVo) {
        if (!isViewAttached())
            return;

        getView().hidePostLoader();

        // A post that is already posted stops here, so post stays null and display and media work
        // stay skipped.
        if (postVo.getStatus() != null && postVo.getStatus() == TakeOffTimeLineItemVo.Status.POSTED) {
            getView().showAlreadyPostedError();
            return;
        }

        // Scopes the fetched post to the one auth uid given at construction, which getCurrentAuth
        // then reads as entry 0.
        ArrayList<String> authUids = new ArrayList<>();
        authUids.add(authUid);
        post = PublishPost.newInstanceFromTakeoffTimelineItemVo(postVo, authUids);
        // Resolved again now that a post exists, because the auth depends on the post's first auth
        // uid.
        currentSelectedAuth = getCurrentAuth();
        displayPostDetails();
    }

    public final void onFetchPostFailure(int errorCode, ErrorVo error) {
        if (isViewAttached()) {
            getView().showError(error, null);
            getView().hidePostLoader();
        }
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);

        // The main button starts disabled. showVideoPreview, onImageDownloaded or
        // onLocationDetailsAddedToImage enable it once media is shown.
        getView().disableMainCta();

        PublishAnalyticsHandler.trackScreenView(source);
        displayPostDetails();
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        // Going back to the foreground reruns the permission check and media loading, so a
        // permission granted while away takes effect.
        if(getPost()!=null)
          downloadMedia();
    }
    /**
     * Video takes priority over images, and only the first video is downloaded. Without permission
     * the first call shows the rationale, and later calls show the denied error once
     * onStoragePermissionRequested has set the flag.
     */
    public final void downloadMedia(){
        if (getView().hasStoragePermission()) {
            if (post.getVideos() != null && post.getVideos().size() > 0) {
                VideoVo videoVo = post.getVideos().get(0);
                startVideoDownloaderService(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getOriginalUrl());
            } else if (post.getImages() != null && post.getImages().size() > 0) {
                showImagePreview();
            }
        } else if (hasSeenStoragePermissionRationale){
            getView().showStoragePermissionDeniedError();
        } else {
            getView().showPermissionRationale();
        }
    }

    /**
     * Prefers the globally selected auth. If its uid differs from the post's first auth uid, it
     * searches the publish auths for a match and keeps the selected auth when none matches.
     * Example: selected auth A and post for B returns the publish auth with uid B if it is listed,
     * otherwise A.
     */
    public final Auth getCurrentAuth() {
        Auth auth = UserProfileManager.getInstance().getCurrentSelectedAuth();
        String authUidFromPost = post.getAuthUids().get(0);

        if (!auth.getAuthUid().equals(authUidFromPost)) {
            List<Auth> pubAuths = UserProfileManager.getInstance().getUserDetailVo().getAuths().getPublishAuths();
            for (Auth a : pubAuths) {
                if (authUidFromPost.equals(a.getAuthUid())) {
                    auth = a;
                    break;
                }
            }
        }
        return auth;
    }

    public final void displayPostDetails() {
        if (getPost() != null) {

            getView().hidePostLoader();

            getView().showScreenTitle(StringUtil.formatUsername(currentSelectedAuth.getScreenName()));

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

            // A manual schedule date is shown when set; otherwise the current time is shown as the
            // post time.
            PostTimeOption.Option selectedPostScheduleOption = PublishPostUtil.getSelectedPostTimeOption(post.getPostTimeOption());
            if (selectedPostScheduleOption.getManualDate() != null) {
                getView().showPostScheduleTime(selectedPostScheduleOption.getManualDate());
            } else {
                getView().showPostScheduleTime(new Date());
            }

            // Media loading comes last, after every text field is filled in.
            downloadMedia();
        }
    }

    public final void showImagePreview() {
        // Needs a non-empty images list. A null first image or an empty high-resolution URL goes
        // down the same path as a failed load, so the retry view appears.
        if (post.getImages().get(0) != null && !StringUtil.isEmpty(post.getImages().get(0).getHigh())) { // assuming only 1 image per post
            getView().disableMainCta();
            getView().showPostImage(post.getImages());
        } else {
            Timber.i("Image Not available: %s, Post Id: %s", "Null", post.getId());
            ImageNotDownloadedException ex = new ImageNotDownloadedException("Image not available");

            // Wrapping the exception in a FailReason lets onPostImageLoadingFailed log its message
            // like any real load failure.
            FailReason failReason = new FailReason(FailReason.FailType.UNKNOWN, ex);
            onPostImageLoadingFailed(failReason);
        }
    }
    /**
     * Runs as the image load begins. The button loader shown here is hidden again once the image
     * and any location overlay are done.
     */
    public void onPostImageLoadingStarted() {
        if (isViewAttached()) {
            getView().disableMainCta();
            getView().showButtonLoader();
            getView().showImageLoadingState();
        }
    }

    public void onPostImageLoadingFailed(FailReason failReason) {
        // Falls back to a fixed message when no cause is attached, so logging never reads a null
        // cause.
        String failReasonMsg =
                failReason.getCause() == null ? "FailReason cause was null" : failReason.getCause().getMessage();
        Timber.i("Image Download failed: %s", failReason.getType());
        Timber.e(new ImageNotDownloadedException(failReasonMsg));

        if (isViewAttached()) {
            getView().hideImageLoadingState();
            getView().disableMainCta();
            getView().showRetryView();
        }
    }

    public void onImageDownloaded() {
        Timber.d("onImageDownloaded");
        if (isViewAttached()) {
            getView().hideImageLoadingState();

            // When both coordinates are present, the button stays disabled until
            // onLocationDetailsAddedToImage reports the overlay is done; otherwise it is enabled
            // right away.
            if (post.getLocation() != null && post.getLocation().getLatitude() != null && post.getLocation().getLongitute() != null) {
                getView().addLocationDetailsToImage(post.getLocation());
            } else {
                getView().enableMainCta();
                getView().hideButtonLoader();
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
            // NOTIFICATION and EMAIL launches have no screen to return to, so they open home;
            // TIMELINE and BOTKIT just close.
            if (source.equals(Source.NOTIFICATION) || source.equals(Source.EMAIL)) {
                getView().openHomeScreen();
            } else {
                getView().closeScreen();
            }
        }
    }

    public void onPostToTiktokButtonClicked() {
        Timber.d("onPostToTiktokButtonClicked");
        if (isViewAttached()) {
            // The dialog is shown unless the user opted out through the stored preference or has
            // already answered it in this presenter's lifetime.
            if (!JuPreferences.dontShowTiktokConfirmation() && !hasConfirmedTiktokAccount) {
                getView().showPublishConfirmationDialog(currentSelectedAuth.getScreenName());
            } else {
                postImage();
            }
        }
    }

    public void onConfirmationDialogPositiveCtaClicked() {
        // Either answer marks the dialog as handled, so the next post click goes straight to
        // postImage.
        hasConfirmedTiktokAccount = true;

        if (isViewAttached()) {
            getView().hidePublishConfirmationDialog();
            postImage();
        }
    }

    public void onConfirmationDialogNegativeCtaClicked() {
        // The negative answer also sets the flag, then opens the account's profile instead of
        // posting.
        hasConfirmedTiktokAccount = true;

        if (isViewAttached()) {
            getView().launchTiktokUserProfile(currentSelectedAuth.getAuthName());
            getView().hidePublishConfirmationDialog();
        }
    }

    public void onConfirmationDismissed(boolean dontShowAgain) {
        // Stored in preferences, so the choice outlives this presenter, unlike
        // hasConfirmedTiktokAccount.
        JuPreferences.setDontShowTiktokConfirmation(dontShowAgain);
    }


    public void onStoragePermissionRequested() {
        // Set before asking, so a later denial met in downloadMedia shows the denied error rather
        // than the rationale.
        hasSeenStoragePermissionRationale = true;
        if (isViewAttached()) {
            getView().askStoragePermission();
        }
    }

    /**
     * Unlike downloadMedia, this reuses a video that already exists on the device and only
     * downloads when it is missing.
     */
    public void onStoragePermissionGranted() {
        if (isViewAttached()) {
            if (post.getVideos() != null && post.getVideos().size() > 0) {
                VideoVo videoVo = post.getVideos().get(0);
                if (MediaHandler.doesVideoLocallyExist(videoVo.getVideoMeta().getPathOnDevice())) {
                    showVideoPreview(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getVideoMeta().getWidth(), videoVo.getVideoMeta().getHeight(), videoVo.getOriginalUrl());
                } else {
                    startVideoDownloaderService(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getOriginalUrl());
                }
            } else if (post.getImages() != null && post.getImages().size() > 0 && post.getImages().get(0) != null) {
                showImagePreview();
            }
        }
    }

    public final void startVideoDownloaderService(String pathOnDevice, String originalUrl) {
        getView().startVideoDownloaderService(pathOnDevice, originalUrl);
    }

    /**
     * A file that fails MediaHandler's validity check is removed and downloaded again to the same
     * path. The empty catch lets the download start even if the delete throws.
     */
    public final void showVideoPreview(String pathOnDevice, long width, long height, String originalUrl) {
        if (MediaHandler.videoIsValid(pathOnDevice, context)) {
            getView().enableMainCta();
            getView().showPostVideo(pathOnDevice, width, height);
        } else {
            try {
                File file = new File(pathOnDevice);
                // remove the invalid file before downloading it again
                file.delete();
            } catch (Throwable e) {
            }
            startVideoDownloaderService(pathOnDevice, originalUrl);
        }
    }

    public void onStoragePermissionDenied() {
        if (isViewAttached()) {
            getView().disableMainCta();
            getView().showStoragePermissionDeniedError();
        }
    }

    public void onTiktokLaunched() {
        PublishAnalyticsHandler.trackTiktokLaunched(source,timelineItemType);
    }


    /**
     * Counts how many times the caption tutorial was opened; it is incremented in
     * onOpenCaptionTutorialCtaClicked.
     */
    public int viewCaptionTutorialCount = 0;
    /**
     * Kept in memory only, so each new presenter asks again unless the stored opt-out is set.
     */
    public boolean hasConfirmedTiktokAccount;

    /**
     * Post details and the tutorial share the space: opening hides the details and swaps the open
     * button for the close button, and onCloseCaptionTutorialCtaClicked reverses each step.
     */
    public void onOpenCaptionTutorialCtaClicked() {
        if (isViewAttached()) {
            getView().hidePostDetails();
            getView().showPostCaptionTutorial();
            getView().hideOpenCaptionTutorialCta();
            getView().showCloseCaptionTutorialCta();
            viewCaptionTutorialCount++;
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

    /**
     * Unlike the close button, only NOTIFICATION goes home here and EMAIL closes. A user detail
     * uiVersion of 1 selects the nav-bar home screen.
     */
    public void onBackPressed() {
        if (isViewAttached()) {
            if (source.equals(Source.NOTIFICATION)) {
                if (UserProfileManager.getInstance().getUserDetailVo() != null && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 1) {
                    getView().launchNavBarHomeScreen();
                } else {
                    getView().launchHomeScreen();
                }
            } else {
                getView().closeScreen();
            }
        }
    }

    /**
     * Analytics are sent only for TIMELINE launches. A pending item records a post-now event, and
     * other types record the full publish with empty extra collections.
     */
    @Override
    public void onPostToTiktokSuccess(String groupId) {
        if (source == Source.TIMELINE) {
            if(timelineItemType==TimelineItemType.PENDING){
                PublishAnalyticsHandler.trackPostNowFromScheduledPosts();
            }else {
                Synora.getInstance().getAnalyticsService().trackPublishPost(post, groupId, new ArrayList<>(), new HashMap<>(), wasFailedRepost);
                PublishAnalyticsHandler.trackPublishSuccessGAEvent(post);
            }
        }
    }

    /**
     * A failed server report is ignored; the launch in postImage does not depend on it.
     */
    @Override
    public void onPostToTiktokFailure() {

    }

    /**
     * The server report is sent before the launch whatever the launch result, the caption is
     * copied first, and the post-button event is tracked in both outcomes.
     */
    public final void postImage() {
        Timber.d("postImage");
        if (isViewAttached()) {

            PostToTiktokInteractor postToTiktokInteractor = new PostToTiktokInteractor(this);
            postToTiktokInteractor.postToTitok(currentSelectedAuth.getAuthUid(), post.getId());

            getView().copyCaptionToclipboard(post.getText());

            boolean postedToTiktok = getView().postToTiktok(post);
            if (postedToTiktok) {
                getView().closeScreen();
            } else {
                getView().showTiktokUnavailableError();
            }
            PublishAnalyticsHandler.trackPostButtonClicked();
        }
    }

    public void onRetryButtonClicked() {
        if (isViewAttached()) {
            getView().hideRetryView();
            downloadMedia();
        }
    }


    // Handle result of video downloader
    public void onVideoDownloadComplete() {
        // A null device path is replaced with the default local path before the file check. A
        // missing file is reported as a download failure with a fixed message.
        if (post != null && post.getVideos() != null && post.getVideos().size() > 0) {
            VideoVo videoVo = post.getVideos().get(0);
            VideoVo.VideoMeta videoMeta = videoVo.getVideoMeta();
            if (videoMeta.getPathOnDevice() == null) {
                videoMeta.setPathOnDevice(Const.DEFAULT_VIDEO_FILE_LOCAL_PATH);
                videoVo.setVideoMeta(videoMeta);
            }
            if (MediaHandler.doesVideoLocallyExist(videoVo.getVideoMeta().getPathOnDevice())) {
                showVideoPreview(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getVideoMeta().getWidth(), videoVo.getVideoMeta().getHeight(), videoVo.getOriginalUrl());
            } else {
                onVideoDownloadFailed("Failed to download video. Please ensure storage permission is granted to Crowdfire app and try again after some time.");
            }
        }
    }

    /**
     * On SDK levels above Q the path is taken from the Uri, which needs context to be an Activity
     * or the cast throws. Older levels keep the stored path unchanged.
     */
    public void onVideoDownloadComplete(Uri path) {
        if (post != null && post.getVideos() != null && post.getVideos().size() > 0) {
            VideoVo videoVo = post.getVideos().get(0);
            VideoVo.VideoMeta videoMeta = videoVo.getVideoMeta();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                videoMeta.setPathOnDevice(ImageUtils.getPath(path,(Activity) this.context));

                videoVo.setVideoMeta(videoMeta);
            }
            if (MediaHandler.doesVideoLocallyExist(videoVo.getVideoMeta().getPathOnDevice())) {
                showVideoPreview(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getVideoMeta().getWidth(), videoVo.getVideoMeta().getHeight(), videoVo.getOriginalUrl());
            } else {
                onVideoDownloadFailed("Failed to download video. Please ensure storage permission is granted to Crowdfire app and try again after some time.");
            }
        }
    }

    public void onVideoDownloadFailed(String message) {
        // Wraps the message in an ErrorVo with no subscription context for the view's error
        // display.
        getView().showError(new ErrorVo(message), null);
    }

    public PublishPost getPost() {
        return post;
    }
}
