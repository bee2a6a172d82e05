/*
 * A fragment that shows the blacklist screen and acts as the UpdateActivity from which the
 * blacklist tasks take their views and host activity. When its view is created it starts the first
 * page request, which later fills the list and creates the adapter. Handlers, executors and the
 * popup flag are delegated to a JFExecutionServiceFragment created in onCreate. Each task it is
 * told about, through onCreateView or addAsyncTask, is kept in asyncTasks and cancelled when the
 * fragment is destroyed.
 */
package com.synora.android.instagram.blacklist.fragment;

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
import com.synora.android.instagram.blacklist.task.InstaBlacklistHttpTask;
import com.synora.android.twitter.fragment.JFExecutionServiceFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class InstaBlacklistActivity extends Fragment implements UpdateActivity, ExecutorServiceActivity, AsyncTaskActivity {

    Synora application;
    private TextView txtProgress;
    private TextView txtInfo;
    private ListView lstView;
    private LinearLayout progressBar;
    private JFExecutionServiceFragment executionServiceFragment;
    private String accessToken;
    private Long authId;
    private Activity juActivity;
    /**
     * Grows for the fragment's lifetime. Cancelling a task that has already finished does nothing.
     */
    protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached here because onAttach runs before onCreate, which reads the application object
        // through it.
        juActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executionServiceFragment = new JFExecutionServiceFragment(this);
        application = (Synora) juActivity.getApplication();
        accessToken = application.getAccessToken();
        // authId is a Long here but is passed as a long to the tasks, so it must not be null by
        // the time onCreateView runs.
        authId = application.getAuthId();

    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged on each start, so returning to the screen counts again.
        Synora.getTracker().trackPageView("INSTAGRAM_BLACKLIST");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.instagram_blacklist, container, false);
        txtProgress = (TextView) rootView.findViewById(R.id.txt_progress);
        txtInfo = (TextView) rootView.findViewById(R.id.txt_info);
        progressBar = (LinearLayout) rootView.findViewById(R.id.progress);

        lstView = (ListView) rootView.findViewById(R.id.lst_accounts);

        // A null cursor asks for the first page. This runs on every view creation, so re-creating
        // the view fetches the list again.
        InstaBlacklistHttpTask instaBlacklistHttpTask = new InstaBlacklistHttpTask(this, accessToken, authId, null);
        instaBlacklistHttpTask.executeTask();
        asyncTasks.add(instaBlacklistHttpTask);
        return rootView;
    }

    @Override
    public void onDestroy() {
        for (AsyncTask asyncTask : asyncTasks) {
            // Passing true interrupts a running background request. Cancelled tasks skip
            // onPostExecute, and the page task calls clearAutoLoad through onCancelled instead.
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
