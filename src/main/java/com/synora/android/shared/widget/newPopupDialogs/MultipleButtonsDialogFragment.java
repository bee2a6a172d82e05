/*
 * Shows a centered card with an optional title, an optional description and two styled buttons
 * over a full-screen background view, and reports clicks and dismissal to one optional listener.
 * The static factory puts every setting into the fragment arguments. onCreate copies them into
 * fields, and onCreateView builds the views from those fields. The buttons never dismiss the
 * dialog themselves; the listener decides. The back key and taps on the background dismiss only
 * when the fragment is cancelable. Every way of dismissing passes through onDismiss, which
 * notifies the listener first.
 */
package com.synora.android.shared.widget.newPopupDialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synora.android.R;
import com.synora.android.shared.utils.DeviceUtil;

public class MultipleButtonsDialogFragment extends DialogFragment {

    /**
     * Copied from the arguments in onCreate; a missing key leaves a null string or a zero int.
     */
    public String mTitleStr;
    public String mContentStr;
    public String mPositiveButtonStr;
    public String mNegativeButtonStr;
    public int mPositiveButtonDrawableId;
    public int mNegativeButtonDrawableId;

    /**
     * A packed color value handed straight to setTextColor, not a color resource id.
     */
    public int mNegativeButtonTextColor;

    /**
     * Upper bound on the card width in dp, converted to pixels in onCreateView.
     */
    public final int MAX_DIALOG_WIDTH_DP = 400;

    public TextView mTitleView;
    public TextView mContentView;
    public Button mPositiveButtonView;
    public Button mNegativeButtonView;

    public LinearLayout mTopLayout;
    public LinearLayout mBottomButtonsLayout;
    public CardView dialogView;
    public LinearLayout backgroundView;

    /**
     * Optional; when null, button clicks do nothing and dismissal is not reported.
     */
    public MultipleButtonsDialogClickedListener mMultipleButtonsDialogClickedListener;

    public View mRootView;

    /**
     * Values go into the argument bundle rather than into fields, so they come back when the
     * system recreates the fragment. Both drawable ids must name real drawables because
     * onCreateView loads both.
     */
    public static MultipleButtonsDialogFragment getInstance(String dialogTitle, String dialogDesc, String positiveButtonStr, String negativeButtonStr, int positiveButtonDrawableId, int negativeButtonDrawableId,int negativeButtonTextColor) {

        MultipleButtonsDialogFragment fragmentDialog = new MultipleButtonsDialogFragment();

        Bundle dialogBundle = new Bundle();

        // These key strings, including the spelling of the title key, must match the ones read in
        // onCreate exactly, or the value comes back null.
        dialogBundle.putString("arg_dialg_title", dialogTitle);
        dialogBundle.putString("arg_dialog_desc", dialogDesc);
        dialogBundle.putString("arg_dialog_positive_button", positiveButtonStr);
        dialogBundle.putString("arg_dialog_negative_button", negativeButtonStr);

        dialogBundle.putInt("arg_dialog_positive_button_drawable_id", positiveButtonDrawableId);
        dialogBundle.putInt("arg_dialog_negative_button_drawable_id", negativeButtonDrawableId);

        dialogBundle.putInt("arg_dialog_negative_button_text_color", negativeButtonTextColor);

        fragmentDialog.setArguments(dialogBundle);
        return fragmentDialog;
    }

    public MultipleButtonsDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitleStr = getArguments().getString("arg_dialg_title");
            mContentStr = getArguments().getString("arg_dialog_desc");
            mPositiveButtonStr = getArguments().getString("arg_dialog_positive_button");
            mNegativeButtonStr = getArguments().getString("arg_dialog_negative_button");

            mPositiveButtonDrawableId = getArguments().getInt("arg_dialog_positive_button_drawable_id");
            mNegativeButtonDrawableId = getArguments().getInt("arg_dialog_negative_button_drawable_id");

            mNegativeButtonTextColor  = getArguments().getInt("arg_dialog_negative_button_text_color");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The window is stretched to fill the screen so the layout's background view covers
        // everything and can catch taps outside the card.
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
                // Acting only on ACTION_UP handles each press once, and returning true consumes it
                // so the default back handling does not also run.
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
        mRootView = inflater.inflate(R.layout.multiple_vertical_button_dialog_fragment, container, false);

        // Touch-outside cancel is off because the window fills the screen; the background view's
        // click listener does this job instead and checks isCancelable.
        getDialog().setCanceledOnTouchOutside(false);

        dialogView = mRootView.findViewById(R.id.dialog_view);

