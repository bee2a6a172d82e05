/*
 * Shows a preview of a timeline post (caption, user handle and an optional image) in a borderless
 * dialog and serves as the View of TimelinePostDialogPresenter. newInstance packs the auth,
 * timeline item and post into arguments, and createPresenter reads them back. The presenter then
 * drives the UI through the overridden view methods, while button clicks are forwarded to it.
 * Views are bound in onCreateView and cleared in onDestroyView, so view callbacks only work
 * between those two. The host listener is resolved in onAttach and dropped in onDetach. The shared
 * image progress listener and imageProgressCount together drive the ProgressWheel during
 * downloads.
 */
package com.synora.android.shared.publish.timeline.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.activity.SplashScreenActivity;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.core.view.BaseDialogFragment;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.timeline.presenter.TimelinePostDialogPresenter;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.v1.gcm.activity.NotificationHandlerActivity;
import com.synora.android.v1.widget.ProgressWheel;
import com.synora.android.v2.bahubali.PaymentExperimentManager;
import com.synora.android.v2.bahubali.model.TrialDetails;
import com.synora.android.v2.bahubali.model.TrialStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import timber.log.Timber;

public class TimelinePostDialogFragment extends BaseDialogFragment<TimelinePostDialogPresenter> implements TimelinePostDialogPresenter.View {

    @BindView(R.id.twitter_post_dialog_imgbtn_share)
    public ImageButton imgBtnShare;
    @BindView(R.id.twitter_post_dialog_imgbtn_close)
    public ImageButton imgBtnClose;
    @BindView(R.id.twitter_post_dialog_imgbtn_post)
    public PlatformIconView imgBtnPost;
    @BindView(R.id.twitter_post_dialog_loader)
    public CFProgressLoader imgBtnLoader;
    @BindView(R.id.twitter_post_dialog_layout_middle)
    public ScrollView scrollView;
    @BindView(R.id.twitter_post_dialog_tweet_text)
    public TextView captionView;
    @BindView(R.id.twitter_post_dialog_tweet_text_left_quote)
    public TextView leftQuote;
    @BindView(R.id.twitter_post_dialog_iv_image)
    public ImageView ivImage;
    @BindView(R.id.twitter_post_dialog_tv_title)
    public TextView tvTitle;
    @BindView(R.id.twitter_post_dialog_tv_userhandle)
    public TextView tvUserHandle;
    @BindView(R.id.twitter_post_dialog_image_layout)
    public View imageLayout;
    @BindView(R.id.twitter_post_dialog_progressbar)
    public ProgressWheel progressBar;

    /**
     * Host callback used by refreshTimeline; it stays null when neither the activity nor the
     * parent fragment implements the interface.
     */
    public TimelinePostDialogPresenter.Listener listener;
    /**
     * Wheel steps already drawn for the current download, counted in degrees (0 to 360). It is
     * reset whenever a new load starts.
     */
    public int imageProgressCount = 0;

    public Unbinder unbinder;
    /**
     * Request code that onRequestPermissionsResult matches to resume a share after the storage
     * permission is granted.
     */
    private int REQ_STORAGE_PERMISSION = 112;

    /**
     * The argument keys must stay identical to the ones createPresenter reads. Each value goes in
     * through putSerializable, so the three types must be Serializable.
     */
    public static TimelinePostDialogFragment newInstance(Auth auth, TakeOffTimeLineItemVo takeOffTimeLineItemVo, PublishPost publishPost) {
        Bundle args = new Bundle();
        args.putSerializable("auth_arg_key", auth);
        args.putSerializable("takeoff_timeline_item_vo_arg_key", takeOffTimeLineItemVo);
        args.putSerializable("post_arg_key", publishPost);
        TimelinePostDialogFragment timelinePostDialogFragment = new TimelinePostDialogFragment();
        timelinePostDialogFragment.setArguments(args);
        return timelinePostDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked before the parent fragment. A NotificationHandlerActivity host
        // is accepted without a listener. Any other host without one only gets an error logged,
        // and listener stays null.
        if (context instanceof TimelinePostDialogPresenter.Listener) {
            listener = (TimelinePostDialogPresenter.Listener) context;
        } else if (getParentFragment() instanceof TimelinePostDialogPresenter.Listener) {
            listener = (TimelinePostDialogPresenter.Listener) getParentFragment();
        } else if (!(context instanceof NotificationHandlerActivity)) {
            Timber.e(new IllegalStateException("Listener not implemented by calling activity."));
        }

    }

