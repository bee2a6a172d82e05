/*
 * Shows the fans list screen. It reads the access token and selected account id at creation, shows
 * today's follow count, and starts InstaFansTask to load the list. Through the interfaces it
 * implements, it gives its views, handlers, executors and task registry to the adapter and the
 * tasks. Handlers, executors and the popup flag come from a JFExecutionServiceFragment created in
 * onAttach, so those getters work only after attachment. Refresh swaps in a new instance flagged
 * to refresh the cache, and every registered task still running is cancelled in onDestroy.
 */
package com.synora.android.v1.instagram.fans.fragment;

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
import com.synora.android.v1.instagram.fans.task.InstaFansTask;
import com.synora.android.v1.listener.ChangeFragmentListener;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class InstaFansFragment extends Fragment implements UpdateActivity,
        DailyLimitable, ExecutorServiceActivity, AsyncTaskActivity, SocialGraphActivity {

    public Activity juActivity;
    /**
     * Every task added here is checked in onDestroy. Entries are never removed, so finished tasks
     * stay in the list.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();

    @BindView(R.id.txt_count)
    public TextView txtCount;
    @BindView(R.id.txt_progress)
    public TextView txtProgress;
    @BindView(R.id.txt_info)
    public TextView txtInfo;
    @BindView(R.id.lst_accounts)
    public ListView lstView;
    /**
     * Not bound from the layout; it stays null unless setActionHelp is called.
     */
    public TextView actionHelp;
    @BindView(R.id.progress)
    public LinearLayout progressBar;

    @BindView(R.id.social_graph)
    public View socialGraphView;
    @BindView(R.id.txt_social_message)
    public TextView txtSocialGraphMessage;
    @BindView(R.id.btn_refresh)
    public ImageButton btnRefresh;
    @BindView(R.id.social_progress_bar)
    public View socialGraphProgressBar;

    /**
     * Passed to the initial InstaFansTask, so it must be set before onCreateView runs.
     */
    public boolean refreshCache;

    public String accessToken;
    public String authUid;
    public Synora application;
    public ChangeFragmentListener changeFragmentListener;
    public JFExecutionServiceFragment executionServiceFragment;

    public SocialGraphStatusVo socialGraphStatusVo;
    public Unbinder unbinder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        juActivity = activity;
        executionServiceFragment =
                new JFExecutionServiceFragment(this, "INSTAGRAM_FANS", Action.INSTAGRAM_FANS);
        changeFragmentListener = (ChangeFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        Synora.getTracker().trackPageView("INSTAGRAM_FANS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must happen first because updateDailyLimitStatus writes into txtCount.
        View v = getActivity().getLayoutInflater().inflate(R.layout.v1_fans, container, false);
        unbinder = ButterKnife.bind(this, v);

        updateDailyLimitStatus();

        InstaFansTask task = new InstaFansTask(this, accessToken, authUid);
        task.setRefreshCache(refreshCache);
        task.execute();
        addAsyncTask(task);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh button reloads by replacing this fragment with a fresh one whose
                // first task refreshes the cache.
                InstaFansFragment instagramFansFragment = new InstaFansFragment();
                instagramFansFragment.setRefreshCache(true);
                changeFragmentListener.changeFragment(instagramFansFragment);
            }
        });
        return v;
    }

    public void setActionHelp(TextView actionHelp) {
        this.actionHelp = actionHelp;
    }

    public TextView getActionHelp() {
        return actionHelp;
    }

    @Override
    public void setSocialGraphStatus(SocialGraphStatusVo socialGraphStatusVo) {
        this.socialGraphStatusVo = socialGraphStatusVo;
    }

    /**
     * A RUNNING state hides the refresh button and shows the progress bar with the status message.
     * Any other state shows the button and the end time formatted as day and short month name.
     * With no status set, the whole section is hidden.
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
                String scanTime = JUFUtil.socialGraphTime(new SimpleDateFormat("d MMM"), socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(scanTime);
            }
        } else {
            socialGraphView.setVisibility(View.GONE);
        }

    }

    @Override
    public void updateDailyLimitStatus() {
        // An account with no entry in the map shows 0.
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authUid);
        int count = 0;
        if (dailyLimitVo != null) {
            count = dailyLimitVo.getFollowCount();
        }
        txtCount.setText("" + count);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so nothing may touch them until the view is
        // created again.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Null entries and finished tasks are skipped; cancel(true) also interrupts a task that is
        // already running.
        for (AsyncTask asyncTask : asyncTasks) {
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
    public Handler getHandler(HandlerType actionType) {
        return executionServiceFragment.getHandler(actionType);
    }

    @Override
    public ExecutorService getExecutorService(ExecutorServiceType executorType) {
        return executionServiceFragment.getExecutorService(executorType);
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
