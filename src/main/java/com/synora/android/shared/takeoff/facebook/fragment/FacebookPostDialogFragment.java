/*
 * Shows a dialog with a timeline item's first image and its caption, and lets the user post the
 * item now, share it through the system chooser, or close the dialog. setInitData and setGAEvent
 * must be called before the view is created: onCreateView reads the item for the image URL, image
 * GUID, id and caption, and onViewCreated reads the auth UID. About half a second after the view
 * is created, a weakly held Handler starts the preview load, and two image-loader listeners drive
 * a progress wheel and save the loaded bitmap. Posting reports back through the
 * GenericAsyncTaskListener callbacks and through the caller's Listener. Closing with the button or
 * with Back also replaces a notification-launched activity with the home screen.
 */
package com.synora.android.shared.takeoff.facebook.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.publish.AnalyticsHandler;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.takeoff.task.TakeOffPostNowTask;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.ThirdPartyAuth;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.gcm.activity.NotificationHandlerActivity;
import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.widget.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The caller's data is kept in plain fields that setInitData fills, not in fragment arguments. The
 * derived m-prefixed fields are filled in onCreateView and cleared again in onDestroyView by
 * cleanComponents.
 */
public class FacebookPostDialogFragment extends DialogFragment implements GenericAsyncTaskListener {
    private ScrollView scrollView;
    View mRootView;
    private TextView captionView;

    private ImageView ivImage;
    private ImageButton imgBtnClose;
    private ImageButton imgBtnPost;
    private ImageButton imgBtnShare;
    private TextView tvUserHandle;
    private TextView tvTitle;
    private ProgressWheel progressBar;
    /**
     * Counts the one-degree steps already drawn on the progress wheel, from 0 to 360. It is reset
     * whenever a new download starts, so that the wheel and its percent label stay in step.
     */
    private int imageProgressCount = 0;
    /**
     * Prefix joined to "Posted" or "Not Posted" in the analytics events. It stays empty unless
     * setGAEvent is called.
     */
    private String gaEventString = "";
    private TextView leftQuote;

    /**
     * Set in onViewCreated and cleared in cleanComponents. loadImageAccordingToSize does nothing
     * while it is null, so a delayed image-load message that arrives after the view is destroyed
     * touches no views.
     */
    private WeakReference<Synora> juWeakReference;
    private TakeOffTimeLineItemVo mTimeLineItemVo;
    private String mTakeOffAuthUid;
    /**
     * GUID of the first image. It names the cached JPEG in both the post and share paths and is
     * the key for the stored-image lookup, so it stays null when the item has no images.
     */
    private String mTakeOffUUID;
    private String mTakeOffId;
    private String mTakeOffImageUrl;
    private String mTakeOffCaption;
    private View imageLayout;
    /**
     * Read only in genericAsyncTaskOnSuccess, to choose which analytics event to send.
     */
    private PublishPost post;

    /**
     * Optional. postImage calls refreshList on it right after starting the post task, without
     * waiting for that task to finish.
     */
    public void setListener(final Listener listener)
    {
        this.listener=listener;
    }
    private Listener listener;

    /**
     * Must run before the fragment's view is created. An empty auth UID makes onViewCreated fall
     * back to the currently selected account.
     */
    public void setInitData(final String takeOffAuthUid, final TakeOffTimeLineItemVo currentItem, final PublishPost post) {
        mTimeLineItemVo = currentItem;
        mTakeOffAuthUid = takeOffAuthUid;
        this.post = post;
    }

    public void setGAEvent(String gaEvent) {
        this.gaEventString = gaEvent;
    }

