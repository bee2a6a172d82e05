/*
 * Lets the user enter two Twitter screen names, runs a FriendCheckHttpTask in the background to
 * compare them, and draws the result: each profile, whether each one follows the other, and one
 * follow or unfollow button. Only the account currently selected in UserProfileManager can act, so
 * the button appears only when that account is one of the two compared users. The click listeners
 * change the shared FriendCheckVo, redraw it through updateView, and then start the HTTP task.
 * View fields exist only between onCreateView and onDestroyView, so updateView must run only while
 * the view is bound.
 */
package com.synora.android.v1.twitter.friendcheck.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.mentions.MentionHelper;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.friendcheck.task.FriendCheckFollowHttpTask;
import com.synora.android.v1.twitter.friendcheck.task.FriendCheckHttpTask;
import com.synora.android.v1.twitter.friendcheck.task.FriendCheckUnfollowHttpTask;
import com.synora.android.v1.twitter.friendcheck.vo.FriendCheckVo;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.vo.TwitterResultVo;

/**
 * Implements UpdateActivity so the fragment itself can be passed to each HTTP task's constructor;
 * the getters below expose its progress and info views.
 */
public class FriendCheckFragment extends Fragment implements UpdateActivity {

    /**
     * Read in onCreateView and passed to every follow and unfollow task.
     */
    public String accessToken;
    public String authUid;
    /**
     * Twitter id of the selected account; updateView compares it with both user ids to choose
     * which action button to show.
     */
    public long twitterId;
    /**
     * Holds only the most recent check task, which is the only task onDestroy cancels; follow and
     * unfollow tasks are never stored.
     */
    public AsyncTask asyncTask;
    public Synora application;
    /**
     * Captured in onCreate; updateView casts it to HomeActivity, so the fragment assumes it is
     * hosted by one.
     */
    public Activity juActivity;

    @BindView(R.id.friend1)
    public MentionEditText friend1;

    @BindView(R.id.friend2)
    public MentionEditText friend2;

    @BindView(R.id.btn_check)
    public Button btnCheck;

    @BindView(R.id.txt_progress)
    public TextView txtProgress;

    @BindView(R.id.txt_info)
    public TextView txtInfo;

    @BindView(R.id.progress)
    public LinearLayout progressBar;

    @BindView(R.id.result_view_twitter)
    public View resultView;

    @BindView(R.id.friend1_img)
    public MaskImageView imgFriend1;

    @BindView(R.id.friend2_img)
    public MaskImageView imgFriend2;

    @BindView(R.id.friend1_name)
    public TextView txtNameFriend1;

    @BindView(R.id.friend1_handle)
    public TextView txtHandleFriend1;

    @BindView(R.id.action_btn_1)
    public ImageButton btnAction1;

    @BindView(R.id.action_btn_2)
    public ImageButton btnAction2;

    @BindView(R.id.friend2_name)
    public TextView txtNameFriend2;

    @BindView(R.id.friend2_handle)
    public TextView txtHandleFriend2;

    @BindView(R.id.msg1)
    public TextView txtMsg1;

    @BindView(R.id.msg2)
    public TextView txtMsg2;

    @BindView(R.id.arrow1_img)
    public ImageView imgArrow1;

    @BindView(R.id.arrow2_img)
    public ImageView imgArrow2;

    @BindView(R.id.tw_frnd_mentions_scrollview)
    public HorizontalScrollView horizontalScrollView;

    @BindView(R.id.tw_frnd_mentions_layout)
    public LinearLayout mentionsLayout;

    /**
     * Returned by ButterKnife.bind; unbinding it clears every bound field.
     */
    public Unbinder unbinder;

    /**
     * Both helpers share the same scroll view and suggestion layout, one helper per input field;
     * they are disposed in onDestroy.
     */
    public MentionHelper mentionHelper1;
    public MentionHelper mentionHelper2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.juActivity = getActivity();
        application = Synora.getInstance();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("TWITTER_FRIEND_CHECK");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater li = getActivity().getLayoutInflater();
        View view = li.inflate(R.layout.v1_friend_check, container, false);

        unbinder = ButterKnife.bind(this, view);

        // The token and account id are refreshed every time the view is rebuilt, not only in
        // onCreate.
        this.accessToken = UserProfileManager.getInstance().getAccessToken();

        Auth auth = UserProfileManager.getInstance().getCurrentSelectedAuth();
        this.twitterId = auth.getId();

        // Pre-fills the first field with the selected account's screen name, so by default the
        // check compares the user with someone else.
        this.friend1.setText(auth.getScreenName());
        btnCheck.setOnClickListener(new ShowButtonClickListener());

