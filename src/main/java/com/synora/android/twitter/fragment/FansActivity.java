/*
 * Drives the fans screen: it inflates the fans layout, binds its views and runs a FansTask for the
 * stored auth id and access token, keeping the task so it can be cancelled. The task and the
 * tweet-box listener reach back into the fragment through the interface getters for the list,
 * progress, info text, tweet box, handlers and executors. Handlers, executors and the popup flag
 * are delegated to a helper built in onAttach. onAttach must run before onCreate, which reads the
 * application from the captured activity. Refresh swaps in a fresh instance flagged to refresh the
 * cache, and onDestroy cancels every tracked task.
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
import com.synora.android.task.FansTask;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class FansActivity extends Fragment implements UpdateActivity, DailyLimitable,
        TweetBoxActivity, SocialGraphActivity, AsyncTaskActivity, ExecutorServiceActivity {

    Synora application;

    ListView lstView;
    TextView txtProgress;

    TextView txtInfo;

    ImageButton btnRefresh;

    LinearLayout progressBar;

    /**
     * Host activity captured in onAttach; onCreate and getJuActivity depend on it being set first.
     */
    private Activity juActivity;

    long authId;
    String accessToken;

    EditText etTweet;
    View tweetBoxView;

    TextView txtTweetSuccess;

    ImageButton btnTweet;

    String tweetText;

    TextView txtCount;

    View socialGraphView;
    View socialGraphProgressBar;
    TextView txtSocialGraphMessage;

    private SocialGraphStatusVo socialGraphStatusVo;

    /**
     * Every task started through addAsyncTask; cancelTasks cancels each entry but leaves it in the
     * list.
     */
    protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();

    /**
     * Both flags are only read when onCreateView builds the FansTask, so their setters take effect
     * only if called before the view is created; both default to false.
     */
    private boolean refreshCache;
    private boolean isLaunch;

    private ChangeFragmentListener changeFragmentListener;

    /**
     * Created in onAttach with this fragment; getHandler, getExecutorService and blockPopup all
     * delegate to it, so they throw a NullPointerException if called before attach.
     */
    private JFExecutionServiceFragment executionServiceFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        executionServiceFragment = new JFExecutionServiceFragment(this);
        // Throws ClassCastException if the host activity does not implement
        // ChangeFragmentListener; the refresh button relies on this listener.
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
        Synora.getTracker().trackPageView("FANS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fans, container, false);
        // Cancels tasks left from an earlier view of this same instance before the new views are
        // bound, so an old FansTask is not left running against views being replaced.
        cancelTasks();


        lstView = (ListView) rootView.findViewById(R.id.lst_accounts);

        txtProgress = (TextView) rootView.findViewById(R.id.txt_progress);

        txtInfo = (TextView) rootView.findViewById(R.id.txt_info);

        progressBar = (LinearLayout) rootView.findViewById(R.id.progress);

        txtCount = (TextView) rootView.findViewById(R.id.txt_count);

        // Inflated with no parent, so it is not part of rootView here; it is handed out through
        // getTweetBoxView for other code to place.
        tweetBoxView = inflater.inflate(R.layout.tweet_box, null);

        etTweet = (EditText) tweetBoxView.findViewById(R.id.txt_tweet);

        btnTweet = (ImageButton) tweetBoxView.findViewById(R.id.btn_tweet);

        txtTweetSuccess = (TextView) tweetBoxView.findViewById(R.id.txt_tweet_success);
        txtTweetSuccess.setOnClickListener(new ErrorInfoTextClickListener());


        tweetText = getResources().getString(R.string.FANS_STATS_TWEET_ANDROID);

        btnTweet.setOnClickListener(new
                TweetOnClickListener(this, 4f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));

        btnRefresh = (ImageButton) rootView.findViewById(R.id.btn_refresh);

        socialGraphProgressBar = rootView.findViewById(R.id.social_progress_bar);

        txtSocialGraphMessage = (TextView) rootView.findViewById(R.id.txt_social_message);

        socialGraphView = rootView.findViewById(R.id.social_graph);

        // Runs only after txtCount is bound, since updateDailyLimitStatus writes into it.
        updateDailyLimitStatus();

        // Both flags are copied onto the task before executeTask so the run sees them, then the
        // task is registered so onDestroy or a later onCreateView can cancel it.
        FansTask task = new FansTask(this, accessToken, authId, null);
        task.setRefreshCache(refreshCache);
        task.setLaunch(isLaunch);
        task.executeTask(new Void[0]);
        addAsyncTask(task);


        // Refresh does not reload in place: it builds a new fragment with refreshCache set to true
        // (isLaunch stays false) and asks the host to swap it in, and that instance's onCreateView
        // starts its own FansTask.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FansActivity fansFragment = new FansActivity();
                fansFragment.setRefreshCache(true);
                changeFragmentListener.changeFragment(fansFragment);
            }
        });

        return rootView;
    }

    /**
     * Reads this account's follow count from the application's daily-limit map, keyed by the auth
     * id as a string; with no entry the count shows 0, e.g. authId 42 with no "42" key displays
     * "0".
     */
    @Override
    public void updateDailyLimitStatus() {
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(String.valueOf(authId));
        int count = 0;
        if (dailyLimitVo != null) {
            count = dailyLimitVo.getFollowCount();
        }
        // Concatenating with an empty string passes a CharSequence; setText(int) would treat the
        // count as a resource id.
        txtCount.setText(count + "");
    }

    @Override
    public void onDestroy() {
        cancelTasks();
        super.onDestroy();
    }

    /**
     * cancel(true) also interrupts a running task; tasks that already finished or were cancelled
     * are unaffected.
     */
    private void cancelTasks() {
        for (AsyncTask t : asyncTasks) {
            t.cancel(true);
        }
    }

    /**
     * Only stores the status; updateSocialGraphStatusView must be called afterwards to render it.
     */
    @Override
    public void setSocialGraphStatus(SocialGraphStatusVo socialGraphStatus) {
        socialGraphStatusVo = socialGraphStatus;
    }

    /**
     * A null status hides the whole social graph panel. While the state is exactly "RUNNING" the
     * refresh button is hidden and the progress bar and status message are shown. Any other state
     * brings refresh back and shows the end time, formatted through JUFUtil with a day and
     * abbreviated month pattern in the default locale.
     */
    @Override
    public void
    updateSocialGraphStatusView() {
        if (socialGraphStatusVo != null) {
            socialGraphView.setVisibility(View.VISIBLE);
            if("RUNNING".equals(socialGraphStatusVo.getCurrentState())) {
                btnRefresh.setVisibility(View.GONE);
                socialGraphProgressBar.setVisibility(View.VISIBLE);
                txtSocialGraphMessage.setText(socialGraphStatusVo.getStatusMessage());
            } else {
                btnRefresh.setVisibility(View.VISIBLE);
                socialGraphProgressBar.setVisibility(View.GONE);
                SimpleDateFormat df = new SimpleDateFormat("d MMM");
                String formattedOverallTime = JUFUtil.socialGraphTime(df, socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(formattedOverallTime);
            }
        }
        else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public Activity getJuActivity() {
        return this.juActivity;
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

    /**
     * Returns the result of List.add, which is true for an ArrayList.
     */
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

    /**
     * Must be called before the fragment's view is created, as the refresh button does on the new
     * instance.
     */
    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    public void setLaunch(boolean isLaunch) {
        this.isLaunch = isLaunch;
    }
}
