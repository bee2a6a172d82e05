/*
 * Shows a scheduled post (caption, images or videos, schedule time and place) and hands it to the
 * Facebook app through an ACTION_SEND intent. A presenter, built in createPresenter from the
 * launch intent's extras, drives the screen through the View callbacks here, and every click
 * handler forwards to it. Images download one at a time with Universal Image Loader: each finished
 * bitmap is saved to storage and scanned into the media store for a content Uri, then the next
 * image is queued, until the presenter hears onImageDownloaded. Videos are fetched by
 * DownloadService, whose progress, completion and failure local broadcasts reach bReceiver between
 * onResume and onDestroy. postToFacebook then shares the saved image Uris, the first video, or the
 * text or link, and finishes the screen once the share activity has been started.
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
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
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
import com.synora.android.shared.publish.timeline.presenter.PostToFacebookPresenter;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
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
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Acts as the presenter's View. The download state is held in three public lists that fill over
 * the screen's lifetime: a queue of images still to load, the files saved so far, and the content
 * Uris reported by the media scanner.
 */
public class PostToFacebookActivity extends BaseActivity<PostToFacebookPresenter> implements PostToFacebookPresenter.View {
    /**
     * Request code for every share launch in postToFacebook; the activity finishes right after
     * starting the share, so it is passed but no result is read back on this screen.
     */
    private static final int REQUEST_CODE_FACEBOOK = 101;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult matches it to
     * route the answer to the presenter.
     */
    private static final int PERMISSION_REQUEST_CODE_STORAGE = 111;

    @BindView(R.id.screen_title)
    public TextView screenTitle;

    @BindView(R.id.compose_post_image)
    public ImageView composePostImage;

    @BindView(R.id.vv_facebook_post)
    public VideoView composePostVideo;

    @BindView(R.id.compose_post_caption)
    public TextViewPlus composePostCaption;

    @BindView(R.id.caption_copied_notification)
    public TextViewPlus captionCopiedNotification;

    @BindView(R.id.facebook_post_schedule)
    public TextViewPlus postSchedule;

    @BindView(R.id.post_location_details)
    public TextViewPlus postLocationDetails;

    @BindView(R.id.facebook_post_content)
    public CardView facebookPostContent;

    /**
     * Placeholder overlay that showImageLoadingState sweeps across the image area with an endless
     * translate animation while a download is running.
     */
    @BindView(R.id.compose_post_image_loader)
    public ImageView postImageLoader;

    @BindView(R.id.post_to_facebook_icon_dark)
    public TextViewPlus postToFacebookIconDark;

    @BindView(R.id.post_to_facebook_icon_light)
    public TextViewPlus postToFacebookIconLight;

    /**
     * Surface that the MediaPlayer draws the looping caption tutorial clip onto once its texture
     * is available.
     */
    @BindView(R.id.facebook_caption_tutorial)
    public TextureView facebookCaptionTutorialVideo;

    @BindView(R.id.open_caption_tutorial_cta)
    public LinearLayout openCaptionTutorialCta;

    @BindView(R.id.close_caption_tutorial_cta)
    public LinearLayout closeCaptionTutorialCta;

    @BindView(R.id.post_to_facebook_button)
    public RelativeLayout postToFacebookButton;

    @BindView(R.id.post_to_facebook_content)
    public LinearLayout postToFacebookContent;

    @BindView(R.id.post_to_facebook_loader)
    public ProgressWheel postToFacebookLoader;

    /**
     * Filler shown only while the caption is hidden, so the layout keeps its height without
     * caption text.
     */
    @BindView(R.id.extra_spacing)
    public View extraSpacing;

    @BindView(R.id.frame_images)
    public FrameLayout imagesFrameLayout;

    /**
     * Row of small glyph views, one per image and one per video, shown only when the post has more
     * than one media item.
     */
    @BindView(R.id.image_count_indicator_layout)
    public LinearLayout imageCountIndicatorLayout;

    @BindView(R.id.error_message)
    public TextViewPlus errorMessage;

    @BindView(R.id.retry_button)
    public FrameLayout retryButton;

    @BindView(R.id.error_overlay)
    public FrameLayout errorOverlay;

    /**
     * Full-screen loader shown while DownloadService fetches a video and hidden by bReceiver on
     * completion or failure.
     */
    @BindView(R.id.layout_loader)
    public FrameLayout layoutLoader;

    /**
     * Progress bar for the video download; updateProgress feeds it a fraction from 0 to 1.
     */
    @BindView(R.id.pb_facebook_progress_loader)
    public CFProgressLoader pbProgress;

    /**
     * One saved file per downloaded bitmap, in download order. Its size is compared with the image
     * count to stop a repeat call from reloading, and a non-empty list makes postToFacebook share
     * images.
     */
    public List<File> facebookImageFiles = new ArrayList<>();
    /**
     * Filled asynchronously by the media scanner callbacks, so it can hold fewer entries than
     * facebookImageFiles until every scan has finished, and its order follows scan completion.
     */
    public List<Uri> facebookImageUri = new ArrayList<>();

    /**
     * Queue of images still to download; the head is the one currently loading and is removed when
     * its bitmap has been saved.
     */
    public List<TakeOffTimeLineImagesVo> imagesToShareList = new ArrayList<>();

