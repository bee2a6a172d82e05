/*
 * Shows the recent unfollowers of the currently selected account, along with a daily unfollow
 * counter, a social-graph status bar and a tweet box. When the view is created, it binds the
 * layout views, builds the tweet box and starts a RecentUnfollowersTask on the thread pool. The
 * task is handed this fragment, and the public getters expose the bound views and tweet text to
 * code holding that reference. Started tasks are kept in asyncTasks, so unfinished ones can be
 * cancelled when the view is built again or the fragment is destroyed. Handlers, executor services
 * and the popup flag are delegated to a JFExecutionServiceFragment created in onAttach.
 */
package com.synora.android.v1.twitter.recentunfollowers.fragment;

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
import com.synora.android.v1.twitter.recentunfollowers.task.RecentUnfollowersTask;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the callback target for the interfaces it implements, and getJuActivity supplies the
 * host activity captured in onAttach.
 */
public class RecentUnfollowersFragment extends Fragment implements UpdateActivity, DailyLimitable, TweetBoxActivity, SocialGraphActivity, AsyncTaskActivity, ExecutorServiceActivity {

    public Unbinder unbinder;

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

    /**
     * This view and mentionsLayout are passed to MentionHelper, which uses them for mention
     * suggestions.
     */
    @BindView(R.id.tw_reunf_mentions_scrollview)
    public HorizontalScrollView horizontalScrollView;
    @BindView(R.id.tw_reunf_mentions_layout)
    public LinearLayout mentionsLayout;
    /**
     * Created in onCreateView and disposed in onDestroy.
     */
    public MentionHelper mentionHelper;

    public Activity juActivity;
    public String authUid;
    public String accessToken;
    /**
     * Defaults to false, and onCreateView copies it into the task. It therefore only has an effect
     * if it is set before the view is created.
     */
    public boolean refreshCache;

    public Synora application;

    /**
     * A null value hides the social graph bar in updateSocialGraphStatusView.
     */
    public SocialGraphStatusVo socialGraphStatusVo;

    /**
     * These tweet box views are inflated without a parent, so they are not part of the fragment's
     * own layout.
     */
    public MentionEditText etTweet;
    public View tweetBoxView;
    public Button btnTweet;
    public TextView txtTweetSuccess;
    public String tweetText;

    /**
     * A new instance is made on every attach, with the page key and action used for this screen.
     */
    public JFExecutionServiceFragment executionServiceFragment;

    public ChangeFragmentListener changeFragmentListener;

