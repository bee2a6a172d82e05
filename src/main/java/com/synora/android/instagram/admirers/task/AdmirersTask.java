/*
 * Runs a complete admirers load on a worker thread: it starts the daily-limit check, optionally
 * refreshes connections, fetches a page through AdmirersHttpTask, then polls the social graph
 * state every 3 s while it reads RUNNING and reloads or offers a dialog once it is COMPLETED. The
 * worker never touches views; it writes into the volatile fields and the screen's setters, then
 * publishes a keyword that onProgressUpdate dispatches on the UI thread. shouldUpdateUI chooses
 * between full view updates and only advancing the next-page progress bar.
 */
package com.synora.android.instagram.admirers.task;

import android.app.Activity;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.instagram.admirers.fragment.AdmirersFragment;
import com.synora.android.v1.instagram.vo.InstagramAdmirerVo;
import com.synora.android.v1.instagram.vo.InstagramResultAdmirerVo;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.task.DailyLimitHttpTask;
import com.synora.android.task.JuTask;
import com.synora.android.task.ProcessConnectionsHttpTask;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;
import java.util.concurrent.CancellationException;

public class AdmirersTask extends JuTask<Void, String, InstagramResultAdmirerVo> {

    private AdmirerActivityInterface mArmirerInterfaceActivity;
    private String accessToken;
    private long authId;
    private AsyncTaskActivity asyncTaskActivity;
    /**
     * Defaults to false; unless setShouldUpdateUI(true) is called before execution, only
     * LOAD_RESULT has any visible effect.
     */
    private boolean shouldUpdateUI;
    private FragmentActivity fragmentActivity;
    ChangeFragmentListener changeFragmentListener;
    /**
     * When true, doInBackground runs ProcessConnectionsHttpTask and waits for it before fetching
     * admirers.
     */
    private boolean refreshCache;
    /**
     * Written on the worker thread and read on the UI thread in onProgressUpdate and load, hence
     * volatile.
     */
    private volatile InstagramResultAdmirerVo resultVo;
    /**
     * Holds the message the next PUBLISH_PROGRESS or PUBLISH_ERROR shows, whether a loading text,
     * a server error or a built error.
     */
    private volatile StatusVo statusVo;
    private volatile SocialGraphStatusVo socialGraphStatusVo;
    private String cursor;

    private static final String TAG = AdmirersTask.class.getSimpleName();

    /**
     * The screen must also be an AsyncTaskActivity, and its getJuActivity must return a
     * FragmentActivity that implements ChangeFragmentListener; otherwise a cast here throws.
     */
    public AdmirersTask(AdmirerActivityInterface activity, String accessToken, long authId, String cursor) {
        this.mArmirerInterfaceActivity = activity;
        this.asyncTaskActivity = (AsyncTaskActivity) activity;
        this.fragmentActivity = (FragmentActivity) activity.getJuActivity();
        this.changeFragmentListener = (ChangeFragmentListener) activity.getJuActivity();
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
    }

    public boolean isRefreshCache() {
        return refreshCache;
    }

    /**
     * Read in doInBackground, so it must be set before the task executes.
     */
    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    public void setShouldUpdateUI(boolean shouldUpdateUI) {
        this.shouldUpdateUI = shouldUpdateUI;
    }

    @Override
    protected void onPreExecute() {
        String msg = mArmirerInterfaceActivity.getJuActivity().getResources().getString(R.string.ADMIRERS_PROGRESS);
        // Seeds statusVo with the loading text, since the PUBLISH_PROGRESS branch shows statusVo's
        // message.
        statusVo = new StatusVoImpl();
        statusVo.setMessage(msg);
        publishProgress("PUBLISH_PROGRESS");
    }

