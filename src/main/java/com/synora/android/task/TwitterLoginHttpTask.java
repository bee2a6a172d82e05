/*
 * Exchanges a bcode for a user id and access token on behalf of a fragment that is itself an
 * UpdateActivity and whose host activity is an InitializeListener. onPreExecute posts the wait
 * text through publishProgress, and onProgressUpdate shows it in the fragment's progress views.
 * doInBackground calls the access-token endpoint. On success, onPostExecute stores the id and
 * token both in the database and on the Synora application object, then calls the listener's load;
 * on failure it returns to LaunchActivity.
 */
package com.synora.android.task;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.activity.LaunchActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.listener.InitializeListener;
import com.synora.android.util.DBUtil;
import com.synora.android.vo.LoginAuthVo;
import com.synora.android.vo.LoginStatusVo;

public class TwitterLoginHttpTask extends StatusHttpTask<Void, String, LoginStatusVo> {

    private static final String TAG = "TwitterLoginHttpTask";

    // Parameters
    private String mBcode;

    // Properties
    private UpdateActivity updateActivity;
    private InitializeListener initializeListener;

    /**
     * Both casts run at construction, so a fragment that is not an UpdateActivity, or whose
     * activity is not an InitializeListener, throws ClassCastException here rather than later.
     */
    public TwitterLoginHttpTask(Fragment fragment, String bcode) {

        this.mBcode = bcode;
        this.updateActivity = (UpdateActivity) fragment;
        this.initializeListener = (InitializeListener) fragment.getActivity();
    }

    @Override
    protected Activity getActivityContext() {

        return updateActivity.getJuActivity();
    }

    @Override
    protected void onPreExecute() {

        // The text goes through publishProgress so that onProgressUpdate, which also makes the bar
        // visible, is the one place that touches the progress views.
        String msg = updateActivity.getJuActivity().getResources().getString(R.string.PLEASE_WAIT);
        publishProgress(msg);
    }

    @Override
    protected LoginStatusVo doInBackground(Void... urls) {

        // Parameters are listed as name then value in turn; the parsed LoginStatusVo may be null,
        // which onPostExecute treats as doing nothing.
        LoginStatusVo loginStatusVo = makeRequest(LoginStatusVo.class, "/v0/account/access-token.html",
                "bcode", mBcode,
                "api_secret", "YOUR_API_SECRET",
                "api_key", "YOUR_API_KEY"
        );

        return loginStatusVo;
    }

    protected void onPostExecute(LoginStatusVo loginStatusVo) {

        // A null result shows no message and navigates nowhere.
        if (loginStatusVo != null) {
            try {
                if (loginStatusVo.isSuccess()) {
                    DBUtil dbUtil = new DBUtil(updateActivity.getJuActivity());
                    LoginAuthVo loginAuthVo = new LoginAuthVo();
                    loginAuthVo.setUserId(loginStatusVo.getUserId());
                    loginAuthVo.setAccessToken(loginStatusVo.getAccessToken());
                    // The credentials are written to the database and to the application object
                    // before load is called, so both are in place when loading starts.
                    dbUtil.updateLoginAuthInfo(loginAuthVo);

                    Synora application = (Synora) updateActivity.getJuActivity().getApplication();
                    application.setUserId(loginStatusVo.getUserId());
                    application.setAccessToken(loginStatusVo.getAccessToken());

                    initializeListener.load();
                }
                else {
                    // Failure shows a toast, opens LaunchActivity and finishes the current
                    // activity, so Back does not return to this screen.
                    Toast.makeText(updateActivity.getJuActivity(), "Login Failed.", Toast.LENGTH_SHORT).show();

                    Intent launchActivity = new Intent(updateActivity.getJuActivity().getApplicationContext(), LaunchActivity.class);
                    updateActivity.getJuActivity().startActivity(launchActivity);
                    updateActivity.getJuActivity().finish();
                }
            }
            catch (Exception ex) {
                // Any exception from either branch is printed and swallowed; nothing in this class
                // hides the progress bar.
                ex.printStackTrace();
            }
        }
    }

    protected void onProgressUpdate(String... progress) {

        // Only the first progress value is shown; publishing with no arguments would throw
        // ArrayIndexOutOfBoundsException here.
        updateActivity.getProgressTextView().setText(progress[0]);
        updateActivity.getProgressBar().setVisibility(View.VISIBLE);
    }
}
