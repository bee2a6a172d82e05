/*
 * Dialog fragment showing an optional title, message and up to two text buttons, each taken from
 * fragment arguments and hidden when empty. getInstance stores the arguments, onCreate reads them
 * and onCreateView applies them to the views. Every button press, back-key release or dismiss()
 * call is reported to the listener given by setListeners, so that listener must be set before the
 * dialog is used, because none of those paths checks it for null. show() falls back to a
 * state-loss commit when a normal commit is refused.
 */
package com.synora.android.shared.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synora.android.R;

public class CustomDialogFragment extends DialogFragment {

  private View mRootView;
  private String mTitleStr, mContentStr;
  private String mPositiveButtonStr, mNegativeButtonStr;
  private TextView mTitleView, mContentView, mAgreeView, mDisagreeView;
  private int mPositiveButtonColor, mNegativeButtonColor;

  private static final String ARG_DIALOG_TITLE = "arg_dialg_title";
  private static final String ARG_DIALOG_DESC = "arg_dialog_desc";
  private static final String ARG_DIALOG_POSITIVE_BUTTON = "arg_dialog_positive_button";
  private static final String ARG_DIALOG_NEGATIVE_BUTTON = "arg_dialog_negative_button";
  private static final String ARG_DIALOG_POSITIVE_BUTTON_COLOR = "arg_dialog_positive_button_color";
  private static final String ARG_DIALOG_NEGATIVE_BUTTON_COLOR = "arg_dialog_negative_button_color";

  private CustomDialogClickedListener mCustomDialogClickedListener;

  public interface CustomDialogClickedListener {
    void onPositiveButtonClicked(CustomDialogFragment dialog);

    void onNegativeButtonClicked(CustomDialogFragment dialog);

    void onDismiss(CustomDialogFragment dialog);
  }

  /**
   * Stores only the four strings and writes no color keys, so onCreate resolves both button colors
   * to the red default. Any string may be null or empty to hide its view.
   */
  public static CustomDialogFragment getInstance(String title, String desc,
      String positiveButtonString, String negativeButtonString) {
    CustomDialogFragment customDialogFragment = new CustomDialogFragment();

    final Bundle args = new Bundle();
    args.putString(ARG_DIALOG_TITLE, title);
    args.putString(ARG_DIALOG_DESC, desc);
    args.putString(ARG_DIALOG_POSITIVE_BUTTON, positiveButtonString);
    args.putString(ARG_DIALOG_NEGATIVE_BUTTON, negativeButtonString);

    customDialogFragment.setArguments(args);

    return customDialogFragment;
  }

  public void setListeners(CustomDialogClickedListener customDialogClickedListener) {
    mCustomDialogClickedListener = customDialogClickedListener;
  }

  /**
   * Notifies the listener before the fragment is removed. Button clicks also pass through here, so
   * a click reports its button first and then onDismiss.
   */
  @Override public void dismiss() {
    mCustomDialogClickedListener.onDismiss(this);
    super.dismiss();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Fallback for both colors when the arguments hold no color key.
    int defaultColor = ContextCompat.getColor(getContext(), R.color.v2_primary_red);
    // Without arguments the strings stay null, which hides every view, and both colors stay 0.
    if (getArguments() != null) {
      mTitleStr = getArguments().getString(ARG_DIALOG_TITLE);
      mContentStr = getArguments().getString(ARG_DIALOG_DESC);
      mPositiveButtonStr = getArguments().getString(ARG_DIALOG_POSITIVE_BUTTON);
      mNegativeButtonStr = getArguments().getString(ARG_DIALOG_NEGATIVE_BUTTON);
      mPositiveButtonColor =
          getArguments().getInt(ARG_DIALOG_POSITIVE_BUTTON_COLOR, defaultColor);
      mNegativeButtonColor =
          getArguments().getInt(ARG_DIALOG_NEGATIVE_BUTTON_COLOR, defaultColor);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.custom_dialog_fragment, container, false);
    // Only the back key or a button can close the dialog; touches outside it are ignored.
    getDialog().setCanceledOnTouchOutside(false);
    mTitleView = (TextView) mRootView.findViewById(R.id.tv_plan_status_title);
    if (TextUtils.isEmpty(mTitleStr)) mTitleView.setVisibility(View.GONE);
    else mTitleView.setText(mTitleStr);

    mContentView = (TextView) mRootView.findViewById(R.id.tv_plan_status_content_desc);
    if (TextUtils.isEmpty(mContentStr)) mContentView.setVisibility(View.GONE);
    else mContentView.setText(mContentStr);

    mAgreeView = (TextView) mRootView.findViewById(R.id.tv_plan_status_button_agree);
    // The color is applied even when the button is then hidden.
    mAgreeView.setTextColor(mPositiveButtonColor);
    if (TextUtils.isEmpty(mPositiveButtonStr)) mAgreeView.setVisibility(View.GONE);
    else mAgreeView.setText(mPositiveButtonStr);

    mDisagreeView = (TextView) mRootView.findViewById(R.id.tv_plan_status_button_disagree);
    mDisagreeView.setTextColor(mNegativeButtonColor);
    if (TextUtils.isEmpty(mNegativeButtonStr)) mDisagreeView.setVisibility(View.GONE);
    else mDisagreeView.setText(mNegativeButtonStr);

    setupListeners();

    return mRootView;
  }

  @Override public void onResume() {
    super.onResume();
    // Installed in onResume, once the dialog exists, and replaced on every resume.
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

          // A back press delivers both ACTION_DOWN and ACTION_UP; checking for anything but down
          // reports the dismissal once, on release.
          if (event.getAction() != KeyEvent.ACTION_DOWN) {
            mCustomDialogClickedListener.onDismiss(CustomDialogFragment.this);
          }
        }

        // Returning false leaves the key unconsumed, so the dialog's normal back handling still
        // closes it.
        return false;
      }
    });
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // A plain Dialog with the borderless animated style; the window wraps its content, so the
    // inflated layout decides the size.
    Dialog dialog = new Dialog(getActivity(), R.style.BorderlessDialogAnimated);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    lp.copyFrom(dialog.getWindow().getAttributes());
    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    dialog.getWindow().setAttributes(lp);
    return dialog;
  }

  private void setupListeners() {
    mAgreeView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mCustomDialogClickedListener.onPositiveButtonClicked(CustomDialogFragment.this);
        // This dismiss() is the override above, so the listener hears the button first and then
        // onDismiss.
        dismiss();
      }
    });
    mDisagreeView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mCustomDialogClickedListener.onNegativeButtonClicked(CustomDialogFragment.this);
        dismiss();
      }
    });
  }

  @Override
  public void show(FragmentManager fragmentManager, String tag) {
    // commit() throws IllegalStateException once the host has saved its state. The retry commits
    // allowing state loss, and if that also throws, the dialog is simply not shown.
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.add(this, tag);
    try {
      fragmentTransaction.commit();
    } catch (IllegalStateException exception) {
      try {
        fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss();
      } catch (IllegalStateException exception2) {
      }
    }
  }
}
