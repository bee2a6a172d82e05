/*
 * Fragment screen where the user searches Instagram usernames and sees matches in a list, next to
 * the cached daily follow count. Tasks and the adapter call back into it as their host. It exposes
 * its list, progress and info views, and hands out executors, handlers and a shared popup-block
 * flag from a JFExecutionServiceFragment helper. It also records the AsyncTasks it is given, so
 * onDestroy can cancel them. Lifecycle order matters: onAttach stores the activity, which onCreate
 * then uses to read the access token and auth id.
 */
package com.synora.android.instagram.copyfollowers.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.instagram.copyfollowers.task.SearchHttpTask;
import com.synora.android.task.DailyLimitHttpTask;
import com.synora.android.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.v1.vo.DailyLimitVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class CopyFollowersActivity extends Fragment implements UpdateActivity, DailyLimitable, ExecutorServiceActivity, AsyncTaskActivity {
    Synora application;
    TextView txtCount;
    View helpView;
    private String accessToken;
    private EditText etUsername;
    private Long authId;
    private ListView lstView;
    private TextView txtProgress;
    private LinearLayout progressBar;
    private Activity juActivity;
    private TextView txtInfo;
    private ImageButton btnSearch;
    private JFExecutionServiceFragment executionServiceFragment;
    /**
     * Every task registered here is cancelled in onDestroy; a task never added here is not
     * cancelled by this fragment.
     */
    protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        // Created here because the handler, executor and popup-flag getters all delegate to it.
        executionServiceFragment = new JFExecutionServiceFragment(CopyFollowersActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having stored juActivity. The token and auth id are read once for
        // each fragment creation.
        application = (Synora) juActivity.getApplication();
        accessToken = application.getAccessToken();
        authId = application.getAuthId();
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("INSTAGRAM_COPY_FOLLOWERS");
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        View rootView = inflater.inflate(R.layout.instagram_copy_followers, container, false);
        txtProgress = (TextView)rootView.findViewById(R.id.txt_progress);
        txtInfo = (TextView)rootView.findViewById(R.id.txt_info);
        progressBar = (LinearLayout) rootView.findViewById(R.id.progress);
        txtCount = (TextView)rootView.findViewById(R.id.txt_count);
        helpView = rootView.findViewById(R.id.help_view);
        etUsername = (EditText) rootView.findViewById(R.id.et_username);
        btnSearch = (ImageButton) rootView.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = etUsername.getText().toString();
                // Empty input starts nothing. The text is not trimmed, so a run of spaces is still
                // sent as a search.
                if(username != null && !username.equals("")){
                    helpView.setVisibility(View.GONE);
                    // Passes no cursor; the task reports back through this fragment's
                    // UpdateActivity methods.
                    SearchHttpTask task = new SearchHttpTask(CopyFollowersActivity.this, accessToken, authId, username, null);
                    AsyncTask loginHttpTask = task.executeTask();
                    // Kept so that onDestroy can cancel the search if the fragment goes away
                    // mid-request.
                    asyncTasks.add(loginHttpTask);

                    // hide keyboard when showing results
                    try {
                        InputMethodManager mgr = (InputMethodManager) juActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(etUsername.getWindowToken(), 0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        lstView = (ListView) rootView.findViewById(R.id.lst_copyfollower);

        // Shows the cached count at once, then starts the daily-limit task with this fragment as
        // its callback.
        updateDailyLimitStatus();
        DailyLimitHttpTask dailyLimitHttpTask = new DailyLimitHttpTask(this, authId, accessToken);
        dailyLimitHttpTask.executeTask();

        return rootView;
    }

    @Override
    public void updateDailyLimitStatus(){
        // Counts are cached per account in the application map keyed by authId; a missing entry
        // shows 0.
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authId);
        int count = 0;
        if(dailyLimitVo != null){
            count =dailyLimitVo.getFollowCount();
        }
        txtCount.setText(""+count);
    }

    @Override
    public void onDestroy() {
        // cancel(true) lets each running task be interrupted, and tasks that have already finished
        // are unaffected.
        for (AsyncTask asyncTask : asyncTasks) {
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
        // Handlers and executors come from the helper made in onAttach, so calling these before
        // attach throws NullPointerException.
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
        // ArrayList.add returns true, so every registration reports true.
        return asyncTasks.add(asyncTask);
    }
}
