/*
 * Fragment that shows the accounts returned by the new-unfollowers request for the signed-in
 * Instagram account, along with that account's daily unfollow count and the state of the social
 * graph calculation. onCreateView binds the widgets, shows the cached daily count and starts an
 * InstaWhoUnfollowedMeTask. That task reads the widgets back through the getters and pushes graph
 * status in through setSocialGraphStatus and updateSocialGraphStatusView. Handlers, executors and
 * the popup flag come from a JFExecutionServiceFragment created in onAttach. Every task passed to
 * addAsyncTask is kept so that onDestroy can cancel it, and the refresh button swaps in a new
 * instance with refreshCache set.
 */
package com.synora.android.instagram.who.unfollowed.fragment;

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
import com.synora.android.instagram.who.unfollowed.task.InstaWhoUnfollowedMeTask;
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

public class InstaWhoUnfollowedMeActivity extends Fragment implements UpdateActivity, DailyLimitable, ExecutorServiceActivity, AsyncTaskActivity, SocialGraphActivity {

    Synora application;
    ImageButton btnRefresh;
    private ChangeFragmentListener changeFragmentListener;
    private Activity juActivity;
    private Long authId;
    private String accessToken;
    /**
     * Set through setRefreshCache before the fragment is shown. onCreateView ORs it with the host
     * intent's extra to decide whether the task reprocesses connections before fetching.
     */
    private boolean refreshCache;

    View socialGraphProgressBar;
    TextView txtSocialGraphMessage;
    View socialGraphView;

    TextView txtProgress;
    LinearLayout progressBar;
    TextView txtInfo;
    ListView lstView;
    TextView txtCount;

    /**
     * The last status pushed in by the task. Null hides the whole social graph row in
     * updateSocialGraphStatusView.
     */
    private SocialGraphStatusVo socialGraphStatusVo;

    private JFExecutionServiceFragment executionServiceFragment;
    /**
     * Holds the main task and the nested HTTP tasks, which add themselves in their onPreExecute.
     * onDestroy cancels every entry.
     */
    protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        juActivity = activity;
        executionServiceFragment = new JFExecutionServiceFragment(this);
        // onAttach runs before onCreate, so juActivity is already set when onCreate reads the
        // application from it. The host must implement ChangeFragmentListener, or this cast throws
        // ClassCastException.
        changeFragmentListener = (ChangeFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token and account id are read once here and reused by every task this fragment
        // starts.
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
        Synora.getTracker().trackPageView("INSTAGRAM_WHO_UNFOLLOWED_ME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.who_unfollowed_me, container, false);

        txtProgress = (TextView) root.findViewById(R.id.txt_progress);
        txtInfo = (TextView) root.findViewById(R.id.txt_info);
        progressBar = (LinearLayout) root.findViewById(R.id.progress);
        txtCount = (TextView) root.findViewById(R.id.txt_count);
        lstView = (ListView) root.findViewById(R.id.lst_accounts);
        btnRefresh = (ImageButton) root.findViewById(R.id.btn_refresh);

        socialGraphProgressBar = root.findViewById(R.id.social_progress_bar);
        txtSocialGraphMessage = (TextView) root.findViewById(R.id.txt_social_message);
        socialGraphView = root.findViewById(R.id.social_graph);

        // Shows the count cached in the application's map, or 0 when authId has no entry yet.
        updateDailyLimitStatus();
        // A null cursor makes the request fetch the first page.
        InstaWhoUnfollowedMeTask asyncTask = new InstaWhoUnfollowedMeTask(this, accessToken, authId, null);
        // True if this fragment's flag is set, or if the host activity's intent carries the extra.
        boolean refreshCache = this.refreshCache || getActivity().getIntent().getBooleanExtra("refreshCache",false);
        asyncTask.setRefreshCache(refreshCache);
        asyncTask.executeTask();
        // Kept so that onDestroy can cancel the load if the fragment goes away mid-run.
        addAsyncTask(asyncTask);

        btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // This does not rerun the task in place. A new fragment with refreshCache true
                // replaces this one, and its onCreateView starts a task that reprocesses
                // connections first.
                InstaWhoUnfollowedMeActivity fragment = new InstaWhoUnfollowedMeActivity();
                fragment.setRefreshCache(true);
                changeFragmentListener.changeFragment(fragment);
            }
        });

        return root;
    }

    @Override
    public void setSocialGraphStatus(SocialGraphStatusVo socialGraphStatusVo) {
        this.socialGraphStatusVo = socialGraphStatusVo;
    }

    @Override
    public void updateSocialGraphStatusView() {
        if (socialGraphStatusVo != null) {
            socialGraphView.setVisibility(View.VISIBLE);
            // The refresh button is hidden while the state is RUNNING and shown again for any
            // other state, in which case the message becomes the formatted end time instead of the
            // server's status text.
            if ("RUNNING".equals(socialGraphStatusVo.getCurrentState())) {
                btnRefresh.setVisibility(View.GONE);
                socialGraphProgressBar.setVisibility(View.VISIBLE);
                txtSocialGraphMessage.setText(socialGraphStatusVo.getStatusMessage());
            } else {
                btnRefresh.setVisibility(View.VISIBLE);
                socialGraphProgressBar.setVisibility(View.GONE);
                // The pattern gives day and short month, for example 5 Mar, and
                // JUFUtil.socialGraphTime builds the shown text from it and the end time.
                SimpleDateFormat df = new SimpleDateFormat("d MMM");
                String endTime =
                        JUFUtil.socialGraphTime(df, socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(endTime);
            }
        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDailyLimitStatus() {
        // The lookup is keyed by the signed-in account id. A missing entry leaves the count at 0.
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authId);
        int count = 0;
        if (dailyLimitVo != null) {
            count = dailyLimitVo.getUnfollowCount();
        }
        txtCount.setText("" + count);
    }

    @Override
    public void onDestroy() {
        // cancel(true) also interrupts tasks that are sleeping or blocked. The polling loop in
        // InstaWhoUnfollowedMeTask returns null on interrupt or cancellation.
        for (AsyncTask task : asyncTasks) {
            task.cancel(true);
        }
        super.onDestroy();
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
    public Handler getHandler(HandlerType handlerType) {
        // Delegating here lets the tasks started by this fragment share the handlers and executors
        // held by executionServiceFragment.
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

    public boolean isRefreshCache() {
        return refreshCache;
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }
}
