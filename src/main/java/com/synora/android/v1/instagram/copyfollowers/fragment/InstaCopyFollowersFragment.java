/*
 * Android fragment screen that reads a username from a mention-aware text field, starts an
 * InstaSearchHttpTask for it on search, and shows the current account's daily follow count.
 * Background tasks reach the screen's views, handlers and executors through the getters of the
 * implemented interfaces; handlers, executors and the popup flag come from a
 * JFExecutionServiceFragment built in onAttach. Each AsyncTask started here or passed to
 * addAsyncTask is kept in asyncTasks so onDestroy can cancel the ones still running. The lifecycle
 * order matters: onAttach stores the activity, onCreate reads the application and account id from
 * it, and onCreateView binds views before anything touches them.
 */
package com.synora.android.v1.instagram.copyfollowers.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.synora.android.shared.analytics.GATrackingCode;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.enums.HandlerType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.instagram.copyfollowers.task.InstaSearchHttpTask;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.mentions.MentionHelper;
import com.synora.android.v1.task.DailyLimitHttpTask;
import com.synora.android.v1.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class InstaCopyFollowersFragment extends Fragment implements UpdateActivity, DailyLimitable, ExecutorServiceActivity,AsyncTaskActivity {

    /**
     * Set in onCreate from the host activity; updateDailyLimitStatus looks up its dailyLimitVoMap
     * by authUid.
     */
    public Synora application;
    @BindView(R.id.txt_count)
    public TextView txtCount;

    @BindView(R.id.help_view)
    public View helpView;

    @BindView(R.id.txt_progress)
    public TextView txtProgress;

    @BindView(R.id.txt_info)
    public TextView txtInfo;

    @BindView(R.id.lst_copyfollower)
    public ListView lstView;

    @BindView(R.id.cb_copy_follower_hide_pre_followed)
    public CheckBox mHideUserCheckbox;

    @BindView(R.id.progress)
    public LinearLayout progressBar;

    @BindView(R.id.et_username)
    public MentionEditText etUsername;

    @BindView(R.id.btn_search)
    public Button btnSearch;

    @BindView(R.id.insta_copy_mentions_scrollview)
    public HorizontalScrollView horizontalScrollView;

    @BindView(R.id.insta_copy_mentions_layout)
    public LinearLayout mentionsLayout;

    /**
     * Account id read once in onCreate and used as the key for the daily limit lookup.
     */
    public String authUid;

    /**
     * Host activity stored in onAttach; used for the application, the input method service and
     * getJuActivity.
     */
    public Activity juActivity;
    public MentionHelper mentionHelper;

    public JFExecutionServiceFragment executionServiceFragment;

    /**
     * Every task the screen or its tasks start, kept so onDestroy can cancel unfinished ones;
     * finished tasks are never removed.
     */
    public List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();

    public Unbinder unbinder;

    /**
     * Creating executionServiceFragment here, before onCreate and onCreateView, means getHandler,
     * getExecutorService and blockPopup have a delegate by the time any task is started.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.juActivity = activity;
        executionServiceFragment = new JFExecutionServiceFragment(this,"INSTAGRAM_COPY_FOLLOWERS",null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (Synora) juActivity.getApplication();
        // Read once, so this screen keeps using the account that was selected when it was created.
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    }

    @Override
    public void onStart() {
        super.onStart();
        Synora.getTracker().trackPageView("INSTAGRAM_COPY_FOLLOWERS");
    }

    @Override
    public Activity getJuActivity() {
        return  juActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself.
        LayoutInflater lf = getActivity().getLayoutInflater();

        View view = lf.inflate(R.layout.v1_instagram_copy_followers, container,false);

        // Must run before any @BindView field is used below; the returned Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this,view);

        // Captured because inside the anonymous listener `this` refers to the listener, while the
        // task needs the fragment.
        final InstaCopyFollowersFragment fragment = this;

        btnSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // Hides any open mention suggestions before searching.
                if(mentionHelper != null) mentionHelper.makeMentionsViewInvisible();

                String userName = InstaCopyFollowersFragment.this.etUsername.getText().toString();
                // Empty input does nothing; the text is not trimmed, so whitespace-only input
                // still starts a search.
                if (userName != null && !userName.equals("")) {

                    helpView.setVisibility(View.GONE);
                    // execute returns the task itself, which is what gets tracked for
                    // cancellation.
                    AsyncTask task = new InstaSearchHttpTask(fragment,userName).execute();
                    asyncTasks.add(task);

                    // The search is already started, so a failure to hide the keyboard is only
                    // recorded and does not affect it.
                    try {
                        InputMethodManager imm = (InputMethodManager) juActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(InstaCopyFollowersFragment.this.etUsername.getWindowToken(), 0);
                    }catch (Exception e){
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        });

        // Shows the count already cached in the application before the DailyLimitHttpTask below
        // runs.
        updateDailyLimitStatus();

        AsyncTask task = new DailyLimitHttpTask(this);
        task.execute();
        asyncTasks.add(task);

        // Created after binding because it needs the bound text field, scroll view and mentions
        // layout.
        mentionHelper = MentionHelper.getInstance(etUsername, this.getActivity(), this.getActivity().getLayoutInflater(), horizontalScrollView, mentionsLayout, true);
        mentionHelper.setAccountAuthUid(UserProfileManager.getInstance().getCurrentSelectedAuthUId());

        // Runs on every click whatever the checked state, so the box only leads to the upgrade
        // dialog here.
        mHideUserCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialogFragment popup = CustomDialogFragment.getInstance(getString(R.string.copy_follower_hide_followed_user_dialog_title),
                        getString(R.string.copy_follower_hide_followed_user_dialog_content),
                        getString(R.string.copy_follower_hide_followed_user_dialog_positive_action).toUpperCase(),
                        null);
                CustomDialogFragment.CustomDialogClickedListener listener = new CustomDialogFragment.CustomDialogClickedListener() {
                    @Override
                    public void onPositiveButtonClicked(CustomDialogFragment dialogFragment) {
                        // Dismisses first, then opens the payment screen and logs the upgrade
                        // event.
                        dialogFragment.dismiss();
                        Intent intent = PaymentActivityManager.getActivityIntent(getActivity(), null, false);
                        GATrackingCode.upgradeScreenShownFromLimitHit("INSTAGRAM_COPY_FOLLOWERS", 0);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeButtonClicked(CustomDialogFragment dialogFragment) {

                    }
                };
                popup.setListeners(listener);
                // Unchecks the box when the dialog is dismissed, so the option is not left on
                // after the dialog.
                popup.setDialogDismissListener(new CustomDialogFragment.DialogDismissListener() {
                    @Override
                    public void onDialogDismiss() {
                        mHideUserCheckbox.setChecked(false);
                    }
                });
                popup.show(getFragmentManager(), CustomDialogFragment.class.getName());
                GATrackingCode.upgradePopupShownFromLimitHit("INSTAGRAM_COPY_FOLLOWERS", 0);
            }
        });
        return view;
    }

    /**
     * Shows the cached follow count for authUid, or 0 when no entry exists yet; an entry with a
     * follow count of 25 shows "25".
     */
    @Override
    public void updateDailyLimitStatus() {

        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(authUid);
        int totalFollowLimit = 0;
        if (dailyLimitVo != null) {
            totalFollowLimit = dailyLimitVo.getFollowCount();
        }
        txtCount.setText(totalFollowLimit+"");
    }

    /**
     * After unbinding, the view fields and the getters below return null until the view is created
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Cancels with interrupt only tasks that are non-null and not finished, then releases the
     * mention helper, which onCreateView must have created.
     */
    @Override
    public void onDestroy() {

        for(AsyncTask task : asyncTasks) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }

        mentionHelper.dispose();

        super.onDestroy();
    }

    @Override
    public TextView getInfoTextView() {
        return txtInfo;
    }

    public CheckBox getHidingUserCheckbox() {
        return mHideUserCheckbox;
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

    /**
     * Handlers, executors and the popup flag are all delegated to executionServiceFragment.
     */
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

    /**
     * Lets tasks register tasks they start so onDestroy cancels those too; ArrayList.add always
     * returns true.
     */
    @Override
    public boolean addAsyncTask(AsyncTask task){
        return asyncTasks.add(task);
    }
}
