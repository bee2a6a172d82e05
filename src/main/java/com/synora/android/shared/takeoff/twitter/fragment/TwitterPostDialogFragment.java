/*
 * Shows a dialog that previews a timeline item's caption and first image, and lets the user post
 * it now through TakeOffPostNowTask or share it through an Android chooser. The host calls
 * setInitData, and optionally setListener and setGAEvent, before the view is created. onCreateView
 * copies the item's id, caption, image URL and GUID into fields, sizes the layout and draws the
 * caption. onViewCreated then fills in the account handle, wires the buttons and, after a 500 ms
 * delay through a Handler that holds the fragment weakly, loads the image behind a progress wheel.
 * Loaded images are saved as JPEG files named by the GUID so that posting and sharing can reuse
 * them. The post task reports back through the GenericAsyncTaskListener callbacks, and
 * onDestroyView clears the fields.
 */
package com.synora.android.shared.takeoff.twitter.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import androidx.core.content.FileProvider;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
 * Works either as a dialog or, when no dialog exists, as a plain embedded view (see
 * onActivityCreated). It is also the listener of the post task it starts.
 */
public class TwitterPostDialogFragment extends DialogFragment implements GenericAsyncTaskListener {

    View mRootView;

    private ImageButton imgBtnClose;
    private ImageButton imgBtnPost;
    private ImageButton imgBtnShare;

    private TextView captionView;
    private TextView leftQuote;
    private TextView tvUserHandle, tvTitle;
    private ImageView ivImage;
    private ScrollView scrollView;

    private ProgressWheel progressBar;
    /**
     * Degrees of the progress wheel already drawn, from 0 up to 360. onProgressUpdate increments
     * the wheel once per degree until this count catches up with the reported percentage.
     */
    private int imageProgressCount = 0;

    /**
     * Copied from the timeline item in onCreateView. The image URL and GUID come only from the
     * first entry of its image list, and stay null when that list is null or empty.
     */
    private String mTakeOffImageUrl;
    private String mTakeOffCaption;
    private String mTakeOffUUID;
    private String mTakeOffId;
    private TakeOffTimeLineItemVo mTimeLineItemVo;
    private View imageLayout;

    /**
     * Read in genericAsyncTaskOnSuccess to choose which analytics event a successful post records.
     */
    private PublishPost post;
    /**
     * Set in onViewCreated and cleared in cleanComponents. loadImageAccordingToSize loads only
     * while this is non-null, so a delayed fetch that arrives after the view is gone does nothing.
     */
    private WeakReference<Synora> juWeakReference;
    private String mTakeOffAuthUid;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Must run before onCreateView, which reads the timeline item. An empty authUid is replaced in
     * onViewCreated by the current selected account.
     */
    public void setInitData(String authUid, TakeOffTimeLineItemVo timeLineItemVo, PublishPost post) {
        mTimeLineItemVo = timeLineItemVo;
        mTakeOffAuthUid = authUid;
        this.post = post;
    }

    /**
     * The string is used as a prefix for the analytics labels, so a value of "X " yields "X
     * Posted" or "X Not Posted".
     */
    public void setGAEvent(String event) {
        gaEventString = event;
    }

    private String gaEventString = "";

