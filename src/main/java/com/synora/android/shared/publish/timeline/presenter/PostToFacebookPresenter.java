/*
 * Drives a screen that shows one post so the user can publish it by hand. The post either comes
 * from the caller or is fetched by id. In the fetch case every render waits for the fetch to
 * succeed, because `displayPostDetails` does nothing while `post` is null. Once the post is known,
 * the presenter resolves the posting account and renders caption, location and schedule time. It
 * then makes sure the media is on the device: it asks for storage permission, downloads videos one
 * at a time through the view, and shows previews. The main button stays disabled until the media
 * is ready. Download callbacks share `videoDownloadingIndex` to step through the video list, and
 * posting reports back through the interactor `Callback`.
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
import com.synora.android.shared.publish.timeline.interactor.PostToFacebookInteractor;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.task.FetchPublishPostTask;
import com.synora.android.shared.util.ImageUtils;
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
 * Implements the interactor's `Callback`, so the post result comes back to
 * `onPostToFacebookSuccess` or `onPostToFacebookFailure` on this presenter.
 */
public class PostToFacebookPresenter extends BaseActivityPresenter<PostToFacebookPresenter.View> implements PostToFacebookInteractor.Callback {
    /**
     * The entry point of the screen. It decides what the close and back actions do and is passed
     * to every analytics call.
     */
    public enum Source {NOTIFICATION, TIMELINE, BOTKIT, EMAIL}

    /**
     * Stays null on the id-based path until `onFetchPostSuccess` builds it. Several methods below
     * read it without a null check, so they assume it is already set.
     */
    public PublishPost post;
    /**
     * Becomes true once the user has been sent to the permission request. From then on a missing
     * permission shows the denied error instead of the rationale again.
     */
    public boolean hasSeenStoragePermissionRationale;
    /**
     * Incremented each time the caption tutorial is opened.
     */
    public int viewCaptionTutorialCount;
    /**
     * Set only by the constructor that receives a post. On the id path it stays null and is passed
     * to analytics as null.
     */
    public TimelineItemType timelineItemType;
    public Source source;
    public PublishPost.Location postLocation;
    public String postId;
    public String authUid;
    public Context context;
    /**
     * Resolved by `getCurrentAuth` once the post is known. Its name becomes the screen title and
     * its uid is sent to the interactor when posting.
     */
    public Auth currentSelectedAuth;
    /**
     * Position in the post's video list of the video whose download is expected next. Each
     * completion callback increments it, and `downloadMedia` and the single-video completion path
     * reset it.
     */
    public int videoDownloadingIndex = 0;

    public enum TimelineItemType {PENDING, SENT, MISSED}

    /**
     * Forwarded to the publish analytics event on success.
     */
    public boolean wasFailedRepost = false;

    /**
     * The post is fetched asynchronously, so `post` and `currentSelectedAuth` stay null until
     * `onFetchPostSuccess` runs. The URI completion overload casts `context` to `Activity` on API
     * 30 and above, so an activity must be passed there.
     */
    public PostToFacebookPresenter(Context context, String postId, String authUid, Source source, PublishPost.Location postLocation) {
        this.context = context;
        this.postId = postId;
        this.authUid = authUid;
        this.source = source;
        this.postLocation = postLocation;
        fetchPostFromServer(authUid, postId);
    }

    /**
     * Resolves the account immediately. That requires the post to carry at least one auth uid and
     * the user profile to be loaded.
     */
    public PostToFacebookPresenter(Context context, PublishPost post, TimelineItemType timelineItemType, Source source, boolean wasFailedRepost) {
        this.context = context;
        this.post = post;
        this.timelineItemType = timelineItemType;
        this.source = source;
        this.wasFailedRepost = wasFailedRepost;
        currentSelectedAuth = getCurrentAuth();
    }

    public PublishPost getPost() {
        return post;
    }

    public final void fetchPostFromServer(String authUid, String postId) {
        // Both outcomes come back as lambdas. Each handler checks that the view is attached, so a
        // result that arrives after the screen detaches is dropped.
        new FetchPublishPostTask(authUid, postId, timelineItemVo -> PostToFacebookPresenter.this.onFetchPostSuccess(timelineItemVo), (userErrorCode, error) ->
                PostToFacebookPresenter.this.onFetchPostFailure(userErrorCode, error)
        ).execute();
    }


