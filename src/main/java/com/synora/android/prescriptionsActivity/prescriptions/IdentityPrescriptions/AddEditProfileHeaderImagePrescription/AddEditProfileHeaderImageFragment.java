/*
 * Runs one identity step in which the user picks a new profile or header image, previews it and
 * sends it to the server. When the prescription downloads, onDownloaded fills in the header,
 * profile picture and names, and uses the prescription type to decide which edit button and texts
 * to show. Every edit or footer button goes through a storage permission check to a gallery
 * picker. onActivityResult then decodes the chosen image into mSelectedBitmap and swaps the footer
 * for the Done and Edit-again buttons. Done uploads the bitmap, sends the returned URL to the
 * prescription's main action URL and, on success, marks the step done, while setUploadingState
 * locks the buttons across both network calls.
 */
package com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddEditProfileHeaderImagePrescription;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.ActionUrls;
import com.synora.android.models.prescriptions.Identity.PrescriptionIdentity;
import com.synora.android.network.UrlPaths;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddUpdateIdentityTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.CustomDialogFragment;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.utils.ImageUtil;
import com.synora.android.v1.image.AnimatedBitmapDisplayer;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.shared.widget.CFProgressLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on the base fragment for prescriptionsActivity, prescriptionBase and the skip/done flow.
 * The bound view fields below stay null until onCreateView binds them.
 */
public class AddEditProfileHeaderImageFragment extends BasePrescriptionFragment {

    @Bind(R.id.main_content) protected CoordinatorLayout mMainContent;
    @Bind(R.id.progressLoader) protected CFProgressLoader mProgressLoader;

    @Bind(R.id.olderProgress) protected LinearLayout mOlderProgress;
    @Bind(R.id.progress) protected RelativeLayout mProgress;
    @Bind(R.id.profileHeaderLoadedStateContainer) protected RelativeLayout mProfileHeaderLoadedStateContainer;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    PrescriptionBase.Status status;
    /**
     * A single drawable is shared by three cases: the loading image in options, the header
     * fallback on a failed or empty URL, and the profile fallback when no profile image exists.
     */
    Drawable placeholder_image;

    @Bind(R.id.infoTextview)
    protected TextView mInfoTextview;
    @Bind(R.id.headerImageview)
    protected ImageView mHeaderImageview;
    @Bind(R.id.headerEditBtn)
    protected TextView mHeaderEditBtn;
    @Bind(R.id.profileImageContainer)
    protected RelativeLayout mProfileImageContainer;
    @Bind(R.id.profileMaskimageview)
    protected MaskImageView mProfileMaskimageview;
    @Bind(R.id.profileEditBtn)
    protected TextView mProfileEditBtn;
    @Bind(R.id.nameTextview)
    protected TextView mNameTextview;
    @Bind(R.id.screennameTextview)
    protected TextView mScreennameTextview;
    @Bind(R.id.selectImageFooterBtn)
    protected AppCompatTextView mSelectImageFooterBtn;
    @Bind(R.id.doneBtnContainer)
    protected LinearLayout mDoneBtnContainer;
    @Bind(R.id.doneBtn)
    protected TextView mDoneBtn;
    @Bind(R.id.editAgainBtn)
    protected TextView mEditAgainBtn;
    @Bind(R.id.nameScreennameContainer)
    protected RelativeLayout mNameScreennameContainer;
    @Bind(R.id.selectImageFooterBtnContainer)
    protected LinearLayout mSelectImageFooterBtnContainer;
    @Bind(R.id.profileUploadProgress)
    protected ProgressBar mProfileUploadProgress;
    @Bind(R.id.headerUploadProgress)
    protected ProgressBar mHeaderUploadProgress;

    /**
     * Stays null until a picked image decodes successfully. uploadProfile sends whatever this
     * field holds at the moment Done is pressed.
     */
    Bitmap mSelectedBitmap=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.status = PrescriptionBase.Status.skipped;
        // The shared loader instance is fetched once here and used by onDownloaded to fetch the
        // header image.
        imageLoader = ImageLoader.getInstance();

        // 900 by 300 gives the same 3:1 ratio that onCreateView uses for the header view, so the
        // placeholder fills the header without distortion.
        Bitmap mTempBitmap=Bitmap.createBitmap(900, 300, Bitmap.Config.RGB_565);
        Canvas mTempCanvas = new Canvas(mTempBitmap);
        // The bitmap is filled with a single solid color before the same top-rounded 3:1 crop used
        // for real headers, so the placeholder matches a loaded header's shape.
        mTempCanvas.drawColor(ContextCompat.getColor(prescriptionsActivity,R.color.brand_primary));
        mTempBitmap=ImageUtil.getCropped3x1TopRoundedImage(mTempBitmap, 1,prescriptionsActivity);
        placeholder_image=new BitmapDrawable(prescriptionsActivity.getResources(),mTempBitmap);

