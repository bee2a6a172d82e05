/*
 * Shows a centered card with an optional icon, title, description and single button over a
 * full-screen background view, laid out in either an error or a non-error style. A static factory
 * puts the texts and drawable ids into the fragment arguments, and onCreate copies them into
 * fields. onCreateView builds the views from those fields plus the isErrorDialog flag, so the flag
 * must be set before the views are created. A button tap goes to the optional listener, or
 * dismisses the dialog when no listener is set. The back key and background taps dismiss only when
 * the fragment is cancelable, and every dismissal reaches onDismiss, which notifies the listener
 * first.
 */
package com.synora.android.shared.widget.newPopupDialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.utils.DeviceUtil;

public class SingleButtonDialogFragment extends DialogFragment {

    /**
     * Static, so each flag holds one value shared by all instances of this class rather than one
     * per dialog.
     */
    public static boolean IS_SHOWN_FOR_ERROR_CODE_925_926 = false;
    public static boolean IS_SHOWN_FOR_ERROR_CODE_931_703 = false;
    public static boolean IS_SHOWN_FOR_ERROR_CODE_906_912_953_954 = false;
    public static boolean IS_SHOWN_FOR_ERROR_CODE_601 = false;

    /**
     * Upper bound on the card width in dp, applied in onCreateView.
     */
    public final int MAX_DIALOG_WIDTH_DP = 400;
    public String mTitleStr;
    public String mContentStr;
    public String mButtonStr;
    public int mButtonDrawableId;
    /**
     * Icon drawable id; onCreateView hides the icon for any value of 0 or below.
     */
    public int mImageIconDrawableId;

    public TextView mTitleView;
    public TextView mContentView;
    public Button mButtonView;

    public CardView dialogView;
    public LinearLayout backgroundView;
    public ImageView mIconImageView;

    public View mRootView;

    //set this to false if the dialog to be shown isnt an error dialog
    public boolean isErrorDialog = true;

    /**
     * Optional; when null, the button simply dismisses the dialog and dismissal is not reported.
     */
    public SingleButtonDialogClickedListener mDialogClickedListener;

    /**
     * Passes -1 as the icon id, which fails the positive check in onCreateView, so dialogs built
     * here have no icon.
     */
    public static SingleButtonDialogFragment getInstance(String dialogTitle, String dialogDesc, String buttonStr, int buttonDrawableId) {
        return getInstance(dialogTitle, dialogDesc, -1, buttonStr, buttonDrawableId);
    }

    /**
     * All values go into the argument bundle so they survive recreation of the fragment. The
     * button drawable id must name a real drawable because it is loaded even when the button is
     * hidden.
     */
    public static SingleButtonDialogFragment getInstance(String dialogTitle, String dialogDesc, int imageIconDrawableId, String buttonStr, int buttonDrawableId) {

        SingleButtonDialogFragment fragmentDialog = new SingleButtonDialogFragment();

        Bundle dialogBundle = new Bundle();

        dialogBundle.putString("arg_dialg_title", dialogTitle);
        dialogBundle.putString("arg_dialog_desc", dialogDesc);
        // The single button label is stored under the positive-button key, and onCreate must read
        // that same string.
        dialogBundle.putString("arg_dialog_positive_button", buttonStr);
        dialogBundle.putInt("arg_dialog_button_drawable_id", buttonDrawableId);
        dialogBundle.putInt("arg_dialog_image_drawable_id", imageIconDrawableId);

        fragmentDialog.setArguments(dialogBundle);
        return fragmentDialog;
    }

