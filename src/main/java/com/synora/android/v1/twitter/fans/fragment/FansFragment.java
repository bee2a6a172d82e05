/*
 * Shows the selected account's Twitter fans screen. It binds the list, progress, count and
 * social-graph views, starts a FansTask that is handed this fragment, and exposes those views, a
 * detached tweet box and per-screen helpers through the interfaces it implements. onAttach,
 * onCreate and onCreateView run in that order, and each depends on state the previous one set:
 * first the activity, then the application, token and account id, then the bound views. Started
 * tasks are kept in asyncTasks so they can be cancelled when the view is rebuilt or the fragment
 * is destroyed.
 */
package com.synora.android.v1.twitter.fans.fragment;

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
import com.synora.android.v1.twitter.fans.task.FansTask;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class FansFragment extends Fragment
        implements UpdateActivity, DailyLimitable, TweetBoxActivity, SocialGraphActivity, AsyncTaskActivity, ExecutorServiceActivity {
    /**
     * Host activity, stored at attach time; onCreate reads the application from it and
     * getJuActivity hands it to callers.
     */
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
    @BindView(R.id.txt_social_message)
    public TextView txtSocialGraphMessage;
    @BindView(R.id.btn_refresh)
    public ImageButton btnRefresh;
    @BindView(R.id.social_progress_bar)
    public View socialGraphProgressBar;
    @BindView(R.id.tw_fans_mentions_scrollview)
    public HorizontalScrollView horizontalScrollView;
    @BindView(R.id.tw_fans_mentions_layout)
    public LinearLayout mentionsLayout;
    public String authUid;
    public String accessToken;
    public String tweetText;
    public View tweetBoxView;
    public MentionEditText etTweet;
    public TextView actionHelp;
    public TextView txtTweetSuccess;
    public Button btnTweet;
    /**
     * Tasks started here or passed in through addAsyncTask; cancelTasks skips entries that are
     * null or already finished.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<>();
    /**
     * False unless setRefreshCache is called before onCreateView, which passes it to the FansTask;
     * the refresh button builds its replacement fragment with this set to true.
     */
    public boolean refreshCache;
    public Synora application;
    public SocialGraphStatusVo socialGraphStatusVo;
    /**
     * Created on each attach; the handler, executor and popup-block getters below all delegate to
     * it.
     */
    public JFExecutionServiceFragment executionServiceFragment;
    public Unbinder unbinder;
    public MentionHelper mentionHelper;
    public ChangeFragmentListener changeFragmentListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        juActivity = activity;
        executionServiceFragment = new JFExecutionServiceFragment(this, "TWITTER_FANS", Action.FANS);
        // The cast throws ClassCastException if the host activity does not implement
        // ChangeFragmentListener, and the refresh button depends on this listener.
        this.changeFragmentListener = (ChangeFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because updateDailyLimitStatus reads dailyLimitVoMap from
        // application; the authUid read here is the key for that lookup and is also passed to the
        // FansTask.
        application = (Synora) juActivity.getApplication();
        accessToken = UserProfileManager.getInstance().getAccessToken();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("TWITTER_FANS");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater flater = getActivity().getLayoutInflater();
        View view = flater.inflate(R.layout.v1_fans, container, false);

        /**
         *  cancel still running tasks before fetching the data
         */
        cancelTasks();
        // Binding has to come before any use of the annotated fields, since updateDailyLimitStatus
        // and the refresh listener below dereference txtCount and btnRefresh; the unbinder is kept
        // for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Inflated with no parent, so it stays out of this screen's layout and is reached only
        // through getTweetBoxView.
        tweetBoxView = flater.inflate(R.layout.v1_tweet_box, null);

        etTweet = (MentionEditText) tweetBoxView.findViewById(R.id.txt_tweet);
        btnTweet = (Button) tweetBoxView.findViewById(R.id.btn_tweet);
        txtTweetSuccess = (TextView) tweetBoxView.findViewById(R.id.txt_tweet_success);
        ErrorInfoTextClickListener errorInfoTextClickListener = new ErrorInfoTextClickListener();
        txtTweetSuccess.setOnClickListener(errorInfoTextClickListener);

        tweetText = getResources().getString(R.string.FANS_STATS_TWEET_ANDROID);

        updateDailyLimitStatus();

        FansTask fansStatsTask = new FansTask(this, accessToken, authUid, this);
        fansStatsTask.setRefreshCache(refreshCache);
        // executeOnExecutor on the thread pool runs this task in parallel with other AsyncTasks
        // instead of queuing it on the default serial executor; it is registered right after so
        // cancelTasks can stop it.
        fansStatsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        addAsyncTask(fansStatsTask);


        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refresh does not rerun the task in place; it builds a new instance with
                // refreshCache true and asks the host activity to switch to it.
                FansFragment fansFragment = new FansFragment();
                fansFragment.setRefreshCache(true);
                changeFragmentListener.changeFragment(fansFragment);
            }
        });

        // Takes the tweet field and the bound scroll view and layout, so it must be created after
        // binding; onDestroy disposes it.
        mentionHelper = MentionHelper.getInstance(etTweet, getActivity(), getActivity().getLayoutInflater(), horizontalScrollView, mentionsLayout, false);
        mentionHelper.setAccountAuthUid(UserProfileManager.getInstance().getCurrentSelectedAuthUId());

        btnTweet.setOnClickListener(new TweetOnClickListener(this, 4.0F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, mentionHelper));

        return view;
    }

    public TextView getActionHelp() {
        return actionHelp;
    }

    public void setActionHelp(TextView actionHelp) {
        this.actionHelp = actionHelp;
    }

    @Override
    public void updateDailyLimitStatus() {
        int fanCount = 0;
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authUid);
        if (dailyLimitVo != null) {
            fanCount = dailyLimitVo.getFollowCount();
        }
        txtCount.setText("" + fanCount);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields; calling unbind a second time throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        cancelTasks();
        mentionHelper.dispose();
        super.onDestroy();
    }

    /**
     * Calls cancel(true), which may interrupt a running task, on each tracked task that is not
     * null and not finished; onCreateView also calls it first so a rebuilt view does not leave
     * older tasks running.
     */
    public final void cancelTasks() {
        for (AsyncTask task : asyncTasks) {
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
        if (socialGraphStatusVo != null) {
            socialGraphView.setVisibility(View.VISIBLE);
            if ("RUNNING".equals(socialGraphStatusVo.getCurrentState())) {
                btnRefresh.setVisibility(View.GONE);
                socialGraphProgressBar.setVisibility(View.VISIBLE);
                txtSocialGraphMessage.setText(socialGraphStatusVo.getStatusMessage());
            } else {
                btnRefresh.setVisibility(View.VISIBLE);
                socialGraphProgressBar.setVisibility(View.GONE);
                SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM");
                String date = JUFUtil.socialGraphTime(dateFormat, socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(date);
            }
        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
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
     * Has effect only if called before onCreateView, which reads the flag once when it starts the
     * task.
     */
    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }
}
