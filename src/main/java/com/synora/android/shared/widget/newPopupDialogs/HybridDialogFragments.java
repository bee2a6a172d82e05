/*
 * Shows a full-window dialog with an upper section of title, description and action button above a
 * lower section where the user edits a prefilled message against a 140-character count.
 * getInstance packs five strings into arguments and onCreate unpacks them. onCreateView hides each
 * view whose string is empty, attaches a counting TextWatcher and wires clicks through
 * setupListeners. The action button, the tweet button and every dismissal are forwarded to one
 * HybridDialogClickedListener along with this fragment, so the caller can read getTweetText or
 * dismiss. Back and taps on the background dismiss the dialog, and show retries a failed commit
 * allowing state loss.
 */
package com.synora.android.shared.widget.newPopupDialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;

public class HybridDialogFragments extends DialogFragment {

    /**
     * Every callback receives this fragment; the two button callbacks do not dismiss, so the
     * receiver decides when to close.
     */
    public interface HybridDialogClickedListener {

        void onDialogDismiss(HybridDialogFragments dialogFragments);

        void onTopActionButtonClicked(HybridDialogFragments dialogFragments);

        void onTweetButtonClicked(HybridDialogFragments dialogFragments);

    }

    /**
     * The watcher shows this limit minus the text length, which goes negative once the text is
     * longer; the input itself is not cut.
     */
    public final int CHARACTER_LIMIT = 140;
    public final int MAX_DIALOG_WIDTH_DP = 400;

    /**
     * Each string comes from the arguments; null or empty hides the matching view.
     */
    public String mTopTitleStr;

    public String mTopContentStr;

    public String mTopActionButtonStr;

    public String mBottomTitleStr;

    public String mTweetText;

    /**
     * View fields are null until onCreateView assigns them.
     */
    public TextView mTopTitleView;

    public TextView mTopContentView;

    public Button mTopActionButtonView;

    public TextView mBottomTitleView;

    public AppCompatEditText mTweetEditText;

    public TextView mTweetCountView;

    public Button mTweetButton;

    public LinearLayout backgroundView;

    public CardView dialogView;

    public View mRootView;

    public HybridDialogClickedListener mHybridDialogClickedListener;

    public static boolean IS_ALREADY_SHOWN = false;