    /**
     * Created when the tutorial texture becomes available, and released and set to null when that
     * texture is destroyed.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Wraps the tutorial SurfaceTexture; kept so it can be released together with the player.
     */
    private Surface tutorialSurface;

    /**
     * Puts postId, authUid and source. With source NOTIFICATION, EMAIL or BOTKIT, createPresenter
     * reads these, and because no authGroupId is added, the selected auth group is cleared.
     */
    public static Intent getCallingIntent(Context context, String postId,
                                          String authUid,
                                          PostToFacebookPresenter.Source source) {
        Intent intent = new Intent(context, PostToFacebookActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("authUid", authUid);
        intent.putExtra("source", source);
        return intent;
    }

    /**
     * Same extras as getCallingIntent plus the auth group, notification data and location.
     * createPresenter passes the location on to the presenter and uses authGroupId in
     * shouldUpdateAuthGroupId.
     */
    public static Intent getCallingIntentForNotification(Context context, String postId,
                                                         String authUid,
                                                         String authGroupId,
                                                         PostToFacebookPresenter.Source source,
                                                         int notificationId,
                                                         String notificationAppLaunchSource,
                                                         PublishPost.Location location) {
        Intent intent = new Intent(context, PostToFacebookActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("authUid", authUid);
        intent.putExtra("authGroupId", authGroupId);
        intent.putExtra("source", source);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("notification_app_launch_source", notificationAppLaunchSource);
        intent.putExtra("location", location);

        return intent;
    }

    /**
     * Butter Knife binds these handlers to their view ids; each only forwards the click, and the
     * presenter answers through the View methods below.
     */
    @OnClick(R.id.close_screen_button)
    public void onCloseScreenButtonClicked() {
        getPresenter().onCloseScreenButtonClicked();
    }

    @OnClick(R.id.post_to_facebook_button)
    public void onPostToFacebookmButtonClicked() {
        getPresenter().onPostToFacebookButtonClicked();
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

    @OnClick(R.id.frame_images)
    public void onImagesFrameButtonClicked() {
        // Nothing opens when the post or its image list is null, even if the post has videos. A
        // null video list is replaced by an empty one so the viewer always gets a list.
        if (getPresenter().getPost() != null && getPresenter().getPost().getImages() != null) {
            showImageViewer(getPresenter().getPost().getImages(), getPresenter().getPost().getVideos() != null ? (ArrayList<VideoVo>) getPresenter().getPost().getVideos() : new ArrayList<>());
        }
    }

    /**
     * Chooses the presenter constructor by launch source. TIMELINE passes a full PublishPost, its
     * item type and the failed-repost flag (false when absent). The three ID-based sources pass
     * postId and authUid so the presenter works from IDs, and any other source is logged and
     * thrown as IllegalStateException. A null intent returns null.
     */
    @Override
    public PostToFacebookPresenter createPresenter(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // A missing source extra is null, and switching on a null enum throws
            // NullPointerException before any case is tried.
            PostToFacebookPresenter.Source source = (PostToFacebookPresenter.Source) getIntent().getSerializableExtra("source");

            switch (source) {
                case TIMELINE:
                    return new PostToFacebookPresenter(this, (PublishPost) getIntent().getSerializableExtra("publish_post"),
                            (PostToFacebookPresenter.TimelineItemType) getIntent().getSerializableExtra("timeline_item_type"),
                            (PostToFacebookPresenter.Source) getIntent().getSerializableExtra("source"),
                            getIntent().getBooleanExtra("was_failed_repost", false));
                case NOTIFICATION:
                case EMAIL:
                case BOTKIT:
                    // Runs before the presenter is constructed, so the stored auth group, the
                    // reset network client and the profile sync are all in place by the time it
                    // exists.
                    shouldUpdateAuthGroupId();
                    return new PostToFacebookPresenter(this, getIntent().getStringExtra("postId"),
                            getIntent().getStringExtra("authUid"),
                            (PostToFacebookPresenter.Source) getIntent().getSerializableExtra("source"),
                            (PublishPost.Location) getIntent().getSerializableExtra("location"));
                default:
                    IllegalStateException illegalStateException = new IllegalStateException("PostToFacebookActivity requires a PublishPost object or (postId and authUid).");
                    Timber.e(illegalStateException);
                    throw illegalStateException;
            }
        }
        return null;
    }

    /**
     * Stores the authGroupId extra as the selected group, or null when the extra is absent. The
     * Retrofit client is reset only after the preference has been written, and the profile sync
     * comes last.
     */
    public final void shouldUpdateAuthGroupId() {
        if (getIntent().getStringExtra("authGroupId") != null) {
            JuPreferences.setSelectedAuthGroupId(getIntent().getStringExtra("authGroupId"));
        } else {
            JuPreferences.setSelectedAuthGroupId(null);
        }
        RetrofitNetworkClient.resetRetrofitClient();
        UserProfileManager.getInstance().syncUserProfile();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_post_to_facebook;
    }

    @Override
    public void showScreenTitle(String authUserName) {
        // Swaps the "~{username}" token in the localized template for the account name; a template
        // without the token is shown unchanged.
        String message = getResources().getString(R.string.ITS_TIME_TO_PUBLISH_FOR_USERNAME).replace("~{username}", authUserName);
        screenTitle.setText(message);
    }

    @Override
    public void showPostCaption(String caption) {
        // Showing the caption also shows the copied-to-clipboard notice and drops the filler.
        // hidePostCaption undoes this and also hides both tutorial toggles, since the tutorial is
        // about the caption.
        composePostCaption.setText(caption);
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

    @Override
    public void initializePostCaptionTutorial() {
        captionCopiedNotification.setVisibility(View.VISIBLE);
        facebookCaptionTutorialVideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                Surface surface = new Surface(surfaceTexture);
                tutorialSurface = surface;
                try {
                    mediaPlayer = new MediaPlayer();
                    // An android.resource Uri built from the package name and the raw resource id,
                    // a form MediaPlayer.setDataSource(Context, Uri) can open for bundled media.
                    Uri path = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.facebook_caption_demo_android);
                    mediaPlayer.setDataSource(PostToFacebookActivity.this, path);
                    mediaPlayer.setSurface(surface);
                    // prepare() blocks until the player is ready, so start() can follow at once.
                    // An IOException from setDataSource or prepare is only logged, which leaves
                    // the tutorial blank.
                    mediaPlayer.prepare();
                    mediaPlayer.setOnPreparedListener(mediaPlayer -> {
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    });

                    mediaPlayer.start();

                } catch (IOException e) {
                    Timber.i(e);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Player and surface are released and set to null here, so a later
                // texture-available callback builds fresh ones instead of reusing released
                // objects.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (tutorialSurface != null) {
                    tutorialSurface.release();
                    tutorialSurface = null;
                }
                // Returning true lets the view release the SurfaceTexture itself when it is
                // destroyed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

    }

    @Override
    public void showPostCaptionTutorial() {
        facebookCaptionTutorialVideo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostCaptionTutorial() {
        facebookCaptionTutorialVideo.setVisibility(View.GONE);
    }

    @Override
    public void showPostScheduleTime(Date date) {
        // Joins DateUtil's time string and date string with ", ", time first; both come from the
        // same epoch-millisecond value.
        String dateTimeString = String.format("%s, %s", DateUtil.getFormatTime(date.getTime(), this), DateUtil.getDate(date.getTime()));
        postSchedule.setText(dateTimeString);
        postSchedule.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLocationDetails(String placeName) {
        postLocationDetails.setText(placeName);
        postLocationDetails.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLocationDetails() {
        postLocationDetails.setVisibility(View.GONE);
    }

    @Override
    public void showImageLoadingState() {
        // The sweep runs with the reading direction. In LTR it goes from x=0 to the screen width
        // plus 500dp: for a 1080px screen where 500dp is 1500px, that is 0 to 2580px in 1000 ms,
        // restarting forever with deceleration.
        int fromX, toX;

        if (DeviceUtil.isLTRLayout(this)) {
            fromX = 0;
            toX = DeviceUtil.getScreenWidth() + DeviceUtil.convertDpToPixel(500);
        } else {
            // In RTL it starts at the right edge and ends 500dp past the left edge, so the overlay
            // leaves the screen completely before restarting.
            fromX = DeviceUtil.getScreenWidth();
            toX = -DeviceUtil.convertDpToPixel(500);
        }

        Animation anim = new TranslateAnimation(fromX, toX, 0, 0);
        anim.setDuration(1000);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new DecelerateInterpolator());
        postImageLoader.startAnimation(anim);
        postImageLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideImageLoadingState() {
        // The animation repeats without end, so it must be cleared here; hiding the view alone
        // would not stop it.
        postImageLoader.setVisibility(View.GONE);
        postImageLoader.clearAnimation();
    }

    /**
     * Builds the listener for one image download; the guid goes into the saved file name. On
     * completion the listener starts the next queued download with a fresh listener, so the
     * downloads run one after another rather than in parallel.
     */
    public final ImageLoadingListener getPostImageLoadListener(String guid) {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Timber.i("Image downloading started");
                getPresenter().onPostImageLoadingStarted();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Timber.i("Image downloading failed");
                getPresenter().onPostImageLoadingFailed(failReason);
            }

            @Override
            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                Timber.i("Image downloading completed");
                try {
                    // Portrait bitmaps (width below height) switch to FIT_CENTER so the whole
                    // picture fits the height cap of a third of the screen; other bitmaps keep the
                    // layout's scale type.
                    if (loadedImage.getWidth() < loadedImage.getHeight()) {
                        composePostImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    // Name pattern: guid "abc" saved at epoch millisecond 123456 gives
                    // "cf-abc-123456". The timestamp keeps names apart when the same guid is saved
                    // again.
                    String fileName = "cf-" + guid + "-" + new Date().getTime();

                    String imagePath;
                    // SDK_INT above 29 means API 30 and later, where the bitmap is saved through a
                    // content Uri and the path is resolved from it; earlier versions use
                    // ImageUtils.saveBitmapAsJpegInStorage.
                    if (Build.VERSION.SDK_INT > 29) {
                        imagePath = getFilePathForAndroid11(loadedImage, fileName);
                    } else {
                        imagePath = ImageUtils.saveBitmapAsJpegInStorage(loadedImage, fileName);
                    }
                    final File facebookImageFile = new File(imagePath);
                    // The file is recorded before the scan; its Uri is added later by the scan
                    // callback, so the two lists are filled at different times.
                    facebookImageFiles.add(facebookImageFile);

                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{facebookImageFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("Image Storage", "Scanned " + path + ":");
                            Log.d("Image Storage", "-> uri=" + uri);
                            facebookImageUri.add(uri);
                        }
                    });

                    // Chain step: the head, the image just saved, is removed. For three queued
                    // images the first completion leaves two and loads the next, and the third
                    // leaves the queue empty and calls onImageDownloaded once.
                    if (imagesToShareList != null && !imagesToShareList.isEmpty()) {
                        imagesToShareList.remove(0);

                        if (!imagesToShareList.isEmpty()) {
                            ImageLoadingListener listener = getPostImageLoadListener(imagesToShareList.get(0).getGuid());
                            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_image_loading)
                                    .showImageOnFail(R.drawable.bg_image_loading)
                                    .build();
                            // The high-resolution URL is URL-decoded before loading, and the same
                            // composePostImage is reused, so each new image replaces the previous
                            // one on screen.
                            ImageLoader.getInstance().displayImage(android.net.Uri.decode(imagesToShareList.get(0).getHigh()), composePostImage, imageOptions, listener);

                        } else {
                            getPresenter().onImageDownloaded();
                        }
                    } else {
                        getPresenter().onImageDownloaded();
                    }
                } catch (NullPointerException exception) {
                    Timber.i("Image loaded with null values: ImageUri - %s, LoadedImageBitmap - %s", imageUri, String.valueOf(loadedImage == null));
                    Timber.e(exception);
                    // Call image loading failed callback if there is a null pointer while getting the downloaded image
                    getPresenter().onPostImageLoadingFailed(new FailReason(FailReason.FailType.UNKNOWN, exception));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled download is only logged; the presenter is not told and the next
                // queued image is not started.
                Timber.d("Image downloading cancelled");
            }
        };
    }

    @Override
    public void showPostImage(List<TakeOffTimeLineImagesVo> imagesToShare) {
        composePostImage.setVisibility(View.VISIBLE);
        composePostVideo.setVisibility(View.GONE);
        composePostImage.setMaxHeight(DeviceUtil.getScreenHeight() / 3);
        for (TakeOffTimeLineImagesVo imageVo : imagesToShare) {
            // contains() uses TakeOffTimeLineImagesVo equality, so a repeat call with the same
            // images adds neither queue entries nor indicators.
            if (!imagesToShareList.contains(imageVo)) {
                // Once every image has been saved, the queue is empty again. A repeat call then
                // meets an unqueued image, finds as many files as images, and returns before
                // restarting the downloads; with two images both saved, it returns at the first
                // image.
                if (!facebookImageFiles.isEmpty() && facebookImageFiles.size() == imagesToShare.size()) {
                    return;
                } else {
                    imagesToShareList.add(imageVo);
                    TextViewPlus imageIndicator = new TextViewPlus(this);
                    imageIndicator.setTextSize(8);
                    imageIndicator.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(8, 0, 8, 0);
                    imageIndicator.setLayoutParams(layoutParams);
                    imageIndicator.setTextColor(Color.LTGRAY);
                    // Glyph text drawn by TextViewPlus's font; videos use a different glyph
                    // further down so the two kinds can be told apart.
                    imageIndicator.setText("\uf12f");
                    imageCountIndicatorLayout.addView(imageIndicator);
                }
            }
        }

        if (!imagesToShare.isEmpty() && imagesToShare.size() > 1) {
            imageCountIndicatorLayout.setVisibility(View.VISIBLE);
        } else {
            imageCountIndicatorLayout.setVisibility(View.GONE);
        }

        ImageLoadingListener listener = getPostImageLoadListener(imagesToShareList.get(0).getGuid());
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_image_loading)
                .showImageOnFail(R.drawable.bg_image_loading)
                .build();
        ImageLoader.getInstance().displayImage(android.net.Uri.decode(imagesToShareList.get(0).getHigh()), composePostImage, imageOptions, listener);
    }

