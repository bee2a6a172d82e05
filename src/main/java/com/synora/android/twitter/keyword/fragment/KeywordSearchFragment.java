/*
 * Runs a keyword search for Twitter users and hosts the result list. It also serves as the
 * UpdateActivity, AsyncTaskActivity and ExecutorServiceActivity that the adapter casts its host
 * to. onAttach keeps the activity and creates the JFExecutionServiceFragment that supplies
 * handlers, executors and the popup flag. onCreate reads the auth id and token from the
 * application, and onCreateView binds the views, shows the cached daily follow count and starts a
 * DailyLimitHttpTask. The show button starts a KeywordSearchHttpTask, and tasks recorded in
 * asyncTasks are cancelled in onDestroy.
 */
package com.synora.android.twitter.keyword.fragment;

import android.app.Activity;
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
import com.synora.android.task.DailyLimitHttpTask;
import com.synora.android.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.twitter.keyword.task.KeywordSearchHttpTask;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.widget.JuTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class KeywordSearchFragment extends Fragment implements UpdateActivity, DailyLimitable, AsyncTaskActivity, ExecutorServiceActivity {
    ImageButton btnShow;
    EditText edtKeyword;
    TextView txtProgress;
    TextView txtInfo;
    LinearLayout progressBar;
    ListView listView;
    View helpView;
    long authId;
    String accessToken;
    JuTextView actionHelp;
    TextView txtCount;
    Synora application;
    private JFExecutionServiceFragment executionServiceFragment;
    /**
     * Filled by showFollowers and by addAsyncTask, which the adapter's auto-load uses. Entries are
     * never removed, so the list grows with each search and page.
     */
    protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    private Activity juActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        // Created on attach, before onCreate, so the handler, executor and popup-flag accessors
        // work from then on.
        executionServiceFragment = new JFExecutionServiceFragment(this);  
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run, so juActivity is set. The credentials are read once here, but
        // showFollowers reads them from the application again for each search.
        application = (Synora) juActivity.getApplication();
        authId = application.getAuthId();
        accessToken = application.getAccessToken();
    }

    @Override
    public Activity getJuActivity() {
        return this.juActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("KEYWORD_SEARCH");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.keyword_search, container, false);

        edtKeyword = (EditText) root.findViewById(R.id.edt_keyword);

        btnShow = (ImageButton) root.findViewById(R.id.btn_show);
        btnShow.setOnClickListener(new ShowFollowersButtonClickListener());

        txtProgress = (TextView) root.findViewById(R.id.txt_progress);
        txtInfo = (TextView) root.findViewById(R.id.txt_info);
        progressBar = (LinearLayout) root.findViewById(R.id.progress);
        listView = (ListView) root.findViewById(R.id.lst_result);

        helpView = root.findViewById(R.id.help_view);

        txtCount = (TextView) root.findViewById(R.id.txt_count);
        // Shows the count already cached before the DailyLimitHttpTask below is started.
        updateDailyLimitStatus();

        DailyLimitHttpTask dailyLimitHttpTask = new DailyLimitHttpTask(this, authId, accessToken);
        dailyLimitHttpTask.executeTask();
        return root;
    }

    @Override
    public void updateDailyLimitStatus() {
        int followCount = 0;
        // The cache is keyed by authId as a string; with no entry the count shows 0.
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(String.valueOf(authId));
        if (dailyLimitVo != null) {
            followCount = dailyLimitVo.getFollowCount();
        }
        txtCount.setText(followCount + "");
    }

    public TextView getProgressTextView() {
        return txtProgress;
    }

    public TextView getInfoTextView() {
        return txtInfo;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public LinearLayout getProgressBar() {
        return this.progressBar;
    }

    private void showFollowers() {
        String keyword = edtKeyword.getText().toString();
        // Only a non-empty keyword starts a search; whitespace-only text is still sent.
        if (keyword != null && !keyword.equals("")) {
            helpView.setVisibility(View.GONE);
            // The header is inflated and added on the first search only, and later searches reuse
            // the same view.
            if (actionHelp == null) {
                actionHelp = (JuTextView) juActivity.getLayoutInflater().inflate(R.layout.action_help_header, null);
                getListView().addHeaderView(actionHelp);
            }
            KeywordSearchHttpTask asyncTask = new KeywordSearchHttpTask(this, application.getAccessToken(), application.getAuthId(), keyword, null);
            asyncTask.setHeaderView(actionHelp);
            asyncTask.executeTask();
            asyncTasks.add(asyncTask);

            // Failing to hide the keyboard is only logged and does not affect the search already
            // started.
            try {
                InputMethodManager imm = (InputMethodManager) juActivity.getSystemService(juActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtKeyword.getWindowToken(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    class ShowFollowersButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showFollowers();
        }
    }

    /**
     * Cancels every recorded task, including ones that have already finished, before the fragment
     * is destroyed.
     */
    public void onDestroy() {
        for (AsyncTask asyncTask : asyncTasks) {
            asyncTask.cancel(true);
        }
        super.onDestroy();
    }

    public boolean addAsyncTask(AsyncTask asyncTask) {
        return asyncTasks.add(asyncTask);
    }

    /**
     * Delegates to the helper created in onAttach, so these accessors depend on the fragment
     * having been attached.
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
}
