/*
 * Runs the whole unfollowers screen load on a worker thread and reports to the UI only through
 * fixed publishProgress codes. doInBackground starts a daily limit request and, if asked,
 * reprocesses connections. It then fetches the result through a nested
 * InstaWhoUnfollowedMeHttpTask and polls the social graph status until the state leaves RUNNING.
 * From the final state it decides whether to load the list, fetch it again or offer a dialog. The
 * volatile fields carry data from the worker to onProgressUpdate, which calls load, and load
 * builds its paging adapter through fetchAdapter.
 */
package com.synora.android.instagram.who.unfollowed.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.synora.android.R;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.instagram.vo.InstaWhoResultVo;
import com.synora.android.instagram.vo.InstaWhoVo;
import com.synora.android.instagram.who.unfollowed.adapter.InstaWhoUnfollowedMeAdapter;
import com.synora.android.instagram.who.unfollowed.fragment.InstaWhoUnfollowedMeActivity;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.task.DailyLimitHttpTask;
import com.synora.android.task.JuTask;
import com.synora.android.task.ProcessConnectionsHttpTask;
import com.synora.android.twitter.fragment.WhoFirstTimeFragment;
import com.synora.android.util.InstaWhoUtil;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public class InstaWhoUnfollowedMeTask extends JuTask<Void, String, InstaWhoResultVo> {

    private static final String TAG = "InstaWhoUnfollowedMeTask";
    private UpdateActivity mUpdateActivity;
    private String accessToken;
    private long authId;
    private String cursor;
    /**
     * These fields are written on the worker thread and read on the UI thread in onProgressUpdate,
     * hence volatile. Each one is assigned before the code that reads it is published.
     */
    private volatile InstaWhoResultVo resultVo;

    private volatile SocialGraphStatusVo socialGraphStatusVo;
    private volatile StatusVo statusVo;
    /**
     * Must be set before the task is executed. True makes doInBackground reprocess connections
     * before fetching.
     */
    private boolean refreshCache;

    Fragment fragment;
    ChangeFragmentListener changeFragmentListener;

    public InstaWhoUnfollowedMeTask(UpdateActivity updateActivity, String accessToken, long authId, String cursor) {
        mUpdateActivity = updateActivity;
        // The same UpdateActivity must also be a Fragment, and its host activity a
        // ChangeFragmentListener, or these casts throw ClassCastException.
        fragment = (Fragment) updateActivity;
        changeFragmentListener = (ChangeFragmentListener) updateActivity.getJuActivity();
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
    }

    public boolean isRefreshCache() {
        return refreshCache;
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    @Override
    protected InstaWhoResultVo doInBackground(Void... ignore) {
        try {
            try {
                // The daily limit request is started but never awaited, so it finishes
                // independently of this task.
                if (mUpdateActivity instanceof DailyLimitable) {
                    DailyLimitHttpTask dailyLimitHttpTask = new DailyLimitHttpTask(mUpdateActivity, authId,
                            accessToken);
                    dailyLimitHttpTask.executeTask();
                }

                if (refreshCache) {
                    publishProgress(mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING));
                    ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(
                            mUpdateActivity.getJuActivity(), accessToken, authId);
                    processConnectionsHttpTask.executeTask();
                    // get() blocks this worker until the reprocessing finishes. Any error code
                    // stops the load and shows that status's message.
                    final StatusVo statusVo = processConnectionsHttpTask.get();
                    if (statusVo.getBuffrErrorCode() != null) {
                        this.statusVo = statusVo;
                        publishProgress("PUBLISH_ERROR");
                        return null;
                    }
                }

                AsyncTask<Void, String, InstaWhoResultVo> whoResultVoAsyncTask = new InstaWhoUnfollowedMeHttpTask(
                        mUpdateActivity, accessToken, authId, cursor).executeTask();
                // Blocks until the nested request returns. The nested task shows its own progress
                // text in the meantime.
                resultVo = whoResultVoAsyncTask.get();

                // If cancelled during the fetch, nothing is shown and the method falls through to
                // return null.
                if (!isCancelled()) {
                    boolean isLoaded = false;
                    // There are three outcomes. No error code loads the list at once and marks it
                    // loaded. Error 916 shows the server's message as progress and goes on to
                    // poll. Any other code shows the error and stops.
                    if (resultVo.getBuffrErrorCode() == null) {
                        publishProgress("LOAD_RESULT");
                        isLoaded = true;
                    } else {
                        this.statusVo = resultVo;
                        if (resultVo.getBuffrErrorCode() != 916) {
                            publishProgress("PUBLISH_ERROR");
                            return null;
                        }
                        publishProgress("PUBLISH_PROGRESS");
                    }
                    // status is null before the first poll. showPopup turns true only on a second
                    // pass, and a second pass happens only if the first poll returned RUNNING.
                    String status = null;

                    boolean showPopup = false;
                    // Poll the social graph status every 3 seconds while it is running
                    do {
                        socialGraphStatusVo = JUFUtil.fetchSocialGraphStatus(mUpdateActivity.getJuActivity(), authId,
                                accessToken);
                        if (socialGraphStatusVo.getBuffrErrorCode() != null) {
                            this.statusVo = socialGraphStatusVo;
                            publishProgress("PUBLISH_ERROR");
                            return null;
                        }
                        if (status != null) {
                            showPopup = true;
                        }
                        status = socialGraphStatusVo.getCurrentState();
                        publishProgress("PUBLISH_STATUS");
                        if (isCancelled()) {
                            return null;
                        }
                        // A null state skips the wait and ends the loop, because null never equals
                        // RUNNING. Each RUNNING poll waits 3 seconds before polling again.
                        if (status != null) {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException ie) {
                                return null;
                            }
                        }
                    } while ("RUNNING".equals(status));

                    // For example, if the list is loaded and the graph went from RUNNING to
                    // COMPLETED, the dialog offers the newer results instead of reloading. If the
                    // first fetch got 916, the list is fetched again and loaded.
                    if (status != null && "COMPLETED".equals(status)) {
                        if (showPopup && isLoaded) {
                            publishProgress("SHOW_DIALOG");
                            return null;
                        }
                        if (!isLoaded) {
                            resultVo = new InstaWhoUnfollowedMeHttpTask(mUpdateActivity, accessToken, authId, cursor).executeTask().get();
                            publishProgress("LOAD_RESULT");
                        }
                    } else if (status != null && "ERROR".equals(status)) {
                        // An ERROR state republishes the status so the graph row shows it, and no
                        // list is loaded.
                        publishProgress("PUBLISH_STATUS");
                    }
                }
            } catch (CancellationException ce) {

            }
        } catch (Exception e) {
            // Covers any other exception, including failed or interrupted get() calls and a
            // NullPointerException on a null result. Each one is shown as the unknown-error text
            // with code 2303.
            String msg = mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            statusVo = new StatusVoImpl();
            statusVo.setBuffrErrorCode(2303);
            statusVo.setMessage(msg);
            publishProgress("PUBLISH_ERROR");
        }
        // Every path returns null, so all UI work happens through the published codes rather than
        // in onPostExecute.
        return null;
    }

    protected void load(InstaWhoResultVo resultVo, SocialGraphStatusVo socialgraphStatus) {
        // Runs on the UI thread for LOAD_RESULT. A null result only hides the progress bar.
        mUpdateActivity.getProgressBar().setVisibility(View.GONE);
        if (resultVo != null) {
            Integer buffrErrorCode = resultVo.getBuffrErrorCode();

            // An error code shows its message. A first-time result replaces this screen with the
            // first-time layout. Anything else updates the graph row and fills the list.
            if (buffrErrorCode != null) {
                mUpdateActivity.getInfoTextView().setText(resultVo.getMessage());
                mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else if (resultVo.isFirstTime()) {

                if (mUpdateActivity.getJuActivity() instanceof FragmentActivity) {
                    Fragment currentFragment = changeFragmentListener.currentFragment();
                    // The screen is replaced only when the current fragment's class is exactly
                    // InstaWhoUnfollowedMeActivity. commitAllowingStateLoss does not throw if the
                    // activity's state has already been saved.
                    if (currentFragment.getClass() == InstaWhoUnfollowedMeActivity.class) {
                        FragmentActivity fragmentActivity = (FragmentActivity) mUpdateActivity.getJuActivity();
                        FragmentTransaction t = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        Fragment fragment = new WhoFirstTimeFragment(R.layout.who_unfollowed_first_time);
                        t.replace(R.id.content, fragment);
                        t.commitAllowingStateLoss();
                    }
                }
            } else {
                if (mUpdateActivity instanceof SocialGraphActivity) {
                    SocialGraphActivity graphActivity = (SocialGraphActivity) mUpdateActivity;
                    graphActivity.setSocialGraphStatus(socialgraphStatus);
                    graphActivity.updateSocialGraphStatusView();
                }

                List<InstaWhoVo> whoVos = resultVo.getWhos();
                if (whoVos != null && whoVos.size() != 0) {
                    InstaWhoUnfollowedMeAdapter unfollowedMeAdapter;
                    whoVos = InstaWhoUtil.createWhoList(resultVo.getWhos(), null);
                    unfollowedMeAdapter = fetchAdapter(resultVo.getCursor(), whoVos);
                    // The last timestamp comes from the last entry of the list rebuilt by
                    // createWhoList, and the latest check timestamp comes from the result.
                    InstaWhoVo whoVo = whoVos.get(whoVos .size() - 1);
                    unfollowedMeAdapter.setLastTimeStamp(whoVo.getTimestamp());
                    unfollowedMeAdapter.setLatestTimeStamp(resultVo.getLatestCheckTimestamp());
                    // A cursor means another page exists. The footer is added before setAdapter so
                    // the ListView wraps the adapter to support footers, which older platform
                    // versions require. It is then removed at once, and the adapter keeps a
                    // reference to it.
                    if (resultVo.getCursor() != null) {
                        View footerView = ((LayoutInflater)mUpdateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading, null);
                        mUpdateActivity.getListView().addFooterView(footerView);
                        unfollowedMeAdapter.setFooterView(footerView);
                        mUpdateActivity.getListView().setAdapter(unfollowedMeAdapter);
                        mUpdateActivity.getListView().removeFooterView(footerView);
                    } else {
                        mUpdateActivity.getListView().setAdapter(unfollowedMeAdapter);
                    }
                } else {
                    // With a null or empty list, the none message is shown and an empty adapter
                    // with no cursor is still set, replacing any earlier list.
                    String msg = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_UNFOLLOWED_ME_NONE);
                    mUpdateActivity.getInfoTextView().setText(msg);
                    mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                    InstaWhoUnfollowedMeAdapter unfollowedMeAdapter = fetchAdapter(null, new ArrayList<InstaWhoVo>());
                    mUpdateActivity.getListView().setAdapter(unfollowedMeAdapter);
                }
            }
        }
    }

    /**
     * Builds a fresh adapter with the row layout, the account credentials for later paging, the
     * cursor (null for the last page) and the list view.
     */
    private InstaWhoUnfollowedMeAdapter fetchAdapter(String cursor, List list) {
        InstaWhoUnfollowedMeAdapter unfollowedMeAdapter;
        unfollowedMeAdapter = new InstaWhoUnfollowedMeAdapter(mUpdateActivity, R.layout.unfollow_row, R.id.handle,
                list);
        unfollowedMeAdapter.setAccessToken(accessToken);
        unfollowedMeAdapter.setAuthId(authId);
        unfollowedMeAdapter.setCursor(cursor);
        unfollowedMeAdapter.setListView(mUpdateActivity.getListView());
        return unfollowedMeAdapter;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Handles the codes published by doInBackground on the UI thread. After any code, the host
        // is cast to HomeActivity to show and then hide its focus view, so the host must be a
        // HomeActivity.
        String value = values[0];
        if ("LOAD_RESULT".equals(value)) {
            load(resultVo, socialGraphStatusVo);
        } else if ("PUBLISH_ERROR".equals(value)) {
            mUpdateActivity.getInfoTextView().setText(statusVo.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            mUpdateActivity.getProgressBar().setVisibility(View.GONE);
        } else if ("PUBLISH_PROGRESS".equals(value)) {
            // Used for the 916 case: the server's message stays in the progress area while the
            // social graph is polled.
            mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
            mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
            mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
        } else if ("PUBLISH_STATUS".equals(value)) {
            if (mUpdateActivity instanceof SocialGraphActivity) {
                SocialGraphActivity activity = ((SocialGraphActivity) mUpdateActivity);
                activity.setSocialGraphStatus(socialGraphStatusVo);
                activity.updateSocialGraphStatusView();
            }
        } else if ("SHOW_DIALOG".equals(value)) {
            Activity juActivity = mUpdateActivity.getJuActivity();
            String action = juActivity.getString(R.string.WHO_UNFOLLOWED_ME_LOWERCASE);
            String title = juActivity.getString(R.string.NEW_RESULT_TITLE, action);
            String message = juActivity.getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, action);
            // A fresh fragment goes to the dialog along with the change listener. The title and
            // message are formatted with the lowercase action name.
            Fragment fragment = new InstaWhoUnfollowedMeActivity();
            JUFUtil.socialGraphStatusDialog((FragmentActivity)juActivity, fragment, changeFragmentListener, title,message);
        }
        ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
        ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
    }

}