    /**
     * Inflates the layout, starts the progress wheel spinning with the image hidden, copies the
     * item's fields, and sizes the caption area and the image box from the screen width.
     */
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        mRootView = layoutInflater.inflate(R.layout.fragment_facebook_posting, container, false);
        imgBtnClose = (ImageButton) mRootView.findViewById(R.id.id_imageFacebookClose);
        imgBtnPost = (ImageButton) mRootView.findViewById(R.id.id_imageFacebookTick);
        imgBtnShare = (ImageButton) mRootView.findViewById(R.id.id_imageFacebookShare);
        scrollView = (ScrollView) mRootView.findViewById(R.id.id_scrollViewCaption);
        captionView = (TextView) mRootView.findViewById(R.id.id_textViewCaption);
        leftQuote = (TextView) mRootView.findViewById(R.id.id_textViewLeftQuote);
        tvUserHandle = (TextView) mRootView.findViewById(R.id.id_textViewUserHandle);
        tvTitle = (TextView) mRootView.findViewById(R.id.id_textViewHeader);
        tvTitle.setTypeface(null, Typeface.BOLD);
        imageLayout = mRootView.findViewById(R.id.id_imageLayout);
        ivImage = (ImageView) mRootView.findViewById(R.id.id_imageView);
        progressBar = (ProgressWheel) mRootView.findViewById(R.id.id_progressBar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.spin();
        ivImage.setVisibility(View.GONE);

        //Get UUID correspond to event
        if (mTimeLineItemVo != null) {
            final List<TakeOffTimeLineImagesVo> imageVoList = mTimeLineItemVo.getImages();
            if (imageVoList != null && imageVoList.size() > 0) {
                // Only the first image is used. With no images the URL stays null, and
                // onViewCreated then hides the image box.
                mTakeOffImageUrl = imageVoList.get(0).getHigh();
                mTakeOffUUID = imageVoList.get(0).getGuid();
            }
            mTakeOffId = mTimeLineItemVo.getId();
            mTakeOffCaption = mTimeLineItemVo.getText();
        }

        //Set custom layout params for parent view.
        int dialogMarginPx = (int) JUFUtil.dipToPixels(getActivity(), 3.0f);
        // Worked example: on a 1080 px wide screen at 3x density, 32 dp is 96 px and 3 dp is 9 px.
        // The caption scroll area is then 984 by 984 px, with 9 px side margins.
        int dialogTotalSpacing = (int) JUFUtil.dipToPixels(getActivity(), 32.0f);
        int screenWidth = DeviceUtil.getScreenWidth();
        int finalSize = screenWidth - dialogTotalSpacing;
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(finalSize, finalSize);
        relativeLayoutParams.setMargins(dialogMarginPx, 0, dialogMarginPx, 0);
        relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.id_relativeLayoutFacebookHeader);
        scrollView.setLayoutParams(relativeLayoutParams);


        int padding = (int) JUFUtil.dipToPixels(getActivity(), 20.0f);
        // The image box is the square's width minus 20 dp on each side, at a 2:1 ratio. With
        // finalSize 984 and 60 px padding, it is 864 by 432 px, with 60 px above and below it.
        int imageLength = finalSize - padding * 2;
        LinearLayout.LayoutParams linearAbsParams = new LinearLayout.LayoutParams(imageLength, (int) (imageLength * 0.5));
        linearAbsParams.setMargins(0, padding, 0, padding);
        imageLayout.setLayoutParams(linearAbsParams);

