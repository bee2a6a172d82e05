/*
 * Drives the screen that hands a prepared post over to the Threads app, acting as the view for
 * PostToThreadsPresenter, which decides what to show and when. Post images are downloaded one
 * after another through a shared queue, imagesToShareList. Each finished bitmap is saved to a file
 * in threadsImageFiles, and postToThreads later shares those files, a video or just the caption
 * through an ACTION_SEND intent. Videos are fetched by DownloadService, whose progress, completion
 * and failure broadcasts reach bReceiver while it is registered between onResume and onDestroy.
 * Storage permission requests, confirmation and error dialogs each report the user's choice back
 * to the presenter.
 */
package com.synora.android.shared.publish.timeline.view.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.fragment.ImagePreviewDialogFragment;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.service.DownloadService;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.timeline.presenter.PostToThreadsPresenter;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.webservices.RetrofitNetworkClient;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v2.NavBarHome.presenter.NavBarHomePresenter;
import com.synora.android.v2.NavBarHome.view.NavBarHomeActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * The presenter calls the View methods and this activity forwards clicks, permission results,
 * image-loader events and download broadcasts back through getPresenter(). Because of that, most
 * methods here only toggle views and leave the order of steps to the presenter.
 */
public class PostToThreadsActivity extends BaseActivity<PostToThreadsPresenter> implements PostToThreadsPresenter.View {

    @BindView(R.id.layout_loader)
    FrameLayout layoutLoader;

    @BindView(R.id.pb_threads_progress_loader)
    CFProgressLoader pbProgress;

    @BindView(R.id.extra_spacing)
    View extraSpacing;

    @BindView(R.id.retry_button)
    FrameLayout retryButton;

    @BindView(R.id.threads_post_content)
    CardView threadsPostContent;

    @BindView(R.id.post_to_threads_icon_light)
    TextViewPlus postTothreadsIconLight;

    @BindView(R.id.post_to_threads_icon_dark)
    TextViewPlus postTothreadsIconDark;

    @BindView(R.id.post_to_threads_content)
    LinearLayout postTothreadsContent;

    @BindView(R.id.post_to_threads_loader)
    ProgressWheel postTothreadsLoader;

    @BindView(R.id.error_message)
    TextViewPlus errorMessage;

    @BindView(R.id.screen_title)
    TextView screenTitle;

    @BindView(R.id.post_location_details)
    TextViewPlus postLocationDetails;

    @BindView(R.id.compose_post_caption)
    TextViewPlus composePostCaption;

    @BindView(R.id.threads_post_schedule)
    TextViewPlus postSchedule;

    @BindView(R.id.compose_post_image_loader)
    ImageView postImageLoader;

    @BindView(R.id.close_caption_tutorial_cta)
    LinearLayout closeCaptionTutorialCta;

    @BindView(R.id.open_caption_tutorial_cta)
    LinearLayout openCaptionTutorialCta;

    @BindView(R.id.caption_copied_notification)
    TextViewPlus captionCopiedNotification;

    @BindView(R.id.compose_post_image)
    ImageView composePostImage;

    @BindView(R.id.frame_images)
    FrameLayout imagesFrameLayout;

    @BindView(R.id.image_count_indicator_layout)
    LinearLayout imageCountIndicatorLayout;

    @BindView(R.id.threads_caption_tutorial)
    TextureView threadsCaptionTutorialVideo;

    @BindView(R.id.post_to_threads_button)
    RelativeLayout postTothreadsButton;

    @BindView(R.id.error_overlay)
    FrameLayout errorOverlay;

    @BindView(R.id.vv_threads_post)
    VideoView composePostVideo;

    /**
     * Files saved from downloaded bitmaps, in download order. postToThreads counts them to pick a
     * share path, and addLocationDetailsToImage writes EXIF data into element 0. The list is only
     * ever appended to, so it also tells showPostImage whether every image has already been saved.
     */
    List<File> threadsImageFiles = new ArrayList<>();

    /**
     * Queue of images still to download. The head is the image currently loading; the load
     * listener removes it on success and starts the next one. Items stay in the list while queued,
     * so contains() keeps showPostImage from queueing the same image twice.
     */
    private List<TakeOffTimeLineImagesVo> imagesToShareList = new ArrayList<>();

    /**
     * Player for the looping caption tutorial video. It is created when the TextureView surface
     * becomes available and released and nulled when that surface is destroyed.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The confirmation dialog built by showPublishConfirmationDialog.
     * hidePublishConfirmationDialog and the dialog's post button dismiss it, so both need
     * showPublishConfirmationDialog to have run first.
     */
    private CFAlertDialog alertDialog;