    /**
     * The argument keys here must match those read in onCreate; null strings are allowed and hide
     * their views.
     */
    public static HybridDialogFragments getInstance(String topTitle, String topDesc, String
            topActionButton, String bottomTitle, String tweetText) {

        HybridDialogFragments dialogFragments = new HybridDialogFragments();
        Bundle bundle = new Bundle();
        bundle.putString("arg_dialg_top_title", topTitle);
        bundle.putString("arg_dialog_top_desc", topDesc);
        bundle.putString("arg_dialog_top_action_button", topActionButton);
        bundle.putString("arg_dialg_bottom_title", bottomTitle);
        bundle.putString("arg_tweet_text", tweetText);

        dialogFragments.setArguments(bundle);

        return dialogFragments;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments all strings stay null, so the optional views are hidden and the edit
        // text starts empty.
        if (getArguments() != null) {

            mTopTitleStr = getArguments().getString("arg_dialg_top_title");
            mTopContentStr = getArguments().getString("arg_dialog_top_desc");
            mTopActionButtonStr = getArguments().getString("arg_dialog_top_action_button");
            mBottomTitleStr = getArguments().getString("arg_dialg_bottom_title");
            mTweetText = getArguments().getString("arg_tweet_text");

        }

    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A title-less Dialog with the centered theme; its window is stretched to match the screen
        // in both directions.
        Dialog dialog = new Dialog(getActivity(), R.style.v2_CenteredDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // copyFrom keeps the theme's other window attributes, so only width and height change.
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wmlp);

        // Replaced by the modes set in onViewCreated, which runs later.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                // Only ACTION_UP of back dismisses, and consuming it keeps the dialog's own back
                // handling from running; other keys return false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (event.getAction() == KeyEvent.ACTION_UP) {

                        dismiss();
                        return true;

                    }

                }

                return false;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.hybrid_dialog_fragment, container, false);
        // Outside touches cannot cancel the dialog; closing by tap comes from backgroundView's
        // listener instead.
        getDialog().setCanceledOnTouchOutside(false);
        // Dialog View
        dialogView = (CardView) mRootView.findViewById(R.id.dialog_view);
        // Same rule as GenericDialog: screen width less convertDpToPixel(40), capped at
        // convertDpToPixel(400); if the screen gives 720 and the conversions give 80 and 800, the
        // card is 640 wide.
        final int MAX_DIALOG_WIDTH_DP = DeviceUtil.getScreenWidth() - DeviceUtil.convertDpToPixel(40);
        final int MAX_DIALOG_WIDTH = MAX_DIALOG_WIDTH_DP > DeviceUtil.convertDpToPixel(400) ? DeviceUtil.convertDpToPixel(400) : MAX_DIALOG_WIDTH_DP;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MAX_DIALOG_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogView.setLayoutParams(layoutParams);

        mTopTitleView = (TextView) mRootView.findViewById(R.id.tv_dialog_top_title);
        // Each optional view is GONE when its string is null or empty, so it takes no space.
        if (TextUtils.isEmpty(mTopTitleStr)) {
            mTopTitleView.setVisibility(View.GONE);
        } else {
            mTopTitleView.setText(mTopTitleStr);
        }
        mTopContentView = (TextView) mRootView.findViewById(R.id.tv_dialog_top_content_desc);
        if (TextUtils.isEmpty(mTopContentStr)) {
            mTopContentView.setVisibility(View.GONE);
        } else {
            mTopContentView.setText(mTopContentStr);
        }
        mTopActionButtonView = (Button) mRootView.findViewById(R.id.tv_dialog_top_action_button);
        if (TextUtils.isEmpty(mTopActionButtonStr)) {
            mTopActionButtonView.setVisibility(View.GONE);
        } else {
            mTopActionButtonView.setText(mTopActionButtonStr);
        }

        mBottomTitleView = (TextView) mRootView.findViewById(R.id.tv_dialog_bottom_title);
        if (TextUtils.isEmpty(mBottomTitleStr)) {
            mBottomTitleView.setVisibility(View.GONE);
        } else {
            mBottomTitleView.setText(mBottomTitleStr);
        }

        mTweetEditText = (AppCompatEditText) mRootView.findViewById(R.id.tweet_edittext);

        mTweetCountView = (TextView) mRootView.findViewById(R.id.tweet_count_textview);

        // text holds the content from before each edit, so afterTextChanged can skip events that
        // leave the string unchanged.
        mTweetEditText.addTextChangedListener(new TextWatcher() {
            String text = "";

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int
                    after) {
                text = mTweetEditText.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The setText below fires this watcher again with identical content, and this
                // check ends that second pass.
                if (!text.equals(mTweetEditText.getText().toString())) {
                    if (StringUtil.isEmpty(mTweetEditText.getText().toString())) {
                        // An empty field shows the full limit as the remaining count.
                        mTweetCountView.setText("140");
                    } else {
                        int len = mTweetEditText.getText().toString().length();
                        // For 150 characters, indexes 140 to 149 get a red background and the
                        // counter reads -10 in red.
                        if (len > CHARACTER_LIMIT) {
                            mTweetEditText.setSelection(CHARACTER_LIMIT, len);
                            // The span is built on a plain copy of the string, so earlier
                            // highlight spans are dropped and recomputed.
                            SpannableString str = new SpannableString(mTweetEditText.getText()
                                    .toString());
                            str.setSpan(new BackgroundColorSpan(ContextCompat.getColor(getActivity(),
                                    R.color.v2_red100)), CHARACTER_LIMIT, len,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // setText replaces the content with the highlighted copy and resets
                            // the cursor, so the next line puts it back at the end.
                            mTweetEditText.setText(str);

                            mTweetEditText.setSelection(str.length());
                            // getActivity is null once the fragment is detached, so the colour is
                            // only changed while attached.
                            if (getActivity() != null) {
                                mTweetCountView.setTextColor(ContextCompat.getColor(getActivity(), R.color.v2_primary_red));
                            }
                            mTweetCountView.setText(String.valueOf(CHARACTER_LIMIT - len));
                        } else {
                            if (getActivity() != null) {
                                // Within the limit the counter uses its normal colour; 100
                                // characters read 40.
                                mTweetCountView.setTextColor(ContextCompat.getColor(getActivity(), R.color.tweet_text_count_color));
                            }
                            mTweetCountView.setText(String.valueOf(CHARACTER_LIMIT - len));
                        }
                    }
                }
            }
        });

        // Set after the watcher is added, so the initial text updates the counter.
        mTweetEditText.setText(mTweetText);

        // Both views must be found before setupListeners, which dereferences them.
        mTweetButton = (Button) mRootView.findViewById(R.id.tv_dialog_action_button_tweet);
        backgroundView = (LinearLayout) mRootView.findViewById(R.id.background_view);
        setupListeners();

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onViewCreated runs after onCreateDialog, so these calls replace its soft-input mode; the
        // last one keeps the keyboard hidden when the dialog opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called from onCreateView once every view field is found; the button taps only notify the
     * listener and leave dismissal to it.
     */
    public final void setupListeners() {

        mTopActionButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mHybridDialogClickedListener != null) {

                    mHybridDialogClickedListener.onTopActionButtonClicked(HybridDialogFragments.this);

                }

            }
        });

        mTweetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mHybridDialogClickedListener != null) {

                    mHybridDialogClickedListener.onTweetButtonClicked(HybridDialogFragments.this);

                }

            }
        });

        // A click listener makes the card clickable, so taps on it are consumed there instead of
        // falling through to views beneath.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // do nothing to avoid click to other views if user clicks on the dialog view
            }
        });

        // Dismissing here also triggers onDismiss, which notifies the listener.
        backgroundView.setOnClickListener(view -> dismiss());

    }

    /**
     * Commits normally and, on IllegalStateException, retries once with commitAllowingStateLoss; a
     * second failure returns silently with the dialog unshown.
     */
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        try {
            ft.commit();
        } catch (IllegalStateException e) {
            try {
                // The first transaction was already handed to commit, so the retry needs a fresh
                // one with the same tag.
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } catch (IllegalStateException ex) {
                return;
            }
        }
    }

    /**
     * Returns the full edited text, including characters past the limit; valid only after
     * onCreateView.
     */
    public String getTweetText() {
        return mTweetEditText.getText().toString();
    }

    /**
     * Returns backgroundView, which is null before onCreateView.
     */
    public LinearLayout getMainView() {
        return backgroundView;
    }

    /**
     * Holds a single listener, replaced on each call; this class never clears it.
     */
    public void setButtonClickListener(HybridDialogClickedListener hybridDialogClickedListener) {
        this.mHybridDialogClickedListener = hybridDialogClickedListener;
    }

    @Override
    public void onDismiss(DialogInterface dismissInterface) {

        // Runs for every dismissal, whether from back, a background tap or the caller, before the
        // base class handles it.
        if (mHybridDialogClickedListener != null) {

            mHybridDialogClickedListener.onDialogDismiss(this);

        }

        super.onDismiss(dismissInterface);
    }
}