    /**
     * Path of a saved JPEG of the item's image. postImage sets it when a cached file exists, and
     * the download listener sets it after a load completes. shareImage uses its own local variable
     * instead.
     */
    String filePath = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_twitter_post_please, container, false);

        imgBtnClose = (ImageButton) mRootView.findViewById(R.id.imageButtonClose);
        imgBtnPost = (ImageButton) mRootView.findViewById(R.id.imageButtonPost);
        imgBtnShare = (ImageButton) mRootView.findViewById(R.id.imageButtonShare);

        scrollView = (ScrollView) mRootView.findViewById(R.id.scroll);
        captionView = (TextView) mRootView.findViewById(R.id.caption);
        leftQuote = (TextView) mRootView.findViewById(R.id.leftdoublequote);
        tvUserHandle = (TextView) mRootView.findViewById(R.id.textViewUserHandle);
        tvTitle = (TextView) mRootView.findViewById(R.id.textViewTitle);
        tvTitle.setTypeface(null, Typeface.BOLD);

        imageLayout = mRootView.findViewById(R.id.imageLayout);
        ivImage = (ImageView) mRootView.findViewById(R.id.image);
        progressBar = (ProgressWheel) mRootView.findViewById(R.id.progressBar);
        // The wheel spins until the first progress callback stops it, and the image stays hidden
        // until loading finishes.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.spin();
        ivImage.setVisibility(View.GONE);

        // Without a timeline item every copied field stays null, which later hides the image area.
        if (mTimeLineItemVo != null) {
            List<TakeOffTimeLineImagesVo> tImagesVoList = mTimeLineItemVo.getImages();

            if (tImagesVoList != null && tImagesVoList.size() > 0) {
                mTakeOffImageUrl = tImagesVoList.get(0).getHigh();
                mTakeOffUUID = tImagesVoList.get(0).getGuid();
            }
            mTakeOffId = mTimeLineItemVo.getId();
            mTakeOffCaption = mTimeLineItemVo.getText();
        }


        int dialogMargin = (int) JUFUtil.dipToPixels(getActivity(), 3);
        int scrollViewPadding = (int) JUFUtil.dipToPixels(getActivity(), 32);

        // The scroll area is square: its width is the screen width less the 32 dp padding, and its
        // height is the same. For example, if dipToPixels returns 96 for 32 on a screen 1080 px
        // wide, the scroll view is 984 by 984.
        int dialogWidth = DeviceUtil.getScreenWidth() - scrollViewPadding;
        int dialogHeight = dialogWidth;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
        params.setMargins(dialogMargin, 0, dialogMargin, 0);
        params.addRule(RelativeLayout.BELOW, R.id.relativeTop);
        scrollView.setLayoutParams(params);

        // The image area is inset by 20 dp on each side and kept at a 2:1 ratio. With 60 px of
        // padding and a 984 px dialog, it is 864 px wide and 432 px high.
        int imageLayoutPadding = (int) JUFUtil.dipToPixels(getActivity(), 20);
        int width = dialogWidth - imageLayoutPadding * 2;
        int height = (int) (width * .5);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(0, imageLayoutPadding, 0, imageLayoutPadding);
        imageLayout.setLayoutParams(layoutParams);

        // Runs last because it needs captionView and the caption copied above.
        setCaption();
        return mRootView;
    }

    /**
     * Draws the caption between typographic quotes, with both views in the bundled custom font.
     */
    private void setCaption() {
        captionView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Custom-Normal" + ".otf"));
        leftQuote.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Custom-Normal" + ".otf"));

        leftQuote.setText(" \u201c ");

        // The suffix is two spaces, the closing quote and a space, so the span over the last 4
        // characters colours only that suffix. For a caption of length 10 the string has 14
        // characters, and the span covers indices 10 to 14.
        String tempCaption = mTakeOffCaption + "  \u201d ";
        Spannable wordToSpan = new SpannableString(tempCaption);
        wordToSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.twitter_blue)), tempCaption.length() - 4, tempCaption.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        captionView.setText(wordToSpan);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Any failure here, such as the application not being Synora or there being no
            // selected auth, dismisses the dialog.
            juWeakReference = new WeakReference<>((Synora) getActivity().getApplication());

            Auth currentSelectedAuth = UserProfileManager.getInstance().getCurrentSelectedAuth();
            // An empty uid falls back to the current selected account, so the else branch below
            // then shows that account's handle.
            if (TextUtils.isEmpty(mTakeOffAuthUid))
                mTakeOffAuthUid = currentSelectedAuth.getAuthUid();
            // For another account the handle comes from the matching publish auth. If none
            // matches, the handle keeps the text from the layout.
            if (!mTakeOffAuthUid.equals(currentSelectedAuth.getAuthUid())) {
                List<Auth> auths = UserProfileManager.getInstance().getUserDetailVo().getAuths().getPublishAuths();
                for (Auth auth : auths) {
                    if (mTakeOffAuthUid.equals(auth.getAuthUid())) {
                        tvUserHandle.setText(Html.fromHtml("@<b>" + auth.getScreenName() + "</b>"));
                        break;
                    }
                }
            } else {
                tvUserHandle.setText(Html.fromHtml("@<b>" + currentSelectedAuth.getScreenName() + "</b>"));
            }

            setupOnClickListeners();
            if (mTakeOffImageUrl == null || TextUtils.isEmpty(mTakeOffImageUrl)) {
                imageLayout.setVisibility(View.GONE);
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                // The fetch goes through the handler with a 500 ms delay rather than running
                // inline.
                handler.sendEmptyMessageDelayed(FetchImage, 500);
            }
        } catch (Exception e) {
            dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When the fragment is shown without a dialog, showsDialog is turned off before super
        // runs, so DialogFragment does not try to place the view into a dialog that does not
        // exist.
        try {
            if (getDialog() == null)
                setShowsDialog(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        try {
            // Clears the fields first, then asks for a garbage collection. Any failure is only
            // printed, so super.onDestroyView still runs.
            cleanComponents();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Nulls the data, the views and the weak application reference so the fragment stops holding
     * them once its view is destroyed. Clearing juWeakReference also turns
     * loadImageAccordingToSize into a no-op.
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

    private void setupOnClickListeners() {
        // Closing records the "Not Posted" label and dismisses. When the host is
        // NotificationHandlerActivity it also opens HomeActivity and finishes the host, the same
        // as the Back key in onCreateDialog.
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_SHARE_POPUP,
                        gaEventString + "Not Posted");
                try {
                    dismiss();
                    if (getActivity() instanceof NotificationHandlerActivity) {
                        startActivity(new Intent(getActivity(), HomeActivity.class));
                        getActivity().finish();
                    }
                } catch (IllegalStateException ille) {
                    // An IllegalStateException, such as one from dismissing after the host has
                    // saved its state, is logged instead of thrown.
                    Crashlytics.logException(ille);
                    ille.printStackTrace();
                }

            }
        });

        // Posting starts the server task, saves the image and closes the dialog in one step; see
        // postImage.
        imgBtnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postImage();

            }
        });
        imgBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing writes a JPEG to external storage, so it needs the write permission.
                // Without it, a rationale dialog is shown, and its OK button requests the
                // permission with code 112.
                int hasWriteStoragePermission = ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    showMessageOKCancel(getActivity().getString(R.string.permission_explanation_rationale_external_storage),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                                }
                            });
                } else {
                    shareImage();
                }


            }
        });
    }

    /**
     * Has a single OK button, so dismissing the dialog any other way requests nothing.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 112 is the one used by the share button's permission request. A grant shares at
        // once, while a denial or a cancelled request does nothing.
        switch (requestCode) {
            case 112: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void postImage() {

        // The task uses the current selected account's uid and access token, together with the
        // item id copied in onCreateView.
        String selectedAuthUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        String accessToken = UserProfileManager.getInstance().getAccessToken();

        TakeOffPostNowTask takeOffPostNowTask = new TakeOffPostNowTask(getActivity(), selectedAuthUid, accessToken, mTakeOffId);
        takeOffPostNowTask.setListener(TwitterPostDialogFragment.this);
        // The task runs asynchronously, and its result arrives in genericAsyncTaskOnSuccess or
        // genericAsyncTaskOnError.
        takeOffPostNowTask.execute();

        // The cached file is named after the first image's GUID, in a fixed folder under external
        // storage. It is reused only if it exists and is non-empty; otherwise the image is loaded,
        // and imageDownloadLoadingListener saves it and sets filePath.
        String dir = Environment.getExternalStorageDirectory().toString() + "/Crowdfire/";
        File f = new File(dir + mTakeOffUUID + ".jpeg");
        filePath = "";
        if (f.exists() && f.length() > 0) {
            filePath = f.getAbsolutePath();
        } else try {

            ImageLoader.getInstance().loadImage(mTakeOffImageUrl, imageDownloadLoadingListener);
        } catch (Exception e) {
            Crashlytics.logException(e);
            Toast.makeText(getActivity(), "Not able to save image on SD Card...", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // The analytics event, the list refresh and the dismissal follow at once, without waiting
        // for the task or the image load.
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_SHARE_POPUP, gaEventString + "Posted");

        if (listener != null)
            listener.refreshList();
        dismiss();

    }


    /**
     * Shares the text alone when there is no image URL. Otherwise it makes sure a JPEG exists on
     * disk and shares it with the caption.
     */
    private void shareImage() {
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_SHARE_POPUP, "Share Image Clicked");
        if (mTakeOffImageUrl == null || TextUtils.isEmpty(mTakeOffImageUrl)) {
            try {

                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, mTakeOffCaption);
                i.setType("text/plain");
                startActivity(Intent.createChooser(i, "Share Text"));
                dismiss();

            } catch (Exception e) {
                Crashlytics.logException(e);
                Toast.makeText(getActivity(), (getString(R.string.failed_to_load)), Toast.LENGTH_LONG).show();
            }

        } else {
            String dir = Environment.getExternalStorageDirectory().toString() + "/Crowdfire/";
            File f = new File(dir + mTakeOffUUID + ".jpeg");
            // This is a local variable, so the field set by postImage and the download listener is
            // neither read nor changed here.
            String filePath = "";
            // As in postImage, only a non-empty existing file is reused.
            if (f.exists() && f.length() > 0) {
                filePath = f.getAbsolutePath();
            } else try {
                // This blocks until the image is loaded. If the bitmap is null, nothing is
                // compressed and no file is written below.
                Bitmap icon = ImageLoader.getInstance().loadImageSync(mTakeOffImageUrl);
                // Quality 100 is the highest JPEG quality setting.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                if (icon != null)
                    icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                try {

                    // createNewFile returns false if the file already exists. An existing empty
                    // file is overwritten; otherwise filePath stays empty and the failure toast is
                    // shown.
                    if (icon != null && (f.createNewFile() || f.length() == 0)) {
                        FileOutputStream fo = new FileOutputStream(f);
                        fo.write(bytes.toByteArray());
                        fo.close();
                        filePath = f.getAbsolutePath();
                    }
                } catch (IOException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }


            // The file is exposed through FileProvider with the authority
            // "com.synora.android.provider", which must match a provider declared with that
            // authority. The chooser lets the user pick the receiving app.
            if (!TextUtils.isEmpty(filePath)) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.synora.android.provider", new File(filePath)));
                    share.putExtra(Intent.EXTRA_TEXT, mTakeOffCaption);
                    startActivity(Intent.createChooser(share, "Share Image"));
                    dismiss();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }

            } else {
                // An empty path means neither a cached file nor a newly written one is available,
                // so the user sees the load failure message.
                Crashlytics.log(Log.DEBUG, "File path is null: ", "Could not save picture");
                Toast.makeText(getActivity(), (getString(R.string.failed_to_load)), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Shows the image from local storage when ImageUtils finds a saved copy for the GUID, and
     * reveals it at once. Otherwise it downloads the URL with disk caching and 8 dp rounded
     * corners, and the two listeners drive the progress wheel and save the result.
     */
    private void loadImageAccordingToSize() {
        if (juWeakReference != null) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer((int) JUFUtil.dipToPixels(getActivity(), 8))).cacheOnDisk(true).build();

            String imgUri = ImageUtils.getImageUriString(getActivity(), mTakeOffUUID);
            if (!TextUtils.isEmpty(imgUri)) {
                ImageLoader.getInstance().displayImage(
                        imgUri,
                        ivImage,
                        options);
                progressBar.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
            } else {
                // The wheel and the counter are reset so that progress for this download starts
                // from zero degrees.
                progressBar.resetCount();
                imageProgressCount = 0;
                progressBar.setText("0 %");
                ImageLoader.getInstance().displayImage(
                        mTakeOffImageUrl,
                        ivImage,
                        options,
                        imageDownloadLoadingListener,
                        imageLoadingProgressListener);
            }

        }
    }

    @Override
    public void genericAsyncTaskOnSuccess(Object response) {
        // Archive posts record a publish-success event with empty collections, and all other
        // sources record the post-now-from-scheduled event.
        if (post.getSource() == PublishPost.Source.ARCHIVE) {
            AnalyticsHandler.trackPublishSuccessEvent(post, new ArrayList<>(), new HashMap<>());
        } else {
            AnalyticsHandler.trackPostNowFromScheduledPosts();
        }
        if (response instanceof String) {

            String responseResult = (String) response;

            try {

                // A response that is not JSON, or a status field that is not an integer, throws
                // JSONException, which is logged to Crashlytics.
                JSONObject result = new JSONObject(responseResult);

                if (result.has("status")) {

                    result.getInt("status");
                }

            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object errorResponse) {

    }


    @Override
    public void genericAsyncTaskOnProgress(String task, String progressResponse) {


    }


    /**
     * Shared by the display load in loadImageAccordingToSize and the background load in postImage.
     * Only the display load passes ivImage as the view.
     */
    ImageLoadingListener imageDownloadLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {


        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A finished display load reveals the image even without progress callbacks.
            if (view != null && view == ivImage) {
                progressBar.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
            }
            try {
                // Saves the loaded bitmap under the GUID and stores the returned path, so later
                // posts and shares find the cached file.
                filePath = ImageUtils.saveBitmapAsJpegInStorage(loadedImage, mTakeOffUUID);
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }


        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };


    /**
     * Converts download progress into degrees of the wheel. For 512 of 1024 bytes, the percentage
     * is 50 and the target is 180 degrees. The loop steps the wheel and the counter up to 180 and
     * shows "50 %" on its last step, since 179 * 100 / 360 rounds to 50.
     */
    ImageLoadingProgressListener imageLoadingProgressListener = new ImageLoadingProgressListener() {

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            try {
                // The first callback stops the indeterminate spin and starts counting from a
                // single increment.
                if (current == 0) {
                    progressBar.stopSpinning();
                    progressBar.resetCount();
                    imageProgressCount = 0;
                    progressBar.incrementProgress();
                }

                int percentage = Math.round(current * 100.0f / total);
                float actual_value = percentage * 3.6f;

                while (imageProgressCount < actual_value) {
                    progressBar.incrementProgress();
                    int val = Math.round((imageProgressCount * 100.0f) / 360);
                    progressBar.setText(val + " %");
                    imageProgressCount++;
                }

                // The image is revealed once the download reports 100 %, or when loading completes.
                if (percentage >= 100) {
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
     * FetchImage is the only message the handler acts on, and onViewCreated sends it once.
     */
    TwitterPostHandler handler = new TwitterPostHandler(this);
    private final static int FetchImage = 7007;


    /**
     * Holds the fragment through a WeakReference so that pending delayed messages do not keep it
     * alive. If the fragment has been collected, the message is ignored.
     */
    static class TwitterPostHandler extends Handler {
        WeakReference<TwitterPostDialogFragment> fragment;

        public TwitterPostHandler(TwitterPostDialogFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FetchImage && fragment.get() != null) {
                try {
                    fragment.get().loadImageAccordingToSize();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog has no title and wraps its content, so its size comes from the layout
        // parameters set in onCreateView.
        Dialog dialog = new Dialog(getActivity(), R.style.PopupDialogFragmentTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of the Back key is handled, and it behaves like the close
                // button but without the analytics event. Returning true stops the dialog's own
                // Back handling, and every other key passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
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

                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * Lets the host refresh its list after postImage starts a post.
     */
    public interface Listener {
        void refreshList();
    }
}
