/*
 * Runs the storage-permission and media-picker flow for composing a post. The presenter decides
 * each step: check permission, show a rationale dialog, request permission or open the system
 * picker. This fragment carries out each step and reports the outcome back to the presenter.
 * Picked URIs arrive in onActivityResult, are gathered from the result intent, filtered by MIME
 * type and handed to MediaHandler, whose callbacks go to the presenter. Final outcomes reach the
 * host activity through OnMediaSelectedListener. The three flags from newInstance decide how many
 * items may be picked, which MIME types are offered and whether images and videos may be mixed.
 */
package com.synora.android.shared.publish.compose.view.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.publish.compose.presenter.PublishPostMediaSelectionPresenter;
import com.synora.android.shared.publish.core.helper.MediaHandler;
import com.synora.android.shared.publish.core.model.PostImage;
import com.synora.android.shared.publish.core.model.PostVideo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PublishPostMediaSelectionFragment extends BaseFragment<PublishPostMediaSelectionPresenter> implements
        PublishPostMediaSelectionPresenter.View, MediaHandler.Callback {
    // Shared by the storage permission request and the media picker result
    private static final int REQUEST_CODE_PICK_MEDIA = 128;
    /**
     * Keys for the three flags in the arguments bundle; onCreateView reads them back from there.
     */
    private static final String ARG_ALLOW_IMAGES_AND_VIDEOS = "allow_images_and_videos";
    private static final String ARG_IS_REEL_SELECTED = "is_reel_selected";
    private static final String ARG_IS_STORY_SELECTED = "is_story_selected";

    /**
     * Set in onAttach from the host activity; it receives the final outcome of the flow.
     */
    public OnMediaSelectedListener callback;
    /**
     * When true, images and videos are kept together; when false, only one kind survives
     * getFiltered.
     */
    public boolean allowImagesAndVideos;
    /**
     * A reel limits the picker to one item and to video MIME types only.
     */
    public boolean isReelSelected;
    /**
     * A story limits the picker to one item but still offers both images and videos.
     */
    public boolean isStorySelected;
    /**
     * Kept so that hideStoragePermissionRationale can dismiss the dialog that was shown last.
     */
    public CFAlertDialog storageRationaleDialog;
    /**
     * Built with this fragment as its callback, so its results come back through onMediaSelected
     * and onMediaSelectionFailed.
     */
    public MediaHandler mediaHandler;

    /**
     * Implemented by the host activity; each method marks one end of the flow: media picked, no
     * media, or permission denied.
     */
    public interface OnMediaSelectedListener {
        public void onMediaPicked(List<PostImage> imageList, List<PostVideo> videoList);

        public void onNoMediaPicked();

        void onStoragePermissionDenied();
    }

    /**
     * The flags are kept in fields and in the arguments bundle, so an instance the system
     * recreates reads them back when its view is created.
     */
    public static PublishPostMediaSelectionFragment newInstance(boolean allowImagesAndVideos, boolean isReelSelected, boolean isStorySelected) {
        PublishPostMediaSelectionFragment fragment = new PublishPostMediaSelectionFragment();
        fragment.allowImagesAndVideos = allowImagesAndVideos;
        fragment.isReelSelected = isReelSelected;
        fragment.isStorySelected = isStorySelected;
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_IMAGES_AND_VIDEOS, allowImagesAndVideos);
        args.putBoolean(ARG_IS_REEL_SELECTED, isReelSelected);
        args.putBoolean(ARG_IS_STORY_SELECTED, isStorySelected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host activity does not implement the listener, the cast fails and is rethrown
        // with a message naming the missing interface.
        try {
            this.callback = (OnMediaSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement PublishPostMediaSelectionFragment.OnMediaSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_publish_post_media_selection,
                container, false);
        ButterKnife.bind(this, view);
        // Argument values override the fields, which serve only as defaults; after the system
        // recreates the fragment the fields start out false, so the bundle is the only source of
        // the flags.
        Bundle args = getArguments();
        if (args != null) {
            allowImagesAndVideos = args.getBoolean(ARG_ALLOW_IMAGES_AND_VIDEOS, allowImagesAndVideos);
            isReelSelected = args.getBoolean(ARG_IS_REEL_SELECTED, isReelSelected);
            isStorySelected = args.getBoolean(ARG_IS_STORY_SELECTED, isStorySelected);
        }
        // Creates a new handler bound to the current activity each time the view is created;
        // onActivityResult depends on it.
        initializeMediaPicker();
        return view;
    }

    @Override
    public PublishPostMediaSelectionPresenter createPresenter(Bundle savedInstanceState) {
        return new PublishPostMediaSelectionPresenter();
    }

    public final void initializeMediaPicker() {
        mediaHandler = new MediaHandler(getActivity(), this);
    }

    /**
     * MediaHandler results go through the presenter, not straight to the host listener.
     */
    @Override
    public void onMediaSelectionFailed() {
        getPresenter().onMediaSelectionFailed();
    }

    @Override
    public void onMediaSelected(List<PostImage> pickedImages, List<PostVideo> pickedVideos) {
        getPresenter().onMediaSelected(pickedImages, pickedVideos);
    }

    /**
     * Below Android 13 (TIRAMISU), the single write-storage permission counts as storage access.
     * From 13 on, both media read permissions are needed, so granting images but not video returns
     * false.
     */
    @Override
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;
        } else {
            int readMediaImagesPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES);
            int readMediaVideoPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_VIDEO);

            return readMediaImagesPermission == PackageManager.PERMISSION_GRANTED &&
                    readMediaVideoPermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * The positive button tells the presenter to request permission and the negative one reports a
     * cancel; both buttons dismiss the dialog.
     */
    @Override
    public void showStoragePermissionRationale() {
        storageRationaleDialog = new CFAlertDialog.Builder(getContext())
                .setMessage(getString(R.string.PUBLISH_HELPS_YOU_POST_IMAGES_AND_TEXTS_TO_YOUR_SOCIAL_NETWORKS_FOR_WHICH_WELL_NEED_YOU_TO_GRANT_US_STORAGE_PERMISSION))
                .addButton(getString(R.string.okay_button_text),
                        ContextCompat.getColor(getContext(), R.color.white),
                        -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            getPresenter().onStoragePermissionRequested();
                            dialog.dismiss();
                        })
                .addButton(getString(R.string.logout_cancel), ContextCompat.getColor(getContext(), R.color.white),
                        -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            getPresenter().onStoragePermissionCancelled();
                            dialog.dismiss();
                        })
                .create();
        storageRationaleDialog.show();
    }

    @Override
    public void hideStoragePermissionRationale() {
        storageRationaleDialog.dismiss();
    }

    /**
     * Requests the same permissions that hasStoragePermission checks for each API level; the
     * answer comes back in onRequestPermissionsResult under REQUEST_CODE_PICK_MEDIA.
     */
    @Override
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_PICK_MEDIA);
        } else {
            requestPermissions(
                    new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO},
                    REQUEST_CODE_PICK_MEDIA);
        }
    }

    @Override
    public void openMediaPicker() {
        // GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a stream.
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is allowed only when neither reel nor story is set. Example:
        // isStorySelected=true and isReelSelected=false gives single selection, with both image
        // and video types offered.
        if (!isReelSelected && !isStorySelected) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        else if(isStorySelected || isReelSelected){
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);

        }
        // The wildcard type leaves the real filtering to the EXTRA_MIME_TYPES list on the next
        // line.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES,isReelSelected ? new String[]{"video/*"} : new String[]{"image/*", "video/*"});
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // If no app handles the intent, the user sees a toast and no activity result ever arrives.
        try {
            startActivityForResult(intent, REQUEST_CODE_PICK_MEDIA);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_no_media_picker, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showPermissionRequiredMessage() {
        Toast.makeText(getActivity(), getResources().getString(R.string.PUBLISH_NEED_STORAGE_PERMISSION_TO_WORK),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * These three methods pass the presenter's decision on to the host activity unchanged.
     */
    @Override
    public void setSelectedMedia(List<PostImage> imageList, List<PostVideo> videoList) {
        callback.onMediaPicked(imageList, videoList);
    }

    @Override
    public void setNoMediaSelected() {
        callback.onNoMediaPicked();
    }

    @Override
    public void setStoragePermissiondenied() {
        callback.onStoragePermissionDenied();
    }

    /**
     * Only grantResults[0] is read. An empty array, which Android delivers when the request is
     * interrupted, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PICK_MEDIA:
                if ((grantResults.length > 0) && (grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED)) {
                    getPresenter().onStoragePermissionGranted();
                } else {
                    getPresenter().onStoragePermissionDenied();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Picked URIs are gathered and filtered first. They are then sent to MediaHandler as one mixed
     * batch, or, when mixing is off, as images or as a video according to the first URI's type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK_MEDIA:
                // A cancelled picker or a missing result intent is reported to the presenter as a
                // failure.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<Uri> uris = getFiltered(getUriFromIntent(data));
                    // When filtering leaves nothing, for example when every URI had a null or
                    // non-media type, the method returns without telling the presenter.
                    if (uris == null || uris.size() <= 0) {
                        return;
                    }
                    if (allowImagesAndVideos) {
                        try {
                            mediaHandler.onMixMediaSelected(uris);
                        } catch (IOException e) {
                            // An IOException from the handler is reported as a failure.
                            getPresenter().onMediaSelectionFailed();
                        }
                    } else {
                        // With mixing off, getFiltered returns only one kind, so the first URI's
                        // type stands for the whole list. A type that is neither image nor video
                        // leads to no call at all.
                        String localMimeType = mediaHandler.getMimeType(uris.get(0));
                        if (localMimeType != null && localMimeType.startsWith("image")) {
                            mediaHandler.onImagesSelected(uris);
                        } else if (localMimeType != null && localMimeType.startsWith("video")) {
                            try {
                                mediaHandler.onVideoSelected(uris);
                            } catch (IOException e) {
                                getPresenter().onMediaSelectionFailed();
                            }
                        }
                    }
                } else {
                    getPresenter().onMediaSelectionFailed();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sorts URIs by MIME prefix and drops any whose type is null or is neither image nor video;
     * null input returns null. Example: [img1, img2, vid1, img3] gives [img1, img2, img3, vid1]
     * with mixing on, and [vid1] with mixing off. With no video in the list, mixing off returns
     * all the images.
     */
    public final List<Uri> getFiltered(List<Uri> uris) {
        if (null == uris) {
            return null;
        }
        List<Uri> imageUris = new ArrayList<>();
        List<Uri> videoUris = new ArrayList<>();
        for (Uri uri : uris) {
            String mimeType = mediaHandler.getMimeType(uri);
            if (mimeType != null && mimeType.startsWith("image")) {
                imageUris.add(uri);
            } else {
                if (mimeType != null && mimeType.startsWith("video")) {
                    // With mixing off, the first video ends the scan, so at most one video is kept
                    // and later URIs are never examined.
                    if (!allowImagesAndVideos) {
                        videoUris.add(uri);
                        break;
                    } else {
                        videoUris.add(uri);
                    }
                }
            }
        }
        // In the mixed list, images always come before videos, whatever order they were picked in.
        if (allowImagesAndVideos) {
            List<Uri> list = new ArrayList<>();
            for (Uri uri : imageUris) {
                list.add(uri);
            }
            for (Uri uri : videoUris) {
                list.add(uri);
            }
            return list;
        }
        return videoUris.size() > 0 ? videoUris : imageUris;
    }

    /**
     * Uses the single data URI when ClipData is absent, and otherwise every ClipData item. A null
     * intent gives an empty list. An intent with neither data nor ClipData adds nothing at this
     * step.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final List<Uri> getUriFromIntent(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (null != data) {
            if (!isClipDataApi()) {
                uris.add(data.getData());
            } else if ((data.getData() != null) && isClipDataApi() && data.getClipData() == null) {
                uris.add(data.getData());
            } else if (isClipDataApi() && data.getClipData() != null) {
                ClipData mClipData = data.getClipData();
                for (int i = 0; i < mClipData.getItemCount(); i++) {
                    ClipData.Item item = mClipData.getItemAt(i);
                    Uri uri = item.getUri();
                    uris.add(uri);
                }
            }
            // The "uris" extra is appended to whatever was found; "pick-result-data" is read only
            // when the list is still empty.
            if (data.hasExtra("uris")) {
                uris.addAll(data.getParcelableArrayListExtra("uris"));
            }
            if (uris.size() == 0) {
                if (data.hasExtra("pick-result-data")) {
                    uris.addAll(data.getParcelableArrayListExtra("pick-result-data"));
                }
            }
        }
        return uris;
    }

    /**
     * Always returns true, so getUriFromIntent takes its ClipData-aware branches.
     */
    public final boolean isClipDataApi() {
        return true;
    }
}
