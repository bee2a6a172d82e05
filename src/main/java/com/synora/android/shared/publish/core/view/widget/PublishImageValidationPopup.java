/*
 * Shows a full-screen modal whose centered card holds an optional title, an optional message and
 * two buttons, with all text read from fragment arguments in onCreate and applied when the view is
 * built. Button taps are only forwarded to the registered listener, and the popup does not close
 * itself on them. Releasing the back key and tapping the surrounding background both go through
 * the overridden dismiss, which tells the listener before closing. Showing uses a normal commit
 * first and falls back to a state-loss commit if that one is refused.
 */
package com.synora.android.shared.publish.core.view.widget;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synora.android.R;
import com.synora.android.shared.utils.DeviceUtil;

public class PublishImageValidationPopup extends DialogFragment {
    private CardView dialogView;
    private LinearLayout backgroundView;
    private LinearLayout mTopLayout;
    private LinearLayout mBottomButtonsLayout;

    private TextView mTitleView;
    private TextView mContentView;
    private Button mPositiveButtonView;
    private Button mNegativeButtonView;

    private String mTitleStr;
    private String mContentStr;
    private String mPositiveButtonStr;
    private String mNegativeButtonStr;
    private View mRootView;

    /**
     * Upper bound in dp for the card width; on narrow screens the screen-width-minus-margin rule
     * wins instead.
     */
    private final int MAX_DIALOG_WIDTH_DP = 400;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every string stays null, so onCreateView hides the title and message
        // and leaves both buttons without text.
        if (getArguments() != null) {
            mTitleStr = getArguments().getString("arg_dialg_title");
            mContentStr = getArguments().getString("arg_dialog_desc");
            mPositiveButtonStr = getArguments().getString("arg_dialog_positive_button");
            mNegativeButtonStr = getArguments().getString("arg_dialog_negative_button");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.Theme_NoBackgroundDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        // The window fills the screen in both directions so the layout's background container
        // covers everything around the card and can catch taps there.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(params);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key release is handled, and returning true consumes it so the dialog's
                // default back cancel does not run; closing then goes through this class's
                // dismiss, so the listener hears about it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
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
        mRootView = inflater.inflate(R.layout.publish_image_validation_popup, container, false);
        // Built-in outside-touch cancelling is off; taps around the card are handled by the
        // background click listener in setupListeners, which calls dismiss and so notifies the
        // listener.
        getDialog().setCanceledOnTouchOutside(false);
        dialogView = (CardView) mRootView.findViewById(R.id.container_picker_popup);

        // The card is the screen width less a 40 dp margin, capped at 400 dp. For example, a 1080
        // px screen where 40 dp and 400 dp convert to 120 px and 1200 px gives 960 px. A 2560 px
        // screen where they convert to 80 px and 800 px is capped at 800 px.
        int dialogWidth = DeviceUtil.getScreenWidth() - DeviceUtil.convertDpToPixel(40);
        if (dialogWidth > DeviceUtil.convertDpToPixel(MAX_DIALOG_WIDTH_DP)) {
            dialogWidth = DeviceUtil.convertDpToPixel(MAX_DIALOG_WIDTH_DP);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogView.setLayoutParams(params);

        mTitleView = (TextView) mRootView.findViewById(R.id.dialog_title_view);
        // Null or empty text sets the view to GONE so it takes no space, instead of leaving a
        // blank line.
        if (TextUtils.isEmpty(mTitleStr)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setText(mTitleStr);
        }

        mContentView = (TextView) mRootView.findViewById(R.id.dialog_content_view);
        if (TextUtils.isEmpty(mContentStr)) {
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setText(mContentStr);
        }

        mPositiveButtonView = (Button) mRootView.findViewById(R.id.dialog_positive_button_view);
        mNegativeButtonView = (Button) mRootView.findViewById(R.id.dialog_negative_button_view);

        // Button labels are set unconditionally, so a missing argument yields a visible button
        // with no text.
        mPositiveButtonView.setText(mPositiveButtonStr);
        mNegativeButtonView.setText(mNegativeButtonStr);

        mTopLayout = (LinearLayout) mRootView.findViewById(R.id.dialog_top_layout);
        mBottomButtonsLayout = (LinearLayout) mRootView.findViewById(R.id.bottom_footer_container);
        backgroundView = (LinearLayout) mRootView.findViewById(R.id.container_background);

        // Must run after every view lookup above, since it attaches listeners to the buttons, the
        // card and the background.
        setupListeners();

        return mRootView;
    }

    private void setupListeners() {
        // Positive and negative taps only notify the listener, passing this popup so it can decide
        // whether to dismiss; with no listener set they do nothing.
        mPositiveButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publishImageValidationPopupClickedListener != null) {
                    publishImageValidationPopupClickedListener.onPositiveButtonClicked(PublishImageValidationPopup.this);
                }
            }
        });

        mNegativeButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publishImageValidationPopupClickedListener != null) {
                    publishImageValidationPopupClickedListener.onNegativeButtonClicked(PublishImageValidationPopup.this);
                }
            }
        });

        // Consume clicks on the card so they don't reach the background and dismiss the popup
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Background taps close the popup through the overridden dismiss, so onDialogDismiss fires
        // for them too.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // A plain commit throws IllegalStateException once the host has saved its state. The retry
        // uses commitAllowingStateLoss on a fresh transaction, and if that also fails the error is
        // dropped and the popup does not appear.
        try {
            ft.commit();
        } catch (IllegalStateException e) {
            try {
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } catch (IllegalStateException e1) {
            }
        }
    }

    @Override
    public void dismiss() {
        // The listener is told before the base dismiss runs; a listener that calls dismiss from a
        // button callback also receives onDialogDismiss.
        if (publishImageValidationPopupClickedListener != null) {
            publishImageValidationPopupClickedListener.onDialogDismiss(PublishImageValidationPopup.this);
        }
        super.dismiss();
    }

    /**
     * Plain field set through the setter, not kept in the arguments bundle; while it is null every
     * callback is skipped.
     */
    private PublishImageValidationPopupClickedListener publishImageValidationPopupClickedListener;

    public void setPublishImageValidationPopupClickedListener(PublishImageValidationPopupClickedListener listener) {
        publishImageValidationPopupClickedListener = listener;
    }

    public interface PublishImageValidationPopupClickedListener {
        void onPositiveButtonClicked(PublishImageValidationPopup dialog);

        void onNegativeButtonClicked(PublishImageValidationPopup dialog);

        void onDialogDismiss(PublishImageValidationPopup dialog);
    }
}
