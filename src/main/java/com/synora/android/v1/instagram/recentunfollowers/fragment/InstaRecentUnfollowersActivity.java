/*
 * Shows the signed-in user's recent Instagram unfollowers, which InstaRecentUnfollowersTask loads
 * in the background and renders through this fragment's view getters. onAttach stores the host and
 * the executor helper, and onCreate reads the token and account id. onCreateView then binds the
 * views, shows the daily unfollow count and starts the task. The task or its helpers feed a
 * social-graph status back through setSocialGraphStatus and updateSocialGraphStatusView. Every
 * task added through addAsyncTask is cancelled in onDestroy if it has not finished.
 */
package com.synora.android.v1.instagram.recentunfollowers.fragment;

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
import com.synora.android.v1.instagram.recentunfollowers.task.InstaRecentUnfollowersTask;
import com.synora.android.v1.listener.ChangeFragmentListener;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the view host for the loading task: it hands out the host activity, the progress, info
 * and list views, and the handlers and executors owned by executionServiceFragment.
 */
public class InstaRecentUnfollowersActivity extends Fragment implements UpdateActivity, DailyLimitable, ExecutorServiceActivity, AsyncTaskActivity, SocialGraphActivity {

    public Activity juActivity;
    public JFExecutionServiceFragment executionServiceFragment;
    /**
     * The host activity is cast here, so a host that does not implement ChangeFragmentListener
     * fails with ClassCastException at attach time.
     */
    public ChangeFragmentListener changeFragmentListener;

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

    /**
     * Read only in onCreateView, so setRefreshCache has an effect only if it is called before the
     * view is created.
     */
    public boolean refreshCache;

    /**
     * Both are read once in onCreate and passed unchanged to the task, so an account switch later
     * does not reach this instance.
     */
    public String accessToken;
    public String authUid;

    public Synora application;

    /**
     * Holds every task registered through addAsyncTask so that onDestroy can cancel the ones still
     * running.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<>();

    /**
     * Stays null until setSocialGraphStatus is called, and while it is null the social-graph panel
     * is hidden.
     */
    public SocialGraphStatusVo socialGraphStatusVo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        // A new executor helper is created on each attach, tagged with the same key as the page
        // view tracked in onStart.
        this.executionServiceFragment = new JFExecutionServiceFragment(this, "INSTAGRAM_WHO_UNFOLLOWED_ME", Action.INSTAGRAM_WHO_UNFOLLOWED_ME);
        this.changeFragmentListener = (ChangeFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach and before onCreateView, so these fields are set before the
        // task that needs them is built.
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
        // Track the page view
        Synora.getTracker().trackPageView("INSTAGRAM_WHO_UNFOLLOWED_ME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before updateDailyLimitStatus runs, because that method writes into
        // txtCount.
        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_who_unfollowed_me, container, false);
        unbinder = ButterKnife.bind(this, view);
        updateDailyLimitStatus();
        InstaRecentUnfollowersTask instaRecentUnfollowersTask = new InstaRecentUnfollowersTask(this, accessToken, authUid);
        // The flag comes from this fragment's own field or the host activity's intent extra, and
        // defaults to false.
        instaRecentUnfollowersTask.setRefreshCache(refreshCache || getActivity().getIntent().getBooleanExtra("refreshCache", false));
        instaRecentUnfollowersTask.execute();
        // Registering the task lets onDestroy cancel it if the user leaves before it finishes.
        addAsyncTask(instaRecentUnfollowersTask);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh does not rerun the task in place. It swaps in a fresh instance with
                // refreshCache set to true, and that instance starts its own task in onCreateView.
                InstaRecentUnfollowersActivity instaRecentUnfollowersActivity = new InstaRecentUnfollowersActivity();
                instaRecentUnfollowersActivity.setRefreshCache(true);
                changeFragmentListener.changeFragment(instaRecentUnfollowersActivity);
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
            // While the graph state is RUNNING the refresh button is hidden and the server's
            // progress message is shown. Any other state shows the button and a time text built
            // from the end time. The "d MMM" pattern renders 5 March as "5 Mar" in an English
            // locale.
            if ("RUNNING".equals(socialGraphStatusVo.getCurrentState())) {
                btnRefresh.setVisibility(View.GONE);
                socialGraphProgressBar.setVisibility(View.VISIBLE);
                txtSocialGraphMessage.setText(socialGraphStatusVo.getStatusMessage());
            } else {
                btnRefresh.setVisibility(View.VISIBLE);
                socialGraphProgressBar.setVisibility(View.GONE);
                SimpleDateFormat formatter = new SimpleDateFormat("d MMM");
                String text = JUFUtil.socialGraphTime(formatter, socialGraphStatusVo.getEndTime());
                txtSocialGraphMessage.setText(text);
            }
        } else {
            socialGraphView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDailyLimitStatus() {
        // Counts are keyed by account id. With no entry the label shows "0", and an entry with an
        // unfollow count of 12 shows "12".
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authUid);
        int count = 0;
        if (dailyLimitVo != null) {
            count = dailyLimitVo.getUnfollowCount();
        }
        txtCount.setText(count + "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind every bound view field is null, so the view getters below return null until
        // the view is created again.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Null entries and finished tasks are skipped. The rest are cancelled with interruption
        // allowed.
        for (AsyncTask task : asyncTasks) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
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
        // Duplicates are not checked, and the list is never pruned, so finished tasks stay in it
        // until the fragment is destroyed.
        return asyncTasks.add(asyncTask);
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }
}
