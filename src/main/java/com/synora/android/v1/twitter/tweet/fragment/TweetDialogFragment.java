/*
 * Shows a full-width dialog where the user writes a tweet addressed to one account and sends it.
 * newInstance packs the token, auth id, display name and screen name into the fragment arguments,
 * and onCreate reads them back and builds the title, so these fields are filled only once onCreate
 * has run. onCreateView puts the '@screenName ' prefix in the editor, wires the remaining-length
 * counter and the send button, and attaches a MentionHelper to the editor and the bound mention
 * views. Sending starts a TweetTask and closes the dialog at once. The view bindings are released
 * in onDestroyView and the mention helper in onDestroy.
 */
package com.synora.android.v1.twitter.tweet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.task.TweetTask;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.mentions.MentionHelper;
import com.synora.android.v1.twitter.tweet.listener.TweetTextChangedListener;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

public class TweetDialogFragment extends DialogFragment {

    /**
     * Set in onAttach and used as the Toast context when sending fails.
     */
    public Activity activity;

    /**
     * Built in onCreate as "Tweet to " plus the display name; it stays null when the fragment has
     * no arguments.
     */
    public String popupTitle;

    public String accessToken;

    public String name;

    public String screenName;

    public String authUid;

    public MentionHelper mentionHelper;

    public Unbinder unbinder;

    /**
     * Filled by ButterKnife.bind in onCreateView, and both mention views are then handed to
     * MentionHelper.
     */
    @BindView(R.id.tweet_popup_mentions_scrollview)
    public HorizontalScrollView horizontalScrollView;

    @BindView(R.id.tweet_popup_mentions_layout)
    public LinearLayout mentionsLayout;

    /**
     * The keys written here must match the ones read in onCreate. name is the display name used in
     * the title, and screeName is the handle used for the '@' prefix.
     */
    public static TweetDialogFragment newInstance(String accessToken, String authUId, String name, String screeName) {
        TweetDialogFragment tweetDialogFragment = new TweetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AccessToken", accessToken);
        bundle.putString("AuthUid", authUId);
        bundle.putString("name", name);
        bundle.putString("ScreenName", screeName);
        tweetDialogFragment.setArguments(bundle);
        return tweetDialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments every field keeps its null default.
        if (bundle != null) {
            this.accessToken = bundle.getString("AccessToken");
            this.name = bundle.getString("name");
            this.screenName = bundle.getString("ScreenName");
            this.authUid = bundle.getString("AuthUid");
            popupTitle = "Tweet to " + name;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater inflater2 = getActivity().getLayoutInflater();
        View view = inflater2.inflate(R.layout.v1_tweet_popup, container, false);

        // Binding has to come before MentionHelper is created below, because it fills
        // horizontalScrollView and mentionsLayout, which the helper receives.
        unbinder = ButterKnife.bind(this, view);

        TextView txtTitle = view.findViewById(R.id.tweet_popup_txt_title);
        txtTitle.setText(popupTitle);

        final TextView txtCount = view.findViewById(R.id.tweet_popup_txt_count);
        final MentionEditText edtTweet = view.findViewById(R.id.tweet_popup_edt_tweet);

        // The editor starts with the handle and a trailing space, and the cursor is moved to its
        // end so typing continues after the prefix. The counter starts from the remaining length
        // of that prefix.
        String replyWithName = "@" + screenName + " " ;
        edtTweet.setText(replyWithName);
        edtTweet.setSelection(edtTweet.getText().length());
        int length = JUFUtil.tweetLengthRemaining(replyWithName);
        txtCount.setText("" + length);

        Button btnSave = view.findViewById(R.id.tweet_popup_btn_save);
        // The button is enabled only while the remaining length is zero or more. Later edits go to
        // TweetTextChangedListener, which is given the button and the counter.
        btnSave.setEnabled(length >= 0);
        TextWatcher textWatcher = new TweetTextChangedListener(btnSave, txtCount);
        edtTweet.addTextChangedListener(textWatcher);

        btnSave.setText(getString(R.string.REPLY_NOW));


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text sends nothing, but the dialog is dismissed in either case. Non-empty
                // text starts the task, and the dialog closes without waiting for its result.
                CharSequence text = edtTweet.getText();
                if (text != null && text.length() > 0) {
                    String tweetMessage = text.toString();

                    // Success is ignored. Only a failure that carries an ErrorVo shows a message.
                    WebServiceSuccessListener<String> listener = new WebServiceSuccessListener<String>() {
                        @Override
                        public void onSuccessfulResponse(String result) {
                        }
                    };

                    WebServiceErrorListener errorListener = new WebServiceErrorListener() {
                        @Override
                        public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                            // An error response without an ErrorVo produces no message.
                            if(errorVo != null){
                                Toast.makeText(activity, errorVo.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    };

                    TweetTask tweetTask = new TweetTask(listener, errorListener, null, tweetMessage, authUid);
                    tweetTask.execute();
                }

                dismiss();
            }
        });

        // The helper is tied to the auth id of the currently selected account from
        // UserProfileManager, not to the authUid argument of this dialog.
        mentionHelper = MentionHelper.getInstance(edtTweet, getActivity(), getActivity().getLayoutInflater(), horizontalScrollView, mentionsLayout, false);
        mentionHelper.setAccountAuthUid(UserProfileManager.getInstance().getCurrentSelectedAuthUId());

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a dialog with no title in the TweetDialog style. The window attributes are copied
        // into fresh LayoutParams, the width is set to MATCH_PARENT, and the copy is applied, so
        // the window spans the full screen width.
        Dialog dialog = new Dialog(getActivity(), R.style.TweetDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        // Gravity is set on the live attributes before the copy, so the copy carries it as well.
        wlp.gravity = Gravity.FILL_HORIZONTAL;

        WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
        lp.copyFrom(wlp);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the two bound mention view fields. A second unbind throws.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // The helper is null if no view was ever created. It is disposed before the superclass
        // teardown.
        if (mentionHelper != null) {
            mentionHelper.dispose();
        }
        super.onDestroy();
    }
}