    /**
     * Tasks are only ever added to this list, never removed. cancelTasks skips the ones that have
     * finished.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        this.executionServiceFragment = new JFExecutionServiceFragment(this, "TWITTER_WHO_UNFOLLOWED_ME", Action.WHO_UNFOLLOWED_ME);
        // The cast throws ClassCastException if the host activity does not implement
        // ChangeFragmentListener.
        this.changeFragmentListener = (ChangeFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These values are read once, so they stay fixed for the life of this fragment instance.
        application = Synora.getInstance();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        accessToken = UserProfileManager.getInstance().getAccessToken();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page view is recorded on every start, including returns to this screen.
        Synora.getTracker().trackPageView("TWITTER_WHO_UNFOLLOWED_ME");
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_who_unfollowed_me, container, false);
        // Cancels tasks from an earlier view of this same instance before a new load starts, so
        // the two do not run side by side.
        cancelTasks();

        // Binding must come before any use of the bound fields, for example txtCount in
        // updateDailyLimitStatus and btnRefresh below.
        unbinder = ButterKnife.bind(this, view);

        tweetBoxView = getActivity().getLayoutInflater().inflate(R.layout.v1_tweet_box, null);
        etTweet = (MentionEditText) tweetBoxView.findViewById(R.id.txt_tweet);
        btnTweet = (Button) tweetBoxView.findViewById(R.id.btn_tweet);

        txtTweetSuccess = (TextView) tweetBoxView.findViewById(R.id.txt_tweet_success);
        txtTweetSuccess.setOnClickListener(new ErrorInfoTextClickListener());

        tweetText = getResources().getString(R.string.NON_FOLLOWERS_STATS_TWEET_ANDROID);

        updateDailyLimitStatus();

        RecentUnfollowersTask recentUnfollowersTask = new RecentUnfollowersTask(this, accessToken, authUid);
        recentUnfollowersTask.setRefreshCache(refreshCache);
        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
        // waiting on the default serial executor.
        recentUnfollowersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        addAsyncTask(recentUnfollowersTask);

        // Reload the screen with a fresh fragment that bypasses the cache
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentUnfollowersFragment recentUnfollowersFragment = new RecentUnfollowersFragment();
                // The flag has to be set before changeFragment, because the new fragment reads it
                // when its view is created.
                recentUnfollowersFragment.setRefreshCache(true);
                changeFragmentListener.changeFragment(recentUnfollowersFragment);
            }
        });

        mentionHelper = MentionHelper.getInstance(etTweet, getActivity(), getActivity().getLayoutInflater(), horizontalScrollView, mentionsLayout, false);
        mentionHelper.setAccountAuthUid(UserProfileManager.getInstance().getCurrentSelectedAuthUId());

        btnTweet.setOnClickListener(new TweetOnClickListener(this, 3, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, mentionHelper));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        cancelTasks();
        // Tasks are cancelled first, and only then is the mention helper disposed.
        mentionHelper.dispose();
        super.onDestroy();
    }

    /**
     * cancel(true) also interrupts a running task's thread. Calling this again is harmless,
     * because cancelling an already cancelled task just returns false.
     */
    public final void cancelTasks() {
        for (AsyncTask task : asyncTasks) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    public void setSocialGraphStatus(SocialGraphStatusVo socialGraphStatusVo) {
        this.socialGraphStatusVo = socialGraphStatusVo;
    }

    /**
     * If the state is "RUNNING", the progress bar and live status message are shown and refresh is
     * hidden. Any other state shows the refresh button and the end time formatted through
     * JUFUtil.socialGraphTime with a "d MMM" pattern. Comparing as "RUNNING".equals(...) also
     * handles a null state.
     */
    @Override
    public void updateSocialGraphStatusView() {
        if (socialGraphStatusVo != null) {
            socialGraphView.setVisibility(View.VISIBLE);
            if ("RUNNING".equals(socialGraphStatusVo.getCurrentState())) {
                btnRefresh.setVisibility(View.GONE);
                socialGraphProgressBar.setVisibility(View.VISIBLE);
                txtSocialGraphMessage.setText(socialGraphStatusVo.getStatusMessage());
            } else {
                btnRefresh.setVisibility(View.VISIBLE);
                socialGraphProgressBar.setVisibility(View.GONE);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM");
                String text = JUFUtil.socialGraphTime(simpleDateFormat, socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(text);
            }
        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDailyLimitStatus() {
        // Stays 0 when the application has no DailyLimitVo cached for this account's authUid. For
        // example, a cached count of 7 displays "7".
        int unfollowCount = 0;
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authUid);
        if(dailyLimitVo != null) {
            unfollowCount = dailyLimitVo.getUnfollowCount();
        }
        // The + "" turns the count into text, because setText(int) would treat the number as a
        // string resource id.
        txtCount.setText(unfollowCount + "");
    }

    public TextView getProgressTextView() {
        return txtProgress;
    }

    public ListView getListView() {
        return lstView;
    }

    public LinearLayout getProgressBar() {
        return progressBar;
    }

    public TextView getInfoTextView() {
        return txtInfo;
    }

    public View getTweetBoxView() {
        return tweetBoxView;
    }

    public EditText getTweetEditText() {
        return etTweet;
    }

    public TextView getTweetSuccessTextView() {
        return txtTweetSuccess;
    }

    public String getTweetText() {
        return tweetText;
    }

    @Override
    public boolean addAsyncTask(AsyncTask asyncTask) {
        // Returns the result of List.add, which is always true for an ArrayList.
        return asyncTasks.add(asyncTask);
    }

    /**
     * This method and the next two forward to executionServiceFragment, so they depend on onAttach
     * having run.
     */
    public Handler getHandler(HandlerType handlerType) {
        return executionServiceFragment.getHandler(handlerType);
    }

    public ExecutorService getExecutorService(ExecutorServiceType executorServiceType) {
        return executionServiceFragment.getExecutorService(executorServiceType);
    }

    public AtomicBoolean blockPopup() {
        return this.executionServiceFragment.blockPopup();
    }
}
