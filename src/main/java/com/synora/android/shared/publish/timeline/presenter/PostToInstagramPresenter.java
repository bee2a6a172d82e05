/*
 * Drives the screen that hands a scheduled post to Instagram. It gets the post either from the
 * caller or by fetching it from the server, then shows its caption, location and schedule time. It
 * makes sure the post's images or videos are on the device, then copies the caption and passes the
 * post to the view for posting. The view reports lifecycle, button, permission, image-loading and
 * video-download events back to the presenter, and the presenter responds through the View
 * interface. Sequential video downloads share videoDownloadingIndex: downloadMedia sets it to the
 * first missing video, and each completion callback moves it forward.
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
import com.synora.android.shared.publish.timeline.interactor.PostToInstagramInteractor;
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
 * Passed as the interactor's callback in postImage, so the result of the server-side post report
 * arrives in onPostToInstagramSuccess or onPostToInstagramFailure.
 */
public class PostToInstagramPresenter extends BaseActivityPresenter<PostToInstagramPresenter.View> implements PostToInstagramInteractor.Callback {
    /**
     * Decides whether closing or going back leads home or just closes, and limits success
     * analytics to TIMELINE.
     */
    public PostToInstagramPresenter.Source source;
    /**
     * Null in the fetching constructor until onFetchPostSuccess builds it. displayPostDetails and
     * onViewForeground check for null; most other handlers read it directly.
     */
    public PublishPost post;
    /**
     * Set only by the fetching constructor; authUid becomes the single auth uid of the post built
     * from the fetched item.
     */
    public String postId;
    public String authUid;
    public PublishPost.Location postLocation;
    /**
     * Used by MediaHandler for file checks and copying, and cast to Activity to resolve a download
     * Uri on API levels above 29, so it must be an Activity there.
     */
    public Context context;
    /**
     * Account the post is published under, chosen by getCurrentAuth. Its screen name feeds the
     * title and the confirmation dialog, and its uid feeds the interactor call.
     */
    public Auth currentSelectedAuth;
    public PostToInstagramPresenter.TimelineItemType timelineItemType;
    /**
     * Set by either confirmation-dialog button and lasts only as long as this presenter; the
     * persisted opt-out lives in JuPreferences.
     */
    public boolean hasConfirmedInstagramAccount;
    /**
     * Incremented each time the caption tutorial is opened.
     */
    public int viewCaptionTutorialCount;
    /**
     * Once true, downloadMedia shows the permission-denied error instead of showing the rationale
     * again.
     */
    public boolean hasSeenStoragePermissionRationale;
    /**
     * Passed through to publish analytics on success.
     */
    public boolean wasFailedRepost = false;
    /**
     * Position in post.getVideos() of the video being downloaded in the multi-media path.
     */
    public int videoDownloadingIndex = 0;


    /**
     * Starts the fetch at construction. If the view attaches before the result arrives, attachView
     * finds no post, and nothing is displayed until onFetchPostSuccess runs.
     */
    public PostToInstagramPresenter(Context context, String postId, String authUid, Source source, PublishPost.Location postLocation) {
        this.context = context;
        this.postId = postId;
        this.authUid = authUid;
        this.source = source;
        this.postLocation = postLocation;
        fetchPostFromServer(authUid, postId);
    }

    /**
     * The given post must carry at least one auth uid, because getCurrentAuth reads the first one
     * right here.
     */
    public PostToInstagramPresenter(Context context, PublishPost post, PostToInstagramPresenter.TimelineItemType timelineItemType, Source source, boolean wasFailedRepost) {
        this.context = context;
        this.post = post;
        this.timelineItemType = timelineItemType;
        this.source = source;
        this.wasFailedRepost = wasFailedRepost;
        this.currentSelectedAuth = this.getCurrentAuth();
    }

    public PublishPost getPost() {
        return this.post;
    }

    /**
     * Runs FetchPublishPostTask and routes its result to onFetchPostSuccess or onFetchPostFailure.
     */
    public final void fetchPostFromServer(String responseAuthUid, String postId) {
        new FetchPublishPostTask(responseAuthUid, postId, vo -> PostToInstagramPresenter.this.onFetchPostSuccess(vo), (statusCode, responseErrorVo) -> PostToInstagramPresenter.this.onFetchPostFailure(statusCode, responseErrorVo)).execute();
    }

