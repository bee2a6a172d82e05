/*
 * Shows the Instagram fans list for the application's current auth id, along with the daily follow
 * count and the social graph calculation status. onCreateView binds the views and starts a
 * FansTask. That task calls back into this fragment through its getters and the
 * SocialGraphActivity and DailyLimitable methods to fill the list and the status areas. Background
 * tasks registered through addAsyncTask are cancelled in onDestroy. Handlers, executors and the
 * popup flag come from a JFExecutionServiceFragment created on attach, and the refresh button
 * swaps in a new instance flagged to refresh the cache.
 */
package com.synora.android.instagram.fans.fragment;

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
import com.synora.android.instagram.fans.task.FansTask;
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

public class FansActivity extends Fragment implements UpdateActivity, DailyLimitable, ExecutorServiceActivity, AsyncTaskActivity, SocialGraphActivity {

    /**
     * Host activity, set in onAttach; the fragment lifecycle sets it before onCreate reads the
     * application from it.
     */
    private Activity juActivity;

    private ListView lstView;
    private LinearLayout progressBar;
    private JFExecutionServiceFragment executionServiceFragment;

    View socialGraphView;
    View socialGraphProgressBar;
    TextView txtSocialGraphMessage;
    private TextView txtProgress;
    private TextView txtInfo;
    ImageButton btnRefresh;
    TextView txtCount;
    Synora application;
    private String accessToken;
    private Long authId;
    private SocialGraphStatusVo socialGraphStatusVo;

    /**
     * Tasks to cancel in onDestroy; this fragment adds its FansTask here, and each FansHttpTask
     * adds itself in its onPreExecute.
     */
    protected List<AsyncTask> asyncTasks = new ArrayList<>();
    private ChangeFragmentListener changeFragmentListener;

    /**
     * Read only in onCreateView, so setRefreshCache must be called before the fragment's view is
     * created, as the refresh button does.
     */
    private boolean refreshCache;



    /**
     * The host must implement ChangeFragmentListener, otherwise the cast throws ClassCastException
     * on attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        this.executionServiceFragment = new JFExecutionServiceFragment(this);
        changeFragmentListener = (ChangeFragmentListener) activity;
    }

    /**
     * The token and auth id are read once here and handed to the FansTask started in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (Synora) juActivity.getApplication();
        accessToken = application.getAccessToken();
        authId = application.getAuthId();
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
        View root;

        root = inflater.inflate(R.layout.fans, container, false);
        txtProgress = ((TextView) root.findViewById(R.id.txt_progress));
        txtInfo = ((TextView) root.findViewById(R.id.txt_info));
        progressBar = (LinearLayout) root.findViewById(R.id.progress);
        txtCount = ((TextView) root.findViewById(R.id.txt_count));
        lstView = (ListView) root.findViewById(R.id.lst_accounts);
        btnRefresh = ((ImageButton) root.findViewById(R.id.btn_refresh));

        socialGraphProgressBar = root.findViewById(R.id.social_progress_bar);
        txtSocialGraphMessage = (TextView) root.findViewById(R.id.txt_social_message);
        socialGraphView = root.findViewById(R.id.social_graph);

        // Runs after the views are bound because both this update and the task write to them
        // through the fields and getters.
        updateDailyLimitStatus();
        // A null cursor asks for the first page; the task is registered so that onDestroy cancels
        // it.
        FansTask asyncTask = new FansTask(FansActivity.this, accessToken, authId, null);
        asyncTask.setRefreshCache(refreshCache);
        asyncTask.executeTask();
        addAsyncTask(asyncTask);

        // Refresh replaces this fragment with a new instance whose task reprocesses connections
        // before fetching, instead of reloading in place.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FansActivity fragment = new FansActivity();
                fragment.setRefreshCache(true);
                changeFragmentListener.changeFragment(fragment);

            }
        });

        return root;
    }

    @Override
    public void setSocialGraphStatus(SocialGraphStatusVo statusVo) {
        this.socialGraphStatusVo = statusVo;
    }

    /**
     * A null status hides the section. RUNNING hides the refresh button and shows the progress bar
     * with the server message. Any other state shows the refresh button and the end time,
     * formatted by JUFUtil.socialGraphTime with a day and abbreviated month pattern.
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
                SimpleDateFormat df = new SimpleDateFormat("d MMM");
                String endTime = JUFUtil.socialGraphTime(df, socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(endTime);
            }
        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the follow count from the application's per-account daily limit map. With no entry for
     * authId it shows 0, and a count of 12 shows as "12".
     */
    @Override
    public void updateDailyLimitStatus() {
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authId);
        int count = 0;
        if (dailyLimitVo != null) {
            count = dailyLimitVo.getFollowCount();
        }
        txtCount.setText(count + "");
    }

    /**
     * cancel(true) may interrupt running tasks; FansTask checks isCancelled and returns when its
     * sleep is interrupted.
     */
    @Override
    public void onDestroy() {
        for (AsyncTask task : asyncTasks) {
            task.cancel(true);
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

    /**
     * Handlers, executors and the popup flag are delegated to the helper created in onAttach, so
     * these calls need the fragment attached first.
     */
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
