/*
 * Shows the accounts that do not follow back the signed-in account, together with today's unfollow
 * count and the social graph calculation status. onAttach keeps the host activity and builds a
 * JFExecutionServiceFragment, which supplies the handlers, executor services and popup flag.
 * onCreate then reads the access token and auth id from the application object. onCreateView binds
 * the views and starts a NonFollowersTask. That task reads the views back through the getters here
 * and pushes status through setSocialGraphStatus and updateSocialGraphStatusView. onDestroy
 * cancels every task registered through addAsyncTask.
 */
package com.synora.android.instagram.nonfollowers.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.instagram.nonfollowers.task.NonFollowersTask;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class NonFollowersActivity extends Fragment implements UpdateActivity, DailyLimitable, ExecutorServiceActivity, AsyncTaskActivity, SocialGraphActivity {
    private Activity juActivity;
    private JFExecutionServiceFragment executionServiceFragment;
    /**
     * When true, the task started in onCreateView has the server reprocess connections before it
     * loads. The refresh button sets it on the replacement fragment before that fragment is shown.
     */
    private boolean refreshCache;
    private ChangeFragmentListener changeFragmentListener;
    private boolean launch;
    /**
     * Last status pushed by NonFollowersTask; while it is null the social graph panel stays
     * hidden.
     */
    private SocialGraphStatusVo socialGraphStatusVo;
    Synora application;
    private String accessToken;
    private Long authId;
    ImageButton btnRefresh;
    View socialGraphProgressBar;
    View socialGraphView;
    TextView txtSocialGraphMessage;

    /**
     * Tasks cancelled in onDestroy. onCreateView adds the top-level task, and each
     * NonFollowersHttpTask adds itself in onPreExecute.
     */
    protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    private TextView txtProgress;
    private TextView txtInfo;
    private LinearLayout progressBar;
    private ListView lstView;
    TextView txtCount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        juActivity = activity;
        executionServiceFragment = new JFExecutionServiceFragment(this);
        // Throws ClassCastException if the host does not implement ChangeFragmentListener; both
        // the refresh button and NonFollowersTask depend on this listener.
        changeFragmentListener = (ChangeFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on juActivity, which onAttach has already set, because onAttach runs before
        // onCreate.
        application = (Synora) juActivity.getApplication();
        accessToken = application.getAccessToken();
        authId = application.getAuthId();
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
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.non_followers, container, false);
        txtProgress = (TextView) view.findViewById(R.id.txt_progress);
        txtInfo = (TextView) view.findViewById(R.id.txt_info);
        progressBar = (LinearLayout) view.findViewById(R.id.progress);
        txtCount = (TextView) view.findViewById(R.id.txt_count);
        lstView = (ListView) view.findViewById(R.id.lst_accounts);
        btnRefresh = (ImageButton) view.findViewById(R.id.btn_refresh);
        socialGraphProgressBar = view.findViewById(R.id.social_progress_bar);
        txtSocialGraphMessage = (TextView) view.findViewById(R.id.txt_social_message);
        socialGraphView = view.findViewById(R.id.social_graph);

        if (getArguments() != null)
            launch = getArguments().getBoolean("launch", false);

        // Shows the count already cached in the application map. NonFollowersTask also starts a
        // DailyLimitHttpTask, because this fragment is DailyLimitable. txtCount must be bound
        // first, so this call comes after the lookups.
        updateDailyLimitStatus();

        // A null cursor requests the first page. refreshCache stays false unless
        // setRefreshCache(true) was called before the fragment was shown.
        NonFollowersTask asyncTask = new NonFollowersTask(this, accessToken, authId, null);
        asyncTask.setRefreshCache(refreshCache);
        asyncTask.executeTask();
        // Registered so that onDestroy can cancel it if the user leaves mid-load.
        addAsyncTask(asyncTask);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Instead of reloading in place, a new fragment with refreshCache set replaces
                // this one, and its own onCreateView starts the reprocessing load.
                NonFollowersActivity nonFollowersActivity = new NonFollowersActivity();
                nonFollowersActivity.setRefreshCache(true);
                changeFragmentListener.changeFragment(nonFollowersActivity);
            }
        });

        return view;
    }

    @Override
    public void setSocialGraphStatus(SocialGraphStatusVo socialGraphStatusVo) {
        this.socialGraphStatusVo = socialGraphStatusVo;
    }

    @Override
    public void updateSocialGraphStatusView() {
        if (socialGraphStatusVo != null) {
            socialGraphView.setVisibility(View.VISIBLE);
            // While the state is RUNNING, the refresh button is hidden and a spinner shows the
            // server's status message. For any other state, the button returns and the end time is
            // passed with a "d MMM" formatter to JUFUtil.socialGraphTime.
            if ("RUNNING".equals(socialGraphStatusVo.getCurrentState())) {
                btnRefresh.setVisibility(View.GONE);
                socialGraphProgressBar.setVisibility(View.VISIBLE);
                txtSocialGraphMessage.setText(socialGraphStatusVo.getStatusMessage());
            } else {
                btnRefresh.setVisibility(View.VISIBLE);
                socialGraphProgressBar.setVisibility(View.GONE);
                SimpleDateFormat df = new SimpleDateFormat("d MMM");
                String socialGraphTime = JUFUtil.socialGraphTime(df, socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(socialGraphTime);

            }
        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDailyLimitStatus() {
        // Counts are kept per auth id. If this account has no entry, the label shows 0.
        DailyLimitVo dailyLimitVo = this.application.dailyLimitVoMap.get(authId);
        int todayCount = 0;
        if (dailyLimitVo != null)
            todayCount = dailyLimitVo.getUnfollowCount();
        txtCount.setText("" + todayCount);
    }

    @Override
    public void onDestroy() {
        for (AsyncTask asyncTask : asyncTasks) {
            // Cancels with interrupt, so a NonFollowersTask sleeping between polls gets
            // InterruptedException and returns at once.
            asyncTask.cancel(true);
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
    public Handler getHandler(final HandlerType handlerType) {
        return executionServiceFragment.getHandler(handlerType);
    }

    @Override
    public ExecutorService getExecutorService(final ExecutorServiceType executorServiceType) {
        return executionServiceFragment.getExecutorService(executorServiceType);
    }

    @Override
    public AtomicBoolean blockPopup() {
        return executionServiceFragment.blockPopup();
    }

    @Override
    public boolean addAsyncTask(AsyncTask asyncTask) {
        // Duplicates are not checked; ArrayList.add always returns true.
        return asyncTasks.add(asyncTask);
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    public void setLaunch(boolean launch) {
        this.launch = launch;
    }

}