    public final void onFetchPostSuccess(TakeOffTimeLineItemVo vo) {
        if (this.isViewAttached()) {
            this.getView().hidePostLoader();
            // An item already marked POSTED is not offered for posting: only the error is shown,
            // and post is left unset.
            if (vo.getStatus() != null && vo.getStatus() == TakeOffTimeLineItemVo.Status.POSTED) {
                this.getView().showAlreadyPostedError();
            } else {
                // The new post is tied to the single auth uid given to the constructor. The
                // account is resolved before displayPostDetails reads its screen name.
                List<String> authUids = new ArrayList<>();
                authUids.add(this.authUid);
                this.post = PublishPost.newInstanceFromTakeoffTimelineItemVo(vo, authUids);
                this.currentSelectedAuth = this.getCurrentAuth();
                this.displayPostDetails();
            }
        }

    }

    public final void onFetchPostFailure(int status, ErrorVo errorVo) {
        if (this.isViewAttached()) {
            // Shows the server error without a subscription context, then removes the loader.
            this.getView().showError(errorVo, (SubscriptionContext) null);
            this.getView().hidePostLoader();
        }

    }

    @Override
    public void attachView(PostToInstagramPresenter.View view) {
        super.attachView(view);
        // The main button starts disabled. Only onImageDownloaded, onLocationDetailsAddedToImage
        // and showVideoPreview enable it again, once media is ready.
        this.getView().disableMainCta();
        PublishAnalyticsHandler.trackScreenView(this.source);
        this.displayPostDetails();
    }

    @Override
    public void detachView() {
        // The closing event carries the timeline item type, which is null when the post was
        // fetched by id.
        PublishAnalyticsHandler.trackScreenClosed(this.source, this.timelineItemType);
        super.detachView();
    }

    @Override
    public void onViewForeground() {
        super.onViewForeground();
        // Re-runs the media check each time the screen returns to the foreground, once a post
        // exists.
        if (this.getPost() != null) {
            this.downloadMedia();
        }

    }

    public final void downloadMedia() {
        // Storage permission is checked before any file access. Without it, the first attempts
        // show the rationale; after onStoragePermissionRequested has run, later attempts show the
        // denied error.
        if (!this.getView().hasStoragePermission()) {
            if (this.hasSeenStoragePermissionRationale) {
                this.getView().showStoragePermissionDeniedError();
            } else {
                this.getView().showPermissionRationale();
            }
        } else if(this.post.getVideos() != null && this.post.getImages() != null && this.post.getVideos().size() > 0
                && this.post.getImages().size() > 0  || this.post.getVideos() != null && this.post.getVideos().size() > 1 ){
            // While checking, allVideosAreDownloaded also copies every video it finds on the
            // device.
            if(!this.allVideosAreDownloaded(this.post.getVideos())){
                // Example: with A on the device and B and C missing, the loop leaves the index at
                // 1 and starts B. B's completion moves it to 2 and starts C, and C's completion
                // reaches 3 and shows everything.
                videoDownloadingIndex = 0;
                // Skip videos already on the device and start downloading the first missing one
                for (VideoVo videoVo : this.post.getVideos()){
                    if(MediaHandler.doesVideoLocallyExist(videoVo.getVideoMeta().getPathOnDevice())){
                        videoDownloadingIndex++;
                    } else {
                        // Every earlier video existed, so the index equals this video's position
                        // and this starts the current loop item's download.
                        this.startVideoDownloaderService(this.post.getVideos().get(videoDownloadingIndex).getVideoMeta().getPathOnDevice(), this.post.getVideos().get(videoDownloadingIndex).getOriginalUrl());
                        break;
                    }
                }
            }else {
                // Null lists are swapped for empty ones, so the view gets lists in both places.
                this.getView().showPostVideosAndImages(this.post.getVideos() != null ? this.post.getVideos() : new ArrayList<>(), this.post.getImages() != null ? this.post.getImages() : new ArrayList<>());
            }
        }
         else if (this.post.getVideos() != null && this.post.getVideos().size() > 0) {
            VideoVo videoVo = this.post.getVideos().get(0);
            if(MediaHandler.doesVideoLocallyExist(videoVo.getVideoMeta().getPathOnDevice())){
                this.showVideoPreview(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getVideoMeta().getWidth(), videoVo.getVideoMeta().getHeight(), videoVo.getOriginalUrl());
            } else {
                this.startVideoDownloaderService(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getOriginalUrl());
            }
        } else if (this.post.getImages() != null && this.post.getImages().size() > 0) {
            // Image-only posts.
            this.showImagePreview();
        }

    }

