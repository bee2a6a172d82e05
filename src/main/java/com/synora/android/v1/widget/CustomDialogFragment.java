/*
 * Shows a borderless dialog that wraps its content, with an optional title, message and two
 * buttons, all built from strings passed to getInstance. The strings go into the fragment
 * arguments, are read back into fields in onCreate, and are applied to the inflated views in
 * onCreateView, which then wires the button clicks. Clicks are only forwarded to the click
 * listener, and neither button closes the dialog itself, so the listener receives the fragment to
 * dismiss it. A dismissal from any cause reaches the dismiss listener.
 */
package com.synora.android.v1.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synora.android.R;

public class CustomDialogFragment extends DialogFragment {

    /**
     * These views are null until onCreateView has run and found them in the inflated layout.
     */
    public TextView mTitleView;
    public TextView mContentView;
    public TextView mAgreeView;
    public TextView mDisagreeView;

    /**
     * Copied from the arguments in onCreate; a null or empty value hides the matching view instead
     * of showing it blank.
     */
    public String mTitleStr;
    public String mContentStr;
    public String mPositiveButtonStr;
    public String mNegativeButtonStr;

    public View mRootView;
    /**
     * Both listeners are held only in fields, not in the arguments, so a fragment the system
     * recreates through the no-argument constructor starts with them null, and clicks then do
     * nothing until they are set again.
     */
    public CustomDialogClickedListener mCustomDialogClickedListener;
    public DialogDismissListener mDialogDismissListener;

    /**
     * The strings go in a Bundle rather than in constructor parameters so they survive the
     * fragment being recreated. For example getInstance("Delete?", null, "Yes", null) later shows
     * only the title and the positive button.
     */
    public static CustomDialogFragment getInstance(String title, String content, String positiveButtonStr, String negativeButtonStr) {
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putString("arg_dialg_title", title);
        args.putString("arg_dialog_desc", content);
        args.putString("arg_dialog_positive_button", positiveButtonStr);
        args.putString("arg_dialog_negative_button", negativeButtonStr);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null only for a fragment built without getInstance; the four strings then
        // stay null and every view is hidden.
        if (getArguments() != null) {
            mTitleStr = getArguments().getString("arg_dialg_title");
            mContentStr = getArguments().getString("arg_dialog_desc");
            mPositiveButtonStr = getArguments().getString("arg_dialog_positive_button");
            mNegativeButtonStr = getArguments().getString("arg_dialog_negative_button");
        }
    }

    public void setListeners(CustomDialogClickedListener customDialogClickedListener) {
        mCustomDialogClickedListener = customDialogClickedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment builds the dialog in onCreateDialog before inflating this view, so
        // getDialog returns it here when the fragment is shown as a dialog.
        mRootView = inflater.inflate(R.layout.custom_dialog_fragment, container, false);
        // disable outside touch
        getDialog().setCanceledOnTouchOutside(false);

        mTitleView = (TextView) mRootView.findViewById(R.id.tv_plan_status_title);
        // TextUtils.isEmpty is true for both null and "", so either value hides the view.
        if (TextUtils.isEmpty(mTitleStr)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setText(mTitleStr);
        }

        mContentView = (TextView) mRootView.findViewById(R.id.tv_plan_status_content_desc);
        if (TextUtils.isEmpty(mContentStr)) {
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setText(mContentStr);
        }

        mAgreeView = (TextView) mRootView.findViewById(R.id.tv_plan_status_button_agree);
        if (TextUtils.isEmpty(mPositiveButtonStr)) {
            mAgreeView.setVisibility(View.GONE);
        } else {
            mAgreeView.setText(mPositiveButtonStr);
        }

        mDisagreeView = (TextView) mRootView.findViewById(R.id.tv_plan_status_button_disagree);
        if (TextUtils.isEmpty(mNegativeButtonStr)) {
            mDisagreeView.setVisibility(View.GONE);
        } else {
            mDisagreeView.setText(mNegativeButtonStr);
        }

        // Must run after the button views are found above, because it attaches click handlers to
        // them.
        setupListeners();

        return mRootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // FEATURE_NO_TITLE has to be requested before any content is set, which is why it is done
        // here while the dialog is still empty.
        Dialog dialog = new Dialog(getActivity(), R.style.BorderlessDialogAnimated);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Copying the window's current attributes first keeps everything the theme set, so only
        // width and height change to wrap the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        return dialog;
    }

    public final void setupListeners() {
        mAgreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the view was created still
                // receives clicks.
                if (mCustomDialogClickedListener != null) {
                    mCustomDialogClickedListener.onPositiveButtonClicked(CustomDialogFragment.this);
                }
            }
        });

        mDisagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomDialogClickedListener != null) {
                    mCustomDialogClickedListener.onNegativeButtonClicked(CustomDialogFragment.this);
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass runs its own dismissal handling before the dismiss listener is told.
        super.onDismiss(dialog);

        if (mDialogDismissListener != null) {
            mDialogDismissListener.onDialogDismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The fragment is added in its own transaction and committed with commitAllowingStateLoss,
        // so calling show after the host has saved its state does not throw; an add made at that
        // point is not part of the saved state.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each method receives the fragment so the caller can dismiss it or read its strings.
     */
    public interface CustomDialogClickedListener {
        void onPositiveButtonClicked(CustomDialogFragment customDialogFragment);
        void onNegativeButtonClicked(CustomDialogFragment customDialogFragment);
    }

    public interface DialogDismissListener {
        void onDialogDismiss();
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        mDialogDismissListener = dialogDismissListener;
    }
}