    /**
     * Handles the three DownloadService broadcasts. Each action is the application package name
     * plus a fixed suffix, so the same strings must be used in the filters registered in onResume.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Progress arrives as a whole percentage in the "progress" extra; updateProgress turns
            // it into a 0–1 fraction for the progress bar.
            if (intent.getAction() != null &&
                    intent.getAction().equals(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_PROGRESS")) {
                int progressInPercentage = intent.getExtras().getInt("progress");
                updateProgress(progressInPercentage);

            } else if (intent.getAction() != null &&
                    intent.getAction().equals(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_COMPLETE")) {

                // The loader is hidden only while the activity is not finishing. Either way the
                // result is still passed to the presenter.
                if (!isFinishing()) {
                    hidePostLoader();
                }

                // When the service supplies a non-null content Uri it takes the Uri overload.
                // Otherwise the download URL and cache path alone identify the file.
                if (intent.hasExtra("video_uri_on_android_11")) {
                    Uri videoURI = (Uri) intent.getExtras().get("video_uri_on_android_11");
                    String url = (String) intent.getExtras().get("videoDownloadURL");
                    String path = (String) intent.getExtras().get("videoCacheLocation");

                    if (videoURI != null) {
                        getPresenter().onVideoDownloadComplete(videoURI, url, path);

                    } else {
                        getPresenter().onVideoDownloadComplete(url, path);
                    }
                } else {
                    // Without the Uri extra, the presenter gets back the URL and cache path that
                    // startVideoDownloaderService put into the service intent.
                    String url = (String) intent.getExtras().get("videoDownloadURL");
                    String path = (String) intent.getExtras().get("videoCacheLocation");

                    getPresenter().onVideoDownloadComplete(url, path);
                }

            } else if (intent.getAction() != null &&
                    intent.getAction().equals(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_FAILED")) {

                // A failed download clears the loader the same way a completed one does, then
                // forwards the service's message so the presenter can report it.
                if (!isFinishing()) {
                    hidePostLoader();
                }

                String message = intent.getExtras().getString("message");

                getPresenter().onVideoDownloadFailed(message);

            }
        }
    };

    /**
     * Builds the launch intent for notification-style sources. It carries the post id and auth
     * uid, from which the presenter loads the post itself, plus an optional auth group id that
     * createPresenter saves before the presenter is built. It also carries the notification id,
     * the launch source and the location.
     */
    public static Intent getCallingIntentForNotification(@NonNull Context context,
                                                         @NonNull String postId,
                                                         @NonNull String authUid,
                                                         String authGroupId,
                                                         PostToThreadsPresenter.Source source,
                                                         int notificationId,
                                                         String notificationAppLaunchSource,
                                                         PublishPost.Location seoLocationDetails) {

        Intent intent = new Intent(context, PostToThreadsActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("authUid", authUid);
        intent.putExtra("authGroupId", authGroupId);
        intent.putExtra("source", source);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("notification_app_launch_source", notificationAppLaunchSource);
        intent.putExtra("location", seoLocationDetails);

        return intent;
    }

    /**
     * Minimal launch intent with only post id, auth uid and source. The auth group id extra is
     * absent, so for notification, bot-kit or email sources shouldUpdateAuthGroupId clears the
     * stored group.
     */
    public static Intent getCallingIntent(@NonNull Context context,
                                          @NonNull String postId,
                                          @NonNull String authUid,
                                          PostToThreadsPresenter.Source source) {
        Intent intent = new Intent(context, PostToThreadsActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("authUid", authUid);
        intent.putExtra("source", source);

        return intent;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_post_to_threads;
    }

    /**
     * Picks the presenter constructor from the "source" extra. TIMELINE expects a ready
     * PublishPost with its item type and a repost flag in the extras. The other listed sources
     * pass only ids, and the presenter builds from those.
     */
    @Override
    public PostToThreadsPresenter createPresenter(Bundle savedInstanceState) {

        if (getIntent() != null) {
            PostToThreadsPresenter.Source source = (PostToThreadsPresenter.Source) getIntent().getSerializableExtra("source");

            // The source is read twice: once here to choose the branch, and again inside each
            // constructor call.
            switch (source) {
                case TIMELINE:
                    return new PostToThreadsPresenter(this,
                            (PublishPost) getIntent().getSerializableExtra("publish_post"),
                            (PostToThreadsPresenter.TimelineItemType) getIntent().getSerializableExtra("timeline_item_type"),
                            (PostToThreadsPresenter.Source) getIntent().getSerializableExtra("source"),
                            getIntent().getBooleanExtra("was_failed_repost", false));
                case NOTIFICATION:
                case BOTKIT:
                case EMAIL:
                    // This runs before the presenter is constructed, so the stored auth group, the
                    // reset network client and the profile sync are already in place when the
                    // presenter is created.
                    shouldUpdateAuthGroupId();
                    return new PostToThreadsPresenter(this,
                            getIntent().getStringExtra("postId"),
                            getIntent().getStringExtra("authUid"),
                            (PostToThreadsPresenter.Source) getIntent().getSerializableExtra("source"),
                            (PublishPost.Location) getIntent().getSerializableExtra("location"));
                // Any other source value cannot be shown here, so it is logged and rethrown rather
                // than opening an empty screen.
                default:
                    IllegalStateException illegalStateException = new IllegalStateException(
                            "PostToThreadsActivity requires a PublishPost object or (postId and authUid).");
                    Timber.e(illegalStateException);
                    throw illegalStateException;
            }
        }
        // Reached only when there is no intent at all.
        return null;
    }

    /**
     * Stores the AuthGroupId from the intent (or clears it when absent) in the shared preferences,
     * then resets the Retrofit client and syncs the user profile.
     */
    private void shouldUpdateAuthGroupId() {
        if (getIntent().getStringExtra("authGroupId") != null) {
            JuPreferences.setSelectedAuthGroupId(getIntent().getStringExtra("authGroupId"));
        } else {
            JuPreferences.setSelectedAuthGroupId(null);
        }
        RetrofitNetworkClient.resetRetrofitClient();
        UserProfileManager.getInstance().syncUserProfile();
    }

    @Override
    public void showScreenTitle(String accountUserName) {
        // The string resource holds a "~{username}" placeholder, which is replaced with the
        // account name.
        screenTitle.setText(getResources()
                .getString(R.string.ITS_TIME_TO_PUBLISH_FOR_USERNAME)
                .replace("~{username}", accountUserName));
    }

    /**
     * Showing the caption also shows the "copied" notice and removes the spacer that stands in for
     * the caption when there is none. hidePostCaption reverses all three and also hides both
     * tutorial links.
     */
    @Override
    public void showPostCaption(@NonNull String text) {
        composePostCaption.setText(text);
        composePostCaption.setVisibility(View.VISIBLE);
        captionCopiedNotification.setVisibility(View.VISIBLE);
        extraSpacing.setVisibility(View.GONE);
    }

    @Override
    public void hidePostCaption() {
        composePostCaption.setVisibility(View.GONE);
        captionCopiedNotification.setVisibility(View.GONE);
        openCaptionTutorialCta.setVisibility(View.GONE);
        closeCaptionTutorialCta.setVisibility(View.GONE);
        extraSpacing.setVisibility(View.VISIBLE);
    }

    /**
     * Only installs the surface listener. Playback starts once the TextureView has a surface,
     * which can happen after this returns.
     */
    @Override
    public void initializePostCaptionTutorial() {
        captionCopiedNotification.setVisibility(View.VISIBLE);
        threadsCaptionTutorialVideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface captionVideoSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                // The Surface wraps the texture for MediaPlayer and is kept in a field so
                // onSurfaceTextureDestroyed can release it.
                captionVideoSurface = new Surface(surface);
                try {
                    mediaPlayer = new MediaPlayer();
                    Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.threads_caption_tutorial);
                    mediaPlayer.setDataSource(PostToThreadsActivity.this, videoUri);
                    mediaPlayer.setSurface(captionVideoSurface);
                    // prepare() is synchronous, so the player is ready by the next line and the
                    // direct start() call can begin playback at once. An IOException from the data
                    // source or prepare is only logged, and the tutorial stays blank.
                    mediaPlayer.prepare();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                        }
                    });
                    mediaPlayer.start();
                } catch (IOException e) {
                    Timber.i(e);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            // Returning true tells the TextureView it may release the SurfaceTexture itself. The
            // player is released first so it never renders into a freed surface.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                captionVideoSurface.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * Displays the schedule as "<formatted time>, <formatted date>", both taken from the same
     * epoch milliseconds.
     */
    @Override
    public void showPostScheduleTime(@NonNull Date date) {
        String time = DateUtil.getFormatTime(date.getTime(), this) + ", " + DateUtil.getDate(date.getTime());
        postSchedule.setText(time);
        postSchedule.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPostCaptionTutorial() {
        threadsCaptionTutorialVideo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostCaptionTutorial() {
        threadsCaptionTutorialVideo.setVisibility(View.GONE);
    }

    @Override
    public void showLocationDetails(@NonNull String formattedDetails) {
        postLocationDetails.setText(formattedDetails);
        postLocationDetails.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLocationDetails() {
        postLocationDetails.setVisibility(View.GONE);
    }

    /**
     * Slides the placeholder across the screen as a shimmer. In LTR it moves from 0 to screen
     * width plus 500dp; in RTL it moves from the screen width to -500dp. Each pass takes 1000 ms,
     * decelerates and restarts forever until hideImageLoadingState clears it.
     */
    @Override
    public void showImageLoadingState() {
        Animation startAnimation;
        if (DeviceUtil.isLTRLayout(this)) {
            startAnimation = new TranslateAnimation(0, DeviceUtil.getScreenWidth() + DeviceUtil.convertDpToPixel(500f), 0, 0);
        } else {
            startAnimation = new TranslateAnimation(DeviceUtil.getScreenWidth(), -DeviceUtil.convertDpToPixel(500f), 0, 0);
        }

        startAnimation.setDuration(1000);
        startAnimation.setRepeatMode(Animation.RESTART);
        startAnimation.setRepeatCount(Animation.INFINITE);
        startAnimation.setInterpolator(new DecelerateInterpolator());
        postImageLoader.startAnimation(startAnimation);
        postImageLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideImageLoadingState() {
        postImageLoader.setVisibility(View.GONE);
        postImageLoader.clearAnimation();
    }

    /**
     * Queues new images for sequential download, adds one indicator glyph per queued image, and
     * starts loading the queue head into composePostImage. For example, with three images and no
     * saved files, all three are queued and three glyphs added. When the chain finishes,
     * threadsImageFiles holds three files and the queue is empty. A second call with the same
     * three images then finds 3 files for 3 images and returns at the first image, changing
     * nothing.
     */
    @Override
    public void showPostImage(@NonNull List<TakeOffTimeLineImagesVo> images) {
        imagesFrameLayout.setVisibility(View.VISIBLE);
        composePostImage.setVisibility(View.VISIBLE);
        composePostVideo.setVisibility(View.GONE);
        // Media is capped at a third of the screen height and the caption at two lines, so both
        // fit together. hideImagesAndVideosLayout restores ten caption lines.
        composePostImage.setMaxHeight(DeviceUtil.getScreenHeight() / 3);
        composePostCaption.setMaxLines(2);
        for (TakeOffTimeLineImagesVo imageVo : images) {
            if (!imagesToShareList.contains(imageVo)) {
                // New images are queued only while the saved file count differs from the image
                // count. Once they match, the method stops right here, skipping the indicator
                // visibility and the load below.
                if (threadsImageFiles.isEmpty() || threadsImageFiles.size() != images.size()) {
                    imagesToShareList.add(imageVo);

                    TextViewPlus textViewPlus = new TextViewPlus(this);
                    textViewPlus.setTextSize(8);
                    textViewPlus.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.setMargins(8, 0, 8, 0);
                    textViewPlus.setLayoutParams(params);
                    textViewPlus.setTextColor(Color.LTGRAY);
                    textViewPlus.setText("\uf12f");
                    imageCountIndicatorLayout.addView(textViewPlus);
                } else {
                    return;
                }
            }
        }

        // The dot row is shown only for two or more images. A single image hides it.
        if (!images.isEmpty() && images.size() > 1) {
            imageCountIndicatorLayout.setVisibility(View.VISIBLE);
        } else {
            imageCountIndicatorLayout.setVisibility(View.GONE);
        }

        // Only the head is loaded here. The listener built for its guid chains on to the rest of
        // the queue as each image finishes.
        String imageUid = imagesToShareList.get(0).getGuid();
        ImageLoadingListener imageLoadingListener = getPostImageLoadListener(imageUid);

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_image_loading)
                .showImageOnFail(R.drawable.bg_image_loading)
                .build();

        ImageLoader.getInstance().displayImage(Uri.decode(imagesToShareList.get(0).getHigh()),
                composePostImage,
                displayImageOptions,
                imageLoadingListener);
    }

    /**
     * Same image queueing as showPostImage, but the indicator row counts images and videos
     * together. Children are capped at images.size() + videos.size(), so repeated calls do not add
     * extra glyphs. For example, 2 images and 1 video give two image glyphs, then one video glyph,
     * three in total, and the row is visible because 3 > 1.
     */
    @Override
    public void showPostVideosAndImages(@NonNull List<VideoVo> videos, @NonNull List<TakeOffTimeLineImagesVo> images) {

        if (!images.isEmpty()) {
            imagesFrameLayout.setVisibility(View.VISIBLE);
            composePostImage.setVisibility(View.VISIBLE);
            composePostVideo.setVisibility(View.GONE);
            composePostImage.setMaxHeight(DeviceUtil.getScreenHeight() / 3);
            composePostCaption.setMaxLines(2);

            for (TakeOffTimeLineImagesVo imageVo : images) {
                if (!imagesToShareList.contains(imageVo)) {
                    if (threadsImageFiles.isEmpty() || threadsImageFiles.size() != images.size()) {
                        imagesToShareList.add(imageVo);

                        TextViewPlus textViewPlus = new TextViewPlus(this);
                        textViewPlus.setTextSize(8);
                        textViewPlus.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.setMargins(8, 0, 8, 0);
                        textViewPlus.setLayoutParams(params);
                        textViewPlus.setTextColor(Color.LTGRAY);
                        textViewPlus.setText("\uf12f");

                        // The cap is checked before each add, so a call made after the row is
                        // already full builds the glyph but never attaches it.
                        if (imageCountIndicatorLayout.getChildCount() < images.size() + videos.size()) {
                            imageCountIndicatorLayout.addView(textViewPlus);
                        }
                    } else {
                        return;
                    }
                }
            }

            // Videos count toward the total, so one image plus one video still shows the row.
            if ((images.size() + videos.size()) > 1) {
                imageCountIndicatorLayout.setVisibility(View.VISIBLE);
            } else {
                imageCountIndicatorLayout.setVisibility(View.GONE);
            }

            String imageUid = imagesToShareList.get(0).getGuid();
            ImageLoadingListener imageLoadingListener = getPostImageLoadListener(imageUid);

            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.bg_image_loading)
                    .showImageOnFail(R.drawable.bg_image_loading)
                    .build();

            ImageLoader.getInstance().displayImage(Uri.decode(imagesToShareList.get(0).getHigh()),
                    composePostImage,
                    displayImageOptions,
                    imageLoadingListener);
        }

        // Video glyphs are added whether or not there are images. The thumbnail preview is used
        // only when there is no image to show.
        if (!videos.isEmpty()) {

            // With no images, the first video's high-resolution thumbnail fills the image view. In
            // that case images.size() is 0, so the row shows only when there are at least two
            // videos.
            if (images.isEmpty()) {
                imagesFrameLayout.setVisibility(View.VISIBLE);
                composePostImage.setVisibility(View.VISIBLE);
                composePostVideo.setVisibility(View.GONE);
                composePostImage.setMaxHeight(DeviceUtil.getScreenHeight() / 3);
                composePostCaption.setMaxLines(2);

                if ((images.size() + videos.size()) > 1) {
                    imageCountIndicatorLayout.setVisibility(View.VISIBLE);
                } else {
                    imageCountIndicatorLayout.setVisibility(View.GONE);
                }

                // The thumbnail goes through the same load listener, so on completion it is also
                // saved into threadsImageFiles. With the queue empty, the presenter's
                // onImageDownloaded then fires.
                ImageLoadingListener imageLoadingListener = getPostImageLoadListener("");

                DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.bg_image_loading)
                        .showImageOnFail(R.drawable.bg_image_loading)
                        .build();

                ImageLoader.getInstance().displayImage(Uri.decode(videos.get(0).getThumbnailImage().getHigh()),
                        composePostImage,
                        displayImageOptions,
                        imageLoadingListener);
            }

            for (VideoVo videoVo : videos) {
                TextViewPlus textViewPlus = new TextViewPlus(this);
                textViewPlus.setTextSize(8);
                textViewPlus.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(8, 0, 8, 0);
                textViewPlus.setLayoutParams(params);
                textViewPlus.setTextColor(Color.LTGRAY);
                textViewPlus.setText("\uf567");

                // Same cap as the image loop. For example, 0 images and 2 videos give two video
                // glyphs, and no more on later calls.
                if (imageCountIndicatorLayout.getChildCount() < images.size() + videos.size()) {
                    imageCountIndicatorLayout.addView(textViewPlus);
                }
            }
        }
    }

    /**
     * Collapses the media area for text-only posts and lets the caption use up to ten lines
     * instead of the two used beside media.
     */
    @Override
    public void hideImagesAndVideosLayout() {
        imagesFrameLayout.setVisibility(View.GONE);
        imageCountIndicatorLayout.setVisibility(View.GONE);
        composePostCaption.setMaxLines(10);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    /**
     * Shows a video in place of the image. The view is resized to the video's aspect ratio after
     * the first layout, when its measured width is known.
     */
    @Override
    public void showPostVideo(String url, long width, long height) {
        imagesFrameLayout.setVisibility(View.VISIBLE);
        composePostImage.setVisibility(View.GONE);
        composePostVideo.setVisibility(View.VISIBLE);
        composePostCaption.setMaxLines(2);
        hideImageLoadingState();
        // The path is set, then playback is paused and the position moved 200 ms in, so a still
        // frame shows rather than a black view before the user presses play.
        composePostVideo.setVideoPath(url);
        composePostVideo.pause();
        MediaController mediaController = new MediaController(this);
        composePostVideo.setMediaController(mediaController);
        composePostVideo.seekTo(200);
        // The layout listener removes itself on its first call so the resize happens once. A later
        // layout would otherwise set the parameters again.
        composePostVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                composePostVideo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int videoWidth =  composePostVideo.getMeasuredWidth();
                if (height > 0 && width > 0){
                    // Height follows the measured width while keeping the source ratio. For
                    // example, a 1920×1080 source in a view 1080 px wide gives 1080 × 1080 / 1920
                    // = 607 px. The math uses long values, and the block is skipped when either
                    // dimension is 0 or unknown.
                    long finalHeight = videoWidth * height / width;
                    composePostVideo.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            (int) finalHeight));
                }
            }
        });

        // Touching a stopped video rewinds it to the start. Returning false leaves the event
        // unconsumed, so the VideoView still handles it and shows its MediaController.
        composePostVideo.setOnTouchListener(((view, motionEvent) -> {
            if (!composePostVideo.isPlaying()) {
                composePostVideo.seekTo(0);
            }
            return false;
        }));
    }

    /**
     * Below API 33 one write permission is enough. From API 33 on, both media read permissions
     * must be granted, matching the sets askStoragePermission requests.
     */
    @Override
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < 33) {
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO);
            return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Failures to reach the clipboard are caught and logged, so copying the caption never crashes
     * the screen, though the text may not be copied.
     */
    @Override
    public void copyCaptionToclipboard(String text) {
        Timber.d("Caption copied to clipboard");
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("threads Caption", text);
            clipboard.setPrimaryClip(clip);
        } catch (IllegalStateException e) {
            Timber.e("Illegal state exception raised while accessing clipboard.");
        }
    }

    /**
     * Explains why storage access is needed. Only its OK button asks the presenter to request the
     * permission; dismissing the dialog in another way does nothing.
     */
    @Override
    public void showPermissionRationale() {
        showStoragePermissionDialog(getString(R.string.PUBLISH_STORAGE_PERMISSION), new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment dialogFragment) {
                getPresenter().onStoragePermissionRequested();
                dialogFragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment dialogFragment) {

            }
        });
    }

    /**
     * Request code 111 is the one onRequestPermissionsResult matches. The permission set depends
     * on API level, as in hasStoragePermission.
     */
    @Override
    public void askStoragePermission() {
        if (Build.VERSION.SDK_INT < 33) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    111);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO},
                    111);
        }
    }

    /**
     * Shown after a denial. The snackbar stays until acted on, and its action opens this app's
     * system details page in a new task kept out of history and recents, where the user can grant
     * storage access by hand.
     */
    @Override
    public void showStoragePermissionDeniedError() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                getString(R.string.ENABLE_STORAGE_PERMISSION_FROM_SETTINGS),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.ENABLE), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                });
        snackbar.show();
    }

    /**
     * Opens the nav-bar home with the POST_TO_INSTAGRAM launch source and finishes this screen so
     * back does not return here.
     */
    @Override
    public void launchNavBarHomeScreen() {
        Intent intent = NavBarHomeActivity.getCallingIntent(this,
                NavBarHomePresenter.View.LaunchSource.POST_TO_INSTAGRAM);
        overridePendingTransition(R.anim.fade_in, 0);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the older home screen and finishes this one.
     */
    @Override
    public void launchHomeScreen() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void disableMainCta() {
        postTothreadsButton.setEnabled(false);
    }

    @Override
    public void enableMainCta() {
        postTothreadsButton.setEnabled(true);
    }

    @Override
    public void showPostDetails() {
        threadsPostContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostDetails() {
        threadsPostContent.setVisibility(View.GONE);
    }

    @Override
    public void showOpenCaptionTutorialCta() {
        openCaptionTutorialCta.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOpenCaptionTutorialCta() {
        openCaptionTutorialCta.setVisibility(View.GONE);
    }

    @Override
    public void showCloseCaptionTutorialCta() {
        closeCaptionTutorialCta.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCloseCaptionTutorialCta() {
        closeCaptionTutorialCta.setVisibility(View.GONE);
    }

    /**
     * Swaps the button's icons and label for a spinner. hideButtonLoader restores them.
     */
    @Override
    public void showButtonLoader() {
        postTothreadsIconDark.setVisibility(View.GONE);
        postTothreadsIconLight.setVisibility(View.GONE);
        postTothreadsContent.setVisibility(View.GONE);
        postTothreadsLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideButtonLoader() {
        postTothreadsIconDark.setVisibility(View.VISIBLE);
        postTothreadsIconLight.setVisibility(View.VISIBLE);
        postTothreadsContent.setVisibility(View.VISIBLE);
        postTothreadsLoader.setVisibility(View.GONE);
    }

    /**
     * Replaces the main button with the error message, retry button and overlay. hideRetryView
     * swaps them back.
     */
    @Override
    public void showRetryView() {
        postTothreadsButton.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        errorOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetryView() {
        postTothreadsButton.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        errorOverlay.setVisibility(View.GONE);
    }

    /**
     * Covers the screen while a video downloads. startVideoDownloaderService shows it, and
     * bReceiver hides it on completion or failure.
     */
    public void showPostLoader() {
        layoutLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostLoader() {
        layoutLoader.setVisibility(View.GONE);
    }

    /**
     * For code 111 only the first grant result decides. On API 33+ that is READ_MEDIA_IMAGES, the
     * first of the two permissions requested. An empty result array, as when the request is
     * cancelled, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 111: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPresenter().onStoragePermissionGranted();
                } else {
                    getPresenter().onStoragePermissionDenied();
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @OnClick(R.id.close_thread_posting_screen_button)
    public void onCloseScreenButtonClicked() {
        getPresenter().onCloseScreenButtonClicked();
    }

    @OnClick(R.id.post_to_threads_button)
    public void onPostToThreadsButtonClicked() {
        getPresenter().onPostToThreadsButtonClicked();
    }

    @OnClick(R.id.open_caption_tutorial_cta)
    public void onOpenCaptionNotificationClicked() {
        getPresenter().onOpenCaptionTutorialCtaClicked();
    }

    @OnClick(R.id.close_caption_tutorial_cta)
    public void onCloseCaptionNotificationClicked() {
        getPresenter().onCloseCaptionTutorialCtaClicked();
    }

    @OnClick(R.id.retry_button)
    public void onRetryButtonClicked() {
        getPresenter().onRetryButtonClicked();
    }

    /**
     * Opens the full-screen preview when the presenter's post has images. Videos are passed too,
     * with an empty list when there are none.
     */
    @OnClick(R.id.frame_images)
    public void onImagesFrameButtonClicked() {
        if (getPresenter().getPost() != null && getPresenter().getPost().getImages() != null) {
            showImageViewer(getPresenter().getPost().getImages(),
                    (getPresenter().getPost().getVideos() != null ?
                            (ArrayList<VideoVo>) getPresenter().getPost().getVideos() : new ArrayList<>()));
        }
    }

    @Override
    public void onBackPressed() {
        getPresenter().onBackPressed();
    }

    /**
     * Chooses how to hand the post over. Because && binds tighter than ||, the multi-item dialog
     * appears when there are saved files, images and a video together, or more than one video, or
     * more than one saved file. For example, 2 saved files take the dialog, 1 file and no video
     * take the single-share branch, and nothing at all falls through to text sharing.
     */
    @Override
    public void postToThreads(PublishPost publishPost) {

            Timber.d("Launching threads");
            // Several items cannot go in one send intent here. Continue just opens the app with no
            // content attached, so the user has to add the media there.
            if (threadsImageFiles != null && !threadsImageFiles.isEmpty() && publishPost.getImages() != null && !publishPost.getImages().isEmpty()
                    && publishPost.getVideos().size() > 0 || publishPost.getVideos().size() > 1 || threadsImageFiles.size() > 1) {
                CFAlertDialog.Builder alertDialogBuilder = new CFAlertDialog.Builder(this);
                alertDialogBuilder.setMessage(R.string.THREADS_MULTIPLE_IMAGE_SHARING_MESSAGE);
                alertDialogBuilder.setTextGravity(Gravity.START)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
                alertDialogBuilder.addButton("Continue",
                        Color.WHITE,
                        -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        ((dialogInterface, i) -> {
                            openThreadsApp();
                            dialogInterface.dismiss();
                        }));

                alertDialogBuilder.addButton("Cancel",
                        Color.WHITE,
                        -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        ((dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        }));

                alertDialogBuilder.create().show();
            } else if (publishPost.getVideos() != null && publishPost.getVideos().size() > 0 || !(threadsImageFiles == null || threadsImageFiles.isEmpty())) {

                // A single video or a single saved image is attached, and a video takes priority
                // when both exist. The intent is addressed to the Threads app's package, so no
                // chooser appears.
                Timber.d("File exists, creating intent");
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setPackage("com.instagram.barcelona");
                if (publishPost.getVideos() != null && publishPost.getVideos().size() > 0) {
                    VideoVo videoVo = publishPost.getVideos().get(0);
                    // The video is shared as a content URI from this app's FileProvider authority.
                    // The file path must lie in a location the provider configuration exposes, or
                    // getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(
                            getApplicationContext(),
                            "com.synora.android.provider",
                            new File(videoVo.getVideoMeta().getPathOnDevice()));
                    share.setType("video/*");
                    share.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                } else if (publishPost.getImages() != null && publishPost.getImages().size() > 0) {
                        // The first saved file is inserted into MediaStore and the returned
                        // content URI is attached. If the file cannot be found, only the stack
                        // trace is printed and the intent goes out without an image.
                        share.setType("image/jpeg");
                    try {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                MediaStore.Images.Media.insertImage(this.getContentResolver(), this.threadsImageFiles.get(0).getPath(),
                                        this.threadsImageFiles.get(0).getName(), "Identified image")));

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // The caption travels as EXTRA_TEXT alongside any media.
                share.putExtra(Intent.EXTRA_TEXT, publishPost.getText());
                try {
                    // The presenter is told, and this screen finishes, only after the launch
                    // succeeds. If the app is not installed, the screen stays open and the install
                    // prompt appears instead.
                    startActivityForResult(share, 101);
                    getPresenter().onThreadsLaunched();
                    finish();
                } catch (ActivityNotFoundException e) {
                    showThreadsUnavailableError();
                }
            } else {
                // With no media the caption is shared alone. An empty caption leaves nothing to
                // send, so the user sees a generic error toast and the case is logged to
                // Crashlytics.
                if (!publishPost.getText().isEmpty()) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setPackage("com.instagram.barcelona");
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, publishPost.getText());
                    share.putExtra(Intent.EXTRA_SUBJECT, "Text Sharing");

                    try {
                        startActivityForResult(share, 101);
                        getPresenter().onThreadsLaunched();
                        finish();
                    } catch (ActivityNotFoundException e) {
                        showThreadsUnavailableError();
                    }

                } else {
                    Timber.d("File doesn't exist. Error.");
                    FirebaseCrashlytics.getInstance().log("File path empty: Could not save image");
                    Toast.makeText(this, getString(R.string.v2_something_went_wrong), Toast.LENGTH_LONG).show();
                }
            }

    }

    /**
     * Launches the Threads app's main activity without sharing anything. A missing launch intent
     * is turned into NameNotFoundException so one catch handles both cases, and then only a stack
     * trace is printed.
     */
    private void openThreadsApp() {
        PackageManager pm = getPackageManager();
        try {
            Intent app = pm.getLaunchIntentForPackage("com.instagram.barcelona");
            if (app == null) {
                throw new PackageManager.NameNotFoundException();
            }
            app.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(app);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hidePublishConfirmationDialog() {
        alertDialog.dismiss();
    }

    /**
     * Opens the Threads app; the user name is not used.
     */
    @Override
    public void launchThreadsUserProfile(String userName) {
        openThreadsApp();
    }

    /**
     * Shown when a share intent finds no activity to handle it. Its single button only closes the
     * dialog.
     */
    private void showThreadsUnavailableError() {
        CFAlertDialog.Builder alertDialogBuilder = new CFAlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.PLEASE_INSTALL_THE_THREADS_APP_AND_TRY_AGAIN));
        alertDialogBuilder.addButton(getString(R.string.okay_button_text),
                ContextCompat.getColor(this, R.color.white),
                -1,
                CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                CFAlertDialog.CFAlertActionAlignment.END,
                ((dialogInterface, i) -> {
                    dialogInterface.dismiss();
                }));

        alertDialogBuilder.create().show();
    }

    /**
     * From API 30 the bitmap is stored through ImageUtils.getImageUri, and that URI is turned back
     * into a file path so it fits threadsImageFiles.
     */
    private String getFilePathForAndroid11(Bitmap loadedImageBitmap, String imagePath) {
        String filePath = "";
        Uri uri = ImageUtils.getImageUri(this, loadedImageBitmap, imagePath);
        filePath = ImageUtils.getPath(uri, this);
        return filePath;
    }


    /**
     * Builds a listener that carries the image's guid into the saved file name. The presenter
     * hears when loading starts and when it fails, and each success saves the bitmap and moves the
     * download queue forward.
     */
    private ImageLoadingListener getPostImageLoadListener(@NonNull String imageUid) {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Timber.i("Image downloading started");
                getPresenter().onPostImageLoadingStarted();
            }

            // A failure ends the chain: the queue head is not removed and no further image starts,
            // so the presenter must decide what to do next.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Timber.i("Image downloading failed");
                getPresenter().onPostImageLoadingFailed(failReason);
            }

            // Each success saves one bitmap, removes the queue head and starts the next download
            // into the same image view. The last image therefore stays on screen, and
            // onImageDownloaded fires once, after the queue empties.
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImageBitmap) {
                Timber.i("Image downloading completed");
                try {
                    // Portrait bitmaps are fitted inside the view rather than using its default
                    // scale type.
                    if (loadedImageBitmap.getWidth() < loadedImageBitmap.getHeight()) {
                        composePostImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }

                    // Name is "cf-", the guid, "-" and the current epoch milliseconds. The
                    // timestamp keeps repeated downloads of the same guid from sharing a name.
                    String imagePath = "cf-" + imageUid + "-" + (new Date().getTime());
                    String filePath;
                    // "Greater than Q" means API 30 and above take the MediaStore route. API 29
                    // and below write a JPEG to storage directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        filePath = getFilePathForAndroid11(loadedImageBitmap, imagePath);
                    } else {
                        filePath = ImageUtils.saveBitmapAsJpegInStorage(loadedImageBitmap, imagePath);
                    }
                    File imageFile = new File(filePath);
                    // The file is recorded before the scan runs. The scan callback only logs the
                    // resulting path and URI.
                    threadsImageFiles.add(imageFile);
                    // Let the media scanner index the saved image
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{imageFile.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });

                    // Removing the head only after the file is saved keeps
                    // imagesToShareList.contains() true for an image while it is in flight.
                    if (imagesToShareList != null && !imagesToShareList.isEmpty()) {
                        imagesToShareList.remove(0);

                        if (!imagesToShareList.isEmpty()) {
                            ImageLoadingListener imageLoadingListener = getPostImageLoadListener(imagesToShareList.get(0).getGuid());
                            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.bg_image_loading)
                                    .showImageOnFail(R.drawable.bg_image_loading)
                                    .build();

                            ImageLoader.getInstance().displayImage(Uri.decode(imagesToShareList.get(0).getHigh()),
                                    composePostImage,
                                    displayImageOptions,
                                    imageLoadingListener);
                        } else {
                            // Queue drained: every queued image now has a file in
                            // threadsImageFiles.
                            getPresenter().onImageDownloaded();
                        }
                    } else {
                        getPresenter().onImageDownloaded();
                    }
                } catch (NullPointerException e) {
                    // A null bitmap or a null path from the save step lands here. It is reported
                    // to the presenter as an UNKNOWN failure, so it takes the same path as a real
                    // load failure.
                    Timber.i("Image loaded with null values: ImageUri - %s, LoadedImageBitmap - %s", imageUri, String.valueOf(loadedImageBitmap == null));
                    Timber.e(e);
                    getPresenter().onPostImageLoadingFailed(new FailReason(FailReason.FailType.UNKNOWN, e));
                }
            }

            // A cancelled load is only logged. The queue stays as it is and the presenter is not
            // told.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Timber.d("Image downloading cancelled");
            }
        };
    }

    /**
     * Writes GPS latitude, longitude and their reference letters into the EXIF data of the first
     * saved image. The presenter is told afterwards even if the write failed with an IOException.
     */
    @Override
    public void addLocationDetailsToImage(@NonNull PublishPost.Location locationDetails) {
        try {
            // Path of the image the location is written to
            String path = threadsImageFiles.get(0).getCanonicalPath();
            ExifInterface ei = new ExifInterface(path);
            double latitude = Double.parseDouble(locationDetails.getLatitude());
            double longitude = Double.parseDouble(locationDetails.getLongitute());
            // FORMAT_SECONDS yields "degrees:minutes:seconds.fraction" for the absolute value. For
            // example, 37.7749 becomes roughly "37:46:29.64", which is written as
            // "37/1,46/1,29/1".
            String latitudeValue = android.location.Location.convert(Math.abs(latitude), android.location.Location.FORMAT_SECONDS);
            String[] splitArr = latitudeValue.split(":");
            // Splitting the seconds on the literal dot keeps only the whole seconds, so fractional
            // seconds are dropped from the EXIF rational.
            String[] splitArr1 = splitArr[2].split("\\.");
            if (splitArr1.length != 0)
                ei.setAttribute(ExifInterface.TAG_GPS_LATITUDE, splitArr[0] + "/1," + splitArr[1] + "/1," + splitArr1[0] + "/1");
            else
                ei.setAttribute(ExifInterface.TAG_GPS_LATITUDE, splitArr[0] + "/1," + splitArr[1] + "/1," + splitArr[2] + "/1");
            // Sign picks the hemisphere. Only positive values count as N (or E below), so exactly
            // 0 is written as S (or W).
            ei.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S");

            // Longitude goes through the same conversion and truncation as latitude.
            String longitudeValue = android.location.Location.convert(Math.abs(longitude), android.location.Location.FORMAT_SECONDS);
            String[] splitArr2 = longitudeValue.split(":");
            String[] splitArr3 = splitArr2[2].split("\\.");
            if (splitArr3.length != 0)
                ei.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, splitArr2[0] + "/1," + splitArr2[1] + "/1," + splitArr3[0] + "/1");
            else
                ei.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, splitArr2[0] + "/1," + splitArr2[1] + "/1," + splitArr2[2] + "/1");

            ei.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0 ? "E" : "W");
            // Nothing reaches the file until saveAttributes. The setAttribute calls above only
            // stage the values.
            ei.saveAttributes();

        } catch (IOException e) {
            Timber.i(e.getMessage());
        }
        getPresenter().onLocationDetailsAddedToImage();
    }

    /**
     * Closing this dialog in any way runs the close-screen flow through the presenter.
     */
    @Override
    public void showAlreadyPostedError() {
        new CFAlertDialog.Builder(this)
                .setTitle(getString(R.string.OOPS))
                .setMessage(getString(R.string.THREADS_CONTENT_ALREADY_POSTED))
                .addButton(getString(R.string.okay_button_text),
                        ContextCompat.getColor(this, R.color.white),
                        -1,
                        CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                        CFAlertDialog.CFAlertActionAlignment.END,
                        ((dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        }))
                .onDismissListener(dialogInterface -> {
                    onCloseScreenButtonClicked();
                })
                .create().show();

    }

    /**
     * Picks the home screen by profile UI mode: the nav-bar home for one mode, the older
     * HomeActivity otherwise. Either way this screen finishes.
     */
    @Override
    public void openHomeScreen() {
        if (UserProfileManager.getInstance().isPrescriptionUI()) {
            final Intent intent = NavBarHomeActivity.getCallingIntent(this,
                    NavBarHomePresenter.View.LaunchSource.POST_TO_INSTAGRAM);
            overridePendingTransition(R.anim.fade_in, 0);
            startActivity(intent);
            finish();
        } else {
            final Intent intent = HomeActivity.getCallingIntent(this);
            overridePendingTransition(R.anim.fade_in, 0);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Passes the lists to the preview dialog as serializable arguments, starting at position 0.
     */
    private void showImageViewer(@NonNull List<TakeOffTimeLineImagesVo> images, ArrayList<VideoVo> videoVo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", (Serializable) images);
        bundle.putSerializable("videos", videoVo);
        bundle.putInt("position", 0);
        FragmentManager fm = getSupportFragmentManager();
        ImagePreviewDialogFragment imagePreviewDialogFragment = ImagePreviewDialogFragment.newInstance();
        imagePreviewDialogFragment.setArguments(bundle);
        imagePreviewDialogFragment.show(fm, "imagePreview");
    }

    /**
     * Builds a one-button dialog with an empty title, an OK label and a green button, and shows it
     * under a fixed tag.
     */
    private void showStoragePermissionDialog(String message, SingleButtonDialogFragment.SingleButtonDialogClickedListener listener) {
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance("", message,
                getResources().getString(R.string.OK), R.drawable.v2_dialog_button_green_solid_drawable);
        singleButtonDialogFragment.setButtonClickListener(listener);
        singleButtonDialogFragment.show(getSupportFragmentManager(), "STORAGE PERMISSIONS DIALOG");
    }

    /**
     * Inflates a custom header holding a title with the account name, a "don't show again"
     * checkbox and two buttons. Both buttons report the checkbox state to the presenter after
     * reporting their own choice.
     */
    @Override
    public void showPublishConfirmationDialog(String username) {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this);
        View customView = getLayoutInflater().inflate(R.layout.dialog_post_to_threads_confirmation, null);

        builder.setHeaderView(customView);
        CheckBox checkBox = customView.findViewById(R.id.instagram_confirmation_dont_show);
        TextViewPlus titleTextView = customView.findViewById(R.id.dialog_title);
        TextViewPlus postButton = customView.findViewById(R.id.instagram_check_positive_button);
        TextViewPlus cancelButton = customView.findViewById(R.id.instagram_check_negative_button);

        // Order matters: the positive choice is reported before the dismissal with the checkbox
        // state, and then the dialog is closed here.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("Positive Cta clicked");
                Timber.d("Checkbox checked - " + checkBox.isChecked());
                getPresenter().onConfirmationDialogPositiveCtaClicked();
                getPresenter().onConfirmationDismissed(checkBox.isChecked());
                alertDialog.dismiss();
            }
        });

        // Unlike the post button, this one does not dismiss alertDialog itself.
        // hidePublishConfirmationDialog is the method in this class that does.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("Negative Cta clicked");
                Timber.d("Checkbox checked - " + checkBox.isChecked());
                getPresenter().onConfirmationDialogNegativeCtaClicked();
                getPresenter().onConfirmationDismissed(checkBox.isChecked());
            }
        });

        titleTextView.setText(getResources().getString(R.string.SIGNED_IN_AS_USERNAME)
                .replace("~{username}", username));

        // Kept in the field so hidePublishConfirmationDialog and the post button can close the
        // same instance.
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows the error message and, once the dialog is dismissed in any way, runs the same
     * close-screen flow as the close button. The subscription context is not used here.
     */
    @Override
    public void showError(ErrorVo errorVo, SubscriptionContext subscriptionContext) {
        CFAlertDialog.Builder alertDialogBuilder = new CFAlertDialog.Builder(this);
        alertDialogBuilder
                .setTitle(getString(R.string.oops_title))
                .setMessage(errorVo.getMessage())
                .addButton(getString(R.string.okay_button_text),
                        ContextCompat.getColor(this, R.color.white),
                        -1,
                        CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                        CFAlertDialog.CFAlertActionAlignment.END,
                        ((dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        }))
                .onDismissListener((dialogInterface) -> {
                    onCloseScreenButtonClicked();
                })
                .create().show();
    }

    /**
     * Shows the loader and starts the download. The extra keys match those bReceiver reads back
     * from the completion broadcast, so the presenter gets the same URL and path it asked for.
     */
    @Override
    public void startVideoDownloaderService(String videoDownloadPath, String videoDownloadUrl) {
        if (!isFinishing()) {
            showPostLoader();
        }
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("videoDownloadURL", videoDownloadUrl);
        intent.putExtra("videoCacheLocation", videoDownloadPath);
        startService(intent);
    }

    /**
     * Converts a whole percentage to the 0–1 fraction the loader takes, for example 45 to 0.45.
     * The null check covers a broadcast arriving when the view is not bound.
     */
    private void updateProgress(int percentage) {
        if (pbProgress != null) {
            pbProgress.setProgress(percentage / 100f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // One receiver is registered under three separate filters. It stays registered until
        // onDestroy, so broadcasts sent while the screen is paused are still delivered. It is
        // removed first so it is registered once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceiver, new IntentFilter(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_COMPLETE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceiver, new IntentFilter(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceiver, new IntentFilter(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_PROGRESS"));
    }

    /**
     * The receiver is removed only here, matching the registration in onResume, so it stops
     * getting download broadcasts once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiver);
    }
}
