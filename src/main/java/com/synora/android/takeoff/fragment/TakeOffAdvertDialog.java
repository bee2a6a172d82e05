/*
 * Shows a borderless promotional dialog whose button either opens another app or sends the user to
 * that app's store listing. onCreateView sets fonts, checks with PackageManager whether the app's
 * package is installed to choose the button label, and then calls setupListeners. The get button
 * checks again at click time through the launch intent, so the action follows the current install
 * state. getInstance hands out one static instance until onDestroy clears it.
 */
package com.synora.android.takeoff.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.synora.android.R;
import com.synora.android.widget.JuTextView;

/**
 * Advert dialog Fragment
 */
public class TakeOffAdvertDialog extends DialogFragment {


    View mRootView;
    JuTextView getButton;
    private static TakeOffAdvertDialog stakeOffAdvertDialog;
    boolean downloadTakeOff;

    /**
     * One static dialog instance is reused until it is destroyed.
     */
    public static TakeOffAdvertDialog getInstance() {
        if (stakeOffAdvertDialog == null) {
            stakeOffAdvertDialog = new TakeOffAdvertDialog();
        }

        return stakeOffAdvertDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stakeOffAdvertDialog == this) {
            stakeOffAdvertDialog = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.takeoff_advert_dialog, container, false);
        // A touch outside the dialog closes it.
        getDialog().setCanceledOnTouchOutside(true);
        JuTextView heading = (JuTextView) mRootView.findViewById(R.id.tf_advert_heading);
        heading.setFontName("Meta-Normal.otf");

        JuTextView body = (JuTextView) mRootView.findViewById(R.id.tf_advert_body);
        body.setFontName("Meta-Normal.otf");

        JuTextView button = (JuTextView) mRootView.findViewById(R.id.tf_advert_getBtn);
        button.setFontName("Meta-Normal.otf");

        // Finds the same view as button above, kept in a field so setupListeners can attach the
        // click handler.
        getButton = (JuTextView) mRootView.findViewById(R.id.tf_advert_getBtn);
        downloadTakeOff = false;
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            // Only used as an install check: NameNotFoundException means the package is missing,
            // so the label becomes the get text.
            packageManager.getPackageInfo("com.codigami.takeoff", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            downloadTakeOff = true;
        }

        if (downloadTakeOff) {
            getButton.setText(getString(R.string.TAKEOFF_ADVT_GET));
        } else {
            getButton.setText(getString(R.string.TAKEOFF_ADVT_OPEN));
        }

        setupListeners();
        return mRootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BorderlessDialog);
        // The title feature is requested here, before the layout from onCreateView is set on the
        // dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        // Without a dialog the fragment stops acting as one, so the base call doesn't try to put
        // the view into a missing dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(arg0);
    }

    private void setupListeners() {
        View closeButton = mRootView.findViewById(R.id.tf_advert_closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null launch intent means the app can't be started, so the store is opened
                // instead.
                Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.codigami.takeoff");
                if (LaunchIntent == null) {
                    try {
                        // The market URI needs an app that handles it; if starting it throws, the
                        // web store page below is opened.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.codigami.takeoff")));
                    } catch (Exception e) {
                        //Making user find and download
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.codigami.takeoff")));
                    }
                } else {
                    // Starts the other app in its own task.
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(LaunchIntent);
                }
            }
        });
    }
}
