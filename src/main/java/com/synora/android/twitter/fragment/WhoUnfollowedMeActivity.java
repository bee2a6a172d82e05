/*
 * Fragment listing the accounts that unfollowed the signed-in user. Through its callback
 * interfaces, WhoUnfollowedMeTask reaches its views, tweet box, social-graph panel and the
 * handlers and executors of a JFExecutionServiceFragment created in onAttach. Lifecycle order
 * matters: onAttach stores the activity and the ChangeFragmentListener cast, onCreate then reads
 * the auth id and token from the Synora application, and onCreateView wires the views and starts
 * the task with the isLaunch and refreshCache flags. The refresh button replaces this fragment
 * with a fresh instance whose refreshCache is true.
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
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.activity.TweetBoxActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.listener.ErrorInfoTextClickListener;
import com.synora.android.listener.TweetOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.task.who.unfollowed.WhoUnfollowedMeTask;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class WhoUnfollowedMeActivity extends Fragment implements UpdateActivity, DailyLimitable, TweetBoxActivity, SocialGraphActivity, AsyncTaskActivity, ExecutorServiceActivity {
    ListView lstView;

    TextView txtCount;
    TextView txtProgress;
    TextView txtInfo;
    Synora application;
    long authId;
    String accessToken;

    View tweetBoxView;
    EditText etTweet;
    ImageButton btnTweet;
    ImageButton btnRefresh;
    View socialGraphView;
    View socialGraphProgressBar;
    TextView txtSocialGraphMessage;
    TextView txtTweetSuccess;
    String tweetText;
    /**
     * Every entry is cancelled in cancelTasks, both at the start of onCreateView and in onDestroy.
     */
    protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    /**
     * Built in onAttach; the handler, executor and popup methods below delegate to it and need it
     * to exist.
     */
    private JFExecutionServiceFragment executionServiceFragment;
    private Activity juActivity;
    /**
     * Set by the task through setSocialGraphStatus; while it is null, the panel stays hidden.
     */
    private SocialGraphStatusVo socialGraphStatusVo;
    /**
     * Changed only through setLaunch, which must happen before onCreateView hands it to the task.
     */
    private boolean isLaunch;
    private boolean refreshCache;
    private ChangeFragmentListener changeFragmentListener;
    LinearLayout progressBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        juActivity = activity;
        executionServiceFragment = new JFExecutionServiceFragment(this);
        // Throws ClassCastException if the host activity does not implement
        // ChangeFragmentListener.
        changeFragmentListener = (ChangeFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // juActivity is already set, because onAttach runs before onCreate.
        application = (Synora) juActivity.getApplication();
        authId = application.getAuthId();
        accessToken = application.getAccessToken();
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("WHO_UNFOLLOWED_ME");
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.who_unfollowed_me, container, false);
        // Stops tasks left over from an earlier view of this same instance before a new task is
        // started below.
        cancelTasks();

        txtProgress = (TextView) root.findViewById(R.id.txt_progress);
        txtInfo = (TextView) root.findViewById(R.id.txt_info);
        progressBar = (LinearLayout) root.findViewById(R.id.progress);

        txtCount = (TextView) root.findViewById(R.id.txt_count);
        // Inflated without a parent; the task fetches it through getTweetBoxView and decides where
        // it goes.
        tweetBoxView = inflater.inflate(R.layout.tweet_box, null);
		etTweet = (EditText) tweetBoxView.findViewById(R.id.txt_tweet);
		btnTweet = (ImageButton) tweetBoxView.findViewById(R.id.btn_tweet);
        txtTweetSuccess = (TextView) tweetBoxView.findViewById(R.id.txt_tweet_success);
        txtTweetSuccess.setOnClickListener(new ErrorInfoTextClickListener());

        tweetText = getResources().getString(R.string.NON_FOLLOWERS_STATS_TWEET_ANDROID);

		lstView = (ListView) root.findViewById(R.id.lst_accounts);
		// The listener reads the tweet text and widgets back through this fragment's
		// TweetBoxActivity getters.
		btnTweet.setOnClickListener(new TweetOnClickListener(this, 3f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
		
		btnRefresh = (ImageButton) root.findViewById(R.id.btn_refresh);
        socialGraphProgressBar = root.findViewById(R.id.social_progress_bar);
        txtSocialGraphMessage = (TextView) root.findViewById(R.id.txt_social_message);
        socialGraphView = root.findViewById(R.id.social_graph);
		
		// Runs only after txtCount is bound, because it writes the count into it.
		updateDailyLimitStatus();
        WhoUnfollowedMeTask asyncTask = new WhoUnfollowedMeTask(this, accessToken, authId, null);
        asyncTask.setLaunch(isLaunch);
        // False on a normal entry, true for an instance created by the refresh button.
        asyncTask.setRefreshCache(refreshCache);
        asyncTask.executeTask();
        addAsyncTask(asyncTask);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new instance is handed to the host, so its onCreateView starts a task that
                // bypasses the cache.
                WhoUnfollowedMeActivity fragment = new WhoUnfollowedMeActivity();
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
        for (AsyncTask task : asyncTasks) {
            task.cancel(true);
        }
    }

    @Override
    public void setSocialGraphStatus(SocialGraphStatusVo statusVo) {
        this.socialGraphStatusVo = statusVo;
    }

    @Override
    public void updateSocialGraphStatusView() {
        if (socialGraphStatusVo != null) {
            socialGraphView.setVisibility(View.VISIBLE);

            // A null state counts as not running: the refresh button shows and the message becomes
            // the formatted end time.
            if ("RUNNING".equals(socialGraphStatusVo.getCurrentState())) {
                btnRefresh.setVisibility(View.GONE);
                socialGraphProgressBar.setVisibility(View.VISIBLE);
                txtSocialGraphMessage.setText(socialGraphStatusVo.getStatusMessage());
            } else {
                btnRefresh.setVisibility(View.VISIBLE);
                socialGraphProgressBar.setVisibility(View.GONE);
                // "d MMM" gives output such as "5 Mar" in an English locale; a new formatter is
                // made on each call.
                SimpleDateFormat df = new SimpleDateFormat("d MMM");
                String endTime = JUFUtil.socialGraphTime(df, socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(endTime);
            }
        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDailyLimitStatus() {
        // Looks up the entry by the auth id rendered as a string, for example "12345"; with no
        // entry the count shown is 0.
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(String.valueOf(authId));
        int unfollowCount = 0;
        if (dailyLimitVo != null) {
            unfollowCount = dailyLimitVo.getUnfollowCount();
        }
        // Concatenating "" passes a CharSequence; setText(int) would treat the number as a
        // resource id.
        txtCount.setText(unfollowCount + "");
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
    public boolean addAsyncTask(AsyncTask asyncTask) {
        return asyncTasks.add(asyncTask);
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

    public void setLaunch(boolean launch) {
        isLaunch = launch;
    }

    /**
     * Has an effect only when called before the view is created, as the refresh handler does
     * before changeFragment.
     */
    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

}
