/*
 * Runs the Instagram friend-check screen: a typed handle is looked up by InstaSearchHttpTask, and
 * updateView shows whether the signed-in account and that user follow each other, with a button to
 * follow or unfollow. InstaFriendCheckAdapter uses this fragment as its host for the progress,
 * info and list views and for registering tasks. onAttach must run before onCreate, which reads
 * the selected account from UserProfileManager. onCreateView must run before any view method,
 * since the ButterKnife fields are bound there. Follow and unfollow redraw the view at once and
 * then run their request on an executor from executionServiceFragment, and onDestroy cancels every
 * unfinished task in asyncTasks.
 */
package com.synora.android.v1.instagram.friendcheck.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.enums.HandlerType;
import com.synora.android.v1.instagram.enums.InstagramRelation;
import com.synora.android.v1.instagram.friendcheck.handler.InstaFollowHandler;
import com.synora.android.v1.instagram.friendcheck.handler.InstaUnfollowHandler;
import com.synora.android.v1.instagram.friendcheck.task.InstaSearchHttpTask;
import com.synora.android.v1.instagram.runnable.InstaFriendCheckFollowRunnable;
import com.synora.android.v1.instagram.runnable.InstaFriendCheckUnfollowRunnable;
import com.synora.android.v1.instagram.vo.InstaRelationshipVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.mentions.MentionHelper;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.v1.views.MaskImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class InstaFriendCheckFragment extends Fragment implements UpdateActivity, ExecutorServiceActivity, AsyncTaskActivity {

    public Synora application;
    public Activity juActivity;
    public UserProfileManager mUserProfileManager;

    @BindView(R.id.action_btn_1)
    public ImageButton btnAction1;

    @BindView(R.id.action_btn_2)
    public ImageButton btnAction2;

    @BindView(R.id.arrow1_img)
    public ImageView imgArrow1;

    @BindView(R.id.arrow2_img)
    public ImageView imgArrow2;

    @BindView(R.id.btn_search)
    public Button btnSearch;

    @BindView(R.id.et_username)
    public MentionEditText etUsername;

    @BindView(R.id.friend1_handle)
    public TextView txtHandleFriend1;

    @BindView(R.id.friend2_handle)
    public TextView txtHandleFriend2;

    @BindView(R.id.friend1_img)
    public MaskImageView imgFriend1;

    @BindView(R.id.friend2_img)
    public MaskImageView imgFriend2;

    @BindView(R.id.friend1_name)
    public TextView txtNameFriend1;

    @BindView(R.id.friend2_name)
    public TextView txtNameFriend2;

    @BindView(R.id.msg1)
    public TextView txtMsg1;

    @BindView(R.id.msg2)
    public TextView txtMsg2;

    @BindView(R.id.txt_info)
    public TextView txtInfo;

    @BindView(R.id.txt_progress)
    public TextView txtProgress;

    @BindView(R.id.lst_view)
    public ListView lstView;

    @BindView(R.id.result_view)
    public View resultView;

    @BindView(R.id.progress)
    public LinearLayout progressBar;


    public Unbinder unbinder;
    public Auth auth;
    /**
     * Last relationship and target user passed to updateView. Both click listeners read and change
     * them, so they hold meaning only once a result has been shown.
     */
    public InstaRelationshipVo instaRelationshipVo;
    public InstagramUserVo targetInsagramUserVo;
    public String accessToken;
    public String authUid;
    /**
     * Created in onAttach. It backs the default handlers, the executor services and blockPopup.
     */
    public JFExecutionServiceFragment executionServiceFragment;

    @BindView(R.id.insta_frnd_mentions_scrollview)
    public HorizontalScrollView horizontalScrollView;

    @BindView(R.id.insta_frnd_mentions_layout)
    public LinearLayout mentionsLayout;
    public MentionHelper mentionHelper;
    /**
     * Holds the tasks started by the search button and those registered through addAsyncTask by
     * the adapter; onDestroy cancels each one that has not finished.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<>();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        executionServiceFragment = new JFExecutionServiceFragment(this, "INSTAGRAM_FRIEND_CHECK", Action.INSTAGRAM_FRIEND_CHECK);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on juActivity having been set in onAttach. The token and auth uid read below are
        // passed to every follow and unfollow runnable.
        this.application = (Synora) juActivity.getApplication();
        mUserProfileManager = UserProfileManager.getInstance();
        auth = UserProfileManager.getInstance().getCurrentSelectedAuth();
        accessToken = mUserProfileManager.getAccessToken();
        authUid = mUserProfileManager.getCurrentSelectedAuthUId();
    }

    @Override
    public Activity getJuActivity() {
        return this.juActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("INSTAGRAM_FRIEND_CHECK");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = getActivity().getLayoutInflater().inflate(R.layout.v1_instagram_friend_check, container, false);

        // Must come after the inflate and before any use of the @BindView fields; the returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, root);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userName = etUsername.getText().toString();
                // An empty handle returns at once, so no task starts and the current result stays
                // on screen.
                if (userName == null || userName.equals("")) {
                    return;
                }

                // The old result and list are hidden before the search begins. The task is kept in
                // asyncTasks so onDestroy can cancel it if the screen closes mid-search.
                resultView.setVisibility(View.GONE);
                getListView().setVisibility(View.GONE);
                InstaSearchHttpTask searchHttpTask = new InstaSearchHttpTask(InstaFriendCheckFragment.this, userName);
                AsyncTask<Void, String, Void> task = searchHttpTask.execute();
                asyncTasks.add(task);

                // Hiding the keyboard may fail without stopping anything: any exception is
                // reported to Crashlytics, and the search has already started.
                try {
                    InputMethodManager imm = (InputMethodManager) juActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etUsername.getWindowToken(), 0);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        });

         // Adds mention suggestions to the username field, shown in the horizontal scroll view.
         // onDestroy disposes this helper, so it relies on onCreateView having run.
         mentionHelper = MentionHelper.getInstance(etUsername, getActivity(),
                 getActivity().getLayoutInflater(), horizontalScrollView, mentionsLayout, true);
        mentionHelper.setAccountAuthUid(mUserProfileManager.getCurrentSelectedAuthUId());

        return root;
    }


    /**
     * Stores the result for the listeners and hides the progress view. On an error code it shows
     * only the message in the info text and leaves the result view hidden. Otherwise the left card
     * shows the signed-in account from auth and the right card shows the searched user.
     */
    public void updateView(InstaRelationshipVo instaRelationshipVo, InstagramUserVo instagramUserVo) {
        this.instaRelationshipVo = instaRelationshipVo;
        this.targetInsagramUserVo = instagramUserVo;

        getProgressBar().setVisibility(View.GONE);

        if (this.instaRelationshipVo.getBuffrErrorCode() != null) {
            getInfoTextView().setText(instaRelationshipVo.getMessage());
            getInfoTextView().setVisibility(View.VISIBLE);
            return;
        }

        resultView.setVisibility(View.VISIBLE);

        txtNameFriend1.setText(auth.getAuthName());
        txtHandleFriend1.setText(auth.getScreenName());
        imgFriend1.setImageUrl(auth.getProfileImageUrl());

        txtNameFriend2.setText(instagramUserVo.getFullName());
        txtHandleFriend2.setText(instagramUserVo.getUsername());
        imgFriend2.setImageUrl(instagramUserVo.getProfilePicture());

        btnAction1.setVisibility(View.INVISIBLE);
        btnAction2.setVisibility(View.INVISIBLE);
        btnAction2.setVisibility(View.VISIBLE);

        // A pending request counts as following. Outgoing FOLLOWS or REQUESTED shows the follows
        // arrow and turns the button into unfollow; any other status, NONE included, turns it into
        // follow. Rewiring the listener here makes each tap flip the button to the opposite
        // action.
        if (instaRelationshipVo.getOutgoingStatus() == InstagramRelation.FOLLOWS
                || instaRelationshipVo.getOutgoingStatus() == InstagramRelation.REQUESTED) {
            imgArrow1.setImageResource(R.drawable.v1_following_arrow_r);
            txtMsg1.setTextColor(getResources().getColor(R.color.color_friend_check_follows_text));
            txtMsg1.setText(R.string.FOLLOWS);

            btnAction2.setImageResource(R.drawable.v1_btn_unfollow);
            btnAction2.setBackgroundResource(R.drawable.v1_selector_action_red);
            btnAction2.setOnClickListener(unfollowButtonClickListener);
        } else {
            imgArrow1.setImageResource(R.drawable.v1_not_following_arrow_r);
            txtMsg1.setTextColor(getResources().getColor(R.color.color_friend_check_does_not_follow_text));
            txtMsg1.setText(R.string.DOES_NOT_FOLLOW);

            btnAction2.setImageResource(R.drawable.v1_btn_follow);
            btnAction2.setBackgroundResource(R.drawable.v1_selector_action_green);
            btnAction2.setOnClickListener(followButtonClickListener);
        }

        // The incoming direction changes only the right-hand arrow and text, and FOLLOWED_BY or
        // REQUESTED_BY count as following back.
        if (instaRelationshipVo.getIncomingStatus() == InstagramRelation.FOLLOWED_BY
                || instaRelationshipVo.getIncomingStatus() == InstagramRelation.REQUESTED_BY) {
            imgArrow2.setImageResource(R.drawable.v1_following_arrow_l);
            txtMsg2.setTextColor(getResources().getColor(R.color.color_friend_check_follows_text));
            txtMsg2.setText(R.string.FOLLOWS);
        } else {
            imgArrow2.setImageResource(R.drawable.v1_not_following_arrow_l);
            txtMsg2.setTextColor(getResources().getColor(R.color.color_friend_check_does_not_follow_text));
            txtMsg2.setText(R.string.DOES_NOT_FOLLOW);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Cancels, with interruption, each recorded task that is still pending or running. Null
        // entries are skipped, since addAsyncTask stores whatever it is given.
        for (AsyncTask task : asyncTasks) {
            if(task!=null && task.getStatus() != AsyncTask.Status.FINISHED){
                task.cancel(true);
            }
        }
        mentionHelper.dispose();
        super.onDestroy();
    }

    @Override
    public TextView getInfoTextView() {
        return txtInfo;
    }

    @Override
    public ListView getListView() {
        return lstView;
    }

    @Override
    public TextView getProgressTextView() {
        return txtProgress;
    }

    @Override
    public LinearLayout getProgressBar() {
        return progressBar;
    }

    /**
     * Field initialisers run at construction, before onAttach, so these handlers exist from the
     * start for getHandler to return.
     */
    public Handler unfollowHandler = new InstaUnfollowHandler(this, "INSTAGRAM_FRIEND_CHECK", Action.INSTAGRAM_FRIEND_CHECK);
    public Handler followHandler = new InstaFollowHandler(this, "INSTAGRAM_FRIEND_CHECK", Action.INSTAGRAM_FRIEND_CHECK);

    /**
     * Only FOLLOW and UNFOLLOW are served by this fragment's own handlers; every other type goes
     * to executionServiceFragment.
     */
    @Override
    public Handler getHandler(HandlerType handlerType) {
        switch (handlerType) {
            case UNFOLLOW:
                return unfollowHandler;
            case FOLLOW:
                return followHandler;
            default:
                return executionServiceFragment.getHandler(handlerType);
        }
    }

    @Override
    public ExecutorService getExecutorService(ExecutorServiceType type) {
        return executionServiceFragment.getExecutorService(type);
    }

    @Override
    public AtomicBoolean blockPopup() {
        return executionServiceFragment.blockPopup();
    }

    /**
     * Called by the adapter for its relationship and auto-load tasks; ArrayList.add always returns
     * true.
     */
    @Override
    public boolean addAsyncTask(AsyncTask asyncTask) {
        return asyncTasks.add(asyncTask);
    }

    /**
     * Unfollows optimistically. It adds one happiness point, sets the stored outgoing status to
     * NONE and redraws, which rewires the button to follow. It then runs the unfollow request on
     * the UNFOLLOW executor. tempRelationshipVo refers to the same object as instaRelationshipVo,
     * so the field itself changes.
     */
    public View.OnClickListener unfollowButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(1.0F,
                    SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);
            InstaRelationshipVo tempRelationshipVo = instaRelationshipVo;
            InstagramUserVo tempTargetInsagramUserVo = targetInsagramUserVo;
            tempRelationshipVo.setOutgoingStatus(InstagramRelation.NONE);
            updateView(tempRelationshipVo, tempTargetInsagramUserVo);

            // TRIGGER UNFOLLOW TASK
            getExecutorService(ExecutorServiceType.UNFOLLOW).execute(
                    new InstaFriendCheckUnfollowRunnable(InstaFriendCheckFragment.this, tempTargetInsagramUserVo, accessToken, authUid));
        }
    };

    /**
     * Mirrors unfollow. The status becomes FOLLOWS before the request, so the view shows following
     * and the button becomes unfollow while InstaFriendCheckFollowRunnable runs on the FOLLOW
     * executor with the stored token and auth uid.
     */
    public View.OnClickListener followButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(1.0F,
                    SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);
            InstaRelationshipVo tempRelationshipVo = instaRelationshipVo;
            InstagramUserVo tempTargetInsagramUserVo = targetInsagramUserVo;
            tempRelationshipVo.setOutgoingStatus(InstagramRelation.FOLLOWS);
            updateView(tempRelationshipVo, tempTargetInsagramUserVo);

            // TRIGGER FOLLOW TASK
            getExecutorService(ExecutorServiceType.FOLLOW).execute(
                    new InstaFriendCheckFollowRunnable(InstaFriendCheckFragment.this, tempTargetInsagramUserVo, accessToken, authUid));
        }
    };
}
