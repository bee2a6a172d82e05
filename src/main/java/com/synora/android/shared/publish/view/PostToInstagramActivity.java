/*
 * Shows a screen that prepares one post for sharing and hands it to the Instagram app. A
 * PostToInstagramPresenter built from the launching Intent drives the screen through its View
 * interface. The activity toggles views, loads the post image, shows dialogs and fires intents,
 * then reports each outcome back to the presenter: image downloaded, permission granted or denied,
 * location written, Instagram launched. The downloaded image is saved as a JPEG and kept in
 * instagramImageFile, which later steps share. addLocationDetailsToImage writes GPS EXIF tags into
 * that file and postToInstagram shares it, so both depend on the image load having completed
 * first.
 */
package com.synora.android.shared.publish.view;

import android.os.Bundle;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.firebot.presenter.FirebotPresenter;
import com.synora.android.firebot.view.activity.FirebotActivity;
import com.synora.android.shared.core.view.MvpActivity;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.presenter.PostToInstagramPresenter;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.widget.TextViewPlus;
import com.synora.android.widget.newPopupDialogs.SingleButtonDialogFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import timber.log.Timber;

/**
 * Most methods are callbacks the presenter invokes on its View. The rest forward user taps, back
 * presses and permission results back to the presenter.
 */
public class PostToInstagramActivity extends MvpActivity<PostToInstagramPresenter> implements PostToInstagramPresenter.View {

    /**
     * The same instance that createPresenter builds and getPresenter returns. Listeners and
     * callbacks below call it directly.
     */
    private PostToInstagramPresenter presenter;

    @Bind(R.id.screenTitle) protected TextView screenTitle;
    @Bind(R.id.postSchedule) protected TextViewPlus postSchedule;
    @Bind(R.id.postImageLoader) protected ImageView postImageLoader;
    @Bind(R.id.composePostImage) protected ImageView composePostImage;
    @Bind(R.id.composePostCaption) protected TextViewPlus composePostCaption;
    @Bind(R.id.captionCopiedNotification) protected TextViewPlus captionCopiedNotification;
    @Bind(R.id.instagramCaptionTutorialVideo) protected TextureView instagramCaptionTutorialVideo;
    @Bind(R.id.extraSpacing) protected View extraSpacing;
    @Bind(R.id.postToInstagramIconDark) protected TextViewPlus postToInstagramIconDark;
    @Bind(R.id.postToInstagramIconLight) protected TextViewPlus postToInstagramIconLight;
    @Bind(R.id.postToInstagramLoader) protected ProgressWheel postToInstagramLoader;
    @Bind(R.id.postToInstagramButton) protected RelativeLayout postToInstagramButton;
    @Bind(R.id.postToInstagramContent) protected LinearLayout postToInstagramContent;
    @Bind(R.id.instagramPostContent) protected CardView instagramPostContent;
    @Bind(R.id.postLocationDetails) protected TextViewPlus postLocationDetails;
    @Bind(R.id.openCaptionTutorialCta) LinearLayout openCaptionTutorialCta;
    @Bind(R.id.closeCaptionTutorialCta) LinearLayout closeCaptionTutorialCta;

    /**
     * Set only in the image load listener's onLoadingComplete, after the bitmap is saved. It stays
     * null until then, and postToInstagram checks for that before sharing.
     */
    private File instagramImageFile;
    /**
     * Created each time the tutorial video's surface becomes available.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds the dialog from the latest showPublishConfirmationDialog call, so the positive button
     * and hidePublishConfirmationDialog can dismiss it. It is null before that first call.
     */
    private AlertDialog alertDialog;

    @Override public int getLayoutResourceId() {
        return R.layout.activity_post_to_instagram;
    }

    @Override
    public PostToInstagramPresenter createPresenter(Bundle savedInstanceState) {
        // The PublishPost extra, keyed by the class's simple name, is required; without it the
        // error is logged and thrown, so the screen cannot start. The timeline_item_type and
        // source extras are not checked: when absent, getSerializableExtra yields null and the
        // cast passes that null to the presenter.
        if(getIntent() == null || getIntent().getSerializableExtra(PublishPost.class.getSimpleName()) == null) {
            IllegalStateException exception = new IllegalStateException("PostToInstagramActivity requires a PublishPost object.");
            Timber.e(exception);
            throw exception;
        }

        presenter = new PostToInstagramPresenter(
            (PublishPost) getIntent().getSerializableExtra(PublishPost.class.getSimpleName()),
            (PostToInstagramPresenter.TimelineItemType) getIntent().getSerializableExtra("timeline_item_type"),
            (PostToInstagramPresenter.Source) getIntent().getSerializableExtra("source")
        );
        return presenter;
    }