        // Card width is the screen width minus a 40dp margin, capped at MAX_DIALOG_WIDTH_DP. If
        // 40dp converts to 80px and 400dp to 800px, a 720px screen gives 640px, which is under the
        // cap, while a 1600px screen gives 1520px, which is cut to 800px.
        int dw = DeviceUtil.getScreenWidth() - DeviceUtil.convertDpToPixel(40);
        if (dw > DeviceUtil.convertDpToPixel(MAX_DIALOG_WIDTH_DP)) {
            dw = DeviceUtil.convertDpToPixel(MAX_DIALOG_WIDTH_DP);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dw, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogView.setLayoutParams(lp);

        // Init dialog title view
        mTitleView = mRootView.findViewById(R.id.tv_dialog_title);
        // TextUtils.isEmpty treats null and "" alike, so an absent title removes the view from the
        // layout instead of leaving blank space.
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

        // Init Button View
        mPositiveButtonView = mRootView.findViewById(R.id.tv_dialog_positive_action_button);
        mNegativeButtonView = mRootView.findViewById(R.id.tv_dialog_negative_action_button);
        // Button labels are not checked; a null string leaves the button visible with no text.
        mPositiveButtonView.setText(mPositiveButtonStr);
        mNegativeButtonView.setText(mNegativeButtonStr);

        mNegativeButtonView.setTextColor(mNegativeButtonTextColor);


        // Both drawables are loaded whatever the button labels are; an id of 0, which is what
        // onCreate gets when the key is missing, is not a valid resource.
        Drawable positiveButtonBackgroundDrawable = ResourcesCompat.getDrawable(getResources(), mPositiveButtonDrawableId, null);
        Drawable negativeButtonBackgroundDrawable = ResourcesCompat.getDrawable(getResources(), mNegativeButtonDrawableId, null);

        mPositiveButtonView.setBackground(positiveButtonBackgroundDrawable);
        mNegativeButtonView.setBackground(negativeButtonBackgroundDrawable);

        mTopLayout = mRootView.findViewById(R.id.top_view);
        mBottomButtonsLayout = mRootView.findViewById(R.id.bottom_buttons_view);
        backgroundView = mRootView.findViewById(R.id.background_view);
        // Listeners are attached last because they use the button, card and background views found
        // above.
        setupListeners();

        return mRootView;
    }

    public final void setupListeners() {
        // Neither button dismisses the dialog by itself; the listener receives this fragment so it
        // can call dismiss when it chooses.
        mPositiveButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMultipleButtonsDialogClickedListener != null) {
                    mMultipleButtonsDialogClickedListener.onPositiveButtonClicked(MultipleButtonsDialogFragment.this);
                }
            }
        });

        mNegativeButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMultipleButtonsDialogClickedListener != null) {
                    mMultipleButtonsDialogClickedListener.onNegativeButtonClicked(MultipleButtonsDialogFragment.this);
                }
            }
        });

        // Consume clicks on the card so they don't reach the background
        dialogView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Taps that miss the card land on this full-screen view, which dismisses only when the
        // fragment is cancelable.
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCancelable()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Adds the fragment with its own transaction. If commit throws because the host state is
     * already saved, a fresh transaction is retried with commitAllowingStateLoss. If that also
     * throws, the dialog is not shown and nothing is reported.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        try {
            ft.commit();
        }catch (IllegalStateException e1){
            try {
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } catch (IllegalStateException e2){
                // Do nothing
            }
        }
    }

    /**
     * Can be set before or after showing, since the field is read at click and dismiss time. It is
     * not kept in the arguments, so a fragment recreated by the system starts with no listener.
     */
    public void setButtonClickListener(MultipleButtonsDialogClickedListener multipleButtonsDialogClickedListener) {
        mMultipleButtonsDialogClickedListener = multipleButtonsDialogClickedListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, whether from a listener, the back key, the background or the
        // caller, and notifies the listener before the base class finishes removing the fragment.
        if(mMultipleButtonsDialogClickedListener != null) {
            mMultipleButtonsDialogClickedListener.onDialogDismiss(this);
        }
        super.onDismiss(dialog);
    }

    /**
     * Each callback receives the fragment, so a handler can dismiss it or read its fields.
     */
    public interface MultipleButtonsDialogClickedListener {
        void onPositiveButtonClicked(MultipleButtonsDialogFragment multipleButtonsDialogFragment);

        void onNegativeButtonClicked(MultipleButtonsDialogFragment multipleButtonsDialogFragment);

        void onDialogDismiss(MultipleButtonsDialogFragment multipleButtonsDialogFragment);
    }
}
