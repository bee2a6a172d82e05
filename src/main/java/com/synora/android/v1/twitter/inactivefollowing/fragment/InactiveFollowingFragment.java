/*
 * Shows the followings of the current account that have been inactive for a chosen period (30, 90
 * or 180 days) and runs their loading in the background. onAttach, onCreate and onCreateView must
 * run in that order: the host activity, then the access token and account id, then the bound views
 * are each needed by the next step. onCreateView binds the layout, builds an empty adapter and
 * starts an InactiveFollowingTask that gets this fragment, the token, the id and the adapter. The
 * fragment's interface getters hand its list, progress, info and tweet-box views, and the handlers
 * and executors of its JFExecutionServiceFragment, to callers such as that task. Three toggle
 * buttons pick the period and the refresh button swaps in a fresh copy of the fragment.
 */
package com.synora.android.v1.twitter.inactivefollowing.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.v1.twitter.inactivefollowing.adapter.InactiveFollowingAdapter;
import com.synora.android.v1.twitter.inactivefollowing.task.InactiveFollowingTask;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class InactiveFollowingFragment extends Fragment implements UpdateActivity, DailyLimitable,
                                                        TweetBoxActivity, SocialGraphActivity, AsyncTaskActivity,
                                                        ExecutorServiceActivity, View.OnClickListener {

    /**
     * Tasks tracked for cancellation; cancelTasks walks this list both when a view is created and
     * when the fragment is destroyed.
     */
    private List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    private ChangeFragmentListener changeFragmentListener;
    /**
     * Created in onAttach; the getHandler, getExecutorService and blockPopup calls all delegate to
     * it.
     */
    private JFExecutionServiceFragment executionServiceFragment;

    @BindView(R.id.txt_progress)
    TextView txtProgress;

    @BindView(R.id.txt_info)
    TextView txtInfo;

    @BindView(R.id.lst_accounts)
    ListView lstView;

    @BindView(R.id.progress)
    LinearLayout progressBar;

    @BindView(R.id.txt_count)
    TextView txtCount;

    @BindView(R.id.social_graph)
    View socialGraphView;
    @BindView(R.id.txt_social_message)
    TextView txtSocialGraphMessage;
    @BindView(R.id.btn_refresh)
    ImageButton btnRefresh;
    @BindView(R.id.social_progress_bar)
    View socialGraphProgressBar;

    private Unbinder unbinder;

    private InactiveFollowingAdapter inactiveAdapter;

    private View tweetBoxView;
    private EditText etTweet;
    private Button btnTweet;
    private TextView txtTweetSuccess;
    private String tweetText;
    private SocialGraphStatusVo socialGraphStatusVo;

    private String accessToken;
    private String authUid;
    private Synora application;

    /**
     * Copied into the task in onCreateView; the refresh button sets it to true on the replacement
     * fragment so that fragment's task is told to refresh its cache.
     */
    private boolean refreshCache;

    /**
     * Period key kept in step with the adapter; it is one of "INACTIVE_30", "INACTIVE_90" or
     * "INACTIVE_180" and is carried into the replacement fragment on refresh.
     */
    private String inactiveSince = "INACTIVE_30";

    private Activity juActivity;

    /**
     * Takes effect only if called before onCreateView, where the value is passed to the task.
     */
    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    /**
     * Takes effect only if called before onCreateView, where the value is given to the new
     * adapter.
     */
    public void setInactiveSince(String inactiveSince) {
        this.inactiveSince = inactiveSince;
    }

    public InactiveFollowingFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored first because onCreate reads the application from it, and onCreate runs after
        // onAttach.
        juActivity = activity;
        executionServiceFragment = new JFExecutionServiceFragment(this, "TWITTER_INACTIVE_USERS", Action.INACTIVE_USERS);
        // Throws ClassCastException if the host activity does not implement
        // ChangeFragmentListener.
        changeFragmentListener = (ChangeFragmentListener) juActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (Synora) juActivity.getApplication();
        // Token and account id are read once here; onCreateView passes them to the task, so a
        // later change of selected account is not seen by this instance.
        accessToken = UserProfileManager.getInstance().getAccessToken();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    }

    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("TWITTER_INACTIVE_USERS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_inactive_users, container, false);

        // Cancels tasks left from an earlier view of this same instance before a new one starts;
        // on the first creation the list is empty and nothing happens.
        cancelTasks();

        // Must come before any use of the bound fields below, such as txtInfo, txtCount in
        // updateDailyLimitStatus and btnRefresh.
        unbinder = ButterKnife.bind(this, view);

        // Inflated with no parent, so the tweet box stays detached here; getTweetBoxView exposes
        // it to other code.
        tweetBoxView = getActivity().getLayoutInflater().inflate(R.layout.v1_tweet_box, null);
        etTweet = (EditText) tweetBoxView.findViewById(R.id.txt_tweet);
        btnTweet = (Button) tweetBoxView.findViewById(R.id.btn_tweet);
        txtTweetSuccess = (TextView) tweetBoxView.findViewById(R.id.txt_tweet_success);
        txtTweetSuccess.setOnClickListener(new ErrorInfoTextClickListener());

        tweetText = getResources().getString(R.string.INACTIVE_USERS_TWEET_ANDROID);

        btnTweet.setOnClickListener(new TweetOnClickListener(this));

        txtInfo.setText("");

        // The three toggles act as one single-choice group: each listener receives its own button
        // first and the other two after, checks the first and unchecks the rest.
        ToggleButton radio1 = (ToggleButton) view.findViewById(R.id.radio_1);
        ToggleButton radio3 = (ToggleButton) view.findViewById(R.id.radio_3);
        ToggleButton radio6 = (ToggleButton) view.findViewById(R.id.radio_6);

        radio1.setOnClickListener(new ToggleButtonOnCheckedChangeListener("INACTIVE_30", radio1, radio3, radio6));
        radio3.setOnClickListener(new ToggleButtonOnCheckedChangeListener("INACTIVE_90", radio3, radio1, radio6));
        radio6.setOnClickListener(new ToggleButtonOnCheckedChangeListener("INACTIVE_180", radio6, radio3, radio1));

        // The adapter starts with an empty list and is handed to the task, which receives it as
        // the list to fill.
        inactiveAdapter = new InactiveFollowingAdapter(this, R.layout.v1_item_list_twitter, R.id.item_record_name, new ArrayList<>());
        inactiveAdapter.setInactiveSince(inactiveSince);
        // Needs application from onCreate and txtCount from the binding above, so it cannot run
        // earlier.
        updateDailyLimitStatus();

        InactiveFollowingTask task = new InactiveFollowingTask(this, accessToken, authUid, inactiveAdapter);
        task.setRefreshCache(refreshCache);
        // THREAD_POOL_EXECUTOR lets this task run at the same time as other AsyncTasks instead of
        // waiting on the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        addAsyncTask(task);

        // Refresh does not reload in place: it builds a new fragment with refreshCache true and
        // the current period, then asks the host activity to swap it in.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InactiveFollowingFragment fragment = new InactiveFollowingFragment();
                fragment.setRefreshCache(true);
                fragment.setInactiveSince(inactiveSince);
                changeFragmentListener.changeFragment(fragment);
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        RadioButton radio = (RadioButton) view;
        CharSequence clickedRadio = radio.getText();

        if (clickedRadio.equals(getResources().getString(R.string.MONTHS_1))) {
            inactiveSince = "INACTIVE_30";
            inactiveAdapter.setInactiveSince("INACTIVE_30");
        } else if (clickedRadio.equals(getResources().getString(R.string.MONTHS_3))) {
            inactiveSince = "INACTIVE_90";
            inactiveAdapter.setInactiveSince("INACTIVE_90");
        } else if (clickedRadio.equals(getResources().getString(R.string.MONTHS_6))) {
            inactiveSince = "INACTIVE_180";
            inactiveAdapter.setInactiveSince("INACTIVE_180");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets every bound view field back to null; they stay null until the next onCreateView
        // binds again.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts tasks that are still running, so they stop working on behalf of
        // a fragment that is going away.
        cancelTasks();
        super.onDestroy();
    }

    private void cancelTasks() {
        for(AsyncTask task : asyncTasks) {
            // Null entries and finished tasks are skipped.
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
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
        // With no status set, the whole social-graph panel is hidden.
        if (socialGraphStatusVo != null) {
            socialGraphView.setVisibility(View.VISIBLE);

            // While the state is "RUNNING", a progress view replaces the refresh button, so a
            // refresh cannot be started mid-run, and the status message is shown.
            if ("RUNNING".equals(socialGraphStatusVo.getCurrentState())) {
                btnRefresh.setVisibility(View.GONE);
                socialGraphProgressBar.setVisibility(View.VISIBLE);

                txtSocialGraphMessage.setText(socialGraphStatusVo.getStatusMessage());
            } else {
                btnRefresh.setVisibility(View.VISIBLE);
                socialGraphProgressBar.setVisibility(View.GONE);

                // In any other state the end time is shown through JUFUtil using the pattern "d
                // MMM", which means day of month followed by the short month name.
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM");
                String text = JUFUtil.socialGraphTime(sdf, socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(text);
            }
        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDailyLimitStatus() {
        // If the current account has no map entry the count shows 0; an entry with an unfollow
        // count of 12 shows "12".
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authUid);
        int usedUnfollowCount = 0;
        if (dailyLimitVo != null) {
            usedUnfollowCount = dailyLimitVo.getUnfollowCount();
        }

        txtCount.setText(usedUnfollowCount + "");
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
        // Returns the result of List.add, which for this ArrayList is always true.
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
     * Click listener that keeps the three period toggles mutually exclusive and writes the chosen
     * key to both the fragment and the adapter.
     */
    private class ToggleButtonOnCheckedChangeListener implements View.OnClickListener {
        String inactiveSince;
        ToggleButton button;
        ToggleButton other1;
        ToggleButton other2;

        public ToggleButtonOnCheckedChangeListener(String inactiveSince, ToggleButton button, ToggleButton other1, ToggleButton other2) {
            this.inactiveSince = inactiveSince;
            this.button = button;
            this.other1 = other1;
            this.other2 = other2;
        }

        @Override
        public void onClick(View buttonView) {
            // Re-checks its own button even if the click just unchecked it, so clicking the
            // selected period leaves it selected.
            button.setChecked(true);
            other1.setChecked(false);
            other2.setChecked(false);

            // Qualified with the outer class because this inner class's own inactiveSince field
            // hides the fragment's field.
            InactiveFollowingFragment.this.inactiveSince = inactiveSince;
            inactiveAdapter.setInactiveSince(inactiveSince);
            // Clears any info text shown for the previous period.
            txtInfo.setText("");
        }
    }
}