        // The result panel stays hidden until a check succeeds.
        resultView.setVisibility(View.GONE);
        mentionHelper1 = MentionHelper.getInstance(friend1, getActivity(),
                getActivity().getLayoutInflater(), horizontalScrollView, mentionsLayout, true);
        mentionHelper1.setAccountAuthUid(authUid);
        mentionHelper2 = MentionHelper.getInstance(friend2, getActivity(),
                getActivity().getLayoutInflater(), horizontalScrollView, mentionsLayout, true);
        mentionHelper2.setAccountAuthUid(authUid);
        return view;
    }

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    public TextView getProgressTextView() {
        return txtProgress;
    }

    @Override
    public TextView getInfoTextView() {
        return txtInfo;
    }

    @Override
    public LinearLayout getProgressBar() {
        return progressBar;
    }

    /**
     * A null vo leaves the screen unchanged. If either profile is missing, only the failure
     * message is shown. Arrow 1 and message 1 describe source following target; arrow 2 and
     * message 2 describe target following source.
     */
    public void updateView(FriendCheckVo friendCheckVo) {
        if (friendCheckVo != null) {

            TwitterResultVo sourceProfile = friendCheckVo.getSourceProfile();
            TwitterResultVo targetProfile = friendCheckVo.getTargetProfile();

            if (sourceProfile == null || targetProfile == null) {
                getInfoTextView().setText(R.string.PROFILE_FETCH_FAILED);
                getInfoTextView().setVisibility(View.VISIBLE);
                return;
            }

            resultView.setVisibility(View.VISIBLE);

            txtNameFriend1.setText(sourceProfile.getName());
            txtHandleFriend1.setText("@" + sourceProfile.getScreenName());
            imgFriend1.setImageUrl(sourceProfile.getProfileImageURL(),
                    R.drawable.shared_default_user);

            txtNameFriend2.setText(targetProfile.getName());
            txtHandleFriend2.setText("@" + targetProfile.getScreenName());
            imgFriend2.setImageUrl(targetProfile.getProfileImageURL(),
                    R.drawable.shared_default_user);

            if (friendCheckVo.isSourceFollowingTarget()) {
                imgArrow1.setImageResource(R.drawable.v1_following_arrow_r);
                txtMsg1.setTextColor(getResources().getColor(R.color.color_friend_check_follows_text));
                txtMsg1.setText(R.string.FOLLOWS);
            } else {
                imgArrow1.setImageResource(R.drawable.v1_not_following_arrow_r);
                txtMsg1.setTextColor(getResources().getColor(R.color.color_friend_check_does_not_follow_text));
                txtMsg1.setText(R.string.DOES_NOT_FOLLOW);
            }
            if (friendCheckVo.isSourceFollowedByTarget()) {
                imgArrow2.setImageResource(R.drawable.v1_following_arrow_l);
                txtMsg2.setTextColor(getResources().getColor(R.color.color_friend_check_follows_text));
                txtMsg2.setText(R.string.FOLLOWS);
            } else {
                imgArrow2.setImageResource(R.drawable.v1_not_following_arrow_l);
                txtMsg2.setTextColor(getResources().getColor(R.color.color_friend_check_does_not_follow_text));
                txtMsg2.setText(R.string.DOES_NOT_FOLLOW);
            }

            // Hides both buttons first so a button from an earlier result does not stay visible.
            btnAction1.setVisibility(View.INVISIBLE);
            btnAction2.setVisibility(View.INVISIBLE);

            ImageButton btnToShow = null;
            Boolean isBtnInvoker = null;

            // Example: with twitterId 42, source 42 and target 7, btnAction2 is shown with
            // isBtnInvoker true. It offers unfollow if 42 already follows 7, and follow if not. If
            // 42 is neither user, no button appears. If both ids equal 42, the source branch wins.
            if (twitterId == friendCheckVo.getSourceUserId()) {
                btnToShow = btnAction2;
                isBtnInvoker = true;
            } else if (twitterId == friendCheckVo.getTargetUserId()) {
                btnToShow = btnAction1;
                isBtnInvoker = false;
            }

            // The nullable Boolean has three states: null means no button, true means the user
            // acts as source, false means the user acts as target.
            if (isBtnInvoker != null) {
                btnToShow.setVisibility(View.VISIBLE);
                if (isBtnInvoker) {
                    if (friendCheckVo.isSourceFollowingTarget()) {
                        btnToShow.setImageResource(R.drawable.v1_ic_action_unfollow);
                        btnToShow.setBackgroundResource(R.drawable.v1_selector_action_red);
                        btnToShow.setOnClickListener(new FriendCheckUnfollowListener(isBtnInvoker,
                                friendCheckVo, 1f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
                    } else {
                        btnToShow.setImageResource(R.drawable.v1_ic_action_follow);
                        btnToShow.setBackgroundResource(R.drawable.v1_selector_action_green);
                        btnToShow.setOnClickListener(new FriendCheckFollowListener(isBtnInvoker, friendCheckVo,
                                1f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
                    }
                } else {
                    if (friendCheckVo.isSourceFollowedByTarget()) {
                        btnToShow.setImageResource(R.drawable.v1_ic_action_unfollow);
                        btnToShow.setBackgroundResource(R.drawable.v1_selector_action_red);
                        btnToShow.setOnClickListener(new FriendCheckUnfollowListener(isBtnInvoker,
                                friendCheckVo, 1f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
                    } else {
                        btnToShow.setImageResource(R.drawable.v1_ic_action_follow);
                        btnToShow.setBackgroundResource(R.drawable.v1_selector_action_green);
                        btnToShow.setOnClickListener(new FriendCheckFollowListener(isBtnInvoker, friendCheckVo,
                                1f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
                    }
                }
            }

            if (btnToShow != null)
                btnToShow.setEnabled(true);

            ((HomeActivity) juActivity).getJuFocusView().setVisibility(View.VISIBLE);
            ((HomeActivity) juActivity).getJuFocusView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // After unbind every view field is null; unbinding twice throws IllegalStateException.
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Cancels the check task only while it has not finished, interrupting it if it is running.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED)
            asyncTask.cancel(true);
        mentionHelper1.dispose();
        mentionHelper2.dispose();
        super.onDestroy();
    }

    /**
     * Hides old suggestions and results, then checks that both names are non-empty before starting
     * a new check. On empty input it shows the FORGOT_USERNAME message and returns without a
     * request.
     */
    public class ShowButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mentionHelper1 != null)
                mentionHelper1.makeMentionsViewInvisible();
            resultView.setVisibility(View.GONE);
            String userName1 = FriendCheckFragment.this.friend1.getText().toString();
            String userName2 = FriendCheckFragment.this.friend2.getText().toString();

            if (StringUtil.isEmpty(userName1) || StringUtil.isEmpty(userName2)) {
                String message = juActivity.getResources().getString(R.string.FORGOT_USERNAME);
                FriendCheckFragment.this.txtInfo.setText(message);
                FriendCheckFragment.this.txtInfo.setVisibility(View.VISIBLE);
                return;
            }
            FriendCheckHttpTask friendCheckHttpTask
                    = new FriendCheckHttpTask(FriendCheckFragment.this, userName1, userName2);
            // Runs on the thread pool, not on AsyncTask's default serial executor, and keeps the
            // handle for cancellation in onDestroy.
            asyncTask = friendCheckHttpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // A failure while hiding the keyboard is only recorded to Crashlytics, so the check
            // already started is unaffected.
            try {
                InputMethodManager imm =
                        (InputMethodManager) (juActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(friend1.getWindowToken(), 0);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Unfollows from the selected account. isSource true means that account is the source and
     * unfollows the target; false means it is the target and unfollows the source.
     */
    public class FriendCheckUnfollowListener implements View.OnClickListener {

        public boolean isSource;
        public FriendCheckVo friendCheckVo;
        public SmartRatingManager.HappinessPointCategory category = null;
        public float happinessPoints;

        public FriendCheckUnfollowListener(boolean isSource, FriendCheckVo friendCheckVo,
                                           float happinessPoints, SmartRatingManager.HappinessPointCategory category) {
            this.isSource = isSource;
            this.friendCheckVo = friendCheckVo;
        }

        @Override
        public void onClick(View v) {
            if (category != null)
                SmartRatingManager.getSmartRatingManagerInstance()
                        .addHappinessPoints(happinessPoints, category, true, true);

            long userId;

            // Example: with isSource true, source 42 and target 7, sourceFollowingTarget becomes
            // false and the request goes for user 7.
            if (isSource) {
                friendCheckVo.setSourceFollowingTarget(false);
                userId = friendCheckVo.getTargetUserId();
            } else {
                friendCheckVo.setSourceFollowedByTarget(false);
                userId = friendCheckVo.getSourceUserId();
            }

            // Redraws before sending the request, so the button immediately changes to follow and
            // gets a new listener on the same vo.
            updateView(friendCheckVo);

            FriendCheckUnfollowHttpTask friendCheckUnfollowHttpTask
                    = new FriendCheckUnfollowHttpTask(FriendCheckFragment.this, authUid, accessToken, userId);
            friendCheckUnfollowHttpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Mirror of the unfollow listener: it sets the matching follow flag to true and sends a follow
     * request instead.
     */
    public class FriendCheckFollowListener implements View.OnClickListener {

        public boolean isSource;
        public FriendCheckVo friendCheckVo;
        public SmartRatingManager.HappinessPointCategory category = null;
        public float happinessPoints;

        public FriendCheckFollowListener(boolean isSource, FriendCheckVo friendCheckVo,
                                         float happinessPoints, SmartRatingManager.HappinessPointCategory category) {
            this.isSource = isSource;
            this.friendCheckVo = friendCheckVo;
        }

        @Override
        public void onClick(View v) {
            if (category != null)
                SmartRatingManager.getSmartRatingManagerInstance()
                        .addHappinessPoints(happinessPoints, category, true, true);

            long userId;

            // Example: with isSource false, source 42 and target 7, sourceFollowedByTarget becomes
            // true and the request goes for user 42.
            if (isSource) {
                friendCheckVo.setSourceFollowingTarget(true);
                userId = friendCheckVo.getTargetUserId();
            } else {
                friendCheckVo.setSourceFollowedByTarget(true);
                userId = friendCheckVo.getSourceUserId();
            }

            // The redraw runs first, so the button turns into unfollow before the request is sent.
            updateView(friendCheckVo);

            FriendCheckFollowHttpTask friendCheckFollowHttpTask
                    = new FriendCheckFollowHttpTask(FriendCheckFragment.this, authUid, accessToken, userId);
            friendCheckFollowHttpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
