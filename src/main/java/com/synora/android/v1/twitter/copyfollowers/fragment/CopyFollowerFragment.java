/*
 * Runs a Twitter copy-followers screen that switches between a main results list and a
 * recent-searches panel, and the boolean recentSearchesViewShown records which one is showing.
 * onAttach builds the execution-service helper, onCreate reads the access token and account uid,
 * and onCreateView binds the views, shows the daily follow count and starts the daily-limit and
 * recent-searches tasks. Tapping the username field opens the panel. Choosing an entry or pressing
 * a button returns to the main list and starts a CopyFollowersHttpTask. getListView and
 * getProgressBar hand tasks the widgets for the current mode, and onDestroy cancels tasks still
 * running from asyncTasks.
 */
package com.synora.android.v1.twitter.copyfollowers.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.analytics.GATrackingCode;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.enums.HandlerType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.interfaces.ListViewActionsListener;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.mentions.MentionHelper;
import com.synora.android.v1.task.DailyLimitHttpTask;
import com.synora.android.v1.twitter.copyfollowers.adapter.CopyRecentFollowersAdapter;
import com.synora.android.v1.twitter.copyfollowers.task.CopyFollowersHttpTask;
import com.synora.android.v1.twitter.copyfollowers.task.CopyRecentFollowersHttpTask;
import com.synora.android.v1.twitter.copyfollowers.vo.CopyRecentFollowersUserVo;
import com.synora.android.v1.twitter.copyfollowers.vo.CopyRecentFollowersVo;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tasks call back through these interfaces: GenericAsyncTaskListener receives the recent-search
 * results, and the handler, executor and popup lookups are passed on to executionServiceFragment.
 */
public class CopyFollowerFragment extends Fragment implements UpdateActivity, DailyLimitable, AsyncTaskActivity, ExecutorServiceActivity,ListViewActionsListener,GenericAsyncTaskListener {

    @BindView(R.id.tw_copyf_mentions_scrollview)
    public HorizontalScrollView horizontalScrollView;

    @BindView(R.id.tw_copyf_mentions_layout)
    public LinearLayout mentionsLayout;

    @BindView(R.id.txt_progress)
    public TextView txtProgress;

    @BindView(R.id.txt_info)
    public TextView txtInfo;

    @BindView(R.id.copy_recent_follower_txt_progress)
    public TextView txtRecentProgress;

    @BindView(R.id.copy_recent_follower_txt_info)
    public TextView txtRecentInfo;

    @BindView(R.id.lst_copyfollower)
    public ListView listView;

    @BindView(R.id.copy_recent_follower_listview)
    public ListView recentListView;

    @BindView(R.id.progress)
    public LinearLayout progressBar;

    @BindView(R.id.copy_recent_follower_progress)
    public LinearLayout recentProgressBar;

    @BindView(R.id.copy_recent_follower_container)
    public LinearLayout recentFollowersContainer;

    @BindView(R.id.daily_limit)
    public RelativeLayout dailyCountLayout;

    @BindView(R.id.header)
    public FrameLayout headerLayout;

    @BindView(R.id.et_username)
    public EditText etUsername;

    @BindView(R.id.copy_recent_follower_et_username)
    public MentionEditText etRecentUserName;

    @BindView(R.id.cb_copy_follower_hide_pre_followed)
    public CheckBox mHideUserCheckbox;

    @BindView(R.id.txt_count)
    public TextView txtCount;

    @BindView(R.id.help_view)
    public View helpView;

    @BindView(R.id.btn_showfollowers)
    public Button btnCopyFollower;

    @BindView(R.id.copy_recent_follower_btn_showfollowers)
    public Button btnCopyRecentFollower;

    /**
     * Inflated once, the first time showFollowers runs; null means no header has been created yet.
     */
    public TextView actionHelp;
    /**
     * This and authUid are read once in onCreate and passed to every task the fragment starts.
     */
    public String accessToken;
    public String authUid;
    public Activity juActivity;
    public Synora application;