    /**
     * Prefers the globally selected account. If its uid differs from the post's first auth uid, it
     * searches the publish auths for that uid and keeps the global one when none matches. Example:
     * global X and post uid Y listed among the publish auths gives Y's Auth; if Y is not listed, X
     * is kept.
     */
    public final Auth getCurrentAuth() {
        Auth currentAuth = UserProfileManager.getInstance().getCurrentSelectedAuth();
        String responseAuthUid = this.post.getAuthUids().get(0);
        if (!currentAuth.getAuthUid().equals(responseAuthUid)) {
            for (Auth auth : UserProfileManager.getInstance().getUserDetailVo().getAuths().getPublishAuths()) {
                if (responseAuthUid.equals(auth.getAuthUid())) {
                    currentAuth = auth;
                    break;
                }
            }
        }

        return currentAuth;
    }

    public final void displayPostDetails() {
        // Has no effect while post is null, so the call from attachView waits for the fetched
        // post.
        if (this.getPost() != null) {
            this.getView().hidePostLoader();
            this.getView().showScreenTitle(StringUtil.formatUsername(this.currentSelectedAuth.getScreenName()));
            if (!StringUtil.isEmpty(this.post.getText())) {
                this.getView().showPostCaption(this.post.getText());
                this.getView().initializePostCaptionTutorial();
            } else {
                this.getView().hidePostCaption();
                this.getView().hidePostCaptionTutorial();
            }

            if (this.post.getLocation() != null && !StringUtil.isEmpty(this.post.getLocation().getName())) {
                this.getView().showLocationDetails(this.post.getLocation().getName());
            } else {
                this.getView().hideLocationDetails();
            }

            // With no manual date on the selected time option, the schedule shown is the current
            // time.
            PostTimeOption.Option selectedOption = PublishPostUtil.getSelectedPostTimeOption(this.post.getPostTimeOption());
            if (selectedOption.getManualDate() != null) {
                this.getView().showPostScheduleTime(selectedOption.getManualDate());
            } else {
                this.getView().showPostScheduleTime(new Date());
            }

            // Every display of details ends by starting the media check.
            this.downloadMedia();
        }

    }

