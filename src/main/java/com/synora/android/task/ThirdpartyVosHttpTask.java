/*
 * Loads all linked accounts and, on success, refreshes application state, saves the accounts and
 * finishes start-up. It can be built from any activity that implements InitializeListener, or from
 * an UpdateActivity whose host activity serves as listener and context. Only the UpdateActivity
 * form shows loading text, a progress bar and error messages. After a good response it stores the
 * list, optionally switches to the account given through setAuthId and setAuthUId, calls
 * initialize, then starts an UpdateConfigurationTask.
 */
package com.synora.android.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.listener.InitializeListener;
import com.synora.android.util.DBUtil;
import com.synora.android.v1.vo.StatusList;

import java.util.ArrayList;
import java.util.List;

public class ThirdpartyVosHttpTask extends ThirdpartyVosBaseHttpTask {

    private UpdateActivity updateActivity = null;
    private Activity mActivity = null;
    private List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    private InitializeListener initializeListener;
    private String authUId;
    private Long authId;

    public ThirdpartyVosHttpTask(Activity activity, String accessToken) {
        mActivity = activity;
        // The activity must implement InitializeListener, or construction fails with a
        // ClassCastException.
        initializeListener = (InitializeListener) activity;
        this.accessToken = accessToken;

    }

    public ThirdpartyVosHttpTask(UpdateActivity updateActivity, String accessToken) {
        this.updateActivity = updateActivity;
        // Listener and context both come from the host activity, so onPreExecute and onPostExecute
        // use mActivity the same way for either constructor.
        initializeListener = (InitializeListener) updateActivity.getJuActivity();
        this.accessToken = accessToken;
        mActivity = updateActivity.getJuActivity();
    }

    @Override
    protected Activity getActivityContext() {

        return mActivity;
    }

    @Override
    protected void onPreExecute() {
        // The message is looked up through mActivity for both forms, but only an UpdateActivity
        // shows it.
        String msg = mActivity.getResources().getString(R.string.LOADING_ACCOUNTS);
        if (updateActivity != null) {
            updateActivity.getProgressTextView().setText(msg);
            updateActivity.getProgressBar().setVisibility(View.VISIBLE);
            updateActivity.getInfoTextView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostExecute(StatusList thirdpartyVos) {
        if (thirdpartyVos != null) {
            if (thirdpartyVos.getBuffrErrorCode() == null) {
                Synora application = (Synora) mActivity.getApplication();
                // In-memory state is updated first, then the same list is written to the database
                // before any account switch or initialization reads it.
                application.updateState(mActivity, thirdpartyVos);

                DBUtil dbUtil = new DBUtil(application);
                dbUtil.insertOrUpdateAccounts(thirdpartyVos);
                // The switch happens only when setAuthId got a non-null id and setAuthUId a
                // non-empty uid before the task ran; otherwise the current account stays.
                if (authId != null && !TextUtils.isEmpty(authUId)) {
                    application.changeAuth(authId, authUId);
                }
                initializeListener.initialize();
                new UpdateConfigurationTask(mActivity).executeTask();

            } else {
                if (updateActivity != null) {
                    updateActivity.getProgressBar().setVisibility(View.GONE);
                    updateActivity.getInfoTextView().setText(thirdpartyVos.getMessage());
                    updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                }
            }
        } else if (updateActivity != null) {
            updateActivity.getProgressBar().setVisibility(View.GONE);
            updateActivity.getInfoTextView().setText(R.string.UNKNOWN_ERROR);
            updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCancelled() {
        for (AsyncTask task : asyncTasks) {
            task.cancel(true);
        }
    }

    public Long getAuthId() {
        return authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public void setAuthUId(String authUId) {
        this.authUId = authUId;
    }

    public String getAuthUId() {
        return authUId;
    }
}
