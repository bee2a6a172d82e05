/*
 * Fragment hosting the Instagram whitelist screen. It reads the access token and auth id from the
 * Synora application, inflates the list layout and starts InstaWhitelistHttpTask for the first
 * page. Through UpdateActivity it gives tasks and the adapter its views and host activity. Through
 * AsyncTaskActivity it collects every started task so onDestroy can cancel them. Handlers,
 * executors and the popup flag are delegated to a JFExecutionServiceFragment created in onAttach.
 */
package com.synora.android.instagram.whitelist.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;
import com.synora.android.instagram.whitelist.task.InstaWhitelistHttpTask;
import com.synora.android.twitter.fragment.JFExecutionServiceFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class InstaWhitelistActivity extends Fragment implements UpdateActivity, ExecutorServiceActivity, AsyncTaskActivity {
    private Activity juActivity;
    private String accessToken;
    private Long authId;
    private TextView txtProgress;
    private TextView txtInfo;
    private LinearLayout progressBar;
    private ListView lstView;
    private JFExecutionServiceFragment executionServiceFragment;
    /**
     * Every task started for this screen, including auto-load tasks added by the adapter. All of
     * them are cancelled together in onDestroy.
     */
    protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    Synora application;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        juActivity = activity;
        // Created here so the handler, executor and popup getters can delegate from attachment
        // onward.
        executionServiceFragment = new JFExecutionServiceFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the host's Application to be Synora. onAttach has already run, so juActivity is
        // set.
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
        Synora.getTracker().trackPageView("INSTAGRAM_WHITELIST");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.instagram_whitelist, container, false);
        // The view fields are assigned before the task is built, because the task's progress and
        // result callbacks read them through this fragment's getters.
        txtProgress = (TextView) root.findViewById(R.id.txt_progress);
        txtInfo = (TextView) root.findViewById(R.id.txt_info);
        progressBar = (LinearLayout) root.findViewById(R.id.progress);
        lstView = (ListView) root.findViewById(R.id.lst_accounts);

        // A null cursor makes the base task request the first page.
        InstaWhitelistHttpTask instaWhitelistHttpTask = new InstaWhitelistHttpTask(this, accessToken, authId, null);
        instaWhitelistHttpTask.executeTask();
        asyncTasks.add(instaWhitelistHttpTask);
        return root;
    }

    @Override
    public void onDestroy() {
        for (AsyncTask task : asyncTasks) {
            // Passing true lets running requests be interrupted. A cancelled auto-load task calls
            // the adapter's clearAutoLoad rather than update.
            task.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public TextView getInfoTextView() {
        return this.txtInfo;
    }

    @Override
    public ListView getListView() {
        return this.lstView;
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
}
