/*
 * Shows a one-button popup whose title, body text, button label, button background and optional
 * icon are packed into the fragment arguments by a factory method. onCreate reads those arguments
 * back into fields. onCreateDialog makes an untitled, full-screen window with its own Back
 * handling. onCreateView fills the inflated card and hides any text view whose string is empty,
 * and the icon when its id is not positive. Button clicks go to a registered listener if one is
 * set; otherwise the button dismisses the dialog, and the listener also hears about every
 * dismissal.
 */
package com.synora.android.widget.newPopupDialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.utils.DeviceUtil;

public class SingleButtonDialogFragment extends DialogFragment {

    private String mTitleStr;
    private String mContentStr;
    private String mButtonStr;
    private int mImageIconDrawableId;

    private int mButtonDrawableId;
    private ImageView mIconImageView;
    private TextView mTitleView;
    private TextView mContentView;
    private Button mButtonView;
    private View mRootView;
    private LinearLayout backgroundView;
    private CardView dialogView;
    /**
     * Upper bound for the card width in dp; narrower screens get a card smaller than this.
     */
    private final int MAX_DIALOG_WIDTH_DP = 400;
    /**
     * True by default. False centers the title and content and stretches the button to full width.
     * It is read only in onCreateView, so setErrorDialog must be called before the view is
     * created.
     */
    private boolean isErrorDialog = true;

    private SingleButtonDialogClickedListener mDialogClickedListener;

    public static boolean IS_SHOWN_FOR_ERROR_CODE_931_703 = false;
    public static boolean IS_SHOWN_FOR_ERROR_CODE_906_912_953_954 = false;
    public static boolean IS_SHOWN_FOR_ERROR_CODE_925_926 = false;
    public static boolean IS_SHOWN_FOR_ERROR_CODE_601 = false;


    /**
     * Passes -1 as the icon id, which onCreateView treats as no icon because it shows only ids
     * above zero.
     */
    public static SingleButtonDialogFragment getInstance(String title, String content, String buttonText, int buttonDrawableId) {
        return getInstance(title, content, -1, buttonText, buttonDrawableId);
    }

    /**
     * Values go into the arguments Bundle so they are kept when the framework recreates the
     * fragment. onCreate reads them back with the same key strings, so the keys in both places
     * must stay identical.
     */
    public static SingleButtonDialogFragment getInstance(String title, String content, int imageIconDrawableId, String buttonText, int buttonDrawableId) {
        SingleButtonDialogFragment mSingleButtonDialogFragment = new SingleButtonDialogFragment();

        Bundle args = new Bundle();
        args.putString("arg_dialg_title", title);
        args.putString("arg_dialog_desc", content);
        args.putString("arg_dialog_positive_button", buttonText);
        args.putInt("arg_dialog_button_drawable_id", buttonDrawableId);
        args.putInt("arg_dialog_image_drawable_id", imageIconDrawableId);
        mSingleButtonDialogFragment.setArguments(args);

        return mSingleButtonDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the strings stay null and the icon id stays 0, so the title, content,
        // button text and icon are all hidden later.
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
        final Dialog dialog = new Dialog(getActivity(), R.style.PopupTheme);
        // hide to default title for Dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Copies the window's current attributes and widens them to fill the screen, so the
        // layout's background view covers the whole window and can take taps around the card
        // itself.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on key release and only when cancelable. Returning false in every
                // other case leaves the event to the dialog's default handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)
                        && isCancelable()) {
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
        mRootView = inflater.inflate(R.layout.fragment_single_button_dialog, container, false /*attachToRoot*/);

        dialogView = (CardView) mRootView.findViewById(R.id.fragment_dialog_root_view);
        // The card width is the screen width minus 40 dp of margin, capped at MAX_DIALOG_WIDTH_DP.
        // On a 360 dp wide screen the card is 320 dp; on a 600 dp screen 560 exceeds the cap, so
        // the card becomes 400 dp.
        int width = DeviceUtil.getScreenWidth() - DeviceUtil.convertDpToPixel(40);
        if (width > DeviceUtil.convertDpToPixel(MAX_DIALOG_WIDTH_DP)) {
            width = DeviceUtil.convertDpToPixel(MAX_DIALOG_WIDTH_DP);
        }
        LinearLayout.LayoutParams cardviewLayoutParams = new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialogView.setLayoutParams(cardviewLayoutParams);

        // The window covers the screen, so taps around the card reach backgroundView, whose
        // listener applies the isCancelable rule.
        getDialog().setCanceledOnTouchOutside(false);

        mTitleView = (TextView) mRootView.findViewById(R.id.fragment_dialog_title);
        // Null or empty text sets the title to GONE, so it takes no space and the views below move
        // up.
        if (TextUtils.isEmpty(mTitleStr)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setText(mTitleStr);
        }
        mContentView = (TextView) mRootView.findViewById(R.id.fragment_dialog_content);
        if (TextUtils.isEmpty(mContentStr)) {
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setText(mContentStr);
        }
        if (!isErrorDialog) {
            mTitleView.setGravity(Gravity.CENTER);
            mContentView.setGravity(Gravity.CENTER);
        }

        mButtonView = (Button) mRootView.findViewById(R.id.fragment_dialog_button_button);
        Drawable background = ResourcesCompat.getDrawable(getResources(), mButtonDrawableId, null);
        // setBackgroundDrawable is used below API 16, where setBackground does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mButtonView.setBackgroundDrawable(background);
        } else {
            mButtonView.setBackground(background);
        }
        if (TextUtils.isEmpty(mButtonStr)) {
            mButtonView.setVisibility(View.GONE);
        } else {
            mButtonView.setText(mButtonStr);
            if (!isErrorDialog) {
                // These new params carry no layout rules, so any rules from the XML are dropped
                // and the button spans the full width of its RelativeLayout parent.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mButtonView.setLayoutParams(layoutParams);
            }
        }

