/*
 * Shows the selected account's non-follower list. The list itself is filled by a NonFollowersTask,
 * which reads this fragment's views, handlers and executors through the interfaces it implements.
 * The order of setup matters: onAttach creates the execution helper and grabs the host's
 * ChangeFragmentListener, onCreate reads the account id and access token, and onCreateView binds
 * views, shows the daily unfollow count and starts the task. Every task goes into asyncTasks and
 * is cancelled when a new view is built and in onDestroy. Refresh swaps in a fresh instance with
 * the cache-refresh flag set.
 */
package com.synora.android.v1.twitter.nonfollowers.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.v1.activity.TweetBoxActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.enums.HandlerType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.listener.ChangeFragmentListener;
import com.synora.android.v1.listener.ErrorInfoTextClickListener;
import com.synora.android.v1.listener.TweetOnClickListener;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.mentions.MentionHelper;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.v1.twitter.nonfollowers.task.NonFollowersTask;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class NonFollowersFragment extends Fragment implements UpdateActivity, DailyLimitable, TweetBoxActivity, SocialGraphActivity, ExecutorServiceActivity, AsyncTaskActivity {

    @BindView(R.id.txt_progress)
    public TextView txtProgress;

    @BindView(R.id.txt_info)
    public TextView txtInfo;

    @BindView(R.id.lst_accounts)
    public ListView lstView;

    @BindView(R.id.progress)
    public LinearLayout progressBar;

    @BindView(R.id.txt_count)
    public TextView txtCount;

    @BindView(R.id.social_graph)
    public View socialGraphView;

    @BindView(R.id.txt_social_message)
    public TextView txtSocialGraphMessage;

    @BindView(R.id.btn_refresh)
    public ImageButton btnRefresh;

    @BindView(R.id.social_progress_bar)
    public View socialGraphProgressBar;

    public View tweetBoxView;
    public Button btnTweet;
    public TextView txtTweetSuccess;
    public String tweetText;
    /**
     * Replaced in onCreate with the currently selected account id, which is also the key into the
     * application's daily limit map.
     */
    public String authUID ="";
    public Synora application;
    public MentionEditText etTweet;
    public Activity juActivity;

    public String accessToken;
    public JFExecutionServiceFragment executionServiceFragment;
    public ChangeFragmentListener changeFragmentListener;

    /**
     * Tasks are never removed once added, even after finishing; cancelTasks skips finished ones
     * instead.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<>();

    public SocialGraphStatusVo socialGraphStatusVo;
    public Unbinder unbinder;
    /**
     * Only read in onCreateView, so setRefreshCache must be called before the view is created to
     * affect the task it starts.
     */
    public boolean refreshCache;
    /**
     * Comes from the "launch" argument and stays false when the fragment has no arguments.
     */
    public boolean isLaunch;

	@BindView(R.id.tw_nonfollowers_mentions_scrollview)
    public HorizontalScrollView horizontalScrollView;
    @BindView(R.id.tw_nonfollowers_mentions_layout)
    public LinearLayout mentionsLayout;
    public MentionHelper mentionHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        // Created here rather than in onCreateView so getHandler, getExecutorService and
        // blockPopup work as soon as the task starts.
        executionServiceFragment = new JFExecutionServiceFragment(this, "TWITTER_NON_FOLLOWERS", Action.NON_FOLLOWERS);
        // Throws ClassCastException if the host activity does not implement
        // ChangeFragmentListener; the refresh button depends on this listener.
        changeFragmentListener = (ChangeFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account id and access token are read once per fragment instance, so an account
        // switch needs a new fragment.
        application = Synora.getInstance();
        authUID = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        accessToken = UserProfileManager.getInstance().getAccessToken();
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("TWITTER_NON_FOLLOWERS");
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootContainer, Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_non_followers, rootContainer, false);
        // Stops any unfinished task left from an earlier view of this fragment before a new one
        // starts against the new views.
        cancelTasks();
        // Must run before updateDailyLimitStatus and the refresh listener, because both use bound
        // fields that are null until binding.
        unbinder = ButterKnife.bind(this, view);

        // tweet box headerview
        tweetBoxView = getActivity().getLayoutInflater().inflate(R.layout.v1_tweet_box, null);
        etTweet = tweetBoxView.findViewById(R.id.txt_tweet);
        btnTweet = tweetBoxView.findViewById(R.id.btn_tweet);
        txtTweetSuccess = tweetBoxView.findViewById(R.id.txt_tweet_success);
        txtTweetSuccess.setOnClickListener(new ErrorInfoTextClickListener());
        tweetText = getResources().getString(R.string.NON_FOLLOWERS_STATS_TWEET_ANDROID);

        if(getArguments() != null) {
            isLaunch = getArguments().getBoolean("launch", false);
        }

        updateDailyLimitStatus();

        NonFollowersTask nonFollowersTask = new NonFollowersTask(this, accessToken, authUID);
        nonFollowersTask.setRefreshCache(refreshCache);
        // Runs on the shared thread pool instead of AsyncTask's default serial executor, so other
        // queued tasks do not hold it up.
        nonFollowersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Registered so cancelTasks can stop it on view recreation or destroy.
        addAsyncTask(nonFollowersTask);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh replaces this fragment with a new instance instead of reloading in
                // place; the new instance's task gets refreshCache true.
                NonFollowersFragment fragment = new NonFollowersFragment();
                fragment.setRefreshCache(true);
                changeFragmentListener.changeFragment(fragment);
            }
        });

	    // Mentions setup
	    mentionHelper = MentionHelper.getInstance(etTweet, getActivity(), getActivity().getLayoutInflater(), horizontalScrollView, mentionsLayout, false);
	    mentionHelper.setAccountAuthUid(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
	    // The listener takes this fragment as its TweetBoxActivity, so it reaches the tweet box
	    // through the getters below.
	    btnTweet.setOnClickListener(new TweetOnClickListener(this, 3f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, mentionHelper));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        cancelTasks();
	    // Disposed after the tasks are cancelled.
	    mentionHelper.dispose();
        super.onDestroy();
    }

    public final void cancelTasks() {
        for (AsyncTask asyncTask : asyncTasks) {
            // cancel(true) also interrupts a task whose background work is running; null and
            // finished entries are skipped.
            if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                asyncTask.cancel(true);
            }
        }
    }

    @Override
    public void updateDailyLimitStatus() {

        // An account with no entry in the map shows 0. An entry with an unfollow count of 25 shows
        // "25".
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authUID);
        int remainingCount = 0;

        if (dailyLimitVo != null) {
            remainingCount = dailyLimitVo.getUnfollowCount();
        }

        txtCount.setText(remainingCount+"");
    }

    @Override
    public void setSocialGraphStatus(SocialGraphStatusVo socialGraphStatusVo) {
        this.socialGraphStatusVo = socialGraphStatusVo;
    }

    @Override
    public void updateSocialGraphStatusView() {
        // With no status set, the whole social graph panel is hidden.
        if(socialGraphStatusVo != null) {

            socialGraphView.setVisibility(View.VISIBLE);
            String status = socialGraphStatusVo.getCurrentState();

            // A "RUNNING" state hides refresh, shows the spinner and the status message. Any other
            // state, including a null state, shows refresh and the end time.
            if("RUNNING".equals(status)) {
                btnRefresh.setVisibility(View.GONE);
                socialGraphProgressBar.setVisibility(View.VISIBLE);
                txtSocialGraphMessage.setText(socialGraphStatusVo.getStatusMessage());
            } else {
                btnRefresh.setVisibility(View.VISIBLE);
                socialGraphProgressBar.setVisibility(View.GONE);
                // "d MMM" gives an unpadded day and a short month name in the default locale, such
                // as "5 Mar".
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM");
                String message = JUFUtil.socialGraphTime(sdf, socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(message);
            }

        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public TextView getProgressTextView() {
        return txtProgress;
    }

    @Override
    public ListView getListView() {
        return lstView;
    }

    @Override
    public LinearLayout getProgressBar() {
        return progressBar;
    }

    @Override
    public TextView getInfoTextView() {
        return txtInfo;
    }

    @Override
    public View getTweetBoxView() {
        return tweetBoxView;
    }

    @Override
    public EditText getTweetEditText() {
        return etTweet;
    }

    @Override
    public TextView getTweetSuccessTextView() {
        return txtTweetSuccess;
    }

    @Override
    public String getTweetText() {
        return tweetText;
    }

    @Override
    public Handler getHandler(HandlerType type) {
        // All three execution methods delegate to the helper built in onAttach, so they must not
        // be called before attach.
        return executionServiceFragment.getHandler(type);
    }

    @Override
    public ExecutorService getExecutorService(ExecutorServiceType type) {
        return executionServiceFragment.getExecutorService(type);
    }

    @Override
    public AtomicBoolean blockPopup() {
        return executionServiceFragment.blockPopup();
    }

    @Override
    public boolean addAsyncTask(AsyncTask asyncTask) {
        // ArrayList.add always returns true here.
        return asyncTasks.add(asyncTask);
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }
}