    @Override
    public void showPostVideosAndImages(List<VideoVo> videoVos, List<TakeOffTimeLineImagesVo> imagesToShare) {

        if (!imagesToShare.isEmpty()) {
            composePostImage.setVisibility(View.VISIBLE);
            composePostVideo.setVisibility(View.GONE);
            composePostImage.setMaxHeight(DeviceUtil.getScreenHeight() / 3);
            for (TakeOffTimeLineImagesVo imageVo : imagesToShare) {
                if (!imagesToShareList.contains(imageVo)) {
                    if (!facebookImageFiles.isEmpty() && facebookImageFiles.size() == imagesToShare.size()) {
                        return;
                    } else {
                        imagesToShareList.add(imageVo);
                        TextViewPlus imageIndicator = new TextViewPlus(this);
                        imageIndicator.setTextSize(8);
                        imageIndicator.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(8, 0, 8, 0);
                        imageIndicator.setLayoutParams(layoutParams);
                        imageIndicator.setTextColor(Color.LTGRAY);
                        imageIndicator.setText("\uf12f");
                        // The indicator count is capped at images plus videos: with two images and
                        // one video, repeat calls never grow the row past three.
                        if (imageCountIndicatorLayout.getChildCount() < (imagesToShare.size() + videoVos.size()))
                            imageCountIndicatorLayout.addView(imageIndicator);
                    }
                }
            }

            // The row counts videos too, so one image plus one video already shows it.
            if ((imagesToShare.size() + videoVos.size()) > 1) {
                imageCountIndicatorLayout.setVisibility(View.VISIBLE);
            } else {
                imageCountIndicatorLayout.setVisibility(View.GONE);
            }

            ImageLoadingListener listener = getPostImageLoadListener(imagesToShareList.get(0).getGuid());
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_image_loading)
                    .showImageOnFail(R.drawable.bg_image_loading)
                    .build();
            ImageLoader.getInstance().displayImage(android.net.Uri.decode(imagesToShareList.get(0).getHigh()), composePostImage, imageOptions, listener);
        }

