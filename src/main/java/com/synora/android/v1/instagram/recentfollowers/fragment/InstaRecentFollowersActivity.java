/*
 * Shows a list of an account's recent Instagram followers, the daily follow count and a
 * social-graph status bar, and starts the task that fills the list. The host activity must
 * implement ChangeFragmentListener. onCreate reads the token and account id that onCreateView
 * passes to InstaRecentFollowersTask. Tasks reach the views through the getters and call back
 * through setSocialGraphStatus and updateSocialGraphStatusView. Every AsyncTask started here is
 * recorded in asyncTasks so that onDestroy can cancel it.
 */
package com.synora.android.v1.instagram.recentfollowers.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.enums.HandlerType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.instagram.recentfollowers.task.InstaRecentFollowersTask;
import com.synora.android.v1.listener.ChangeFragmentListener;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the UpdateActivity, executor host and async-task registry for the tasks it starts,
 * exposing its bound views through the interface getters.
 */
public class InstaRecentFollowersActivity extends Fragment implements UpdateActivity, DailyLimitable, ExecutorServiceActivity, AsyncTaskActivity, SocialGraphActivity {

    /* Views */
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
     * Set by a task before updateSocialGraphStatusView is called; null hides the status bar.
     */
    public SocialGraphStatusVo socialGraphStatusVo;

    public Unbinder unbinder;

    /**
     * Cast from the host activity in onAttach; the refresh button uses it to swap in a new
     * instance of this fragment.
     */
    public ChangeFragmentListener changeFragmentListener;
    public Activity juActivity;

    /* Application related values */
    public Synora application;
    public String accessToken;
    public String authUid;
    /**
     * Set through setRefreshCache before the fragment is shown; read only when onCreateView builds
     * the task.
     */
    public boolean refreshCache;

    public JFExecutionServiceFragment executionServiceFragment;
    /**
     * Every task passed to addAsyncTask is kept here until onDestroy, which cancels any that have
     * not finished.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        juActivity = activity;
        // The executor helper gets this fragment, so the handlers and executors returned below
        // come from it.
        executionServiceFragment = new JFExecutionServiceFragment(this, "INSTAGRAM_WHO_FOLLOWED_ME", Action.INSTAGRAM_WHO_FOLLOWED_ME);
        // Throws ClassCastException if the host activity does not implement
        // ChangeFragmentListener.
        changeFragmentListener = (ChangeFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Token and account id are read once here, so a change of selected account takes effect
        // only in a new fragment instance.
        application = Synora.getInstance();
        accessToken = UserProfileManager.getInstance().getAccessToken();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("INSTAGRAM_WHO_FOLLOWED_ME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_who_followed_me, container, false);

        // Binding must come before updateDailyLimitStatus and the task, both of which write to the
        // bound views.
        unbinder = ButterKnife.bind(this, view);

        updateDailyLimitStatus();

        InstaRecentFollowersTask instaRecentFollowersTask = new InstaRecentFollowersTask(this, accessToken, authUid);
        // The refresh flag comes from this fragment's own field or the host activity's intent extra
        // "refreshCache", and defaults to false.
        instaRecentFollowersTask.setRefreshCache(refreshCache || getActivity().getIntent().getBooleanExtra("refreshCache", false));
        // The task is registered right after it starts, so it is cancelled if the fragment is
        // destroyed.
        instaRecentFollowersTask.execute();
        addAsyncTask(instaRecentFollowersTask);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh does not reload in place: it builds a new fragment with refreshCache
                // true, and that instance's onCreateView runs a task with the cache refresh turned
                // on.
                InstaRecentFollowersActivity activity = new InstaRecentFollowersActivity();
                activity.setRefreshCache(true);
                changeFragmentListener.changeFragment(activity);
            }
        });

        return view;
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

    @Override
    public ListView getListView() {
        return lstView;
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    @Override
    public void setSocialGraphStatus(SocialGraphStatusVo socialGraphStatusVo) {
        this.socialGraphStatusVo = socialGraphStatusVo;
    }

    @Override
    public void updateSocialGraphStatusView() {

        // Three cases: no status hides the bar; "RUNNING" shows the spinner and server message and
        // hides refresh; any other state shows refresh and the end time.
        if (socialGraphStatusVo != null) {
            socialGraphView.setVisibility(View.VISIBLE);
            if ("RUNNING".equals(socialGraphStatusVo.getCurrentState())) {
                btnRefresh.setVisibility(View.GONE);
                socialGraphProgressBar.setVisibility(View.VISIBLE);

                txtSocialGraphMessage.setText(socialGraphStatusVo.getStatusMessage());

            } else {
                btnRefresh.setVisibility(View.VISIBLE);
                socialGraphProgressBar.setVisibility(View.GONE);
                // Pattern "d MMM" gives the day of the month without padding, then the short month
                // name.
                SimpleDateFormat formatter = new SimpleDateFormat("d MMM");
                String msg = JUFUtil.socialGraphTime(formatter, socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(msg);
            }

        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDailyLimitStatus() {
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authUid);
        // An account with no entry in the shared map shows 0.
        int follows = dailyLimitVo != null ? dailyLimitVo.getFollowCount() : 0;
        txtCount.setText(follows + "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets every bound view field to null, so a view-touching callback that runs
        // after this finds null fields.
        unbinder.unbind();
    }

    public void onDestroy() {
        for (Iterator<AsyncTask> i = asyncTasks.iterator(); i.hasNext(); ) {
            AsyncTask aT = i.next();
            if (aT != null && aT.getStatus() != AsyncTask.Status.FINISHED) {
                // cancel(true) also interrupts a task that is already running; finished tasks and
                // null entries are skipped.
                aT.cancel(true);
            }
        }

        super.onDestroy();
    }

    /**
     * Executor Service Handling
     * **/
    @Override
    public Handler getHandler(HandlerType handlerType) {
        return this.executionServiceFragment.getHandler(handlerType);
    }

    @Override
    public ExecutorService getExecutorService(ExecutorServiceType executorServiceType) {
        return this.executionServiceFragment.getExecutorService(executorServiceType);
    }

    /**
     * Hands back the executor helper's shared flag, so tasks can check and set popup blocking in
     * one place.
     */
    public AtomicBoolean blockPopup() {
        return executionServiceFragment.blockPopup();
    }

    @Override
    public boolean addAsyncTask(AsyncTask asyncTask) {
        return this.asyncTasks.add(asyncTask);
    }
}
