/*
 * Shows the recent followers of the currently selected account, together with a daily follow
 * count, a social graph status panel and a tweet box. The lifecycle sets up its collaborators in
 * order: onAttach creates the execution service helper and takes the host activity as the
 * fragment-change listener, onCreate reads the account id and token, and onCreateView binds views
 * and starts a RecentFollowersTask. The task and listeners reach this fragment's views and state
 * through the getters required by its interfaces. Handler and executor requests are passed on to
 * the helper. Refresh swaps in a new instance instead of reloading this one.
 */
package com.synora.android.v1.twitter.recentfollowers.fragment;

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
import com.synora.android.v1.twitter.recentfollowers.task.RecentFollowersTask;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecentFollowersFragment extends Fragment implements UpdateActivity, DailyLimitable, TweetBoxActivity, SocialGraphActivity, AsyncTaskActivity, ExecutorServiceActivity {

    public Activity juActivity;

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

    public SocialGraphStatusVo socialGraphStatusVo;

    @BindView(R.id.txt_social_message)
    public TextView txtSocialGraphMessage;

    @BindView(R.id.btn_refresh)
    public ImageButton btnRefresh;

    @BindView(R.id.social_progress_bar)
    public View socialGraphProgressBar;

    public View tweetBoxView;

    public MentionEditText etTweet;

    public TextView txtTweetSuccess;

    public Button btnTweet;

    public String tweetText;

    @BindView(R.id.tw_refoll_mentions_scrollview)
    public HorizontalScrollView horizontalScrollView;
    @BindView(R.id.tw_refoll_mentions_layout)
    public LinearLayout mentionsLayout;
    public MentionHelper mentionHelper;

    public ChangeFragmentListener changeFragmentListener;

    /**
     * Read only once, in onCreateView, when the task is built, so setRefreshCache must be called
     * before the view is created to have any effect.
     */
    public boolean refreshCache = false;

    /**
     * Set from the "launch" argument and left false when the fragment has no arguments.
     */
    public boolean isLaunch;

    public Unbinder unbinder;

    /**
     * Grows by one entry per addAsyncTask call and is never pruned; cancelTasks skips entries that
     * have already finished.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();

    public Synora application;

    public String authUid;

    public String accessToken;

    public JFExecutionServiceFragment executionServiceFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        juActivity = activity;

        // The handler, executor and blockPopup getters below depend on this object, so they only
        // work after the fragment is attached.
        executionServiceFragment = new JFExecutionServiceFragment(this, "TWITTER_WHO_FOLLOWED_ME", Action.WHO_FOLLOWED_ME);

        // The host activity must implement ChangeFragmentListener, otherwise this cast throws
        // ClassCastException.
        changeFragmentListener = (ChangeFragmentListener)activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = Synora.getInstance();

        // Captured once per instance, so if the account changes later this fragment keeps loading
        // for the old one.
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        accessToken = UserProfileManager.getInstance().getAccessToken();
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("TWITTER_WHO_FOLLOWED_ME");
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_who_followed_me, container, false);

        // Recreating the view cancels tasks started for an earlier view, so they do not keep
        // feeding views that have been replaced.
        cancelTasks();

        // Must come before any use of the bound fields, such as txtCount in updateDailyLimitStatus
        // or btnRefresh below.
        unbinder = ButterKnife.bind(this, view);

        // Inflated without a parent and not added to this layout; other code reaches it through
        // getTweetBoxView.
        tweetBoxView = getActivity().getLayoutInflater().inflate(R.layout.v1_tweet_box, null);
        etTweet  = (MentionEditText)tweetBoxView.findViewById(R.id.txt_tweet);
        btnTweet = (Button) tweetBoxView.findViewById(R.id.btn_tweet);
        txtTweetSuccess = (TextView) tweetBoxView.findViewById(R.id.txt_tweet_success);
        txtTweetSuccess.setOnClickListener(new ErrorInfoTextClickListener());

        tweetText = getResources().getString(R.string.FANS_STATS_TWEET_ANDROID);

        // Depends on application and authUid, which are set in onCreate.
        updateDailyLimitStatus();

        if(getArguments() != null) {
            isLaunch = getArguments().getBoolean("launch", false);
        }

        RecentFollowersTask task = new RecentFollowersTask(this, accessToken, authUid);
        task.setRefreshCache(refreshCache);
        // Runs on the shared thread pool rather than the default serial executor, so it does not
        // wait behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        addAsyncTask(task);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refresh creates a replacement fragment whose own onCreateView starts a task with
                // refreshCache true; this instance's tasks are cancelled when it is destroyed.
                RecentFollowersFragment recentFollowersFragment = new RecentFollowersFragment();
                recentFollowersFragment.setRefreshCache(true);

                changeFragmentListener.changeFragment(recentFollowersFragment);
            }
        });

        mentionHelper
                = MentionHelper.getInstance(
                etTweet,
                getActivity(),
                getActivity().getLayoutInflater(),
                horizontalScrollView,
                mentionsLayout,
                false);

        mentionHelper.setAccountAuthUid(UserProfileManager.getInstance().getCurrentSelectedAuthUId());

        // The fragment is passed as a TweetBoxActivity, so the listener gets the text and views
        // through getTweetText, getTweetEditText and the other tweet box getters.
        btnTweet.setOnClickListener(
                new TweetOnClickListener
                        (
                                this,
                                4.0F,
                                SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER,
                                mentionHelper
                        ));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Sets every bound view field back to null, so any task result that arrives after this
        // point finds those fields empty.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Stops pending tasks before the mention helper is disposed.
        cancelTasks();
        mentionHelper.dispose();
        super.onDestroy();
    }

    /**
     * Uses cancel(true), which may interrupt a running background thread; the list itself is not
     * cleared.
     */
    public final void cancelTasks() {
        for(int i = 0; i < asyncTasks.size(); i++) {
            AsyncTask task = asyncTasks.get(i);
            if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
    }

    @Override
    public void setSocialGraphStatus(SocialGraphStatusVo socialGraphStatusVo) {
        this.socialGraphStatusVo = socialGraphStatusVo;
    }

    @Override
    public void updateSocialGraphStatusView() {
        // A null status hides the whole panel.
        if(socialGraphStatusVo != null) {
            socialGraphView.setVisibility(View.VISIBLE);

            // The state "RUNNING" shows a spinner and the server message and hides refresh; any
            // other state shows refresh and the end time.
            if("RUNNING".equals(socialGraphStatusVo.getCurrentState())) {
                btnRefresh.setVisibility(View.GONE);
                socialGraphProgressBar.setVisibility(View.VISIBLE);
                txtSocialGraphMessage.setText(socialGraphStatusVo.getStatusMessage());
            } else {
                btnRefresh.setVisibility(View.VISIBLE);
                socialGraphProgressBar.setVisibility(View.GONE);
                // The pattern gives the day with no leading zero followed by the short month name,
                // for example "5 Mar" in an English locale.
                SimpleDateFormat format = new SimpleDateFormat("d MMM");
                String time = JUFUtil.socialGraphTime(format, socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(time);
            }

        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDailyLimitStatus() {
        // Falls back to 0 when the map has no entry for this account.
        int count = 0;
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authUid);
        if(dailyLimitVo != null)
            count = dailyLimitVo.getFollowCount();

        // The int is converted to a String first because setText(int) would treat the number as a
        // resource id.
        txtCount.setText(count + "");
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
    public boolean addAsyncTask(AsyncTask asyncTask) {
        // For an ArrayList this always returns true.
        return this.asyncTasks.add(asyncTask);
    }

    @Override
    public Handler getHandler(HandlerType handlerType) {
        // Throws a NullPointerException if called before onAttach has created
        // executionServiceFragment; the same applies to the two methods below.
        return executionServiceFragment.getHandler(handlerType);
    }

    @Override
    public ExecutorService getExecutorService(ExecutorServiceType executorServiceType) {
        return executionServiceFragment.getExecutorService(executorServiceType);
    }

    @Override
    public AtomicBoolean blockPopup() {
        return executionServiceFragment.blockPopup();
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

}
