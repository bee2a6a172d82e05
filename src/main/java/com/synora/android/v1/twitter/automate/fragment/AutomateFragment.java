/*
 * Shows and edits one account's automation settings: auto direct-message texts, tweet and email
 * notification frequency, and recent automation timestamps. onCreateView binds the views, picks an
 * auth uid from the arguments or the currently selected account, and starts
 * AutomateSettingsHttpTask with this fragment as its listener. The task reports back through the
 * genericAsyncTask callbacks. On success the returned ThirdpartyVo is stored and setupActivity
 * wires each section to it. Every user edit mutates that shared object and marks it changed, and
 * onPause sends it off with UpdateAuthConfigurationTask. The auto-DM rows are rebuilt only through
 * UpdateRowsHandler message 0, which dialogs and row buttons trigger instead of editing the row
 * views themselves.
 */
package com.synora.android.v1.twitter.automate.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.settings.AccountSettings.V1FeaturesAcivity;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.interfaces.GenericAsyncTaskListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.task.UpdateAuthConfigurationTask;
import com.synora.android.v1.twitter.automate.listener.AutoDmDialogCallbackListener;
import com.synora.android.v1.twitter.automate.listener.DurationDialogCallbackListener;
import com.synora.android.v1.twitter.automate.task.AutomateSettingsHttpTask;
import com.synora.android.v1.vo.ThirdpartyVo;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as listener for the settings task (GenericAsyncTaskListener), as host for registered tasks
 * (AsyncTaskActivity), and as target fragment for the auto-DM and duration dialogs, which call
 * back through addAutoDm, passDataToFragment and callHandler.
 */
public class AutomateFragment extends Fragment implements AsyncTaskActivity, GenericAsyncTaskListener, AutoDmDialogCallbackListener, DurationDialogCallbackListener {
    /**
     * Assigned in onAttach and again in onCreate. It supplies the layout inflater and the support
     * fragment manager used to show dialogs.
     */
    private FragmentActivity mActivity;
    private Synora application;
    /**
     * Stays null until the settings task succeeds or passDataToFragment supplies a value. The
     * setup methods and all click listeners dereference it without a null check, so setupActivity
     * must only run after it is set.
     */
    private ThirdpartyVo thirdpartyVo;

    private UserProfileManager mUserProfileManager;
    /**
     * Open or closed state of the "what happens when" section. It starts closed and flips on each
     * tap of its header.
     */
    private boolean isOpen = false;

    /**
     * Holds only the tasks registered through addAsyncTask; onDestroy cancels them. The save task
     * started in onPause is not added here, so it is not cancelled by onDestroy.
     */
    protected List<AsyncTask> asyncTasks = new ArrayList<>();
    /**
     * Set when the arguments contain the FROM_V2_Settings key, whatever its value. When set, the
     * auto-DM controls are hidden and setupAutoDM is skipped, and the V2 tracker events are sent.
     */
    boolean isFromV2Settings = false;

    /**
     * Created along with the fragment, so it uses the Looper of the thread that constructs the
     * fragment. Message 0 rebuilds the auto-DM rows.
     */
    UpdateRowsHandler handler = new UpdateRowsHandler(this);

    @Bind(R.id.txt_progress)
    public TextView txtProgress;
    @Bind(R.id.txt_info)
    public TextView txtInfo;
    @Bind(R.id.progress_bar)
    public LinearLayout progressBar;
    @Bind(R.id.scroll_view)
    public ScrollView scrollView;
    @Bind(R.id.checkbox_auto_dm)
    public CheckBox checkBoxAutoDm;
    @Bind(R.id.notify_tweets)
    public CheckBox checkBoxNotifyTweets;
    @Bind(R.id.notify_email)
    public CheckBox checkBoxNotifyEmail;
    @Bind(R.id.layout_whw)
    public RelativeLayout layoutWhw;
    @Bind(R.id.layout_whw_values)
    public LinearLayout layoutWhwValues;
    @Bind(R.id.dm_container)
    public LinearLayout layoutDMContainer;
    @Bind(R.id.add_more_dm)
    public LinearLayout layoutAddMore;
    @Bind(R.id.notify_tweets_duration_dropdown)
    public TextView tvTweetDurationDropDown;
    @Bind(R.id.notify_email_duration_dropdown)
    public TextView tvEmailDurationDropDown;
    @Bind(R.id.what_happens_when)
    public TextView tvWhatHappensWhen;
    @Bind(R.id.last_auto_check_time)
    public TextView tvLastAutoCheckTime;
    @Bind(R.id.next_auto_check_time)
    public TextView tvNextAutoCheckTime;
    @Bind(R.id.stats_tweeted_time)
    public TextView tvStatsTweetedTime;
    @Bind(R.id.stats_email_time)
    public TextView tvStatsEmailTime;
    @Bind(R.id.auto_dm_time)
    public TextView tvAutoDmTime;
    @Bind(R.id.free_acc_message)
    public TextView tvFreeAccountMsg;
    @Bind(R.id.add_more_tv)
    public TextView tvAddMore;