    @Override
    protected InstagramResultAdmirerVo doInBackground(Void... params) {
        try {
            // The inner try lets a CancellationException from a nested get() end the task quietly,
            // while the outer catch turns every other exception into an error message.
            try {

                DailyLimitHttpTask dailyLimitHttpTask = new DailyLimitHttpTask
                        (mArmirerInterfaceActivity, authId, accessToken);

                // The result of this task is not read here.
                dailyLimitHttpTask.executeTask();

                // refresh cache
                if(refreshCache == true) {
                    publishProgress(mArmirerInterfaceActivity.getJuActivity().getResources().getString(R.string.REFRESHING));
                    ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(mArmirerInterfaceActivity.getJuActivity(), accessToken, authId);
                    processConnectionsHttpTask.executeTask();
                    // get() blocks this worker until the refresh finishes. The local statusVo
                    // shadows the field, so the next line copies it across for onProgressUpdate to
                    // show.
                    StatusVo statusVo = processConnectionsHttpTask.get();
                    if (statusVo.getBuffrErrorCode() != null) {
                        this.statusVo = statusVo;
                        publishProgress("PUBLISH_ERROR");
                        return null;
                    }
                }

                // The nested request inherits shouldUpdateUI, so its own loading text obeys the
                // same flag; get() blocks until its page arrives.
                AsyncTask<Void, String, InstagramResultAdmirerVo> admirersAsyncTask = new AdmirersHttpTask(mArmirerInterfaceActivity, accessToken, authId, cursor, shouldUpdateUI).executeTask();
                resultVo = admirersAsyncTask.get();

                // A cancel before this point skips all further work.
                if (!isCancelled()) {
                    boolean isLoaded = false;
                    // No error code counts as loaded even when the status is not UNLOCKED; load()
                    // then hands such a result to handleAdmirerStatus. Records and cursor reach
                    // the screen before LOAD_RESULT, so updateAdmireres sees them.
                    if (resultVo.getBuffrErrorCode() == null) {
                        if (resultVo.getStatus().equalsIgnoreCase("UNLOCKED")) {
                            if (resultVo.getRecords() != null) {
                                mArmirerInterfaceActivity.setAdmirersVosResult(resultVo.getRecords());
                            }
                            mArmirerInterfaceActivity.setCursor(resultVo.getCursor());
                        }
                        publishProgress("LOAD_RESULT");
                        isLoaded = true;
                    }
                    else {
                        this.statusVo = resultVo;
                        // Code 916 is not fatal: its server message is shown as progress and the
                        // flow goes on to poll the social graph, leaving isLoaded false so a
                        // second fetch follows completion. Any other code, such as 931, ends the
                        // task with an error.
                        if(resultVo.getBuffrErrorCode() != 916) {
                            publishProgress("PUBLISH_ERROR");
                            return null;
                        }else {
                            publishProgress("PUBLISH_PROGRESS");
                        }
                    }

                    // check socialgraph status
                    String status = null;
                    // Becomes true from the second fetch on, which only happens after a RUNNING
                    // state; for example RUNNING then COMPLETED sets it, while an immediate
                    // COMPLETED leaves it false.
                    boolean showPopup = false;
                    do {
                        // get the social graph status
                        socialGraphStatusVo = JUFUtil.fetchSocialGraphStatus(mArmirerInterfaceActivity.getJuActivity(), authId, accessToken);

                        // Here statusVo is the field, as the local from the refresh block is out
                        // of scope.
                        if (socialGraphStatusVo.getBuffrErrorCode() != null) {
                            statusVo = socialGraphStatusVo;
                            publishProgress("PUBLISH_ERROR");
                            return null;
                        }

                        // a status seen before this one means the popup should be shown
                        if (status != null) {
                            showPopup = true;
                        }

                        status = socialGraphStatusVo.getCurrentState();
                        // Each poll pushes the latest state to a SocialGraphActivity screen.
                        publishProgress("PUBLISH_STATUS");

                        if (isCancelled()) {
                            return null;
                        }
                        // The wait also follows a final non-RUNNING state, so the loop ends 3 s
                        // after its last fetch; a null state skips the wait and ends the loop.
                        if (status != null) {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                return null;
                            }
                        }
                    } while ("RUNNING".equals(status));

                    // after calculation completed
                    if (status != null && "COMPLETED".equals(status)) {
                        // Results were shown before a calculation that finished during this run,
                        // so the user is offered a dialog instead of a silent reload.
                        if (showPopup == true && isLoaded == true) {
                            publishProgress("SHOW_DIALOG");
                            return null;
                        }
                        // Only reached after a 916 reply: the page is fetched again with the same
                        // cursor. LOAD_RESULT is published even if this fetch failed, and load()
                        // then shows the error message or, for a null result, just hides the
                        // progress bar.
                        if(!isLoaded) {
                            AsyncTask<Void, String, InstagramResultAdmirerVo> admirersAsyncTask2 = new AdmirersHttpTask(mArmirerInterfaceActivity, accessToken, authId, cursor, shouldUpdateUI).executeTask();
                            resultVo = admirersAsyncTask2.get();
                            if (resultVo != null && resultVo.getBuffrErrorCode() == null
                                    && resultVo.getStatus().equalsIgnoreCase("UNLOCKED")) {
                                if (resultVo.getRecords() != null) {
                                    mArmirerInterfaceActivity.setAdmirersVosResult(resultVo.getRecords());
                                }
                                mArmirerInterfaceActivity.setCursor(resultVo.getCursor());
                            }
                            publishProgress("LOAD_RESULT");
                        }
                        return null;
                    }

                    // handle status errors
                    if (status != null && "ERROR".equals(status)) {
                        // An ERROR state is published once more and the task ends with null; any
                        // other final state, including null, ends it without a further update.
                        publishProgress("PUBLISH_STATUS");
                    }
                }
            }
            catch (CancellationException ce) {
            }
        } catch (Exception e) {
            // Any other exception, including failures inside the nested get() calls, is reported
            // with code 2303 and the UNKNOWN_ERROR text.
            String msg = mArmirerInterfaceActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            statusVo = new StatusVoImpl();
            statusVo.setBuffrErrorCode(2303);
            statusVo.setMessage(msg);
            publishProgress("PUBLISH_ERROR");
        }
        return null;
    }


    /**
     * Dispatches on the keyword published by doInBackground, reading the shared fields when it
     * runs on the UI thread, not when the keyword was published.
     */
    @Override
    protected void onProgressUpdate(String... progress) {
        String value = progress[0];
        if(shouldUpdateUI) {
            if ("LOAD_RESULT".equals(progress[0])) {
                load(resultVo, socialGraphStatusVo);
            } else if ("PUBLISH_ERROR".equals(progress[0])) {
                // Code 931 also opens the re-authentication dialog before the message is shown.
                if (statusVo.getBuffrErrorCode() != null && statusVo.getBuffrErrorCode() == 931) {
                    JUFUtil.showReAuthenticateDialog(fragmentActivity);
                }
                mArmirerInterfaceActivity.getInfoTextView().setText(statusVo.getMessage());
                mArmirerInterfaceActivity.getInfoTextView().setVisibility(View.VISIBLE);
                mArmirerInterfaceActivity.getProgressBar().setVisibility(View.GONE);
            } else if ("PUBLISH_PROGRESS".equals(progress[0])) {
                mArmirerInterfaceActivity.getProgressTextView().setText(statusVo.getMessage());
                mArmirerInterfaceActivity.getProgressBar().setVisibility(View.VISIBLE);
                mArmirerInterfaceActivity.getInfoTextView().setVisibility(View.GONE);
            } else if ("PUBLISH_STATUS".equals(progress[0])) {
                // Only screens that are SocialGraphActivity instances show the status; others
                // ignore PUBLISH_STATUS.
                if (mArmirerInterfaceActivity instanceof SocialGraphActivity) {
                    SocialGraphActivity activity = (SocialGraphActivity) mArmirerInterfaceActivity;
                    activity.setSocialGraphStatus(socialGraphStatusVo);
                    activity.updateSocialGraphStatusView();
                }
            } else if ("SHOW_DIALOG".equals(progress[0])) {
                Activity juActivity = mArmirerInterfaceActivity.getJuActivity();
                String admirers = juActivity.getString(R.string.ADMIRERS_LOWERCASE);
                String title = juActivity.getString(R.string.NEW_RESULT_TITLE, admirers);
                String message = juActivity.getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, admirers);
                Fragment fragment = new AdmirersFragment();
                JUFUtil.socialGraphStatusDialog((FragmentActivity) juActivity, fragment, changeFragmentListener, title, message);
            }
        }
        else{
            // With UI updates off, errors, progress and status are dropped and a loaded page only
            // advances the next-page progress bar.
            if("LOAD_RESULT".equals(value)) {
                mArmirerInterfaceActivity.updateNextProgressBar();
            }
        }
    }


    /**
     * Turns a fetched page into view state and expects setAdmirersVosResult and setCursor to have
     * run already for an UNLOCKED result. Its statusVo parameter is the social graph status, not
     * the field of that name.
     */
    protected void load(InstagramResultAdmirerVo resultVo, SocialGraphStatusVo statusVo) {
        mArmirerInterfaceActivity.getProgressBar().setVisibility(View.GONE);

        if (resultVo != null) {

            // An error result shows its message and skips the status view and the list.
            if(resultVo.getBuffrErrorCode() != null) {
                mArmirerInterfaceActivity.getInfoTextView().setText(resultVo.getMessage());
                mArmirerInterfaceActivity.getInfoTextView().setVisibility(View.VISIBLE);
                return;
            }


            // update social graph status view
            if (mArmirerInterfaceActivity instanceof SocialGraphActivity) {
                SocialGraphActivity graphActivity = (SocialGraphActivity) mArmirerInterfaceActivity;
                graphActivity.setSocialGraphStatus(statusVo);
                graphActivity.updateSocialGraphStatusView();
            }

            // Any status other than UNLOCKED, compared ignoring case, is left to the screen's
            // handleAdmirerStatus.
            if (!resultVo.getStatus().equalsIgnoreCase("UNLOCKED")) {
                mArmirerInterfaceActivity.handleAdmirerStatus(resultVo);
            }else {
                List<InstagramAdmirerVo> records = resultVo.getRecords();
                // Null or empty records show NO_ADMIRERS_FOUND, log an analytics event with no
                // label and return before the focus view is toggled.
                if (records == null || records.size() == 0) {
                    String msg = mArmirerInterfaceActivity.getJuActivity().getResources().getString(R.string.NO_ADMIRERS_FOUND);
                    mArmirerInterfaceActivity.getInfoTextView().setText(msg);
                    mArmirerInterfaceActivity.getInfoTextView().setVisibility(View.VISIBLE);
                    Synora.getTracker().trackEvent
                            (GATracker.GAEvents.EVENT_ADMIRERS_NO_ADMIRERS,
                                    null
                            );
                    return;
                }
                // Redraws from the records stored through setAdmirersVosResult during
                // doInBackground.
                mArmirerInterfaceActivity.updateAdmireres();
            }
            // show the focus view and then hide it again
            ((HomeActivity) mArmirerInterfaceActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
            ((HomeActivity) mArmirerInterfaceActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
        }
    }
}
