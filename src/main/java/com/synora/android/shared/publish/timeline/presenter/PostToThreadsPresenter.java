/*
 * Drives a screen that previews a scheduled post and hands it off to the Threads app. The post
 * comes either from a server fetch by id or from a supplied object. The publishing account is then
 * resolved, and the caption, location, schedule time and media are shown through the View. Showing
 * media depends on storage permission. Videos missing from the device are requested one at a time
 * through the view's downloader service, and each completion callback advances the shared
 * videoDownloadingIndex until the gallery can be shown. The main button stays disabled until the
 * media is ready. Posting may first pass a confirmation dialog, then notifies the server through
 * the interactor and hands the post to the view.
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
import com.synora.android.shared.publish.timeline.interactor.PostToThreadsInteractor;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.task.FetchPublishPostTask;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Implements the interactor callback so that the server-side post report comes back to
 * onPostToThreadsSuccess or onPostToThreadsFailure.
 */
public class PostToThreadsPresenter extends BaseActivityPresenter<PostToThreadsPresenter.View>
        implements PostToThreadsInteractor.Callback {

    /**
     * Where the screen was opened from; it picks the close and back navigation and is passed to
     * every analytics call.
     */
    public enum Source {
        NOTIFICATION, TIMELINE, BOTKIT, EMAIL
    }

    /**
     * Screen operations the presenter drives; all display changes, navigation, permission requests
     * and video downloads go through these calls.
     */
    public interface View extends BasePresenter.View {
        void showPostDetails();

        void hidePostDetails();

        void showPostCaption(String caption);

        void hidePostCaption();

        void showPostCaptionTutorial();

        void hidePostCaptionTutorial();

        void hideOpenCaptionTutorialCta();

        void showOpenCaptionTutorialCta();

        void hideCloseCaptionTutorialCta();

        void showCloseCaptionTutorialCta();

        void initializePostCaptionTutorial();

        void showLocationDetails(String location);

        void hideLocationDetails();

        void showPostScheduleTime(Date scheduleTime);

        void showScreenTitle(String screenTitle);

        void showPostImage(List<TakeOffTimeLineImagesVo> image);

        void postToThreads(PublishPost post);

        void showPublishConfirmationDialog(String screenName);

        void hidePublishConfirmationDialog();

        void launchThreadsUserProfile(String screenName);

        void hideImageLoadingState();

        void showImageLoadingState();

        void disableMainCta();

        void enableMainCta();

        void showButtonLoader();

        void hideButtonLoader();

        void showError(ErrorVo errorVo, SubscriptionContext ctx);

        void addLocationDetailsToImage(PublishPost.Location postLocation);

        void hidePostLoader();

        void showRetryView();

        void hideImagesAndVideosLayout();

        void copyCaptionToclipboard(String caption);

        void closeScreen();

        void openHomeScreen();

        void launchHomeScreen();

        void launchNavBarHomeScreen();

        void showPostVideo(String pathOnDevice, long width, long height);
        void showPostVideosAndImages(List<VideoVo> videos, List<TakeOffTimeLineImagesVo> list);

        void showAlreadyPostedError();

        void showStoragePermissionDeniedError();

        void showPermissionRationale();

        void hideRetryView();

        void askStoragePermission();

        /**
         * Queried first in downloadMedia to choose between loading media and the permission flow.
         */
        boolean hasStoragePermission();

        /**
         * Called by the presenter for one video at a time; the gallery flow tracks its position
         * with videoDownloadingIndex.
         */
        void startVideoDownloaderService(String videoPath, String originalUrl);
    }

    /**
     * Null until the post is known; on the id-based path it is set only when the fetch succeeds,
     * which is why display and foreground handling check getPost() first.
     */
    public PublishPost post;


    /**
     * Set only by the object constructor, so on the id-based path analytics and
     * onPostToThreadsSuccess see null here.
     */
    public TimelineItemType timelineItemType; //pending/sent/missed
    public Source source;
    /**
     * Forwarded to the publish analytics event on success.
     */
    public boolean wasFailedRepost = false;
    public Auth currentSelectedAuth;
    public Context context;

    /**
     * Counts tutorial openings for the lifetime of this presenter; nothing here resets it.
     */
    public int viewCaptionTutorialCount;
    /**
     * Once set by onStoragePermissionRequested, a missing permission shows the denied error
     * instead of the rationale again.
     */
    public boolean hasSeenStoragePermissionRationale;
    /**
     * Set by either confirmation button; after that, taps on the post button skip the dialog for
     * this presenter instance.
     */
    public boolean hasConfirmedThreadsAccount;

    public String authUid;
    public PublishPost.Location postLocation;
    public String postId;

    /**
     * Id-based path: the fetch starts immediately, before any view is attached, and post,
     * timelineItemType and currentSelectedAuth stay null until onFetchPostSuccess runs.
     */
    public PostToThreadsPresenter(Context context, String postId, String authUid, Source source, PublishPost.Location postLocation) {
        this.context = context;
        this.postId = postId;
        this.authUid = authUid;
        this.source= source;
        this.postLocation = postLocation;
        fetchPostFromServer(authUid,postId);
    }


    public final void fetchPostFromServer(String authUid, String postId) {
        // The method references route the task's result back into this presenter.
        FetchPublishPostTask fetchPublishPostTask = new FetchPublishPostTask(authUid, postId,
                this::onFetchPostSuccess, this::onFetchPostFailure);
        fetchPublishPostTask.execute();
    }

    public final void onFetchPostSuccess(TakeOffTimeLineItemVo post) {
        // If the view has detached by the time the fetch returns, the result is dropped and post
        // stays null.
        if(isViewAttached()) {
            getView().hidePostLoader();
            // An already-posted item leaves post null, so later displayPostDetails and
            // onViewForeground calls do nothing.
            if(post.getStatus() != null && post.getStatus() == TakeOffTimeLineItemVo.Status.POSTED) {
                getView().showAlreadyPostedError();
            }
            else {
                // The publish model is built for the single account uid this screen was opened
                // with; getCurrentAuth reads entry 0 of this list.
                List<String> authUids = new ArrayList<>();
                authUids.add(this.authUid);
                this.post = PublishPost.newInstanceFromTakeoffTimelineItemVo(post,authUids);;
                this.currentSelectedAuth = getCurrentAuth();
                // Rendering happens here because attachView's earlier displayPostDetails ran while
                // post was still null.
                displayPostDetails();
            }
        }
    }

    public final void onFetchPostFailure(int errorCode, ErrorVo errorVo) {
        if(isViewAttached()){
            getView().showError(errorVo, null);
            getView().hidePostLoader();
        }
    }

    /**
     * Object path: post must be non-null with at least one auth uid, because getCurrentAuth reads
     * it right away.
     */
    public PostToThreadsPresenter(Context context, PublishPost post, TimelineItemType timelineItemType, Source source, boolean wasFailedRepost) {
        this.context = context;
        this.post = post;
        this.timelineItemType = timelineItemType;
        this.source = source;
        this.wasFailedRepost = wasFailedRepost;
        this.currentSelectedAuth = getCurrentAuth();
    }

    public PublishPost getPost() {
        return post;
    }

    @Override
    public void attachView(PostToThreadsPresenter.View view) {
        super.attachView(view);
        // The button is disabled before anything is displayed, so nothing can be posted until
        // media loading enables it.
        getView().disableMainCta();
        PublishAnalyticsHandler.trackScreenView(source);
        // When post is already set this renders at once; otherwise the fetch callback renders
        // later.
        displayPostDetails();
    }

    @Override
    public void detachView() {
        PublishAnalyticsHandler.trackScreenClosed(source, timelineItemType);
        super.detachView();
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        // Media state is checked again each time the screen comes back to the foreground, once a
        // post exists.
        if(getPost() != null) {
            downloadMedia();
        }
    }

    public final void downloadMedia() {
        // Requires an attached view and a non-null post, since getView() and post are used without
        // checks.
        if(getView().hasStoragePermission()) {
            // Gallery case: at least one video plus at least one image, or two or more videos. For
            // example, 1 video and 0 images takes the single-video branch, while 2 videos or 1
            // video plus 1 image come here.
            if((post.getVideos() != null && post.getImages() != null && post.getVideos().size() > 0 &&
                    post.getImages().size() > 0) || post.getVideos() != null && post.getVideos().size() > 1) {
                // The check also copies each video that is present through MediaHandler, up to the
                // first missing one.
                if(!allVideosAreDownloaded(post.getVideos())) {
                    // Skip videos already on the device and download the first missing one
                    videoDownloadingIndex = 0;
                    // The loop position always equals videoDownloadingIndex. With videos A present
                    // and B missing, the index ends at 1 and B is requested; later videos wait for
                    // onVideoDownloadComplete to continue from there.
                    for(VideoVo video : post.getVideos()){
                        if(!MediaHandler.doesVideoLocallyExist(video.getVideoMeta().getPathOnDevice())) {
                            startVideoDownloaderService(post.getVideos().get(videoDownloadingIndex).getVideoMeta().getPathOnDevice(),post.getVideos().get(videoDownloadingIndex).getOriginalUrl());
                            break;
                        }
                        else{
                            videoDownloadingIndex++;
                        }

                    }
                }
                else {
                    // Null lists are swapped for empty ones so the view always receives lists.
                    getView().showPostVideosAndImages(post.getVideos() != null ? post.getVideos() : new ArrayList<>(),
                            post.getImages() != null ? post.getImages() : new ArrayList<>());
                }
            }
            else if(post.getVideos() != null && post.getVideos().size() > 0) {
                // Only the first video is considered in the single-video case.
                VideoVo postVideo = post.getVideos().get(0);
                String pathOnDevice = postVideo.getVideoMeta().getPathOnDevice();
                if (MediaHandler.doesVideoLocallyExist(pathOnDevice)) {
                    // showVideoPreview checks the file and downloads it again if it is not a valid
                    // video.
                    showVideoPreview(pathOnDevice, postVideo.getVideoMeta().getWidth(), postVideo.getVideoMeta().getHeight(),postVideo.getOriginalUrl());

                } else {
                    startVideoDownloaderService(pathOnDevice, postVideo.getOriginalUrl());
                }
            }
            else if(post.getImages() != null && post.getImages().size() > 0) {
                // Images-only posts go through showImagePreview, which validates the first image.
                showImagePreview();
            }
            else {
                if (isViewAttached()) {
                    // With no media there is nothing to wait for, so the button is enabled
                    // straight away.
                    getView().hideImagesAndVideosLayout();
                    getView().enableMainCta();
                }
            }
        }
        else if(hasSeenStoragePermissionRationale) {
            getView().showStoragePermissionDeniedError();
        }
        else {
            getView().showPermissionRationale();
        }
    }

    /**
     * Uses the globally selected account when its uid matches the post's first auth uid; otherwise
     * it searches the user's publish accounts. If none matches, the global account is returned
     * unchanged. The post must have at least one auth uid, or get(0) throws.
     */
    public final Auth getCurrentAuth() {
        Auth currentSelectedAuth = UserProfileManager.getInstance().getCurrentSelectedAuth();
        String currentPostAuth = post.getAuthUids().get(0);
        if (!currentSelectedAuth.getAuthUid().equals(currentPostAuth)) {
            for (Auth auth : UserProfileManager.getInstance().getUserDetailVo().getAuths().getPublishAuths()) {
                if (currentPostAuth.equals(auth.getAuthUid())) {
                    currentSelectedAuth = auth;
                    break;
                }
            }
        }
        return currentSelectedAuth;
    }

    /**
     * Called from both attachView and onFetchPostSuccess and does nothing while post is null; each
     * call that renders also restarts downloadMedia.
     */
    public final void displayPostDetails() {
        if (getPost() != null) {
            getView().hidePostLoader();
            // currentSelectedAuth must already be resolved here.
            getView().showScreenTitle(StringUtil.formatUsername(currentSelectedAuth.getScreenName()));
            if (!StringUtil.isEmpty(post.getText())) {
                getView().showPostCaption(post.getText());
                // The caption tutorial is prepared only when there is caption text to explain.
                getView().initializePostCaptionTutorial();
            } else {
                getView().hidePostCaption();
            }
            if (post.getLocation() != null && !StringUtil.isEmpty(post.getLocation().getName())) {
                getView().showLocationDetails(post.getLocation().getName());
            } else {
                getView().hideLocationDetails();
            }
            // Shows the manually chosen date when the selected time option has one; otherwise the
            // current time is shown as the posting time.
            PostTimeOption.Option selectedPostTimeOption = PublishPostUtil.getSelectedPostTimeOption(post.getPostTimeOption());
            if (selectedPostTimeOption.getManualDate() != null) {
                getView().showPostScheduleTime(selectedPostTimeOption.getManualDate());
            } else {
                getView().showPostScheduleTime(new Date());
            }
            downloadMedia();
        }
    }

    /**
     * Returns true for an empty list and false at the first missing video, so videos before it
     * have already been copied. Copy failures are only printed and do not change the result.
     */
    public boolean allVideosAreDownloaded(List<VideoVo> videos) {
        boolean allVideosDownloaded = true;
        if(!videos.isEmpty()) {
            for(VideoVo video : videos) {
                if(!MediaHandler.doesVideoLocallyExist(video.getVideoMeta().getPathOnDevice())) {
                    allVideosDownloaded = false;
                    break;
                }
                else {
                    try {
                        MediaHandler.copyFile(context, new File(video.getVideoMeta().getPathOnDevice()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return allVideosDownloaded;
    }



    /**
     * The button stays disabled and the loaders stay up until onImageDownloaded or
     * onPostImageLoadingFailed.
     */
    public void onPostImageLoadingStarted() {
        if (isViewAttached()) {
            getView().disableMainCta();
            getView().showButtonLoader();
            getView().showImageLoadingState();

        }
    }

    public void onPostImageLoadingFailed(FailReason failReason) {
        // Fallback message for when the FailReason carries no cause.
        String errorMessage = "FailReason cause was null";
        if (failReason.getCause() != null) {
            errorMessage = failReason.getCause().getMessage();
        }
        Timber.i("Image Download failed: %s", failReason.getType());
        // Logged as an exception, not just as a message, so the failure is recorded with a
        // throwable.
        Timber.e(new ImageNotDownloadedException(errorMessage));
        if (isViewAttached()) {
            getView().hideImageLoadingState();
            getView().disableMainCta();
            // The button stays disabled; the retry view leads to onRetryButtonClicked, which runs
            // downloadMedia again.
            getView().showRetryView();
        }
    }

    public void onImageDownloaded() {
        Timber.d("onImageDownloaded");
        if (isViewAttached()) {
            getView().hideImageLoadingState();
            // Location is stamped only when both latitude and longitude are present; otherwise the
            // screen is ready now. In the other case the button is enabled later, in
            // onLocationDetailsAddedToImage.
            if (post.getLocation() == null || post.getLocation().getLatitude() == null || post.getLocation().getLongitute() == null) {
                getView().enableMainCta();
                getView().hideButtonLoader();
            }
            else {
                getView().addLocationDetailsToImage(post.getLocation());
            }
        }
    }

    public void onLocationDetailsAddedToImage() {
        Timber.d("onLocationDetailsAddedToImage");
        if(isViewAttached()) {
            getView().enableMainCta();
            getView().hideButtonLoader();
        }
    }

    public void onCloseScreenButtonClicked() {
        if(isViewAttached()) {
            // Notification and email entries go to the home screen, other sources just close;
            // onBackPressed treats only NOTIFICATION this way.
            if(source.equals(Source.NOTIFICATION) || source.equals(Source.EMAIL)) {
                getView().openHomeScreen();
            }
            else {
                getView().closeScreen();
            }
        }
    }

    public void onPostToThreadsButtonClicked() {
        Timber.d("onPostToThreadsButtonClicked");
        if (isViewAttached()) {
            // The dialog appears only when neither the stored opt-out nor this presenter's earlier
            // confirmation applies.
            if (!JuPreferences.dontShowThreadsConfirmation() && !hasConfirmedThreadsAccount) {
                getView().showPublishConfirmationDialog(currentSelectedAuth.getScreenName());
            }
            else {
                postImage();
            }
        }
    }

    public void onConfirmationDialogPositiveCtaClicked() {
        // Set before the attachment check, so the confirmation counts even if the view has gone.
        hasConfirmedThreadsAccount = true;
        if (isViewAttached()) {
            getView().hidePublishConfirmationDialog();
            postImage();
        }
    }

    public void onConfirmationDialogNegativeCtaClicked() {
        // The negative button also counts as confirmed, but opens the account profile instead of
        // posting.
        hasConfirmedThreadsAccount = true;
        if (isViewAttached()) {
            getView().launchThreadsUserProfile(currentSelectedAuth.getScreenName());
            getView().hidePublishConfirmationDialog();
        }
    }

    public void onConfirmationDismissed(boolean isChecked) {
        // Stores the checkbox state so later screens can skip the dialog.
        JuPreferences.setDontShowThreadsConfirmation(isChecked);
    }

    public void onStoragePermissionRequested() {
        // The flag is set before asking, so the next missing-permission result in downloadMedia
        // shows the denied error.
        hasSeenStoragePermissionRationale = true;
        if (isViewAttached()) {
            getView().askStoragePermission();
        }
    }

    public void onStoragePermissionGranted() {
        if (isViewAttached()) {
            // Unlike downloadMedia, only the first video, or else the first image, is handled
            // here; the multi-video sequence is not started from this path.
            if (post.getVideos() != null && post.getVideos().size() > 0) {

                VideoVo postVideo = post.getVideos().get(0);
                String pathOnDevice = postVideo.getVideoMeta().getPathOnDevice();
                if (MediaHandler.doesVideoLocallyExist(pathOnDevice)) {
                    showVideoPreview(pathOnDevice, postVideo.getVideoMeta().getWidth(), postVideo.getVideoMeta().getHeight(),postVideo.getOriginalUrl());
                } else {
                    startVideoDownloaderService(pathOnDevice, postVideo.getOriginalUrl());
                }
            }
            else if (post.getImages() != null && post.getImages().size() > 0 && post.getImages().get(0) != null) {
                showImagePreview();
            }
        }
    }


    public final void startVideoDownloaderService(String videoPath, String videoUrl) {
        getView().startVideoDownloaderService(videoPath, videoUrl);
    }

    public final void showImagePreview() {
        // A missing first image or an empty high-resolution URL goes through the failure path with
        // an UNKNOWN reason, so the retry view is shown.
        if (post.getImages().get(0) == null || StringUtil.isEmpty(post.getImages().get(0).getHigh())) {
            String eventName = "Null";

            Timber.i("Image Not available: %s, Post Id: %s", eventName, post.getId());
            ImageNotDownloadedException imageException = new ImageNotDownloadedException("Image not available");


            onPostImageLoadingFailed(new FailReason(FailReason.FailType.UNKNOWN, imageException));
        } else {
            // The button stays disabled until the view reports onImageDownloaded.
            getView().disableMainCta();
            getView().showPostImage(post.getImages());
        }
    }

    public final void showVideoPreview(String pathOnDevice, long width, long height, String url) {
        // A valid file is shown at once. An invalid one is deleted, ignoring any delete error, and
        // downloaded again to the same path.
        if (MediaHandler.videoIsValid(pathOnDevice,context)) {
            getView().enableMainCta();
            getView().showPostVideo(pathOnDevice, width, height);
        } else {
            try {
                new File(pathOnDevice).delete();
            } catch (Throwable e) {

            }
            startVideoDownloaderService(pathOnDevice, url);
        }
    }

    public void onStoragePermissionDenied() {
        if (isViewAttached()) {
            getView().disableMainCta();
            getView().showStoragePermissionDeniedError();
        }
    }

    public void onThreadsLaunched() {
        // Records that the other app was opened, keyed by source and item type.
        PublishAnalyticsHandler.trackThreadsLaunched(source,timelineItemType);
    }

    public void onOpenCaptionTutorialCtaClicked() {
        if (isViewAttached()) {
            getView().hidePostDetails();
            getView().showPostCaptionTutorial();
            getView().hideOpenCaptionTutorialCta();
            getView().showCloseCaptionTutorialCta();
            // The counter is incremented only when the tutorial is actually shown to an attached
            // view.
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

    public void onBackPressed() {
        if (isViewAttached()) {
            // Only notification entries go home on back; uiVersion 1 picks the nav-bar home, and
            // missing user details fall back to the plain home screen.
            if (source.equals(Source.NOTIFICATION)) {
                if (UserProfileManager.getInstance().getUserDetailVo() != null && UserProfileManager.getInstance().getUserDetailVo().getUiVersion()== 1) {
                    getView().launchNavBarHomeScreen();
                } else {
                    getView().launchHomeScreen();
                }
            }
            else {
                getView().closeScreen();
            }
        }
    }

    @Override
    public void onPostToThreadsSuccess(String groupId) {
        // Only timeline entries are tracked. Pending items count as post-now from scheduled posts;
        // sent, missed or a null type record the full publish event.
        if (source == Source.TIMELINE) {
            if (timelineItemType == TimelineItemType.PENDING) {
                PublishAnalyticsHandler.trackPostNowFromScheduledPosts();
            } else {
                Synora.getInstance().getAnalyticsService().trackPublishPost(post, groupId,
                        new ArrayList<>(), new HashMap(), wasFailedRepost);
                PublishAnalyticsHandler.trackPublishSuccessGAEvent(post);
            }
        }
    }

    @Override
    public void onPostToThreadsFailure(){};

    public final void postImage() {
        Timber.d("postImage");
        if (isViewAttached()) {
            // The server report runs separately; the caption copy, the hand-off and the analytics
            // call do not wait for its result.
            new PostToThreadsInteractor(this).postToThreads(currentSelectedAuth.getAuthUid(), post.getId());
            // The caption is copied before the hand-off, so it is already on the clipboard when
            // the post is passed on.
            getView().copyCaptionToclipboard(post.getText());
            getView().postToThreads(post);
            PublishAnalyticsHandler.trackPostButtonClicked();
        }
    }

    public void onRetryButtonClicked() {
        if (isViewAttached()) {
            getView().hideRetryView();
            downloadMedia();
        }
    }

    public enum TimelineItemType {
        PENDING, SENT, MISSED;
    }


    /**
     * Index into post.getVideos() of the next video to download in the gallery flow; set by
     * downloadMedia and advanced by each completion callback.
     */
    public int videoDownloadingIndex = 0;

    /**
     * Path-based completion: the downloaded fileLocation becomes the stored path for the matching
     * video.
     */
    public void onVideoDownloadComplete(String ig_video_url, String fileLocation) {
        if(post == null || post.getVideos() == null) {
            return;
        }

        // Completions that arrive after every video has been counted are ignored.
        if (videoDownloadingIndex >= post.getVideos().size()) return;

        // The index is advanced before branching. With 3 videos and the first already present, it
        // starts at 1: the second completion makes it 2 and requests the third, and the third
        // makes it 3 and shows the gallery.
        videoDownloadingIndex += 1;
        if ((post.getVideos().size() > 0 && post.getImages() != null && post.getImages().size() > 0) || post.getVideos().size() > 1) {
            for (VideoVo vo : post.getVideos()) {
                // Matched by original URL, so every video with that URL gets the new path.
                if (vo.getVideoMeta() != null && vo.getOriginalUrl() != null && vo.getOriginalUrl().equals(ig_video_url)) {
                    VideoVo.VideoMeta meta = vo.getVideoMeta();
                    meta.setPathOnDevice(fileLocation);
                    vo.setVideoMeta(meta);
                }
            }
            // The next video is requested by index without checking whether it is already on the
            // device.
            if (videoDownloadingIndex < post.getVideos().size()) {
                getView().startVideoDownloaderService(post.getVideos().get(videoDownloadingIndex).getVideoMeta().getPathOnDevice(),post.getVideos().get(videoDownloadingIndex).getOriginalUrl());
            } else {
                getView().showPostVideosAndImages(post.getVideos(), post.getImages() != null ? post.getImages() : new ArrayList<>());
            }
        } else {
            // Single-video case: the index is reset, and the new path is checked before the
            // preview, which validates it again.
            videoDownloadingIndex = 0;
            VideoVo vo = post.getVideos().get(0);
            VideoVo.VideoMeta meta = vo.getVideoMeta();
            meta.setPathOnDevice(fileLocation);
            vo.setVideoMeta(meta);
            if (MediaHandler.doesVideoLocallyExist(vo.getVideoMeta().getPathOnDevice())) {
                showVideoPreview(vo.getVideoMeta().getPathOnDevice(), vo.getVideoMeta().getWidth(), vo.getVideoMeta().getHeight(),vo.getOriginalUrl());
            } else {
                onVideoDownloadFailed("Failed to download video. Please ensure storage permission is granted to Crowdfire app and try again after some time.");
            }
        }
    }

    /**
     * Shows the message without checking that a view is attached.
     */
    public void onVideoDownloadFailed(String errorMessage) {
        ErrorVo errorVo = new ErrorVo(errorMessage);
        getView().showError(errorVo, null);
    }


    /**
     * This overload updates the stored path from the Uri only when SDK_INT is above Q. On Q and
     * below the existing path is kept. On the newer versions, context must be an Activity for the
     * cast.
     */
    public void onVideoDownloadComplete(Uri url, String ig_video_url, String fileLocation) {
        if(post == null || post.getVideos() == null) {
            return;
        }

        if (videoDownloadingIndex >= post.getVideos().size()) return;

        videoDownloadingIndex += 1;
        // Same gallery rule as in the path-based overload: at least one video plus images, or more
        // than one video.
        if ((post.getVideos().size() > 0 && post.getImages() != null && post.getImages().size() > 0) || post.getVideos().size() > 1) {
            for (VideoVo vo : post.getVideos()) {
                if (vo.getVideoMeta() != null && vo.getOriginalUrl() != null && vo.getOriginalUrl().equals(ig_video_url)) {
                    VideoVo.VideoMeta meta = vo.getVideoMeta();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        // On newer versions the returned Uri is resolved to a file path through
                        // the Activity.
                        meta.setPathOnDevice(ImageUtils.getPath(url,(Activity)context));
                        vo.setVideoMeta(meta);
                    }
                }
            }
            // As in the other overload, the next index is requested without checking whether that
            // video is already present.
            if (videoDownloadingIndex < post.getVideos().size()) {
                getView().startVideoDownloaderService(post.getVideos().get(videoDownloadingIndex).getVideoMeta().getPathOnDevice(),post.getVideos().get(videoDownloadingIndex).getOriginalUrl());
            } else {
                getView().showPostVideosAndImages(post.getVideos(), post.getImages() != null ? post.getImages() : new ArrayList<>());
            }
        } else {
            videoDownloadingIndex = 0;
            VideoVo vo = post.getVideos().get(0);
            VideoVo.VideoMeta meta = vo.getVideoMeta();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                meta.setPathOnDevice(ImageUtils.getPath(url,(Activity)context));
                vo.setVideoMeta(meta);
            }
            // On Q and below, the path checked here is the one that was passed to the downloader
            // for this video.
            if (MediaHandler.doesVideoLocallyExist(vo.getVideoMeta().getPathOnDevice())) {
                showVideoPreview(vo.getVideoMeta().getPathOnDevice(), vo.getVideoMeta().getWidth(), vo.getVideoMeta().getHeight(),vo.getOriginalUrl());
            } else {
                onVideoDownloadFailed("Failed to download video. Please ensure storage permission is granted to Crowdfire app and try again after some time.");
            }
        }

    }
}
