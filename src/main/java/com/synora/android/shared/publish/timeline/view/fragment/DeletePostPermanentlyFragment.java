/*
 * Asks the user to confirm permanently deleting a timeline post, naming the platform of the
 * currently selected account in the title and description. Cancel only closes the dialog. Delete
 * hands the item to the listener, then asks it to start the delete task with the selected
 * account's uid, the access token and the post's remote id, and finally closes the dialog. The
 * item and the listener are plain fields that the caller must assign before Delete is tapped.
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

public class DeletePostPermanentlyFragment extends DialogFragment {
    /**
     * Both fields are assigned by the caller, not read from arguments, and must be non-null when
     * Delete is tapped because the click handler uses them directly.
     */
    TakeOffTimeLineItemVo takeOffTimeLineItemVo;
    Listener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_delete_post_permanently, container, false);
        // The platform's display name is formatted into both the title and the description
        // strings.
        String socialNetwork = UserProfileManager.getInstance().getCurrentSelectedAuth().getPlatform().getDisplayName();

        ((TextView) rootView.findViewById(R.id.tv_title)).setText(getActivity().getString(R.string.alert_delete_on_twitter, socialNetwork));

        ((TextView) rootView.findViewById(R.id.tv_description)).setText(getActivity().getString(R.string.alert_delete_on_twitter_desc, socialNetwork));
        Button cancel = (Button) rootView.findViewById(R.id.cancel);
        cancel.setText(getActivity().getString(R.string.Cancel));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button delete = (Button) rootView.findViewById(R.id.delete);
        delete.setText(getActivity().getString(R.string.Delete));

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setDeleteData runs before the task is started, so the listener already holds the
                // item when the delete request begins.
                String postRemoteID = takeOffTimeLineItemVo.postNetworkResponse().getRemoteId();
                listener.setDeleteData(takeOffTimeLineItemVo);
                // Uid and token are read at click time, so they belong to whichever account is
                // selected at that moment.
                String authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
                String token = UserProfileManager.getInstance().getAccessToken();
                listener.startDeletePostPermanentTask(authUid, token, postRemoteID);
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent decor lets the inflated layout's own background show instead of the
        // default dialog frame, and the width is then shrunk to fit the content.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    public interface Listener {
        void startDeletePostPermanentTask(String authUid, String token, String postRemoteID);

        void setDeleteData(TakeOffTimeLineItemVo vo);
    }
}
