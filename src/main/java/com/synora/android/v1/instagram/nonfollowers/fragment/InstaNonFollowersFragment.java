/*
 * Hosts the non-followers screen and is the UpdateActivity, AsyncTaskActivity,
 * ExecutorServiceActivity and SocialGraphActivity that the list task and adapter call back into.
 * onAttach keeps the activity and creates a JFExecutionServiceFragment, to which handlers,
 * executor services and the popup flag are delegated. onCreate resolves the application and
 * selected account id, which onCreateView needs to show the daily unfollow count before starting
 * InstaNonFollowersTask on the thread pool. Tasks are recorded in asyncTasks so onDestroy can
 * cancel those still running, and refreshing swaps in a new instance that asks the task to refresh
 * its cache.
 */
package com.synora.android.v1.instagram.nonfollowers.fragment;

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
import com.synora.android.v1.instagram.nonfollowers.task.InstaNonFollowersTask;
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

public class InstaNonFollowersFragment extends Fragment implements UpdateActivity, DailyLimitable
        , ExecutorServiceActivity, AsyncTaskActivity, SocialGraphActivity {

    public String authUid;
    /**
     * Created in onAttach, so getHandler, getExecutorService and blockPopup work only after the
     * fragment is attached.
     */
    public JFExecutionServiceFragment executionServiceFragment;
    public Activity juActivity;
    public Synora application;
    /**
     * Read from the "launch" argument in onCreateView; false when there are no arguments or the
     * key is absent.
     */
    public boolean launch;
    public List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    public ChangeFragmentListener changeFragmentListener;
    /**
     * Passed to InstaNonFollowersTask in onCreateView, so it only has effect when set before the
     * view is created, as the refresh button does.
     */
    public boolean refreshCache;
    public SocialGraphStatusVo socialGraphStatusVo;

    @BindView(R.id.btn_refresh)
    public ImageButton btnRefresh;
    @BindView(R.id.txt_count)
    public TextView txtCount;
    @BindView(R.id.social_graph)
    public View socialGraphView;
    @BindView(R.id.txt_social_message)
    public TextView txtSocialGraphMessage;
    @BindView(R.id.social_progress_bar)
    public View socialGraphProgressBar;
    @BindView(R.id.txt_progress)
    public TextView txtProgress;
    @BindView(R.id.txt_info)
    public TextView txtInfo;
    @BindView(R.id.lst_accounts)
    public ListView lstView;
    @BindView(R.id.progress)
    public LinearLayout progressBar;
    public Unbinder unbinder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        executionServiceFragment = new JFExecutionServiceFragment(this
                , "INSTAGRAM_NON_FOLLOWERS", Action.INSTAGRAM_NON_FOLLOWERS);
        // The host activity must implement ChangeFragmentListener or this cast throws
        // ClassCastException; the refresh button relies on it.
        changeFragmentListener = (ChangeFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = Synora.getInstance();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();

    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("INSTAGRAM_NON_FOLLOWERS");
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_non_followers, container, false);
        // Fills the @BindView fields from the inflated layout; they stay set until onDestroyView
        // unbinds them.
        unbinder = ButterKnife.bind(this, view);

        if (getArguments() != null) {
            launch = getArguments().getBoolean("launch", false);
        }

        // Depends on application and authUid, which onCreate set earlier in the lifecycle.
        updateDailyLimitStatus();

        InstaNonFollowersTask instaNonFollowersTask = new InstaNonFollowersTask(this);
        instaNonFollowersTask.setRefreshCache(refreshCache);

        // Runs on the shared thread pool rather than the default serial executor, then is recorded
        // so onDestroy can cancel it.
        instaNonFollowersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        addAsyncTask(instaNonFollowersTask);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instead of reloading in place, a fresh fragment with refreshCache set replaces
                // this one and starts its own task in onCreateView.
                InstaNonFollowersFragment fragment = new InstaNonFollowersFragment();
                fragment.setRefreshCache(true);
                changeFragmentListener.changeFragment(fragment);
            }
        });

        return view;
    }

    @Override
    public void setSocialGraphStatus(SocialGraphStatusVo status) {
        this.socialGraphStatusVo = status;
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
                String time = JUFUtil.socialGraphTime(new SimpleDateFormat("d MMM")
                        , socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(time);
            }
        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDailyLimitStatus() {
        // An account with no DailyLimitVo entry shows a count of 0.
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authUid);
        int unfollowCount = dailyLimitVo != null ? dailyLimitVo.getUnfollowCount() : 0;
        txtCount.setText(unfollowCount + "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Cancels, with interruption, every recorded task not yet FINISHED; null entries and
        // completed tasks are skipped.
        Iterator<AsyncTask> i = asyncTasks.iterator();
        while (i.hasNext()) {
            AsyncTask asyncTask = i.next();
            if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                asyncTask.cancel(true);
            }
        }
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

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }
}
