/*
 * Shows a borderless dialog that previews one take-off image, with buttons to close it, post it to
 * an Instagram activity, or share it through a chooser. A caller builds it with getInstance,
 * either from a timeline item and thumbnail or bare and then through setData; the item's fields
 * are copied in onCreateView. onViewCreated fills in the user handle, wires the buttons and asks
 * the handler to run loadImageAccordingToSize 500 ms later. That method shows a stored copy found
 * by ImageUtils for the UUID, or downloads the image with percentage progress and then saves it.
 * Posting also starts TakeOffPostNowTask, whose reply comes back to genericAsyncTaskOnSuccess;
 * both post and share send a JPEG file through a FileProvider URI.
 */
package com.synora.android.takeoff.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.core.content.FileProvider;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.gcm.activity.NotificationHandlerActivity;
import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.takeoff.task.TakeOffPostNowTask;
import com.synora.android.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.util.JUFUtil;
import com.synora.android.vo.ThirdpartyVo;
import com.synora.android.widget.JuTextView;
import com.synora.android.v1.widget.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeOffPostDialogFragment extends DialogFragment implements GenericAsyncTaskListener {

    /**
     * Holds the instance most recently built by getInstance; setImageDrawable writes the thumbnail
     * into this static instance rather than into this.
     */
    private static TakeOffPostDialogFragment sTakeOffPostDialogFragment = null;
    /**
     * Thumbnail shown in the image view before and during the download; it stays null when the
     * no-argument getInstance is used.
     */
    private Drawable mThumbDrawable;
    View mRootView;

    private ImageButton imgBtnClose;
    private ImageButton imgBtnPost;
    private ImageButton imgBtnShare;
    private ImageView ivImage;
    private JuTextView tvUserHandle;
    private ProgressWheel progressBar;
    /**
     * Message code for the delayed image load that onViewCreated posts.
     */
    public final int LOAD_IMAGE = 7007;
    /**
     * Set by genericAsyncTaskOnSuccess from the post task's status.
     */
    private boolean isImagePosted = false;
    /**
     * Assigned in onViewCreated; until then loadImageAccordingToSize falls back to the display
     * metrics for the screen width.
     */
    private Synora mApplication = null;
    /**
     * Number of progress-wheel steps already drawn, out of 360 for a full load; it is reset before
     * each download and advanced by the progress callback.
     */
    private int imageProgressCount = 0;
    private TakeOffTimeLineItemVo mTimeLineItemVo;
    private String mTakeOffAuthUid;
    private String mTakeOffId;
    private String mTakeOffUUID;
    private String mTakeOffCaption;
    private String mTakeOffImageUrl;
    /**
     * Downloaded full image, kept so the progress callback and the post button fetch and save it
     * only once; setData and clearData drop it.
     */
    private Bitmap mImageBitmap = null;
    private String gaEventString = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case LOAD_IMAGE:
                    try {
                        loadImageAccordingToSize();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * Builds a fresh instance on each call and replaces the static one. setImageDrawable runs
     * before the item and UUID are set, so a null drawable finds mTakeOffUUID empty and becomes a
     * plain white ColorDrawable.
     */
    public static TakeOffPostDialogFragment getInstance(String takeOffAuthUid, TakeOffTimeLineItemVo currentItem, Drawable drawable) {
        sTakeOffPostDialogFragment = new TakeOffPostDialogFragment();
        sTakeOffPostDialogFragment.setImageDrawable(drawable);
        sTakeOffPostDialogFragment.mTimeLineItemVo = currentItem;
        sTakeOffPostDialogFragment.mTakeOffAuthUid = takeOffAuthUid;

        return sTakeOffPostDialogFragment;
    }

    /**
     * Bare instance for callers that supply the fields through setData; no thumbnail is set, so
     * mThumbDrawable stays null.
     */
    public static TakeOffPostDialogFragment getInstance() {
        sTakeOffPostDialogFragment = new TakeOffPostDialogFragment();
        return sTakeOffPostDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_takeoff_post_dialog, container, false);

        // look up all views in the dialog box
        imgBtnClose = (ImageButton) mRootView.findViewById(R.id.later_post_dialog_imgbtn_close);
        imgBtnPost =  (ImageButton) mRootView.findViewById(R.id.later_post_dialog_imgbtn_post);
        imgBtnShare =  (ImageButton) mRootView.findViewById(R.id.later_post_dialog_imgbtn_share);
        tvUserHandle = (JuTextView) mRootView.findViewById(R.id.later_post_dialog_tv_userhandle);
        ivImage = (ImageView) mRootView.findViewById(R.id.later_post_dialog_iv_image);
        progressBar = (ProgressWheel) mRootView.findViewById(R.id.later_post_dialog_progressbar);
        // The spinner shows and the image hides until loadImageAccordingToSize or the load
        // listener reveals it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.spin();
        ivImage.setVisibility(View.GONE);
        // The item's fields are copied here, after getInstance, so they overwrite any setData
        // values; only the first image is read, so the item must have at least one image.
        if (mTimeLineItemVo != null) {
            List<TakeOffTimeLineImagesVo> imageVoList = mTimeLineItemVo.getImages();
            mTakeOffImageUrl = imageVoList.get(0).getHigh();
            mTakeOffId = mTimeLineItemVo.getId();
            mTakeOffCaption = mTimeLineItemVo.getText();
            mTakeOffUUID = imageVoList.get(0).getgUid();
        }
        return mRootView;
    }

    /**
     * Replaces every field that drives loading and sharing; call it before the view is created,
     * since onViewCreated and the delayed load read these values.
     */
    public void setData(String authUid, String _id, String Uuid, String caption, String imageUrl) {
        clearData();
        mTakeOffAuthUid = authUid;
        mTakeOffId = _id;
        mTakeOffUUID = Uuid;
        mTakeOffCaption = caption;
        mTakeOffImageUrl = imageUrl;
        mImageBitmap = null;
    }

    public void setGAEvent(String gaEventString) {
        this.gaEventString = gaEventString;
    }

    /**
     * Resets to empty strings rather than null, so the later TextUtils.isEmpty checks treat the
     * values as absent; for example, an empty auth uid makes onViewCreated use the current user's.
     */
    private void clearData() {
        mTakeOffAuthUid = "";
        mTakeOffId = "";
        mTakeOffUUID = "";
        mTakeOffCaption = "";
        mTakeOffImageUrl = "";
        mImageBitmap = null;
    }

    /**
     * Picks the source. A stored copy for the UUID is decoded at a size tier chosen by screen
     * width; otherwise the remote high-resolution URL is displayed with progress.
     */
    private void loadImageAccordingToSize() {
        int width = 0;
        if (mApplication != null) {
            width = mApplication.getScreenWidth();
        } else {
            Resources resources = getActivity().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            width = metrics.widthPixels;
        }
        String imageStorageUri = ImageUtils.getImageUriString(getActivity(), mTakeOffUUID);
        if (!TextUtils.isEmpty(imageStorageUri)) {
            // Tiers by width in pixels: 1080 gives 800x800, 720 gives 400x400, and 480 or less
            // gives 300x300.
            if (width > 1000) {
                ImageLoader.getInstance().loadImage(imageStorageUri, new ImageSize(800, 800), imageLoadingListener);
            } else if (width > 480) {
                ImageLoader.getInstance().loadImage(imageStorageUri, new ImageSize(400, 400), imageLoadingListener);
            } else {
                ImageLoader.getInstance().loadImage(imageStorageUri, new ImageSize(300, 300), imageLoadingListener);
            }

            // The image view is revealed at once; the bitmap itself arrives later in
            // onLoadingComplete.
            progressBar.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
        } else {
            // The thumbnail stays visible while loading, and the download is cached on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(mThumbDrawable)
                    .cacheOnDisc(true)
                    .build();

            // Starts the wheel and its label from zero for a new download.
            progressBar.resetCount();
            imageProgressCount = 0;
            progressBar.setText("0 %");
            ImageLoader.getInstance().displayImage(mTakeOffImageUrl, ivImage, options, imageLoadingListener, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // A first callback with zero bytes restarts the wheel: spinning stops and one
                    // step is drawn.
                    if (current == 0) {
                        progressBar.stopSpinning();
                        progressBar.resetCount();
                        imageProgressCount = 0;
                        progressBar.incrementProgress();
                    }
                    // Converts bytes to a percentage and then to a target of wheel steps out of
                    // 360; for example, 50 of 200 bytes gives 25 % and 90 steps.
                    int percentage = Math.round(current * 100f / total);
                    float progress = percentage * 3.6f;
                    // Draws steps one at a time until the count reaches the target, updating the
                    // label at each step; going from 0 to 90, the last label is round(89*100/360)
                    // = 25 %.
                    for (; imageProgressCount < progress;) {
                        progressBar.incrementProgress();
                        int percent = Math.round(imageProgressCount * 100f / 360f);
                        progressBar.setText(percent + " %");
                        imageProgressCount = imageProgressCount + 1;
                    }
                    // At 100 % the image is revealed and, if no bitmap is held yet, it is fetched
                    // synchronously and saved as a JPEG keyed by the UUID for later posting.
                    if (percentage >= 100){
                        progressBar.setVisibility(View.GONE);
                        ivImage.setVisibility(View.VISIBLE);
                        if (mImageBitmap == null) {
                            mImageBitmap = ImageLoader.getInstance().loadImageSync(mTakeOffImageUrl);
                            if (mImageBitmap != null) {
                                ImageUtils.saveBitmapAsJpegInStorage(mImageBitmap,mTakeOffUUID);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Shared by both load paths; only completion acts, and failures and cancellations change
     * nothing.
     */
    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {}
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A finished load reveals the image even without progress callbacks (an image from
            // the disk cache, or a download of unknown length).
            progressBar.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
            ivImage.setImageBitmap(loadedImage);
        }
        @Override
        public void onLoadingCancelled(String imageUri, View view) {}
    };

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        try {
            // The application must be Synora; any exception in this setup dismisses the dialog.
            mApplication = (Synora) getActivity().getApplication();
            ThirdpartyVo userVo = JUFUtil.getCurrentThirdpartyVo(mApplication);
            // An empty auth uid stands for the current user's account.
            if(TextUtils.isEmpty(mTakeOffAuthUid)) {
                mTakeOffAuthUid = userVo.getUId();
            }

            // The handle comes from the current user or from the matching linked account; with no
            // match the text view keeps its layout text.
            if (mTakeOffAuthUid.equals(userVo.getUId())) {
                tvUserHandle.setText("@" + userVo.getAuthVo().getAuthScreenName());
            } else {
                List<ThirdpartyVo> thirdpartyVos = mApplication.getThirdpartyVos();
                for (ThirdpartyVo vo : thirdpartyVos) {
                    if (mTakeOffAuthUid.equals(vo.getUId())) {
                        tvUserHandle.setText("@" + vo.getAuthVo().getAuthScreenName());
                        break;
                    }
                }
            }

            setupOnClickListeners();
            ivImage.setImageDrawable(mThumbDrawable);
            // The load is deferred half a second through the handler, after the thumbnail is
            // shown.
            handler.sendEmptyMessageDelayed(LOAD_IMAGE, 500);
        }catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * Without a drawable, it tries a stored copy for the UUID synchronously and otherwise falls
     * back to white.
     */
    private void setImageDrawable(Drawable d){

        if (d == null) {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(mTakeOffUUID)) {
                String imageStorageUri = ImageUtils.getImageUriString(getActivity(), mTakeOffUUID);
                if (!TextUtils.isEmpty(imageStorageUri)) {
                    bitmap = ImageLoader.getInstance().loadImageSync(imageStorageUri);
                }
            }
            if (bitmap != null) {
                d = new BitmapDrawable(getResources(), bitmap);
            } else {
                d = new ColorDrawable(Color.WHITE);
            }
        }

        // Writes into the static instance, which inside getInstance is the one being built.
        sTakeOffPostDialogFragment.mThumbDrawable = d;
    }

    private void setupOnClickListeners(){
        // pressing close button
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is tracked as not posted; inside NotificationHandlerActivity the host
                // activity is finished too.
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_SHARE_POPUP, gaEventString + "Not Posted");
                TakeOffPostDialogFragment.this.dismiss();
                if (getActivity() instanceof NotificationHandlerActivity) {
                    getActivity().finish();
                }
            }
        });

        // pressing post button
        imgBtnPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final String authUId = mApplication.getAuthUId();
                String accessToken = mApplication.getAccessToken();
                // The post task runs in the background and reports to genericAsyncTaskOnSuccess;
                // the share below goes ahead without waiting for it.
                TakeOffPostNowTask takeOffPostNowTask = new TakeOffPostNowTask(authUId, accessToken, mTakeOffId);
                takeOffPostNowTask.setListener(TakeOffPostDialogFragment.this);
                takeOffPostNowTask.execute();
                // Reuses a non-empty JPEG at SynoRa/<uuid>.jpeg on external storage; otherwise it
                // saves one through ImageUtils, downloading the bitmap only if none is held.
                String baseDir1 = Environment.getExternalStorageDirectory().toString()+"/SynoRa/";
                File file = new File(baseDir1 + mTakeOffUUID + ".jpeg");
                String filePath = "";
                if(file.exists() && file.length() > 0) {
                    filePath = file.getAbsolutePath();
                } else {
                    try {
                        if (mImageBitmap == null) {
                            mImageBitmap = ImageLoader.getInstance().loadImageSync(mTakeOffImageUrl);
                        }
                        if (mImageBitmap != null) {
                            filePath = ImageUtils.saveBitmapAsJpegInStorage(mImageBitmap, mTakeOffUUID);
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Not able to save image on SD Card...", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
                if(!TextUtils.isEmpty(filePath)) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.synora.android.provider", new File(filePath)));
                    share.putExtra(Intent.EXTRA_TEXT, mTakeOffCaption);

                    // Targets Instagram when an installed activity's package contains its name;
                    // with several matches the last one wins, and with none the intent stays open
                    // to any handler.
                    List<ResolveInfo> activityList = getActivity().getPackageManager().queryIntentActivities(share, 0);
                    for (final ResolveInfo app : activityList) {
                        String packageName = app.activityInfo.packageName;
                        if (packageName.contains("com.instagram.android")) {
                            share.setPackage(packageName);
                        }
                    }
                    // Started from the host activity, so request code 101 reaches the activity's
                    // onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(share, 101);
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_SHARE_POPUP, gaEventString + "Posted");
                    TakeOffPostDialogFragment.this.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Something went wrong...", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Uses the same file lookup as posting, but writes the JPEG itself at quality 100 and lets
        // the user pick a target from a chooser; nothing is sent to the server.
        imgBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_SHARE_POPUP, "Share Image Clicked");
                mApplication.getAuthUId();
                mApplication.getAccessToken();

                final String baseDir1 = Environment.getExternalStorageDirectory().toString()+"/SynoRa/";
                File file = new File(baseDir1 + mTakeOffUUID + ".jpeg");
                String filePath = "";
                // An empty stored file counts as missing and is rebuilt from the downloaded bitmap.
                if(file.exists() && file.length() > 0) {
                    filePath = file.getAbsolutePath();
                } else {
                    try {
                        // Fetched fresh on each click; mImageBitmap is neither read nor updated
                        // here.
                        Bitmap image = ImageLoader.getInstance().loadImageSync(mTakeOffImageUrl);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        if (image != null) {
                            image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        }
                        try {
                            // An empty file left earlier is overwritten; if there is no bitmap or
                            // creation fails, filePath stays empty and the error toast is shown.
                            if(image != null && (file.exists() || file.createNewFile())) {
                                FileOutputStream fo = new FileOutputStream(file);
                                fo.write(bytes.toByteArray());
                                fo.close();
                                filePath = file.getAbsolutePath();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(!TextUtils.isEmpty(filePath)) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.synora.android.provider", new File(filePath)));
                    share.putExtra(Intent.EXTRA_TEXT, mTakeOffCaption);
                    startActivity(Intent.createChooser(share, "Share Image"));
                    TakeOffPostDialogFragment.this.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Something went wrong...", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // borderless, untitled dialog box instead of the default one
        Dialog dialog = new Dialog(getActivity(), R.style.BorderlessDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Copies the current window attributes so only the size changes, and the window shrinks to
        // fit its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is handled only on key-up and consumed, matching the close button but
                // without its analytics event; other keys and the key-down pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    TakeOffPostDialogFragment.this.dismiss();
                    if (getActivity() instanceof NotificationHandlerActivity) {
                        getActivity().finish();
                    }
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     *
     * @param response
     * Called with the result of the post-now task; records whether its status was 200.
     */
    @Override
    public void genericAsyncTaskOnSuccess(Object response) {
        // Only a String reply is parsed; other types, invalid JSON or a reply without a status
        // field leave isImagePosted as it was.
        if (response instanceof String) {
            String result = (String) response;
            try {
                JSONObject resultJson = new JSONObject(result);
                if (resultJson.has("status")) {
                    if (resultJson.getInt("status") == 200) {
                        isImagePosted = true;
                    } else {
                        isImagePosted = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors and progress reports from the post task are ignored.
     */
    @Override
    public void genericAsyncTaskOnError(Object response) {

    }

    @Override
    public void genericAsyncTaskOnPregress(Object response) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // without a dialog, show the content as a plain fragment view
        if (getDialog() == null) {
            // Must run before super.onActivityCreated, which would otherwise try to attach the
            // view to the dialog.
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }
}
