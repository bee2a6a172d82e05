/*
 * Shows the whitelist screen: it inflates the layout, binds four views with ButterKnife and, each
 * time the view is created, starts an InstaWhitelistHttpTask on the thread pool. That task reads
 * the views back through the UpdateActivity getters. Handlers, executor services and the popup
 * flag are all delegated to a JFExecutionServiceFragment made in onAttach, so those getters need
 * onAttach to have run first. Every task started here or handed to addAsyncTask is kept in
 * asyncTasks, so onDestroy can cancel whatever is still running.
 */
package com.synora.android.v1.instagram.whitelist.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.enums.HandlerType;
import com.synora.android.v1.instagram.whitelist.task.InstaWhitelistHttpTask;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class InstaWhitelistActivity extends Fragment implements UpdateActivity, ExecutorServiceActivity, AsyncTaskActivity {

    @BindView(R.id.txt_progress)
    public TextView txtProgress;
    @BindView(R.id.txt_info)
    public TextView txtInfo;
    @BindView(R.id.lst_accounts)
    public ListView lstView;
    @BindView(R.id.progress)
    public LinearLayout progressBar;
    public Unbinder unbinder;

    public Activity juActivity;
    public String accessToken;
    public String authUid;
    public Synora application;
    /**
     * Finished tasks are never removed; onDestroy skips them by status, and it skips null entries
     * too.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<>();
    public JFExecutionServiceFragment executionServiceFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        // Stays null until attach, so getHandler, getExecutorService and blockPopup would throw if
        // called earlier.
        executionServiceFragment = new JFExecutionServiceFragment(this, "INSTAGRAM_WHITELIST", Action.INSTAGRAM_WHITELIST);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = Synora.getInstance();
        // Read once per fragment creation and passed to the first-page task; the other whitelist
        // tasks read the token from UserProfileManager themselves when they run.
        accessToken = UserProfileManager.getInstance().getAccessToken();
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public void onStart() {
        super.onStart();

        Synora.getTracker().trackPageView("INSTAGRAM_WHITELIST");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_instagram_whitelist, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Read on every view creation, so a recreated view loads the list for the auth uid
        // selected at that moment.
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();

        // The task gets this fragment as its UpdateActivity, so it must start after bind has
        // filled the view fields.
        AsyncTask<Void, String, Void> instagramTask = new InstaWhitelistHttpTask(this, accessToken, authUid);
        instagramTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        asyncTasks.add(instagramTask);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind sets the bound view fields to null, which is why the task's progress update
        // checks its views for null before using them.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt a running worker thread; a paging task sleeping between
        // retries then ends through its InterruptedException path.
        for (AsyncTask task : asyncTasks) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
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
    public ExecutorService getExecutorService(ExecutorServiceType type) {
        return executionServiceFragment.getExecutorService(type);
    }

    @Override
    public AtomicBoolean blockPopup() {
        return executionServiceFragment.blockPopup();
    }

    @Override
    public boolean addAsyncTask(AsyncTask asyncTask) {
        // ArrayList.add always returns true, so callers get true for every task, null included.
        return asyncTasks.add(asyncTask);
    }
}
