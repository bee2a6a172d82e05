/*
 * Checks whether two screen names follow each other and lets the signed-in account follow or
 * unfollow the other one. onCreateView binds the views, prefills the first field with the current
 * account's screen name and records its Twitter id and auth id. The check button starts a
 * FriendCheckHttpTask and keeps it so onDestroy can cancel it; updateView renders a FriendCheckVo
 * into the two profile cards and arrows. When the signed-in Twitter id matches one side, the
 * opposite card gets a follow or unfollow button. Its listener edits the value object, redraws
 * through updateView and then starts the matching HTTP task.
 */
package com.synora.android.twitter.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.image.MaskedImageView;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.task.FriendCheckFollowHttpTask;
import com.synora.android.task.FriendCheckHttpTask;
import com.synora.android.task.FriendCheckUnfollowHttpTask;
import com.synora.android.util.JUFUtil;
import com.synora.android.util.StringUtil;
import com.synora.android.vo.FriendCheckVo;
import com.synora.android.vo.ThirdpartyVo;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.widget.JuTextView;

public class FriendCheckActivity extends Fragment implements UpdateActivity {

    Synora application;

    TextView txtProgress;

    TextView txtInfo;


    LinearLayout progressBar;

    /**
     * Taken from getActivity in onCreate and used for the application, resources, keyboard service
     * and the HomeActivity cast in updateView.
     */
    private Activity juActivity;

    JuTextView txtMsg1, txtMsg2;
    TextView txtNameFriend1, txtNameFriend2;
    TextView txtHandleFriend1, txtHandleFriend2;

    View resultView;
    EditText friend1, friend2;
    ImageButton btnCheck;
    ImageButton btnAction1, btnAction2;
    MaskedImageView imgFriend1, imgFriend2;
    ImageView imgArrow1, imgArrow2;


    /**
     * Holds only the latest check task, replaced on each valid click; follow and unfollow tasks
     * are not stored here, so onDestroy cancels only this one.
     */
    AsyncTask asyncTask;

    String accessToken;

