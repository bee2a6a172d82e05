/*
 * Fetches one linked account by authId and merges it into the application's account list. On
 * success it replaces any equal entry and moves the account to the end. It makes the account
 * current if none is set, records its order, saves it through DBUtil and tells the right-side menu
 * to refresh. A server error is shown as a toast, and the progress dialog passed in is dismissed
 * on every path.
 */
package com.synora.android.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.synora.android.shared.app.Synora;
import com.synora.android.listener.RightMenuListener;
import com.synora.android.util.DBUtil;
import com.synora.android.vo.ThirdpartyVo;

import java.util.List;

public class ThirdpartyVoHttpTask extends StatusHttpTask<Void, String, ThirdpartyVo> {

    private Activity activity;
    RightMenuListener rightMenuListener;
    private String accessToken;
    private String authId;
    private ProgressDialog progressDialog;

    public ThirdpartyVoHttpTask(Activity activity, ProgressDialog progressDialog, String authId) {
        this.activity = activity;
        // The activity must implement RightMenuListener, or construction fails with a
        // ClassCastException.
        this.rightMenuListener = (RightMenuListener) activity;
        this.authId = authId;
        this.progressDialog = progressDialog;
        Synora application = (Synora) activity.getApplication();
        // The token is read once here, so a token changed later in the application is not used by
        // this task.
        this.accessToken = application.getAccessToken();
    }

    @Override
    protected Activity getActivityContext() {

        return activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ThirdpartyVo doInBackground(Void... params) {
        ThirdpartyVo thirdpartyVo = makeRequest(ThirdpartyVo.class
                , USERAUTH_URL
                , "authId", authId
                , "access_token", accessToken
                , "api_key", "YOUR_API_KEY"
        );

        return thirdpartyVo;
    }

    @Override
    protected void onProgressUpdate(String... values) {

    }

    @Override
    protected void onPostExecute(ThirdpartyVo thirdpartyVo) {
        if (thirdpartyVo != null) {
            if (thirdpartyVo.getBuffrErrorCode() == null) {
                Synora application = (Synora) activity.getApplication();
                List<ThirdpartyVo> thirdpartyVos = application.getThirdpartyVos();
                if (thirdpartyVo != null) {
                    // List.remove drops an equal entry first, so refetching an account replaces it
                    // instead of duplicating it, and the add puts it last.
                    thirdpartyVos.remove(thirdpartyVo);
                    thirdpartyVos.add(thirdpartyVo);
                    if (application.getAuthId() == null) {
                        application.setAuthId(thirdpartyVo.getId());
                        application.setAuthUId(thirdpartyVo.getUId());
                    }
                    // The order is the list size after the add, i.e. its 1-based position at the
                    // end; with two accounts already stored the new one gets 3.
                    thirdpartyVo.setOrder(thirdpartyVos.size());
                    DBUtil dbUtil = new DBUtil(activity);
                    dbUtil.insertOrUpdateAccount(thirdpartyVo);
                    rightMenuListener.rightMenuDataChanged();
                }
            } else {
                Toast.makeText(activity, thirdpartyVo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after the null, success and error paths alike, so the dialog never stays open once
        // the task finishes.
        progressDialog.dismiss();
    }
}
