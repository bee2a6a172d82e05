/*
 * Shows the current account's blacklist and lets the user add a username to it. When the view is
 * created it starts a BlacklistHttpTask that fills the list, and the button starts a
 * BlacklistAddHttpTask for the typed name. The fragment hands its progress, info and list views to
 * those tasks through the UpdateActivity getters. Handler, executor and popup-blocking requests
 * are passed on to a JFExecutionServiceFragment made in onAttach. onAttach must run before
 * onCreateView, which reads the profile manager stored there, and onDestroy cancels the tasks
 * recorded in asyncTasks.
 */
package com.synora.android.v1.twitter.blacklist.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.enums.HandlerType;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.mentions.MentionHelper;
import com.synora.android.v1.twitter.blacklist.task.BlacklistAddHttpTask;
import com.synora.android.v1.twitter.blacklist.task.BlacklistHttpTask;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class BlackListFragment extends Fragment implements UpdateActivity, ExecutorServiceActivity, AsyncTaskActivity {

    @BindView(R.id.txt_progress)
    public TextView txtProgress;

    @BindView(R.id.txt_info)
    public TextView txtInfo;

    @BindView(R.id.lst_accounts)
    public ListView lstView;

    @BindView(R.id.progress)
    public LinearLayout progressBar;

    @BindView(R.id.et_username)
    public MentionEditText etUsername;

    @BindView(R.id.btn_blacklist)
    public Button btnBlacklist;

    @BindView(R.id.tw_black_mentions_scrollview)
    public HorizontalScrollView horizontalScrollView;

    @BindView(R.id.tw_black_mentions_layout)
    public LinearLayout mentionsLayout;

    public Synora application;

    public Activity juActivity;

    public UserProfileManager mUserProfileManager;

    /**
     * The list-loading task started in onCreateView; it is also kept in asyncTasks so onDestroy
     * can cancel it.
     */
    public BlacklistHttpTask asyncTask;

    /**
     * Account id read from UserProfileManager when the view is created; the same id is given to
     * the list task and to the mention helper.
     */
    public String authUid;

    public Unbinder unbinder;

    public JFExecutionServiceFragment executionServiceFragment;

    /**
     * Every task recorded here, whether by onCreateView or by addAsyncTask, is cancelled in
     * onDestroy if it has not finished; entries are never removed.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<>();

    public MentionHelper mentionHelper;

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
        application = Synora.getInstance();
        mUserProfileManager = UserProfileManager.getInstance();
        // Created at attach time rather than in onCreateView, so getHandler, getExecutorService
        // and blockPopup work as soon as the fragment is attached; the tag and Action tie it to
        // the blacklist screen.
        executionServiceFragment = new JFExecutionServiceFragment(this, "TWITTER_BLACKLIST", Action.BLACKLIST);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("TWITTER_BLACKLIST");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater lf = getActivity().getLayoutInflater();
        View view = lf.inflate(R.layout.v1_fragment_blacklist, container, false);
        // Binding fills every @BindView field; the findViewById calls below assign four of the
        // same ids again.
        unbinder = ButterKnife.bind(this, view);
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        btnBlacklist.setOnClickListener(new BlacklistButtonClickListener());
        // Let's set up references to UI widgets
        txtProgress = (TextView) view.findViewById(R.id.txt_progress);
        txtInfo = (TextView) view.findViewById(R.id.txt_info);
        progressBar = (LinearLayout) view.findViewById(R.id.progress);
        lstView = (ListView) view.findViewById(R.id.lst_accounts);
        // Uses the access token from the profile manager set in onAttach. THREAD_POOL_EXECUTOR
        // lets this load run in parallel with tasks started by execute(), which go through
        // AsyncTask's serial executor.
        asyncTask = new BlacklistHttpTask(this, mUserProfileManager.getAccessToken(), authUid);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        asyncTasks.add(asyncTask);
        // The helper drives mention suggestions for the username field, shown in the horizontal
        // scroll view, and is scoped to the same account id as the list task.
        mentionHelper = MentionHelper.getInstance(etUsername, getActivity(), getActivity().getLayoutInflater(),
                horizontalScrollView, mentionsLayout,true);
        mentionHelper.setAccountAuthUid(authUid);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the ButterKnife Unbinder; they stay null until the
        // next onCreateView binds again.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Tasks are cancelled before the mention helper is disposed and before the superclass
        // call.
        cancelTasks();
        mentionHelper.dispose();
        super.onDestroy();
    }

    /**
     * cancel(true) lets a running task's thread be interrupted; null entries and finished tasks
     * are skipped, and the list itself is left unchanged.
     */
    public final void cancelTasks() {
        for (AsyncTask asyncTask : asyncTasks) {
            if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                asyncTask.cancel(true);
            }
        }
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
     * Handles the blacklist button: hides mention suggestions, then sends the typed name unless
     * the field is empty.
     */
    public class BlacklistButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // this is to hide mentions layout when the button is clicked
            if (mentionHelper != null) {
                mentionHelper.makeMentionsViewInvisible();
            }

            String twitterUsername = etUsername.getText().toString();
            // Only the exact empty string is rejected; a name made of spaces is sent as typed. The
            // add task is not put in asyncTasks, so onDestroy does not cancel it.
            if (!twitterUsername.equals("")) {
                BlacklistAddHttpTask blacklistAddHttpTask = new BlacklistAddHttpTask(BlackListFragment.this, etUsername, twitterUsername);
                // execute() runs on AsyncTask's default serial executor; the task reads etUsername
                // itself for the progress text and clears it on success.
                blacklistAddHttpTask.execute();

                try {
                    // Hiding the keyboard is best effort: any exception is recorded in Crashlytics
                    // and printed, and the add request already started goes on regardless.
                    InputMethodManager imm = (InputMethodManager) juActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etUsername.getWindowToken(), 0);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Lets other code register tasks so that cancelTasks reaches them; returns the result of
     * List.add.
     */
    @Override
    public boolean addAsyncTask(AsyncTask task) {
        return asyncTasks.add(task);
    }
}