    @Override public PostToInstagramPresenter getPresenter() {
        return this.presenter;
    }

    @Override public void showScreenTitle(String username) {
        screenTitle.setText(getResources().getString(R.string.post_to_instagram_title, username));
    }

    @Override public void showPostCaption(String caption) {
        composePostCaption.setText(caption);
        composePostCaption.setVisibility(View.VISIBLE);
        // The caption comes with its copied-to-clipboard note, and extraSpacing is hidden while
        // the caption is shown. hidePostCaption reverses this and also hides both tutorial
        // buttons.
        captionCopiedNotification.setVisibility(View.VISIBLE);
        extraSpacing.setVisibility(View.GONE);
    }

    @Override public void hidePostCaption() {
        composePostCaption.setVisibility(View.GONE);
        captionCopiedNotification.setVisibility(View.GONE);
        openCaptionTutorialCta.setVisibility(View.GONE);
        closeCaptionTutorialCta.setVisibility(View.GONE);
        extraSpacing.setVisibility(View.VISIBLE);
    }

    /**
     * Only registers the listener. Playback begins once the TextureView reports its surface
     * available.
     */
    @Override public void initializePostCaptionTutorial() {
        captionCopiedNotification.setVisibility(View.VISIBLE);
        instagramCaptionTutorialVideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                Surface surface = new Surface(surfaceTexture);
                try {
                    mediaPlayer = new MediaPlayer();
                    // Builds an android.resource URI for the bundled raw video from the package
                    // name and the resource's integer id.
                    String video = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                            getPackageName() + "/" + R.raw.instagram_caption_tutorial;
                    Uri uri = Uri.parse(video);
                    mediaPlayer.setDataSource(PostToInstagramActivity.this, uri);
                    mediaPlayer.setSurface(surface);
                    // prepare() blocks until the player is ready, which is why start() can follow
                    // directly in this method.
                    mediaPlayer.prepare();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                        }
                    });
                    mediaPlayer.start();
                } catch (IOException ioe) {
                    // A failure to load the video is only logged. The rest of the screen keeps
                    // working without the tutorial playing.
                    Timber.i(ioe);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    @Override public void showPostCaptionTutorial() {
        instagramCaptionTutorialVideo.setVisibility(View.VISIBLE);
    }

    @Override public void hidePostCaptionTutorial() {
        instagramCaptionTutorialVideo.setVisibility(View.GONE);
    }

    @Override public void showPostScheduleTime(Date date) {
        // Shows time, then date, joined by a comma, both derived from the same epoch-millisecond
        // value.
        String formattedDate = DateUtil.getFormatTime(date.getTime(), this) + ", " + DateUtil.getDate(date.getTime());
        postSchedule.setText(formattedDate);
        postSchedule.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLocationDetails(String locationName) {
        postLocationDetails.setText(locationName);
        postLocationDetails.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLocationDetails() {
        postLocationDetails.setVisibility(View.GONE);
    }

    @Override public void showImageLoadingState() {
        // Slides the loader right by the screen width plus DeviceUtil's conversion of 500. RESTART
        // with INFINITE jumps back and repeats every 1000 ms forever, so hideImageLoadingState has
        // to clear the animation to stop it.
        TranslateAnimation myHandsAreFull = new TranslateAnimation(0, DeviceUtil.getScreenWidth() + DeviceUtil.convertDpToPixel(500), 0, 0);
        myHandsAreFull.setDuration(1000);
        myHandsAreFull.setRepeatMode(TranslateAnimation.RESTART);
        myHandsAreFull.setRepeatCount(TranslateAnimation.INFINITE);
        myHandsAreFull.setInterpolator(new DecelerateInterpolator());
        postImageLoader.startAnimation(myHandsAreFull);
        postImageLoader.setVisibility(View.VISIBLE);
    }

    @Override public void hideImageLoadingState() {
        postImageLoader.setVisibility(View.GONE);
        postImageLoader.clearAnimation();
    }

    @Override public void showPostImage(String imageUrl, String imageUid) {
        // Caps the image at a third of the screen height; for example, 1920 / 3 = 640 px, and
        // integer division drops any remainder.
        composePostImage.setMaxHeight(DeviceUtil.getScreenHeight() / 3);

        ImageLoadingListener imageLoadListener = getPostImageLoadListener(imageUid);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_post_item)
                .showImageOnFail(R.drawable.bg_post_item)
                .build();

        // The URL is percent-decoded before loading. The placeholder drawable shows both while
        // loading and on failure, and the listener handles saving the loaded bitmap.
        ImageLoader.getInstance().displayImage(Uri.decode(imageUrl), composePostImage, options, imageLoadListener);
    }

    @Override public void closeScreen() {
        finish();
    }

    @Override
    public boolean hasStoragePermission() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED;
    }

    @Override public void postToInstagram(PublishPost post) {
        Timber.d("Launching instagram");
        // Sharing needs the file saved by the image load listener. If the download has not
        // completed or the file no longer exists, the user gets a generic error toast and nothing
        // is launched.
        if(instagramImageFile != null && instagramImageFile.exists()) {
            Timber.d("File exists, creating intent");
            // Exposes the file as a content URI through the app's FileProvider authority so
            // Instagram can read it.
            Uri photoURI = FileProvider.getUriForFile(Synora.getInstance(), "com.synora.android.provider", instagramImageFile);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Restricting the intent to the Instagram package skips the chooser. If that app is
            // not installed, starting the intent throws ActivityNotFoundException.
            shareIntent.setPackage("com.instagram.android");
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            shareIntent.putExtra(Intent.EXTRA_TEXT, post.getText());
            try {
                // The presenter is told of the launch, and this screen finishes, only when the
                // start succeeded. On failure the screen stays open behind the install dialog.
                startActivityForResult(shareIntent, 101);
                presenter.onInstagramLaunched();
                finish();
            } catch (ActivityNotFoundException e) {
                showInstagramUnavailableError();
            }
        } else {
            Timber.d("File doesn't exist. Error.");
            Crashlytics.log(Log.DEBUG, "File path empty: ", "Could not save image");
            Toast.makeText(this, getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
        }
    }

    @Override public void copyCaptionToclipboard(String caption) {
        Timber.d("Caption copied to clipboard");
        try {
            // An IllegalStateException from clipboard access is logged and swallowed, so the
            // caption may end up not copied without the user being told.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Instagram Caption", caption);
            clipboard.setPrimaryClip(clip);
        } catch (IllegalStateException e) {
            Timber.e("Illegal state exception raised while accessing clipboard.");
        }
    }

    /**
     * Explains the need first. The system permission request is made only when the user taps the
     * dialog button, using request code 111, which onRequestPermissionsResult matches.
     */
    @Override public void askStoragePermission() {
        String permissionNotGrantedMessage = getString(R.string.storage_permissions_not_granted);
        showStoragePermissionDialog(permissionNotGrantedMessage, new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment dialogFragment) {
                ActivityCompat.requestPermissions(PostToInstagramActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                dialogFragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment dialogFragment) {

            }
        });
    }

    @Override public void showStoragePermissionDeniedError() {
        Toast.makeText(this, getResources().getString(R.string.storage_permissions_denied), Toast.LENGTH_SHORT).show();
    }

    @Override public void launchFirebotScreen() {
        Intent intent = FirebotActivity.getCallingIntent(this, FirebotPresenter.View.LaunchSource.POST_TO_INSTAGRAM);
        overridePendingTransition(R.anim.do_nothing, 0);
        startActivity(intent);
        finish();
    }

    @Override public void launchHomeScreen() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Swaps the button's two icons and its content for the spinner. hideButtonLoader restores the
     * same four views.
     */
    @Override public void showButtonLoader() {
        postToInstagramIconDark.setVisibility(View.GONE);
        postToInstagramIconLight.setVisibility(View.GONE);
        postToInstagramContent.setVisibility(View.GONE);
        postToInstagramLoader.setVisibility(View.VISIBLE);
    }

    @Override public void hideButtonLoader() {
        postToInstagramIconDark.setVisibility(View.VISIBLE);
        postToInstagramIconLight.setVisibility(View.VISIBLE);
        postToInstagramContent.setVisibility(View.VISIBLE);
        postToInstagramLoader.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111: {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.onStoragePermissionGranted();
                } else {
                    presenter.onStoragePermissionDenied();
                }
                break;
            }
            default:
                // Any request code other than 111 goes to the superclass untouched.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back leaves this screen only if the presenter reacts, for
        // example by calling closeScreen.
        presenter.onBackPressed();
    }

    @Override
    public void showPublishConfirmationDialog(String username) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_post_to_instagram, null);
        dialogBuilder.setView(dialogView);
        // Final so both button handlers can read the checkbox state at the moment of the tap.
        final CheckBox dontShowAgain = (CheckBox) dialogView.findViewById(R.id.dontShowAgain);
        TextViewPlus dialogTitle = (TextViewPlus) dialogView.findViewById(R.id.dialogTitle);
        TextViewPlus positiveCta = (TextViewPlus) dialogView.findViewById(R.id.positiveCta);
        TextViewPlus negativeCta = (TextViewPlus) dialogView.findViewById(R.id.negativeCta);

        positiveCta.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Timber.d("Positive Cta clicked");
                Timber.d("Checkbox checked - "+dontShowAgain.isChecked());
                // The positive choice is reported first, then the dismissal with the checkbox
                // state, and only then is the dialog closed here.
                presenter.onConfirmationDialogPositiveCtaClicked();
                presenter.onConfirmationDismissed(dontShowAgain.isChecked());
                alertDialog.dismiss();
            }
        });

        negativeCta.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Timber.d("Negative Cta clicked");
                Timber.d("Checkbox checked - "+dontShowAgain.isChecked());
                // Unlike the positive button, this handler does not dismiss the dialog itself. It
                // remains open unless the presenter calls hidePublishConfirmationDialog.
                presenter.onConfirmationDialogNegativeCtaClicked();
                presenter.onConfirmationDismissed(dontShowAgain.isChecked());
            }
        });

        dialogTitle.setText(getResources().getString(R.string.post_to_instagram_dialog_title, username));
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void hidePublishConfirmationDialog() {
        // Uses the dialog stored by showPublishConfirmationDialog, so it needs that method to have
        // run first.
        alertDialog.dismiss();
    }

    @Override public void launchInstagramUserProfile(String username) {
        try {
            // The intent is limited to the Instagram package, so without that app startActivity
            // throws and the install dialog appears instead.
            Uri uri = Uri.parse("http://instagram.com/_u/" + username);
            Intent insta = new Intent(Intent.ACTION_VIEW, uri);
            insta.setPackage("com.instagram.android");
            startActivity(insta);
        } catch (android.content.ActivityNotFoundException anfe) {
            showInstagramUnavailableError();
        }
    }

    private void showInstagramUnavailableError() {
        // Shown with an empty title; its only button simply dismisses it.
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance("", "Please install the instagram app and try again", "Ok", R.drawable.ic_dialog_success);
        singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment dialogFragment) {

            }
        });
        singleButtonDialogFragment.show(getSupportFragmentManager(),"INSTAGRAM UNAVAILABLE DIALOG");
    }


    /**
     * Passes imageUid through to ImageUtils.saveBitmapAsJpegInStorage. Failures and cancellations
     * are only logged, so the presenter hears only about the start and the completion of a load.
     */
    private ImageLoadingListener getPostImageLoadListener(final String imageUid) {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(final String imageUri, final View view) {
                Timber.d("Image downloading started");
                presenter.onPostImageLoadingStarted();
            }

            @Override
            public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                Timber.d("Image downloading failed");
            }

            @Override
            public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                Timber.d("Image downloading completed");
                // A portrait bitmap, e.g. 1080 x 1350 where width is less than height, switches to
                // FIT_CENTER so the whole image fits within the height cap. Landscape and square
                // bitmaps keep the layout's scale type.
                if(loadedImage.getWidth() < loadedImage.getHeight()) composePostImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String filePath = ImageUtils.saveBitmapAsJpegInStorage(loadedImage, imageUid);
                // Must be set before presenter.onImageDownloaded, since addLocationDetailsToImage
                // and postToInstagram both read this file.
                instagramImageFile = new File(filePath);
                presenter.onImageDownloaded();
            }

            @Override
            public void onLoadingCancelled(final String imageUri, final View view) {
                Timber.d("Image downloading cancelled");
            }
        };
    }

    @Override public void addLocationDetailsToImage(PublishPost.Location location) {
        try {
            // Requires instagramImageFile to be set already. The tags are written into that saved
            // JPEG, not into the displayed bitmap.
            ExifInterface imageExif = new ExifInterface(instagramImageFile.getCanonicalPath());
            double lat = Double.parseDouble(location.getLatitude());
            double lon = Double.parseDouble(location.getLongitute());

            // EXIF stores coordinates as "deg/1,min/1,sec/1" rationals
            double alat = Math.abs(lat);
            // Location.convert with format 2 gives degrees:minutes:seconds; for example, 33.8688
            // becomes 33:52:7.68. The fractional seconds are cut off below, giving 33/1,52/1,7/1,
            // so precision is whole seconds.
            String dms = Location.convert(alat, 2);
            String[] splits = dms.split(":");
            String[] secnds = (splits[2]).split("\\.");
            String seconds;
            if(secnds.length==0)
            {
                seconds = splits[2];
            }
            else
            {
                seconds = secnds[0];
            }

            String latitude = splits[0] + "/1," + splits[1] + "/1," + seconds + "/1";
            imageExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
            // The sign goes into the reference tag because the rational holds the absolute value.
            // A latitude of exactly 0 is written as S, and a longitude of 0 as W.
            imageExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat > 0 ? "N" : "S");

            double alon = Math.abs(lon);
            dms = Location.convert(alon, 2);
            splits = dms.split(":");
            secnds = (splits[2]).split("\\.");

            if(secnds.length==0)
            {
                seconds = splits[2];
            }
            else
            {
                seconds = secnds[0];
            }

            String longitude = splits[0] + "/1," + splits[1] + "/1," + seconds + "/1";
            imageExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
            imageExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lon > 0 ? "E" : "W");
            // Writes the new tags back into the file on disk.
            imageExif.saveAttributes();
        } catch (IOException e) {
            Timber.i(e.getMessage());
        }
        // Runs even when reading or saving EXIF threw IOException, so the flow continues with an
        // untagged image.
        presenter.onLocationDetailsAddedToImage();
    }

    @Override public void disableMainCta() {
        postToInstagramButton.setEnabled(false);
    }

    @Override public void enableMainCta() {
        postToInstagramButton.setEnabled(true);
    }

    @Override public void showPostDetails() {
        instagramPostContent.setVisibility(View.VISIBLE);
    }

    @Override public void hidePostDetails() {
        instagramPostContent.setVisibility(View.GONE);
    }

    @Override public void showOpenCaptionTutorialCta() {
        openCaptionTutorialCta.setVisibility(View.VISIBLE);
    }

    @Override public void hideOpenCaptionTutorialCta() {
        openCaptionTutorialCta.setVisibility(View.GONE);
    }

    @Override public void showCloseCaptionTutorialCta() {
        closeCaptionTutorialCta.setVisibility(View.VISIBLE);
    }

    @Override public void hideCloseCaptionTutorialCta() {
        closeCaptionTutorialCta.setVisibility(View.GONE);
    }

    @Override public void openHomeScreen() {
        // Chooses the Firebot screen or HomeActivity from the profile's isPrescriptionUI flag.
        // Either way this screen finishes.
        if(UserProfileManager.getInstance().isPrescriptionUI()) {
            Intent firebotActivity = FirebotActivity.getCallingIntent(this, FirebotPresenter.View.LaunchSource.POST_TO_INSTAGRAM);
            overridePendingTransition(R.anim.do_nothing, 0);
            startActivity(firebotActivity);
            finish();
        } else {
            Intent homeActivity = HomeActivity.getCallingIntent(this);
            overridePendingTransition(R.anim.do_nothing, 0);
            startActivity(homeActivity);
            finish();
        }
    }

    private void showStoragePermissionDialog(String message, SingleButtonDialogFragment.SingleButtonDialogClickedListener clickListener) {
        // Uses the got_it label and a failure icon. The caller's listener decides what the button
        // does.
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance("", message, getResources().getString(R.string.got_it), R.drawable.ic_popup_vector_fail);
        singleButtonDialogFragment.setButtonClickListener(clickListener);
        singleButtonDialogFragment.show(getSupportFragmentManager(),"STORAGE PERMISSIONS DIALOG");
    }

    /**
     * The binder routes taps here through debounced listeners. Each of these handlers only
     * forwards the tap to the presenter.
     */
    @OnClick(R.id.closeScreenButton) protected void onCloseScreenButtonClicked() {
        presenter.onCloseScreenButtonClicked();
    }

    @OnClick(R.id.postToInstagramButton) protected void onPostToInstagramButtonClicked() {
        presenter.onPostToInstagramButtonClicked();
    }

    @OnClick(R.id.openCaptionTutorialCta) protected void onOpenCaptionNotificationClicked() {
        presenter.onOpenCaptionTutorialCtaClicked();
    }

    @OnClick(R.id.closeCaptionTutorialCta) protected void onCloseCaptionNotificationClicked() {
        presenter.onCloseCaptionTutorialCtaClicked();
    }
}