    @Override
    public TimelinePostDialogPresenter createPresenter(Bundle savedInstanceState) {
        Auth auth = (Auth) getArguments().getSerializable("auth_arg_key");
        TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) getArguments().getSerializable("takeoff_timeline_item_vo_arg_key");
        PublishPost publishPost = (PublishPost) getArguments().getSerializable("post_arg_key");
        return new TimelinePostDialogPresenter(auth, takeOffTimeLineItemVo, publishPost);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v1_twitter_post_dialog, container, false);
        // The bound view fields stay null until this bind runs, which is why every view method
        // depends on onCreateView having completed.
        unbinder = ButterKnife.bind(this, view);
        tvTitle.setTypeface(null, Typeface.BOLD);
        captionView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Custom-Normal.otf"));
        leftQuote.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Custom-Normal.otf"));
        // Caps the image at 22.5% of the screen height: on a 2000 px tall screen the cap is 450
        // px.
        ivImage.setMaxHeight((int) (DeviceUtil.getScreenHeight() * 0.225));
        return view;
    }

    @Override
    public void init(Auth auth) {
        imgBtnPost.setIcon(auth.getPlatform());
    }

    @Override
    public void setCaption(String caption) {
        leftQuote.setText(" \u201C ");
        // The appended suffix is two spaces, the closing quote and a space, 4 characters in all.
        // The span below colours exactly those last 4: for caption "Hi" the text is 6 characters
        // long and the span covers indices 2 to 6.
        String textCaption = caption + "  \u201D ";
        Spannable spannable = new SpannableString(textCaption);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.timeline_post_dialog_quotes)), textCaption.length() - 4,
                textCaption.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        captionView.setText(spannable);
    }

    @Override
    public void setUserHandle(String userHandle) {
        tvUserHandle.setText(userHandle);
    }

    @OnClick(R.id.twitter_post_dialog_imgbtn_close)
    public void onCloseBtnClicked() {
        getPresenter().onCloseBtnClicked();
    }

    @Override
    public void refreshTimeline() {
        if (listener != null) {
            listener.onNewPostAdded();
        }
    }

    @OnClick(R.id.twitter_post_dialog_imgbtn_post)
    public void onPostBtnClicked() {
        getPresenter().onPostNowClicked();
    }

    @OnClick(R.id.twitter_post_dialog_imgbtn_share)
    public void onImageShareBtnClicked() {

        // Without the permission, an explanation dialog is shown first. Its OK button requests the
        // permission, and the share resumes in onRequestPermissionsResult only if the user grants
        // it.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            showMessageOKCancel(getActivity().getString(R.string.PUBLISH_STORAGE_PERMISSION),
                    (DialogInterface dialog, int which) -> {
                        requestPermissions(
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQ_STORAGE_PERMISSION
                        );
                        dialog.dismiss();
                    });
        } else {
            getPresenter().shareImage();
        }
    }

    /**
     * Only an OK button is added and cancelling is disabled, so the dialog closes only through
     * okListener, which must dismiss it itself.
     */
    public final void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new CFAlertDialog.Builder(getContext())
                .setMessage(message)
                .addButton(getString(R.string.OK), ContextCompat.getColor(getContext(), R.color.white),
                        -1, CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.END, okListener)
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {

        if (reqCode == REQ_STORAGE_PERMISSION) {
            // an interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPresenter().shareImage();
            }
        } else {
            // Results for other request codes are passed on to the default handling.
            super.onRequestPermissionsResult(reqCode, permissions, grantResults);
        }
    }

    /**
     * Turns byte progress into wheel steps: one step per degree of a 360-degree circle. For 512 of
     * 1024 bytes, percentage is 50 and degree is 180. Starting from 0, the loop then draws 180
     * steps, and the last label is round(100*179/360) = "50 %". The counter never goes down, so a
     * later, smaller report adds no steps.
     */
    public ImageLoadingProgressListener imageLoadingProgressListener = new ImageLoadingProgressListener() {

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            try {
                // A report of zero marks the start of a transfer. It stops the indeterminate spin
                // started in loadImageAccordingToSize and restarts the count from zero.
                if (current == 0) {
                    progressBar.stopSpinning();
                    progressBar.resetCount();
                    imageProgressCount = 0;
                    progressBar.incrementProgress();
                }
                int percentage = Math.round((100.0f * current) / total);
                float degree = (3.6f * percentage);

                while (imageProgressCount < degree) {
                    progressBar.incrementProgress();
                    int progress = Math.round((100.0f * imageProgressCount) / 360);
                    progressBar.setText(progress + " %");
                    imageProgressCount++;
                }

                // The image becomes visible and the wheel is hidden once the whole download is
                // reported, or when loading completes.
                if (percentage >= 100) {
                    ivImage.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                // Callbacks can arrive after the views have been cleared by unbinding. Any
                // exception is reported and swallowed so the download callback does not crash the
                // app.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

        }
    };

    @Override
    public void loadImageAccordingToSize(String mTakeOffUUID, String imageUrl) {

        String imageUriString = ImageUtils.getImageUriString(mTakeOffUUID);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        if (TextUtils.isEmpty(imageUriString)) {

            // The wheel spins indeterminately until the first progress report replaces the spin
            // with counted steps.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.spin();
            progressBar.resetCount();
            imageProgressCount = 0;
            progressBar.setText("0 %");
            ImageLoader.getInstance().displayImage(imageUrl, ivImage, options,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // A finished load reveals the image even without progress callbacks.
                            if (view != null && view == ivImage) {
                                ivImage.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            // On API levels above 29 the bitmap is stored through getImageUri,
                            // which needs a Context, so nothing is saved once the fragment is
                            // detached. Older levels write a JPEG to storage directly.
                            if (Build.VERSION.SDK_INT > 29) {
                                if (getContext() != null) {
                                    ImageUtils.getImageUri(getContext(), loadedImage, mTakeOffUUID);
                                }
                            } else {
                                ImageUtils.saveBitmapAsJpegInStorage(loadedImage, mTakeOffUUID);
                            }
                        }
                    }, imageLoadingProgressListener);
        } else {
            // No loading listener is passed here, so an image that is already stored is not saved
            // again.
            ImageLoader.getInstance().displayImage(imageUriString, ivImage, options, null, imageLoadingProgressListener);
            progressBar.setVisibility(View.INVISIBLE);
            ivImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideImageLayout() {
        imageLayout.setVisibility(View.GONE);
    }

    @Override
    public void showImageLayout() {
        imageLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void openShareImageScreen(String imageText, String imagePath) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            // The authority must match a FileProvider declared in the manifest, and the file must
            // lie under its configured paths. Otherwise getUriForFile throws, the error is
            // recorded, and the dialog stays open because dismiss is never reached.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "com.synora.android.provider", new File(imagePath)));
            shareIntent.putExtra(Intent.EXTRA_TEXT, imageText);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
            dismiss();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void showImageShareFailed() {
        // Adds a breadcrumb to the crash log before telling the user that sharing failed.
        FirebaseCrashlytics.getInstance().log("File path is null: Could not save picture");
        Toast.makeText(getActivity(), getString(R.string.v2_something_went_wrong), Toast.LENGTH_LONG).show();
    }

    @Override
    public void openShareText(String timelineItemText) {
        Intent sendText = new Intent();
        sendText.setAction(Intent.ACTION_SEND);
        sendText.putExtra(Intent.EXTRA_TEXT, timelineItemText);
        sendText.setType("text/plain");
        startActivity(Intent.createChooser(sendText, "Share Text"));
        dismiss();
    }

    @Override
    public void saveShareImageToStorage(String imageUriString, String takeOffUUID) {
        // loadImageSync blocks the calling thread until the bitmap is available. The storage
        // choice that follows is the same API-level split used after a download.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageUriString);
        if (Build.VERSION.SDK_INT > 29) {
            ImageUtils.getImageUri(getContext(), bitmap, takeOffUUID);
        } else {
            ImageUtils.saveBitmapAsJpegInStorage(bitmap, takeOffUUID);
        }
    }

    @Override
    public void showPostFailedError(ErrorVo error, Auth auth) {
        // A presenter callback can arrive after the fragment has left its activity. Without this
        // check, getActivity could be null.
        if (isAdded()) {
            ErrorHandler.handleErrorState(getActivity(), error, auth.getAuthUid(), auth.getScreenName(),
                    SubscriptionContext.newInstanceFromTimelineFreqFailed(error, auth.getPlatform()), null);
        }
    }

    @Override
    public void openSplashScreenIfOpenedFromNotification() {
        // When the dialog was opened from a notification, the app is entered through the splash
        // screen and the notification activity is finished.
        if (getActivity() instanceof NotificationHandlerActivity) {
            startActivity(SplashScreenActivity.getCallingIntent(getActivity(), 0));
            getActivity().finish();
        }
    }

    @Override
    public void showBahubaliPopup(TrialStatus.Status bahubaliTrialStatus, String takeoffId) {
        PaymentExperimentManager.getInstance().getBahubali2StatusCollection();

        PaymentExperimentManager.getInstance().fetchTrialDetails(new PaymentExperimentManager.TrialDetailsListener() {
            @Override
            public void onFetchTrialDetailsSuccess(TrialDetails trialDetails) {
                showBahubaliPopup(bahubaliTrialStatus, takeoffId);
            }

            @Override
            public void onFetchTrialDetailsFailed() {

            }
        });
    }

    @Override
    public void showPostNowLoader() {
        // Swapping the post button for the loader keeps it from being pressed again while a post
        // is in progress.
        imgBtnPost.setVisibility(View.GONE);
        imgBtnLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostNowLoader() {
        imgBtnLoader.setVisibility(View.GONE);
        imgBtnPost.setVisibility(View.VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A title-less, borderless dialog that wraps its content. Back-key handling is replaced by
        // the key listener below.
        final Dialog dialog = new Dialog(getActivity(), R.style.BorderlessDialog);
        // hide the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled. Consuming it stops the dialog's
                // default cancel, so closing always goes through dismiss plus the redirect for a
                // notification host. Other key events pass through untouched.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    try {
                        dismiss();
                        if (getActivity() instanceof NotificationHandlerActivity) {
                            startActivity(SplashScreenActivity.getCallingIntent(getActivity(), 0));
                            getActivity().finish();
                        }
                    } catch (java.lang.IllegalStateException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            // With no dialog available, dialog mode is turned off before the super call. This
            // keeps super.onActivityCreated from trying to place the view in a missing dialog.
            if (getDialog() == null) {
                setShowsDialog(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clears the bound views before the view hierarchy goes away. Unbinding a second time
        // throws.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the fragment from calling a host it is no longer attached
        // to.
        listener = null;
    }
}
