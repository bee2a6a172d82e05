/*
 * Acts as the view for PostToTiktokPresenter, which drives it through the View callbacks. It gets
 * the post to share onto TikTok either as a serialized PublishPost or as ids to fetch, and it
 * reports button taps, permission results and download outcomes back to the presenter. Post images
 * are downloaded one at a time through an ImageLoader listener chain. Each image is saved to a
 * file in tiktokImageFiles, with imagesToShareList as the queue of what is left. Videos are
 * fetched by DownloadService, which reports back through local broadcasts to bReceiver.
 * postToTiktok then hands the saved images or the video to the TikTok SDK share request.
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
import android.provider.Settings;
import android.util.Log;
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

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.base.ImageObject;
import com.bytedance.sdk.open.tiktok.base.MediaContent;
import com.bytedance.sdk.open.tiktok.base.VideoObject;
import com.bytedance.sdk.open.tiktok.share.Share;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.snackbar.Snackbar;
import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.fragment.ImagePreviewDialogFragment;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.service.DownloadService;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.timeline.presenter.PostToTiktokPresenter;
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
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class PostToTiktokActivity extends BaseActivity<PostToTiktokPresenter> implements PostToTiktokPresenter.View {

    /**
     * Request code passed by askStoragePermission and matched in onRequestPermissionsResult;
     * results for any other code go to the superclass.
     */
    private static final int REQUEST_STORAGE = 111;
    /**
     * Saved image files, appended as each download completes. postToTiktok shares them as images
     * only when it holds more than one. addLocationDetailsToImage writes into the first entry, and
     * showPostImage compares the size of this list with the incoming image list.
     */
    public List<File> tiktokImageFiles = new ArrayList<>();
    /**
     * Set only by showPublishConfirmationDialog and replaced on each call;
     * hidePublishConfirmationDialog and the dialog's positive button dismiss it, so they need that
     * dialog to have been shown first.
     */
    public CFAlertDialog alertDialog;
    /**
     * Queue of images still to be downloaded; the head is the one currently loading, and
     * onLoadingComplete removes it before starting the next.
     */
    public List<TakeOffTimeLineImagesVo> imagesToShareList = new ArrayList<>();

    /**
     * Carries the whole PublishPost, so the TIMELINE branch of createPresenter can build the
     * presenter without fetching anything; a missing was_failed_repost extra is read back as
     * false.
     */
    public static Intent getCallingIntentForTimeline(Context context, PublishPost publishPost,
                                                     PostToTiktokPresenter.Source source,
                                                     PostToTiktokPresenter.TimelineItemType timelineItemType,
                                                     boolean wasPostFailed) {
        Intent intent = new Intent(context, PostToTiktokActivity.class);
        intent.putExtra("publish_post", publishPost);
        intent.putExtra("source", source);
        intent.putExtra("timeline_item_type", timelineItemType);
        intent.putExtra("was_failed_repost", wasPostFailed);
        return intent;
    }

    /**
     * Carries ids instead of a post. authGroupId is applied by shouldUpdateAuthGroupId before the
     * presenter is built, and postId, authUid, source and location go to the presenter
     * constructor.
     */
    public static Intent getCallingIntentForNotification(Context context, String postId,
                                                         String platformUid, String authGroupId,
                                                         PostToTiktokPresenter.Source source, int notificationId,
                                                         String notificationAppLaunchSource, PublishPost.Location location) {
        Intent intent = new Intent(context, PostToTiktokActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("authUid", platformUid);
        intent.putExtra("authGroupId", authGroupId);
        intent.putExtra("source", source);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("notification_app_launch_source", notificationAppLaunchSource);
        intent.putExtra("location", location);
        return intent;
    }

    /**
     * Puts no location or authGroupId, so in the id-based branch of createPresenter the presenter
     * receives a null location and shouldUpdateAuthGroupId clears the selected group.
     */
    public static Intent getCallingIntent(Context context, String postId, String platformUid,
                                          PostToTiktokPresenter.Source source) {
        Intent intent = new Intent(context, PostToTiktokActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("authUid", platformUid);
        intent.putExtra("source", source);
        return intent;
    }

    @BindView(R.id.screen_title)
    public TextView screenTitle;

    @BindView(R.id.post_location_details)
    public TextViewPlus postLocationDetails;

    @BindView(R.id.tiktok_post_schedule)
    public TextViewPlus postSchedule;

    @BindView(R.id.compose_post_caption)
    public TextViewPlus composePostCaption;

    @BindView(R.id.compose_post_image)
    public ImageView composePostImage;

    @BindView(R.id.compose_post_image_loader)
    public ImageView postImageLoader;

    @BindView(R.id.vv_tiktok_post)
    public VideoView composePostVideo;

    @BindView(R.id.extra_spacing)
    public View extraSpacing;

    @BindView(R.id.open_caption_tutorial_cta)
    public LinearLayout openCaptionTutorialCta;

    @BindView(R.id.close_caption_tutorial_cta)
    public LinearLayout closeCaptionTutorialCta;

    @BindView(R.id.tiktok_post_content)
    public CardView tiktokPostContent;

    @BindView(R.id.layout_loader)
    public FrameLayout layoutLoader;

    @BindView(R.id.caption_copied_notification)
    public TextViewPlus captionCopiedNotification;

    @BindView(R.id.tiktok_caption_tutorial)
    public TextureView tiktokCaptionTutorialVideo;

    @BindView(R.id.post_to_tiktok_content)
    public LinearLayout PostToTIktokContent;

    @BindView(R.id.post_to_tiktok_icon_dark)
    public TextViewPlus postToTiktokIconDark;

    @BindView(R.id.post_to_tiktok_icon_light)
    public TextViewPlus postToTiktokIconLight;

    @BindView(R.id.post_to_tiktok_loader)
    public ProgressWheel postToTiktokLoader;

    @BindView(R.id.pb_tiktok_progress_loader)
    public CFProgressLoader pbProgress;

    @BindView(R.id.image_count_indicator_layout)
    public LinearLayout imageCountIndicatorLayout;

    @BindView(R.id.error_message)
    public TextViewPlus errorMessage;

    @BindView(R.id.retry_button)
    public FrameLayout retryButton;

    @BindView(R.id.error_overlay)
    public FrameLayout errorOverlay;

    @BindView(R.id.post_to_tiktok_button)
    public RelativeLayout postToTiktokButton;

    @BindView(R.id.frame_images)
    public FrameLayout imagesFrameLayout;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_post_to_tiktok;
    }

    @Override
    public PostToTiktokPresenter createPresenter(Bundle viewState) {
        // Picks the presenter constructor from the source extra: TIMELINE uses the serialized
        // post, while NOTIFICATION, BOTKIT and EMAIL use the post and account ids.
        if (this.getIntent() != null) {
            PostToTiktokPresenter.Source source = (PostToTiktokPresenter.Source)
                    getIntent().getSerializableExtra("source");
            switch (source) {
                case TIMELINE:
                    return new PostToTiktokPresenter(this, (PublishPost) getIntent().getSerializableExtra
                            ("publish_post"), (PostToTiktokPresenter.TimelineItemType) getIntent()
                            .getSerializableExtra("timeline_item_type"), (PostToTiktokPresenter.Source) getIntent()
                            .getSerializableExtra("source"), getIntent()
                            .getBooleanExtra("was_failed_repost", false));
                case NOTIFICATION:
                case BOTKIT:
                case EMAIL:
                    // Runs before the presenter is constructed, so the stored auth group, the
                    // rebuilt network client and the profile sync are all in place before the
                    // presenter does anything.
                    shouldUpdateAuthGroupId();
                    return new PostToTiktokPresenter(this,
                            getIntent().getStringExtra("postId"),
                            getIntent().getStringExtra("authUid"),
                            (PostToTiktokPresenter.Source) getIntent().getSerializableExtra("source"),
                            (PublishPost.Location)
                            getIntent().getSerializableExtra("location"));
                // Any other Source value is logged through Timber and then thrown, so the activity
                // does not start with a presenter that has no post and no ids.
                default:
                    IllegalStateException exception =
                            new IllegalStateException("PostToTIktokActivity requires a PublishPost" + " object" +
                                    " or (postId and authUid).");
                    Timber.e(exception);
                    throw exception;
            }
        }
        // Reached only when there is no intent; the presenter is then null.
        return null;
    }

    /**
     * Stores the authGroupId extra as the selected group, or stores null when the extra is absent.
     * It then resets the Retrofit client and syncs the user profile, in that order, after the
     * preference write.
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
    public void showScreenTitle(String username) {
        // The "~{username}" token is replaced literally, so a template "Publish for ~{username}"
        // with "user1" becomes "Publish for user1".
        String title = getResources().getString(R.string.ITS_TIME_TO_PUBLISH_FOR_USERNAME);
        title = title.replace("~{username}", username);
        screenTitle.setText(title);
    }

    @Override
    public void showPostCaption(String caption) {
        // Showing the caption also shows the copied notice and drops the extra spacing;
        // hidePostCaption reverses this and also hides both tutorial CTAs.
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
        tiktokCaptionTutorialVideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // One Surface per listener, wrapping the current SurfaceTexture; it is released when
            // the texture is destroyed or before a new one is made.
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                // Any earlier player and surface are released first, so a surface that becomes
                // available again does not leave a second player or Surface alive.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (surface != null) {
                    surface.release();
                }
                surface = new Surface(surfaceTexture);

                try {
                    mediaPlayer = new MediaPlayer();
                    // Builds an android.resource URI from the package name and the raw resource id
                    // of the bundled tutorial clip.
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.instagram_caption_tutorial);
                    mediaPlayer.setDataSource(PostToTiktokActivity.this, uri);
                    mediaPlayer.setSurface(surface);
                    // prepare() is synchronous, so the start() call after the listener line can
                    // begin playback straight away.
                    mediaPlayer.prepare();
                    mediaPlayer.setOnPreparedListener(mediaPlayer ->{
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    });
                    mediaPlayer.start();
                } catch (IOException e) {
                    // A failure to open the clip is only logged, and the tutorial area stays
                    // empty.
                    Timber.i(e);
                }

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Both the player and the surface are nulled after release, so the next
                // onSurfaceTextureAvailable starts from a clean state.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }

    @Override
    public void showPostCaptionTutorial() {
        tiktokCaptionTutorialVideo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostCaptionTutorial() {
        tiktokCaptionTutorialVideo.setVisibility(View.GONE);
    }

    @Override
    public void showPostScheduleTime(Date scheduledTime) {
        // Joins the time string, a comma and a space, and then the date string, both produced by
        // DateUtil from the same epoch milliseconds.
        String formattedTime = DateUtil.getFormatTime(scheduledTime.getTime(), this) + ", "
                + DateUtil.getDate(scheduledTime.getTime());
        postSchedule.setText(formattedTime);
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
        // Sweeps the loader view across the image area. In a left-to-right layout it moves from 0
        // to screen width plus 500dp; in a right-to-left layout it moves from screen width to
        // -500dp. With a 1080 px screen and 500dp equal to 1000 px, the left-to-right sweep goes
        // from 0 to 2080. It repeats every second until hideImageLoadingState clears it.
        int fromX;
        int toX;
        if(DeviceUtil.isLTRLayout(this)){
            fromX = 0;
            toX = DeviceUtil.getScreenWidth() + DeviceUtil.convertDpToPixel(500);
        }else{
            fromX = DeviceUtil.getScreenWidth();
            toX = -DeviceUtil.convertDpToPixel(500);
        }
        TranslateAnimation loadingAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatMode(Animation.RESTART);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new DecelerateInterpolator());

        postImageLoader.startAnimation(loadingAnimation);
        postImageLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideImageLoadingState() {
        postImageLoader.setVisibility(View.GONE);
        // Hiding alone would leave the infinite animation attached, so clearAnimation is needed to
        // stop it.
        postImageLoader.clearAnimation();
    }

    @Override
    public void showPostImage(List<TakeOffTimeLineImagesVo> images) {
        composePostImage.setVisibility(View.VISIBLE);
        composePostVideo.setVisibility(View.GONE);
        // Caps the preview at a third of the screen height, for example 640 px on a 1920 px tall
        // screen.
        composePostImage.setMaxHeight(DeviceUtil.getScreenHeight() / 3);

        for (TakeOffTimeLineImagesVo image: images) {
            if (!imagesToShareList.contains(image)) {
                if (tiktokImageFiles.isEmpty() || images.size() != tiktokImageFiles.size()) {
                    imagesToShareList.add(image);

                    TextViewPlus indicatorView = new TextViewPlus(PostToTiktokActivity.this);
                    indicatorView.setTextSize(8);
                    indicatorView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // These margins are raw pixel values, not dp.
                    layoutParams.setMargins(8, 0, 8, 0);
                    indicatorView.setLayoutParams(layoutParams);
                    indicatorView.setTextColor(Color.LTGRAY);
                    indicatorView.setText("\uf12f");
                    imageCountIndicatorLayout.addView(indicatorView);
                } else {
                    return;
                }
            }

        }

        // The indicator row is shown only when there is more than one image.
        if (!images.isEmpty() && images.size() > 1) {
            imageCountIndicatorLayout.setVisibility(View.VISIBLE);
        } else {
            imageCountIndicatorLayout.setVisibility(View.GONE);
        }

        // Loads only the queue head; each remaining image is started from onLoadingComplete once
        // the one before it is saved.
        ImageLoadingListener imageLoadingListener = getPostImageLoadListener(imagesToShareList.get(0).getGuid());
        DisplayImageOptions displayImageOptions =
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_image_loading)
                        .showImageOnFail(R.drawable.bg_image_loading)
                        .build();
        ImageLoader.getInstance()
                .displayImage(Uri.decode(imagesToShareList.get(0).getHigh()), composePostImage,
                        displayImageOptions, imageLoadingListener);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat
                    .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            int permissionImages = ContextCompat
                    .checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);


            int permissionVideo = ContextCompat
                    .checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO);

            return permissionImages == PackageManager.PERMISSION_GRANTED &&
                    permissionVideo == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public void showPostVideo(String uri, long width, long height) {
        composePostImage.setVisibility(View.GONE);
        composePostVideo.setVisibility(View.VISIBLE);
        hideImageLoadingState();
        composePostVideo.setVideoPath(uri);
        composePostVideo.pause();
        MediaController controller = new MediaController(PostToTiktokActivity.this);
        composePostVideo.setMediaController(controller);
        composePostVideo.seekTo(200);

        // Waits for the first layout pass so the measured width is known, and removes itself on
        // that first call so the height is set only once.
        composePostVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                composePostVideo.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int videoViewWidth = composePostVideo.getMeasuredWidth();

                // Rescales the view from its measured width, keeping the video's aspect ratio. For a
                // view width of 1080 and a 1080x1920 video, 1080*1920/1080 gives 1920 pixels. The
                // check skips the division when a dimension is zero.
                if(width > 0 && height > 0) {
                    composePostVideo.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            (int) ((videoViewWidth * height) / width)));
                }
            }
        });

        // When the video is not playing, a touch rewinds it to 0. Returning false lets the touch
        // still reach the VideoView, so its MediaController keeps working.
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
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Instagram Caption", caption);
            clipboard.setPrimaryClip(clip);
        } catch (java.lang.IllegalStateException e) {
            Timber.e("Illegal state exception raised while accessing clipboard.");
        }
    }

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

    @Override
    public void askStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, REQUEST_STORAGE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO

                    }, REQUEST_STORAGE);
        }
    }

    @Override
    public void showStoragePermissionDeniedError() {
        View snackbarContainer = findViewById(android.R.id.content);

        Snackbar.make(snackbarContainer,
                getString(R.string.ENABLE_STORAGE_PERMISSION_FROM_SETTINGS),
                Snackbar.LENGTH_INDEFINITE)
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
                })
                .show();
    }

    @Override
    public void launchNavBarHomeScreen() {
        // Opens the nav-bar home with its fixed launch source and finishes, so back does not
        // return to this screen.
        Intent intent = NavBarHomeActivity.getCallingIntent(this, NavBarHomePresenter.View.LaunchSource.POST_TO_INSTAGRAM);
        overridePendingTransition(R.anim.fade_in, 0);
        startActivity(intent);
        finish();
    }

    @Override
    public void launchHomeScreen() {
        // Opens the classic home screen and finishes this one.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void showButtonLoader() {
        postToTiktokIconDark.setVisibility(View.GONE);
        postToTiktokIconLight.setVisibility(View.GONE);
        PostToTIktokContent.setVisibility(View.GONE);
        postToTiktokLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideButtonLoader() {
        postToTiktokIconDark.setVisibility(View.VISIBLE);
        postToTiktokIconLight.setVisibility(View.VISIBLE);
        PostToTIktokContent.setVisibility(View.VISIBLE);
        postToTiktokLoader.setVisibility(View.GONE);
    }

    /**
     * Full-screen loader shown while a video downloads; bReceiver hides it on completion or
     * failure.
     */
    public void showPostLoader() {
        layoutLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostLoader() {
        layoutLoader.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                // Only the first result is read. An empty array, which the platform delivers when
                // the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPresenter().onStoragePermissionGranted();
                } else {
                    getPresenter().onStoragePermissionDenied();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen by itself. The presenter decides
        // whether to close it through closeScreen or one of the launch methods.
        getPresenter().onBackPressed();
    }

    @OnClick(R.id.close_view_button)
    public void onCloseScreenButtonClicked() { getPresenter().onCloseScreenButtonClicked();}

    @OnClick(R.id.post_to_tiktok_button)
    public void onPostToTiktokClicked() {
        // ButterKnife routes taps on the main button here, and the presenter decides whether to
        // confirm, download or share.
        getPresenter().onPostToTiktokButtonClicked();
    }

    @OnClick(R.id.open_caption_tutorial_cta)
    public void onOpenCaptionNotificationClicked() { getPresenter().onOpenCaptionTutorialCtaClicked(); }

    @OnClick(R.id.close_caption_tutorial_cta)
    public void onCloseCaptionNotificationClicked() { getPresenter().onCloseCaptionTutorialCtaClicked(); }

    @OnClick(R.id.retry_button)
    public void onRetryButtonClicked() {
        getPresenter().onRetryButtonClicked();
    }

    @OnClick(R.id.frame_images)
    public void onImagesFrameButtonClicked() {
        // The image viewer opens only when the presenter's post has an image list.
        if(getPresenter().getPost().getImages() != null) {
            showImageViewer(getPresenter().getPost().getImages());
        }
    }

    @Override
    public boolean postToTiktok(PublishPost post) {
        Timber.d("Launching TikTok");
        boolean success = false;

        if (tiktokImageFiles != null && !tiktokImageFiles.isEmpty() && tiktokImageFiles.size() > 1) {

            ArrayList<String> imageFileUris = new ArrayList<>();
            for (File imageFile : tiktokImageFiles) {
                imageFileUris.add(imageFile.getAbsolutePath());
            }

            success = openTikTokApp(null,imageFileUris);
        }
        else if (post.getVideos() != null && post.getVideos().size() > 0) {
            VideoVo videoVo = post.getVideos().get(0);
            ArrayList<String> videoUris = new ArrayList<>();
            // The on-device video path is turned into a content URI with read grants, so the
            // receiving app can open it.
            videoUris.add(getFileUri(this, videoVo.getVideoMeta().getPathOnDevice()));

            success = openTikTokApp(videoUris, null);
        } else {
            Toast.makeText(this, getString(R.string.v2_something_went_wrong_tiktok),
                    Toast.LENGTH_LONG)
                    .show();
        }
        getPresenter().onTiktokLaunched();
        return success;
    }

    public final boolean openTikTokApp(ArrayList<String> mVideoPaths, ArrayList<String> mImagePaths) {
        // Builds a default-format Share.Request. A non-empty video list wins over images, and
        // images are attached only when there are more than one; otherwise the MediaContent goes
        // out with no media object. The boolean comes straight from TikTokOpenApi.share.
        TikTokOpenApi tiktokOpenApi = TikTokOpenApiFactory.create(this);

        Share.Request request = new Share.Request();
        request.mShareFormat = Share.Format.DEFAULT;
        MediaContent content = new MediaContent();

        if (mVideoPaths != null && mVideoPaths.size() > 0) {

            VideoObject videoContent = new VideoObject();
            videoContent.mVideoPaths = mVideoPaths;
            content.mMediaObject = videoContent;
        } else if (mImagePaths != null && mImagePaths.size() > 1) {
            ImageObject imageObject = new ImageObject();
            imageObject.mImagePaths = mImagePaths;
            content.mMediaObject = imageObject;
        }

        request.mMediaContent = content;
        return tiktokOpenApi.share(request);
    }

    public String getFileUri(Context context, String mediaPath) {
        // The authority string must match the FileProvider declared for this app, or getUriForFile
        // throws. Read permission on the URI is granted to each of the two package names before
        // the URI is returned as a string.
        Uri fileURI;
        File mediaFile = new File(mediaPath);
        fileURI = FileProvider.getUriForFile(context,
                "com.synora.android.provider", mediaFile);
        context.grantUriPermission("com.zhiliaoapp.musically", fileURI,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.grantUriPermission("com.ss.android.ugc.trill", fileURI,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return fileURI.toString();
    }

    @Override
    public void hidePublishConfirmationDialog() {
        // Dismisses the dialog created by showPublishConfirmationDialog, which must have run
        // first.
        alertDialog.dismiss();
    }

    @Override
    public void launchTiktokUserProfile(String authGroupUsername) {
        try {
            Uri uri = Uri.parse("http://instagram.com/_u/" + authGroupUsername);
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

            likeIng.setPackage("com.instagram.android");
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            showTiktokUnavailableError();
        }
    }

    @Override
    public void showTiktokUnavailableError() {
        // A single OK button that only dismisses the dialog.
        CFAlertDialog dialog = new CFAlertDialog.Builder(this)
                .setMessage(getString(R.string.PLEASE_INSTALL_THE_TIKTOK_APP_AND_TRY_AGAIN))
                .addButton(getString(R.string.okay_button_text), ContextCompat.getColor(this, R.color.white), -1,
                        CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                        (dialog1, o) -> dialog1.dismiss())
                .create();
        dialog.show();
    }

    /**
     * Turns the bitmap into a URI through ImageUtils.getImageUri, naming it by guid, and then
     * resolves that URI to a file path through ImageUtils.getPath.
     */
    public final String getFilePathForAndroid11(Bitmap resource, String guid){
        return ImageUtils.getPath(ImageUtils.getImageUri(this, resource, guid), this);
    }

    /**
     * Builds one listener per image. The guid it holds names the saved file, and its completion
     * handler starts the next image's load, forming a chain over imagesToShareList.
     */
    public final ImageLoadingListener getPostImageLoadListener(String guid) {
        return (new ImageLoadingListener() {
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
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Timber.i("Image downloading completed");
                try {
                    // Portrait images, where width is less than height, switch to FIT_CENTER;
                    // other images keep the scale type from the layout.
                    if (loadedImage.getWidth() < loadedImage.getHeight()) {
                        composePostImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    String absoluteFilePath;
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    // Above API 29 the bitmap is saved through the URI route; on API 29 and below
                    // it is written directly as a JPEG.
                    if(currentapiVersion > Build.VERSION_CODES.Q){
                        absoluteFilePath = getFilePathForAndroid11(loadedImage, guid);
                    }else {
                        absoluteFilePath = ImageUtils.saveBitmapAsJpegInStorage(loadedImage, guid);
                    }
                    File imageFile = new File(absoluteFilePath);

                    // Appended as each load completes. This listener starts the loads one after
                    // another, so the files follow the order of the queue.
                    tiktokImageFiles.add(imageFile);

                    // Asks the media scanner to index the new file; the callback only logs the
                    // path and URI.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imageFile.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });

                    // Pops the finished head. If images remain, the next head is loaded with a
                    // fresh listener for its guid; once the queue is empty the presenter gets
                    // onImageDownloaded. With three images, the first two completions start the
                    // next load and the third reports the download done.
                    if (imagesToShareList != null && !imagesToShareList.isEmpty()) {
                        imagesToShareList.remove(0);
                        if (!imagesToShareList.isEmpty()) {
                            ImageLoadingListener imageLoadingListener = getPostImageLoadListener(imagesToShareList.get(0).getGuid());
                            DisplayImageOptions displayImageOptions =
                                    new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_image_loading)
                                            .showImageOnFail(R.drawable.bg_image_loading)
                                            .build();
                            ImageLoader.getInstance()
                                    .displayImage(Uri.decode(imagesToShareList.get(0).getHigh()), composePostImage,
                                            displayImageOptions, imageLoadingListener);
                        } else {
                            getPresenter().onImageDownloaded();
                        }
                    } else {
                        getPresenter().onImageDownloaded();
                    }
                } catch (NullPointerException e) {
                    Timber.i("Image loaded with null values: ImageUri - %s, LoadedImageBitmap - %s",
                            imageUri,
                            String.valueOf(loadedImage == null));
                    Timber.e(e);
                    getPresenter().onPostImageLoadingFailed(new FailReason(FailReason.FailType.UNKNOWN, e));
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Timber.d("Image downloading cancelled");
            }
        });

    }

    @Override
    public void addLocationDetailsToImage(PublishPost.Location location) {
        try {
            ExifInterface exifInterface = new ExifInterface(tiktokImageFiles.get(0).getCanonicalPath());
            //Lat Lng
            double latDouble = Double.parseDouble(location.getLatitude());
            double lngDouble = Double.parseDouble(location.getLongitute());

            String[] latArray = android.location.Location.convert(Math.abs(latDouble), android.location.Location.FORMAT_SECONDS).split(":");
            String[] second = latArray[2].split("\\.");
            String secound;
            if (second.length == 0) {
                secound = latArray[2];
            } else {
                secound = second[0];
            }
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latArray[0]
                    + "/1," + latArray[1]
                    + "/1," + secound + "/1");
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latDouble > 0 ? "N" : "S");

            String[] longArray = android.location.Location.convert(Math.abs(lngDouble), android.location.Location.FORMAT_SECONDS).split(":");
            second = longArray[2].split("\\.");

            if (second.length == 0) {
                secound = longArray[2];
            } else {
                secound = second[0];
            }
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longArray[0]
                    + "/1," + longArray[1]
                    + "/1," + secound + "/1");
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lngDouble > 0 ? "E" : "W");

            exifInterface.saveAttributes();
        } catch (IOException e) {
            // An IOException is only logged, and the presenter is still told below that the
            // location was added.
            Timber.i(e.getMessage());
        }
        getPresenter().onLocationDetailsAddedToImage();
    }

    @Override
    public void disableMainCta() {
        // Disables the main share button; enableMainCta turns it back on.
        postToTiktokButton.setEnabled(false);
    }

    @Override
    public void enableMainCta() {
        postToTiktokButton.setEnabled(true);
    }

    @Override
    public void showPostDetails() {
        tiktokPostContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostDetails() {
        tiktokPostContent.setVisibility(View.GONE);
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
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setTitle(getString(R.string.oops_title))
                .setMessage(errorVo.getMessage())
                .addButton(getString(R.string.okay_button_text), ContextCompat.getColor(this, R.color.white), -1,
                        CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                        (dialog, which) -> {
                            dialog.dismiss();
                        })
                .onDismissListener((dialog) -> {
                    onCloseScreenButtonClicked();
                });

            CFAlertDialog dialog = builder.create();
            dialog.show();
    }

    @Override
    public void showAlreadyPostedError() {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setTitle(getString(R.string.VIDEO_IMAGES_ALREADY_POSTED))
                .setMessage(getString(R.string.LOOKS_LIKE_YOU_HAVE_ALREADY_POSTED_THIS_IMAGE_ON_TIKTOK))
                .addButton(getString(R.string.okay_button_text), ContextCompat.getColor(this, R.color.white), -1,
                        CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                        (dialog, which) -> {
                            dialog.dismiss();
                        })
                .onDismissListener((dialog) -> {
                    onCloseScreenButtonClicked();
                });

        CFAlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void openHomeScreen() {
        if (UserProfileManager.getInstance().isPrescriptionUI()) {
            Intent intent = NavBarHomeActivity.getCallingIntent(this, NavBarHomePresenter.View.LaunchSource.POST_TO_INSTAGRAM);
            overridePendingTransition(R.anim.fade_in, 0);
            startActivity(intent);
            finish();
        }else {
            Intent intent = HomeActivity.getCallingIntent(this);
            overridePendingTransition(R.anim.fade_in, 0);
            startActivity(intent);
            finish();
        }
    }

    public final void showStoragePermissionDialog(String message, SingleButtonDialogFragment.SingleButtonDialogClickedListener listener) {
        // Creates the dialog with an empty title, an OK label and a green button drawable, and
        // shows it under a fixed fragment tag.
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance("", message
                        , getResources().getString(R.string.OK), R.drawable.v2_dialog_button_green_solid_drawable);
        singleButtonDialogFragment.setButtonClickListener(listener);
        singleButtonDialogFragment.show(getSupportFragmentManager(), "STORAGE PERMISSIONS DIALOG");
    }

    @Override
    public void showRetryView() {
        // Replaces the main button with the error message, retry button and overlay; hideRetryView
        // reverses all four.
        postToTiktokButton.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        errorOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetryView() {
        postToTiktokButton.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        errorOverlay.setVisibility(View.GONE);
    }

    /**
     * Player for the caption tutorial clip, shared with the surface listener set up in
     * initializePostCaptionTutorial; it is null before the first surface and after the surface is
     * destroyed.
     */
    public MediaPlayer mediaPlayer;

    @Override
    public void showPublishConfirmationDialog(String platformUsername) {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_post_to_tiktok_confirmation, null);

        builder.setHeaderView(view);

        CheckBox dontShowAgain = view.findViewById(R.id.tiktok_confirmation_dont_show);
        TextViewPlus dialogTitle = view.findViewById(R.id.dialog_title);
        TextViewPlus positiveButton = view.findViewById(R.id.tiktok_check_positive_button);
        TextViewPlus negativeButton = view.findViewById(R.id.tiktok_check_negative_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onConfirmationDialogPositiveCtaClicked();
                getPresenter().onConfirmationDismissed(dontShowAgain.isChecked());
                alertDialog.dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onConfirmationDialogNegativeCtaClicked();
                getPresenter().onConfirmationDismissed(dontShowAgain.isChecked());
            }
        });
        // Fills the "~{username}" token in the title with the platform username.
        dialogTitle.setText(getResources().getString(R.string.SIGNED_IN_AS_USERNAME).replace("~{username}", platformUsername));
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void startVideoDownloaderService(String cacheLocation, String contentDownloadUrl) {
        if (!isFinishing()) {
            showPostLoader();
        }

        Intent downloadIntent = new Intent(this, DownloadService.class);
        downloadIntent.putExtra("videoDownloadURL", contentDownloadUrl);
        downloadIntent.putExtra("videoCacheLocation", cacheLocation);
        startService(downloadIntent);
    }

    /**
     * This receiver handles the video download related callback.
     */
    public BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction() != null && intent.getAction()
                    .equals(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_PROGRESS")) {
                // Bundle.getInt returns 0 when the progress extra is missing.
                int progress = intent.getExtras().getInt("progress");
                updateProgress(progress);
            } else if (intent.getAction() != null && intent.getAction()
                    .equals(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_COMPLETE")) {
                if (!isFinishing()) {
                    hidePostLoader();
                }
                if (intent.hasExtra("video_uri_on_android_11")) {
                    Uri downloadVideoLocation = (Uri) intent.getExtras().get("video_uri_on_android_11");
                    if (downloadVideoLocation != null) {
                        getPresenter().onVideoDownloadComplete(downloadVideoLocation);
                    }else {
                        getPresenter().onVideoDownloadComplete();
                    }
                } else {
                    getPresenter().onVideoDownloadComplete();
                }
            } else if (intent.getAction() != null && intent.getAction()
                    .equals(getApplicationContext().getPackageName() + ".VIDEO_DOWNLOAD_FAILED")) {
                if (!isFinishing()) {
                    hidePostLoader();
                }
                getPresenter().onVideoDownloadFailed(intent.getExtras().getString("message"));
            }
        }
    };

    /**
     * Updates the progress on the progress wheel.
     */
    public final void updateProgress(int progress) {
        if (pbProgress != null) {
            // Scales a 0 to 100 percentage to a fraction, so 45 becomes 0.45; the null check
            // covers the case where the view is not bound.
            pbProgress.setProgress((float) progress / 100);
        }
    }

    public final void showImageViewer(List<TakeOffTimeLineImagesVo> images) {
        // The viewer receives the images, an empty video list and a start position of 0.
        Bundle getterBundle = new Bundle();
        getterBundle.putSerializable("images", (Serializable) images);
        getterBundle.putSerializable("videos", new ArrayList<VideoVo>());
        getterBundle.putInt("position", 0);

        FragmentManager fm = getSupportFragmentManager();
        ImagePreviewDialogFragment imagePreviewDialogFragment = ImagePreviewDialogFragment.newInstance();
        imagePreviewDialogFragment.setArguments(getterBundle);
        imagePreviewDialogFragment.show(fm, "imagePreview");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver stays registered until onDestroy, so download broadcasts sent while the
        // screen is paused are still received. It is removed first so it is registered once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiver);
        // Registers the same receiver under three filters, one per action; onReceive tells them
        // apart by action.
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceiver,
                new IntentFilter(getApplicationContext().getPackageName() +
                        ".VIDEO_DOWNLOAD_COMPLETE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceiver,
                new IntentFilter(getApplicationContext().getPackageName() +
                        ".VIDEO_DOWNLOAD_FAILED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceiver,
                new IntentFilter(getApplicationContext().getPackageName() +
                        ".VIDEO_DOWNLOAD_PROGRESS"));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in onResume before the activity is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiver);
        super.onDestroy();
    }
}