        // Headers are cached in memory and on disk, and the view is reset before each load so an
        // old header never shows while a new URL loads.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new AnimatedBitmapDisplayer(prescriptionsActivity,300,true,true,true, 2,0,0))
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_addeditprofile_headerimage_prescription, container, false);
        initializeLayout(mRootView);
        // Binding has to follow inflation and come before every line below, because each of them
        // uses a bound field.
        ButterKnife.bind(this,mRootView);
        // Done and Edit-again stay hidden until onActivityResult has a picked image to show.
        mDoneBtnContainer.setVisibility(View.GONE);

        int mHeaderImageHeight;
        // Header width is the screen width less 24dp, and height is one third of that. For
        // example, if the screen is 1080px and 24dp converts to 72px, the width is 1008px and the
        // height is 1008 / 3 = 336px.
        int mHeaderImageWidth=DeviceUtil.getScreenWidth();
        mHeaderImageWidth=mHeaderImageWidth-DeviceUtil.convertDpToPixel(24);
        mHeaderImageHeight=mHeaderImageWidth/3;
        mHeaderImageview.setLayoutParams(new RelativeLayout.LayoutParams(mHeaderImageWidth,mHeaderImageHeight));

        int mProfileImageMargin=DeviceUtil.convertDpToPixel(12);
        int mProfileImageWidth;
        double mMarginProportion=0.1866;

        // The profile picture is a square sized from the header width. With the 1008px example,
        // 1008 * 0.1866 = 188.09, which the cast truncates to 188px.
        mProfileImageWidth=(int)(mHeaderImageWidth*mMarginProportion);

        RelativeLayout.LayoutParams mProfileImageParams=new RelativeLayout.LayoutParams(mProfileImageWidth,mProfileImageWidth);
        mProfileImageParams.setMargins(mProfileImageMargin,mProfileImageMargin,mProfileImageMargin,mProfileImageMargin);
        mProfileImageContainer.setLayoutParams(mProfileImageParams);

        // The name block wraps its content in width, is as tall as the profile square, sits to its
        // right and has the same top margin, so the names line up with the picture.
        RelativeLayout.LayoutParams mMarginParamsNameScreenname=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,mProfileImageWidth);
        mMarginParamsNameScreenname.addRule(RelativeLayout.RIGHT_OF,mProfileImageContainer.getId());
        mMarginParamsNameScreenname.setMargins(0,mProfileImageMargin,0,0);
        mNameScreennameContainer.setLayoutParams(mMarginParamsNameScreenname);

        setListeners();
        return mRootView;
    }


    /**
     * Done starts the upload. The other four buttons all lead to selectImage, so the header,
     * profile, footer and edit-again entry points share the permission and gallery path.
     */
    private void setListeners()
    {
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadProfile();
            }
        });
        mEditAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        mSelectImageFooterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        mHeaderEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        mProfileEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
    }
    /**
     * When storage permission is missing, the picker does not open. Instead a dialog explains why
     * the permission is needed, and only its positive button asks for it. Choosing negative or
     * dismissing leaves the screen unchanged.
     */
    private void selectImage()
    {
        //Check for permissions
        int result = ContextCompat.checkSelfPermission(prescriptionsActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            if(prescriptionsActivity != null)
            {
                CustomDialogFragment mAskPermissionDialog = CustomDialogFragment.getInstance(null,
                        getString(R.string.allow_storage_permission_warning),
                        getString(R.string.dialog_ok_btn),
                        null);
                mAskPermissionDialog.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {

                    @Override
                    public void onPositiveButtonClicked(CustomDialogFragment dialog) {
                        // The permission request is made through the activity with request code
                        // 114, which is the code onRequestPermissionsResult checks.
                        ActivityCompat.requestPermissions(prescriptionsActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},114);
                    }

                    @Override
                    public void onNegativeButtonClicked(CustomDialogFragment dialog) {

                    }

                    @Override
                    public void onDismiss(CustomDialogFragment dialog) {

                    }
                });
                mAskPermissionDialog.show(prescriptionsActivity.getSupportFragmentManager(), this.getClass().getName());
            }
        }
        else
        {
            //Permission to write to storage already granted
            getImageFromGallery();
        }
    }
    /**
     * Request code 114 opens the gallery when the first result is granted. An empty result array,
     * such as after an interrupted request, takes the toast branch like a denial does. Other codes
     * go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults){
        switch(requestCode){
            case 114:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImageFromGallery();
                } else {
                    Toast.makeText(prescriptionsActivity,getString(R.string.storage_permission_toast_copy), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    /*
    Opens up the gallery for the user to choose a photograph.
     */
    private void getImageFromGallery()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Code 114 is also the request code that onActivityResult checks for. It is reused here on
        // the separate activity-result channel, not the permission one.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),114);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, a missing Intent and an Intent without a URI are all ignored, so the
        // current preview and buttons stay as they were.
        if (requestCode == 114 && resultCode == Activity.RESULT_OK &&
                data != null && data.getData() != null) {
            Uri uri = data.getData();

            try {
                // This decodes a downsampled copy of the image. If it throws, mSelectedBitmap keeps its
                // previous value and the buttons are not changed.
                mSelectedBitmap = decodeSampledBitmap(uri);
                //Set the Selected Image
                if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageAdd.toString())
                        || prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageEdit.toString()))
                {
                    // Profile types show the decoded bitmap directly in the mask view. Header
                    // types are first cropped to the rounded 3:1 shape so the preview matches how
                    // headers look elsewhere on this screen.
                    mProfileMaskimageview.setImageBitmap(mSelectedBitmap);
                }
                else if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageAdd.toString())
                        ||prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageEdit.toString()))
                {
                    Bitmap mTempHeaderBitmap=ImageUtil.getCropped3x1TopRoundedImage(mSelectedBitmap,2,prescriptionsActivity);
                    mHeaderImageview.setImageBitmap(mTempHeaderBitmap);
                }
                // This runs for any prescription type. After a pick the footer is replaced by Done
                // and Edit-again, and selecting again through Edit-again repeats this same path.
                mSelectImageFooterBtnContainer.setVisibility(View.GONE);
                mDoneBtnContainer.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                Toast.makeText(prescriptionsActivity,getString(R.string.some_went_wrong_copy),Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                Toast.makeText(prescriptionsActivity,getString(R.string.some_went_wrong_copy),Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the image halving its size while it stays at least as wide as the screen.
     */
    private Bitmap decodeSampledBitmap(Uri uri) throws IOException {
        // Decoding happens in two passes. The first reads only the image size, and the second
        // decodes pixels at the chosen sample size. The stream is opened twice because the first
        // pass consumes it.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = prescriptionsActivity.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            if (in != null) in.close();
        }
        int reqWidth = DeviceUtil.getScreenWidth();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // Doubles the sample size while halving again would still leave the image at least
        // screen-wide. For example, a 4000px image on a 1080px screen goes 1→2 because
        // 4000/2=2000≥1080, then stops because 4000/4=1000<1080, so the decode is 2000px wide. If
        // the bounds pass fails, outWidth is -1 and the sample size stays 1.
        while (bounds.outWidth / (opts.inSampleSize * 2) >= reqWidth) {
            opts.inSampleSize *= 2;
        }
        in = prescriptionsActivity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            if (in != null) in.close();
        }
    }

    @Override
    public void onDownloaded(PrescriptionBase prescription) {
        // Once the UI is loaded, later deliveries are ignored so they cannot overwrite a preview
        // or restart the layout setup.
        if(isUILoaded())
            return;
        super.onDownloaded(prescription);
        mProgress.setVisibility(View.GONE);

        PrescriptionIdentity prescriptionIdentity= (PrescriptionIdentity) prescription;

        //If no profile exists skip prescription
        if(prescriptionIdentity.getProfile()==null)
        {
            // A prescription without a profile ends the step immediately, and the loaded-state
            // container is never shown.
            doneOrSkipPresc();
            return;
        }
        else
            mProfileHeaderLoadedStateContainer.setVisibility(View.VISIBLE);

        if(!StringUtil.isEmpty(prescriptionIdentity.getProfile().getHeaderImage())) {
            imageLoader.displayImage(prescriptionIdentity.getProfile().getHeaderImage(), mHeaderImageview, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    mHeaderImageview.setImageDrawable(placeholder_image);
                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // A loaded header gets the same top-rounded 3:1 crop as a picked one. A failed
                    // load falls back to the placeholder.
                    Bitmap mTempHeaderBitmap=ImageUtil.getCropped3x1TopRoundedImage(bitmap,2,prescriptionsActivity);
                    mHeaderImageview.setImageBitmap(mTempHeaderBitmap);
                }
                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
        else{
            mHeaderImageview.setImageDrawable(placeholder_image);
            mHeaderEditBtn.setText(R.string.add_profile_copy);
        }

        if(!StringUtil.isEmpty(prescriptionIdentity.getProfile().getProfileImage())) {
            // Every occurrence of "normal" in the profile image URL is replaced with "bigger"
            // before loading. The changed URL is also written back into the profile model.
            prescriptionIdentity.getProfile().setProfileImage(prescriptionIdentity.getProfile().getProfileImage().replace("normal", "bigger"));
            mProfileMaskimageview.setImageUrl(prescriptionIdentity.getProfile().getProfileImage());
        }
        else{
            mProfileMaskimageview.setImageDrawable(placeholder_image);
            mProfileEditBtn.setText(getString(R.string.edit_profile_copy));
        }
        // The type decides which edit button is visible and what the footer and info texts say.
        // For a type that matches none of the four names, the layout's defaults stay in place.
        if(prescription.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageAdd.toString())
                || prescription.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageEdit.toString()))
        {
            mHeaderEditBtn.setVisibility(View.GONE);
            mProfileEditBtn.setVisibility(View.VISIBLE);
            mSelectImageFooterBtn.setText(getString(R.string.select_profile_image_copy));
            mInfoTextview.setText(getString(R.string.info_user_details_copy));
        }
        else if(prescription.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageAdd.toString())
                ||prescription.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageEdit.toString()))
        {
            mHeaderEditBtn.setVisibility(View.VISIBLE);
            mProfileEditBtn.setVisibility(View.GONE);
            mSelectImageFooterBtn.setText(getString(R.string.add_header_image_copy));
            mInfoTextview.setText(getString(R.string.info_header_image_copy));
        }
        mScreennameTextview.setText("@"+ prescription.getUser().getTwitterUserVo().getScreenName());
        mNameTextview.setText(prescription.getUser().getTwitterUserVo().getName());
        // The upload's second step reads getMainAction from these URLs. When the server sent none,
        // a default identity profile endpoint is filled in so that step has a target.
        ActionUrls mActionUrls=prescriptionBase.getActionUrls();
        if(mActionUrls==null){
            ActionUrls actionUrls=new ActionUrls();
            actionUrls.setMainAction(UrlPaths.getBaseUrlIdentity()+"/identity/api/1.0/profile/me");
            prescriptionBase.setActionUrls(actionUrls);
        }
    }

    @Override
    protected void initEmptyState() {
        // The empty state here is reduced to the retry description, with no icon or button.
        emptyStateIcon.setVisibility(View.GONE);
        emptyStateBtn.setVisibility(View.GONE);
        emptystateMessageTxtview.setText(R.string.presc_retry_description);
    }

    @Override
    public LinearLayout getFiltersLayoutContainer() {
        // Returning null means this step supplies no filter layout.
        return null;
    }


    /*
        ******************************************************************************************************************************
        ********************************************  Uploading the image to server *******************************************************
        ******************************************************************************************************************************
     */
    private void uploadProfile()
    {
        // Buttons are locked before the task starts, so the user cannot start a second upload or
        // pick another image while this one runs.
        setUploadingState(true);

        //Task to upload the selected bitmap
        UploadBitmapImageTask mTask;
        mTask=new UploadBitmapImageTask(new VolleyOnSuccessListener<JSONObject>() {
            @Override
            public void onSuccessfulResponse(JSONObject response) {
                String uploadedImageUrl;
                try {
                    // The upload response must contain "imageUrl". If it does not, the state is
                    // unlocked and the retry action uploads the whole bitmap again.
                    uploadedImageUrl= response.getString("imageUrl");
                } catch (JSONException e) {
                    setUploadingState(false);
                    Snackbar.make(mMainContent, Synora.getInstance().getString(R.string.some_went_wrong_copy), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.snackbar_action_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    uploadProfile();
                                }
                            })
                            .show();
                    return;
                }catch (Throwable t) {
                    throw t;
                }
                // This method returns before this call when the response has no "imageUrl", so the
                // second step only runs with a URL the server returned.
                SendUploadedImageUrl(uploadedImageUrl);
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorResponse) {
                setUploadingState(false);
                String ErrorMessage;
                // A null error or an empty message falls back to the generic text, so the snackbar
                // always has something to show.
                if(errorResponse==null || StringUtil.isEmpty(errorResponse.getMessage()))
                    ErrorMessage=Synora.getInstance().getString(R.string.some_went_wrong_copy);
                else
                    ErrorMessage=errorResponse.getMessage();
                Snackbar.make(mMainContent, ErrorMessage, Snackbar.LENGTH_LONG)
                        .setAction(Synora.getInstance().getString(R.string.snackbar_action_retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                uploadProfile();
                            }
                        })
                        .show();
            }
        },mSelectedBitmap,prescriptionBase.getAuthUid(),prescriptionBase.getType(),Synora.getInstance());
        mTask.execute();
    }
    private void SendUploadedImageUrl(final String uploadedImageUrl)
    {
        // Network callbacks can arrive after the fragment is detached. Returning early avoids
        // touching views or resources that no longer belong to an attached fragment.
        if(!isAdded())
            return;
        // Re-locking here covers the case where this runs from a snackbar retry, when the buttons
        // had been unlocked after a failure.
        setUploadingState(true);
        // The type is mapped to the field name sent to the server. A type outside the four known
        // ones sends an empty string.
        String mImageType="";
        if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageAdd.toString())
                || prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageEdit.toString()))
        {
            mImageType="profileImage";
        }
        else if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageAdd.toString())
                ||prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageEdit.toString()))
        {
            mImageType="headerImage";
        }
        AddUpdateIdentityTask mAddUpdateIdentityTask=new AddUpdateIdentityTask(new VolleyOnSuccessListener<String>() {@Override
        public void onSuccessfulResponse(String response) {
            if(!isAdded())
                return;
            setUploadingState(false);
            // Only after the server accepts the URL is the step switched from skip to done and
            // then ended.
            changeSkipToDone();
            doneOrSkipPresc();
        }
        }, new VolleyOnErrorListener() {@Override
        public void onErrorResponse(int statusCode, ErrorVo errorResponse) {
            setUploadingState(false);
            String ErrorMessage;
            if(errorResponse==null || StringUtil.isEmpty(errorResponse.getMessage()))
                ErrorMessage=Synora.getInstance().getString(R.string.some_went_wrong_copy);
            else
                ErrorMessage=errorResponse.getMessage();
            Snackbar.make(mMainContent, ErrorMessage, Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.snackbar_action_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A retry here resends only the URL that was already uploaded. The
                            // bitmap upload is not repeated.
                            SendUploadedImageUrl(uploadedImageUrl);
                        }
                    })
                    .show();
        }
        },this.prescriptionBase.getAuthUid(),prescriptionBase.getActionUrls().getMainAction(),(Synora)getActivity().getApplication(),getActivity(),mImageType,uploadedImageUrl,getPrescriptionName());
        mAddUpdateIdentityTask.execute();
    }
    /**
     * The same prescription-type test used elsewhere picks which spinner to show, next to the
     * profile picture or on the header. The enable or disable flags are then applied to all five
     * buttons and to the base skip/done button.
     */
    private void setUploadingState(boolean uploadingState) {

        if (uploadingState) {
            if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageAdd.toString())
                    || prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageEdit.toString()))
            {
                mProfileUploadProgress.setVisibility(View.VISIBLE);
            }
            else if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageAdd.toString())
                    ||prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageEdit.toString()))
            {
                mHeaderUploadProgress.setVisibility(View.VISIBLE);
            }
            mHeaderEditBtn.setEnabled(false);
            mEditAgainBtn.setEnabled(false);
            mDoneBtn.setEnabled(false);
            mProfileEditBtn.setEnabled(false);
            mSelectImageFooterBtn.setEnabled(false);
            setEnabledSkipOrDoneBtn(false);
        }
        else {
            if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageAdd.toString())
                    || prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageEdit.toString()))
            {
                mProfileUploadProgress.setVisibility(View.GONE);
            }
            else if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageAdd.toString())
                    ||prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageEdit.toString()))
            {
                mHeaderUploadProgress.setVisibility(View.GONE);
            }
            mHeaderEditBtn.setEnabled(true);
            mEditAgainBtn.setEnabled(true);
            mDoneBtn.setEnabled(true);
            mProfileEditBtn.setEnabled(true);
            mSelectImageFooterBtn.setEnabled(true);
            setEnabledSkipOrDoneBtn(true);
        }
    }

    @Override
    public void onDownloadError(ErrorVo errorVo) {
        // The loading progress is hidden before the base class shows its error handling.
        mProgress.setVisibility(View.GONE);
        super.onDownloadError(errorVo);
    }

    @Override
    public void performSkipOrDone() {
        super.performSkipOrDone();
    }

    @Override
    public void reloadPrescription() {
        // The progress is shown again before reloading. onDownloaded or onDownloadError hides it
        // once the reload finishes.
        mProgress.setVisibility(View.VISIBLE);
        super.reloadPrescription();
    }

}