        // Must come after the item's fields are copied above, because setCaption reads
        // mTakeOffCaption.
        setCaption();
        return mRootView;
    }

    /**
     * Puts the opening quote in its own view and appends two spaces, a closing quote and one space
     * to the caption. The orange span covers exactly those last four characters.
     */
    private void setCaption() {
        captionView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Custom-Normal.otf"));
        leftQuote.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Custom-Normal.otf"));
        leftQuote.setText(" \u201c ");
        String tempCaption = mTakeOffCaption + "  \u201d ";
        Spannable wordtoSpan = new SpannableString(tempCaption);
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.jufOrange)), tempCaption.length() - 4, tempCaption.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        captionView.setText(wordtoSpan);
    }

    /**
     * Works out whose handle to show, wires the buttons and schedules the image load. Any
     * exception on the way, such as no selected account, dismisses the dialog instead of leaving
     * it half built.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            juWeakReference = new WeakReference<>((Synora) getActivity().getApplication());
            final Auth auth = UserProfileManager.getInstance().getCurrentSelectedAuth();
            // Fall back to the currently selected account
            if (TextUtils.isEmpty(mTakeOffAuthUid)) {
                mTakeOffAuthUid = auth.getAuthUid();
            }
            // For another of the user's accounts, the handle is shown as @name in bold, found by
            // matching the UID among all accounts. If nothing matches, the handle view keeps the
            // text from its layout.
            if (!mTakeOffAuthUid.equals(auth.getAuthUid())) {
                final List<Auth> commonAuths = UserProfileManager.getInstance().getUserDetailVo().getAuths().getAllAuths();
                for (Auth tempCommonAuth : commonAuths) {
                    if (mTakeOffAuthUid.equals(tempCommonAuth.getAuthUid())) {
                        tvUserHandle.setText(Html.fromHtml("@<b>" + tempCommonAuth.getScreenName() + "</b>"));
                        break;
                    }
                }
            } else {
                // The selected account is cast to ThirdPartyAuth. A failing cast lands in the
                // catch below and dismisses the dialog.
                final ThirdPartyAuth thirdPartyAuth = (ThirdPartyAuth) auth;
                tvUserHandle.setText(Html.fromHtml("<b>" + thirdPartyAuth.getAuthName() + "</b>"));
            }
            setupOnClickListeners();
            if (mTakeOffImageUrl != null && !TextUtils.isEmpty(mTakeOffImageUrl)) {
                imageLayout.setVisibility(View.VISIBLE);
                // 7007 is the message code that FacebookPostHandler acts on, so the image load
                // starts 500 ms after the view is created.
                handler.sendEmptyMessageDelayed(7007, 500L);
            } else {
                imageLayout.setVisibility(View.GONE);
            }
        } catch (final Exception ignore) {
            dismiss();
        }
    }

    /**
     * If onCreateDialog produced no dialog, the content is shown as a plain view instead. This has
     * to happen before super, which puts the view into the dialog only while showsDialog is true.
     */
    @Override
    public void onActivityCreated(Bundle arg0) {
        try {
            if (getDialog() == null) {
                // No dialog was created, so show the content as a plain view
                setShowsDialog(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityCreated(arg0);
    }

    /**
     * Clearing the fields before super lets later callbacks find them null. A pending 7007 message
     * then finds juWeakReference null and loads nothing.
     */
    @Override
    public void onDestroyView() {
        try {
            cleanComponents();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Only the references listed here are dropped. The caption views, the image box, the scroll
     * view, the handler and the listeners stay set.
     */
    private void cleanComponents() {
        mTimeLineItemVo = null;
        mTakeOffAuthUid = null;
        mTakeOffImageUrl = null;
        mTakeOffId = null;
        mTakeOffUUID = null;
        mTakeOffCaption = null;
        imgBtnClose = null;
        imgBtnPost = null;
        imgBtnShare = null;
        ivImage = null;
        tvUserHandle = null;
        juWeakReference = null;
        progressBar = null;
        gaEventString = null;
        mRootView = null;
    }

    /**
     * Needs the button views bound in onCreateView, so it is called from onViewCreated.
     */
    private void setupOnClickListeners() {
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing counts as "Not Posted". dismiss or startActivity can throw
                // IllegalStateException once the fragment's state is saved or it is detached; the
                // exception is logged, and the rest of the navigation is skipped.
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, gaEventString + "Not Posted");
                try {
                    dismiss();
                    if (getActivity() instanceof NotificationHandlerActivity) {
                        startActivity(new Intent(getActivity(), HomeActivity.class));
                        getActivity().finish();
                    }
                } catch (IllegalStateException ille) {
                    Crashlytics.logException(ille);
                    ille.printStackTrace();
                }
            }
        });

        imgBtnPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                postImage();
            }
        });
        imgBtnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // PERMISSION_GRANTED is 0, so any other result shows the explanation first. Only
                // after OK is the storage permission requested, under code 141, the code
                // onRequestPermissionsResult checks.
                int permissionCheck = ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != 0) {
                    showMessageOKCancel(getActivity().getString(R.string.permission_storage_message), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 141);
                        }
                    });
                } else {
                    shareImage();
                }
            }

        });
    }

    /**
     * Only an OK button is added, so closing the alert any other way requests nothing.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    /**
     * For code 141, the share runs only when the first result is a grant. Any other code goes to
     * the default handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 141: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                }

            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Starts the post-now task and, without waiting for it, makes sure the image is on external
     * storage, logs "Posted", asks the caller to refresh and dismisses. The task later reports to
     * this fragment's GenericAsyncTaskListener methods, after the dialog is already gone.
     */
    private void postImage() {
        final String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        final String accessToken = UserProfileManager.getInstance().getAccessToken();

        // The request uses the currently selected account and access token, not mTakeOffAuthUid.
        final TakeOffPostNowTask takeOffPostNowTask = new TakeOffPostNowTask(getActivity(), authUid, accessToken, mTakeOffId);
        takeOffPostNowTask.setListener(this);
        takeOffPostNowTask.execute();
        // The file is named by the image GUID under a fixed folder at the external storage root, a
        // different place from the one shareImage uses.
        String cacheDir = Environment.getExternalStorageDirectory().toString() + "/Crowdfire/";
        File file = new File(cacheDir + this.mTakeOffUUID + ".jpeg");
        filePath = "";
        // A zero-length file counts as missing here, so the image is downloaded again, as in
        // shareImage.
        if (file.exists() && file.length() > 0) {
            filePath = file.getAbsolutePath();
        } else {
            try {
                // This load has no target view. imageDownloadLoadingListener saves the bitmap when
                // it completes, which may be after the dialog is dismissed.
                ImageLoader.getInstance().loadImage(mTakeOffImageUrl, imageDownloadLoadingListener);
            } catch (Exception e) {
                Crashlytics.logException(e);
                Toast.makeText(getActivity(), "Not able to save image on SD Card...", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, gaEventString + "Posted");
        if(listener!=null)
            listener.refreshList();
        dismiss();
    }


    /**
     * When the item has an image URL, shares the image as a JPEG with the caption as text;
     * otherwise shares the caption alone as plain text. In both cases a successful chooser launch
     * dismisses the dialog.
     */
    private void shareImage() {
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_FACEBOOK_SHARE_POPUP, "Share Image Clicked");
        if (mTakeOffImageUrl != null && !TextUtils.isEmpty(mTakeOffImageUrl)) {
            // The app's own Pictures folder, which it can write and its file provider serves.
            String cacheDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
            // Same GUID-based name as in postImage, but in the app's own Pictures folder, so the
            // two paths keep separate copies.
            final File file = new File(cacheDir + mTakeOffUUID + ".jpeg");
            // Copied to a final local so that the background thread never reads the field, which
            // cleanComponents can set to null.
            final String imageUrl = mTakeOffImageUrl;
            // The image is looked up, downloaded and written off the UI thread (on the pool, not
            // queued behind the app's other tasks); the share goes on in onPostExecute, back on
            // the UI thread, while the dialog is still added.
            new AsyncTask<Void, Void, String>() {
                // Returns the absolute path of a non-empty JPEG, or an empty string when none
                // could be found or written.
                @Override
                protected String doInBackground(Void... params) {
                    String path = "";
                    if (file.exists() && file.length() > 0) {
                        path = file.getAbsolutePath();
                    } else {
                        try {
                            // loadImageSync blocks this worker thread until the bitmap is loaded.
                            Bitmap image = ImageLoader.getInstance().loadImageSync(imageUrl);
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            if (null != image) {
                                // Quality 100 asks for the least lossy JPEG. A null bitmap leaves
                                // the buffer empty, and nothing is written.
                                image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                            }
                            try {
                                // createNewFile returns false if the file already exists. An
                                // existing empty file is overwritten; otherwise path stays empty
                                // and the toast below is shown.
                                if (null != image && (file.createNewFile() || file.length() == 0)) {
                                    FileOutputStream fo = new FileOutputStream(file);
                                    fo.write(bytes.toByteArray());
                                    fo.close();
                                    path = file.getAbsolutePath();
                                }
                            } catch (IOException e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                    }
                    return path;
                }

                // Runs on the UI thread with the path from doInBackground.
                @Override
                protected void onPostExecute(String path) {
                    // The dialog may have been dismissed or destroyed while the download ran.
                    // Without a host activity, the FileProvider call and startActivity below would
                    // fail.
                    if (!isAdded()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");
                            // The file goes out as a content URI from the app's FileProvider, so
                            // the receiving app can read it. The file must lie in a path that this
                            // provider serves.
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.synora.android.provider", new File(path)));
                            share.putExtra(Intent.EXTRA_TEXT, mTakeOffCaption);
                            startActivity(Intent.createChooser(share, "Share Image"));
                            dismiss();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                    } else {
                        // An empty path means there was no cached file and the bitmap could not be
                        // loaded or written.
                        Crashlytics.log(3, "File path is null: ", "Could not save picture");
                        Toast.makeText(getActivity(), getString(R.string.takeoff_image_path_is_null), Toast.LENGTH_LONG).show();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            try {
                // Text-only share used when there is no image URL. The caption is sent as-is.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, mTakeOffCaption);
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, "Share Text"));
                dismiss();
            } catch (Exception e) {
                Crashlytics.logException(e);
                // Any failure to start the chooser is logged, and the same toast as the image path
                // is shown.
                Toast.makeText(getActivity(), getString(R.string.takeoff_image_path_is_null), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Holds the fragment weakly, so a queued delayed message does not keep it alive. Message 7007
     * starts the image load if the fragment still exists, and exceptions from that load are only
     * printed.
     */
    static class FacebookPostHandler extends Handler {
        WeakReference<FacebookPostDialogFragment> fragment;

        public FacebookPostHandler(FacebookPostDialogFragment gridFeedFragment) {
            this.fragment = new WeakReference<>(gridFeedFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7007:
                    if (fragment.get() != null) {
                        try {
                            fragment.get().loadImageAccordingToSize();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * When ImageUtils finds a stored copy for the GUID, shows it and hides the wheel at once.
     * Otherwise it resets the wheel to 0 % and downloads the URL with both listeners, so that the
     * wheel follows the download and the bitmap is saved when done. Both cases use 8 dp rounded
     * corners and disk caching.
     */
    private void loadImageAccordingToSize() {
        if (juWeakReference != null) {
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer((int) JUFUtil.dipToPixels(getActivity(), 8.0f))).cacheOnDisk(true).build();
            final String imageStorageUri = ImageUtils.getImageUriString(getActivity(), mTakeOffUUID);
            if (!TextUtils.isEmpty(imageStorageUri)) {
                ImageLoader.getInstance().displayImage(imageStorageUri, ivImage, options);
                progressBar.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
            } else {

                progressBar.resetCount();
                imageProgressCount = 0;
                progressBar.setText("0 %");
                ImageLoader.getInstance().displayImage(mTakeOffImageUrl, ivImage, options, imageDownloadLoadingListener, imageLoadingProgressListener);
            }
        }
    }

    /**
     * Path of the last JPEG saved by postImage or by the download listener; empty when none is
     * known.
     */
    String filePath = "";
    FacebookPostHandler handler = new FacebookPostHandler(this);
    /**
     * Shared by postImage's download, which has no view, and the preview download, which targets
     * ivImage. Both hand the loaded bitmap to ImageUtils under the current GUID.
     */
    ImageLoadingListener imageDownloadLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // Do Nothing
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Do Nothing
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A finished display load reveals the image even without progress callbacks.
            if (view != null && view == ivImage) {
                progressBar.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
            }
            try {
                // Runs for both downloads, so each completed load is passed to
                // saveBitmapAsJpegInStorage. A failed save is logged, and filePath keeps its
                // previous value.
                filePath = ImageUtils.saveBitmapAsJpegInStorage(loadedImage, mTakeOffUUID);
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }


        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // Do Nothing
        }
    };

    /**
     * Turns byte progress into wheel steps of one degree each, with the label showing the percent
     * drawn so far.
     */
    ImageLoadingProgressListener imageLoadingProgressListener = new ImageLoadingProgressListener() {
        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            try {
                // The first callback, where current is 0, stops the indeterminate spin and
                // restarts the count from zero, with one increment before counting begins.
                if (current == 0) {
                    progressBar.stopSpinning();
                    progressBar.resetCount();
                    imageProgressCount = 0;
                    progressBar.incrementProgress();
                }
                // Worked example: 30 000 of 120 000 bytes gives 25 % and an angle of 90. The loop
                // then advances the wheel until 90 steps are drawn, with the label ending at 25 %.
                int percent = Math.round(current * 100f / total);
                // Progress wheel counts in degrees
                float angle = percent * 3.6f;
                while (imageProgressCount < angle) {
                    progressBar.incrementProgress();
                    int imagePercent = Math.round(imageProgressCount * 100f / 360);
                    progressBar.setText(imagePercent + " %");
                    imageProgressCount++;
                }
                // At 100 % the wheel is replaced by the image, as it is when loading completes.
                if (percent >= 100) {
                    progressBar.setVisibility(View.GONE);
                    ivImage.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }
    };


    /**
     * Called by TakeOffPostNowTask after postImage starts it. It needs post to have been set
     * through setInitData, because the post's source decides which analytics event is sent.
     */
    @Override
    public void genericAsyncTaskOnSuccess(Object obj)
    {
        if (post.getSource() == PublishPost.Source.ARCHIVE) {
            AnalyticsHandler.trackPublishSuccessEvent(post, new ArrayList<>(), new HashMap<>());
        } else {
            AnalyticsHandler.trackPostNowFromScheduledPosts();
        }
        if (obj instanceof String) {
            String result = (String) obj;
            try {
                // A String result is parsed as JSON, and a parse failure is only logged.
                JSONObject resultJson = new JSONObject(result);
                if (resultJson.has("status")) {
                    resultJson.getInt("status");
                }
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object obj) {
    }

    @Override
    public void genericAsyncTaskOnProgress(String asyncTaskName, String data) {
    }


    /**
     * Builds a dialog with no title that wraps its content. A released Back key closes it the same
     * way the close button does, but without the analytics event.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.AppCompat_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Returning true for the Back release keeps the dialog's own Back handling from
                // also running. The press and every other key return false and are handled as
                // usual.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    try {
                        dismiss();
                        if (getActivity() instanceof NotificationHandlerActivity) {
                            startActivity(new Intent(getActivity(), HomeActivity.class));
                            getActivity().finish();
                        }
                    } catch (IllegalStateException ille) {
                        Crashlytics.logException(ille);
                        ille.printStackTrace();
                    }

                } else {
                    return false;
                }
                return true;
            }
        });
        return dialog;

    }

    /**
     * Implemented by whoever opens the dialog. refreshList is called once per post, right after
     * the post task starts.
     */
    public interface Listener
    {
        public void refreshList();
    }



}
