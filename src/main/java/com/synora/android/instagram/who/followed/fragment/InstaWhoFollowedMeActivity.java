/*
 * A fragment that shows the accounts returned by the new-followers request, with the daily follow
 * count and a social-graph status bar. onAttach builds the JFExecutionServiceFragment that
 * supplies handlers and executors. onCreate reads the token and id from the application class.
 * onCreateView binds the views, shows the count and starts an InstaWhoFollowedMeTask, which reads
 * this fragment's view getters and calls setSocialGraphStatus and updateSocialGraphStatusView as
 * results arrive. Each registered task is kept in asyncTasks and cancelled in onDestroy. Refresh
 * swaps in a new instance whose refreshCache flag is set.
 */
package com.synora.android.instagram.who.followed.fragment;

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
import com.synora.android.instagram.who.followed.task.InstaWhoFollowedMeTask;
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

/**
 * The task layer casts this object to Fragment, UpdateActivity and AsyncTaskActivity, and checks
 * it for DailyLimitable and SocialGraphActivity. Dropping any of these interfaces makes a cast
 * throw or silently skips that feature.
 */
public class InstaWhoFollowedMeActivity extends Fragment implements UpdateActivity, DailyLimitable, ExecutorServiceActivity, AsyncTaskActivity, SocialGraphActivity {

    /**
     * Stays null until onAttach. getJuActivity returns it, and the tasks use it for resources and
     * cast it to ChangeFragmentListener and HomeActivity.
     */
    private Activity juActivity;

    Synora application;

    private Long authId;

    private String accessToken;

    ImageButton btnRefresh;

    TextView txtCount;

    TextView txtProgress;

    LinearLayout progressBar;

    TextView txtInfo;

    ListView lstView;

    TextView txtSocialGraphMessage;

    View socialGraphProgressBar;

    View socialGraphView;

    private ChangeFragmentListener changeFragmentListener;

    private JFExecutionServiceFragment executionServiceFragment;

    private SocialGraphStatusVo socialGraphStatusVo;

    /**
     * Read only in onCreateView, so it has to be set before the fragment is shown.
     */
    private boolean refreshCache;

    /**
     * Holds the outer task added in onCreateView and each inner request task that registers itself
     * from onPreExecute. Entries are never removed, so finished tasks stay in the list until
     * onDestroy.
     */
    protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        // Built here, before onCreate, so getHandler, getExecutorService and blockPopup work only
        // after the fragment is attached.
        executionServiceFragment = new JFExecutionServiceFragment(this);
        // The host activity must implement ChangeFragmentListener, or this cast throws.
        this.changeFragmentListener = (ChangeFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so getActivity is not null here. The token and id are read
        // once, so this instance never sees later changes.
        application = (Synora) getActivity().getApplication();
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
        Synora.getTracker().trackPageView("INSTAGRAM_WHO_FOLLOWED_ME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.who_followed_me, container, false);
        txtProgress = (TextView) root.findViewById(R.id.txt_progress);
        txtInfo = (TextView) root.findViewById(R.id.txt_info);
        progressBar = (LinearLayout) root.findViewById(R.id.progress);
        txtCount = (TextView) root.findViewById(R.id.txt_count);
        lstView = (ListView) root.findViewById(R.id.lst_accounts);
        btnRefresh = (ImageButton) root.findViewById(R.id.btn_refresh);
        socialGraphProgressBar = root.findViewById(R.id.social_progress_bar);
        txtSocialGraphMessage = (TextView) root.findViewById(R.id.txt_social_message);
        socialGraphView = root.findViewById(R.id.social_graph);

        // This has to come after the views are bound, because it writes into txtCount.
        updateDailyLimitStatus();

        // A null cursor makes the request ask for the first page.
        InstaWhoFollowedMeTask task = new InstaWhoFollowedMeTask(this, accessToken, authId, null);
        // The refresh flag comes from this fragment's own field or the host intent extra
        // "refreshCache", and defaults to false.
        boolean refresh = refreshCache || getActivity().getIntent().getBooleanExtra("refreshCache", false);
        // Either source can turn on the refresh. For example, a false field with the extra set to
        // true still gives a refresh.
        task.setRefreshCache(refresh);
        task.executeTask();
        addAsyncTask(task);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh builds a fresh instance instead of reloading this one. The flag is
                // set before the swap so that the new instance's onCreateView reads it.
                InstaWhoFollowedMeActivity fragment = new InstaWhoFollowedMeActivity();
                fragment.setRefreshCache(true);
                InstaWhoFollowedMeActivity.this.changeFragmentListener.changeFragment(fragment);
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
        // A null status hides the whole status area.
        if(this.socialGraphStatusVo != null) {
            socialGraphView.setVisibility(View.VISIBLE);
            // While the state is "RUNNING", the refresh button is hidden and the server's message
            // is shown beside a spinner. Any other state shows the button and the end time
            // formatted with "d MMM", such as "5 Mar" in an English locale.
            if("RUNNING".equals(this.socialGraphStatusVo.getCurrentState())) {
                btnRefresh.setVisibility(View.GONE);
                socialGraphProgressBar.setVisibility(View.VISIBLE);
                txtSocialGraphMessage.setText(this.socialGraphStatusVo.getStatusMessage());
            } else {
                btnRefresh.setVisibility(View.VISIBLE);
                socialGraphProgressBar.setVisibility(View.GONE);
                SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM");
                String endTime = JUFUtil.socialGraphTime(dateFormat, this.socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(endTime);
            }
        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDailyLimitStatus() {
        // An account with no entry in the map shows 0.
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authId);
        int count = 0;
        if (dailyLimitVo != null) {
            count = dailyLimitVo.getFollowCount();
        }
        // Concatenating with "" makes the int a String, so setText(CharSequence) is called. A bare
        // int would be taken as a string resource id.
        txtCount.setText("" + count);
    }

    @Override
    public void onDestroy() {
        for (AsyncTask asyncTask : asyncTasks) {
            // cancel(true) also interrupts a running thread, which ends the 3 s sleeps in the
            // status poll.
            asyncTask.cancel(true);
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
        // ArrayList.add always returns true.
        return asyncTasks.add(asyncTask);
    }

    public boolean isRefreshCache() {
        return refreshCache;
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }
}