    @Bind(R.id.automate_tv_autodm_title)
    public TextView automate_tv_autodm_title;
    @Bind(R.id.automate_chkbox_autodm_container)
    public LinearLayout automate_chkbox_autodm_container;

    /**
     * The account whose settings are loaded. It comes from the AUTHUID argument in the V2 path,
     * otherwise from the currently selected account.
     */
    String authUid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        application = Synora.getInstance();

        mUserProfileManager = UserProfileManager.getInstance();
    }

    @Override
    public void onStart(){
        super.onStart();
        Synora.getTracker().trackPageView("TWITTER_AUTOMATE");
    }

    /**
     * Casts the host to FragmentActivity; a host of any other Activity type makes this cast throw.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.mActivity = (FragmentActivity) activity;
    }

    /**
     * Inflates through the activity's inflater rather than the one passed in. The settings request
     * is started before the V2 visibility changes, so the loading callbacks can arrive while those
     * views are still being adjusted.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = mActivity.getLayoutInflater().inflate(R.layout.tw_automate_percolator_fragment, container, false);
        ButterKnife.bind(this, rootView);

        // The content stays hidden until genericAsyncTaskOnSuccess makes it visible.
        // genericAsyncTaskOnProgress and genericAsyncTaskOnError keep it hidden.
        scrollView.setVisibility(View.GONE);
        if(getArguments() != null && getArguments().containsKey(V1FeaturesAcivity.FROM_V2_Settings)) {
            isFromV2Settings = true;
            authUid = getArguments().getString(V1FeaturesAcivity.AUTHUID);
        }else{
            authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        }
        AutomateSettingsHttpTask automateSettingsHttpTask = new AutomateSettingsHttpTask(this, mUserProfileManager.getAccessToken(), authUid);
        // Runs on the thread-pool executor, so it does not wait behind other AsyncTasks queued on
        // the default serial executor.
        automateSettingsHttpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Registering the task lets onDestroy cancel it if the fragment goes away before the
        // response arrives.
        addAsyncTask(automateSettingsHttpTask);

        // In the V2 path the whole auto-DM block is hidden. setupActivity also skips setupAutoDM
        // in that case, so these views never get listeners.
        if(isFromV2Settings == true){
            automate_tv_autodm_title.setVisibility(View.GONE);
            automate_chkbox_autodm_container.setVisibility(View.GONE);
            layoutAddMore.setVisibility(View.GONE);
            layoutDMContainer.setVisibility(View.GONE);
            tvFreeAccountMsg.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves only when some edit has set the changed flag. Leaving the screen without touching
        // anything sends nothing. This uses plain execute(), so it runs on the default serial
        // executor.
        if(thirdpartyVo != null && thirdpartyVo.isConfigurationChanged()){
            UpdateAuthConfigurationTask asyncTask = new UpdateAuthConfigurationTask(mActivity, mUserProfileManager.getAccessToken(), thirdpartyVo);
            asyncTask.execute();
        }
    }

    /**
     * Only swaps the reference. Callers must run setupActivity afterwards to refresh the views and
     * re-register the listeners.
     */
    @Override
    public void setThirdpartyVo(ThirdpartyVo thirdpartyVo) {
        this.thirdpartyVo = thirdpartyVo;
    }

    /**
     * Can run more than once, once for the task result and again for each passDataToFragment call.
     * Each run replaces the click listeners and re-reads every value from the current
     * thirdpartyVo.
     */
    private void setupActivity(){
        if(isFromV2Settings == false) {
            setupAutoDM();
        }
        setupTweetNotification();
        setupEmailNotification();
        setupWhatHappensWhen();
    }

    private void setupAutoDM() {
        // Ticking the box marks the config changed, copies the checked state into the value object
        // and queues a row rebuild. Turning it on with no stored texts also opens the add dialog
        // at once, so auto-DM is not left enabled with nothing to send.
        checkBoxAutoDm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = checkBoxAutoDm.isChecked();
                thirdpartyVo.setConfigurationChanged(true);
                thirdpartyVo.setAutoDm(isChecked);
                handler.sendEmptyMessage(0);
                if(isChecked) {
                    layoutAddMore.setVisibility(View.VISIBLE);
                    layoutDMContainer.setVisibility(View.VISIBLE);
                    tvFreeAccountMsg.setVisibility(View.VISIBLE);

                    if(thirdpartyVo.getAutoDMTexts() != null) {
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    layoutAddMore.setVisibility(View.GONE);
                    layoutDMContainer.setVisibility(View.GONE);
                    tvFreeAccountMsg.setVisibility(View.GONE);
                }

                if(isChecked && (thirdpartyVo.getAutoDMTexts() == null || thirdpartyVo.getAutoDMTexts().size() <= 0)) {
                    // Passes -1 instead of a row index; the edit buttons in updateAutoDmRows pass
                    // their real row index.
                    AutoDmDialogFragment fragment = AutoDmDialogFragment.newInstance(thirdpartyVo, -1);
                    fragment.setTargetFragment(AutomateFragment.this, 0);
                    fragment.show(mActivity.getSupportFragmentManager(), "add_auto_dm");
                }
            }
        });

        // With no texts, auto-DM is forced off before the checkbox state is read below, so the box
        // starts unchecked. This does not set the changed flag, so it is not saved on pause by
        // itself.
        if(thirdpartyVo.getAutoDMTexts() == null || thirdpartyVo.getAutoDMTexts().size() <= 0) {
            thirdpartyVo.setAutoDm(false);
        }

        tvAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoDmDialogFragment fragment = AutoDmDialogFragment.newInstance(thirdpartyVo, -1);
                fragment.setTargetFragment(AutomateFragment.this, 0);
                fragment.show(mActivity.getSupportFragmentManager(), "add_auto_dm");
            }
        });

        // getAutoDm is a Boolean that may be null; null counts as off.
        boolean isAutoDmOn = false;
        if(thirdpartyVo.getAutoDm() != null && thirdpartyVo.getAutoDm() == true) {
            isAutoDmOn = true;
        }
        checkBoxAutoDm.setChecked(isAutoDmOn);

        if(isAutoDmOn) {
            layoutAddMore.setVisibility(View.VISIBLE);
            layoutDMContainer.setVisibility(View.VISIBLE);
            tvFreeAccountMsg.setVisibility(View.VISIBLE);

            handler.sendEmptyMessage(0);
        } else {
            layoutAddMore.setVisibility(View.GONE);
            layoutDMContainer.setVisibility(View.GONE);
            tvFreeAccountMsg.setVisibility(View.GONE);
        }
    }

    private void setupTweetNotification() {
        // The changed flag is set as soon as the dropdown is tapped, even if the dialog is
        // dismissed. Any dialog already shown under the same tag is removed in the same
        // transaction, so only one copy is open. The transaction goes on the back stack, and
        // show(ft, tag) commits it.
        tvTweetDurationDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thirdpartyVo.setConfigurationChanged(true);
                FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                Fragment prev = mActivity.getSupportFragmentManager().findFragmentByTag("account_duration_dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // Create and show the dialog.
                DurationDialogFragment newFragment = DurationDialogFragment.newInstance(thirdpartyVo, 1);
                newFragment.setTargetFragment(AutomateFragment.this, 0);
                newFragment.show(ft, "account_duration_dialog");
            }
        });

        // Checking the box awards a happiness point. It also turns "NEVER" into "WEEKLY" so the
        // dropdown shows a real frequency. Unchecking stores "NEVER". The dropdown is enabled only
        // while the box is checked.
        checkBoxNotifyTweets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isTweetChecked = checkBoxNotifyTweets.isChecked();
                thirdpartyVo.setConfigurationChanged(true);
                if(isTweetChecked == true) {

                    SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(1.0F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER,true, true);

                    if("NEVER".equals(thirdpartyVo.getNotifyAccount())) {
                        thirdpartyVo.setNotifyAccount("WEEKLY");
                    }
                } else {
                    thirdpartyVo.setNotifyAccount("NEVER");
                }

                tvTweetDurationDropDown.setEnabled(isTweetChecked);
                tvTweetDurationDropDown.setText(StringUtil.toCamelCase(thirdpartyVo.getNotifyAccount()));
            }
        });

        // Any value other than "NEVER", ignoring case, counts as enabled, and that includes null.
        // For example "DAILY" gives a checked box and an enabled dropdown with the camel-cased
        // text, while "never" gives an unchecked box.
        boolean isChecked = false;
        if(!"NEVER".equalsIgnoreCase(thirdpartyVo.getNotifyAccount())){
            isChecked = true;
        }

        checkBoxNotifyTweets.setChecked(isChecked);
        if(isChecked == true && "NEVER".equalsIgnoreCase(thirdpartyVo.getNotifyAccount())) {
            thirdpartyVo.setNotifyAccount("WEEKLY");
        }

        tvTweetDurationDropDown.setEnabled(isChecked);
        tvTweetDurationDropDown.setText(StringUtil.toCamelCase(thirdpartyVo.getNotifyAccount()));

        // In the V2 path these events record the frequency that was loaded, each time setup runs,
        // and not when the user changes it.
        if(isFromV2Settings == true){
            if("WEEKLY".equalsIgnoreCase(thirdpartyVo.getNotifyAccount())){
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_AUTOMATE_TWEET_WEEKLY, "Tweet-Weekly");
            }else if("DAILY".equalsIgnoreCase(thirdpartyVo.getNotifyAccount())){
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_AUTOMATE_TWEET_DAILY, "Tweet-Daily");
            }
        }
    }

    private void setupEmailNotification() {
        tvEmailDurationDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thirdpartyVo.setConfigurationChanged(true);
                FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                Fragment prev = mActivity.getSupportFragmentManager().findFragmentByTag("email_duration_dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // Create and show the dialog.
                DurationDialogFragment newFragment = DurationDialogFragment.newInstance(thirdpartyVo, 2);
                newFragment.setTargetFragment(AutomateFragment.this, 0);
                newFragment.show(ft, "email_duration_dialog");
            }
        });

        // Same rules as the tweet checkbox, applied to statsViaEmail: checking turns "NEVER" into
        // "WEEKLY" and adds a happiness point, and unchecking stores "NEVER".
        checkBoxNotifyEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = checkBoxNotifyEmail.isChecked();
                thirdpartyVo.setConfigurationChanged(true);
                if(isChecked == true) {
                    SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(1.0F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER,true, true);
                    if("NEVER".equals(thirdpartyVo.getStatsViaEmail())) {
                        thirdpartyVo.setStatsViaEmail("WEEKLY");
                    }
                } else {
                    thirdpartyVo.setStatsViaEmail("NEVER");
                }

                tvEmailDurationDropDown.setEnabled(isChecked);
                tvEmailDurationDropDown.setText(StringUtil.toCamelCase(thirdpartyVo.getStatsViaEmail()));
            }
        });

        // Unlike the tweet section, this comparison is case-sensitive. A stored "never" therefore
        // counts as enabled, and the box starts checked.
        boolean isEmailChecked = false;
        if (!"NEVER".equals(thirdpartyVo.getStatsViaEmail())) {
            isEmailChecked = true;
        }

        checkBoxNotifyEmail.setChecked(isEmailChecked);
        if(isEmailChecked == true && "NEVER".equals(thirdpartyVo.getStatsViaEmail())) {
            thirdpartyVo.setStatsViaEmail("WEEKLY");
        }

        tvEmailDurationDropDown.setEnabled(isEmailChecked);
        tvEmailDurationDropDown.setText(StringUtil.toCamelCase(thirdpartyVo.getStatsViaEmail()));

        if(isFromV2Settings == true){
            if("WEEKLY".equalsIgnoreCase(thirdpartyVo.getStatsViaEmail())){
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_AUTOMATE_EMAIL_WEEKLY, "Email-Weekly");
            }else if("DAILY".equalsIgnoreCase(thirdpartyVo.getStatsViaEmail())){
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_AUTOMATE_EMAIL_DAILY, "Email-Daily");
            }
        }
    }

    private void setupWhatHappensWhen() {
        // Expanding the section shows the values and scrolls to the bottom. The scroll is posted
        // so that it runs after the newly visible section has been laid out; before that,
        // fullScroll would not yet see the added height.
        tvWhatHappensWhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isOpen = !isOpen;
                if (isOpen) {
                    tvWhatHappensWhen.setPressed(true);
                    layoutWhwValues.setVisibility(View.VISIBLE);
                    scrollView.post(new Runnable() {

                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }

                    });
                } else {
                    tvWhatHappensWhen.setPressed(false);
                    layoutWhwValues.setVisibility(View.GONE);
                }

                if(isFromV2Settings == true){
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_AUTOMATE_WHAT_HAPPENED_WHEN, "What Happened When");
                }
            }
        });

        // Setting the values in the what happens when section
        SimpleDateFormat df = new SimpleDateFormat("M/dd/yyyy HH:mm:ss a");

        // Each timestamp is epoch milliseconds. When it is null, the matching TextView keeps
        // whatever text the layout gave it.
        Long lrpcTimestamp = thirdpartyVo.getLrpcTimestamp();
        if(lrpcTimestamp != null) {
            tvLastAutoCheckTime.setText(df.format(new Date(lrpcTimestamp)));
        }

        Long nrpcTimestamp = thirdpartyVo.getNrpcTimestamp();
        if(nrpcTimestamp != null) {
            tvNextAutoCheckTime.setText(df.format(new Date(nrpcTimestamp)));
        }

        Long lastAutoTweetTimestamp = thirdpartyVo.getLastAutoTweetTimestamp();
        if(lastAutoTweetTimestamp != null) {
            tvStatsTweetedTime.setText(df.format(new Date(lastAutoTweetTimestamp)));
        }

        Long lastAutoEmailTimestamp = thirdpartyVo.getLastAutoEmailTimestamp();
        if(lastAutoEmailTimestamp != null) {
            tvStatsEmailTime.setText(df.format(new Date(lastAutoEmailTimestamp)));
        }

        Long lastAutomateTimestamp = thirdpartyVo.getLastAutomateTimestamp();
        if(lastAutomateTimestamp != null) {
            tvAutoDmTime.setText(df.format(new Date(lastAutomateTimestamp)));
        }
    }

    @Override
    public void addAutoDm(String autoDm) {
        List<String> autoDMTexts = thirdpartyVo.getAutoDMTexts();
        if(autoDMTexts == null) {
            autoDMTexts = new ArrayList<String>();
            thirdpartyVo.setAutoDMTexts(autoDMTexts);
        }
        autoDMTexts.add(0, autoDm);
        handler.sendEmptyMessage(0);
    }

    /**
     * Clears the container and inflates one row per stored text, in list order. Each row's buttons
     * carry their list index as a tag. The indices are only valid until the list changes, so every
     * add or delete must be followed by a rebuild like this one.
     */
    private void updateAutoDmRows() {
        layoutDMContainer.removeAllViews();
        if(thirdpartyVo.getAutoDMTexts() != null) {
            int count = thirdpartyVo.getAutoDMTexts().size();
            for(int i=0; i<count; i++){
                // Inflated with a null parent and then added to the container. With a null parent,
                // layout params set on the row's root in XML are not applied.
                View row = mActivity.getLayoutInflater().inflate(R.layout.auto_dm_row, null);

                final TextView tvDMText = (TextView)row.findViewById(R.id.dm_title_text);
                final ImageButton imgBtnDelete = (ImageButton)row.findViewById(R.id.delete_auto_dm_btn);
                final Button btnEdit = (Button) row.findViewById(R.id.edit_auto_dm_btn);

                imgBtnDelete.setTag(i);
                btnEdit.setTag(i);

                tvDMText.setText(thirdpartyVo.getAutoDMTexts().get(i));

                imgBtnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag unboxes to an int, so remove(pos) removes by index, not by
                        // matching an object. The size check skips the removal when the list has
                        // already shrunk below this row's index.
                        int pos = (Integer) imgBtnDelete.getTag();
                        if (thirdpartyVo.getAutoDMTexts().size() > pos) {
                            thirdpartyVo.getAutoDMTexts().remove(pos);
                        }
                        thirdpartyVo.setConfigurationChanged(true);

                        // Deleting the last text also unchecks and disables auto-DM, matching the
                        // rule in setupAutoDM that auto-DM needs at least one text.
                        if (thirdpartyVo.getAutoDMTexts().size() == 0) {
                            checkBoxAutoDm.setChecked(false);
                            thirdpartyVo.setAutoDm(false);
                        }

                        // Rather than removing the clicked row's views inside that row's own click
                        // handler, the rebuild is deferred by 100 ms.
                        handler.sendEmptyMessageDelayed(0, 100);

                    }
                });

                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) btnEdit.getTag();

                        AutoDmDialogFragment fragment = AutoDmDialogFragment.newInstance(thirdpartyVo, pos);
                        fragment.setTargetFragment(AutomateFragment.this, 0);
                        fragment.show(mActivity.getSupportFragmentManager(), "add_auto_dm");
                    }
                });

                layoutDMContainer.addView(row, i);
            }

            // Free users see the account message only while auto-DM is on, and upgraded users
            // never see it. For a free user with auto-DM off, this code leaves the message's
            // visibility unchanged.
            if (!mUserProfileManager.getUserDetailVo().isUserUpgraded()) {
                if (thirdpartyVo.getAutoDm() != null && thirdpartyVo.getAutoDm() == true) {
                    tvFreeAccountMsg.setVisibility(View.VISIBLE);
                }

            } else {
                tvFreeAccountMsg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void genericAsyncTaskOnSuccess(Object obj) {
        // Once onDestroyView has run, the bound fields are null, so a result that arrives late is
        // dropped.
        if (getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        ThirdpartyVo thirdpartyVo = null;
        // If obj is not a ThirdpartyVo, the failed cast is logged and setup is skipped, but the
        // now-empty scroll view stays visible. A null obj casts cleanly to null and is skipped the
        // same way.
        try {
            thirdpartyVo = (ThirdpartyVo) obj;
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        if(thirdpartyVo != null) {
            setThirdpartyVo(thirdpartyVo);
            setupActivity();
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object obj) {
        // The content stays hidden. The server message is shown only when the error object carries
        // an error code; otherwise the screen is left blank apart from the hidden progress view.
        if (getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);

        try {
            ThirdpartyVo thirdpartyVo = (ThirdpartyVo) obj;
            if (thirdpartyVo != null && thirdpartyVo.getBuffrErrorCode() != null) {
                txtInfo.setText(thirdpartyVo.getMessage());
                txtInfo.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void genericAsyncTaskOnProgress(String asyncTaskName, String data) {
        scrollView.setVisibility(View.GONE);
        txtProgress.setText(R.string.loading);
        progressBar.setVisibility(View.VISIBLE);
        txtInfo.setVisibility(View.GONE);
    }

    @Override
    public void passDataToFragment(Object obj) {
        if(obj !=null && obj instanceof ThirdpartyVo) {
            setThirdpartyVo((ThirdpartyVo) obj);
            setupActivity();
        }
    }

    @Override
    public void callHandler(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    @Override
    public boolean addAsyncTask(AsyncTask asyncTask) {
        // Registration is all this does, so callers must still execute the task themselves.
        return asyncTasks.add(asyncTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null until onCreateView binds them again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        cancelTasks();
        super.onDestroy();
    }

    /**
     * cancel(true) may interrupt tasks that are running. The list is not cleared, so a task that
     * has already finished is simply cancelled again without effect.
     */
    private void cancelTasks() {
        for(AsyncTask task : asyncTasks) {
            task.cancel(true);
        }
    }

    /**
     * Static, holding only a WeakReference, so queued or delayed messages do not keep a destroyed
     * fragment alive. If the fragment has been collected, the message is dropped.
     */
    static class UpdateRowsHandler extends Handler {
        private WeakReference<AutomateFragment> fragment;
        public UpdateRowsHandler(AutomateFragment fragment) {
            this.fragment = new WeakReference<AutomateFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (fragment.get() != null) {
                        fragment.get().updateAutoDmRows();
                    }
                    break;
                }
            }
        }
    }
}