    /**
     * A post already marked as posted only shows an error and leaves `post` null. Otherwise the
     * post is rebuilt with the single `authUid` from the constructor, and the account is resolved
     * before rendering because the title needs it.
     */
    public final void onFetchPostSuccess(TakeOffTimeLineItemVo result) {
        if (this.isViewAttached()) {
            getView().hidePostLoader();
            // The status can be null, which counts as not yet posted.
            if (result.getStatus() != null && result.getStatus() == TakeOffTimeLineItemVo.Status.POSTED) {
                getView().showAlreadyPostedError();
            } else {
                List<String> authUids = new ArrayList<>();
                authUids.add(authUid);
                this.post = PublishPost.newInstanceFromTakeoffTimelineItemVo(result, authUids);
                this.currentSelectedAuth = getCurrentAuth();
                displayPostDetails();
            }
        }
    }

    /**
     * Shows the server error with no subscription context and clears the loader.
     */
    public final void onFetchPostFailure(int userErrorCode, ErrorVo error) {
        if (this.isViewAttached()) {
            getView().showError(error, null);
            getView().hidePostLoader();
        }
    }

    /**
     * The main button is disabled before anything renders, so posting stays impossible until a
     * preview or the no-media branch enables it. On the id path `displayPostDetails` does nothing
     * here, and rendering happens later in `onFetchPostSuccess`.
     */
    public void attachView(View view) {
        super.attachView(view);
        getView().disableMainCta();
        PublishAnalyticsHandler.trackScreenView(source);
        displayPostDetails();
    }

    /**
     * Tracks the close before the view is released. `timelineItemType` is null for screens opened
     * by id.
     */
    public void detachView() {
        PublishAnalyticsHandler.trackScreenClosed(source, timelineItemType);
        super.detachView();
    }

    /**
     * Runs on every return to the foreground, so permission and local media are checked again each
     * time the screen comes back.
     */
    public void onViewForeground() {
        super.onViewForeground();
        if(getPost() != null)
            downloadMedia();
    }


    /**
     * Chooses a path from the mix of media once storage permission is held. Mixed media or several
     * videos are downloaded in sequence, a single video is previewed or downloaded, images are
     * previewed, and no media at all enables the button at once. Without permission it shows the
     * rationale the first time and the denied error after that.
     */
    public final void downloadMedia() {
        if (getView().hasStoragePermission()) {
            // For example, 1 video with 2 images or 2 videos with no images take this branch,
            // while 1 video alone falls to the single-video branch.
            if ((post.getVideos() != null && post.getImages() != null && post.getVideos().size() > 0 && post.getImages().size() > 0)
               || (post.getVideos() != null && post.getVideos().size() > 1)){
                // Besides answering, `allVideosAreDownloaded` copies every local file it checks,
                // up to the first missing one.
                if(!allVideosAreDownloaded(post.getVideos())) {
                    // The counter advances past videos already on the device. For videos [local,
                    // missing, missing] it reaches 1, which is the first missing video, so that
                    // download starts and `onVideoDownloadComplete` carries on from index 2.
                    videoDownloadingIndex = 0;
                    for (VideoVo videoVo : post.getVideos()) {
                        if (MediaHandler.doesVideoLocallyExist(videoVo.getVideoMeta().getPathOnDevice())) {
                            videoDownloadingIndex++;
                            continue;
                        }
                        startVideoDownloaderService(post.getVideos().get(videoDownloadingIndex).getVideoMeta().getPathOnDevice(), post.getVideos().get(videoDownloadingIndex).getOriginalUrl());
                        return;
                    }
                    // Reached only if every video turned up locally during the loop. Nothing is
                    // shown in that case.
                    return;
                }else {
                    // Null lists are replaced with empty ones, because the view expects both
                    // lists.
                    getView().showPostVideosAndImages(post.getVideos()!=null?post.getVideos():new ArrayList<>(), post.getImages()!=null?post.getImages():new ArrayList<>());
                }
            }else if(post.getVideos() != null && post.getVideos().size() > 0){
                // Only the first video is used on the single-video path.
                VideoVo videoVo = post.getVideos().get(0);
                if(MediaHandler.doesVideoLocallyExist(videoVo.getVideoMeta().getPathOnDevice())){
                    showVideoPreview(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getVideoMeta().getWidth(), videoVo.getVideoMeta().getHeight(), videoVo.getOriginalUrl());
                }
                else {
                    startVideoDownloaderService(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getOriginalUrl());
                }
            }else if(post.getImages() != null && post.getImages().size() > 0){
                // `showImagePreview` reads element 0, which the size check just above guarantees
                // exists.
                showImagePreview();
            }else{
                // With no media at all there is nothing to wait for, so the button is enabled
                // right away.
                if (isViewAttached()) {
                    getView().hideImagesAndVideosLayout();
                    getView().enableMainCta();
                }
            }
        } else if (hasSeenStoragePermissionRationale) {
            getView().showStoragePermissionDeniedError();
        } else {
            getView().showPermissionRationale();
        }
    }