    public JFExecutionServiceFragment executionServiceFragment;

    /**
     * Tasks added here, directly or through addAsyncTask, are cancelled in onDestroy if they have
     * not finished.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    public RelativeLayout JuActionBar;
    public Unbinder unbinder;

    //recent searches
    public CopyRecentFollowersVo recentFolloweresVo = null;
    /**
     * True while the recent-searches panel replaces the main list; the view getters and the
     * progress callback depend on it.
     */
    public boolean recentSearchesViewShown = false;
    public TextView txtRecentlyFollowed_Header;
    public MentionHelper mentionHelper ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        juActivity = activity;
        // Created in onAttach, before onCreate and onCreateView, so handler and executor lookups
        // made by tasks started there already have a target.
        executionServiceFragment = new JFExecutionServiceFragment(this, "TWITTER_COPY_FOLLOWER", Action.COPY_FOLLOWER);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Shows the shared action bar again, since the recent-searches panel hides it.
        JuActionBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so updateDailyLimitStatus can read the per-account dailyLimitVoMap.
        application = (Synora) juActivity.getApplication();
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
        Synora.getTracker().trackPageView("TWITTER_COPY_FOLLOWER");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.v1_copyfollower, container, false);
        // Binding must come before addObservers and the lines below, because they use the bound
        // fields.
        unbinder = ButterKnife.bind(this, v);
        // The cast means this fragment works only inside a HomeActivity.
        JuActionBar = ((HomeActivity) getActivity()).getJuActionBar();
        txtRecentlyFollowed_Header =(TextView)v.findViewById(R.id.RecentlyFollowed_Header);
        addObservers();
        // Shows the cached count at once; the DailyLimitHttpTask below is given this fragment to
        // work with.
        updateDailyLimitStatus();
        DailyLimitHttpTask dailyLimitHttpTask = new DailyLimitHttpTask(this);
        dailyLimitHttpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Loads recent searches early so the panel can fill straight away when the username field
        // is tapped.
        callRecentSearches();
        mentionHelper=MentionHelper.getInstance(etRecentUserName,getActivity(),getActivity().getLayoutInflater(),horizontalScrollView,mentionsLayout,true);
        mentionHelper.setAccountAuthUid(authUid);
        // The checkbox never enables a feature here: every click opens an upgrade dialog, the
        // positive button opens the payment screen, and the dismiss listener unchecks the box
        // whenever the dialog reports it was dismissed.
        mHideUserCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final SubscriptionContext subscriptionContext = SubscriptionContext.newInstanceFromV1HidePreviouslyFollowed();
                CustomDialogFragment customDialogFragment = CustomDialogFragment.getInstance(getString(R.string.copy_follower_hide_followed_user_dialog_title), getString(R.string.copy_follower_hide_followed_user_dialog_content), getString(R.string.copy_follower_hide_followed_user_dialog_positive_action).toUpperCase(), null);
                customDialogFragment.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {
                    @Override
                    public void onPositiveButtonClicked(CustomDialogFragment dialog) {
                        dialog.dismiss();
                        Intent intent = PaymentActivityManager.getActivityIntent(juActivity, subscriptionContext, false);
                        GATrackingCode.upgradeScreenShownFromHideButton("TWITTER_COPY_FOLLOWER", 0);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeButtonClicked(CustomDialogFragment dialog) {

                    }
                });

                customDialogFragment.setDialogDismissListener(new CustomDialogFragment.DialogDismissListener() {
                    @Override
                    public void onDialogDismiss() {
                        mHideUserCheckbox.setChecked(false);
                    }
                });
                customDialogFragment.show(getFragmentManager(), CustomDialogFragment.class.getName());
                GATrackingCode.upgradePopupShownFromHideButton("TWITTER_COPY_FOLLOWER", 0);
                Synora.getInstance().getAnalyticsService().viewUpgradeGate(subscriptionContext);
            }
        });
        return v;
    }

    /**
     * Attaches the three click handlers that move between the main list and the recent-searches
     * panel.
     */
    public final void addObservers(){
        etUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps repeated taps from resetting a panel that is already open.
                if(!recentSearchesViewShown){
                    recentSearchesViewShown=true;
                    JuActionBar.setVisibility(View.GONE);
                    dailyCountLayout.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.GONE);
                    helpView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    getInfoTextView().setVisibility(View.GONE);
                    // Clears any old adapter, because showRecentSearches sets a new one only when
                    // there are records.
                    recentListView.setAdapter(null);
                    recentFollowersContainer.setVisibility(View.VISIBLE);
                    etRecentUserName.requestFocus();
                    showRecentSearches();
                }
            }
        });

        btnCopyFollower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mentionHelper!= null) {
                    mentionHelper.makeMentionsViewInvisible();
                }
                // The same button has two meanings: in panel mode it goes back to the main screen,
                // which also searches; otherwise it searches directly.
                if(recentSearchesViewShown){
                    showCopyFollowerScreen();
                }else{
                    showFollowers();
                }
            }
        });

        btnCopyRecentFollower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //display followers for the user
                hideKeyboard();
                showCopyFollowerScreen();
            }
        });
    }

    /**
     * Does nothing unless both the list and the lazily created header exist.
     */
    public void removeHeaderListView() {
        if (listView != null && actionHelp != null) {
            listView.removeHeaderView(actionHelp);
        }
    }

    /**
     * Undoes the panel layout set up in addObservers and then runs showFollowers. The flag is
     * cleared first, so getListView and getProgressBar return the main widgets.
     */
    public final void showCopyFollowerScreen(){
        recentSearchesViewShown=false;
        JuActionBar.setVisibility(View.VISIBLE);
        dailyCountLayout.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        helpView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        // Removes the header only when an adapter is attached, then clears the adapter so old
        // results disappear before the new task fills the list.
        if(listView.getAdapter()!=null){
            listView.removeHeaderView(actionHelp);
        }
        listView.setAdapter(null);
        recentFollowersContainer.setVisibility(View.GONE);
        // Copies the panel's text only when it is not empty, so a name already typed in the main
        // field is kept otherwise.
        if (!TextUtils.isEmpty(etRecentUserName.getText())) {
            etUsername.setText(etRecentUserName.getText());
        }
        showFollowers();
    }
    /**
     * An account with no entry in the map shows 0.
     */
    public void updateDailyLimitStatus() {
        int followCount = 0;
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authUid);
        if (dailyLimitVo != null) {
            followCount = dailyLimitVo.getFollowCount();
        }
        txtCount.setText(String.valueOf(followCount));
    }

    public TextView getProgressTextView() {
        return txtProgress;
    }

    public TextView getInfoTextView() {
        return txtInfo;
    }
    public CheckBox getHidingUserCheckbox() {
        return mHideUserCheckbox;
    }
    /**
     * Tasks render through this getter, so results go to whichever list matches the current mode.
     */
    public ListView getListView() {
        if(recentSearchesViewShown){
            return recentListView;
        }
        return listView;
    }

    public LinearLayout getProgressBar() {
        if(recentSearchesViewShown){
            return recentProgressBar;
        }
        return progressBar;
    }

    /**
     * A blank name, for example "", returns at once and leaves the screen unchanged.
     */
    public final void showFollowers() {
        String screenName = etUsername.getText().toString();

        if (screenName == null || screenName.equals("") == true)
            return;

        helpView.setVisibility(View.GONE);

        mentionHelper.makeMentionsViewInvisible();
        // The header is inflated and added only once, to the list getListView returns at that
        // moment; later searches reuse it through setHeaderView.
        if (actionHelp == null) {
            actionHelp = (TextView) juActivity.getLayoutInflater().inflate(R.layout.v1_action_help_header, null);
            getListView().addHeaderView(actionHelp);
        }
        CopyFollowersHttpTask task = new CopyFollowersHttpTask(this, accessToken, UserProfileManager.getInstance().getCurrentSelectedAuth().getId(), false, screenName, authUid,this);
        task.setHeaderView(actionHelp);
        // execute() uses AsyncTask's default serial executor, while the recent-searches and
        // daily-limit tasks use THREAD_POOL_EXECUTOR.
        task.execute();
        asyncTasks.add(task);
        hideKeyboard();
    }
    /**
     * Uses the main field's window token, which hides the keyboard whichever field in that window
     * has focus. Failures are logged to Crashlytics and not rethrown.
     */
    public final void hideKeyboard(){
        try {
            InputMethodManager imm = (InputMethodManager) juActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etUsername.getWindowToken(), 0);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Each call starts a new task; its result arrives in genericAsyncTaskOnSuccess, or in
     * genericAsyncTaskOnError if it fails.
     */
    public final void callRecentSearches(){
        CopyRecentFollowersHttpTask task =new CopyRecentFollowersHttpTask(this,accessToken,authUid);
        task.setListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        asyncTasks.add(task);
    }

    /**
     * There are three cases: no data yet starts a fetch, an empty record list hides the header
     * text, and otherwise a new adapter is built from the records.
     */
    public final void showRecentSearches(){
        if(recentFolloweresVo!=null){
            if(recentFolloweresVo.getRecords().size()>0){
                CopyRecentFollowersAdapter adapter=new CopyRecentFollowersAdapter(getActivity(),recentFolloweresVo);
                adapter.setListViewActionListener(this);
                recentListView.setAdapter(adapter);
            }
            else{
                txtRecentlyFollowed_Header.setVisibility(View.GONE);
            }
        }else {
            callRecentSearches();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt running tasks; finished and null entries are skipped.
        for (AsyncTask task : asyncTasks) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
        mentionHelper.dispose();
        super.onDestroy();
    }

    @Override
    public boolean addAsyncTask(AsyncTask asyncTask) {
        // Lets tasks register tasks they start, so onDestroy can cancel them too.
        return asyncTasks.add(asyncTask);
    }

    @Override
    public Handler getHandler(HandlerType type) {
        return executionServiceFragment.getHandler(type);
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
    public void genericAsyncTaskOnSuccess(Object obj) {
        // The result is always stored, but it is drawn only while the panel is open; otherwise
        // showRecentSearches uses it the next time the panel opens.
        recentFolloweresVo=(CopyRecentFollowersVo)obj;
        if(recentSearchesViewShown){
            recentProgressBar.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            showRecentSearches();
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object obj) {
        // The error always goes to the panel's info text, whichever mode is showing.
        String error = (String)obj;
        recentProgressBar.setVisibility(View.GONE);
        txtRecentInfo.setVisibility(View.VISIBLE);
        txtRecentInfo.setText(error);
    }

    @Override
    public void genericAsyncTaskOnProgress(String task, String message) {
        // Progress is shown only in panel mode; in main-list mode the message is dropped.
        if(recentSearchesViewShown){
            txtRecentProgress.setText(message);
            recentProgressBar.setVisibility(View.VISIBLE);
            txtRecentInfo.setVisibility(View.GONE);
        }

    }

    @Override
    public void listViewItemClicked(int position) {
        // The type check also fails when no adapter is attached, for example right after the panel
        // opens. Position indexes the adapter's records directly.
        if(recentListView.getAdapter() instanceof CopyRecentFollowersAdapter){
            CopyRecentFollowersAdapter recentSearchesAdapter=(CopyRecentFollowersAdapter)recentListView.getAdapter();
            CopyRecentFollowersUserVo userVo=recentSearchesAdapter.getRecords().get(position);
            String userName =userVo.getScreenName();
            // A blank screen name is ignored. Otherwise both fields get the name, and
            // showCopyFollowerScreen copies it again before searching.
            if(!TextUtils.isEmpty(userName)){
                etRecentUserName.setText(userName);
                etUsername.setText(userName);
                if (mentionHelper!= null){
                    mentionHelper.makeMentionsViewInvisible();
                }
                hideKeyboard();
                showCopyFollowerScreen();
            }
        }
    }
}