    public SingleButtonDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitleStr = getArguments().getString("arg_dialg_title");
            mContentStr = getArguments().getString("arg_dialog_desc");
            mButtonStr = getArguments().getString("arg_dialog_positive_button");
            mButtonDrawableId = getArguments().getInt("arg_dialog_button_drawable_id");
            mImageIconDrawableId = getArguments().getInt("arg_dialog_image_drawable_id");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Full-screen window so the layout's background view can catch every tap outside the card.
        Dialog dialog = new Dialog(getActivity(), R.style.v2_CenteredDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Handles back only on key up and returns true, so each press is consumed once and
                // the default back handling is skipped.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isCancelable()) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.single_button_dialog_fragment, container, false);

        dialogView = mRootView.findViewById(R.id.dialog_view);

        // Card width is the screen width less a 40dp margin, capped at MAX_DIALOG_WIDTH_DP. If
        // 40dp converts to 120px and 400dp to 1200px, a 1080px screen gets 960px, and a 2000px
        // screen is cut to 1200px.
        int dw = DeviceUtil.getScreenWidth() - DeviceUtil.convertDpToPixel(40);
        if (dw > DeviceUtil.convertDpToPixel(MAX_DIALOG_WIDTH_DP)) {
            dw = DeviceUtil.convertDpToPixel(MAX_DIALOG_WIDTH_DP);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dw, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogView.setLayoutParams(lp);

        // Outside-touch cancel is off since the window covers the whole screen; the background
        // listener handles that case and checks isCancelable.
        getDialog().setCanceledOnTouchOutside(false);


        // Init dialog title view
        mTitleView = mRootView.findViewById(R.id.tv_dialog_title);
        if (TextUtils.isEmpty(mTitleStr))
            mTitleView.setVisibility(View.GONE);
        else
            mTitleView.setText(mTitleStr);

        // Init Bottom Content view
        mContentView = mRootView.findViewById(R.id.tv_dialog_content_desc);
        if (TextUtils.isEmpty(mContentStr))
            mContentView.setVisibility(View.GONE);
        else
            mContentView.setText(mContentStr);

        // isErrorDialog is read only while the views are built, so changing it afterwards does not
        // affect a dialog already showing. Non-error dialogs center their title and description.
        if (!isErrorDialog) {
            mTitleView.setGravity(Gravity.CENTER);
            mContentView.setGravity(Gravity.CENTER);
        }

        // Init Button View
        mButtonView = mRootView.findViewById(R.id.tv_dialog_action_button);
        // The background is applied before the label check, so a valid drawable id is needed even
        // when the button ends up hidden.
        Drawable inviteDrawable = ResourcesCompat.getDrawable(getResources(), mButtonDrawableId, null);
        mButtonView.setBackground(inviteDrawable);
        // A null or empty label removes the button. The user can then close the dialog only with
        // the back key or a background tap, and only while it is cancelable.
        if (TextUtils.isEmpty(mButtonStr))
            mButtonView.setVisibility(View.GONE);
        else {
            mButtonView.setText(mButtonStr);
            if (!(isErrorDialog)) {
                // non-error dialogs get a full-width button
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // New RelativeLayout parameters replace the ones from the layout file, so any
                // rules or margins set there for the button no longer apply.
                mButtonView.setLayoutParams(lp1);
            }
        }

        mIconImageView = mRootView.findViewById(R.id.icon_imageview);
        // Only a positive id shows the icon; the -1 from the short factory and the 0 from a
        // missing key both hide it. The drawable is resolved through the context returned by
        // Synora.getInstance() rather than the fragment's own context.
        if (mImageIconDrawableId > 0) {
            mIconImageView.setVisibility(View.VISIBLE);
            mIconImageView.setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), mImageIconDrawableId));
        } else
            mIconImageView.setVisibility(View.GONE);

        backgroundView = mRootView.findViewById(R.id.background_view);
        // Attached last because the listeners use the button, card and background views found
        // above.
        setupListeners();
        return mRootView;
    }

    public final void setupListeners() {
        mButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the tap does not dismiss the dialog by itself; the listener
                // receives this fragment and decides.
                if (mDialogClickedListener != null) {
                    mDialogClickedListener.onButtonClicked(SingleButtonDialogFragment.this);
                } else {
                    dismiss();
                }
            }
        });

        dialogView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //consume clicks on the card so they don't reach the background and dismiss the dialog
            }
        });

        // Taps outside the card land here and dismiss only when the fragment is cancelable.
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelable()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Adds the fragment with its own transaction. If commit throws because the host state is
     * saved, a fresh transaction is retried with commitAllowingStateLoss. A second failure is
     * recorded to Crashlytics instead of propagating, and the dialog stays unshown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        try {
            ft.commit();
        } catch (IllegalStateException e1) {
            try {
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } catch (IllegalStateException e2) {
                FirebaseCrashlytics.getInstance().recordException(e2);
            }
        }
    }

    public void setButtonClickListener(SingleButtonDialogClickedListener singleButtonDialogClickedListener) {
        mDialogClickedListener = singleButtonDialogClickedListener;
    }

    /**
     * Must be called before the views are created. The flag is a plain field, not an argument, so
     * a fragment recreated by the system goes back to the error style.
     */
    public void setErrorDialog(boolean isErrorDialog) {
        this.isErrorDialog = isErrorDialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called on every dismissal route; the listener hears about it before the base class
        // removes the fragment.
        if (mDialogClickedListener != null) {
            mDialogClickedListener.onDialogDismiss(this);
        }
        super.onDismiss(dialog);
    }

    /**
     * Each callback receives the fragment, so a handler can dismiss it after a button tap.
     */
    public interface SingleButtonDialogClickedListener {
        void onButtonClicked(SingleButtonDialogFragment dialogFragment);

        void onDialogDismiss(SingleButtonDialogFragment singleButtonDialogFragment);
    }


}
