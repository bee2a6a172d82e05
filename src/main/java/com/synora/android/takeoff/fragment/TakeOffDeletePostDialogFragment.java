/*
 * Asks the user to confirm deleting a timeline post, then starts the delete request. The caller
 * passes the adapter and item through setData before showing the dialog. Delete gives the item to
 * the adapter, starts TakeOffDeletePostTask with the app's auth UId, access token and the item id,
 * makes the adapter the task's listener and closes the dialog; cancel only closes it.
 * onCreateDialog removes the title and makes the window background transparent with wrapped width.
 */
package com.synora.android.takeoff.fragment;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.takeoff.adapter.TakeOffTimeLineAdapter;
import com.synora.android.takeoff.task.TakeOffDeletePostTask;
import com.synora.android.takeoff.vo.TakeOffTimeLineItemVo;

public class TakeOffDeletePostDialogFragment extends DialogFragment {
    //Data used for deletion
    TakeOffTimeLineAdapter takeOffTimeLineAdapter;
    TakeOffTimeLineItemVo takeOffTimeLineItemVo;

    /**
     * Must be called before the dialog is shown. Without both values, for example after the
     * fragment is recreated, the delete click only closes the dialog.
     */
    public void setData(TakeOffTimeLineAdapter takeOffTimeLineAdapter, TakeOffTimeLineItemVo takeOffTimeLineItemVo) {
        this.takeOffTimeLineItemVo = takeOffTimeLineItemVo;
        this.takeOffTimeLineAdapter = takeOffTimeLineAdapter;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.takeoff_delete_post_dialog, container, false);

        //Initializing dialogue_text
        TextView txtInfo = (TextView) view.findViewById(R.id.takeoff_delete_post_dialog_tv_info);
        String textToDisplay = getActivity().getString(R.string.TAKEOFF_DELETE_POST_TEXT);
        txtInfo.setText(textToDisplay);

        //Initializing CANCEL button
        Button closeDialogBtn = (Button) view.findViewById(R.id.takeoff_delete_post_dialog_btn_close);
        textToDisplay = getActivity().getString(R.string.CANCEL);
        closeDialogBtn.setText(textToDisplay);
        closeDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakeOffDeletePostDialogFragment.this.dismiss();
            }
        });

        //Initializing DELETE button
        Button actionBtn = (Button) view.findViewById(R.id.takeoff_delete_post_dialog_btn_action);
        textToDisplay = getActivity().getString(R.string.DELETE);
        actionBtn.setText(textToDisplay);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the fragment is recreated the values from setData are gone, so the dialog just closes.
                if (takeOffTimeLineItemVo == null || takeOffTimeLineAdapter == null) {
                    TakeOffDeletePostDialogFragment.this.dismiss();
                    return;
                }
                String updateId = takeOffTimeLineItemVo.getId();

                // The adapter is given the item before the task that takes the adapter as its
                // listener starts.
                takeOffTimeLineAdapter.setDeleteData(takeOffTimeLineItemVo);

                // Both credentials come from the application object, and the cast fails if it is
                // not a Synora instance; the auth UId goes in as the task's first argument.
                String authToken = ((Synora) TakeOffDeletePostDialogFragment.this.getActivity().getApplication()).getAuthUId();
                String accessToken = ((Synora) TakeOffDeletePostDialogFragment.this.getActivity().getApplication()).getAccessToken();
                TakeOffDeletePostTask takeOffDeletePostTask = new TakeOffDeletePostTask(authToken, accessToken, updateId);
                takeOffDeletePostTask.setmListener(takeOffTimeLineAdapter);
                takeOffDeletePostTask.execute();
                // The dialog closes right after the task starts and does not wait for its result.
                TakeOffDeletePostDialogFragment.this.dismiss();
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //disables the title bar in Dialog

        // A transparent decor view leaves only the layout's own background visible.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Only the width is changed to wrap content; the height stays as copied from the window's
        // attributes.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
}
