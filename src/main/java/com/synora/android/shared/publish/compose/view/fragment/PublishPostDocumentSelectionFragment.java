/*
 * Lets the user pick one document file for a post and hands it to the host activity. The presenter
 * steers the flow through this view: checking storage or media permission, showing a rationale
 * dialog, requesting permission, or opening the system document picker. The picked Uri is kept in
 * selectedFileUri and resolved to a file path by PickiT. That Uri and path then go to
 * DocumentHandler, whose onDocumentSelected callback wraps the result in a one-element list for
 * the host's OnDocumentSelectedListener. Denials and failed picks go to the presenter, and
 * setNoDocumentSelected and setStoragePermissiondenied pass such outcomes on to the host.
 */
package com.synora.android.shared.publish.compose.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;
import com.synora.android.R;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.publish.compose.presenter.PublishPostDocumentSelectionPresenter;
import com.synora.android.shared.publish.core.helper.DocumentHandler;
import com.synora.android.shared.publish.core.model.PostDocumentMeta;

import java.util.ArrayList;

public class PublishPostDocumentSelectionFragment extends BaseFragment<PublishPostDocumentSelectionPresenter>
        implements PublishPostDocumentSelectionPresenter.View, PickiTCallbacks,
        DocumentHandler.Callback {

    /**
     * Host activity callbacks; onAttach requires the activity to implement them.
     */
    public interface OnDocumentSelectedListener {
        void onDocumentPicked(ArrayList<PostDocumentMeta> selectedDocuments);
        void onNoDocumentPicked();
        void onReadPermissionDenied();
    }

    public OnDocumentSelectedListener callback;

    public DocumentHandler documentHandler;
    public CFAlertDialog storageRationaleDialog;
    public PickiT pickiT;
    /**
     * Uri from the latest picker result, kept until PickiT finishes resolving its path so the two
     * can reach DocumentHandler together.
     */
    public Uri selectedFileUri;

    public static PublishPostDocumentSelectionFragment newInstance() {
        return new PublishPostDocumentSelectionFragment();
    }

    /**
     * A host that lacks the listener makes attachment fail with a ClassCastException naming the
     * activity, so callback is non-null whenever the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.callback = (OnDocumentSelectedListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() +
                    " must implement PublishPostDocumentSelectionFragment.OnDocumentSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_publish_post_media_selection, container, false);
        ButterKnife.bind(this, rootView);
        // DocumentHandler is created once the activity is available; it must exist before any
        // picker result reaches PickiTonCompleteListener.
        initializeDocumentPicker();

        // PickiT gets this fragment as its callback target, so its path results come back to the
        // PickiT methods below.
        pickiT = new PickiT(getContext(), this, getActivity());

        return rootView;
    }

    @Override
    public PublishPostDocumentSelectionPresenter createPresenter(Bundle savedInstanceState) {
        return new PublishPostDocumentSelectionPresenter();
    }

    public final void initializeDocumentPicker() {
        documentHandler = new DocumentHandler(getActivity(), this);
    }

    @Override
    public boolean hasDocumentSelectionPermission() {
        // Below Android 13 (TIRAMISU) the legacy storage permission is checked; from 13 on, both
        // image and video media permissions must be granted, and either one missing returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public void showReadPermissionRationale() {
        // OK asks the presenter to request permission and Cancel reports the refusal; each button
        // dismisses the dialog after telling the presenter. The dialog is kept in a field so
        // hideReadPermissionRationale can close it.
        storageRationaleDialog = new CFAlertDialog.Builder(getContext())
                .setMessage(getString(R.string.PUBLISH_HELPS_YOU_POST_DOCUMENT_TO_YOUR_SOCIAL_NETWORKS_FOR_WHICH_WELL_NEED_YOU_TO_GRANT_US_READ_PERMISSION))
                .addButton(
                        getString(R.string.okay_button_text),
                        ContextCompat.getColor(getContext(), R.color.white),
                        -1,
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            getPresenter().onReadPermissionRequested();
                            dialog.dismiss();
                        })
                .addButton(getString(R.string.logout_cancel),
                        ContextCompat.getColor(getContext(), R.color.white),
                        -1,
                        CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            getPresenter().onReadPermissionCancelled();
                            dialog.dismiss();
                        })
                .create();

        storageRationaleDialog.show();
    }

    @Override
    public void hideReadPermissionRationale() {
        // Relies on showReadPermissionRationale having run first to create the dialog.
        storageRationaleDialog.dismiss();
    }

    @Override
    public void requestReadPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Request code 130 must match the case in onRequestPermissionsResult; from Android 13,
            // three permissions are requested together.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 130);
        } else {
            requestPermissions(new String[] {
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    130
            );
        }
    }

    @Override
    public void openDocumentPicker() {
        Intent documentSelectionIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        documentSelectionIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Environment.DIRECTORY_DOCUMENTS);
        documentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);

        documentSelectionIntent.setType("*/*");
        String[] mimeTypes = {
                    "application/pdf",
                    "application/vnd.ms-powerpoint",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "application/msword"
        };
        documentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        documentSelectionIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        documentSelectionIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // Request code 130 is reused here; activity results and permission results arrive
            // through separate callbacks, so they do not collide. If no app handles the intent, a
            // toast is shown and no presenter call follows.
            startActivityForResult(documentSelectionIntent, 130);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_no_media_picker, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showPermissionRequiredMessage() {
        Toast.makeText(getActivity(), getResources().getString(R.string.PUBLISH_NEED_STORAGE_PERMISSION_TO_WORK), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setNoDocumentSelected() {
        callback.onNoDocumentPicked();
    }

    @Override
    public void setStoragePermissiondenied() {
        callback.onReadPermissionDenied();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 130:
                // Only the first grant result decides; from Android 13 that is READ_MEDIA_IMAGES,
                // the first entry of the request array. An empty result array, as when the request
                // is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPresenter().onStoragePermissionGranted();
                } else {
                    getPresenter().onStoragePermissionDenied();
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDocumentSelected(PostDocumentMeta documentPath) {
        // DocumentHandler supplies one document but the host API takes a list, so it is wrapped in
        // a single-element ArrayList.
        ArrayList<PostDocumentMeta> supportedDocuments = new ArrayList<>();
        supportedDocuments.add(documentPath);
        callback.onDocumentPicked(supportedDocuments);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 130:
                // A cancelled picker or missing intent data counts as a failure; an OK result
                // whose Uri is null returns without any callback.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    selectedFileUri = data.getData();
                    if (selectedFileUri != null) {
                        // delegate to PickiT to get the path of the selected Uri
                        pickiT.getPath(selectedFileUri, Build.VERSION.SDK_INT);
                    }
                } else {
                    getPresenter().onDocumentSelectionFailed();
                }
        }
    }

    /**
     * PickiT's Uri, start and progress callbacks go unused; only the completion callback matters
     * for a single pick.
     */
    @Override
    public void PickiTonUriReturned() {
    }

    @Override
    public void PickiTonStartListener() {
    }

    @Override
    public void PickiTonProgressUpdate(int progress) {
    }

    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {
        // The resolved path is paired with the Uri saved in onActivityResult. A failed resolution
        // is reported to the presenter instead of being handed off.
        if (!wasSuccessful) {
            getPresenter().onDocumentSelectionFailed();
            return;
        }
        documentHandler.onDocumentSelected(selectedFileUri, path);
    }

    /**
     * openDocumentPicker turns multiple selection off, so this multi-path callback is left empty.
     */
    @Override
    public void PickiTonMultipleCompleteListener(ArrayList<String> paths, boolean wasSuccessful, String Reason) {
    }
}