        mIconImageView = (ImageView) mRootView.findViewById(R.id.fragment_dialog_icon_image);
        // Only a positive resource id shows the icon, so both the -1 default and a missing
        // argument (0) hide it. The drawable is loaded through the application instance.
        if (mImageIconDrawableId > 0) {
            mIconImageView.setVisibility(View.VISIBLE);
            mIconImageView.setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), mImageIconDrawableId));
        } else {
            mIconImageView.setVisibility(View.GONE);
        }

        backgroundView = (LinearLayout) mRootView.findViewById(R.id.dialog_background_view);

        setupListeners();
        return mRootView;
    }

    private void setupListeners() {
        // Once a listener is set, the button no longer dismisses on its own; the listener has to
        // call dismiss to close the dialog.
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickedListener != null) {
                    mDialogClickedListener.onButtonClicked(SingleButtonDialogFragment.this);
                } else {
                    dismiss();
                }
            }
        });

        // consume clicks on the card so they don't reach the background
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Taps on the area around the card dismiss only when the dialog is cancelable, the same
        // rule the Back key follows.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelable()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Tries a normal commit first. If that throws IllegalStateException, for example after the
     * host has saved its state, it adds the fragment again in a new transaction with
     * commitAllowingStateLoss. If that also fails, the exception is only logged to Crashlytics and
     * the dialog does not appear.
     */
    @Override
    public void show(FragmentManager fm, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        try {
            ft.commit();
        } catch (IllegalStateException e) {
            try {
                fm.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } catch (IllegalStateException ex) {
                Crashlytics.logException(ex);
            }
        }
    }

    public void setButtonClickListener(SingleButtonDialogClickedListener dialogClickedListener) {
        mDialogClickedListener = dialogClickedListener;
    }

    public void setErrorDialog(boolean isErrorDialog) {
        this.isErrorDialog = isErrorDialog;
    }

    /**
     * onDialogDismiss is called from onDismiss, so it fires however the dialog closes: button,
     * Back, background tap or a direct dismiss call.
     */
    public interface SingleButtonDialogClickedListener {
        void onButtonClicked(SingleButtonDialogFragment fragment);

        void onDialogDismiss(SingleButtonDialogFragment fragment);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The button's fallback dismiss also passes through here, so a listener receives
        // onDialogDismiss even when it never handled a click.
        if (mDialogClickedListener != null) {
            mDialogClickedListener.onDialogDismiss(this);
        }
        super.onDismiss(dialog);
    }


}
