/*
 * Shows a post that is due for publishing and hands its media and caption to the Instagram app. A
 * presenter, chosen in createPresenter from intent extras, drives the screen through the View
 * methods here, and the activity reports user actions and load results back to it. Images are
 * fetched one at a time: imagesToShareList works as a queue, and each finished load saves the
 * bitmap to storage and appends the file to instagramImageFiles before the next load starts.
 * Videos are fetched by DownloadService, whose progress, completion and failure broadcasts reach
 * bReceiver and are passed on to the presenter. Storage permission is requested with code 111, and
 * the share intent is started with code 101.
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
import android.location.Location;
import android.media.ExifInterface;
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
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.crowdfire.cfalertdialog.CFAlertDialog.CFAlertActionAlignment;
import com.crowdfire.cfalertdialog.CFAlertDialog.CFAlertActionStyle;
import com.crowdfire.cfalertdialog.CFAlertDialog.CFAlertStyle;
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
import com.synora.android.shared.publish.timeline.presenter.PostToInstagramPresenter;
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

public class PostToInstagramActivity extends BaseActivity<PostToInstagramPresenter> implements PostToInstagramPresenter.View {

    /**
     * Files saved from loaded images, in load order. postToInstagram shares the first one and
     * addLocationDetailsToImage writes GPS tags into it, so both need at least one finished load.
     * Its size is also compared with the incoming image list so that a repeated showPostImage call
     * does not queue images again once all of them are saved.
     */
    public List<File> instagramImageFiles = new ArrayList<>();
    /**
     * Queue of images still to load, where index 0 is the image currently loading. showPostImage
     * fills it, and the completion listener removes the head before it loads the next one, so the
     * queue is empty once every image is saved.
     */
    public List<TakeOffTimeLineImagesVo> imagesToShareList = new ArrayList<>();
    /**
     * Set only by showPublishConfirmationDialog and null until then. The positive button and
     * hidePublishConfirmationDialog both dismiss through this field.
     */
    public CFAlertDialog alertDialog;
    /**
     * Player for the tutorial clip. It is created when the TextureView surface becomes available,
     * and it is released and set to null when that surface is destroyed.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Listens for DownloadService results. It stays registered from onResume until onDestroy, so
     * broadcasts sent while the screen is paused are still received here.
     */
    public BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is the app package name plus a fixed suffix. The three branches match
            // the three filters registered in onResume, and any other action is ignored.
            if (intent.getAction() != null && intent.getAction().equals(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_PROGRESS")) {
                Bundle bundle = intent.getExtras();
                // updateProgress divides this int by 100, so a progress of 45 becomes 0.45 on the
                // loader.
                updateProgress(bundle.getInt("progress"));
            } else if (intent.getAction() != null && intent.getAction().equals(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_COMPLETE")) {
                // The receiver stays registered until onDestroy, so it can still fire after
                // finish(). The loader is touched only while the activity is not finishing.
                if (!isFinishing()) {
                    hidePostLoader();
                }
                // When this key is present and holds a non-null Uri, the presenter receives the
                // Uri overload. If the Uri is null, or the key is absent, it receives only the URL
                // and the cache path.
                if (intent.hasExtra("video_uri_on_android_11")) {
                    Bundle bundle = intent.getExtras();
                    Uri videoContentUri = (Uri) bundle.get("video_uri_on_android_11");
                    String videoDownloadURL = (String) bundle.get("videoDownloadURL");
                    String savedPath = (String) bundle.get("videoCacheLocation");
                    if (videoContentUri != null) {
                        getPresenter().onVideoDownloadComplete(videoContentUri, videoDownloadURL, savedPath);
                    } else {
                        getPresenter().onVideoDownloadComplete(videoDownloadURL, savedPath);
                    }
                } else {
                    Bundle bundle = intent.getExtras();
                    String videoDownloadURL = (String) bundle.get("videoDownloadURL");
                    String savedPath = (String) bundle.get("videoCacheLocation");
                    getPresenter().onVideoDownloadComplete(videoDownloadURL, savedPath);
                }
            } else if (intent.getAction() != null && intent.getAction().equals(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_FAILED")) {
                if (!isFinishing()) {
                    hidePostLoader();
                }
                // The failure text under "message" goes to the presenter unchanged.
                String errorPath = intent.getExtras().getString("message");
                getPresenter().onVideoDownloadFailed(errorPath);
            }
        }
    };

    /**
     * Each field below is bound by ButterKnife to the id in its annotation. Field names and ids do
     * not always match, so trace a view by its id.
     */
    @BindView(R.id.close_caption_tutorial_cta)
    public LinearLayout closeCaptionTutorialCta;
    @BindView(R.id.open_caption_tutorial_cta)
    public LinearLayout openCaptionTutorialCta;
    @BindView(R.id.caption_copied_notification)
    public TextViewPlus captionCopiedNotification;
    /**
     * A TextureView, not a VideoView, hosts the tutorial clip. initializePostCaptionTutorial
     * starts playback through this view's surface listener.
     */
    @BindView(R.id.instagram_caption_tutorial)
    public TextureView instagramCaptionTutorialVideo;
    @BindView(R.id.post_to_instagram_content)
    public LinearLayout postToInstagramContent;
    @BindView(R.id.compose_post_caption)
    public TextViewPlus composePostCaption;
    @BindView(R.id.compose_post_image_loader)
    public ImageView postImageLoader;
    @BindView(R.id.instagram_post_schedule)
    public TextViewPlus postSchedule;
    @BindView(R.id.post_location_details)
    public TextViewPlus postLocationDetails;
    @BindView(R.id.compose_post_image)
    public ImageView composePostImage;
    /**
     * Shown in place of composePostImage for a local video. showPostVideo sets its height to match
     * the video's aspect ratio.
     */
    @BindView(R.id.vv_instagram_post)
    public VideoView composePostVideo;
    @BindView(R.id.post_to_instagram_icon_dark)
    public TextViewPlus postToInstagramIconDark;
    @BindView(R.id.post_to_instagram_icon_light)
    public TextViewPlus postToInstagramIconLight;
    @BindView(R.id.post_to_instagram_button)
    public RelativeLayout postToInstagramButton;
    @BindView(R.id.instagram_post_content)
    public CardView instagramPostContent;
    @BindView(R.id.screen_title)
    public TextView screenTitle;
    @BindView(R.id.post_to_instagram_loader)
    public ProgressWheel postToInstagramLoader;
    @BindView(R.id.extra_spacing)
    public View extraSpacing;
    @BindView(R.id.image_count_indicator_layout)
    public LinearLayout imageCountIndicatorLayout;
    @BindView(R.id.error_message)
    public TextViewPlus errorMessage;
    @BindView(R.id.retry_button)
    public FrameLayout retryButton;
    @BindView(R.id.error_overlay)
    public FrameLayout errorOverlay;
    @BindView(R.id.frame_images)
    public FrameLayout imagesFrameLayout;
    /**
     * Loader shown by startVideoDownloaderService and hidden by bReceiver when a completion or
     * failure broadcast arrives.
     */
    @BindView(R.id.layout_loader)
    public FrameLayout layoutLoader;
    /**
     * Progress bar for the video download, set by updateProgress.
     */
    @BindView(R.id.pb_instagram_progress_loader)
    public CFProgressLoader pbProgress;

    /**
     * Builds the intent used from a notification. With an EMAIL, BOTKIT or NOTIFICATION source,
     * createPresenter reads postId, authUid and location back, and shouldUpdateAuthGroupId reads
     * the group id from the "authGroupId" key. A TIMELINE source would instead read publish_post,
     * which this intent does not set.
     */
    public static Intent getCallingIntentForNotification(Context context, String postId, String authUid, String authGroupIds, PostToInstagramPresenter.Source source, int notificationId, String notificationAppLaunchSource, PublishPost.Location location) {
        Intent intent = new Intent(context, PostToInstagramActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("authUid", authUid);
        intent.putExtra("authGroupId", authGroupIds);
        intent.putExtra("source", source);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("notification_app_launch_source", notificationAppLaunchSource);
        intent.putExtra("location", location);
        return intent;
    }

    /**
     * Shorter variant with no group id, notification data or location. For an id-based source,
     * shouldUpdateAuthGroupId therefore finds no group id and clears the stored selection.
     */
    public static Intent getCallingIntent(Context context, String postId, String authUid, PostToInstagramPresenter.Source source) {
        Intent intent = new Intent(context, PostToInstagramActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("authUid", authUid);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    public PostToInstagramPresenter createPresenter(Bundle savedInstanceState) {
        // Picks the presenter constructor from the serialized source extra. TIMELINE takes a full
        // PublishPost, the item type and a failed-repost flag that defaults to false. EMAIL,
        // BOTKIT and NOTIFICATION pass postId and authUid after switching the stored auth group.
        // Any other source is logged and thrown as IllegalStateException.
        if (getIntent() != null) {
            PostToInstagramPresenter.Source source = (PostToInstagramPresenter.Source) getIntent().getSerializableExtra("source");
            switch (source) {
                case TIMELINE:
                    return new PostToInstagramPresenter(this, (PublishPost) getIntent().getSerializableExtra("publish_post"),
                            (PostToInstagramPresenter.TimelineItemType) getIntent().getSerializableExtra("timeline_item_type"),
                            (PostToInstagramPresenter.Source) getIntent().getSerializableExtra("source"), getIntent().getBooleanExtra("was_failed_repost", false));
                case EMAIL:
                case BOTKIT:
                case NOTIFICATION:
                    // Runs before the presenter is built, so the preference write, client reset
                    // and profile sync happen before the presenter exists.
                    shouldUpdateAuthGroupId();
                    return new PostToInstagramPresenter(this, getIntent().getStringExtra("postId"), getIntent().getStringExtra("authUid"),
                            (PostToInstagramPresenter.Source) getIntent().getSerializableExtra("source"), (PublishPost.Location) getIntent().getSerializableExtra("location"));
                default:
                    IllegalStateException ex = new IllegalStateException("PostToInstagramActivity requires a PublishPost object or (postId and authUid).");
                    Timber.e(ex);
                    throw ex;
            }
        }
        return null;
    }

    /**
     * Stores the intent's group id as the selected one, or clears the selection when the extra is
     * absent. The Retrofit client is reset and the profile is synced only after the preference is
     * written, so any client built from then on is created after the new selection is stored.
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
        return R.layout.activity_post_to_instagram;
    }

    @Override
    public void showScreenTitle(String name) {
        // The ~{username} token in the string resource is replaced by name. A translation that
        // lacks the token is shown unchanged.
        screenTitle.setText(getResources().getString(R.string.ITS_TIME_TO_PUBLISH_FOR_USERNAME).replace("~{username}", name));
    }

    @Override
    public void showPostCaption(String text) {
        // Showing a caption also shows the copied notice and removes the spacer. hidePostCaption
        // reverses both.
        composePostCaption.setText(text);
        composePostCaption.setVisibility(View.VISIBLE);
        captionCopiedNotification.setVisibility(View.VISIBLE);
        extraSpacing.setVisibility(View.GONE);
    }

    @Override
    public void hidePostCaption() {
        // Both tutorial CTAs are hidden too, because they only apply when a caption is shown.
        composePostCaption.setVisibility(View.GONE);
        captionCopiedNotification.setVisibility(View.GONE);
        openCaptionTutorialCta.setVisibility(View.GONE);
        closeCaptionTutorialCta.setVisibility(View.GONE);
        extraSpacing.setVisibility(View.VISIBLE);
    }

    @Override
    public void initializePostCaptionTutorial() {
        captionCopiedNotification.setVisibility(View.VISIBLE);
        // Playback waits for the TextureView's surface. Each time a surface becomes available, a
        // new MediaPlayer is created, and it is released when that surface is destroyed.
        instagramCaptionTutorialVideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                surface = new Surface(surfaceTexture);
                try {
                    mediaPlayer = new MediaPlayer();
                    // The raw resource is addressed as an android.resource URI built from the
                    // package name and the resource id.
                    Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.instagram_post_tutorial);
                    mediaPlayer.setDataSource(PostToInstagramActivity.this, videoUri);
                    mediaPlayer.setSurface(surface);
                    // prepare() blocks until the local resource is ready, which lets start() below
                    // run straight away.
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
                    // A clip that cannot be loaded is only logged, and the presenter is not told.
                    Timber.i(e);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Releasing the player and clearing the shared field lets a later surface create a
                // fresh player.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                surface.release();
                // Returning true tells the TextureView it may release the surface texture now,
                // because nothing here uses it afterwards.
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    public void showPostCaptionTutorial() {
        instagramCaptionTutorialVideo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostCaptionTutorial() {
        instagramCaptionTutorialVideo.setVisibility(View.GONE);
    }

    @Override
    public void showPostScheduleTime(Date scheduleTime) {
        // Time first, then date, both derived from the same epoch milliseconds and joined by a
        // comma and a space.
        String time = DateUtil.getFormatTime(scheduleTime.getTime(), this) + ", " + DateUtil.getDate(scheduleTime.getTime());
        postSchedule.setText(time);
        postSchedule.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLocationDetails(String details) {
        postLocationDetails.setText(details);
        postLocationDetails.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLocationDetails() {
        postLocationDetails.setVisibility(View.GONE);
    }

    @Override
    public void showImageLoadingState() {
        Animation a;
        // The bar slides from the start edge until it is fully off screen. In left-to-right
        // layouts it moves from 0 to the screen width plus the DeviceUtil pixel value for 500. In
        // right-to-left layouts it moves from the screen width to minus that value. For example,
        // with a width of 1080 and a value of 1500, LTR travel is 0 to 2580 and RTL travel is 1080
        // to -1500.
        if (DeviceUtil.isLTRLayout(this))
            a = new TranslateAnimation(0, DeviceUtil.getScreenWidth() + DeviceUtil.convertDpToPixel(500), 0, 0);
        else
            a = new TranslateAnimation(DeviceUtil.getScreenWidth(), -DeviceUtil.convertDpToPixel(500), 0, 0);

        // One pass takes a second and restarts without end until hideImageLoadingState clears it.
        a.setDuration(1000);
        a.setRepeatMode(Animation.RESTART);
        a.setRepeatCount(Animation.INFINITE);
        a.setInterpolator(new DecelerateInterpolator());
        postImageLoader.startAnimation(a);
        postImageLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideImageLoadingState() {
        postImageLoader.setVisibility(View.GONE);
        // The animation repeats forever, so it has to be cleared explicitly or it keeps running on
        // the hidden view.
        postImageLoader.clearAnimation();
    }

    @Override
    public void showPostImage(List<TakeOffTimeLineImagesVo> imagePaths) {
        composePostImage.setVisibility(View.VISIBLE);
        composePostVideo.setVisibility(View.GONE);
        // Caps the preview at a third of the screen height, for example 640 on a 1920-pixel-tall
        // screen.
        composePostImage.setMaxHeight(DeviceUtil.getScreenHeight() / 3);
        for (TakeOffTimeLineImagesVo image : imagePaths) {
            if (!imagesToShareList.contains(image)) {
                // If files are already saved for as many images as were passed in, the method
                // returns before loading anything. A repeat call after all saves therefore does
                // not download again.
                if (!instagramImageFiles.isEmpty() && instagramImageFiles.size() == imagePaths.size()) {
                    return;
                } else {
                    imagesToShareList.add(image);
                }
                // One small light-gray glyph per image makes up the count indicator under the
                // preview.
                TextViewPlus iconTextView = new TextViewPlus(this);
                iconTextView.setTextSize(8);
                iconTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 0, 8, 0);
                iconTextView.setLayoutParams(params);
                iconTextView.setTextColor(Color.LTGRAY);
                iconTextView.setText("\uf12f");
                imageCountIndicatorLayout.addView(iconTextView);
            }
        }
        // The indicator row appears only for two or more images.
        if (!imagePaths.isEmpty() && imagePaths.size() > 1) {
            imageCountIndicatorLayout.setVisibility(View.VISIBLE);
        } else {
            imageCountIndicatorLayout.setVisibility(View.GONE);
        }
        // The guid of the head image is passed to its listener, which uses it in the saved file's
        // name.
        ImageLoadingListener listener = getPostImageLoadListener(imagesToShareList.get(0).getGuid());

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_image_loading)
                .showImageOnFail(R.drawable.bg_image_loading).build();
        // The high-resolution URL is URI-decoded before Universal Image Loader fetches it.
        ImageLoader.getInstance().displayImage(Uri.decode(imagesToShareList.get(0).getHigh()), composePostImage, options, listener);

    }

    @Override
    public void showPostVideosAndImages(List<VideoVo> videoList, List<TakeOffTimeLineImagesVo> imagePaths) {
        if (!imagePaths.isEmpty()) {
            composePostImage.setVisibility(View.VISIBLE);
            composePostVideo.setVisibility(View.GONE);
            composePostImage.setMaxHeight(DeviceUtil.getScreenHeight() / 3);
            for (TakeOffTimeLineImagesVo image : imagePaths) {
                if (!imagesToShareList.contains(image)) {
                    if (!instagramImageFiles.isEmpty() && instagramImageFiles.size() == imagePaths.size()) {
                        return;
                    } else {
                        imagesToShareList.add(image);
                    }
                    TextViewPlus iconTextView = new TextViewPlus(this);
                    iconTextView.setTextSize(8);
                    iconTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 0, 8, 0);
                    iconTextView.setLayoutParams(params);
                    iconTextView.setTextColor(Color.LTGRAY);
                    iconTextView.setText("\uf12f");
                    // The cap on the child count stops repeated calls from adding glyphs beyond
                    // the combined total.
                    if (imageCountIndicatorLayout.getChildCount() < imagePaths.size() + videoList.size()) {
                        imageCountIndicatorLayout.addView(iconTextView);
                    }
                }
            }
            if (imagePaths.size() + videoList.size() > 1) {
                imageCountIndicatorLayout.setVisibility(View.VISIBLE);

            } else {
                imageCountIndicatorLayout.setVisibility(View.GONE);
            }
            ImageLoadingListener listener = getPostImageLoadListener(imagesToShareList.get(0).getGuid());

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.bg_image_loading)
                    .showImageOnFail(R.drawable.bg_image_loading).build();
            ImageLoader.getInstance().displayImage(Uri.decode(imagesToShareList.get(0).getHigh()), composePostImage, options, listener);
        }
        if (!videoList.isEmpty()) {
            if (imagePaths.isEmpty()) {
                composePostImage.setVisibility(View.VISIBLE);
                composePostVideo.setVisibility(View.GONE);
                composePostImage.setMaxHeight(DeviceUtil.getScreenHeight() / 3);
                if (imagePaths.size() + videoList.size() > 1) {
                    imageCountIndicatorLayout.setVisibility(View.VISIBLE);
                } else {
                    imageCountIndicatorLayout.setVisibility(View.GONE);
                }
                // A thumbnail has no image guid, so none is given to the listener.
                ImageLoadingListener listener = getPostImageLoadListener("");
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.bg_image_loading)
                        .showImageOnFail(R.drawable.bg_image_loading).build();
                // The thumbnail goes through the same listener, so it is also saved to storage.
                // Because the queue is empty, the presenter then gets onImageDownloaded straight
                // away.
                ImageLoader.getInstance().displayImage(Uri.decode(videoList.get(0).getThumbnailImage().getHigh()), composePostImage, options, listener);
            }
            // Each video gets a different glyph and is limited by the same cap as the images.
            for (VideoVo video : videoList) {
                TextViewPlus iconTextView = new TextViewPlus(this);
                iconTextView.setTextSize(8);
                iconTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 0, 8, 0);
                iconTextView.setLayoutParams(params);
                iconTextView.setTextColor(Color.LTGRAY);
                iconTextView.setText("\uf567");
                if (imageCountIndicatorLayout.getChildCount() < imagePaths.size() + videoList.size()) {
                    imageCountIndicatorLayout.addView(iconTextView);
                }
            }
        }
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public boolean hasStoragePermission() {
        boolean hasPermission;
        // Below API 33 (TIRAMISU), only external write access is checked. From 33 on, both media
        // read permissions are needed, so granting images alone returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            hasPermission = (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
        } else {
            hasPermission = (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_MEDIA_VIDEO)
                            == PackageManager.PERMISSION_GRANTED);
        }


        return hasPermission;
    }

    @Override
    public void showPostVideo(String uri, long videoWidth, long videoHeight) {

        composePostImage.setVisibility(View.GONE);
        composePostVideo.setVisibility(View.VISIBLE);
        hideImageLoadingState();
        composePostVideo.setVideoPath(uri);
        composePostVideo.pause();
        MediaController mediaController = new MediaController(this);
        composePostVideo.setMediaController(mediaController);
        composePostVideo.seekTo(200);
        // The height is set after layout, once the measured width is known, as width times
        // videoHeight divided by videoWidth. A measured width of 1080 with a 1920 by 1080 video
        // gives 1080 * 1080 / 1920 = 607. The listener removes itself so this runs only once, and
        // a zero dimension leaves the layout unchanged.
        composePostVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout (){
                composePostVideo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = composePostVideo.getMeasuredWidth();
                if (videoWidth > 0 && videoHeight > 0)
                    composePostVideo.setLayoutParams(new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * videoHeight / videoWidth)));
            }
        });
        // A touch while the video is not playing rewinds it to 0. Returning false passes the touch
        // on to the view's normal handling.
        composePostVideo.setOnTouchListener((view, motionEvent) -> {
            if (!composePostVideo.isPlaying()) {
                composePostVideo.seekTo(0);
            }
            return false;
        });

    }

    @Override
    public void copyCaptionToclipboard(String postCaption) {
        Timber.d("Caption copied to clipboard");
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Instagram Caption", postCaption);
            clipboard.setPrimaryClip(clip);
        } catch (IllegalStateException e) {
            Timber.e("Illegal state exception raised while accessing clipboard.");
        }
    }

    @Override
    public void showPermissionRationale() {
        // The OK button asks the presenter to request the permission before it dismisses the
        // dialog.
        showStoragePermissionDialog(getString(R.string.PUBLISH_STORAGE_PERMISSION),
                new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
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

    @Override
    public void askStoragePermission() {
        String[] permission;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permission, 111);
        } else {
            permission = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
            ActivityCompat.requestPermissions(this, permission, 111);
        }
    }

    @Override
    public void showStoragePermissionDeniedError() {
        View parentLayout = findViewById(android.R.id.content);
        // The snackbar stays until the user acts on it. Its action opens this app's details page
        // in system settings, in a new task kept out of history and recents.
        Snackbar snackbar = Snackbar.make(parentLayout, getString(R.string.ENABLE_STORAGE_PERMISSION_FROM_SETTINGS), Snackbar.LENGTH_INDEFINITE)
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
        // Replaces this screen with the nav bar home, with this screen as the launch source.
        Intent launchHome = NavBarHomeActivity.getCallingIntent(this, NavBarHomePresenter.View.LaunchSource.POST_TO_INSTAGRAM);
        overridePendingTransition(R.anim.fade_in, 0);
        startActivity(launchHome);
        finish();
    }

    @Override
    public void launchHomeScreen() {
        Intent launchHome = new Intent(this, HomeActivity.class);
        startActivity(launchHome);
        finish();
    }

    @Override
    public void showButtonLoader() {
        // Swaps the button's icons and label for a spinner. hideButtonLoader reverses exactly
        // these four views.
        postToInstagramIconDark.setVisibility(View.GONE);
        postToInstagramIconLight.setVisibility(View.GONE);
        postToInstagramContent.setVisibility(View.GONE);
        postToInstagramLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideButtonLoader() {
        postToInstagramIconDark.setVisibility(View.VISIBLE);
        postToInstagramIconLight.setVisibility(View.VISIBLE);
        postToInstagramContent.setVisibility(View.VISIBLE);
        postToInstagramLoader.setVisibility(View.GONE);
    }

    public void showPostLoader() {
        layoutLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostLoader() {
        layoutLoader.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        switch (requestCode) {
            case 111: {
                // For code 111, only results[0] is read. An empty array, which Android returns
                // when the request is interrupted, counts as denied. Any other code goes to the
                // base class.
                if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                    getPresenter().onStoragePermissionGranted();
                } else {
                    getPresenter().onStoragePermissionDenied();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the presenter instead of the default, so the presenter decides whether and
        // where the screen closes.
        getPresenter().onBackPressed();
    }

    @Override
    public void postToInstagram(PublishPost post) {
        Timber.d("Launching instagram");
        List<VideoVo> postVideos = post.getVideos();
        // For example, 1 saved image plus 1 video, or 2 videos, takes the dialog path. One video
        // alone, or one saved image alone, goes straight to sharing.
        if ((instagramImageFiles != null && !instagramImageFiles.isEmpty() && post.getImages() != null && !post.getImages().isEmpty() && postVideos != null && postVideos.size() > 0) || (postVideos != null && postVideos.size() > 1) || (instagramImageFiles.size() > 1)) {
            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this);
            builder.setMessage(R.string.INSTAGRAM_MULTIPLE_IMAGE_SHARING_MESSAGE);
            builder.setTextGravity(Gravity.START).setDialogStyle(CFAlertStyle.ALERT)
                    .addButton("Continue", -1, -1, CFAlertActionStyle.DEFAULT, CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        openInstagramApp();
                        dialog.dismiss();
                    }).addButton("Cancel", -1, -1, CFAlertActionStyle.DEFAULT, CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        } else {
            // There is no video and no saved image to share. The case is logged to Crashlytics and
            // a toast is shown, and nothing is launched.
            if ((post.getVideos() == null || post.getVideos().size() <= 0) && (instagramImageFiles == null || instagramImageFiles.isEmpty())) {
                Timber.d("File doesn't exist. Error.");
                FirebaseCrashlytics.getInstance().log("File path empty: Could not save image");
                Toast.makeText(this, getString(R.string.v2_something_went_wrong), Toast.LENGTH_LONG).show();
                return;
            }

            Timber.d("File exists, creating intent");

            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setPackage("com.instagram.android");

            if (post.getVideos() != null && post.getVideos().size() > 0) {
                VideoVo video = post.getVideos().get(0);
                // The video is shared as a content Uri from the app's FileProvider authority,
                // built from its path on the device, rather than as a raw file path.
                Uri fileUri = FileProvider.getUriForFile(this.getApplicationContext(), "com.synora.android.provider", new File(video.getVideoMeta().getPathOnDevice()));

                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            } else if (post.getImages() != null && post.getImages().size() > 0) {
                shareIntent.setType("image/jpeg");

                try {
                    // The first saved image is inserted into the MediaStore, and the content Uri
                    // string it returns becomes the stream. A missing file is only printed, and
                    // the intent then carries no stream.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(android.provider.MediaStore.Images.Media.insertImage(getContentResolver(), instagramImageFiles.get(0).getPath(), instagramImageFiles.get(0).getName(), "Identified image")));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // The post text goes along as EXTRA_TEXT in both branches.
            shareIntent.putExtra(Intent.EXTRA_TEXT, post.getText());

            try {
                // The presenter hears of the launch and the screen finishes. If no activity
                // handles the intent, the unavailable dialog is shown and the screen stays open.
                startActivityForResult(shareIntent, 101);
                getPresenter().onInstagramLaunched();
                finish();
            } catch (ActivityNotFoundException e) {
                showInstagramUnavailableError();
            }
        }
    }

    /**
     * Opens Instagram's launcher screen. A null launch intent is turned into
     * NameNotFoundException, so a missing app ends in a printed stack trace with no message to the
     * user.
     */
    public final void openInstagramApp() {
        PackageManager pm = getPackageManager();
        try {
            Intent intent = pm.getLaunchIntentForPackage("com.instagram.android");
            if (intent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hidePublishConfirmationDialog() {
        // alertDialog is null until showPublishConfirmationDialog has run, so this call must come
        // after it.
        alertDialog.dismiss();
    }

    @Override
    public void launchInstagramUserProfile(String username) {
        try {
            Uri uri = Uri.parse("http://instagram.com/_u/" + username);
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
            instagramIntent.setPackage("com.instagram.android");
            startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            showInstagramUnavailableError();
        }
    }

    public final void showInstagramUnavailableError() {
        // Single OK button that only dismisses the dialog.
        new CFAlertDialog.Builder(this)
                .setMessage(getString(R.string.PLEASE_INSTALL_THE_INSTAGRAM_APP_AND_TRY_AGAIN))
                .addButton(getString(R.string.okay_button_text), ContextCompat.getColor(this, R.color.white),
                        -1, CFAlertActionStyle.NEGATIVE,
                        CFAlertActionAlignment.END, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * Writes the bitmap through ImageUtils, which returns a Uri, then turns that Uri into a file
     * path. The completion listener uses this above API 29 in place of writing a JPEG directly.
     */
    public final String getFilePathForAndroid11(Bitmap bitmap, String imageFileName) {
        Uri imageUri = ImageUtils.getImageUri(this, bitmap, imageFileName);
        return ImageUtils.getPath(imageUri, this);
    }

    /**
     * Creates one listener per image. Start and failure go to the presenter. On completion the
     * listener saves the bitmap, records the file, then either loads the next queued image with a
     * new listener or tells the presenter all images are done.
     */
    public final ImageLoadingListener getPostImageLoadListener(final String guid) {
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
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImageBitmap) {
                Timber.i("Image downloading completed");
                try {
                    // A bitmap taller than it is wide is fitted whole into the preview. Wider
                    // bitmaps keep the layout's scale type.
                    if (loadedImageBitmap.getWidth() < loadedImageBitmap.getHeight()) {
                        composePostImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }

                    // The file name is "cf-", the guid, a dash and the current epoch milliseconds,
                    // so guid abc at time T gives cf-abc-T. The timestamp keeps repeated saves of
                    // one image from clashing.
                    String imageFile = "cf-" + guid + "-" + (new Date()).getTime();
                    String path = null;
                    // Above API 29 (Q), the image is stored through getFilePathForAndroid11. On
                    // older versions a JPEG is written to storage and its path is returned.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        path = getFilePathForAndroid11(loadedImageBitmap, imageFile);
                    } else {
                        path = ImageUtils.saveBitmapAsJpegInStorage(loadedImageBitmap, imageFile);
                    }
                    File image = new File(path);
                    instagramImageFiles.add(image);

                    // The scan makes the new file visible to the media store. The callback only
                    // logs the path and Uri.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{image.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });

                    // Load the next queued image, or report completion once all are saved
                    if (imagesToShareList != null && !imagesToShareList.isEmpty()) {
                        // Removing the head marks this image as done. The new head, if any, is
                        // loaded with its own listener, so images save strictly one after another
                        // in queue order.
                        imagesToShareList.remove(0);
                        if (!imagesToShareList.isEmpty()) {
                            ImageLoadingListener listener = getPostImageLoadListener(imagesToShareList.get(0).getGuid());

                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.bg_image_loading)
                                    .showImageOnFail(R.drawable.bg_image_loading).build();
                            ImageLoader.getInstance().displayImage(Uri.decode(imagesToShareList.get(0).getHigh()), composePostImage, options, listener);
                        } else {
                            getPresenter().onImageDownloaded();
                        }
                    } else {
                        getPresenter().onImageDownloaded();
                    }
                } catch (NullPointerException e) {
                    // A null bitmap or path ends here and is reported to the presenter as an
                    // UNKNOWN failure.
                    Timber.i("Image loaded with null values: ImageUri - %s, LoadedImageBitmap - %s", imageUri, String.valueOf(loadedImageBitmap == null));
                    Timber.e(e);
                    getPresenter().onPostImageLoadingFailed(new FailReason(FailReason.FailType.UNKNOWN, e));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load is only logged, and the presenter is not told.
                Timber.d("Image downloading cancelled");
            }
        };
    }

    @Override
    public void addLocationDetailsToImage(PublishPost.Location location) {
        try {
            ExifInterface exif;
            exif = new ExifInterface(instagramImageFiles.get(0).getCanonicalPath());
            double latitude = Double.parseDouble(location.getLatitude());
            double longitude = Double.parseDouble(location.getLongitute());
            // For example, 48.8584 becomes "48:51:30.24". Splitting on ":" and then cutting the
            // seconds at the dot gives 30, so the tag is 48/1,51/1,30/1.
            String latitudeDec = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS);
            String[] latitudeSplit = latitudeDec.split(":");
            String[] seconds = latitudeSplit[2].split("\\.");
            if (seconds.length != 0) {
                latitudeSplit[2] = seconds[0];
            }
            String latitudeDMS = latitudeSplit[0] + "/1," + latitudeSplit[1] + "/1," + latitudeSplit[2] + "/1";
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitudeDMS);
            // The reference comes from the sign. A positive value is N, and zero or a negative
            // value is S.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S");

            String longitudeDec = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS);
            String[] longitudeSplit = longitudeDec.split(":");
            String[] lonSeconds = longitudeSplit[2].split("\\.");
            if (lonSeconds.length != 0) {
                longitudeSplit[2] = lonSeconds[0];
            }
            String longitudeDMS = longitudeSplit[0] + "/1," + longitudeSplit[1] + "/1," + longitudeSplit[2] + "/1";
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitudeDMS);
            // The same sign rule applies here: positive is E, and zero or negative is W.
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0 ? "E" : "W");
            // The tags are written to the file only here. Every setAttribute call before this only
            // stages them.
            exif.saveAttributes();
        } catch (IOException e) {
            // An unreadable or unwritable file is only logged, and the image is shared without GPS
            // tags.
            Timber.i(e.getMessage());
        }
        // Runs after the try, so the presenter moves on whether or not the tags were saved.
        getPresenter().onLocationDetailsAddedToImage();
    }

    @Override
    public void disableMainCta() {
        // Disabling the whole button layout stops any further taps from reaching
        // onPostToInstagramButtonClicked.
        postToInstagramButton.setEnabled(false);
    }

    @Override
    public void enableMainCta() {
        postToInstagramButton.setEnabled(true);
    }

    @Override
    public void showPostDetails() {
        instagramPostContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostDetails() {
        instagramPostContent.setVisibility(View.GONE);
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
        // Dismissing this dialog by any means, OK included, runs onCloseScreenButtonClicked, so
        // the error closes the flow through the presenter.
        new CFAlertDialog.Builder(this)
                .setTitle(getString(R.string.oops_title))
                .setMessage(errorVo.getMessage())
                .addButton(getString(R.string.okay_button_text), ContextCompat.getColor(this, R.color.white),
                        -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                        CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> dialog.dismiss())
                .onDismissListener(dialog -> onCloseScreenButtonClicked())
                .create()
                .show();
    }

    @Override
    public void showAlreadyPostedError() {
        // As with showError, any dismissal hands control to the presenter's close-screen handling.
        new CFAlertDialog.Builder(this)
                .setTitle(getString(R.string.IMAGE_ALREADY_POSTED))
                .setMessage(getString(R.string.LOOKS_LIKE_YOU_HAVE_ALREADY_POSTED_THIS_IMAGE_ON_INSTAGRAM))
                .addButton(getString(R.string.okay_button_text), ContextCompat.getColor(this, R.color.white),
                        -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                        CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> dialog.dismiss())
                .onDismissListener(dialog -> onCloseScreenButtonClicked())
                .create()
                .show();
    }

    @Override
    public void openHomeScreen() {
        // The destination depends on the profile's isPrescriptionUI flag: nav bar home when it is
        // set, HomeActivity otherwise. This screen finishes either way.
        if (UserProfileManager.getInstance().isPrescriptionUI()) {
            Intent launchHome = NavBarHomeActivity.getCallingIntent(this, NavBarHomePresenter.View.LaunchSource.POST_TO_INSTAGRAM);
            overridePendingTransition(R.anim.fade_in, 0);
            startActivity(launchHome);
            finish();
        } else {
            Intent home = HomeActivity.getCallingIntent(PostToInstagramActivity.this);
            overridePendingTransition(R.anim.fade_in, 0);
            startActivity(home);
            finish();
        }
    }

    /**
     * Shows the dialog with an empty title and a single OK button. The tag identifies the fragment
     * in the support fragment manager.
     */
    public final void showStoragePermissionDialog(String message, SingleButtonDialogFragment.SingleButtonDialogClickedListener listener) {
        SingleButtonDialogFragment fragment = SingleButtonDialogFragment.getInstance("", message,
                getResources().getString(R.string.OK), R.drawable.v2_dialog_button_green_solid_drawable);
        fragment.setButtonClickListener(listener);
        fragment.show(getSupportFragmentManager(), "STORAGE PERMISSIONS DIALOG");
    }

    @OnClick(R.id.close_caption_button)
    public void onCloseScreenButtonClicked() {
        getPresenter().onCloseScreenButtonClicked();
    }

    @OnClick(R.id.post_to_instagram_button)
    public void onPostToInstagramButtonClicked() {
        getPresenter().onPostToInstagramButtonClicked();
    }

    @OnClick(R.id.open_caption_tutorial_cta)
    public void onOpenCaptionNotificationClicked() {
        getPresenter().onOpenCaptionTutorialCtaClicked();
    }

    @OnClick(R.id.close_caption_tutorial_cta)
    public void onCloseCaptionNotificationClicked() {
        getPresenter().onCloseCaptionTutorialCtaClicked();
    }

    @Override
    public void showRetryView() {
        postToInstagramButton.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        errorOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetryView() {
        postToInstagramButton.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        errorOverlay.setVisibility(View.GONE);

    }

    @Override
    public void showPublishConfirmationDialog(String username) {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this);
        View header = getLayoutInflater().inflate(R.layout.dialog_post_to_instagram_confirmation, null);
        builder.setHeaderView(header);
        CheckBox dontShowAgain = (CheckBox) header.findViewById(R.id.instagram_confirmation_dont_show);
        TextViewPlus dialogTitle = (TextViewPlus) header.findViewById(R.id.dialog_title);
        TextViewPlus positiveCtaButton = (TextViewPlus) header.findViewById(R.id.instagram_check_positive_button);
        TextViewPlus negativeCtaButton = (TextViewPlus) header.findViewById(R.id.instagram_check_negative_button);
        positiveCtaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("Positive Cta clicked");
                Timber.d("Checkbox checked - " + dontShowAgain.isChecked());
                // The choice is reported first, then the checkbox state, and only then is the
                // dialog dismissed.
                getPresenter().onConfirmationDialogPositiveCtaClicked();
                getPresenter().onConfirmationDismissed(dontShowAgain.isChecked());
                alertDialog.dismiss();
            }
        });
        negativeCtaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("Negative Cta clicked");
                Timber.d("Checkbox checked - " + dontShowAgain.isChecked());
                getPresenter().onConfirmationDialogNegativeCtaClicked();
                getPresenter().onConfirmationDismissed(dontShowAgain.isChecked());
            }
        });
        dialogTitle.setText(getResources().getString(R.string.SIGNED_IN_AS_USERNAME).replace("~{username}", username));
        // Stored in the field so the buttons and hidePublishConfirmationDialog can dismiss it.
        // Each call replaces the previous reference.
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void startVideoDownloaderService(String videoCachePath, String videoURL) {
        if (!isFinishing()) {
            showPostLoader();
        }
        Intent downloader = new Intent(this, DownloadService.class);
        downloader.putExtra("videoDownloadURL", videoURL);
        downloader.putExtra("videoCacheLocation", videoCachePath);
        startService(downloader);
    }

    /**
     * Divides as a float, so 45 becomes 0.45 and 100 becomes 1.0. The null check skips calls made
     * before the view is bound.
     */
    public final void updateProgress(int progress) {
        if (pbProgress != null)
            pbProgress.setProgress(progress / 100f);
    }

    @OnClick(R.id.retry_button)
    public void onRetryButtonClicked() {
        getPresenter().onRetryButtonClicked();
    }

    @OnClick(R.id.frame_images)
    public void onImagesFrameButtonClicked() {
        // Opens the preview only when the presenter holds a post with an image list. A null video
        // list becomes an empty one, and the cast requires a non-null video list to be an
        // ArrayList.
        if(getPresenter().getPost()!=null && getPresenter().getPost().getImages()!=null){
            showImageViewer(getPresenter().getPost().getImages(), getPresenter().getPost().getVideos() != null ? (ArrayList<VideoVo>)getPresenter().getPost().getVideos() : new ArrayList<>());
        }
    }

    /**
     * Both lists go in as serializable arguments, and the preview opens at position 0.
     */
    public final void showImageViewer(List<TakeOffTimeLineImagesVo> imageList, ArrayList<VideoVo> videoList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", (Serializable) imageList);
        bundle.putSerializable("videos", videoList);
        bundle.putInt("position", 0);
        FragmentManager fm = getSupportFragmentManager();
        ImagePreviewDialogFragment imagePreview = ImagePreviewDialogFragment.newInstance();
        imagePreview.setArguments(bundle);
        imagePreview.show(fm, "imagePreview");
    }

    @Override
    public void onResume() {
        super.onResume();
        // One receiver serves all three actions. A single unregister call removes all three
        // registrations, so it is removed first to be registered once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiver);
        // Each filter uses the same package prefix that onReceive compares against.
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceiver, new IntentFilter(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_COMPLETE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceiver, new IntentFilter(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceiver, new IntentFilter(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_PROGRESS"));


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregister call ends delivery. Without it, LocalBroadcastManager would keep holding
        // the receiver, which refers to this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiver);

    }

}
