/*
 * Hosts the Instagram blacklist screen. It inflates the layout, binds its views with ButterKnife
 * and, each time its view is created, starts the first-page request for the currently selected
 * account. Tasks reach the screen only through the UpdateActivity getters and register themselves
 * through addAsyncTask. Handlers, executors and the popup flag come from a
 * JFExecutionServiceFragment helper. Registered tasks that are not finished are cancelled with
 * interruption when the fragment is destroyed.
 */
package com.synora.android.v1.instagram.blacklist.fragment;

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
import com.synora.android.v1.instagram.blacklist.task.InstaBlacklistHttpTask;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class InstaBlacklistFragment extends Fragment implements UpdateActivity, ExecutorServiceActivity, AsyncTaskActivity {

    @BindView(R.id.txt_progress)
    public TextView txtProgress;

    @BindView(R.id.txt_info)
    public TextView txtInfo;

    @BindView(R.id.lst_accounts)
    public ListView lstView;

    @BindView(R.id.progress)
    public LinearLayout progressBar;

    public Activity juActivity;

    public JFExecutionServiceFragment executionServiceFragment;
    /**
     * Holds each task started for this screen until onDestroy, so unfinished ones can be
     * cancelled. Entries are only added here.
     */
    public List<AsyncTask> asyncTasks;
    public String authUid;
    public Synora application;

    public InstaBlacklistFragment() {
        asyncTasks = new ArrayList<>();
    }

    /**
     * The host Activity is kept for getJuActivity, which tasks use for resources, the UI thread
     * and inflation. It returns null until this runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        juActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is keyed by the blacklist screen name and action. getHandler,
        // getExecutorService and blockPopup below delegate to it, so they need onCreate to have
        // run.
        executionServiceFragment = new JFExecutionServiceFragment(this, "INSTAGRAM_BLACKLIST", Action.INSTAGRAM_BLACKLIST);
        application = Synora.getInstance();
    }

    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("INSTAGRAM_BLACKLIST");
    }

    public Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_instagram_blacklist, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The account is read each time the view is created, so a re-created view loads the
        // blacklist of whichever account is selected at that moment.
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        InstaBlacklistHttpTask instaBlacklistHttpTask = new InstaBlacklistHttpTask(this, authUid);
        instaBlacklistHttpTask.execute();
        asyncTasks.add(instaBlacklistHttpTask);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. Until the view is created again, the getters return null
        // to any task still running.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Finished tasks are skipped. cancel(true) may interrupt a task's background thread, and a
        // cancelled task runs onCancelled instead of onPostExecute.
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
    public ExecutorService getExecutorService(ExecutorServiceType executorServiceType) {
        return executionServiceFragment.getExecutorService(executorServiceType);
    }

    @Override
    public AtomicBoolean blockPopup() {
        return executionServiceFragment.blockPopup();
    }

    /**
     * Returns List.add's result, which is always true for this ArrayList.
     */
    @Override
    public boolean addAsyncTask(AsyncTask task) {
        return asyncTasks.add(task);
    }
}
