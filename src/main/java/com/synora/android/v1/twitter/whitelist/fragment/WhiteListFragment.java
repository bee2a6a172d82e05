/*
 * Shows the whitelist screen for the currently selected account. onCreateView binds the views with
 * ButterKnife, starts a WhitelistHttpTask on the thread pool to fill the list, and connects the
 * mention helper to the username field. Tapping the whitelist button starts a WhitelistAddHttpTask
 * for the typed name. The fragment is the UpdateActivity that the tasks report into: it exposes
 * its progress, info and list views, and it forwards handler, executor and popup-blocking requests
 * to the JFExecutionServiceFragment created in onAttach. Tasks recorded through addAsyncTask are
 * cancelled in onDestroy if they have not finished.
 */
package com.synora.android.v1.twitter.whitelist.fragment;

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
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.v1.twitter.whitelist.task.WhitelistAddHttpTask;
import com.synora.android.v1.twitter.whitelist.task.WhitelistHttpTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class WhiteListFragment extends Fragment implements UpdateActivity, ExecutorServiceActivity, AsyncTaskActivity {
    /**
     * Returned by ButterKnife.bind in onCreateView; calling unbind in onDestroyView sets every
     * bound view field below back to null.
     */
    public Unbinder unbinder;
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
    @BindView(R.id.btn_whitelist)
    public Button btnWhitelist;
    @BindView(R.id.tw_white_mentions_scrollview)
    public HorizontalScrollView horizontalScrollView;
    @BindView(R.id.tw_white_mentions_layout)
    public LinearLayout mentionsLayout;
    /**
     * The initial list-load task, which is also recorded in asyncTasks.
     */
    public WhitelistHttpTask asyncTask;
    /**
     * Set in onAttach and returned by getJuActivity; the tasks use it for resources and cast it to
     * FragmentActivity, and the click listener uses it to reach the input method service.
     */
    public Activity juActivity;
    public JFExecutionServiceFragment executionServiceFragment;
    /**
     * Holds every task passed to addAsyncTask; onDestroy walks this list to cancel unfinished
     * ones.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    public Synora application;
    /**
     * Read once in onCreateView and shared by the load task and the mention helper, so both refer
     * to the same account.
     */
    public String authUid;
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
        // Created on each attach with this screen's name and Action.WHITELIST; getHandler,
        // getExecutorService and blockPopup all delegate to it, so they must not be called before
        // onAttach.
        executionServiceFragment = new JFExecutionServiceFragment(this, "TWITTER_WHITELIST", Action.WHITELIST);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = Synora.getInstance();
    }

    @Override
    public Activity getJuActivity() {
        return juActivity;
    }

    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("TWITTER_WHITELIST");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.v1_whitelist, container, false);
        // Binding must come before the listener and helper setup below, because the view fields
        // are still null until this call fills them.
        unbinder = ButterKnife.bind(this, rootView);
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        btnWhitelist.setOnClickListener(new WhitelistButtonClickListener());
        asyncTask = new WhitelistHttpTask(this, UserProfileManager.getInstance().getAccessToken(), authUid);
        // THREAD_POOL_EXECUTOR lets this load run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Registered so that onDestroy can cancel it if the fragment goes away mid-load.
        addAsyncTask(asyncTask);
        mentionHelper = MentionHelper.getInstance(etUsername, getActivity(), getActivity().getLayoutInflater(), horizontalScrollView, mentionsLayout, true);
        // Gives the helper the same account id as the list load.
        mentionHelper.setAccountAuthUid(authUid);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt a task that is running; null entries and tasks that have
        // already finished are skipped.
        for (AsyncTask task : asyncTasks) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
        // Runs before super.onDestroy; it depends on onCreateView having set mentionHelper.
        mentionHelper.dispose();
        super.onDestroy();
    }

    @Override
    public Handler getHandler(HandlerType handlerType) {
        return this.executionServiceFragment.getHandler(handlerType);
    }

    @Override
    public ExecutorService getExecutorService(ExecutorServiceType executorServiceType) {
        return this.executionServiceFragment.getExecutorService(executorServiceType);
    }

    @Override
    public AtomicBoolean blockPopup() {
        return this.executionServiceFragment.blockPopup();
    }

    @Override
    public boolean addAsyncTask(AsyncTask task) {
        return asyncTasks.add(task);
    }

    public class WhitelistButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View paramView) {
            if (mentionHelper != null) {
                mentionHelper.makeMentionsViewInvisible();
            }
            // Half a point is added on every tap, even when the field is empty, because this line
            // comes before the empty check.
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(.5f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);
            // With an empty field, nothing more happens beyond hiding the mentions view and adding
            // the points.
            if (!etUsername.getText().toString().equals("")) {
                // The task reads the EditText in its constructor, so the request carries the name
                // as it stood at the moment of the click.
                new WhitelistAddHttpTask(WhiteListFragment.this, etUsername, "TWITTER_WHITELIST",
                        Action.WHITELIST).execute();
                // Any exception while hiding the keyboard is sent to Crashlytics and printed, not
                // rethrown, so the add request already started goes on.
                try {
                    InputMethodManager imm = (InputMethodManager) juActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etUsername.getWindowToken(), 0);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }
    }
}
