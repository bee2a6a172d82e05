/*
 * A fragment that lists whitelisted accounts and lets the user add a username to the list.
 * onCreateView binds the views and starts a WhitelistHttpTask, keeping the returned task so
 * onDestroy can cancel it. The add button's listener records happiness points, then runs a
 * WhitelistAddHttpTask with the typed name and hides the keyboard. The activity and views are
 * exposed to the tasks through the UpdateActivity getters, while handlers and executors are
 * delegated to a JFExecutionServiceFragment created in onAttach.
 */
package com.synora.android.twitter.fragment;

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
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.task.WhitelistAddHttpTask;
import com.synora.android.task.WhitelistHttpTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class WhitelistActivity extends Fragment implements UpdateActivity, ExecutorServiceActivity {

    EditText etUsername;
    TextView txtProgress;
    TextView txtInfo;
    LinearLayout progressBar;
    TextView txtExpiryTime;
    TextView txtLimit;
    LinearLayout dailyLimitViewGroup;
    ListView lstView;

    Synora application;
    /**
     * Only the list-loading task is held here; the add tasks started by the button are not kept or
     * cancelled.
     */
    AsyncTask asyncTask;

    private Activity juActivity;

    private JFExecutionServiceFragment executionServiceFragment;

    public WhitelistActivity() {
    }

    @Override
    public TextView getProgressTextView() {
        return txtProgress;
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
    public LinearLayout getProgressBar() {
        return progressBar;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        juActivity = activity;
        executionServiceFragment = new JFExecutionServiceFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application must be cached here because onCreateView and the click listener read the
        // token and auth id from it.
        application = (Synora) juActivity.getApplication();
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("WHITELIST");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.whitelist, container, false);

        etUsername = (EditText) root.findViewById(R.id.et_username);
        ImageButton btnWhitelist = (ImageButton) root.findViewById(R.id.btn_whitelist);
        btnWhitelist.setOnClickListener(new WhitelistButtonClickListener());

        txtExpiryTime = (TextView) root.findViewById(R.id.txt_expiry_time);
        txtLimit = (TextView) root.findViewById(R.id.txt_limit);
        dailyLimitViewGroup = (LinearLayout) root.findViewById(R.id.daily_limit);

        txtProgress = (TextView) root.findViewById(R.id.txt_progress);
        txtInfo = (TextView) root.findViewById(R.id.txt_info);
        progressBar = (LinearLayout) root.findViewById(R.id.progress);

        lstView = (ListView) root.findViewById(R.id.lst_accounts);

        // executeTask returns the task itself, which is stored so that onDestroy can cancel it.
        asyncTask = new WhitelistHttpTask(this, application.getAccessToken(), application.getAuthId(), null).executeTask();
        return root;
    }

    @Override
    public void onDestroy() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        super.onDestroy();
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

    class WhitelistButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Points are added on every click, even when the username field is empty.
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.5f,
                    SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);

            String username = etUsername.getText().toString();
            // Only an exactly empty field is ignored; text made only of spaces is not trimmed and
            // is sent as it is.
            if (!username.equals("")) {
                new WhitelistAddHttpTask(WhitelistActivity.this, etUsername, application.getAccessToken(), application.getAuthId(), username).executeTask();
                // A failure while hiding the keyboard is printed and ignored, so it cannot undo
                // the add request already started.
                try {
                    InputMethodManager imm = (InputMethodManager) juActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etUsername.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

}
