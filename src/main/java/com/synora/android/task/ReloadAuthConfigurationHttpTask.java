/*
 * Reloads the account list for the logged-in user while the screen shows a progress message. On
 * success it saves the list to the database and to the application object, then refreshes the
 * screen's view state for the current account. On failure it shows the returned message in the
 * info view.
 */
package com.synora.android.task;

import android.app.Activity;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.activity.ViewStateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.util.DBUtil;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.StatusList;

/**
 * Reloads the account configuration of the logged in user.
 * @see com.synora.android.vo.StatusList
 * @see com.synora.android.task.ThirdpartyVosBaseHttpTask
 */
public class ReloadAuthConfigurationHttpTask extends ThirdpartyVosBaseHttpTask{

    private UpdateActivity updateActivity;
    private ViewStateActivity viewStateActivity;
    private Activity activity;

    /**
     * The activity must implement both UpdateActivity and ViewStateActivity, or these casts throw
     * ClassCastException at construction. The token goes into the inherited field rather than a
     * local one.
     */
    public ReloadAuthConfigurationHttpTask(Activity activity, String accessToken) {
        this.activity = activity;
        this.updateActivity = (UpdateActivity)activity;
        this.viewStateActivity = (ViewStateActivity) activity;
        super.accessToken = accessToken;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }

    /**
     * Shows the loading text and spinner and hides any earlier info message before the request
     * starts.
     */
    protected void onPreExecute() {
        String msg = updateActivity.getJuActivity().getResources().getString(R.string.LOADING_ACCOUNT_CONFIGURATION);
        updateActivity.getProgressTextView().setText(msg);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
        updateActivity.getInfoTextView().setVisibility(View.GONE);
    }

    @Override
    protected void onPostExecute(StatusList thirdpartyVos) {
        // The spinner is hidden in every case. A null list leaves the screen with no message at
        // all.
        updateActivity.getProgressBar().setVisibility(View.GONE);
            if (thirdpartyVos != null) {
                if (thirdpartyVos.getBuffrErrorCode() == null) {
                    Synora app = (Synora) updateActivity.getJuActivity().getApplication();
                    DBUtil dbUtil = new DBUtil(updateActivity.getJuActivity());
                    dbUtil.insertOrUpdateAccounts(thirdpartyVos);
                    // setThirdpartyVos must come before updateViewState, because
                    // getCurrentThirdpartyVo reads the current account from the same application
                    // object.
                    app.setThirdpartyVos(thirdpartyVos);
                    viewStateActivity.updateViewState(app, JUFUtil.getCurrentThirdpartyVo(app));
                } else {
                    updateActivity.getInfoTextView().setText(thirdpartyVos.getMessage());
                    updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                }
            }
    }
}
