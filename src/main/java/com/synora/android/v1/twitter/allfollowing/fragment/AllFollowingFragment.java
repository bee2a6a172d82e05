/*
 * Shows the accounts the current user follows, along with the user's daily unfollow count and the
 * status of a social graph job. Each time its view is created it starts an AllFollowingTask,
 * loaded in the background. The task reaches the bound views, a task registry and the Handler and
 * ExecutorService sources of a JFExecutionServiceFragment through the interfaces the fragment
 * implements. Credentials are read in onCreate, views are bound in onCreateView, and tracked tasks
 * are cancelled when the fragment is destroyed. Refreshing swaps in a new instance whose task is
 * told to refresh its cache.
 */
package com.synora.android.v1.twitter.allfollowing.fragment;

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
import com.synora.android.v1.listener.ChangeFragmentListener;
import com.synora.android.v1.twitter.allfollowing.task.AllFollowingTask;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class AllFollowingFragment extends Fragment implements UpdateActivity,
        DailyLimitable, ExecutorServiceActivity, SocialGraphActivity, AsyncTaskActivity {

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

    public Unbinder unbinder;
    public Activity juActivity;
    public Synora application;

    /**
     * Every task started for this fragment stays here for the fragment's whole life so cancelTasks
     * can stop those still running; entries are never removed.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<>();
    public String accessToken;
    public String authUid;
    public JFExecutionServiceFragment executionServiceFragment;
    public SocialGraphStatusVo socialGraphStatusVo;

    public ChangeFragmentListener changeFragmentListener;

    /**
     * False by default; only the refresh button's replacement instance sets it to true before
     * being shown, and onCreateView passes it on to the task.
     */
    public boolean refreshCache;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        // Created on every attach; the Handler, ExecutorService and popup-flag getters below
        // delegate to it, so they work only after onAttach.
        executionServiceFragment = new JFExecutionServiceFragment(this, "TWITTER_ALL_FOLLOWING", Action.ALL_FOLLOWING);
        // The host activity must implement ChangeFragmentListener or this cast throws
        // ClassCastException during attach.
        changeFragmentListener = (ChangeFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle outState) {
        super.onCreate(outState);
        application = Synora.getInstance();
        // Read once per instance; the task started in onCreateView uses these values, and they are
        // not read again if the selected account changes later.
        accessToken = UserProfileManager.getInstance().getAccessToken();
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    }

    @Override
    public Activity getJuActivity() {
        return this.juActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("TWITTER_ALL_FOLLOWING");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = getActivity().getLayoutInflater().inflate(R.layout.v1_all_following,
                container, false);
        // Cancels tasks left from an earlier view of this same instance, so only the load started
        // below keeps running.
        cancelTasks();
        unbinder = ButterKnife.bind(this, rootView);

        // Runs after binding because it writes to txtCount.
        updateDailyLimitStatus();

        AllFollowingTask task = new AllFollowingTask(this, accessToken, authUid);
        task.setRefreshCache(refreshCache);
        // The shared thread pool lets this load run without waiting behind other AsyncTasks on the
        // default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        addAsyncTask(task);

        // Reload the list with a fresh fragment that bypasses the cache
        btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AllFollowingFragment allFollowingFragment = new AllFollowingFragment();
                allFollowingFragment.setRefreshCache(true);
                changeFragmentListener.changeFragment(allFollowingFragment);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null, so view-updating methods such as
        // updateSocialGraphStatusView must not run after this point.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Tasks are cancelled here and at the next onCreateView, not in onDestroyView.
        cancelTasks();
        super.onDestroy();
    }

    public final void cancelTasks() {
        // cancel(true) also interrupts the worker thread; null entries and finished tasks are
        // skipped.
        for (AsyncTask task : asyncTasks) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
    }

    @Override
    public void setSocialGraphStatus(SocialGraphStatusVo socialGraphStatusVo) {
        // Only stores the value; updateSocialGraphStatusView must be called afterwards to show it.
        this.socialGraphStatusVo = socialGraphStatusVo;

    }

    @Override
    public void updateSocialGraphStatusView() {
        if (socialGraphStatusVo != null) {
            socialGraphView.setVisibility(View.VISIBLE);
            // Putting the constant first means a null state falls through to the finished branch
            // instead of throwing.
            if ("RUNNING".equals(socialGraphStatusVo.getCurrentState())) {
                btnRefresh.setVisibility(View.GONE);
                socialGraphProgressBar.setVisibility(View.VISIBLE);
                txtSocialGraphMessage.setText(socialGraphStatusVo.getStatusMessage());
            } else {
                btnRefresh.setVisibility(View.VISIBLE);
                socialGraphProgressBar.setVisibility(View.GONE);
                // Pattern d MMM gives the day and abbreviated month in the default locale, such as
                // 5 Mar in English.
                SimpleDateFormat socialGraphTimeDateFormat = new SimpleDateFormat("d MMM");
                String date = JUFUtil.socialGraphTime(socialGraphTimeDateFormat, socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(date);
            }
        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDailyLimitStatus() {
        // The shared map is keyed by the selected account's id; with no entry for it the count
        // shows 0.
        final DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authUid);
        int limitUsed = 0;
        if (dailyLimitVo != null) {
            limitUsed = dailyLimitVo.getUnfollowCount();
        }
        // Concatenation turns the int into text, e.g. 12 becomes "12", so setText is not handed an
        // int that it would treat as a resource id.
        txtCount.setText("" + limitUsed);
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

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }
}
