/*
 * Confirmation dialog for logging out. Its view fills a shared action-popup layout with logout
 * texts; the cancel button only dismisses, and the action button starts a logout request and
 * dismisses at once. When the request succeeds the registered success listener is called; on
 * failure the error goes to the shared error handler and is shown in a long toast.
 */
package com.synora.android.shared.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synora.android.R;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.task.LogoutTask;

public class LogoutConfirmDialogFragment extends DialogFragment {

    public DialogSuccessListener mDialogSuccessListener;
    public FragmentActivity activity;

    public interface DialogSuccessListener {
        void onDialogSuccessListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.v1_action_popup, container, false);

        // The activity is kept in a field because the logout callbacks run after the dialog has
        // been dismissed.
        activity =  getActivity();
        ((TextView) contentView.findViewById(R.id.action_popup_txt_title)).setText(activity.getString(R.string.SHARED_LOGOUT));
        ((TextView) contentView.findViewById(R.id.action_popup_txt_info)).setText(activity.getString(R.string.SHARED_LOGOUT_CONFIRMATION));

        Button cancelButton = (Button) contentView.findViewById(R.id.action_popup_btn_close);
        cancelButton.setText(activity.getString(R.string.SHARED_CANCEL));
        cancelButton.setOnClickListener(view -> dismiss());

        Button actionButton = (Button) contentView.findViewById(R.id.action_popup_btn_action);
        actionButton.setText(activity.getString(R.string.SHARED_LOGOUT));
        // logout() only starts the request, so the dialog closes before the response arrives.
        actionButton.setOnClickListener(view -> {
            logout();
            dismiss();
        });
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window has no title bar, a transparent background and full width, so the popup
        // layout supplies its own look.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // A normal commit throws IllegalStateException once the host's state is saved; the retry
        // then commits allowing state loss, and a second failure is ignored, so the dialog is not
        // shown.
        try {
            ft.commit();
        } catch (IllegalStateException e) {
            try {
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } catch (IllegalStateException e1) {
            }
        }
    }

    public void setDialogSuccessListener(DialogSuccessListener dialogSuccessListener) {
        this.mDialogSuccessListener = dialogSuccessListener;
    }

    public void logout(){
        // setDialogSuccessListener must be called before logout runs, since success calls the
        // listener without a null check.
        LogoutTask logoutTask = new LogoutTask(response -> mDialogSuccessListener.onDialogSuccessListener(), (responseCode, error) -> {
            ErrorHandler.handleErrorState(activity, error, null, null, null, "LogoutTask");
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
        });
        logoutTask.execute();
    }
}