    /**
     * Returns true for an empty list and false at the first video missing on the device. Each
     * video found before that point is copied with MediaHandler.copyFile; a copy failure only
     * prints its stack trace and does not change the result.
     */
    public boolean allVideosAreDownloaded(List<VideoVo> videoVo){
        if(!videoVo.isEmpty()){
            for(VideoVo videoEntry : videoVo){
                if(MediaHandler.doesVideoLocallyExist(videoEntry.getVideoMeta().getPathOnDevice())){
                    try {
                        MediaHandler.copyFile(this.context, new File(videoEntry.getVideoMeta().getPathOnDevice()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Keeps the main button disabled with a loader until onImageDownloaded or
     * onPostImageLoadingFailed runs.
     */
    public void onPostImageLoadingStarted() {
        if (this.isViewAttached()) {
            this.getView().disableMainCta();
            this.getView().showButtonLoader();
            this.getView().showImageLoadingState();
        }

    }

    public void onPostImageLoadingFailed(FailReason failReason) {
        // The logged ImageNotDownloadedException carries the cause's message, or this fixed text
        // when there is no cause.
        String exceptionMessage = "FailReason cause was null";
        if (failReason.getCause() != null) {
            exceptionMessage = failReason.getCause().getMessage();
        }

        Timber.i("Image Download failed: %s", new Object[]{failReason.getType()});
        Timber.e(new ImageNotDownloadedException(exceptionMessage));
        if (this.isViewAttached()) {
            this.getView().hideImageLoadingState();
            this.getView().disableMainCta();
            // The user gets a retry view, with the main button still disabled.
            this.getView().showRetryView();
        }

    }

    public void onImageDownloaded() {
        Timber.d("onImageDownloaded", new Object[0]);
        if (this.isViewAttached()) {
            this.getView().hideImageLoadingState();
            // With both latitude and longitude set, the view first stamps the location onto the
            // image, and the button waits for onLocationDetailsAddedToImage. Otherwise the button
            // is enabled now.
            if (this.post.getLocation() != null && this.post.getLocation().getLatitude() != null && this.post.getLocation().getLongitute() != null) {
                this.getView().addLocationDetailsToImage(this.post.getLocation());
            } else {
                this.getView().enableMainCta();
                this.getView().hideButtonLoader();
            }

        }
    }

    public void onLocationDetailsAddedToImage() {
        Timber.d("onLocationDetailsAddedToImage", new Object[0]);
        if (this.isViewAttached()) {
            this.getView().enableMainCta();
            this.getView().hideButtonLoader();
        }

    }

    public void onCloseScreenButtonClicked() {
        if (this.isViewAttached()) {
            // NOTIFICATION and EMAIL open the home screen; every other source just closes.
            if (!this.source.equals(Source.NOTIFICATION) && !this.source.equals(Source.EMAIL)) {
                this.getView().closeScreen();
            } else {
                this.getView().openHomeScreen();
            }
        }

    }

    public void onPostToInstagramButtonClicked() {
        Timber.d("onPostToInstagramButtonClicked", new Object[0]);
        if (this.isViewAttached()) {
            // The dialog is skipped when the user has opted out in preferences or has already
            // answered it in this presenter.
            if (!JuPreferences.dontShowInstagramConfirmation() && !this.hasConfirmedInstagramAccount) {
                this.getView().showPublishConfirmationDialog(this.currentSelectedAuth.getScreenName());
            } else {
                this.postImage();
            }
        }

    }

    public void onConfirmationDialogPositiveCtaClicked() {
        this.hasConfirmedInstagramAccount = true;
        if (this.isViewAttached()) {
            this.getView().hidePublishConfirmationDialog();
            this.postImage();
        }

    }

    public void onConfirmationDialogNegativeCtaClicked() {
        // The negative answer also counts as confirmed, so the next tap on the main button posts
        // without asking. This path opens the account's Instagram profile instead of posting.
        this.hasConfirmedInstagramAccount = true;
        if (this.isViewAttached()) {
            this.getView().launchInstagramUserProfile(this.currentSelectedAuth.getScreenName());
            this.getView().hidePublishConfirmationDialog();
        }

    }

    public void onConfirmationDismissed(boolean hasConfirmedPublishAccount) {
        // Persists the opt-out only; hasConfirmedInstagramAccount is not changed.
        JuPreferences.setDontShowInstagramConfirmation(hasConfirmedPublishAccount);
    }

    public void onStoragePermissionRequested() {
        // Recorded before asking, so a later denial seen by downloadMedia shows the denied error
        // rather than the rationale.
        this.hasSeenStoragePermissionRationale = true;
        if (this.isViewAttached()) {
            this.getView().askStoragePermission();
        }

    }


    public void onStoragePermissionGranted() {
        if (this.isViewAttached()) {
            // Looks only at the first video, or at the image list when the post has no videos.
            if (this.post.getVideos() != null && this.post.getVideos().size() > 0) {
                VideoVo videoVo = this.post.getVideos().get(0);
                if(MediaHandler.doesVideoLocallyExist(videoVo.getVideoMeta().getPathOnDevice())){
                    this.showVideoPreview(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getVideoMeta().getWidth(), videoVo.getVideoMeta().getHeight(), videoVo.getOriginalUrl());
                } else {
                    this.startVideoDownloaderService(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getOriginalUrl());
                }
            } else if (this.post.getImages() != null && this.post.getImages().size() > 0) {
                if(this.post.getImages().get(0) != null){
                    this.showImagePreview();
                }
            }
        }

    }

    public final void startVideoDownloaderService(String path, String originalUrl){
        // Only forwards to the view; the results are handled in onVideoDownloadComplete and
        // onVideoDownloadFailed.
        this.getView().startVideoDownloaderService(path, originalUrl);
    }

    public final void showImagePreview(){
        // Needs a non-null first image with a non-empty high value. Otherwise it reports an
        // UNKNOWN failure through onPostImageLoadingFailed, so the retry view appears. The button
        // stays disabled until the image-downloaded callbacks enable it.
        if(this.post.getImages().get(0)!= null &&  !StringUtil.isEmpty(this.post.getImages().get(0).getHigh())){
            this.getView().disableMainCta();
            this.getView().showPostImage(this.post.getImages());
        } else {
            Timber.i("Image Not available: %s, Post Id: %s", "Null", this.post.getId());
            ImageNotDownloadedException imageException = new ImageNotDownloadedException("Image not available");
            onPostImageLoadingFailed(new FailReason(FailReason.FailType.UNKNOWN, imageException));
        }
    }

    public final void showVideoPreview(String pathOnDevice, long width, long height, String originalUrl) {
        // A file that fails MediaHandler.videoIsValid is deleted, ignoring any error, and
        // downloaded again to the same path.
        if(MediaHandler.videoIsValid(pathOnDevice, this.context)) {
            this.getView().enableMainCta();
            this.getView().showPostVideo(pathOnDevice, width, height);
        } else {
            try{
                File toDelete = new File(pathOnDevice);
                toDelete.delete();
            }
            catch (Throwable t){
                // do nothing;
            }
            this.startVideoDownloaderService(pathOnDevice, originalUrl);
        }
    }

    public void onStoragePermissionDenied() {
        if (this.isViewAttached()) {
            // Leaves the main button disabled, since no media can be read.
            this.getView().disableMainCta();
            this.getView().showStoragePermissionDeniedError();
        }

    }

    public void onInstagramLaunched() {
        PublishAnalyticsHandler.trackInstagramLaunched(this.source, this.timelineItemType);
    }

    public void onOpenCaptionTutorialCtaClicked() {
        if (this.isViewAttached()) {
            // Swaps the post details for the tutorial, and the open button for the close button;
            // onCloseCaptionTutorialCtaClicked reverses each step.
            this.getView().hidePostDetails();
            this.getView().showPostCaptionTutorial();
            this.getView().hideOpenCaptionTutorialCta();
            this.getView().showCloseCaptionTutorialCta();
            ++this.viewCaptionTutorialCount;
        }

    }

    public void onCloseCaptionTutorialCtaClicked() {
        if (this.isViewAttached()) {
            this.getView().hidePostCaptionTutorial();
            this.getView().showPostDetails();
            this.getView().hideCloseCaptionTutorialCta();
            this.getView().showOpenCaptionTutorialCta();
        }

    }

    public void onBackPressed() {
        if (this.isViewAttached()) {
            // Back from a notification goes to a home screen, the nav-bar variant when the user's
            // UI version is 1. Unlike the close button, EMAIL sources just close here.
            if (this.source.equals(Source.NOTIFICATION)) {
                if (UserProfileManager.getInstance().getUserDetailVo() != null && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 1) {
                    this.getView().launchNavBarHomeScreen();
                } else {
                    this.getView().launchHomeScreen();
                }
            } else {
                this.getView().closeScreen();
            }
        }

    }

    @Override
    public void onPostToInstagramSuccess(String groupId) {
        // Only TIMELINE sources are tracked. A PENDING item counts as post-now from scheduled
        // posts; other types count as a publish with empty extra data and the failed-repost flag.
        if (this.source == Source.TIMELINE) {
            if (this.timelineItemType == PostToInstagramPresenter.TimelineItemType.PENDING) {
                PublishAnalyticsHandler.trackPostNowFromScheduledPosts();
            } else {
                Synora.getInstance().getAnalyticsService().trackPublishPost(this.post, groupId, new ArrayList(), new HashMap(), this.wasFailedRepost);
                PublishAnalyticsHandler.trackPublishSuccessGAEvent(post);
            }
        }

    }

    @Override
    public void onPostToInstagramFailure() {
    }

    public final void postImage() {
        Timber.d("postImage", new Object[0]);
        // Reports the post to the server under the selected account, copies the caption to the
        // clipboard, and hands the post to the view.
        if (this.isViewAttached()) {
            (new PostToInstagramInteractor(this)).postToInstagram(this.currentSelectedAuth.getAuthUid(), this.post.getId());
            this.getView().copyCaptionToclipboard(this.post.getText());
            this.getView().postToInstagram(this.post);
            PublishAnalyticsHandler.trackPostButtonClicked();
        }

    }

    public void onRetryButtonClicked() {
        // Restarts the whole media check, including the permission check.
        if (this.isViewAttached()) {
            this.getView().hideRetryView();
            this.downloadMedia();
        }

    }

    public void onVideoDownloadComplete(String originalUrl, String pathOnDevice) {
        // Ignored when there is no post or video list, or when the index is already past the last
        // video.
        if(this.post != null  && this.post.getVideos()!=null && videoDownloadingIndex < this.post.getVideos().size()){
            // Advances before picking the next step. Example: three videos and index 1 on entry
            // gives 2, so the video at position 2 downloads next; reaching 3 shows the full set.
            videoDownloadingIndex++;
            if(this.post.getVideos().size() > 0 && this.post.getImages() != null && this.post.getImages().size() > 0 || this.post.getVideos().size() > 1){
                for (VideoVo videoVo : this.post.getVideos()){
                    // Each video whose original URL matches takes the returned path, so entries
                    // sharing a URL all point at the same file.
                    if(videoVo.getVideoMeta() != null && videoVo.getOriginalUrl()!= null && videoVo.getOriginalUrl().equals(originalUrl)){
                        VideoVo.VideoMeta videoMeta = videoVo.getVideoMeta();
                        videoMeta.setPathOnDevice(pathOnDevice);
                        videoVo.setVideoMeta(videoMeta);
                    }
                }
                if(videoDownloadingIndex < this.post.getVideos().size()){
                    this.getView().startVideoDownloaderService(this.post.getVideos().get(videoDownloadingIndex).getVideoMeta().getPathOnDevice(), this.post.getVideos().get(videoDownloadingIndex).getOriginalUrl());
                } else {
                    this.getView().showPostVideosAndImages(this.post.getVideos(), this.post.getImages() != null ? this.post.getImages() : new ArrayList<>());
                }
            } else {
                // Single-video posts: the index goes back to 0 and the first video takes the
                // returned path. It is then previewed if the file exists, or reported as failed.
                videoDownloadingIndex = 0;
                VideoVo videoVo = this.post.getVideos().get(0);
                VideoVo.VideoMeta videoMeta = videoVo.getVideoMeta();
                videoMeta.setPathOnDevice(pathOnDevice);
                videoVo.setVideoMeta(videoMeta);

                if (MediaHandler.doesVideoLocallyExist(videoVo.getVideoMeta().getPathOnDevice())) {
                    this.showVideoPreview(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getVideoMeta().getWidth(), videoVo.getVideoMeta().getHeight(), videoVo.getOriginalUrl());
                } else {
                    onVideoDownloadFailed("Failed to download video. Please ensure storage permission is granted to Crowdfire app and try again after some time.");
                }
            }
        }
    }

    /**
     * Second completion callback, carrying the Uri the download produced. It splits the cases
     * as the other overload does. On API levels above 29 the stored path is replaced by
     * the path resolved from the Uri; on lower levels the path already in VideoMeta is kept.
     */
    public void onVideoDownloadComplete(Uri responseUri, String originalUrl, String pathOnDevice) {
        if(this.post != null && this.post.getVideos()!= null && videoDownloadingIndex < this.post.getVideos().size()){
            videoDownloadingIndex++;
            if(this.post.getVideos().size() > 0 && this.post.getImages() != null && this.post.getImages().size() > 0 || this.post.getVideos().size() > 1){
                for (VideoVo videoVo : this.post.getVideos()){
                    if(videoVo.getVideoMeta()!= null && videoVo.getOriginalUrl()!= null && videoVo.getOriginalUrl().equals(originalUrl)){
                        VideoVo.VideoMeta videoMeta = videoVo.getVideoMeta();
                        // Resolving the Uri casts context to Activity, so the presenter must have
                        // been built with an Activity here.
                        if (Build.VERSION.SDK_INT > 29) {
                            videoMeta.setPathOnDevice(ImageUtils.getPath(responseUri, (Activity) context));
                            videoVo.setVideoMeta(videoMeta);
                        }
                    }
                }
                if(videoDownloadingIndex < this.post.getVideos().size()){
                    this.getView().startVideoDownloaderService(this.post.getVideos().get(videoDownloadingIndex).getVideoMeta().getPathOnDevice(), this.post.getVideos().get(videoDownloadingIndex).getOriginalUrl());
                } else {
                    this.getView().showPostVideosAndImages(this.post.getVideos(), this.post.getImages() != null ? this.post.getImages() : new ArrayList<>());
                }
            } else  {
                videoDownloadingIndex = 0;
                VideoVo videoVo = this.post.getVideos().get(0);
                VideoVo.VideoMeta videoMeta = videoVo.getVideoMeta();
                if (Build.VERSION.SDK_INT > 29) {
                    // Same Activity requirement; on lower API levels the stored path stays as it
                    // is.
                    videoMeta.setPathOnDevice(ImageUtils.getPath(responseUri, (Activity) context));
                    videoVo.setVideoMeta(videoMeta);
                }

                if (MediaHandler.doesVideoLocallyExist(videoVo.getVideoMeta().getPathOnDevice())) {
                    this.showVideoPreview(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getVideoMeta().getWidth(), videoVo.getVideoMeta().getHeight(), videoVo.getOriginalUrl());
                } else {
                    onVideoDownloadFailed("Failed to download video. Please ensure storage permission is granted to Crowdfire app and try again after some time.");
                }
            }
        }

    }

    public void onVideoDownloadFailed(String response) {
        // Wraps the message in an ErrorVo and shows it without a subscription context.
        this.getView().showError(new ErrorVo(response), null);
    }

    /**
     * Origin of the screen, compared in onCloseScreenButtonClicked, onBackPressed and
     * onPostToInstagramSuccess, and sent with screen analytics.
     */
    public static enum Source {
        NOTIFICATION,
        TIMELINE,
        BOTKIT,
        EMAIL;

        private Source() {
        }
    }

    /**
     * State of the timeline item; PENDING changes which success analytics event is sent.
     */
    public static enum TimelineItemType {
        PENDING,
        SENT,
        MISSED;

        private TimelineItemType() {
        }
    }

    /**
     * Contract the screen implements; the presenter drives UI, permission checks, downloads and
     * the Instagram hand-off through it.
     */
    public interface View extends BasePresenter.View {
        void launchHomeScreen();

        void launchNavBarHomeScreen();

        void openHomeScreen();

        void closeScreen();

        void showScreenTitle(String title);

        void showPostCaption(String caption);

        void hidePostCaption();

        void initializePostCaptionTutorial();

        void showPostCaptionTutorial();

        void hidePostCaptionTutorial();

        void showOpenCaptionTutorialCta();

        void hideOpenCaptionTutorialCta();

        void showCloseCaptionTutorialCta();

        void hideCloseCaptionTutorialCta();

        void copyCaptionToclipboard(String caption);

        void showPostScheduleTime(Date scheduleTime);

        void showLocationDetails(String locationName);

        void hideLocationDetails();

        void showImageLoadingState();

        void hideImageLoadingState();

        void showPostImage(List<TakeOffTimeLineImagesVo> images);

        void hidePostDetails();

        void showPostDetails();

        void showRetryView();

        void hideRetryView();

        /**
         * Expected to end with a call to onLocationDetailsAddedToImage, which enables the main
         * button.
         */
        void addLocationDetailsToImage(PublishPost.Location location);

        void disableMainCta();

        void enableMainCta();

        void showButtonLoader();

        void hideButtonLoader();

        /**
         * Receives the whole post after its caption has been copied to the clipboard.
         */
        void postToInstagram(PublishPost post);

        @Override
        void showError(ErrorVo error, SubscriptionContext subscriptionContext);

        void showAlreadyPostedError();

        void showPublishConfirmationDialog(String screenName);

        void hidePublishConfirmationDialog();

        void launchInstagramUserProfile(String screenName);

        void hidePostLoader();

        void showStoragePermissionDeniedError();

        /**
         * Queried first in downloadMedia before any file is touched.
         */
        boolean hasStoragePermission();

        void showPermissionRationale();

        void askStoragePermission();

        void showPostVideo(String videoFilePath, long width, long height);

        void showPostVideosAndImages(List<VideoVo> videos, List<TakeOffTimeLineImagesVo> images);

        void startVideoDownloaderService(String videoFilePath, String url);
    }
}