    /**
     * Both ids stay 0 when no third-party account is found. twitterId is compared with the
     * result's user ids in updateView to choose which action button to show, and authId is sent
     * with follow and unfollow requests.
     */
    long authId;
    long twitterId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        juActivity = this.getActivity();
        application = (Synora) juActivity.getApplication();
    }

    @Override
    public Activity getJuActivity() {
        return this.juActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("FRIEND_CHECK");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.friend_check, container, false);

        txtProgress = (TextView) rootView.findViewById(R.id.txt_progress);

        txtInfo = (TextView) rootView.findViewById(R.id.txt_info);

        progressBar = (LinearLayout) rootView.findViewById(R.id.progress);

        friend1 = (EditText) rootView.findViewById(R.id.friend1);

        // The token is re-read on each view creation and sent with follow and unfollow requests.
        accessToken = application.getAccessToken();
        ThirdpartyVo thirdpartyVo =  JUFUtil.getCurrentThirdpartyVo(application);

        // Without a current third-party account the first field stays empty and both ids remain 0.
        if(thirdpartyVo != null){
            twitterId = thirdpartyVo.getTwitterAuth().getId();
            authId = thirdpartyVo.getId();
            friend1.setText(thirdpartyVo.getAuthVo().getAuthScreenName());
        }

        friend2 = (EditText) rootView.findViewById(R.id.friend2);

        btnCheck = (ImageButton) rootView.findViewById(R.id.btn_check);
        btnCheck.setOnClickListener(new ShowButtonClickListener());

        resultView = rootView.findViewById(R.id.result_view);

        imgFriend1 = (MaskedImageView) rootView.findViewById(R.id.friend1_img);
        imgFriend1.setMaskDrawable(R.drawable.dp_holder_medium);
        txtNameFriend1 = (TextView) rootView.findViewById(R.id.friend1_name);
        txtHandleFriend1 = (TextView) rootView.findViewById(R.id.friend1_handle);
        btnAction1 = (ImageButton) rootView.findViewById(R.id.action_btn_1);


        imgFriend2 = (MaskedImageView) rootView.findViewById(R.id.friend2_img);
        imgFriend2.setMaskDrawable(R.drawable.dp_holder_medium);
        txtNameFriend2 = (TextView) rootView.findViewById(R.id.friend2_name);
        txtHandleFriend2 = (TextView) rootView.findViewById(R.id.friend2_handle);
        btnAction2 = (ImageButton) rootView.findViewById(R.id.action_btn_2);

        txtMsg1 = (JuTextView) rootView.findViewById(R.id.msg1);
        txtMsg2 = (JuTextView) rootView.findViewById(R.id.msg2);

        imgArrow1 = (ImageView) rootView.findViewById(R.id.arrow1_img);
        imgArrow2 = (ImageView) rootView.findViewById(R.id.arrow2_img);

        return rootView;
    }

    @Override
    public TextView getProgressTextView() {
        return txtProgress;
    }

    @Override
    public TextView getInfoTextView() {
        return txtInfo;
    }

    /**
     * This screen has no list, so callers using it through UpdateActivity get null.
     */
    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    public LinearLayout getProgressBar() {
        return progressBar;
    }

    /**
     * Hides any previous result first, then requires both names to be non-empty per
     * StringUtil.isEmpty; otherwise it only shows the forgot-username message in the info text.
     */
    class ShowButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            resultView.setVisibility(View.GONE);
            String username1 = friend1.getText().toString();
            String username2 = friend2.getText().toString();
            if (!StringUtil.isEmpty(username1)
                    && !StringUtil.isEmpty(username2)) {
                FriendCheckHttpTask task = new FriendCheckHttpTask(
                        FriendCheckActivity.this, username1, username2);
                // executeTask returns the running task, kept so onDestroy can cancel it.
                asyncTask = task.executeTask(new Void[0]);
                // Hiding the keyboard is wrapped so a failure here is only logged and does not
                // affect the check already started.
                try {
                    InputMethodManager imm = (InputMethodManager) juActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(friend1.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String msg = juActivity.getResources().getString(
                        R.string.FORGOT_USERNAME);
                txtInfo.setText(msg);
                txtInfo.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * A null value object leaves the screen unchanged, and a result missing either profile shows
     * the fetch-failed message instead. The listeners below call this again after changing the
     * object, so each call rebuilds arrows, messages and button listeners from the object's
     * current flags.
     */
    public void updateView(FriendCheckVo friendCheckVo) {
        if (friendCheckVo != null) {

            TwitterResultVo sourceUser = friendCheckVo.getSourceProfile();
            TwitterResultVo targetUser = friendCheckVo.getTargetProfile();

            if (sourceUser != null && targetUser != null) {
                resultView.setVisibility(View.VISIBLE);

                txtNameFriend1.setText(sourceUser.getName());
                txtHandleFriend1.setText("@" + sourceUser.getScreenName());
                imgFriend1.setImageUrl(sourceUser.getProfileImageURL());

                txtNameFriend2.setText(targetUser.getName());
                txtHandleFriend2.setText("@" + targetUser.getScreenName());
                imgFriend2.setImageUrl(targetUser.getProfileImageURL());

                // Arrow and message 1 show whether the first user follows the second; arrow and
                // message 2 use isSourceFollowedByTarget, that is whether the second user follows
                // the first.
                int color;

                // First user
                if (friendCheckVo.isSourceFollowingTarget()) {
                    imgArrow1.setImageResource(R.drawable.following_arrow_r);
                    color = getResources().getColor(R.color.friend_check_msg_follow);
                    txtMsg1.setTextColor(color);
                    txtMsg1.setText(R.string.FOLLOWS);
                } else {
                    imgArrow1.setImageResource(R.drawable.not_following_arrow_r);
                    color = getResources().getColor(R.color.friend_check_msg_not_follow);
                    txtMsg1.setTextColor(color);
                    txtMsg1.setText(R.string.DOES_NOT_FOLLOW);
                }

                // Second user
                if (friendCheckVo.isSourceFollowedByTarget()) {
                    imgArrow2.setImageResource(R.drawable.following_arrow_l);
                    color = getResources().getColor(R.color.friend_check_msg_follow);
                    txtMsg2.setTextColor(color);
                    txtMsg2.setText(R.string.FOLLOWS);
                } else {
                    imgArrow2.setImageResource(R.drawable.not_following_arrow_l);
                    color = getResources().getColor(R.color.friend_check_msg_not_follow);
                    txtMsg2.setTextColor(color);
                    txtMsg2.setText(R.string.DOES_NOT_FOLLOW);
                }

                // Both buttons start hidden so a user who matches neither side gets no action;
                // INVISIBLE keeps their space in the layout.
                btnAction1.setVisibility(View.INVISIBLE);
                btnAction2.setVisibility(View.INVISIBLE);

                ImageButton currentBtn = null;
                // Three-state flag: true when the signed-in account is the source, false when it
                // is the target, null when it matches neither, which also guards the null
                // currentBtn below. If both ids match, the source branch wins.
                Boolean currentIsSource1 = null;
                // Example: with twitterId 10, source 10 and target 20, btnAction2 is shown and
                // acts on account 20; with twitterId 20, btnAction1 is shown and acts on account
                // 10.
                if (twitterId == friendCheckVo.getSourceUserId()) {
                    currentBtn = btnAction2;
                    currentIsSource1 = true;
                } else if (twitterId == friendCheckVo.getTargetUserId()) {
                    currentBtn = btnAction1;
                    currentIsSource1 = false;
                }


                // The button reflects the signed-in user's own follow edge: as source it reads
                // isSourceFollowingTarget, as target isSourceFollowedByTarget. An existing edge
                // gives an unfollow button and a missing one a follow button, each worth 1F points
                // in the Twitter category.
                if (currentIsSource1 != null) {
                    currentBtn.setVisibility(View.VISIBLE);
                    if (currentIsSource1) {
                        if (friendCheckVo.isSourceFollowingTarget()) {
                            currentBtn.setImageResource(R.drawable.unfollow_btn_drawable);
                            currentBtn.setOnClickListener(new
                                    FriendCheckUnfollowListener(currentIsSource1, friendCheckVo, 1F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
                        } else {
                            currentBtn.setImageResource(R.drawable.follow_btn_drawable);
                            currentBtn.setOnClickListener(new
                                    FriendCheckFollowListener(currentIsSource1, friendCheckVo, 1F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
                        }
                    } else {
                        if (friendCheckVo.isSourceFollowedByTarget()) {
                            currentBtn.setImageResource(R.drawable.unfollow_btn_drawable);
                            currentBtn.setOnClickListener(new
                                    FriendCheckUnfollowListener(currentIsSource1, friendCheckVo, 1F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
                        } else {
                            currentBtn.setImageResource(R.drawable.follow_btn_drawable);
                            currentBtn.setOnClickListener(new
                                    FriendCheckFollowListener(currentIsSource1, friendCheckVo, 1F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
                        }
                    }
                }

                // Throws ClassCastException unless the host is a HomeActivity; after the two calls
                // the focus view ends up GONE.
                HomeActivity homeActivity = ((HomeActivity) juActivity);

                homeActivity.getJuFocusView().setVisibility(View.VISIBLE);
                homeActivity.getJuFocusView().setVisibility(View.GONE);
            } else {
                this.getInfoTextView().setText(R.string.PROFILE_FETCH_FAILED);
                this.getInfoTextView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On click, sets the follow flag in the value object to true and redraws before the request is
     * sent, so the button flips to unfollow without waiting for the server. The request task is
     * not stored, so onDestroy does not cancel it.
     */
    class FriendCheckFollowListener implements View.OnClickListener {

        private SmartRatingManager.HappinessPointCategory category = null;
        float happinessPoints;
        boolean isSource;
        FriendCheckVo friendCheckVo;

        FriendCheckFollowListener(boolean source, FriendCheckVo vo, float points, SmartRatingManager.HappinessPointCategory category) {
            isSource = source;
            friendCheckVo = vo;
            happinessPoints = points;
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            // Points are added only when a category was given; every construction in updateView
            // passes one.
            if (category != null) {
                SmartRatingManager.getSmartRatingManagerInstance()
                        .addHappinessPoints(happinessPoints, category, true, true);
            }
            // The acting side decides the account: as source the signed-in user follows the target
            // id, as target the source id, and the flag set is the edge from the signed-in user to
            // the other.
            long accountId = 0;
            if (isSource) {
                friendCheckVo.setSourceFollowingTarget(true);
                accountId = friendCheckVo.getTargetUserId();
            } else {
                friendCheckVo.setSourceFollowedByTarget(true);
                accountId = friendCheckVo.getSourceUserId();
            }

            updateView(friendCheckVo);

            FriendCheckFollowHttpTask task = new FriendCheckFollowHttpTask(
                    FriendCheckActivity.this, authId, accessToken, accountId);
            task.executeTask(new Void[]{});
        }
    }

    /**
     * Mirror of the follow listener: clears the signed-in user's follow flag, redraws, then sends
     * an unfollow request for the other account's id.
     */
    class FriendCheckUnfollowListener implements View.OnClickListener {

        private SmartRatingManager.HappinessPointCategory category = null;
        float happinessPoints;
        boolean isSource;
        FriendCheckVo friendCheckVo;

        FriendCheckUnfollowListener(boolean source, FriendCheckVo vo, float points, SmartRatingManager.HappinessPointCategory category) {
            isSource = source;
            friendCheckVo = vo;
            happinessPoints = points;
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            if (category != null) {
                SmartRatingManager.getSmartRatingManagerInstance()
                        .addHappinessPoints(happinessPoints, category, true, true);
            }
            long accountId = 0;
            if (isSource) {
                friendCheckVo.setSourceFollowingTarget(false);
                accountId = friendCheckVo.getTargetUserId();
            } else {
                friendCheckVo.setSourceFollowedByTarget(false);
                accountId = friendCheckVo.getSourceUserId();
            }

            updateView(friendCheckVo);

            FriendCheckUnfollowHttpTask task = new FriendCheckUnfollowHttpTask(
                    FriendCheckActivity.this, authId, accessToken, accountId);
            task.executeTask(new Void[]{});
        }
    }

    /**
     * Cancels only the last check task; a null means no check was started.
     */
    @Override
    public void onDestroy() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        super.onDestroy();
    }
}
