/*
 * Lists accounts that do not follow back. onCreateView binds the views, builds a separate
 * tweet-box layout, reads the "launch" argument and shows today's unfollow count. It then starts
 * one NonFollowersTask with the refreshCache and launch flags and registers it for cancellation.
 * Refresh does not re-run the task here; it asks the host activity, through
 * ChangeFragmentListener, to swap in a new instance flagged with refreshCache. The task reports
 * back through the view getters and the social graph status methods, while handlers, executors and
 * popup blocking are delegated to a JFExecutionServiceFragment.
 */
package com.synora.android.twitter.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.activity.SocialGraphActivity;
import com.synora.android.activity.TweetBoxActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.app.Synora;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;
import com.synora.android.fragment.DailyLimitable;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.listener.ErrorInfoTextClickListener;
import com.synora.android.listener.TweetOnClickListener;
import com.synora.android.rating.SmartRatingManager;
import com.synora.android.task.NonFollowersTask;
import com.synora.android.util.JUFUtil;
import com.synora.android.vo.DailyLimitVo;
import com.synora.android.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The task and listeners reach the views, tweet box and social graph panel through these
 * interfaces rather than through the layout.
 */
public class NonFollowersFragment extends Fragment implements UpdateActivity, DailyLimitable, TweetBoxActivity, SocialGraphActivity, ExecutorServiceActivity, AsyncTaskActivity {

    TextView txtProgress;
    TextView txtInfo;
    LinearLayout progressBar;
    TextView txtCount;
    ListView lstView;
    EditText etTweet;
    ImageButton btnTweet;
    TextView txtTweetSuccess;

    View tweetBoxView;

    ImageButton btnRefresh;

    protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    private Activity juActivity;

    Synora application;
    String tweetText;

    long authId;
    String accessToken;

    private SocialGraphStatusVo socialGraphStatusVo;
    View socialGraphView;
    View socialGraphProgressBar;
    TextView txtSocialGraphMessage;

    private ChangeFragmentListener changeFragmentListener;

    private JFExecutionServiceFragment executionServiceFragment;

    /**
     * Set by setRefreshCache before the fragment is shown; false by default, and passed to the
     * task in onCreateView.
     */
    private boolean refreshCache;
    /**
     * Comes from setLaunch, but is overwritten in onCreateView whenever arguments exist,
     * defaulting to false if the "launch" key is absent.
     */
    private boolean isLaunch;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        executionServiceFragment = new JFExecutionServiceFragment(this);
        // The host activity must implement ChangeFragmentListener, or this cast throws
        // ClassCastException.
        changeFragmentListener = (ChangeFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (Synora) juActivity.getApplication();
        authId = application.getAuthId();
        accessToken = application.getAccessToken();
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("NON_FOLLOWERS");
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.non_followers, container, false);

        // Cancels tasks left from an earlier view of this same instance before starting a new one.
        // The list is not cleared, so those tasks remain in it.
        cancelTasks();

        txtProgress = (TextView) root.findViewById(R.id.txt_progress);
        txtInfo = (TextView) root.findViewById(R.id.txt_info);
        progressBar = (LinearLayout) root.findViewById(R.id.progress);
        txtCount = (TextView) root.findViewById(R.id.txt_count);

        // Inflated with no parent and not added to root here; it is exposed only through
        // getTweetBoxView.
        tweetBoxView = inflater.inflate(R.layout.tweet_box, null);
        etTweet = (EditText) tweetBoxView.findViewById(R.id.txt_tweet);
        btnTweet = (ImageButton) tweetBoxView.findViewById(R.id.btn_tweet);

        txtTweetSuccess = (TextView) tweetBoxView.findViewById(R.id.txt_tweet_success);
        txtTweetSuccess.setOnClickListener(new ErrorInfoTextClickListener());

        tweetText = getResources().getString(R.string.NON_FOLLOWERS_STATS_TWEET_ANDROID);

        lstView = (ListView) root.findViewById(R.id.lst_accounts);

        btnTweet.setOnClickListener(new TweetOnClickListener(this, 3f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));

        btnRefresh = (ImageButton) root.findViewById(R.id.btn_refresh);

        socialGraphProgressBar = root.findViewById(R.id.social_progress_bar);
        txtSocialGraphMessage = (TextView) root.findViewById(R.id.txt_social_message);
        socialGraphView = root.findViewById(R.id.social_graph);

        // When arguments are present, this replaces any value given through setLaunch.
        if (getArguments() != null) {
            isLaunch = getArguments().getBoolean("launch", false);
        }

        updateDailyLimitStatus();

        NonFollowersTask asyncTask = new NonFollowersTask(this, accessToken, authId, null);
        asyncTask.setRefreshCache(refreshCache);
        asyncTask.setLaunch(isLaunch);
        asyncTask.executeTask();
        // Registered so that cancelTasks in onDestroy or in a later onCreateView can cancel it.
        addAsyncTask(asyncTask);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new instance gets no arguments and no setLaunch call, so it loads with
                // isLaunch false and refreshCache true.
                NonFollowersFragment fragment = new NonFollowersFragment();
                fragment.setRefreshCache(true);
                changeFragmentListener.changeFragment(fragment);
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        cancelTasks();
        super.onDestroy();
    }

    private void cancelTasks() {
        for (AsyncTask asyncTask : asyncTasks) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void setSocialGraphStatus(SocialGraphStatusVo socialGraphStatusVo) {
        this.socialGraphStatusVo = socialGraphStatusVo;
    }

    @Override
    public void updateSocialGraphStatusView() {
        // A null status, including before the task has set one, hides the whole social graph
        // panel.
        if (socialGraphStatusVo != null) {
            socialGraphView.setVisibility(View.VISIBLE);
            // While the state is "RUNNING", refresh is hidden and the server's status message is
            // shown. Any other state shows refresh and the end time, formatted with the pattern "d
            // MMM" in the default locale.
            if ("RUNNING".equals(socialGraphStatusVo.getCurrentState())) {
                btnRefresh.setVisibility(View.GONE);
                socialGraphProgressBar.setVisibility(View.VISIBLE);
                txtSocialGraphMessage.setText(socialGraphStatusVo.getStatusMessage());
            } else {
                btnRefresh.setVisibility(View.VISIBLE);
                socialGraphProgressBar.setVisibility(View.GONE);
                SimpleDateFormat outputFormatter = new SimpleDateFormat("d MMM");
                String endTime = JUFUtil.socialGraphTime(outputFormatter, socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(endTime);
            }
        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDailyLimitStatus() {
        // The lookup uses authId directly as the key; a missing entry shows 0.
        final DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authId);
        int count = 0;
        if (dailyLimitVo != null) {
            count = dailyLimitVo.getUnfollowCount();
        }
        txtCount.setText("" + count);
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
    public ImageButton getTweetButton() {
        return btnTweet;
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
    public Handler getHandler(HandlerType handlerType) {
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

    @Override
    public boolean addAsyncTask(AsyncTask asyncTask) {
        return asyncTasks.add(asyncTask);
    }

    /**
     * Must be called before the fragment's view is created to affect the task.
     */
    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    /**
     * Has effect only when the fragment has no arguments, since onCreateView otherwise overwrites
     * it.
     */
    public void setLaunch(boolean isLaunch) {
        this.isLaunch = isLaunch;
    }
}