        if (!videoVos.isEmpty()) {
            // Video-only case: the thumbnail is saved like an image, and with the image queue
            // empty its completion goes straight to onImageDownloaded. The saved thumbnail does
            // not make postToFacebook share an image, because that branch also needs the post to
            // have images.
            if (imagesToShare.isEmpty()) {
                composePostImage.setVisibility(View.VISIBLE);
                composePostVideo.setVisibility(View.GONE);
                composePostImage.setMaxHeight(DeviceUtil.getScreenHeight() / 3);
                if ((imagesToShare.size() + videoVos.size()) > 1) {
                    imageCountIndicatorLayout.setVisibility(View.VISIBLE);
                } else {
                    imageCountIndicatorLayout.setVisibility(View.GONE);
                }
                // Empty guid, since the thumbnail has no entry in the image queue.
                ImageLoadingListener listener = getPostImageLoadListener("");
                DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_image_loading)
                        .showImageOnFail(R.drawable.bg_image_loading)
                        .build();
                ImageLoader.getInstance().displayImage(android.net.Uri.decode(videoVos.get(0).getThumbnailImage().getHigh()), composePostImage, imageOptions, listener);
            }
            // Runs on every call, but the same total cap keeps repeated calls from adding
            // duplicate video glyphs once the row is full.
            for (VideoVo videoVo : videoVos) {
                TextViewPlus imageIndicator = new TextViewPlus(this);
                imageIndicator.setTextSize(8);
                imageIndicator.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(8, 0, 8, 0);
                imageIndicator.setLayoutParams(layoutParams);
                imageIndicator.setTextColor(Color.LTGRAY);
                imageIndicator.setText("\uf567");
                if (imageCountIndicatorLayout.getChildCount() < (imagesToShare.size() + videoVos.size()))
                    imageCountIndicatorLayout.addView(imageIndicator);
            }

        }

    }

    @Override
    public void hideImagesAndVideosLayout() {
        // With the media frame gone, the caption may use up to 10 lines to fill the freed space.
        imagesFrameLayout.setVisibility(View.GONE);
        imageCountIndicatorLayout.setVisibility(View.GONE);
        composePostCaption.setMaxLines(10);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;
        } else {
            int imagesPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES);
            int videosPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_VIDEO);

            // Check if both permissions are granted
            return imagesPermission == PackageManager.PERMISSION_GRANTED &&
                    videosPermission == PackageManager.PERMISSION_GRANTED;
        }

    }

    @Override
    public void showPostVideo(String videoLocalPath, long videoWidth, long videoHeight) {

        composePostImage.setVisibility(View.GONE);
        composePostVideo.setVisibility(View.VISIBLE);

        hideImageLoadingState();

        composePostVideo.setVideoPath(videoLocalPath);
        composePostVideo.pause();
        MediaController mediaController = new MediaController(this);
        composePostVideo.setMediaController(mediaController);
        composePostVideo.seekTo(200);
        ViewTreeObserver vto = composePostVideo.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the height is computed once, after the
                // VideoView has a measured width.
                composePostVideo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int podcastImageViewWidth = composePostVideo.getMeasuredWidth();
                // A video width or height of zero or less leaves the video's layout params untouched.
                if (videoWidth > 0 && videoHeight > 0) {
                    // Height keeps the video's aspect ratio: a measured width of 1080 and a
                    // 1920x1080 video give 1080 * 1080 / 1920 = 607. The product is computed in
                    // long before the division and then cast.
                    composePostVideo.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (podcastImageViewWidth * videoHeight / videoWidth)));
                }
            }
        });

        // When the video is not playing, a touch rewinds it to 0 so playback starts from the
        // beginning. Returning false leaves the touch unconsumed, so the VideoView still handles
        // it and shows the controller.
        composePostVideo.setOnTouchListener((view, motionEvent) -> {

            if (!composePostVideo.isPlaying()) {
                composePostVideo.seekTo(0);
            }

            return false;
        });
    }

    @Override
    public void copyCaptionToclipboard(String caption) {
        Timber.d("Caption copied to clipboard");
        // Puts the caption on the clipboard as a plain-text clip labelled "Facebook Caption". An
        // IllegalStateException from the clipboard is only logged, so the screen carries on
        // without the copy.
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Facebook Caption", caption);
            clipboard.setPrimaryClip(clip);
        } catch (IllegalStateException ex) {
            Timber.e("Illegal state exception raised while accessing clipboard.");
        }
    }

    @Override
    public void showPermissionRationale() {
        showStoragePermissionDialog(getString(R.string.PUBLISH_STORAGE_PERMISSION),
                new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
                    @Override
                    public void onButtonClicked(SingleButtonDialogFragment dialog) {
                        getPresenter().onStoragePermissionRequested();
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogDismiss(SingleButtonDialogFragment dialog) {

                    }
                });
    }

    @Override
    public void askStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE_STORAGE);
        } else {
            ActivityCompat.requestPermissions(
                    PostToFacebookActivity.this,
                    new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO
                    },
                    PERMISSION_REQUEST_CODE_STORAGE
            );
        }
    }

    public final void showStoragePermissionDialog(String message, SingleButtonDialogFragment.SingleButtonDialogClickedListener listener) {
        // Dialog with an empty title, the given message and a single OK button, shown under a
        // fixed fragment tag.
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance("", message, getResources().getString(R.string.OK), R.drawable.v2_dialog_button_green_solid_drawable);
        singleButtonDialogFragment.setButtonClickListener(listener);
        singleButtonDialogFragment.show(getSupportFragmentManager(), "STORAGE PERMISSIONS DIALOG");
    }

    @Override
    public void showStoragePermissionDeniedError() {
        // Indefinite snackbar whose action opens this app's details page in system settings.
        // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep that settings page out of this task's
        // back stack and out of recents.
        Snackbar snackbar =
                Snackbar.make(findViewById(android.R.id.content),
                        getString(R.string.ENABLE_STORAGE_PERMISSION_FROM_SETTINGS), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.ENABLE), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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

    @Override
    public void launchNavBarHomeScreen() {
        // Opens the nav-bar home with the POST_TO_INSTAGRAM launch source and finishes this
        // screen, so Back does not return here.
        Intent intent = NavBarHomeActivity.getCallingIntent(this, NavBarHomePresenter.View.LaunchSource.POST_TO_INSTAGRAM);
        overridePendingTransition(R.anim.fade_in, 0);
        startActivity(intent);
        finish();
    }

    @Override
    public void launchHomeScreen() {
        // Opens the older home screen and finishes this one.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showButtonLoader() {
        // swap the button content for the loader
        postToFacebookIconDark.setVisibility(View.GONE);
        postToFacebookIconLight.setVisibility(View.GONE);
        postToFacebookContent.setVisibility(View.GONE);
        postToFacebookLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideButtonLoader() {
        postToFacebookIconDark.setVisibility(View.VISIBLE);
        postToFacebookIconLight.setVisibility(View.VISIBLE);
        postToFacebookContent.setVisibility(View.VISIBLE);
        postToFacebookLoader.setVisibility(View.GONE);
    }

    /**
     * Not part of the presenter interface; startVideoDownloaderService shows it, and bReceiver
     * hides it on completion or failure.
     */
    public void showPostLoader() {
        layoutLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostLoader() {
        layoutLoader.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_STORAGE:
                // Only the first result is checked; on API 33 and later that is READ_MEDIA_IMAGES,
                // the first permission requested. An empty result array, as for a cancelled
                // request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    getPresenter().onStoragePermissionGranted();
                } else {
                    // permission is denied
                    getPresenter().onStoragePermissionDenied();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen by itself; the presenter decides
        // what happens.
        getPresenter().onBackPressed();
    }

    @Override
    public void postToFacebook(PublishPost post) {
        Timber.d("Launching facebook");

        // Saved image files take priority. A video is shared only when no image was saved or the
        // post has no images, and plain text or a link only when there are neither images nor videos.
        if (facebookImageFiles == null || facebookImageFiles.isEmpty() || post.getImages() == null || post.getImages().isEmpty()) {
            if (post.getVideos() != null && post.getVideos().size() > 0) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // To verify if the app is installed or not
                intent.setPackage("com.facebook.katana");

                if (post.getVideos() != null && post.getVideos().size() > 0) {
                    VideoVo videoVo = post.getVideos().get(0);
                    // FileProvider content Uri for the file at the video's on-device path, so the
                    // receiving app can read it; the authority string has to match the provider
                    // the app declares.
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                            "com.synora.android.provider", new File(videoVo.getVideoMeta().getPathOnDevice()));

                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                }
                intent.putExtra(Intent.EXTRA_TEXT, post.getText());

                try {
                    // On success the presenter is told and the screen finishes; if the app is
                    // missing, only the error dialog appears and the screen stays open.
                    startActivityForResult(intent, REQUEST_CODE_FACEBOOK);
                    getPresenter().onFacebookLaunched();
                    finish();
                } catch (ActivityNotFoundException e) {
                    showFacebookUnavailableError();
                }
            } else if ((post.getText() != null && !post.getText().isEmpty()) || (post.getLink() != null && post.getLink().getUrl() != null && !StringUtil.isEmpty(post.getLink().getUrl()))) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // To verify if the app is installed or not
                intent.setPackage("com.facebook.katana");
                intent.setType("text/plain");

                // When both a link and text exist, only the link URL is sent as EXTRA_TEXT; the
                // text goes out only when there is no usable link.
                if (post.getLink() != null && post.getLink().getUrl() != null && !StringUtil.isEmpty(post.getLink().getUrl())) {
                    intent.putExtra(Intent.EXTRA_TEXT, post.getLink().getUrl());
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, post.getText());
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, "Text Sharing");

                try {
                    startActivityForResult(intent, REQUEST_CODE_FACEBOOK);
                    getPresenter().onFacebookLaunched();
                    finish();
                } catch (ActivityNotFoundException e) {
                    showFacebookUnavailableError();
                }
            } else {
                Timber.d("File doesn't exist. Error.");
                // Nothing to share: the case is logged to Crashlytics and the user sees a generic
                // error toast.
                FirebaseCrashlytics.getInstance().log("File path empty: Could not save image");
                Toast.makeText(this, getString(R.string.v2_something_went_wrong), Toast.LENGTH_LONG).show();
            }
        } else {
            Timber.d("File exists, creating intent");

            // A single saved image sends the first scanned Uri. If the scan has not produced a Uri
            // yet, the intent still launches with the caption but without a stream.
            if (facebookImageFiles.size() == 1) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // To verify if the app is installed or not
                intent.setPackage("com.facebook.katana");

                if (post.getImages() != null && post.getImages().size() > 0) {
                    intent.setType("image/jpeg");
                    if (facebookImageUri != null && !facebookImageUri.isEmpty()) {
                        // Fetching the 1st image
                        intent.putExtra(Intent.EXTRA_STREAM, facebookImageUri.get(0));
                    }
                }
                intent.putExtra(android.content.Intent.EXTRA_TEXT, post.getText());

                try {
                    startActivityForResult(intent, REQUEST_CODE_FACEBOOK);
                    getPresenter().onFacebookLaunched();
                    finish();
                } catch (ActivityNotFoundException e) {
                    showFacebookUnavailableError();
                }
            } else {
                // More than one saved image first shows a notice dialog. ACTION_SEND carries a
                // single stream, so Continue shares one image, the last Uri in facebookImageUri,
                // together with the caption; Cancel only closes the dialog.
                CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this);
                builder.setMessage(R.string.FACEBOOK_MULTIPLE_IMAGE_SHARING_MESSAGE);
                builder.setTextGravity(Gravity.START)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT).addButton("Continue", -1, -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // To verify if the app is installed or not
                            intent.setPackage("com.facebook.katana");

                            if (post.getImages() != null && post.getImages().size() > 0) {
                                intent.setType("image/jpeg");
                                if (facebookImageUri != null && !facebookImageUri.isEmpty()) {
                                    // Fetching the last image
                                    intent.putExtra(Intent.EXTRA_STREAM, facebookImageUri.get(facebookImageUri.size() - 1));
                                }
                            }

                            intent.putExtra(android.content.Intent.EXTRA_TEXT, post.getText());

                            try {
                                startActivityForResult(intent, REQUEST_CODE_FACEBOOK);
                                getPresenter().onFacebookLaunched();
                                finish();
                            } catch (ActivityNotFoundException e) {
                                showFacebookUnavailableError();
                            }
                            dialog.dismiss();
                        }).addButton("Cancel", -1, -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            dialog.dismiss();
                        });
                builder.create().show();
            }
        }
    }

    public final void showFacebookUnavailableError() {
        // Shown whenever the share target cannot be started; OK only dismisses, leaving the screen
        // open so the user can retry.
        new CFAlertDialog.Builder(PostToFacebookActivity.this)
                .setMessage(getString(R.string.PLEASE_INSTALL_THE_FACEBOOK_APP_AND_TRY_AGAIN))
                .addButton(getString(R.string.okay_button_text), ContextCompat.getColor(PostToFacebookActivity.this, R.color.white),
                        -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> dialog.dismiss()).create().show();
    }

    public final String getFilePathForAndroid11(Bitmap loadedImage, String fileName) {
        // Used from API 30 on: the bitmap is first turned into a content Uri under the given file
        // name, and that Uri is then resolved to a file path for facebookImageFiles.
        return ImageUtils.getPath(ImageUtils.getImageUri(this, loadedImage, fileName), this);
    }

    @Override
    public void disableMainCta() {
        // Disables the post button's clicks without hiding it; enableMainCta restores them.
        postToFacebookButton.setEnabled(false);
    }

    @Override
    public void enableMainCta() {
        postToFacebookButton.setEnabled(true);
    }

    @Override
    public void showPostDetails() {
        facebookPostContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostDetails() {
        facebookPostContent.setVisibility(View.GONE);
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

    @Override
    public void showError(ErrorVo errorVo, SubscriptionContext subscriptionContext) {
        // However the error dialog is closed, its dismiss listener runs the close-screen click, so
        // the presenter handles leaving the screen.
        new CFAlertDialog.Builder(PostToFacebookActivity.this)
                .setTitle(getString(R.string.oops_title))
                .setMessage(errorVo.getMessage())
                .addButton(getString(R.string.okay_button_text),
                        ContextCompat.getColor(PostToFacebookActivity.this, R.color.white),
                        -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                        CFAlertDialog.CFAlertActionAlignment.END,
                        (dialog, which) -> dialog.dismiss())
                .onDismissListener(dialog -> onCloseScreenButtonClicked())
                .create()
                .show();

    }

    @Override
    public void showAlreadyPostedError() {
        // Same close-on-dismiss behaviour as showError, with a fixed already-posted message.
        new CFAlertDialog.Builder(PostToFacebookActivity.this)
                .setTitle(getString(R.string.OOPS))
                .setMessage(getString(R.string.FACEBOOK_CONTENT_ALREADY_POSTED))
                .addButton(getString(R.string.okay_button_text),
                        ContextCompat.getColor(PostToFacebookActivity.this, R.color.white),
                        -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                        CFAlertDialog.CFAlertActionAlignment.END,
                        (dialog, which) -> dialog.dismiss())
                .onDismissListener(dialog -> onCloseScreenButtonClicked())
                .create()
                .show();

    }


    @Override
    public void openHomeScreen() {
        // The profile's UI flag chooses between the nav-bar home and the older home screen; either
        // way this screen finishes after starting it.
        if (UserProfileManager.getInstance().isPrescriptionUI()) {
            Intent intent = NavBarHomeActivity.getCallingIntent(this, NavBarHomePresenter.View.LaunchSource.POST_TO_INSTAGRAM);
            overridePendingTransition(R.anim.fade_in, 0);
            startActivity(intent);
            finish();
        } else {
            Intent intent = HomeActivity.getCallingIntent(this);
            overridePendingTransition(R.anim.fade_in, 0);
            startActivity(intent);
            finish();
        }


    }

    @Override
    public void showRetryView() {
        // Swaps the post button for the error message, retry button and overlay; hideRetryView
        // reverses all four.
        postToFacebookButton.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        errorOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetryView() {
        postToFacebookButton.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        errorOverlay.setVisibility(View.GONE);
    }

    @Override
    public void startVideoDownloaderService(String videoFilePath, String videoUrl) {
        // The loader is skipped while finishing to avoid touching a screen that is closing; the
        // service still starts.
        if (!isFinishing()) {
            showPostLoader();
        }
        final Intent intent = new Intent(this, DownloadService.class);
        // The URL and cache path travel under the same keys bReceiver reads back from the
        // completion broadcast.
        intent.putExtra("videoDownloadURL", videoUrl);
        intent.putExtra("videoCacheLocation", videoFilePath);

        startService(intent);

    }

    public final void updateProgress(int progress) {
        if (pbProgress != null) {
            // Progress arrives as 0 to 100 and the bar takes a fraction: 45 becomes 0.45. The
            // float cast matters, since 45 / 100 in int arithmetic is 0.
            pbProgress.setProgress((float) progress / 100);
        }
    }

    public final void showImageViewer(List<TakeOffTimeLineImagesVo> images, ArrayList<VideoVo> videoVos) {
        Bundle imageViewerArgs = new Bundle();
        // The cast requires the list's runtime class to be Serializable, such as ArrayList, or it
        // throws ClassCastException. The viewer always opens at position 0.
        imageViewerArgs.putSerializable("images", (Serializable) images);
        imageViewerArgs.putSerializable("videos", videoVos);
        imageViewerArgs.putInt("position", 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        ImagePreviewDialogFragment imagePreviewDialogFragment = ImagePreviewDialogFragment.newInstance();
        imagePreviewDialogFragment.setArguments(imageViewerArgs);
        imagePreviewDialogFragment.show(fragmentManager, "imagePreview");
    }

    /**
     * Action names are the package name plus a suffix, matching the three filters registered in
     * onResume. Progress updates the bar, completion hides the loader and hands the result to the
     * presenter, and failure hides the loader and passes the message on.
     */
    public BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_PROGRESS")) {
                updateProgress(intent.getExtras().getInt("progress"));
            } else if (intent.getAction() != null && intent.getAction().equals(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_COMPLETE")) {

                if (!isFinishing()) {
                    hidePostLoader();
                }

                // Check whether the broadcast carries a content Uri for the downloaded video
                if (intent.hasExtra("video_uri_on_android_11")) {
                    Uri videoUri = (Uri) intent.getExtras().get("video_uri_on_android_11");
                    String videoMediaDownloadURL = (String) intent.getExtras().get("videoDownloadURL");
                    String videoCacheFile = (String) intent.getExtras().get("videoCacheLocation");

                    if (videoUri != null) {
                        getPresenter().onVideoDownloadComplete(videoUri, videoMediaDownloadURL, videoCacheFile);
                    } else {
                        // No Uri available, fall back to the download URL and cache location
                        getPresenter().onVideoDownloadComplete(videoMediaDownloadURL, videoCacheFile);
                    }
                } else {
                    String videoMediaDownloadURL = (String) intent.getExtras().get("videoDownloadURL");
                    String videoCacheFile = (String) intent.getExtras().get("videoCacheLocation");
                    getPresenter().onVideoDownloadComplete(videoMediaDownloadURL, videoCacheFile);
                }
            } else if (intent.getAction() != null && intent.getAction().equals(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_FAILED")) {
                // As with completion, the loader is hidden only while the screen is not finishing;
                // the presenter still gets the failure message.
                if (!isFinishing()) {
                    hidePostLoader();
                }
                getPresenter().onVideoDownloadFailed(intent.getExtras().getString("message"));
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The receiver stays registered until onDestroy, so progress, completion or failure
        // broadcasts sent while the screen is paused are still delivered. It is removed first so
        // it is registered once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiver);
        // Three filters, one per action, on the same receiver; the unregister call above removes
        // all of them in one step.
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceiver, new IntentFilter(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_COMPLETE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceiver, new IntentFilter(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceiver, new IntentFilter(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_PROGRESS"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed only here, which ends all download updates to this screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiver);
    }

}