    /**
     * Uses the first auth uid on the post. If the profile's selected account is a different one,
     * the publish accounts are searched for a match. For example, with "a" selected and a post for
     * "b", the publish account "b" is returned. If nothing matches, the selected account is the
     * fallback.
     */
    public final Auth getCurrentAuth() {
        Auth defaultSelectedAuth = UserProfileManager.getInstance().getCurrentSelectedAuth();
        String postAuthUid = post.getAuthUids().get(0);
        if (!defaultSelectedAuth.getAuthUid().equals(postAuthUid)) {
            List<Auth> publishAuths = UserProfileManager.getInstance().getUserDetailVo().getAuths().getPublishAuths();
            for (Auth auth : publishAuths) {
                if (postAuthUid.equals(auth.getAuthUid()))
                    return auth;
            }
        }
        return defaultSelectedAuth;
    }

    /**
     * A non-empty text caption wins over the link URL, and whichever is shown is also copied to
     * the clipboard for pasting. With neither, the caption and its tutorial are hidden. Rendering
     * always ends with `downloadMedia`, so each render also starts the media check.
     */
    public final void displayPostDetails() {
        if (getPost() != null) {
            getView().hidePostLoader();
            getView().showScreenTitle(StringUtil.formatUsername(currentSelectedAuth.getAuthName()));
            if (!StringUtil.isEmpty(post.getText())) {
                getView().showPostCaption(post.getText());
                getView().copyCaptionToclipboard(post.getText());
                getView().initializePostCaptionTutorial();
            } else if (post.getLink() != null && post.getLink().getUrl() != null && !StringUtil.isEmpty(post.getLink().getUrl())) {
                getView().showPostCaption(post.getLink().getUrl());
                getView().copyCaptionToclipboard(post.getLink().getUrl());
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

            // Without a manual date, the current time is shown as the schedule time.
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
     * An empty list counts as fully downloaded. The loop stops at the first missing file and
     * returns false, and files before it have already been copied. Copy failures are only printed
     * and do not change the answer.
     */
    public boolean allVideosAreDownloaded(List<VideoVo> videoVoList){
        if(!videoVoList.isEmpty()){
            for (VideoVo videoVo: videoVoList) {
                if (MediaHandler.doesVideoLocallyExist(videoVo.getVideoMeta().getPathOnDevice())) {
                    try {
                        File fileToCopy = new File(videoVo.getVideoMeta().getPathOnDevice());
                        MediaHandler.copyFile(context, fileToCopy);
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }else {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Keeps the button disabled with the loaders shown until `onImageDownloaded` or
     * `onPostImageLoadingFailed` arrives.
     */
    public void onPostImageLoadingStarted() {
        if (this.isViewAttached()) {
            getView().disableMainCta();
            getView().showButtonLoader();
            getView().showImageLoadingState();
        }
    }

    /**
     * Logs the fail type and an exception built from the cause's message, or from fixed text when
     * the cause is null. The button stays disabled and the retry view appears, and retry runs
     * `downloadMedia` again.
     */
    public void onPostImageLoadingFailed(final FailReason failReason) {
        String failMsg = "FailReason cause was null";
        if (failReason.getCause() != null) {
            failMsg = failReason.getCause().getMessage();
        }
        Timber.i("Image Download failed: %s", failReason.getType());
        Timber.e(new ImageNotDownloadedException(failMsg));
        if (this.isViewAttached()) {
            getView().hideImageLoadingState();
            getView().disableMainCta();
            getView().showRetryView();
        }
    }

    /**
     * The only image path that re-enables the main button.
     */
    public void onImageDownloaded() {
        Timber.d("onImageDownloaded");
        if (this.isViewAttached()) {
            getView().hideImageLoadingState();
            getView().enableMainCta();
            getView().hideButtonLoader();
        }
    }

    /**
     * Screens opened from a notification or an email go to home on close, and every other source
     * simply closes.
     */
    public void onCloseScreenButtonClicked() {
        if (this.isViewAttached()) {
            if (source.equals(Source.NOTIFICATION) || source.equals(Source.EMAIL))
                getView().openHomeScreen();
            else
                getView().closeScreen();
        }
    }

    public void onPostToFacebookButtonClicked() {
        Timber.d("onPostToFacebookButtonClicked");
        if (this.isViewAttached()) {
            postImage();
        }
    }


    /**
     * The flag is set before asking, so a later denial leads `downloadMedia` to the denied error
     * rather than another rationale.
     */
    public void onStoragePermissionRequested() {
        hasSeenStoragePermissionRationale = true;
        if (this.isViewAttached())
            getView().askStoragePermission();
    }

    /**
     * Handles only the first video or the first image. Unlike `downloadMedia`, it does not start
     * the multi-video sequence, and a post without media gets no action.
     */
    public void onStoragePermissionGranted() {
        if (this.isViewAttached()) {
            if (post.getVideos() != null && post.getVideos().size() > 0) {
                VideoVo videoVo = post.getVideos().get(0);
                if (MediaHandler.doesVideoLocallyExist(videoVo.getVideoMeta().getPathOnDevice())) {
                    showVideoPreview(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getVideoMeta().getWidth(), videoVo.getVideoMeta().getHeight(), videoVo.getOriginalUrl());
                } else {
                    startVideoDownloaderService(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getOriginalUrl());
                }
            }else if(post.getImages() != null && post.getImages().size() > 0){
                if(post.getImages().get(0) != null) {
                    showImagePreview();
                }
            }
        }
    }

    /**
     * The view starts the download. Completion comes back through one of the
     * `onVideoDownloadComplete` overloads.
     */
    public final void startVideoDownloaderService(String path, String originalURL){
        getView().startVideoDownloaderService(path, originalURL);
    }

    /**
     * Needs a first image with a non-empty `high` URL. Otherwise it goes down the failure path
     * with an UNKNOWN reason, which shows the retry view. The button stays disabled until the
     * image view reports `onImageDownloaded`.
     */
    public final void showImagePreview(){
        if (post.getImages().get(0) != null && !StringUtil.isEmpty(post.getImages().get(0).getHigh())) {
            getView().disableMainCta();
            getView().showPostImage(post.getImages());
        } else {
            String failMsg = "Null";
            Timber.i("Image Not available: %s, Post Id: %s", failMsg, post.getId());
            ImageNotDownloadedException exception = new ImageNotDownloadedException("Image not available");
            onPostImageLoadingFailed(new FailReason(FailReason.FailType.UNKNOWN, exception));
        }
    }

    /**
     * A valid local file enables the button and is shown. An invalid one is deleted, with errors
     * ignored, and downloaded again to the same path, so a damaged file never reaches the view.
     */
    public final void showVideoPreview(String pathOnDevice, long width, long height, String originalUrl){
        if (MediaHandler.videoIsValid(pathOnDevice, context)) {
            getView().enableMainCta();
            getView().showPostVideo(pathOnDevice, width, height);
        } else {
            // Drop the invalid local copy before downloading it again
            try {
                new File(pathOnDevice).delete();
            } catch (Throwable e) {
            }
            startVideoDownloaderService(pathOnDevice, originalUrl);
        }
    }

    public void onStoragePermissionDenied() {
        if (this.isViewAttached()) {
            getView().disableMainCta();
            getView().showStoragePermissionDeniedError();
        }
    }

    public void onFacebookLaunched() {
        PublishAnalyticsHandler.trackFacebookLaunched(source, timelineItemType);
    }

    /**
     * Opening swaps the post details for the tutorial and toggles the two buttons, and closing
     * reverses each step. Only opening is counted.
     */
    public void onOpenCaptionTutorialCtaClicked() {
        if (this.isViewAttached()) {
            getView().hidePostDetails();
            getView().showPostCaptionTutorial();
            getView().hideOpenCaptionTutorialCta();
            getView().showCloseCaptionTutorialCta();
            viewCaptionTutorialCount++;
        }
    }

    public void onCloseCaptionTutorialCtaClicked() {
        if (this.isViewAttached()) {
            getView().hidePostCaptionTutorial();
            getView().showPostDetails();
            getView().hideCloseCaptionTutorialCta();
            getView().showOpenCaptionTutorialCta();
        }
    }

    /**
     * From a notification, back goes to home, and the nav-bar variant is used when the loaded
     * profile reports UI version 1. An email source closes the screen here, unlike the close
     * button, which goes home for it.
     */
    public void onBackPressed() {
        if (this.isViewAttached()) {
            if (source.equals(Source.NOTIFICATION)) {
                if (UserProfileManager.getInstance().getUserDetailVo() != null && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 1)
                    getView().launchNavBarHomeScreen();
                else
                    getView().launchHomeScreen();
            } else {
                getView().closeScreen();
            }
        }
    }

    /**
     * Analytics only, and only for the timeline source. A pending item records a post-now event.
     * Sent and missed items record the publish with the group id, an empty list and an empty map,
     * plus a second success event.
     */
    @Override
    public void onPostToFacebookSuccess(String groupId) {
        if (this.source == Source.TIMELINE) {
            if (timelineItemType == TimelineItemType.PENDING) {
                PublishAnalyticsHandler.trackPostNowFromScheduledPosts();
            } else {
                Synora.getInstance().getAnalyticsService().trackPublishPost(post, groupId, new ArrayList(), new HashMap(), wasFailedRepost);
                PublishAnalyticsHandler.trackPublishSuccessGAEvent(post);
            }
        }

    }

    @Override
    public void onPostToFacebookFailure() {

    }


    /**
     * The view's hand-off of the post runs straight after the interactor call returns. The
     * interactor's outcome arrives separately through the `Callback` methods.
     */
    public final void postImage() {
        Timber.d("postImage");
        if (this.isViewAttached()) {
            PostToFacebookInteractor postToFacebookInteractor = new PostToFacebookInteractor(this);
            postToFacebookInteractor.postToFacebook(currentSelectedAuth.getAuthUid(), post.getId());
            getView().postToFacebook(post);
            PublishAnalyticsHandler.trackPostButtonClicked();
        }
    }

    /**
     * Retries the whole media decision from the start, which includes the permission check.
     */
    public void onRetryButtonClicked() {
        if (this.isViewAttached()) {
            getView().hideRetryView();
            downloadMedia();
        }
    }

    /**
     * Ignored once the index has passed the end of the list. In the sequential case the video
     * whose original URL matches gets the new path, then the next index is downloaded or
     * everything is shown. For example, with 3 videos and the second in flight, the index becomes
     * 2 and the third starts, and the next completion makes it 3 and shows all.
     */
    public void onVideoDownloadComplete(String videoUrl, String pathOnDevice){
        if(post!=null && post.getVideos()!=null && videoDownloadingIndex<post.getVideos().size()) {
            videoDownloadingIndex++;
            if((post.getVideos().size() > 0 && post.getImages() != null && post.getImages().size() > 0) || (post.getVideos().size() > 1)){
                for (VideoVo videoVo : post.getVideos()) {
                    if (videoVo.getVideoMeta() != null && videoVo.getOriginalUrl() != null && videoVo.getOriginalUrl().equals(videoUrl)) {
                        VideoVo.VideoMeta videoMeta = videoVo.getVideoMeta();
                        videoMeta.setPathOnDevice(pathOnDevice);
                        videoVo.setVideoMeta(videoMeta);
                    }
                }
                if(videoDownloadingIndex < post.getVideos().size()){
                    getView().startVideoDownloaderService(post.getVideos().get(videoDownloadingIndex).getVideoMeta().getPathOnDevice(), post.getVideos().get(videoDownloadingIndex).getOriginalUrl());
                }else{
                    getView().showPostVideosAndImages(post.getVideos(), post.getImages() != null ? post.getImages() : new ArrayList<>());
                }
            }
            else {
                // Single-video case: the index is reset and the new path is stored on the first
                // video. The preview opens only if the file exists, and otherwise the download
                // counts as failed.
                videoDownloadingIndex = 0;
                VideoVo videoVo = post.getVideos().get(0);
                VideoVo.VideoMeta videoMeta = videoVo.getVideoMeta();
                videoMeta.setPathOnDevice(pathOnDevice);
                videoVo.setVideoMeta(videoMeta);
                if (MediaHandler.doesVideoLocallyExist(videoVo.getVideoMeta().getPathOnDevice())) {
                    showVideoPreview(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getVideoMeta().getWidth(), videoVo.getVideoMeta().getHeight(), videoVo.getOriginalUrl());
                } else {
                    String msg = "Failed to download video. Please ensure storage permission is granted to Crowdfire app and try again after some time.";
                    onVideoDownloadFailed(msg);
                }
            }
        }
    }

    /**
     * Same flow as the path-only overload, except the stored path is taken from the URI only on
     * API 30 and above. On API 29 and below the existing `pathOnDevice` is kept. Resolving the URI
     * casts `context` to `Activity`.
     */
    public void onVideoDownloadComplete(Uri videoUri, String videoUrl, String pathOnDevice) {
        if (post != null && post.getVideos() != null && videoDownloadingIndex < post.getVideos().size()) {
            videoDownloadingIndex++;
            // Same split as the path-only overload: a mixed or multi-video post continues the
            // sequence, and anything else is the single-video case.
            if ((post.getVideos().size() > 0 && post.getImages() != null && post.getImages().size() > 0) || (post.getVideos().size() > 1)) {
                for (VideoVo videoVo : post.getVideos()) {
                    if (videoVo.getVideoMeta() != null && videoVo.getOriginalUrl() != null && videoVo.getOriginalUrl().equals(videoUrl)) {
                        VideoVo.VideoMeta videoMeta = videoVo.getVideoMeta();
                        if(Build.VERSION.SDK_INT > 29){
                            videoMeta.setPathOnDevice(ImageUtils.getPath(videoUri, (Activity) context));
                            videoVo.setVideoMeta(videoMeta);
                        }
                    }
                }
                if (videoDownloadingIndex < post.getVideos().size()) {
                    getView().startVideoDownloaderService(post.getVideos().get(videoDownloadingIndex).getVideoMeta().getPathOnDevice(), post.getVideos().get(videoDownloadingIndex).getOriginalUrl());
                } else {
                    getView().showPostVideosAndImages(post.getVideos(), post.getImages() != null ? post.getImages() : new ArrayList<>());
                }
            } else {
                videoDownloadingIndex = 0;
                VideoVo videoVo = post.getVideos().get(0);
                VideoVo.VideoMeta videoMeta = videoVo.getVideoMeta();
                if(Build.VERSION.SDK_INT > 29){
                    videoMeta.setPathOnDevice(ImageUtils.getPath(videoUri, (Activity) context));
                    videoVo.setVideoMeta(videoMeta);
                }
                if (MediaHandler.doesVideoLocallyExist(videoVo.getVideoMeta().getPathOnDevice())) {
                    showVideoPreview(videoVo.getVideoMeta().getPathOnDevice(), videoVo.getVideoMeta().getWidth(), videoVo.getVideoMeta().getHeight(), videoVo.getOriginalUrl());
                } else {
                    String msg = "Failed to download video. Please ensure storage permission is granted to Crowdfire app and try again after some time.";
                    onVideoDownloadFailed(msg);
                }
            }
        }
    }

    /**
     * Shows the message as an error with no subscription context.
     */
    public void onVideoDownloadFailed(String msg){
        getView().showError(new ErrorVo(msg), null);
    }

    /**
     * Screen contract that the presenter drives through `getView()`, both for rendering and for
     * permission and download requests.
     */
    public interface View extends BasePresenter.View {
        void showPostImage(List<TakeOffTimeLineImagesVo> images);

        void showPostScheduleTime(Date scheduleTime);

        void showLocationDetails(String locationName);

        void hideLocationDetails();

        void showPostCaption(String caption);

        void copyCaptionToclipboard(String caption);

        void hidePostCaption();

        void closeScreen();

        void openHomeScreen();

        void disableMainCta();

        void enableMainCta();

        void showButtonLoader();

        void hideButtonLoader();

        boolean hasStoragePermission();

        void showPermissionRationale();

        void askStoragePermission();

        void showStoragePermissionDeniedError();

        void showError(ErrorVo errorMessage, SubscriptionContext subscriptionContext);

        void postToFacebook(PublishPost post);

        void hidePostLoader();

        void showScreenTitle(String authName);

        void showPostCaptionTutorial();

        void hideOpenCaptionTutorialCta();

        void initializePostCaptionTutorial();

        void showCloseCaptionTutorialCta();

        void hidePostCaptionTutorial();

        void hidePostDetails();

        void showPostDetails();

        void hideCloseCaptionTutorialCta();

        void showOpenCaptionTutorialCta();

        void launchHomeScreen();

        void launchNavBarHomeScreen();

        void showImageLoadingState();

        void hideImageLoadingState();

        void showAlreadyPostedError();

        /**
         * The presenter passes the device path first and the original URL second.
         */
        void startVideoDownloaderService(String vodeoPath, String videoUri);

        void showPostVideo(String videoUri, long videoWidth, long videoHeight);

        void showPostVideosAndImages(List<VideoVo> videos, List<TakeOffTimeLineImagesVo> images);

        void hideImagesAndVideosLayout();

        void showRetryView();

        void hideRetryView();
    }

}
