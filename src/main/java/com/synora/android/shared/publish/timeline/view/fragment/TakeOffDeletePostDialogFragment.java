/*
 * Shows an untitled, content-width dialog that asks the user to confirm deleting one timeline
 * post. The host passes the item and a Listener through setData before showing it. On confirm, the
 * item goes to the listener, and then the current user's auth id, access token and the post id go
 * to startDeleteTask. Both buttons dismiss the dialog. onCreateDialog sets up the window before
 * onCreateView's inflated content is placed in it.
 */
package com.synora.android.shared.publish.timeline.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;

/**
 * Confirmation dialog for deleting one timeline post. setData must run before the delete button is
 * clicked; if the fields are not set (for example after recreation) the click only dismisses.
 */
public class TakeOffDeletePostDialogFragment extends DialogFragment {
    /**
     * Plain in-memory fields that only setData writes; both must be non-null for a delete click to
     * reach the listener.
     */
    public TakeOffTimeLineItemVo takeOffTimeLineItemVo;
    public Listener listener;

    /**
     * On each confirmed delete, setDeleteData gets the whole item first and then startDeleteTask
     * gets the credentials and post id.
     */
    public interface Listener {
        void setDeleteData(TakeOffTimeLineItemVo takeOffTimeLineItemVo);

        void startDeleteTask(String authUId, String accessToken, String postId);
    }

    /**
     * Replaces any earlier item and listener, so passing null for either makes the delete button
     * behave like cancel.
     */
    public void setData(TakeOffTimeLineItemVo takeOffTimeLineItemVo, Listener listener) {
        this.takeOffTimeLineItemVo = takeOffTimeLineItemVo;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View deleteDialogView = inflater.inflate(R.layout.v1_takeoff_delete_post_dialog, container, false);

        TextView infoTextView = (TextView) deleteDialogView.findViewById(R.id.takeoff_delete_post_dialog_tv_info);
        // Texts are set in code here, so they replace whatever the layout declares for these
        // views.
        infoTextView.setText(getActivity().getString(R.string.TAKEOFF_DELETE_POST_TEXT));

        Button cancelButton = (Button) deleteDialogView.findViewById(R.id.takeoff_delete_post_dialog_btn_close);
        cancelButton.setText(getActivity().getString(R.string.SHARED_CANCEL));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button deleteButton = (Button) deleteDialogView.findViewById(R.id.takeoff_delete_post_dialog_btn_action);
        deleteButton.setText(getActivity().getString(R.string.DELETE));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard stops the click from calling the listener while setData's values are
                // missing; the dialog just closes.
                if (takeOffTimeLineItemVo == null || listener == null) {
                    dismiss();
                    return;
                }
                String postId = takeOffTimeLineItemVo.getId();
                // The host receives the item before the delete task starts, so the task's result
                // can be matched to it.
                listener.setDeleteData(takeOffTimeLineItemVo);
                // Credentials are read at click time, so they reflect the profile selected when
                // the user confirms, not when the dialog was built.
                String authUId = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
                String accessToken = UserProfileManager.getInstance().getAccessToken();
                listener.startDeleteTask(authUId, accessToken, postId);
                dismiss();
            }
        });

        return deleteDialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested on the fresh dialog, before any content view is set, which is when window
        // features must be requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent decor view means only the inflated layout's own background is drawn.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Copying the current attributes first changes only the width and keeps every other window
        // attribute as it was.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }
}
